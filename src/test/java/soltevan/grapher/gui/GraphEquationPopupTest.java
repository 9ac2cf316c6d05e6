/*
 * Exercises the right-click menu of an equation panel's text field. Dimension items redraw the
 * graph, the steps and delay items drive a slider graph's animation frames, Copy puts the text on
 * the system clipboard, and items appear only where the graph's form allows them. animate listens
 * on the table model and records each distinct y of row 0 as one frame.
 */
package soltevan.grapher.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;

import org.junit.Test;

import soltevan.grapher.MainPanel;
import soltevan.grapher.Ui;
import soltevan.grapher.math.DrawAttributes;
import soltevan.grapher.math.Graph;

public class GraphEquationPopupTest
{
	private static JPopupMenu menu(int panel) throws Exception
	{
		return Ui.rightClick(Ui.panel(panel).getTextField());
	}

	/** Draws the slider graph y = a*x and gives the table's y at x = -10 in each frame, and the time taken. */
	private static List<Double> animate(List<Long> times) throws Exception
	{
		JTable table = MainPanel.getInstance().getTablePanel().getTable();
		List<Double> frames = new ArrayList<Double>();
		TableModelListener listener = e -> {
			// Adding 0.0 turns -0.0 into 0.0, so the frame at a = 0 equals 0.0 in the expected
			// list.
			double y = ((Number) table.getValueAt(0, 1)).doubleValue() + 0.0;
			// the first frame has a = -10; the table showed y = x before it
			if (frames.isEmpty() ? y == 100 : frames.get(frames.size() - 1) != y)
			{
				// A frame is recorded only when y changes, so several model events in one frame
				// count once. At x = -10, a = -10 gives y = 100 and a = 10 gives -100.
				frames.add(y);
				times.add(System.currentTimeMillis());
			}
		};
		Ui.edt(() -> {
			table.getModel().addTableModelListener(listener);
			return null;
		});
		Ui.enter(1, "y = a*x");
		// Waits at most 100 × 100 ms for the final frame, y = -100.
		for (int i = 0; i < 100 && (frames.isEmpty() || frames.get(frames.size() - 1) != -100); i++)
			Thread.sleep(100);
		Ui.edt(() -> {
			table.getModel().removeTableModelListener(listener);
			return null;
		});
		return frames;
	}

	@Test
	public void dimensionItemsRedrawTheGraph() throws Exception
	{
		Graph graph = Ui.enter(1, "y = x^2");
		// The menu is reopened for every click because clicking clears the menu selection.
		Ui.click(Ui.item(menu(1), "3D"));
		assertTrue(graph.getDrawAttributes().is3D());
		assertEquals("3D", MainPanel.getInstance().getDrawSetup().getGraphComboBox().getSelectedItem());
		// After the switch, z is filled and the row count is above 200.
		assertTrue(graph.getCoordinates().get(0)[7] != null && graph.getCoordinates().size() > 200);
		assertTrue(Ui.item(menu(1), "3D").isSelected());
		Ui.click(Ui.item(menu(1), "2D"));
		assertTrue(graph.getDrawAttributes().is2D() && graph.getCoordinates().get(0)[7] == null);
	}

	@Test
	public void stepsItemSetsTheFrames() throws Exception
	{
		Graph graph = Ui.enter(1, "y = x");
		// After choosing 5 steps, the stored value is 2, and the run shows five frames: y = 100,
		// 50, 0, -50, -100.
		Ui.click(Ui.item(menu(1), "5"));
		// A 0s delay keeps the run short.
		Ui.click(Ui.item(menu(1), "0s"));
		assertEquals(2, graph.getDrawAttributes().getSliderSteps());
		assertEquals(List.of(100.0, 50.0, 0.0, -50.0, -100.0), animate(new ArrayList<Long>()));
	}

	@Test
	public void delayItemWaitsBetweenFrames() throws Exception
	{
		Ui.enter(1, "y = x");
		Ui.click(Ui.item(menu(1), "2"));
		Ui.click(Ui.item(menu(1), "0.5s"));
		// After choosing 0.5s the stored delay is 1, and the two frames must be at least 450 ms
		// apart.
		assertEquals(1, DrawAttributes.getSliderDelay());
		List<Long> times = new ArrayList<Long>();
		assertEquals(List.of(100.0, -100.0), animate(times));
		assertTrue(times.get(1) - times.get(0) >= 450);
		// The delay is static, so it is set back to 0s for the other tests.
		Ui.click(Ui.item(menu(1), "0s"));
	}

	@Test
	public void copyItemCopiesTheEquation() throws Exception
	{
		Ui.enter(2, "y = cos(x)");
		Ui.click(Ui.item(menu(2), "Copy"));
		assertEquals("y = cos(x)", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	public void menuShowsWhatTheGraphHas() throws Exception
	{
		Ui.enter(2, "2 + 3");
		JPopupMenu popup = menu(2);
		// Arithmetic shows only Copy, with no dimension or animation items.
		assertFalse(Ui.item(popup, "2D").isVisible() || Ui.item(popup, "Animation Steps").isVisible());
		assertTrue(Ui.item(popup, "Copy").isVisible());
		Ui.enter(2, "w = x*y*z");
		popup = menu(2);
		// A 4D equation shows the dimension items with neither one marked, and no delay item
		// because it has no slider parameter.
		assertTrue(Ui.item(popup, "2D").isVisible() && !Ui.item(popup, "2D").isSelected() && !Ui.item(popup, "3D").isSelected());
		assertFalse(Ui.item(popup, "Animation delay").isVisible());
		Ui.enter(2, "y = b*x^2");
		popup = menu(2);
		// A slider parameter shows both animation items, and Auto and 2D are the marks by default.
		assertTrue(Ui.item(popup, "Animation Steps").isVisible() && Ui.item(popup, "Animation delay").isVisible());
		assertTrue(Ui.item(popup, "Auto").isSelected() && Ui.item(popup, "2D").isSelected());
	}
}
