package com.caldanix.g2s.scope.engine.subscription;

import com.caldanix.g2s.scope.engine.events.G2sEventManager;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionList;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionListSkeleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import uber.core.types.ManagerOfService;

/**
 * The <code>SubscriptionManager</code> provides storage and lookup of G2S
 * subscriptions (event and meter).
 */
public interface SubscriptionManager extends ManagerOfService {
    /**
     * Adds a single G2S event subscription to manager.
     * 
     * @param eventSubscription The G2S event subscription to add.
     */
    void add(EventHandlerDeviceEventSubscriptionImpl eventSubscription);

    /**
     * Adds G2S event subscriptions to manager.
     * 
     * @param eventSubscriptions The G2S event subscriptions.
     */
    void add(List<EventHandlerDeviceEventSubscriptionImpl> eventSubscriptions);
    
    /**
     * Adds a G2S meter subscription to manager.
     * 
     * @param meterSubscriptionList The G2S meter list subscription to add.
     */
    void add(MetersSubscriptionListImpl meterSubscriptionList);

    /**
     * Clear all event subscriptions.
     */
    void clearEventSubscriptions();

    /**
     * Clear all meter subscriptions.
     */
    void clearMeterSubscriptions();
    
    /**
     * Get G2S event subscription for the event.
     * 
     * @param event The event.
     * @return The G2S event subscription.
     */
    EventHandlerDeviceEventSubscriptionImpl getEventSubscription(G2sEventManager.G2sEvent event);

    /**
     * Get G2S event subscription for the event code.
     * 
     * @param eventCode The G2S event code or class (all events).
     * @return The G2S event subscription.
     */
    EventHandlerDeviceEventSubscriptionImpl getEventSubscription(String eventCode);

    /**
     * Get the event subscriptions.
     * 
     * @return The event subscriptions.
     */
    Collection<EventHandlerDeviceEventSubscriptionImpl> getEventSubscriptions();

    /**
     * Get the G2S meter subscription list for meter subscription type.
     * 
     * @param meterSubType The G2S meter subscription type.
     * @return The meter subscription list.
     */
    MetersSubscriptionListImpl getMeterSubscription(MeterSubType meterSubType);
    
    /**
     * Get the list of all meter subscription lists.
     * 
     * @return The meter subscription lists.
     */
    Map<MeterSubType, ? extends MetersSubscriptionList> getMeterSubscriptions();

    /**
     * Indicates if this is the first run.
     * 
     * @return The first run indicator.
     */
    boolean isFirstRun();
    
    /**
     * Removes all specified G2S event subscriptions from manager.
     * 
     * @param eventSubscriptions The G2S event subscriptions to remove.
     */
    void removeAll(Collection<EventHandlerDeviceEventSubscriptionImpl> eventSubscriptions);

    /**
     * Removes subscriptions for the given schema version from manager.
     * 
     * @param schemaVersion The G2S schema version.
     */
    void removeAll(G2SSchemaVersion schemaVersion);

    /**
     * The <code>EventHandlerDeviceEventSubscriptionImpl</code> is the simple
     * data implementation of the G2S event subscription record, nothing more
     * than a simple Java bean.
     */
    class EventHandlerDeviceEventSubscriptionImpl extends Subscription implements EventHandlerDeviceEventSubscription {
        /** The G2S eventCode identifying the unique event or G2S_all. */
        private String eventCode;
        /** The G2S persist indicator. */
        private boolean persist;
        /** The G2S sendClassMeters indicator. */
        private boolean sendClassMeters;
        /** The G2S sendDeviceMeters indicator. */
        private boolean sendDeviceMeters;
        /** The G2S sendDeviceStatus indicator. */
        private boolean sendDeviceStatus;
        /** The G2S sendTransaction indicator. */
        private boolean sendTransaction;
        /** The G2S sendUpdatableMeters indicator. */
        private boolean sendUpdatableMeters;

        /**
         * Creates a G2S subscription definition for the supplied deviceClass,
         * deviceId and G2S event code or G2S_all.
         * 
         * @param aDeviceClass The device class.
         * @param aDeviceId The device id.
         * @param anEventCode The event code.
         */
        public EventHandlerDeviceEventSubscriptionImpl(final DeviceClass aDeviceClass,
                                                       final DeviceId aDeviceId,
                                                       final String anEventCode) {
            // Defaults all six flags to true: persist and every send indicator.
            this(aDeviceClass, aDeviceId, anEventCode, true, true, true, true, true, true);
        }

