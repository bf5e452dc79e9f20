/*
 * JAX-RS resource interface for the admin endpoint under /rge/admin, producing XML. Ping is served
 * by GET, and every other call by POST to its own sub-path.
 */
package com.caldanix.rge.endpoints.admin;

import com.caldanix.rge.endpoints.common.request.LogMessageRequest;
import com.caldanix.rge.endpoints.common.request.RgeTranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.request.TranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.response.Egm;
import com.caldanix.rge.endpoints.common.response.PingResponse;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import uber.network.client.core.utils.JaxRsEndpoint;

@Path("/rge/admin")
@Produces("application/xml")
public interface RgeAdminEndpointService extends JaxRsEndpoint {
    /**
     * The request body reaches the implementation as a plain string command.
     */
    @POST
    @Path("/clear")
    void clear(final String command);

    @GET
    @Path("/ping")
    PingResponse ping();

    /**
     * The post overloads are told apart by their sub-path; this one carries EGM communications
     * state changes.
     */
    @POST
    @Path("/egmCommsStateChanged")
    void post(final Egm egm);

    @POST
    @Path("/logMessage")
    void post(final LogMessageRequest logMessageRequest);

    @POST
    @Path("/rgeTranscriptMessage")
    void post(final RgeTranscriptMessageRequest rgeTranscriptMessage);

    @POST
    @Path("/transcriptMessage")
    void post(final TranscriptMessageRequest transcriptMessageRequest);
}
