/*
 * Carries out download-class commands for the host algorithm and reacts to the status messages and
 * events the device sends back. addPackage and installPackage each build a one-shot inner object
 * that sends a command and then blocks on a semaphore. That semaphore starts with zero permits and
 * is released only by the reflection-invoked status handlers when a terminal state arrives. The
 * latest status, the current script id and the auto-authorize flag are single volatile fields
 * shared by the outbound and inbound paths. Each new add or install clears the status and drains
 * the semaphore before sending. installPackage decides whether this host authorizes the script
 * itself. When a G2S_DLE207 event later arrives, the handler requests meter info and then sends
 * authorizeScript for the stored script id.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.download;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.download.DownloadAddPackage;
import com.caldanix.gsa.g2s.commands.download.DownloadAuthorizeScript;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatusAck;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptStatusAck;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterInfo;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.OperationPackage;
import com.caldanix.gsa.g2s.core.enums.TransferType;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItemImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Semaphore;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.RandomUtil;

/**
 * The Download Algorithm Command Handler
 *
 */
public class DownloadCommandHandler extends HostAlgorithmCommandHandlerSkeleton<DownloadAlgorithmConfig> {

    /**
     * Set by InstallPackage.createAuthorizations. It stays true only when this host appears in the
     * authorization list with auto-authorize on. handleEventDle207 does nothing while it is false.
     */
    private volatile boolean authorizeInstall;
    /**
     * Holds the most recent package status received from the EGM, whether terminal or not. It is
     * written by downloadPackageStatus and read by AddPackage after its wait ends.
     */
    private volatile DownloadPackageStatus packageStatus; // NOPMD
    /**
     * Starts at zero permits, so acquire blocks until downloadPackageStatus sees a terminal
     * package state.
     */
    private final Semaphore packageStatusSemaphore = new Semaphore(0);
    /**
     * The id sent in the latest setScript. handleEventDle207 reuses it in authorizeScript, so it
     * must not change between the install and the event.
     */
    private volatile int scriptId; // NOPMD
    private volatile DownloadScriptStatus scriptStatus;
    /**
     * Works the same way as packageStatusSemaphore, but is released by terminal script states.
     */
    private final Semaphore scriptStatusSemaphore = new Semaphore(0);

    public DownloadCommandHandler(final DownloadAlgorithm algorithm) {
        super(algorithm);
    }

    /**
     * Blocks the calling thread until a terminal package status arrives or the thread is
     * interrupted. No timeout is applied to that wait.
     */
    public APICallResult addPackage(final DownloadDevice downloadDevice, final String packageId,
            final String transferLocation, final String transferParameters, final String reasonCode,
            final TransferType transferType, final long packageSize) {
        return new AddPackage(downloadDevice, packageId, transferLocation, transferParameters, reasonCode, transferType,
                packageSize).execute();
    }

    /**
     * The status is acknowledged only when the message came as a request. It is stored before the
     * semaphore is released, so a waiter woken by the release always finds it non-null.
     * Non-terminal updates are stored but do not wake the waiter. For example, a progress update
     * followed by a terminal one leaves the terminal status in the field and hands out one permit.
     */
    @ClassUtil.InvokedByReflection
    public void downloadPackageStatus(final DownloadDevice device, final G2sCommsManager commsManager,
            final DownloadPackageStatus request) {

        infof("The EGM sent us a Download Package Status");
        infof("* Package ID        : %s", request.getStatus().getPackageId());
        infof("* Package State     : %s", request.getStatus().getPackageState().getFacet());
        infof("* Package Exception : %s", request.getStatus().getPackageException());

        if (request.getSessionType().equals(G2sSessionType.REQUEST)) {
            DownloadPackageStatusAck response = new DownloadPackageStatusAck(device);
            sendResponse(request, response);
        }

        packageStatus = request;
        if (request.getStatus().getPackageState().isTerminal()) {
            packageStatusSemaphore.release(1);
        }
    }

