package soltevan.grapher.math;

/**
 * The sheet the graphs are drawn on: its axis, and the canvas that shows them.
 */
public class Sheet
{
	private static final GraphRenderer canvas = new GraphRenderer();
	private final Axis axis = new Axis();

	public Axis getAxis()
	{
		return axis;
	}

	public static GraphRenderer getCanvas()
	{
		return canvas;
	}
}
