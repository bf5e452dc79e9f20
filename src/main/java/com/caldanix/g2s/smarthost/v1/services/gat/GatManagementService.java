package com.caldanix.g2s.smarthost.v1.services.gat;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceConfig;
import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.commands.gat.GatDoVerification;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationResult;
import com.caldanix.gsa.g2s.core.types.ComponentContent;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentInbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentResult;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.concurrent.ExecutorUtil.UberExecutorService;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.UberOptional;

/**
 * Tracks connected EGMs through the EgmBuilderService listener callbacks. It also holds the
 * expected digests registered per verification, checks the results the EGMs report against them,
 * and fetches component content on one executor per EGM.
 */
@PlatformServiceDependency(dependentServices = EgmBuilderServiceConfig.class)
public final class GatManagementService
                extends PlatformService<GatManagementServiceConfig, GatManagementServiceApi>
                implements EgmBuilderServiceApi.EgmBuilderServiceListener {

    private final GatManagementServiceApiImpl api;
    private final Map<EgmId, CoreSmartHostEgm> egms;
    private final Map<EgmId, ExecutorUtil.UberExecutorService> executors;
    /**
     * Keyed by toKey, for example "ABC_123::7". After register, each EGM has at most one entry.
     */
    private final Map<String, Record> records;
    /**
     * One worker per EGM. A newer getComponentContent call for the same EGM replaces the entry,
     * and from then on only the newer worker receives updates from validate.
     */
    private final Map<EgmId, GetGatComponentContentWorker> workers;

    /**
     * Constructor
     *
     * @param config The service configuration
     */
    @ClassUtil.NewInstanceConstructor
    public GatManagementService(final GatManagementServiceConfig config) {
        super(config);

        api        = new GatManagementServiceApiImpl();
        egms       = CollectionUtil.newConcurrentMap("egms", EgmId.class);
        executors  = CollectionUtil.newMap("exectors", EgmId.class);
        records    = CollectionUtil.newMap("records", String.class);
        workers    = CollectionUtil.newConcurrentMap("workers", EgmId.class);
    }

    /**
     * Inherited from superclass.
     *
     * @see com.caldanix.gsa.common.services.PlatformService#getApi()
     */
    @Override
    public GatManagementServiceApi getApi() {

        return api;
    }

    /**
     * Inherited from superclass.
     *
     * @see com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi.EgmBuilderServiceListener#reportCommsDisabled(com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM)
     */
    @Override
    public void reportCommsDisabled(final CommsManagerEGM egm) {

        // Do nothing
    }

    /**
     * Inherited from superclass.
     *
     * @see com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi.EgmBuilderServiceListener#reportCommsOnLine(com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM,
     *          com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine)
     */
    @Override
    public void reportCommsOnLine(final CommsManagerEGM egm, final CommunicationsCommsOnLine commsOnLine) {

        // Both comms-online and connected add the EGM. put replaces any existing entry, so
        // reporting the same EGM twice leaves one entry.
        addEgm(egm);
    }

    /**
     * Inherited from superclass.
     *
     * @see com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi.EgmBuilderServiceListener#reportEgmConnected(com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM)
     */
    @Override
    public void reportEgmConnected(final CommsManagerEGM egm) {

        addEgm(egm);
    }

    /**
     * Inherited from superclass.
     *
     * @see com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi.EgmBuilderServiceListener#reportEgmDisconnected(com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM)
     */
    @Override
    public void reportEgmDisconnected(final CommsManagerEGM egm) {

        debugf("We will forget about EGM ID %s", egm.getEgmId().getEgmId());

        // Only the egms entry is dropped. The records, worker and executor for this EGM stay until
        // they are replaced or the service shuts down.
        removeEgm(egm);
    }

    /**
     * Inherited from superclass.
     *
     * @see com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi.EgmBuilderServiceListener#reportNewEgm(com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM)
     */
    @Override
    public void reportNewEgm(final CommsManagerEGM egm) {

        // Do nothing.
    }

    /**
     * Inherited from superclass.
     */
    @Override
    public void shutdown() {

        // The listener is removed first so that no EGM reports arrive while the maps are being
        // cleared. If the builder service is already gone, there is nothing to remove.
        UberOptional<EgmBuilderServiceApi> optional =
                        PlatformServicesManagerFactoryImpl.getServiceApi(EgmBuilderServiceApi.class, true);
        optional.ifPresent(egmBuilderServiceApi -> egmBuilderServiceApi.removeListener(this));

        // Executors are shut down before their map is cleared; after clear() they could no longer
        // be reached.
        for (UberExecutorService executor : executors.values()) {
            executor.shutdown();
        }
        executors.clear();
        workers.clear();
        egms.clear();
        records.clear();

        // Superclass shutdown runs last, after this service has released its own state.
        super.shutdown();
    }

    /**
     * Waits for the EgmBuilderService and registers this service as a listener.
     */
    protected void connectToEgmBuilderService() {

        // Wait for the EgmBuilderService
        EgmBuilderServiceApi egmBuilderServiceApi =
                        PlatformServicesManagerFactoryImpl.newInstance()
                                  .getInstance()
                                  .waitForServiceApi(EgmBuilderServiceApi.class)
                                  .get();

        // We want to find out when EGMs come and go
        egmBuilderServiceApi.addListener(this);
    }

    /**
     * Inherited from super-class. Makes sure that this service is listening to other services that we depend on.
     *
     * @see com.caldanix.gsa.common.services.PlatformService#createBusinessLogic()
     */
    @Override
    protected PlatformService.PlatformServiceBusinessLogic createBusinessLogic() {

        // Registration must happen before the business logic starts. This call waits until
        // EgmBuilderService is available, which the class-level dependency also declares.
        connectToEgmBuilderService();

        return super.createBusinessLogic();
    }

    /**
     * Gets the Component Content for the specified EgmId / Component Id.
     *
     * @param egmId       The EgmId
     * @param componentId The Component Id
     * @param timeOut     How long to wait
     * @return The Component Content
     * @throws GatManagementServiceApi.GatManagementServiceException If the content could not be retrieved
     */
    ComponentContent getComponentContent(final EgmId egmId, final String componentId, final UberDuration timeOut)
                    throws GatManagementServiceApi.GatManagementServiceException {

        infof("Get Component Content for component %s from %s.", componentId, egmId);

        // The worker goes into the map before it is submitted, so validate can forward this EGM's
        // verification result to it with update while it runs.
        GetGatComponentContentWorker worker = new GetGatComponentContentWorker(this, egmId, componentId);
        workers.put(egmId, worker);

        // The executor has a single thread per EGM, so requests for one EGM run one at a time in
        // submission order. The timeout below also covers time spent queued behind an earlier
        // request.
        UberExecutorService executor = getExecutor(egmId);
        Future<ComponentContent> future = executor.submit(worker);

        try {
            return future.get(timeOut.asMilliseconds(), TimeUnit.MILLISECONDS);

        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            warnf("Error getting component content for %s (%s).", componentId, e.getMessage());
            // cancel(true) interrupts the worker if it is still running. On success the worker
            // entry is left in the map.
            future.cancel(true);
            workers.remove(egmId);
            throw new GatManagementServiceApi.GatManagementServiceException(e);
        }
    }

    /**
     * Get an EGM.
     *
     * @param egmId The EGM Id
     * @return The EGM
     */
    UberOptional<CoreSmartHostEgm> getEgm(final EgmId egmId) {

        // Empty when the EGM has not come online or has since disconnected.
        return UberOptional.ofNullable(egms.get(egmId));
    }

    /**
     * Register an GAT Digest against a remote EGM.
     *
     * @param egmId             The Egm Id
     * @param digest            The digest
     * @param gatDoVerification The verification
     */
    void register(final EgmId egmId, final GatComponentDigest digest, final GatDoVerification gatDoVerification) {

        // The empty array supplies no format arguments for the fixed heading text.
        infof("Register", new Object[0]);
        infof("    EGM ID         : %s", egmId);
        infof("    Digest         : %s", digest);
        infof("    Verification ID: %d", gatDoVerification.getVerificationId());

        for (G2sGatComponentInbound component : gatDoVerification.getComponents()) {
            infof("        Component: %s", component);
        }

        // We ensure that every EGM has 1 record only.
        records.values().removeIf(existing -> existing.getEgmId().equals(egmId));

        Record record = new Record(egmId, digest, gatDoVerification);
        records.put(toKey(egmId, gatDoVerification), record);
    }

    /**
     * Validate the GAT results for an EGM.
     *
     * @param command The verification result reported by the EGM
     * @return The pass/fail result for each component
     */
    GatManagementServiceApi.ValidateResult validate(final GatVerificationResult command) {

        infof("Validate", new Object[0]);
        infof("    EGM ID         : %s", command.getEgmId());
        infof("    Verification ID: %d", command.getLogEntry().getVerificationId());

        GatManagementServiceApi.ValidateResult result = new GatManagementServiceApi.ValidateResult();

        // Notify any workers that the Egm has responded.
        GetGatComponentContentWorker worker = workers.get(command.getEgmId());
        if (worker != null) {
            worker.update(command);
        }

        String key = toKey(command.getEgmId(), command.getLogEntry().getVerificationId());
        Record record = records.get(key);

        // Unregistered verification. Every component passes unless failUnknownGatVerification is
        // set, in which case every component fails. A result with no components yields an empty
        // ValidateResult.
        if (record == null) {

            infof("    There is no outstanding GAT validation request for [%s, %d]",
                  command.getEgmId(),
                  command.getLogEntry().getVerificationId());

            // This only logs; the decision is made per component below.
            if (getConfig().isFailUnknownGatVerification()) {
                infof("GAT service has been configured to fail all verifications", new Object[0]);
            }

            for (GatComponentResult componentResult : command.getLogEntry().getComponentResults()) {

                infof("        ComponentResult: %s", componentResult);
                infof("            Computed Value: [%s]", componentResult.getVerifyResult());

                boolean passed = (!getConfig().isFailUnknownGatVerification());
                infof("            Passed        : %s", passed);
                result.addResult(componentResult, passed);
            }

            return result;
        }

        infof("    Record         : %s", record);

        // For each Component Result, we want to compare it to the Digest.
        GatComponentDigest digest = record.getDigest();
        infof("    Digest         : %s", digest);

        // The record is not removed after validation. A repeated result with the same verification
        // ID is checked again against the same digest.
        for (GatComponentResult componentResult : command.getLogEntry().getComponentResults()) {

            infof("        ComponentResult        : %s", componentResult);

            G2sGatComponentInbound component = record.getGatDoVerification().getComponent(componentResult.getComponentId());
            infof("        Component              : %s", component);

            GatComponentDigestRecord digestRecord = digest.getGatComponentDigestRecord(componentResult.getComponentId());
            infof("        Digest Record          : %s", digestRecord);

            // The expected value is looked up using the algorithm the host requested for this
            // component in the registered GatDoVerification.
            GatComponentAlgorithmDigestRecord algorithmDigestRecord = digestRecord.getAlgorithm(component.getAlgorithmType());
            infof("        Algorithm Digest Record: %s", algorithmDigestRecord);
            infof("            Expected Value: [%s]", algorithmDigestRecord.getVerifyResult());
            infof("            Computed Value: [%s]", componentResult.getVerifyResult());

            // Exact equals comparison with the expected value on the left, so a null reported
            // value fails instead of throwing.
            boolean passed = algorithmDigestRecord.getVerifyResult().equals(componentResult.getVerifyResult());
            infof("            Passed        : %s", passed);

            result.addResult(componentResult, passed);
        }

        return result;
    }

    /**
     * Add an EGM to the known set.
     *
     * @param egm The EGM to add
     */
    private synchronized void addEgm(final CommsManagerEGM egm) {

        // Precondition: every EGM reported by the builder service must be a CoreSmartHostEgm,
        // otherwise this cast throws ClassCastException.
        egms.put(egm.getEgmId(), (CoreSmartHostEgm) egm);
    }

    /**
     * Gets the executor for an EGM, creating it when needed.
     *
     * @param egmId The EGM Id
     * @return The executor
     */
    private UberExecutorService getExecutor(final EgmId egmId) {

        // Created on first use and reused for every later request for the EGM. Executors are
        // removed only at shutdown. All of them share the same thread name.
        UberExecutorService executor = executors.get(egmId);
        if (executor == null) {
            executor = ExecutorUtil.newSingleThreadExecutor("script-runner-service");
            executors.put(egmId, executor);
        }

        return executor;
    }

    /**
     * Remove an EGM from the known set.
     *
     * @param egm The EGM to remove
     */
    private synchronized void removeEgm(final CommsManagerEGM egm) {

        egms.remove(egm.getEgmId());
    }

    /**
     * Get a string key.
     *
     * @param egmId             EGM Id
     * @param gatDoVerification Verification
     * @return A string to uniquely ID this verification
     */
    private String toKey(final EgmId egmId, final GatDoVerification gatDoVerification) {

        return toKey(egmId, gatDoVerification.getVerificationId());
    }

    /**
     * Get a string key.
     *
     * @param egmId          EGM Id
     * @param verificationId Verification Id
     * @return A string to uniquely ID this verification
     */
    private String toKey(final EgmId egmId, final long verificationId) {

        // The EGM ID string and the verification ID are joined with "::". For example, ABC_123 and
        // 42 give "ABC_123::42".
        return egmId.getEgmId() + "::" + verificationId;
    }

    /**
     * Gets the string key for a record.
     *
     * @param record The Record
     * @return The string key
     */
    private String toKey(final Record record) {

        return toKey(record.getEgmId(), record.getVerificationId());
    }

    /**
     * A simple record.
     */
    private class Record {

        private final GatComponentDigest digest;
        private final EgmId egmId;
        private final GatDoVerification gatDoVerification;

        /**
         * Constructs a Record.
         *
         * @param egmId             The EGM Id
         * @param digest            The Digest
         * @param gatDoVerification The Verification details
         */
        Record(final EgmId egmId, final GatComponentDigest digest, final GatDoVerification gatDoVerification) {

            this.egmId = egmId;
            this.digest = digest;
            this.gatDoVerification = gatDoVerification;
        }

        /**
         * Inherited from superclass.
         *
         * @param obj Other object
         * @return true => equals
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(final Object obj) {

            if (obj == null) {
                return false;
            }

            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Record)) {
                return false;
            }

            Record record = (Record) obj;
            // The digest is ignored, so two records for the same EGM and verification ID are equal
            // even if their digests differ.
            if (!egmId.equals(record.egmId)) {
                return false;
            }

            return this.gatDoVerification.getVerificationId() == record.gatDoVerification.getVerificationId();
        }

        /**
         * Inherited from superclass.
         *
         * @return hashCode
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {

            // Combines the same two fields equals uses, with the usual 17/37 seed and multiplier.
            int retval = 17;
            retval = (retval * 37) + this.egmId.hashCode();
            retval = (retval * 37) + HashUtil.calculate(this.gatDoVerification.getVerificationId());
            return retval;
        }

        /**
         * Inherited from superclass.
         *
         * @return String representation
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {

            // The verification ID is not included; look it up through getVerificationId.
            return "Record( egmId=" + this.egmId.toDisplayable() + ", digest=" + this.digest + " )";
        }

        /**
         * Gets the Digest
         *
         * @return the digest
         */
        GatComponentDigest getDigest() {

            return this.digest;
        }

        /**
         * Gets the EGM Id.
         *
         * @return the egmId
         */
        EgmId getEgmId() {

            return this.egmId;
        }

        /**
         * Gets the Verification
         *
         * @return the Verification
         */
        GatDoVerification getGatDoVerification() {

            return this.gatDoVerification;
        }

        /**
         * Gets the Verification Id.
         *
         * @return the Verification Id
         */
        long getVerificationId() {

            return this.gatDoVerification.getVerificationId();
        }
    }

    /**
     * The API implementation.
     */
    private class GatManagementServiceApiImpl extends PlatformServiceApiSkeleton implements GatManagementServiceApi {

        GatManagementServiceApiImpl() {
        }

        /**
         * Gets the component content for the specified components.
         *
         * @param egmId       The Egm Id
         * @param componentId The Component Id
         * @param timeOut     How long to wait
         * @return The component content
         * @throws GatManagementServiceException If the content could not be retrieved
         * @see com.caldanix.g2s.smarthost.v1.services.gat.GatManagementServiceApi#getComponentContent(com.caldanix.gsa.g2s.core.types.EgmId,
         *          java.lang.String, uber.prime.types.UberDuration)
         */
        @Override
        public ComponentContent getComponentContent(final EgmId egmId,
                                                    final String componentId,
                                                    final UberDuration timeOut) throws GatManagementServiceException {

            return GatManagementService.this.getComponentContent(egmId, componentId, timeOut);
        }

        /**
         * Registers an expected GAT verification Result.
         *
         * @param egmId             EGM Id
         * @param digest            GAT Component Digest
         * @param gatDoVerification Verification Data.
         * @see com.caldanix.g2s.smarthost.v1.services.gat.GatManagementServiceApi#register(com.caldanix.gsa.g2s.core.types.EgmId,
         *          com.caldanix.g2s.smarthost.v1.services.gat.GatComponentDigest,
         *          com.caldanix.gsa.g2s.commands.gat.GatDoVerification)
         */
        @Override
        public void register(final EgmId egmId, final GatComponentDigest digest, final GatDoVerification gatDoVerification) {

            GatManagementService.this.register(egmId, digest, gatDoVerification);
        }

        /**
         * Validate the GAT results for an EGM.
         *
         * @see com.caldanix.g2s.smarthost.v1.services.gat.GatManagementServiceApi#validate(com.caldanix.gsa.g2s.commands.gat.GatVerificationResult)
         */
        @Override
        public ValidateResult validate(final GatVerificationResult command) {

            return GatManagementService.this.validate(command);
        }
    }
}
