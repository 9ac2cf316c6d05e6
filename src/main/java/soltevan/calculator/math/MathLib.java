package soltevan.calculator.math;

/**
 * Number arithmetic of the calculator; numbers are Doubles.
 */
public class MathLib
{
	public Number zero()
	{
		return 0.0;
	}

	/**
	 * @throws NumberFormatException when the text is not a number
	 */
	public Number createNumber(String text)
	{
		return Double.valueOf(text.trim());
	}
}
