package com.caldanix.gsa.s2s.example;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsSystemInfoList;
import com.caldanix.gsa.s2s.transport.S2sTransportCommand;

import java.util.function.BooleanSupplier;

/**
 * Starts two S2S endpoints on this machine, opens the channel from the first to the second, sends
 * getSystemInfo and prints what each side received.
 */
public final class S2sLoopbackExample {

    public static void main(final String[] args) throws InterruptedException {
        try (S2sEndpoint client = S2sEndpoint.start(); S2sEndpoint host = S2sEndpoint.start()) {
            // A side accepts messages only from a system it has opened its channel to.
            host.openChannel(client.getSystem());
            client.openChannel(host.getSystem());
            // waitFor does not fail. If the channel is not on-line after 10 s, the example carries
            // on and prints whatever state it has.
            waitFor(() -> "ONLINE".equals(client.getChannelState(host.getSystem())));
            System.out.println("channel: " + client.getChannelState(host.getSystem()));

            final S2sTransportCommand request = client.getSystemInfo(host.getSystem());
            // The response is read as soon as getSystemInfo returns.
            System.out.println("getSystemInfo answered by " + request.getResponse().getCommandSummary());
            // The answer reaches the waiting request first, then the client's engine.
            waitFor(() -> client.getReceived().stream().anyMatch(CommunicationsSystemInfoList.class::isInstance));
            print("host", host);
            print("client", client);
        }
    }

    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        // Up to 100 tries of 100 ms, so at most 10 s, then it returns whether or not the condition
        // holds.
        for (int i = 0; (i < 100) && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    private static void print(final String name, final S2sEndpoint endpoint) {
        for (final S2sCommand command : endpoint.getReceived()) {
            System.out.println(name + " received " + command.getCommandSummary() + " from " + command.getFromSystem());
        }
    }

    private S2sLoopbackExample() {
    }
}
