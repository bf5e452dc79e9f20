/*
 * Applies printer-class G2S commands for a PrinterDevice to the data model, adding printer
 * overloads of update on top of the player updater. Profiles, status and template lists are
 * written into the device, and the print log goes to the EGM's log manager and to the inherited
 * updateLogEntry; the remaining overloads do nothing.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrintComplete;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrintLogList;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrintLogStatus;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrinterProfile;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrinterStatus;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrinterTemplateList;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterLogEntry;
import com.caldanix.gsa.g2s.devices.PrinterDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

public abstract class DataModelUpdaterPrinter extends DataModelUpdaterPlayer {

    protected DataModelUpdaterPrinter(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    public void update(final PrinterDevice device, final G2sErrorCommand command) {

    }

    public void update(final PrinterDevice device, final PrinterPrintComplete command) {

    }

    @ClassUtil.InvokedByReflection
    public void update(final PrinterDevice device, final PrinterPrinterProfile command) {
        // As with the other device profiles, the configuration ID is taken from the profile and
        // checked before the device is updated.
        checkConfigurationId(device, command.getProfile().getConfigurationId(), command);

        device.update(command.getProfile());
    }

    @ClassUtil.InvokedByReflection
    public void update(final PrinterDevice device, final PrinterPrinterStatus command) {
        checkConfigurationId(device, command);

        device.update(command.getStatus());
    }

    @ClassUtil.InvokedByReflection
    public void update(final PrinterDevice device, final PrinterPrinterTemplateList command) {
        // Templates go through the device's own updateTemplates rather than an update overload,
        // and no configuration-ID check runs first.
        device.updateTemplates(command.getTemplates());
    }

    @ClassUtil.InvokedByReflection
    public void update(final PrinterDevice device, final PrinterPrintLogList command) {
        // Same two-step order as the player log: the log manager receives the sorted list, then
        // updateLogEntry gets the entry getLatestLogEntry picks, keyed by the printer's device
        // class.
        updateLogManager(command.getLogSorted());
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    public void update(final PrinterDevice device, final PrinterPrintLogStatus command) {
    }

    public void update(final PrinterDevice device, final ThirdPartyCommand command) {

    }

    /**
     * Private and therefore separate from DataModelUpdaterPlayer's private updateLogManager; the
     * print-log call above binds here, to updatePrinterLog.
     */
    private void updateLogManager(final Collection<? extends PrinterLogEntry> logEntries) {
        getEgm().getLogManager().updatePrinterLog(logEntries);
    }
}
