/*
 * Turns a scripted batch of coin acceptor events into coinAcceptorEvent calls on the engine's game
 * API for this verb's device. The constructor maps each schema CoinAcceptorEvent to the
 * GameApi.CoinAcceptorEvent of the same name and keeps the results in document order. execute
 * sends them in that order and stops at the first error result.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.events;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.CoinAcceptorEvent;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.EventsCoinAcceptorEventsType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.SetCoinAcceptorEvent;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbEventsCoinAcceptorEvents extends AbstractCommandVerb {

    /**
     * Only the constructor fills this list; its order matches the node's setEvent list and sets
     * the order of the calls.
     */
    private final List<GameApi.CoinAcceptorEvent> events = new ArrayList<>();


    @ClassUtil.NewInstanceConstructor
    public VerbEventsCoinAcceptorEvents(final Class<?> schemaRoot, final EventsCoinAcceptorEventsType node) {
        super(schemaRoot, node);

        // Mapping up front leaves execute to plain forwarding; a null from map is appended like
        // any other value.
        for (SetCoinAcceptorEvent setEvent : node.getSetEvent()) {
            events.add(map(setEvent.getEvent()));
        }
    }

    private static GameApi.CoinAcceptorEvent map(final CoinAcceptorEvent coinAcceptorEvent) {
        // Maps one to one by name; a null argument throws NullPointerException at this switch, and
        // a constant without a case falls out to return null.
        switch (coinAcceptorEvent) {
            case ACCEPTOR_FAULT:
                return GameApi.CoinAcceptorEvent.ACCEPTOR_FAULT;
            case ACCEPTOR_JAMMED:
                return GameApi.CoinAcceptorEvent.ACCEPTOR_JAMMED;
            case CLEAR_ALL_FAULTS:
                return GameApi.CoinAcceptorEvent.CLEAR_ALL_FAULTS;
            case COIN_ACCEPTOR_CONNECTED:
                return GameApi.CoinAcceptorEvent.COIN_ACCEPTOR_CONNECTED;
            case COIN_DROP_DOOR_OPEN:
                return GameApi.CoinAcceptorEvent.COIN_DROP_DOOR_OPEN;
            case COMPONENT_FAULT:
                return GameApi.CoinAcceptorEvent.COMPONENT_FAULT;
            case DIVERTER_FAULT:
                return GameApi.CoinAcceptorEvent.DIVERTER_FAULT;
            case FIRMWARE_FAULT:
                return GameApi.CoinAcceptorEvent.FIRMWARE_FAULT;
            case ILLEGAL_ACTIVITY_DETECTED:
                return GameApi.CoinAcceptorEvent.ILLEGAL_ACTIVITY_DETECTED;
            case LOCKOUT_MALFUNCTION:
                return GameApi.CoinAcceptorEvent.LOCKOUT_MALFUNCTION;
            case MECHANICAL_FAULT:
                return GameApi.CoinAcceptorEvent.MECHANICAL_FAULT;
            case NON_VOLATILE_MEMORY_FAULT:
                return GameApi.CoinAcceptorEvent.NON_VOLATILE_MEMORY_FAULT;
            case OPTICAL_FAULT:
                return GameApi.CoinAcceptorEvent.OPTICAL_FAULT;
            case COIN_ACCEPTOR_DISCONNECTED:
            	return GameApi.CoinAcceptorEvent.COIN_ACCEPTOR_DISCONNECTED;
            case COIN_DROP_DOOR_CLOSED:
            	return GameApi.CoinAcceptorEvent.COIN_DROP_DOOR_CLOSED;
            case OPERATOR_CHANGED_COIN_ACCEPTOR_CONFIG:
            	return GameApi.CoinAcceptorEvent.OPERATOR_CHANGED_COIN_ACCEPTOR_CONFIG;
        }
        return null;
    }


    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // run all events.  if any return error, stop everything and return error.  otherwise success.
        APICallResult result = new SmartEgm.SmartEgmCallResult();
        // result begins as a new SmartEgmCallResult, and that object is returned unchanged when
        // events is empty.
        for (GameApi.CoinAcceptorEvent event : events) {
            result = context.getConfig().getEGM().getTigerEngineAPI().coinAcceptorEvent(getDeviceId(), event);
            // On error the loop exits, so later events are never sent and the failing result is
            // returned; for example, with four events and the second failing, only two calls are
            // made.
            if (result.isError()) {
                break;
            }
        }
        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString() {
        // Shows the base class text and the mapped list in the order execute will send them.
        return "VerbEventsCoinAcceptorEvents( " + super.toString() + ", events=" + events + " )";
    }
    
}
