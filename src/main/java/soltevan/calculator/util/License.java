package soltevan.calculator.util;

import javax.swing.JOptionPane;

/**
 * This build is the Free edition and has no key: every limited feature is refused with its
 * message.
 */
public class License
{
	/**
	 * Tells the user the message; true means the caller must stop or trim.
	 */
	public static boolean isLimitedEdition(String msg, boolean professional)
	{
		Util.showMessageDialog(JOptionPane.INFORMATION_MESSAGE, msg);
		return true;
	}

	public static boolean isLimitedEdition(boolean professional)
	{
		return isLimitedEdition("This feature is only available in " + (professional ? "Professional" : "Standard") + " Edition!", professional);
	}
}
