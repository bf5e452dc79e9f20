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
 * coinAcceptor.getCoinAcceptorStatus: the host asks for the status of a coin acceptor.
 */
@AnnotationGSACommand(frameKey = CoinAcceptorGetCoinAcceptorStatus.COMMAND_NAME,
        summary = CoinAcceptorGetCoinAcceptorStatus.SUMMARY,
        commandTag = CoinAcceptorGetCoinAcceptorStatus.COMMAND_NAME)
public class CoinAcceptorGetCoinAcceptorStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getCoinAcceptorStatus";
    public static final String SUMMARY = "coinAcceptor.getCoinAcceptorStatus";
    /**
     * Answered by coinAcceptorStatus, the same response setCoinAcceptorState expects.
     */
    public static final String EXPECTED_RESPONSE = "coinAcceptor.coinAcceptorStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS =
            CoinAcceptorCoinAcceptorStatus.class;

    public CoinAcceptorGetCoinAcceptorStatus(final G2sMessage message) {
        super(message);
    }

    public CoinAcceptorGetCoinAcceptorStatus(final G2sDeviceIdentifier device) {
        // Always stamped with the current schema version rather than one passed in.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CoinAcceptorGetCoinAcceptorStatus(final G2sCommandDevice device, final CommandParams params) {
        // The parameters are not read, since this request has no fields of its own.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Nothing is added; the empty command element is the whole request.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
