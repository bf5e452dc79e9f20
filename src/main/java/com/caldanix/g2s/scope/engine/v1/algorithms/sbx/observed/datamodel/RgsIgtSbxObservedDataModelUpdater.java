/*
 * Applies observed G2S commands to the host's device data model, with one update overload per
 * device type and command. The generic update logs the qualified command name, then defers to the
 * parent. Each log-list command reduces to the entry getLatestLogEntry picks, recorded against the
 * device's class. Media display content, profile and status are written straight into the device.
 * Bonus, player and printer profile or status, the printer template list and player SendIM go to
 * the parent, and the other overloads change nothing. Event-handler reports with bonus or media
 * display status are applied here; other reports go to the parent.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.datamodel;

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

public class RgsIgtSbxObservedDataModelUpdater extends RgsDataModelUpdater {

    // ==== Constructors ===============================================================================================

    public RgsIgtSbxObservedDataModelUpdater(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        // Both arguments go straight to the parent; this class declares no fields of its own.
        super(egm, deviceHolder);
    }

    // ==== G2S Data Model Updates =====================================================================================
    @Override
    public void update(final AbstractG2SCommand command) {
        // Logging comes before delegation, so a command is recorded even if the parent's handling
        // throws. A null command fails here with NullPointerException.
        debugf("IGT Data Model Update: %s", command.getQualifiedCommandName());
        super.update(command);
    }

    // ====  Bonus Commands ============================================================================================

    public void update(final BonusDevice device, final BonusBonusAwardAck command) {
    }

    /**
     * Only the one entry getLatestLogEntry returns from the log list is recorded, passed with the
     * device's class rather than the device itself. Older entries in the same list are not
     * applied.
     */
    public void update(final BonusDevice device, final BonusBonusLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLog()));
    }

    /**
     * Log status, like the award and message acknowledgements around it, leaves the data model
     * unchanged.
     */
    public void update(final BonusDevice device, final BonusBonusLogStatus command) {
    }

    public void update(final BonusDevice device, final BonusBonusMessageAck command) {
    }

    /**
     * Gives the same result as calling the parent directly; the override only delegates.
     */
    @Override
    public void update(final BonusDevice device, final BonusBonusProfile command) {
        super.update(device, command);
    }

    @Override
    public void update(final BonusDevice device, final BonusBonusStatus command) {
        super.update(device, command);
    }

    /**
     * Cancel acknowledgements, committed bonuses and bonus error responses are accepted without
     * touching the model.
     */
    public void update(final BonusDevice device, final BonusCancelBonusAwardAck command) {
    }

    public void update(final BonusDevice device, final BonusCommitBonus command) {
    }

    public void update(final BonusDevice device, final G2sErrorCommand command) {
    }

    // ==== MediaDisplay Commands ======================================================================================

    public void update(final MediaDisplayDevice device, final MediaDisplayContentLogList command) {
        // Same latest-entry treatment as the bonus log list, under the media display device's
        // class.
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLog()));
    }

    public void update(final MediaDisplayDevice device, final MediaDisplayContentLogStatus command) {
    }

    /**
     * Unlike profile and status below, the whole content status command is handed to the device,
     * not an object taken from it.
     */
    public void update(final MediaDisplayDevice device, final MediaDisplayContentStatus command) {
        device.update(command);
    }

    public void update(final MediaDisplayDevice device, final MediaDisplayMediaDisplayAck command) {
    }

    public void update(final MediaDisplayDevice device, final MediaDisplayMediaDisplayProfile command) {
        // Only the profile carried by the command reaches the device.
        device.update(command.getProfile());
    }

    public void update(final MediaDisplayDevice device, final MediaDisplayMediaDisplayStatus command) {
        device.update(command.getStatus());
    }

    // ==== Player Commands ============================================================================================

    public void update(final PlayerDevice device, final G2sErrorCommand error) {
    }

    /**
     * Player acknowledgements, countdown override requests, log status, session start and end, and
     * question responses leave the model unchanged, and so do player error responses.
     */
    public void update(final PlayerDevice device, final PlayerCarryOverAck command) {
    }

    public void update(final PlayerDevice device, final PlayerGetCountdownOverride command) {
    }

    public void update(final PlayerDevice device, final PlayerHostPointsAck command) {
    }

    public void update(final PlayerDevice device, final PlayerPlayerAck command) {
    }

    /**
     * Same latest-entry treatment as the other log lists, under the player device's class.
     */
    public void update(final PlayerDevice device, final PlayerPlayerLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLog()));
    }

    public void update(final PlayerDevice device, final PlayerPlayerLogStatus command) {
    }

    public void update(final PlayerDevice device, final PlayerPlayerMessageAck command) {
    }

    /**
     * Profile, status and SendIM for players are handled entirely by the parent.
     */
    @Override
    public void update(final PlayerDevice device, final PlayerPlayerProfile command) {
        super.update(device, command);
    }

    public void update(final PlayerDevice device, final PlayerPlayerSessionEnd command) {
    }

    public void update(final PlayerDevice device, final PlayerPlayerSessionStart command) {
    }

    @Override
    public void update(final PlayerDevice device, final PlayerPlayerStatus command) {
        super.update(device, command);
    }

    public void update(final PlayerDevice device, final PlayerQuestionResponse command) {
    }

    @Override
    public void update(final PlayerDevice device, final PlayerSendIM command) {
        super.update(device, command);
    }

    // ==== Printer Commands ===========================================================================================

    public void update(final PrinterDevice device, final G2sErrorCommand command) {
    }

    /**
     * Print completions and printer error responses make no change here, and print log status
     * below is likewise ignored.
     */
    public void update(final PrinterDevice device, final PrinterPrintComplete command) {
    }

    /**
     * Profile, status and template list behave exactly as in the parent.
     */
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

    /**
     * Same latest-entry treatment as the other log lists, under the printer device's class.
     */
    public void update(final PrinterDevice device, final PrinterPrintLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLog()));
    }

    public void update(final PrinterDevice device, final PrinterPrintLogStatus command) {
    }

    // ==== Voucher Commands ===========================================================================================

    public void update(final VoucherDevice device, final VoucherIssueVoucher command) {
    }

    /**
     * For vouchers only the log list changes the model; an issued voucher makes no change here.
     */
    public void update(final VoucherDevice device, final VoucherVoucherLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLog()));
    }

    /**
     * Returns true when the status was applied in this method, and otherwise whatever the parent
     * returns. The device is cast to match the status type, so a bonus status reported against,
     * say, a printer device throws ClassCastException instead of falling through. For example, a
     * BonusDeviceStatus with a BonusDevice is written into that device and yields true, while a
     * printer status skips both branches and reaches the parent.
     */
    @Override
    protected boolean processEventHandlerReportDevice(final AbstractDevice dev, final G2sDeviceStatus deviceStatus) {
        if (deviceStatus instanceof BonusDeviceStatus) {
            final BonusDeviceStatus status = (BonusDeviceStatus) deviceStatus;
            ((BonusDevice) dev).update(status);
            // Returning here skips the parent's handling for this report.
            return true;
        }
        else if (deviceStatus instanceof MediaDisplayDeviceStatus) {
            final MediaDisplayDeviceStatus status = (MediaDisplayDeviceStatus) deviceStatus;
            ((MediaDisplayDevice) dev).update(status);
            return true;
        }
        // Any status that is neither bonus nor media display, including null, ends up here.
        return super.processEventHandlerReportDevice(dev, deviceStatus);
    }

}
