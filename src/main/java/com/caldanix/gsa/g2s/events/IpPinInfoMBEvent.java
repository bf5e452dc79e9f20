package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Collection;

/**
 * The informed player device asks for a PIN on the readers named.
 */
public class IpPinInfoMBEvent extends AbstractMBEvent {

    private final Collection<IdReaderType> idReaderTypes;

    private final String status;

    /**
     * Creates the event.
     *
     * @param egmId the EGM the event is about
     * @param eventId the event id
     * @param idReaderTypes the idReaderTypes
     * @param status the status
     */
    public IpPinInfoMBEvent(final EgmId egmId, final String eventId, final Collection<IdReaderType> idReaderTypes, final String status) {
        // This constructor takes the EGM id rather than a MessageBusKey. The event id is the one
        // the caller passes.
        super(egmId, eventId);
        // The collection is stored by reference, not copied, so later changes by the caller show
        // through getIdReaderTypes.
        this.idReaderTypes = idReaderTypes;
        this.status = status;
    }

    public Collection<IdReaderType> getIdReaderTypes() {
        return this.idReaderTypes;
    }

    public String getStatus() {
        return this.status;
    }
}
