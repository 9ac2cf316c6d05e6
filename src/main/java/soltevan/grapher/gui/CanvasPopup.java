/*
 * Builds the graph canvas's right-click menu and keeps it in step with the current sheet's axis
 * attributes. initPopup creates the items once, stores the radio items in static fields and
 * attaches a mouse listener to the canvas. Each time the menu opens, its selections are set from
 * the attributes. Choosing a background, theme or style writes to the attributes, recolours both
 * axis appearances from the background and theme selections, then refreshes the axis GUI and
 * redraws. initPopup must run before any helper, since every helper reads the static items.
 */
package soltevan.grapher.gui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.vecmath.Color3f;

import soltevan.grapher.MainPanel;
import soltevan.grapher.math.AxisAppearance;
import soltevan.grapher.math.AxisAttributes;
import soltevan.grapher.math.GraphManager;
import soltevan.grapher.math.GraphRenderer;
import soltevan.grapher.math.Sheet;

public class CanvasPopup
{
	/**
	 * Shared by the listeners and helpers, which read the current choices from these items rather
	 * than from the attributes; they stay null until initPopup runs.
	 */
	private static JRadioButtonMenuItem blackBackgroundMenuItem, whiteBackgroundMenuItem, colorfulMenuItem, greyMenuItem, surroundAxisMenuItem, centerAxisMenuItem, simpleAxisMenuItem;

