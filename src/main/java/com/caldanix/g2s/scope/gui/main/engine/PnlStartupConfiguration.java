/*
 * Builds a dialog of checkboxes, one for each startup command offered for the given schema
 * version, where the user can tick commands or use Select All and Clear All. On save it stores the
 * ticked commands in DataModelManagerConfig and asks SmartHostPlatformSingleton to regenerate its
 * configuration. getMainControl must run first, because it creates the button and the checkbox
 * list that actionPerformed, save and applyCurrentSetting use; each call builds a fresh set of
 * components.
 */
package com.caldanix.g2s.scope.gui.main.engine;

import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import uber.prime.logger.LoggerFacade;

public final class PnlStartupConfiguration implements InterfaceDialogable, ActionListener {
	private static final int HEIGHT = 500;
	private static final int WIDTH = 300;
	private JButton jbSelect;
	private final G2SSchemaVersion schemaVersion;
	private Collection<JCheckBox> sequence;

	public PnlStartupConfiguration(final G2SSchemaVersion schemaVersion) {
		this.schemaVersion = schemaVersion;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Commands are compared ignoring case, and any other command is ignored.
		if (e.getActionCommand().equalsIgnoreCase("CMD_SELECT")) {
			for (final JCheckBox b : sequence) {
				b.setSelected(true);
			}
			return;
		}
		if (e.getActionCommand().equalsIgnoreCase("CMD_CLEAR")) {
			for (final JCheckBox b : sequence) {
				b.setSelected(false);
			}
			return;
		}
	}

	public JComponent getMainControl() {
		JPanel main = new JPanel(new BorderLayout());
		jbSelect = CaldaNixButtonFactory.SELECT.getInstance("Select All", this);
		jbSelect.setFocusable(false);
		JButton jbClear = CaldaNixButtonFactory.CLEAR.getInstance("Clear All", this);
		jbClear.setFocusable(false);
		main.add(LayoutHelper.makeButtonPanel(new Component[] { jbSelect, jbClear }), BorderLayout.NORTH);

		sequence = new ArrayList<>();
		OldSchoolGsaStartupCommands startupCommands = VendorGuiComponentRegistryFactory.getInstance(schemaVersion)
				.getStartupCommands();
		for (String command : startupCommands.getStartupCommands()) {
			JCheckBox option = new JCheckBox(command);
			sequence.add(option);
		}
		// Must come after jbSelect and the checkbox list exist, because it may click jbSelect and
		// it ticks boxes in that list.
		applyCurrentSetting();
		main.add(new JScrollPane(LayoutHelper.placeInVerticalGrid(sequence.toArray(new JCheckBox[0]), null)),
				BorderLayout.CENTER);
		main.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		return main;
	}

	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	public String getTitle() {
		return "G2S Host Startup Sequence";
	}

	public void save() {
		final DataModelManagerConfig config = DataModelManagerConfig.getInstance();

		final List<String> startup = new ArrayList<>();
		// Texts are gathered in checkbox order, which is the order getStartupCommands returned,
		// not the order in which they were ticked.
		for (final JCheckBox b : sequence) {
			if (b.isSelected()) {
				startup.add(b.getText());
			}
		}
		config.setStartupCommands(startup);

		// The schema version here comes from GuiDataModelFacade, not from the constructor
		// argument. A failure is only logged, and the commands set above stay stored.
		try {
			SmartHostPlatformSingleton.getInstance().generateSmartHostConfiguration(
					GuiDataModelFacade.getSchemaVersion());
		} catch (Exception e) {
			LoggerFacade.errorf(e, "Unable to update the SmartHost configuration", new Object[0]);
		}
	}

	public boolean validateControl() {
		return true;
	}

	private void applyCurrentSetting() {
		final DataModelManagerConfig config = DataModelManagerConfig.getInstance();
		final Collection<String> startup = config.getStartupCommands();

		// An empty saved list means select all unless the user last cleared everything, so a first
		// run starts with every command ticked. doClick goes through actionPerformed and selects
		// all only if the factory-made button carries the CMD_SELECT command.
		if (startup.isEmpty() && !config.isStartupSequenceClearAllSelected()) {
			jbSelect.doClick();
		} else {
			for (final String command : startup) {
				setCommandState(command, true);
			}
		}
	}

	private void setCommandState(final String command, final boolean state) {
		for (final JCheckBox b : sequence) {
			// Matching ignores case and ticks every box with that text; saved commands with no
			// matching box are skipped.
			if (b.getText().equalsIgnoreCase(command)) {
				b.setSelected(state);
			}
		}

	}
}
