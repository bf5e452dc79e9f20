package com.caldanix.gsa.common.multicast;

import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import uber.prime.logger.LoggerFacade;

/**
 * Listens to one multicast group: each packet is checked (MAC with the security parameters in force, message id
 * newer than the last) and handed to the dispatcher; the listeners hear of key changes and errors.
 */
public class MTPReceiver {

    /**
     * Takes the packets a receiver accepts.
     */
    public interface MtpMessageDispatcher {

        /**
         * A packet came.
         *
         * @param packet the packet
         */
        void dispatch(MTPPacket packet);
    }

    /**
     * This is the largest UDP payload over IPv4: 65535 less the 20-byte IP and 8-byte UDP headers.
     */
    private static final int MAX_PACKET = 65507;

    private final MulticastId multicastId;

    private final MulticastLocation location;

    /** The group's address, resolved when the receiver is made; null when the location is not a valid one. */
    private final InetAddress group;

    private final MtpMessageDispatcher dispatcher;

    private final List<MtpEventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Replaced whole by setMTPCoordination and read once per packet by the receiving thread, hence
     * volatile.
     */
    private volatile CMtpCoordination coordination;

    private volatile MulticastSocket socket;

    private volatile Thread thread;

    /**
     * Highest id of a packet with a valid MAC. It starts at 0, so a first packet with id 1 or more
     * is accepted.
     */
    private volatile long lastMessageId;

    /**
     * Creates the receiver; {@link #start()} joins the group.
     *
     * @param multicastId the group's multicast id
     * @param location where the group is heard
     * @param dispatcher who takes the packets
     * @throws IOException when the group's address cannot be resolved
     */
    public MTPReceiver(final MulticastId multicastId, final MulticastLocation location,
            final MtpMessageDispatcher dispatcher) throws IOException {
        this.multicastId = multicastId;
        this.location = location;
        this.dispatcher = dispatcher;
        this.group = location.isValid() ? InetAddress.getByName(location.getAddress()) : null;
    }

    public void addEventListener(final MtpEventListener listener) {
        this.listeners.add(listener);
    }

    public void removeEventListener(final MtpEventListener listener) {
        this.listeners.remove(listener);
    }

    public MulticastId getMulticastId() {
        return this.multicastId;
    }

    public MulticastLocation getMulticastLocation() {
        return this.location;
    }

    /**
     * Sets the security parameters packets are checked with.
     *
     * @param newCoordination the parameters
     * @throws IllegalArgumentException when they are not usable
     */
    public void setMTPCoordination(final CMtpCoordination newCoordination) {
        // Validated first, so unusable parameters leave the ones in force unchanged.
        MTPCore.validate(newCoordination);
        // Only a replacement fires the update event; the first parameters set are silent.
        final boolean update = this.coordination != null;
        this.coordination = newCoordination;
        if (update) {
            fire(MtpEventListener.MTPEvent.MTP_SECURITY_PARAMETERS_UPDATED);
        }
    }

    /**
     * Joins the group and starts listening; does nothing when already listening.
     *
     * @throws IllegalStateException when the group cannot be joined
     */
    public synchronized void start() {
        if (this.thread != null) {
            return;
        }
        if (this.group == null) {
            throw new IllegalStateException("Unable to join " + this.location + ": not a multicast address and port");
        }
        try {
            // Made unbound so that address reuse can be set before bind; reuse lets several
            // receivers share the port.
            final MulticastSocket newSocket = new MulticastSocket(null);
            newSocket.setReuseAddress(true);
            // Bound to the wildcard address on the group's port, not to the group address.
            newSocket.bind(new InetSocketAddress(this.location.getPort()));
            // The timeout wakes the loop every 500 ms to see whether stop has been called.
            newSocket.setSoTimeout(500);
            // The interface must be chosen before joining, since the join goes out on it.
            MTPUtils.useInterface(newSocket);
            newSocket.joinGroup(this.group);
            this.socket = newSocket;
        } catch (final IOException e) {
            throw new IllegalStateException("Unable to join " + this.location + ": " + e.getMessage(), e);
        }
        final Thread newThread = new Thread(this::receive, "mtp-receiver-" + this.multicastId.getValue());
        newThread.setDaemon(true);
        this.thread = newThread;
        newThread.start();
    }

    /**
     * Leaves the group and stops listening.
     */
    public synchronized void stop() {
        final Thread current = this.thread;
        // Cleared before the socket closes, so the receive thread takes the resulting IOException
        // as a stop and fires no error event.
        this.thread = null;
        final MulticastSocket currentSocket = this.socket;
        this.socket = null;
        if (currentSocket != null) {
            try {
                currentSocket.leaveGroup(this.group);
            } catch (final IOException e) {
                LoggerFacade.debugf("Leaving %s: %s", this.location, e.getMessage());
            }
            currentSocket.close();
        }
        if (current != null) {
            current.interrupt();
        }
    }

    @Override
    public String toString() {
        return "MTPReceiver( " + this.multicastId + " at " + this.location + " )";
    }

    private void receive() {
        final byte[] buffer = new byte[MAX_PACKET];
        // Runs until stop clears the thread field.
        while (this.thread == Thread.currentThread()) {
            final MulticastSocket current = this.socket;
            if (current == null) {
                return;
            }
            // The buffer is reused; decode copies the payload out before the next receive.
            final DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
            try {
                current.receive(datagram);
            } catch (final SocketTimeoutException e) {
                continue;
            } catch (final IOException e) {
                if (this.thread == Thread.currentThread()) {
                    fire(MtpEventListener.MTPEvent.MTP_RECEIVE_ERROR);
                }
                return;
            }
            // Malformed datagrams decode to null and handle drops them without an event.
            handle(MTPCore.decode(datagram.getData(), datagram.getLength(), this.coordination));
        }
    }

    private void handle(final MTPPacket packet) {
        if (packet == null) {
            return;
        }
        // A packet failing its MAC is still dispatched, flagged by isMacValid, and leaves
        // lastMessageId as it was.
        if (!packet.isMacValid()) {
            fire(MtpEventListener.MTPEvent.MTP_MAC_INVALID);
        } else if (packet.getMessageId() <= this.lastMessageId) {
            // An id of 1 or less after higher ones is taken as a restart: it is reported,
            // accepted, and lastMessageId is reset. Any other old or repeated id is dropped.
            if (packet.getMessageId() <= 1L) {
                fire(MtpEventListener.MTPEvent.MTP_MESSAGE_ID_ROLLOVER);
            } else {
                fire(MtpEventListener.MTPEvent.MTP_MESSAGE_ID_OUT_OF_ORDER);
                return;
            }
        }
        if (packet.isMacValid()) {
            this.lastMessageId = packet.getMessageId();
        }
        this.dispatcher.dispatch(packet);
    }

    /**
     * Listeners run on the calling thread: the receive thread, or the caller of
     * setMTPCoordination.
     */
    private void fire(final MtpEventListener.MTPEvent event) {
        final MtpEventListener.MTPEventPair pair = new MtpEventListener.MTPEventPair(this.multicastId, event);
        for (final MtpEventListener listener : this.listeners) {
            listener.event(pair);
        }
    }
}