        /**
         * Creates an event subscription with the supplied values.
         * 
         * @param aDeviceClass The device class.
         * @param aDeviceId The device id.
         * @param anEventCode The event code.
         * @param aPersist The persist indicator.
         * @param aSendClassMeters A send class meters indicator.
         * @param aSendDeviceMeters A send device meters indicator.
         * @param aSendDeviceStatus A send device status indicator.
         * @param aSendTransaction A send transaction indicator.
         * @param aSendUpdatableMeters A send updatable meters indicator.
         */
        public EventHandlerDeviceEventSubscriptionImpl(final DeviceClass aDeviceClass,
                                                       final DeviceId aDeviceId,
                                                       final String anEventCode,
                                                       final boolean aPersist,
                                                       final boolean aSendClassMeters,
                                                       final boolean aSendDeviceMeters,
                                                       final boolean aSendDeviceStatus,
                                                       final boolean aSendTransaction,
                                                       final boolean aSendUpdatableMeters) {
            super(aDeviceClass, aDeviceId);
            this.eventCode = anEventCode;
            persist = aPersist;
            sendClassMeters = aSendClassMeters;
            sendDeviceMeters = aSendDeviceMeters;
            sendDeviceStatus = aSendDeviceStatus;
            sendTransaction = aSendTransaction;
            sendUpdatableMeters = aSendUpdatableMeters;
        }

        /**
         * Identity is device class, device id and event code only. The persist and send flags are
         * ignored, so two subscriptions that differ only in flags are equal. A null device class,
         * device id or event code on this side throws NullPointerException.
         */
        @Override
        public boolean equals(final Object anObj) {
            if (anObj == null)
                return false;
            if (anObj == this)
                return true;

            if (!(anObj instanceof EventHandlerDeviceEventSubscriptionImpl))
                return false;

            EventHandlerDeviceEventSubscriptionImpl otherEventSub = (EventHandlerDeviceEventSubscriptionImpl) anObj;
            if (!this.getDeviceClass().equals(otherEventSub.getDeviceClass()))
                return false;
            if (!this.getDeviceId().equals(otherEventSub.getDeviceId()))
                return false;
            if (!this.eventCode.equals(otherEventSub.eventCode))
                return false;

            return true;
        }

        public String getEventCode() {
            return eventCode;
        }

        /**
         * Always an empty string; no event text is kept.
         */
        public String getEventText() {
            return "";
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals, keeping hashCode consistent with it. For
            // example, with hashes a, b and c this gives ((17*37 + a)*37 + b)*37 + c, where 17*37
            // = 629. Overflow wraps silently in int arithmetic.
            int retval = 17;

            retval = (retval * 37) + this.getDeviceClass().hashCode();
            retval = (retval * 37) + this.getDeviceId().hashCode();
            retval = (retval * 37) + this.eventCode.hashCode();

            return retval;
        }

        public boolean isAll() {
            // Exact, case-sensitive match on the wildcard code. A null event code throws
            // NullPointerException.
            return this.eventCode.equals("G2S_all");
        }

        /**
         * Returns the same field as isPersist.
         */
        public boolean isEventPersist() {
            return persist;
        }

        /**
         * All force indicators are fixed at false and have no setters.
         */
        public boolean isForceClassMeters() {
            return false;
        }

        public boolean isForceDeviceMeters() {
            return false;
        }

        public boolean isForceDeviceStatus() {
            return false;
        }

        public boolean isForcePersist() {
            return false;
        }

        public boolean isForceTransaction() {
            return false;
        }

        public boolean isForceUpdatableMeters() {
            return false;
        }

        public boolean isPersist() {
            return persist;
        }

        public boolean isSendClassMeters() {
            return sendClassMeters;
        }

        public boolean isSendDeviceMeters() {
            return sendDeviceMeters;
        }

        public boolean isSendDeviceStatus() {
            return sendDeviceStatus;
        }

        public boolean isSendTransaction() {
            return sendTransaction;
        }

        public boolean isSendUpdatableMeters() {
            return sendUpdatableMeters;
        }

        /**
         * Changing the event code, device class or device id changes hashCode. An instance changed
         * while held in a hash-based collection can no longer be found there.
         */
        public void setEventCode(final String anEventCode) {
            this.eventCode = anEventCode;
        }

        public void setPersist(final boolean aPersist) {
            persist = aPersist;
        }

        public void setSendClassMeters(final boolean aSendClassMeters) {
            sendClassMeters = aSendClassMeters;
        }

