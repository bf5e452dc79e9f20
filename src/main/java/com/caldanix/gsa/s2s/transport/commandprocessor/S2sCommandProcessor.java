package com.caldanix.gsa.s2s.transport.commandprocessor;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;
import com.caldanix.gsa.s2s.transport.S2sTransportCallResult;
import com.caldanix.gsa.s2s.transport.S2sTransportCommand;
import com.caldanix.gsa.s2s.transport.channel.S2sChannel;

/**
 * Implemented by all the command processors.
 */
public interface S2sCommandProcessor
{

    /**
     * Adds the specified channel to the message-waiting queue.
     * 
     * @param channel
     *            The channel to add to the message-waiting queue.
     */
    public void addMessageWaitingEvent(S2sChannel channel);

    /**
     * Returns the channel to the specified remote system.
     * 
     * @param remoteSystem
     *            The identifier of the system whose channel is to be located.
     * @return The channel to the specified remote system. A null return value means the system does not exist.
     */
    public S2sChannel getChannel(S2sSystem remoteSystem);

    /**
     * Selects which kind of channel the processor works with. The skeleton passes it to the
     * channel factory when looking up channels, and derives the title prefix from it.
     */
    public S2sChannelType getChannelType();

    /**
     * A short label for this processor that is used in log output and in the names of its worker
     * threads.
     */
    public String getTitle();

    /**
     * Called at boot time to initialize the processor in preparation for sending commands over the network. This
     * method does NOT initialize the channels.
     */
    public void initialize();

    /**
     * Processes an inbound command received on the specified channel.
     */
    public S2sTransportCallResult processCommand(S2sChannel channel, S2sCommand command);

    /**
     * Waits for the specified notification to be sent over the network prior to returning to the caller.
     * 
     * @param notification
     *            The notification to deposit in the outgoing queue and wait for delivery.
     * @return A result containing the delivery state of the notification.
     */
    public S2sTransportCallResult sendNotification(S2sTransportCommand notification);

    /**
     * Waits for the specified request to be sent over the network and the result generated prior to returning to the
     * caller.
     * 
     * @param request
     *            The request to deposit in the outgoing queue.
     * @return A result containing the delivery and response state of the request.
     */
    public S2sTransportCallResult sendRequest(S2sTransportCommand request, String responseName);

    /**
     * Waits for the specified response to be sent over the network before returning to the caller.
     * 
     * @param response
     *            The response to deposit in the outgoing queue.
     * @return A result containing the delivery state of the response.
     */
    public S2sTransportCallResult sendResponse(S2sTransportCommand request, S2sTransportCommand response);

    /**
     * Called at shutdown time to notify the processor to stop operation.
     */
    public void shutdown();

    /**
     * Turns on the channel in preparation to send commands to the remote system.
     * 
     * @param system
     *            The remote system to turn on.
     */
    public void startChannel(S2sSystem system);

    /**
     * Turns off the channel to stop sending commands to the remote system temporarily.
     * 
     * @param system
     *            The remote system to isolate.
     */
    public void stopChannel(S2sSystem system, boolean notifyRemoteSystem);
}
