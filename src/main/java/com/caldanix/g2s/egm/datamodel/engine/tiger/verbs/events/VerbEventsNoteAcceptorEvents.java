/*
 * Turns a scripted batch of note acceptor events into noteAcceptorEvent calls on the engine's game
 * API for this verb's device. The constructor maps every schema NoteAcceptorEvent in the node to
 * the GameApi.NoteAcceptorEvent of the same name and keeps the results in document order. execute
 * replays that list, one call per event, and stops at the first call whose result is an error.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.events;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.EventsNoteAcceptorEventsType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.NoteAcceptorEvent;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.SetNoteAcceptorEvent;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbEventsNoteAcceptorEvents extends AbstractCommandVerb {

    /**
     * Filled once by the constructor in setEvent order; execute and toString only read it.
     */
    private final List<GameApi.NoteAcceptorEvent> events = new ArrayList<>();


    @ClassUtil.NewInstanceConstructor
    public VerbEventsNoteAcceptorEvents(final Class<?> schemaRoot, final EventsNoteAcceptorEventsType node) {
        super(schemaRoot, node);

        // Each entry is mapped as it is read, so the list order equals the script order; a null
        // from map is appended too.
        for (SetNoteAcceptorEvent event : node.getSetEvent()) {
            events.add(map(event.getEvent()));
        }
    }

    private static GameApi.NoteAcceptorEvent map(final NoteAcceptorEvent noteAcceptorEvent) {
        // Maps one to one by name; a null argument throws NullPointerException at this switch, and
        // a constant without a case falls out to return null.
        switch (noteAcceptorEvent) {
            case ACCEPTOR_FAULT:
                return GameApi.NoteAcceptorEvent.ACCEPTOR_FAULT;
            case ACCEPTOR_JAMMED:
                return GameApi.NoteAcceptorEvent.ACCEPTOR_JAMMED;
            case CLEAR_ALL_FAULTS:
                return GameApi.NoteAcceptorEvent.CLEAR_ALL_FAULTS;
            case COMPONENT_FAULT:
                return GameApi.NoteAcceptorEvent.COMPONENT_FAULT;
            case FIRMWARE_FAULT:
                return GameApi.NoteAcceptorEvent.FIRMWARE_FAULT;
            case ILLEGAL_ACTIVITY_DETECTED:
                return GameApi.NoteAcceptorEvent.ILLEGAL_ACTIVITY_DETECTED;
            case MECHANICAL_FAULT:
                return GameApi.NoteAcceptorEvent.MECHANICAL_FAULT;
            case NON_VOLATILE_MEMORY_FAULT:
                return GameApi.NoteAcceptorEvent.NON_VOLATILE_MEMORY_FAULT;
            case NOTE_ACCEPTOR_CONNECTED:
                return GameApi.NoteAcceptorEvent.NOTE_ACCEPTOR_CONNECTED;
            case OPTICAL_FAULT:
                return GameApi.NoteAcceptorEvent.OPTICAL_FAULT;
            case STACKER_DOOR_OPEN:
                return GameApi.NoteAcceptorEvent.STACKER_DOOR_OPEN;
            case STACKER_FAULT:
                return GameApi.NoteAcceptorEvent.STACKER_FAULT;
            case STACKER_FULL:
                return GameApi.NoteAcceptorEvent.STACKER_FULL;
            case STACKER_JAMMED:
                return GameApi.NoteAcceptorEvent.STACKER_JAMMED;
            case STACKER_NEARLY_FULL:
                return GameApi.NoteAcceptorEvent.STACKER_NEARLY_FULL;
            case STACKER_REMOVED:
                return GameApi.NoteAcceptorEvent.STACKER_REMOVED;
            case VALIDATOR_TOTALS_RESET:
                return GameApi.NoteAcceptorEvent.VALIDATOR_TOTALS_RESET;
            case NOTE_ACCEPTOR_DISCONNECTED:
            	return GameApi.NoteAcceptorEvent.NOTE_ACCEPTOR_DISCONNECTED;
            case OPERATOR_CHANGED_NOTE_ACCEPTOR_CONFIG:
            	return GameApi.NoteAcceptorEvent.OPERATOR_CHANGED_NOTE_ACCEPTOR_CONFIG;
            case STACKER_DOOR_CLOSED:
            	return GameApi.NoteAcceptorEvent.STACKER_DOOR_CLOSED;
            case STACKER_INSERTED:
            	return GameApi.NoteAcceptorEvent.STACKER_INSERTED;
        }
        return null;
    }


    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // run all events.  if any return error, stop everything and return error.  otherwise success.
        APICallResult result = new SmartEgm.SmartEgmCallResult();
        // If events is empty the loop body never runs, and the new SmartEgmCallResult made just
        // above is returned.
        for (GameApi.NoteAcceptorEvent event : events) {
            // Each call overwrites result, so the returned value comes from the last event
            // actually sent.
            result = context.getConfig().getEGM().getTigerEngineAPI().noteAcceptorEvent(getDeviceId(), event);
            // Breaking here skips the remaining events; for three events with the first failing,
            // one call is made and its error result is returned.
            if (result.isError()) {
                break;
            }
        }
        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString() {
        // Includes the base class text and the mapped event list, in the order execute sends them.
        return "VerbEventsNoteAcceptorEvents( " + super.toString() + ", events=" + events + " )";
    }

}
