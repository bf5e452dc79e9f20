/*
 * Command-line tool that loads a SmartEGM configuration from an XML file and prints, for each
 * selected device, the option groups, option items, parameter blocks, tables and parameter
 * definitions it can be configured with. execute runs argument parsing, configuration loading and
 * the option walk in that order, stopping at the first false, and later steps read fields the
 * earlier ones set. The printing is done by the nested Walker callback, which is passed to an
 * OptionGroupWalker for each device. The callback keeps one piece of state, an indent prefix,
 * across all devices.
 */
package com.caldanix.g2s.egm.datamodel.common.devices.tools;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.utils.XmlEgmConfigurator;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.OptionGroup;
import com.caldanix.gsa.g2s.devices.OptionGroupWalker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import uber.prime.utils.CloneUtil;
import uber.prime.utils.SystemUtil;

/**
 * <p>
 * This is a tool to read the G2S smartegm configuration file and write out a list of all of the option groups and
 * values that can be configured on each device in the smartegm.
 * </p>
 */
public final class OptionConfigList {
	private final String[]	args;
	/**
	 * Defaults to all classes and all ids; --device-class and --device-id replace them.
	 */
	private DeviceClass		deviceClass;
	private DeviceId		deviceId;
	private SmartEgmConfig	egmConfig;
	/**
	 * Stays null until processArgs succeeds, so the configuration load must come after it.
	 */
	private File			smartEGMConfigFile;

	public static void main(final String[] args) {
		new OptionConfigList(args).execute();
	}

