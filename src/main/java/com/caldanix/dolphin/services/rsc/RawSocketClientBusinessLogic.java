/*
 * Runs one worker loop that takes JSON messages from a bounded queue and writes the bytes of each
 * one to a TCP host named in the config. sendMessage is the producer side and execute is the
 * consumer, and the queue is the only state they share. The socket is touched only by execute and
 * the private connection helpers it calls. The connection is opened lazily when the first message
 * arrives, and it is reopened after a write error or when the socket is found closed.
 */
package com.caldanix.dolphin.services.rsc;

import com.caldanix.gsa.common.services.PlatformService;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import uber.core.utils.SocketUtil;
import uber.prime.types.JsonContent;
import uber.prime.utils.StreamUtil;
import uber.prime.utils.ValidateUtils;

/*
 * The business logic that writes queued messages to the raw socket host.
 */
public class RawSocketClientBusinessLogic extends PlatformService.PlatformServiceBusinessLogic {
    /**
     * This is the queue capacity. Once 20 messages are waiting, offer in sendMessage returns false
     * and the new message is not kept.
     */
    private static final int MAX_QUEUE_DEPTH = 20;

    private final RawSocketClientServiceConfig config;
    private final BlockingQueue<JsonContent> queue;
    /**
     * This is null until the first connect and after a failed write, and it is replaced on each
     * reconnect.
     */
    private Socket socket;

    /**
     * Instantiates a new raw socket client Business Logic.
     *
     * @param config the config
     */
    public RawSocketClientBusinessLogic(final RawSocketClientServiceConfig config) {
        super("raw-socket-client-bl");

        this.config = ValidateUtils.notNull(config);
        this.queue = new LinkedBlockingQueue<JsonContent>(MAX_QUEUE_DEPTH);

        infof("RawSocketClientBusinessLogic#init");
        infof("    config        : %s", config);
        infof("    config.enabled: %s", config.isEnabled());
    }

    /*
     * Takes queued messages and writes them to the host, dropping the socket on a write error.
     */
    @Override
    public void execute() throws Exception {
        while (isRunning()) {
            // Waits up to 1000 seconds for a message. A null result only sends the loop back to
            // check isRunning.
            final JsonContent message = queue.poll(1000, TimeUnit.SECONDS);
            // A message taken while no connection can be made, for example when the config is
            // disabled, is discarded and not put back on the queue.
            if (message != null && checkConnection()) {

                try {
                    debugf("Writing message to server.");
                    socket.getOutputStream().write(message.getBytes());
                    socket.getOutputStream().flush();

                    debugf("Finishing writing message to server.");

                }
                catch (final IOException e) {
                    infof("Error writing message to host. %s", e.getMessage());
                    // Clearing the field makes the next checkConnection open a fresh socket
                    // instead of reusing this one.
                    StreamUtil.close(socket);
                    socket = null;
                }
            }
        }
    }

    /**
     * Send message.
     *
     * @param content the content
     */
    void sendMessage(final JsonContent content) {
        // Only the port is checked here. With a disabled config the message is still queued, and
        // execute later drops it because openConnection returns false.
        if (config.getRawSocketPortNumber() < 0) {
            warnf("The raw socket port number is less than zero.  Nothing to do here.");
            return;
        }

        debugf("Enqueuing Message %s", content);
        queue.offer(content);
    }

    /**
     * Returns true when a usable socket exists, and otherwise opens or reopens one.
     */
    private boolean checkConnection() {
        infof("Checking connection to host.");

        if (socket == null)
            return openConnection();
        else if (socket.isConnected() && !socket.isClosed())
            return true;
        else {
            infof("Closing the socket and reopening it.");

            // If openConnection then fails, the closed socket stays in the field, so the next call
            // sees it closed and tries again.
            StreamUtil.close(socket);
            return openConnection();
        }
    }

    private boolean openConnection() {
        if (!config.isEnabled()) {
            debugf("The raw socket client is disabled.  Nothing to do here.");
            return false;
        }
        else if (config.getRawSocketPortNumber() < 0) {
            warnf("The raw socket port number is less than zero.  Nothing to do here.");
            return false;
        }
        else {
            infof("Opening connection to %s:%s", config.getRawSocketHost(), config.getRawSocketPortNumber());
        }

        try {
            // On any exception the field keeps its previous value and false is returned.
            socket = SocketUtil.newSocket(config.getRawSocketHost(), config.getRawSocketPortNumber());

            socket.setKeepAlive(true);
            // The three arguments rank connection time above both latency and bandwidth.
            socket.setPerformancePreferences(1, 0, 0);
            // This timeout bounds reads only, so the writes in execute are not limited by it.
            socket.setSoTimeout(100);
            // Disables Nagle buffering, so each flushed message goes out without waiting to be
            // combined with later data.
            socket.setTcpNoDelay(true);
            return true;
        }
        catch (final Exception e) {
            getLogger().infof("Could not create a socket connection to %s:%s.", config.getRawSocketHost(), config.getRawSocketPortNumber());

            return false;
        }
    }
}
