package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.commands.cabinet.CabinetAuthorizeMasterReset;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetMasterResetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetOperatingHoursList;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetCabinetLockOut;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetOperatingHours;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetTimeZoneOffsets;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetTimeZoneOffsetList;
import com.caldanix.gsa.g2s.core.enums.CabinetOccupancyState;
import com.caldanix.gsa.g2s.core.enums.ComboSelected;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.MasterResetState;
import com.caldanix.gsa.g2s.core.enums.Weekday;
import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.PaytableId;
import com.caldanix.gsa.g2s.core.types.ThemeId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameComboImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sTimeZoneChange;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetOperatingHours;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CaldaNixSoundConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;

/**
 * The G2S cabinet device.
 */
public class CabinetDevice extends AbstractDevice {

    /** The time zone offset of a cabinet given none, the G2S default: UTC. */
    public static final String DEFAULT_TIME_ZONE_OFFSET = "+00:00";

    /**
     * The status of a cabinet device.
     */
    /**
     * The state of the master reset the host asked for: its request, its state and the authorizations it waits on.
     */
    public static final class MasterResetStatus {

        private volatile long requestId;

        /**
         * ABORTED until start or take runs, so a new status reports no pending master reset and
         * isValid is false.
         */
        private volatile MasterResetState masterResetState = MasterResetState.ABORTED;

        /**
         * Copy-on-write, so the loop in isValid walks a snapshot and never fails while start or
         * take rewrites the list.
         */
        private final List<G2sAuthorizeStatus> authorizeStatuses = new CopyOnWriteArrayList<>();

        public long getRequestId() {
            return this.requestId;
        }

        public MasterResetState getMasterResetState() {
            return this.masterResetState;
        }

        /**
         * Gets the authorizations of the request.
         *
         * @return the live list, in request order
         */
        public List<G2sAuthorizeStatus> getAuthorizeStatuses() {
            // Callers get the list itself, not a copy, so anything they add or remove changes the
            // state of the request.
            return this.authorizeStatuses;
        }

        /**
         * Moves the master reset to a new state.
         *
         * @param newState the state
         */
        public void update(final MasterResetState newState) {
            // A null state throws NullPointerException and leaves the current state in place.
            this.masterResetState = Objects.requireNonNull(newState, "newState");
        }

        /**
         * Starts a new request, with one pending authorization per item.
         *
         * @param newRequestId the request id
         * @param newState the state
         * @param items the authorizations asked for
         */
        void start(final long newRequestId, final MasterResetState newState,
                final Collection<? extends G2sAuthorizeItem> items) {
            this.requestId = newRequestId;
            this.masterResetState = newState;
            // The old authorizations are dropped before the new ones are added; nothing from an
            // earlier request survives.
            this.authorizeStatuses.clear();
            // Null items give a request with no authorizations; if it is PENDING, isValid is then
            // false for every host.
            if (items != null) {
                for (final G2sAuthorizeItem item : items) {
                    this.authorizeStatuses.add(new G2sAuthorizeStatus(item));
                }
            }
        }

        /**
         * Takes the state the EGM reported (host side).
         *
         * @param newRequestId the request id
         * @param newState the state
         * @param statuses the authorizations
         */
        void take(final long newRequestId, final MasterResetState newState,
                final Collection<? extends G2sAuthorizeStatus> statuses) {
            this.requestId = newRequestId;
            this.masterResetState = newState;
            this.authorizeStatuses.clear();
            // statuses must not be null: addAll on this list throws NullPointerException, and by
            // then the id and state are already replaced and the list is cleared.
            this.authorizeStatuses.addAll(statuses);
        }

        /**
         * Tells whether a master reset waits for its authorizations.
         *
         * @return true when one is pending
         */
        public boolean isMasterResetPending() {
            return this.masterResetState == MasterResetState.PENDING;
        }

