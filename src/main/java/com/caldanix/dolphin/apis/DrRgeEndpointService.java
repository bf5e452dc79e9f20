package com.caldanix.dolphin.apis;

import com.caldanix.dolphin.apis.types.AwardBonus;
import com.caldanix.dolphin.apis.types.CancelBonus;
import com.caldanix.dolphin.apis.types.PingResponse;
import com.caldanix.dolphin.apis.types.RgeEgmListResponse;
import com.caldanix.dolphin.apis.types.RgeResponse;

import javax.jws.WebResult;
import javax.jws.WebService;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.ext.Provider;

import uber.network.client.core.utils.JaxRsEndpoint;

/**
 * Dolphin Response Gateway endpoint service interface.
 */
@Path("/rge")
@WebService(targetNamespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
@Provider
@Produces({"application/xml", "application/*+xml", "text/xml"})
@Consumes({"application/xml", "application/*+xml", "text/xml"})
public interface DrRgeEndpointService extends JaxRsEndpoint {

    /**
     * Requests an award of bonus credits to an EGM.
     *
     * @param awardBonus Parameters to award bonus credits
     * @return Response
     */
    @POST
    @Path("/awardBonus")
    @WebResult(name = "RgeResponse")
    RgeResponse awardBonus(AwardBonus awardBonus);

    /**
     * Requests a cancellation of a bonus
     *
     * @param cancelBonus cancellation parameters
     * @return Response
     */
    @POST
    @Path("/cancelBonus")
    @WebResult(name = "RgeResponse")
    RgeResponse cancelBonus(CancelBonus cancelBonus);

    /**
     * Gets the list of connected EGMs.
     *
     * @return a list of currently connected EGMs.
     */
    @GET
    @Path("/connectedEgms")
    @WebResult(name = "RgeEgmListResponse")
    RgeEgmListResponse getConnectedEgms();

    /**
     * Dolphin Response Gateway endpoint service ping interface.
     *
     * @return Ping response.
     */
    @GET
    @Path("/ping")
    @WebResult(name = "PingResponse")
    PingResponse getPing();


}
