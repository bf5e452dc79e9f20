/*
 * Applies printer state changes to an EGM's printer devices from two directions. Game-side printer
 * events arrive singly or as batches of conditions that are now true or now false; they update the
 * PrinterDevice's door, print-head, connection, paper and fault flags and raise matching G2S_PTE
 * event codes. Host G2S printer commands are answered with profile, status, template, print-log
 * and print-complete responses. Both paths find devices through the inherited device manager and,
 * after a state change, pass the device to the EGM state manager so the overall enable state is
 * recomputed. Ticket printing first builds a PrintTicketExtensionImpl from the current ID reader
 * state, and only when that reports no error does it take a transaction id, log a completion
 * record, send PrintComplete, raise the ticket event and post a message-bus event.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.printer.PrinterGetPrintLog;
import com.caldanix.gsa.g2s.commands.printer.PrinterGetPrintLogStatus;
import com.caldanix.gsa.g2s.commands.printer.PrinterGetPrinterProfile;
import com.caldanix.gsa.g2s.commands.printer.PrinterGetPrinterStatus;
import com.caldanix.gsa.g2s.commands.printer.PrinterGetPrinterTemplates;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrintComplete;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrintLogList;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrintLogStatus;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrintTicket;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrinterProfile;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrinterStatus;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrinterTemplateList;
import com.caldanix.gsa.g2s.commands.printer.PrinterSetPrinterState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrintTicketExtensionSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintCompleteInterface;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintRegion;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.PrinterDevice;
import com.caldanix.gsa.g2s.events.PrintTicketTransactionMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.Collection;

/**
 * Handler bound to the printer device class. The event methods return a SmartEgmCallResult to
 * their caller, while the host-command methods reply by transmitting G2S commands and return
 * nothing.
 */
public class PrinterCommandHandler extends SmartEgmCommandHandler {

    /**
     * Warning text shared by the single-event and batch optical-fault branches. It is passed as
     * the argument of a "%s" format, so it is logged literally and never treated as a format
     * string.
     */
    private static final String THE_PRINTER_COMPONENT_AN_OPTICAL_FAULT =
            "The Printer Component an Optical fault";

    /**
     * Ties this handler to DeviceClass.PRINTER through the base handler. The source supplies the
     * EGM state manager and configuration reached later through getSource().
     */
    public PrinterCommandHandler(final SmartEgmCommandHandlerSource source) {
        super(source, DeviceClass.PRINTER);
    }

