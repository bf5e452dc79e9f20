package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.OperationPackage;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItemImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptModuleCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptPackageCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptSystemCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;
import com.caldanix.gsa.g2s.devices.DownloadDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

/**
 * download.setScript: the host gives the EGM a script ({@code scriptId}) of package, module and system steps
 * ({@code packageCmd}, {@code moduleCmd}, {@code systemCmd}) to run within a time window, as the apply and disable
 * conditions say, once the listed hosts have authorized it.
 */
@AnnotationGSACommand(frameKey = DownloadSetScript.COMMAND_NAME, summary = DownloadSetScript.SUMMARY,
        commandTag = DownloadSetScript.COMMAND_NAME)
public class DownloadSetScript extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setScript";
    public static final String SUMMARY = "download.setScript";
    public static final String EXPECTED_RESPONSE = "download.scriptStatus";
    public static final Class<DownloadScriptStatus> EXPECTED_RESPONSE_CLASS = DownloadScriptStatus.class;

    private static final AtomicInteger NEXT_SCRIPT_ID =
            new AtomicInteger((int) ((System.currentTimeMillis() / 1000L) % 1_000_000L) + 1);

    /**
     * What to do with one package: install or uninstall it, with the command string for the installer, and whether
     * to delete it afterwards.
     */
    public static final class PackageInstruction {

        private final String packageId;
        private final OperationPackage operation;
        private final String commandString;
        private final boolean deletePackageAfter;

        public PackageInstruction(final String packageId, final OperationPackage operation, final String commandString,
                final boolean deletePackageAfter) {
            this.packageId = packageId;
            this.operation = operation;
            this.commandString = (commandString == null) ? "" : commandString;
            this.deletePackageAfter = deletePackageAfter;
        }

        /** The operation on a package, with no command string, keeping the package. */
        public PackageInstruction(final G2sDownloadPackage downloadPackage, final OperationPackage operation) {
            this(downloadPackage.getPackageId(), operation, "", false);
        }

        public String getCommandString() {
            return this.commandString;
        }

        public OperationPackage getOperation() {
            return this.operation;
        }

        public String getPackageId() {
            return this.packageId;
        }

        public boolean isDeletePackageAfter() {
            return this.deletePackageAfter;
        }
    }

    private final int scriptId;
    private final Calendar startDateTime;
    private final Calendar endDateTime;
    private final DisableCondition disableCondition;
    private final ApplyCondition applyCondition;
    private final String reasonCode;
    private final List<G2sAuthorizeItem> authorizeItems = new ArrayList<>();
    private final List<DownloadScriptPackageCommandStatus> packageCommandStatuses = new ArrayList<>();
    private final List<DownloadScriptModuleCommandStatus> moduleCommandStatuses = new ArrayList<>();
    private final List<DownloadScriptSystemCommandStatus> systemCommandStatuses = new ArrayList<>();

    public DownloadSetScript(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.scriptId = G2sXml.readInt(element, "scriptId");
        this.startDateTime = G2sXml.readDateTime(element, "startDateTime");
        this.endDateTime = G2sXml.readDateTime(element, "endDateTime");
        final DisableCondition disable = G2sXml.readEnum(element, "disableCondition", DisableCondition::getInstance);
        this.disableCondition = (disable == null) ? DisableCondition.getDefault() : disable;
        final ApplyCondition apply = G2sXml.readEnum(element, "applyCondition", ApplyCondition::getInstance);
        this.applyCondition = (apply == null) ? ApplyCondition.IMMEDIATE : apply;
        final String reason = G2sXml.readString(element, "reasonCode");
        this.reasonCode = (reason == null) ? "" : reason;
        for (final Element list : G2sXml.children(element, "authorizeList")) {
            for (final Element item : G2sXml.children(list, "authorizeItem")) {
                this.authorizeItems.add(G2sAuthorizeItemImpl.fromElement(item));
            }
        }
        for (final Element step : G2sXml.children(element, "packageCmd")) {
            this.packageCommandStatuses.add(DownloadScriptPackageCommandStatusImpl.fromElement(step));
        }
        for (final Element step : G2sXml.children(element, "moduleCmd")) {
            this.moduleCommandStatuses.add(DownloadScriptModuleCommandStatusImpl.fromElement(step));
        }
        for (final Element step : G2sXml.children(element, "systemCmd")) {
            this.systemCommandStatuses.add(DownloadScriptSystemCommandStatusImpl.fromElement(step));
        }
    }

    public DownloadSetScript(final G2sDeviceIdentifier device, final int scriptId, final Calendar startDateTime,
            final Calendar endDateTime, final DisableCondition disableCondition, final ApplyCondition applyCondition,
            final String reasonCode, final Collection<? extends G2sAuthorizeItem> authorizeItems,
            final Collection<? extends DownloadScriptPackageCommandStatus> packageCommandStatuses,
            final Collection<? extends DownloadScriptModuleCommandStatus> moduleCommandStatuses,
            final Collection<? extends DownloadScriptSystemCommandStatus> systemCommandStatuses) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.scriptId = scriptId;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.disableCondition = (disableCondition == null) ? DisableCondition.getDefault() : disableCondition;
        this.applyCondition = (applyCondition == null) ? ApplyCondition.IMMEDIATE : applyCondition;
        this.reasonCode = (reasonCode == null) ? "" : reasonCode;
        addAll(this.authorizeItems, authorizeItems);
        addAll(this.packageCommandStatuses, packageCommandStatuses);
        addAll(this.moduleCommandStatuses, moduleCommandStatuses);
        addAll(this.systemCommandStatuses, systemCommandStatuses);
    }

    /** A script of these package steps, applied at once, with no authorization. */
    public DownloadSetScript(final G2sDeviceIdentifier device, final int scriptId,
            final Collection<PackageInstruction> packageInstructions) {
        this(device, scriptId, packageInstructions, Collections.<G2sAuthorizeItem>emptyList());
    }

    /** A script of these package steps, applied at once, once these hosts have authorized it. */
    public DownloadSetScript(final G2sDeviceIdentifier device, final int scriptId,
            final Collection<PackageInstruction> packageInstructions,
            final Collection<? extends G2sAuthorizeItem> authorizeItems) {
        this(device, scriptId, null, null, null, null, "", authorizeItems, steps(packageInstructions), null, null);
    }

    /** A script of one package step, under a new script id. */
    public DownloadSetScript(final G2sDeviceIdentifier device, final OperationPackage operation, final String packageId,
            final String commandString, final boolean deletePackageAfter) {
        this(device, NEXT_SCRIPT_ID.getAndIncrement(),
                Collections.singletonList(new PackageInstruction(packageId, operation, commandString,
                        deletePackageAfter)));
    }

    /**
     * Built by the editors and scripts from named values: scriptId, startDateTime, endDateTime, disableCondition,
     * applyCondition, reasonCode; the lists are left empty.
     */
    public DownloadSetScript(final G2sCommandDevice device, final CommandParams params) {
        this(device,
                (int) G2sBeanXml.param(params, "Script ID", "scriptId", 0L),
                G2sBeanXml.param(params, "Start Date Time", "startDateTime", (Calendar) null),
                G2sBeanXml.param(params, "End Date Time", "endDateTime", (Calendar) null),
                DisableCondition.getInstance(G2sBeanXml.param(params, "Disable Condition", "disableCondition",
                        DisableCondition.getDefault().getFacet())),
                ApplyCondition.getInstance(G2sBeanXml.param(params, "Apply Condition", "applyCondition",
                        ApplyCondition.getDefault().getFacet())),
                G2sBeanXml.param(params, "Reason Code", "reasonCode", ""),
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public ApplyCondition getApplyCondition() {
        return this.applyCondition;
    }

    /** The hosts that must authorize the script. */
    public List<G2sAuthorizeItem> getAuthorizeItems() {
        return Collections.unmodifiableList(this.authorizeItems);
    }

    public DisableCondition getDisableCondition() {
        return this.disableCondition;
    }

    /** The end of the window in which the script may run; null for none. */
    public Calendar getEndDateTime() {
        return this.endDateTime;
    }

    public List<DownloadScriptModuleCommandStatus> getModuleCommandStatuses() {
        return Collections.unmodifiableList(this.moduleCommandStatuses);
    }

    public List<DownloadScriptPackageCommandStatus> getPackageCommandStatuses() {
        return Collections.unmodifiableList(this.packageCommandStatuses);
    }

    public String getReasonCode() {
        return this.reasonCode;
    }

    public int getScriptId() {
        return this.scriptId;
    }

    /** The start of the window in which the script may run; null for now. */
    public Calendar getStartDateTime() {
        return this.startDateTime;
    }

    public List<DownloadScriptSystemCommandStatus> getSystemCommandStatuses() {
        return Collections.unmodifiableList(this.systemCommandStatuses);
    }

    /** True when at least one host must authorize the script. */
    public boolean isAuthorizationRequired() {
        return !this.authorizeItems.isEmpty();
    }

    /**
     * Checks the script's window: the start may not be after the end, and the end may not be over yet
     * ({@code G2S_APX009} otherwise).
     */
    public ValidateResult checkConditions() {
        if (this.startDateTime != null && this.endDateTime != null && this.endDateTime.before(this.startDateTime)) {
            return new ValidateResult("G2S_APX009", "The script's window ends before it starts");
        }
        if (this.endDateTime != null && this.endDateTime.before(Calendar.getInstance())) {
            return new ValidateResult("G2S_APX009", "The script's window has ended");
        }
        return ValidateResult.SUCCESS;
    }

    /**
     * Checks the script's steps: each step has its own sequence number, each package and module step names a
     * package, and each module step names a module ({@code G2S_APX009} otherwise).
     */
    public ValidateResult validate(final DownloadDevice device) {
        final Set<Integer> sequences = new HashSet<>();
        for (final DownloadScriptPackageCommandStatus step : this.packageCommandStatuses) {
            if (!sequences.add(step.getCommandSequence()) || isBlank(step.getPackageId())) {
                return invalid(step.toString());
            }
        }
        for (final DownloadScriptModuleCommandStatus step : this.moduleCommandStatuses) {
            if (!sequences.add(step.getCommandSequence()) || isBlank(step.getPackageId())
                    || isBlank(step.getModuleId())) {
                return invalid(step.toString());
            }
        }
        for (final DownloadScriptSystemCommandStatus step : this.systemCommandStatuses) {
            if (!sequences.add(step.getCommandSequence())) {
                return invalid(step.toString());
            }
        }
        return ValidateResult.SUCCESS;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "scriptId", this.scriptId);
        G2sXml.write(commandElement, "startDateTime", this.startDateTime);
        G2sXml.write(commandElement, "endDateTime", this.endDateTime);
        G2sXml.write(commandElement, "disableCondition", this.disableCondition);
        G2sXml.write(commandElement, "applyCondition", this.applyCondition);
        G2sXml.write(commandElement, "reasonCode", this.reasonCode);
        for (final DownloadScriptPackageCommandStatus step : this.packageCommandStatuses) {
            DownloadScriptPackageCommandStatusImpl.write(commandElement, step);
        }
        for (final DownloadScriptModuleCommandStatus step : this.moduleCommandStatuses) {
            DownloadScriptModuleCommandStatusImpl.write(commandElement, step);
        }
        for (final DownloadScriptSystemCommandStatus step : this.systemCommandStatuses) {
            DownloadScriptSystemCommandStatusImpl.write(commandElement, step);
        }
        if (!this.authorizeItems.isEmpty()) {
            final Element list = G2sXml.addChild(commandElement, "authorizeList");
            for (final G2sAuthorizeItem item : this.authorizeItems) {
                final Element itemElement = G2sXml.addChild(list, "authorizeItem");
                G2sXml.write(itemElement, "hostId",
                        (item.getHostIdText() != null) ? item.getHostIdText() : item.getHostId());
                G2sXml.write(itemElement, "timeoutAction", item.getTimeoutAction());
                G2sXml.write(itemElement, "timeoutDate", item.getTimeoutDate());
            }
        }
    }

    private static List<DownloadScriptPackageCommandStatus> steps(final Collection<PackageInstruction> instructions) {
        final List<DownloadScriptPackageCommandStatus> result = new ArrayList<>();
        int sequence = 1;
        for (final PackageInstruction instruction : instructions) {
            result.add(new DownloadScriptPackageCommandStatusImpl(sequence++, instruction));
        }
        return result;
    }

    private static <T> void addAll(final List<T> target, final Collection<? extends T> source) {
        if (source != null) {
            target.addAll(source);
        }
    }

    private static boolean isBlank(final String text) {
        return text == null || text.trim().isEmpty();
    }

    private static ValidateResult invalid(final String step) {
        return new ValidateResult("G2S_APX009", "Invalid script step: " + step);
    }
}
