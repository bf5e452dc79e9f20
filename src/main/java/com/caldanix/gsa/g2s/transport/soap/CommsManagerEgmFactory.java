package com.caldanix.gsa.g2s.transport.soap;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;

/**
 * Makes the EGMs a host's SOAP service meets: the first message from an unknown EGM makes one, from the config the
 * service generates for it and the EGM's URL, and the listeners hear of it.
 */
public interface CommsManagerEgmFactory {

    /**
     * What a host needs to know to make and reach an EGM.
     */
    class CommsManagerEGMConfig {

        /**
         * All four fields are final and set only by the constructor, so a config never changes
         * once made. Nothing here checks them for null.
         */
        private final G2SSchemaVersion schemaVersion;

        private final EgmId egmId;

        private final HostId hostId;

        private final String hostUrl;

        /**
         * Creates the config.
         *
         * @param schemaVersion the schema the EGM speaks
         * @param egmId the EGM id
         * @param hostId the host id
         * @param hostUrl the URL of the host's SOAP service the EGM posts to
         */
        public CommsManagerEGMConfig(final G2SSchemaVersion schemaVersion, final EgmId egmId, final HostId hostId,
                final String hostUrl) {
            this.schemaVersion = schemaVersion;
            this.egmId = egmId;
            this.hostId = hostId;
            this.hostUrl = hostUrl;
        }

        public EgmId getEgmId() {
            return this.egmId;
        }

        public HostId getHostId() {
            return this.hostId;
        }

        public String getHostUrl() {
            return this.hostUrl;
        }

        public G2SSchemaVersion getSchemaVersion() {
            return this.schemaVersion;
        }

        @Override
        public String toString() {
            // Leaves the schema version out, so two configs that differ only in schema print
            // alike.
            return getClass().getSimpleName() + "( egmId=" + this.egmId + ", hostId=" + this.hostId + ", hostUrl="
                    + this.hostUrl + " )";
        }
    }

    /**
     * Hears of the EGMs a factory makes and of their connections.
     */
    interface EgmFactoryListener {

        /**
         * An EGM's events. The skeleton factory passes each one to every listener in the order the
         * listeners were added.
         */
        void reportCommsDisabled(CommsManagerEGM egm);

        void reportEgmConnected(CommsManagerEGM egm);

        void reportEgmDisconnected(CommsManagerEGM egm);

        void reportNewEgm(CommsManagerEGM egm);
    }

    /**
     * A listener that ignores everything; subclasses take what they need.
     */
    abstract class EgmFactoryListenerSkeleton implements EgmFactoryListener {

        /**
         * Every method here is empty, so a subclass overrides only the events it cares about.
         */
        @Override
        public void reportCommsDisabled(final CommsManagerEGM egm) {
            // ignored
        }

        @Override
        public void reportEgmConnected(final CommsManagerEGM egm) {
            // ignored
        }

        @Override
        public void reportEgmDisconnected(final CommsManagerEGM egm) {
            // ignored
        }

        @Override
        public void reportNewEgm(final CommsManagerEGM egm) {
            // ignored
        }

        @Override
        public String toString() {
            // Uses getClass, so an anonymous or named subclass prints its own simple name, not
            // this class's.
            return getClass().getSimpleName() + "()";
        }
    }

    /**
     * In the skeleton a listener may be added more than once, and it then hears each event once
     * per copy.
     */
    void addListener(EgmFactoryListener listener);

    void removeListener(EgmFactoryListener listener);

    /**
     * Makes (or finds) the EGM of a config.
     *
     * @param config the config
     * @param remoteUrl the EGM's URL
     * @return the EGM, null when it cannot be made
     */
    CommsManagerEGM createEGM(CommsManagerEGMConfig config, String remoteUrl);

    /**
     * Finds an EGM.
     *
     * @param hostId the host
     * @param egmId the EGM
     * @return the EGM, null when unknown
     */
    CommsManagerEGM getEGM(HostId hostId, EgmId egmId);

    /**
     * Tells whether one more EGM may be made.
     *
     * @param hostId the host
     * @param egmId the EGM
     * @return true when there is room
     */
    boolean hasRoom(HostId hostId, EgmId egmId);

    /**
     * The untimed shutdown. The skeleton's timed form only calls this and ignores its timeout.
     */
    void shutdown();

    /**
     * Shuts the factory down, waiting at most this long.
     *
     * @param timeout the time, in milliseconds
     */
    void shutdown(long timeout);

    /**
     * Shuts one EGM down.
     *
     * @param hostId the host
     * @param egmId the EGM
     */
    void shutdownEGM(HostId hostId, EgmId egmId);
}
