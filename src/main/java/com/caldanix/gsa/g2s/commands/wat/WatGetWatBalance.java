package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatAuthorizationCommand;

import org.w3c.dom.Element;

/**
 * wat.getWatBalance: the EGM asks the host for the balance of a wagering account.
 */
@AnnotationGSACommand(frameKey = WatGetWatBalance.COMMAND_NAME, summary = WatGetWatBalance.SUMMARY,
        commandTag = WatGetWatBalance.COMMAND_NAME)
public class WatGetWatBalance extends AbstractG2SCommand implements EgmRequest, WatAuthorizationCommand {

    public static final String COMMAND_NAME = "getWatBalance";
    public static final String SUMMARY = "wat.getWatBalance";
    public static final String EXPECTED_RESPONSE = "wat.watBalance";
    /**
     * wat.watBalance answers this request; keep the name and the class in step.
     */
    public static final Class<WatWatBalance> EXPECTED_RESPONSE_CLASS = WatWatBalance.class;

    private IdReaderType idReaderType;
    private String idNumber;
    private String playerId;
    /**
     * accountId is the only field that sets this request apart from getWatAccounts; the other
     * fields are shared.
     */
    private String accountId;
    private G2sKeyPairId keyPairId;
    private String authCode;
    private boolean authenticationRequired;

    /**
     * Reads the same seven attributes that writeCommand writes; keep the names equal in both
     * places.
     */
    public WatGetWatBalance(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.playerId = G2sXml.readString(node, "playerId");
        this.accountId = G2sXml.readString(node, "accountId");
        this.keyPairId = G2sKeyPairId.getInstance(G2sXml.readLong(node, "keyPairId"));
        this.authCode = G2sXml.readString(node, "authCode");
        this.authenticationRequired = G2sXml.readBoolean(node, "authenticationRequired");
    }

    /** The EGM asks for the balance of this account of the player of this card. */
    public WatGetWatBalance(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final IdReaderType idReaderType, final String idNumber, final String playerId, final String accountId,
            final G2sKeyPairId keyPairId, final String authCode, final boolean authenticationRequired) {
        // Values are stored as given. Nothing checks that authCode is present when
        // authenticationRequired is set, or that accountId is non-null.
        super(schemaVersion, source, destination, device);
        this.idReaderType = idReaderType;
        this.idNumber = idNumber;
        this.playerId = playerId;
        this.accountId = accountId;
        this.keyPairId = keyPairId;
        this.authCode = authCode;
        this.authenticationRequired = authenticationRequired;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public String getAccountId() {
        return this.accountId;
    }

    @Override
    public G2sKeyPairId getKeyPairId() {
        return this.keyPairId;
    }

    @Override
    public String getAuthCode() {
        return this.authCode;
    }

    public boolean isAuthenticationRequired() {
        return this.authenticationRequired;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // XML attribute order is free, so the write order need not follow the read order.
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "playerId", this.playerId);
        G2sXml.write(commandElement, "accountId", this.accountId);
        // A key pair id left null by the second constructor is written as null rather than having
        // getValue() called on it.
        G2sXml.write(commandElement, "keyPairId", (this.keyPairId == null) ? null : this.keyPairId.getValue());
        G2sXml.write(commandElement, "authCode", this.authCode);
        G2sXml.write(commandElement, "authenticationRequired", this.authenticationRequired);
    }
}
