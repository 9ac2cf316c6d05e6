package soltevan.calculator.gui.event;

import java.util.EventObject;

/**
 * Event sent by a panel or dialog to its listeners; the id tells what happened.
 */
public class DialogEvent extends EventObject
{
	private static final long serialVersionUID = 1L;
	private final int id;

	public DialogEvent(Object source)
	{
		this(source, 0);
	}

	public DialogEvent(Object source, int id)
	{
		super(source);
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
