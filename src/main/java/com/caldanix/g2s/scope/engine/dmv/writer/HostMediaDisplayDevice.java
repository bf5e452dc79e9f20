/*
 * Builds the XML description of a media-display device, including a list of the display formats it
 * supports. The constructor first hands the element name and model-view entries to the base
 * device, then scans those entries for numbered capability groups. toXml adds to the element the
 * base class returns: a capabilities element with one child per loaded capability, then empty
 * commands and events elements. Each capability is an inner object that reads its type, version
 * and file extension from the same entries.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.DMVPropertyObject;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.SoftwareType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.TextUtil;

public class HostMediaDisplayDevice extends HostAbstractDevice {

	/**
	 * Capabilities in the order they were found, starting at index 1; it is fixed once the
	 * constructor finishes and may be empty.
	 */
	private final List<IgtMediaDisplayDeviceCapabilityImpl> capabilities;

	public HostMediaDisplayDevice(DeviceClass deviceClass, DeviceId deviceId, Collection<ModelViewEntry> args) {
		super("media-display", deviceClass, deviceId, args);
		// Runs after super(...) so the base device is fully built before the inner capability
		// objects call its attribute lookups.
		capabilities = loadCapabilities(deviceId, args);
	}

	@Override
	protected XElement toXml(final XElement root) {
		// Capability, commands and events elements go inside whatever element the base class
		// returns, so they follow the base content.
		XElement deviceElement = super.toXml(root);
		XElement capabilitiesElement = 
				deviceElement.addElement("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "capabilities");
		
		// An empty capability list still writes an empty capabilities element, because that
		// element is added before the loop.
		for (IgtMediaDisplayDeviceCapabilityImpl capability : this.capabilities) {
			XElement capabilityElement = 
					capabilitiesElement.addElement("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "capability"); 
			capabilityElement.addAttribute("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "software-type", capability.getSoftwareType().getLabel());
			capabilityElement.addAttribute("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "software-version", capability.getSoftwareVersion());
			capabilityElement.addAttribute("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "file-extension", capability.getFileExtension());
		}
		
		// Commands and events are always written empty, after capabilities.
		deviceElement.addElement("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "commands");
		deviceElement.addElement("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "events");
		
		return deviceElement;
	}

	private List<IgtMediaDisplayDeviceCapabilityImpl> loadCapabilities(DeviceId deviceId, Collection<ModelViewEntry> args) {
		List<IgtMediaDisplayDeviceCapabilityImpl> result = new ArrayList<IgtMediaDisplayDeviceCapabilityImpl>();
		
		// The device id is zero-padded to four digits, so id 7 gives
		// ".devices.mediaDisplay.mediaDisplay[0007].profile.capabilities".
		String notationRoot = TextUtil.format(".devices.mediaDisplay.mediaDisplay[%04d].profile.capabilities", deviceId.getValue());
		
		// Indices are tried as 1, 2, 3 and so on, and the scan stops at the first one with no
		// entry. If entries exist for .1, .2 and .4, only two capabilities load and .4 is ignored.
		int capabilityCount = 1;
		while (true) {
			String notation = TextUtil.format("%s.%d", notationRoot, capabilityCount++);
			if (!containsNotation(args, notation)) {
				break;
			}
			IgtMediaDisplayDeviceCapabilityImpl capability    =
					new IgtMediaDisplayDeviceCapabilityImpl(args, notation);
			result.add(capability);
		}
		
		return (result);
	}
	
	/**
	 * A non-static inner class, so its getStringAttribute calls resolve against the enclosing
	 * device.
	 */
	private class IgtMediaDisplayDeviceCapabilityImpl implements MediaDisplayDeviceProfile.MediaDisplayDeviceCapability, DMVPropertyObject {
		
		private final String fileExtension;
		private final SoftwareType softwareType;
		private final String softwareVersion;
		
		IgtMediaDisplayDeviceCapabilityImpl(Collection<ModelViewEntry> args, String notationRoot) {
			// Each field is read from "<notationRoot>.<name>". The software type string is
			// converted through SoftwareType.getInstance.
			softwareType = SoftwareType.getInstance(getStringAttribute(args, notationRoot + ".softwareType"));
			softwareVersion = getStringAttribute(args, notationRoot + ".softwareVersion");
			fileExtension = getStringAttribute(args, notationRoot + ".fileExtension");
		}

		@Override
		public String getFileExtension() {
			return (fileExtension);
		}

		@Override
		public SoftwareType getSoftwareType() {
			return (softwareType);
		}

		@Override
		public String getSoftwareVersion() {
			return (softwareVersion);
		}
		
		@Override
		public String toString() {
			return ("IgtMediaDisplayDeviceCapabilityImpl( type=" + this.softwareType
					+ ", version=" + this.softwareVersion
					+ ", fileExt=" + this.fileExtension
					+ " )");
		}

	}
	
}
