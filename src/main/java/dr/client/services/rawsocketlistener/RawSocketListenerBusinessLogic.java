/*
 * Accepts TCP connections on the configured port and logs whatever text each client sends. The
 * accept loop in execute hands every accepted socket to its own RawSocketListener thread, so one
 * client never holds up the next accept. Each listener reads until the client closes the stream
 * and logs each chunk through the enclosing business logic's logger.
 */
package dr.client.services.rawsocketlistener;

import com.caldanix.gsa.common.services.PlatformService;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import uber.core.utils.SocketUtil;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.TextUtil;

public class RawSocketListenerBusinessLogic extends PlatformService.PlatformServiceBusinessLogic
{
    private final RawSocketListenerServiceConfig config;

    public RawSocketListenerBusinessLogic(final RawSocketListenerServiceConfig config)
    {
        super(RawSocketListenerBusinessLogic.class, "raw-socket-listener-bl");
        this.config = config;
    }

    public void execute() throws Exception
    {
        infof("Opening a server socket on port = %s", config.getRawSocketPortNumber());
        // Try-with-resources closes the server socket whenever execute leaves, including when
        // accept throws.
        try (final ServerSocket serverSocket = SocketUtil.newServerSocket(config.getRawSocketPortNumber()))
        {
            serverSocket.setReuseAddress(true);
            // Runs until accept throws; that IOException propagates from execute, closing the
            // server socket, and the thread loop logs it.
            for (;;)
            {
                final Socket socket = serverSocket.accept();
                // The accept loop neither tracks nor joins these threads, so they keep running
                // after the loop ends.
                ThreadManagerUtil.newInstance(new RawSocketListener(socket)).start();
            }
        }
    }

    private class RawSocketListener extends ShortRunningThread
    {
        private final Socket socket;

        RawSocketListener(final Socket socket)
        {
            super("raw-socket-listener");
            this.socket = socket;
        }

        @Override
        public void execute() throws Exception
        {
            try (final BufferedInputStream in = new BufferedInputStream(socket.getInputStream()))
            {
                // Each read logs at most 1024 bytes, and TCP keeps no message boundaries, so one
                // client message may be split over several log lines or joined with the next.
                final byte buffer[] = new byte[1024];
                for (boolean done = false; !done;)
                {
                    // Blocks until data arrives; -1 means the client has closed its side.
                    int bytesRead = in.read(buffer);
                    if (bytesRead == -1)
                    {
                        done = true;
                        continue;
                    }
                    // Only the first bytesRead bytes are converted, so older bytes are never
                    // logged: after a 1024-byte read and then a 10-byte read, only those 10 bytes
                    // appear.
                    RawSocketListenerBusinessLogic.this.infof("%s", TextUtil.newString(buffer, 0, bytesRead));
                }
            }
            catch (IOException e)
            {
                // The error is logged and not rethrown, so this thread ends quietly.
                RawSocketListenerBusinessLogic.this.infof("Error reading from client %s", e.getMessage());
            }
        }
    }
}
