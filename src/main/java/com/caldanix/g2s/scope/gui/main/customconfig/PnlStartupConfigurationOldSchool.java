/*
 * Shows a checkbox for each startup command the current vendor registry offers for the given
 * schema version, and lets the user choose which commands run at startup. The offered commands are
 * first reduced to those found in the schema's command set and allowed by the license. The boxes
 * are then ticked from the stored configuration. Select All and Clear All flip every box. Save
 * Changes writes the ticked labels, in display order, to the shared DataModelManagerConfig and
 * then asks the SmartHost platform to regenerate its configuration.
 */
package com.caldanix.g2s.scope.gui.main.customconfig;

import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.engine.OldSchoolGsaStartupCommands;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.gui.main.startup.stepper.PnlAlgorithmUserStepper;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.license.LicenseInfoSkeleton;

public final class PnlStartupConfigurationOldSchool extends JPanel implements ActionListener
{
	/**
	 * Preferred size, 250 wide by 500 tall, of the scroll pane that holds the checkboxes.
	 */
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension (250, 500);
	private static final long serialVersionUID = 1L;
	/**
	 * Number of pixels the list moves per scroll-arrow step, so a long command list scrolls at a
	 * usable pace.
	 */
	private static final int UNIT_INCREMENT = 20;

	/**
	 * Kept as a field so applyCurrentSetting can call doClick on it to tick every box when no
	 * choice has been stored yet.
	 */
	private JButton jbSelect = null;
	private final G2SSchemaVersion schemaVersion;
	/**
	 * Holds one checkbox per filtered command, in filter order, and is built once in
	 * initComponents. Its iteration order sets both the on-screen order and the order of the saved
	 * list.
	 */
	private Collection<JCheckBox> sequence;



	public PnlStartupConfigurationOldSchool (final G2SSchemaVersion schemaVersion)
	{
		this.schemaVersion = schemaVersion;

		initComponents ();
	}



	/**
	 * Compares the action command strings case-insensitively; an event whose command matches none
	 * of the three strings does nothing.
	 */
	public void actionPerformed (final ActionEvent e)
	{
		if (e.getActionCommand ().equalsIgnoreCase ("CMD_SELECT"))
		{
			for (JCheckBox b : sequence)
			{
				b.setSelected (true);
			}

			return;
		}
		else if (e.getActionCommand ().equalsIgnoreCase ("CMD_CLEAR"))
		{
			for (JCheckBox b : sequence)
			{
				b.setSelected (false);
			}

			return;
		}
		else if (e.getActionCommand ().equalsIgnoreCase ("CMD_APPLY"))
		{
			save ();

			// This confirmation still appears when SmartHost regeneration throws, because save
			// only logs that exception.
			DialogFacade.showInformational (this, "New Startup Algorithm has been saved.", "Settings Saved");
			return;
		}
	}


	/**
	 * Collects the labels of the ticked boxes in checkbox order: with boxes A (ticked), B and C
	 * (ticked) the stored list is [A, C]. With nothing ticked an empty list is stored.
	 */
	public void save ()
	{
		DataModelManagerConfig config = DataModelManagerConfig.getInstance ();

		List <String> startup = new ArrayList<> ();
		for (JCheckBox b : sequence)
		{
			if (b.isSelected ())
			{
				// NOTE:
				// The command name as presented in the user interface should be the same
				// as the name for the command as registered within the data model defined
				// for the vendor/version that is currently being managed.
				startup.add (b.getText ());
			}
		}

		// The new list is stored before regeneration is tried, so it stays set even if
		// regeneration fails.
		config.setStartupCommands (startup);

		try
		{
			SmartHostPlatformSingleton.getInstance ().generateSmartHostConfiguration (GuiDataModelFacade.getSchemaVersion ());
		}
		catch (Exception e)
		{
			LoggerFacade.errorf(e, "Unable to update the SmartHost configuration");
		}
	}


	/**
	 * An empty stored list with the clear-all flag unset counts as no choice made yet, and every
	 * box is ticked through the Select All button. Otherwise each stored name ticks its matching
	 * boxes, and names with no box are skipped.
	 */
	private void applyCurrentSetting ()
	{
		DataModelManagerConfig config = DataModelManagerConfig.getInstance ();
		Collection <String> startup = config.getStartupCommands ();

		if (startup.isEmpty () && !config.isStartupSequenceClearAllSelected ())
		{
			jbSelect.doClick ();
		}
		else
		{
			for (String command : startup)
			{
				setCommandState (command, true);
			}
		}
	}


	/**
	 * Keeps, in input order, the commands that exist in the schema's command set and whose license
	 * feature is "*" or enabled. For example [X, Y, Z], where Y is unknown and Z's feature is
	 * disabled, gives [X].
	 */
	private List <String> filter (final List <String> startupCommands)
	{
		List <String> result = new ArrayList<> ();

		LicenseInfoSkeleton license = ApplicationLicenseManagerFactoryImpl.newInstance ().getLicenseManager ().getLicense ();
		for (String startupCommand : startupCommands)
		{
			G2sCommandInfo commandInfo = schemaVersion.getCommandSet ().getCommand (startupCommand);
			if (commandInfo == null)
			{
				continue;
			}

			if (commandInfo.getLicenseFeature ().equals ("*") || license.isFeatureEnabled (commandInfo.getLicenseFeature ()))
			{
				result.add(startupCommand);
			}
		}

		return result; 
	}
	
	/**
	 * Order matters: jbSelect must exist and sequence must be filled before applyCurrentSetting
	 * runs, since both that method and the Select All action work on them.
	 */
	private void initComponents ()
	{
		setLayout (new BorderLayout ());

		this.jbSelect = CaldaNixButtonFactory.SELECT.getInstance ("Select All", this);
		this.jbSelect.setFocusable(false);

		JButton jbClear = CaldaNixButtonFactory.CLEAR.getInstance ("Clear All", this);
		jbClear.setFocusable(false);

		JButton jbApply = CaldaNixButtonFactory.APPLY.getInstance ("Save Changes", this);
		jbApply.setFocusable(false);

		add (LayoutHelper.makeButtonPanel (new Component[] { this.jbSelect, jbClear, jbApply }), BorderLayout.NORTH);

		OldSchoolGsaStartupCommands startupCommands = VendorGuiComponentRegistryFactory.getInstance (schemaVersion).getStartupCommands ();
		this.sequence = new ArrayList<> ();

		for (String command : filter(startupCommands.getStartupCommands()))
		{
			JCheckBox option = new JCheckBox (command);
			this.sequence.add (option);
		}

		applyCurrentSetting ();

		// The checkboxes go into the vertical grid in sequence order.
		JScrollPane scroller = new JScrollPane (LayoutHelper.placeInVerticalGrid (this.sequence.toArray (new JCheckBox[0]), null));
		scroller.setComponentOrientation (ComponentOrientation.LEFT_TO_RIGHT);
		scroller.setPreferredSize (DEFAULT_PREFERRED_SIZE);
		scroller.getVerticalScrollBar ().setUnitIncrement (UNIT_INCREMENT);
		add (scroller, BorderLayout.WEST);

		add (new PnlAlgorithmUserStepper (SmartHostScriptType.STARTUP), BorderLayout.SOUTH);
	}



	/**
	 * Sets every box whose label matches command while ignoring case, so duplicate labels all
	 * change together.
	 */
	private void setCommandState (final String command, final boolean state)
	{
		for (JCheckBox b : this.sequence)
		{
			if (b.getText ().equalsIgnoreCase (command))
			{
				b.setSelected (state);
			}
		}
	}
}
