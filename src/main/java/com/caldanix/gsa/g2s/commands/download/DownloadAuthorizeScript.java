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
 * download.authorizeScript: a host authorizes (or refuses) a script that waits for its authorization.
 */
@AnnotationGSACommand(frameKey = DownloadAuthorizeScript.COMMAND_NAME, summary = DownloadAuthorizeScript.SUMMARY,
        commandTag = DownloadAuthorizeScript.COMMAND_NAME)
public class DownloadAuthorizeScript extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "authorizeScript";
    public static final String SUMMARY = "download.authorizeScript";
    public static final String EXPECTED_RESPONSE = "download.scriptStatus";
    public static final Class<DownloadScriptStatus> EXPECTED_RESPONSE_CLASS = DownloadScriptStatus.class;

    private final int scriptId;
    private final boolean authorized;

    public DownloadAuthorizeScript(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.scriptId = G2sXml.readInt(element, "scriptId");
        this.authorized = G2sXml.readBoolean(element, "authorized");
    }

    public DownloadAuthorizeScript(final G2sDeviceIdentifier device, final int scriptId, final boolean authorized) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.scriptId = scriptId;
        this.authorized = authorized;
    }

    /** Built by scripts and editors from the values {@code scriptId}, {@code authorized}. */
    public DownloadAuthorizeScript(final G2sCommandDevice device,
            final CommandParams params) throws CommandParamsException {
        this(device, params.getIntegerParam("scriptId"), params.getBooleanParam("authorized"));
    }


    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The script authorized. */
    public int getScriptId() {
        return this.scriptId;
    }

    /** True when the host authorizes the script, false when it refuses it. */
    public boolean isAuthorized() {
        return this.authorized;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "scriptId", this.scriptId);
        G2sXml.write(commandElement, "authorized", this.authorized);
    }
}
