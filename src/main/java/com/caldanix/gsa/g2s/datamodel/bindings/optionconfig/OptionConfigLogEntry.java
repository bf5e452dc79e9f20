package com.caldanix.gsa.g2s.datamodel.bindings.optionconfig;

import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigSetOptionChange;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.AuthorizationState;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.G2SOptionConfigOptionChangeException;
import com.caldanix.gsa.g2s.core.enums.G2sChangeStatus;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.w3c.dom.Element;

/**
 * The G2S OptionConfigLogEntry data: its attributes, as carried in G2S XML.
 */
public class OptionConfigLogEntry extends G2sLogEntry {
    private G2SOptionConfigOptionChangeException optionConfigOptionChangeException;
    private ApplyCondition applyCondition;
    /**
     * Starts empty, never null. fromElement does not fill it, so an entry read from XML has no
     * statuses.
     */
    private List<G2sAuthorizeStatus> authorizationStatuses = new ArrayList<>();
    private boolean authorizationSuccessful;
    private boolean authorized;
    private G2sChangeStatus changeStatus;
    private long configurationId;
    private DisableCondition disableCondition;
    private boolean done;
    private Calendar endDateTime;
    private Calendar startDateTime;

    public OptionConfigLogEntry() {
    }

    /** An entry of this log sequence and transaction. */
    protected OptionConfigLogEntry(final long logSequence, final long transactionId) {
        super(logSequence, transactionId);
    }

    /** The entry of an option change the host set, in this transaction: pending its authorization and apply time. */
    public OptionConfigLogEntry(final long transactionId, final OptionConfigSetOptionChange change) {
        super(transactionId);
        this.configurationId = change.getConfigurationId();
        this.applyCondition = change.getApplyCondition();
        this.disableCondition = change.getDisableCondition();
        this.startDateTime = change.getStartDateTime();
        this.endDateTime = change.getEndDateTime();
        // A new change starts PENDING with done false; update(G2sChangeStatus) sets done once a
        // terminal status comes.
        this.changeStatus = G2sChangeStatus.PENDING;
        // One status per authorize item of the change. With none, the list stays empty and
        // authorized and authorizationSuccessful stay false.
        for (final G2sAuthorizeItem item : change.getAuthorizeItems()) {
            this.authorizationStatuses.add(new G2sAuthorizeStatus(item));
        }
    }

    public ApplyCondition getApplyCondition() {
        return this.applyCondition;
    }

    public List<G2sAuthorizeStatus> getAuthorizationStatuses() {
        return this.authorizationStatuses;
    }

    public G2sChangeStatus getChangeStatus() {
        return this.changeStatus;
    }

    public long getConfigurationId() {
        return this.configurationId;
    }

    public DisableCondition getDisableCondition() {
        return this.disableCondition;
    }

    public Calendar getEndDateTime() {
        return this.endDateTime;
    }

    public Calendar getStartDateTime() {
        return this.startDateTime;
    }

    public boolean isAuthorizationSuccessful() {
        // Recomputed from the statuses before answering, so a state set on a status taken from
        // getAuthorizationStatuses shows here too.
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

    /**
     * Leaves done as it is, unlike update(G2sChangeStatus).
     */
    public void setChangeStatus(final G2sChangeStatus value) {
        this.changeStatus = value;
    }

    /** Records the new status on this entry; a cancelled, applied, aborted or failed change is done. */
    public void update(final G2sChangeStatus changeStatus) {
        this.changeStatus = changeStatus;
        // done follows the latest status: a non-terminal status after a terminal one sets it back
        // to false.
        this.done = changeStatus.isTerminal();
    }

    public G2SOptionConfigOptionChangeException getOptionConfigOptionChangeException() {
        return this.optionConfigOptionChangeException;
    }

    /** Records the new values on this entry. */
    public void update(final G2SOptionConfigOptionChangeException optionConfigOptionChangeException) {
        // Sets the exception only; changeStatus and done stay as they are.
        this.optionConfigOptionChangeException = optionConfigOptionChangeException;
    }

    /** The host has answered the authorization of this change. */
    public synchronized void update(final HostId hostId, final AuthorizationState authorizationState) {
        for (final G2sAuthorizeStatus status : this.authorizationStatuses) {
            // Every status of this host is updated, not just the first. Calling equals on a null
            // hostId throws NullPointerException.
            if (hostId.equals(status.getHostId())) {
                status.setAuthorizationState(authorizationState);
            }
        }
        // Recomputed at once so both flags match the new state.
        refreshAuthorization();
    }

    /** Authorized once no host is pending (authorized or timed out), successful when every host authorized; an entry
     * without statuses keeps the values it has. */
    private synchronized void refreshAuthorization() {
        // An empty list keeps the flags as they are, so the values read by fromElement survive
        // every getter and writeTo.
        if (!this.authorizationStatuses.isEmpty()) {
            this.authorized = G2sAuthorizeStatus.isDone(this.authorizationStatuses);
            this.authorizationSuccessful = G2sAuthorizeStatus.isSuccessful(this.authorizationStatuses);
        }
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static OptionConfigLogEntry fromElement(final Element element) {
        // The authorization statuses are not read; the two authorization flags are taken from the
        // element as stored.
        final OptionConfigLogEntry result = new OptionConfigLogEntry(G2sXml.readLong(element, "logSequence"),
            G2sXml.readLong(element, "transactionId"));
        result.applyCondition = G2sXml.readEnum(element, "applyCondition", ApplyCondition::getInstance);
        result.authorizationSuccessful = G2sXml.readBoolean(element, "authorizationSuccessful");
        result.authorized = G2sXml.readBoolean(element, "authorized");
        result.changeStatus = G2sXml.readEnum(element, "changeStatus", G2sChangeStatus::getInstance);
        result.configurationId = G2sXml.readLong(element, "configurationId");
        result.disableCondition = G2sXml.readEnum(element, "disableCondition", DisableCondition::getInstance);
        result.done = G2sXml.readBoolean(element, "done");
        result.endDateTime = G2sXml.readDateTime(element, "endDateTime");
        result.optionConfigOptionChangeException = G2sXml.readEnum(element, "optionConfigOptionChangeException", G2SOptionConfigOptionChangeException::getInstance);
        result.startDateTime = G2sXml.readDateTime(element, "startDateTime");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "applyCondition", this.applyCondition);
        // The getters refresh the flags from the statuses first, so what is written matches them;
        // the status list itself is not written.
        G2sXml.write(element, "authorizationSuccessful", isAuthorizationSuccessful());
        G2sXml.write(element, "authorized", isAuthorized());
        G2sXml.write(element, "changeStatus", this.changeStatus);
        G2sXml.write(element, "configurationId", this.configurationId);
        G2sXml.write(element, "disableCondition", this.disableCondition);
        G2sXml.write(element, "done", this.done);
        G2sXml.write(element, "endDateTime", this.endDateTime);
        G2sXml.write(element, "optionConfigOptionChangeException", this.optionConfigOptionChangeException);
        G2sXml.write(element, "startDateTime", this.startDateTime);
    }
}
