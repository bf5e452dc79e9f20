/*
 * Relays instant messages between EGMs and the host. A message from an EGM is logged and passed to
 * every service listener, and a message to an EGM goes to the callback registered for that EGM.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo.im;

import com.caldanix.g2s.smarthost.v1.algorithms.playerdemo.PlayerDemoAlgorithmCallback;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.CallbackManager;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceSource;
import com.caldanix.gsa.g2s.core.types.EgmId;

public class InstantMessageManager extends CallbackManager
{
    private final PlayerDemoServiceSource source;

    public InstantMessageManager(final PlayerDemoServiceSource source)
    {
        super(source);

        this.source = source;
    }

    public void postInstantMessageFromEgm(final EgmId egmId, final String message)
    {
        infof("[%s] EGM sent IM message '%s'", egmId, message);

        for (final PlayerDemoServiceListener listener : source.getListeners())
        {
            listener.postInstantMessageFromEgm(egmId, message);
        }
    }

    public void postInstantMessageToEgm(final EgmId egmId, final String message)
    {
        infof("[%s] Send IM message '%s' to EGM", egmId, message);

        final PlayerDemoAlgorithmCallback callback = getCallback(egmId);

        // If no callback is registered for the EGM, the message is logged and then dropped, and
        // the caller gets no error.
        if (callback != null)
        {
            callback.postInstantMessageToEgm(message);
        }
    }
}
