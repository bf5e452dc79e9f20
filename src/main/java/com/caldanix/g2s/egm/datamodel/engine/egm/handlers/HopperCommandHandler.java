/*
 * Drives the hopper devices of an EGM from three directions: it pays out cashable credit as coins,
 * turns game-side hopper events into status flags, meter updates and G2S events, and answers host
 * requests for hopper profile, status and state. cashOut, hopperEvent and hopperEvents all act on
 * HopperDevice objects fetched from the shared device manager, and both event entry points route
 * into the same private do* handlers. Most of those handlers follow one rule: read the current
 * status flag, change it only on a real transition, raise the matching G2S event, and report any
 * resulting EGM-enabled change as HPE001 or HPE002 and to the EGM state manager. Host commands
 * follow a fixed order: parse, validate, look up the device, run sanityChecks, then reply.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.HopperEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.SmartEgmCallResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutManagerCallBack;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.hopper.HopperGetHopperProfile;
import com.caldanix.gsa.g2s.commands.hopper.HopperGetHopperStatus;
import com.caldanix.gsa.g2s.commands.hopper.HopperHopperProfile;
import com.caldanix.gsa.g2s.commands.hopper.HopperHopperStatus;
import com.caldanix.gsa.g2s.commands.hopper.HopperSetHopperState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.HopperDevice;

import java.util.Collection;
import java.util.stream.Collectors;

import uber.prime.utils.TextUtil;

/**
 * Ties itself to DeviceClass.HOPPER through the superclass constructor. As a CashOutHandler it can
 * also be asked to pay out cashable credit in coins.
 */
public class HopperCommandHandler extends SmartEgmCommandHandler implements CashOutHandler {
	
	public HopperCommandHandler(final SmartEgmCommandHandlerSource source) {
		super(source, DeviceClass.HOPPER);
	}
	
	
	//	-----------------------------------------------------------------------
	//	 c a s h   o u t
	//	-----------------------------------------------------------------------
	
	
	@Override
	public G2sAmount cashOut(final G2sAmount amount, final CashOutManagerCallBack callBack) {
		
		// Pays as much of the cashable part of amount as the hoppers can and returns what is still
		// owed; the promo and non-cash parts are never dispensed here and come back unchanged.
		// Without a cabinet device nothing is paid and the caller gets its own amount back. The
		// return value is therefore the unpaid remainder, not a success flag.
		CabinetDevice cabinetDevice = getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);
		if ( cabinetDevice == null ) {
			callBack.cashOutStatus("No cabinet device.  Cannot use the hopper to cash out the EGM.");
			return amount;
		}
		
		long cashable = amount.getCashableAmount().getValue();
		long promo = amount.getPromoAmount().getValue();
		long nonCash = amount.getNonCashAmount().getValue();
		
		G2sMeterValue maxHopperPayOut = cabinetDevice.getProfile().getMaxHopperPayOut();
		
		// A cashable amount above the cabinet's max hopper payout is refused outright unless split
		// payout is allowed. When split payout is allowed, the payout is capped at the max and the
		// rest stays in the returned cashable value.
		if ( (maxHopperPayOut.lessThan(cashable)) && (cabinetDevice.getProfile().isSplitPayOut() == false) ) {
			callBack.cashOutStatus(
					TextUtil.format("Cash out amount of %s is greater than maxHopperPayOut of %s and splitPayOut is false.",
							G2sMeterValue.getInstance(cashable).formatAsDollars(),
							maxHopperPayOut.formatAsDollars()));
			return amount;
		}
		
		// limit is the part of cashable this call may pay, min(cashable, maxHopperPayOut).
		// Example: cashable 730 with a max of 500 gives limit 500, so at most 500 is dispensed and
		// at least 230 is returned.
		long limit = (cashable > maxHopperPayOut.getValue()) ? maxHopperPayOut.getValue() : cashable;
		
		// Largest coin denomination first
		Collection<HopperDevice> devices = getSource().getDeviceManager().getAllDevices(HopperDevice.class).stream()
			.sorted((a, b) -> b.getProfile().getBaseCashableAmount().compareTo(a.getProfile().getBaseCashableAmount()))
			.collect(Collectors.toList());
		
