package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadDeviceDeletePackageCommand;

import org.w3c.dom.Element;

/**
 * download.deletePackage: the host asks the EGM to delete a package, with a reason.
 */
@AnnotationGSACommand(frameKey = DownloadDeletePackage.COMMAND_NAME, summary = DownloadDeletePackage.SUMMARY,
        commandTag = DownloadDeletePackage.COMMAND_NAME)
public class DownloadDeletePackage extends AbstractG2SCommand implements HostRequest,
        DownloadDeviceDeletePackageCommand {

    /**
     * The annotation uses this name both as the frame key and as the command tag.
     */
    public static final String COMMAND_NAME = "deletePackage";
    public static final String SUMMARY = "download.deletePackage";
    /**
     * A delete is answered with the package status, the same response type that getPackageStatus
     * expects.
     */
    public static final String EXPECTED_RESPONSE = "download.packageStatus";
    public static final Class<DownloadPackageStatus> EXPECTED_RESPONSE_CLASS = DownloadPackageStatus.class;

    private final String packageId;
    private final String reasonCode;

    public DownloadDeletePackage(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        // Objects.toString turns a null read into an empty string, so a parsed command never holds
        // null for either value.
        this.packageId = java.util.Objects.toString(G2sXml.readString(element, "packageId"), "");
        this.reasonCode = java.util.Objects.toString(G2sXml.readString(element, "reasonCode"), "");
    }

    /**
     * Both values are stored as given, null included; only the parsing constructor falls back to
     * an empty string.
     */
    public DownloadDeletePackage(final G2sDeviceIdentifier device, final String packageId, final String reasonCode) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.packageId = packageId;
        this.reasonCode = reasonCode;
    }

    /** Built by scripts and editors from the values {@code packageId}, {@code reasonCode}. */
    public DownloadDeletePackage(final G2sCommandDevice device,
            final CommandParams params) throws CommandParamsException {
        // A CommandParamsException from either lookup ends construction, so no half-filled command
        // is built.
        this(device, params.getStringParam("packageId"), params.getStringParam("reasonCode"));
    }


    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The package to delete. */
    @Override
    public String getPackageId() {
        return this.packageId;
    }

    /** Why the package is deleted. */
    @Override
    public String getReasonCode() {
        return this.reasonCode;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the two values in the order the parsing constructor reads them.
        G2sXml.write(commandElement, "packageId", this.packageId);
        G2sXml.write(commandElement, "reasonCode", this.reasonCode);
    }
}
