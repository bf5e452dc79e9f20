/*
 * Declares the script-runner service contract and the value types that pass through it. A
 * RunScriptParameters carries an EGM id, a script file name and a variable map into runScript,
 * which answers with a RunScriptResult whose ScriptId can later be used with getScriptStatus or
 * waitForScript. A RunScriptResult is updated by one party while others read it or block on it:
 * its semaphore has no permit while the run is preparing or running, and it gets one when setError
 * or setRunStatus reports success or error. SendTranscriptMarkerResult reports the outcome of
 * sendTranscriptMarker as an error code with formatted text.
 */
package com.caldanix.g2s.smarthost.v1.services.scriptrunner;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.remote.types.ScriptStatus;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.types.GUID;
import uber.prime.types.StringType;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

public interface ScriptRunnerServiceApi extends PlatformServiceApi {

    public CoreSmartHostEgm getEgm(final EgmId egmId);

    public Collection<CoreSmartHostEgm> getEgms();

    public ScriptRunnerServiceApi.RunScriptResult getScriptStatus(final ScriptRunnerServiceApi.ScriptId scriptId);

    public ScriptRunnerServiceApi.RunScriptResult getScriptStatus(final String scriptId);

    public boolean isEgmValid(final EgmId egmId);

    public ScriptRunnerServiceApi.RunScriptResult runScript(final ScriptRunnerServiceApi.RunScriptParameters runParams);

    public SendTranscriptMarkerResult sendTranscriptMarker(String egmId, String text);

    /**
     * Wait for a script to complete before continuing.
     * 
     * @param scriptId The script to wait for.
     * @param timeout The length of time to wait.
     * @param units The measure of time for the timeout value.
     * @throws InterruptedException
     */
    public boolean waitForScript(final ScriptRunnerServiceApi.ScriptId scriptId, final int timeout, final TimeUnit units)
        throws InterruptedException;




    /**
     * Holds the status of the execution of a script.
     */
    public static class RunScriptResult {

        private volatile RunScriptResult.ErrorCode errorCode;
        private volatile String errorText;
        private final String fileName;
        private volatile String percentageDone;
        private volatile ScriptStatus runStatus;
        private final ScriptId scriptId;
        /**
         * Holds no permit while the run is pending and one after completion is reported;
         * waitForScript blocks on this permit.
         */
        private final Semaphore semaphore;
        private String text;

        /**
         * @param runParams The script definition containing the name of the script to run and a Map of values to be used in the
         * script. These values are used when processing individual steps in the script.
         */
        public RunScriptResult(final ScriptRunnerServiceApi.RunScriptParameters runParams) {
            // Each call gets a ScriptId built from a new GUID and starts as RC_PREPARING_TO_RUN
            // with code OK, so waiters block until completion is reported.
            this(new ScriptId(), runParams.getFileName(), RunScriptResult.ErrorCode.OK, "", ScriptStatus.RC_PREPARING_TO_RUN);
        }

        public RunScriptResult(final ScriptId scriptId, final RunScriptResult.ErrorCode errorCode, final String errorText,
            final ScriptStatus runStatus) {

            // Builds a result that has no script file, recorded as "unknown"; the runStatus passed
            // in decides whether waiters block or return at once.
            this(scriptId, "unknown", errorCode, errorText, runStatus);
        }

        private RunScriptResult(final ScriptId scriptId, final String fileName, final RunScriptResult.ErrorCode errorCode,
            final String errorText, final ScriptStatus runStatus) {

            this.scriptId = scriptId;
            this.fileName = fileName;
            this.errorCode = errorCode;
            this.errorText = errorText;
            this.runStatus = runStatus;

            percentageDone = "0";
            text = "";

            // Only RC_PREPARING_TO_RUN and RC_RUNNING get a zero-permit semaphore; any other
            // status, such as RC_SUCCESS or RC_ERROR, starts with one permit, so waitForScript
            // returns true immediately.
            semaphore =
                (this.runStatus == ScriptStatus.RC_PREPARING_TO_RUN) || (runStatus == ScriptStatus.RC_RUNNING) ? new Semaphore(0)
                    : new Semaphore(1);
        }

        public RunScriptResult.ErrorCode getErrorCode() {
            return errorCode;
        }

        public String getErrorText() {
            return errorText;
        }

        public String getFileName() {
            return fileName;
        }

        public String getPercentageDone() {
            return percentageDone;
        }

        public ScriptStatus getRunStatus() {
            return runStatus;
        }

        public ScriptId getScriptId() {
            return scriptId;
        }

        public String getText() {
            return text;
        }

        /**
         * Marks the run as failed: the message is formatted with args, the percentage becomes
         * "N/A", the status becomes RC_ERROR, and one permit is released to wake waiters.
         */
        public void setError(final RunScriptResult.ErrorCode errorCode, final String msg, final Object... args) {
            this.errorCode = errorCode;
            errorText = TextUtil.format(msg, args);
            percentageDone = "N/A";
            runStatus = ScriptStatus.RC_ERROR;

            release();
        }

        public void setPercentageDone(final String percentageDone) {
            this.percentageDone = percentageDone;
        }

        /**
         * Only RC_SUCCESS and RC_ERROR release a permit; other statuses, such as RC_RUNNING, just
         * update the field, so waiters stay blocked.
         */
        public void setRunStatus(final ScriptStatus runStatus) {
            this.runStatus = runStatus;
            if ((this.runStatus == ScriptStatus.RC_SUCCESS) || (runStatus == ScriptStatus.RC_ERROR)) {
                release();
            }
        }