        public void setSendDeviceMeters(final boolean aSendDeviceMeters) {
            sendDeviceMeters = aSendDeviceMeters;
        }

        public void setSendDeviceStatus(final boolean aSendStatus) {
            sendDeviceStatus = aSendStatus;
        }

        public void setSendTransaction(final boolean aSendTransaction) {
            sendTransaction = aSendTransaction;
        }

        public void setSendUpdatableMeters(final boolean aSendUpdatableMeters) {
            sendUpdatableMeters = aSendUpdatableMeters;
        }

        public String toDisplayable() {
            return "EventSubscription";
        }

        @Override
        public String toString() {
            return "EventSelect( eventCode=" + eventCode + ", deviceClass=" + this.getDeviceClass() + ", deviceId="
                    + this.getDeviceId();
        }
    }

    /**
     * The <code>MetersSubscriptionListImpl</code> is the simple data
     * implementation of the G2S meter subscription list record, nothing more
     * than a simple Java bean.
     */
    class MetersSubscriptionListImpl extends MetersSubscriptionListSkeleton {
        /** The G2S MeterSubType indicator for this meter subscription. */
        private final MeterSubType meterSubType;
        /** The G2S periodicBase indicator. */
        private final long periodicBase;
        /** The G2S periodicInterval value for the meters. */
        private final long periodicInterval;
        /** The G2S eodBase value. */
        private final int eodBase;
        /** The G2S onEOD indicator on whether a snapshot at end of day should occur. */
        private final boolean onEOD;
        /** The G2S onCoinDrop indicator on whether a snapshot at the coin drop should occur. */
        private final boolean onCoinDrop;
        /** The G2S onNoteDrop indicator on whether a snapshot at the note drop should occur. */
        private final boolean onNoteDrop;
        /** The G2S onDoorOpen indicator on whether a snapshot at the door open should occur. */
        private final boolean onDoorOpen;
        /** The list of currency meter subscriptions. */
        private List<CurrencyMetersSub> currencyMeterSubs;
        /** The list of device meter subscriptions. */
        private List<DeviceMetersSub> deviceMeterSubs;
        /** The list of game denom meter subscriptions. */
        private List<GameDenomMetersSub> gameDenomMeterSubs;
        /** The list of wager meter subscriptions. */
        private List<WagerMetersSub> wagerMeterSubs;

        /**
         * Creates a meter subscription instance for the supplied meter subscription
         * type, periodic interval, periodic base and end of day base.
         * 
         * @param meterSubType The sub type for the meters.
         * @param periodicInterval The periodic interval for the meters.
         * @param periodicBase The periodic base for the meters.
         * @param eodBase The end of day base for the meters.
         */
        public MetersSubscriptionListImpl(final MeterSubType meterSubType,
                                          final long periodicInterval,
                                          final long periodicBase,
                                          final int eodBase) {
            // Defaults to a snapshot at end of day only; coin drop, note drop and door open are
            // off.
            this(meterSubType, periodicInterval, periodicBase, eodBase, true, false, false, false);
        }

        /**
         * Creates a meter subscription instance for the supplied meter subscription
         * type, periodic interval, periodic base, end of day base and
         * indicators for end of day, coin drop, note drop and door open.
         * 
         * @param meterSubType The sub type for the meters.
         * @param periodicInterval The periodic interval for the meters.
         * @param periodicBase The periodic base for the meters.
         * @param eodBase The end of day base for the meters.
         * @param onEOD The end of day event indicator.
         * @param onCoinDrop The coin drop event indicator.
         * @param onNoteDrop The note drop event indicator.
         * @param onDoorOpen The door open event indicator.
         */
        public MetersSubscriptionListImpl(final MeterSubType meterSubType,
                                          final long periodicInterval,
                                          final long periodicBase,
                                          final int eodBase,
                                          final boolean onEOD,
                                          final boolean onCoinDrop,
                                          final boolean onNoteDrop,
                                          final boolean onDoorOpen) {
            this.meterSubType = meterSubType;
            this.periodicInterval = periodicInterval;
            this.periodicBase = periodicBase;
            this.eodBase = eodBase;
            this.onEOD = onEOD;
            this.onCoinDrop = onCoinDrop;
            this.onNoteDrop = onNoteDrop;
            this.onDoorOpen = onDoorOpen;
            // All four lists start empty, so getters return an empty list rather than null unless
            // a setter passes null.
            wagerMeterSubs = new ArrayList<WagerMetersSub>();
            currencyMeterSubs = new ArrayList<CurrencyMetersSub>();
            gameDenomMeterSubs = new ArrayList<GameDenomMetersSub>();
            deviceMeterSubs = new ArrayList<DeviceMetersSub>();
        }

