/*
 * Builds a script step that sends a cancel-master-reset command, carrying one request id, to the
 * first cabinet device. An instance comes from constructor arguments, from a
 * "cabinet-cancelMasterReset" XML element, or from copying another instance through duplicate.
 * toXml writes the same "request-id" attribute that the Element constructor reads, so saving and
 * reloading keeps the id. toScript turns the step into a Marlie verb that carries the serial
 * number, ignore flags and comment, and adds it to the script.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.cabinet.MarlieCabinetCancelMasterReset;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class RshdCabinetCancelMasterReset extends RshdSendCommandVerb
{
	public static final String ELEMENT_NAME = "cabinet-cancelMasterReset";

	private final long masterResetRequestId;

	public RshdCabinetCancelMasterReset(final boolean ignoreError, final String comment, final long masterResetRequestId, final boolean ignorePermission)
	{
		super(ignoreError, comment, ignorePermission);
		this.masterResetRequestId = masterResetRequestId;
	}

	@ClassUtil.NewInstanceConstructor
	public RshdCabinetCancelMasterReset(final Element root)
	{
		super(ELEMENT_NAME, root);
		// A missing "request-id" attribute gives -1, because -1 is passed as the default.
		this.masterResetRequestId = W3CUtils.getAttribute(root, "request-id", -1);
	}

	RshdCabinetCancelMasterReset(final RshdCabinetCancelMasterReset verb)
	{
		super(verb);
		this.masterResetRequestId = verb.masterResetRequestId;
	}

	@Override
	public RshdScriptComponent duplicate()
	{
		return new RshdCabinetCancelMasterReset(this);
	}

	public long getMasterResetRequestId()
	{
		return this.masterResetRequestId;
	}

	@Override
	public String toDisplayable()
	{
		StringBuilder builder = new StringBuilder();

		builder.append("Cabinet Cancel Master Reset");

		return builder.toString();
	}

	@Override
	public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script, final G2SSchemaVersion schemaVersion, final boolean verbose) throws Exception
	{
		// The target is fixed at DeviceId.FIRST and no other device can be chosen. The comment is
		// set separately because the Marlie constructor does not take it.
		MarlieCabinetCancelMasterReset verb = new MarlieCabinetCancelMasterReset(getSerialNumber(), DeviceId.FIRST, isIgnoreError(), isIgnorePermission(), this.masterResetRequestId);
		verb.setComment(getComment());
		script.add(verb);
	}

	@Override
	public void toXml(final XmlContentBuilder.XElement root)
	{
		XmlContentBuilder.XElement element = root.addElement(ELEMENT_NAME);
		addComponentAttributes(element);
		addCommandAttributes(element);
		element.addAttribute("request-id", this.masterResetRequestId);
	}
}
