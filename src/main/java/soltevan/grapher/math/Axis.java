package soltevan.grapher.math;

public class Axis
{
	/** The axis runs from -RANGE to RANGE on each coordinate. */
	public static final double RANGE = 10;

	private final AxisAttributes axisAttributes = new AxisAttributes();

	public AxisAttributes getAxisAttributes()
	{
		return axisAttributes;
	}
}
