/*
 * Communications service for the point-to-point exchange, with both requirement flags set to true.
 * Its client list holds six session commands: the extended online message, then reset, closing,
 * offline, error and keep-alive. Its host list holds only the error command, so the error class is
 * listed for both sides.
 */
package com.caldanix.gsa.s2s.protocolservices.communications;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsClosing;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsError;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsOffLine;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsOnLineEx;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsReset;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PointToPoint extends CommunicationsService {
    public PointToPoint() {
        super(S2sServiceType.getInstance("S2S_pointToPoint"), true, true);
    }

    @Override
    public List<Class<? extends S2sCommand>> getClientCommands() {
        // Entries are added in a fixed order, and a new list is returned on each call, so caller
        // edits are never shared.
        List<Class<? extends S2sCommand>> result = new ArrayList<>();
        result.add(CommunicationsCommsOnLineEx.class);
        result.add(CommunicationsCommsReset.class);
        result.add(CommunicationsCommsClosing.class);
        result.add(CommunicationsCommsOffLine.class);
        result.add(CommunicationsCommsError.class);
        result.add(CommunicationsKeepAlive.class);
        return result;
    }

    @Override
    public List<Class<? extends S2sCommand>> getHostCommands() {
        List<Class<? extends S2sCommand>> result = new ArrayList<>();
        result.add(CommunicationsCommsError.class);
        return result;
    }
}
