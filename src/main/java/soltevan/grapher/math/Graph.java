package soltevan.grapher.math;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import soltevan.calculator.gui.EquationPanel;
import soltevan.calculator.math.Evaluator;
import soltevan.grapher.MainPanel;

/**
 * The graph of one equation panel and its coordinates. A coordinate row has nine slots: u 0, v 1,
 * theta 2, phi/height/2D r 3, 3D r 4, x 5, y 6, z 7, w 8.
 */
public class Graph
{
	/** Frames for each item of the steps menu; Auto takes 20. */
	private static final int [] STEPS = { 20, 2, 5, 10, 20, 50, 100 };
	private static final int [] DELAYS = { 0, 500, 1000, 2000, 3000, 4000, 5000 };

	private final EquationPanel panel;
	private final int number;
	private final DrawAttributes drawAttributes = new DrawAttributes();
	private final ArrayList<Number []> coordinates = new ArrayList<Number []>();
	private double sliderValue = 1;
	private Thread animationThread, liveTableThread;

	public Graph(EquationPanel panel, int number)
	{
		this.panel = panel;
		this.number = number;
	}

	public static Number [] newRow()
	{
		return new Number[9];
	}

	public static Number [] newRowZeros()
	{
		Number [] row = newRow();
		for (int i = 0; i < row.length; i++)
			row[i] = Evaluator.getInstance().getMath().zero();
		return row;
	}

	public DrawAttributes getDrawAttributes()
	{
		return drawAttributes;
	}

	public ArrayList<Number []> getCoordinates()
	{
		return coordinates;
	}

	public int getNumber()
	{
		return number;
	}

	private String getTableName()
	{
		return "Table " + number;
	}

	/**
	 * Takes a typed equation; the table's own name leaves a table graph as it is.
	 */
	public void setEquation(String equation)
	{
		if (!drawAttributes.isTable() || !equation.equals(getTableName()))
			drawAttributes.setEquation(equation);
	}

	public void updateTableName()
	{
		panel.getTextField().setText(getTableName());
	}

	/**
	 * Computes the coordinates and repaints; a slider graph is animated and a live table file is
	 * read again whenever it changes, each in its own thread.
	 */
	public void draw()
	{
		if (animationThread != null)
			animationThread.interrupt();
		if (drawAttributes.getLiveTableFile() != null && !isLiveTableThreadRunning())
		{
			liveTableThread = new Thread(this::readLiveTable, "Live table " + number);
			liveTableThread.start();
		}
		if (drawAttributes.isSlider() && !drawAttributes.isTable())
		{
			animationThread = new Thread(this::animate, "Animation " + number);
			animationThread.start();
		}
		else
		{
			drawNow();
			show();
		}
	}

	private void animate()
	{
		int steps = STEPS[drawAttributes.getSliderSteps()];
		try
		{
			for (int i = 0; i < steps && !drawAttributes.isTable(); i++)
			{
				if (i > 0)
					Thread.sleep(DELAYS[DrawAttributes.getSliderDelay()]);
				sliderValue = -Axis.RANGE + 2 * Axis.RANGE * i / (steps - 1);
				SwingUtilities.invokeAndWait(() -> {
					drawNow();
					show();
				});
				if (Thread.interrupted())
					return;
			}
		}
		catch (Exception e)
		{
			// interrupted by a new draw
		}
	}

	private void readLiveTable()
	{
		long modified = 0;
		File file;
		try
		{
			while ((file = drawAttributes.getLiveTableFile()) != null)
			{
				if (file.lastModified() != modified)
				{
					modified = file.lastModified();
					MainPanel.getInstance().getTablePanel().openFile(file, this, true);
					GraphRenderer.refresh();
				}
				Thread.sleep(500);
			}
		}
		catch (InterruptedException e)
		{
			// stopped by an import
		}
	}

	public boolean isLiveTableThreadRunning()
	{
		return liveTableThread != null && liveTableThread.isAlive();
	}

