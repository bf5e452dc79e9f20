package com.caldanix.gsa.g2s.commands.commconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItemImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHost;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigSetCommChangeData;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigSetCommChangeDataSkeleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * commConfig.setCommChange: the host asks the EGM to change its communications configuration: the hosts (index, id,
 * location, settings) with the devices each owns, configures and is a guest of, when the change applies and which
 * hosts must authorize it.
 */
@AnnotationGSACommand(frameKey = CommConfigSetCommChange.COMMAND_NAME, summary = CommConfigSetCommChange.SUMMARY,
        commandTag = CommConfigSetCommChange.COMMAND_NAME)
public class CommConfigSetCommChange extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setCommChange";
    public static final String SUMMARY = "commConfig.setCommChange";
    public static final String EXPECTED_RESPONSE = "commConfig.commChangeStatus";
    public static final Class<CommConfigCommChangeStatus> EXPECTED_RESPONSE_CLASS = CommConfigCommChangeStatus.class;

    /**
     * A change as a setCommChange element carries it.
     */
    public static final class SetCommChangeData extends CommConfigSetCommChangeDataSkeleton {

        private long configurationId;
        /**
         * IMMEDIATE holds as a default only through the element constructor, which maps a missing
         * applyCondition to it. The copy constructor overwrites it with whatever the change
         * returns, null included.
         */
        private ApplyCondition applyCondition = ApplyCondition.IMMEDIATE;
        /**
         * This may stay null; validate rejects that only when the apply condition is DISABLE.
         */
        private DisableCondition disableCondition;
        private Calendar startDateTime;
        private Calendar endDateTime;
        private boolean restartAfter;
        private final List<G2sAuthorizeItem> authorizeItems = new ArrayList<>();
        private final List<CommConfigDeviceCommConfigHost> hosts = new ArrayList<>();

        /** A copy of the change. */
        public SetCommChangeData(final CommConfigSetCommChangeData change) {
            // The two lists are copied into this object's own lists, but their items and both
            // Calendar objects are shared with the source change.
            this.configurationId = change.getConfigurationId();
            this.applyCondition = change.getApplyCondition();
            this.disableCondition = change.getDisableCondition();
            this.startDateTime = change.getStartDateTime();
            this.endDateTime = change.getEndDateTime();
            this.restartAfter = change.isRestartAfter();
            this.authorizeItems.addAll(change.getAuthorizeItems());
            this.hosts.addAll(change.getHosts());
        }

        /** The change a setCommChange element carries. */
        public SetCommChangeData(final Element element) {
            this.configurationId = G2sXml.readLong(element, "configurationId");
            final ApplyCondition apply = G2sXml.readEnum(element, "applyCondition", ApplyCondition::getInstance);
            this.applyCondition = (apply == null) ? ApplyCondition.IMMEDIATE : apply;
            this.disableCondition = G2sXml.readEnum(element, "disableCondition", DisableCondition::getInstance);
            this.startDateTime = G2sXml.readDateTime(element, "startDateTime");
            this.endDateTime = G2sXml.readDateTime(element, "endDateTime");
            this.restartAfter = G2sXml.readBoolean(element, "restartAfter");
            // An absent authorizeList leaves no authorize items, so isAuthorizationRequired is
            // false.
            final Element authorizeList = CommConfigXml.child(element, "authorizeList");
            if (authorizeList != null) {
                for (final Element item : G2sXml.children(authorizeList, "authorizeItem")) {
                    this.authorizeItems.add(G2sAuthorizeItemImpl.fromElement(item));
                }
            }
            this.hosts.addAll(CommConfigXml.readHosts(element));
        }

        @Override
        public ApplyCondition getApplyCondition() {
            return this.applyCondition;
        }

        @Override
        public Collection<? extends G2sAuthorizeItem> getAuthorizeItems() {
            return Collections.unmodifiableList(this.authorizeItems);
        }

        @Override
        public long getConfigurationId() {
            return this.configurationId;
        }

        @Override
        public DisableCondition getDisableCondition() {
            return this.disableCondition;
        }

        @Override
        public Calendar getEndDateTime() {
            return this.endDateTime;
        }

        @Override
        public Collection<? extends CommConfigDeviceCommConfigHost> getHosts() {
            return Collections.unmodifiableList(this.hosts);
        }

        @Override
        public Calendar getStartDateTime() {
            return this.startDateTime;
        }

        /** True when at least one host must authorize the change. */
        @Override
        public boolean isAuthorizationRequired() {
            return !this.authorizeItems.isEmpty();
        }

        @Override
        public boolean isRestartAfter() {
            return this.restartAfter;
        }

        /**
         * Package-private, so only the outer command changes the id, and it changes this copy,
         * never the caller's change.
         */
        void setConfigurationId(final long configurationId) {
            this.configurationId = configurationId;
        }

        void writeTo(final Element element) {
            G2sXml.write(element, "configurationId", this.configurationId);
            G2sXml.write(element, "applyCondition", this.applyCondition);
            G2sXml.write(element, "disableCondition", this.disableCondition);
            G2sXml.write(element, "startDateTime", this.startDateTime);
            G2sXml.write(element, "endDateTime", this.endDateTime);
            G2sXml.write(element, "restartAfter", this.restartAfter);
            // The authorizeList element is written only when there are items. This matches the
            // read side, where its absence means none.
            if (!this.authorizeItems.isEmpty()) {
                final Element authorizeList = G2sXml.addChild(element, "authorizeList");
                for (final G2sAuthorizeItem item : this.authorizeItems) {
                    final Element itemElement = G2sXml.addChild(authorizeList, "authorizeItem");
                    // Writes the host id text when there is one, and otherwise the HostId itself.
                    G2sXml.write(itemElement, "hostId",
                            (item.getHostIdText() != null) ? item.getHostIdText() : item.getHostId());
                    G2sXml.write(itemElement, "timeoutAction", item.getTimeoutAction());
                    G2sXml.write(itemElement, "timeoutDate", item.getTimeoutDate());
                }
            }
            CommConfigXml.writeHosts(element, this.hosts);
        }
    }

    private final SetCommChangeData setCommChange;

    public CommConfigSetCommChange(final G2sMessage message) {
        super(message);
        this.setCommChange = new SetCommChangeData(message.getCommandNode());
    }

    public CommConfigSetCommChange(final G2sDeviceIdentifier device, final CommConfigSetCommChangeData setCommChange) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Wrapped in a copy so that setConfigurationId does not change the caller's object.
        this.setCommChange = new SetCommChangeData(setCommChange);
    }

    /** The change a setCommChange element (from a script, say) describes. */
    public CommConfigSetCommChange(final G2SSchemaVersion schemaVersion, final G2sDeviceIdentifier device,
            final Element setCommChangeElement) {
        super(schemaVersion, device);
        // Parsed the same way as the command node of an incoming message.
        this.setCommChange = new SetCommChangeData(setCommChangeElement);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The change asked for. */
    public CommConfigSetCommChangeData getSetCommChange() {
        return this.setCommChange;
    }

    /** Gives the change a new configuration id. */
    public void setConfigurationId(final long configurationId) {
        this.setCommChange.setConfigurationId(configurationId);
    }

    /**
     * Checks the change against the EGM's configuration: host indexes and ids are unique, each host of the change
     * and each authorizing host is known to the EGM (or is host 0, an empty slot), a host with an id has a location,
     * a disable apply condition names its disable condition, and the time window is not inverted. A failure is
     * {@code G2S_CCX018} (Invalid Change Request).
     */
    public ValidateResult validate(final SmartEgmConfig config) {
        // Checks stop at the first failure, so only one cause is ever reported. Hosts are checked
        // first, then authorizing hosts, then the apply condition, then the time window.
        final Set<Integer> indexes = new HashSet<>();
        final Set<HostId> hostIds = new HashSet<>();
        for (final CommConfigDeviceCommConfigHost host : this.setCommChange.getHosts()) {
            // Every host, host id 0 included, needs an index not seen before.
            if (!indexes.add(host.getHostIndex())) {
                return invalid("Host index " + host.getHostIndex() + " is given twice");
            }
            final HostId hostId = host.getHostId();
            if (hostId == null) {
                return invalid("Host index " + host.getHostIndex() + " has no host id");
            }
            // A host with id 0 skips the duplicate-id and location checks. Its id is not added to
            // hostIds, so it cannot make an authorizing host known.
            if (hostId.isZero()) {
                continue;
            }
            if (!hostIds.add(hostId)) {
                return invalid("Host id " + hostId + " is given twice");
            }
            // A blank or whitespace-only location counts as missing.
            if (host.getHostLocation() == null || host.getHostLocation().trim().isEmpty()) {
                return invalid("Host id " + hostId + " has no location");
            }
        }
        for (final G2sAuthorizeItem item : this.setCommChange.getAuthorizeItems()) {
            // An authorizing host passes when the EGM config knows its id, or when it is one of
            // the nonzero host ids of this change. A null id fails.
            if (item.getHostId() == null || (!config.isValidHostId(item.getHostId())
                    && !hostIds.contains(item.getHostId()))) {
                return invalid("Authorizing host " + item.getHostIdText() + " is not known");
            }
        }
        // Only DISABLE requires a disable condition; with any other apply condition a null one
        // passes.
        if (ApplyCondition.DISABLE.equals(this.setCommChange.getApplyCondition())
                && this.setCommChange.getDisableCondition() == null) {
            return invalid("The apply condition is disable but no disable condition is given");
        }
        final Calendar start = this.setCommChange.getStartDateTime();
        final Calendar end = this.setCommChange.getEndDateTime();
        // The window is checked only when both ends are given. Equal start and end times pass,
        // since before is strict.
        if (start != null && end != null && end.before(start)) {
            return invalid("The end date/time is before the start date/time");
        }
        return ValidateResult.SUCCESS;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        this.setCommChange.writeTo(commandElement);
    }

    /**
     * Every failure carries the same code, G2S_CCX018; only the message text tells the causes
     * apart.
     */
    private static ValidateResult invalid(final String message) {
        return new ValidateResult("G2S_CCX018", "Invalid Change Request: " + message);
    }
}