    /**
     * Applies one printer event. Each branch is guarded by the device's current flag, so a
     * repeated event is a no-op: PAPER_JAM while already jammed matches no branch and falls
     * through to the plain result. The first matching branch does its work and returns, so at most
     * one branch runs per call.
     */
    public SmartEgm.SmartEgmCallResult printerEvent(final DeviceId deviceId,
                                                     final GameApi.PrinterEvent printerEvent) {
        PrinterDevice printerDevice =
                getDeviceManager().getDevice(PrinterDevice.class, deviceId);

        // Unknown device id: returns at once with true and a message naming the id, before any
        // state is touched.
        if (printerDevice == null) {
            return new SmartEgm.SmartEgmCallResult(true,
                    "There is no Printer Device with ID " + deviceId);
        }

        // The cabinet is only checked for presence here. Without one the event is refused before
        // any printer flag changes.
        CabinetDevice cabinetDevice =
                getDeviceManager().getFirstDevice(CabinetDevice.class);

        if (cabinetDevice == null) {
            return new SmartEgm.SmartEgmCallResult(true,
                    "There is no Cabinet Device in this EGM.  " +
                            "The printer cannot be changed.");
        }

        infof("Printer Event [device=%s] %s",
                printerDevice.toDisplayable(), printerEvent);

        // Disable is only acted on while the device reports EGM-enabled. It then raises PTE001 and
        // lets the state manager recompute the overall enable.
        if (printerEvent == GameApi.PrinterEvent.PRINTER_DISABLED_BY_EGM
                && printerDevice.getStatus().isEgmEnabled()) {
            printerDevice.setEgmEnabled(false);
            generateEvent(printerDevice, "G2S_PTE001");
            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Disabled by EGM");
            return new SmartEgm.SmartEgmCallResult();
        }

        // A configuration change has no guard and changes no flags. It always raises PTE006 and
        // skips the state manager.
        if (printerEvent == GameApi.PrinterEvent.OPERATOR_CHANGED_PRINTER_CONFIG) {
            generateEvent(printerDevice, "G2S_PTE006");
            return new SmartEgm.SmartEgmCallResult();
        }

        // Enable is only acted on while the device is not EGM-enabled, which mirrors the disable
        // branch above.
        if (printerEvent == GameApi.PrinterEvent.PRINTER_ENABLED_BY_EGM
                && !printerDevice.isEgmEnabled()) {
            printerDevice.setEgmEnabled(true);
            generateEvent(printerDevice, "G2S_PTE002");
            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Enabled by EGM");
            return new SmartEgm.SmartEgmCallResult();
        }

        // This is the pattern used by every "condition appears" branch below. Snapshot the enable,
        // set the flag, raise the condition's own code, raise PTE001 only if that flag turned the
        // enable off, then notify the state manager.
        if (printerEvent == GameApi.PrinterEvent.PRINTER_CHASSIS_OPEN
                && !printerDevice.getStatus().isDoorOpen()) {
            warnf("The Printer Door is open");

            // The snapshot must be taken before the setter runs. Comparing before and after is the
            // only way this code detects that opening the chassis changed isEgmEnabled.
            boolean oldEgmEnabled = printerDevice.isEgmEnabled();

            printerDevice.setChassisOpen(true);

            generateEvent(printerDevice, "G2S_PTE201");

            // PTE001 is sent on a true-to-false transition only. Example: a jam arrives while
            // enabled and the jam setter disables the device, giving PTE205 then PTE001. A later
            // open door then gives only PTE201, because the enable was already false.
            if (oldEgmEnabled && ! printerDevice.isEgmEnabled()) {
                generateEvent(printerDevice, "G2S_PTE001");
            }

            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Chassis Opened");
            return new SmartEgm.SmartEgmCallResult();
        }

        // This is the pattern for every "condition clears" branch. Clear the flag, raise the clear
        // code, then raise PTE002 whenever the device reports enabled afterwards, without
        // comparing against its earlier state.
        if (printerEvent == GameApi.PrinterEvent.PRINTER_CHASSIS_CLOSED
                && printerDevice.getStatus().isDoorOpen()) {
            printerDevice.setChassisOpen(false);

            generateEvent(printerDevice, "G2S_PTE202");

            if (printerDevice.isEgmEnabled()) {
                generateEvent(printerDevice, "G2S_PTE002");
            }

            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Chassis Closed");
            return new SmartEgm.SmartEgmCallResult();
        }

        // Print-head open follows the same snapshot-and-compare pattern as the chassis, with
        // PTE203 as its own code.
        if (printerEvent == GameApi.PrinterEvent.PRINT_HEAD_OPEN
                && !printerDevice.getStatus().isPrintHeadOpen()) {
            warnf("The Printer Print Head is open");

            boolean oldEgmEnabled = printerDevice.isEgmEnabled();

            printerDevice.setPrintHeadOpen(true);

            generateEvent(printerDevice, "G2S_PTE203");

            if (oldEgmEnabled && ! printerDevice.isEgmEnabled()) {
                generateEvent(printerDevice, "G2S_PTE001");
            }

            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Head Opened");
            return new SmartEgm.SmartEgmCallResult();
        }

        // Print-head closed mirrors chassis closed, with PTE204 followed by PTE002 if the device
        // is enabled afterwards.
        if (printerEvent == GameApi.PrinterEvent.PRINT_HEAD_CLOSED
                && printerDevice.getStatus().isPrintHeadOpen()) {
            printerDevice.setPrintHeadOpen(false);

            generateEvent(printerDevice, "G2S_PTE204");

            if (printerDevice.isEgmEnabled()) {
                generateEvent(printerDevice, "G2S_PTE002");
            }

            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Head Closed");
            return new SmartEgm.SmartEgmCallResult();
        }

        // Reconnect inverts the usual comparison. PTE002 follows PTE902 only when the enable was
        // false before setPrinterConnected and true after it.
        if (printerEvent == GameApi.PrinterEvent.PRINTER_CONNECTED
                && printerDevice.getStatus().isDisconnected()) {
            boolean oldEgmEnabled = printerDevice.isEgmEnabled();

            printerDevice.setPrinterConnected();

            generateEvent(printerDevice, "G2S_PTE902");

            if (!oldEgmEnabled && printerDevice.isEgmEnabled()) {
                generateEvent(printerDevice, "G2S_PTE002");
            }

            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Head Connected");
            return new SmartEgm.SmartEgmCallResult();
        }

        // Disconnect is only handled while the status reports connected. PTE901 is followed by
        // PTE001 if the disconnect turned the enable off.
        if (printerEvent == GameApi.PrinterEvent.PRINTER_DISCONNECTED
                && printerDevice.getStatus().isConnected()) {
            boolean oldEgmEnabled = printerDevice.isEgmEnabled();

            printerDevice.setPrinterDisconnected();

            generateEvent(printerDevice, "G2S_PTE901");

            if (oldEgmEnabled && ! printerDevice.isEgmEnabled()) {
                generateEvent(printerDevice, "G2S_PTE001");
            }

            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Head Disconnected");
            return new SmartEgm.SmartEgmCallResult();
        }

        // Clear-all has no state guard, so every call raises PTE099 even when no fault is set.
        // PTE002 follows whenever the device is enabled once the faults are cleared.
        if (printerEvent == GameApi.PrinterEvent.CLEAR_ALL_FAULTS) {
            infof("Clear all printer faults.");
            printerDevice.clearAllFaults();
            generateEvent(printerDevice, "G2S_PTE099");
            if (printerDevice.isEgmEnabled()) {
                generateEvent(printerDevice, "G2S_PTE002");
            }
            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Head Cleared");
            return new SmartEgm.SmartEgmCallResult();
        }

        // A jam is raised only once per occurrence. Its code is PTE205, followed by PTE001 when
        // the jam disables the device.
        if (printerEvent == GameApi.PrinterEvent.PAPER_JAM
                && !printerDevice.getStatus().isPaperJam()) {
            warnf("The Printer Paper Jam");

            boolean oldEgmEnabled = printerDevice.isEgmEnabled();

            printerDevice.setPaperJam(true);

            generateEvent(printerDevice, "G2S_PTE205");

            if (oldEgmEnabled && ! printerDevice.isEgmEnabled()) {
                generateEvent(printerDevice, "G2S_PTE001");
            }

            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Paper Jammed");
            return new SmartEgm.SmartEgmCallResult();
        }

        // Unlike the other condition branches, paper low neither snapshots the enable nor calls
        // updateEgmEnabled. It only sets the flag and raises PTE206.
        if (printerEvent == GameApi.PrinterEvent.PAPER_LOW
                && !printerDevice.getStatus().isPaperLow()) {
            warnf("The Printer Paper Low");

            printerDevice.setPaperLow(true);
            generateEvent(printerDevice, "G2S_PTE206");
            return new SmartEgm.SmartEgmCallResult();
        }

        // Paper empty uses the snapshot pattern with PTE207 as its own code.
        if (printerEvent == GameApi.PrinterEvent.PAPER_EMPTY
                && !printerDevice.getStatus().isPaperEmpty()) {
            warnf("The Printer Paper Empty");

            boolean oldEgmEnabled = printerDevice.isEgmEnabled();

            printerDevice.setPaperEmpty(true);

            generateEvent(printerDevice, "G2S_PTE207");

            if (oldEgmEnabled && ! printerDevice.isEgmEnabled()) {
                generateEvent(printerDevice, "G2S_PTE001");
            }

            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Paper Empty");
            return new SmartEgm.SmartEgmCallResult();
        }

        // Firmware fault uses the snapshot pattern with PTE903 as its own code.
        if (printerEvent == GameApi.PrinterEvent.FIRMWARE_FAULT
                && !printerDevice.getStatus().isFirmwareFault()) {
            warnf("The Printer Component a Firmware fault");

            boolean oldEgmEnabled = printerDevice.isEgmEnabled();

            printerDevice.setFirmwareFault(true);

            generateEvent(printerDevice, "G2S_PTE903");

            if (oldEgmEnabled && ! printerDevice.isEgmEnabled()) {
                generateEvent(printerDevice, "G2S_PTE001");
            }

            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Firmware Fault");
            return new SmartEgm.SmartEgmCallResult();
        }

        // Mechanical fault uses the snapshot pattern with PTE904 as its own code.
        if (printerEvent == GameApi.PrinterEvent.MECHANICAL_FAULT
                && !printerDevice.getStatus().isMechanicalFault()) {
            warnf("The Printer Component a Mechanical fault");

            boolean oldEgmEnabled = printerDevice.isEgmEnabled();

            printerDevice.setMechanicalFault(true);

            generateEvent(printerDevice, "G2S_PTE904");

            if (oldEgmEnabled && ! printerDevice.isEgmEnabled()) {
                generateEvent(printerDevice, "G2S_PTE001");
            }

            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Mechanical Fault");
            return new SmartEgm.SmartEgmCallResult();
        }

        // Optical fault uses the snapshot pattern with PTE905 as its own code.
        if (printerEvent == GameApi.PrinterEvent.OPTICAL_FAULT
                && !printerDevice.getStatus().isOpticalFault()) {
            warnf("%s", THE_PRINTER_COMPONENT_AN_OPTICAL_FAULT);

            boolean oldEgmEnabled = printerDevice.isEgmEnabled();

            printerDevice.setOpticalFault(true);

            generateEvent(printerDevice, "G2S_PTE905");

            if (oldEgmEnabled && ! printerDevice.isEgmEnabled()) {
                generateEvent(printerDevice, "G2S_PTE001");
            }

            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Optical Fault");
            return new SmartEgm.SmartEgmCallResult();
        }

        // Component fault uses the snapshot pattern with PTE906 as its own code.
        if (printerEvent == GameApi.PrinterEvent.COMPONENT_FAULT
                && !printerDevice.getStatus().isComponentFault()) {
            warnf("The Printer Component has failed");

            boolean oldEgmEnabled = printerDevice.isEgmEnabled();

            printerDevice.setComponentFault(true);

            generateEvent(printerDevice, "G2S_PTE906");

            if (oldEgmEnabled && ! printerDevice.isEgmEnabled()) {
                generateEvent(printerDevice, "G2S_PTE001");
            }

            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Component Fault");
            return new SmartEgm.SmartEgmCallResult();
        }

        // Non-volatile memory fault uses the snapshot pattern with PTE907 as its own code.
        if (printerEvent == GameApi.PrinterEvent.NON_VOLATILE_MEMORY_FAULT
                && !printerDevice.getStatus().isNvMemoryFault()) {
            warnf("The Printer Component a Non-Volatile Memory fault");

            boolean oldEgmEnabled = printerDevice.isEgmEnabled();

            printerDevice.setNvMemoryFault(true);

            generateEvent(printerDevice, "G2S_PTE907");

            if (oldEgmEnabled && ! printerDevice.isEgmEnabled()) {
                generateEvent(printerDevice, "G2S_PTE001");
            }

            getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Non-Volatile Memory Fault");
            return new SmartEgm.SmartEgmCallResult();
        }

        // Reached by events with no branch and by events whose guard rejected them. The result is
        // the same as for a handled event, so the caller cannot tell the two apart.
        return new SmartEgm.SmartEgmCallResult();
    }

