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
 * wat.getWatAccounts: the EGM asks the host for the wagering accounts of a player.
 */
@AnnotationGSACommand(frameKey = WatGetWatAccounts.COMMAND_NAME, summary = WatGetWatAccounts.SUMMARY,
        commandTag = WatGetWatAccounts.COMMAND_NAME)
public class WatGetWatAccounts extends AbstractG2SCommand implements EgmRequest, WatAuthorizationCommand {

    public static final String COMMAND_NAME = "getWatAccounts";
    public static final String SUMMARY = "wat.getWatAccounts";
    public static final String EXPECTED_RESPONSE = "wat.watAccountList";
    /**
     * wat.watAccountList answers this request; keep the name and the class in step.
     */
    public static final Class<WatWatAccountList> EXPECTED_RESPONSE_CLASS = WatWatAccountList.class;

    private String idNumber;
    private String playerId;
    /**
     * keyPairId and authCode are the values WatAuthorizationCommand exposes. keyPairId may be null
     * when the second constructor is used.
     */
    private G2sKeyPairId keyPairId;
    private IdReaderType idReaderType;
    private String authCode;
    private boolean authenticationRequired;

    /**
     * Reads the same six attributes that writeCommand writes. A name changed in one place must
     * change in the other.
     */
    public WatGetWatAccounts(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.playerId = G2sXml.readString(node, "playerId");
        this.keyPairId = G2sKeyPairId.getInstance(G2sXml.readLong(node, "keyPairId"));
        this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
        this.authCode = G2sXml.readString(node, "authCode");
        this.authenticationRequired = G2sXml.readBoolean(node, "authenticationRequired");
    }

    /** The EGM asks for the accounts of the player of this card (with the hashed PIN when asked for). */
    public WatGetWatAccounts(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final String idNumber,
            final String playerId, final G2sKeyPairId keyPairId, final IdReaderType idReaderType,
            final String authCode, final boolean authenticationRequired) {
        // Values are stored as given. Nothing checks that authCode is present when
        // authenticationRequired is true.
        super(schemaVersion, source, destination, device);
        this.idNumber = idNumber;
        this.playerId = playerId;
        this.keyPairId = keyPairId;
        this.idReaderType = idReaderType;
        this.authCode = authCode;
        this.authenticationRequired = authenticationRequired;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    @Override
    public G2sKeyPairId getKeyPairId() {
        return this.keyPairId;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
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
        // XML attribute order is free, so this order need not follow the reading order above.
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "playerId", this.playerId);
        // Guards a key pair id left null by the second constructor; calling getValue() on null
        // would throw.
        G2sXml.write(commandElement, "keyPairId", (this.keyPairId == null) ? null : this.keyPairId.getValue());
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "authCode", this.authCode);
        G2sXml.write(commandElement, "authenticationRequired", this.authenticationRequired);
    }
}
