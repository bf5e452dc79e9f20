package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.CoreEgm;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * An EGM started.
 */
public class EGMStartedMBEvent extends AbstractMBEvent {

    private final String egmUrl;

    private final CoreEgm egm;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param egmUrl the egmUrl
     * @param egm the egm
     */
    public EGMStartedMBEvent(final MessageBusKey key, final String egmUrl, final CoreEgm egm) {
        // The event id uses the MB_ constant style rather than the class name, unlike most events
        // here.
        super(key, "MB_EGM_STARTED");
        // Neither the url nor the egm is checked; null is stored as given.
        this.egmUrl = egmUrl;
        this.egm = egm;
    }

    public String getEgmUrl() {
        return this.egmUrl;
    }

    public CoreEgm getEgm() {
        return this.egm;
    }
}
