/*
 * Holds one 20-column text field, which BorderLayout stretches to fill the panel, and opens the
 * shared CopyPopup.instance on a right-click.
 */
package soltevan.calculator.gui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel where one equation is typed. Its right-click shows CopyPopup.instance.
 */
public class EquationPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private final JTextField textField = new JTextField(20);

	public EquationPanel()
	{
		super(new BorderLayout());
		add(textField);
		textField.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				popup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				popup(e);
			}

			private void popup(MouseEvent e)
			{
				// Both press and release are checked since platforms differ in which is the
				// trigger; textField becomes the menu's invoker, whose text Copy takes.
				if (e.isPopupTrigger())
				{
					CopyPopup.instance.init(EquationPanel.this);
					CopyPopup.instance.show(textField, e.getX(), e.getY());
				}
			}
		});
	}

	public JTextField getTextField()
	{
		return textField;
	}
}
