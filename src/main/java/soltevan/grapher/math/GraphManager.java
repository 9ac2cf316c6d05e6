/*
 * Keeps one shared registry that maps each equation panel to its own graph in first-use order,
 * with a single sheet and a current-graph pointer that callers set and the renderer reads.
 */
package soltevan.grapher.math;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import soltevan.calculator.gui.EquationPanel;

/**
 * Holds one graph for each equation panel, and the current one.
 */
public class GraphManager
{
	private static final GraphManager instance = new GraphManager();
	private final Sheet sheet = new Sheet();
	private final Map<EquationPanel, Graph> graphs = new LinkedHashMap<EquationPanel, Graph>();
	private Graph currentGraph;

	public static GraphManager getInstance()
	{
		return instance;
	}

	public Sheet getCurrentSheet()
	{
		return sheet;
	}

	public Graph getCurrentGraph()
	{
		return currentGraph;
	}

	public void setCurrentGraph(Graph graph)
	{
		currentGraph = graph;
	}

	/**
	 * The panel's graph, made on first use.
	 */
	public Graph get(EquationPanel panel)
	{
		// The number comes from the map size before insertion, so the first panel asked for gets
		// graph 1 and the third gets 3, whatever each panel's position.
		return graphs.computeIfAbsent(panel, p -> new Graph(p, graphs.size() + 1));
	}

	public Collection<Graph> getGraphs()
	{
		return graphs.values();
	}
}
