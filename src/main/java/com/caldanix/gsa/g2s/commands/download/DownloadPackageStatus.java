package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import org.w3c.dom.Element;

/**
 * download.packageStatus: the state of a package (its package state and transfer state), in answer to a package
 * request or sent on its own when the package changes.
 */
@AnnotationGSACommand(frameKey = DownloadPackageStatus.COMMAND_NAME, summary = DownloadPackageStatus.SUMMARY,
        commandTag = DownloadPackageStatus.COMMAND_NAME)
public class DownloadPackageStatus extends AbstractG2SCommand implements EgmResponse, EgmRequest {

    public static final String COMMAND_NAME = "packageStatus";
    public static final String SUMMARY = "download.packageStatus";
    /**
     * The ack is expected only when this is sent as a request of its own; as an answer to a host
     * request, none follows.
     */
    public static final String EXPECTED_RESPONSE = "download.packageStatusAck";
    public static final Class<DownloadPackageStatusAck> EXPECTED_RESPONSE_CLASS = DownloadPackageStatusAck.class;

    private final G2sDownloadPackage.PackageStatus status;

    public DownloadPackageStatus(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.status = readStatus(element);
    }

    /** The EGM's answer. */
    public DownloadPackageStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final G2sDownloadPackage.PackageStatus status) {
        super(schemaVersion, request, destination, device);
        // Stored as given, not copied. Changes to the status after construction show in what is
        // written.
        this.status = status;
    }

    /** The EGM sends it to the source's host in a request of its own. */
    public DownloadPackageStatus(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final G2sDownloadPackage.PackageStatus status) {
        super(schemaVersion, source, destination, device);
        // Only when the source names no session type does this become a request with the default
        // time-to-live. Otherwise the source's own setting is kept.
        if (source.getSessionType() == null) {
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
        this.status = status;
    }

    /** A package status with no package yet, kept by a host before any status arrives. */
    public DownloadPackageStatus(final G2SSchemaVersion schemaVersion) {
        // The device is always the FIRST device of the DOWNLOAD class here, whatever device the
        // later status belongs to.
        super(schemaVersion, com.caldanix.gsa.g2s.core.types.G2sCommandDevice.of(
                com.caldanix.gsa.g2s.core.enums.DeviceClass.DOWNLOAD, com.caldanix.gsa.g2s.core.types.DeviceId.FIRST));
        // An empty status with no package id until one is set.
        this.status = new G2sDownloadPackage.PackageStatus();
    }

    private static G2sDownloadPackage.PackageStatus readStatus(final Element element) {
        // The package id is read first because the status is built around it. readPackageStatus
        // then fills in the rest.
        final G2sDownloadPackage.PackageStatus status =
                new G2sDownloadPackage.PackageStatus(G2sXml.readString(element, "packageId"));
        DownloadXml.readPackageStatus(element, status);
        return status;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The state of the package. */
    public G2sDownloadPackage.PackageStatus getStatus() {
        // Returns the stored object itself, not a copy.
        return this.status;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        DownloadXml.writePackageStatus(commandElement, this.status);
    }
}
