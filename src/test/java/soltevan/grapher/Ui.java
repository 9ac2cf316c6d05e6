package soltevan.grapher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import soltevan.calculator.gui.EquationPanel;
import soltevan.grapher.math.Graph;
import soltevan.grapher.math.GraphManager;

/** Drives the program as a user does: started by main, typed into, clicked, its dialogs answered. */
public class Ui
{
	public static MainPanel start() throws Exception
	{
		if (MainPanel.getInstance() == null)
			MainPanel.main(new String [0]);
		while (MainPanel.getInstance() == null || !MainPanel.getInstance().isShowing())
			Thread.sleep(50);
		return MainPanel.getInstance();
	}

	public static <T> T edt(Callable<T> call) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.set(call.call());
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	public static EquationPanel panel(int index) throws Exception
	{
		return all(start(), EquationPanel.class).get(index);
	}

	/** Types the equation into the panel, presses Enter, and gives the panel's graph. */
	public static Graph enter(int index, String equation) throws Exception
	{
		EquationPanel panel = panel(index);
		return edt(() -> {
			panel.getTextField().setText(equation);
			panel.getTextField().postActionEvent();
			return GraphManager.getInstance().get(panel);
		});
	}

	/** Right-clicks the component and gives the menu shown. */
	public static JPopupMenu rightClick(Component component) throws Exception
	{
		return edt(() -> {
			component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
			component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
			return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		});
	}

	/** The menu item with this text, in the menu or its submenus. */
	public static JMenuItem item(Container menu, String text)
	{
		for (Component c : menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents())
		{
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
			JMenuItem inside = c instanceof JMenu ? item((JMenu) c, text) : null;
			if (inside != null)
				return inside;
		}
		return null;
	}

	public static void click(AbstractButton button) throws Exception
	{
		edt(() -> {
			button.doClick(0);
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
	}

	/** The button with this text or tool tip. */
	public static AbstractButton button(Container container, String text)
	{
		for (AbstractButton b : all(container, AbstractButton.class))
		{
			if (text.equals(b.getText()) || text.equals(b.getToolTipText()))
				return b;
		}
		return null;
	}

	public static <T> List<T> all(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	/**
	 * Runs the action on the event thread and answers each modal dialog it shows: a file chooser
	 * takes the next answer (a File, or null to cancel), a question the next answer (an option),
	 * a message is closed. Gives the messages shown.
	 */
	public static List<String> answering(Runnable action, Object... answers) throws Exception
	{
		List<String> messages = Collections.synchronizedList(new ArrayList<String>());
		Deque<Object> queue = new ArrayDeque<Object>(Arrays.asList(answers));
		AtomicBoolean done = new AtomicBoolean();
		Thread closer = new Thread(() -> {
			while (!done.get())
			{
				try
				{
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows())
						{
							if (!(w instanceof JDialog) || !w.isShowing())
								continue;
							for (JFileChooser chooser : all(w, JFileChooser.class))
							{
								File file = (File) queue.poll();
								if (file == null)
									chooser.cancelSelection();
								else
								{
									chooser.setSelectedFile(file);
									chooser.approveSelection();
								}
							}
							for (JOptionPane pane : all(w, JOptionPane.class))
							{
								messages.add(String.valueOf(pane.getMessage()));
								pane.setValue(pane.getOptionType() == JOptionPane.DEFAULT_OPTION ? JOptionPane.OK_OPTION : queue.poll());
							}
						}
					});
					Thread.sleep(50);
				}
				catch (Exception e)
				{
					return;
				}
			}
		});
		closer.start();
		try
		{
			SwingUtilities.invokeAndWait(action);
		}
		finally
		{
			done.set(true);
			closer.join();
		}
		return messages;
	}
}