    /**
     * Follows the same order as downloadPackageStatus: acknowledge requests, store the status,
     * then release only on a terminal script status.
     */
    @ClassUtil.InvokedByReflection
    public void downloadScriptStatus(final DownloadDevice device, final G2sCommsManager commsManager,
            final DownloadScriptStatus request) {

        infof("The EGM sent us a Download Script Status");
        infof("* Script ID        : %d", request.getStatus().getScriptId());
        infof("* Script Status    : %s", request.getStatus().getScriptStatus().getFacet());
        infof("* Script Exception : %s", request.getStatus().getScriptException());
        infof("* Reason Code      : %s", request.getStatus().getReasonCode());

        if (request.getSessionType().equals(G2sSessionType.REQUEST)) {
            DownloadScriptStatusAck response = new DownloadScriptStatusAck(device);
            sendResponse(request, response);
        }

        scriptStatus = request;
        if (request.getStatus().getScriptStatus().isTerminal()) {
            scriptStatusSemaphore.release();
        }
    }

    /**
     * Every routed event is logged. G2S_DLE207 is the only code that triggers any action.
     */
    @Override
    @ClassUtil.InvokedByReflection
    public void eventHandlerEventReport(final EventHandlerDevice device, final G2sCommsManager commsManager,
            final EventHandlerEventReport request) {

        infof("Event Report %s fell into the Download command handler.", request.getEventCode());

        if (request.getEventCode().equals("G2S_DLE207")) {
            handleEventDle207(request);
        }
    }

    /**
     * Like addPackage, this blocks without a timeout. Here the wait is for a terminal script
     * status rather than a package status.
     */
    public APICallResult installPackage(final DownloadDevice downloadDevice, final String packageId,
            final String command, final boolean deleteAfterInstall,
            final Collection<DownloadAlgorithm.AuthorizationHost> authorizationHosts) {
        return new InstallPackage(downloadDevice, packageId, command, deleteAfterInstall, authorizationHosts).execute();
    }

