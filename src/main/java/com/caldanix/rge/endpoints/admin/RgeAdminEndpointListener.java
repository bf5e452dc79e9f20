/*
 * Callback contract for receivers of admin notifications. RgeAdminEndpointServiceSkeleton calls
 * these methods from its executor tasks, one call per incoming clear, EGM state, log or transcript
 * request.
 */
package com.caldanix.rge.endpoints.admin;

import com.caldanix.rge.endpoints.common.request.LogMessageRequest;
import com.caldanix.rge.endpoints.common.request.RgeTranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.request.TranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.response.Egm;

public interface RgeAdminEndpointListener {
    void clear();

    void egmCommsStateChanged(Egm request);

    void postLogMessage(LogMessageRequest request);

    void postRgeTranscriptMessage(RgeTranscriptMessageRequest request);

    void postTranscriptMessage(TranscriptMessageRequest request);
}
