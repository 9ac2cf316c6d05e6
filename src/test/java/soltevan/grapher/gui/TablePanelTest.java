/*
 * Drives the coordinates table panel through its toolbar buttons and cell editor, letting
 * Ui.answering handle file choosers and dialogs, then checks the graph's rows, the table and the
 * equation text. Editing or importing turns the panel's graph into a table graph named "Table"
 * plus the graph's number. CSV import maps headers or column layouts onto row slots and reports
 * bad numbers, and both import and export keep a ten-row limit.
 */
package soltevan.grapher.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import soltevan.grapher.MainPanel;
import soltevan.grapher.Ui;
import soltevan.grapher.math.Graph;

public class TablePanelTest
{
	private static TablePanel table() throws Exception
	{
		return Ui.start().getTablePanel();
	}

	private static File csv(String content) throws Exception
	{
		// The temporary file is deleted when the JVM exits.
		File file = File.createTempFile("coordinates", ".csv");
		file.deleteOnExit();
		Files.writeString(file.toPath(), content);
		return file;
	}

	/** Clicks the toolbar button, choosing the file and giving the answers. */
	private static List<String> press(String button, Object... answers) throws Exception
	{
		// The button is looked up on the calling thread and then clicked on the event thread
		// inside answering.
		return Ui.answering(Ui.button(table(), button)::doClick, answers);
	}

	private static List<String> importing(String content, Object... answers) throws Exception
	{
		// The CSV file goes first so the file chooser takes it, and the other answers feed any
		// later question dialog.
		Object [] all = new Object[answers.length + 1];
		all[0] = csv(content);
		System.arraycopy(answers, 0, all, 1, answers.length);
		return press("Import Coordinates", all);
	}

	private static void assertRows(Graph graph, Number []... rows)
	{
		assertEquals(rows.length, graph.getCoordinates().size());
		for (int i = 0; i < rows.length; i++)
			assertArrayEquals(rows[i], graph.getCoordinates().get(i));
	}

	private static Number [] row(int slot, Double... values)
	{
		// Starts from a blank row in Graph's layout and fills slots from slot onward, so row(5,
		// 1.0, 2.0) sets x = 1 and y = 2.
		Number [] row = Graph.newRow();
		System.arraycopy(values, 0, row, slot, values.length);
		return row;
	}

	private static Graph enter(String equation, String dimension) throws Exception
	{
		Graph graph = Ui.enter(3, equation);
		Ui.edt(() -> {
			// Choosing the dimension in the draw setup combo box switches the graph between 2D and
			// 3D.
			MainPanel.getInstance().getDrawSetup().getGraphComboBox().setSelectedItem(dimension);
			return null;
		});
		return graph;
	}

	@Test
	public void hideAndShowTheTable() throws Exception
	{
		TablePanel table = table();
		// Hiding the table makes a Table > button appear in the main window, which shows the table
		// again and hides itself.
		Ui.click(Ui.button(table, "< Hide"));
		assertFalse(table.isVisible());
		Ui.enter(0, "y = 2*x");
		Ui.click(Ui.button(MainPanel.getInstance(), "Table >"));
		assertTrue(table.isVisible() && !Ui.button(MainPanel.getInstance(), "Table >").isVisible());
		// Row 0 of y = 2x is x = -10, so y = -20 even though the equation was entered while the
		// table was hidden.
		assertEquals(-20.0, table.getTable().getValueAt(0, 1));
	}

	@Test
	public void insertAndRemoveRows() throws Exception
	{
		JTable table = table().getTable();
		int rows = Ui.enter(0, "y = x").getCoordinates().size();
		Ui.edt(() -> {
			// With row 1 selected, Insert Row puts a row there with x shown as 0.0, and Remove Row
			// deletes it, leaving the second sample x = -9.9.
			table.setRowSelectionInterval(1, 1);
			return null;
		});
		Ui.click(Ui.button(table(), "Insert Row"));
		assertEquals(rows + 1, table.getRowCount());
		assertEquals(0.0, table.getValueAt(1, 0));
		Ui.click(Ui.button(table(), "Remove Row"));
		assertEquals(rows, table.getRowCount());
		assertEquals(-9.9, table.getValueAt(1, 0));
	}

