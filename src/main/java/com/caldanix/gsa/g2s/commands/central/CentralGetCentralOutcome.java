package com.caldanix.gsa.g2s.commands.central;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.PaytableId;
import com.caldanix.gsa.g2s.core.types.ThemeId;
import com.caldanix.gsa.g2s.core.types.WagerCategoryName;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.central.CentralGetCentralOutcomeCommand;

import org.w3c.dom.Element;

/**
 * central.getCentralOutcome: the EGM asks the central host for the outcomes of a game.
 */
@AnnotationGSACommand(frameKey = CentralGetCentralOutcome.COMMAND_NAME, summary = CentralGetCentralOutcome.SUMMARY,
        commandTag = CentralGetCentralOutcome.COMMAND_NAME)
public class CentralGetCentralOutcome extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "getCentralOutcome";
    public static final String SUMMARY = "central.getCentralOutcome";
    public static final String EXPECTED_RESPONSE = "central.centralOutcome";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = CentralCentralOutcome.class;

    /**
     * Either the decoded form of a received message or the caller's object as given. writeCommand
     * reads it through getters at write time, so changes to a caller's object made before writing
     * are sent.
     */
    private CentralGetCentralOutcomeCommand centralOutcomeRequest;

    public CentralGetCentralOutcome(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Decoded once, here. All fields of the decoded form are final, so a received request does
        // not change afterwards.
        this.centralOutcomeRequest = new DecodedCentralGetCentralOutcomeCommand(node);
    }

    public CentralGetCentralOutcome(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final CentralGetCentralOutcomeCommand centralOutcomeRequest) {
        super(schemaVersion, source, destination, device);
        this.centralOutcomeRequest = centralOutcomeRequest;
    }

    /** A CentralGetCentralOutcomeCommand read from its element. */
    static final class DecodedCentralGetCentralOutcomeCommand extends CentralGetCentralOutcomeCommand {

        private final G2sDenomId denomId;
        private final DeviceId gamePlayDevice;
        private final int outcomeQuantity;
        private final PaytableId paytableId;
        private final ThemeId themeId;
        private final long transactionId;
        private final G2sDenomId wagerAmount;
        private final WagerCategoryName wagerCataegory;

        DecodedCentralGetCentralOutcomeCommand(final Element element) {
            // denomId and wagerAmount arrive as meter values and are turned into G2sDenomId. If
            // the reader gives null, the field stays null.
            this.denomId = denomOf(G2sXml.readMeterValue(element, "denomId"));
            this.gamePlayDevice = G2sXml.readDeviceId(element, "gamePlayDevice");
            this.outcomeQuantity = G2sXml.readInt(element, "outcomeQuantity");
            // paytableId, themeId and wagerCataegory are mapped through each type's getInstance.
            this.paytableId = G2sXml.readEnum(element, "paytableId", PaytableId::getInstance);
            this.themeId = G2sXml.readEnum(element, "themeId", ThemeId::getInstance);
            this.transactionId = G2sXml.readLong(element, "transactionId");
            this.wagerAmount = denomOf(G2sXml.readMeterValue(element, "wagerAmount"));
            // Read and written under the same name, "wagerCataegory". Changing the name on one
            // side only loses the value.
            this.wagerCataegory = G2sXml.readEnum(element, "wagerCataegory", WagerCategoryName::getInstance);
        }

        @Override
        public G2sDenomId getDenomId() {
            return this.denomId;
        }

        @Override
        public DeviceId getGamePlayDevice() {
            return this.gamePlayDevice;
        }

        @Override
        public int getOutcomeQuantity() {
            return this.outcomeQuantity;
        }

        @Override
        public PaytableId getPaytableId() {
            return this.paytableId;
        }

        @Override
        public ThemeId getThemeId() {
            return this.themeId;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public G2sDenomId getWagerAmount() {
            return this.wagerAmount;
        }

        @Override
        public WagerCategoryName getWagerCataegory() {
            return this.wagerCataegory;
        }
    }

    /** The centralOutcomeRequest the command carries. */
    public CentralGetCentralOutcomeCommand getCentralOutcomeRequest() {
        return this.centralOutcomeRequest;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the same eight attributes the decoder reads, under the same names. Each is taken
        // from whichever implementation of the request the command holds.
        G2sXml.write(commandElement, "denomId", this.centralOutcomeRequest.getDenomId());
        G2sXml.write(commandElement, "gamePlayDevice", this.centralOutcomeRequest.getGamePlayDevice());
        G2sXml.write(commandElement, "outcomeQuantity", this.centralOutcomeRequest.getOutcomeQuantity());
        G2sXml.write(commandElement, "paytableId", this.centralOutcomeRequest.getPaytableId());
        G2sXml.write(commandElement, "themeId", this.centralOutcomeRequest.getThemeId());
        G2sXml.write(commandElement, "transactionId", this.centralOutcomeRequest.getTransactionId());
        G2sXml.write(commandElement, "wagerAmount", this.centralOutcomeRequest.getWagerAmount());
        G2sXml.write(commandElement, "wagerCataegory", this.centralOutcomeRequest.getWagerCataegory());
    }

    /**
     * Lets null pass through as null instead of calling getValue on it. A meter value of 25
     * becomes G2sDenomId.getInstance(25).
     */
    private static G2sDenomId denomOf(final G2sMeterValue value) {
        return (value == null) ? null : G2sDenomId.getInstance(value.getValue());
    }
}