	/** Wakes the live table thread, also from waiting on the event thread, so that it can end. */
	public void interruptLiveTableThread()
	{
		if (liveTableThread != null)
			liveTableThread.interrupt();
	}

	/** Repaints the canvas and hands the current graph to the table. */
	private void show()
	{
		GraphRenderer.refresh();
		if (this == GraphManager.getInstance().getCurrentGraph())
			MainPanel.getInstance().getTablePanel().setGraph(this);
	}

	/**
	 * Computes the coordinates at once; a table graph keeps its rows.
	 */
	public void drawNow()
	{
		if (drawAttributes.isTable())
			return;
		coordinates.clear();
		if (!drawAttributes.isGraph())
			return;
		List<String> running = new ArrayList<String>();
		if (drawAttributes.isParametric())
		{
			running.add("u");
			if (!drawAttributes.is2D())
				running.add("v");
		}
		else
		{
			if (drawAttributes.isPolar())
				running.addAll(drawAttributes.is2D() ? List.of("theta", "r") : List.of("theta", drawAttributes.isSpherical() ? "phi" : "z", "r"));
			else
				running.addAll(drawAttributes.is2D() ? List.of("x", "y") : List.of("x", "y", "z"));
			for (String [] part : drawAttributes.getParts())
				running.remove(part[0]);
		}
		int count = running.size() == 1 ? 200 : running.size() == 2 ? 30 : 10;
		Map<String, Double> vars = new HashMap<String, Double>();
		if (drawAttributes.isSlider())
			vars.put(drawAttributes.getSlider(), sliderValue);
		try
		{
			fill(running, 0, count, vars);
		}
		catch (IllegalArgumentException e)
		{
			// a name that this form does not run, such as z in 2D: no graph
			coordinates.clear();
		}
	}

	/** Runs each running name over its range in turn, and adds a row for each combination. */
	private void fill(List<String> running, int index, int count, Map<String, Double> vars)
	{
		if (index < running.size())
		{
			String name = running.get(index);
			double min = name.equals("theta") || name.equals("phi") || name.equals("r") ? 0 : -Axis.RANGE;
			double max = name.equals("theta") ? 2 * Math.PI : name.equals("phi") ? Math.PI : Axis.RANGE;
			for (int i = 0; i <= count; i++)
			{
				vars.put(name, min + (max - min) * i / count);
				fill(running, index + 1, count, vars);
			}
			return;
		}
		Map<String, Double> values = new HashMap<String, Double>(vars);
		for (String [] part : drawAttributes.getParts())
			values.put(part[0], Evaluator.getInstance().evaluate(part[1], values));
		Number [] row = newRow();
		if (drawAttributes.isParametric())
		{
			row[0] = values.get("u");
			row[1] = drawAttributes.is2D() ? null : values.get("v");
		}
		double x = values.getOrDefault("x", 0.0), y = values.getOrDefault("y", 0.0), z = values.getOrDefault("z", 0.0);
		if (drawAttributes.isPolar())
		{
			double theta = values.getOrDefault("theta", 0.0), r = values.getOrDefault("r", 0.0);
			double phi = drawAttributes.isSpherical() ? values.getOrDefault("phi", 0.0) : Math.PI / 2;
			row[2] = theta;
			row[drawAttributes.is2D() ? 3 : 4] = r;
			if (drawAttributes.isSpherical())
			{
				row[3] = phi;
				z = r * Math.cos(phi);
			}
			else if (!drawAttributes.is2D())
				row[3] = z;
			x = r * Math.sin(phi) * Math.cos(theta);
			y = r * Math.sin(phi) * Math.sin(theta);
		}
		row[5] = x;
		row[6] = y;
		if (!drawAttributes.is2D())
			row[7] = z;
		if (drawAttributes.is4D())
			row[8] = values.getOrDefault("w", 0.0);
		coordinates.add(row);
	}
}
