/*
 * Implements engine API methods of MarlieEngineApiSkelton by delegating to one EGM given at
 * construction and to a DMV service looked up once from the platform services. Device lookups,
 * identity, schema version and command or notification sends go to the EGM. Snapshot capture,
 * comparison and analysis go to the DMV service. dmvAssertEquals reads the model repository
 * directly. Subclasses supply the rest of the abstract API and can reach host algorithms through
 * getAlgorithm.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.dmv.DmvServiceApi;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;
import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffAnalyzerResult;
import com.caldanix.gsa.g2s.common.dmv.balancedmeters.SsBalancedMetersAnalyzerResult;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelNotation;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepositoryFactoryImpl;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.util.Collection;

import uber.prime.types.APICallResult;
import uber.prime.utils.UberOptional;
import uber.prime.utils.ValidateUtils;

/**
 * This class provides some useful implementations of the functionality provided by the {@link MarlieEngineApiSkelton} class.
 */
public abstract class UsefulMarlieEngineApiImpl
    extends MarlieEngineApiSkelton
{
    private final DmvServiceApi dmvServiceApi;
    /**
     * The same EGM is also handed to the superclass constructor; every device, identity and send
     * call below goes through this reference.
     */
    private final CoreSmartHostEgm egm;

    /**
     * Creates a new instance of the <code>UsefulMarlieEngineApiImpl</code> class.
     * 
     * @param egm The EGM this API works on.
     */
    protected UsefulMarlieEngineApiImpl(final CoreSmartHostEgm egm)
    {
        super(egm);

        this.egm = egm;

        // The lookup happens only once, here, so a DMV service registered after this object is
        // built is never seen.
        UberOptional<DmvServiceApi> api = PlatformServicesManagerFactoryImpl.getServiceApi(DmvServiceApi.class);
        // The field is null when no DMV service is registered; the snapshot methods below use it
        // without a check.
        this.dmvServiceApi = api.isPresent() ? api.get() : null;
    }

    @Override
    public final SsDiffAnalyzerResult analyzeSnapshots(final EgmId egmId,
                                                       final String firstName, 
                                                       final String secondName,
                                                       final String controlDataFileName)
    {
        // Arguments pass straight through; only the DMV service reads the control data file.
        return dmvServiceApi.analyzeSnapshots(egmId, firstName, secondName, controlDataFileName);
    }

    @Override
    public final SsBalancedMetersAnalyzerResult balanceMetersAnalyzeSnapshots(final EgmId egmId,
                                                                              final String firstName, 
                                                                              final String secondName)
    {
        // This is the balanced-meters analysis; the service method is named
        // balancedMetersAnalyzeSnapshots rather than balanceMetersAnalyzeSnapshots.
        return dmvServiceApi.balancedMetersAnalyzeSnapshots(egmId, firstName, secondName);
    }

    @Override
    public final APICallResult dmvAssertEquals(final String modelNotation, final String expectedValue)
    {
        // A new factory is created on each call to obtain the repository, and the string is
        // wrapped in a ModelNotation to key the lookup.
        ModelRepository modelRepository = ModelRepositoryFactoryImpl.newInstance().getModelRepository();
        ModelViewEntry entry = modelRepository.get(new ModelNotation(modelNotation));
        // Three outcomes: a missing entry gives a failure naming the notation, a match gives the
        // no-argument success result, and anything else gives a failure naming both values. For
        // example, expected "5" against an entry holding "5" succeeds. expectedValue must not be
        // null, since equals is called on it; a null entry value just counts as a mismatch.
        if (entry == null) {
            // Does not exist
            return new APICallResult("DMV entry \'" + modelNotation + "\' does not exist");
        } else  if (expectedValue.equals(entry.getValue())) {
            return new APICallResult();
        } else {
            return new APICallResult("Expected value \'" + expectedValue + "\' did not match real value \'" + entry.getValue() + "\'");
        }
    }

    @Override
    public final DMVCompareSnapshotsResult dmvSnapshotCompare(final String firstName, final String secondName)
    {
        // Snapshots are compared by name alone, with no EGM id, unlike analyzeSnapshots.
        return dmvServiceApi.compareSnapshots(firstName, secondName);
    }

    @Override
    public final void dmvTakeSnapshot(final String snapshotName)
    {
        ModelRepository modelRepository = ModelRepositoryFactoryImpl.newInstance().getModelRepository();
        // The repository must be non-null before capture; the snapshot is recorded under this
        // EGM's id and the given name.
        ValidateUtils.notNull(modelRepository);

        dmvServiceApi.captureSnapshot(modelRepository, getEgmId(), snapshotName);
    }

    @Override
    public final boolean doesSnapshotExist(final String snapshotName)
    {
        // Existence is checked by snapshot name only, without an EGM id.
        return dmvServiceApi.doesSnapshotExist(snapshotName);
    }

    @Override
    public final <T extends AbstractDevice> T getDevice(final Class<T> deviceClass, final HostId hostId)
    {
        return egm.getDevice(deviceClass, hostId);
    }

    @Override
    public DeviceManager getDeviceManager()
    {
        return egm.getDeviceManager();
    }

    @Override
    public final <T extends AbstractDevice> Collection<T> getDevices(final Class<T> deviceClass, final DeviceId deviceId)
    {
        // This overload takes the device type as a Java class and passes class and id to the EGM
        // as they are.
        return egm.getAllDevices(deviceClass, deviceId);
    }

    @Override
    public final Collection<AbstractDevice> getDevices(final DeviceClass deviceClass, final DeviceId deviceId)
    {
        // This overload takes a DeviceClass enum and wraps it with the id in a
        // DeviceIdentifierImpl before the lookup.
        return egm.getAllDevices(new DeviceIdentifierImpl(deviceClass, deviceId));
    }

    @Override
    public final Collection<AbstractDevice> getDevices(final DeviceClass deviceClass,
                                                       final DeviceId deviceId,
                                                       final HostId hostId,
                                                       final boolean ownerOrGuestOnly)
    {
        // The host id and ownerOrGuestOnly flag go to the EGM to narrow the same lookup.
        return egm.getAllDevices(new DeviceIdentifierImpl(deviceClass, deviceId), hostId, ownerOrGuestOnly);
    }

    @Override
    public final CoreSmartHostEgm getEgm()
    {
        return egm;
    }

    @Override
    public final EgmId getEgmId()
    {
        return egm.getEgmId();
    }

    @Override
    public final HostId getHostId()
    {
        return egm.getHostId();
    }

    @Override
    public final G2SSchemaVersion getSchemaVersion()
    {
        return egm.getSchemaVersion();
    }

    @Override
    public final <T extends AbstractG2SCommand> ResponseAPICallResult2<T> submitCommand(final AbstractG2SCommand g2SCommand,
                                                                                        final Class<T> responseClass)
        throws Exception
    {
        // Uses the default timeout and time to live defined by MarlieCommandVerb; the
        // four-argument overload lets callers choose them.
        return egm.sendRequest(MarlieCommandVerb.DEFAULT_TIMEOUT,
                               MarlieCommandVerb.DEFAULT_TIME_TO_LIVE,
                               g2SCommand,
                               responseClass);
    }

    @Override
    public final <T extends AbstractG2SCommand> ResponseAPICallResult2<T> submitCommand(final long timeout,
                                                                                        final long timeToLive,
                                                                                        final AbstractG2SCommand g2SCommand,
                                                                                        final Class<T> responseClass)
        throws Exception
    {
        return egm.sendRequest(timeout, timeToLive, g2SCommand, responseClass);
    }

    @Override
    public final TransportAPICallResult submitCommand(final long timeout,
                                                      final long timeToLive,
                                                      final TransportMessageOutbound tmo)
    {
        // Sends a raw transport message and returns a TransportAPICallResult rather than a typed
        // response.
        return egm.sendRequest(timeout, timeToLive, tmo);
    }

    @Override
    public ResponseAPICallResult submitNotification(final AbstractG2SCommand g2SCommand)
    {
        // A notification takes no timeout, time to live or response class, unlike the
        // submitCommand overloads.
        return egm.sendNotification(g2SCommand);
    }

    /**
     * Protected, so only subclasses can fetch an algorithm of the given class from the EGM.
     */
    protected <T extends HostAlgorithm<? extends HostAlgorithmConfig>> T getAlgorithm(final Class<T> clazz)
    {
        return egm.getAlgorithm(clazz);
    }
}
