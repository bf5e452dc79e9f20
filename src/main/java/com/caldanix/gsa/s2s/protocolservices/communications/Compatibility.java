/*
 * Communications service that passes true for both hostRequired and clientRequired and lists one
 * client command, the comms-online message; host commands are inherited.
 */
package com.caldanix.gsa.s2s.protocolservices.communications;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Compatibility extends CommunicationsService {
    public Compatibility() {
        super(S2sServiceType.getInstance("S2S_compatibility"), true, true);
    }

    @Override
    public List<Class<? extends S2sCommand>> getClientCommands() {
        // A new single-entry list on each call, so changes made by a caller stay local.
        List<Class<? extends S2sCommand>> result = new ArrayList<>();
        result.add(CommunicationsCommsOnLine.class);
        return result;
    }
}