        /**
         * Adds a currency meter subscription to the meter subscriptions.
         * 
         * @param aCurrencyMeterSub The currency meter sub to add.
         */
        public void addCurrencyMeterSub(final G2sMeterSubscription aCurrencyMeterSub) {
            // Stores a new entry built from the argument's device class, device id and include
            // flag. Later changes to the argument do not reach this list. The argument and its
            // device must not be null.
            currencyMeterSubs.add(new CurrencyMetersSub(aCurrencyMeterSub));
        }
        
        /**
         * Add a device meter subscription to the meter subscriptions.
         * 
         * @param aDeviceMeterSub The device meter sub to add.
         */
        public void addDeviceMeterSub(final G2sMeterSubscription aDeviceMeterSub) {
            deviceMeterSubs.add(new DeviceMetersSub(aDeviceMeterSub));
        }
        
        /**
         * Add a game denom meter subscription to the meter subscriptions.
         * 
         * @param aGameDenomMeterSub The game denom meter sub to add.
         */
        public void addGameDenomMeterSub(final G2sMeterSubscription aGameDenomMeterSub) {
            gameDenomMeterSubs.add(new GameDenomMetersSub(aGameDenomMeterSub));
        }
        
        /**
         * Add a wager meter subscription to the meter subscriptions.
         * 
         * @param aWagerMeterSub The wager meter sub to add.
         */
        public void addWagerMeterSub(final G2sMeterSubscription aWagerMeterSub) {
            wagerMeterSubs.add(new WagerMetersSub(aWagerMeterSub));
        }

        public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions() {
            // Returns the live list, not a copy, so callers' changes alter this subscription.
            return currencyMeterSubs;
        }

        public List<CurrencyMetersSub> getCurrencyMeterSubs() {
            return currencyMeterSubs;
        }

        public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions() {
            return deviceMeterSubs;
        }

        public List<DeviceMetersSub> getDeviceMeterSubs() {
            return deviceMeterSubs;
        }
        
        /**
         * Returns the same eodBase as getEODBase, widened to long.
         */
        public long getEodBase() {
            return this.eodBase;
        }

        public int getEODBase() {
            return this.eodBase;
        }

        public Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions() {
            return gameDenomMeterSubs;
        }
        
        public List<GameDenomMetersSub> getGameDenomMeterSubs() {
            return gameDenomMeterSubs;
        }

        public MeterSubType getMeterSubType() {
            return this.meterSubType;
        }

        public long getPeriodicBase() {
            return this.periodicBase;
        }

        public long getPeriodicInterval() {
            return this.periodicInterval;
        }

        public Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions() {
            return wagerMeterSubs;
        }
        
        public List<WagerMetersSub> getWagerMeterSubs() {
            return wagerMeterSubs;
        }

        public boolean isOnCoinDrop() {
            return onCoinDrop;
        }

        public boolean isOnDoorOpen() {
            return onDoorOpen;
        }

        public boolean isOnEOD() {
            return onEOD;
        }

        public boolean isOnNoteDrop() {
            return onNoteDrop;
        }
        
        /**
         * Keeps the caller's list itself, with no copy, so later changes by the caller show
         * through here.
         */
        public void setCurrencyMeterSubs(final List<CurrencyMetersSub> aCurrencyMeterSubs) {
            currencyMeterSubs = aCurrencyMeterSubs;
        }
        
        public void setDeviceMeterSubs(final List<DeviceMetersSub> aDeviceMeterSubs) {
            deviceMeterSubs = aDeviceMeterSubs;
        }
        
        public void setGameDenomMeterSubs(final List<GameDenomMetersSub> aGameDenomMeterSubs) {
            gameDenomMeterSubs = aGameDenomMeterSubs;
        }
        
        public void setWagerMeterSubs(final List<WagerMetersSub> aWagerMeterSubs) {
            wagerMeterSubs = aWagerMeterSubs;
        }

        @Override
        public String toString() {
            return "MeterSubscription( meterSubType=" + this.meterSubType + ", periodicBase=" + this.periodicBase + ", periodicInterval="
                    + this.periodicInterval + ", eodBase=" + this.eodBase + ", currencySubs=" + currencyMeterSubs + ", deviceSubs="
                    + deviceMeterSubs + ", gameDenoms=" + gameDenomMeterSubs + ", wagerSubs=" + wagerMeterSubs + " )";
        }
    
