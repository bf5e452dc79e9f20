package com.caldanix.dolphin.apis;

import com.caldanix.dolphin.apis.types.BonusResult;
import com.caldanix.dolphin.apis.types.EgmEvent;
import com.caldanix.dolphin.apis.types.EgmStateChanged;
import com.caldanix.dolphin.apis.types.GameWonEvent;
import com.caldanix.dolphin.apis.types.PingResponse;
import com.caldanix.dolphin.apis.types.PlayerSession;
import com.caldanix.dolphin.apis.types.RgeMeterList;
import com.caldanix.dolphin.apis.types.ServiceLampEvent;
import com.caldanix.dolphin.apis.types.SystemResponse;

import javax.jws.WebResult;
import javax.jws.WebService;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import uber.network.client.core.utils.JaxRsEndpoint;

/**
 * G2S system endpoint service interface.
 */
@WebService(targetNamespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
@Produces({MediaType.APPLICATION_XML})
@Consumes({MediaType.APPLICATION_XML})
@Path("/")
public interface DrSystemEndpointService extends JaxRsEndpoint {

    // Not referenced by any shown member of this interface.
    String DELETE_ME = "";

    // Shared name for the result element of every POST handler that returns a system response, so
    // the names stay identical.
    String SYSTEM_RESPONSE_WEB_RESULT = "SystemResponse";

    /**
     * Receives notification from the Host System that a Bonus Result has been generated
     * on the EGM. This notification may occur automatically or as a response to a Bonus Credit Award.
     *
     * @param result Bonus result.
     * @return System response.
     */
    @POST
    @Path("/bonusResult")
    @WebResult(name = SYSTEM_RESPONSE_WEB_RESULT)
    SystemResponse bonusResult(BonusResult result);

    /**
     * A notification message from DR indicating that an event occurred on the EGM
     *
     * @param event EGM event.
     * @return System response.
     */
    @POST
    @Path("/egmEvent")
    @WebResult(name = SYSTEM_RESPONSE_WEB_RESULT)
    SystemResponse egmEvent(EgmEvent event);

    /**
     * Notifies the listening endpoint when DR Egm's state has changed.
     *
     * @param egmStateChanged DR Egm state changed notification.
     * @return System response.
     */
    @POST
    @Path("/egmStateChanged")
    @WebResult(name = SYSTEM_RESPONSE_WEB_RESULT)
    SystemResponse egmStateChanged(EgmStateChanged egmStateChanged);

    /**
     * Provides an outcome each time a game on the EGM is won.
     *
     * @param gameWonEvent Game won event.
     * @return System response.
     */
    @POST
    @Path("/gameWonEvent")
    @WebResult(name = SYSTEM_RESPONSE_WEB_RESULT)
    SystemResponse gameWonEvent(GameWonEvent gameWonEvent);

    /**
     * Ping interface.
     *
     * @return Ping response.
     */
    @GET
    @Path("/ping")
    @WebResult(name = "PingResponse")
    PingResponse getPing();

    /**
     * Provides a collection of one or more meter values to a listening endpoint
     *
     * @param meterList Meter list.
     * @return System response.
     */
    @POST
    @Path("/metersUpdate")
    @WebResult(name = SYSTEM_RESPONSE_WEB_RESULT)
    SystemResponse metersUpdate(RgeMeterList meterList);

    /**
     * Notifies the listening endpoint of the start and end of a player session on the EGM.
     *
     * @param playerSession Player session.
     * @return System response.
     */
    @POST
    @Path("/playerSession")
    @WebResult(name = SYSTEM_RESPONSE_WEB_RESULT)
    SystemResponse playerSession(PlayerSession playerSession);

    /**
     * Reports changes in the state of an EGMs service request lamp.
     *
     * @param serviceLampEvent Service lamp event.
     * @return System response.
     */
    @POST
    @Path("/serviceLampEvent")
    @WebResult(name = SYSTEM_RESPONSE_WEB_RESULT)
    SystemResponse serviceLampEvent(ServiceLampEvent serviceLampEvent);
}
