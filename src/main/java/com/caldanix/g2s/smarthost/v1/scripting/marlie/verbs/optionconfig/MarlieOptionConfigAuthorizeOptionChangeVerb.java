/*
 * Script verb that sends optionConfig.authorizeOptionChange to an option-config device. Its
 * configuration and transaction ids come from the script element's attributes, or default to 0 and
 * 1. makeCommand replaces both ids with those of the device's latest log entry when one exists.
 * shouldWeSend allows the send only while that entry's change status is PENDING or AUTHORIZED;
 * otherwise it posts a message and a warning and returns false.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.optionconfig;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigAuthorizeOptionChange;
import com.caldanix.gsa.g2s.core.enums.G2sChangeStatus;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigLogEntry;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class MarlieOptionConfigAuthorizeOptionChangeVerb extends MarlieSendCommandVerbSkeleton<OptionConfigDevice> implements MarlieG2sCommandVerb,
        MarlieCommandVerbInfo
{
	public static final String ELEMENT_NAME = "optionConfig-authorizeOptionChange";

	/**
	 * Overwritten by makeCommand, so after a send this holds the device's latest configuration id
	 * rather than the script value.
	 */
	private long configurationId;
	private long transactionId;

	public MarlieOptionConfigAuthorizeOptionChangeVerb(final long serialNumber, final DeviceId deviceId, final boolean ignoreError,
                                                       final boolean ignorePermission) {
		super(serialNumber, "optionConfig.authorizeOptionChange", OptionConfigDevice.class, deviceId, ignoreError, ignorePermission);

		this.configurationId = 0;
		this.transactionId = 1;
	}

	@ClassUtil.NewInstanceConstructor
	public MarlieOptionConfigAuthorizeOptionChangeVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
		super("optionConfig.authorizeOptionChange", OptionConfigDevice.class, mode, root);

		this.configurationId = W3CUtils.getAttribute(root, "configuration-id", 0L);
		this.transactionId = W3CUtils.getAttribute(root, "transaction-id", 1L);
	}

	/**
	 * Compares configurationId alone and ignores transactionId and base-class state. For example,
	 * two verbs with configuration id 5 and transaction ids 1 and 9 are equal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;

		if (!(obj instanceof MarlieOptionConfigAuthorizeOptionChangeVerb))
			return false;

		final MarlieOptionConfigAuthorizeOptionChangeVerb verb = (MarlieOptionConfigAuthorizeOptionChangeVerb) obj;

		return this.configurationId == verb.configurationId;
	}

	@Override
	public Attributes getAttributes() {
		return super.getAttributes();
	}

	/**
	 * Computed as 17*37 = 629 plus HashUtil's value for configurationId, which keeps it consistent
	 * with equals. It changes whenever makeCommand overwrites that field.
	 */
	@Override
	public int hashCode() {
		int retval = 17;
		retval = (retval * 37) + HashUtil.calculate(this.configurationId);

		return retval;
	}

	@Override
	public String toNaturalString() {
		return "optionConfig.authorizeOptionChange" + ':';
	}

	/**
	 * Calls addExtraElements on the new element, then writes both ids as they currently stand.
	 * After makeCommand has run, these are the log entry's ids.
	 */
	@Override
	public void toXML(final XmlContentBuilder.XElement root) {
		final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
		addExtraElements(xelement);

		xelement.addAttribute("configuration-id", this.configurationId, 1L);
		xelement.addAttribute("transaction-id", this.transactionId, 1L);
	}

	/**
	 * Example: a script giving ids 5 and 9, on a device whose latest entry holds 7 and 12, sends 7
	 * and 12 and leaves both fields at 7 and 12. With no entry, the field values are sent
	 * unchanged.
	 */
	@Override
	protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final OptionConfigDevice device) {
		// Prefer the ids of the latest log entry over the configured ones
		final OptionConfigLogEntry logEntry = device.getLatestLogEntry();
		if (logEntry != null) {
			this.configurationId = logEntry.getConfigurationId();
			this.transactionId = logEntry.getTransactionId();
		}
		return new OptionConfigAuthorizeOptionChange(device, this.configurationId, this.transactionId);
	}

	@Override
	protected boolean shouldWeSend(final MarlieEngineContext context, final OptionConfigDevice device) {
		final OptionConfigLogEntry logEntry = device.getLatestLogEntry();
		// A missing entry, or any status other than PENDING or AUTHORIZED, falls through to the
		// messages below and returns false.
		if (logEntry != null && ((logEntry.getChangeStatus() == G2sChangeStatus.PENDING) || (logEntry.getChangeStatus() == G2sChangeStatus.AUTHORIZED)))
			return true;

		// The entry's ids and status are posted only when an entry exists; the failure message and
		// warning are posted in both cases.
		if (logEntry != null) {
			context.postMessage("configurationId: " + logEntry.getConfigurationId() + " transactionId: " +
					logEntry.getTransactionId() + " changeStatus: " + logEntry.getChangeStatus());
		}

		context.postMessage("Unable to Authorize Option Change - Change Status is not pending or authorized.");
		context.warnf("Unable to Authorize Option Change - Change Status is not pending or authorized.");

		return false;
	}
}