	private static List<String> edit(JTable table, String text) throws Exception
	{
		return Ui.answering(() -> {
			// Edits row 0, column 1, which is y for a 2D graph, and commits through
			// stopCellEditing, while answering collects any dialog messages.
			table.editCellAt(0, 1);
			((JTextField) table.getEditorComponent()).setText(text);
			table.getCellEditor().stopCellEditing();
		});
	}

	@Test
	public void editingACellMakesATableGraph() throws Exception
	{
		JTable table = table().getTable();
		Graph graph = Ui.enter(2, "y = x");
		// A valid edit shows no message, converts the graph to a table graph, and renames the
		// equation after graph number 3.
		assertEquals(List.of(), edit(table, "7"));
		assertTrue(graph.getDrawAttributes().isTable());
		assertEquals("Table 3", Ui.panel(2).getTextField().getText());
		assertEquals(7.0, graph.getCoordinates().get(0)[6]);
		// Unparseable text is reported and the old value stays.
		assertEquals(List.of("Invalid number: abc"), edit(table, "abc"));
		assertEquals(7.0, graph.getCoordinates().get(0)[6]);
		// Blank text clears the cell to null.
		edit(table, " ");
		assertNull(graph.getCoordinates().get(0)[6]);
		// Re-entering the table name keeps table mode, and a real equation leaves it.
		assertTrue(Ui.enter(2, "Table 3").getDrawAttributes().isTable());
		assertFalse(Ui.enter(2, "y = x").getDrawAttributes().isTable());
	}

	@Test
	public void importExportAndImportAgain() throws Exception
	{
		Graph graph = Ui.enter(0, "y = x");
		// No messages means success, and x and y land in slots 5 and 6.
		assertEquals(List.of(), importing("x,y\n1,2\n2,4\n3,6\n4,8\n"));
		assertRows(graph, row(5, 1.0, 2.0), row(5, 2.0, 4.0), row(5, 3.0, 6.0), row(5, 4.0, 8.0));
		assertTrue(graph.getDrawAttributes().isTable());
		assertEquals("Table 1", Ui.panel(0).getTextField().getText());
		assertEquals(4, table().getTable().getRowCount());

		// The chooser gets a path without an extension, and the read-back shows that export
		// appends .csv.
		File saved = new File(csv("").getPath().replace(".csv", ""));
		saved.deleteOnExit();
		assertEquals(List.of(), press("Export Coordinates", saved));
		// Export writes the header and then each value as a Java double string.
		assertEquals("x,y\n1.0,2.0\n2.0,4.0\n3.0,6.0\n4.0,8.0\n", Files.readString(new File(saved + ".csv").toPath()));
		// Importing the exported file into an empty panel must give rows equal to the original.
		Graph other = Ui.enter(3, "");
		assertEquals(List.of(), press("Import Coordinates", new File(saved + ".csv")));
		assertEquals(graph.getCoordinates().size(), other.getCoordinates().size());
		for (int i = 0; i < graph.getCoordinates().size(); i++)
			assertArrayEquals(graph.getCoordinates().get(i), other.getCoordinates().get(i));

		Ui.enter(3, "2 + 3");
		// Export refuses an equation that is not a graph and says so.
		assertTrue(press("Export Coordinates").get(0).contains("Only graphs can be exported"));
	}

	@Test
	public void liveImportIsRefusedInTheFreeEdition() throws Exception
	{
		Graph graph = Ui.enter(0, "y = x");
		File file = csv("x,y\n1,2\n");
		// Live import is refused with a message, leaving no file recorded and no thread running.
		assertEquals(List.of("This feature is only available in Professional Edition!"), press("Import Live Coordinates", file));
		assertNull(graph.getDrawAttributes().getLiveTableFile());
		assertFalse(graph.isLiveTableThreadRunning());
	}