    /**
     * Applies a batch of conditions: trueEvents are now present and falseEvents are now absent.
     * Every true event is processed before any false event, each set in its own iteration order.
     * When CLEAR_ALL_FAULTS is present both collections are modified in place, so callers must
     * pass mutable collections.
     */
    public SmartEgm.SmartEgmCallResult printerEvents(final DeviceId deviceId,
                                                      final Collection<GameApi.PrinterEvent> trueEvents,
                                                      final Collection<GameApi.PrinterEvent> falseEvents) {
        PrinterDevice printerDevice =
                getDeviceManager().getDevice(PrinterDevice.class, deviceId);

        // Unlike printerEvent, this message uses the id's displayable form. Nothing is changed
        // when the device is missing.
        if (printerDevice == null) {
            return new SmartEgm.SmartEgmCallResult(true,
                    "There is no Printer Device with ID " + deviceId.toDisplayable());
        }

        CabinetDevice cabinetDevice =
                getDeviceManager().getFirstDevice(CabinetDevice.class);

        // The cabinet again acts only as a presence gate, before any event is applied.
        if (cabinetDevice == null) {
            return new SmartEgm.SmartEgmCallResult(true,
                    "There is no Cabinet Device in this EGM.  " +
                            "The printer cannot be changed.");
        }

        // Both sets are logged in full before any filtering, so the log shows what the caller sent
        // rather than what was applied.
        infof("Printer Events");
        infof("* Printer Device: %s", printerDevice);

        infof("* True Events:");
        for (GameApi.PrinterEvent event : trueEvents) {
            infof("  %s", event);
        }

        infof("* False Events:");
        for (GameApi.PrinterEvent event : falseEvents) {
            infof("  %s", event);
        }

        // Is the command Clear All Faults?
        if (trueEvents.contains(GameApi.PrinterEvent.CLEAR_ALL_FAULTS)) {
            // Remove the faults and the EGM enable from the true set, and the
            // EGM enable from the false set; clearing the faults handles them.
            trueEvents.remove(GameApi.PrinterEvent.PRINTER_ENABLED_BY_EGM);
            // Example: trueEvents {CLEAR_ALL_FAULTS, PAPER_JAM, PAPER_LOW} becomes
            // {CLEAR_ALL_FAULTS, PAPER_LOW}. Paper low, chassis, head and connection events are
            // not removed and are still applied.
            trueEvents.remove(GameApi.PrinterEvent.PAPER_JAM);
            trueEvents.remove(GameApi.PrinterEvent.PAPER_EMPTY);
            trueEvents.remove(GameApi.PrinterEvent.MECHANICAL_FAULT);
            trueEvents.remove(GameApi.PrinterEvent.COMPONENT_FAULT);
            trueEvents.remove(GameApi.PrinterEvent.FIRMWARE_FAULT);
            trueEvents.remove(GameApi.PrinterEvent.OPTICAL_FAULT);
            trueEvents.remove(GameApi.PrinterEvent.NON_VOLATILE_MEMORY_FAULT);
            falseEvents.remove(GameApi.PrinterEvent.PRINTER_ENABLED_BY_EGM);
        }

        // Each case repeats the matching single-event branch, but uses break instead of return so
        // the rest of the batch still runs.
        for (GameApi.PrinterEvent printerEvent : trueEvents) {
            switch (printerEvent) {
                // Clearing raises PTE099 unconditionally and PTE002 if the device is enabled once
                // the faults are cleared.
                case CLEAR_ALL_FAULTS:
                    infof("Clear all printer faults.");
                    printerDevice.clearAllFaults();
                    generateEvent(printerDevice, "G2S_PTE099");
                    if (printerDevice.isEgmEnabled()) {
                        generateEvent(printerDevice, "G2S_PTE002");
                    }
                    getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Cleared");
                    break;

                // The enable runs only when the device is currently disabled.
                case PRINTER_ENABLED_BY_EGM:
                    if (!printerDevice.isEgmEnabled()) {
                        printerDevice.setEgmEnabled(true);
                        generateEvent(printerDevice, "G2S_PTE002");
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Enabled by EGM");
                    }
                    break;

                // Opening the chassis uses the snapshot pattern. PTE001 is sent only if
                // setChassisOpen turned the enable off.
                case PRINTER_CHASSIS_OPEN:
                    if (!printerDevice.getStatus().isDoorOpen()) {
                        warnf("The Printer Door is open");
                        boolean oldEgm = printerDevice.isEgmEnabled();
                        printerDevice.setChassisOpen(true);
                        generateEvent(printerDevice, "G2S_PTE201");
                        if (oldEgm && !printerDevice.isEgmEnabled()) {
                            generateEvent(printerDevice, "G2S_PTE001");
                        }
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Chassis Opened");
                    }
                    break;

                // Opening the print head uses the same snapshot pattern as the chassis, with
                // PTE203.
                case PRINT_HEAD_OPEN:
                    if (!printerDevice.getStatus().isPrintHeadOpen()) {
                        warnf("The Printer Print Head is open");
                        boolean oldEgm = printerDevice.isEgmEnabled();
                        printerDevice.setPrintHeadOpen(true);
                        generateEvent(printerDevice, "G2S_PTE203");
                        if (oldEgm && !printerDevice.isEgmEnabled()) {
                            generateEvent(printerDevice, "G2S_PTE001");
                        }
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Head Opened");
                    }
                    break;

                // Reconnect raises PTE002 only on a false-to-true enable transition.
                case PRINTER_CONNECTED:
                    if (printerDevice.getStatus().isDisconnected()) {
                        boolean oldEgm = printerDevice.isEgmEnabled();
                        printerDevice.setPrinterConnected();
                        generateEvent(printerDevice, "G2S_PTE902");
                        if (!oldEgm && printerDevice.isEgmEnabled()) {
                            generateEvent(printerDevice, "G2S_PTE002");
                        }
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Connected");
                    }
                    break;

                // In the batch path paper low does call updateEgmEnabled, which the single-event
                // branch does not.
                case PAPER_LOW:
                    if (!printerDevice.getStatus().isPaperLow()) {
                        printerDevice.setPaperLow(true);
                        generateEvent(printerDevice, "G2S_PTE206");
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Paper Low");
                    }
                    break;

                // A jam raises PTE205, and PTE001 on an enabled-to-disabled transition.
                case PAPER_JAM:
                    if (!printerDevice.getStatus().isPaperJam()) {
                        warnf("The Printer Paper Jam");
                        boolean oldEgm = printerDevice.isEgmEnabled();
                        printerDevice.setPaperJam(true);
                        generateEvent(printerDevice, "G2S_PTE205");
                        if (oldEgm && !printerDevice.isEgmEnabled()) {
                            generateEvent(printerDevice, "G2S_PTE001");
                        }
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Paper Jammed");
                    }
                    break;

                // Paper empty raises PTE207, and PTE001 on an enabled-to-disabled transition.
                case PAPER_EMPTY:
                    if (!printerDevice.getStatus().isPaperEmpty()) {
                        warnf("The Printer Paper Empty");
                        boolean oldEgm = printerDevice.isEgmEnabled();
                        printerDevice.setPaperEmpty(true);
                        generateEvent(printerDevice, "G2S_PTE207");
                        if (oldEgm && !printerDevice.isEgmEnabled()) {
                            generateEvent(printerDevice, "G2S_PTE001");
                        }
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Paper Empty");
                    }
                    break;

                // Optical fault raises PTE905 and uses the shared warning text.
                case OPTICAL_FAULT:
                    if (!printerDevice.getStatus().isOpticalFault()) {
                        warnf("%s", THE_PRINTER_COMPONENT_AN_OPTICAL_FAULT);
                        boolean oldEgm = printerDevice.isEgmEnabled();
                        printerDevice.setOpticalFault(true);
                        generateEvent(printerDevice, "G2S_PTE905");
                        if (oldEgm && !printerDevice.isEgmEnabled()) {
                            generateEvent(printerDevice, "G2S_PTE001");
                        }
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Optical Fault");
                    }
                    break;

                // Mechanical fault raises PTE904, and PTE001 on an enabled-to-disabled transition.
                case MECHANICAL_FAULT:
                    if (!printerDevice.getStatus().isMechanicalFault()) {
                        warnf("The Printer Component a Mechanical fault");
                        boolean oldEgm = printerDevice.isEgmEnabled();
                        printerDevice.setMechanicalFault(true);
                        generateEvent(printerDevice, "G2S_PTE904");
                        if (oldEgm && !printerDevice.isEgmEnabled()) {
                            generateEvent(printerDevice, "G2S_PTE001");
                        }
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Mechanical Fault");
                    }
                    break;

                // Firmware fault raises PTE903, and PTE001 on an enabled-to-disabled transition.
                case FIRMWARE_FAULT:
                    if (!printerDevice.getStatus().isFirmwareFault()) {
                        warnf("The Printer Component a Firmware fault");
                        boolean oldEgm = printerDevice.isEgmEnabled();
                        printerDevice.setFirmwareFault(true);
                        generateEvent(printerDevice, "G2S_PTE903");
                        if (oldEgm && !printerDevice.isEgmEnabled()) {
                            generateEvent(printerDevice, "G2S_PTE001");
                        }
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Firmware Fault");
                    }
                    break;

                // Component fault raises PTE906, and PTE001 on an enabled-to-disabled transition.
                case COMPONENT_FAULT:
                    if (!printerDevice.getStatus().isComponentFault()) {
                        warnf("The Printer Component has failed");
                        boolean oldEgm = printerDevice.isEgmEnabled();
                        printerDevice.setComponentFault(true);
                        generateEvent(printerDevice, "G2S_PTE906");
                        if (oldEgm && !printerDevice.isEgmEnabled()) {
                            generateEvent(printerDevice, "G2S_PTE001");
                        }
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Component Fault");
                    }
                    break;

                // Non-volatile memory fault raises PTE907, and PTE001 on an enabled-to-disabled
                // transition.
                case NON_VOLATILE_MEMORY_FAULT:
                    if (!printerDevice.getStatus().isNvMemoryFault()) {
                        warnf("The Printer Component a Non-Volatile Memory fault");
                        boolean oldEgm = printerDevice.isEgmEnabled();
                        printerDevice.setNvMemoryFault(true);
                        generateEvent(printerDevice, "G2S_PTE907");
                        if (oldEgm && !printerDevice.isEgmEnabled()) {
                            generateEvent(printerDevice, "G2S_PTE001");
                        }
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Non-Volitile Memory Fault");
                    }
                    break;

                // This covers events such as PRINTER_CHASSIS_CLOSED, PRINTER_DISCONNECTED and
                // OPERATOR_CHANGED_PRINTER_CONFIG, which have no "now present" meaning in a batch.
                default:
                    // No action required for these events in this context.
                    break;
            }
        }

        // Generate all the "false" events: Things that are now false
        for (GameApi.PrinterEvent printerEvent : falseEvents) {
            // Only five events have a "now absent" action. A fault such as PAPER_JAM listed here
            // hits the default and stays set, so the batch path clears faults only through
            // CLEAR_ALL_FAULTS.
            switch (printerEvent) {
                case PAPER_LOW:
                    // Paper low is cleared silently: no event code and no state manager call.
                    printerDevice.setPaperLow(false);
                    break;

                // A false PRINTER_ENABLED_BY_EGM is how a batch disables the printer. It acts only
                // while the device is enabled, and raises PTE001.
                case PRINTER_ENABLED_BY_EGM:
                    if (printerDevice.getStatus().isEgmEnabled()) {
                        printerDevice.setEgmEnabled(false);
                        generateEvent(printerDevice, "G2S_PTE001");
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Disabled by EGM");
                    }
                    break;

                // Closing the chassis raises PTE202, then PTE002 if the device is enabled
                // afterwards.
                case PRINTER_CHASSIS_OPEN:
                    if (printerDevice.getStatus().isDoorOpen()) {
                        printerDevice.setChassisOpen(false);
                        generateEvent(printerDevice, "G2S_PTE202");
                        if (printerDevice.isEgmEnabled()) {
                            generateEvent(printerDevice, "G2S_PTE002");
                        }
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Chassis Closed");
                    }
                    break;

                // Closing the print head raises PTE204, then PTE002 if the device is enabled
                // afterwards.
                case PRINT_HEAD_OPEN:
                    if (printerDevice.getStatus().isPrintHeadOpen()) {
                        printerDevice.setPrintHeadOpen(false);
                        generateEvent(printerDevice, "G2S_PTE204");
                        if (printerDevice.isEgmEnabled()) {
                            generateEvent(printerDevice, "G2S_PTE002");
                        }
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Head Closed");
                    }
                    break;

                // A false PRINTER_CONNECTED disconnects the printer. PTE001 follows whenever the
                // device is disabled afterwards, without comparing against the earlier enable.
                case PRINTER_CONNECTED:
                    if (printerDevice.getStatus().isConnected()) {
                        printerDevice.setPrinterDisconnected();
                        generateEvent(printerDevice, "G2S_PTE901");
                        if (!printerDevice.isEgmEnabled()) {
                            generateEvent(printerDevice, "G2S_PTE001");
                        }
                        getSource().getEgmStateManager().updateEgmEnabled(printerDevice, "Printer Disconnected");
                    }
                    break;

                default:
                    // No action required for these events in this context.
                    break;
            }
        }

        // The batch always ends with the plain result, however many events were skipped by their
        // guards.
        return new SmartEgm.SmartEgmCallResult();
    }