		// Greedy payout: devices come sorted by descending coin value, so each device pays as many
		// whole coins as fit in what is left before a smaller coin is tried. Each device, enabled
		// or not, gets a started callback and then a finished callback.
		for ( HopperDevice device : devices ) {
			
			callBack.cashOutDeviceStarted(device);
			
			if ( device.isEnabled() == false ) {
				callBack.cashOutStatus(TextUtil.format("\t\tSkipping %s since it is disabled.", device));
				callBack.cashOutDeviceFinished(device);
				continue;
			}
			
			// count is limit divided by the coin value, so after one pass limit is below that coin
			// value and the loop ends; the body runs at most once per device. Example with coin
			// values 100, 25 and 5 and limit 230: 2 coins of 100 leave 30, 1 coin of 25 leaves 5,
			// and 1 coin of 5 leaves 0. A remainder that no coin divides stays unpaid.
			while ( (limit > 0) && device.getProfile().getBaseCashableAmount().lessThanOrEqualTo(limit) ) {
				
				int count = (int)(limit / device.getProfile().getBaseCashableAmount().getValue());
				
				callBack.cashOutStatus(TextUtil.format("\t\tDispensing %s %s coin.", count, device.getProfile().getMoney()));
				
				device.dispenseCoin(count);
				
				// The same dispensed value is taken off the cabinet's player cashable meter and
				// added to its EGM dispensed meter. An event is then raised for the hopper with
				// the cabinet passed in the device array.
				cabinetDevice.updateMeter("G2S_playerCashableAmt", device.getProfile().getBaseCashableAmount().multiplyBy(count).negate());
				cabinetDevice.updateMeter("G2S_egmDispensedCashableAmt", device.getProfile().getBaseCashableAmount().multiplyBy(count));
				getSource().generateEvent(device, "G2S_HPE113", new AbstractDevice[] { cabinetDevice });
				
				// cashable and limit drop by the same paid value. cashable therefore keeps any
				// part above the max payout plus anything the coins could not cover.
				cashable -= count * device.getProfile().getBaseCashableAmount().getValue();
				limit -= count * device.getProfile().getBaseCashableAmount().getValue();
				
			}
			
			callBack.cashOutDeviceFinished(device);
			
		}
		
