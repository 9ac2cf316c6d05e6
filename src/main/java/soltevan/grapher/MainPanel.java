/*
 * Builds the grapher window: four equation panels, each tied to a Graph from GraphManager, above
 * the draw setup, with the axis setup on a second tab and a split pane of table and canvas to the
 * right. Pressing Enter in a panel sets and draws its graph; focus or a click only selects it, and
 * select keeps the manager's current graph, the draw setup, the table and the canvas in step. The
 * table panel reports hide and edit through dialog events, and the hidden table comes back through
 * a button. A static instance gives other classes the panel and its parts.
 */
package soltevan.grapher;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import soltevan.calculator.gui.EquationPanel;
import soltevan.grapher.gui.AxisSetup;
import soltevan.grapher.gui.CanvasPopup;
import soltevan.grapher.gui.DrawSetup;
import soltevan.grapher.gui.GraphEquationPopup;
import soltevan.grapher.gui.TablePanel;
import soltevan.grapher.math.Graph;
import soltevan.grapher.math.GraphManager;
import soltevan.grapher.math.GraphRenderer;
import soltevan.grapher.math.Sheet;

/**
 * The grapher's window content: equation panels and draw setup on the first tab, the axis setup on
 * the second, and the coordinates table beside the canvas.
 */
public class MainPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private static final int EQUATIONS = 4;
	/**
	 * Set by each constructor, so getInstance returns the last panel built.
	 */
	private static MainPanel instance;

	private final JTabbedPane jTabbedPane = new JTabbedPane();
	private final AxisSetup axisSetup = new AxisSetup();
	private final DrawSetup drawSetup = new DrawSetup();
	private final TablePanel tablePanel;
	private final JSplitPane tableGraphSplitPane;
	private final JButton tableButton = new JButton("Table >");
	/** What changed before a redraw; 4 means the axis changed. */
	private int event;

	public static void main(String [] args)
	{
		// Swing parts are built on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("Grapher");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setContentPane(new MainPanel());
			frame.setSize(1100, 650);
			frame.setVisible(true);
		});
	}

	public MainPanel()
	{
		super(new BorderLayout());
		// Assigned first, so getInstance already returns this panel while the rest of the
		// constructor runs.
		instance = this;
		tablePanel = new TablePanel();
		tableGraphSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tablePanel, Sheet.getCanvas());
		// Any number of rows in one column with 2-pixel gaps; placed at NORTH below, the rows keep
		// their preferred height.
		JPanel equations = new JPanel(new GridLayout(0, 1, 2, 2));
		for (int i = 0; i < EQUATIONS; i++)
		{
			EquationPanel panel = new EquationPanel();
			Graph graph = GraphManager.getInstance().get(panel);
			// Selecting first makes the graph current, so Graph.show after drawing also hands it
			// to the table.
			panel.getTextField().addActionListener(e -> {
				select(graph);
				graph.setEquation(panel.getTextField().getText());
				graph.draw();
			});
			panel.getTextField().addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					select(graph);
				}
			});
			panel.getTextField().addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					select(graph);
				}
			});
			equations.add(panel);
		}
		equations.add(drawSetup);
		equations.add(tableButton);
		tableButton.setVisible(false);
		tableButton.addActionListener(e -> {
			tableButton.setVisible(false);
			tablePanel.setVisible(true);
			tablePanel.setGraph(GraphManager.getInstance().getCurrentGraph());
			// Moves the divider so the shown table gets room by its preferred size again.
			tableGraphSplitPane.resetToPreferredSizes();
		});
		tablePanel.addDialogListener(e -> {
			Graph graph = GraphManager.getInstance().getCurrentGraph();
			if (e.getId() == TablePanel.EVENT_HIDE)
			{
				tablePanel.setVisible(false);
				tableButton.setVisible(true);
			}
			else if (e.getId() == TablePanel.EVENT_EDIT)
			{
				// Marking the graph a table and writing its table name into the field pairs with
				// Graph.setEquation, which ignores that name for a table graph, so Enter there
				// keeps the rows.
				graph.getDrawAttributes().setTable(true);
				graph.updateTableName();
				tablePanel.setGraph(graph);
				GraphRenderer.refresh();
			}
		});
		JPanel equationTab = new JPanel(new BorderLayout());
		equationTab.add(equations, BorderLayout.NORTH);
		jTabbedPane.addTab("Equations", equationTab);
		jTabbedPane.addTab("Axis", axisSetup);
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jTabbedPane, tableGraphSplitPane));
		CanvasPopup.initPopup();
		GraphEquationPopup.init(drawSetup, this);
		// The manager must already hold at least one graph here; the first one it yields starts
		// selected.
		select(GraphManager.getInstance().getGraphs().iterator().next());
		updateAxisGUI();
	}

	/** Makes the graph current, and shows it in the draw setup and the table. */
	private void select(Graph graph)
	{
		GraphManager.getInstance().setCurrentGraph(graph);
		drawSetup.update(graph);
		tablePanel.setGraph(graph);
		GraphRenderer.refresh();
	}

	public static MainPanel getInstance()
	{
		return instance;
	}

	public JTabbedPane getJTabbedPane()
	{
		return jTabbedPane;
	}

	public AxisSetup getAxisSetup()
	{
		return axisSetup;
	}

	public DrawSetup getDrawSetup()
	{
		return drawSetup;
	}

	public TablePanel getTablePanel()
	{
		return tablePanel;
	}

	public JSplitPane getTableGraphSplitPane()
	{
		return tableGraphSplitPane;
	}

	public void updateAxisGUI()
	{
		axisSetup.update(GraphManager.getInstance().getCurrentSheet().getAxis().getAxisAttributes());
	}

	public int getEvent()
	{
		return event;
	}

	public void setEvent(int event)
	{
		this.event = event;
	}

	/**
	 * Asks for a file to open or save; a saved file gets the extension when it has none.
	 * 
	 * @return the file, or null when cancelled
	 */
	public File showFileChooser(boolean save, String extension, String description)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(description, extension));
		if ((save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this)) != JFileChooser.APPROVE_OPTION)
			return null;
		File file = chooser.getSelectedFile();
		// Only a name without any dot gets the extension: plot becomes plot.csv for csv, while
		// plot.txt or my.plot stay as typed.
		if (save && !file.getName().contains("."))
			file = new File(file.getPath() + "." + extension);
		return file;
	}
}
