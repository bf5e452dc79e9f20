/*
 * Forwards REST transcript messages to the admin endpoint, letting through messages with no EGM id
 * and those whose EGM is in a replaceable filter set.
 */
package com.caldanix.rge.forwarders;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointService;
import com.caldanix.rge.endpoints.common.request.RgeTranscriptMessageRequest;
import com.caldanix.rge.transcript.engine.RgeRestTranscriptEngineListener;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessageImpl;

import java.util.Collection;
import java.util.Set;

import uber.prime.utils.CollectionUtil;

public class RgeRestTranscriptForwarder implements RgeRestTranscriptEngineListener {
    private final RgeAdminEndpointService client;
    /**
     * Starts empty, so until setFilteredEgms is called only messages with an UNDEFINED id are
     * forwarded.
     */
    private final Set<EgmId> filter;

    public RgeRestTranscriptForwarder(final RgeAdminEndpointService client) {
        this.client = client;
        filter = CollectionUtil.newSet("filter", EgmId.class);
    }

    @Override
    public void post(final RgeRestTranscriptableMessage message) {
        // Example: with filter {A}, messages for A or UNDEFINED go out, while a message for B
        // returns here.
        if (!message.getEgmId().equals(EgmId.UNDEFINED) && !filter.contains(message.getEgmId())) {
            return;
        }

        try {
            // The message must be an RgeRestTranscriptableMessageImpl; a failure in the cast or in
            // the post is ignored and the message is lost.
            RgeTranscriptMessageRequest request = new RgeTranscriptMessageRequest((RgeRestTranscriptableMessageImpl) message);
            client.post(request);
        } catch (Exception e) {
            // nothing we can do about it
        }
    }

    /**
     * NOTE: The collection of egmIds is defensively copied into this class.
     */
    public void setFilteredEgms(final Collection<EgmId> egmIds) {
        // This replaces the filter rather than merging into it, so ids from earlier calls are
        // dropped.
        filter.clear();
        filter.addAll(egmIds);
    }
}
