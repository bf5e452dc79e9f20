/*
 * Pushes each new transcript message from the pusher processor to the admin endpoint, wrapped in a
 * TranscriptMessageRequest, and logs any failure instead of propagating it.
 */
package com.caldanix.rge.forwarders;

import com.caldanix.gsa.common.transcript2.engine.processor.utils.PusherProcessor;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessageImpl;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointService;
import com.caldanix.rge.endpoints.common.request.TranscriptMessageRequest;

import uber.prime.logger.LoggerProvider;

public class T2Forwarder extends LoggerProvider implements PusherProcessor.PusherProcessorListener {
    private final RgeAdminEndpointService client;
    
    public T2Forwarder(final RgeAdminEndpointService client) {
        // Registers the logger under this class and the "t2-forwarder" name that errorf below
        // writes to.
        super(T2Forwarder.class, "t2-forwarder");

        this.client = client;
    }
    
    @Override
    public void addNewMessage(final TranscriptableMessage message) {
        try {
            TranscriptMessageRequest request = new TranscriptMessageRequest();
            // The message must be a TranscriptableMessageImpl; any other implementation fails the
            // cast and is logged and dropped, just like a post failure.
            request.setMessage((TranscriptableMessageImpl) message);
            client.post(request);
        } catch (Exception e) {
            errorf(e, "Unable to post Transcript message");
        }
    }

    @Override
    public String toString() {
        return "T2Forwarder( client=" + client + " )";
    }
}
