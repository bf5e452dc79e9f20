/*
 * Turns an option-list event into dotted-notation entries in a model monitor's repository. It
 * walks devices, then option groups, then option items, then option values, and registers each
 * field under a path that grows at each level. Complex values are handled by recursion, so nested
 * parameters extend the path one parameter name per level. Every write goes through the monitor's
 * registerOrUpdate overloads, and debug mode, read from the monitor, adds Java class and type
 * entries.
 */
package com.caldanix.g2s.scope.engine.dmv;

import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.mbevents.OptionListChangedMBEvent;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsDeviceOption;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionValueMap;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsParameterTypeMap;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.SmartEgmModelMonitorSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.Displayable;

/**
 * This class updates specific values in the Data Model Viewer.
 */
public class OptionListUpdater {
	private final SmartEgmModelMonitorSkeleton source;

	public OptionListUpdater(final SmartEgmModelMonitorSkeleton source) {
		this.source = source;
	}

	/**
	 * Example path: a device root R, group "G", option "o" and an integer parameter "p" give
	 * R.options.G.o.p. If o allows more than one selection, each value adds a counter, giving
	 * R.options.G.o.1.p, R.options.G.o.2.p, and so on.
	 */
	public void execute(final OptionListChangedMBEvent event) {

		// Iterate over all DeviceIdentifiers found on this command.
		for (RgsDeviceOption deviceOption : event.getOptionList().getDeviceOptions()) {
			AbstractDevice device = event.getDevice(deviceOption.getDeviceClass(), deviceOption.getDeviceId(), true);

			// A device the event cannot resolve is logged and skipped, and the rest of the option
			// list is still processed.
			if (device == null) {
				LoggerFacade.warnf("%s command references device not in descriptionList: %s", "optionConfig.optionList",
						G2sDeviceIdentifier.Utils.toDisplayable(deviceOption.getDeviceClass(), deviceOption.getDeviceId()));
				continue;
			}

			// The device part of the path comes from the monitor, so it matches the paths other
			// updates use for the same device.
			String notation2 = computeDeviceNotationRoot(event, device) + ".options";
			for (RgsDeviceOption.RgsOptionGroup optionGroup : deviceOption.getOptionGroups()) {
				String notation3 = notation2 + "." + optionGroup.getGroupName();

				registerOrUpdate(notation3 + ".groupId", "Group ID", optionGroup.getGroupId());
				registerOrUpdate(notation3 + ".groupName", "Group Name", optionGroup.getGroupName());

				for (RgsDeviceOption.RgsOptionGroup.RgsOptionItem optionItem : optionGroup.getOptions()) {
					String notation4 = notation3 + "." + optionItem.getId();

					registerOrUpdate(notation4 + ".optionId", "Option ID", optionItem.getId());
					registerOrUpdate(notation4 + ".security", "Security Level", optionItem.getSecurityLevel());
					registerOrUpdate(notation4 + ".maxSelections", "Maximum Selections", optionItem.getMaxSelections());
					registerOrUpdate(notation4 + ".minSelections", "Minimum Selections", optionItem.getMinSelections());
					// Register the simple values first, then do the hard ones.

					RgsOptionValueMap optionValueMap = optionItem.getParameterValues();
					// The counter starts at 1 for each option item and goes up only on the
					// multi-selection branch.
					int count = 1;
					for (RgsOptionValueMap.RgsBaseOptionValue value : optionValueMap.getValues()) {
						String notation5;
						// If both min and max selections are at most 1, every value shares
						// notation4. Two values with the same parameter name would then produce
						// the same notation.
						if (optionItem.getMinSelections() > 1 || optionItem.getMaxSelections() > 1) {
							notation5 = notation4 + "." + (count++);
						}
						else {
							notation5 = notation4;
						}

						// Debug entries are written before the type check, so they are recorded
						// even for values that end up being dropped below.
						if (isDebug()) {
							registerOrUpdate(notation5 + ".xxxJavaClass", "Java Class", value.getClass().getName());
							registerOrUpdate(notation5 + ".xxxParamType", "Parameter Type", value.getType().getClass().getSimpleName());
						}

						if (value.getType() instanceof RgsParameterTypeMap.RgsComplexOptionParameter) {
							// A complex value's object value is cast to an RgsOptionValueMap and
							// walked recursively from notation5.
							processComplexOptionParameter(optionItem, (RgsOptionValueMap) value.getObjectValue(), notation5);
							continue;
						}

						// The four simple parameter types are handled the same way: path plus
						// parameter name, with the value turned into a string.
						if (value.getType() instanceof RgsParameterTypeMap.RgsIntegerOptionParameter) {
							String notation6 = generateNotation(value, notation5);
							registerOrUpdate(notation6, value.getType().getParamName(), generateValue(value));
							continue;
						}

						if (value.getType() instanceof RgsParameterTypeMap.RgsStringOptionParameter) {
							String notation6 = generateNotation(value, notation5);
							registerOrUpdate(notation6, value.getType().getParamName(), generateValue(value));
							continue;
						}

						if (value.getType() instanceof RgsParameterTypeMap.RgsBooleanOptionParameter) {
							String notation6 = generateNotation(value, notation5);
							registerOrUpdate(notation6, value.getType().getParamName(), generateValue(value));
							continue;
						}

						if (value.getType() instanceof RgsParameterTypeMap.RgsDecimalOptionParameter) {
							String notation6 = generateNotation(value, notation5);
							registerOrUpdate(notation6, value.getType().getParamName(), generateValue(value));
							continue;
						}

						// A value whose type matches none of the checks above is logged and
						// skipped. The loop then moves on to the next value.
						LoggerFacade.errorf("Ooops.  Dropped value %s, option item %s", value, optionItem);
						// FALL THROUGH FOR LOOP CONTINUES
					}
				}
			}
		}
	}


