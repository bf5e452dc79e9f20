/*
 * Adds to the command handler source the removal of a host's comms-disabled or comms-online worker
 * thread, which worker threads call.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.communication;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.gsa.g2s.core.types.HostId;

public interface SmartEgmCommunicationsCommandHandlerSource extends SmartEgmCommandHandlerSource {
    void removeCommsDisabledThread(final HostId hostId);

    void removeCommsOnLineThread(final HostId hostId);
}