    /**
     * Only events whose reporting device is of the DOWNLOAD class are accepted by this handler.
     */
    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        return eventReport.getEventReport().getDevice().getDeviceClass().equals(DeviceClass.DOWNLOAD);
    }

    /**
     * Math.abs is applied to the random int before it is stored. InstallPackage calls this just
     * before building setScript, so the request and the later DLE207 authorization share the
     * value.
     */
    protected final void assignNewScriptId() {
        scriptId = Math.abs(RandomUtil.nextInt());
    }

    /**
     * Called before each add so that no status from an earlier package can be read as the result
     * of the new one.
     */
    protected void clearPackageStatus() {
        packageStatus = null;
    }

    protected void clearScriptStatus() {
        scriptStatus = null;
    }

    /**
     * The subscription covers the DOWNLOAD device class with allFlags(true).
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.DOWNLOAD).allFlags(true));
        return filterSet;
    }

    protected final DownloadPackageStatus getPackageStatus() {
        return packageStatus;
    }

    protected final Semaphore getPackageStatusSemaphore() {
        return packageStatusSemaphore;
    }

    protected final int getScriptId() {
        return scriptId;
    }

    protected final DownloadScriptStatus getScriptStatus() {
        return scriptStatus;
    }

    protected final Semaphore getScriptStatusSemaphore() {
        return scriptStatusSemaphore;
    }

    protected final boolean isAuthorizeInstall() {
        return authorizeInstall;
    }

    protected final void setAuthorizeInstall(final boolean authorizeInstall) {
        this.authorizeInstall = authorizeInstall;
    }

    /**
     * The meter request is sent to the meters device registered under this host's id, if one
     * exists. A failure there is only warned about, and the authorization still goes ahead. The
     * authorize request goes to the device named in the event report and is skipped if no such
     * device is found. The reply is checked only for a delivery error.
     */
    private void handleEventDle207(final EventHandlerEventReport request) {
        if (!authorizeInstall) {
            return;
        }

        MetersDevice metersDevice = getDevice(MetersDevice.class, getHostId());
        if (metersDevice != null) {
            MetersGetMeterInfo meterInfoRequest = new MetersGetMeterInfo(metersDevice);
            ResponseAPICallResult2<MetersMeterInfo> result = sendRequest(30000L, meterInfoRequest,
                    MetersMeterInfo.class);
            if (result.isError()) {
                warnf("Unable to deliver the %s: %s", "meters.getMeterInfo", result.getMessage());
            }
        }

        AbstractDevice downloadDevice = getDevice(request.getEventReport().getDevice());
        if (downloadDevice != null) {
            DownloadAuthorizeScript authorizeRequest = new DownloadAuthorizeScript(downloadDevice, scriptId, true);
            ResponseAPICallResult2<DownloadScriptStatus> result = sendRequest(30000L,
                    authorizeRequest, DownloadScriptStatus.class);
            if (result.isError()) {
                warnf("Unable to deliver the %s: %s", "download.authorizeScript", result.getMessage());
            }
        }
    }

    /**
     * A one-shot command object that holds the parameters of a single addPackage call until
     * execute sends it.
     */
    private class AddPackage {

        private final DownloadDevice downloadDevice;
        private final String packageId;
        private final long packageSize;
        private final String reasonCode;
        private final String transferLocation;
        private final String transferParameters;

        private final TransferType transferType;

        AddPackage(final DownloadDevice downloadDevice, final String packageId, final String transferLocation,
                final String transferParameters, final String reasonCode, final TransferType transferType,
                final long packageSize) {
            this.downloadDevice = downloadDevice;
            this.packageId = packageId;
            this.transferLocation = transferLocation;
            this.transferParameters = transferParameters;
            this.reasonCode = reasonCode;
            this.transferType = transferType;
            this.packageSize = packageSize;
        }

        /**
         * The status is cleared and leftover permits are drained before sending. A permit left by
         * an earlier terminal status would otherwise let acquire return at once with stale data.
         * The direct reply to addPackage is only checked for a delivery error, and completion is
         * signalled through the semaphore.
         */
        APICallResult execute() {
            infof("We are about to add a package");

            clearPackageStatus();
            getPackageStatusSemaphore().drainPermits();

            DownloadAddPackage.Builder builder = new DownloadAddPackage.Builder(downloadDevice, packageId,
                    transferLocation);
            builder.transferParameters(transferParameters).reasonCode(reasonCode);
            builder.transferType(transferType).packageSize(packageSize);
            DownloadAddPackage request = builder.build();

            ResponseAPICallResult2<DownloadPackageStatus> result = sendRequest(30000L, request,
                    DownloadPackageStatus.class);
            if (result.isError()) {
                return new APICallResult("Unable to deliver download.addPackage: " + result.getMessage());
            }
            try {
                getPackageStatusSemaphore().acquire(1);
            } catch (InterruptedException e) {
                return new APICallResult("We were interrupted waiting for the packageStatus to arrive");
            }
            // getPackageStatus() is non-null here because the handler that released the permit
            // stored the status first.
            infof("We received the package status: %s", getPackageStatus().getStatus());
            return new APICallResult();
        }
    }

    /**
     * A one-shot command object that installs one package through a single-instruction
     * download.setScript.
     */
    private class InstallPackage {

        /**
         * The number of minutes added to the current Calendar to form each authorization item's
         * timeout.
         */
        private static final int DEFAULT_TIMEOUT_DELTA = 5;

        private final Collection<DownloadAlgorithm.AuthorizationHost> authorizationHosts;
        private final String command;
        private final boolean deleteAfterInstall;
        private final DownloadDevice downloadDevice;

        private final String packageId;

        InstallPackage(final DownloadDevice downloadDevice, final String packageId, final String command,
                final boolean deleteAfterInstall,
                final Collection<DownloadAlgorithm.AuthorizationHost> authorizationHosts) {
            this.downloadDevice = downloadDevice;
            this.packageId = packageId;
            this.command = command;
            this.deleteAfterInstall = deleteAfterInstall;
            this.authorizationHosts = authorizationHosts;
        }

        /**
         * createAuthorizations runs before the request is sent, so authorizeInstall is already
         * decided when a DLE207 event for this script can arrive.
         */
        APICallResult execute() {
            infof("We are about to install a package");

            clearScriptStatus();
            getScriptStatusSemaphore().drainPermits();

            List<DownloadSetScript.PackageInstruction> packageInstructions = createPackageInstructions();
            List<G2sAuthorizeItemImpl> authorizations = createAuthorizations();

            assignNewScriptId();

            DownloadSetScript request = new DownloadSetScript(downloadDevice, getScriptId(), packageInstructions,
                    authorizations);
            ResponseAPICallResult2<DownloadScriptStatus> result = sendRequest(30000L, request,
                    DownloadScriptStatus.class);

            if (result.isError()) {
                return new APICallResult("Unable to deliver download.setScript: " + result.getMessage());
            }

            return waitForScriptStatus();
        }

        /**
         * Each call creates a new Calendar, so every authorization item gets its own timeout
         * object.
         */
        private Calendar computeDefaultTimeoutDate() {
            Calendar timeoutDate = DateUtil.newInstance();
            timeoutDate.add(Calendar.MINUTE, DEFAULT_TIMEOUT_DELTA);
            return timeoutDate;
        }

        /**
         * The flag is reset first, so a previous install cannot leave auto-authorize on. Every
         * host gets an item, whether or not it matches. For example, hosts [other host, this host
         * with auto-authorize] produce two items and leave authorizeInstall true. With an empty
         * collection the list is empty and the flag stays false.
         */
        private List<G2sAuthorizeItemImpl> createAuthorizations() {
            setAuthorizeInstall(false);
            List<G2sAuthorizeItemImpl> authorizations = new ArrayList<>();
            for (DownloadAlgorithm.AuthorizationHost authorizationHost : authorizationHosts) {
                Calendar timeoutDate = computeDefaultTimeoutDate();
                authorizations.add(new G2sAuthorizeItemImpl(authorizationHost.getHostId(),
                        authorizationHost.getAuthorizationTimeoutAction(), timeoutDate));
                if (!isAuthorizeInstall()) {
                    if (matches(authorizationHost)) {
                        setAuthorizeInstall(true);
                    }
                }
            }
            return authorizations;
        }

        /**
         * Produces one INSTALL instruction for packageId, carrying the command and the
         * delete-after-install choice.
         */
        private List<DownloadSetScript.PackageInstruction> createPackageInstructions() {
            List<DownloadSetScript.PackageInstruction> packageInstructions = new ArrayList<>();
            packageInstructions.add(new DownloadSetScript.PackageInstruction(packageId, OperationPackage.INSTALL,
                    command, deleteAfterInstall));
            return packageInstructions;
        }

        /**
         * Matches only when the host id equals this handler's host id and that entry has
         * auto-authorize set.
         */
        private boolean matches(final DownloadAlgorithm.AuthorizationHost authorizationHost) {
            return authorizationHost.getHostId().equals(getHostId()) && authorizationHost.isAutoAuthorize();
        }

        /**
         * Blocks with no timeout until downloadScriptStatus releases a permit for a terminal
         * script status. After that, getScriptStatus() holds the status that woke it.
         */
        private APICallResult waitForScriptStatus() {
            try {
                getScriptStatusSemaphore().acquire(1);
            } catch (InterruptedException e) {
                return new APICallResult("We were interrupted waiting for the packageStatus to arrive");
            }
            infof("We received the package status: %s", getScriptStatus().getStatus());
            return new APICallResult();
        }
    }
}
