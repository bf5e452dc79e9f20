/*
 * Holds one device class and device id as a selector, built directly or read from a device
 * element, and writes it back as a device element with the same two attributes. Ordering is
 * delegated to the parent's compareAgainst.
 */
package com.caldanix.g2s.smarthost.v1.scriptrunner.common;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceIdentifierSkeleton;

import org.w3c.dom.Element;

import uber.prime.types.Displayable;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

public class DeviceSelector extends G2sDeviceIdentifierSkeleton
	implements Comparable<DeviceSelector>, Displayable, G2sDeviceIdentifier {
	
	public DeviceSelector(final DeviceClass deviceClass, final DeviceId deviceId) {
		super(deviceClass, deviceId);
	}
	
	
	public DeviceSelector(final Element deviceElement) {
		// device-class has no fallback, but a missing device-id attribute falls back to
		// DeviceId.ALL_DEVICES.
		super(DeviceClass.getInstance(W3CUtils.getAttribute(deviceElement, "device-class")),
			DeviceId.getInstance(W3CUtils.getAttribute(deviceElement, "device-id", DeviceId.ALL_DEVICES.getValue())));
	}

	
	@Override
	public int compareTo(final DeviceSelector obj) {
		return compareAgainst(obj);
	}

	
	/**
	 * Uses the same attribute names the Element constructor reads, so a written element can be
	 * read back by that constructor.
	 */
	public void toXml(final XmlContentBuilder.XElement root) {
		XmlContentBuilder.XElement deviceElement = root.addElement("device");
		deviceElement.addAttribute("device-class", getDeviceClass());
		deviceElement.addAttribute("device-id", getDeviceId());
	}
}
