package soltevan.grapher.math;

import javax.vecmath.Color3f;

/**
 * Background and style of the axis, with one appearance for each style.
 */
public class AxisAttributes
{
	private Color3f backgroundColor = new Color3f(0, 0, 0);
	private boolean centerAxis = true, surroundAxis = false;
	private AxisAppearance centerAxisAppearance, surroundAxisAppearance;

	public AxisAttributes()
	{
		resetAppearance();
	}

	/**
	 * Puts both appearances back to the default; the background and the style stay.
	 */
	public void resetAppearance()
	{
		centerAxisAppearance = new AxisAppearance();
		surroundAxisAppearance = new AxisAppearance();
	}

	public Color3f getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor(Color3f backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	public boolean isCenterAxis()
	{
		return centerAxis;
	}

	public void setCenterAxis(boolean centerAxis)
	{
		this.centerAxis = centerAxis;
	}

	public boolean isSurroundAxis()
	{
		return surroundAxis;
	}

	public void setSurroundAxis(boolean surroundAxis)
	{
		this.surroundAxis = surroundAxis;
	}

	public AxisAppearance getCenterAxisAppearance()
	{
		return centerAxisAppearance;
	}

	public AxisAppearance getSurroundAxisAppearance()
	{
		return surroundAxisAppearance;
	}
}
