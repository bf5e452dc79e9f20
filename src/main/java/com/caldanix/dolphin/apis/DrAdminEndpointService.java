package com.caldanix.dolphin.apis;

import com.caldanix.dolphin.apis.types.DrEgm;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointService;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * Dolphin Response Gateway administration endpoint service interface.
 */
@Path("/rge/admin")
@Produces(MediaType.APPLICATION_XML)
@Consumes(MediaType.APPLICATION_XML)
public interface DrAdminEndpointService extends RgeAdminEndpointService {

    /**
     * Handles the EGM connection event the DR Gre has raised.
     *
     * @param drEgm DR Gre EGM.
     */
    @POST
    @Path("/drEgmStateChanged")
    void post(DrEgm drEgm);

}
