/*
 * Turns a scripted list of G2S printer events into engine printer events when the verb is built,
 * then replays them against the EGM when the verb runs. The constructor reads each set-event entry
 * from the schema node and converts it through map, so the list keeps the order the script gives.
 * execute sends the events one by one to the engine API for this verb's device. It stops at the
 * first call that reports an error and hands back the last result it got.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.events;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.EventsPrinterEventsType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.PrinterEvent;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.SetPrinterEvent;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Set printer events (G2S) for a printer.
 * <br>Setting an event basically tells the EGM what has happened to the EGM hardware,
 * which in turn causes the host to be updated with an event.
 */
public class VerbEventsPrinterEvents extends AbstractCommandVerb {

    /**
     * Filled only in the constructor, in script order; execute reads it and toString prints it.
     */
    private final List<GameApi.PrinterEvent> events = new ArrayList<>();

    /**
     * Translates a schema printer event to the engine enum constant of the same name, one case per
     * constant.
     */
    private static GameApi.PrinterEvent map(final PrinterEvent event) {
        switch (event) {
            case CLEAR_ALL_FAULTS:
                return GameApi.PrinterEvent.CLEAR_ALL_FAULTS;
            case COMPONENT_FAULT:
                return GameApi.PrinterEvent.COMPONENT_FAULT;
            case FIRMWARE_FAULT:
                return GameApi.PrinterEvent.FIRMWARE_FAULT;
            case MECHANICAL_FAULT:
                return GameApi.PrinterEvent.MECHANICAL_FAULT;
            case NON_VOLATILE_MEMORY_FAULT:
                return GameApi.PrinterEvent.NON_VOLATILE_MEMORY_FAULT;
            case OPTICAL_FAULT:
                return GameApi.PrinterEvent.OPTICAL_FAULT;
            case PAPER_EMPTY:
                return GameApi.PrinterEvent.PAPER_EMPTY;
            case PAPER_JAM:
                return GameApi.PrinterEvent.PAPER_JAM;
            case PAPER_LOW:
                return GameApi.PrinterEvent.PAPER_LOW;
            case PRINT_HEAD_OPEN:
                return GameApi.PrinterEvent.PRINT_HEAD_OPEN;
            case PRINTER_CHASSIS_OPEN:
                return GameApi.PrinterEvent.PRINTER_CHASSIS_OPEN;
            case PRINTER_CONNECTED:
                return GameApi.PrinterEvent.PRINTER_CONNECTED;
            case OPERATOR_CHANGED_PRINTER_CONFIG:
                return GameApi.PrinterEvent.OPERATOR_CHANGED_PRINTER_CONFIG;
            case PRINTER_CHASSIS_CLOSED:
                return GameApi.PrinterEvent.PRINTER_CHASSIS_CLOSED;
            case PRINTER_DISCONNECTED:
                return GameApi.PrinterEvent.PRINTER_DISCONNECTED;
            case PRINT_HEAD_CLOSED:
                return GameApi.PrinterEvent.PRINT_HEAD_CLOSED;
            default:
                return null;
        }
    }

    @ClassUtil.NewInstanceConstructor
    public VerbEventsPrinterEvents(final Class<?> schemaRoot, final EventsPrinterEventsType node) {
        super(schemaRoot, node);
        // Each entry becomes one printerEvent call later, so a script that lists the same event
        // twice sends it twice.
        for (SetPrinterEvent event : node.getSetEvent()) {
            this.events.add(map(event.getEvent()));
        }
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Seeds the result so that an empty event list still returns a result object: with no
        // events, no call is made and this one is returned.
        APICallResult result = new SmartEgm.SmartEgmCallResult();
        for (GameApi.PrinterEvent event : this.events) {
            result = context.getConfig().getEGM().getTigerEngineAPI().printerEvent(getDeviceId(), event);
            // Stops at the first failure. For events PAPER_LOW then PAPER_JAM, if the PAPER_LOW
            // call errors, PAPER_JAM is never sent and that error result is returned.
            if (result.isError()) {
                break;
            }
        }

        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString() {
        return "VerbEventsPrinterEvents( " + super.toString() + ", events=" + this.events + " )";
    }

}
