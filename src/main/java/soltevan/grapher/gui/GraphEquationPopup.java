/*
 * Context menu for a grapher equation panel that adds animation-step and animation-delay submenus
 * and 2D/3D choices ahead of the inherited items. init(EquationPanel) copies the panel's draw
 * attributes into the selections and hides what does not apply. A lock flag keeps those
 * programmatic selections from being treated as user choices. Step choices write to the current
 * graph, the delay is static in DrawAttributes, and 2D/3D choices go through the draw setup's
 * graph combo box rather than the attributes directly.
 */
package soltevan.grapher.gui;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import soltevan.calculator.gui.CopyPopup;
import soltevan.calculator.gui.EquationPanel;
import soltevan.grapher.MainPanel;
import soltevan.grapher.math.DrawAttributes;
import soltevan.grapher.math.GraphManager;

/**
 * Context menu attached to the equation panel in the graphing gui. Allows switching between 2D and 3D.
 */
public class GraphEquationPopup extends CopyPopup
{
	private static final long serialVersionUID = 1L;
	private ButtonGroup group;
	private JRadioButtonMenuItem graph2DMenuItem;
	private JRadioButtonMenuItem graph3DMenuItem;
	private JMenu sliderStepMenu, sliderDelayMenu;
	/**
	 * Set while init(EquationPanel) changes selections, so the 2D/3D item listeners ignore the
	 * events this causes.
	 */
	private boolean lock;

	/**
	 * Both arguments are unused; the method only replaces the shared instance with a new popup.
	 */
	public static void init(DrawSetup drawSetup, MainPanel mp)
	{
		instance = new GraphEquationPopup();
	}

	/**
	 * Set correct state for components in popup menu
	 */
	@Override
	protected void init(EquationPanel panel)
	{
		lock = true;
		// Reads the graph belonging to this panel, while the step listeners write to the current
		// graph.
		DrawAttributes drawAttributes = GraphManager.getInstance().get(panel).getDrawAttributes();
		// A graph that is neither 2D nor 3D leaves both items unselected.
		if (drawAttributes.is2D())
			graph2DMenuItem.setSelected(true);
		else if (drawAttributes.is3D())
			graph3DMenuItem.setSelected(true);
		else
			group.clearSelection();
		sliderStepMenu.setVisible(drawAttributes.isSlider());
		((JMenuItem) sliderStepMenu.getMenuComponent(drawAttributes.getSliderSteps())).setSelected(true);
		sliderDelayMenu.setVisible(drawAttributes.isSlider());
		((JMenuItem) sliderDelayMenu.getMenuComponent(DrawAttributes.getSliderDelay())).setSelected(true);
		graph2DMenuItem.setVisible(drawAttributes.isGraph());
		graph3DMenuItem.setVisible(drawAttributes.isGraph());
		lock = false;
	}

	/**
	 * Initialize and add components
	 */
	@Override
	protected void initialize()
	{
		// Call order is menu order: slider submenus, then 2D and 3D, a separator, then whatever
		// the superclass adds.
		addSliderMenus();
		add(getGraph2DMenuItem());
		add(getGraph3DMenuItem());
		group = new ButtonGroup();
		group.add(getGraph2DMenuItem());
		group.add(getGraph3DMenuItem());
		addSeparator();
		super.initialize();
	}

