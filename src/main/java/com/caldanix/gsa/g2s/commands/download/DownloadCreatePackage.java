package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.PackageFormat;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.DownloadDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * download.createPackage: the host asks the EGM to build a package of installed modules ({@code moduleId} children),
 * with its id, format and description, overwriting a package of that id when asked.
 */
@AnnotationGSACommand(frameKey = DownloadCreatePackage.COMMAND_NAME, summary = DownloadCreatePackage.SUMMARY,
        commandTag = DownloadCreatePackage.COMMAND_NAME)
public class DownloadCreatePackage extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "createPackage";
    public static final String SUMMARY = "download.createPackage";
    public static final String EXPECTED_RESPONSE = "download.packageStatus";
    public static final Class<DownloadPackageStatus> EXPECTED_RESPONSE_CLASS = DownloadPackageStatus.class;

    private final List<String> moduleIds = new ArrayList<>();
    private final boolean overwrite;
    private final String packageDescription;
    private final PackageFormat packageFormat;
    private final String packageId;
    private final String reasonCode;

    public DownloadCreatePackage(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        for (final Element module : G2sXml.children(element, "moduleInfo")) {
            this.moduleIds.add(G2sXml.readString(module, "moduleId"));
        }
        this.overwrite = G2sXml.readBoolean(element, "overwrite");
        this.packageDescription = text(G2sXml.readString(element, "description"));
        this.packageFormat = G2sXml.readEnum(element, "packageFormat", PackageFormat::getInstance);
        this.packageId = G2sXml.readString(element, "packageId");
        this.reasonCode = text(G2sXml.readString(element, "reasonCode"));
    }

    public DownloadCreatePackage(final G2sDeviceIdentifier device, final Collection<String> moduleIds,
            final boolean overwrite, final String packageDescription, final PackageFormat packageFormat,
            final String packageId, final String reasonCode) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.moduleIds.addAll(moduleIds);
        this.overwrite = overwrite;
        this.packageDescription = text(packageDescription);
        this.packageFormat = packageFormat;
        this.packageId = packageId;
        this.reasonCode = text(reasonCode);
    }

    /**
     * Built by the editors and scripts from named values: overwrite, description, packageFormat, packageId,
     * reasonCode; the lists are left empty.
     */
    public DownloadCreatePackage(final G2sCommandDevice device, final CommandParams params) {
        this(device,
                Collections.emptyList(),
                G2sBeanXml.param(params, "Overwrite", "overwrite", false),
                G2sBeanXml.param(params, "Description", "description", ""),
                PackageFormat.getInstance(G2sBeanXml.param(params, "Package Format", "packageFormat",
                        PackageFormat.getDefault().getFacet())),
                G2sBeanXml.param(params, "Package ID", "packageId", ""),
                G2sBeanXml.param(params, "Reason Code", "reasonCode", ""));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The modules the package is built of. */
    public List<String> getModuleIds() {
        return Collections.unmodifiableList(this.moduleIds);
    }

    public String getPackageDescription() {
        return this.packageDescription;
    }

    public PackageFormat getPackageFormat() {
        return this.packageFormat;
    }

    public String getPackageId() {
        return this.packageId;
    }

    public String getReasonCode() {
        return this.reasonCode;
    }

    /** True when a package of the same id is replaced. */
    public boolean isOverwrite() {
        return this.overwrite;
    }

    /** Checks that the package has an id and at least one module ({@code G2S_APX009} otherwise). */
    public ValidateResult validate(final DownloadDevice device) {
        if (this.packageId == null || this.packageId.trim().isEmpty()) {
            return new ValidateResult("G2S_APX009", "The package has no id");
        }
        if (this.moduleIds.isEmpty()) {
            return new ValidateResult("G2S_APX009", "The package has no modules");
        }
        return ValidateResult.SUCCESS;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "packageId", this.packageId);
        G2sXml.write(commandElement, "packageFormat", this.packageFormat);
        G2sXml.write(commandElement, "description", this.packageDescription);
        G2sXml.write(commandElement, "overwrite", this.overwrite);
        G2sXml.write(commandElement, "reasonCode", this.reasonCode);
        for (final String moduleId : this.moduleIds) {
            G2sXml.write(G2sXml.addChild(commandElement, "moduleInfo"), "moduleId", moduleId);
        }
    }

    private static String text(final String value) {
        return (value == null) ? "" : value;
    }
}
