/*
 * Tracks how much each meter of the non-employee devices changes during an employee session and
 * hands those deltas to the employee command handler. startSession snapshots every meter into a
 * map keyed by device and meter name and registers a listener on each device's meter set. Any
 * single-meter update from that listener marks its device as changed. When a meter transaction
 * finishes, reportTheMeterTransactionDone compares the changed devices' current meters with their
 * snapshots and collects the differences in a sorted set. It then clears the changed devices and
 * submits the set to the session's worker for delivery; a session with no employee device leaves
 * the executor null, and the transaction callback then only logs a warning.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.employee;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeterSet;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeMeterSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.EmployeeDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.CollectionUtil;

public final class EmployeeMeterMonitor extends LoggerProvider {

    /**
     * One meter's change since the session started, identified by device class, device id and
     * meter name. The delta is not part of its identity, so equals, hashCode and compareTo agree
     * and a TreeSet keeps one entry per meter.
     */
    private class EmployeeMeterImpl extends EmployeeMeterSkeleton implements Comparable<EmployeeMeterImpl> {

        private final long deltaValue;

        private final DeviceClass deviceClass;

        private final DeviceId deviceId;

        private final String meterName;

        EmployeeMeterImpl(final AbstractDevice device, final SessionSnapshotMeter sessionSnapshotMeter, final SimpleMeter simpleMeter) {
            // The delta is measured from the session-start value, not from the last report: start
            // 100 and now 130 gives 30, and a later report at 150 gives 50.
            this.deltaValue = simpleMeter.getMeterValue().getValue() - sessionSnapshotMeter.getMeterValue();
            this.deviceClass = device.getDeviceClass();
            this.deviceId = device.getDeviceId();
            this.meterName = simpleMeter.getMeterName();
        }

        @Override
        public int compareTo(final EmployeeMeterImpl obj) {
            // Orders by device class, then device id, then meter name, which fixes the order of
            // the set passed to employeeSessionUpdated.
            int x = this.deviceClass.compareTo(obj.deviceClass);
            if (x != 0) {
                return x;
            }
            x = this.deviceId.compareTo(obj.deviceId);
            if (x != 0) {
                return x;
            }
            return this.meterName.compareTo(obj.meterName);
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof EmployeeMeterImpl)) {
                return false;
            }
            final EmployeeMeterImpl meter = (EmployeeMeterImpl) obj;
            if (!this.deviceClass.equals(meter.deviceClass)) {
                return false;
            }
            if (!this.deviceId.equals(meter.deviceId)) {
                return false;
            }
            return this.meterName.equals(meter.meterName);
        }

        public long getDeltaValue() {
            return this.deltaValue;
        }

        public DeviceClass getDeviceClass() {
            return this.deviceClass;
        }

        public DeviceId getDeviceId() {
            return this.deviceId;
        }

        public String getMeterName() {
            return this.meterName;
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals so equal meters hash alike; 17 and 37 are the
            // usual seed and multiplier.
            int retval = 17;
            retval = retval * 37 + this.deviceClass.hashCode();
            retval = retval * 37 + this.deviceId.hashCode();
            retval = retval * 37 + this.meterName.hashCode();
            return retval;
        }

        @Override
        public String toString() {
            final StringBuilder buf = new StringBuilder();
            buf.append("EmployeeMeterImpl( ");
            buf.append("device=").append(G2sDeviceIdentifier.Utils.toDisplayable(this.deviceClass, this.deviceId));
            buf.append(", meterName=").append(this.meterName);
            buf.append(", deltaValue=").append(this.deltaValue);
            buf.append(" )");
            return buf.toString();
        }
    }

    /**
     * Holds one meter's value captured when the instance is built, plus the value last reported
     * for it. Instances stored at session start are the baseline, while ones built during a
     * transaction only carry the current value for comparison.
     */
    private class SessionSnapshotMeter {

        private final AbstractDevice device;

        /**
         * Starts at 0 and changes only through setLastMeterValue, so any non-zero current value
         * differs from it until the meter is first reported.
         */
        private volatile long lastMeterValue;

        private final String meterName;

        private volatile long meterValue;

        SessionSnapshotMeter(final AbstractDevice device, final SimpleMeter deviceMeter) {
            this.device = device;
            this.meterName = deviceMeter.getMeterName();
            this.meterValue = deviceMeter.getMeterValue().getValue();
            this.lastMeterValue = 0;
        }

        @Override
        public String toString() {
            final StringBuilder buf = new StringBuilder();
            buf.append("SessionSnapshotMeter( ");
            buf.append("device=").append(this.device.toDisplayable());
            buf.append(", meterName=").append(this.meterName);
            buf.append(", meterValue=").append(this.meterValue);
            buf.append(" )");
            return buf.toString();
        }

        String getKey() {
            // A baseline and a fresh snapshot of the same device and meter build the same key,
            // which is how the transaction check finds the baseline; a meter name repeated on one
            // device overwrites the earlier entry.
            return this.device.getDeviceIdentifier().toDisplayable() + "::" + this.meterName;
        }

        long getLastMeterValue() {
            return this.lastMeterValue;
        }

        long getMeterValue() {
            return this.meterValue;
        }

        /**
         * Copies the fresh snapshot's current value, so the next transaction can tell whether the
         * meter has moved since this report.
         */
        void setLastMeterValue(final SessionSnapshotMeter newSessionSnapshotMeter) {
            this.lastMeterValue = newSessionSnapshotMeter.getMeterValue();
        }
    }

    /**
     * Bridges one device's meter-set callbacks into the monitor; only updatedMeter marks the
     * device as changed, and the currency, denomination and wager callbacks do nothing.
     */
    private class SimpleMeterChangeListenerImpl extends LoggerProvider implements SimpleMeterSet.SimpleMeterChangeListener {

        private final AbstractDevice device;

        SimpleMeterChangeListenerImpl(final ModernLogger logger, final AbstractDevice device) {
            super(logger);
            this.device = device;
        }

        @Override
        public void reportTheMetersHaveChanged() {
            EmployeeMeterMonitor.this.reportTheMetersHaveChanged(this.device);
        }

        @Override
        public void reportTheMeterTransactionDone() {
            EmployeeMeterMonitor.this.reportTheMeterTransactionDone(this.device);
        }

        @Override
        public String toString() {
            final StringBuilder buf = new StringBuilder();
            buf.append("SimpleMeterChangeListenerImpl( ");
            buf.append("device=").append(this.device.toDisplayable());
            buf.append(" )");
            return buf.toString();
        }

        @Override
        public void updatedCurrencyMeter(final SimpleMeter simpleMeter, final String currencyNotation) {
        }

        @Override
        public void updatedDenomMeter(final SimpleMeter simpleMeter, final String denomNotation) {
        }

        @Override
        public void updatedMeter(final SimpleMeter simpleMeter) {
            reportUpdatedMeter(this.device);
        }

        @Override
        public void updatedWagerMeter(final SimpleMeter simpleMeter, final String wagerNotation) {
        }

        /**
         * Registers this instance on the device's meter set; stopListener removes it again and is
         * called for each listener by endSession.
         */
        void startListener() {
            this.device.getDeviceMeterSet().addListener(this);
        }

        void stopListener() {
            this.device.getDeviceMeterSet().removeListener(this);
        }
    }

    /**
     * Devices that reported a meter update since the last finished meter transaction; filled by
     * reportUpdatedMeter and emptied after each transaction report or at endSession.
     */
    private final Set<AbstractDevice> changedDevices;

    /**
     * Non-null only between a startSession that found an employee device and the next endSession
     * or shutdown; the transaction callback uses it to decide whether a session is active.
     */
    private ExecutorUtil.UberExecutorService executor;

    private final List<SimpleMeterChangeListenerImpl> listeners;

    /**
     * Session-start meter values keyed by getKey; the next startSession overwrites entries with
     * the same key, and endSession does not remove them.
     */
    private final Map<String, SessionSnapshotMeter> sessionSnapShotMeters;

    private final SmartEgmCommandHandlerSource source;

    public EmployeeMeterMonitor(final SmartEgmCommandHandlerSource source) {
        super(source);
        this.source = source;
        this.listeners = new ArrayList<SimpleMeterChangeListenerImpl>();
        this.sessionSnapShotMeters = CollectionUtil.newMap("sessionSnapShotMeters", String.class);
        this.changedDevices = CollectionUtil.newSet("changeDevices", AbstractDevice.class);
    }

    public void endSession() {
        // With no active session there are no listeners to stop, since startSession only registers
        // them after creating the executor.
        if (this.executor == null) {
            return;
        }
        this.executor.shutdown();
        this.executor = null;
        debugf("EmployeeMeterMonitor#endSession");
        // Stop all the current Meter Change Listeners
        for (final SimpleMeterChangeListenerImpl listener : this.listeners) {
            listener.stopListener();
        }
        this.listeners.clear();
        this.changedDevices.clear();
    }

    /**
     * Stops only the worker; listeners stay registered, and afterwards endSession returns at once
     * because the executor is null.
     */
    public void shutdown() {
        if (this.executor != null) {
            this.executor.shutdown();
            this.executor = null;
        }
    }

    public void startSession() {
        // Without an employee device no session is tracked: no snapshots or listeners are set up,
        // and meter transactions only produce a warning.
        if (this.source.getDeviceManager().getFirstDevice(EmployeeDevice.class) == null) {
            this.executor = null;
            return;
        }
        debugf("EmployeeMeterMonitor#startSession");
        this.executor = ExecutorUtil.newSingleThreadExecutor("employee-meter-monitor");
        for (final AbstractDevice device : getSource().getDeviceManager().getAllDevices()) {
            // Employee devices are skipped, so only meters of the other devices are snapshotted
            // and watched.
            if (device instanceof EmployeeDevice) {
                continue;
            }
            // Get snap shots of all the simple meters for this device
            for (final SimpleMeter deviceMeter : device.getDeviceMeters()) {
                final SessionSnapshotMeter sessionSnapshotMeter = new SessionSnapshotMeter(device, deviceMeter);
                debugf("    initial meter: %s", sessionSnapshotMeter);
                this.sessionSnapShotMeters.put(sessionSnapshotMeter.getKey(), sessionSnapshotMeter);
            }
            // Set up a listener to report on changing meters and start it.
            final SimpleMeterChangeListenerImpl listener = new SimpleMeterChangeListenerImpl(this, device);
            this.listeners.add(listener);
            listener.startListener();
        }
        debugf("        session snapshot meters: %d meters", this.sessionSnapShotMeters.size());
    }

    SmartEgmCommandHandlerSource getSource() {
        return this.source;
    }

    void reportTheMetersHaveChanged(final AbstractDevice device) {
    }

    void reportTheMeterTransactionDone(final AbstractDevice device) {
        debugf("Report The Meter Transaction Done");
        if (this.executor == null) {
            warnf("The Executor is null, nothing to do here.");
            return;
        }
        debugf("    changed devices: %d devices", this.changedDevices.size());
        if (this.changedDevices.isEmpty()) {
            debugf("    There are no delta meters to send.");
            return;
        }
        // A TreeSet built fresh for each call and sorted by EmployeeMeterImpl.compareTo; it is
        // complete before submission and this class does not touch it afterwards.
        final Set<EmployeeMeterImpl> changedMeters = CollectionUtil.newTreeSet("changedMeters", EmployeeMeterImpl.class);
        for (final AbstractDevice changedDevice : this.changedDevices) {
            debugf("        Changed Device: %s", changedDevice);
            for (final SimpleMeter deviceMeter : changedDevice.getDeviceMeters()) {
                final SessionSnapshotMeter newSessionSnapshotMeter = new SessionSnapshotMeter(changedDevice, deviceMeter);
                final SessionSnapshotMeter sessionSnapshotMeter = this.sessionSnapShotMeters.get(newSessionSnapshotMeter.getKey());
                // A meter that appears on the device after startSession has no baseline and is
                // skipped.
                if (sessionSnapshotMeter == null) {
                    warnf("            We've never heard of meter %s.  Please tell Dana.", newSessionSnapshotMeter);
                    continue;
                }
                // A meter is reported if it differs from its session-start value or from the value
                // last reported, so a moved meter is sent again each time its device changes.
                // Example: start 100, last 0, now 100 gives a report with delta 0 because last
                // differs; once last is 100, the meter at 100 is no longer reported.
                if (sessionSnapshotMeter.getMeterValue() != newSessionSnapshotMeter.getMeterValue()
                        || sessionSnapshotMeter.getLastMeterValue() != newSessionSnapshotMeter.getMeterValue()) {
                    debugf("            Report Meter Change");
                    debugf("                Snapshot Meter: %s", sessionSnapshotMeter);
                    debugf("                NewMeter      : %s", newSessionSnapshotMeter);
                    debugf("                Delta         : %d", newSessionSnapshotMeter.getMeterValue() - sessionSnapshotMeter.getMeterValue());
                    // Updated before the record is built; the record itself reads only the
                    // session-start value.
                    sessionSnapshotMeter.setLastMeterValue(newSessionSnapshotMeter);
                    final EmployeeMeterImpl employeeMeter = new EmployeeMeterImpl(changedDevice, sessionSnapshotMeter, deviceMeter);
                    changedMeters.add(employeeMeter);
                }
            }
        }
        // Cleared before submitting, so updates that arrive during delivery count toward the next
        // transaction.
        this.changedDevices.clear();
        // Delivery runs on the session's worker rather than on the thread that reported the
        // transaction.
        this.executor.submit(new ShortRunningThread() {

            @Override
            protected void execute() throws Exception {
                getSource().getMasterCommandHandler().getEmployeeCommandHandler().employeeSessionUpdated(changedMeters);
            }

        });
    }

    /**
     * Only records the device; the meters are read and compared when the transaction-done callback
     * arrives.
     */
    void reportUpdatedMeter(final AbstractDevice changedDevice) {
        debugf("Report Updated Meter");
        debugf("    Changed Device: %s", changedDevice);
        this.changedDevices.add(changedDevice);
    }

}
