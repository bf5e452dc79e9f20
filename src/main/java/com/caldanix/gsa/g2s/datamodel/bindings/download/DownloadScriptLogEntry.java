package com.caldanix.gsa.g2s.datamodel.bindings.download;

import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.AuthorizationState;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.G2SDownloadScriptException;
import com.caldanix.gsa.g2s.core.enums.OperationCommandState;
import com.caldanix.gsa.g2s.core.enums.ScriptState;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.w3c.dom.Element;

/**
 * The G2S DownloadScriptLogEntry data: its attributes, as carried in G2S XML.
 */
public class DownloadScriptLogEntry extends G2sLogEntry {
    private G2SDownloadScriptException downloadScriptException;
    private ApplyCondition applyCondition;
    private boolean authorizationSuccessful;
    /**
     * Filled only by the setScript constructor, one status per authorize item. Entries read by
     * fromElement start with an empty list, so their authorized flags come only from the element.
     */
    private List<G2sAuthorizeStatus> authorizeStatuses = new ArrayList<>();
    private boolean authorized;
    private DisableCondition disableCondition;
    private boolean done;
    /**
     * Empty rather than null when no reason is known; fromElement turns a missing reasonCode into
     * empty too.
     */
    private String reasonCode = "";
    private Calendar endDateTime;
    private int scriptId;
    private ScriptState scriptStatus;
    private Calendar startDateTime;

    public DownloadScriptLogEntry() {
    }

    /** An entry of this log sequence and transaction. */
    protected DownloadScriptLogEntry(final long logSequence, final long transactionId) {
        super(logSequence, transactionId);
    }

    /** The entry of a script the host set, in this transaction: pending its authorization (when asked) and apply time. */
    public DownloadScriptLogEntry(final long transactionId, final DownloadSetScript script) {
        super(transactionId);
        this.scriptId = script.getScriptId();
        this.applyCondition = script.getApplyCondition();
        this.disableCondition = script.getDisableCondition();
        this.startDateTime = script.getStartDateTime();
        this.endDateTime = script.getEndDateTime();
        this.reasonCode = script.getReasonCode();
        // A script that needs authorization waits on the hosts first. Any other script goes
        // straight to waiting for its date and time.
        this.scriptStatus = script.isAuthorizationRequired() ? ScriptState.PENDING_AUTHORIZATION : ScriptState.PENDING_DATE_TIME;
        // With no items the list stays empty, so authorized and authorizationSuccessful keep their
        // false defaults.
        for (final G2sAuthorizeItem item : script.getAuthorizeItems()) {
            this.authorizeStatuses.add(new G2sAuthorizeStatus(item));
        }
    }

    public ApplyCondition getApplyCondition() {
        return this.applyCondition;
    }

    public List<G2sAuthorizeStatus> getAuthorizeStatuses() {
        return this.authorizeStatuses;
    }

    public DisableCondition getDisableCondition() {
        return this.disableCondition;
    }

    public Calendar getEndDateTime() {
        return this.endDateTime;
    }

    public int getScriptId() {
        return this.scriptId;
    }

    public ScriptState getScriptStatus() {
        return this.scriptStatus;
    }

    public Calendar getStartDateTime() {
        return this.startDateTime;
    }

    public boolean isAuthorizationSuccessful() {
        // Recomputed on every read, so a host answer set directly on a status from
        // getAuthorizeStatuses is seen as well.
        refreshAuthorization();
        return this.authorizationSuccessful;
    }

    public boolean isAuthorized() {
        refreshAuthorization();
        return this.authorized;
    }

    public boolean isDone() {
        return this.done;
    }

    /** Records the new state on this entry; a failed, completed or cancelled script is done. */
    public void update(final ScriptState scriptStatus) {
        this.scriptStatus = scriptStatus;
        // done follows the state both ways: moving back to a state that is not terminal clears it.
        this.done = scriptStatus.isTerminal();
    }

    public G2SDownloadScriptException getDownloadScriptException() {
        return this.downloadScriptException;
    }

    /** The exception the script ended with (G2S {@code scriptException}), null while none is recorded. */
    public G2SDownloadScriptException getScriptException() {
        return this.downloadScriptException;
    }

    /** The host's reason for the script, as given in its setScript; empty when none was given. */
    public String getReasonCode() {
        return this.reasonCode;
    }

