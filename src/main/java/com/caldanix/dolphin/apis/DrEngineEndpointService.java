package com.caldanix.dolphin.apis;

import com.caldanix.dolphin.apis.types.ConnectedDrEgmsResponse;
import com.caldanix.rge.endpoints.engine.RgeEngineEndpointService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * Dolphin Response Gateway engine endpoint service interface.
 */
@Path("/rge/engine")
@Produces(MediaType.APPLICATION_XML)
public interface DrEngineEndpointService extends RgeEngineEndpointService {

    /**
     * Gets the list of connected DR Gre EGMS.
     *
     * @return Connected EGMS.
     */
    @GET
    @Path("/connectedDrEgms")
    ConnectedDrEgmsResponse connectedDrEgms();

}