	private OptionConfigList(final String[] args) {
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

		walkOptions();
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
			// The first configuration in the collection is used and the rest are ignored. An empty
			// collection makes [0] throw ArrayIndexOutOfBoundsException.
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
		// The bound i < length - 1 keeps the last argument for the file. With ["--device-class",
		// "X", "cfg.xml"], the first pass consumes "X", i becomes 2, the loop ends and args[2] is
		// used.
		for (i = 0; (i < this.args.length - 1) && this.args[i].startsWith("--"); i++) {
			if ("--device-class".equals(this.args[i])) {
				if (i + 1 == this.args.length) {
					usage();
					return false;
				}
				this.deviceClass = DeviceClass.getInstance(this.args[++i]);
			} else if ("--device-id".equals(this.args[i])) {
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

		// Rejects leftovers. ["--device-id", "cfg.xml"] takes cfg.xml as the id and ends with i at
		// 2 against a length of 2. A non-option first argument in a longer list stops the loop
		// early, leaving i + 1 below the length.
		if (i + 1 != this.args.length) {
			usage();
			return false;
		}

		this.smartEGMConfigFile = new File(this.args[i]);

		return true;
	}

	private void usage() {
		SystemUtil
				.println(
						"OptionConfigList [--device-class device-class] [--device-id device-id] smartegm-config-file");
	}

	private void walkOptions() {
		// A single walker and a single callback serve every device, so the callback's indent
		// carries over from one device to the next.
		final OptionGroupWalker walker = new OptionGroupWalker();
		final OptionGroupWalker.OptionDefinitionWalker walkerCalback = new Walker();
		// This is a copy, so sorting leaves the list from getDevice untouched.
		final List<AbstractDevice> devices = new ArrayList<>(this.egmConfig.getDevice(this.deviceClass, this.deviceId));

		// @formatter:off
        Collections.sort(devices, (o1, o2) -> {
            // Sorts by device class, then by device id within the same class.
            final int x = o1.getDeviceClass().compareTo(o2.getDeviceClass());
            if (x != 0) {
                return x;
            }
            return o1.getDeviceId().compareTo(o2.getDeviceId());
        });
        // @formatter:on

		for (final AbstractDevice device : devices) {
			// Hands each device, in sorted order, to the walker together with the shared callback.
			walker.walk(device, walkerCalback);
		}
	}

	private static class Walker implements OptionGroupWalker.OptionDefinitionWalker {
		/**
		 * Prefix placed before parameter-block and parameter lines. It starts empty, and
		 * endTableDefinition sets it back to empty.
		 */
		private String	indent;

		Walker() {
			this.indent = "";
		}

		public void endDevice(final AbstractDevice device) {
			SystemUtil.println("");
			// Flushing after the blank line pushes each device's whole listing to standard output
			// before the next device starts.
			SystemUtil.getStdout().flush();
		}

		/**
		 * Ending an option group or a parameter block prints nothing.
		 */
		public void endOptionGroup(final OptionGroup optionGroup) {
		}

		public void endOptionItem(final OptionGroup.CaldaNixOptionItem optionItem) {
			// A blank line separates consecutive option items.
			SystemUtil.println("");
		}

		public void endParameterBlock(final OptionGroup.CaldaNixOptionItem.CaldaNixParameterBlock parameterBlock) {
		}

		public void endTableDefinition() {
			this.indent = "";
		}

		public void parameterDefinition(final OptionGroupWalker.BooleanParameterDefinition definition) {
			SystemUtil.println(this.indent + "            Boolean Parameter : " + definition.getParamId());
			SystemUtil.println(this.indent + "               Param Name    : " + definition.getParamName());
			SystemUtil.println(this.indent + "               Param Help    : " + definition.getParamHelp());
			SystemUtil.println(this.indent + "               Default Value : " + definition.getDefaultValue());
		}

		public void parameterDefinition(final OptionGroupWalker.IntegerParameterDefinition definition) {
			SystemUtil.println(this.indent + "            Integer Parameter : " + definition.getParamId());
			SystemUtil.println(this.indent + "               Param Name    : " + definition.getParamName());
			SystemUtil.println(this.indent + "               Param Help    : " + definition.getParamHelp());
			SystemUtil.println(this.indent + "               Default Value : " + definition.getDefaultValue());
			// Minimum and maximum are printed as a bracketed pair, for example [0, 10] for min 0
			// and max 10.
			SystemUtil.println(this.indent + "               Valid Range   : [" + definition.getMinValue() + ", "
					+ definition.getMaxValue() + "]");
		}

		public void parameterDefinition(final OptionGroupWalker.StringEnumParameterDefinition definition) {
			SystemUtil.println(this.indent + "            String Enum Parameter : " + definition.getParamId());
			SystemUtil.println(this.indent + "               Param Name    : " + definition.getParamName());
			SystemUtil.println(this.indent + "               Param Help    : " + definition.getParamHelp());
			SystemUtil.println(this.indent + "               Default Value : " + definition.getDefaultValue());
			SystemUtil.println(this.indent + "               Valid Values:");
			// Each allowed value is printed on its own line, indented below the Valid Values
			// heading.
			for (final String enumValue : definition.getEnumValues()) {
				SystemUtil.println(this.indent + "                  " + enumValue);
			}
		}

		public void parameterDefinition(final OptionGroupWalker.StringParameterDefinition definition) {
			SystemUtil.println(this.indent + "            String Parameter : " + definition.getParamId());
			SystemUtil.println(this.indent + "               Param Name         : " + definition.getParamName());
			SystemUtil.println(this.indent + "               Param Help         : " + definition.getParamHelp());
			SystemUtil.println(this.indent + "               Default Value      : " + definition.getDefaultValue());
			// For strings, the bracketed pair is the minimum and maximum length rather than a
			// value range.
			SystemUtil.println(this.indent + "               Valid Length Range : [" + definition.getMinLength() + ", "
					+ definition.getMaxLength() + "]");
		}

		public void startDevice(final AbstractDevice device) {
			// Here the device id is printed through toDisplayable rather than concatenated
			// directly.
			SystemUtil.println("Device: " + device.getDeviceClass().toDisplayable() + "[" + device.getDeviceId().toDisplayable() + "]");
		}

		public void startOptionGroup(final OptionGroup optionGroup) {
			SystemUtil.println("  Option Group: " + optionGroup.getOptionGroupId());
		}

		public void startOptionItem(final OptionGroup.CaldaNixOptionItem optionItem) {
			SystemUtil.println("      Option Item: " + optionItem.getOptionId());
		}

		public void startParameterBlock(final OptionGroup.CaldaNixOptionItem.CaldaNixParameterBlock parameterBlock) {
			SystemUtil.println(this.indent + "         Parameter Block: " + parameterBlock.getParamId() + " ["
					+ parameterBlock.getParamName() + "] [" + parameterBlock.getParamHelp() + "]");
		}

		/**
		 * Table lines are printed at fixed indentation, without the indent prefix.
		 */
		public void startTableDefinition(final OptionGroupWalker.TableDefinition tableDefinition) {
			SystemUtil.println("         Table Parameter Block : " + tableDefinition.getParamId());
			SystemUtil.println("               Minimum Selections : " + tableDefinition.getMinSelections());
			SystemUtil.println("               Maximum Selections : " + tableDefinition.getMaxSelections());
		}

	}
}
