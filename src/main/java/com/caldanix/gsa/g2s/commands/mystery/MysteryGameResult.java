package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * mystery.gameResult: the EGM tells the mystery host the result of a base game: the game play device, denomination,
 * wager, win and time.
 */
@AnnotationGSACommand(frameKey = MysteryGameResult.COMMAND_NAME, summary = MysteryGameResult.SUMMARY,
        commandTag = MysteryGameResult.COMMAND_NAME)
public class MysteryGameResult extends AbstractG2SCommand implements EgmRequest {

    /**
     * Serves as both the frame key and the command tag in the annotation above; SUMMARY is the
     * same name with the class prefix.
     */
    public static final String COMMAND_NAME = "gameResult";
    public static final String SUMMARY = "mystery.gameResult";
    /**
     * The response name and the response class must name the same command.
     */
    public static final String EXPECTED_RESPONSE = "mystery.gameResultAck";
    public static final Class<MysteryGameResultAck> EXPECTED_RESPONSE_CLASS = MysteryGameResultAck.class;

    /**
     * The message constructor keeps these defaults when an element is absent; the other
     * constructor overwrites them with its arguments as given, null included.
     */
    private DeviceId gamePlayId = DeviceId.ZERO;
    private G2sDenomId denomId = G2sDenomId.ZERO;
    private G2sMeterValue baseGameWager = G2sMeterValue.ZERO;
    private G2sMeterValue baseGameWin = G2sMeterValue.ZERO;
    private Calendar gameDateTime;

    public MysteryGameResult(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.gamePlayId = orDefault(G2sXml.readEnum(node, "gamePlayId", DeviceId::getInstance), DeviceId.ZERO);
        this.denomId = orDefault(G2sXml.readEnum(node, "denomId", G2sDenomId::getInstance), G2sDenomId.ZERO);
        this.baseGameWager = orDefault(G2sXml.readMeterValue(node, "baseGameWager"), G2sMeterValue.ZERO);
        this.baseGameWin = orDefault(G2sXml.readMeterValue(node, "baseGameWin"), G2sMeterValue.ZERO);
        // Unlike the four values above, the time gets no fallback.
        this.gameDateTime = G2sXml.readDateTime(node, "gameDateTime");
    }

    /** The result of a game of this game play device. */
    public MysteryGameResult(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final G2sDeviceIdentifier gamePlayDevice, final G2sDenomId denomId, final G2sMeterValue baseGameWager,
            final G2sMeterValue baseGameWin, final Calendar gameDateTime) {
        super(schemaVersion, source, destination, device);
        // Only the device id is kept; a null gamePlayDevice throws here.
        this.gamePlayId = gamePlayDevice.getDeviceId();
        this.denomId = denomId;
        this.baseGameWager = baseGameWager;
        this.baseGameWin = baseGameWin;
        this.gameDateTime = gameDateTime;
        // Only a source without a session type makes this a request with the default time to live;
        // otherwise both are left as the superclass set them.
        if (source.getSessionType() == null) {
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public DeviceId getGamePlayId() {
        return this.gamePlayId;
    }

    public G2sDenomId getDenomId() {
        return this.denomId;
    }

    public G2sMeterValue getBaseGameWager() {
        return this.baseGameWager;
    }

    public G2sMeterValue getBaseGameWin() {
        return this.baseGameWin;
    }

    public Calendar getGameDateTime() {
        return this.gameDateTime;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the names the message constructor reads, so both sides must change together.
        G2sXml.write(commandElement, "gamePlayId", this.gamePlayId);
        G2sXml.write(commandElement, "denomId", this.denomId);
        G2sXml.write(commandElement, "baseGameWager", this.baseGameWager);
        G2sXml.write(commandElement, "baseGameWin", this.baseGameWin);
        G2sXml.write(commandElement, "gameDateTime", this.gameDateTime);
    }

    /**
     * Returns value unless it is null, in which case defaultValue.
     */
    private static <T> T orDefault(final T value, final T defaultValue) {
        return (value == null) ? defaultValue : value;
    }
}
