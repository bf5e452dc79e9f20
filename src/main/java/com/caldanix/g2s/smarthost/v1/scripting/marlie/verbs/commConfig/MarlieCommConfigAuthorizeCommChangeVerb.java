/*
 * Scripts a commConfig.authorizeCommChange command carrying a configuration id and a transaction
 * id, which default to 0 and 1 when the verb is built directly or when the script element omits
 * the attributes. shouldWeSend returns true only when the device's latest comm change log entry
 * exists with status PENDING or AUTHORIZED, and otherwise reports why through the context.
 * makeCommand replaces both ids with those of the latest entry, if there is one, and builds
 * CommConfigAuthorizeCommChange from them. The two hooks each read getLatestLogEntry on their own.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.commConfig;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigAuthorizeCommChange;
import com.caldanix.gsa.g2s.core.enums.G2sChangeStatus;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommChangeLogEntry;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class MarlieCommConfigAuthorizeCommChangeVerb extends
		MarlieSendCommandVerbSkeleton<CommConfigDevice> implements
		MarlieG2sCommandVerb, MarlieCommandVerbInfo {
	public static final String ELEMENT_NAME = "commConfig-authorizeCommChange";
	/**
	 * Not final because makeCommand overwrites it, and transactionId, from the device log.
	 */
	private long configurationId;
	private long transactionId;

	public MarlieCommConfigAuthorizeCommChangeVerb(final long serialNumber,
			final DeviceId deviceId, final boolean ignoreError,
			final boolean ignorePermission)
	{
		super(serialNumber, "commConfig.authorizeCommChange", CommConfigDevice.class, deviceId,
			ignoreError, ignorePermission);
		this.configurationId = 0;
		this.transactionId = 1;
	}

	@ClassUtil.NewInstanceConstructor
	public MarlieCommConfigAuthorizeCommChangeVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
		super("commConfig.authorizeCommChange", CommConfigDevice.class, mode, root);
		// Same defaults as the other constructor and toXML, so an element without these attributes
		// acts like a directly built verb.
		this.configurationId = W3CUtils.getAttribute(root, "configuration-id", 0L);
		this.transactionId = W3CUtils.getAttribute(root, "transaction-id", 1L);
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof MarlieCommConfigAuthorizeCommChangeVerb)) {
			return false;
		}
		final MarlieCommConfigAuthorizeCommChangeVerb verb = (MarlieCommConfigAuthorizeCommChangeVerb) obj;
		// Equality rests on configurationId alone: two verbs that differ only in transactionId are
		// equal, which agrees with hashCode using only configurationId.
		if (this.configurationId != verb.configurationId) {
			return false;
		}
		return true;
	}

	@Override
	public Attributes getAttributes() {
		return super.getAttributes();
	}

	@Override
	public int hashCode() {
		int retval = 17;
		// For a configurationId c the result is 629 + HashUtil.calculate(c).
		retval = retval * 37 + HashUtil.calculate(this.configurationId);
		return retval;
	}

	@Override
	public String toNaturalString() {
		return "commConfig.authorizeCommChange: ";
	}

	@Override
	public void toXML(final XmlContentBuilder.XElement root) {
		final XmlContentBuilder.XElement element = root.addElement(ELEMENT_NAME);
		addExtraElements(element);
		// The defaults passed here, 0 and 1, are the ones the Element constructor applies when an
		// attribute is absent.
		element.addAttribute("configuration-id", this.configurationId, 0L);
		element.addAttribute("transaction-id", this.transactionId, 1L);
	}

	@Override
	protected AbstractG2SCommand makeCommand(final MarlieEngineContext context,
			final CommConfigDevice device)
	{

		// take the ids from the device's latest change log entry when there is one
		final CommConfigDeviceCommChangeLogEntry logEntry = device.getLatestLogEntry();
		// Without an entry the fields keep their values from construction; with one, the scripted
		// ids are replaced, so later toXML, equals and hashCode calls see the device's ids.
		if (logEntry != null) {
			this.configurationId = logEntry.getConfigurationId();
			this.transactionId = logEntry.getTransactionId();
		}

		return new CommConfigAuthorizeCommChange(device, this.configurationId, this.transactionId);
	}

	@Override
	protected boolean shouldWeSend(final MarlieEngineContext context,
			final CommConfigDevice device)
	{
		final CommConfigDeviceCommChangeLogEntry logEntry = device.getLatestLogEntry();
		// Any other status, or no entry at all, falls through to the messages below and the send
		// is refused.
		if (logEntry != null && (logEntry.getChangeStatus() == G2sChangeStatus.PENDING
				||
				logEntry.getChangeStatus() == G2sChangeStatus.AUTHORIZED))
		{
			return true;
		}
		// The entry's ids and status are posted only when an entry exists, so a device with no log
		// gets just the generic failure message and warning.
		if (logEntry != null) {
			context.postMessage("configurationId: "
					+ logEntry.getConfigurationId()
					+ " transactionId: "
					+ logEntry.getTransactionId()
					+ " changeStatus: "
					+ logEntry.getChangeStatus());
		}
		context.postMessage("Unable to Authorize Comm Change - Change Status is not pending or authorized.");
		context.warnf("Unable to Authorize Comm Change - Change Status is not pending or authorized.");
		return false;

	}
}
