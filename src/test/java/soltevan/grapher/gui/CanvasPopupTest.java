/*
 * Drives the canvas right-click menu and checks each item against the shared axis attributes, the
 * menu's selection marks, the painted pixels and the axis setup pages. choose clicks an item and
 * reopens the menu, so the returned popup reflects the state after the click. All tests share one
 * running window and one sheet, so state left by one test carries into the next.
 */
package soltevan.grapher.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.vecmath.Color3f;

import org.junit.Test;

import soltevan.grapher.MainPanel;
import soltevan.grapher.Ui;
import soltevan.grapher.math.AxisAppearance;
import soltevan.grapher.math.AxisAttributes;
import soltevan.grapher.math.GraphManager;
import soltevan.grapher.math.Sheet;

public class CanvasPopupTest
{
	private static AxisAttributes attributes()
	{
		return GraphManager.getInstance().getCurrentSheet().getAxis().getAxisAttributes();
	}

	/** Right-clicks the canvas and clicks the item. */
	private static JPopupMenu choose(String item) throws Exception
	{
		JPopupMenu popup = Ui.rightClick(Sheet.getCanvas());
		Ui.click(Ui.item(popup, item));
		return Ui.rightClick(Sheet.getCanvas());
	}

	private static int cornerPixel() throws Exception
	{
		return Ui.edt(() -> {
			// The canvas paints into an offscreen image on the event thread, and the mask drops
			// the alpha byte so the pixel compares with a 24-bit colour.
			BufferedImage image = new BufferedImage(Sheet.getCanvas().getWidth(), Sheet.getCanvas().getHeight(), BufferedImage.TYPE_INT_RGB);
			Sheet.getCanvas().paint(image.getGraphics());
			return image.getRGB(1, 1) & 0xffffff;
		});
	}

	private static String page(int index)
	{
		// Each axis setup tab is a JLabel listing its settings: tab 0 holds the style and tab 1
		// the appearance.
		return ((JLabel) MainPanel.getInstance().getAxisSetup().getJTabbedPane().getComponentAt(index)).getText();
	}

	@Test
	public void backgroundItemsSetTheBackground() throws Exception
	{
		Ui.start();
		JPopupMenu popup = choose("White background");
		assertEquals(new Color3f(1, 1, 1), attributes().getBackgroundColor());
		assertTrue(Ui.item(popup, "White background").isSelected());
		// A white corner pixel proves the canvas rebuilt its cached axis with the new background.
		assertEquals(0xffffff, cornerPixel());
		assertTrue(page(1).contains("Background: (1.0, 1.0, 1.0)"));
		popup = choose("Black background");
		assertEquals(new Color3f(0, 0, 0), attributes().getBackgroundColor());
		assertTrue(Ui.item(popup, "Black background").isSelected());
		assertEquals(0, cornerPixel());
	}

	@Test
	public void themeItemsColourTheAxis() throws Exception
	{
		Ui.start();
		JPopupMenu popup = choose("Grey Axis");
		AxisAppearance appearance = attributes().isCenterAxis() ? attributes().getCenterAxisAppearance() : attributes().getSurroundAxisAppearance();
		assertEquals(new Color3f(0.7f, 0.7f, 0.7f), appearance.getAxisColorX());
		// Grey reaches the surround appearance too, down to its z tick labels, not only the active
		// style.
		assertEquals(new Color3f(0.7f, 0.7f, 0.7f), attributes().getSurroundAxisAppearance().getTickLabelColorZ());
		assertTrue(Ui.item(popup, "Grey Axis").isSelected());
		popup = choose("Colorful Axis");
		assertEquals(AxisAppearance.RED, attributes().getCenterAxisAppearance().getAxisColorX());
		assertTrue(Ui.item(popup, "Colorful Axis").isSelected());
	}

	@Test
	public void styleItemsSetTheStyleAndKeepTheTheme() throws Exception
	{
		Ui.start();
		// Grey comes first so the test can check that changing the style keeps the theme.
		choose("Grey Axis");
		JPopupMenu popup = choose("Surround Axis");
		assertTrue(attributes().isSurroundAxis() && !attributes().isCenterAxis());
		assertTrue(Ui.item(popup, "Surround Axis").isSelected() && Ui.item(popup, "Grey Axis").isSelected());
		// After switching to surround, the centre appearance still carries grey, so the theme sits
		// on both appearances.
		assertEquals(new Color3f(0.7f, 0.7f, 0.7f), attributes().getCenterAxisAppearance().getAxisColorY());
		assertTrue(page(0).contains("Surround"));
		popup = choose("Simple Center Axis");
		assertTrue(attributes().isCenterAxis() && !attributes().isSurroundAxis());
		// Simple Center Axis is the centre style with grids and tick labels off, and Center Axis
		// turns grids back on.
		assertFalse(attributes().getCenterAxisAppearance().isShowGrids() || attributes().getCenterAxisAppearance().isShowTickLabels());
		assertTrue(Ui.item(popup, "Simple Center Axis").isSelected());
		assertTrue(page(0).contains("Center") && page(1).contains("Show grids: no"));
		popup = choose("Center Axis");
		assertTrue(attributes().getCenterAxisAppearance().isShowGrids());
		assertTrue(Ui.item(popup, "Center Axis").isSelected());
		// Leaves the axis colourful again, since the attributes outlive this test.
		choose("Colorful Axis");
	}

	@Test
	public void pageItemsOpenTheAxisPages() throws Exception
	{
		MainPanel mp = Ui.start();
		choose("Axis Appearance...");
		// Opening a page selects the main window's second tab and the matching axis setup tab.
		assertEquals(1, mp.getJTabbedPane().getSelectedIndex());
		assertEquals(1, mp.getAxisSetup().getJTabbedPane().getSelectedIndex());
		choose("Axis Settings...");
		assertEquals(0, mp.getAxisSetup().getJTabbedPane().getSelectedIndex());
		// Returns the main window to its first tab, because the window outlives each test.
		Ui.edt(() -> {
			mp.getJTabbedPane().setSelectedIndex(0);
			return null;
		});
	}
}
