/*
 * Client-update service that overrides only the host list, which holds the single data-set update
 * command; client commands come from the inherited method.
 */
package com.caldanix.gsa.s2s.protocolservices.clientupdate;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.clientupdate.ClientUpdateDataSetUpdate;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class DataSetUpdates extends ClientUpdateService {
    @Override
    public List<Class<? extends S2sCommand>> getHostCommands() {
        // Built anew per call, so callers may modify the returned list without touching what later
        // calls return.
        List<Class<? extends S2sCommand>> result = new ArrayList<>();
        result.add(ClientUpdateDataSetUpdate.class);
        return result;
    }

    public DataSetUpdates() {
        super(S2sServiceType.getInstance("S2S_dataSetUpdates"));
    }
}
