package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.DownloadDevice;

import org.w3c.dom.Element;

/**
 * download.downloadProfile: the profile of a download device: the common profile attributes, the transfer timeouts and
 * retries, and how long the EGM waits for authorizing hosts.
 */
@AnnotationGSACommand(frameKey = DownloadDownloadProfile.COMMAND_NAME, summary = DownloadDownloadProfile.SUMMARY,
        commandTag = DownloadDownloadProfile.COMMAND_NAME)
public class DownloadDownloadProfile extends AbstractG2SCommand implements EgmResponse {

    /**
     * The annotation uses this name both as the frame key and as the command tag.
     */
    public static final String COMMAND_NAME = "downloadProfile";
    public static final String SUMMARY = "download.downloadProfile";

    /**
     * One profile object holds the common attributes and the five download values; getProfile
     * returns this same instance.
     */
    private final DownloadDevice.DownloadDeviceProfileImpl profile;

    public DownloadDownloadProfile(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.profile = readProfile(element);
    }

    /** The EGM's answer. */
    public DownloadDownloadProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final DownloadDevice.DownloadDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        // Stored by reference, so later changes to the passed profile show up in what writeCommand
        // writes.
        this.profile = profile;
    }

    /**
     * Order matters: update(element) fills the common attributes first, then the five setters run,
     * so their values win over anything update sets for the same fields.
     */
    private static DownloadDevice.DownloadDeviceProfileImpl readProfile(final Element element) {
        final DownloadDevice.DownloadDeviceProfileImpl profile = new DownloadDevice.DownloadDeviceProfileImpl();
        profile.update(element);
        // noResponseTimer is the only value read as a long; the other four are ints and must be
        // written back the same way.
        profile.setNoResponseTimer(G2sXml.readLong(element, "noResponseTimer"));
        profile.setAuthorizationWaitRetry(G2sXml.readInt(element, "authorizationWaitRetry"));
        profile.setFtpTransferTimeout(G2sXml.readInt(element, "ftpTransferTimeout"));
        profile.setHttpTransferTimeout(G2sXml.readInt(element, "httpTransferTimeout"));
        profile.setHttpTransferMaxRetries(G2sXml.readInt(element, "httpTransferMaxRetries"));
        return profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The profile carried. */
    public DownloadDevice.DownloadDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Mirrors readProfile: common attributes first, then the same five names, so a written
        // command parses back to an equal profile.
        DownloadXml.writeProfile(commandElement, this.profile);
        G2sXml.write(commandElement, "noResponseTimer", this.profile.getNoResponseTimer());
        G2sXml.write(commandElement, "authorizationWaitRetry", this.profile.getAuthorizationWaitRetry());
        G2sXml.write(commandElement, "ftpTransferTimeout", this.profile.getFtpTransferTimeout());
        G2sXml.write(commandElement, "httpTransferTimeout", this.profile.getHttpTransferTimeout());
        G2sXml.write(commandElement, "httpTransferMaxRetries", this.profile.getHttpTransferMaxRetries());
    }
}
