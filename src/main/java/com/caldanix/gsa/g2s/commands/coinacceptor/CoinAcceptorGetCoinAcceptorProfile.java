package com.caldanix.gsa.g2s.commands.coinacceptor;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * coinAcceptor.getCoinAcceptorProfile: the host asks for the profile of a coin acceptor.
 */
@AnnotationGSACommand(frameKey = CoinAcceptorGetCoinAcceptorProfile.COMMAND_NAME,
        summary = CoinAcceptorGetCoinAcceptorProfile.SUMMARY,
        commandTag = CoinAcceptorGetCoinAcceptorProfile.COMMAND_NAME)
public class CoinAcceptorGetCoinAcceptorProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getCoinAcceptorProfile";
    public static final String SUMMARY = "coinAcceptor.getCoinAcceptorProfile";
    /**
     * The EGM answers with coinAcceptorProfile; EXPECTED_RESPONSE_CLASS must name the class bound
     * to that same command.
     */
    public static final String EXPECTED_RESPONSE = "coinAcceptor.coinAcceptorProfile";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS =
            CoinAcceptorCoinAcceptorProfile.class;

    public CoinAcceptorGetCoinAcceptorProfile(final G2sMessage message) {
        super(message);
    }

    public CoinAcceptorGetCoinAcceptorProfile(final G2sDeviceIdentifier device) {
        // Always uses the current schema version, whatever version the session negotiated.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CoinAcceptorGetCoinAcceptorProfile(final G2sCommandDevice device, final CommandParams params) {
        // The parameters are ignored because the command carries no values beyond its target
        // device.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The element is left empty; the tag and the target device alone identify the request.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
