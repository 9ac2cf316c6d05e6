package soltevan.calculator.util;

import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.math.BigDecimal;
import java.math.MathContext;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class Util
{
	public static final boolean DEBUG = false;

	/**
	 * A short text for a result: at most ten significant digits, no trailing zeros.
	 */
	public static String roundCalResult(Number result)
	{
		double value = result.doubleValue();
		if (Double.isNaN(value) || Double.isInfinite(value))
			return String.valueOf(value);
		return new BigDecimal(value).round(new MathContext(10)).stripTrailingZeros().toPlainString();
	}

	public static Window getDialogOwner()
	{
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
	}

	public static void showMessageDialog(int type, String msg)
	{
		JOptionPane.showMessageDialog(getDialogOwner(), msg, "Grapher", type);
	}

	/**
	 * Gives the button the size of the other one; keepWidth keeps the button's own width.
	 */
	public static void resizeButton(JButton button, JButton like, boolean keepWidth)
	{
		Dimension size = new Dimension(keepWidth ? button.getPreferredSize().width : like.getWidth(), like.getHeight());
		button.setPreferredSize(size);
		button.setMinimumSize(size);
		button.setMaximumSize(size);
	}
}
