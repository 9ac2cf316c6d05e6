/*
 * Paints every managed graph over a cached image of the axis. paintComponent rebuilds that image
 * when it is missing, when the component is resized, or when the current graph moves between flat
 * and 3D/4D view. Rebuilding also sets the scale that point() uses for every graph coordinate, so
 * in each pass the axis is painted before the graphs. redraw discards the cache when MainPanel
 * reports event 4 and then resets that event, while refresh only repaints.
 */
package soltevan.grapher.math;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.vecmath.Color3f;

import soltevan.grapher.MainPanel;

/**
 * A plain Java2D stand-in for the program's 3D renderer. It is the canvas: it paints the axis from
 * the current axis attributes, and every graph's coordinates, 2D graphs as lines and 3D graphs as
 * points in a fixed oblique projection.
 */
public class GraphRenderer extends JComponent
{
	private static final long serialVersionUID = 1L;
	/**
	 * Graph n is drawn in COLORS[(n - 1) % 4], so graph 5 reuses graph 1's orange.
	 */
	private static final Color [] COLORS = { new Color(255, 140, 0), new Color(0, 150, 255), new Color(220, 0, 220), new Color(0, 170, 90) };
	/** The axis as last painted; made again when the axis changed (event 4) or the size did. */
	private BufferedImage axisImage;
	private boolean threeD;
	/**
	 * Pixels per axis unit; it is assigned only in paintAxis and is 0 until the first axis paint.
	 */
	private double scale;

	/**
	 * Repaints; an axis change (MainPanel event 4) paints the axis again.
	 */
	public static void redraw()
	{
		if (MainPanel.getInstance().getEvent() == 4)
		{
			Sheet.getCanvas().axisImage = null;
			// Clearing the event keeps later redraws from throwing away the freshly built axis
			// image.
			MainPanel.getInstance().setEvent(0);
		}
		refresh();
	}