	private String computeDeviceNotationRoot(final AbstractMBEvent event, final AbstractDevice device) {
		return this.source.computeDeviceNotationRoot(event, device);
	}

	private String generateNotation(final RgsOptionValueMap.RgsBaseOptionValue value, final String notation5) {
		// Every leaf path ends in the parameter name, so values with different parameters at the
		// same level stay separate.
		return notation5 + "." + value.getType().getParamName();
	}

	private String generateValue(final RgsOptionValueMap.RgsBaseOptionValue value) {
		// A null object value is stored as the text "null" rather than passed on as null.
		return value.getObjectValue() == null ? "null" : value.getObjectValue().toString();
	}

	private boolean isDebug() {
		return this.source.isDebug();
	}

	/**
	 * Each nested level adds its parameter name to the path. For example, complex parameter "c"
	 * holding string "s" under o gives R.options.G.o.c.s.
	 */
	private void processComplexOptionParameter(final RgsDeviceOption.RgsOptionGroup.RgsOptionItem optionItem, final RgsOptionValueMap rovm,
			final String notation5) {
		for (RgsOptionValueMap.RgsBaseOptionValue subValue : rovm.getValues()) {
			String notation6 = generateNotation(subValue, notation5);

			if (subValue instanceof RgsOptionValueMap.RgsStringOptionValue) {
				RgsOptionValueMap.RgsStringOptionValue rsov = (RgsOptionValueMap.RgsStringOptionValue) subValue;
				// String and decimal values map null to the text "null". Integer and boolean
				// values are passed as they are to the matching overload.
				registerOrUpdate(notation6, rsov.getType().getParamName(), rsov.getValue() == null ? "null" : rsov.getValue());
				continue;
			}

			if (subValue instanceof RgsOptionValueMap.RgsIntegerOptionValue) {
				RgsOptionValueMap.RgsIntegerOptionValue riov = (RgsOptionValueMap.RgsIntegerOptionValue) subValue;
				registerOrUpdate(notation6, riov.getType().getParamName(), riov.getValue());
				continue;
			}

			if (subValue instanceof RgsOptionValueMap.RgsBooleanOptionValue) {
				RgsOptionValueMap.RgsBooleanOptionValue rgov = (RgsOptionValueMap.RgsBooleanOptionValue) subValue;
				registerOrUpdate(notation6, rgov.getType().getParamName(), rgov.getValue());
				continue;
			}

			if (subValue instanceof RgsOptionValueMap.RgsDecimalOptionValue) {
				RgsOptionValueMap.RgsDecimalOptionValue rdov = (RgsOptionValueMap.RgsDecimalOptionValue) subValue;
				registerOrUpdate(notation6, rdov.getType().getParamName(), rdov.getValue() == null ? "null" : rdov.getValue().toString());
				continue;
			}

			// A nested complex value recurses with its own path as the new base. Sub-values
			// matching none of these types are skipped without logging.
			if (subValue instanceof RgsOptionValueMap.RgsComplexOptionValue) {
				RgsOptionValueMap.RgsComplexOptionValue rcov = (RgsOptionValueMap.RgsComplexOptionValue) subValue;
				RgsOptionValueMap rovm2 = rcov.getParameterValues();
				processComplexOptionParameter(optionItem, rovm2, notation6);
			}
		}
	}

	/**
	 * Each overload passes its value straight to the monitor, so the Java type of the argument
	 * picks which of the monitor's registerOrUpdate methods stores it.
	 */
	private void registerOrUpdate(final String notationString, final String name, final boolean value) {
		this.source.registerOrUpdate(notationString, name, value);
	}

	private void registerOrUpdate(final String notationString, final String name, final int value) {
		this.source.registerOrUpdate(notationString, name, value);
	}

	private void registerOrUpdate(final String notationString, final String name, final Displayable value) {
		this.source.registerOrUpdate(notationString, name, value);
	}

	private void registerOrUpdate(final String notationString, final String name, final long value) {
		this.source.registerOrUpdate(notationString, name, value);
	}

	private void registerOrUpdate(final String notationString, final String name, final String value) {
		this.source.registerOrUpdate(notationString, name, value);
	}
}
