/*
 * At start-up, brings each printer device owned by this host into a known state. For each device
 * it sends a status query, then a profile query, then a set-state request, and applies each reply
 * to the local device object. The run stops at the first failed request and returns false, so
 * later devices are left untouched. Every request goes through the skeleton's sendRequest under
 * the tag "PR Initializer".
 */
package com.caldanix.g2s.smarthost.v1.algorithms.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.printer.PrinterGetPrinterProfile;
import com.caldanix.gsa.g2s.commands.printer.PrinterGetPrinterStatus;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrinterProfile;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrinterStatus;
import com.caldanix.gsa.g2s.commands.printer.PrinterSetPrinterState;
import com.caldanix.gsa.g2s.devices.PrinterDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class PrinterAlgorithmInitializer extends AlgorithmInitializerSkeleton {

    PrinterAlgorithmInitializer(final PrinterAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {
        // If this host owns no printers, the loop is skipped and execute returns true.
        for (PrinterDevice device : getAllOwnedDevices(PrinterDevice.class)) {
            if (!sendGetPrinterStatus(device)) return false;
            if (!sendGetPrinterProfile(device)) return false;
            // The state is set last, after the device's status and profile have been read.
            if (!sendSetPrinterState(device)) return false;
        }
        return true;
    }

    private void logProfile(final PrinterDevice device) {
        infof("Printer Profile: %s", device);
    }

    private void logStatus(final PrinterDevice device) {
        infof("Printer Device Status: %s", device);
        // These values come from the status that device.update has just applied, so the log shows
        // the latest reply.
        infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
        infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
    }

    private boolean sendGetPrinterProfile(final PrinterDevice device) {
        PrinterGetPrinterProfile request = new PrinterGetPrinterProfile(device);
        ResponseAPICallResult2<PrinterPrinterProfile> result2 = sendRequest(request, PrinterPrinterProfile.class, "PR Initializer");
        // The result goes to logIt before the error check, so logIt sees failed results as well as
        // successful ones.
        logIt(result2, "Failed to deliver the printer.getPrinterProfile command");
        if (result2.isError()) return false;
        // The profile is applied only on success; on error the device keeps its earlier profile.
        device.update(result2.getResponse().getProfile());
        logProfile(device);
        return true;
    }

    private boolean sendGetPrinterStatus(final PrinterDevice device) {
        PrinterGetPrinterStatus request = new PrinterGetPrinterStatus(device);
        ResponseAPICallResult2<PrinterPrinterStatus> result = sendRequest(request, PrinterPrinterStatus.class, "PR Initializer");
        logIt(result, "Failed to deliver the printer.getPrinterStatus command");
        if (result.isError()) return false;
        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }

    private boolean sendSetPrinterState(final PrinterDevice device) {
        PrinterSetPrinterState request = new PrinterSetPrinterState(device, true, "");
        // The setPrinterState reply is read as a PrinterPrinterStatus, so it refreshes the device
        // status just as the getPrinterStatus reply does.
        ResponseAPICallResult2<PrinterPrinterStatus> result = sendRequest(request, PrinterPrinterStatus.class, "PR Initializer");
        logIt(result, "Failed to deliver the printer.setPrinterState command");
        if (result.isError()) return false;
        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }

}
