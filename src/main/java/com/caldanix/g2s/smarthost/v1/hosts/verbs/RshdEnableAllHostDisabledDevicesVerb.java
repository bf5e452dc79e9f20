/*
 * Represents the command that re-enables devices the host has disabled, limited to one device
 * class and one device id. With no arguments it targets DeviceClass.ALL and DeviceId.ALL_DEVICES.
 * The command can be built from values, parsed from an element, copied by duplicate, shown as
 * text, converted to a MarlieEnableAllHostDisabledDevicesVerb, or written back to XML. equals and
 * hashCode use only the class and id, so the comment never affects equality.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieEnableAllHostDisabledDevicesVerb;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class RshdEnableAllHostDisabledDevicesVerb extends RshdScriptComponent {

	public static final String ELEMENT_NAME = "enable-all-host-disabled-devices";

	private final String comment;

	private final DeviceClass deviceClass;

	private final DeviceId deviceId;

	/**
	 * Delegates to the two-argument constructor, which passes an empty comment.
	 */
	public RshdEnableAllHostDisabledDevicesVerb() {
		this(DeviceClass.ALL, DeviceId.ALL_DEVICES);
	}

	public RshdEnableAllHostDisabledDevicesVerb(final DeviceClass deviceClass, final DeviceId deviceId) {
		this(deviceClass, deviceId, "");
	}

	/**
	 * No superclass constructor is named, so Java implicitly calls RshdScriptComponent's
	 * no-argument constructor.
	 */
	public RshdEnableAllHostDisabledDevicesVerb(final DeviceClass deviceClass, final DeviceId deviceId, final String comment) {

		this.deviceClass = deviceClass;
		this.deviceId = deviceId;
		this.comment = comment;
	}

	@ClassUtil.NewInstanceConstructor
	public RshdEnableAllHostDisabledDevicesVerb(final Element root) {

		super(ELEMENT_NAME, root);

		// device-class falls back to "G2S_all", device-id to -1 and comment to "" when the
		// attributes are absent.
		this.deviceClass = DeviceClass.getInstance(W3CUtils.getAttribute(root, "device-class", "G2S_all"));
		this.deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", -1));
		this.comment = W3CUtils.getAttribute(root, "comment", "");
	}

	private RshdEnableAllHostDisabledDevicesVerb(final RshdEnableAllHostDisabledDevicesVerb component) {

		this.deviceClass = component.deviceClass;
		this.deviceId = component.deviceId;
		this.comment = component.comment;
	}

	@Override
	public RshdEnableAllHostDisabledDevicesVerb duplicate() {
		return new RshdEnableAllHostDisabledDevicesVerb(this);
	}

	/**
	 * Two verbs that differ only in their comment compare equal.
	 */
	@Override
	public boolean equals(final Object obj) {

		if (obj == null) {
			return false;
		} else if (obj == this) {
			return true;
		} else if (!(obj instanceof RshdEnableAllHostDisabledDevicesVerb)) {
			return false;
		}

		final RshdEnableAllHostDisabledDevicesVerb verb = (RshdEnableAllHostDisabledDevicesVerb) obj;

		// @formatter:off
		return this.deviceClass.equals(verb.deviceClass)
		&&
		this.deviceId.equals(verb.deviceId);
		// @formatter:on
	}

	@ClassUtil.InvokedByReflection
	public String getComment() {
		return this.comment;
	}

	@ClassUtil.InvokedByReflection
	public DeviceClass getDeviceClass() {
		return this.deviceClass;
	}

	@ClassUtil.InvokedByReflection
	public DeviceId getDeviceId() {
		return this.deviceId;
	}

	/**
	 * Combines the same two fields as equals, starting at 17 and multiplying by 37 at each step,
	 * so equal verbs share a hash code.
	 */
	@Override
	public int hashCode() {

		int retval = 17;

		retval = (retval * 37) + this.deviceClass.hashCode();
		retval = (retval * 37) + this.deviceId.hashCode();

		return retval;
	}

	@Override
	public String toDisplayable() {

		// Only the default target gives the short label; any other class or id is appended through
		// G2sDeviceIdentifier.Utils.toDisplayable.
		if (this.deviceClass.equals(DeviceClass.ALL) && this.deviceId.equals(DeviceId.ALL_DEVICES)) {
			return "Enable All Host Disabled Devices";
		} else {
			return "Enable All Host Disabled Devices: " + G2sDeviceIdentifier.Utils.toDisplayable(this.deviceClass, this.deviceId);
		}
	}

	@Override
	public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script, final G2SSchemaVersion schemaVersion,
			final boolean verbose) throws Exception {

		// Unlike equals, this call passes the comment on to the Marlie verb.
		script.add(new MarlieEnableAllHostDisabledDevicesVerb(getSerialNumber(), this.deviceClass, this.deviceId, this.comment));
	}

	@Override
	public void toXml(final XmlContentBuilder.XElement root) {

		final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);

		addComponentAttributes(verb);

		verb.addAttribute("device-class", this.deviceClass);
		verb.addAttribute("device-id", this.deviceId);
		verb.addAttribute("comment", this.comment);
	}
}
