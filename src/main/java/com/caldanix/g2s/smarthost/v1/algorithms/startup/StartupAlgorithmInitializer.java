/*
 * Runs the vendor-specific startup Marlie script for one EGM and connects the script engine to
 * this host algorithm. execute loads the script from the algorithm config using the schema
 * version's vendor, tells the shared stepper the script is about to start, and runs a MarlieEngine
 * in STARTUP mode through the inner API adapter. It then logs the result, plus the runtime on
 * success, and tells the stepper the script is done. The adapter forwards the engine's callbacks
 * to other objects: device lookups and command sends go to the StartupAlgorithm, DMV snapshot
 * calls go to the enclosing initializer, and verb evaluation goes to the static stepper. Every
 * instance shares that stepper.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngine;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApiSkelton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieEngineUser;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.dmv.DmvServiceApi;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepositoryFactoryImpl;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import uber.prime.utils.DateUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.ValidateUtils;

public class StartupAlgorithmInitializer extends AlgorithmInitializerSkeleton
    implements MarlieEngineUser
{

    /**
     * Static and volatile, so every initializer uses one stepper, and a replacement installed by
     * one thread is visible to scripts running on others. It starts as the dummy and is never set
     * to null.
     */
    private static volatile MarlieScriptStepper stepperInterface = new DummyMarlieScriptStepperImpl();

    /**
     * This wraps the MarlieScriptStepper implementation so that you don't need to check for null, it
     * will always be safe to make these calls.
     */
    public static MarlieEngineApi.MarlieNextStep evaluateVerb(
        final EgmId egmId, final MarlieVerb verb, final long timeout, final TimeUnit timeUnit)
    {
        // Delegates without a null check; the initial value and setStepperInterface together keep
        // the field non-null.
        return stepperInterface.evaluateVerb(egmId, verb, timeout, timeUnit);
    }

    /**
     * 
     * @return Never returns null
     */
    public static MarlieScriptStepper getStepper()
    {
        // May return the dummy when no real stepper has been installed.
        return stepperInterface;
    }

    /**
     * Sets the stepper; a null argument installs the dummy stepper.
     * 
     * @param newStepperInterface
     */
    public static final void setStepperInterface(
        final MarlieScriptStepper newStepperInterface)
    {
        // Replacing null with a fresh dummy keeps the non-null rule that evaluateVerb and
        // getStepper depend on.
        if (newStepperInterface == null)
        {
            stepperInterface = new DummyMarlieScriptStepperImpl();
        }
        else
        {
            stepperInterface = newStepperInterface;
        }
    }

    private final StartupAlgorithm algorithm;

    /**
     * Null when the DMV service lookup comes back empty; both DMV methods below call it directly.
     */
    private final DmvServiceApi dmvServiceApi;

    public StartupAlgorithmInitializer(final StartupAlgorithm algorithm)
    {

        super(algorithm);
        this.algorithm = algorithm;
        UberOptional<DmvServiceApi> api = PlatformServicesManagerFactoryImpl
            .getServiceApi(DmvServiceApi.class, true);
        // Looked up once per initializer, so a DMV service registered later is not picked up by
        // this instance.
        this.dmvServiceApi = api.isPresent() ? api.get() : null;
    }

    @Override
    public boolean execute()
    {
        /*
         * Load the Marlie Script appropriate for the schema version's vendor, and run it.
         */
        MarlieScript marlieScript;
        // Any exception while loading or selecting the script ends execute with false before the
        // stepper is notified, so aboutToStart and scriptIsDone are never called for that run.
        try
        {
            marlieScript = this.algorithm.getConfig().getMarlieScript(
                getSchemaVersion().getVendor());
        }
        catch (Exception e)
        {
            errorf(e, "Marlie Startup Script has failed to load: %s", e.getMessage());
            return false;
        }

        // Reached through the instance but refers to the static field, so it notifies whichever
        // stepper is installed at this moment.
        this.stepperInterface.aboutToStart(getEgmId());

        infof("Marlie Script to Execute: %s [%d verbs]", marlieScript,
            Integer.valueOf(marlieScript.getSize()));

        // Start time is captured just before the engine runs, so the logged runtime covers only
        // script execution, not script loading.
        Calendar startDate = DateUtil.newInstance();
        // A new adapter for each run, bound to this initializer through the inner class's
        // enclosing reference.
        MarlieEngineApiSkelton marlieEngineApi = new StartupScriptMarlieEngineApiImpl();
        MarlieEngineResult result = new MarlieEngine(marlieEngineApi).execute(marlieScript,
            MarlieEngineContext.MarlieMode.STARTUP);

        // A script error is only logged. Control still falls through to scriptIsDone and the
        // method returns true, so only a load failure makes execute report false.
        if (result.isError())
        {
            errorf("Marlie Startup Script has failed: %s", result);
            if (result.getException() != null)
            {
                errorf(result.getException(), "The Exception: %s", result.getException()
                    .getMessage());
            }

        }
        else
        {
            infof("Startup script completed: %s", result);
            Calendar endDate = DateUtil.newInstance();
            infof("Total runtime           : %s", DateUtil.deltaInHHMMSS(endDate, startDate));
        }
        // Called for both successful and failed results, so a stepper that waited on aboutToStart
        // is always released once the engine returns.
        this.stepperInterface.scriptIsDone(getEgmId(), result);

        return true;
    }

    protected void dmvTakeSnapshot(final String snapshotName)
    {
        // Captures the current model repository under the given name for this EGM, so it can be
        // compared with a later snapshot by name.
        ModelRepository repository = ModelRepositoryFactoryImpl.newInstance().getModelRepository();
        ValidateUtils.notNull(repository);
        this.dmvServiceApi.captureSnapshot(repository, getEgmId(), snapshotName);
    }

    protected final StartupAlgorithm getAlgorithm()
    {
        return this.algorithm;
    }

    /**
     * Package-private so the inner adapter can forward the engine's snapshot comparisons to the
     * DMV service.
     */
    DMVCompareSnapshotsResult dmvSnapshotCompare(final String firstName, final String secondName)
    {
        return this.dmvServiceApi.compareSnapshots(firstName, secondName);
    }

    /**
     * Adapter handed to MarlieEngine. Each callback is forwarded to the enclosing initializer, its
     * StartupAlgorithm or the static stepper, and none of them keeps state of its own.
     */
    private class StartupScriptMarlieEngineApiImpl extends MarlieEngineApiSkelton
    {

        StartupScriptMarlieEngineApiImpl()
        {
            super(StartupAlgorithmInitializer.this);
        }

        @Override
        public DMVCompareSnapshotsResult dmvSnapshotCompare(final String firstName,
            final String secondName)
        {
            return StartupAlgorithmInitializer.this.dmvSnapshotCompare(firstName, secondName);
        }

        @Override
        public void dmvTakeSnapshot(final String snapshotName)
        {
            StartupAlgorithmInitializer.this.dmvTakeSnapshot(snapshotName);
        }

        @Override
        public MarlieEngineApi.MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb)
        {
            // A timeout of zero seconds is passed on to the stepper unchanged.
            return evaluateVerb(egmId, verb, 0, TimeUnit.SECONDS);
        }

        @Override
        public MarlieEngineApi.MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb,
            final long timeout, final TimeUnit timeUnit)
        {
            // Qualified with the outer class name because the unqualified name would resolve to
            // this inner overload and call itself forever.
            return StartupAlgorithmInitializer.evaluateVerb(egmId, verb, timeout, timeUnit);
        }

        @Override
        public <T extends AbstractDevice> T getDevice(final Class<T> clazz, final HostId hostId)
        {
            return StartupAlgorithmInitializer.this.getAlgorithm().getDevice(clazz, hostId);
        }

        @Override
        public DeviceManager getDeviceManager()
        {
            return StartupAlgorithmInitializer.this.getAlgorithm().getEgm().getDeviceManager();
        }

        @Override
        public <T extends AbstractDevice> Collection<T> getDevices(final Class<T> clazz,
            final DeviceId deviceId)
        {
            return StartupAlgorithmInitializer.this.getAlgorithm().getAllDevices(clazz, deviceId);
        }

        @Override
        public Collection<AbstractDevice> getDevices(final DeviceClass deviceClass,
            final DeviceId deviceId)
        {
            // Builds a DeviceIdentifierImpl from the class and id, so lookups by DeviceClass and
            // by device type go through the same algorithm query.
            return StartupAlgorithmInitializer.this.getAlgorithm()
                .getAllDevices(new DeviceIdentifierImpl(deviceClass, deviceId));
        }

        @Override
        public Collection<AbstractDevice> getDevices(final DeviceClass deviceClass,
            final DeviceId deviceId, final HostId hostId, final boolean ownerOnly)
        {
            return StartupAlgorithmInitializer.this.getAlgorithm()
                .getAllDevices(new DeviceIdentifierImpl(deviceClass, deviceId), hostId, ownerOnly);
        }

        @Override
        public EgmId getEgmId()
        {
            return StartupAlgorithmInitializer.this.getEgmId();
        }

        @Override
        public HostId getHostId()
        {
            return StartupAlgorithmInitializer.this.getHostId();
        }

        @Override
        public G2SSchemaVersion getSchemaVersion()
        {
            return StartupAlgorithmInitializer.this.getSchemaVersion();
        }

        @Override
        public boolean isScriptInterrupted()
        {
            // A startup run never reports an interruption to the engine.
            return false;
        }

        @Override
        public <T extends AbstractG2SCommand> ResponseAPICallResult2<T> submitCommand(
            final AbstractG2SCommand command, final Class<T> expectedResponseType)
            throws Exception
        {
            // Uses MarlieCommandVerb's default timeout and time-to-live, the same values a command
            // verb uses when the script gives none.
            return submitCommand(MarlieCommandVerb.DEFAULT_TIMEOUT,
                MarlieCommandVerb.DEFAULT_TIME_TO_LIVE, command, expectedResponseType);
        }

        @Override
        public <T extends AbstractG2SCommand> ResponseAPICallResult2<T> submitCommand(
            final long timeout, final long timeToLive, final AbstractG2SCommand command,
            final Class<T> expectedResponseType) throws Exception
        {
            // A null command gets an error result carrying this message instead of a send, so the
            // engine sees a failed call rather than an exception.
            if (command == null)
            {
                return new ResponseAPICallResult2<T>(
                    "Ooops, the command argument is null.  This is an internal error.");
            }
            return StartupAlgorithmInitializer.this.getAlgorithm()
                .sendRequest(timeout, timeToLive, command, expectedResponseType);
        }

        @Override
        public TransportAPICallResult submitCommand(final long timeout, final long timeToLive,
            final TransportMessageOutbound command)
        {
            if (command == null)
            {
                return new TransportAPICallResult(
                    "Ooops, the message argument is null.  This is an internal error.");
            }
            // Logs the qualified command name before sending; the null check above makes sure the
            // command exists.
            infof("Send command %s to EGM", command.getQualifiedCommandName());
            return StartupAlgorithmInitializer.this.getAlgorithm().sendRequest(timeout, command);
        }

    }

}