	public static void refresh()
	{
		Sheet.getCanvas().repaint();
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graph current = GraphManager.getInstance().getCurrentGraph();
		boolean view3D = current != null && current.getDrawAttributes().is3D_4D();
		// Comparing with threeD means a switch of the current graph between 2D and 3D rebuilds the
		// projection and scale.
		if (axisImage == null || axisImage.getWidth() != getWidth() || axisImage.getHeight() != getHeight() || view3D != threeD)
		{
			threeD = view3D;
			// Math.max(1, …) guards against a zero size, for example before layout, which
			// BufferedImage rejects.
			axisImage = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()), BufferedImage.TYPE_INT_RGB);
			paintAxis(axisImage.createGraphics(), GraphManager.getInstance().getCurrentSheet().getAxis().getAxisAttributes());
		}
		graphics.drawImage(axisImage, 0, 0, null);
		Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (Graph graph : GraphManager.getInstance().getGraphs())
		{
			g.setColor(COLORS[(graph.getNumber() - 1) % COLORS.length]);
			boolean lines = graph.getDrawAttributes().is2D();
			int [] last = null;
			// The loop runs over a copy of the rows, and slots 5, 6 and 7 of each row are x, y and
			// z.
			for (Number [] row : new ArrayList<Number []>(graph.getCoordinates()))
			{
				// A row missing x or y gives no point, and a missing z counts as 0, which is how
				// 2D rows plot.
				int [] p = row[5] == null || row[6] == null ? null : point(row[5].doubleValue(), row[6].doubleValue(), row[7] == null ? 0 : row[7].doubleValue());
				// Graphs that are not 2D get a 3×3 dot per point. 2D graphs join consecutive
				// points, and a missing point breaks the line because last becomes null.
				if (p != null && !lines)
					g.fillRect(p[0] - 1, p[1] - 1, 3, 3);
				else if (p != null && last != null)
					g.drawLine(last[0], last[1], p[0], p[1]);
				last = p;
			}
		}
	}

	/** The screen point of a coordinate, or null when it is not finite. */
	private int [] point(double x, double y, double z)
	{
		// Summing the three tests every component at once, because NaN or an infinity carries
		// through addition, and +∞ plus -∞ gives NaN.
		if (Double.isNaN(x + y + z) || Double.isInfinite(x + y + z))
			return null;
		// The 3D oblique projection maps x = 1, y = 0, z = 0 to sx = 0.87 and sy = (0.5)·0.5 =
		// 0.25. In 2D, sx = x and sy = y.
		double sx = threeD ? x * 0.87 - y * 0.5 : x;
		double sy = threeD ? z * 0.87 + (x * 0.5 + y * 0.87) * 0.5 : y;
		// The origin sits at the component centre, and screen y grows downward, hence the minus.
		// With width 440, scale 20 and sx = 2, the pixel x is 220 + 40 = 260.
		return new int [] { (int) Math.round(getWidth() / 2 + sx * scale), (int) Math.round(getHeight() / 2 - sy * scale) };
	}

	private void paintAxis(Graphics2D g, AxisAttributes attributes)
	{
		// The scale fits the axis to the shorter side: a 440-pixel side gives 20 pixels per unit
		// in 2D and about 12.9 in 3D.
		scale = Math.min(getWidth(), getHeight()) / (threeD ? 34.0 : 22.0);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(attributes.getBackgroundColor().get());
		g.fillRect(0, 0, getWidth(), getHeight());
		boolean surround = attributes.isSurroundAxis();
		AxisAppearance a = surround ? attributes.getSurroundAxisAppearance() : attributes.getCenterAxisAppearance();
		// base is the plane holding the grid and tick labels: -RANGE, the box floor, for a
		// surround axis, and 0 for a centre axis.
		double r = Axis.RANGE, base = surround ? -r : 0;
		if (a.isShowGrids())
		{
			// Grid lines are drawn every 2 units from -RANGE to RANGE, lying in the z = base plane
			// when in 3D.
			for (double t = -r; t <= r; t += 2)
			{
				line(g, a.getGridColor(), t, -r, threeD ? base : 0, t, r, threeD ? base : 0);
				line(g, a.getGridColor(), -r, t, threeD ? base : 0, r, t, threeD ? base : 0);
			}
		}
		if (surround)
		{
			// the box: each edge in the colour of the axis it runs along
			for (double p : new double [] { -r, r })
			{
				// In 2D the single q = 0 yields the 4 box edges. In 3D the four (p, q) pairs yield
				// 12 edges, 4 along each axis.
				for (double q : threeD ? new double [] { -r, r } : new double [] { 0 })
				{
					line(g, a.getAxisColorX(), -r, p, q, r, p, q);
					line(g, a.getAxisColorY(), p, -r, q, p, r, q);
					if (threeD)
						line(g, a.getAxisColorZ(), p, q, -r, p, q, r);
				}
			}
		}
		else
		{
			line(g, a.getAxisColorX(), -r, 0, 0, r, 0, 0);
			line(g, a.getAxisColorY(), 0, -r, 0, 0, r, 0);
			if (threeD)
				line(g, a.getAxisColorZ(), 0, 0, -r, 0, 0, r);
		}
		if (a.isShowTickLabels())
		{
			// Ticks fall every 5 units, and each label is t truncated to an int, set at the base
			// corner along its axis.
			for (double t = -r; t <= r; t += 5)
			{
				label(g, a.getTickLabelColorX(), t, base, base, t);
				label(g, a.getTickLabelColorY(), base, t, base, t);
				if (threeD)
					label(g, a.getTickLabelColorZ(), base, base, t, t);
			}
		}
	}

	private void line(Graphics2D g, Color3f color, double x1, double y1, double z1, double x2, double y2, double z2)
	{
		int [] p = point(x1, y1, z1), q = point(x2, y2, z2);
		g.setColor(color.get());
		g.drawLine(p[0], p[1], q[0], q[1]);
	}

	private void label(Graphics2D g, Color3f color, double x, double y, double z, double value)
	{
		int [] p = point(x, y, z);
		g.setColor(color.get());
		g.drawString(String.valueOf((int) value), p[0] + 2, p[1] + 12);
	}
}
