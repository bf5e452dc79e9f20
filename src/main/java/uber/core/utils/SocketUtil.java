package uber.core.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Socket helpers: opening client and server sockets with one checked exception, and closing
 * quietly.
 */
public final class SocketUtil {

    /** Time allowed for a connection to be made, in milliseconds. */
    private static final int CONNECT_TIMEOUT = 10_000;

    private SocketUtil() {
    }

    /** A socket connected to the host and port. */
    public static Socket newSocket(final String host, final int port) throws SocketUtilException {
        // The host name is resolved here. An unresolved address fails in connect and is reported
        // as SocketUtilException.
        return connect(new InetSocketAddress(host, port));
    }

    /** A socket connected to the address and port. */
    public static Socket newSocket(final InetAddress address, final int port) throws SocketUtilException {
        return connect(new InetSocketAddress(address, port));
    }

    /** A server socket bound to the port on every local address, with address reuse on. */
    public static ServerSocket newServerSocket(final int port) throws SocketUtilException {
        ServerSocket serverSocket = null;
        try {
            serverSocket = new ServerSocket();
            // Must be set before bind to take effect; it lets a restarted server bind the port
            // while old connections still linger.
            serverSocket.setReuseAddress(true);
            // The wildcard address listens on every interface; port 0 picks any free port.
            serverSocket.bind(new InetSocketAddress(port));
            return serverSocket;
        } catch (final IOException e) {
            if (serverSocket != null) {
                try {
                    // The socket was already created, so it is closed to avoid leaking it.
                    serverSocket.close();
                } catch (final IOException ignored) {
                    // closing quietly
                }
            }
            throw new SocketUtilException("Unable to open a server socket on port " + port, e);
        }
    }

    /** Closes the socket, ignoring null and any error. */
    public static void close(final Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (final IOException ignored) {
                // closing quietly
            }
        }
    }

    private static Socket connect(final InetSocketAddress address) throws SocketUtilException {
        final Socket socket = new Socket();
        try {
            // Gives up after CONNECT_TIMEOUT (10 seconds) rather than waiting as long as the
            // system allows.
            socket.connect(address, CONNECT_TIMEOUT);
            return socket;
        } catch (final IOException | IllegalArgumentException e) {
            // The unconnected socket is closed so it does not leak; both exception kinds become
            // one checked type for callers.
            close(socket);
            throw new SocketUtilException("Unable to connect to " + address, e);
        }
    }

    /**
     * Raised when a socket cannot be opened.
     */
    public static class SocketUtilException extends Exception {

        private static final long serialVersionUID = 1L;

        public SocketUtilException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }
}
