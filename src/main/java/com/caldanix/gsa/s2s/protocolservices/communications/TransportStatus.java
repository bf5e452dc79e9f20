/*
 * Communications service with both requirement flags false whose client list holds the lost and
 * restored transport commands, in that order; host commands are inherited.
 */
package com.caldanix.gsa.s2s.protocolservices.communications;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsLost;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsRestored;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class TransportStatus extends CommunicationsService {
    public TransportStatus() {
        super(S2sServiceType.getInstance("S2S_transportStatus"), false, false);
    }

    @Override
    public List<Class<? extends S2sCommand>> getClientCommands() {
        // A new list is created on each call, so a caller can change the two entries without
        // affecting later calls.
        List<Class<? extends S2sCommand>> result = new ArrayList<>();
        result.add(CommunicationsCommsLost.class);
        result.add(CommunicationsCommsRestored.class);
        return result;
    }
}
