package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutManagerCallBack;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserGetNoteDispenserProfile;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserGetNoteDispenserStatus;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserGetNotesDispensed;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserGetNotesDispensedStatus;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserNoteDispenserProfile;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserNoteDispenserStatus;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserNotesDispensedList;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserNotesDispensedStatus;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserSetNoteDispenserState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.notedispenser.NoteDispenserDeviceNoteData;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.NoteDispenserDevice;

import java.util.ArrayList;
import java.util.List;

import uber.prime.utils.TextUtil;

/**
 * Handles the G2S noteDispenser class for the simulated EGM (profile, status, dispensed-notes log, host state) and
 * pays cashable credits out in notes as one link of the cash-out chain.
 */
public class NoteDispenserCommandHandler extends SmartEgmCommandHandler implements CashOutHandler {

    public NoteDispenserCommandHandler(final SmartEgmCommandHandlerSource source) {
        super(source, DeviceClass.NOTE_DISPENSER);
    }

    /**
     * Pays as much of the cashable amount as whole notes allow, largest note first, from every enabled dispenser.
     * Promotional and non-cashable amounts, and any cashable remainder below the smallest note, are returned.
     */
    @Override
    public G2sAmount cashOut(final G2sAmount amount, final CashOutManagerCallBack callBack) {
        // The cabinet's player and dispensed meters change with every note, so without a cabinet
        // nothing is paid and the whole amount is handed back unchanged.
        final CabinetDevice cabinetDevice = getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            callBack.cashOutStatus("No cabinet device.  Cannot use the note dispenser to cash out the EGM.");
            return amount;
        }

        long cashable = amount.getCashableAmount().getValue();

        for (final NoteDispenserDevice device : getSource().getDeviceManager().getAllDevices(NoteDispenserDevice.class)) {
            // Every dispenser, including a skipped disabled one, is reported as started and then
            // finished, so the callback always sees matched pairs.
            callBack.cashOutDeviceStarted(device);
            if (!device.isEnabled()) {
                callBack.cashOutStatus(TextUtil.format("\t\tSkipping %s since it is disabled.", device));
                callBack.cashOutDeviceFinished(device);
                continue;
            }
            // Sorting a copy leaves the order of the profile's own note list untouched.
            final List<NoteDispenserDeviceNoteData> notes = new ArrayList<>(device.getProfile().getNoteData());
            // Sorts by base cashable amount, largest first, so each pass takes as many of the
            // biggest remaining note as fit. For 3700 cashable with notes of 2000, 1000 and 500,
            // one of each is paid and 200 is carried on.
            notes.sort((a, b) -> b.getBaseCashableAmount().compareTo(a.getBaseCashableAmount()));
            for (final NoteDispenserDeviceNoteData note : notes) {
                final long value = note.getBaseCashableAmount().getValue();
                // A zero or negative note value is skipped, which also keeps the division below
                // from dividing by zero. A note above the remaining amount is skipped because its
                // count would be zero.
                if (value <= 0 || value > cashable) {
                    continue;
                }
                // Integer division counts whole notes only. The part below one note stays in
                // cashable for the next smaller note, and then for the next dispenser.
                final int count = (int) (cashable / value);
                callBack.cashOutStatus(TextUtil.format("\t\tDispensing %s %s note(s).", count, note.getMoney()));
                // The meters and the G2S_NDE111 event are updated once per note, so paying three
                // notes raises three events, each with the cabinet attached.
                for (int i = 0; i < count; i++) {
                    device.updateMeter("G2S_currencyOutAmt", note.getBaseCashableAmount());
                    device.updateMeter("G2S_currencyOutCnt", G2sMeterValue.ONE);
                    cabinetDevice.updateMeter("G2S_playerCashableAmt", note.getBaseCashableAmount().negate());
                    cabinetDevice.updateMeter("G2S_egmDispensedCashableAmt", note.getBaseCashableAmount());
                    getSource().generateEvent(device, "G2S_NDE111", new AbstractDevice[] { cabinetDevice });
                }
                cashable -= count * value;
            }
            callBack.cashOutDeviceFinished(device);
        }