        public void setText(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "RunScriptResult( scriptId=" + scriptId + ", runStatus=" + runStatus + ", errorCode=" + errorCode + " ["
                + errorText + "] )";
        }

        /**
         * Returns false if no permit appears within the timeout, and an interrupt surfaces as
         * InterruptedException; for example, waitForScript(5, SECONDS) on a running script blocks
         * for up to five seconds.
         */
        public boolean waitForScript(final int timeout, final TimeUnit timeUnit) throws InterruptedException {
            // Takes the permit and hands it straight back, so every waiter after a release
            // returns true.
            if (semaphore.tryAcquire(1, timeout, timeUnit)) {
                semaphore.release();
                return true;
            }
            return false;
        }

        private void release() {
            semaphore.release();
        }

        public static enum ErrorCode {
            EGM_NOT_FOUND, INVALID_PARAMETER_EGM_ID, INVALID_PARAMETER_FILENAME, INVALID_SCRIPT, INVALID_SCRIPT_ID,
            NOT_IN_ONLINE_STATE, OK, SCRIPT_FAILED_WITH_EXCEPTION, SCRIPT_NOT_FOUND;
        }
    }

    /**
     * Identifies the script command to be run.
     */
    public static class RunScriptParameters {

        private final EgmId egmId;
        private final String fileName;
        private final Map<String, String> variableMap;

        /**
         * @param fileName The name of the file containing a series of Hosted Script definitions to execute.
         */
        public RunScriptParameters(final EgmId egmId, final String fileName) {
            this.egmId = egmId;
            this.fileName = fileName;
            // Gets its map from CollectionUtil.newMap rather than leaving it null, so
            // getVariableMap callers and toString can use it without a check.
            variableMap = CollectionUtil.newMap("variableMap", String.class);
        }

        /**
         * 
         * @param fileName The name of the file containing a series of Hosted Script definitions to execute.
         * @param variableMap A mapping of keys to values to be used within this Hosted Script instance.
         */
        public RunScriptParameters(final EgmId egmId, final String fileName, final Map<String, String> variableMap) {
            this.egmId = egmId;
            this.fileName = fileName;
            // The caller's map is stored by reference, so later changes the caller makes are
            // visible through getVariableMap.
            this.variableMap = variableMap;
        }

        public EgmId getEgmId() {
            return egmId;
        }

        public String getFileName() {
            return fileName;
        }

        public Map<String, String> getVariableMap() {
            return variableMap;
        }

        @Override
        public String toString() {
            // Prints only the number of variables, not their keys or values.
            return "RunScriptParameters( egmId=" + egmId.toDisplayable() + ", fileName=" + fileName + ", variableMap="
                + variableMap.size() + " variables )";
        }
    }




    /**
     * Identifies a script submitted to the ScriptRunnerService using the ScriptRunnerServiceApi.runScript() method. It is a
     * string-based type that encapsulates a GUID.
     *
     */
    public static class ScriptId extends StringType {

        private static final long serialVersionUID = 1L;

        public ScriptId() {
            super(new GUID());
        }

        /**
         * Rebuilds an id from its text by passing it through the GUID constructor; the no-argument
         * constructor instead creates a new GUID.
         */
        public ScriptId(final String scriptId) {
            super(new GUID(scriptId));
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }

            if (obj == this) {
                return true;
            }

            if (!(obj instanceof ScriptId)) {
                return false;
            }

            // Once obj is known to be a ScriptId, equality is decided by StringType, so a plain
            // StringType with the same value is never equal to a ScriptId when compared from this
            // side.
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // The result is 17 * 37 + super.hashCode(), which is 629 plus the StringType hash; a
            // super hash of 5 gives 634, so equal ids hash alike whenever StringType's hash agrees
            // with its equals.
            int retval = 17;
            retval = (retval * 37) + super.hashCode();
            return retval;
        }

        @Override
        public String toString() {
            return "ScriptId( id=" + getValue() + " )";
        }
    }




    /*
     * SendTranscriptMarker
     */

    public static class SendTranscriptMarkerResult {

        private volatile SendTranscriptMarkerResult.ErrorCode errorCode;
        private volatile String errorText;

        public SendTranscriptMarkerResult() {
            // The no-argument form is the success result, with code OK.
            this(SendTranscriptMarkerResult.ErrorCode.OK, "");
        }

        public SendTranscriptMarkerResult(final SendTranscriptMarkerResult.ErrorCode errorCode, final String format,
            final Object... args) {

            this.errorCode = errorCode;
            // The text is built by TextUtil.format from the format and args.
            errorText = TextUtil.format(format, args);
        }

        public SendTranscriptMarkerResult.ErrorCode getErrorCode() {
            return errorCode;
        }

        public String getErrorText() {
            return errorText;
        }

        /**
         * Every code except OK counts as an error.
         */
        public boolean isError() {
            return errorCode != SendTranscriptMarkerResult.ErrorCode.OK;
        }

        @Override
        public String toString() {
            return "SendTranscriptMarkerResult( errorCode=" + errorCode + ", errorText=" + errorText + " )";
        }

        public static enum ErrorCode {
            EGM_NOT_FOUND, INVALID_PARAMETER_EGM_ID, INVALID_PARAMETER_TRANSCRIPT_MARKER, NOT_IN_ONLINE_STATE, OK;
        }
    }
}
