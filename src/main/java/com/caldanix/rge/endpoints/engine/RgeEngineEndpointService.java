/*
 * Declares the XML-producing JAX-RS contract under /rge/engine for listing connected EGMs,
 * reporting engine status, setting the EGM filter and pinging; RgeEngineEndpointServiceImpl
 * supplies the behaviour.
 */
package com.caldanix.rge.endpoints.engine;

import com.caldanix.rge.endpoints.common.request.FilterEgmListRequest;
import com.caldanix.rge.endpoints.common.response.ConnectedEgmsResponse;
import com.caldanix.rge.endpoints.common.response.EngineStatusResponse;
import com.caldanix.rge.endpoints.common.response.PingResponse;
import com.caldanix.rge.endpoints.common.response.ServiceResponse;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import uber.network.client.core.utils.JaxRsEndpoint;

@Path("/rge/engine")
@Produces(MediaType.APPLICATION_XML)
public interface RgeEngineEndpointService extends JaxRsEndpoint {

    @GET
    @Path("/connectedEgms")
    ConnectedEgmsResponse connectedEgms();

    @GET
    @Path("/engineStatus")
    EngineStatusResponse engineStatus();

    /**
     * The only write operation, so it is a POST: the ids in the request body are handed to the
     * engine's EGM filter setting.
     */
    @POST
    @Path("/filterEgms")
    ServiceResponse filterEgms(FilterEgmListRequest req);

    @GET
    @Path("/ping")
    PingResponse ping();

}
