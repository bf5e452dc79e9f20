package com.caldanix.gsa.g2s.commands.optionconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItemImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeOption;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeOptionSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigSetOptionChangeCommand;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * optionConfig.setOptionChange: the host asks the EGM to change option values ({@code option}: device, option group,
 * option and the new parameter values), applied as the apply and disable conditions say, within a time window, once
 * the listed hosts have authorized it.
 */
@AnnotationGSACommand(frameKey = OptionConfigSetOptionChange.COMMAND_NAME, summary =
        OptionConfigSetOptionChange.SUMMARY,
        commandTag = OptionConfigSetOptionChange.COMMAND_NAME)
public class OptionConfigSetOptionChange extends AbstractG2SCommand implements HostRequest,
        OptionConfigSetOptionChangeCommand {

    public static final String COMMAND_NAME = "setOptionChange";
    public static final String SUMMARY = "optionConfig.setOptionChange";
    /**
     * The EGM answers this request with optionChangeStatus, not with an ack.
     */
    public static final String EXPECTED_RESPONSE = "optionConfig.optionChangeStatus";
    public static final Class<OptionConfigOptionChangeStatus> EXPECTED_RESPONSE_CLASS =
            OptionConfigOptionChangeStatus.class;

    /**
     * The new values of one option of one device.
     */
    public static final class ChangeOption extends OptionConfigChangeOptionSkeleton {

        /**
         * All fields are final, so a ChangeOption does not change once built. update() makes new
         * ones instead.
         */
        private final DeviceClass deviceClass;
        private final DeviceId deviceId;
        private final String optionGroupId;
        private final String optionId;
        private final List<OptionConfigChangeRequest> changes;

        public ChangeOption(final DeviceClass deviceClass, final DeviceId deviceId, final String optionGroupId,
                final String optionId, final Collection<? extends OptionConfigChangeRequest> changes) {
            this.deviceClass = deviceClass;
            this.deviceId = deviceId;
            this.optionGroupId = optionGroupId;
            this.optionId = optionId;
            // Copies the caller's collection, so later changes to it do not reach this option. A
            // null collection throws here.
            this.changes = new ArrayList<>(changes);
        }

        /** The change an {@code option} element carries. */
        static ChangeOption fromElement(final Element element) {
            final List<OptionConfigChangeRequest> changes = new ArrayList<>();
            // Only the first optionCurrentValues child is read. Without one, the option has no
            // changes, and validate() rejects that with G2S_OCX017.
            final Element values = OptionConfigXml.child(element, "optionCurrentValues");
            if (values != null) {
                for (org.w3c.dom.Node node = values.getFirstChild(); node != null; node = node.getNextSibling()) {
                    // Skips text and whitespace nodes between the value elements.
                    if (node instanceof Element) {
                        final OptionConfigChangeRequest change =
                                OptionConfigChangeRequestImpl.fromElement((Element) node);
                        // A value element that gives no change request is left out, not kept as
                        // null.
                        if (change != null) {
                            changes.add(change);
                        }
                    }
                }
            }
            return new ChangeOption(DeviceClass.getInstance(G2sXml.readString(element, "deviceClass")),
                    G2sXml.readDeviceId(element, "deviceId"), G2sXml.readString(element, "optionGroupId"),
                    G2sXml.readString(element, "optionId"), changes);
        }

        @Override
        public Collection<? extends OptionConfigChangeRequest> getChanges() {
            // A read-only view of the option's own list.
            return Collections.unmodifiableList(this.changes);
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
        public String getOptionGroupId() {
            return this.optionGroupId;
        }

        @Override
        public String getOptionId() {
            return this.optionId;
        }

        @Override
        public String toString() {
            return this.deviceClass.getElementName() + "/" + this.deviceId + " " + this.optionGroupId + "."
                    + this.optionId;
        }

        /**
         * Writes the elements in the same shape fromElement reads: the four identifying values,
         * then optionCurrentValues. optionCurrentValues is written even when there are no changes.
         */
        static void write(final Element parent, final OptionConfigChangeOption option) {
            final Element element = G2sXml.addChild(parent, "option");
            // Writes the facet. toString uses the element name instead.
            G2sXml.write(element, "deviceClass", option.getDeviceClass().getFacet());
            G2sXml.write(element, "deviceId", option.getDeviceId());
            G2sXml.write(element, "optionGroupId", option.getOptionGroupId());
            G2sXml.write(element, "optionId", option.getOptionId());
            final Element values = G2sXml.addChild(element, "optionCurrentValues");
            for (final OptionConfigChangeRequest change : option.getChanges()) {
                OptionConfigChangeRequestImpl.write(values, change);
            }
        }
    }

    /**
     * Not final, because setConfigurationId can replace it after construction.
     */
    private long configurationId;
    private final ApplyCondition applyCondition;
    private final DisableCondition disableCondition;
    private final Calendar startDateTime;
    private final Calendar endDateTime;
    private final boolean restartAfter;
    /**
     * These lists belong to this command. update() replaces the contents of changeOptions in
     * place.
     */
    private final List<OptionConfigChangeOption> changeOptions = new ArrayList<>();
    private final List<G2sAuthorizeItem> authorizeItems = new ArrayList<>();

    /**
     * Reads every field from the message's command node.
     */
    public OptionConfigSetOptionChange(final G2sMessage message) {
        this(message, message.getCommandNode());
    }

    /** The change a setOptionChange element (from a script, say) describes, with a new configuration id. */
    public OptionConfigSetOptionChange(final G2SSchemaVersion schemaVersion, final G2sDeviceIdentifier device,
            final Element setOptionChangeElement, final long configurationId) {
        // The configurationId comes from the caller, so any configurationId on the element is
        // ignored.
        super(schemaVersion, device);
        final Element element = setOptionChangeElement;
        this.configurationId = configurationId;
        // A missing applyCondition becomes IMMEDIATE and a missing disableCondition becomes the
        // default, the same as in the other constructors.
        this.applyCondition = applyConditionOf(element);
        this.disableCondition = disableConditionOf(element);
        this.startDateTime = G2sXml.readDateTime(element, "startDateTime");
        this.endDateTime = G2sXml.readDateTime(element, "endDateTime");
        this.restartAfter = G2sXml.readBoolean(element, "restartAfter");
        readChildren(element);
    }

    /**
     * Fills in defaults for nulls: apply condition IMMEDIATE, disable condition
     * DisableCondition.getDefault(), and no authorizing hosts. changeOptions must not be null, or
     * addAll throws.
     */
    public OptionConfigSetOptionChange(final G2sDeviceIdentifier device, final long configurationId,
            final ApplyCondition applyCondition, final DisableCondition disableCondition, final Calendar startDateTime,
            final Calendar endDateTime, final boolean restartAfter,
            final Collection<? extends OptionConfigChangeOption> changeOptions,
            final Collection<? extends G2sAuthorizeItem> authorizeItems) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.configurationId = configurationId;
        this.applyCondition = (applyCondition == null) ? ApplyCondition.IMMEDIATE : applyCondition;
        this.disableCondition = (disableCondition == null) ? DisableCondition.getDefault() : disableCondition;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.restartAfter = restartAfter;
        this.changeOptions.addAll(changeOptions);
        if (authorizeItems != null) {
            this.authorizeItems.addAll(authorizeItems);
        }
    }

    private OptionConfigSetOptionChange(final G2sMessage message, final Element element) {
        super(message);
        this.configurationId = G2sXml.readLong(element, "configurationId");
        this.applyCondition = applyConditionOf(element);
        this.disableCondition = disableConditionOf(element);
        this.startDateTime = G2sXml.readDateTime(element, "startDateTime");
        this.endDateTime = G2sXml.readDateTime(element, "endDateTime");
        this.restartAfter = G2sXml.readBoolean(element, "restartAfter");
        readChildren(element);
    }

    /**
     * Built by the editors and scripts from named values: configurationId, applyCondition, disableCondition,
     * startDateTime, endDateTime, restartAfter; the lists are left empty.
     */
    public OptionConfigSetOptionChange(final G2sCommandDevice device, final CommandParams params) {
        // Named values that are absent default as follows: configuration id 0, the default apply
        // and disable conditions, no start or end, and no restart. With no options, validate()
        // passes, because it has nothing to check.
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

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public ApplyCondition getApplyCondition() {
        return this.applyCondition;
    }

    /** The hosts that must authorize the change. */
    public Collection<? extends G2sAuthorizeItem> getAuthorizeItems() {
        // Unmodifiable views over the live lists, so a view taken before update() shows the split
        // options afterwards.
        return Collections.unmodifiableList(this.authorizeItems);
    }

    public Collection<? extends OptionConfigChangeOption> getChangeOptions() {
        return Collections.unmodifiableList(this.changeOptions);
    }

    public long getConfigurationId() {
        return this.configurationId;
    }

    @Override
    public DisableCondition getDisableCondition() {
        return this.disableCondition;
    }

    /** The end of the window in which the change may be applied; null for none. */
    public Calendar getEndDateTime() {
        return this.endDateTime;
    }

    /** The start of the window in which the change may be applied; null for now. */
    public Calendar getStartDateTime() {
        return this.startDateTime;
    }

    /** True when at least one host must authorize the change. */
    public boolean isAuthorizationRequired() {
        // writeCommand uses the same emptiness test to decide whether to write an authorizeList.
        return !this.authorizeItems.isEmpty();
    }

    public boolean isRestartAfter() {
        return this.restartAfter;
    }

    /**
     * Checks the change's window against the time now: it must not be over yet ({@code G2S_OCX017}), and the start
     * must not be after the end.
     */
    public ValidateResult checkConditions(final Calendar now) {
        // Checked first, so a reversed window is reported even if it has also ended. before() is
        // strict, so equal start and end times pass.
        if (this.startDateTime != null && this.endDateTime != null && this.endDateTime.before(this.startDateTime)) {
            return new ValidateResult("G2S_OCX017", "Invalid Change Request: the window ends before it starts");
        }
        // Example: the window ends at 10:00 and now is 10:05, so G2S_OCX017. If now is exactly
        // 10:00, the check passes. A null now skips this check.
        if (this.endDateTime != null && now != null && this.endDateTime.before(now)) {
            return new ValidateResult("G2S_OCX017", "Invalid Change Request: the window has ended");
        }
        return ValidateResult.SUCCESS;
    }

    /**
     * Checks the change against the EGM's devices: a disable apply condition needs its disable condition
     * ({@code G2S_OCX009}), each changed device must exist ({@code G2S_OCX001}) and each option must change at least
     * one parameter ({@code G2S_OCX017}).
     */
    public ValidateResult validate(final AbstractDevice device) {
        // Checked before any device, so a missing disable condition is reported even if the
        // devices are also invalid.
        if (ApplyCondition.DISABLE.equals(this.applyCondition)
                && (this.disableCondition == null || DisableCondition.NONE.equals(this.disableCondition))) {
            return new ValidateResult("G2S_OCX009", "Disable Condition Not Specified");
        }
        // Without a device manager, only a null class or id is rejected. Whether the device exists
        // is not checked.
        final DeviceManager deviceManager = device.getDeviceManager();
        // Stops at the first invalid option, so later options are not checked.
        for (final OptionConfigChangeOption option : this.changeOptions) {
            if (option.getDeviceClass() == null || option.getDeviceId() == null || (deviceManager != null
                    && deviceManager.getDevice(option.getDeviceClass(), option.getDeviceId()) == null)) {
                return new ValidateResult("G2S_OCX001", "Invalid Device Class/Device Identifier");
            }
            // For example, an option read without optionCurrentValues fails here.
            if (option.getChanges().isEmpty()) {
                return new ValidateResult("G2S_OCX017", "Invalid Change Request");
            }
        }
        return ValidateResult.SUCCESS;
    }

    /**
     * Brings the change up to date with the devices known: an option asked for all devices of a class is split
     * into one option per known device of that class.
     */
    public void update(final DeviceManager deviceManager) {
        // Builds a new list and swaps it in afterwards, so changeOptions is not modified while it
        // is being iterated.
        final List<OptionConfigChangeOption> updated = new ArrayList<>();
        for (final OptionConfigChangeOption option : this.changeOptions) {
            // Example: an option for all devices of a class with known devices 1, 2 and 3 becomes
            // three options, each with the same group, option and changes. If the class has no
            // known devices, the option is dropped. deviceManager is only used for such options.
            if (option.getDeviceId() != null && option.getDeviceId().isAll()) {
                for (final DeviceId deviceId : deviceManager.getAllDeviceIds(option.getDeviceClass())) {
                    // The ChangeOption constructor copies the changes, so each split option gets
                    // its own list.
                    updated.add(new ChangeOption(option.getDeviceClass(), deviceId, option.getOptionGroupId(),
                            option.getOptionId(), option.getChanges()));
                }
            } else {
                // Other options are kept as the same objects and in the same order.
                updated.add(option);
            }
        }
        this.changeOptions.clear();
        this.changeOptions.addAll(updated);
    }

    /** Gives the change a new configuration id. */
    public void setConfigurationId(final long configurationId) {
        this.configurationId = configurationId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the attributes first, then one option element per change option, then the
        // authorizeList.
        G2sXml.write(commandElement, "configurationId", this.configurationId);
        G2sXml.write(commandElement, "applyCondition", this.applyCondition);
        G2sXml.write(commandElement, "disableCondition", this.disableCondition);
        G2sXml.write(commandElement, "startDateTime", this.startDateTime);
        G2sXml.write(commandElement, "endDateTime", this.endDateTime);
        G2sXml.write(commandElement, "restartAfter", this.restartAfter);
        for (final OptionConfigChangeOption option : this.changeOptions) {
            ChangeOption.write(commandElement, option);
        }
        // When no host must authorize, the authorizeList is left out entirely. Reading the command
        // back gives an empty list again.
        if (!this.authorizeItems.isEmpty()) {
            final Element list = G2sXml.addChild(commandElement, "authorizeList");
            for (final G2sAuthorizeItem item : this.authorizeItems) {
                final Element itemElement = G2sXml.addChild(list, "authorizeItem");
                // The host id text is used when set. Otherwise the host id is used.
                G2sXml.write(itemElement, "hostId",
                        (item.getHostIdText() != null) ? item.getHostIdText() : item.getHostId());
                G2sXml.write(itemElement, "timeoutAction", item.getTimeoutAction());
                G2sXml.write(itemElement, "timeoutDate", item.getTimeoutDate());
            }
        }
    }

    private void readChildren(final Element element) {
        for (final Element option : G2sXml.children(element, "option")) {
            this.changeOptions.add(ChangeOption.fromElement(option));
        }
        // Only the first authorizeList child is read.
        final Element list = OptionConfigXml.child(element, "authorizeList");
        if (list != null) {
            for (final Element item : G2sXml.children(list, "authorizeItem")) {
                this.authorizeItems.add(G2sAuthorizeItemImpl.fromElement(item));
            }
        }
    }

    private static ApplyCondition applyConditionOf(final Element element) {
        final ApplyCondition value = G2sXml.readEnum(element, "applyCondition", ApplyCondition::getInstance);
        // A missing or unrecognised value gives null from readEnum, which defaults to IMMEDIATE.
        return (value == null) ? ApplyCondition.IMMEDIATE : value;
    }

    private static DisableCondition disableConditionOf(final Element element) {
        final DisableCondition value = G2sXml.readEnum(element, "disableCondition", DisableCondition::getInstance);
        return (value == null) ? DisableCondition.getDefault() : value;
    }
}