        /**
         * The <code>G2sMeterSubscriptionImpl</code> is the common base of the
         * meter subscription entries within a G2S meter subscription list.
         */
        public abstract static class G2sMeterSubscriptionImpl extends MeterSub implements G2sMeterSubscription {
            /**
             * Creates a G2S meter subscription with the supplied G2S deviceClass,
             * deviceId and includeMeter definitions indicator.
             * 
             * @param aDeviceClass The device class.
             * @param aDeviceId The device id.
             * @param anIncludeMeterDefinitions The include meter definitions indicator.
             */
            protected G2sMeterSubscriptionImpl(final DeviceClass aDeviceClass,
                                               final DeviceId aDeviceId,
                                               final boolean anIncludeMeterDefinitions) {
                super(aDeviceClass, aDeviceId, anIncludeMeterDefinitions);
            }
        }
        
        /**
         * The <code>CurrencyMetersSub</code> models the G2S
         * currencyMetersSubscription.
         */
        public static class CurrencyMetersSub extends G2sMeterSubscriptionImpl {
            /**
             * Creates a G2S currency meter subscription with the supplied G2S
             * deviceClass, deviceId and includeMeter definitions indicator.
             * 
             * @param aDeviceClass The device class.
             * @param aDeviceId The device id.
             * @param anIncludeMeterDefinitions The include meter definitions indicator.
             */
            public CurrencyMetersSub(final DeviceClass aDeviceClass,
                                     final DeviceId aDeviceId,
                                     final boolean anIncludeMeterDefinitions) {
                super(aDeviceClass, aDeviceId, anIncludeMeterDefinitions);
            }
            
            /**
             * Creates a currency meters subscription with the supplied currency
             * meters subscription for use in copying an existing subscription
             * (defensive copy).
             * 
             * @param aCurrencyMeterSub G2S currency meters subscription.
             */
            CurrencyMetersSub(final G2sMeterSubscription aCurrencyMeterSub) {
                // The copy keeps only the device class, device id and include flag; any other
                // state of the source is dropped.
                this(aCurrencyMeterSub.getDevice().getDeviceClass(), aCurrencyMeterSub.getDevice().getDeviceId(), aCurrencyMeterSub.isIncludeMeterDefinitions());
            }
        }

        /**
         * The <code>DeviceMetersSub</code> models the G2S
         * deviceMetersSubscription.
         */
        public static class DeviceMetersSub extends G2sMeterSubscriptionImpl {
            /**
             * Creates a G2S device meter subscription with the supplied G2S
             * deviceClass, deviceId and includeMeter definitions indicator.
             * 
             * @param aDeviceClass The device class.
             * @param aDeviceId The device id.
             * @param anIncludeMeterDefinitions The include meter definitions indicator.
             */
            public DeviceMetersSub(final DeviceClass aDeviceClass,
                                   final DeviceId aDeviceId,
                                   final boolean anIncludeMeterDefinitions) {
                super(aDeviceClass, aDeviceId, anIncludeMeterDefinitions);
            }
            
            /**
             * Creates a device meters subscription with the supplied device meters
             * subscription for use in copying an existing subscription (defensive
             * copy).
             * 
             * @param aDeviceMeterSub G2S device meters subscription.
             */
            DeviceMetersSub(final G2sMeterSubscription aDeviceMeterSub) {
                this(aDeviceMeterSub.getDevice().getDeviceClass(), aDeviceMeterSub.getDevice().getDeviceId(), aDeviceMeterSub.isIncludeMeterDefinitions());
            }
        }

        /**
         * The <code>GameDenomMetersSub</code> models the G2S
         * gameDenomMetersSubscription.
         */
        public static class GameDenomMetersSub extends G2sMeterSubscriptionImpl {
            /**
             * Creates a G2S game denom meter subscription with the supplied G2S
             * deviceClass, deviceId and includeMeter definitions indicator.
             * 
             * @param aDeviceClass The device class.
             * @param aDeviceId The device id.
             * @param anIncludeMeterDefinitions The include meter definitions indicator.
             */
            public GameDenomMetersSub(final DeviceClass aDeviceClass,
                                      final DeviceId aDeviceId,
                                      final boolean anIncludeMeterDefinitions) {
                super(aDeviceClass, aDeviceId, anIncludeMeterDefinitions);
            }
            
