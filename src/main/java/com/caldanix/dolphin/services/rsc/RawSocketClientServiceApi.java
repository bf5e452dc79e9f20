package com.caldanix.dolphin.services.rsc;

import com.caldanix.gsa.common.services.PlatformServiceApi;

import uber.prime.types.JsonContent;

/**
 * The API interface for the raw socket client service.  This service understands how to send messages to a particular socket host.
 */
public interface RawSocketClientServiceApi extends PlatformServiceApi {
    /**
     * Sends the specified json message to the configured host.
     *
     * @param content the content
     */
    void sendMessage(JsonContent content);
}
