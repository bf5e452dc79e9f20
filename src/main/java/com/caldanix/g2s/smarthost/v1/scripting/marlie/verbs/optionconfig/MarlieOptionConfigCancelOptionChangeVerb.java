/*
 * Script verb that sends optionConfig.cancelOptionChange to an option-config device. Its two ids
 * are read from the script element, with defaults of 0 for configuration and 1 for transaction.
 * When the device has a latest log entry, makeCommand sends that entry's ids and stores them in
 * the fields. shouldWeSend lets the cancel go out only while the entry's change status is PENDING
 * or AUTHORIZED; otherwise it reports why and returns false.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.optionconfig;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigCancelOptionChange;
import com.caldanix.gsa.g2s.core.enums.G2sChangeStatus;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigLogEntry;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class MarlieOptionConfigCancelOptionChangeVerb extends MarlieSendCommandVerbSkeleton<OptionConfigDevice> implements MarlieG2sCommandVerb,
        MarlieCommandVerbInfo
{
	public static final String ELEMENT_NAME = "optionConfig-cancelOptionChange";

	/**
	 * Reassigned by makeCommand from the latest log entry, so toXML, equals and hashCode see the
	 * device's value after a send.
	 */
	private long configurationId;
	private long transactionId;

	public MarlieOptionConfigCancelOptionChangeVerb(final long serialNumber, final DeviceId deviceId, final boolean ignoreError, final boolean ignorePermission) {
		super(serialNumber, "optionConfig.cancelOptionChange", OptionConfigDevice.class, deviceId, ignoreError, ignorePermission);
		this.configurationId = 0;
		this.transactionId = 1;
	}

	@ClassUtil.NewInstanceConstructor
	public MarlieOptionConfigCancelOptionChangeVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
		super("optionConfig.cancelOptionChange", OptionConfigDevice.class, mode, root);

		this.configurationId = W3CUtils.getAttribute(root, "configuration-id", 0L);
		this.transactionId = W3CUtils.getAttribute(root, "transaction-id", 1L);
	}

	/**
	 * Two cancel verbs match on configuration id alone; a differing transaction id, or differing
	 * base-class settings, does not make them unequal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof MarlieOptionConfigCancelOptionChangeVerb)) {
			return false;
		}

		final MarlieOptionConfigCancelOptionChangeVerb verb = (MarlieOptionConfigCancelOptionChangeVerb) obj;

		return this.configurationId == verb.configurationId;
	}

	@Override
	public Attributes getAttributes() {
		return super.getAttributes();
	}

	/**
	 * Computed as 629, that is 17*37, plus HashUtil's value for configurationId. This mirrors
	 * equals but shifts once makeCommand replaces the field.
	 */
	@Override
	public int hashCode() {
		int retval = 17;
		retval = (retval * 37) + HashUtil.calculate(this.configurationId);

		return retval;
	}

	@Override
	public String toNaturalString() {
		return "optionConfig.cancelOptionChange" + ':';
	}

	/**
	 * Emits the current field values, so output produced after makeCommand carries the log entry's
	 * ids instead of the script's.
	 */
	@Override
	public void toXML(final XmlContentBuilder.XElement root) {
		final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
		addExtraElements(xelement);

		xelement.addAttribute("configuration-id", this.configurationId, 1L);
		xelement.addAttribute("transaction-id", this.transactionId, 1L);
	}

	/**
	 * For instance, with script ids 3 and 4 and a latest entry holding 8 and 2, the command
	 * carries 8 and 2. With no entry, it carries 3 and 4 unchanged.
	 */
	@Override
	protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final OptionConfigDevice device) {
		// Prefer the ids of the latest log entry over the configured ones
		final OptionConfigLogEntry logEntry = device.getLatestLogEntry();
		if (logEntry != null) {
			this.configurationId = logEntry.getConfigurationId();
			this.transactionId = logEntry.getTransactionId();
		}
		return new OptionConfigCancelOptionChange(device, this.configurationId, this.transactionId);
	}

	@Override
	protected boolean shouldWeSend(final MarlieEngineContext context, final OptionConfigDevice device) {
		final OptionConfigLogEntry logEntry = device.getLatestLogEntry();
		// Only a present entry whose status is PENDING or AUTHORIZED returns true here; a null
		// entry and every other status reach the refusal below.
		if (logEntry != null && ((logEntry.getChangeStatus() == G2sChangeStatus.PENDING) || (logEntry.getChangeStatus() == G2sChangeStatus.AUTHORIZED)))
			return true;

		// The entry's details are added only when there is an entry to describe; the cancel
		// failure message and warning follow regardless.
		if (logEntry != null) {
			context.postMessage("configurationId: " + logEntry.getConfigurationId() + " transactionId: " +
					logEntry.getTransactionId() + " changeStatus: " + logEntry.getChangeStatus());
		}

		context.postMessage("Unable to Cancel Option Change - Change Status is not pending or authorized.");
		context.warnf("Unable to Cancel Option Change - Change Status is not pending or authorized.");

		return false;
	}
}
