/*
 * Turns a scripted batch of hopper events into hopperEvent calls on the engine's game API for this
 * verb's device id. When the verb is built, each schema HopperEvent in the node is translated by
 * map and stored in order. Each execute then walks that list and makes one call per event. The run
 * ends early at the first result that reports an error.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.events;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.EventsHopperEventsType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HopperEvent;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.SetHopperEvent;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbEventsHopperEvents extends AbstractCommandVerb {

    /**
     * Translated events in document order; written only by the constructor, so every execute sends
     * the same sequence.
     */
    private final List<GameApi.HopperEvent> events = new ArrayList<>();

    @ClassUtil.NewInstanceConstructor
    public VerbEventsHopperEvents(final Class<?> schemaRoot, final EventsHopperEventsType node) {
        super(schemaRoot, node);
        // Events are mapped one by one in the order of the node's setEvent list, and map's return
        // value is appended as is, null included.
        for (SetHopperEvent setEvent : node.getSetEvent()) {
            events.add(map(setEvent.getEvent()));
        }
    }

    private static GameApi.HopperEvent map(final HopperEvent hopperEvent) {
        // A null argument throws NullPointerException at this switch; a constant with no case
        // falls out to the final return null.
        switch (hopperEvent) {
            case CLEAR_ALL_FAULTS:
                return GameApi.HopperEvent.CLEAR_ALL_FAULTS;
            case COINS_DISPENSED:
                return GameApi.HopperEvent.COINS_DISPENSED;
            case DEVICE_COMPONENT_FAULT:
                return GameApi.HopperEvent.DEVICE_COMPONENT_FAULT;
            case DEVICE_CONNECTED:
                return GameApi.HopperEvent.DEVICE_CONNECTED;
            case DEVICE_DISCONNECTED:
                return GameApi.HopperEvent.DEVICE_DISCONNECTED;
            case DEVICE_FIRMWARE_FAULT:
                return GameApi.HopperEvent.DEVICE_FIRMWARE_FAULT;
            case DEVICE_MECHANICAL_FAULT:
                return GameApi.HopperEvent.DEVICE_MECHANICAL_FAULT;
            case DEVICE_NON_VOLATILE_MEMORY_FAULT:
                return GameApi.HopperEvent.DEVICE_NON_VOLATILE_MEMORY_FAULT;
            case DEVICE_OPTICAL_FAULT:
                return GameApi.HopperEvent.DEVICE_OPTICAL_FAULT;
            case DISPENSER_DOOR_CLOSED:
                return GameApi.HopperEvent.DISPENSER_DOOR_CLOSED;
            case DISPENSER_DOOR_OPENED:
                return GameApi.HopperEvent.DISPENSER_DOOR_OPENED;
            case HOPPER_ABOVE_HIGH_WATER_MARK:
                return GameApi.HopperEvent.HOPPER_ABOVE_HIGH_WATER_MARK;
            case HOPPER_ABOVE_LOW_WATER_MARK:
                return GameApi.HopperEvent.HOPPER_ABOVE_LOW_WATER_MARK;
            case HOPPER_BELOW_HIGH_WATER_MARK:
                return GameApi.HopperEvent.HOPPER_BELOW_HIGH_WATER_MARK;
            case HOPPER_BELOW_LOW_WATER_MARK:
                return GameApi.HopperEvent.HOPPER_BELOW_LOW_WATER_MARK;
            case HOPPER_EMPTY:
                return GameApi.HopperEvent.HOPPER_EMPTY;
            case HOPPER_EXTRA_COINS_PAID:
                return GameApi.HopperEvent.HOPPER_EXTRA_COINS_PAID;
            case HOPPER_FAULT:
                return GameApi.HopperEvent.HOPPER_FAULT;
            case HOPPER_FULL:
                return GameApi.HopperEvent.HOPPER_FULL;
            case HOPPER_JAMMED:
                return GameApi.HopperEvent.HOPPER_JAMMED;
            case HOPPER_NOT_FULL:
                return GameApi.HopperEvent.HOPPER_NOT_FULL;
            case ILLEGAL_ACTIVITY_DETECTED:
                return GameApi.HopperEvent.ILLEGAL_ACTIVITY_DETECTED;
            case ILLEGAL_DISPENSER_DOOR_OPEN:
                return GameApi.HopperEvent.ILLEGAL_DISPENSER_DOOR_OPEN;
            // The schema name POWER_OFF_DISPSENER_DOOR_OPENED maps to GameApi
            // POWER_OFF_DISPENSER_DOOR_OPENED; the two spellings differ, so this pair cannot be
            // matched by name alone.
            case POWER_OFF_DISPSENER_DOOR_OPENED:
                return GameApi.HopperEvent.POWER_OFF_DISPENSER_DOOR_OPENED;
            case RUNAWAY_HOPPER:
                return GameApi.HopperEvent.RUNAWAY_HOPPER;
        }
        // Reached only when no case returned a value.
        return null;
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Starts from a new SmartEgmCallResult, which is what comes back if events is empty and no
        // call is made.
        APICallResult result = new SmartEgm.SmartEgmCallResult();
        for (GameApi.HopperEvent event : events) {
            // Each event's result overwrites the previous one, so on success the returned value is
            // the last call's result.
            result = context.getConfig().getEGM().getTigerEngineAPI().hopperEvent(getDeviceId(), event);
            // Stops at the first error so that no later events are sent; with events X, Y, Z and X
            // failing, only X is sent and its result is returned.
            if (result.isError()) {
                break;
            }
        }
        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString() {
        // Combines the base class text with the mapped events so a log shows what execute will
        // send.
        return "VerbEventsHopperEvents( " + super.toString() + ", events=" + events + " )";
    }

}