        /**
         * Tells whether an authorization fits the pending request: same request id, from a host the request
         * waits on.
         *
         * @param authorize the authorization
         * @return true when it fits
         */
        public boolean isValid(final CabinetAuthorizeMasterReset authorize) {
            // A request that is not pending, or an authorization naming another request id, never
            // fits, even when its host is listed.
            if (!isMasterResetPending() || (authorize.getRequestId() != this.requestId)) {
                return false;
            }
            // Only membership of the host is checked: a host whose authorization was already taken
            // still fits, and with no listed authorizations nothing fits.
            for (final G2sAuthorizeStatus status : this.authorizeStatuses) {
                if (status.getHostId().equals(authorize.getHostId())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return "MasterResetStatus( requestId=" + this.requestId + ", state=" + this.masterResetState
                    + ", authorizations=" + this.authorizeStatuses.size() + " )";
        }
    }

    public static class CabinetDeviceStatusImpl extends DeviceStatus {

        private final MasterResetStatus masterResetStatus = new MasterResetStatus();

        /**
         * Gets the state of the master reset.
         *
         * @return the state
         */
        public MasterResetStatus getMasterResetStatus() {
            return this.masterResetStatus;
        }

        /**
         * Starts a master reset request.
         *
         * @param requestId the request id
         * @param state the state
         * @param authorizeItems the authorizations asked for
         */
        public void setMasterResetStatus(final long requestId, final MasterResetState state,
                final Collection<? extends G2sAuthorizeItem> authorizeItems) {
            // Replaces the id, the state and the authorizations of the request in one call, in
            // that order.
            this.masterResetStatus.start(requestId, state, authorizeItems);
        }


        private volatile boolean auxDoorOpen;

        private volatile boolean cabinetDoorOpen;

        private volatile boolean logicDoorOpen;

        private volatile boolean illegalAuxDoorOpen;

        private volatile boolean illegalCabinetDoorOpen;

        private volatile boolean illegalLogicDoorOpen;

        private volatile boolean logicSealBroken;

        private volatile boolean inGameCycle;

        /**
         * A new status is idle, enabled for game play, money in and money out, and in the ENABLED
         * state.
         */
        private volatile boolean egmIdle = true;

        private volatile boolean enableGamePlay = true;

        private volatile boolean enableMoneyIn = true;

        private volatile boolean enableMoneyOut = true;

        private volatile String egmNotIdleErrorText = "";

        private volatile long machineNumber;

        /**
         * Kept apart from the request id inside masterResetStatus; neither setMasterResetStatus
         * nor this field's setter changes the other.
         */
        private volatile long masterResetRequestId;

        private volatile boolean occupancyMeterEnabled;

        private volatile CabinetOccupancyState occupancyState = CabinetOccupancyState.EGM_NOT_OCCUPIED;

        private volatile G2sGameComboImpl gameCombo = G2sGameComboImpl.G2S_DEFAULT;

        private volatile ComboSelected comboSelected = ComboSelected.BY_EGM;

        private volatile DeviceId gamePlayId = DeviceId.ZERO;

        private volatile int maxWagerCredits;

        /**
         * Null until a state that names a device is set.
         */
        private volatile G2sDeviceIdentifier lockedDevice;

        private volatile EgmState egmState = EgmState.ENABLED;

        private volatile G2sDenomId selDenomId = G2sDenomId.ZERO;

        private volatile Calendar lastGamePlayed;

        /**
         * Starts at UTC, like the profile, but is kept apart from it: a new profile does not
         * change this offset.
         */
        private volatile String timeZoneOffset = DEFAULT_TIME_ZONE_OFFSET;

        private volatile boolean enableIdleTimer = true;

        private volatile boolean auditWinPending;

        private volatile boolean serviceLampOn;

        private volatile boolean generalCabinetTilt;

        private volatile boolean generalMemoryFault;

        private volatile boolean hardMetersDisconnected;

        private volatile boolean nvStorageFault;

        private volatile boolean videoDisplayFault;

        public boolean isAuxDoorOpen() {
            return this.auxDoorOpen;
        }

        public void setAuxDoorOpen(final boolean auxDoorOpen) {
            this.auxDoorOpen = auxDoorOpen;
        }

        public boolean isCabinetDoorOpen() {
            return this.cabinetDoorOpen;
        }

        public void setCabinetDoorOpen(final boolean cabinetDoorOpen) {
            this.cabinetDoorOpen = cabinetDoorOpen;
        }

        public boolean isLogicDoorOpen() {
            return this.logicDoorOpen;
        }

        public void setLogicDoorOpen(final boolean logicDoorOpen) {
            this.logicDoorOpen = logicDoorOpen;
        }

        public boolean isIllegalAuxDoorOpen() {
            return this.illegalAuxDoorOpen;
        }

        public void setIllegalAuxDoorOpen(final boolean illegalAuxDoorOpen) {
            this.illegalAuxDoorOpen = illegalAuxDoorOpen;
        }

        public boolean isIllegalCabinetDoorOpen() {
            return this.illegalCabinetDoorOpen;
        }

        public void setIllegalCabinetDoorOpen(final boolean illegalCabinetDoorOpen) {
            this.illegalCabinetDoorOpen = illegalCabinetDoorOpen;
        }

        public boolean isIllegalLogicDoorOpen() {
            return this.illegalLogicDoorOpen;
        }

        public void setIllegalLogicDoorOpen(final boolean illegalLogicDoorOpen) {
            this.illegalLogicDoorOpen = illegalLogicDoorOpen;
        }

        public boolean isLogicSealBroken() {
            return this.logicSealBroken;
        }

        public void setLogicSealBroken(final boolean logicSealBroken) {
            this.logicSealBroken = logicSealBroken;
        }

        public boolean isInGameCycle() {
            return this.inGameCycle;
        }

        public void setInGameCycle(final boolean inGameCycle) {
            this.inGameCycle = inGameCycle;
        }

        public boolean isEgmIdle() {
            return this.egmIdle;
        }

        public void setEgmIdle(final boolean egmIdle) {
            this.egmIdle = egmIdle;
        }

        public boolean isEnableGamePlay() {
            return this.enableGamePlay;
        }

        public void setEnableGamePlay(final boolean enableGamePlay) {
            this.enableGamePlay = enableGamePlay;
        }

        public boolean isEnableMoneyIn() {
            return this.enableMoneyIn;
        }

        public void setEnableMoneyIn(final boolean enableMoneyIn) {
            this.enableMoneyIn = enableMoneyIn;
        }

        public boolean isEnableMoneyOut() {
            return this.enableMoneyOut;
        }

        public void setEnableMoneyOut(final boolean enableMoneyOut) {
            this.enableMoneyOut = enableMoneyOut;
        }

        public String getEgmNotIdleErrorText() {
            return this.egmNotIdleErrorText;
        }

        public void setEgmNotIdleErrorText(final String egmNotIdleErrorText) {
            this.egmNotIdleErrorText = egmNotIdleErrorText;
        }

        public long getMachineNumber() {
            return this.machineNumber;
        }

        public void setMachineNumber(final long machineNumber) {
            this.machineNumber = machineNumber;
        }

        public long getMasterResetRequestId() {
            return this.masterResetRequestId;
        }

        public void setMasterResetRequestId(final long masterResetRequestId) {
            this.masterResetRequestId = masterResetRequestId;
        }

        public boolean isOccupancyMeterEnabled() {
            return this.occupancyMeterEnabled;
        }

        public void setOccupancyMeterEnabled(final boolean occupancyMeterEnabled) {
            this.occupancyMeterEnabled = occupancyMeterEnabled;
        }

        public CabinetOccupancyState getOccupancyState() {
            return this.occupancyState;
        }

        public void setOccupancyState(final CabinetOccupancyState occupancyState) {
            this.occupancyState = occupancyState;
        }

        public G2sGameComboImpl getGameCombo() {
            return this.gameCombo;
        }

        public void setGameCombo(final G2sGameComboImpl gameCombo) {
            this.gameCombo = gameCombo;
        }

        public ComboSelected getComboSelected() {
            return this.comboSelected;
        }

        public void setComboSelected(final ComboSelected comboSelected) {
            this.comboSelected = comboSelected;
        }

        public DeviceId getGamePlayId() {
            return this.gamePlayId;
        }

        public void setGamePlayId(final DeviceId gamePlayId) {
            this.gamePlayId = gamePlayId;
        }

        public int getMaxWagerCredits() {
            return this.maxWagerCredits;
        }

        public void setMaxWagerCredits(final int maxWagerCredits) {
            this.maxWagerCredits = maxWagerCredits;
        }

        public G2sDeviceIdentifier getLockedDevice() {
            return this.lockedDevice;
        }

        public void setLockedDevice(final G2sDeviceIdentifier lockedDevice) {
            this.lockedDevice = lockedDevice;
        }

        public EgmState getEgmState() {
            return this.egmState;
        }

        public void setEgmState(final EgmState egmState) {
            this.egmState = egmState;
        }

        public G2sDenomId getSelDenomId() {
            return this.selDenomId;
        }

        public void setSelDenomId(final G2sDenomId selDenomId) {
            this.selDenomId = selDenomId;
        }

        public Calendar getLastGamePlayed() {
            return this.lastGamePlayed;
        }

        public void setLastGamePlayed(final Calendar lastGamePlayed) {
            this.lastGamePlayed = lastGamePlayed;
        }

        public String getTimeZoneOffset() {
            return this.timeZoneOffset;
        }

        public void setTimeZoneOffset(final String timeZoneOffset) {
            this.timeZoneOffset = timeZoneOffset;
        }

        public boolean isEnableIdleTimer() {
            return this.enableIdleTimer;
        }

        public void setEnableIdleTimer(final boolean enableIdleTimer) {
            this.enableIdleTimer = enableIdleTimer;
        }

        public boolean isAuditWinPending() {
            return this.auditWinPending;
        }

        public void setAuditWinPending(final boolean auditWinPending) {
            this.auditWinPending = auditWinPending;
        }

        public boolean isServiceLampOn() {
            return this.serviceLampOn;
        }

        public void setServiceLampOn(final boolean serviceLampOn) {
            this.serviceLampOn = serviceLampOn;
        }

        public boolean isGeneralCabinetTilt() {
            return this.generalCabinetTilt;
        }

        public void setGeneralCabinetTilt(final boolean generalCabinetTilt) {
            this.generalCabinetTilt = generalCabinetTilt;
        }

        public boolean isGeneralMemoryFault() {
            return this.generalMemoryFault;
        }

        public void setGeneralMemoryFault(final boolean generalMemoryFault) {
            this.generalMemoryFault = generalMemoryFault;
        }

        public boolean isHardMetersDisconnected() {
            return this.hardMetersDisconnected;
        }

        public void setHardMetersDisconnected(final boolean hardMetersDisconnected) {
            this.hardMetersDisconnected = hardMetersDisconnected;
        }

        public boolean isNvStorageFault() {
            return this.nvStorageFault;
        }

        public void setNvStorageFault(final boolean nvStorageFault) {
            this.nvStorageFault = nvStorageFault;
        }

        public boolean isVideoDisplayFault() {
            return this.videoDisplayFault;
        }

        public void setVideoDisplayFault(final boolean videoDisplayFault) {
            this.videoDisplayFault = videoDisplayFault;
        }

        /**
         * Tells whether the EGM is locked: its state is a locked one (the status's device is the one that caused
         * the state, whatever it is, e.g. the game play device of an enabled EGM).
         *
         * @return true when locked
         */
        public boolean isLocked() {
            // Only these three states count as locked. The locked device is not consulted, so a
            // device set while the EGM is ENABLED does not lock it.
            return (getEgmState() == EgmState.EGM_LOCKED) || (getEgmState() == EgmState.HOST_LOCKED)
                    || (getEgmState() == EgmState.OPERATOR_LOCKED);
        }


        /**
         * Gets the game play device of the selected game combo.
         *
         * @return the device id
         */
        public DeviceId getSelGamePlayId() {
            // Same value as getGamePlayId; both read the one game play device field.
            return getGamePlayId();
        }

        /**
         * Clears the cabinet faults.
         */
        public void clearAllFaults() {
            // Only these five fault flags are cleared; door, seal, service lamp and audit win
            // flags keep their values.
            setGeneralCabinetTilt(false);
            setGeneralMemoryFault(false);
            setHardMetersDisconnected(false);
            setNvStorageFault(false);
            setVideoDisplayFault(false);
        }
    }

    /**
     * This initializer runs before every constructor body, so each device starts with the bare
     * default profile; only the constructor that takes a data element replaces it with one merged
     * from that element.
     */
    private volatile CabinetDeviceProfile profile = defaultProfile(null);

    /**
     * Gives the profile of a cabinet that no host has configured: its time zone offset (UTC), maximum credit meter
     * (the largest meter value), large win limit ($1,200.00) and currency (USD) are set to their G2S defaults, and
     * the cabinetProfile attributes of the device's element in a configuration, if any, are taken over them.
     */
    private static CabinetDeviceProfile defaultProfile(final Element dataElement) {
        final Element element = G2sDom.newDocument().createElement("cabinetProfile");
        element.setAttribute("timeZoneOffset", DEFAULT_TIME_ZONE_OFFSET);
        // Long.MAX_VALUE in decimal, 9223372036854775807, so no credit meter value is over the
        // limit.
        element.setAttribute("maxCreditMeter", String.valueOf(Long.MAX_VALUE));
        element.setAttribute("largeWinLimit", "120000000");
        element.setAttribute("currencyId", CurrencyId.USD.getValue());
        // Each attribute of the configuration element is written after the four defaults, so a
        // configured value of the same name replaces its default and any other attribute is added
        // as it stands. With a null element the loop never runs and the profile holds only the
        // defaults.
        for (int i = 0; (dataElement != null) && (i < dataElement.getAttributes().getLength()); i++) {
            element.setAttribute(dataElement.getAttributes().item(i).getNodeName(),
                    dataElement.getAttributes().item(i).getNodeValue());
        }
        return CabinetDeviceProfile.fromElement(element);
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public CabinetDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        // The device id is derived from the owner host, so each host gets its own cabinet device.
        super(schemaVersion, logger, DeviceClass.CABINET, defaultDeviceId(DeviceClass.CABINET, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public CabinetDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.CABINET, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public CabinetDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.CABINET, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public CabinetDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        // Same as the descriptor constructor above, with host and descriptor in the other order.
        super(schemaVersion, logger, DeviceClass.CABINET, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public CabinetDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.CABINET, host, dataElement);
        // This has to come after super: the field initializer has already set the default profile,
        // and this overwrites it with the element's attributes laid over those defaults.
        this.profile = defaultProfile(dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new CabinetDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public CabinetDeviceStatusImpl getStatus() {
        // Relies on newStatus giving a CabinetDeviceStatusImpl; a status of any other type makes
        // this throw ClassCastException.
        return (CabinetDeviceStatusImpl) getDeviceStatus();
    }

    /**
     * Gets the cabinet profile the device last took.
     *
     * @return the profile
     */
    public CabinetDeviceProfile getProfile() {
        return this.profile;
    }

    /**
     * Takes a cabinet profile.
     *
     * @param profile the profile
     */
    public void update(final CabinetDeviceProfile profile) {
        // A null profile throws NullPointerException and the previous profile stays.
        this.profile = Objects.requireNonNull(profile, "profile");
    }

    public boolean isAuxDoorOpen() {
        return getStatus().isAuxDoorOpen();
    }

    public void setAuxDoorOpen(final boolean auxDoorOpen) {
        getStatus().setAuxDoorOpen(auxDoorOpen);
    }

    public boolean isCabinetDoorOpen() {
        return getStatus().isCabinetDoorOpen();
    }

    public void setCabinetDoorOpen(final boolean cabinetDoorOpen) {
        getStatus().setCabinetDoorOpen(cabinetDoorOpen);
    }

    public boolean isLogicDoorOpen() {
        return getStatus().isLogicDoorOpen();
    }

    public void setLogicDoorOpen(final boolean logicDoorOpen) {
        getStatus().setLogicDoorOpen(logicDoorOpen);
    }

    public boolean isIllegalAuxDoorOpen() {
        return getStatus().isIllegalAuxDoorOpen();
    }

    public void setIllegalAuxDoorOpen(final boolean illegalAuxDoorOpen) {
        getStatus().setIllegalAuxDoorOpen(illegalAuxDoorOpen);
    }

    public boolean isIllegalCabinetDoorOpen() {
        return getStatus().isIllegalCabinetDoorOpen();
    }

    public void setIllegalCabinetDoorOpen(final boolean illegalCabinetDoorOpen) {
        getStatus().setIllegalCabinetDoorOpen(illegalCabinetDoorOpen);
    }

    public boolean isIllegalLogicDoorOpen() {
        return getStatus().isIllegalLogicDoorOpen();
    }

    public void setIllegalLogicDoorOpen(final boolean illegalLogicDoorOpen) {
        getStatus().setIllegalLogicDoorOpen(illegalLogicDoorOpen);
    }

    public boolean isLogicSealBroken() {
        return getStatus().isLogicSealBroken();
    }

    public void setLogicSealBroken(final boolean logicSealBroken) {
        getStatus().setLogicSealBroken(logicSealBroken);
    }

    public boolean isInGameCycle() {
        return getStatus().isInGameCycle();
    }

    public void setInGameCycle(final boolean inGameCycle) {
        getStatus().setInGameCycle(inGameCycle);
    }

    public boolean isEgmIdle() {
        return getStatus().isEgmIdle();
    }

    public void setEgmIdle(final boolean egmIdle) {
        getStatus().setEgmIdle(egmIdle);
    }

    public boolean isEnableGamePlay() {
        return getStatus().isEnableGamePlay();
    }

    public void setEnableGamePlay(final boolean enableGamePlay) {
        getStatus().setEnableGamePlay(enableGamePlay);
    }

    public boolean isEnableMoneyIn() {
        return getStatus().isEnableMoneyIn();
    }

    public void setEnableMoneyIn(final boolean enableMoneyIn) {
        getStatus().setEnableMoneyIn(enableMoneyIn);
    }

    public boolean isEnableMoneyOut() {
        return getStatus().isEnableMoneyOut();
    }

    public void setEnableMoneyOut(final boolean enableMoneyOut) {
        getStatus().setEnableMoneyOut(enableMoneyOut);
    }

    public String getEgmNotIdleErrorText() {
        return getStatus().getEgmNotIdleErrorText();
    }

    public void setEgmNotIdleErrorText(final String egmNotIdleErrorText) {
        getStatus().setEgmNotIdleErrorText(egmNotIdleErrorText);
    }

    public long getMachineNumber() {
        return getStatus().getMachineNumber();
    }

    public void setMachineNumber(final long machineNumber) {
        getStatus().setMachineNumber(machineNumber);
    }

    public long getMasterResetRequestId() {
        return getStatus().getMasterResetRequestId();
    }

    public void setMasterResetRequestId(final long masterResetRequestId) {
        getStatus().setMasterResetRequestId(masterResetRequestId);
    }

    public boolean isOccupancyMeterEnabled() {
        return getStatus().isOccupancyMeterEnabled();
    }

    public void setOccupancyMeterEnabled(final boolean occupancyMeterEnabled) {
        getStatus().setOccupancyMeterEnabled(occupancyMeterEnabled);
    }

    public CabinetOccupancyState getOccupancyState() {
        return getStatus().getOccupancyState();
    }

    public void setOccupancyState(final CabinetOccupancyState occupancyState) {
        getStatus().setOccupancyState(occupancyState);
    }

    public G2sGameComboImpl getGameCombo() {
        return getStatus().getGameCombo();
    }

    public void setGameCombo(final G2sGameComboImpl gameCombo) {
        getStatus().setGameCombo(gameCombo);
    }

    public ComboSelected getComboSelected() {
        return getStatus().getComboSelected();
    }

    public void setComboSelected(final ComboSelected comboSelected) {
        getStatus().setComboSelected(comboSelected);
    }

    public DeviceId getGamePlayId() {
        return getStatus().getGamePlayId();
    }

    public void setGamePlayId(final DeviceId gamePlayId) {
        getStatus().setGamePlayId(gamePlayId);
    }

    public int getMaxWagerCredits() {
        return getStatus().getMaxWagerCredits();
    }

    public void setMaxWagerCredits(final int maxWagerCredits) {
        getStatus().setMaxWagerCredits(maxWagerCredits);
    }

    public G2sDeviceIdentifier getLockedDevice() {
        return getStatus().getLockedDevice();
    }

    public void setLockedDevice(final G2sDeviceIdentifier lockedDevice) {
        getStatus().setLockedDevice(lockedDevice);
    }

    public EgmState getEgmState() {
        return getStatus().getEgmState();
    }

    public void setEgmState(final EgmState egmState) {
        getStatus().setEgmState(egmState);
    }

    public G2sDenomId getSelDenomId() {
        return getStatus().getSelDenomId();
    }

    public void setSelDenomId(final G2sDenomId selDenomId) {
        getStatus().setSelDenomId(selDenomId);
    }

    public Calendar getLastGamePlayed() {
        return getStatus().getLastGamePlayed();
    }

    public void setLastGamePlayed(final Calendar lastGamePlayed) {
        getStatus().setLastGamePlayed(lastGamePlayed);
    }

    public String getTimeZoneOffset() {
        return getStatus().getTimeZoneOffset();
    }

    public void setTimeZoneOffset(final String timeZoneOffset) {
        getStatus().setTimeZoneOffset(timeZoneOffset);
    }

    public boolean isEnableIdleTimer() {
        return getStatus().isEnableIdleTimer();
    }

    public void setEnableIdleTimer(final boolean enableIdleTimer) {
        getStatus().setEnableIdleTimer(enableIdleTimer);
    }

    public boolean isAuditWinPending() {
        return getStatus().isAuditWinPending();
    }

    public void setAuditWinPending(final boolean auditWinPending) {
        getStatus().setAuditWinPending(auditWinPending);
    }

    public boolean isServiceLampOn() {
        return getStatus().isServiceLampOn();
    }

    public void setServiceLampOn(final boolean serviceLampOn) {
        getStatus().setServiceLampOn(serviceLampOn);
    }

    public boolean isGeneralCabinetTilt() {
        return getStatus().isGeneralCabinetTilt();
    }

    public void setGeneralCabinetTilt(final boolean generalCabinetTilt) {
        getStatus().setGeneralCabinetTilt(generalCabinetTilt);
    }

    public boolean isGeneralMemoryFault() {
        return getStatus().isGeneralMemoryFault();
    }

    public void setGeneralMemoryFault(final boolean generalMemoryFault) {
        getStatus().setGeneralMemoryFault(generalMemoryFault);
    }

    public boolean isHardMetersDisconnected() {
        return getStatus().isHardMetersDisconnected();
    }

    public void setHardMetersDisconnected(final boolean hardMetersDisconnected) {
        getStatus().setHardMetersDisconnected(hardMetersDisconnected);
    }

    public boolean isNvStorageFault() {
        return getStatus().isNvStorageFault();
    }

    public void setNvStorageFault(final boolean nvStorageFault) {
        getStatus().setNvStorageFault(nvStorageFault);
    }

    public boolean isVideoDisplayFault() {
        return getStatus().isVideoDisplayFault();
    }

    public void setVideoDisplayFault(final boolean videoDisplayFault) {
        getStatus().setVideoDisplayFault(videoDisplayFault);
    }

    private volatile long configDelayEndMillis;

    /** The cashable credit meter. */
    public static final String PLAYER_CASHABLE_AMT = "G2S_playerCashableAmt";

    /** The promotional credit meter. */
    public static final String PLAYER_PROMO_AMT = "G2S_playerPromoAmt";

    /** The non-cashable credit meter. */
    public static final String PLAYER_NON_CASH_AMT = "G2S_playerNonCashAmt";

    public G2sMeterValue getCashableCreditMeter() {
        return getMeterValue(PLAYER_CASHABLE_AMT);
    }

    public G2sMeterValue getPromoCreditMeter() {
        return getMeterValue(PLAYER_PROMO_AMT);
    }

    public G2sMeterValue getNonCashCreditMeter() {
        return getMeterValue(PLAYER_NON_CASH_AMT);
    }

    /**
     * Gets the credit meter: the cashable, promotional and non-cashable credits together.
     *
     * @return the credits
     */
    public G2sMeterValue getCreditMeter() {
        // Sums the three meters in the order cashable, promotional, non-cashable.
        return getCashableCreditMeter().addTo(getPromoCreditMeter()).addTo(getNonCashCreditMeter());
    }

    /**
     * Gets the three credit meters.
     *
     * @return the credits by type
     */
    public G2sAmount getCurrentCreditMeters() {
        return G2sAmount.getInstance(getCashableCreditMeter(), getPromoCreditMeter(), getNonCashCreditMeter());
    }

    /**
     * Same as {@link #getCurrentCreditMeters()}.
     *
     * @return the credits by type
     */
    public G2sAmount getCreditBalance() {
        return getCurrentCreditMeters();
    }

    /**
     * Tells whether no game is in progress.
     *
     * @return true when idle
     */
    public boolean isGameIdle() {
        return !isInGameCycle();
    }

    /**
     * Records a money transfer: the EGM is idle only while its credit meter is zero.
     */
    public void moneyTransferred() {
        // Idle follows the sum of all three credit meters. Example: 0 cashable, 0 promotional and
        // 500 non-cashable give 500, so the EGM is not idle; only 0, 0 and 0 make it idle.
        setEgmIdle(getCreditMeter().isZero());
    }

    public void clearLockedDevice() {
        // Clearing the device does not unlock the EGM: isLocked depends only on the EGM state.
        setLockedDevice(null);
    }

    /**
     * Tells whether a device locks the EGM.
     *
     * @return true when locked
     */
    public boolean isLocked() {
        return getStatus().isLocked();
    }

    /**
     * Starts a period after a configuration change during which the EGM waits before play.
     *
     * @param millis the length of the period
     */
    public void startConfigDelayPeriod(final long millis) {
        // The end is an absolute time. Example: now at 1,000,000 and millis 30,000 give an end of
        // 1,030,000. Zero or a negative length ends the period at once; a length near
        // Long.MAX_VALUE makes the sum overflow to a negative end, so the period reads as already
        // over.
        this.configDelayEndMillis = DateUtil.getCurrentTimeMillis() + millis;
    }

    public boolean isWithinConfigDelayPeriod() {
        // The end starts at 0, so before any period is started this is false.
        return DateUtil.getCurrentTimeMillis() < this.configDelayEndMillis;
    }

    /**
     * Sets the game combo in play, without saying who chose it.
     *
     * @param gamePlayId the game play device
     * @param gameCombo the combo
     * @param maxWagerCredits the most credits a wager of the combo may take
     */
    public void setGameCombo(final DeviceId gamePlayId, final G2sGameComboImpl gameCombo, final int maxWagerCredits) {
        final CabinetDeviceStatusImpl status = getStatus();
        status.setGamePlayId(gamePlayId);
        status.setGameCombo(gameCombo);
        status.setMaxWagerCredits(maxWagerCredits);
        // The selected denomination is taken from the combo, so the combo must not be null: a null
        // one throws NullPointerException after the game play device is already set. Who chose the
        // combo is left as before.
        status.setSelDenomId(gameCombo.getDenomId());
    }

    /**
     * Sets the game combo in play and who chose it.
     *
     * @param comboSelected who chose it
     * @param gamePlayId the game play device
     * @param themeId the theme
     * @param paytableId the paytable
     * @param denomId the denomination
     */
    public void setGameComboSelected(final ComboSelected comboSelected, final DeviceId gamePlayId,
            final ThemeId themeId, final PaytableId paytableId, final G2sDenomId denomId) {
        final CabinetDeviceStatusImpl status = getStatus();
        status.setComboSelected(comboSelected);
        status.setGamePlayId(gamePlayId);
        status.setGameCombo(new G2sGameComboImpl(themeId, paytableId, denomId));
        // The most credits a wager may take is left as before; only setGameCombo with three
        // arguments sets it.
        status.setSelDenomId(denomId);
    }

    /**
     * Takes the state the EGM is put in, and the device that put it there (the locking device, if any).
     *
     * @param setEgmState the state and the device
     */
    public void setEgmState(final SetEgmState setEgmState) {
        final CabinetDeviceStatusImpl status = getStatus();
        status.setEgmState(setEgmState.getEgmState());
        // The device is written even when null, so a new state that names no device clears the
        // device that caused the previous one.
        status.setLockedDevice(setEgmState.getDeviceIdentifier());
    }

    /**
     * Takes the master reset status the EGM reported (host side).
     *
     * @param reported the status
     */
    public void update(final CabinetMasterResetStatus.MasterResetStatusImpl reported) {
        // The reported authorizations must not be null; they replace the stored ones in full.
        getStatus().getMasterResetStatus().take(reported.getRequestId(), reported.getMasterResetState(),
                reported.getAuthorizeStatuses());
    }

    // ---------------------------------------------------------------- operating hours and time zones

    /** The operating hours the host set, in the order given. */
    private final List<CabinetOperatingHours> operatingHours = new CopyOnWriteArrayList<>();

    /** The time zone changes the host set, in the order given. */
    private final List<G2sTimeZoneChange> timeZoneChanges = new CopyOnWriteArrayList<>();

    /**
     * Gets the operating hours.
     *
     * @return a copy
     */
    public List<CabinetOperatingHours> getOperatingHours() {
        // A copy, so callers may change it without touching the stored hours, and it does not
        // follow later replaces.
        return new ArrayList<>(this.operatingHours);
    }

    /**
     * Gets the operating hours of one day.
     *
     * @param weekday the day, or null for every day
     * @return the hours of the day, in the order given
     */
    public List<CabinetOperatingHours> getOperatingHours(final Weekday weekday) {
        final List<CabinetOperatingHours> result = new ArrayList<>();
        for (final CabinetOperatingHours hours : this.operatingHours) {
            // A null weekday returns every entry; for any other day an entry whose weekday is null
            // never matches.
            if ((weekday == null) || weekday.equals(hours.getWeekday())) {
                result.add(hours);
            }
        }
        return result;
    }

    /**
     * Takes the host lock of a {@code cabinet.setCabinetLockOut} on the cabinet: locked or unlocked by the host.
     *
     * @param cabinet the cabinet the command names (this device)
     * @param command the command
     */
    public void update(final CabinetDevice cabinet, final CabinetSetCabinetLockOut command) {
        // Acts on the cabinet passed in, not on this device.
        cabinet.setHostLocked(command.isLockOut());
    }

    /**
     * Takes the operating hours of a {@code cabinet.setOperatingHours}.
     *
     * @param command the command
     */
    public void update(final CabinetSetOperatingHours command) {
        replace(this.operatingHours, command.getOperatingHours());
    }

    /**
     * Takes the operating hours the EGM reported (host side).
     *
     * @param command the list
     */
    public void update(final CabinetOperatingHoursList command) {
        replace(this.operatingHours, command.getOperatingHours());
    }

    /**
     * Gets the time zone changes.
     *
     * @return a copy
     */
    public List<G2sTimeZoneChange> getTimeZoneChanges() {
        // A copy, so callers may change it without touching the stored changes, and it does not
        // follow later replaces.
        return new ArrayList<>(this.timeZoneChanges);
    }

    /**
     * Takes the time zone changes of a {@code cabinet.setTimeZoneOffsets}.
     *
     * @param command the command
     */
    public void update(final CabinetSetTimeZoneOffsets command) {
        replace(this.timeZoneChanges, command.getTimeZoneChanges());
    }

    /**
     * Takes the time zone changes the EGM reported (host side).
     *
     * @param command the list
     */
    public void update(final CabinetTimeZoneOffsetList command) {
        replace(this.timeZoneChanges, command.getTimeZoneChanges());
    }

    private static <T> void replace(final List<T> target, final Collection<? extends T> values) {
        // Locking on the list keeps two replaces of the same list from mixing their values.
        // Readers of the copy-on-write list never take this lock, so a read between clear and
        // addAll sees an empty list, and a read after it sees the full new one.
        synchronized (target) {
            target.clear();
            // A null collection leaves the list empty rather than failing, so a command without
            // entries clears every earlier entry.
            if (values != null) {
                target.addAll(values);
            }
        }
    }

    // ---------------------------------------------------------------- sound

    private volatile CaldaNixSoundConfiguration soundControl = new CaldaNixSoundConfiguration();

    /**
     * Gets the sound settings of the cabinet (volumes), as the option configuration sets them.
     *
     * @return the settings
     */
    public CaldaNixSoundConfiguration getSoundControl() {
        return this.soundControl;
    }

    public void setSoundControl(final CaldaNixSoundConfiguration soundControl) {
        // A null configuration throws NullPointerException and the previous one stays.
        this.soundControl = Objects.requireNonNull(soundControl, "soundControl");
    }
}