    /**
     * This is the pattern shared by the host query handlers. Wrap the message, validate it, look
     * up the device by the command's id, and stop if sanityChecks fails. Otherwise send the
     * response to the message's destination, with a ResponseAdapter tying it to the request.
     */
    public void printerGetPrinterProfile(final G2sMessage message) {
        PrinterGetPrinterProfile command =
                new PrinterGetPrinterProfile(message);

        // Validation comes first so that the device id read on the next line comes from a request
        // that has passed its own checks.
        command.validateRequest();

        PrinterDevice device = getDeviceManager().getDevice(PrinterDevice.class, command.getDeviceId());
        // The device may be null here, and sanityChecks receives it as-is. On false this handler
        // returns without transmitting anything itself.
        if (! sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our printer profile [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);

        PrinterPrinterProfile newCommand = new PrinterPrinterProfile(
                getSchemaVersion(),
                new ResponseAdapter(command),
                destination,
                device,
                device.getProfile());

        transmitCommand(destination, newCommand);
    }

    /**
     * Answers with the device's live status object, the same type of response that
     * printerSetPrinterState sends after an update.
     */
    public void printerGetPrinterStatus(final G2sMessage message) {
        PrinterGetPrinterStatus command =
                new PrinterGetPrinterStatus(message);

        command.validateRequest();

        PrinterDevice device = getDeviceManager().getDevice(PrinterDevice.class, command.getDeviceId());
        if (! sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our printer status [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);

        PrinterPrinterStatus newCommand = new PrinterPrinterStatus(
                getSchemaVersion(),
                new ResponseAdapter(command),
                destination,
                device,
                device.getStatus());

        transmitCommand(destination, newCommand);
    }

    /**
     * The template list is taken from the device profile, not from a separate store.
     */
    public void printerGetPrinterTemplates(final G2sMessage message) {
        PrinterGetPrinterTemplates command =
                new PrinterGetPrinterTemplates(message);

        command.validateRequest();

        PrinterDevice device = getDeviceManager().getDevice(PrinterDevice.class, command.getDeviceId());
        if (! sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Printer Templates [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);

        PrinterPrinterTemplateList newCommand = new PrinterPrinterTemplateList(
                getSchemaVersion(),
                new ResponseAdapter(command),
                destination,
                device,
                device.getProfile().getPrinterTemplateProfiles());

        transmitCommand(destination, newCommand);
    }

    /**
     * Unlike the other queries, the print-log request tolerates a device id that reports isZero.
     * In that case the first printer device is used instead of a lookup by the command's id.
     */
    public void printerGetPrintLog(final G2sMessage message) {
        PrinterGetPrintLog command =
                new PrinterGetPrintLog(message);

        command.validateRequest();

        PrinterDevice device;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(PrinterDevice.class);
        } else {
            device = getDeviceManager().getDevice(PrinterDevice.class, command.getDeviceId());
        }

        if (! sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Print Log [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);

        // The whole request is handed to the printer log, which chooses the entries that go into
        // the response.
        PrinterPrintLogList newCommand = new PrinterPrintLogList(
                getSchemaVersion(),
                new ResponseAdapter(command),
                destination,
                device,
                getLogManager().getPrinterLog().getLog(command));

        transmitCommand(destination, newCommand);
    }

    /**
     * Uses the same zero-id fallback as printerGetPrintLog. The reply is built from the printer
     * log object itself rather than from a selection of its entries.
     */
    public void printerGetPrintLogStatus(final G2sMessage message) {
        PrinterGetPrintLogStatus command =
                new PrinterGetPrintLogStatus(message);

        command.validateRequest();

        PrinterDevice device;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(PrinterDevice.class);
        } else {
            device = getDeviceManager().getDevice(PrinterDevice.class, command.getDeviceId());
        }

        if (! sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Print Log Status [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);

        PrinterPrintLogStatus newCommand = new PrinterPrintLogStatus(
                getSchemaVersion(),
                new ResponseAdapter(command),
                destination,
                device,
                getLogManager().getPrinterLog());

        transmitCommand(destination, newCommand);
    }

    /**
     * Print-ticket flow: validate, check the device can run the command, derive the ID fields,
     * then either send an error or log and confirm the ticket. The steps after the extension check
     * run only on success.
     */
    public void printerPrintTicket(final G2sMessage message) {
        PrinterPrintTicket command =
                new PrinterPrintTicket(message);

        command.validateRequest();

        PrinterDevice device = getDeviceManager().getDevice(PrinterDevice.class, command.getDeviceId());
        if (! sanityChecks(message, command, device)) {
            return;
        }

        // This second gate comes after sanityChecks. If it fails, the handler returns before ID
        // data is examined or any transaction id is taken.
        if (! canDeviceRunCommand(command, device)) {
            return;
        }

        infof("The host is asking for us to Print a ticket [device=%s]", device);

        // logCommand also prints every region, so the loop below logs each region a second time.
        logCommand(command);

        for (PrinterPrintRegion printRegion : command.getPrintTicket().getPrintRegions()) {
            infof("Print Region: #%d [%s]", printRegion.getRegionIndex(), printRegion.getRegionData());
        }

        // The PrintTicket needs to have some fields set in the Complete
        // that are implied by the PrintTicket.  The values are computed based
        // on the current state of the EGM.
        PrintTicketExtensionImpl extensionInfo = computeExtensionInfo(device, command);
        // The error path sends the code and text chosen by PrintTicketExtensionImpl and stops.
        // Nothing is logged, no transaction id is taken and PTE102 is not raised.
        if (extensionInfo.isError()) {
            infof("Unable to process PrintTicket command: %s", extensionInfo.getErrorText());
            transmitError(command, device, extensionInfo.getErrorCode(), extensionInfo.getErrorText());
            return;
        }

        // The transaction id is fetched only after the extension check passes. It is final so the
        // anonymous record below can capture it.
        final long transactionId = getLogManager().getTransactionId();

        // Build the "Print Complete" record and place it into the log.
        PrinterPrintCompleteInterface complete = new PrinterPrintCompleteInterface() {
            // The anonymous record delegates to extensionInfo and the command at call time rather
            // than copying their values, so it reflects those objects whenever the log or the
            // response reads it.
            @Override
            public String getIdNumber() {
                return extensionInfo.getIdNumber();
            }

            @Override
            public IdReaderType getIdReaderType() {
                return extensionInfo.getIdReaderType();
            }

            @Override
            public IDRestriction getIdRestriction() {
                return extensionInfo.getIdRestriction();
            }

            @Override
            public String getPlayerId() {
                return extensionInfo.getPlayerId();
            }

            // Regions come straight from the request, so the logged record holds exactly the
            // regions the host sent.
            @Override
            public Collection<? extends PrinterPrintRegion> getRegions() {
                return command.getPrintTicket().getPrintRegions();
            }

            @Override
            public long getRequestId() {
                return extensionInfo.getRequestId();
            }

            @Override
            public long getTransactionId() {
                return transactionId;
            }

            // Every record carries the same fixed transfer state and reports isPrintComplete true.
            // The log and the PrintComplete response therefore describe the ticket identically.
            @Override
            public int getTransferState() {
                return 1;
            }

            @Override
            public boolean isPrintComplete() {
                return true;
            }
        };

        // The record is logged under the ticket's template index and the device id before the
        // response is sent. A print-log query answered after the PrintComplete therefore already
        // finds it.
        getLogManager().add(command.getPrintTicket().getTemplateIndex(), device.getDeviceId(), device, complete);

        G2sCommandDestinationImpl destination = getDestination(message);

        // Here we send a PrintComplete with a TransactionId set.
        PrinterPrintComplete newCommand = new PrinterPrintComplete(
                getSchemaVersion(),
                new ResponseAdapter(command),
                destination,
                device,
                complete);

        // Sends PrintComplete as the reply to this PrintTicket, carrying the transaction id
        // captured above.
        transmitCommand(destination, newCommand);

        // Here we generate the host event for the printed ticket.
        generateEvent(device, "G2S_PTE102");

        // The message-bus event carries the EGM id, the template index and the raw regions for
        // listeners outside the G2S host path.
        PrintTicketTransactionMBEvent event =
                new PrintTicketTransactionMBEvent(
                        getSource().getConfig().getEgmId(),
                        command.getPrintTicket().getTemplateIndex(),
                        command.getPrintTicket().getPrintRegions());
        // The bus instance is selected by EGM id, and postAsync means this handler does not wait
        // for listeners.
        MessageBusFactoryImpl.getInstance().getInstance(getSource().getConfig().getEgmId()).postAsync(event);
    }

    /**
     * Applies a host enable or disable to the printer. It replies with the updated status, raises
     * PTE003 or PTE004 on a host-enable change, then updates the EGM state and may show the
     * disable text.
     */
    public void printerSetPrinterState(final G2sMessage message) {
        PrinterSetPrinterState command =
                new PrinterSetPrinterState(message);

        command.validateRequest();

        PrinterDevice device = getDeviceManager().getDevice(PrinterDevice.class, command.getDeviceId());
        if (! sanityChecks(message, command, device)) {
            return;
        }

        // This cabinet check runs after sanityChecks. When it fails, only an error is logged and
        // no status reply is sent.
        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            errorf("There is no cabinet device in this EGM.  " +
                    "Voucher creation cannot proceed.");
            return;
        }

        infof("The host is setting our printer state [device=%s]", device);

        // The host enable is snapshotted before update() so a change can be detected afterwards.
        boolean oldHostEnabled = device.isHostEnabled();

        device.update(command);

        G2sCommandDestinationImpl destination = getDestination(message);

        // The reply is built after update(), so the host sees the status its own command produced.
        PrinterPrinterStatus newCommand = new PrinterPrinterStatus(
                getSchemaVersion(),
                new ResponseAdapter(command),
                destination,
                device,
                device.getStatus());

        transmitCommand(destination, newCommand);

        // An event is raised only when the host enable actually changed. Example: an enable
        // command on an already host-enabled printer sends the status reply but no PTE004.
        if (oldHostEnabled != device.getStatus().isHostEnabled()) {
            generateEvent(device,
                    command.isEnable() ?
                            "G2S_PTE004" :
                            "G2S_PTE003");
        }

        // The disable text is passed to the state manager on every call, including enables.
        getSource().getEgmStateManager().updateEgmEnabled(device, command.getDisableText());

        notifyStateChange(device);

        // Text is displayed on the EGM only when disabling with non-empty text.
        if (! command.isEnable() && ! command.getDisableText().isEmpty()) {
            displayEgmMessage(command.getDisableText());
        }
    }

    /**
     * All derivation and error selection happen in the PrintTicketExtensionImpl constructor. This
     * method only builds it for the given device and request.
     */
    private PrintTicketExtensionImpl computeExtensionInfo(final PrinterDevice device,
                                                          final PrinterPrintTicket command) {
        return new PrintTicketExtensionImpl(device, command);
    }

    /**
     * Logs the request's ID fields and every print region. printerPrintTicket calls it before the
     * extension check, so these lines appear even for rejected tickets.
     */
    private void logCommand(final PrinterPrintTicket command) {
        infof("Request ID    : %d", command.getPrintTicket().getRequestId());
        infof("ID Number     : %s", command.getPrintTicket().getIdNumber());
        infof("Player ID     : %s", command.getPrintTicket().getPlayerId());
        infof("ID Reader Type: %s", command.getPrintTicket().getIdReaderType());
        infof("ID Restriction: %s", command.getPrintTicket().getIdRestriction());

        for (PrinterPrintRegion printRegion : command.getPrintTicket().getPrintRegions()) {
            infof("Print Region: #%d [%s]", printRegion.getRegionIndex(), printRegion.getRegionData());
        }
    }

    /**
     * Resolves the ID fields for a ticket and the error to report, if any. It is an inner class
     * because it needs the enclosing handler's getDeviceManager() to find the ID reader.
     */
    private class PrintTicketExtensionImpl extends PrintTicketExtensionSkeleton {

        /**
         * Copied from the request unchanged, whatever the outcome of the ID checks.
         */
        private final long requestId;
        private final IDRestriction idRestriction;

        /**
         * idNumber and playerId start empty. idReaderType stays null unless a restriction case
         * assigns it, so it is null on every early error and in the default case.
         */
        private String idNumber;
        private IdReaderType idReaderType;
        private String playerId;

        /**
         * Starts as no error with empty code and text. setError is the only place that changes
         * them.
         */
        private boolean error;
        private String errorCode;
        private String errorText;

        /**
         * Checks in order: the profile names an ID reader, that id is not zero, the reader exists,
         * and then the rules for the requested restriction. Each check after the first returns as
         * soon as it fails.
         */
        PrintTicketExtensionImpl(final PrinterDevice device,
                                 final PrinterPrintTicket command) {
            requestId = command.getPrintTicket().getRequestId();
            idRestriction = command.getPrintTicket().getIdRestriction();

            idNumber = "";
            playerId = "";

            error = false;
            errorCode = "";
            errorText = "";

            // Both a null and a zero reader id in the profile give G2S_APX999. The text shows
            // "[null]" or the id's displayable form.
            DeviceId idReaderId = device.getProfile().getIdReaderId();
            if (idReaderId == null) {
                setError("G2S_APX999",
                        "Unable to find ID Reader device [null]");
                return;
            } else if (idReaderId.isZero()) {
                setError("G2S_APX999",
                        "Unable to find ID Reader device [" +
                                idReaderId.toDisplayable() + "]");
                return;
            }

            // Looked up by device class rather than by type, then cast to IdReaderDevice.
            IdReaderDevice idReaderDevice = (IdReaderDevice) getDeviceManager().getDevice(
                    DeviceClass.ID_READER,
                    idReaderId);
            if (idReaderDevice == null) {
                setError("G2S_APX999",
                        "Unable to find ID Reader device [" +
                                idReaderId.toDisplayable() + "]");
                return;
            }

            // Fill in the values based on the restriction
            switch (command.getPrintTicket().getIdRestriction()) {
                // ANY requires a card. With none, the error is set but the fields are still filled
                // from the reader; the caller checks isError first, so the ticket is rejected
                // either way.
                case ANY:
                    if (noCardInIdReader(idReaderDevice)) {
                        setError("IGT_PTX001", "No Player ID available");
                    }
                    idNumber = idReaderDevice.getStatus().getIdNumber();
                    playerId = idReaderDevice.getStatus().getPlayerId();
                    idReaderType = idReaderDevice.getProfile().getIdReaderType();
                    break;

                // THIS checks in order: card present, then the request carries some ID data, then
                // player id matches, then ID number matches. Example: request playerId "" and
                // idNumber "123" with reader idNumber "123" passes, because an empty request field
                // is not compared.
                case THIS:
                    if (noCardInIdReader(idReaderDevice)) {
                        setError("IGT_PTX001", "No Player ID available");
                        return;
                    }

                    if (noIdDataInCommand(command)) {
                        setError("IGT_PTX002", "Incorrect Player ID");
                        return;
                    }

                    if (playerIdDoesNotMatch(command, idReaderDevice)) {
                        setError("IGT_PTX002", "Incorrect Player ID");
                        return;
                    }

                    if (idNumberDoesNotMatch(command, idReaderDevice)) {
                        setError("IGT_PTX002", "Incorrect Player ID");
                        return;
                    }

                    idNumber = idReaderDevice.getStatus().getIdNumber();
                    playerId = idReaderDevice.getStatus().getPlayerId();
                    // Under THIS the reader type is taken from the request. ANY and NONE take it
                    // from the reader's profile instead.
                    idReaderType = command.getPrintTicket().getIdReaderType();
                    break;

                // NONE performs no checks and copies whatever the reader holds, which may be empty
                // strings.
                case NONE:
                    idNumber = idReaderDevice.getStatus().getIdNumber();
                    playerId = idReaderDevice.getStatus().getPlayerId();
                    idReaderType = idReaderDevice.getProfile().getIdReaderType();
                    break;

                // An unlisted restriction leaves the empty strings, a null reader type and no
                // error, so the ticket is still printed.
                default:
                    break;
            }
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorText() {
            return errorText;
        }

        public String getIdNumber() {
            return idNumber;
        }

        /**
         * Null whenever no restriction case assigned it.
         */
        public IdReaderType getIdReaderType() {
            return idReaderType;
        }

        public IDRestriction getIdRestriction() {
            return idRestriction;
        }

        public String getPlayerId() {
            return playerId;
        }

        public long getRequestId() {
            return requestId;
        }

        /**
         * Callers must check this before trusting the ID getters, since an ANY failure still fills
         * them.
         */
        public boolean isError() {
            return error;
        }

        /**
         * An empty request ID number matches anything. Otherwise it must equal the reader's
         * exactly; a request "123" against a reader "0123" fails.
         */
        private boolean idNumberDoesNotMatch(final PrinterPrintTicket command,
                                             final IdReaderDevice idReaderDevice) {
            return (!command.getPrintTicket().getIdNumber().isEmpty() &&
                    !idReaderDevice.getStatus().getIdNumber().equals(command.getPrintTicket().getIdNumber()));
        }

        /**
         * True only when the reader has neither a player id nor an ID number. A reader with just
         * one of them counts as having a card.
         */
        private boolean noCardInIdReader(final IdReaderDevice idReaderDevice) {
            return (idReaderDevice.getStatus().getPlayerId().isEmpty()
                    && idReaderDevice.getStatus().getIdNumber().isEmpty());
        }

        /**
         * True only when the request leaves both player id and ID number empty, which THIS
         * rejects.
         */
        private boolean noIdDataInCommand(final PrinterPrintTicket command) {
            return (command.getPrintTicket().getPlayerId().isEmpty() &&
                    command.getPrintTicket().getIdNumber().isEmpty());
        }

        /**
         * Like idNumberDoesNotMatch, an empty request player id is treated as a wildcard and any
         * non-empty value must match exactly.
         */
        private boolean playerIdDoesNotMatch(final PrinterPrintTicket command,
                                             final IdReaderDevice idReaderDevice) {
            return (!command.getPrintTicket().getPlayerId().isEmpty() &&
                    ! idReaderDevice.getStatus().getPlayerId().equals(command.getPrintTicket().getPlayerId()));
        }

        /**
         * Each call overwrites code and text. The constructor calls it at most once on any path,
         * so the reported error is the first check that failed.
         */
        private void setError(final String code,
                              final String text) {
            error = true;
            errorCode = code;
            errorText = text;
        }
    }
}