	public static void initPopup()
	{		
		final JPopupMenu popup = new JPopupMenu();
		
		JMenuItem settingsItem = new JMenuItem("Axis Settings...");
		settingsItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Opens the main panel's tab at index 1, then the first tab of the axis setup's
				// own tabbed pane; the appearance item below opens its second tab instead.
				MainPanel.getInstance().getJTabbedPane().setSelectedIndex(1);
				MainPanel.getInstance().getAxisSetup().getJTabbedPane().setSelectedIndex(0);
			}
		});
		popup.add(settingsItem);
		
		JMenuItem appearanceItem = new JMenuItem("Axis Appearance...");
		appearanceItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				MainPanel.getInstance().getJTabbedPane().setSelectedIndex(1);
				MainPanel.getInstance().getAxisSetup().getJTabbedPane().setSelectedIndex(1);
			}
		});
		popup.add(appearanceItem);
		
		popup.addSeparator();
		
		blackBackgroundMenuItem = new JRadioButtonMenuItem("Black background");
		blackBackgroundMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Only the background is stored here; applyTheme then recolours the axes because
				// the grey shade depends on the background.
				GraphManager.getInstance().getCurrentSheet().getAxis().getAxisAttributes().setBackgroundColor(new Color3f(0,0,0));
				applyTheme();
			}
		});
		popup.add(blackBackgroundMenuItem);
		
		whiteBackgroundMenuItem = new JRadioButtonMenuItem("White background");
		whiteBackgroundMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				GraphManager.getInstance().getCurrentSheet().getAxis().getAxisAttributes().setBackgroundColor(new Color3f(1,1,1));
				applyTheme();
			}
		});
		popup.add(whiteBackgroundMenuItem);
		
		ButtonGroup background = new ButtonGroup();
		background.add(blackBackgroundMenuItem);
		background.add(whiteBackgroundMenuItem);
		
		popup.addSeparator();
		
		colorfulMenuItem = new JRadioButtonMenuItem("Colorful Axis");
		colorfulMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The theme is never stored in the attributes: the reset clears earlier colours
				// without redrawing, and applyTheme derives new ones from the grey item's
				// selection.
				resetAndApplyAxisAttributes(false);
				applyTheme();
			}
		});
		popup.add(colorfulMenuItem);
		
		greyMenuItem = new JRadioButtonMenuItem("Grey Axis");
		greyMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				resetAndApplyAxisAttributes(false);
				applyTheme();
			}
		});
		popup.add(greyMenuItem);
		
		ButtonGroup theme = new ButtonGroup();
		theme.add(colorfulMenuItem);
		theme.add(greyMenuItem);
		
		popup.addSeparator();
		
		surroundAxisMenuItem = new JRadioButtonMenuItem("Surround Axis");
		surroundAxisMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The reset discards custom colors; with redraw it also restores the chosen theme.
				resetAndApplyAxisAttributes(true);
			}
		});
		popup.add(surroundAxisMenuItem);
		
		centerAxisMenuItem = new JRadioButtonMenuItem("Center Axis");
		centerAxisMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				resetAndApplyAxisAttributes(true);
			}
		});
		popup.add(centerAxisMenuItem);
		
		simpleAxisMenuItem = new JRadioButtonMenuItem("Simple Center Axis");
		simpleAxisMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				resetAndApplyAxisAttributes(true);
			}
		});
		popup.add(simpleAxisMenuItem);
		
		ButtonGroup style = new ButtonGroup();
		style.add(surroundAxisMenuItem);
		style.add(centerAxisMenuItem);
		style.add(simpleAxisMenuItem);
		
		Sheet.getCanvas().addMouseListener(new MouseAdapter()
		{
			// Press point of a non-trigger press, or null; on release it tells a click from a
			// drag.
			Point start = null;

			public void mousePressed(MouseEvent e)
			{
				// The popup trigger may come on press or on release depending on the platform, so
				// both handlers check it.
				if(e.isPopupTrigger()){
					popup(e);
					start = null;
				}
				else{
					start = e.getPoint();
				}
			}

			public void mouseReleased(MouseEvent e)
			{
				// A release-time trigger opens the menu only if the pointer moved under 3 pixels
				// since the press; a press at (10,10) released at (11,12) is about 2.2 away, so it
				// opens.
				if(e.isPopupTrigger() && e.getPoint().distance(start) < 3){
					popup(e);
				}
				start = null;

			}

			private void popup(MouseEvent e)
			{
				AxisAttributes axisAttributes = GraphManager.getInstance().getCurrentSheet().getAxis().getAxisAttributes();
				// The background items must be set before isGreyAxis runs, because it reads the
				// white item to pick the grey it compares against.
				boolean isWhiteBackground = isWhiteBackground(axisAttributes);
				blackBackgroundMenuItem.setSelected(!isWhiteBackground);
				whiteBackgroundMenuItem.setSelected(isWhiteBackground);
			
				// The theme is judged from whichever appearance is active; applyTheme writes both,
				// so they normally agree.
				AxisAppearance appearance = axisAttributes.isCenterAxis() ? axisAttributes.getCenterAxisAppearance() : axisAttributes.getSurroundAxisAppearance();
				boolean isGreyAxis = isGreyAxis(appearance);
				colorfulMenuItem.setSelected(!isGreyAxis);
				greyMenuItem.setSelected(isGreyAxis);
				
				popup.show(e.getComponent(), e.getX(), e.getY());
				
				// Surround wins if set; otherwise a center axis with both grids and tick labels
				// hidden reads as the simple style, matching what resetAndApplyAxisAttributes
				// writes for it.
				if(axisAttributes.isSurroundAxis()){
					surroundAxisMenuItem.setSelected(true);
				}
				else{
					if(!appearance.isShowGrids() && !appearance.isShowTickLabels()){
						simpleAxisMenuItem.setSelected(true);
					}
					else{
						centerAxisMenuItem.setSelected(true);
					}
				}
			}
		});
	}
	
	/**
	 * Colours both appearances, not just the active one, so a later style switch keeps the same
	 * theme; it then pushes the change to the GUI and the canvas.
	 */
	private static void applyTheme()
	{
		AxisAttributes axisAttributes = GraphManager.getInstance().getCurrentSheet().getAxis().getAxisAttributes();
		applyTheme(axisAttributes.getSurroundAxisAppearance());
		applyTheme(axisAttributes.getCenterAxisAppearance());
		updateGUIAndRedraw();
	}
	
	private static void applyTheme(AxisAppearance appearance)
	{
		// Read from the menu rather than the attributes, so the radio groups must already reflect
		// the user's choice.
		boolean whiteBackground = whiteBackgroundMenuItem.isSelected();
		boolean greyAxis = greyMenuItem.isSelected();
		
		Color3f grid = AxisAppearance.GREY;
		Color3f x = AxisAppearance.RED;
		Color3f y = AxisAppearance.GREEN;
		Color3f z = AxisAppearance.BLUE;
		Color3f xLabel = x;
		Color3f yLabel = y;
		Color3f zLabel = z;
		
		if (greyAxis)
		{
			// Axes and tick labels all take one grey, while the grid keeps the standard grey in
			// both themes.
			Color3f grey = getGreyColor(whiteBackground);
			x = y =z = xLabel = yLabel = zLabel = grey;
		}
		
		appearance.setGridColor(grid);
		appearance.setAxisColorX(x);
		appearance.setAxisColorY(y);
		appearance.setAxisColorZ(z);
		appearance.setTickLabelColorX(xLabel);
		appearance.setTickLabelColorY(yLabel);
		appearance.setTickLabelColorZ(zLabel);
	}
	
	/**
	 * A white background gets the dark grey 0.1 so the axes stay visible, and a black one gets the
	 * light grey 0.7.
	 */
	private static Color3f getGreyColor(boolean darker)
	{
		float grey = 0.0f;
		if (darker)
			grey = 0.1f;
		else
			grey = 0.7f;
		
		return new Color3f(grey, grey, grey);
	}
	
	private static boolean isWhiteBackground(AxisAttributes axisAttributes)
	{
		Color3f bg = axisAttributes.getBackgroundColor();
		// Exact component equality, so any colour but pure white, near-white included, counts as a
		// black background.
		return bg.equals(new Color3f(1,1,1));
	}
	
	private static boolean isGreyAxis(AxisAppearance appearance)
	{
		Color3f grey = getGreyColor(whiteBackgroundMenuItem.isSelected());
		// True only if the grid and all six axis and label colours match the theme's grey exactly;
		// any custom colour makes the menu show Colorful.
		return appearance.getGridColor().equals(AxisAppearance.GREY) &&
				appearance.getAxisColorX().equals(grey) && appearance.getAxisColorY().equals(grey) && appearance.getAxisColorZ().equals(grey) &&
				appearance.getTickLabelColorX().equals(grey) && appearance.getTickLabelColorY().equals(grey) &&  appearance.getTickLabelColorZ().equals(grey);
	}
	
	private static void resetAndApplyAxisAttributes(boolean redraw)
	{
		AxisAttributes axisAttributes = GraphManager.getInstance().getCurrentSheet().getAxis().getAxisAttributes();
		// The reset comes first, so the grid and tick-label switches set below for the simple
		// style are what remain afterwards.
		axisAttributes.resetAppearance();
		if (surroundAxisMenuItem.isSelected()){
			axisAttributes.setCenterAxis(false);
			axisAttributes.setSurroundAxis(true);
		}
		else
		{
			axisAttributes.setCenterAxis(true);
			axisAttributes.setSurroundAxis(false);
			// The simple style is a center axis with grids and tick labels hidden; the plain
			// center style keeps what the reset left.
			if (simpleAxisMenuItem.isSelected()){
				AxisAppearance appearance = axisAttributes.getCenterAxisAppearance();
				appearance.setShowGrids(false);
				appearance.setShowTickLabels(false);
			}
		}
		// Callers passing false call applyTheme themselves; otherwise nothing would refresh the
		// GUI or the canvas.
		if (redraw)
			applyTheme();
	}
	
	private static void updateGUIAndRedraw()
	{
		MainPanel.getInstance().updateAxisGUI();
		MainPanel.getInstance().setEvent(4);
		GraphRenderer.redraw();
	}
}
