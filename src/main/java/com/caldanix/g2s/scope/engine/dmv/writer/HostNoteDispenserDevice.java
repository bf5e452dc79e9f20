/*
 * Describes a note-dispenser device and writes its notes in the same way as the acceptor, but
 * under G2S_noteDispenserOptions, G2S_noteDispenserDataTable and G2S_noteDispenserData. The
 * constructor lets the base read the entries, then groups the ".noteData." entries per note index
 * through loadNoteData. writeOutOptions nests option-settings, option-group, option and
 * parameters-table, and emits one row per note.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;
import java.util.Map;

import uber.prime.types.XmlContentBuilder.XElement;

public class HostNoteDispenserDevice extends HostNoteBasedDevice {
	
	/**
	 * Note index text mapped to its gathered values. The map's iteration order decides the order
	 * of the output rows.
	 */
	private final Map<String, HostSideNoteData> noteData;
	
	public HostNoteDispenserDevice(DeviceClass deviceClass, DeviceId deviceId, Collection<ModelViewEntry> args) throws HostAbstractDeviceException {
		super("note-dispenser", deviceClass, deviceId, args);
		// Can throw HostAbstractDeviceException on a notation or money value that does not match
		// the expected patterns.
		noteData = loadNoteData(args);
	}
	
	@Override
	protected void writeOutOptions(XElement deviceElement) {
		XElement optionSettingsElement = deviceElement.addElement("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "option-settings");
		XElement optionGroupElement = optionSettingsElement.addElement("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "option-group"); 
		optionGroupElement.addAttribute("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "option-group-id", "G2S_noteDispenserOptions");
		XElement optionElement = optionGroupElement.addElement("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "option");
		optionElement.addAttribute("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "option-id", "G2S_noteDispenserDataTable");
		
		XElement parametersTableElement = optionElement.addElement("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "parameters-table");
		// Each row has currency id, denom id, base cashable amount and active flag in that order.
		// Missing fields fall back to the HostSideNoteData defaults.
		for (HostSideNoteData note : noteData.values()) {
			XElement parametersElement = parametersTableElement.addElement("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "parameters");
			parametersElement.addAttribute("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "param-id", "G2S_noteDispenserData");

			XElement currencyElement = parametersElement.addElement("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "parameter"); 
			currencyElement.addAttribute("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "param-id", "G2S_currencyId");
			currencyElement.addText(note.getCurrencyId().getValue());
			
			XElement denomElement = parametersElement.addElement("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "parameter"); 
			denomElement.addAttribute("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "param-id", "G2S_denomId");
			denomElement.addText(note.getDenomId().getValue());
			
			XElement baseCashableElement = parametersElement.addElement("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "parameter"); 
			baseCashableElement.addAttribute("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "param-id", "G2S_baseCashableAmt");
			baseCashableElement.addText(note.getBaseCashableAmount().getValue());

			XElement activeElement =  parametersElement.addElement("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "parameter");
			activeElement.addAttribute("edm", "http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "param-id", "G2S_noteActive");
			activeElement.addText(note.isActive());
		}
	}
}
