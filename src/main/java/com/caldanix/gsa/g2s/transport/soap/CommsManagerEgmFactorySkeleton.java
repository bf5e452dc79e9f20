package com.caldanix.gsa.g2s.transport.soap;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import uber.prime.logger.LoggerFacade;

/**
 * The base of the EGM factories: it keeps the listeners and tells them of new EGMs and connections; subclasses
 * make and find the EGMs. There is always room, and shutting down does nothing by default.
 */
public abstract class CommsManagerEgmFactorySkeleton implements CommsManagerEgmFactory {

    /**
     * Copy-on-write, so listeners may be added or removed while a report runs. Each report walks
     * the list as it stood when the report began, so a listener removed mid-report can still get
     * that event.
     */
    private final List<EgmFactoryListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Creates the factory.
     */
    protected CommsManagerEgmFactorySkeleton() {
    }

    @Override
    public void addListener(final EgmFactoryListener listener) {
        // Duplicates are kept, so a listener added twice hears every event twice.
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(final EgmFactoryListener listener) {
        // Removes only the first copy. Removing an absent listener does nothing.
        this.listeners.remove(listener);
    }

    @Override
    public boolean hasRoom(final HostId hostId, final EgmId egmId) {
        // Always true, so this base never refuses an EGM for lack of room.
        return true;
    }

    @Override
    public void shutdown() {
        // nothing held
    }

    @Override
    public void shutdown(final long timeout) {
        // The timeout is dropped, and the untimed shutdown does the work.
        shutdown();
    }

    @Override
    public void shutdownEGM(final HostId hostId, final EgmId egmId) {
        // A failure to shut one EGM down is logged and swallowed, so the caller never sees it. An
        // unknown EGM is a no-op.
        try {
            final CommsManagerEGM egm = getEGM(hostId, egmId);
            if (egm != null) {
                egm.shutdown();
            }
        } catch (final RuntimeException e) {
            LoggerFacade.warnf("Unable to shut down EGM %s: %s", egmId, e.getMessage());
        }
    }

    /**
     * Tells the listeners an EGM's comms were disabled.
     *
     * @param egm the EGM
     */
    public void reportCommsDisabled(final CommsManagerEGM egm) {
        // A listener that throws ends the loop. Later listeners miss the event, and the exception
        // reaches whoever reported it.
        for (final EgmFactoryListener listener : this.listeners) {
            listener.reportCommsDisabled(egm);
        }
    }

    /**
     * Tells the listeners an EGM connected.
     *
     * @param egm the EGM
     */
    public void reportEgmConnected(final CommsManagerEGM egm) {
        for (final EgmFactoryListener listener : this.listeners) {
            listener.reportEgmConnected(egm);
        }
    }

    /**
     * Tells the listeners an EGM disconnected.
     *
     * @param egm the EGM
     */
    public void reportEgmDisconnected(final CommsManagerEGM egm) {
        for (final EgmFactoryListener listener : this.listeners) {
            listener.reportEgmDisconnected(egm);
        }
    }

    /**
     * Tells the listeners an EGM disconnected (the same as {@link #reportEgmDisconnected}).
     *
     * @param egm the EGM
     */
    protected void reportDisconnectedEgm(final CommsManagerEGM egm) {
        reportEgmDisconnected(egm);
    }

    /**
     * Tells the listeners of a new EGM.
     *
     * @param egm the EGM
     */
    protected void reportNewEgm(final CommsManagerEGM egm) {
        for (final EgmFactoryListener listener : this.listeners) {
            listener.reportNewEgm(egm);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( listeners=" + this.listeners.size() + " )";
    }
}
