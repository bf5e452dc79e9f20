package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpKeyPairInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S informed player device.
 */
public class InformedPlayerDevice extends AbstractDevice {

    /**
     * The status of a informed player device.
     */
    public static class InformedPlayerDeviceStatusImpl extends DeviceStatus {

        private volatile int delayGames;

        private volatile long delayValue;

        /**
         * The session limit starts at zero rather than null. Money in and game play start allowed,
         * and hostActive starts false.
         */
        private volatile G2sMeterValue sessionLimit = G2sMeterValue.ZERO;

        private volatile boolean gamePlayEnabled = true;

        private volatile boolean moneyInEnabled = true;

        private volatile boolean hostActive;

        public int getDelayGames() {
            return this.delayGames;
        }

        public void setDelayGames(final int delayGames) {
            this.delayGames = delayGames;
        }

        public long getDelayValue() {
            return this.delayValue;
        }

        public void setDelayValue(final long delayValue) {
            this.delayValue = delayValue;
        }

        public G2sMeterValue getSessionLimit() {
            return this.sessionLimit;
        }

        public void setSessionLimit(final G2sMeterValue sessionLimit) {
            this.sessionLimit = sessionLimit;
        }

        public boolean isGamePlayEnabled() {
            return this.gamePlayEnabled;
        }

        public void setGamePlayEnabled(final boolean gamePlayEnabled) {
            this.gamePlayEnabled = gamePlayEnabled;
        }

        public boolean isMoneyInEnabled() {
            return this.moneyInEnabled;
        }

        public void setMoneyInEnabled(final boolean moneyInEnabled) {
            this.moneyInEnabled = moneyInEnabled;
        }

        public boolean isHostActive() {
            return this.hostActive;
        }

