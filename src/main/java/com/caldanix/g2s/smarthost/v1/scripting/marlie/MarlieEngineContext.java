/*
 * Gives Marlie verbs a narrow view of the script engine. Almost every method forwards to the
 * MarlieEngineApi passed at construction. The context itself keeps an iteration counter, a
 * stop-request flag, and copies of the iteration limit and stop date, both read from the api once
 * in the constructor. The script loop calls startScript before each run and then asks
 * isScriptDone, which checks the stop date if one is set and otherwise compares the counter with
 * the limit. Outgoing commands and transport messages pass through computeTimeToLive, which checks
 * the communications device of the context's host before the api submits them.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsBalancedMetersAnalyzerArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDMVSnapshotArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDiffAnalyzeArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;
import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffAnalyzerResult;
import com.caldanix.gsa.g2s.common.dmv.balancedmeters.SsBalancedMetersAnalyzerResult;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.EventToWaitFor;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.util.Calendar;
import java.util.Collection;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.APICallResult;
import uber.prime.utils.DateUtil;

/////////////////////////////////////////////////////////////////////////////
/// This class is the <i>immutable</i> API exposed to Marlie Verbs. None of the
/// mutative methods available on the {@link MarlieEngine} class should be
/// available in this type. However mutative methods in other API components
/// (e.g. {@link DeviceManager}) may be accessible.
public final class MarlieEngineContext extends LoggerProvider
{
    /**
     * All delegated calls go to this one api instance. The context caches nothing from it except
     * the values read in the constructor.
     */
    private final MarlieEngineApi    api;
    private final G2sCommandFactory  commandFactory;
    /**
     * Only startScript raises this. It is volatile so that a thread polling isScriptDone sees the
     * latest count.
     */
    private volatile int             iterations;
    /**
     * Read once from the api, so a later change to the api's limit is not seen by this context.
     * isScriptDone treats zero as one.
     */
    private final int                maxIterations;
    private final MarlieMode         mode;
    /**
     * Copied from the api's end date at construction. When it is non-null it replaces the
     * iteration limit as the rule for finishing.
     */
    private final Calendar           stopDate;
    /**
     * Only requestStop sets this, and nothing clears it, so once a stop is requested
     * isStopRequested stays true for the life of this context.
     */
    private volatile boolean         stopRequested;

    /**
     * Fixed at construction and returned by getMode; nothing in this class branches on it.
     */
    public enum MarlieMode
    {
        SCRIPT_RUNNER,

        STARTUP
    }

    public MarlieEngineContext(final MarlieEngineApi api, final MarlieMode mode)
    {
        super(api);

        this.api            = api;
        this.mode           = mode;
        // The factory is bound to the schema version reported at construction, so findCommandClass
        // resolves command classes for that version only.
        this.commandFactory = new G2sCommandFactory(api.getSchemaVersion());

        maxIterations       = api.getMaxIterations();
        stopDate            = api.getEndDate();
    }

    public SsDiffAnalyzerResult analyzeSnapshots(final EgmId egmId,
                                                 final String firstName,
                                                 final String secondName,
                                                 final String controlDataFileName)
    {
        return api.analyzeSnapshots(egmId, firstName, secondName,
                                    controlDataFileName);
    }

    public SsBalancedMetersAnalyzerResult balanceMetersAnalyzeSnapshots(
        final EgmId egmId,
        final String firstName,
        final String secondName)
    {
        return api.balanceMetersAnalyzeSnapshots(egmId, firstName, secondName);
    }

    public APICallResult dmvAssertEquals(final String notation,
                                         final String expectedValue)
    {
        return api.dmvAssertEquals(notation, expectedValue);
    }

    public DMVCompareSnapshotsResult dmvSnapshotCompare(final String firstName,
                                                        final String secondName)
    {
        return api.dmvSnapshotCompare(firstName, secondName);
    }

    public void dmvTakeSnapshot(final String snapshotName)
    {
        api.dmvTakeSnapshot(snapshotName);
    }

    public boolean doesSnapshotExist(final String snapshotName)
    {
        return api.doesSnapshotExist(snapshotName);
    }

    public MarlieEngineApi.MarlieNextStep evaluateVerb(final EgmId egmId,
                                                       final MarlieVerb verb)
    {
        return api.evaluateVerb(egmId, verb);
    }

    @SuppressWarnings("unchecked")
    public Class<? extends AbstractG2SCommand> findCommandClass(
        final DeviceClass deviceClass,
        final String commandName)
    {
        // The lookup goes through the factory created in the constructor, not through the api.
        return commandFactory.getPojoClass(deviceClass, commandName);
    }

    public <T extends AbstractDevice> T getDevice(final Class<T> clazz,
                                                  final HostId hostId)
    {
        return api.getDevice(clazz, hostId);
    }

    public DeviceManager getDeviceManager()
    {
        return api.getDeviceManager();
    }

    public <T extends AbstractDevice> Collection<T> getDevices(
        final Class<T> clazz,
        final DeviceId deviceId)
    {
        return api.getDevices(clazz, deviceId);
    }

    public Collection<AbstractDevice> getDevices(
        final DeviceClass deviceClass,
        final DeviceId deviceId)
    {
        return api.getDevices(deviceClass, deviceId);
    }

    public Collection<AbstractDevice> getDevices(
        final DeviceClass deviceClass,
        final DeviceId deviceId,
        final HostId hostId,
        final boolean ownerOrGuestOnly)
    {
        return api.getDevices(deviceClass, deviceId, hostId, ownerOrGuestOnly);
    }

    public CoreSmartHostEgm getEgm()
    {
        return api.getEgm();
    }

    public EgmId getEgmId()
    {
        return api.getEgmId();
    }

    public HostId getHostId()
    {
        return api.getHostId();
    }

    public int getMaxIterations()
    {
        return maxIterations;
    }

    public MarlieMode getMode()
    {
        return mode;
    }

    public G2SSchemaVersion getSchemaVersion()
    {
        return api.getSchemaVersion();
    }

    public Calendar getStopDate()
    {
        return stopDate;
    }

    public long getTimeToLive()
    {
        return api.getTimeToLive();
    }

    public MarlieEngineApi.NoticeResult handleNotice(final MarlieEngineApi.NoticeParameters params)
    {
        return api.handleNotice(params);
    }

    public MarlieEngineApi.PromptResult handlePrompt(final MarlieEngineApi.PromptParameters params)
    {
        return api.handlePrompt(params);
    }

    public boolean isScriptDone()
    {
        // When a stop date is set, DateUtil.after on it decides alone and the iteration counter is
        // not consulted.
        if (stopDate != null)
        {
            return DateUtil.after(stopDate);
        }

        // The script is done once the counter passes the limit. With maxIterations 3, the first
        // three startScript calls leave this false, and the fourth makes 4 > 3 true. With
        // maxIterations 0 the limit becomes 1, so the second call ends the script.
        return (iterations > (maxIterations == 0 ? 1 : maxIterations)
                ? true
                : false);
    }

    public boolean isScriptInterrupted()
    {
        return api.isScriptInterrupted();
    }

    public boolean isStopRequested()
    {
        return stopRequested;
    }

    public void postMessage(final String message)
    {
        // The message always goes out under this context's EGM id, which is read from the api on
        // each call.
        api.postMessage(getEgmId(), message);
    }

    public void registerEventSnapshot(final boolean compare,
                                      final String startingSnapshot,
                                      final Collection<EventToWaitFor> events)
    {
        api.registerEventSnapshot(compare, startingSnapshot, events);
    }

    public void reportArtifact(final DMVCompareSnapshotsResult artifact)
    {
        api.reportArtifact(artifact);
    }

    public void reportArtifact(final SsBalancedMetersAnalyzerArtifact artifact)
    {
        api.reportArtifact(artifact);
    }

    public void reportArtifact(final SsDiffAnalyzeArtifact artifact)
    {
        api.reportArtifact(artifact);
    }

    public void reportArtifact(final SsDMVSnapshotArtifact artifact)
    {
        api.reportArtifact(artifact);
    }

    public void requestStop()
    {
        stopRequested = true;
    }

    public void setTimeToLive(final long timeToLive)
    {
        api.setTimeToLive(timeToLive);
    }

    /// This command increments the iteration property of this engine context.
    public void startScript()
    {
        // Call this before each script run. isScriptDone depends on this count, so skipping the
        // call keeps an iteration-limited script running.
        ++iterations;
    }

    public ResponseAPICallResult2<?> submitCommand(
        final long timeout,
        final long timeToLive,
        final AbstractG2SCommand command) throws Exception
    {
        // The expected response type is derived from the command's class, so callers pass only the
        // command; null is forwarded as the second argument.
        final Class<? extends AbstractG2SCommand> expectedResponseClass =
            AbstractG2SCommand.Util
                .getExpectedResponseClass(command.getClass(), null);

        // computeTimeToLive's result replaces the caller's time-to-live before the api sees it.
        return api.submitCommand(timeout, computeTimeToLive(timeToLive),
                                 command, expectedResponseClass);
    }

    public TransportAPICallResult submitCommand(
        final long timeout,
        final long timeToLive,
        final TransportMessageOutbound message)
    {
        // The same time-to-live adjustment as the command overload, applied to a raw transport
        // message.
        return api.submitCommand(timeout, computeTimeToLive(timeToLive),
                                 message);
    }

    public ResponseAPICallResult submitNotification(
        final AbstractG2SCommand command)
    {
        // Notifications skip computeTimeToLive and go to the api unchanged.
        return api.submitNotification(command);
    }

    @Override
    public String toString()
    {
        return "MarlieEngineContext( mode=" + mode + ", " + "api=" + api
               + " )";
    }

    /// Helper method used to compute the comms device time-to-live to append
    /// to the messages being submitted.

    private long computeTimeToLive(final long defaultTimeToLive)
    {
        // Looks up the communications device for this context's host, which may not exist.
        final CommunicationsDevice commsDevice =
            api.getDevice(CommunicationsDevice.class, api.getHostId());

        // Without a communications device, the requested value itself is what the next step tests.
        final long effectiveTimeToLive = (commsDevice != null
                ? commsDevice.getEffectiveTimeToLive()
                : defaultTimeToLive);

        // Returns either the caller's value or zero, never the device's own value. A device
        // effective time-to-live of 0 gives 0 whatever was requested. A device value of 30000 with
        // a request of 5000 gives 5000. With no device, a request of 5000 gives 5000.
        return (effectiveTimeToLive != 0L ? defaultTimeToLive : 0L);
    }
}
