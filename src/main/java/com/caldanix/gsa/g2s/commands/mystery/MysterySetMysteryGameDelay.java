package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysterySetGameDelayInfo;

import org.w3c.dom.Element;

/**
 * mystery.setMysteryGameDelay: the host delays game play on a mystery device: for a number of games or a time.
 */
@AnnotationGSACommand(frameKey = MysterySetMysteryGameDelay.COMMAND_NAME, summary = MysterySetMysteryGameDelay.SUMMARY,
        commandTag = MysterySetMysteryGameDelay.COMMAND_NAME)
public class MysterySetMysteryGameDelay extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setMysteryGameDelay";
    public static final String SUMMARY = "mystery.setMysteryGameDelay";

    private MysterySetGameDelayInfo gameDelay;

    public MysterySetMysteryGameDelay(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.gameDelay = new GameDelayImpl(node);
    }

    public MysterySetMysteryGameDelay(final G2sDeviceIdentifier device, final MysterySetGameDelayInfo gameDelay) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Values are copied once into GameDelayImpl. For the params constructor, each param is
        // therefore looked up only once, and later changes to params are not seen.
        this.gameDelay = new GameDelayImpl(gameDelay);
    }

    /**
     * Built by the editors and scripts from named values: delayGames, delayTime, delayValue, delayLater,
     * sendGameResults.
     */
    public MysterySetMysteryGameDelay(final G2sCommandDevice device, final CommandParams params) {
        // Each getter looks its value up by display name and attribute name. When params has
        // neither, it falls back to the superclass getter's default.
        this(device, new MysterySetGameDelayInfo() {
            @Override
            public int getDelayGames() {
                return G2sBeanXml.param(params, "Delay Games", "delayGames", super.getDelayGames());
            }

            @Override
            public long getDelayTime() {
                return G2sBeanXml.param(params, "Delay Time", "delayTime", super.getDelayTime());
            }

            @Override
            public long getDelayValue() {
                return G2sBeanXml.param(params, "Delay Value", "delayValue", super.getDelayValue());
            }

            @Override
            public boolean isDelayLater() {
                return G2sBeanXml.param(params, "Delay Later", "delayLater", super.isDelayLater());
            }

            @Override
            public boolean isSendGameResults() {
                return G2sBeanXml.param(params, "Send Game Results", "sendGameResults", super.isSendGameResults());
            }
        });
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A game delay as a {@code setMysteryGameDelay} element carries it.
     */
    public static class GameDelayImpl extends MysterySetGameDelayInfo {

        /**
         * Values are fixed at construction, so a game delay cannot be changed once it is built.
         */
        private final int delayGames;
        private final long delayTime;
        private final long delayValue;
        private final boolean delayLater;
        private final boolean sendGameResults;

        /** The values an element carries. */
        public GameDelayImpl(final Element element) {
            // The cast keeps only the low 32 bits, so a delayGames value beyond the int range
            // wraps.
            this.delayGames = (int) G2sBeanXml.readLong(element, "delayGames", 0L);
            this.delayTime = G2sBeanXml.readLong(element, "delayTime", 0L);
            this.delayValue = G2sBeanXml.readLong(element, "delayValue", 0L);
            // A missing delayLater or sendGameResults reads as false; missing numbers read as 0.
            this.delayLater = G2sBeanXml.readBoolean(element, "delayLater", false);
            this.sendGameResults = G2sBeanXml.readBoolean(element, "sendGameResults", false);
        }

        /** A copy of the other's values. */
        public GameDelayImpl(final MysterySetGameDelayInfo other) {
            this.delayGames = other.getDelayGames();
            this.delayTime = other.getDelayTime();
            this.delayValue = other.getDelayValue();
            this.delayLater = other.isDelayLater();
            this.sendGameResults = other.isSendGameResults();
        }

        @Override
        public int getDelayGames() {
            return this.delayGames;
        }

        @Override
        public long getDelayTime() {
            return this.delayTime;
        }

        @Override
        public long getDelayValue() {
            return this.delayValue;
        }

        @Override
        public boolean isDelayLater() {
            return this.delayLater;
        }

        @Override
        public boolean isSendGameResults() {
            return this.sendGameResults;
        }

        /** Writes the values onto the element. */
        static void write(final Element element, final MysterySetGameDelayInfo value) {
            G2sXml.write(element, "delayGames", value.getDelayGames());
            G2sXml.write(element, "delayTime", value.getDelayTime());
            G2sXml.write(element, "delayValue", value.getDelayValue());
            G2sXml.write(element, "delayLater", value.isDelayLater());
            G2sXml.write(element, "sendGameResults", value.isSendGameResults());
        }
    }

    public MysterySetGameDelayInfo getGameDelay() {
        return this.gameDelay;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        GameDelayImpl.write(commandElement, this.gameDelay);
    }
}
