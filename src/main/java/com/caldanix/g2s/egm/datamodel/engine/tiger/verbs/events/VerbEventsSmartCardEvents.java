package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.events;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.EventsSmartCardEventsType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.SetSmartCardEvent;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Set smart card events (G2S) for a smart card reader.
 * <br>Setting an event basically tells the EGM what has happened to the EGM hardware,
 * which in turn causes the host to be updated with an event.
 */
public class VerbEventsSmartCardEvents extends AbstractCommandVerb {

    /**
     * Smart card events are kept as the raw schema strings, in document order, with no mapping or
     * checking.
     */
    private final List<String> events = new ArrayList<>();

    @ClassUtil.NewInstanceConstructor
    public VerbEventsSmartCardEvents(final Class<?> schemaRoot, final EventsSmartCardEventsType node) {
        super(schemaRoot, node);
        for (SetSmartCardEvent event : node.getSetEvent()) {
            this.events.add(event.getEvent());
        }
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // A fresh result covers the case of no events, where no API call is made.
        APICallResult result = new SmartEgm.SmartEgmCallResult();
        for (String event : this.events) {
            result = context.getConfig().getEGM().getTigerEngineAPI().smartCardEvent(getDeviceId(), event);
            // The first failing event ends the loop and its result is returned; later events are
            // skipped.
            if (result.isError()) {
                break;
            }
        }

        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString() {
        return "VerbEventsSmartCardEvents( " + super.toString() + ", events=" + this.events + " )";
    }

}
