/*
 * Communications service that passes false for hostRequired and true for clientRequired and offers
 * one client command, the system-info request; host commands are inherited.
 */
package com.caldanix.gsa.s2s.protocolservices.communications;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsGetSystemInfo;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SystemInfo extends CommunicationsService {
    public SystemInfo() {
        super(S2sServiceType.getInstance("S2S_systemInfo"), false, true);
    }

    @Override
    public List<Class<? extends S2sCommand>> getClientCommands() {
        // A fresh one-entry list on every call, so callers cannot alter what later calls return.
        List<Class<? extends S2sCommand>> result = new ArrayList<>();
        result.add(CommunicationsGetSystemInfo.class);
        return result;
    }
}
