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
 * download.setDownloadState: the host enables or disables a download device, with the text shown while it is disabled.
 */
@AnnotationGSACommand(frameKey = DownloadSetDownloadState.COMMAND_NAME, summary = DownloadSetDownloadState.SUMMARY,
        commandTag = DownloadSetDownloadState.COMMAND_NAME)
public class DownloadSetDownloadState extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setDownloadState";
    public static final String SUMMARY = "download.setDownloadState";
    public static final String EXPECTED_RESPONSE = "download.downloadStatus";
    public static final Class<DownloadDownloadStatus> EXPECTED_RESPONSE_CLASS = DownloadDownloadStatus.class;

    private final boolean enable;
    private final String disableText;

    public DownloadSetDownloadState(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.enable = G2sXml.readBoolean(element, "enable");
        // A message without disableText yields an empty string, not null.
        this.disableText = java.util.Objects.toString(G2sXml.readString(element, "disableText"), "");
    }

    public DownloadSetDownloadState(final G2sDeviceIdentifier device, final boolean enable, final String disableText) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.enable = enable;
        // The text is not checked here; null is passed on to writeCommand as is.
        this.disableText = disableText;
    }

    /** Built by scripts and editors from the values {@code enable}, {@code disableText}. */
    public DownloadSetDownloadState(final G2sCommandDevice device,
            final CommandParams params) throws CommandParamsException {
        // The parameter names match the element names enable and disableText.
        this(device, params.getBooleanParam("enable"), params.getStringParam("disableText"));
    }

    /** Enables the device. */
    public DownloadSetDownloadState(final G2sDeviceIdentifier device) {
        // Enabling uses an empty text, since the text is only shown while the device is disabled.
        this(device, true, "");
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** True to enable the device. */
    public boolean isEnable() {
        return this.enable;
    }

    /** The text shown while the device is disabled. */
    public String getDisableText() {
        return this.disableText;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Both fields are always written, disableText even when enabling.
        G2sXml.write(commandElement, "enable", this.enable);
        G2sXml.write(commandElement, "disableText", this.disableText);
    }
}