		// Rebuilt from the local values: the cashable left unpaid plus the untouched promo and
		// non-cash amounts.
		return G2sAmount.getInstance(cashable, promo, nonCash);
		
	}
	
	
	//	-----------------------------------------------------------------------
	//	 h o p p e r   e v e n t 
	//	-----------------------------------------------------------------------
	
	
	public SmartEgmCallResult hopperEvent(final DeviceId deviceId, final HopperEvent hopperEvent) {
		
		// Applies one hopper event to the device with the given ID. An unknown ID ends the call
		// with a result built from true and a message naming the ID; otherwise the matching
		// handler runs and the default result is returned.
		HopperDevice hopperDevice = getDeviceManager().getDevice(HopperDevice.class, deviceId);
		
		if ( hopperDevice == null ) {
			return new SmartEgmCallResult(true, "There is no Hopper Device with device ID " + deviceId.toDisplayable() + ".");
		}
		
		infof("Hopper Event [device=%s] %s", hopperDevice.toDisplayable(), hopperEvent);
		
		// Enum constants with no case here, such as HOPPER_ENABLED_BY_EGM, leave the switch with
		// no effect; that event is handled only by hopperEvents. Most handlers check the current
		// status flag first, so repeating an event raises nothing new. doClearAllFaults,
		// doHopperExtraCoinsPaid and doPowerOffDispenserDoorOpened raise their event on every
		// call.
		switch (hopperEvent) {
		case CLEAR_ALL_FAULTS:						doClearAllFaults(hopperDevice);						break;
		case DEVICE_COMPONENT_FAULT:				doDeviceComponentFault(hopperDevice);				break;
		case DEVICE_CONNECTED:						doDeviceConnected(hopperDevice);					break;
		case DEVICE_DISCONNECTED:					doDeviceDisconnected(hopperDevice);					break;
		case DEVICE_FIRMWARE_FAULT:					doDeviceFirmwareFault(hopperDevice);				break;
		case DEVICE_MECHANICAL_FAULT:				doDeviceMechanicalFault(hopperDevice);				break;
		case DEVICE_NON_VOLATILE_MEMORY_FAULT:		doDeviceNvMemoryFault(hopperDevice);				break;
		case DEVICE_OPTICAL_FAULT:					doDeviceOpticalFault(hopperDevice);					break;
		case DISPENSER_DOOR_CLOSED:					doDoorClosed(hopperDevice);							break;
		case DISPENSER_DOOR_OPENED:					doDoorOpened(hopperDevice);							break;
		case HOPPER_ABOVE_HIGH_WATER_MARK:			doHopperAboveHighWaterMark(hopperDevice);			break;
		case HOPPER_ABOVE_LOW_WATER_MARK:			doHopperAboveLowWaterMark(hopperDevice);			break;
		case HOPPER_BELOW_HIGH_WATER_MARK:			doHopperBelowHighWaterMark(hopperDevice);			break;
		case HOPPER_BELOW_LOW_WATER_MARK:			doHopperBelowLowWaterMark(hopperDevice);			break;
		case HOPPER_EMPTY:							doHopperEmpty(hopperDevice);						break;
		case HOPPER_EXTRA_COINS_PAID:				doHopperExtraCoinsPaid(hopperDevice);				break;
		case HOPPER_FAULT:							doHopperFault(hopperDevice);						break;
		case HOPPER_FULL:							doHopperFull(hopperDevice);							break;
		case HOPPER_JAMMED:							doHopperJammed(hopperDevice);						break;
		case HOPPER_NOT_FULL:						doHopperNotFull(hopperDevice);						break;
		case ILLEGAL_ACTIVITY_DETECTED:				doIllegalActivityDetected(hopperDevice);			break;
		case ILLEGAL_DISPENSER_DOOR_OPEN:			doIllegalDispenserDoorOpen(hopperDevice);			break;
		case POWER_OFF_DISPENSER_DOOR_OPENED:		doPowerOffDispenserDoorOpened(hopperDevice);		break;
		case RUNAWAY_HOPPER:						doRunawayHopper(hopperDevice);						break;
		}
		
		return new SmartEgmCallResult();
		
	}
	
	
	//	-----------------------------------------------------------------------
	//	 h o p p e r   e v e n t s 
	//	-----------------------------------------------------------------------
	
	
	public SmartEgmCallResult hopperEvents(final DeviceId deviceId, final Collection<HopperEvent> trueEvents, final Collection<HopperEvent> falseEvents) {
		
		// Applies a batch: trueEvents are conditions now present and falseEvents are conditions
		// now absent. Both collections are changed in place when CLEAR_ALL_FAULTS is present, so
		// the caller must pass modifiable collections that it accepts losing entries from.
		HopperDevice hopperDevice = getDeviceManager().getDevice(HopperDevice.class, deviceId);
		
		if ( hopperDevice == null ) {
			return new SmartEgmCallResult(true, "There is no Hopper Device with ID " + deviceId.toDisplayable());
		}
		
		// Nothing in the batch is applied unless the EGM has a cabinet device.
		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
		if ( cabinetDevice == null ) {
			return new SmartEgmCallResult(true, "There is no Cabinet Device in this EGM.  The coin acceptor device cannot be changed.");
		}
		
		
		infof("Hopper Events");
		infof("* Hopper Device: %s", hopperDevice);
		
		infof("* True Events:");
		for ( HopperEvent event : trueEvents ) { infof("  %s", event); }
		
		infof("* False Events:");
		for ( HopperEvent event : falseEvents ) { infof("  %s", event); }
		
		// Clearing all faults overrides any fault reported in the same call
		if ( trueEvents.contains(HopperEvent.CLEAR_ALL_FAULTS) ) {
			// The listed fault events are dropped wherever they sit in the collection. For
			// example, {CLEAR_ALL_FAULTS, HOPPER_JAMMED} applies only the clear.
			trueEvents.remove(HopperEvent.HOPPER_EMPTY);
			trueEvents.remove(HopperEvent.HOPPER_JAMMED);
			trueEvents.remove(HopperEvent.HOPPER_FAULT);
			trueEvents.remove(HopperEvent.RUNAWAY_HOPPER);
			trueEvents.remove(HopperEvent.DEVICE_FIRMWARE_FAULT);
			trueEvents.remove(HopperEvent.DEVICE_MECHANICAL_FAULT);
			trueEvents.remove(HopperEvent.DEVICE_OPTICAL_FAULT);
			trueEvents.remove(HopperEvent.DEVICE_COMPONENT_FAULT);
			trueEvents.remove(HopperEvent.DEVICE_NON_VOLATILE_MEMORY_FAULT);
			trueEvents.remove(HopperEvent.ILLEGAL_ACTIVITY_DETECTED);
			falseEvents.remove(HopperEvent.HOPPER_ENABLED_BY_EGM);
		}
		
		// Events run in the collection's own iteration order, which sets the order of the
		// generated G2S events. If both HOPPER_FULL and HOPPER_EMPTY are true, the final level
		// flags depend on which one runs last.
		for ( HopperEvent event : trueEvents ) {
			switch (event) {
			case CLEAR_ALL_FAULTS:						doClearAllFaults(hopperDevice);						break;
			case DEVICE_COMPONENT_FAULT:				doDeviceComponentFault(hopperDevice);				break;
			case DEVICE_CONNECTED:						doDeviceConnected(hopperDevice);					break;
			case DEVICE_DISCONNECTED:					doDeviceDisconnected(hopperDevice);					break;
			case DEVICE_FIRMWARE_FAULT:					doDeviceFirmwareFault(hopperDevice);				break;
			case DEVICE_MECHANICAL_FAULT:				doDeviceMechanicalFault(hopperDevice);				break;
			case DEVICE_NON_VOLATILE_MEMORY_FAULT:		doDeviceNvMemoryFault(hopperDevice);				break;
			case DEVICE_OPTICAL_FAULT:					doDeviceOpticalFault(hopperDevice);					break;
			case DISPENSER_DOOR_CLOSED:					doDoorClosed(hopperDevice);							break;
			case DISPENSER_DOOR_OPENED:					doDoorOpened(hopperDevice);							break;
			case HOPPER_ABOVE_HIGH_WATER_MARK:			doHopperAboveHighWaterMark(hopperDevice);			break;
			case HOPPER_ABOVE_LOW_WATER_MARK:			doHopperAboveLowWaterMark(hopperDevice);			break;
			case HOPPER_BELOW_HIGH_WATER_MARK:			doHopperBelowHighWaterMark(hopperDevice);			break;
			case HOPPER_BELOW_LOW_WATER_MARK:			doHopperBelowLowWaterMark(hopperDevice);			break;
			case HOPPER_EMPTY:							doHopperEmpty(hopperDevice);						break;
			case HOPPER_EXTRA_COINS_PAID:				doHopperExtraCoinsPaid(hopperDevice);				break;
			case HOPPER_FAULT:							doHopperFault(hopperDevice);						break;
			case HOPPER_FULL:							doHopperFull(hopperDevice);							break;
			case HOPPER_JAMMED:							doHopperJammed(hopperDevice);						break;
			case HOPPER_NOT_FULL:						doHopperNotFull(hopperDevice);						break;
			case ILLEGAL_ACTIVITY_DETECTED:				doIllegalActivityDetected(hopperDevice);			break;
			case ILLEGAL_DISPENSER_DOOR_OPEN:			doIllegalDispenserDoorOpen(hopperDevice);			break;
			case POWER_OFF_DISPENSER_DOOR_OPENED:		doPowerOffDispenserDoorOpened(hopperDevice);		break;
			case RUNAWAY_HOPPER:						doRunawayHopper(hopperDevice);						break;
			case HOPPER_ENABLED_BY_EGM:					doHopperEnabled(hopperDevice);						break;
			default: continue;
			}
		}
		
		// A false event triggers the opposite transition
		for ( HopperEvent event : falseEvents ) {
			// Only the two-sided conditions are inverted: connection, door, water marks and full.
			// A false fault, empty or illegal-activity event reaches default and is ignored, so
			// fault flags are cleared only through CLEAR_ALL_FAULTS.
			switch (event) {
			case DEVICE_CONNECTED:						doDeviceDisconnected(hopperDevice);					break;
			case DEVICE_DISCONNECTED:					doDeviceConnected(hopperDevice);					break;
			case DISPENSER_DOOR_CLOSED:					doDoorOpened(hopperDevice);							break;
			case DISPENSER_DOOR_OPENED:					doDoorClosed(hopperDevice);							break;
			case HOPPER_ABOVE_HIGH_WATER_MARK:			doHopperBelowHighWaterMark(hopperDevice);			break;
			case HOPPER_ABOVE_LOW_WATER_MARK:			doHopperBelowLowWaterMark(hopperDevice);			break;
			case HOPPER_BELOW_HIGH_WATER_MARK:			doHopperAboveHighWaterMark(hopperDevice);			break;
			case HOPPER_BELOW_LOW_WATER_MARK:			doHopperAboveLowWaterMark(hopperDevice);			break;
			case HOPPER_FULL:							doHopperNotFull(hopperDevice);						break;
			default: continue;
			}
		}
		
		return new SmartEgmCallResult();
		
	}
	
	
	//	-----------------------------------------------------------------------
	//	 h o p p e r   g e t   h o p p e r   p r o f i l e 
	//	-----------------------------------------------------------------------
	
	
	public void hopperGetHopperProfile(final G2sMessage message) {
		
		// Answers a host request for the hopper profile. If sanityChecks returns false, the method
		// returns without replying. Otherwise the reply is built from the request through a
		// ResponseAdapter and sent to the destination derived from the incoming message.
		HopperGetHopperProfile command = new HopperGetHopperProfile(message);
		command.validateRequest();
		HopperDevice device = getDeviceManager().getDevice(HopperDevice.class, command.getDeviceId());
		
		if ( sanityChecks(message, command, device) == false ) {
			return;
		}
		
		infof("The host is asking for our hopper profile [device=%s]", device);
		
		G2sCommandDestinationImpl destination = getDestination(message);
		
		HopperHopperProfile newCommand = new HopperHopperProfile(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getProfile());
		
		transmitCommand(destination, newCommand);
		
	}
	
	
	//	-----------------------------------------------------------------------
	//	 h o p p e r   g e t   h o p p e r   s t a t u s 
	//	-----------------------------------------------------------------------
	
	
	public void hopperGetHopperStatus(final G2sMessage message) {
		
		// Same flow as the profile request, but the reply carries the device's current status,
		// which the event handlers below keep up to date.
		HopperGetHopperStatus command = new HopperGetHopperStatus(message);
		command.validateRequest();
		HopperDevice device = getDeviceManager().getDevice(HopperDevice.class, command.getDeviceId());
		
		if ( sanityChecks(message, command, device) == false ) {
			return;
		}
		
		infof("The host is asking for our hopper status [device=%s]", device);
		
		G2sCommandDestinationImpl destination = getDestination(message);
		
		HopperHopperStatus newCommand = new HopperHopperStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
		
		transmitCommand(destination, newCommand);
		
	}
	
	
	//	-----------------------------------------------------------------------
	//	 h o p p e r   s e t   h o p p e r   s t a t e 
	//	-----------------------------------------------------------------------
	
	
	public void hopperSetHopperState(final G2sMessage message) {
		
		// Applies a host enable or disable request. The host-enabled flag is read before
		// device.update so that a real change can be detected afterwards. The status reply is sent
		// before the state event and the state manager update.
		HopperSetHopperState command = new HopperSetHopperState(message);
		command.validateRequest();
		HopperDevice device = getDeviceManager().getDevice(HopperDevice.class, command.getDeviceId());
		
		if ( sanityChecks(message, command, device) == false ) {
			return;
		}
		
		infof("The host is setting our hopper state [device=%s]", device);
		
		boolean oldHostEnabled = device.isHostEnabled();
		
		device.update(command);

		G2sCommandDestinationImpl destination = getDestination(message);

		HopperHopperStatus newCommand = new HopperHopperStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
		
		transmitCommand(destination, newCommand);

		// HPE004 or HPE003 is raised only when the host-enabled flag actually changed, chosen by
		// the command's enable flag. Re-sending the current state gets a reply but raises no
		// event.
		if ( oldHostEnabled != device.isHostEnabled() ) {
			generateEvent(device, command.isEnable() ? "G2S_HPE004" : "G2S_HPE003");
		}
		
		// The state manager update and the state-change notification run on every request, whether
		// or not anything changed.
		getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());
		
		notifyStateChange(device);
		
		// Disable text is shown on the EGM only when disabling and only when the text is
		// non-empty.
		if ( (command.isEnable() == false) && (command.getDisableText().isEmpty() == false) ) {
			displayEgmMessage(command.getDisableText());
		}
		
	}
	
	
	//	-----------------------------------------------------------------------
	//	 h o p p e r   e v e n t   h a n d l e r   m e t h o d s 
	//	-----------------------------------------------------------------------
	
	
	private void doClearAllFaults(final HopperDevice hopperDevice) {
		// Clears every fault flag in one call and always raises HPE099, even when no fault was
		// set. HPE002 follows only if the clear turned EGM-enabled from false to true. The state
		// manager is told in every case.
		infof("Clear all Coin Acceptor faults.");
		boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
		hopperDevice.clearAllFaults();
		generateEvent(hopperDevice, "G2S_HPE099");
		if ( (oldEgmEnabled == false) && (hopperDevice.isEgmEnabled() == true) ) {
			generateEvent(hopperDevice, "G2S_HPE002");
		}
		getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Hopper Cleared");
	}
	
	
	/**
	 * Fault pattern shared by the handlers below: EGM-enabled is read before the flag changes, and
	 * the flag is set only if it was clear. The fault's own event is raised, then HPE001 if that
	 * change turned EGM-enabled from true to false, then the state manager is updated. A repeated
	 * fault only logs a warning.
	 */
	private void doDeviceComponentFault(final HopperDevice hopperDevice) {
		warnf("The hopper device has a component fault.");
		boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
		if ( hopperDevice.getStatus().isComponentFault() == false ) {
			hopperDevice.setComponentFault(true);
			generateEvent(hopperDevice, "G2S_HPE906");
			if ( (oldEgmEnabled == true) && (hopperDevice.isEgmEnabled() == false) ) {
				generateEvent(hopperDevice, "G2S_HPE001");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Device component fault");
		}
	}
	
	
	/**
	 * Runs only when the status reports disconnected, so a connect event on a connected device
	 * does nothing, not even logging. Reconnecting can restore EGM-enabled, so the check is for
	 * false to true and HPE002.
	 */
	private void doDeviceConnected(final HopperDevice hopperDevice) {
		if ( hopperDevice.getStatus().isDisconnected() == true ) {
			warnf("The hopper device has been connected.");
			boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
			hopperDevice.setDeviceConnected(true);
			generateEvent(hopperDevice, "G2S_HPE902");
			if ( (oldEgmEnabled == false) && (hopperDevice.isEgmEnabled() == true) ) {
				generateEvent(hopperDevice, "G2S_HPE002");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Device connected");
		}
	}
	
	
	/**
	 * Mirror of doDeviceConnected, guarded on the connected status. Losing the connection can
	 * disable the EGM, which is reported with HPE001.
	 */
	private void doDeviceDisconnected(final HopperDevice hopperDevice) {
		if ( hopperDevice.getStatus().isConnected() == true ) {
			warnf("The hopper device has been disconnected.");
			boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
			hopperDevice.setDeviceConnected(false);
			generateEvent(hopperDevice, "G2S_HPE901");
			if ( (oldEgmEnabled == true) && (hopperDevice.isEgmEnabled() == false) ) {
				generateEvent(hopperDevice, "G2S_HPE001");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Device disconnected");
		}
	}
	
	
	/**
	 * Same guarded fault pattern, using the firmware fault flag and HPE903.
	 */
	private void doDeviceFirmwareFault(final HopperDevice hopperDevice) {
		warnf("The hopper device has a firmware fault.");
		boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
		if ( hopperDevice.getStatus().isFirmwareFault() == false ) {
			hopperDevice.setFirmwareFault(true);
			generateEvent(hopperDevice, "G2S_HPE903");
			if ( (oldEgmEnabled == true) && (hopperDevice.isEgmEnabled() == false) ) {
				generateEvent(hopperDevice, "G2S_HPE001");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Device firmware fault");
		}
	}
	
	
	/**
	 * Same guarded fault pattern, using the mechanical fault flag and HPE904.
	 */
	private void doDeviceMechanicalFault(final HopperDevice hopperDevice) {
		warnf("The hopper device has a mechanical fault.");
		boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
		if ( hopperDevice.getStatus().isMechanicalFault() == false ) {
			hopperDevice.setMechanicalFault(true);
			generateEvent(hopperDevice, "G2S_HPE904");
			if ( (oldEgmEnabled == true) && (hopperDevice.isEgmEnabled() == false) ) {
				generateEvent(hopperDevice, "G2S_HPE001");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Device mechanical fault");
		}
	}
	
	
	/**
	 * Same guarded fault pattern, using the non-volatile memory fault flag and HPE907.
	 */
	private void doDeviceNvMemoryFault(final HopperDevice hopperDevice) {
		warnf("The hopper device has a non-volatile memory fault.");
		boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
		if ( hopperDevice.getStatus().isNvMemoryFault() == false ) {
			hopperDevice.setNvMemoryFault(true);
			generateEvent(hopperDevice, "G2S_HPE907");
			if ( (oldEgmEnabled == true) && (hopperDevice.isEgmEnabled() == false) ) {
				generateEvent(hopperDevice, "G2S_HPE001");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Device non-volatile memory fault");
		}
	}
	
	
	/**
	 * Same guarded fault pattern, using the optical fault flag and HPE905.
	 */
	private void doDeviceOpticalFault(final HopperDevice hopperDevice) {
		warnf("The hopper device has an optical fault.");
		boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
		if ( hopperDevice.getStatus().isOpticalFault() == false ) {
			hopperDevice.setOpticalFault(true);
			generateEvent(hopperDevice, "G2S_HPE905");
			if ( (oldEgmEnabled == true) && (hopperDevice.isEgmEnabled() == false) ) {
				generateEvent(hopperDevice, "G2S_HPE001");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Device optical fault");
		}
	}
	
	
	/**
	 * Closing the door can re-enable the EGM, so the check is for false to true and HPE002.
	 * doDoorOpened below uses the reverse check and HPE001.
	 */
	private void doDoorClosed(final HopperDevice hopperDevice) {
		if ( hopperDevice.getStatus().isDoorOpen() == true ) {
			warnf("The hopper dispenser door has been closed.");
			boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
			hopperDevice.setDoorOpen(false);
			generateEvent(hopperDevice, "G2S_HPE112");
			if ( (oldEgmEnabled == false) && (hopperDevice.isEgmEnabled() == true) ) {
				generateEvent(hopperDevice, "G2S_HPE002");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Dispenser door closed");
		}
	}
	
	
	private void doDoorOpened(final HopperDevice hopperDevice) {
		if ( hopperDevice.getStatus().isDoorOpen() == false ) {
			warnf("The hopper dispenser door has been opened.");
			boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
			hopperDevice.setDoorOpen(true);
			generateEvent(hopperDevice, "G2S_HPE111");
			if ( (oldEgmEnabled == true) && (hopperDevice.isEgmEnabled() == false) ) {
				generateEvent(hopperDevice, "G2S_HPE001");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Dispenser door opened");
		}
	}
	
	
	/**
	 * Keeps the level flags consistent before setting the high-water mark. A set low-water mark is
	 * cleared through doHopperAboveLowWaterMark (HPE107), and a set full flag through
	 * doHopperNotFull (HPE115). HPE105 fires only when the high-water flag was clear.
	 */
	private void doHopperAboveHighWaterMark(final HopperDevice hopperDevice) {
		if ( hopperDevice.getStatus().isLowWaterMark() == true ) {
			doHopperAboveLowWaterMark(hopperDevice);
		}
		if ( hopperDevice.getStatus().isHopperFull() == true ) {
			doHopperNotFull(hopperDevice);
		}
		if ( hopperDevice.getStatus().isHighWaterMark() == false ) {
			warnf("The hopper is above the high water mark.");
			hopperDevice.setHighWaterMark(true);
			generateEvent(hopperDevice, "G2S_HPE105");
		}
	}
	
	
	/**
	 * Any rise above the low-water mark also means not empty. The empty flag is cleared silently,
	 * with no event of its own, and HPE107 fires only if the low-water flag was set.
	 */
	private void doHopperAboveLowWaterMark(final HopperDevice hopperDevice) {
		if ( hopperDevice.getStatus().isHopperEmpty() == true ) {
			hopperDevice.setHopperEmpty(false);
		}
		if ( hopperDevice.getStatus().isLowWaterMark() == true ) {
			warnf("The hopper is above the low water mark.");
			hopperDevice.setLowWaterMark(false);
			generateEvent(hopperDevice, "G2S_HPE107");
		}
	}
	
	
	/**
	 * Clears empty silently, like the other level handlers. HPE104 fires only when the high-water
	 * flag was set.
	 */
	private void doHopperBelowHighWaterMark(final HopperDevice hopperDevice) {
		if ( hopperDevice.getStatus().isHopperEmpty() == true ) {
			hopperDevice.setHopperEmpty(false);
		}
		if ( hopperDevice.getStatus().isHighWaterMark() == true ) {
			warnf("The hopper is below the high water mark.");
			hopperDevice.setHighWaterMark(false);
			generateEvent(hopperDevice, "G2S_HPE104");
		}
	}
	
	
	/**
	 * Going below the low mark also clears empty. doHopperEmpty calls this before setting its own
	 * flag, so the empty flag it sets afterwards survives.
	 */
	private void doHopperBelowLowWaterMark(final HopperDevice hopperDevice) {
		if ( hopperDevice.getStatus().isHopperEmpty() == true ) {
			hopperDevice.setHopperEmpty(false);
		}
		if ( hopperDevice.getStatus().isLowWaterMark() == false ) {
			warnf("The hopper is below the low water mark.");
			hopperDevice.setLowWaterMark(true);
			generateEvent(hopperDevice, "G2S_HPE106");
		}
	}
	
	
	/**
	 * Walks the level flags down to empty in order: not full, below high, below low, then empty.
	 * Example from a full hopper (full and high set, low clear): HPE115, HPE104, HPE106, then
	 * HPE101 and possibly HPE001. The empty step is the only level step here that checks
	 * EGM-enabled and updates the state manager.
	 */
	private void doHopperEmpty(final HopperDevice hopperDevice) {
		warnf("The hopper has been emptied.");
		if ( hopperDevice.getStatus().isHopperFull() == true ) {
			doHopperNotFull(hopperDevice);
		}
		if ( hopperDevice.getStatus().isHighWaterMark() == true ) {
			doHopperBelowHighWaterMark(hopperDevice);
		}
		if ( hopperDevice.getStatus().isLowWaterMark() == false ) {
			doHopperBelowLowWaterMark(hopperDevice);
		}
		if ( hopperDevice.getStatus().isHopperEmpty() == false ) {
			boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
			// Inside this branch empty is always false, so HPE101 is raised once per transition
			// into empty.
			boolean empty = hopperDevice.getStatus().isHopperEmpty();
			hopperDevice.setHopperEmpty(true);
			if ( empty == false ) {
				generateEvent(hopperDevice, "G2S_HPE101");
			}
			if ( (oldEgmEnabled == true) && (hopperDevice.isEgmEnabled() == false) ) {
				generateEvent(hopperDevice, "G2S_HPE001");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Hopper empty");
		}
	}
	
	
	/**
	 * Reached only from hopperEvents. Sets the EGM-enabled flag directly, raises HPE002 only on a
	 * real change, and tells the state manager either way.
	 */
	private void doHopperEnabled(final HopperDevice hopperDevice) {
		warnf("The hopper has been enabled.");
		if ( hopperDevice.getStatus().isEgmEnabled() == false ) {
			hopperDevice.setEgmEnabled(true);
			generateEvent(hopperDevice, "G2S_HPE002");
		}
		getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Hopper enabled");
	}
	
	
	/**
	 * No flag guards this handler. Each call counts one more coin of this hopper's base value on
	 * the currency-out meters, closes the meter transaction, then raises HPE109.
	 */
	private void doHopperExtraCoinsPaid(final HopperDevice hopperDevice) {
		warnf("The hopper has paid an extra coin.");
		hopperDevice.updateMeter("G2S_currencyOutAmt", hopperDevice.getProfile().getBaseCashableAmount());
		hopperDevice.updateMeter("G2S_currencyOutCnt", G2sMeterValue.ONE);
		hopperDevice.reportMeterTransactionDone();
		generateEvent(hopperDevice, "G2S_HPE109");
	}
	
	
	/**
	 * Same guarded fault pattern, using the hopper fault flag and HPE108.
	 */
	private void doHopperFault(final HopperDevice hopperDevice) {
		warnf("The hopper has a hopper fault.");
		boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
		if ( hopperDevice.getStatus().isHopperFault() == false ) {
			hopperDevice.setHopperFault(true);
			generateEvent(hopperDevice, "G2S_HPE108");
			if ( (oldEgmEnabled == true) && (hopperDevice.isEgmEnabled() == false) ) {
				generateEvent(hopperDevice, "G2S_HPE001");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Hopper fault");
		}
	}
	
	
	/**
	 * Walks the level flags up to full, mirroring doHopperEmpty. Example from an empty hopper
	 * (empty and low set, high and full clear): empty is cleared, then HPE107, HPE105 and HPE102
	 * fire in that order. The full flag is set last, so the doHopperNotFull call inside
	 * doHopperAboveHighWaterMark finds it clear and raises nothing.
	 */
	private void doHopperFull(final HopperDevice hopperDevice) {
		warnf("The hopper is full.");
		if ( hopperDevice.getStatus().isHopperEmpty() == true ) {
			hopperDevice.setHopperEmpty(false);
		}
		if ( hopperDevice.getStatus().isLowWaterMark() == true ) {
			doHopperAboveLowWaterMark(hopperDevice);
		}
		if ( hopperDevice.getStatus().isHighWaterMark() == false ) {
			doHopperAboveHighWaterMark(hopperDevice);
		}
		if ( hopperDevice.getStatus().isHopperFull() == false ) {
			hopperDevice.setHopperFull(true);
			generateEvent(hopperDevice, "G2S_HPE102");
		}
	}
	
	
	/**
	 * Same guarded fault pattern, using the jammed flag and HPE103.
	 */
	private void doHopperJammed(final HopperDevice hopperDevice) {
		warnf("The hopper is jammed.");
		boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
		if ( hopperDevice.getStatus().isHopperJammed() == false ) {
			hopperDevice.setHopperJammed(true);
			generateEvent(hopperDevice, "G2S_HPE103");
			if ( (oldEgmEnabled == true) && (hopperDevice.isEgmEnabled() == false) ) {
				generateEvent(hopperDevice, "G2S_HPE001");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Hopper jammed");
		}
	}
	
	
	/**
	 * The warning is logged on every call; HPE115 fires only when the full flag was set.
	 */
	private void doHopperNotFull(final HopperDevice hopperDevice) {
		warnf("The hopper is not full.");
		if ( hopperDevice.getStatus().isHopperFull() == true ) {
			hopperDevice.setHopperFull(false);
			generateEvent(hopperDevice, "G2S_HPE115");
		}
	}
	
	
	/**
	 * Same guarded fault pattern, using the illegal-activity flag and HPE908.
	 */
	private void doIllegalActivityDetected(final HopperDevice hopperDevice) {
		warnf("The hopper has illegal activity.");
		boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
		if ( hopperDevice.getStatus().isIllegalActivity() == false ) {
			hopperDevice.setIllegalActivity(true);
			generateEvent(hopperDevice, "G2S_HPE908");
			if ( (oldEgmEnabled == true) && (hopperDevice.isEgmEnabled() == false) ) {
				generateEvent(hopperDevice, "G2S_HPE001");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Illegal activity");
		}
	}
	
	
	/**
	 * Marks the door open first through doDoorOpened, which raises HPE111 and may raise HPE001 on
	 * its own. The illegal-door flag is then set once, with a meter increment and HPE111 and
	 * HPE116 raised inside the guard. While the flag stays set, a repeat only logs.
	 */
	private void doIllegalDispenserDoorOpen(final HopperDevice hopperDevice) {
		warnf("The hopper door was opened illegally.");
		if ( hopperDevice.getStatus().isDoorOpen() == false ) {
			doDoorOpened(hopperDevice);
		}
		if ( hopperDevice.getStatus().isIllegalDoorOpen() == false ) {
			// EGM-enabled is read after the door has already been opened, so the HPE001 check here
			// reflects only the change to the illegal-door flag.
			boolean oldEgmEnabled = hopperDevice.isEgmEnabled(); 
			hopperDevice.setIllegalDoorOpen(true);
			hopperDevice.updateMeter("G2S_powerOffDispDoorOpenCnt", G2sMeterValue.ONE);
			generateEvent(hopperDevice, "G2S_HPE111");
			generateEvent(hopperDevice, "G2S_HPE116");
			if ( (oldEgmEnabled == true) && (hopperDevice.isEgmEnabled() == false) ) {
				generateEvent(hopperDevice, "G2S_HPE001");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Illegal dispenser door opened");
		}
	}
	
	
	/**
	 * Counter-only handler: no status flag changes, so each call adds one to the meter and raises
	 * HPE114, and EGM-enabled is not touched.
	 */
	private void doPowerOffDispenserDoorOpened(final HopperDevice hopperDevice) {
		warnf("The hopper dispenser door was opened with the power off.");
		hopperDevice.updateMeter("G2S_powerOffDispDoorOpenCnt", G2sMeterValue.ONE);
		generateEvent(hopperDevice, "G2S_HPE114");
	}
	
	
	/**
	 * Same guarded fault pattern, using the runaway flag and HPE110.
	 */
	private void doRunawayHopper(final HopperDevice hopperDevice) {
		warnf("The hopper has detected a runaway condition.");
		boolean oldEgmEnabled = hopperDevice.isEgmEnabled();
		if ( hopperDevice.getStatus().isRunawayHopper() == false ) {
			hopperDevice.setRunawayHopper(true);
			generateEvent(hopperDevice, "G2S_HPE110");
			if ( (oldEgmEnabled == true) && (hopperDevice.isEgmEnabled() == false) ) {
				generateEvent(hopperDevice, "G2S_HPE001");
			}
			getSource().getEgmStateManager().updateEgmEnabled(hopperDevice, "Runaway hopper");
		}
	}
	
	
}
