package com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base for MediaDisplayDeviceLoadMediaContent data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class MediaDisplayDeviceLoadMediaContentSkeleton implements MediaDisplayDeviceLoadMediaContent {
    /**
     * The two collections start as empty lists, not null, so callers can iterate the defaults. The
     * numbers start at 0, the flag false, and mediaURI null.
     */
    private Collection<? extends MediaDisplayDeviceCommand> commands = new ArrayList<>();
    private long contentId;
    private boolean emdiConnectionRequired;
    private long emdiReconnectTimer;
    private Collection<? extends MediaDisplayEvent> events = new ArrayList<>();
    private long mdAccessToken;
    private long mdContentToken;
    private String mediaURI;

    /**
     * Protected, so only subclasses construct it. The fields have no setters, so overriding a
     * getter is the only way to answer differently.
     */
    protected MediaDisplayDeviceLoadMediaContentSkeleton() {
    }

    @Override
    public Collection<? extends MediaDisplayDeviceCommand> getCommands() {
        return this.commands;
    }

    @Override
    public long getContentId() {
        return this.contentId;
    }

    @Override
    public long getEmdiReconnectTimer() {
        return this.emdiReconnectTimer;
    }

    @Override
    public Collection<? extends MediaDisplayEvent> getEvents() {
        return this.events;
    }

    @Override
    public long getMdAccessToken() {
        return this.mdAccessToken;
    }

    @Override
    public long getMdContentToken() {
        return this.mdContentToken;
    }

    @Override
    public String getMediaURI() {
        return this.mediaURI;
    }

    @Override
    public boolean isEmdiConnectionRequired() {
        return this.emdiConnectionRequired;
    }
}
