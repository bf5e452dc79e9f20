/*
 * Communications service with both requirement flags false that overrides only the host list,
 * which holds the system-info update command; client commands are inherited.
 */
package com.caldanix.gsa.s2s.protocolservices.communications;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsSystemInfoUpdate;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SystemUpdates extends CommunicationsService {
    public SystemUpdates() {
        super(S2sServiceType.getInstance("S2S_systemUpdates"), false, false);
    }

    @Override
    public List<Class<? extends S2sCommand>> getHostCommands() {
        // Returns a newly built one-entry list each time, so caller edits are never shared between
        // calls.
        List<Class<? extends S2sCommand>> result = new ArrayList<>();
        result.add(CommunicationsSystemInfoUpdate.class);
        return result;
    }
}