	@Test
	public void importReadsHeadersLayoutsAndSeparators() throws Exception
	{
		Graph graph = enter("r = theta", "3D");
		// Headers name the slots: theta, height and r in cylindrical 3D fill slots 2, 3 and 4.
		importing("theta,height,r\n1,2,3\n");
		assertRows(graph, row(2, 1.0, 2.0, 3.0));
		enter("r = phi", "3D");
		importing("phi\tr\tw\n1\t2\t3\n");
		// phi goes to slot 3, r to 4 and w to 8, and the slots in between stay null.
		assertRows(graph, row(3, 1.0, 2.0, null, null, null, 3.0));
		enter("r = theta", "2D");
		importing("r,theta\n5,6\n");
		// Header order does not matter: r,theta puts theta = 6 in slot 2 and r = 5 in slot 3.
		assertRows(graph, row(2, 6.0, 5.0));

		enter("y = x", "2D");
		// Without headers, columns are read in the form's order, x then y.
		importing("1,2\n3,4\n");
		assertRows(graph, row(5, 1.0, 2.0), row(5, 3.0, 4.0));
		enter("z = x", "3D");
		// A headerless 3D grid asks a question. YES reads the first row as y values and the first
		// column as x, giving one row per cell: (5, 1, 10) and (5, 2, 20).
		importing("0,1,2\n5,10,20\n", JOptionPane.YES_OPTION);
		assertRows(graph, row(5, 5.0, 1.0, 10.0), row(5, 5.0, 2.0, 20.0));
		enter("z = x", "3D");
		// NO reads the same file as plain x, y, z rows, the first row included.
		importing("0,1,2\n5,10,20\n", JOptionPane.NO_OPTION);
		assertRows(graph, row(5, 0.0, 1.0, 2.0), row(5, 5.0, 10.0, 20.0));

		enter("y = x", "2D");
		// Both rows with bad numbers are dropped, and the message counts them and quotes a.
		assertEquals(List.of("2 rows contained invalid numbers:\na"), importing("x,y\n1,2\n2,4\na,6\n3,b\n"));
		assertRows(graph, row(5, 1.0, 2.0), row(5, 2.0, 4.0));
		enter("y = x", "2D");
		// Space-separated values are not an accepted layout, so the import fails with an error
		// message.
		assertTrue(importing("x y\n1 2\n").get(0).startsWith("Error occured while importing: Invalid csv file"));
	}

	@Test
	public void freeEditionKeepsTenRows() throws Exception
	{
		// Twelve data rows, two over the limit, for both a 2D and a 4D file.
		StringBuilder rows = new StringBuilder(), rows4D = new StringBuilder("x,y,z,w\n");
		for (int i = 0; i < 12; i++)
		{
			rows.append(i).append(",0\n");
			rows4D.append(i).append(",0,0,0\n");
		}
		Graph graph = Ui.enter(3, "y = x");
		// Over the limit, import warns but keeps the first ten rows.
		assertEquals(List.of("Cannot import or export coordinates tables with more than 10 rows in Free Edition!"), importing("x,y\n" + rows));
		assertEquals(10, graph.getCoordinates().size());
		Ui.enter(3, "w = x*y*z");
		// The 4D import is refused outright, and the graph keeps its ten rows.
		assertTrue(importing(rows4D.toString()).get(0).contains("only available in Professional Edition"));
		assertEquals(10, graph.getCoordinates().size());

		File file = new File(csv("").getPath() + ".out.csv");
		Ui.enter(3, "y = x");
		// Export over the limit is refused before anything is written, so the target file does not
		// exist afterwards.
		assertEquals(List.of("Cannot import or export coordinates tables with more than 10 rows in Free Edition!"), press("Export Coordinates", file));
		assertFalse(file.exists());
	}
}
