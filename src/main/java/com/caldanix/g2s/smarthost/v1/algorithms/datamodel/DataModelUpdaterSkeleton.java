package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sLogEntryFactory;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommChangeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.DftLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CashoutDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;
import com.caldanix.gsa.g2s.devices.DftDevice;
import com.caldanix.gsa.g2s.devices.EventToWaitFor;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.events.LogEntryChangedMBEvent;
import com.caldanix.gsa.g2s.events.OneLogEntryChangedMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.LoggerProvider;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Function: This handles the very common framework for matching up the received command
 * with the method that will processCommand the data in the command and update the data model.
 * <p>
 * <p>All update procedures are discovered by reflection on first use and are of the form:
 * <p>
 * <code>update( Device, Command )</code>
 * </p>
 * <p>
 * This does store a mapping so it also is not thread safe.
 * </p>
 * <p>
 * This is NOT thread safe.  No one should ever call update() on this object from multiple threads.
 * <p>
 * TODO: We need to consider using a method handle to avoid the safety checks when invoking Method.invoke
 * </p>
 */

public abstract class DataModelUpdaterSkeleton extends LoggerProvider {

    //*******************************************************************************
    //**** fields
    //*******************************************************************************
    private static final int METHOD_MAP_LIMIT = 1500;

    /**
     * Supplies devices by identifier; every lookup and the known-device check in doUpdate go
     * through it.
     */
    private final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder;
    private final CoreSmartHostEgm egm;
    private final G2sLogEntryFactory logEntryFactory;
    /**
     * Cache from (device class, command class) to the matching update method, filled lazily by
     * findMethod; plain map, so not safe for concurrent update calls.
     */
    private final Map<Key, Method> methodMap;
    /**
     * Counts commands for which no update(device, command) method exists, including repeats of the
     * same pair, since misses are never cached.
     */
    private final AtomicLong missCount;
    private final AtomicLong processCount;

    //*******************************************************************************
    //**** private methods
    //*******************************************************************************

    protected void checkConfigurationId(final AbstractDevice device, final long configurationId,
                                        final AbstractG2SCommand command) {
        // A mismatch is only logged; the device is still updated by the caller afterwards.
        if (configurationId != device.getConfigurationId()) {
            warnf("The configuration ID of %d in the %s[%s] command does not equal the expected configuration ID of %d.",
                    configurationId, command.toSummary(), command.getDeviceId(), device.getConfigurationId());
        }
    }

    /**
     * Obtain the Method object for the corresponding Key, and if not yet in the map,
     * then trigger an attempt at its resolution and publication.
     */
    private Method getMethod(final AbstractDevice device, final AbstractG2SCommand command) {
        // The key uses the runtime classes, so a subclass device or command needs its own exactly
        // matching update method.
        final Key key = new Key(device, command);
        final Method method = methodMap.get(key);
        if (method != null) return method;
        // A miss is not stored, so an unhandled pair repeats the reflective scan on every command.
        return findMethod(key);
    }

    /** Find a method which will handle the update */
    private Method findMethod(final Key key) {
        // Scans every method of the concrete subclass, so update methods declared at any level of
        // the hierarchy are found.
        for (final Method method : ClassUtil.getAllMethods(this)) {
            if (!"update".equals(method.getName())) continue;
            final Class<?>[] params = method.getParameterTypes();
            if (params.length != 2) continue;
            // Exact class equality, not isAssignableFrom: a method taking a supertype such as
            // AbstractDevice never matches.
            if (!params[0].equals(key.getDeviceClass())) continue;
            if (!params[1].equals(key.getCommandClass())) continue;
            // The first match wins; if two update methods had identical parameter types, the scan
            // order decides.
            methodMap.put(key, method);
            return method;
        }
        return null;
    }

