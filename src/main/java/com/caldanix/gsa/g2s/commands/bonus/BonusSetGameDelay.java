package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * bonus.setGameDelay: the host delays game play: for a number of games or a time, now or after the current game.
 */
@AnnotationGSACommand(frameKey = BonusSetGameDelay.COMMAND_NAME, summary = BonusSetGameDelay.SUMMARY,
        commandTag = BonusSetGameDelay.COMMAND_NAME)
public class BonusSetGameDelay extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setGameDelay";
    public static final String SUMMARY = "bonus.setGameDelay";
    public static final String EXPECTED_RESPONSE = "bonus.bonusStatus";
    public static final Class<BonusBonusStatus> EXPECTED_RESPONSE_CLASS = BonusBonusStatus.class;

    /**
     * All fields default to zero or false, matching the read and presentation defaults. The
     * device-only constructor therefore sends every field as 0 or false.
     */
    private int delayGames = 0;
    private boolean delayLater = false;
    private long delayTime = 0L;
    private long delayValue = 0L;

    public BonusSetGameDelay(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // delayGames arrives as a long and is narrowed to int; delayTime and delayValue stay long.
        this.delayGames = (int) G2sBeanXml.readLong(node, "delayGames", 0);
        this.delayLater = G2sBeanXml.readBoolean(node, "delayLater", false);
        this.delayTime = G2sBeanXml.readLong(node, "delayTime", 0L);
        this.delayValue = G2sBeanXml.readLong(node, "delayValue", 0L);
    }

    public BonusSetGameDelay(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /**
     * delayLater is a boxed Boolean that is unboxed on assignment, so it must not be null here.
     */
    public BonusSetGameDelay(final G2sDeviceIdentifier device, final int delayGames, final Boolean delayLater,
            final long delayTime, final long delayValue) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.delayGames = delayGames;
        this.delayLater = delayLater;
        this.delayTime = delayTime;
        this.delayValue = delayValue;
    }

    public BonusSetGameDelay(final G2sDeviceIdentifier device, final CommandParams params) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // The default is given as a long and the result is narrowed to int, as in the XML read.
        this.delayGames = (int) G2sBeanXml.param(params, "Delay Games", "delayGames", (long) 0);
        this.delayLater = G2sBeanXml.param(params, "Delay Later", "delayLater", false);
        this.delayTime = G2sBeanXml.param(params, "Delay Time", "delayTime", 0L);
        this.delayValue = G2sBeanXml.param(params, "Delay Value", "delayValue", 0L);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "Delay Games", attributeTag = "delayGames", isEditable = true, defaultValue = "0")
    public int getDelayGames() {
        return this.delayGames;
    }

    @AnnotationPresentation(name = "Delay Later", attributeTag = "delayLater", isEditable = true,
            defaultValue = "false")
    public boolean isDelayLater() {
        return this.delayLater;
    }

    @AnnotationPresentation(name = "Delay Time", attributeTag = "delayTime", isEditable = true, defaultValue = "0")
    public long getDelayTime() {
        return this.delayTime;
    }

    @AnnotationPresentation(name = "Delay Value", attributeTag = "delayValue", isEditable = true, defaultValue = "0")
    public long getDelayValue() {
        return this.delayValue;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // All four fields are always written, zeros and false included.
        G2sXml.write(commandElement, "delayGames", this.delayGames);
        G2sXml.write(commandElement, "delayLater", this.delayLater);
        G2sXml.write(commandElement, "delayTime", this.delayTime);
        G2sXml.write(commandElement, "delayValue", this.delayValue);
    }
}