        public void setHostActive(final boolean hostActive) {
            this.hostActive = hostActive;
        }
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public InformedPlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.INFORMED_PLAYER, defaultDeviceId(DeviceClass.INFORMED_PLAYER, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public InformedPlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.INFORMED_PLAYER, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public InformedPlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.INFORMED_PLAYER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public InformedPlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.INFORMED_PLAYER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public InformedPlayerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.INFORMED_PLAYER, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        // The base class builds the status through this method. getStatus casts to this subclass,
        // so returning any other DeviceStatus type would make every status accessor here throw
        // ClassCastException.
        return new InformedPlayerDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public InformedPlayerDeviceStatusImpl getStatus() {
        // The cast holds only because newStatus returns InformedPlayerDeviceStatusImpl; keep the
        // two in step.
        return (InformedPlayerDeviceStatusImpl) getDeviceStatus();
    }

    public int getDelayGames() {
        return getStatus().getDelayGames();
    }

    public void setDelayGames(final int delayGames) {
        getStatus().setDelayGames(delayGames);
    }

    public long getDelayValue() {
        return getStatus().getDelayValue();
    }

    public void setDelayValue(final long delayValue) {
        getStatus().setDelayValue(delayValue);
    }

    public G2sMeterValue getSessionLimit() {
        return getStatus().getSessionLimit();
    }

    public void setSessionLimit(final G2sMeterValue sessionLimit) {
        getStatus().setSessionLimit(sessionLimit);
    }

    public boolean isGamePlayEnabled() {
        return getStatus().isGamePlayEnabled();
    }

    public void setGamePlayEnabled(final boolean gamePlayEnabled) {
        getStatus().setGamePlayEnabled(gamePlayEnabled);
    }

    public boolean isMoneyInEnabled() {
        return getStatus().isMoneyInEnabled();
    }

    public void setMoneyInEnabled(final boolean moneyInEnabled) {
        getStatus().setMoneyInEnabled(moneyInEnabled);
    }

    public boolean isHostActive() {
        return getStatus().isHostActive();
    }

    public void setHostActive(final boolean hostActive) {
        getStatus().setHostActive(hostActive);
    }

    /**
     * The informed player profile of the device.
     */
    public static class InformedPlayerDeviceProfileImpl extends DeviceProfile {

        /**
         * The list is copy-on-write, so iteration runs on a snapshot.
         * getNoKeyPairIdOrExpiredReaders can loop while the readers are being replaced without a
         * ConcurrentModificationException.
         */
        private final List<InformedPlayerDeviceProfile.InformedPlayerAuthenticationDevice> authenticationDevices =
                new CopyOnWriteArrayList<>();

        /**
         * Gets the ID readers PINs are hashed for.
         *
         * @return the live list
         */
        public List<InformedPlayerDeviceProfile.InformedPlayerAuthenticationDevice> getAuthenticationDevices() {
            return this.authenticationDevices;
        }

        /**
         * Replaces the ID readers PINs are hashed for.
         *
         * @param devices the readers
         */
        public void setAuthenticationDevices(
                final Collection<? extends InformedPlayerDeviceProfile.InformedPlayerAuthenticationDevice> devices) {
            // The list ends up holding exactly the given readers, in the collection's order,
            // duplicates included. The clear and the add are two separate steps, so a concurrent
            // reader can see the list empty in between.
            this.authenticationDevices.clear();
            this.authenticationDevices.addAll(devices);
        }

        /**
         * Uncarded money in and play, and session-start money in and play, default to allowed. The
         * cash-out and PIN-entry flags default to false.
         */
        private volatile boolean uncardedMoneyIn = true;

        private volatile boolean uncardedGamePlay = true;

        private volatile G2sMeterValue sessionStartLimit = G2sMeterValue.ZERO;

        private volatile String noHostText = "";

        private volatile long noMessageTimer = 30000L;

        private volatile boolean sessionStartMoneyIn = true;

        private volatile boolean sessionStartGamePlay = true;

        private volatile boolean sessionStartCashOut;

        private volatile boolean sessionEndCashOut;

        private volatile boolean sessionStartPinEntry;

        public String getNoHostText() {
            return this.noHostText;
        }

        public void setNoHostText(final String noHostText) {
            this.noHostText = noHostText;
        }

        public long getNoMessageTimer() {
            return this.noMessageTimer;
        }

        public void setNoMessageTimer(final long noMessageTimer) {
            this.noMessageTimer = noMessageTimer;
        }

        public boolean isSessionStartMoneyIn() {
            return this.sessionStartMoneyIn;
        }

        public void setSessionStartMoneyIn(final boolean sessionStartMoneyIn) {
            this.sessionStartMoneyIn = sessionStartMoneyIn;
        }

        public boolean isSessionStartGamePlay() {
            return this.sessionStartGamePlay;
        }

        public void setSessionStartGamePlay(final boolean sessionStartGamePlay) {
            this.sessionStartGamePlay = sessionStartGamePlay;
        }

        public boolean isSessionStartCashOut() {
            return this.sessionStartCashOut;
        }

        public void setSessionStartCashOut(final boolean sessionStartCashOut) {
            this.sessionStartCashOut = sessionStartCashOut;
        }

        public boolean isSessionEndCashOut() {
            return this.sessionEndCashOut;
        }

        public void setSessionEndCashOut(final boolean sessionEndCashOut) {
            this.sessionEndCashOut = sessionEndCashOut;
        }

        public boolean isSessionStartPinEntry() {
            return this.sessionStartPinEntry;
        }

        public void setSessionStartPinEntry(final boolean sessionStartPinEntry) {
            this.sessionStartPinEntry = sessionStartPinEntry;
        }

        public boolean isUncardedMoneyIn() {
            return this.uncardedMoneyIn;
        }

        public void setUncardedMoneyIn(final boolean uncardedMoneyIn) {
            this.uncardedMoneyIn = uncardedMoneyIn;
        }

        public boolean isUncardedGamePlay() {
            return this.uncardedGamePlay;
        }

        public void setUncardedGamePlay(final boolean uncardedGamePlay) {
            this.uncardedGamePlay = uncardedGamePlay;
        }

        public G2sMeterValue getSessionStartLimit() {
            return this.sessionStartLimit;
        }

        public void setSessionStartLimit(final G2sMeterValue sessionStartLimit) {
            this.sessionStartLimit = sessionStartLimit;
        }
    }

    /**
     * This starts at zero and changes only through update(G2sMeterValue).
     */
    private volatile G2sMeterValue eventSentAt = G2sMeterValue.ZERO;

    @Override
    protected DeviceProfile newProfile() {
        return new InformedPlayerDeviceProfileImpl();
    }

    /**
     * Gets the informed player profile.
     *
     * @return the profile
     */
    public InformedPlayerDeviceProfileImpl getProfile() {
        return (InformedPlayerDeviceProfileImpl) getDeviceProfile();
    }

    /**
     * Takes what the host allows the player now.
     *
     * @param moneyInEnabled true when money may go in
     * @param gamePlayEnabled true when games may be played
     * @param sessionLimit the wager limit of the session
     */
    public void updateStatus(final boolean moneyInEnabled, final boolean gamePlayEnabled,
            final G2sMeterValue sessionLimit) {
        // Each field is volatile, but the three writes are separate. A concurrent reader can see
        // the new money-in flag together with the old session limit.
        final InformedPlayerDeviceStatusImpl status = getStatus();
        status.setMoneyInEnabled(moneyInEnabled);
        status.setGamePlayEnabled(gamePlayEnabled);
        status.setSessionLimit(sessionLimit);
    }

    /**
     * Sets the game delay the host asks for after each game.
     *
     * @param delayGames the games the delay lasts
     * @param delayValue the time of the delay, in milliseconds
     */
    public void updateGameDelay(final int delayGames, final long delayValue) {
        // The games count and the delay time are written one after the other, not as one step.
        final InformedPlayerDeviceStatusImpl status = getStatus();
        status.setDelayGames(delayGames);
        status.setDelayValue(delayValue);
    }

    /**
     * Gets the session wager amount at which the session limit event was last sent.
     *
     * @return the amount
     */
    public G2sMeterValue getEventSentAt() {
        return this.eventSentAt;
    }

    /**
     * Records the session wager amount at which the session limit event was sent.
     *
     * @param eventSentAt the amount
     */
    public void update(final G2sMeterValue eventSentAt) {
        this.eventSentAt = eventSentAt;
    }

    /**
     * Records whether the host is active for the player session.
     *
     * @param hostActive true when the host is active
     */
    public void updateHostActive(final boolean hostActive) {
        getStatus().setHostActive(hostActive);
    }

    /**
     * Sets the EGM's enable flag.
     *
     * @param egmEnabled true when the EGM enables the device
     */
    public void updateEgmEnabled(final boolean egmEnabled) {
        setEgmEnabled(egmEnabled);
    }

    // ---------------------------------------------------------------- key pairs

    /** The key pairs the host sent, by ID reader type. */
    private final Map<IdReaderType, InformedPlayerIpKeyPairInfo> keyPairs = new ConcurrentHashMap<>();

    /** The reader types whose key pair expired since the host sent it. */
    private final Set<IdReaderType> expiredKeyPairs = ConcurrentHashMap.newKeySet();

    /**
     * Takes the key pair the host sent for a reader type.
     *
     * @param keyPair the key pair
     */
    public void updateStatus(final InformedPlayerIpKeyPairInfo keyPair) {
        // There is one key pair per reader type, so a later key pair for the same type replaces
        // the earlier one. ConcurrentHashMap rejects null keys, so a key pair with no reader type
        // throws NullPointerException.
        this.keyPairs.put(keyPair.getIdReaderType(), keyPair);
        // A new key pair clears the expiry mark, so the reader type stops being listed as needing
        // one. With the put first, a concurrent check can at worst see the new key pair still
        // marked, never the old key pair unmarked.
        this.expiredKeyPairs.remove(keyPair.getIdReaderType());
    }

    /**
     * Marks the key pair of a reader type expired: it is asked for again.
     *
     * @param idReaderType the reader type
     */
    public void expireKeyPair(final IdReaderType idReaderType) {
        // The mark stays until updateStatus brings a new key pair for the type. Marking twice has
        // no further effect, and null throws NullPointerException because the set is backed by
        // ConcurrentHashMap.
        this.expiredKeyPairs.add(idReaderType);
    }

    /**
     * Gets the key pair of a reader type.
     *
     * @param idReaderType the reader type
     * @return the key pair, or null when the host sent none
     */
    public InformedPlayerIpKeyPairInfo getKeyPairInfo(final IdReaderType idReaderType) {
        // ConcurrentHashMap.get throws on a null key, so a null reader type gets null here
        // instead.
        return idReaderType == null ? null : this.keyPairs.get(idReaderType);
    }

    /**
     * Gets the id of the key pair of a reader type.
     *
     * @param idReaderType the reader type
     * @return the id, 0 when the host sent none
     */
    public G2sKeyPairId getKeyPairId(final IdReaderType idReaderType) {
        final InformedPlayerIpKeyPairInfo keyPair = getKeyPairInfo(idReaderType);
        // A missing key pair gives id 0, never null.
        return keyPair == null ? G2sKeyPairId.getInstance(0L) : keyPair.getKeyPairId();
    }

    /**
     * Gets the readers whose reader type has no key pair yet, or one that expired.
     *
     * @return the readers
     */
    public List<InformedPlayerDeviceProfile.InformedPlayerAuthenticationDevice> getNoKeyPairIdOrExpiredReaders() {
        final List<InformedPlayerDeviceProfile.InformedPlayerAuthenticationDevice> result = new ArrayList<>();
        for (final InformedPlayerDeviceProfile.InformedPlayerAuthenticationDevice device
                : getProfile().getAuthenticationDevices()) {
            final InformedPlayerIpKeyPairInfo keyPair = getKeyPairInfo(device.getIdReaderType());
            // A reader type counts as expired when it is marked, or when its key pair has an
            // expiry earlier than now. A key pair without an expiry never expires by time, and one
            // expiring exactly now does not count yet. Calendar.before compares instants, so the
            // time zones of the two calendars do not matter.
            final boolean expired = this.expiredKeyPairs.contains(device.getIdReaderType())
                    || ((keyPair != null) && (keyPair.getKeyPairExpiry() != null)
                            && keyPair.getKeyPairExpiry().before(Calendar.getInstance()));
            // Each configured reader is checked on its own, so two readers of the same type both
            // appear in the result.
            if ((keyPair == null) || expired) {
                result.add(device);
            }
        }
        return result;
    }
}
