package soltevan.calculator.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Context menu of an equation panel. A program may put a subclass in instance.
 */
public class CopyPopup extends JPopupMenu
{
	private static final long serialVersionUID = 1L;
	protected static CopyPopup instance;

	public CopyPopup()
	{
		initialize();
	}

	/**
	 * Adds the copy item, which copies the text of the field the menu was shown on.
	 */
	protected void initialize()
	{
		JMenuItem copyItem = new JMenuItem("Copy");
		copyItem.addActionListener(e -> Toolkit.getDefaultToolkit().getSystemClipboard()
				.setContents(new StringSelection(((JTextComponent) getInvoker()).getText()), null));
		add(copyItem);
	}

	/**
	 * Called before each show; the copy item needs nothing from the panel.
	 */
	protected void init(EquationPanel panel)
	{
	}
}
