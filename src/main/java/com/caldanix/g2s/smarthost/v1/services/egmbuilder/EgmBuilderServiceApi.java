/*
 * Declares the public contract of an EGM builder service: creating, looking up, listing, removing
 * and shutting down EGMs identified by a host id and EGM id pair, asking whether there is room for
 * an EGM, marking EGMs lost or clearing dead ones, and changing settings at run time. Listeners
 * passed to addListener implement EgmBuilderServiceListener, whose callbacks cover new EGMs,
 * connects, disconnects, comms going online and comms disabled.
 */
package com.caldanix.g2s.smarthost.v1.services.egmbuilder;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLineAck;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

import java.util.Collection;

/**
 * A public API for the EGM Builder service.
 */
public interface EgmBuilderServiceApi extends PlatformServiceApi {
    /**
     * Each callback receives the CommsManagerEGM concerned, and reportCommsOnLine also gets a
     * CommunicationsCommsOnLine command.
     */
    public static interface EgmBuilderServiceListener {
        // ========================================================================
        // Public Methods
        public void reportCommsDisabled(final CommsManagerEGM a_unused);

        public void reportCommsOnLine(final CommsManagerEGM a_unused,
                final CommunicationsCommsOnLine a_commsOnLine);

        public void reportEgmConnected(final CommsManagerEGM a_unused);

        public void reportEgmDisconnected(final CommsManagerEGM a_unused);

        public void reportNewEgm(final CommsManagerEGM a_unused);
    }

    /**
     * Supplies no-op bodies only for reportCommsDisabled and reportCommsOnLine, so a concrete
     * subclass must still implement reportEgmConnected, reportEgmDisconnected and reportNewEgm.
     */
    public static abstract class EgmBuilderServiceListenerSkeleton implements
            EgmBuilderServiceListener {
        // ========================================================================
        // Constructors
        protected EgmBuilderServiceListenerSkeleton() {
            super();
        }

        @Override
        public void reportCommsDisabled(final CommsManagerEGM a_unused) {
        }

        @Override
        public void reportCommsOnLine(final CommsManagerEGM a_unused,
                final CommunicationsCommsOnLine a_unused2) {
        }
    }

    // ========================================================================
    // Public Methods
    public void addListener(final EgmBuilderServiceListener l);

    public void clearDeadEgms();

    public CommsManagerEGM createEgm(
            final CommsManagerEgmFactory.CommsManagerEGMConfig a_config,
            final String a_egmUrl);

    public CommsManagerEGM getEgm(HostId hostId, EgmId egmId);

    public Collection<? extends CommsManagerEGM> getEgms();

    public boolean hasRoom(final HostId a_hostId,
            final EgmId a_egmId);

    public boolean isDoCommsDisabledDance();

    public void markAllEgmsLost();

    public boolean removeEGM(final HostId a_hostId,
            final EgmId a_egmId);

    public void removeListener(final EgmBuilderServiceListener l);

    /**
     * setDeleteEgms and setDoCommsDisabledDance take the same kinds of flags that
     * EgmBuilderServiceConfig holds under those names.
     */
    public void setDeleteEgms(boolean newDeleteEgms);

    public void setDoCommsDisabledDance(boolean doCommsDisabledDance);

    public void shutdownEgm(
            final HostId a_hostId,
            final EgmId a_egmId);

    /**
     * Takes the same two kinds of values that EgmBuilderServiceConfig keeps as syncTimer and
     * negotiateNamespaceBehavior.
     */
    public void updateCommunicationsConfiguration(long syncTimer,
            CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior negotiateNamespaceBehavior);

}
