package com.caldanix.gsa.g2s.datamodel.bindings.commconfig;

import com.caldanix.gsa.g2s.commands.commconfig.CommConfigSetCommChange;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.AuthorizationState;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.G2SCommConfigCommConfigException;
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
 * The G2S CommConfigDeviceCommChangeLogEntry data: its attributes, as carried in G2S XML.
 */
public class CommConfigDeviceCommChangeLogEntry extends G2sLogEntry {
    private ApplyCondition applyCondition;
    private boolean authorizationDone;
    private boolean authorizationSuccessful;
    private List<G2sAuthorizeStatus> authorizeStatuses = new ArrayList<>();
    private G2SCommConfigCommConfigException changeException;
    private G2sChangeStatus changeStatus;
    private long configurationId;
    private DisableCondition disableCondition;
    private Calendar endDateTime;
    private Calendar startDateTime;

    /**
     * All fields keep their defaults here. With no authorize statuses, both authorization flags
     * stay false, because refreshAuthorization leaves them alone.
     */
    public CommConfigDeviceCommChangeLogEntry() {
    }

    /** An entry of this log sequence and transaction. */
    protected CommConfigDeviceCommChangeLogEntry(final long logSequence, final long transactionId) {
        super(logSequence, transactionId);
    }

    /** The entry of a comm change the host set, in this transaction: pending its authorization and apply time. */
    public CommConfigDeviceCommChangeLogEntry(final long transactionId, final CommConfigSetCommChange change) {
        super(transactionId);
        this.configurationId = change.getSetCommChange().getConfigurationId();
        this.applyCondition = change.getSetCommChange().getApplyCondition();
        this.disableCondition = change.getSetCommChange().getDisableCondition();
        this.startDateTime = change.getSetCommChange().getStartDateTime();
        this.endDateTime = change.getSetCommChange().getEndDateTime();
        // Every change the host sets starts out pending, whatever its apply condition.
        this.changeStatus = G2sChangeStatus.PENDING;
        // One status per authorize item. With no items the list stays empty, and
        // isAuthorizationDone and isAuthorizationSuccessful keep returning false.
        for (final G2sAuthorizeItem item : change.getSetCommChange().getAuthorizeItems()) {
            this.authorizeStatuses.add(new G2sAuthorizeStatus(item));
        }
    }

    public ApplyCondition getApplyCondition() {
        return this.applyCondition;
    }

    public List<G2sAuthorizeStatus> getAuthorizeStatuses() {
        // This is the entry's own list, not a copy. Adding or changing statuses through it changes
        // what the authorization getters compute next.
        return this.authorizeStatuses;
    }

    public G2SCommConfigCommConfigException getChangeException() {
        return this.changeException;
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

    public boolean isAuthorizationDone() {
        // The flag is recomputed from the statuses before each read, so it follows status changes
        // made after the last update call.
        refreshAuthorization();
        return this.authorizationDone;
    }

    public boolean isAuthorizationSuccessful() {
        refreshAuthorization();
        return this.authorizationSuccessful;
    }

    /** Records the new values on this entry. */
    public void update(final G2SCommConfigCommConfigException changeException) {
        this.changeException = changeException;
    }

    /** Records the new values on this entry. */
    public void update(final G2sChangeStatus changeStatus) {
        this.changeStatus = changeStatus;
    }

    /** The host has answered the authorization of this change. */
    public synchronized void update(final HostId hostId, final AuthorizationState authorizationState) {
        // The host id must not be null. Every status of that host is set, and a host with no
        // status is ignored without error.
        for (final G2sAuthorizeStatus status : this.authorizeStatuses) {
            if (hostId.equals(status.getHostId())) {
                status.setAuthorizationState(authorizationState);
            }
        }
        // The flags are recomputed under the same lock as the status change, so they match the
        // statuses at that moment.
        refreshAuthorization();
    }

    /** Done once no host is pending (authorized or timed out), successful when every host authorized; an entry
     * without statuses keeps the values it has. */
    private synchronized void refreshAuthorization() {
        // An entry read by fromElement has no statuses. This guard keeps the flags read from its
        // attributes instead of replacing them with what the helpers give for an empty list.
        if (!this.authorizeStatuses.isEmpty()) {
            this.authorizationDone = G2sAuthorizeStatus.isDone(this.authorizeStatuses);
            this.authorizationSuccessful = G2sAuthorizeStatus.isSuccessful(this.authorizeStatuses);
        }
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static CommConfigDeviceCommChangeLogEntry fromElement(final Element element) {
        // Authorize statuses are not read here. The authorization flags come only from the
        // authorizationDone and authorizationSuccessful attributes.
        final CommConfigDeviceCommChangeLogEntry result = new CommConfigDeviceCommChangeLogEntry(G2sXml.readLong(element, "logSequence"),
            G2sXml.readLong(element, "transactionId"));
        result.applyCondition = G2sXml.readEnum(element, "applyCondition", ApplyCondition::getInstance);
        result.authorizationDone = G2sXml.readBoolean(element, "authorizationDone");
        result.authorizationSuccessful = G2sXml.readBoolean(element, "authorizationSuccessful");
        result.changeException = G2sXml.readEnum(element, "changeException", G2SCommConfigCommConfigException::getInstance);
        result.changeStatus = G2sXml.readEnum(element, "changeStatus", G2sChangeStatus::getInstance);
        result.configurationId = G2sXml.readLong(element, "configurationId");
        result.disableCondition = G2sXml.readEnum(element, "disableCondition", DisableCondition::getInstance);
        result.endDateTime = G2sXml.readDateTime(element, "endDateTime");
        result.startDateTime = G2sXml.readDateTime(element, "startDateTime");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "applyCondition", this.applyCondition);
        // The getters are used instead of the fields, so the written flags reflect the current
        // statuses.
        G2sXml.write(element, "authorizationDone", isAuthorizationDone());
        G2sXml.write(element, "authorizationSuccessful", isAuthorizationSuccessful());
        G2sXml.write(element, "changeException", this.changeException);
        G2sXml.write(element, "changeStatus", this.changeStatus);
        G2sXml.write(element, "configurationId", this.configurationId);
        G2sXml.write(element, "disableCondition", this.disableCondition);
        G2sXml.write(element, "endDateTime", this.endDateTime);
        G2sXml.write(element, "startDateTime", this.startDateTime);
    }
}
