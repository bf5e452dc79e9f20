package com.caldanix.gsa.g2s.commands.deviceconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DeviceCmd;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItemImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigDeviceOperation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * deviceConfig.setDeviceChange: the host adds, removes or re-owns devices, applied under the given conditions and, when
 * asked, only once other hosts authorize it.
 */
@AnnotationGSACommand(frameKey = DeviceConfigSetDeviceChange.COMMAND_NAME, summary = DeviceConfigSetDeviceChange.SUMMARY,
        commandTag = DeviceConfigSetDeviceChange.COMMAND_NAME)
public class DeviceConfigSetDeviceChange extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setDeviceChange";
    public static final String SUMMARY = "deviceConfig.setDeviceChange";
    /**
     * EXPECTED_RESPONSE and EXPECTED_RESPONSE_CLASS name the same reply, so change them together.
     */
    public static final String EXPECTED_RESPONSE = "deviceConfig.deviceChangeStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS =
            DeviceConfigDeviceChangeStatus.class;

    private long configurationId;
    private ApplyCondition applyCondition;
    private DisableCondition disableCondition;
    private Calendar startDateTime;
    private Calendar endDateTime;
    private boolean restartAfter;
    /**
     * Both lists are filled only by the constructors. The getters hand out read-only views, so
     * nothing outside the class can add to or remove from them.
     */
    private final List<DeviceConfigDeviceOperation> deviceOperations = new ArrayList<>();
    private final List<G2sAuthorizeItem> authorizeItems = new ArrayList<>();

    public DeviceConfigSetDeviceChange(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.configurationId = G2sXml.readLong(node, "configurationId");
        this.applyCondition = G2sXml.readEnum(node, "applyCondition", ApplyCondition::getInstance);
        this.disableCondition = G2sXml.readEnum(node, "disableCondition", DisableCondition::getInstance);
        this.startDateTime = G2sXml.readDateTime(node, "startDateTime");
        this.endDateTime = G2sXml.readDateTime(node, "endDateTime");
        this.restartAfter = G2sXml.readBoolean(node, "restartAfter");
        // Operations and authorize items keep the order they have in the document, and
        // writeCommand writes them back in that order.
        for (final Element child : G2sXml.children(node, "deviceOperation")) {
            // Each deviceOperation element becomes an Operation that holds its class, id and
            // command as read, with no further checks.
            this.deviceOperations.add(new Operation(G2sXml.readEnum(child, "deviceClass", DeviceClass::getInstance),
                    G2sXml.readDeviceId(child, "deviceId"), G2sXml.readEnum(child, "deviceCmd",
                            DeviceCmd::getInstance)));
        }
        for (final Element child : G2sXml.children(node, "authorizeItem")) {
            this.authorizeItems.add(G2sAuthorizeItemImpl.fromElement(child));
        }
    }

    public DeviceConfigSetDeviceChange(final G2sDeviceIdentifier device, final long configurationId,
            final ApplyCondition applyCondition, final DisableCondition disableCondition, final Calendar startDateTime,
            final Calendar endDateTime, final boolean restartAfter,
            final Collection<? extends DeviceConfigDeviceOperation> deviceOperations,
            final Collection<? extends G2sAuthorizeItem> authorizeItems) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.configurationId = configurationId;
        this.applyCondition = applyCondition;
        this.disableCondition = disableCondition;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.restartAfter = restartAfter;
        // The given collections are copied into this command's own lists, so later changes to them
        // do not reach it, though the elements are shared. Neither may be null, because
        // ArrayList.addAll throws NullPointerException on null. Pass an empty collection instead.
        this.deviceOperations.addAll(deviceOperations);
        this.authorizeItems.addAll(authorizeItems);
    }

    /**
     * Built by the editors and scripts from named values: configurationId, applyCondition, disableCondition,
     * startDateTime, endDateTime, restartAfter; the lists are left empty.
     */
    public DeviceConfigSetDeviceChange(final G2sCommandDevice device, final CommandParams params) {
        // Unset values fall back to configurationId 0, the default apply and disable conditions,
        // no start or end time, and restartAfter false. Device operations and authorize items
        // cannot be given this way, so isAuthorizationRequired is false for a command built here.
        this(device,
                G2sBeanXml.param(params, "Configuration ID", "configurationId", 0L),
                ApplyCondition.getInstance(G2sBeanXml.param(params, "Apply Condition", "applyCondition",
                        ApplyCondition.getDefault().getFacet())),
                DisableCondition.getInstance(G2sBeanXml.param(params, "Disable Condition", "disableCondition",
                        DisableCondition.getDefault().getFacet())),
                G2sBeanXml.param(params, "Start Date Time", "startDateTime", (Calendar) null),
                G2sBeanXml.param(params, "End Date Time", "endDateTime", (Calendar) null),
                G2sBeanXml.param(params, "Restart After", "restartAfter", false),
                Collections.emptyList(),
                Collections.emptyList());
    }

    /**
     * Checks the conditions of the change at this time: a change applied on disable needs a disable condition, and
     * a change whose end time has passed can no longer be applied.
     */
    public ValidateResult checkConditions(final Calendar now) {
        // This check runs first, so a change that both lacks a disable condition and is past its
        // end time reports G2S_DCX009. A null disable condition counts the same as NONE.
        if (ApplyCondition.DISABLE.equals(this.applyCondition)
                && (this.disableCondition == null || DisableCondition.NONE.equals(this.disableCondition))) {
            return new ValidateResult("G2S_DCX009", "Disable Condition Not Specified");
        }
        // With no end time or no current time, the time check is skipped. before is strict, so an
        // end time equal to now still passes.
        if (this.endDateTime != null && now != null && this.endDateTime.before(now)) {
            return new ValidateResult("G2S_APX009", "The endDateTime of the change has passed");
        }
        return ValidateResult.SUCCESS;
    }

    /** True when other hosts must authorize the change before it is applied. */
    public boolean isAuthorizationRequired() {
        // This depends only on whether authorize items are present; there is no separate flag.
        return !this.authorizeItems.isEmpty();
    }

    /** The devices to add, remove or change. */
    public List<DeviceConfigDeviceOperation> getDeviceOperations() {
        return Collections.unmodifiableList(this.deviceOperations);
    }

    /** The hosts that must authorize the change. */
    public List<G2sAuthorizeItem> getAuthorizeItems() {
        return Collections.unmodifiableList(this.authorizeItems);
    }

    /** A device operation read from its element. */
    static final class Operation extends DeviceConfigDeviceOperation {

        private final DeviceClass deviceClass;
        private final DeviceId deviceId;
        private final DeviceCmd deviceCmd;

        Operation(final DeviceClass deviceClass, final DeviceId deviceId, final DeviceCmd deviceCmd) {
            this.deviceClass = deviceClass;
            this.deviceId = deviceId;
            this.deviceCmd = deviceCmd;
        }

        @Override
        public DeviceClass getDeviceClass() {
            return this.deviceClass;
        }

        @Override
        public DeviceId getDeviceId() {
            return this.deviceId;
        }

        @Override
        public DeviceCmd getDeviceCmd() {
            return this.deviceCmd;
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "configurationId", isEditable = true, defaultValue = "0")
    public long getConfigurationId() {
        return this.configurationId;
    }

    @AnnotationPresentation(name = "applyCondition", isEditable = true, defaultValue = "")
    public ApplyCondition getApplyCondition() {
        return this.applyCondition;
    }

    @AnnotationPresentation(name = "disableCondition", isEditable = true, defaultValue = "")
    public DisableCondition getDisableCondition() {
        return this.disableCondition;
    }

    @AnnotationPresentation(name = "startDateTime", isEditable = true, defaultValue = "")
    public Calendar getStartDateTime() {
        return this.startDateTime;
    }

    @AnnotationPresentation(name = "endDateTime", isEditable = true, defaultValue = "")
    public Calendar getEndDateTime() {
        return this.endDateTime;
    }

    @AnnotationPresentation(name = "restartAfter", isEditable = true, defaultValue = "true")
    public boolean isRestartAfter() {
        return this.restartAfter;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The order matches what the first constructor reads: attributes, then one deviceOperation
        // child per operation, then one authorizeItem child per item. That constructor reads these
        // messages back, so the names here must stay the ones it and
        // G2sAuthorizeItemImpl.fromElement read.
        G2sXml.write(commandElement, "configurationId", this.configurationId);
        G2sXml.write(commandElement, "applyCondition", this.applyCondition);
        G2sXml.write(commandElement, "disableCondition", this.disableCondition);
        G2sXml.write(commandElement, "startDateTime", this.startDateTime);
        G2sXml.write(commandElement, "endDateTime", this.endDateTime);
        G2sXml.write(commandElement, "restartAfter", this.restartAfter);
        for (final DeviceConfigDeviceOperation operation : this.deviceOperations) {
            final Element child = G2sXml.addChild(commandElement, "deviceOperation");
            G2sXml.write(child, "deviceClass", operation.getDeviceClass());
            G2sXml.write(child, "deviceId", operation.getDeviceId());
            G2sXml.write(child, "deviceCmd", operation.getDeviceCmd());
        }
        for (final G2sAuthorizeItem item : this.authorizeItems) {
            final Element child = G2sXml.addChild(commandElement, "authorizeItem");
            G2sXml.write(child, "hostId", item.getHostId());
            G2sXml.write(child, "timeoutAction", item.getTimeoutAction());
            G2sXml.write(child, "timeoutDate", item.getTimeoutDate());
        }
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // Returns a new list in document order with one result per matching child; reader runs
        // once for each child.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
