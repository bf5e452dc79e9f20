/*
 * Runs the employee side of host communication for one EGM: it parses host replies and host
 * queries, and it builds and sends outgoing employee commands. Outgoing calls that need an answer
 * follow one pattern. They drain a semaphore, transmit, and wait up to 30 seconds, while the
 * matching reply handler releases that semaphore. handleError also releases permits, so waiters
 * wake early and errorMessage tells them why. Message-bus events for an inserted or removed ID
 * card drive startSession and endSession. start registers for those events and may launch the
 * key-pair fetch thread, and stop undoes this.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.employee;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.SmartEgmCallResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.common.hash.GsaHashGenerator;
import com.caldanix.gsa.common.hash.GsaHashGeneratorFactory;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.employee.EmployeeActivityLogList;
import com.caldanix.gsa.g2s.commands.employee.EmployeeActivityLogStatus;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeActivity;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeActivityAck;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeActivityList;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeDeviceList;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeKeyPair;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeLogList;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeLogStatus;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeProfile;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeSessionEnd;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeSessionEndAck;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeSessionStart;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeSessionStartAck;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeStatus;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetActivityLog;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetActivityLogStatus;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeActivities;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeDevices;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeKeyPair;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeLog;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeLogStatus;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeProfile;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeStatus;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetKeyPairRequest;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetKeyPairRequestSkeleton;
import com.caldanix.gsa.g2s.commands.employee.EmployeeSetEmployeeState;
import com.caldanix.gsa.g2s.commands.employee.EmployeeValidateEmployeeAck;
import com.caldanix.gsa.g2s.commands.employee.EmployeeValidateEmployeePIN;
import com.caldanix.gsa.g2s.core.enums.ActivityStates;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EmployeeState;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeActivityCodeSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeActivityGroup;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeActivityLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile.EmployeeActivityCode;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile.EmployeeAuthenticationDevice;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeePIN;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeePINSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeSessionEndData;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.EmployeeDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.events.EmployeeActivitiesEvent;
import com.caldanix.gsa.g2s.events.EmployeeDevicesEvent;
import com.caldanix.gsa.g2s.events.EmployeeMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;

/**
 * Command handler bound to DeviceClass.EMPLOYEE and a listener on the EGM's message bus. Each
 * semaphore and the errorMessage and pinValidationId fields belong to the handler instance, not to
 * a device, so every device handled here shares them.
 */
