/*
 * Defines a scripting verb that sends a player setHostPoints command carrying a host point award.
 * The award is fixed when the verb is built, either from a value or from a script element. The
 * transaction id and override id are refreshed from the target device each time makeCommand runs.
 * toXML writes all three values under the attribute names that the XML constructor reads back.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetHostPoints;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class MarliePlayerSetHostPointsVerb extends MarlieSendCommandVerbSkeleton<PlayerDevice> implements MarlieG2sCommandVerb, MarlieCommandVerbInfo
{
	public final static String ELEMENT_NAME = "player-setHostPoints";

	private final G2sMeterValue hostPointAward;
	/**
	 * Both ids can change: they start at 0 and 1, or at the XML values, and makeCommand overwrites
	 * them.
	 */
	private long overrideId;
	private long transactionId;

	public MarliePlayerSetHostPointsVerb( long serialNumber, DeviceId deviceId, boolean ignoreError, boolean ignorePermission, G2sMeterValue hostPointAward )
	{
		super(serialNumber, "player.setHostPoints", PlayerDevice.class, deviceId, ignoreError, ignorePermission);
		overrideId = 0;
		this.hostPointAward = hostPointAward;
		this.transactionId = 1;

	}

	@ClassUtil.NewInstanceConstructor
	public MarliePlayerSetHostPointsVerb( MarlieEngineContext.MarlieMode mode, Element root )
	{
		super("player.setHostPoints", PlayerDevice.class, mode, root);

		overrideId = W3CUtils.getAttribute( root, "override-id", 0L );
		transactionId = W3CUtils.getAttribute(root, "transaction-id", 1L);
		hostPointAward = G2sMeterValue.getInstance( W3CUtils.getAttribute(root, "host-point-award", 0L) );
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj == this) return true;
		if (!(obj instanceof MarliePlayerSetHostPointsVerb)) return false;

		MarliePlayerSetHostPointsVerb verb = (MarliePlayerSetHostPointsVerb)obj;
		// Equality uses the override id and the award only; the transaction id plays no part.
		return (this.overrideId == verb.overrideId) && (this.hostPointAward.equals(verb.hostPointAward));

	}

	@Override
	public Attributes getAttributes() {
		return super.getAttributes();
	}

	@Override
	public int hashCode()
	{
		int retval = 17;

		// Hashes the award alone; equal verbs always share an equal award, so this stays
		// consistent with equals.
		retval = (37 * retval) + (HashUtil.calculate(hostPointAward));

		return retval;
	}

	public String toNaturalString()
	{
		return "player.setHostPoints:";
	}

	public void toXML(XmlContentBuilder.XElement root)
	{
		XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
		addExtraElements(xelement);

		// Each attribute is given the same default that the XML constructor falls back to when
		// reading it.
		xelement.addAttribute("override-id", overrideId, 0L);
		xelement.addAttribute("transaction-id", transactionId, 1L);
		xelement.addAttribute("host-point-award", hostPointAward.getValue(), 0L);

	}

	@Override
	protected AbstractG2SCommand makeCommand(MarlieEngineContext context, PlayerDevice device)
	{

		PlayerDeviceLogEntry logEntry = device.getLastLogEntry();
		// When the device has no log entry, the previous transaction id is kept, which is 1 by
		// default.
		if( logEntry != null )
		{
			transactionId = logEntry.getTransactionId();
		}

		// A negative override id in the device status is sent as 0; for example, -1 becomes 0 and
		// 42 stays 42.
		overrideId = device.getStatus().getOverrideId() < 0 ? 0 : device.getStatus().getOverrideId();

		return new PlayerSetHostPoints( device, transactionId, overrideId, hostPointAward );
	}

}
