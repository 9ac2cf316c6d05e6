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
	private JComboBox<String> graphComboBox1;
	/** Set while the combo box shows a graph's choice, so the choice is not applied again. */
	private boolean lock;

	public DrawSetup()
	{
		add(new JLabel("Graph:"));
		add(getGraphComboBox1());
	}

	/**
	 * Choosing "2D" or "3D" sets the current graph's dimension and draws it.
	 */
	public JComboBox<String> getGraphComboBox1()
	{
		if (graphComboBox1 == null)
		{
			graphComboBox1 = new JComboBox<String>(new String [] { "2D", "3D" });
			graphComboBox1.addActionListener(e -> {
				if (lock)
					return;
				Graph graph = GraphManager.getInstance().getCurrentGraph();
				graph.getDrawAttributes().set3D(graphComboBox1.getSelectedIndex() == 1);
				graph.draw();
			});
		}
		return graphComboBox1;
	}

	/** Shows the graph's choice. */
	public void update(Graph graph)
	{
		lock = true;
		getGraphComboBox1().setSelectedIndex(graph.getDrawAttributes().is3D_4D() ? 1 : 0);
		lock = false;
	}
}