    /**
     * This will update the devices and post a log entry changed event.
     */
    private void updateLogEntry(final DeviceClass deviceClass,
                                final G2sLogEntry newLogEntry,
                                final String eventCode) {
        // A null entry, for example from getLatestLogEntry on an empty list, posts no event at
        // all.
        if (newLogEntry == null) return;
        // Every device of the class receives the entry, not only the one that sent the command.
        for (final AbstractDevice device : getAllDevices(new DeviceIdentifierImpl(deviceClass, DeviceId.ALL_DEVICES))) {
            if (newLogEntry instanceof BonusLogEntry) {
                if (device instanceof BonusDevice)
                    ((BonusDevice) device).updateLog((BonusLogEntry) newLogEntry);
            } else if (newLogEntry instanceof CashoutLogEntry) {
                if (device instanceof CashoutDevice)
                    ((CashoutDevice) device).updateLog((CashoutLogEntry) newLogEntry);
            }
            // This chain is separate from the bonus/cashout chain above, so both chains are
            // checked for each entry; a type matching neither updates no device but still posts
            // the event.
            if (newLogEntry instanceof GatLogEntry) {
                if (device instanceof GATDevice)
                    ((GATDevice) device).updateLog((GatLogEntry) newLogEntry);
            } else if (newLogEntry instanceof CommConfigDeviceCommChangeLogEntry) {
                if (device instanceof CommConfigDevice)
                    ((CommConfigDevice) device).updateLog((CommConfigDeviceCommChangeLogEntry) newLogEntry);
            } else if (newLogEntry instanceof OptionConfigLogEntry) {
                if (device instanceof OptionConfigDevice)
                    ((OptionConfigDevice) device).updateLog((OptionConfigLogEntry) newLogEntry);
            } else if (newLogEntry instanceof PlayerDeviceLogEntry) {
                if (device instanceof PlayerDevice)
                    ((PlayerDevice) device).updateLog((PlayerDeviceLogEntry) newLogEntry);
            } else if (newLogEntry instanceof DftLogEntry) {
                if (device instanceof DftDevice)
                    ((DftDevice) device).updateLog((DftLogEntry) newLogEntry);
            }
        }

        AbstractMBEvent event = new LogEntryChangedMBEvent(getEgmId(), deviceClass,
                newLogEntry, eventCode);
        // Player entries with no event code get a OneLogEntryChangedMBEvent instead; eventCode
        // must be non-null here or isEmpty throws.
        if ((DeviceClass.PLAYER == deviceClass) && eventCode.isEmpty()) {
            //TODO custom logEntry event steps on the standard LogEntry event - redundant?
            String elementName;
            if (newLogEntry instanceof PlayerDeviceLogEntry) {
                elementName = "playerLog";
            } else {
                // Any player-class entry that is not a PlayerDeviceLogEntry is reported as a meter
                // log.
                elementName = "playerMeterLog"; // unless otherwise specified
            }
            event = new OneLogEntryChangedMBEvent(getEgmId(), deviceClass, newLogEntry, elementName, eventCode);
        }
        // Posted asynchronously after all devices have been updated, so listeners see the new
        // entry on the devices.
        MessageBusFactoryImpl.getInstance().postAsync(event);
    }

    //*******************************************************************************
    //**** protected methods
    //*******************************************************************************

    /**
     * This is a pass thru to the Device Holder.
     *
     * @param device is the device indentification.
     * @param nullIsOk is a boolean where we allow for an invalid device to be returned.
     */
    protected final AbstractDevice getDevice(final G2sDeviceIdentifier device, final boolean nullIsOk) {
        return this.deviceHolder.getDevice(device, nullIsOk);
    }

