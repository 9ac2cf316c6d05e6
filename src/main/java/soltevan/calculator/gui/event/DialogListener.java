/*
 * One method, so a lambda can serve as the listener.
 */
package soltevan.calculator.gui.event;

import java.util.EventListener;

public interface DialogListener extends EventListener
{
	void dialogEventOccurred(DialogEvent e);
}
