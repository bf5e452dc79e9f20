package com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay;


/**
 * The G2S MediaDisplayEvent data, as its attributes are read and written.
 */
public interface MediaDisplayEvent {
    /**
     * Code and text are plain strings. Nothing here parses or checks them.
     */
    String getEventCode();
    String getEventText();
}
