/*
 * Applies incoming G2S commands to the host data model for bonus, media display, player, printer
 * and voucher devices. The single-argument update logs the command name and hands the command to
 * the inherited update. The overloads taking a device and a typed command do one of four things:
 * defer to the parent, push the command or its profile or status into the device, record one entry
 * from a log list through updateLogEntry, or do nothing. Event-handler status reports for bonus
 * and media display devices are applied here, and other device types are left to the parent.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.datamodel;

import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.RgsDataModelUpdater;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusAwardAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusLogList;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusLogStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusMessageAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusProfile;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusCancelBonusAwardAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentLogList;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentLogStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayAck;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayProfile;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerCarryOverAck;
import com.caldanix.gsa.g2s.commands.player.PlayerGetCountdownOverride;
import com.caldanix.gsa.g2s.commands.player.PlayerHostPointsAck;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerAck;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerLogList;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerLogStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerMessageAck;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerProfile;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionEnd;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionStart;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerQuestionResponse;
import com.caldanix.gsa.g2s.commands.player.PlayerSendIM;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrintComplete;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrintLogList;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrintLogStatus;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrinterProfile;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrinterStatus;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrinterTemplateList;
import com.caldanix.gsa.g2s.commands.voucher.VoucherIssueVoucher;
import com.caldanix.gsa.g2s.commands.voucher.VoucherVoucherLogList;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.PrinterDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

public class RgsIgtSbxDocumentedDataModelUpdater extends RgsDataModelUpdater {

    /**
     * Both arguments go straight to the parent; this class keeps no state of its own.
     */
    public RgsIgtSbxDocumentedDataModelUpdater(final CoreSmartHostEgm egm,
                                               final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    /**
     * Logging comes before the inherited update, so the trace line is written even if that
     * handling throws.
     */
    @Override
    public void update(final AbstractG2SCommand command) {
        debugf("IGT Data Model Update: %s", command.getQualifiedCommandName());
        super.update(command);
    }

    /**
     * For bonus devices, acknowledgements, log status and commit commands change nothing in the
     * model; only the log list, profile and status overloads act.
     */
    public void update(final BonusDevice device, final BonusBonusAwardAck command) {
        // DTD_IMPL: Nothing to do here
    }

    /**
     * Takes the entry chosen by getLatestLogEntry from the command's log and records it under the
     * device's class rather than the device instance. The media display, player, printer and
     * voucher log lists follow the same pattern.
     */
    public void update(final BonusDevice device, final BonusBonusLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLog()));
    }

    public void update(final BonusDevice device, final BonusBonusLogStatus command) {
        // DTD_IMPL: Nothing to do here
    }

    public void update(final BonusDevice device, final BonusBonusMessageAck command) {
        // DTD_IMPL: Nothing to do here
    }

    /**
     * Profile and status for bonus devices keep the inherited handling; an override that only
     * calls super leaves the behaviour identical.
     */
    @Override
    public void update(final BonusDevice device, final BonusBonusProfile command) {
        super.update(device, command);
    }

    @Override
    public void update(final BonusDevice device, final BonusBonusStatus command) {
        super.update(device, command);
    }

    public void update(final BonusDevice device, final BonusCancelBonusAwardAck command) {
        // DTD_IMPL: Nothing to do here
    }

    public void update(final BonusDevice device, final BonusCommitBonus command) {
        // DTD_IMPL: Nothing to do here
    }

    /**
     * Error replies tied to a bonus device leave the model untouched, as do the player and printer
     * error overloads further down.
     */
    public void update(final BonusDevice device, final G2sErrorCommand command) {
        // DTD_IMPL: nothing to do here
    }

    /**
     * Same selected-entry pattern as the bonus log list, keyed by the media display device class.
     */
    public void update(final MediaDisplayDevice device, final MediaDisplayContentLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLog()));
    }

    public void update(final MediaDisplayDevice device, final MediaDisplayContentLogStatus command) {
        // DTD_IMPL: Nothing to do here
    }

    /**
     * Unlike the profile and status overloads below, this hands the whole content-status command
     * to the device rather than an extracted payload.
     */
    public void update(final MediaDisplayDevice device, final MediaDisplayContentStatus command) {
        device.update(command);
    }

    public void update(final MediaDisplayDevice device, final MediaDisplayMediaDisplayAck command) {
        // DTD_IMPL: Nothing to do here
    }

    /**
     * Only the profile payload is extracted and applied to the device.
     */
    public void update(final MediaDisplayDevice device, final MediaDisplayMediaDisplayProfile command) {
        device.update(command.getProfile());
    }

    /**
     * Only the status payload from the command reaches the device.
     */
    public void update(final MediaDisplayDevice device, final MediaDisplayMediaDisplayStatus command) {
        device.update(command.getStatus());
    }

    public void update(final PlayerDevice device, final G2sErrorCommand error) {
        // DTD_IMPL: Nothing to do here
    }

    /**
     * Player acknowledgements, log status, session start and end, question responses and countdown
     * override requests are all ignored for now. Only profile, status, SendIM and log-list
     * commands affect the model.
     */
    public void update(final PlayerDevice device, final PlayerCarryOverAck command) {
        // DTD_IMPL: For now, do nothing
    }

    public void update(final PlayerDevice device, final PlayerGetCountdownOverride command) {
        // DTD_IMPL: For now, do nothing
    }

    public void update(final PlayerDevice device, final PlayerHostPointsAck command) {
        // DTD_IMPL: For now, do nothing
    }

    public void update(final PlayerDevice device, final PlayerPlayerAck command) {
        // DTD_IMPL: For now, do nothing
    }

    /**
     * Records the selected log entry under the player device class.
     */
    public void update(final PlayerDevice device, final PlayerPlayerLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLog()));
    }

    public void update(final PlayerDevice device, final PlayerPlayerLogStatus command) {
        // DTD_IMPL: For now, do nothing
    }

    public void update(final PlayerDevice device, final PlayerPlayerMessageAck command) {
        // DTD_IMPL: For now, do nothing
    }

    /**
     * Profile, status and SendIM defer unchanged to the inherited player handling.
     */
    @Override
    public void update(final PlayerDevice device, final PlayerPlayerProfile command) {
        super.update(device, command);
    }

    public void update(final PlayerDevice device, final PlayerPlayerSessionEnd command) {
        // DTD_IMPL: For now, do nothing
    }

    public void update(final PlayerDevice device, final PlayerPlayerSessionStart command) {
        // DTD_IMPL: For now, do nothing
    }

    @Override
    public void update(final PlayerDevice device, final PlayerPlayerStatus command) {
        super.update(device, command);
    }

    public void update(final PlayerDevice device, final PlayerQuestionResponse command) {
        // DTD_IMPL: For now, do nothing
    }

    @Override
    public void update(final PlayerDevice device, final PlayerSendIM command) {
        super.update(device, command);
    }


    public void update(final PrinterDevice device, final G2sErrorCommand command) {
        // DTD_IMPL: For now, do nothing
    }

    /**
     * Among printer commands, print-complete, log-status and error replies change nothing.
     * Profile, status and template list use inherited handling, and the log list records its
     * selected entry.
     */
    public void update(final PrinterDevice device, final PrinterPrintComplete command) {
        // DTD_IMPL: For now, do nothing
    }

    @Override
    public void update(final PrinterDevice device, final PrinterPrinterProfile command) {
        super.update(device, command);
    }

    @Override
    public void update(final PrinterDevice device, final PrinterPrinterStatus command) {
        super.update(device, command);
    }

    @Override
    public void update(final PrinterDevice device, final PrinterPrinterTemplateList command) {
        super.update(device, command);
    }

    public void update(final PrinterDevice device, final PrinterPrintLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLog()));
    }

    public void update(final PrinterDevice device, final PrinterPrintLogStatus command) {
        // DTD_IMPL: For now, do nothing
    }

    /**
     * Issued vouchers leave the model unchanged; for voucher devices only the log list updates
     * anything here.
     */
    public void update(final VoucherDevice device, final VoucherIssueVoucher command) {
        // DTD_IMPL: For now, do nothing
    }

    public void update(final VoucherDevice device, final VoucherVoucherLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLog()));
    }

    //===================================================================================================================
    // Specific Event Handler updates

    @Override
    protected boolean processEventHandlerReportDevice(final AbstractDevice dev,
            final G2sDeviceStatus deviceStatus) {
        // Handles a device status carried in an event report. Bonus and media display statuses are
        // applied directly to the device and reported as handled by returning true; any other
        // status type is left to the parent. The device must be of the type matching its status,
        // or the cast throws ClassCastException.
        if (deviceStatus instanceof BonusDeviceStatus status) {
            ((BonusDevice)dev).update(status);
            return true;
        } else if (deviceStatus instanceof MediaDisplayDeviceStatus status) {
            ((MediaDisplayDevice)dev).update(status);
            return true;
        } else {
            return super.processEventHandlerReportDevice(dev, deviceStatus);
        }
    }

}
