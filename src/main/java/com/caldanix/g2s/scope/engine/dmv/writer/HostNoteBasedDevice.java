/*
 * Base class for devices whose model-view entries describe a set of notes, such as acceptors and
 * dispensers. Its constructors only forward to HostAbstractDevice. loadNoteData turns flat
 * ".noteData." entries into one HostSideNoteData per note index, and subclasses then write these
 * out as option tables. HostSideNoteData starts with default values, so a note keeps those for any
 * field its entries do not set.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uber.prime.utils.CollectionUtil;

public abstract class HostNoteBasedDevice extends HostAbstractDevice {

	public HostNoteBasedDevice(String elementName, DeviceClass deviceClass, DeviceId deviceId, Collection<ModelViewEntry> args, HostId ownerId) {
		super(elementName, deviceClass, deviceId, args, ownerId);
	}

	protected HostNoteBasedDevice(String elementName, DeviceClass deviceClass, DeviceId deviceId) {
		super(elementName, deviceClass, deviceId);
	}

	protected HostNoteBasedDevice(String elementName, DeviceClass deviceClass, DeviceId deviceId, Collection<ModelViewEntry> args) {
		super(elementName, deviceClass, deviceId, args);
	}

	protected HostNoteBasedDevice(String elementName, DeviceClass deviceClass, DeviceId deviceId, HostId ownerId) {
		super(elementName, deviceClass, deviceId, ownerId);
	}

	/**
	 * Walks every entry once and ignores entries without ".noteData.". The first note of an index
	 * creates its record, and later entries for that index update the same record. Malformed input
	 * stops the whole load with an exception.
	 */
	protected Map<String, HostSideNoteData> loadNoteData(Collection<ModelViewEntry> args) throws HostAbstractDeviceException {
		Map<String, HostSideNoteData> result = CollectionUtil.newMap("result", String.class);
		// Takes the digits between "noteData." and the next dot as the map key. For example
		// "x.noteData.3.money" gives key "3".
		Pattern notePattern = Pattern.compile("noteData[.](\\d+)[.]");
		// Splits a money value at its first space after a leading "$". For example "$5.00 USD"
		// gives amount "5.00" and currency "USD".
		Pattern moneyPattern = Pattern.compile("[$]([^ ]+) (.*)");
		
		for (ModelViewEntry entry : args) {
			if (!entry.getNotation().contains(".noteData.")) {
				continue;
			}
			// The containment test above uses the notation object, while the pattern checks below
			// use its sort notation text.
			String notation = entry.getNotation().getSortNotation();
			Matcher noteMatcher = notePattern.matcher(notation);
			if (!noteMatcher.find()) {
				throw new HostAbstractDeviceException("Notation '" + notation + "' did not match regular expression");
			}
			
			HostSideNoteData note = 
					result.get(noteMatcher.group(1));
			if (note == null) {
				note = new HostSideNoteData();
				result.put(noteMatcher.group(1), note);
			}
			String value = entry.getValue().toString();
			if (notation.endsWith(".baseCashableAmount")) {
				note.setBaseCashableAmount(G2sMeterValue.getInstance(value));
			} else if (notation.endsWith(".noteActive")) {
				note.setActive(Boolean.parseBoolean(value));
			} else if (notation.endsWith(".money")) {
				Matcher moneyMatcher = moneyPattern.matcher(value);
				if (!moneyMatcher.find()) {
					throw new HostAbstractDeviceException("Value '" + entry.getValue().toString() + "' did not match second regular expression");
				}
				G2sMeterValue mv = 
						G2sMeterValue.getInstance(moneyMatcher.group(1));
				// Denomination is derived from the parsed amount, so the amount and denom id of a
				// note always come from the same value.
				note.setDenomId(G2sDenomId.getInstance(mv));
				note.setCurrencyId(CurrencyId.getInstance(moneyMatcher.group(2)));
			} else {
				// Any note field other than baseCashableAmount, noteActive or money is rejected
				// rather than skipped.
				throw new HostAbstractDeviceException("This is unexpected: " + notation);
			}
		}
		
		return (result);
	}
	
	/**
	 * Mutable holder for one note. The setters are package-private and are only called from
	 * loadNoteData here.
	 */
	protected static class HostSideNoteData {
		
		/**
		 * Defaults: active, USD currency, and a random base cashable amount and denom id. Notes
		 * with missing entries therefore write these values.
		 */
		private boolean active = true;
		private G2sMeterValue baseCashableAmount = G2sMeterValue.getRandomInstance();
		private CurrencyId currencyId = CurrencyId.USD;
		private G2sDenomId denomId = G2sDenomId.getRandomInstnace();
		
		G2sMeterValue getBaseCashableAmount() {
			return (this.baseCashableAmount);
		}
		
		CurrencyId getCurrencyId() {
			return (this.currencyId);
		}
		
		G2sDenomId getDenomId() {
			return (this.denomId);
		}
		
		boolean isActive() {
			return (this.active);
		}
		
		void setActive(boolean active) {
			this.active = active;
		}
		
		void setBaseCashableAmount(G2sMeterValue baseCashableAmount) {
			this.baseCashableAmount = baseCashableAmount;
		}
		
		void setCurrencyId(CurrencyId currencyId) {
			this.currencyId = currencyId;
		}
		
		void setDenomId(G2sDenomId denomId) {
			this.denomId = denomId;
		}
	}
}