    /**
     * @param filter is the filter on what devices to return.
     * @return List&lt;&gt; of the devices matching the filter.
     */
    protected final Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier filter) {
        return this.deviceHolder.getAllDevices(filter);
    }

    /**
     * In the case where you are offered a set of log entries, if one happens to be
     * "newer" than another, presumably "newest" is the most recently generated.
     * <p>If sequence is equal, then retain first (will also retain if empty)
     *
     * @param log is the list of log entries to search for the newest.
     * @return the newest log entry or null if the given log is empty.
     */
    protected final G2sLogEntry getLatestLogEntry(final Collection<? extends G2sLogEntry> log) {
        // Stays null for an empty collection, which callers pass straight into updateLogEntry.
        G2sLogEntry newestLogEntry = null;
        for (final G2sLogEntry logEntry : log) {
            if (newestLogEntry == null) {
                newestLogEntry = logEntry;
                continue;
            }
            // Strictly greater: on equal sequence numbers the earlier entry is kept, e.g.
            // sequences 5, 7, 7 return the first 7.
            if (logEntry.getSequenceNumber() > newestLogEntry.getSequenceNumber()) {
                newestLogEntry = logEntry;
            }
        }
        return newestLogEntry;
    }

    /**
     * This is a convenience method for updating the log entries for the device class.
     */
    protected final void updateLogEntry(final DeviceClass deviceClass,
                                        final G2sLogEntry newLogEntry) {
        // An empty event code selects the player-specific event path in the private
        // updateLogEntry.
        updateLogEntry(deviceClass, newLogEntry, "");
    }

    /**
     * This is a convenience method for updating the log entries for the device class.
     */
    protected final void updateLogEntry(final EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry logEntry,
                                        final String eventCode) {
        final G2sLogEntry newLogEntry = logEntryFactory.getInstance(logEntry.getLogInfoElement());
        // The factory yields null for a log element it cannot map; such an entry is logged and
        // dropped.
        if (newLogEntry == null) {
            errorf("We are ignoring log entry %s", logEntry.getLogInfoElement().getLocalName());
            return;
        }
        updateLogEntry(logEntry.getDeviceClass(), newLogEntry, eventCode);
    }

    /** useful for ensuring that all received commands are passed to the egm for 'session' handling */
    private void doUpdate(final AbstractG2SCommand command) {
        ValidateUtils.notNull(command);
        // Session handling runs for every command, before any handler, even if the handler then
        // throws.
        getEgm().sessionUpdate(command);

        // Commands for unknown devices are dropped silently and counted neither as miss nor as
        // processed.
        if (!deviceHolder.isDeviceKnown(command.getDevice())) {
            return; // log?
        }
        // nullIsOk is true, so a missing device comes back as null instead of failing.
        final AbstractDevice device = getDevice(command.getDevice(), true);
        if (device == null) {
            warnf("There was no device to match command device %s", command.getDevice());
            return;
        }
        final Method method = getMethod(device, command);
        if (method == null) {
            warnf("%s is not interested in command %s.  No such method: public void update( %s device, %s command )",
                    getClass().getSimpleName(), command.getQualifiedCommandName(), device.getClass().getCanonicalName(),
                    command.getClass().getCanonicalName());
            // This is added to provide us with metric to track the coverage of this class.
            this.missCount.incrementAndGet();
            return;
        }
        try {
            // Any handler failure is logged and swallowed so one bad command cannot stop later
            // updates; processCount then stays unchanged.
            ClassUtil.invokeMethod(method, this, device, command);
            this.processCount.incrementAndGet();
        } catch (final Throwable t) {
            LoggerFacade.errorf(t, "We had a problem during BaseDataModelUpdater.update");
        }
    }

    //*******************************************************************************
    //**** public methods
    //*******************************************************************************

    /**
     * @param egm is the container for the data model that is being updated.
     * @param deviceHolder is the device holder.
     */
    protected DataModelUpdaterSkeleton(final CoreSmartHostEgm egm,
                                       final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm);
        ValidateUtils.notNull(deviceHolder);
        this.egm = egm;
        this.deviceHolder = deviceHolder;
        // The limit sizes the cache for the expected number of device/command pairs.
        this.methodMap = CollectionUtil.newMap(METHOD_MAP_LIMIT);
        this.processCount = new AtomicLong();
        this.missCount = new AtomicLong();
        this.logEntryFactory = G2sLogEntryFactory.getInstance(egm.getSchemaVersion());
    }


    /**
     * This registers for the event notifications that we want to receive.
     */
    public abstract void registerEventSnapshot(final boolean snapshotEnabled, final String snapshotId,
                                               final Collection<EventToWaitFor> eventsToWaitFor);

    public abstract void unregisterEventSnapshot();

    /**
     * @return CoreSmartHostEgm is the instance for the EGM framework against which we
     * are operating.
     */
    public CoreSmartHostEgm getEgm() {
        return this.egm;
    }

    /**
     * @return EgmId is the forward to the registry of the Egm Id to which
     * the registry is attached.
     */
    public final EgmId getEgmId() {
        return this.egm.getEgmId();
    }

    /**
     * We keep metrics for each type of data model updater within the ESI so
     * that we watch for unknown commands.
     *
     * @return long is the miss count for this data model updater.
     */
    public final long getMissCount() {
        return this.missCount.get();
    }

    /**
     * We keep metrics for each type of data model updater within the ESI so
     * that we watch for unknown commands.
     *
     * @return long is the process count for this data model updater.
     */
    public final long getProcessCount() {
        return this.processCount.get();
    }

    /**
     * The datamodel is the system of record as we brick up a command.  We try to not end up with the extra
     * memory hang on us.
     *
     * @param command is the command to update the datamodel with.
     */
    public void update(final AbstractG2SCommand command) {
        doUpdate(command);
        // Memory is freed after the update whatever its outcome, since doUpdate never throws
        // except on a null command; handlers must not keep the command for later use.
        command.freeMemory();
    }

    protected void checkConfigurationId(final AbstractDevice device, final DeviceStatusCommand command) {
        // Routes status commands through the shared configuration-ID check using the ID carried in
        // their device status.
        checkConfigurationId(device, command.getDeviceStatus().getConfigurationId(), (AbstractG2SCommand) command);
    }

    //*******************************************************************************
    //**** inner classes
    //*******************************************************************************

    protected class Key {
        private final Class<? extends AbstractG2SCommand> commandClass;
        private final Class<? extends AbstractDevice> deviceClass;

        Key(final AbstractDevice device, final AbstractG2SCommand command) {
            this.deviceClass = device.getClass();
            this.commandClass = command.getClass();
        }

        /**
         * @param obj is the object to test for equality.
         * @return boolean is true if the two objects are equal.
         */
        public boolean equals(final Object obj) {
            // Equal only when both device class and command class match exactly.
            if (obj == null) return false;
            if (obj == this) return true;
            if (obj instanceof Key) {
                final Key key = (Key) obj;
                if (!this.deviceClass.equals(key.deviceClass)) return false;
                return this.commandClass.equals(key.commandClass);
            }
            return false;
        }

        /**
         * @return int is the hash code.
         */
        public int hashCode() {
            // Combines both classes so keys differing in either class hash differently in most
            // cases, consistent with equals.
            int retval = 17;
            retval = retval * 37 + this.deviceClass.hashCode();
            retval = retval * 37 + this.commandClass.hashCode();
            return retval;
        }

        protected Class<? extends AbstractG2SCommand> getCommandClass() {
            return this.commandClass;
        }

        protected Class<? extends AbstractDevice> getDeviceClass() {
            return this.deviceClass;
        }

    }
}
