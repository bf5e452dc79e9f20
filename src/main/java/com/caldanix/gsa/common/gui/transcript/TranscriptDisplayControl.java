package com.caldanix.gsa.common.gui.transcript;

import com.caldanix.gsa.common.transcript.TranscriptManager;

/**
 * Takes the listeners of the transcript panels: G2S/S2S messages, SOAP envelopes, multicast and
 * WebSocket messages.
 */
public interface TranscriptDisplayControl {

    /**
     * There is one overload per listener kind. A panel that implements several kinds needs a cast
     * at the call to pick one, as the multicast factory does.
     */
    void addListener(TranscriptManager.GsaMessageRawListener listener);

    void addListener(TranscriptManager.MulticastMessageListener listener);

    void addListener(TranscriptManager.SoapMessageRawListener listener);

    void addListener(TranscriptManager.WebSocketMessageListener listener);
}
