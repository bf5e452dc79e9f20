/*
 * Registers a client-update service whose client side offers three subscription commands: set,
 * clear and get. The host command list is left to the inherited method.
 */
package com.caldanix.gsa.s2s.protocolservices.clientupdate;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.clientupdate.ClientUpdateClearClientUpdateSub;
import com.caldanix.gsa.s2s.commands.clientupdate.ClientUpdateGetClientUpdateSubs;
import com.caldanix.gsa.s2s.commands.clientupdate.ClientUpdateSetClientUpdateSub;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class ClientUpdateSubs extends ClientUpdateService {
    @Override
    public List<Class<? extends S2sCommand>> getClientCommands() {
        // A new list is built on every call, so a caller that changes it affects no later result;
        // the order is always set, clear, get.
        List<Class<? extends S2sCommand>> result = new ArrayList<>();
        result.add(ClientUpdateSetClientUpdateSub.class);
        result.add(ClientUpdateClearClientUpdateSub.class);
        result.add(ClientUpdateGetClientUpdateSubs.class);
        return result;
    }

    public ClientUpdateSubs() {
        super(S2sServiceType.getInstance("S2S_clientUpdateSubs"));
    }
}
