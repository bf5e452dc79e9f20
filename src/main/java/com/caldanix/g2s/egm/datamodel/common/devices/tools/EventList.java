/*
 * Command-line tool that loads a SmartEGM configuration from an XML file and prints, for each
 * selected device, its supported events with their payloads, meters and associated devices.
 * execute runs processArgs, loadSmartEGMConfiguration and walkEvents in that order and stops at
 * the first step that returns false; each step reads fields set by the one before it. Options can
 * narrow the devices by class and by id, which otherwise default to all.
 */
package com.caldanix.g2s.egm.datamodel.common.devices.tools;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.utils.XmlEgmConfigurator;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceEventDefinition;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uber.prime.utils.CloneUtil;
import uber.prime.utils.SystemUtil;

/**
 * <p>
 * This is a tool to read the G2S smartegm configuration file and write out a list of the supported events for each
 * device in the smartegm.
 * </p>
 */
public final class EventList {
	private final String[]	args;
	private DeviceClass		deviceClass;
	private DeviceId		deviceId;
	private SmartEgmConfig	egmConfig;
	/**
	 * Stays null until processArgs succeeds, and loadSmartEGMConfiguration relies on it being set.
	 */
	private File			smartEGMConfigFile;

	public static void main(final String[] args) {
		new EventList(args).execute();
	};

	private EventList(final String[] args) {
		this.args = CloneUtil.clone(args);
		this.deviceClass = DeviceClass.ALL;
		this.deviceId = DeviceId.ALL_DEVICES;
	}

	private void execute() {
		if (!processArgs()) {
			return;
		}
		if (!loadSmartEGMConfiguration()) {
			return;
		}

		walkEvents();
	}

	// ----------------------------------------------------------------
	/**
	 * <p>
	 * Load the smart EGM configuration file.
	 *
	 * @return true if the configuration was loaded
	 */
	// ----------------------------------------------------------------
	private boolean loadSmartEGMConfiguration() {
		if (!this.smartEGMConfigFile.exists()) {
			SystemUtil.println("Unable to locate SmartEGM Config file " + this.smartEGMConfigFile);
			return false;
		}
		try {

			final Collection<SmartEgmConfig> configs = new XmlEgmConfigurator().load(this.smartEGMConfigFile,
					"http://www.caldanix.com/");
			// Only the first loaded configuration is used. An empty collection makes the [0] index
			// throw ArrayIndexOutOfBoundsException.
			this.egmConfig = configs.toArray(new SmartEgmConfig[] {})[0];

			return true;
		} catch (final G2SMessageValidationException e) {
			SystemUtil.println("Error: SmartEGM Config File failed schema validation - " + this.smartEGMConfigFile);
			SystemUtil.println("Message: " + e.getMessage());
			return false;
		}
	}

	// ----------------------------------------------------------------
	/**
	 * <p>
	 * Process the arguments to initialise internal structures, or to display the usage.
	 * </p>
	 *
	 * @return true if the arguments are valid
	 */
	// ----------------------------------------------------------------
	private boolean processArgs() {
		int i;

		if (this.args.length == 0) {
			usage();
			return false;
		}
		// The loop never examines the last argument, so that argument is always taken as the
		// config file, even if it starts with "--". For ["--device-id", "3", "cfg.xml"], index 0
		// consumes "3", i ends at 2, and args[2] becomes the file.
		for (i = 0; (i < this.args.length - 1) && this.args[i].startsWith("--"); i++) {
			if (this.args[i].equals("--device-class")) {
				if (i + 1 == this.args.length) {
					usage();
					return false;
				}
				this.deviceClass = DeviceClass.getInstance(this.args[++i]);

			} else if (this.args[i].equals("--device-id")) {
				if (i + 1 == this.args.length) {
					usage();
					return false;
				}
				this.deviceId = DeviceId.getInstance(this.args[++i]);
			} else {
				usage();
				return false;
			}
		}

		// Catches a missing file and stray arguments. ["--device-id", "cfg.xml"] consumes cfg.xml
		// as the id and leaves i at 2, so 3 != 2 shows usage. ["a", "b"] stops the loop at i 0, so
		// 1 != 2 shows usage too.
		if (i + 1 != this.args.length) {
			usage();
			return false;
		}

		this.smartEGMConfigFile = new File(this.args[i]);

		return true;
	}

	private void usage() {
		SystemUtil
				.println("EventList [--device-class device-class] [--device-id device-id] smartegm-config-file");
	}

	private void walkEvents() {
		List<AbstractDevice> devices;

		// Copying into a new list lets it be sorted without reordering the collection returned by
		// getDevice.
		devices = new ArrayList<>(this.egmConfig.getDevice(this.deviceClass, this.deviceId));
		// Orders devices by class first and by id within a class, so the output is grouped by
		// class.
		Collections.sort(devices, new Comparator<AbstractDevice>() {
			@Override
			public int compare(final AbstractDevice o1, final AbstractDevice o2) {
				final int x = o1.getDeviceClass().compareTo(o2.getDeviceClass());
				if (x != 0) {
					return x;
				}
				return o1.getDeviceId().compareTo(o2.getDeviceId());
			}
		});
		for (final AbstractDevice device : devices) {

			SystemUtil.println("Device: " + device.getDeviceClass().toDisplayable() + "["
					+ device.getDeviceId() + "]");

			final Collection<DeviceEventDefinition> events = device.getSupportedDeviceEvents();
			// This only prints a note; the loop below then runs zero times.
			if (events.isEmpty()) {
				SystemUtil.println("   This devices supports no events.");
			}

			for (final DeviceEventDefinition event : events) {
				SystemUtil.println("   Event Code : " + event.getEventCode() + " [" + event.getEventText()
						+ "]");

				SystemUtil.println("      Payload(s):");
				// Unlike meters and associated devices, an empty payload list prints just the
				// heading, with no "None." line.
				for (final DeviceEventDefinition.Payload payload : event.getOwnerPayloads()) {
					SystemUtil.println("         " + payload);
				}

				SystemUtil.println("      Meter(s):");
				if (event.getMeterReferences().isEmpty()) {
					SystemUtil.println("         None.");
				}
				for (final DeviceEventDefinition.MeterReference meterReference : event.getMeterReferences()) {
					SystemUtil.println("         " + meterReference.getMeterName());
				}

				SystemUtil.println("      Associated Device(s):");
				if (event.getAssociatedDevices().isEmpty()) {
					SystemUtil.println("         None.");
				}
				for (final DeviceEventDefinition.AssociatedDevice associatedDevice : event.getAssociatedDevices()) {
					SystemUtil.println("         Associated Device : "
							+ associatedDevice.getDeviceClass().toDisplayable());
					SystemUtil.println("            Payload(s):");
					for (final DeviceEventDefinition.Payload payload : associatedDevice.getPayloads()) {
						SystemUtil.println("               " + payload);
					}
					SystemUtil.println("            Meter(s):");
					if (associatedDevice.getMeterReferences().isEmpty()) {
						SystemUtil.println("               None.");
					}
					for (final DeviceEventDefinition.MeterReference meterReference : associatedDevice
							.getMeterReferences()) {
						SystemUtil.println("               " + meterReference.getMeterName());
					}
				}

				// A blank line separates consecutive events.
				SystemUtil.println("");

			}
		}
	}
}