    /** Records the new values on this entry. */
    public void update(final G2SDownloadScriptException downloadScriptException) {
        this.downloadScriptException = downloadScriptException;
    }

    /** The script is cancelled. */
    public void cancel() {
        update(ScriptState.CANCELLED);
    }

    /** A module command of the script has reached this state. */
    public void update(final DownloadScriptModuleCommandStatus command, final OperationCommandState state) {
        // Module and package commands share one map keyed by sequence number alone. A later state
        // for the same number replaces the earlier one.
        this.commandStates.put((long) command.getCommandSequence(), state);
    }

    /** A package command of the script has reached this state. */
    public void update(final DownloadScriptPackageCommandStatus command, final OperationCommandState state) {
        this.commandStates.put((long) command.getCommandSequence(), state);
    }

    /** The state of the script command with this sequence number, or null while it has not run. */
    public OperationCommandState getCommandState(final long commandSequence) {
        return this.commandStates.get(commandSequence);
    }

    /**
     * A concurrent map, because the command updates run without the lock the authorization updates
     * take.
     */
    private final Map<Long, OperationCommandState> commandStates = new ConcurrentHashMap<>();

    /** The host has answered the authorization of this change. */
    public synchronized void update(final HostId hostId, final AuthorizationState authorizationState) {
        for (final G2sAuthorizeStatus status : this.authorizeStatuses) {
            // hostId must not be null. Every status of that host is updated, and a host with no
            // status changes nothing.
            if (hostId.equals(status.getHostId())) {
                status.setAuthorizationState(authorizationState);
            }
        }
        // Refreshed under the same lock, so the flags match the statuses as soon as this returns.
        refreshAuthorization();
    }

    /** Authorized once no host is pending (authorized or timed out), successful when every host authorized; an entry
     * without statuses keeps the values it has. */
    private synchronized void refreshAuthorization() {
        if (!this.authorizeStatuses.isEmpty()) {
            this.authorized = G2sAuthorizeStatus.isDone(this.authorizeStatuses);
            this.authorizationSuccessful = G2sAuthorizeStatus.isSuccessful(this.authorizeStatuses);
        }
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static DownloadScriptLogEntry fromElement(final Element element) {
        // Fields are set directly and authorizeStatuses stays empty, so the flags read here are
        // the ones writeTo writes back.
        final DownloadScriptLogEntry result = new DownloadScriptLogEntry(G2sXml.readLong(element, "logSequence"),
            G2sXml.readLong(element, "transactionId"));
        result.applyCondition = G2sXml.readEnum(element, "applyCondition", ApplyCondition::getInstance);
        result.authorizationSuccessful = G2sXml.readBoolean(element, "authorizationSuccessful");
        result.authorized = G2sXml.readBoolean(element, "authorized");
        result.disableCondition = G2sXml.readEnum(element, "disableCondition", DisableCondition::getInstance);
        result.done = G2sXml.readBoolean(element, "done");
        result.downloadScriptException = G2sXml.readEnum(element, "scriptException", G2SDownloadScriptException::getInstance);
        result.endDateTime = G2sXml.readDateTime(element, "endDateTime");
        final String reason = G2sXml.readString(element, "reasonCode");
        // A missing reasonCode becomes empty, as for a new entry.
        result.reasonCode = (reason == null) ? "" : reason;
        result.scriptId = G2sXml.readInt(element, "scriptId");
        result.scriptStatus = G2sXml.readEnum(element, "scriptStatus", ScriptState::getInstance);
        result.startDateTime = G2sXml.readDateTime(element, "startDateTime");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "applyCondition", this.applyCondition);
        // Read through the getters so the flags are recomputed from the statuses before they are
        // written.
        G2sXml.write(element, "authorizationSuccessful", isAuthorizationSuccessful());
        G2sXml.write(element, "authorized", isAuthorized());
        G2sXml.write(element, "disableCondition", this.disableCondition);
        G2sXml.write(element, "done", this.done);
        G2sXml.write(element, "scriptException", this.downloadScriptException);
        G2sXml.write(element, "endDateTime", this.endDateTime);
        G2sXml.write(element, "reasonCode", this.reasonCode);
        G2sXml.write(element, "scriptId", this.scriptId);
        G2sXml.write(element, "scriptStatus", this.scriptStatus);
        G2sXml.write(element, "startDateTime", this.startDateTime);
    }
}
