package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * What a response takes from the request it answers: the host, the EGM, the session id and the device. As a
 * {@link G2sCommandSource} it lets a response be built through a source-taking constructor.
 */
public final class ResponseAdapter implements G2sCommandSource {

    private final HostId hostId;
    private final EgmId egmId;
    private final long sessionId;
    private final long commandId;
    private final G2sCommandDevice device;
    private final boolean reorder;

    public ResponseAdapter(final AbstractG2SCommand request) {
        // A null request is refused here, before any value is read from it.
        if (request == null) {
            throw new IllegalArgumentException("A response needs the request it answers");
        }
        // Values are copied once, so later changes to the request are not seen by the response.
        this.hostId = request.getHostId();
        this.egmId = request.getEgmId();
        this.sessionId = request.getSessionId();
        this.commandId = request.getCommandId();
        this.device = request.getDevice();
        this.reorder = request.isReorder();
    }

    /** What a response takes from an inbound request message. */
    public ResponseAdapter(final G2sMessage request) {
        if (request == null) {
            throw new IllegalArgumentException("A response needs the request it answers");
        }
        // Takes the same six values as the other constructor, so a response carries the same
        // fields whichever way it was built.
        this.hostId = request.getHostId();
        this.egmId = request.getEgmId();
        this.sessionId = request.getSessionId();
        this.commandId = request.getCommandId();
        this.device = request.getDevice();
        this.reorder = request.isReorder();
    }

    /** The command id of the request. */
    public long getCommandId() {
        return this.commandId;
    }

    public G2sCommandDevice getDevice() {
        return this.device;
    }

    public EgmId getEgmId() {
        return this.egmId;
    }

    @Override
    public HostId getHostId() {
        return this.hostId;
    }

    /** The session id of the request, which the response repeats. */
    @Override
    public long getSessionId() {
        return this.sessionId;
    }

    public boolean isReorder() {
        return this.reorder;
    }
}
