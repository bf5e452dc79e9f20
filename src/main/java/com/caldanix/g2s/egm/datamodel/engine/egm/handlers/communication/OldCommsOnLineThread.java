/*
 * Runs the comms-online handshake for one communications device on a worker thread. It marks the
 * device OPENING and host-disabled, then retries a TCP connect to the host until one succeeds or
 * the thread stops. Next it moves the transport state through down and up with matching events,
 * works out whether subscriptions were lost, and sends a commsOnLine command. It then waits on the
 * skeleton's shared semaphore, resending after each ack timeout, until update releases a permit,
 * the comms or transport state moves away, or it is interrupted. Finally it drops itself from the
 * source's per-host thread list and clears the changed and reset flags.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.communication;

import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLineAck;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.EquipmentType;
import com.caldanix.gsa.g2s.core.enums.TransportState;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;

import java.net.Socket;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import uber.core.utils.SocketUtil;
import uber.prime.types.APICallResult;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.ValidateUtils;

public final class OldCommsOnLineThread extends OldCommsThreadSkeleton {
    private final String egmUrl;

    public OldCommsOnLineThread(final SmartEgmCommunicationsCommandHandlerSource source, final CommunicationsDevice commsDevice, final String egmUrl) {
        super(source, commsDevice);
        // Stored once and sent as the EGM's own URL in every commsOnLine this thread sends,
        // including resends.
        this.egmUrl = ValidateUtils.notEmpty(egmUrl);
    }

    @Override
    public String toString() {
        return "CommsOnLineThread( commsDevice=" + getCommsDevice() + " )";
    }

    /**
     * The ack's content is not read; releasing one permit wakes the tryAcquire in doExecute. If
     * the ping loop is still running, that wait takes the permit and it only cuts short one retry
     * pause.
     */
    public void update(final CommunicationsCommsOnLineAck commsOnLineAck) {
        getLock().release(1);
    }

    @Override
    protected void doExecute() {
        getCommsDevice().setHostEnabled(false);
        getCommsDevice().setCommsState(CommunicationsState.OPENING);

        // Each failed connect waits up to the ack timeout before retrying, so that timeout is also
        // the ping interval.
        while (isRunning() && pingHost(getCommsDevice()) == false) {
            // The state change and the CME120 event happen only on the first failure, not on every
            // retry.
            if (getCommsDevice().getUnderlyingTransportState() != TransportState.HOST_UNREACHABLE) {
                getCommsDevice().setUnderlyingTransportState(TransportState.HOST_UNREACHABLE);
                getCommsDevice().setTransportState(TransportState.HOST_UNREACHABLE);

                generateEvent(getCommsDevice(), "G2S_CME120");
            }

            try {
                // The boolean result is ignored here: a timeout and a released permit both just
                // lead to the next ping.
                getLock().tryAcquire(getCommsDevice().getCommsOnLineAckTimeout(), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Returning here also skips the removal from the thread list at the end of this
                // method.
                setRunning(false);
                return;
            }
        }

        // Covers a stop that cleared the running flag without interrupting the wait.
        if (!isRunning()) {
            return;
        }

        // Transport goes to TRANSPORT_DOWN (raising CME122) only if it is not already there, and
        // then always goes to TRANSPORT_UP. The underlying state stays DOWN until after CME002, so
        // CME121 is raised last.
        if (getCommsDevice().getUnderlyingTransportState() != TransportState.TRANSPORT_DOWN) {
            getCommsDevice().setUnderlyingTransportState(TransportState.TRANSPORT_DOWN);
            getCommsDevice().setTransportState(TransportState.TRANSPORT_DOWN);

            generateEvent(getCommsDevice(), "G2S_CME122");
        }

        getCommsDevice().setTransportState(TransportState.TRANSPORT_UP);

        // Must run before sendCommsOnLine, which reads the subscriptionLost flag this sets.
        calculateSubscriptionList();


        getCommsDevice().setEgmEnabled(true);
        generateEvent(getCommsDevice(), "G2S_CME002");

        getCommsDevice().setUnderlyingTransportState(TransportState.TRANSPORT_UP);
        generateEvent(getCommsDevice(), "G2S_CME121");


        sendCommsOnLine();

        getSource().getEgmStateManager().updateEgmEnabled(getCommsDevice(), "Comms Enabled by EGM");

        // Both states are read again from the device status on each pass, so another thread can
        // end this loop by changing them.
        while (isRunning()) {
            CommunicationsState commsState = getCommsDevice().getStatus().getCommsState();
            TransportState transportState = getCommsDevice().getStatus().getTransportState();

            // If the comms becomes SYNC then this thread is no longer needed
            if (commsState == CommunicationsState.SYNC) {
                break;
            }

            // If the comms has changed to something else, then this thread is no longer needed
            if (commsState != CommunicationsState.OPENING) {
                warnf("CommsOnLine thread is shutting down prematurely because the Comms State has changed: %s", commsState);
                if (commsState == CommunicationsState.CLOSING) {
                    getCommsDevice().setCommsState(CommunicationsState.CLOSED);
                }
                break;
            }

            // If the transportState changes again - we need to stop this
            if (transportState != TransportState.HOST_UNREACHABLE && transportState != TransportState.TRANSPORT_UP) {
                warnf("CommsOnLine thread is shutting down prematurely because the Transport State has changed: %s", transportState);
                break;
            }

            try {
                boolean result = getLock().tryAcquire(getCommsDevice().getCommsOnLineAckTimeout(), TimeUnit.MILLISECONDS);
                if (result == false) {      // Timeout occurred waiting
                    // commsState is always OPENING here, because every other state has already
                    // left the loop above.
                    if (commsState == CommunicationsState.OPENING) {
                        warnf("We timed out waiting for the commOnLineAck from host %s.  Will resend the commsOnLine. [%s]", getCommsDevice().getHost(), Thread.currentThread().getName());
                        sendCommsOnLine();
                    }
                } else { // Received the commsOnLineAck
                    infof("Received the commsOnLineAck from %s", getCommsDevice());
                    // Clearing the flag ends the loop at the next check, and the cleanup below
                    // still runs.
                    setRunning(false);
                }
            } catch (InterruptedException e) {
                setRunning(false);
                break;
            }
        }

        // This thread is done, so it no longer needs to be in the list.
        removeCommsOnLineThread(getCommsDevice().getHost().getHostId());

        getCommsDevice().setDeviceChanged(false);
        getCommsDevice().setDeviceReset(false);
    }

    /**
     * Subscriptions count as lost when either the event handler device or the meters device with
     * the same owner reports them not set. A device that is not found adds nothing. Example: event
     * handler set and meters not set gives true.
     */
    private void calculateSubscriptionList() {
        boolean subscriptionLost = false;

        EventHandlerDevice eventHandlerDevice = getSource().getDeviceManager().getDevice(EventHandlerDevice.class, getCommsDevice().getOwnerId());
        if (eventHandlerDevice != null) {
            subscriptionLost = !eventHandlerDevice.getStatus().isSubscriptionsSet();
        }

        MetersDevice metersDevice = getSource().getDeviceManager().getDevice(MetersDevice.class, getCommsDevice().getOwnerId());
        if (metersDevice != null) {
            subscriptionLost |= !metersDevice.getMetersDeviceStatus().isSubscriptionsSet();
        }

        getCommsDevice().setSubscriptionLost(subscriptionLost);
    }

    /**
     * Reachability means a TCP connect succeeds. Try-with-resources closes the socket at once, and
     * nothing is sent on it.
     */
    private boolean pingHost(final CommunicationsDevice commsDevice) {
        URL url = UrlUtil.newInstance(commsDevice.getHost().getUrl());

        // Without an explicit port in the URL, use the default port of its protocol
        int port = (url.getPort() == -1) ? url.getDefaultPort() : url.getPort();


        try (Socket socket = SocketUtil.newSocket(url.getHost(), port)) {
            return true;

        } catch (Exception e) {
            errorf("Host %s is not reachable at %s", commsDevice.getHost().toDisplayable(), commsDevice.getHost().getUrl());
            errorf("-------------------------------------------------------------------");
            errorf("URL     : %s", url);
            errorf("URL.host: %s", url.getHost());
            errorf("port    : %d", port);
            errorf(e, "The exception");
            errorf("-------------------------------------------------------------------");

            return false;
        }
    }

    private void sendCommsOnLine() {
        G2sCommandDestinationImpl destination = getDestinationAcceptable(getCommsDevice());
        // Without a defined EGM ID the command is not built or sent, and the last result is left
        // unchanged.
        if (destination.getEgmId().equals(EgmId.UNDEFINED)) {
            errorf("Something has gone wrong.  We cannot send a commsOnLine to this destination: %s.  The EGM ID is undefined.", destination);
            return;
        }

        CommunicationsDevice commsDevice = getCommsDevice();

        ValidateUtils.notNull(commsDevice, "comms device can never be null here");

        // Reset before each send, so a send without an error leaves G2S_none as the recorded
        // result.
        commsDevice.setLastCommsOnLineResult("G2S_none");

        CommunicationsCommsOnLine newCommand = new CommunicationsCommsOnLine(commsDevice.getSchemaVersion(),
                commsDevice.getHost(), destination, commsDevice,
                egmUrl, EquipmentType.EGM, commsDevice.isDeviceReset(),
                commsDevice.isDeviceChanged(), commsDevice.isMetersReset(),
                commsDevice.isSubscriptionLost());

        // transmitCommand swaps a null result for a new APICallResult, so isError is called on a
        // non-null value.
        APICallResult result = transmitCommand(destination, newCommand);
        if (result.isError()) {
            commsDevice.setLastCommsOnLineResult(result.getErrorCode());
        }
    }
}
