/*
 * Turns a scripted batch of cabinet events into calls on the engine's game API. At construction,
 * map translates each schema CabinetEvent in the node into a GameApi.CabinetEvent, and the results
 * are kept in order in events. execute then passes them one at a time to cabinetEvent with this
 * verb's device id and stops at the first error. The list is built once and only read afterwards.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.events;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.CabinetEvent;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.EventsCabinetEventsType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.SetCabinetEvent;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.ArrayList;
import java.util.List;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Each instance holds one fixed, ordered batch of cabinet events taken from a single
 * EventsCabinetEventsType node.
 */
public final class VerbEventsCabinetEvents extends AbstractCommandVerb {

    /**
     * Holds the translated events in the same order as the node's setEvent entries; only the
     * constructor fills it, and execute and toString only read it.
     */
    private final List<GameApi.CabinetEvent> events = new ArrayList<>();

    @ClassUtil.NewInstanceConstructor
    public VerbEventsCabinetEvents(final Class<?> schemaRoot, final EventsCabinetEventsType node) {
        super(schemaRoot, node);
        // Each setEvent is mapped in document order and whatever map returns, null included, is
        // appended, so execute sends events in the order the script lists them.
        for (SetCabinetEvent event : node.getSetEvent()) {
            events.add(map(event.getEvent()));
        }
    }
    
    @SuppressWarnings("deprecation")
	private static GameApi.CabinetEvent map(final CabinetEvent cabinetEvent) {
        // A null argument throws NullPointerException at this switch; EGM_POWER_LOST, and any
        // constant without a case, reach the final return null.
        switch (cabinetEvent) {
            case AUXILIARY_DOOR_CLOSED:
                return GameApi.CabinetEvent.AUXILIARY_DOOR_CLOSED;
            case AUXILIARY_DOOR_OPENED:
                return GameApi.CabinetEvent.AUXILIARY_DOOR_OPENED;
            // BACKUP_BATTARY_LOW and BACKUP_BATTERY_LOW both yield GameApi BACKUP_BATTERY_LOW, so
            // a script using either name produces the same call.
            case BACKUP_BATTARY_LOW:
            	return GameApi.CabinetEvent.BACKUP_BATTERY_LOW;
            case BACKUP_BATTERY_LOW:
                return GameApi.CabinetEvent.BACKUP_BATTERY_LOW;
            case CABINET_DOOR_CLOSED:
                return GameApi.CabinetEvent.CABINET_DOOR_CLOSED;
            case CABINET_DOOR_OPENED:
                return GameApi.CabinetEvent.CABINET_DOOR_OPENED;
            case CABINET_FAULTS_CLEARED:
                return GameApi.CabinetEvent.CABINET_FAULTS_CLEARED;
            case CASH_OUT:
                return GameApi.CabinetEvent.CASH_OUT;
            case EGM_POWER_UP:
                return GameApi.CabinetEvent.EGM_POWER_UP;
            case EGM_STATE_AUDIT_MODE:
                return GameApi.CabinetEvent.EGM_STATE_AUDIT_MODE;
            case EGM_STATE_DEMO_MODE:
                return GameApi.CabinetEvent.EGM_STATE_DEMO_MODE;
            case EGM_STATE_OPERATOR_DISABLED:
                return GameApi.CabinetEvent.EGM_STATE_OPERATOR_DISABLED;
            case EGM_STATE_OPERATOR_LOCKED:
                return GameApi.CabinetEvent.EGM_STATE_OPERATOR_LOCKED;
            case EGM_STATE_OPERATOR_MODE:
                return GameApi.CabinetEvent.EGM_STATE_OPERATOR_MODE;
            case EXIT_OPERATOR_MENU:
                return GameApi.CabinetEvent.EXIT_OPERATOR_MENU;
            case GENERAL_CABINET_TILT:
                return GameApi.CabinetEvent.GENERAL_CABINET_TILT;
            case GENERAL_MEMORY_FAILURE:
                return GameApi.CabinetEvent.GENERAL_MEMORY_FAILURE;
            case HARD_METERS_DISCONNECTED:
                return GameApi.CabinetEvent.HARD_METERS_DISCONNECTED;
            case HARD_METERS_RECONNECTED:
                return GameApi.CabinetEvent.HARD_METERS_RECONNECTED;
            case LOGIC_DOOR_CLOSED:
                return GameApi.CabinetEvent.LOGIC_DOOR_CLOSED;
            case LOGIC_DOOR_OPENED:
                return GameApi.CabinetEvent.LOGIC_DOOR_OPENED;
            case NVM_FAILURE:
                return GameApi.CabinetEvent.NVM_FAILURE;
            case OPERATOR_RESET_CABINET:
                return GameApi.CabinetEvent.OPERATOR_RESET_CABINET;
            // These two schema constants share one return by falling through:
            // OPERATOR_CHANGED_CABINET_CONFIG and OPETATOR_CHANGED_CABINET_CONGIF both give
            // OPERATOR_CHANGED_CABINET_CONFIG.
            case OPERATOR_CHANGED_CABINET_CONFIG:
            case OPETATOR_CHANGED_CABINET_CONGIF:
                return GameApi.CabinetEvent.OPERATOR_CHANGED_CABINET_CONFIG;
            case POWER_OFF_AUXILIARY_DOOR_OPEN:
                return GameApi.CabinetEvent.POWER_OFF_AUXILIARY_DOOR_OPEN;
            case POWER_OFF_CABINET_DOOR_OPEN:
                return GameApi.CabinetEvent.POWER_OFF_CABINET_DOOR_OPEN;
            case POWER_OFF_LOGIC_DOOR_OPEN:
                return GameApi.CabinetEvent.POWER_OFF_LOGIC_DOOR_OPEN;
            case SERVICE_LAMP_OFF:
                return GameApi.CabinetEvent.SERVICE_LAMP_OFF;
            case SERVICE_LAMP_ON:
                return GameApi.CabinetEvent.SERVICE_LAMP_ON;
            case VIDEO_DISPLAY_ERROR:
                return GameApi.CabinetEvent.VIDEO_DISPLAY_ERROR;
            case EGM_POWER_LOST: // has been deprecated
            	// Only a warning is logged here; break leaves the switch without returning, so
            	// this case ends at the return null below.
            	LoggerFacade.warnf("Event EGM Power Lost has been deprecated.");
            	break;            	
            case BREAK_LOGIC_DOOR_SEAL:
            	return GameApi.CabinetEvent.BREAK_LOGIC_DOOR_SEAL;
            case SEAL_LOGIC_DOOR:
            	return GameApi.CabinetEvent.SEAL_LOGIC_DOOR;
        }
        // Reached only when no case returned a value.
        return null;
    }

    /**
     * The result starts as a new SmartEgmCallResult, so when events is empty that untouched object
     * is what the verb reports.
     */
    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // run all events.  if any return error, stop everything and return error.  otherwise success.
        APICallResult result = new SmartEgm.SmartEgmCallResult();
        for (GameApi.CabinetEvent event : events) {
            // Each call replaces result, so the value returned is the one from the last event
            // sent; with events A, B, C where B fails, A and B are sent, C is not, and B's result
            // is returned.
            result = context.getConfig().getEGM().getTigerEngineAPI().cabinetEvent(getDeviceId(), event);
            if (result.isError()) {
                break;
            }
        }
        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString() {
        // Combines the base class text with the mapped events list, so the log shows exactly what
        // execute will send.
        return "VerbEventsCabinetEvents( " + super.toString() + ", events=" + events + " )";
    }
    
}