            /**
             * Creates a game denom meters subscription with the supplied game denom
             * meters subscription for use in copying an existing subscription
             * (defensive copy).
             * 
             * @param aGameDenomMeterSub G2S game denom meters subscription.
             */
            GameDenomMetersSub(final G2sMeterSubscription aGameDenomMeterSub) {
                this(aGameDenomMeterSub.getDevice().getDeviceClass(), aGameDenomMeterSub.getDevice().getDeviceId(), aGameDenomMeterSub.isIncludeMeterDefinitions());
            }
        }

        /**
         * The <code>MeterSub</code> is an abstract class that models the
         * common attributes of all the G2S meter subscription entries.
         */
        public abstract static class MeterSub extends Subscription {
            /** The include meter definitions indicator. */
            private final boolean includeMeterDefinitions;
            
            /**
             * Creates a meter subscription with the supplied G2S deviceClass,
             * deviceId and include meter definitions indicator.
             * 
             * @param aDeviceClass The device class.
             * @param aDeviceId The device id.
             * @param anIncludeMeterDefinitions The include meter definitions indicator.
             */
            protected MeterSub(final DeviceClass aDeviceClass, final DeviceId aDeviceId, final boolean anIncludeMeterDefinitions) {
                super(aDeviceClass, aDeviceId);
                includeMeterDefinitions = anIncludeMeterDefinitions;
            }

            /**
             * Returns the include meter definitions indicator.
             * 
             * @return The include meter definitions indicator.
             */
            public boolean isIncludeMeterDefinitions() {
                return includeMeterDefinitions;
            }
        }
        
        /**
         * The <code>WagerMetersSub</code> models the G2S
         * wagerMetersSubscription.
         */
        public static class WagerMetersSub extends G2sMeterSubscriptionImpl {
            /**
             * Creates a G2S wager meter subscription with the supplied G2S
             * deviceClass, deviceId and includeMeter definitions indicator.
             * 
             * @param aDeviceClass The device class.
             * @param aDeviceId The device id.
             * @param anIncludeMeterDefinitions The include meter definitions indicator.
             */
            public WagerMetersSub(final DeviceClass aDeviceClass,
                                  final DeviceId aDeviceId,
                                  final boolean anIncludeMeterDefinitions) {
                super(aDeviceClass, aDeviceId, anIncludeMeterDefinitions);
            }
            
            /**
             * Creates a wager meters subscription with the supplied wager meters
             * subscription for use in copying an existing subscription (defensive
             * copy).
             * 
             * @param aWagerMeterSub G2S wager meters subscription.
             */
            WagerMetersSub(final G2sMeterSubscription aWagerMeterSub) {
                this(aWagerMeterSub.getDevice().getDeviceClass(), aWagerMeterSub.getDevice().getDeviceId(), aWagerMeterSub.isIncludeMeterDefinitions());
            }
        }
    }

    /**
     * The <code>Subscription</code> is an abstract class that models the
     * common bindings of all the G2S subscription entries.
     */
    abstract class Subscription {
        /** The G2S deviceClass identifying the device. */
        private DeviceClass deviceClass;
        /** The G2S deviceId that, when combined with the class, identifies the target device. */
        private DeviceId deviceId;
        
        protected Subscription(final DeviceClass aDeviceClass, final DeviceId aDeviceId) {
            deviceClass = aDeviceClass;
            deviceId = aDeviceId;
        }

        /**
         * Returns the G2S device identifier.
         * 
         * @return The G2S device identifier.
         */
        public G2sDeviceIdentifier getDevice() {
            // Builds a new identifier object on each call, so compare results with equals, not ==.
            return new DeviceIdentifierImpl(deviceClass, deviceId);
        }

        public DeviceClass getDeviceClass() {
            return this.deviceClass;
        }
        
        public DeviceId getDeviceId() {
            return this.deviceId;
        }

        /**
         * Changes identity for equals and hashCode in EventHandlerDeviceEventSubscriptionImpl.
         */
        public void setDeviceClass(final DeviceClass aDeviceClass) {
            this.deviceClass = aDeviceClass;
        }
        
        public void setDeviceId(final DeviceId aDeviceId) {
            this.deviceId = aDeviceId;
        }
        
        @Override
        public String toString() {
            // Throws NullPointerException if the device class or device id is null.
            return "Subscription( deviceClass=" + this.deviceClass.toDisplayable() + ", deviceId=" + this.deviceId.toDisplayable() + " )";
        }
    }
}