	private void addSliderMenus()
	{
		// This local group shadows the field; each submenu gets its own group, so a step and a
		// delay can both be selected.
		ButtonGroup group;
		
		group = new ButtonGroup();
		sliderStepMenu = new JMenu("Animation Steps");
		JRadioButtonMenuItem item;
		sliderStepMenu.add(item = new JRadioButtonMenuItem("Auto"));
		// The argument is the item's position, not its label: Auto stores 0 and 50 stores 5.
		// Action listeners need no lock, since setSelected fires no action events.
		item.addActionListener(e -> GraphManager.getInstance().getCurrentGraph().getDrawAttributes().setSliderSteps(0));
		group.add(item);
		sliderStepMenu.add(item = new JRadioButtonMenuItem("2"));
		item.addActionListener(e -> GraphManager.getInstance().getCurrentGraph().getDrawAttributes().setSliderSteps(1));
		group.add(item);
		sliderStepMenu.add(item = new JRadioButtonMenuItem("5"));
		item.addActionListener(e -> GraphManager.getInstance().getCurrentGraph().getDrawAttributes().setSliderSteps(2));
		group.add(item);
		sliderStepMenu.add(item = new JRadioButtonMenuItem("10"));
		item.addActionListener(e -> GraphManager.getInstance().getCurrentGraph().getDrawAttributes().setSliderSteps(3));
		group.add(item);
		sliderStepMenu.add(item = new JRadioButtonMenuItem("20"));
		item.addActionListener(e -> GraphManager.getInstance().getCurrentGraph().getDrawAttributes().setSliderSteps(4));
		group.add(item);
		sliderStepMenu.add(item = new JRadioButtonMenuItem("50"));
		item.addActionListener(e -> GraphManager.getInstance().getCurrentGraph().getDrawAttributes().setSliderSteps(5));
		group.add(item);
		sliderStepMenu.add(item = new JRadioButtonMenuItem("100"));
		item.addActionListener(e -> GraphManager.getInstance().getCurrentGraph().getDrawAttributes().setSliderSteps(6));
		group.add(item);
		add(sliderStepMenu);
		
		group = new ButtonGroup();
		sliderDelayMenu = new JMenu("Animation delay");
		sliderDelayMenu.add(item = new JRadioButtonMenuItem("0s"));
		// Delay indices 0 to 6 map in order onto 0s to 5s; the setter is static, so one delay
		// applies to all graphs.
		item.addActionListener(e -> DrawAttributes.setSliderDelay(0));
		group.add(item);
		sliderDelayMenu.add(item = new JRadioButtonMenuItem("0.5s"));
		item.addActionListener(e -> DrawAttributes.setSliderDelay(1));
		group.add(item);
		sliderDelayMenu.add(item = new JRadioButtonMenuItem("1s"));
		item.addActionListener(e -> DrawAttributes.setSliderDelay(2));
		group.add(item);
		sliderDelayMenu.add(item = new JRadioButtonMenuItem("2s"));
		item.addActionListener(e -> DrawAttributes.setSliderDelay(3));
		group.add(item);
		sliderDelayMenu.add(item = new JRadioButtonMenuItem("3s"));
		item.addActionListener(e -> DrawAttributes.setSliderDelay(4));
		group.add(item);
		sliderDelayMenu.add(item = new JRadioButtonMenuItem("4s"));
		item.addActionListener(e -> DrawAttributes.setSliderDelay(5));
		group.add(item);
		sliderDelayMenu.add(item = new JRadioButtonMenuItem("5s"));
		item.addActionListener(e -> DrawAttributes.setSliderDelay(6));
		group.add(item);
		add(sliderDelayMenu);
	}

	private JRadioButtonMenuItem getGraph2DMenuItem()
	{
		if (graph2DMenuItem == null)
		{
			graph2DMenuItem = new JRadioButtonMenuItem();
			graph2DMenuItem.setText("2D");
			// Unlike an action listener, an item listener also fires on setSelected, hence the
			// lock check.
			graph2DMenuItem.addItemListener(new java.awt.event.ItemListener()
			{
				public void itemStateChanged(java.awt.event.ItemEvent e)
				{
					if (lock)
						return;
					// Only selection acts; the deselect event the group sends to the other item is
					// ignored. The change goes through the draw setup's combo box.
					if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
						MainPanel.getInstance().getDrawSetup().getGraphComboBox().setSelectedItem("2D");
				}
			});
		}
		return graph2DMenuItem;
	}

	private JRadioButtonMenuItem getGraph3DMenuItem()
	{
		if (graph3DMenuItem == null)
		{
			graph3DMenuItem = new JRadioButtonMenuItem();
			graph3DMenuItem.setText("3D");
			graph3DMenuItem.addItemListener(new java.awt.event.ItemListener()
			{
				public void itemStateChanged(java.awt.event.ItemEvent e)
				{
					if (lock)
						return;
					// Same as the 2D item, but it selects 3D in the combo box.
					if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
						MainPanel.getInstance().getDrawSetup().getGraphComboBox().setSelectedItem("3D");
				}
			});
		}
		return graph3DMenuItem;
	}

}
