/*
 * Gives a MarlieEngineApi implementation logging from LoggerProvider and a default for every
 * method, so a subclass overrides only what its use needs. Most methods throw
 * UberRuntimeException, so a call that was not overridden fails at once. Only the run limits, time
 * to live, postMessage and toString work as inherited. The end date is null and the iteration
 * limit is 1, while time to live is the one field that can change, starting at the G2S default.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsBalancedMetersAnalyzerArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDMVSnapshotArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDiffAnalyzeArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;
import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffAnalyzerResult;
import com.caldanix.gsa.g2s.common.dmv.balancedmeters.SsBalancedMetersAnalyzerResult;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.EventToWaitFor;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.types.APICallResult;

public abstract class MarlieEngineApiSkelton extends LoggerProvider implements MarlieEngineApi {

    /**
     * Every constructor assigns null and nothing reassigns it, so getEndDate returns null unless
     * overridden.
     */
    private final Calendar endDate;
    /**
     * Fixed at 1 by every constructor.
     */
    private final int maxIterations;
    /**
     * The only mutable state; volatile so a value written by setTimeToLive on one thread is seen
     * by getTimeToLive on another.
     */
    private volatile long timeToLive;

    /**
     * Uses an empty component name and otherwise matches the two-argument constructor.
     */
    protected MarlieEngineApiSkelton(final Class<?> clazz) {
        this(clazz, "");
    }

    /**
     * Passes the class and component on to LoggerProvider, then sets the same defaults as the
     * logger constructor below; the two must be kept in step.
     */
    protected MarlieEngineApiSkelton(final Class<?> clazz, final String component) {
        super(clazz, component);

        this.maxIterations = 1;
        this.endDate = null;
        this.timeToLive = AbstractG2SCommand.DEFAULT_G2S_TIME_TO_LIVE;
    }

    /**
     * Builds on an existing ModernLogger instead of a class and component.
     */
    protected MarlieEngineApiSkelton(final ModernLogger logger) {
        super(logger);

        this.maxIterations = 1;
        this.endDate = null;
        this.timeToLive = AbstractG2SCommand.DEFAULT_G2S_TIME_TO_LIVE;
    }

    /**
     * Like the stubs that follow, this throws UberRuntimeException, so a subclass whose callers
     * reach a snapshot or analysis method must override it.
     */
    @Override
    public SsDiffAnalyzerResult analyzeSnapshots(final EgmId egmId, final String firstName, final String secondName, final String controlDataFileName) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SsBalancedMetersAnalyzerResult balanceMetersAnalyzeSnapshots(final EgmId egmId, final String firstName, final String secondName) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public APICallResult dmvAssertEquals(final String notation, final String expectedValue) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public DMVCompareSnapshotsResult dmvSnapshotCompare(final String firstName, final String secondName) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void dmvTakeSnapshot(final String snapshotName) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public boolean doesSnapshotExist(final String snapshotName) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Both evaluateVerb overloads throw here, so a subclass that decides run, skip or stop for
     * verbs must override the one its caller uses.
     */
    @Override
    public MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb, final long timeout, final TimeUnit unit) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * This method, the three getDevices overloads and getDeviceManager all throw until they are
     * overridden.
     */
    @Override
    public <T extends AbstractDevice> T getDevice(final Class<T> clazz, final HostId hostId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public DeviceManager getDeviceManager() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public <T extends AbstractDevice> Collection<T> getDevices(final Class<T> clazz, final DeviceId deviceId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public Collection<AbstractDevice> getDevices(final DeviceClass deviceClass, final DeviceId deviceId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public Collection<AbstractDevice> getDevices(final DeviceClass deviceClass, final DeviceId deviceId, final HostId hostId, final boolean ownerOnly) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public CoreSmartHostEgm getEgm() {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * getEgmId and getHostId throw as well, so a subclass must supply them before any code asks
     * which EGM or host it serves.
     */
    @Override
    public EgmId getEgmId() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public Calendar getEndDate() {
        return this.endDate;
    }

    @Override
    public HostId getHostId() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public int getMaxIterations() {
        return this.maxIterations;
    }

    @Override
    public G2SSchemaVersion getSchemaVersion() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public long getTimeToLive() {
        return this.timeToLive;
    }

    @Override
    public NoticeResult handleNotice(final NoticeParameters args) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * handleNotice and handlePrompt both throw, so any operator interaction needs an override.
     */
    @Override
    public PromptResult handlePrompt(final PromptParameters args) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Throws rather than returning false, so code that polls for interruption needs an override.
     */
    @Override
    public boolean isScriptInterrupted() {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Works without an override: it sends nothing and only logs at info. An egmId E with the
     * message "ready" logs as "Message: [E] ready", with the id shown through its toString.
     */
    @Override
    public void postMessage(final EgmId egmId, final String message) {
        infof("Message: [%s] %s", egmId, message);
    }

    /**
     * Registering event snapshots throws until it is overridden.
     */
    @Override
    public void registerEventSnapshot(final boolean compare, final String startingSnapshot, final Collection<EventToWaitFor> events) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * All four reportArtifact overloads throw until a subclass overrides them.
     */
    @Override
    public void reportArtifact(final DMVCompareSnapshotsResult result) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void reportArtifact(final SsBalancedMetersAnalyzerArtifact artifact) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void reportArtifact(final SsDiffAnalyzeArtifact artifact) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void reportArtifact(final SsDMVSnapshotArtifact artifact) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Takes any value without a range check, and the next getTimeToLive returns it.
     */
    @Override
    public void setTimeToLive(final long timeToLive) {
        this.timeToLive = timeToLive;
    }

    /**
     * Both typed submitCommand overloads, the transport overload and submitNotification throw
     * until overridden, so a subclass that sends G2S traffic must supply them.
     */
    @Override
    public <T extends AbstractG2SCommand> ResponseAPICallResult2<T> submitCommand(final AbstractG2SCommand commandDetailsToSend, final Class<T> expectedResponseClass)
            throws Exception {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public <T extends AbstractG2SCommand> ResponseAPICallResult2<T> submitCommand(final long timeout, final long timeToLive, final AbstractG2SCommand commandDetailsToSend,
            final Class<T> expectedResponseClass) throws Exception {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public TransportAPICallResult submitCommand(final long timeout, final long timeToLive, final TransportMessageOutbound msg) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public ResponseAPICallResult submitNotification(final AbstractG2SCommand notification) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Prints only the runtime class's simple name, so a subclass named ScriptApi shows as
     * "ScriptApi()" with none of its state.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "()";
    }
}
