/*
 * Passthrough service that overrides both command lists. The client side sets a service provider
 * and carries content, while the host side sends a client list and carries content. The content
 * command class is shared by both lists, and each list is built in a fixed order.
 */
package com.caldanix.gsa.s2s.protocolservices.g2spassthrough;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.g2spassthrough.G2sPassthroughClientList;
import com.caldanix.gsa.s2s.commands.g2spassthrough.G2sPassthroughG2sContent;
import com.caldanix.gsa.s2s.commands.g2spassthrough.G2sPassthroughSetServiceProvider;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class G2sPassthrough extends G2sPassthroughService {
    public G2sPassthrough() {
        super(S2sServiceType.getInstance("S2S_g2sPassthrough"));
    }

    @Override
    public List<Class<? extends S2sCommand>> getClientCommands() {
        // Each call builds a new list: the provider command first, then the content command.
        List<Class<? extends S2sCommand>> result = new ArrayList<>();
        result.add(G2sPassthroughSetServiceProvider.class);
        result.add(G2sPassthroughG2sContent.class);
        return result;
    }

    @Override
    public List<Class<? extends S2sCommand>> getHostCommands() {
        // The client-list command first, then content; this is also a fresh list on each call.
        List<Class<? extends S2sCommand>> result = new ArrayList<>();
        result.add(G2sPassthroughClientList.class);
        result.add(G2sPassthroughG2sContent.class);
        return result;
    }
}
