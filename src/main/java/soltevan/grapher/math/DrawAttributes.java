package soltevan.grapher.math;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import soltevan.calculator.math.Evaluator;

/**
 * The form of a graph, read from its equation: one or more "name = expression" parts separated by
 * ";", and the 2D or 3D choice of the draw setup.
 */
public class DrawAttributes
{
	/** The names of theta and phi. */
	public static final String [] SPHERICAL = { "θ", "φ" };
	private static final List<String> LEFT_NAMES = Arrays.asList("x", "y", "z", "r", "theta", "phi", "w");
	private static final List<String> RUNNING_NAMES = Arrays.asList("x", "y", "z", "theta", "phi", "u", "v");
	private static int sliderDelay = 0;

	/** Left name and expression of each part; empty when the equation is no graph. */
	private final List<String []> parts = new ArrayList<String []>();
	private final Set<String> used = new HashSet<String>();
	private String slider;
	private boolean table, threeD;
	private int sliderSteps = 0;
	private volatile File liveTableFile;

	/**
	 * Reads the form of a typed equation, which makes this an equation graph again.
	 */
	public void setEquation(String equation)
	{
		parts.clear();
		used.clear();
		slider = null;
		table = false;
		if (equation.indexOf('=') == -1)
			return;
		try
		{
			for (String part : equation.split(";"))
			{
				String [] sides = part.split("=", -1);
				String left = sides[0].trim();
				if (sides.length != 2 || !LEFT_NAMES.contains(left))
					throw new IllegalArgumentException("Invalid part: " + part);
				parts.add(new String [] { left, sides[1] });
				used.add(left);
				for (String name : Evaluator.getInstance().getVariables(sides[1]))
				{
					used.add(name);
					if (!RUNNING_NAMES.contains(name) && !name.equals(slider))
					{
						if (slider != null)
							throw new IllegalArgumentException("More than one slider: " + equation);
						slider = name;
					}
				}
			}
		}
		catch (IllegalArgumentException e)
		{
			parts.clear();
		}
	}

	public List<String []> getParts()
	{
		return parts;
	}

	/** The slider's name, or null. */
	public String getSlider()
	{
		return slider;
	}

	public boolean isGraph()
	{
		return table || !parts.isEmpty();
	}

	public boolean isTable()
	{
		return table;
	}

	public void setTable(boolean table)
	{
		this.table = table;
	}

	/** Sets the 2D or 3D choice. */
	public void set3D(boolean threeD)
	{
		this.threeD = threeD;
	}

	public boolean is2D()
	{
		return !is4D() && !threeD;
	}

	public boolean is3D()
	{
		return !is4D() && threeD;
	}

	public boolean is4D()
	{
		return isLeft("w");
	}

	public boolean is3D_4D()
	{
		return is3D() || is4D();
	}

	public boolean isParametric()
	{
		return used.contains("u") || used.contains("v");
	}

	public boolean isPolar()
	{
		return isLeft("r") || isLeft("theta");
	}

	public boolean isCylindrical()
	{
		return isPolar() && is3D() && !used.contains("phi");
	}

	public boolean isSpherical()
	{
		return isPolar() && is3D() && used.contains("phi");
	}

	public boolean isSlider()
	{
		return slider != null;
	}

	private boolean isLeft(String name)
	{
		for (String [] part : parts)
		{
			if (part[0].equals(name))
				return true;
		}
		return false;
	}

	/** An item index of the steps menu: 0 Auto, then 2, 5, 10, 20, 50, 100 steps. */
	public int getSliderSteps()
	{
		return sliderSteps;
	}

	public void setSliderSteps(int sliderSteps)
	{
		this.sliderSteps = sliderSteps;
	}

	/** An item index of the delay menu: 0s, 0.5s, 1s, 2s, 3s, 4s, 5s. */
	public static int getSliderDelay()
	{
		return sliderDelay;
	}

	public static void setSliderDelay(int sliderDelay)
	{
		DrawAttributes.sliderDelay = sliderDelay;
	}

	/**
	 * The names of the table columns, in the order of their slots in a coordinate row (u, v,
	 * theta, phi or height or 2D r, 3D r, x, y, z, w); none when this is no graph.
	 */
	public ArrayList<String> getAllParamVariables()
	{
		ArrayList<String> names = new ArrayList<String>();
		if (!isGraph())
			return names;
		if (isParametric())
			names.addAll(is2D() ? Arrays.asList("u") : Arrays.asList("u", "v"));
		if (isPolar())
			names.addAll(is2D() ? Arrays.asList(SPHERICAL[0], "r") : Arrays.asList(SPHERICAL[0], isSpherical() ? SPHERICAL[1] : "z", "r"));
		names.addAll(is2D() ? Arrays.asList("x", "y") : Arrays.asList("x", "y", "z"));
		if (is4D())
			names.add("w");
		return names;
	}

	public File getLiveTableFile()
	{
		return liveTableFile;
	}

	public void setLiveTableFile(File liveTableFile)
	{
		this.liveTableFile = liveTableFile;
	}
}
