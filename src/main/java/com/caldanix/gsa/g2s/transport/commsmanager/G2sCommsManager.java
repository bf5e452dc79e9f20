package com.caldanix.gsa.g2s.transport.commsmanager;

import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManager;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManagerConfig;
import com.caldanix.gsa.g2s.transport.types.AsyncTransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutboundContainer;

import uber.prime.types.APICallResult;

/**
 * The G2S comms channel between one host and one EGM, seen from one end: it sends requests (acknowledged at
 * once, answered later by a response message, which the send waits for), responses and notifications to the
 * peer, with the time to live, retries and channel rules of the send parameters; and it hands the peer's
 * commands to the EGM it was started with and to its listeners.
 */
public interface G2sCommsManager {

    /**
     * Hears each inbound request and notification of the channel.
     */
    interface CommsChannelListener {

        /**
         * An inbound command.
         *
         * @param command the command
         */
        void post(AbstractG2SCommand command);
    }

    /**
     * The life of a comms manager.
     */
    enum G2sCommsManagerState {

        /** Made, the channel not started. */
        CREATED,

        /** The channel is started. */
        RUNNING,

        /** Being shut down: no new sends. */
        SHUTING_DOWN,

        /** Shut down. */
        SHUTDOWN
    }

    /**
     * Listeners hear each inbound request and notification, and the responses to sends made
     * without waiting.
     */
    void addListener(CommsChannelListener listener);

    void removeListener(CommsChannelListener listener);

    /**
     * Drops the scripted acknowledgements.
     */
    void clearG2sAckResponseManagerConfig();

    /**
     * The device the channel belongs to; the comms manager factory keys its managers by this
     * object's identity.
     */
    CommunicationsDevice getCommsDevice();

    /**
     * Gets the manager of scripted acknowledgements.
     *
     * @return the manager
     */
    G2sAckResponseManager getG2sAckResponseManager();

    G2SSchemaVersion getSchemaVersion();

    /**
     * CREATED, then RUNNING once the channel starts, SHUTING_DOWN while no new sends are taken,
     * and SHUTDOWN at the end.
     */
    G2sCommsManagerState getState();

    /**
     * Tells whether the peer's device list changed since the channel came up (a commsOnLine said so).
     *
     * @return true when changed
     */
    boolean isDeviceListChanged();

    /**
     * Tells whether the peer's device list was reset (a commsOnLine said so).
     *
     * @return true when reset
     */
    boolean isDeviceListReset();

    /**
     * Tells whether the manager refuses to be shut down by its owner.
     *
     * @return true when shutdown is disabled
     */
    boolean isShutdownDisabled();

    /**
     * Marks the channel as lost: the comms state goes to lost until the peer is heard again.
     */
    void markChannelLost();

    /**
     * Sends a request and waits for its response.
     *
     * @param params the send parameters
     * @param request the request
     * @param expectedResponse {@code class.command} of the expected response, {@code *} for any
     * @return the response or the error
     */
    ResponseAPICallResult sendRequestMessage(GsaSendParameters params, TransportMessageOutbound request,
            String expectedResponse);

    /**
     * Sends a request written as text (its own class element) and waits for its response.
     *
     * @param params the send parameters
     * @param request the request
     * @param expectedResponse {@code class.command} of the expected response, {@code *} for any
     * @return the response or the error
     */
    ResponseAPICallResult sendRequestMessage(GsaSendParameters params, FastG2sCommand request, String expectedResponse);

    /**
     * Sends a request command and waits for its response.
     *
     * @param params the send parameters
     * @param request the request
     * @param expectedResponse {@code class.command} of the expected response, {@code *} for any
     * @return the response or the error
     */
    ResponseAPICallResult sendRequestMessage(GsaSendParameters params, AbstractG2SCommand request,
            String expectedResponse);

    /**
     * Sends a request command and waits for its response, which must be of the given class.
     *
     * @param <T> the response class
     * @param params the send parameters
     * @param request the request
     * @param responseClass the response class
     * @return the response or the error
     */
    <T extends AbstractG2SCommand> ResponseAPICallResult2<T> sendRequestMessage(GsaSendParameters params,
            AbstractG2SCommand request, Class<T> responseClass);

    /**
     * Sends several requests in one message and waits for the response to the first.
     *
     * @param params the send parameters
     * @param container the requests
     * @return the response or the error
     */
    ResponseAPICallResult sendRequestMessage(GsaSendParameters params, TransportMessageOutboundContainer container);

    /**
     * Sends a request without waiting: the response comes to the listeners.
     *
     * @param params the send parameters
     * @param request the request
     * @param expectedResponse {@code class.command} of the expected response, {@code *} for any
     * @return whether the request was taken
     */
    AsyncTransportAPICallResult sendRequestMessageAsync(GsaSendParameters params, TransportMessageOutbound request,
            String expectedResponse);

    /**
     * Sends a request command without waiting: the response comes to the listeners.
     *
     * @param params the send parameters
     * @param request the request
     * @param expectedResponse {@code class.command} of the expected response, {@code *} for any
     * @return whether the request was taken
     */
    AsyncTransportAPICallResult sendRequestMessageAsync(GsaSendParameters params, AbstractG2SCommand request,
            String expectedResponse);

    /**
     * Sends a notification.
     *
     * @param params the send parameters
     * @param notification the notification
     * @return the outcome of the delivery (no response comes)
     */
    ResponseAPICallResult sendNotificationMessage(GsaSendParameters params, TransportMessageOutbound notification);

    /**
     * Sends a notification command.
     *
     * @param params the send parameters
     * @param notification the notification
     * @return the outcome of the delivery (no response comes)
     */
    ResponseAPICallResult sendNotificationMessage(GsaSendParameters params, AbstractG2SCommand notification);

    /**
     * Sends the response to an inbound request, in its session.
     *
     * @param params the send parameters
     * @param request the request answered
     * @param response the response
     * @return the outcome of the delivery
     */
    TransportAPICallResult sendResponseMessage(GsaSendParameters params, TransportMessageInbound request,
            TransportMessageOutbound response);

    /**
     * Sends the response command to an inbound request command, in its session.
     *
     * @param params the send parameters
     * @param request the request answered
     * @param response the response
     * @return the outcome of the delivery
     */
    TransportAPICallResult sendResponseMessage(GsaSendParameters params, AbstractG2SCommand request,
            AbstractG2SCommand response);

    /**
     * Sends a response to an inbound request command, in its session.
     *
     * @param params the send parameters
     * @param request the request answered
     * @param response the response
     * @return the outcome of the delivery
     */
    TransportAPICallResult sendResponseMessage(GsaSendParameters params, AbstractG2SCommand request,
            TransportMessageOutbound response);

    /**
     * Replaces the scripted acknowledgements.
     *
     * @param config the new set
     */
    void setG2sAckResponseManagerConfig(G2sAckResponseManagerConfig config);

    /**
     * Sets the state directly. The interface places no rule on the order of states.
     */
    void setState(G2sCommsManagerState state);

    /**
     * Shuts the manager down: the channel stops and waiting sends end in error.
     */
    void shutdown();

    /**
     * Starts the channel for an EGM, which is then started on this manager.
     *
     * @param egm the EGM
     * @param timeout how long the start may take, in milliseconds
     * @return the outcome
     */
    APICallResult startChannel(CommsManagerEGM egm, long timeout);

    /**
     * Stops the channel; it can be started again.
     *
     * @param reason why
     * @param timeout how long the stop may take, in milliseconds
     * @return the outcome
     */
    APICallResult stopChannel(String reason, long timeout);
}
