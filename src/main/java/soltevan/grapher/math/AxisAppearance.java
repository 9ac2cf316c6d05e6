/*
 * Holds the colours and the grid and tick-label switches of one axis style; AxisAttributes keeps
 * one for the centre style and one for the surround style and replaces both with new defaults on
 * reset. Tick labels start in the same colour as their axis.
 */
package soltevan.grapher.math;

import javax.vecmath.Color3f;

/**
 * Colours of one axis style, and whether it shows grids and tick labels. The default is the
 * colourful axis with grids and tick labels shown.
 */
public class AxisAppearance
{
	/**
	 * The defaults are these shared objects, not copies, so changing a default colour's components
	 * in place changes it for every appearance that still holds it, and for the constants.
	 */
	public static final Color3f GREY = new Color3f(0.4f, 0.4f, 0.4f);
	public static final Color3f RED = new Color3f(1, 0, 0);
	public static final Color3f GREEN = new Color3f(0, 0.8f, 0);
	public static final Color3f BLUE = new Color3f(0.2f, 0.4f, 1);

	private Color3f gridColor = GREY;
	private Color3f axisColorX = RED, axisColorY = GREEN, axisColorZ = BLUE;
	private Color3f tickLabelColorX = RED, tickLabelColorY = GREEN, tickLabelColorZ = BLUE;
	private boolean showGrids = true, showTickLabels = true;

	public Color3f getGridColor()
	{
		return gridColor;
	}

	/**
	 * Setters store the given object itself; a caller that later changes that object changes this
	 * appearance too.
	 */
	public void setGridColor(Color3f gridColor)
	{
		this.gridColor = gridColor;
	}

	public Color3f getAxisColorX()
	{
		return axisColorX;
	}

	public void setAxisColorX(Color3f axisColorX)
	{
		this.axisColorX = axisColorX;
	}

	public Color3f getAxisColorY()
	{
		return axisColorY;
	}

	public void setAxisColorY(Color3f axisColorY)
	{
		this.axisColorY = axisColorY;
	}

	public Color3f getAxisColorZ()
	{
		return axisColorZ;
	}

	public void setAxisColorZ(Color3f axisColorZ)
	{
		this.axisColorZ = axisColorZ;
	}

	public Color3f getTickLabelColorX()
	{
		return tickLabelColorX;
	}

	public void setTickLabelColorX(Color3f tickLabelColorX)
	{
		this.tickLabelColorX = tickLabelColorX;
	}

	public Color3f getTickLabelColorY()
	{
		return tickLabelColorY;
	}

	public void setTickLabelColorY(Color3f tickLabelColorY)
	{
		this.tickLabelColorY = tickLabelColorY;
	}

	public Color3f getTickLabelColorZ()
	{
		return tickLabelColorZ;
	}

	public void setTickLabelColorZ(Color3f tickLabelColorZ)
	{
		this.tickLabelColorZ = tickLabelColorZ;
	}

	public boolean isShowGrids()
	{
		return showGrids;
	}

	public void setShowGrids(boolean showGrids)
	{
		this.showGrids = showGrids;
	}

	public boolean isShowTickLabels()
	{
		return showTickLabels;
	}

	public void setShowTickLabels(boolean showTickLabels)
	{
		this.showTickLabels = showTickLabels;
	}
}
