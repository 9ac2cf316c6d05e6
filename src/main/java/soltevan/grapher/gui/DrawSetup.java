package soltevan.grapher.gui;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import soltevan.grapher.math.Graph;
import soltevan.grapher.math.GraphManager;

/**
 * The draw choices of the current graph.
 */
public class DrawSetup extends JPanel
{
	private static final long serialVersionUID = 1L;
	private JComboBox<String> graphComboBox;
	/** Set while the combo box shows a graph's choice, so the choice is not applied again. */
	private boolean lock;

	public DrawSetup()
	{
		add(new JLabel("Graph:"));
		add(getGraphComboBox());
	}

	/**
	 * Choosing "2D" or "3D" sets the current graph's dimension and draws it.
	 */
	public JComboBox<String> getGraphComboBox()
	{
		if (graphComboBox == null)
		{
			graphComboBox = new JComboBox<String>(new String [] { "2D", "3D" });
			graphComboBox.addActionListener(e -> {
				if (lock)
					return;
				Graph graph = GraphManager.getInstance().getCurrentGraph();
				graph.getDrawAttributes().set3D(graphComboBox.getSelectedIndex() == 1);
				graph.draw();
			});
		}
		return graphComboBox;
	}

	/** Shows the graph's choice. */
	public void update(Graph graph)
	{
		lock = true;
		getGraphComboBox().setSelectedIndex(graph.getDrawAttributes().is3D_4D() ? 1 : 0);
		lock = false;
	}
}
