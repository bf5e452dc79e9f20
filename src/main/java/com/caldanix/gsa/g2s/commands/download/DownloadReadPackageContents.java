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

import org.w3c.dom.Element;

/**
 * download.readPackageContents: the host asks for the contents (modules) of one package.
 */
@AnnotationGSACommand(frameKey = DownloadReadPackageContents.COMMAND_NAME,
        summary = DownloadReadPackageContents.SUMMARY, commandTag = DownloadReadPackageContents.COMMAND_NAME)
public class DownloadReadPackageContents extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "readPackageContents";
    public static final String SUMMARY = "download.readPackageContents";
    /**
     * The reply is packageContents, built by DownloadPackageContents.
     */
    public static final String EXPECTED_RESPONSE = "download.packageContents";
    public static final Class<DownloadPackageContents> EXPECTED_RESPONSE_CLASS = DownloadPackageContents.class;

    private final String packageId;

    public DownloadReadPackageContents(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        // An absent packageId becomes "", so a received command never returns null here.
        this.packageId = java.util.Objects.toString(G2sXml.readString(element, "packageId"), "");
    }

    public DownloadReadPackageContents(final G2sDeviceIdentifier device, final String packageId) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Stored as given. A null id is not replaced, unlike in the message constructor.
        this.packageId = packageId;
    }

    /** Built by scripts and editors from the values {@code packageId}. */
    public DownloadReadPackageContents(final G2sCommandDevice device,
            final CommandParams params) throws CommandParamsException {
        // Goes through the device constructor so scripted commands get the current schema version.
        this(device, params.getStringParam("packageId"));
    }


    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The package asked about. */
    public String getPackageId() {
        return this.packageId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The child name must match the one read in the message constructor.
        G2sXml.write(commandElement, "packageId", this.packageId);
    }
}