        // The promotional and non-cashable parts pass through unchanged. Only the cashable part
        // can shrink here, down to what no enabled dispenser could pay in whole notes.
        return G2sAmount.getInstance(cashable, amount.getPromoAmount().getValue(), amount.getNonCashAmount().getValue());
    }

    public void noteDispenserGetNoteDispenserProfile(final G2sMessage message) {
        final NoteDispenserGetNoteDispenserProfile command = new NoteDispenserGetNoteDispenserProfile(message);
        command.validateRequest();
        final NoteDispenserDevice device = getDeviceManager().getDevice(NoteDispenserDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }
        infof("The host is asking for our note dispenser profile [device=%s]", device);
        final G2sCommandDestinationImpl destination = getDestination(message);
        transmitCommand(destination, new NoteDispenserNoteDispenserProfile(getSchemaVersion(), new ResponseAdapter(command),
                destination, device, device.getProfile()));
    }

    public void noteDispenserGetNoteDispenserStatus(final G2sMessage message) {
        final NoteDispenserGetNoteDispenserStatus command = new NoteDispenserGetNoteDispenserStatus(message);
        command.validateRequest();
        final NoteDispenserDevice device = getDeviceManager().getDevice(NoteDispenserDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }
        infof("The host is asking for our note dispenser status [device=%s]", device);
        final G2sCommandDestinationImpl destination = getDestination(message);
        transmitCommand(destination, new NoteDispenserNoteDispenserStatus(getSchemaVersion(), new ResponseAdapter(command),
                destination, device, device.getStatus()));
    }

    /**
     * Answers with the dispensed-notes log; a zero device id selects the first dispenser.
     */
    public void noteDispenserGetNotesDispensed(final G2sMessage message) {
        final NoteDispenserGetNotesDispensed command = new NoteDispenserGetNotesDispensed(message);
        command.validateRequest();
        final NoteDispenserDevice device = message.getDevice().isZero()
                ? getDeviceManager().getFirstDevice(NoteDispenserDevice.class)
                : getDeviceManager().getDevice(NoteDispenserDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }
        infof("The host is asking for our notes dispensed log [device=%s]", device);
        final G2sCommandDestinationImpl destination = getDestination(message);
        transmitCommand(destination, new NoteDispenserNotesDispensedList(getSchemaVersion(), new ResponseAdapter(command),
                destination, device, getLogManager().getNoteDispenserLog().getLog(command)));
    }

    /**
     * Answers with the state of the dispensed-notes log; a zero device id selects the first dispenser.
     */
    public void noteDispenserGetNotesDispensedStatus(final G2sMessage message) {
        final NoteDispenserGetNotesDispensedStatus command = new NoteDispenserGetNotesDispensedStatus(message);
        command.validateRequest();
        final NoteDispenserDevice device = message.getDevice().isZero()
                ? getDeviceManager().getFirstDevice(NoteDispenserDevice.class)
                : getDeviceManager().getDevice(NoteDispenserDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }
        infof("The host is asking for our notes dispensed log status [device=%s]", device);
        final G2sCommandDestinationImpl destination = getDestination(message);
        transmitCommand(destination, new NoteDispenserNotesDispensedStatus(getSchemaVersion(), new ResponseAdapter(command),
                destination, device, getLogManager().getNoteDispenserLog()));
    }

    /**
     * Applies the host's enable/disable, answers with the status, then raises the host enabled/disabled event when
     * the state changed.
     */
    public void noteDispenserSetNoteDispenserState(final G2sMessage message) {
        final NoteDispenserSetNoteDispenserState command = new NoteDispenserSetNoteDispenserState(message);
        command.validateRequest();
        final NoteDispenserDevice device = getDeviceManager().getDevice(NoteDispenserDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }
        infof("The host is setting our note dispenser state [device=%s]", device);

        // Read before the update so that the event below fires only when the host-enabled flag
        // actually changes.
        final boolean oldHostEnabled = device.isHostEnabled();
        device.update(command);

        final G2sCommandDestinationImpl destination = getDestination(message);
        // The status response goes out before the event, the state-manager update and any
        // displayed message.
        transmitCommand(destination, new NoteDispenserNoteDispenserStatus(getSchemaVersion(), new ResponseAdapter(command),
                destination, device, device.getStatus()));

        if (oldHostEnabled != device.isHostEnabled()) {
            generateEvent(device, command.isEnable() ? "G2S_NDE004" : "G2S_NDE003");
        }
        // The state manager and the state-change notice run on every request, even when the
        // host-enabled flag did not change.
        getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());
        notifyStateChange(device);
        // A message is displayed only for a disable request that carries non-empty disable text.
        if (!command.isEnable() && !command.getDisableText().isEmpty()) {
            displayEgmMessage(command.getDisableText());
        }
    }
}
