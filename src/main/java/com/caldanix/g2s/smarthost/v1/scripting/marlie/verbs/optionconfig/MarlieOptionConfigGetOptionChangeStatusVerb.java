/*
 * Script verb that sends optionConfig.getOptionChangeStatus for the ids in an option-config
 * device's latest log entry. It keeps no state of its own: no attributes are read from the script
 * element, toXML writes nothing, and every instance equals every other. shouldWeSend refuses with
 * a message and a warning when the device has no log entry; otherwise it posts the entry's ids and
 * allows the send.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.optionconfig;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionChangeStatus;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigLogEntry;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;

public class MarlieOptionConfigGetOptionChangeStatusVerb extends MarlieSendCommandVerbSkeleton<OptionConfigDevice> implements MarlieG2sCommandVerb,
        MarlieCommandVerbInfo
{
	public MarlieOptionConfigGetOptionChangeStatusVerb(final long serialNumber, final DeviceId deviceId, final boolean ignoreError, final boolean ignorePermission) {
		super(serialNumber, "optionConfig.getOptionChangeStatus", OptionConfigDevice.class, deviceId, ignoreError, ignorePermission);
	}

	@ClassUtil.NewInstanceConstructor
	public MarlieOptionConfigGetOptionChangeStatusVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
		super("optionConfig.getOptionChangeStatus", OptionConfigDevice.class, mode, root);
	}

	/**
	 * Any two instances of this class are equal because the verb carries no fields of its own.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof MarlieOptionConfigGetOptionChangeStatusVerb)) {
			return false;
		}

		return true;
	}

	@Override
	public Attributes getAttributes() {
		return super.getAttributes();
	}

	/**
	 * Returns the constant 629, that is 17*37, matching equals, under which all instances are
	 * equal.
	 */
	@Override
	public int hashCode() {
		int retval = 17;
		retval = (retval * 37);

		return retval;
	}

	@Override
	public String toNaturalString() {
		return "optionConfig.getOptionChangeStatus" + ':';
	}

	/**
	 * Writes no element at all.
	 */
	@Override
	public void toXML(final XmlContentBuilder.XElement root) {}

	/**
	 * Reads the latest log entry without a null test, so it needs an entry to exist. shouldWeSend
	 * is the step that returns false when none does.
	 */
	@Override
	protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final OptionConfigDevice device) {
		final OptionConfigLogEntry logEntry = device.getLatestLogEntry();
		return new OptionConfigGetOptionChangeStatus(device, logEntry.getConfigurationId(), logEntry.getTransactionId());
	}

	/**
	 * Unlike the authorize and cancel verbs, this check ignores the change status: any existing
	 * entry allows the send.
	 */
	@Override
	protected boolean shouldWeSend(final MarlieEngineContext context, final OptionConfigDevice device) {
		final OptionConfigLogEntry logEntry = device.getLatestLogEntry();
		if (logEntry == null) {
			context.postMessage("Unable to Get Option Change Status - No Change Status found.");
			context.warnf("Unable to Get Option Change Status - No Change Status found.");
			return false;
		}
		context.postMessage("configurationId: " + logEntry.getConfigurationId() + " transactionId: " +
				logEntry.getTransactionId());

		return true;
	}
}
