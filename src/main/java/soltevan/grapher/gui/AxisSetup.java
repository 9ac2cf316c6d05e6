/*
 * Shows the current axis attributes as text on two tabs; MainPanel calls update with the current
 * sheet's attributes, and nothing changes on screen until update is called again.
 */
package soltevan.grapher.gui;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.vecmath.Color3f;

import soltevan.grapher.math.AxisAppearance;
import soltevan.grapher.math.AxisAttributes;

/**
 * Shows the current axis attributes: the style on its Settings page, the background, colours,
 * grids and tick labels on its Appearance page.
 */
public class AxisSetup extends JPanel
{
	private static final long serialVersionUID = 1L;
	private final JTabbedPane jTabbedPane = new JTabbedPane();
	private final JLabel settingsLabel = new JLabel("", SwingConstants.LEFT);
	private final JLabel appearanceLabel = new JLabel("", SwingConstants.LEFT);

	public AxisSetup()
	{
		super(new java.awt.BorderLayout());
		// Top alignment starts the text at the top of each tab instead of centring it.
		settingsLabel.setVerticalAlignment(SwingConstants.TOP);
		appearanceLabel.setVerticalAlignment(SwingConstants.TOP);
		jTabbedPane.addTab("Settings", settingsLabel);
		jTabbedPane.addTab("Appearance", appearanceLabel);
		add(jTabbedPane);
	}

	public JTabbedPane getJTabbedPane()
	{
		return jTabbedPane;
	}

	public void update(AxisAttributes attributes)
	{
		settingsLabel.setText("Axis style: " + (attributes.isSurroundAxis() ? "Surround" : "Center"));
		// The style is chosen from the surround flag alone; off means the centre appearance is
		// shown.
		AxisAppearance a = attributes.isSurroundAxis() ? attributes.getSurroundAxisAppearance() : attributes.getCenterAxisAppearance();
		// The html tags let the label break lines at each br.
		appearanceLabel.setText("<html>Background: " + text(attributes.getBackgroundColor())
				+ "<br>Axis colours: " + text(a.getAxisColorX()) + " " + text(a.getAxisColorY()) + " " + text(a.getAxisColorZ())
				+ "<br>Grid colour: " + text(a.getGridColor())
				+ "<br>Show grids: " + (a.isShowGrids() ? "yes" : "no")
				+ "<br>Show tick labels: " + (a.isShowTickLabels() ? "yes" : "no") + "</html>");
	}

	private static String text(Color3f color)
	{
		// One decimal per component in the default locale: the default blue gives (0.2, 0.4, 1.0).
		return String.format("(%.1f, %.1f, %.1f)", color.x, color.y, color.z);
	}
}
