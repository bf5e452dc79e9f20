package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionChangeLogList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionChangeLogStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionChangeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionConfigModeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionConfigProfile;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigLogEntry;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

/**
 * The objective of this class is to update the datamodel on receipt of option-config class
 * commands.
 */
public abstract class DataModelUpdaterOptionConfig extends DataModelUpdaterGamePlay {

	/**
	 * Constructor for the Class.
	 *
	 * @param egm          the Electronic Gaming Machine this framework is attached to.
	 * @param deviceHolder the place to obtain device references from
	 */
	protected DataModelUpdaterOptionConfig(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
		super(egm, deviceHolder);
	}

	/**
	 * Process OptionConfig Error Command commands.
	 *
	 * @param device  the OptionConfig device
	 * @param command the command being processed
	 */
	public void update(OptionConfigDevice device, G2sErrorCommand command) {
		// nothing to do
	}

	/**
	 * Process OptionConfigOptionChangeLogList commands.
	 *
	 * @param device  the OptionConfig device
	 * @param command the command being processed
	 */
	public void update(OptionConfigDevice device, OptionConfigOptionChangeLogList command) {
		// The sorted log is read three times: the full list feeds the log manager, and the latest
		// entry is recorded both per device class and on the device itself.
		updateLogManager(command.getLogSorted());
		updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
		// The cast relies on every entry in an option change log list being an
		// OptionConfigLogEntry; any other entry type throws ClassCastException here.
		device.updateLog((OptionConfigLogEntry) getLatestLogEntry(command.getLogSorted()));
	}

	/**
	 * Process OptionConfigOptionChangeLogStatus commands.
	 *
	 * @param device  the OptionConfig device
	 * @param command the command being processed
	 */
	public void update(OptionConfigDevice device, OptionConfigOptionChangeLogStatus command) {
		// nothing to do
	}

	/**
	 * Process OptionConfigOptionChangeStatus commands.
	 *
	 * @param device  the OptionConfig device
	 * @param command the command being processed
	 */
	public void update(OptionConfigDevice device, OptionConfigOptionChangeStatus command) {
		// nothing to do
	}

	/**
	 * Process OptionConfigOptionConfigModeStatus commands.
	 *
	 * @param device  the OptionConfig device
	 * @param command the command being processed
	 */
	public void update(OptionConfigDevice device, OptionConfigOptionConfigModeStatus command) {
		// The configuration identifier is checked before the mode status is stored on the device.
		checkConfigurationId(device, command);
		device.update(command.getStatus());
	}

	/**
	 * Process OptionConfigOptionConfigProfile commands.
	 *
	 * @param device  the OptionConfig device
	 * @param command the command being processed
	 */
	public void update(OptionConfigDevice device, OptionConfigOptionConfigProfile command) {
		// The profile's configuration identifier is checked before the profile replaces the one
		// held by the device.
		checkConfigurationId(device, command.getProfile().getConfigurationId(), command);
		device.update(command.getProfile());
	}

	/**
	 * Process OptionConfigOptionList commands.
	 *
	 * @param device  the OptionConfig device
	 * @param command the command being processed
	 */
	public void update(OptionConfigDevice device, OptionConfigOptionList command) {
		// nothing to do
	}

	/**
	 * Process OptionConfigOptionList2 commands.
	 *
	 * @param device  the OptionConfig device
	 * @param command the command being processed
	 */
	public void update(OptionConfigDevice device, OptionConfigOptionList2 command) {
		// nothing to do
	}

	/**
	 * Process third party commands - nothing to do.
	 *
	 * @param device  the OptionConfig device
	 * @param command the command being processed
	 */
	public void update(OptionConfigDevice device, ThirdPartyCommand command) {
		// nothing to do
	}

	/**
	 * Update the EGM's log manager.
	 *
	 * @param logEntries the log entries to apply
	 */
	private void updateLogManager(final Collection<? extends OptionConfigLogEntry> logEntries) {
		// The EGM's shared log manager holds the option change log; this class only forwards
		// entries to it.
		getEgm().getLogManager().updateOptionConfigLog(logEntries);
	}

}
