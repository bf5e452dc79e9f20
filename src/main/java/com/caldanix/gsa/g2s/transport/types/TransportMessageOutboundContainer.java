package com.caldanix.gsa.g2s.transport.types;

import java.util.Collection;

/**
 * An outbound message that carries several commands in one {@code g2sMessage}; each keeps the session it was
 * given.
 */
public interface TransportMessageOutboundContainer extends TransportMessageOutbound {

    /**
     * Gets the commands, in the order they are written.
     *
     * @return the commands
     */
    Collection<? extends TransportMessageOutbound> getOutboundCommands();

    /**
     * Gets the session ids the commands had before the transport numbered them.
     *
     * @return the ids
     */
    Collection<Long> getOriginalSessionIds();

    @Override
    default int getClassCount() {
        // The count follows the commands, so an empty container reports 0. The collection is
        // fetched again on each call.
        return getOutboundCommands().size();
    }
}