public final class EmployeeCommandHandler extends SmartEgmCommandHandler
        implements MessageBus.MessageBusListener {

    /**
     * Activity-code entry built for the list published in EmployeeActivitiesEvent. It holds either
     * a copy of a profile activity code or a placeholder for a group the host supports but the
     * profile defines no codes for.
     */
    public class EmployeeActivityCodeImpl extends EmployeeActivityCodeSkeleton {
        private final String activityCode;
        private final String activityDescription;
        private final String activityGroup;
        private final int activityOrder;
        private final boolean valid;

        /**
         * Copies the four values from the profile entry and marks the entry valid.
         */
        EmployeeActivityCodeImpl(final EmployeeActivityCode activityCode) {
            this.activityCode = activityCode.getActivityCode();
            this.activityDescription = activityCode.getActivityDescription();
            this.activityGroup = activityCode.getActivityGroup();
            this.activityOrder = activityCode.getActivityOrder();
            this.valid = true;
        }

        /**
         * Placeholder for an activity group with no matching profile codes. Only the group name is
         * real; the code and description are fixed text, the order is 999 and valid is false. For
         * example, group "B" with no codes yields one entry with group "B", order 999 and
         * isValid() false.
         */
        EmployeeActivityCodeImpl(final String activityGroup) {
            this.activityGroup = activityGroup;
            this.activityCode = "Undefined Activity Code";
            this.activityDescription = "Undefined Activity Description";
            this.activityOrder = 999;
            this.valid = false;
        }

        /**
         * The columnIndex values 0 to 3 and displayIndex values 1001 to 1004 give the column order
         * of the four getters when the list is shown by the presentation layer.
         */
        @AnnotationPresentation(name = "Activity Code", columnIndex = 0,
                displayIndex = 1001)
        @Override
        public String getActivityCode() {
            return this.activityCode;
        }

        @AnnotationPresentation(name = "Activity Description", columnIndex = 1,
                displayIndex = 1002)
        @Override
        public String getActivityDescription() {
            return this.activityDescription;
        }

        @AnnotationPresentation(name = "Activity Group", columnIndex = 2,
                displayIndex = 1003)
        @Override
        public String getActivityGroup() {
            return this.activityGroup;
        }

        @AnnotationPresentation(name = "Activity Order", columnIndex = 3,
                displayIndex = 1004)
        @Override
        public int getActivityOrder() {
            return this.activityOrder;
        }

        /**
         * False only for entries made by the group-only constructor.
         */
        @Override
        public boolean isValid() {
            return this.valid;
        }
    }

    /**
     * Background task that obtains key pairs for the employee device. It waits until the owning
     * communications device is ONLINE, then sends one getEmployeeKeyPair command per reader that
     * has no key pair or an expired one. It then waits for as many permits on the shared key-pair
     * semaphore. requestNewSecurityKeys starts a new instance only when no earlier one is still
     * marked running.
     */
    protected class FetchKeyPairThread extends LongRunningThreadSkeleton {

        private final EmployeeDevice device;

        protected FetchKeyPairThread(final EmployeeDevice device) {
            // The handler is passed as the owner of this long-running task.
            super("fetch-employee-keypair-thread", EmployeeCommandHandler.this);
            this.device = device;
        }

        @Override
        public void execute() throws Exception {
            // The employee device's owner id names the communications device whose online state
            // gates the requests.
            CommunicationsDevice commsDevice =
                    getDeviceManager()
                            .getDevice(CommunicationsDevice.class,
                                    this.device.getOwnerId());
            // Without a communications device there is nothing to wait for, so the task marks
            // itself finished at once.
            if (commsDevice == null) {
                warnf("Uh-oh, there is no comms device associated with Employee device %s",
                        this.device);
                setRunning(false);
                return;
            }

            // Polls every 5 seconds with no upper limit; an interrupt during the sleep ends the
            // task instead of continuing to wait.
            while (commsDevice.getCommsState() != CommunicationsState.ONLINE) {
                debugf("Get Employee Key Pair Thread is waiting for the comms state to reach ONLINE");

                try {
                    Thread.sleep(5_000);
                } catch (final InterruptedException e) {
                    setRunning(false);
                    return;
                }
            }

            // Allows 30 seconds for all key-pair replies. The running flag is cleared here only on
            // success; on a timeout it is left as it was.
            boolean result = requestTheData(30_000);
            if (result) {
                infof("Get Employee Key Pair Thread received key pair info");
                setRunning(false);
            }
        }

        /**
         * Drains first so permits left over from earlier replies, from getEmployeeKeyPair calls or
         * from handleError's catch-all release cannot satisfy this wait. Each
         * employeeEmployeeKeyPair reply releases one permit whether the key is stored, expired or
         * rejected by sanityChecks, and error codes G2S_EMX002 and G2S_EMX007 release one as well.
         * Example: two readers need keys, so two commands go out and the wait needs two permits.
         * With an empty collection the acquire of zero permits succeeds at once.
         */
        private boolean requestTheData(final long timeout) {
            EmployeeCommandHandler.this.getEmployeeKeyPairSemaphore().drainPermits();

            G2sCommandDestinationImpl destination =
                    EmployeeCommandHandler.this.getDestination(this.device);
            G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

            Collection<EmployeeAuthenticationDevice> employeeNoKeyPair =
                    this.device.getNoKeyPairIdOrExpiredReaders();
            for (EmployeeAuthenticationDevice authenticationDevice : employeeNoKeyPair) {
                // Request the key pair following the current one
                final G2sKeyPairId keyPairId = G2sKeyPairId.getInstance(
                        this.device.getKeyPairId(authenticationDevice.getIdReaderType()).getValue() + 1);
                infof("Requesting key pair id=%s, hashType=%s [%s]",
                        keyPairId,
                        authenticationDevice.getHashType(),
                        this.device);

                // Request payload with no device class or device id. The hash type, reader type
                // and key-pair id come from the reader being served in this iteration.
                EmployeeGetKeyPairRequest request = new EmployeeGetKeyPairRequestSkeleton() {
                    @Override
                    public DeviceClass getDeviceClass() {
                        return null;
                    }

                    @Override
                    public DeviceId getDeviceId() {
                        return null;
                    }

                    @Override
                    public G2sHashAlgorithm getHashType() {
                        return authenticationDevice.getHashType();
                    }

                    @Override
                    public IdReaderType getIdReaderType() {
                        return authenticationDevice.getIdReaderType();
                    }

                    @Override
                    public G2sKeyPairId getKeyPairId() {
                        return keyPairId;
                    }
                };

                EmployeeGetEmployeeKeyPair command = new EmployeeGetEmployeeKeyPair(
                        EmployeeCommandHandler.this.getSchemaVersion(),
                        sourceWrapper,
                        destination,
                        this.device,
                        request);

                // Each reader gets its own command; no wait happens between sends.
                transmitCommand(destination, command);
            }

            // Retries the acquire until the deadline passes. A single tryAcquire may itself wait
            // the full timeout, and an interrupt is ignored so the loop keeps going until the
            // deadline.
            long stopTime = DateUtil.getCurrentTimeMillis() + timeout;
            while (DateUtil.getCurrentTimeMillis() < stopTime) {
                try {
                    boolean result =
                            EmployeeCommandHandler.this.getEmployeeKeyPairSemaphore()
                                   .tryAcquire(employeeNoKeyPair.size(),
                                                timeout,
                                                TimeUnit.MILLISECONDS);
                    if (result) {
                        return true;
                    }
                } catch (InterruptedException e) {}
            }

            // Reached only when the deadline passed without the required number of permits.
            return false;
        }
    }

    /**
     * Copy of a caller's EmployeePIN in which only the auth code is replaced. employeeValidatePIN
     * puts the hashed code here, or the original code when the reader's hash type is G2S_NONE.
     */
    private class EmployeePINImpl extends EmployeePINSkeleton {
        private final String authCode;
        private final IdReaderType idReaderType;
        private final G2sKeyPairId keyPairId;
        private final byte[] securityInfo;

        EmployeePINImpl(final EmployeePIN pin, final String authCode) {
            this.authCode = authCode;
            this.idReaderType = pin.getIdReaderType();
            this.keyPairId = pin.getKeyPairId();
            this.securityInfo = pin.getSecurityInfo();
        }

        @Override
        public String getAuthCode() {
            return this.authCode;
        }

        @Override
        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        @Override
        public G2sKeyPairId getKeyPairId() {
            return this.keyPairId;
        }

        @Override
        public byte[] getSecurityInfo() {
            return this.securityInfo;
        }
    }

    /**
     * Released by employeeEmployeeActivityList and by handleError's catch-all branch.
     * getEmployeeActivities and startSession drain it before sending and then wait on it.
     */
    private final Semaphore activitiesListSemaphore = new Semaphore(0);

    /**
     * This semaphore gets invoked when we receive a device list
     */
    private final Semaphore deviceListSemaphore = new Semaphore(0);

    /**
     * This semaphore gets invoked when we receive the employee key pair response
     */
    private final Semaphore employeeKeyPairSemaphore = new Semaphore(0);

    /**
     * Started by startSession, ended by endSession and shut down by stop.
     */
    private final EmployeeMeterMonitor employeeMeterMonitor;

    /**
     * This semaphore gets invoked when we receive session start ACK
     */
    private final Semaphore employeeSessionStartSemaphore = new Semaphore(0);

    /**
     * Released by employeeValidateEmployeeAck, by the four PIN-related error codes in handleError
     * and by its catch-all branch. Only employeeValidatePIN waits on it.
     */
    private final Semaphore employeeValidateEmployeeAckSemaphore = new Semaphore(0);

    /**
     * Set by handleError, which clears it to null at the start of each call. employeeValidatePIN
     * reads it to explain a failed validation. It is volatile so a value written on the reply path
     * is visible to the caller waiting for that reply.
     */
    private volatile String errorMessage;

    /**
     * The current fetch task, if any. requestNewSecurityKeys replaces it only when it is null or
     * no longer running, and stop clears it after shutting a running one down.
     */
    private FetchKeyPairThread fetchKeyPairThread;

    /**
     * Device id to the session id of the most recent getEmployeeKeyPair command sent for that
     * device. A later request for the same device overwrites the entry.
     */
    private volatile Map<DeviceId, Long> getKeyPairSessionIds =
            CollectionUtil.newMap("keyPairSessionIds",
                    DeviceId.class);

    /**
     * This is the PIN validation ID returned to use from the host when we validate the Employee's
     * PIN.
     */
    private volatile byte[] pinValidationId;

    /**
     * The meter monitor is built from the same source as the handler.
     */
    public EmployeeCommandHandler(final SmartEgmCommandHandlerSource source) {
        super(source, DeviceClass.EMPLOYEE);
        this.employeeMeterMonitor = new EmployeeMeterMonitor(source);
    }

    /**
     * Host acknowledgement of an employeeActivity command sent by executeActivity.
     */
    public void employeeEmployeeActivityAck(final G2sMessage message) {
        EmployeeEmployeeActivityAck command = new EmployeeEmployeeActivityAck(message);
        command.validateResponse();

        EmployeeDevice device =
                getDeviceManager().getDevice(EmployeeDevice.class,
                        command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        // The newest activity log entry is marked acknowledged. The entry is not matched by
        // transaction id, so the acknowledgement always lands on the latest one.
        EmployeeActivityLogEntry logEntry = getLogManager().getEmployeeActivityLog().getLatest();
        if (logEntry != null) {
            logEntry.setActivityState(ActivityStates.ACTIVITY_ACKED);
        }

        generateEvent(device, "G2S_EME202");

        infof("Host is responding to our employeeActivity command [device=%s]",
                device);
    }

    /**
     * Host reply to getEmployeeActivities. It turns the host's supported activity groups into a
     * flat code list for bus listeners and wakes the waiting caller.
     */
    public void employeeEmployeeActivityList(final G2sMessage message) {
        EmployeeEmployeeActivityList command = new EmployeeEmployeeActivityList(message);
        command.validateResponse();

        EmployeeDevice device =
                getDeviceManager().getDevice(EmployeeDevice.class,
                        command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("Host is responding to our getActivityList command [device=%s]",
                device);

        // Now we push this up through the bus, so any external entities can be notified
        List<EmployeeActivityCode> activityCodes = new ArrayList<>();

        // Each supported group is expanded to the profile's codes for that group. Example: the
        // host lists groups A and B, and the profile has two codes in A and none in B. The result
        // is three entries: two valid A codes and one invalid placeholder for B.
        for (EmployeeActivityGroup supportedActivtyGroup : command.getActivityGroups()) {
            Collection<? extends EmployeeActivityCode> matchedActivityCodes =
                    device.getProfile()
                          .getActivityCodes(supportedActivtyGroup.getActivityGroup());
            if (matchedActivityCodes.isEmpty()) {
                activityCodes.add(new EmployeeActivityCodeImpl(supportedActivtyGroup.getActivityGroup()));
            } else {
                for (EmployeeActivityCode activityCode : matchedActivityCodes) {
                    activityCodes.add(new EmployeeActivityCodeImpl(activityCode));
                }
            }
        }

        // The event is posted before the permit is released, so it is already queued when the
        // waiting caller resumes.
        MessageBusFactoryImpl.getInstance()
                .getInstance(getEgmId())
                .postAsync(new EmployeeActivitiesEvent(getEgmId(), activityCodes));
        this.activitiesListSemaphore.release();
    }

    /**
     * Host reply to getEmployeeDevices. The required ID readers are published on the bus, then one
     * permit wakes the caller waiting in getEmployeeDevices or startSession.
     */
    public void employeeEmployeeDeviceList(final G2sMessage message) {
        EmployeeEmployeeDeviceList command = new EmployeeEmployeeDeviceList(message);
        command.validateResponse();

        EmployeeDevice device =
                getDeviceManager().getDevice(EmployeeDevice.class,
                        command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("Host is responding to our getEmployeeDevices command [device=%s]",
                device);

        // Now we push this up through the bus, so any external entities can be notified
        MessageBusFactoryImpl.getInstance()
                .getInstance(getEgmId())
                .postAsync(new EmployeeDevicesEvent(getEgmId(),
                        command.getRequiredIdReaders()));
        this.deviceListSemaphore.release(1);
    }

    /**
     * Host reply to getEmployeeKeyPair. Every exit path releases exactly one permit, so
     * FetchKeyPairThread counts each reply once, whatever its outcome.
     */
    public void employeeEmployeeKeyPair(final G2sMessage message) {
        EmployeeEmployeeKeyPair command = new EmployeeEmployeeKeyPair(message);
        command.validateResponse();

        EmployeeDevice device =
                getDeviceManager().getDevice(EmployeeDevice.class,
                        command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            // A rejected reply still counts as an answer so the fetch thread does not wait for it.
            this.employeeKeyPairSemaphore.release(1);
            return;
        }

        infof("Host is responding to our getEmployeeKeyPair command [device=%s]",
                device);

        // When DateUtil.after reports the expiry as passed, the key is not stored; only the permit
        // is released.
        if (DateUtil.after(command.getInfo().getKeyPairExpiry())) {
            this.employeeKeyPairSemaphore.release(1);
            infof("The Host has sent us an expired keypair.  The keypair expired on %s.",
                    command.getInfo().getKeyPairExpiry());
            return;
        }

        // Status is updated and the key value stored before the permit is released, so a woken
        // waiter already sees the new key.
        device.updateStatus(command.getInfo());
        device.setKeyValue(command.getKeyValue());
        this.employeeKeyPairSemaphore.release(1);

        generateEvent(device, "G2S_EME301");
    }

    /**
     * Host acknowledgement of the session-end command sent by endSession. Unlike the activity
     * acknowledgement, the log entry is found by the command's transaction id, and an unknown id
     * simply skips the update.
     */
    public void employeeEmployeeSessionEndAck(final G2sMessage message) {
        EmployeeEmployeeSessionEndAck command = new EmployeeEmployeeSessionEndAck(message);
        command.validateResponse();

        EmployeeDevice device =
                getDeviceManager().getDevice(EmployeeDevice.class,
                        command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        EmployeeLogEntry logEntry =
                getLogManager().getEmployeeEmployeeLog().getByTransactionId(command.getTransactionId());
        if (logEntry != null) {
            logEntry.endSessionAcked();
        }

        generateEvent(device, "G2S_EME104");

        infof("The host has ACK'ed our Employee Session End");
    }

    /**
     * Wakes startSession, which waits on this permit before requesting activities and devices.
     */
    public void employeeEmployeeSessionStartAck(final G2sMessage message) {
        EmployeeEmployeeSessionStartAck command = new EmployeeEmployeeSessionStartAck(message);
        command.validateResponse();

        EmployeeDevice device =
                getDeviceManager().getDevice(EmployeeDevice.class,
                        command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host has ACK'ed our Employee Session Start");
        this.employeeSessionStartSemaphore.release();
    }

    /**
     * Host request for the activity log, answered with an activityLogList command built from the
     * entries selected by the request.
     */
    public void employeeGetActivityLog(final G2sMessage message) {
        EmployeeGetActivityLog command = new EmployeeGetActivityLog(message);
        command.validateRequest();

        EmployeeDevice device = null;
        // A zero device id in the message means the first employee device is used instead of
        // looking one up by id.
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(EmployeeDevice.class);
        } else {
            device =
                    getDeviceManager().getDevice(EmployeeDevice.class,
                            command.getDeviceId());
        }
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Employee Activity Log [device=%s]",
                device);

        // The reply goes out through transmitCommand, with a ResponseAdapter built from the
        // request.
        G2sCommandDestinationImpl destination = getDestination(message);
        EmployeeActivityLogList newCommand =
                new EmployeeActivityLogList(getSchemaVersion(),
                        new ResponseAdapter(command),
                        destination,
                        device,
                        getLogManager().getEmployeeActivityLog().getLog(command));
        transmitCommand(destination, newCommand);
    }

    /**
     * Host request for activity log status. The same zero-device fallback applies, and the reply
     * carries the whole activity log object.
     */
    public void employeeGetActivityLogStatus(final G2sMessage message) {
        EmployeeGetActivityLogStatus command = new EmployeeGetActivityLogStatus(message);

        EmployeeDevice device = null;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(EmployeeDevice.class);
        } else {
            device =
                    getDeviceManager().getDevice(EmployeeDevice.class,
                            command.getDeviceId());
        }
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Employee Activity Log Status status [device=%s]",
                device);

        G2sCommandDestinationImpl destination = getDestination(message);
        EmployeeActivityLogStatus newCommand =
                new EmployeeActivityLogStatus(getSchemaVersion(),
                        new ResponseAdapter(command),
                        destination,
                        device,
                        getLogManager().getEmployeeActivityLog());
        transmitCommand(destination, newCommand);
    }

    /**
     * Host request for the employee session log, answered with the entries selected by the
     * request. The zero-device fallback is the same as for the activity log.
     */
    public void employeeGetEmployeeLog(final G2sMessage message) {
        EmployeeGetEmployeeLog command = new EmployeeGetEmployeeLog(message);
        command.validateRequest();

        EmployeeDevice device = null;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(EmployeeDevice.class);
        } else {
            device =
                    getDeviceManager().getDevice(EmployeeDevice.class,
                            command.getDeviceId());
        }
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Employee Employee Log [device=%s]",
                device);

        G2sCommandDestinationImpl destination = getDestination(message);
        EmployeeEmployeeLogList newCommand =
                new EmployeeEmployeeLogList(getSchemaVersion(),
                        new ResponseAdapter(command),
                        destination,
                        device,
                        getLogManager().getEmployeeEmployeeLog().getLog(command));
        transmitCommand(destination, newCommand);
    }

    /**
     * Host request for employee log status. The reply is built from the whole employee log.
     */
    public void employeeGetEmployeeLogStatus(final G2sMessage message) {
        EmployeeGetEmployeeLogStatus command = new EmployeeGetEmployeeLogStatus(message);

        EmployeeDevice device = null;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(EmployeeDevice.class);
        } else {
            device =
                    getDeviceManager().getDevice(EmployeeDevice.class,
                            command.getDeviceId());
        }
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Employee Employee Log Status status [device=%s]",
                device);

        G2sCommandDestinationImpl destination = getDestination(message);
        EmployeeEmployeeLogStatus newCommand =
                new EmployeeEmployeeLogStatus(getSchemaVersion(),
                        new ResponseAdapter(command),
                        destination,
                        device,
                        getLogManager().getEmployeeEmployeeLog());
        transmitCommand(destination, newCommand);
    }

    /**
     * Host request for the device profile. It is answered through transmitResponse, which takes
     * the request as well as the response.
     */
    public void employeeGetEmployeeProfile(final G2sMessage message) {
        EmployeeGetEmployeeProfile request = new EmployeeGetEmployeeProfile(message);
        request.validateRequest();

        EmployeeDevice device =
                getDeviceManager().getDevice(EmployeeDevice.class,
                        request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our Employee Profile [device=%s]",
                device);

        G2sCommandDestinationImpl destination = getDestination(message);
        EmployeeEmployeeProfile response =
                new EmployeeEmployeeProfile(getSchemaVersion(),
                        new ResponseAdapter(request),
                        destination,
                        device,
                        device.getProfile());
        transmitResponse(destination, request, response);
    }

    /**
     * Host request for device status, answered through transmitResponse with the device's current
     * status.
     */
    public void employeeGetEmployeeStatus(final G2sMessage message) {
        EmployeeGetEmployeeStatus request = new EmployeeGetEmployeeStatus(message);
        request.validateRequest();

        EmployeeDevice device =
                getDeviceManager().getDevice(EmployeeDevice.class,
                        request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our Employee Status [device=%s]",
                device);

        G2sCommandDestinationImpl destination = getDestination(message);
        EmployeeEmployeeStatus response =
                new EmployeeEmployeeStatus(getSchemaVersion(),
                        new ResponseAdapter(request),
                        destination,
                        device,
                        device.getStatus());
        transmitResponse(destination, request, response);
    }

    /**
     * Applies changed meters to the current session. It does nothing when the log is empty or the
     * latest entry is not SESSION_OPEN, so meter changes outside a session are dropped.
     */
    public void employeeSessionUpdated(final Collection<? extends EmployeeMeter> changedMeters) {
        EmployeeLogEntry logEntry = getLogManager().getEmployeeEmployeeLog().getLatest();
        if (logEntry == null) {
            return;
        }

        if (logEntry.getEmployeeState() != EmployeeState.SESSION_OPEN) {
            return;
        }

        logEntry.update(changedMeters);

        // Raise the session update event
        EmployeeDevice device = getDeviceManager().getFirstDevice(EmployeeDevice.class);
        generateEvent(device, "G2S_EME102");
    }

    /**
     * Host command that enables or disables the employee device. It replies with the new status,
     * raises an event only on a real change, informs the EGM state manager and may show the
     * disable text.
     */
    public void employeeSetEmployeeState(final G2sMessage message) {
        EmployeeSetEmployeeState request = new EmployeeSetEmployeeState(message);
        request.validateRequest();

        EmployeeDevice device =
                getDeviceManager().getDevice(EmployeeDevice.class,
                        request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is setting our Employee state [device=%s]",
                device);

        // The host-enabled flag is read before device.update changes it; comparing it afterwards
        // detects an actual change.
        boolean oldHostEnabled = device.getStatus().isHostEnabled();
        device.update(request); // This will set the appropriate state
        G2sCommandDestinationImpl destination = getDestination(message);
        EmployeeEmployeeStatus response =
                new EmployeeEmployeeStatus(getSchemaVersion(),
                        new ResponseAdapter(request),
                        destination,
                        device,
                        device.getStatus());
        // The status reply is sent before any event, state-manager update or message display.
        transmitResponse(destination, request, response);

        if (oldHostEnabled != device.getStatus().isHostEnabled()) {
            // Skipped when the flag was already in the requested state. For example, a disable
            // sent to an already-disabled device raises no event.
            generateEvent(device, request.isEnable() ? "G2S_EME004" : "G2S_EME003");
        }

        // Tell the EGM thread that we got some state changes
        getSource().getEgmStateManager().updateHostEnabled(device, request.getDisableText());
        notifyStateChange(device);

        // If we are told to lock up and there is text, display it
        if (!request.isEnable() && !request.getDisableText().isEmpty()) {
            displayEgmMessage(request.getDisableText());
        }
    }

    /**
     * Host acknowledgement of validateEmployeePIN. It stores the returned PIN validation id and
     * wakes employeeValidatePIN.
     */
    public void employeeValidateEmployeeAck(final G2sMessage message) {
        EmployeeValidateEmployeeAck command = new EmployeeValidateEmployeeAck(message);
        command.validateResponse();

        EmployeeDevice device = null;
        // Same zero-device fallback as the log requests.
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(EmployeeDevice.class);
        } else {
            device =
                    getDeviceManager().getDevice(EmployeeDevice.class,
                            command.getDeviceId());
        }
        infof("Host is responding to our validate PIN command [device=%s]",
                device);

        if (!sanityChecks(message, command, device)) {
            return;
        }

        // Keep the PIN Validation ID for the caller waiting in employeeValidatePIN
        this.pinValidationId = command.getPinValidationId();

        // Let's print it
        String[] data = TextUtil.hexDump(this.pinValidationId);
        LoggerFacade.infof("Received PIN Validation ID:");
        for (String s : data) {
            LoggerFacade.infof("    %s", s);
        }

        // The id is stored before the permit is released so the woken caller finds it non-null.
        this.employeeValidateEmployeeAckSemaphore.release();
    }

    /**
     * Sends the PINs for validation and blocks up to 30 seconds for the host's answer. Success is
     * decided only by whether pinValidationId was set by employeeValidateEmployeeAck. On success
     * the id is copied onto the device.
     */
    public SmartEgmCallResult employeeValidatePIN(final EmployeeDevice employeeDevice,
            final IdReaderType idReaderType,
            final String idNumber,
            final String employeeId,
            final Collection<EmployeePIN> pins) {
        infof("Employee Validate PIN");
        infof("* Employee Device      : %s", employeeDevice);
        infof("* ID Reader Type       : %s", idReaderType);
        infof("* ID Number            : %s", idNumber);
        infof("* Employee Number      : %s", employeeId);
        infof("* PINs                 : %d entries", pins.size());

        // The authentication device for the given reader type supplies the hash algorithm. A
        // reader type with no authentication device ends the call with an error result and nothing
        // is sent.
        EmployeeAuthenticationDevice authenticationDevice =
                employeeDevice.getAuthenticationDevice(idReaderType);
        if (authenticationDevice == null) {
            errorf("We were unable to find an Authentication Device for ID Reader Type %s",
                    idReaderType);
            return new SmartEgmCallResult("Unable to validate the Employee PIN.");
        }

        // Hashing needs a key value, so it must first be fetched by getEmployeeKeyPair or the
        // fetch thread. With hash type G2S_NONE a missing key is acceptable because the codes are
        // sent unhashed.
        if ((employeeDevice.getKeyValue() == null)
                && (authenticationDevice.getHashType() != G2sHashAlgorithm.G2S_NONE)) {
            return new SmartEgmCallResult(true,
                    "Key Pair value is not set.  Issue employee.getEmployeeKeyPair first.");
        }

        infof("* Authentication Device: %d entries", pins.size());
        G2sCommandDestinationImpl destination = getDestination(employeeDevice);
        G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

        // Compute auth codes for the PINs
        List<EmployeePINImpl> newPins = new ArrayList<>();
        // Each PIN gets its own auth code. Only the code changes, while reader type, key-pair id
        // and security info carry over through EmployeePINImpl.
        for (EmployeePIN employeePIN : pins) {
            infof("    Compute hash for %s", employeePIN);
            // The auth code is written to the log as a fixed mask, never as its value.
            infof("       Auth Code     :  %s", "********");
            infof("       ID Reader Type:  %s", employeePIN.getIdReaderType());
            infof("       Key Pair ID   :  %s", employeePIN.getKeyPairId());
            infof("       Security Info :  %d bytes", employeePIN.getSecurityInfo().length);

            String authCode = employeePIN.getAuthCode();

            // The generator is picked from the reader's hash type. The device key value and the
            // bytes of the plain auth code are combined into the code that is sent.
            if (authenticationDevice.getHashType() != G2sHashAlgorithm.G2S_NONE) {
                GsaHashGenerator generator =
                        GsaHashGeneratorFactory.getInstance(authenticationDevice.getHashType()
                                                                                .toGsaHashAlgorithm());
                infof("    generator: %s", generator);

                // Hash the thing
                authCode =
                        generator.generatePlayerPinHash(employeeDevice.getKeyValue(),
                                employeePIN.getAuthCode().getBytes());
            }
            infof("    auth code: %s", "********");
            newPins.add(new EmployeePINImpl(employeePIN, authCode));
        }

        // Let's send the command
        EmployeeValidateEmployeePIN command =
                new EmployeeValidateEmployeePIN(getSchemaVersion(),
                        sourceWrapper,
                        destination,
                        employeeDevice,
                        idReaderType,
                        idNumber,
                        employeeId,
                        newPins);

        // Stale permits and any id from an earlier validation are cleared before sending. Doing
        // this after transmitting could wipe out a reply that arrived quickly.
        this.employeeValidateEmployeeAckSemaphore.drainPermits();
        this.pinValidationId = null;

        transmitCommand(destination, command);
        // We wait for the response
        try {
            // The boolean result is not checked; a timeout and a wake without an id both leave
            // pinValidationId null.
            this.employeeValidateEmployeeAckSemaphore.tryAcquire(1,
                    UberDuration.C_30_SECONDS.asMilliseconds(),
                    TimeUnit.MILLISECONDS);
        } catch (final InterruptedException e) {}

        // No id means a timeout or an error reported through handleError. errorMessage, when set,
        // supplies the more specific text.
        if (this.pinValidationId == null) {
            if (this.errorMessage == null) {
                errorf("We failed to validate the PINs.");
                return new SmartEgmCallResult("We failed to validate the PINs.");
            }
            return new SmartEgmCallResult(this.errorMessage);
        }
        infof("We validated the PINs.");
        employeeDevice.setPinValidationId(this.pinValidationId);
        return new SmartEgmCallResult();
    }

    /**
     * Ends the open session when an employee card is removed. It closes the latest log entry,
     * tells the host with a session-end command and stops the meter monitor. Nothing is sent when
     * the log is empty or the latest entry is not SESSION_OPEN.
     */
    public void endSession(final EmployeeMBEvent ev) {
        EmployeeDevice employeeDevice =
                getDeviceManager().getFirstDevice(EmployeeDevice.class);
        getDeviceManager().getDevice(IdReaderDevice.class,
                ev.getIdReaderDeviceId());
        final EmployeeLogEntry employeeLogEntry =
                getLogManager().getEmployeeEmployeeLog().getLatest();
        if (employeeLogEntry == null) {
            warnf("You removed the Employee Card but the Employee Log is empty.  Nothing to do.");
            return;
        }

        if (employeeLogEntry.getEmployeeState() != EmployeeState.SESSION_OPEN) {
            warnf("The current Employee Log entry is not in the OPEN state.  Nothing to do.");
            return;
        }

        // The entry is closed before the command is built, so its stop time and final meters are
        // already set.
        employeeLogEntry.endSession();

        G2sCommandDestinationImpl destination = getDestination(employeeDevice);
        G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

        EmployeeEmployeeSessionEnd command =
                new EmployeeEmployeeSessionEnd(getSchemaVersion(),
                        sourceWrapper,
                        destination,
                        employeeDevice,
                        new EmployeeSessionEndData() {

                            @Override
                            public String getEmployeeId() {
                                return employeeLogEntry.getEmployeeId();
                            }

                            @Override
                            public Collection<EmployeeMeter>
                                    getEmployeeMeters() {
                                return employeeLogEntry.getEmployeeMeters();
                            }

                            @Override
                            public String getIdNumber() {
                                return employeeLogEntry.getIdNumber();
                            }

                            @Override
                            public IdReaderType getIdReaderType() {
                                return employeeLogEntry.getIdReaderType();
                            }

                            @Override
                            public Calendar getStartDateTime() {
                                return employeeLogEntry.getStartDateTime();
                            }

                            @Override
                            public Calendar getStopDateTime() {
                                return employeeLogEntry.getStopDateTime();
                            }

                            @Override
                            public long getTransactionId() {
                                return employeeLogEntry.getTransactionId();
                            }
                        });
        // The event is raised before the command is transmitted. The host's acknowledgement
        // arrives later in employeeEmployeeSessionEndAck.
        generateEvent(employeeDevice, "G2S_EME103");
        transmitCommand(destination, command);

        // Called only after a session has actually been ended here, so early returns leave the
        // monitor running.
        this.employeeMeterMonitor.endSession();
    }

    /**
     * Records an employee activity in the activity log and reports it to the host. It does not
     * wait: success is returned as soon as the command is transmitted, and the acknowledgement
     * later marks the latest activity entry in employeeEmployeeActivityAck.
     */
    public SmartEgmCallResult executeActivity(final EmployeeDevice employeeDevice,
            final IdReaderDevice idReaderDevice,
            final EmployeeActivityCode activityCode,
            final String activityComment,
            final byte[] thePinValidationId) {
        G2sCommandDestinationImpl destination = getDestinationAcceptable(employeeDevice);
        G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

        infof("Reporting an employee activity [%s]",
                employeeDevice);
        infof("* ID Reader Type    : %s",
                idReaderDevice.getProfile().getIdReaderType());
        infof("* ID Number         : %s",
                idReaderDevice.getStatus().getIdNumber());
        infof("* Employee ID Number: %s",
                idReaderDevice.getStatus().getPlayerId());
        infof("* Activity Code     : %s", activityCode);
        infof("* Activity Comment  : %s", activityComment);
        infof("* PIN Validation ID : %s", thePinValidationId);

        // Log a new entry
        EmployeeActivityLogEntry logEntry =
                getLogManager().add(employeeDevice.getDeviceId(),
                        idReaderDevice.getProfile().getIdReaderType(),
                        idReaderDevice.getStatus().getIdNumber(),
                        idReaderDevice.getStatus().getPlayerId(),
                        activityCode.getActivityCode(),
                        activityComment,
                        thePinValidationId);

        EmployeeEmployeeActivity command =
                new EmployeeEmployeeActivity(getSchemaVersion(),
                        sourceWrapper,
                        destination,
                        employeeDevice,
                        logEntry.getTransactionId(),
                        logEntry.getIdReaderType(),
                        logEntry.getIdNumber(),
                        idReaderDevice.getStatus().getPlayerId(),
                        logEntry.getActivityDateTime(),
                        logEntry.getActivityCode(),
                        logEntry.getActivityComment(),
                        logEntry.getPinValidationId());
        generateEvent(employeeDevice, "G2S_EME201");
        transmitCommand(destination, command);
        return new SmartEgmCallResult();
    }

    /**
     * This API initiates the getEmployeeActivities command
     *
     * @param device the device
     * @param idReaderType the ID reader type
     * @param idNumber the ID number
     * @param employeeId the employee ID
     * @return the result
     */
    public SmartEgmCallResult getEmployeeActivities(final EmployeeDevice device,
            final IdReaderType idReaderType,
            final String idNumber,
            final String employeeId) {
        G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
        G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

        infof("Requesting Employee Activities [%s]", device);

        EmployeeGetEmployeeActivities command =
                new EmployeeGetEmployeeActivities(getSchemaVersion(),
                        sourceWrapper,
                        destination,
                        device,
                        idReaderType,
                        idNumber,
                        employeeId);

        // Drains before sending so only a reply to this command, or a catch-all error release,
        // ends the wait. The result is success whether or not a reply arrived within 30 seconds.
        this.activitiesListSemaphore.drainPermits();
        transmitCommand(destination, command);
        // We wait for the response
        try {
            this.activitiesListSemaphore.tryAcquire(1,
                    UberDuration.C_30_SECONDS.asMilliseconds(),
                    TimeUnit.MILLISECONDS);
        } catch (final InterruptedException e) {}
        return new SmartEgmCallResult();
    }

    /**
     * This API initiates the getEmployeeDevices command.
     *
     * @param device the device
     * @param idReaderType the ID reader type
     * @param idNumber the ID number
     * @param employeeId the employee ID
     * @return the SmartEgmCallResult
     */
    public SmartEgmCallResult getEmployeeDevices(final EmployeeDevice device,
            final IdReaderType idReaderType,
            final String idNumber,
            final String employeeId) {
        G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
        G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

        infof("Requesting Employee Devices [%s]",
                device);

        EmployeeGetEmployeeDevices command =
                new EmployeeGetEmployeeDevices(getSchemaVersion(),
                        sourceWrapper,
                        destination,
                        device,
                        idReaderType,
                        idNumber,
                        employeeId);

        // Same drain-send-wait pattern as getEmployeeActivities. The result does not reflect
        // whether the reply came in time.
        this.deviceListSemaphore.drainPermits();
        transmitCommand(destination, command);
        // We wait for the response
        try {
            this.deviceListSemaphore.tryAcquire(1,
                    UberDuration.C_30_SECONDS.asMilliseconds(),
                    TimeUnit.MILLISECONDS);
        } catch (final InterruptedException e) {}
        return new SmartEgmCallResult();
    }

    /**
     * Requests the next key pair for one reader without waiting. The reply still releases a
     * key-pair permit, which the drain at the start of FetchKeyPairThread.requestTheData later
     * clears.
     */
    public SmartEgmCallResult getEmployeeKeyPair(final EmployeeDevice device,
            final EmployeeAuthenticationDevice authenticationDevice) {
        G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
        G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

        // Same rule as the fetch thread: the recorded key-pair id for this reader type plus one.
        G2sKeyPairId keyPairId =
                G2sKeyPairId.getInstance(device.getKeyPairId(authenticationDevice.getIdReaderType())
                                               .getValue() + 1);
        infof("Requesting key pair id=%s, hashType=%s [%s]",
                keyPairId,
                authenticationDevice.getHashType(),
                device);
        EmployeeGetKeyPairRequest keyPairRequest = new EmployeeGetKeyPairRequestSkeleton() {
            @Override
            public DeviceClass getDeviceClass() {
                return null;
            }

            @Override
            public DeviceId getDeviceId() {
                return null;
            }

            @Override
            public G2sHashAlgorithm getHashType() {
                return authenticationDevice.getHashType();
            }

            @Override
            public IdReaderType getIdReaderType() {
                return authenticationDevice.getIdReaderType();
            }

            @Override
            public G2sKeyPairId getKeyPairId() {
                return keyPairId;
            }
        };

        EmployeeGetEmployeeKeyPair command =
                new EmployeeGetEmployeeKeyPair(getSchemaVersion(),
                        sourceWrapper,
                        destination,
                        device,
                        keyPairRequest);
        transmitCommand(destination, command);

        // The session id is recorded after transmitting, replacing any earlier entry for this
        // device.
        this.getKeyPairSessionIds.put(device.getDeviceId(), command.getSessionId());
        return new SmartEgmCallResult();
    }

    /**
     * Handles host error replies after the base class has processed them. errorMessage is cleared
     * first, so only the current error can set it again. Each branch wakes only the waiter that
     * its codes concern, and unrecognised codes wake every waiter.
     */
    @Override
    public void handleError(final G2sMessage message) {
        super.handleError(message);

        G2SError error = new G2SError(message);
        this.errorMessage = null;

        // These two codes count as a key-pair reply, so the fetch thread's count of answers still
        // completes.
        if ((error.getErrorCode().equals("G2S_EMX002"))
                || (error.getErrorCode().equals("G2S_EMX007"))) {
            this.employeeKeyPairSemaphore.release(1);
            return;
        }

        // These two codes mark every authentication device of the device with id DeviceId.FIRST as
        // expired, then ask for new keys. No waiter is woken by this branch.
        if ((error.getErrorCode().equals("G2S_EMX009"))
                || (error.getErrorCode().equals("G2S_EMX010"))) {
            EmployeeDevice device =
                    getDeviceManager().getDevice(EmployeeDevice.class, DeviceId.FIRST);

            // Set the thing as expired, so that we can retrigger the fetch
            for (EmployeeAuthenticationDevice authentication : device.getProfile()
                                                                     .getAuthenticationDevices()) {
                authentication.setExpired(true);
            }

            // A new fetch task starts only if no fetch task is still running.
            requestNewSecurityKeys();
            return;
        }

        // The next four codes concern PIN validation; each sets a message for employeeValidatePIN
        // and wakes it without a validation id.
        if (error.getErrorCode().equals("G2S_EMX005")) {
            this.errorMessage = "The host reports that the Key Pair Identifier is invalid.";
            errorf("%s", this.errorMessage);
            this.employeeValidateEmployeeAckSemaphore.release(1);
            return;
        }

        if (error.getErrorCode().equals("G2S_EMX006")) {
            this.errorMessage = "The host reports that the Key Pair Identifier has expired.";
            errorf("%s", this.errorMessage);
            this.employeeValidateEmployeeAckSemaphore.release(1);
            return;
        }

        if (error.getErrorCode().equals("G2S_EMX008")) {
            this.errorMessage = "The host reports that the PINs did not match.";
            errorf("%s", this.errorMessage);
            this.employeeValidateEmployeeAckSemaphore.release(1);
            return;
        }

        if (error.getErrorCode().equals("G2S_EMX001")) {
            this.errorMessage = "The host was unable to validate the PINs.";
            errorf("%s", this.errorMessage);
            this.employeeValidateEmployeeAckSemaphore.release(1);
            return;
        }

        // Catch-all branch. It builds a message from the code and text, then releases one permit
        // on every semaphore so any waiting call returns at once. Permits no one takes stay until
        // the next drain before a send.
        this.errorMessage =
                TextUtil.format("We got an error we don't directly handle: %s [%s].",
                        error.getErrorCode(),
                        error.getErrorText());
        errorf("%s", this.errorMessage);

        this.activitiesListSemaphore.release(1);
        this.deviceListSemaphore.release(1);
        this.employeeKeyPairSemaphore.release(1);
        this.employeeSessionStartSemaphore.release(1);
        this.employeeValidateEmployeeAckSemaphore.release(1);
    }

    /**
     * Message-bus entry point. An inserted employee ID starts a session and a removed one ends it,
     * each returning before the warning. Any other event id or event type reaches the warning.
     */
    @Override
    public void post(final AbstractMBEvent event) {
        if (event instanceof EmployeeMBEvent) {
            EmployeeMBEvent ev = (EmployeeMBEvent) event;
            switch (ev.getEventId()) {
            case "EmployeeDevice.employeeIdInserted":
                startSession((EmployeeMBEvent) event);
                return;

            case "EmployeeDevice.employeeIdRemoved":
                endSession((EmployeeMBEvent) event);
                return;

            default:
                // Do nothing - this is an event we don't know how to handle
            }
        }

        warnf("EmployeeCommandHandler received an Event it did not handle: %s",
                event);
    }

    /**
     * Base start runs first. Without an employee device the handler neither listens for card
     * events nor fetches keys. The listener is registered before the activity check, so sessions
     * still start and end on devices without activity support, and only key fetching is skipped.
     */
    @Override
    public void start() {
        super.start();

        EmployeeDevice employeeDevice =
                getDeviceManager().getFirstDevice(EmployeeDevice.class);
        if (employeeDevice == null) {
            return;
        }

        registerMBEvents();

        // If the device does not support activity, bail out now
        if (!employeeDevice.getProfile().isActivitySupported()) {
            return;
        }

        // Now we want to spin off a fetch key pair thread
        requestNewSecurityKeys();
    }

    /**
     * Starts a session when an ID is inserted. It logs the session, tells the host, starts meter
     * monitoring, then asks for activities and devices in turn. Each of the three host calls waits
     * up to 30 seconds, so this call may block about 90 seconds in total. IDs whose type is not
     * EMPLOYEE are ignored.
     */
    public void startSession(final EmployeeMBEvent ev) {
        EmployeeDevice employeeDevice =
                getDeviceManager().getFirstDevice(EmployeeDevice.class);
        IdReaderDevice idReaderDevice =
                getDeviceManager().getDevice(IdReaderDevice.class,
                        ev.getIdReaderDeviceId());

        // If the ID isn't an employee ID, then we ignore it
        if (!idReaderDevice.getStatus().getIdType().equals(IdType.EMPLOYEE)) {
            return;
        }

        G2sCommandDestinationImpl destination = getDestination(employeeDevice);
        G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

        // Log the fact that we started a session
        EmployeeLogEntry logEntry;
        // If the previous session's entry recorded no meters, that entry is replaced instead of
        // adding a new one. For example, a session ended with an empty, non-null meter list is
        // overwritten by this one.
        if (isLogEntryMeterless()) {
            logEntry = getLogManager().replaceLatest(employeeDevice,
                    ev.getIdReaderType(),
                    ev.getIdNumber(),
                    idReaderDevice.getStatus().getPlayerId());
        } else {
            logEntry = getLogManager().add(employeeDevice,
                    ev.getIdReaderType(),
                    ev.getIdNumber(),
                    idReaderDevice.getStatus().getPlayerId());
        }

        // Tell the host that the session has started
        EmployeeEmployeeSessionStart command =
                new EmployeeEmployeeSessionStart(getSchemaVersion(),
                        sourceWrapper,
                        destination,
                        employeeDevice,
                        logEntry.getTransactionId(),
                        ev.getIdReaderType(),
                        ev.getIdNumber(),
                        idReaderDevice.getStatus().getPlayerId());

        // The event is raised and the permit drained before sending, so a quick acknowledgement is
        // not lost.
        generateEvent(employeeDevice, "G2S_EME101");
        this.employeeSessionStartSemaphore.drainPermits();

        transmitCommand(destination, command);
        // Meter monitoring starts straight after sending, without waiting for the acknowledgement.
        this.employeeMeterMonitor.startSession();

        // We wait for a session start response
        try {
            this.employeeSessionStartSemaphore.tryAcquire(1,
                    UberDuration.C_30_SECONDS.asMilliseconds(),
                    TimeUnit.MILLISECONDS);
        } catch (final InterruptedException e) {}

        // Let's request activity and device updates
        G2sCommandDestinationImpl destination1 = getDestination(employeeDevice);
        G2sCommandSource sourceWrapper1 = new G2sCommandSourceWrapper(destination1.getHost());
        EmployeeGetEmployeeActivities command1 =
                new EmployeeGetEmployeeActivities(getSchemaVersion(),
                        sourceWrapper1,
                        destination1,
                        employeeDevice,
                        ev.getIdReaderType(),
                        ev.getIdNumber(),
                        idReaderDevice.getStatus().getPlayerId());

        this.activitiesListSemaphore.drainPermits();
        transmitCommand(destination1, command1);
        // We wait for the response
        try {
            this.activitiesListSemaphore.tryAcquire(1,
                    UberDuration.C_30_SECONDS.asMilliseconds(),
                    TimeUnit.MILLISECONDS);
        } catch (final InterruptedException e) {}

        G2sCommandDestinationImpl destination2 = getDestination(employeeDevice);
        G2sCommandSource sourceWrapper2 = new G2sCommandSourceWrapper(destination2.getHost());
        EmployeeGetEmployeeDevices command2 =
                new EmployeeGetEmployeeDevices(getSchemaVersion(),
                        sourceWrapper2,
                        destination2,
                        employeeDevice,
                        ev.getIdReaderType(),
                        ev.getIdNumber(),
                        idReaderDevice.getStatus().getPlayerId());

        this.deviceListSemaphore.drainPermits();
        transmitCommand(destination2, command2);
        // We wait for the response
        try {
            this.deviceListSemaphore.tryAcquire(1,
                    UberDuration.C_30_SECONDS.asMilliseconds(),
                    TimeUnit.MILLISECONDS);
        } catch (final InterruptedException e) {}
    }

    /**
     * Shuts down the meter monitor, then a running fetch task, then removes the bus listener
     * before the base stop. The reference is cleared only when the task was still running.
     */
    @Override
    public void stop() {
        this.employeeMeterMonitor.shutdown();

        if ((this.fetchKeyPairThread != null) && this.fetchKeyPairThread.isRunning()) {
            this.fetchKeyPairThread.shutdown();
            this.fetchKeyPairThread = null;
        }

        unregisterMBEvents();
        super.stop();
    }

    /**
     * Package-visible accessor used by FetchKeyPairThread to drain and wait on the shared key-pair
     * semaphore.
     */
    Semaphore getEmployeeKeyPairSemaphore() {
        return this.employeeKeyPairSemaphore;
    }

    /**
     * True only when a latest employee log entry exists and its meter collection is non-null and
     * empty. A null meter collection counts as not meterless, so startSession then adds a new
     * entry.
     */
    private boolean isLogEntryMeterless() {
        if (getLogManager().getEmployeeEmployeeLog().isEmpty()) {
            return false;
        }

        EmployeeLogEntry logEntry = getLogManager().getEmployeeEmployeeLog().getLatest();
        if (logEntry == null) {
            return false;
        }

        return ((logEntry.getEmployeeMeters() != null) && logEntry.getEmployeeMeters().isEmpty());
    }

    /**
     * Listens for EmployeeMBEvent on the bus of this EGM; such events arrive in post.
     */
    private void registerMBEvents() {
        MessageBus bus =
                MessageBusFactoryImpl.getInstance().getInstance(getConfig().getEgmId());
        bus.addListener(this, EmployeeMBEvent.class);
    }

    /**
     * Starts a fetch task for the first employee device when it is set up right. It needs a
     * non-zero owner id and a communications device for that owner; otherwise it logs a warning
     * and does nothing. A task already running is left alone, so repeated calls never start two at
     * once.
     */
    private void requestNewSecurityKeys() {
        EmployeeDevice device =
                getDeviceManager().getFirstDevice(EmployeeDevice.class);
        if (device == null) {
            return;
        }

        if (device.getOwnerId().isZero()) {
            warnf("The employee device cannot be owned by the EGM.  This is a configuration problem.");
            return;
        }

        CommunicationsDevice commsDevice =
                getDeviceManager().getDevice(CommunicationsDevice.class,
                        device.getOwnerId());
        if (commsDevice == null) {
            warnf("The communications device does not exist for the owner of the employee device.  This is a configuration problem.");
            return;
        }

        if ((this.fetchKeyPairThread == null) || !this.fetchKeyPairThread.isRunning()) {
            infof("Start the Fetch Key Pair Thread");
            this.fetchKeyPairThread = new FetchKeyPairThread(device);
            // The task runs on a thread made by the handler's source and started at once.
            Thread thread =
                    getSource().createThread(this.fetchKeyPairThread,
                            "Fetch Employee Key Pair Data");
            thread.start();
        }
    }

    /**
     * Removes this handler from the same bus that registerMBEvents used.
     */
    private void unregisterMBEvents() {
        MessageBus bus = MessageBusFactoryImpl.getInstance().getInstance(getConfig().getEgmId());
        bus.removeListener(this);
    }
}
