/*
 * Starts the application through main and checks the window's layout: two tabs and four equation
 * panels, the draw setup inside the first tab, the axis setup as the second tab, and the table
 * panel left of the shared canvas in the split pane, both showing.
 */
package soltevan.grapher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import soltevan.calculator.gui.EquationPanel;
import soltevan.grapher.math.Sheet;

public class MainPanelTest
{
	@Test
	public void mainOpensTheWindowWithEveryPart() throws Exception
	{
		MainPanel mp = Ui.start();
		assertEquals(2, mp.getJTabbedPane().getTabCount());
		assertEquals(4, Ui.all(mp.getJTabbedPane(), EquationPanel.class).size());
		assertTrue(SwingUtilities.isDescendingFrom(mp.getDrawSetup(), mp.getJTabbedPane().getComponentAt(0)));
		assertSame(mp.getAxisSetup(), mp.getJTabbedPane().getComponentAt(1));
		assertSame(mp.getTablePanel(), mp.getTableGraphSplitPane().getLeftComponent());
		assertSame(Sheet.getCanvas(), mp.getTableGraphSplitPane().getRightComponent());
		assertTrue(mp.getTablePanel().isShowing() && Sheet.getCanvas().isShowing());
	}
}
