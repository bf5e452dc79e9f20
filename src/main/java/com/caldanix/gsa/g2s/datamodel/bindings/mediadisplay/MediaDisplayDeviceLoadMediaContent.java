package com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay;

import java.util.Collection;

/**
 * The G2S MediaDisplayDeviceLoadMediaContent data, as its attributes are read and written.
 */
public interface MediaDisplayDeviceLoadMediaContent {
    Collection<? extends MediaDisplayDeviceCommand> getCommands();
    /**
     * The id that MediaDisplayContentLogEntry records when it logs the load.
     */
    long getContentId();
    long getEmdiReconnectTimer();
    Collection<? extends MediaDisplayEvent> getEvents();
    long getMdAccessToken();
    long getMdContentToken();
    String getMediaURI();
    boolean isEmdiConnectionRequired();
}
