/*
 * Declares what a Marlie engine run relies on from its host, on top of ModernLogger logging. This
 * covers device and EGM lookup, G2S command and notification submission, DMV snapshot work and
 * analysis, and artifact reporting. It also covers operator notices and prompts, run limits, and
 * the per-verb run, skip or stop decision. Apart from small parameter and result types it holds no
 * behaviour; MarlieEngineApiSkelton supplies defaults, most of which throw.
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

import uber.prime.logger.ModernLogger;
import uber.prime.types.APICallResult;

public interface MarlieEngineApi extends ModernLogger {

    /**
     * In MarlieCommandExecutor, NEXT runs the verb, SKIP passes over it uncounted, and STOP ends
     * the script with a terminated-by-user result.
     */
    enum MarlieNextStep {
        NEXT,
        SKIP,
        STOP
    }

    /**
     * Immutable carrier of the notice text given to handleNotice.
     */
    class NoticeParameters {
        private final String notice;

        public NoticeParameters(final String notice) {
            this.notice = notice;
        }

        public String getNotice() {
            return this.notice;
        }
    }

    /**
     * The one-string constructor sets the error flag, so new NoticeResult("x") equals new
     * NoticeResult(true, "x"); the no-argument form keeps APICallResult's defaults.
     */
    class NoticeResult extends APICallResult {
        public NoticeResult() {
            super();
        }

        public NoticeResult(final boolean error, final String message) {
            super(error, message);
        }

        public NoticeResult(final String message) {
            this(true, message);
        }
    }

    /**
     * Immutable carrier for handlePrompt of the prompt text, a single button label and a timeout.
     */
    class PromptParameters {
        private final String button1;
        private final String prompt;
        private final long timeout;

        public PromptParameters(final String prompt, final String button1, final long timeout) {
            this.prompt = prompt;
            this.button1 = button1;
            this.timeout = timeout;
        }

        public String getButton1() {
            return this.button1;
        }

        public String getPrompt() {
            return this.prompt;
        }

        public long getTimeout() {
            return this.timeout;
        }
    }

    /**
     * Adds nothing to APICallResult; it only gives handlePrompt a distinct return type.
     */
    class PromptResult extends APICallResult {
    }

    /**
     * This result type and the balanced-meters one below are payload types that
     * MarlieCommandExecutor wraps into artifacts before reporting them.
     */
    SsDiffAnalyzerResult analyzeSnapshots(EgmId egmId, String firstName, String secondName, String controlDataFileName);

    SsBalancedMetersAnalyzerResult balanceMetersAnalyzeSnapshots(EgmId egmId, String firstName, String secondName);

    APICallResult dmvAssertEquals(String notation, String expectedValue);

    DMVCompareSnapshotsResult dmvSnapshotCompare(String firstName, String secondName);

    void dmvTakeSnapshot(String snapshotName);

    boolean doesSnapshotExist(String snapshotName);

    /**
     * Chooses NEXT, SKIP or STOP for a verb on the given EGM; the second overload adds a timeout
     * in the given unit.
     */
    MarlieNextStep evaluateVerb(EgmId egmId, MarlieVerb verb);

    MarlieNextStep evaluateVerb(EgmId egmId, MarlieVerb verb, long timeout, TimeUnit unit);

    <T extends AbstractDevice> T getDevice(Class<T> clazz, HostId hostId);

    DeviceManager getDeviceManager();

    <T extends AbstractDevice> Collection<T> getDevices(final Class<T> clazz, DeviceId deviceId);

    Collection<AbstractDevice> getDevices(DeviceClass deviceClass, DeviceId deviceId);

    Collection<AbstractDevice> getDevices(DeviceClass deviceClass, DeviceId deviceId, HostId hostId, boolean ownerOnly);

    CoreSmartHostEgm getEgm();

    EgmId getEgmId();

    Calendar getEndDate();

    HostId getHostId();

    /**
     * MarlieEngineApiSkelton fixes this at 1, and getEndDate at null, unless a subclass overrides
     * them.
     */
    int getMaxIterations();

    G2SSchemaVersion getSchemaVersion();

    /**
     * Starts at AbstractG2SCommand.DEFAULT_G2S_TIME_TO_LIVE in MarlieEngineApiSkelton and can be
     * changed at run time through setTimeToLive.
     */
    long getTimeToLive();

    NoticeResult handleNotice(NoticeParameters args);

    PromptResult handlePrompt(PromptParameters args);

    boolean isScriptInterrupted();

    void postMessage(EgmId egmId, String message);

    void registerEventSnapshot(final boolean compare, final String startingSnapshot, final Collection<EventToWaitFor> events);

    /**
     * The four overloads match the four payload types that MarlieCommandExecutor dispatches, each
     * taking the object it builds or passes through.
     */
    void reportArtifact(DMVCompareSnapshotsResult result);

    void reportArtifact(SsBalancedMetersAnalyzerArtifact artifact);

    void reportArtifact(SsDiffAnalyzeArtifact artifact);

    void reportArtifact(SsDMVSnapshotArtifact artifact);

    void setTimeToLive(long timeToLive);

    <T extends AbstractG2SCommand> ResponseAPICallResult2<T> submitCommand(AbstractG2SCommand commandDetailsToSend,
            Class<T> expectedResponseClass) throws Exception;

    <T extends AbstractG2SCommand> ResponseAPICallResult2<T> submitCommand(long timeout, long timeToLive,
            AbstractG2SCommand commandDetailsToSend, Class<T> expectedResponseClass) throws Exception;

    /**
     * Transport-level overload that takes an outbound message directly and, unlike the two typed
     * overloads, declares no checked exception.
     */
    TransportAPICallResult submitCommand(long timeout, long timeToLive, final TransportMessageOutbound msg);

    ResponseAPICallResult submitNotification(AbstractG2SCommand notification);
}
