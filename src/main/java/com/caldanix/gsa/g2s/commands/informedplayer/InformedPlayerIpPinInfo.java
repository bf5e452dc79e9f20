package com.caldanix.gsa.g2s.commands.informedplayer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpPinInfoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * informedPlayer.ipPinInfo: the host answers getIpPinInfo: whether the player must enter a PIN, on how many (and
 * which) ID readers, and the messages to show.
 */
@AnnotationGSACommand(frameKey = InformedPlayerIpPinInfo.COMMAND_NAME, summary = InformedPlayerIpPinInfo.SUMMARY,
        commandTag = InformedPlayerIpPinInfo.COMMAND_NAME)
public class InformedPlayerIpPinInfo extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "ipPinInfo";
    public static final String SUMMARY = "informedPlayer.ipPinInfo";

    /**
     * This is either an IpPinInfoImpl read from a message or any other implementation the host
     * handed in. getData tells the two apart.
     */
    private InformedPlayerIpPinInfoData data;

    /**
     * An ID reader type on which a PIN must be entered.
     */
    public static class RequiredIdReader implements InformedPlayerIpPinInfoData.InformedPlayerRequiredIdReader {

        private final IdReaderType idReaderType;

        public RequiredIdReader(final IdReaderType idReaderType) {
            this.idReaderType = idReaderType;
        }

        @Override
        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }
    }

    /**
     * PIN entry information as an ipPinInfo element carries it.
     */
    public static class IpPinInfoImpl implements InformedPlayerIpPinInfoData {

        private final String idNumber;
        private final boolean pinEntry;
        private final int requiredDevices;
        private final String noPinMessage;
        private final String noIdReadersMessage;

        /** Reads the attributes of the element. */
        public IpPinInfoImpl(final Element node) {
            this.idNumber = G2sXml.readString(node, "idNumber");
            this.pinEntry = G2sXml.readBoolean(node, "pinEntry");
            // Read as sent. It is never checked against pinEntry or against the number of
            // requiredIdReader children.
            this.requiredDevices = G2sXml.readInt(node, "requiredDevices");
            this.noPinMessage = G2sXml.readString(node, "noPinMessage");
            this.noIdReadersMessage = G2sXml.readString(node, "noIdReadersMessage");
            // Runs after the attributes are read. The list it fills already exists, because its
            // field initialiser has run.
            readReaders(node);
        }

        public String getIdNumber() {
            return this.idNumber;
        }

        public boolean isPinEntry() {
            return this.pinEntry;
        }

        public int getRequiredDevices() {
            return this.requiredDevices;
        }

        public String getNoPinMessage() {
            return this.noPinMessage;
        }

        public String getNoIdReadersMessage() {
            return this.noIdReadersMessage;
        }


        /**
         * Field initialisers run before the constructor body, so this list exists when the
         * constructor calls readReaders, even though it is declared below it.
         */
        private final List<RequiredIdReader> requiredIdReaders = new ArrayList<>();

        /** The ID readers on which the player must enter the PIN ({@code requiredIdReader} children). */
        public List<RequiredIdReader> getRequiredIdReaders() {
            // Returns a read-only view: callers cannot change the list, but it is not a copy.
            return Collections.unmodifiableList(this.requiredIdReaders);
        }

        /** Reads the {@code requiredIdReader} children of the element. */
        void readReaders(final Element node) {
            // Each call appends one entry per child, in document order. A second call on the same
            // node would list every reader twice, and a node with no children gives an empty list.
            for (final Element child : G2sXml.children(node, "requiredIdReader")) {
                this.requiredIdReaders.add(new RequiredIdReader(G2sXml.readEnum(child, "idReaderType",
                        IdReaderType::getInstance)));
            }
        }
    }

    public InformedPlayerIpPinInfo(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.data = new IpPinInfoImpl(node);
    }

    /** The host's PIN entry information for the EGM's request. */
    public InformedPlayerIpPinInfo(final G2sDeviceIdentifier device, final InformedPlayerIpPinInfoData data) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.data = data;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The PIN entry information (read back from the command when it was built from another implementation). */
    public IpPinInfoImpl getData() {
        // A parsed command returns its own data. Otherwise each call serialises the command and
        // parses it back, giving a new object that holds only what writeCommand writes.
        return (this.data instanceof IpPinInfoImpl) ? (IpPinInfoImpl) this.data
                : new IpPinInfoImpl(toG2sMessage().getCommandNode());
    }


    @Override
    protected void writeCommand(final Element commandElement) {
        PayloadXml.write(commandElement, this.data, "idNumber", "pinEntry", "requiredDevices", "noPinMessage",
                "noIdReadersMessage");
        // Readers go out as child elements after the attributes, in list order, so readReaders
        // reads them back the same way.
        for (final InformedPlayerIpPinInfoData.InformedPlayerRequiredIdReader reader
                : this.data.getRequiredIdReaders()) {
            G2sXml.write(G2sXml.addChild(commandElement, "requiredIdReader"), "idReaderType",
                    reader.getIdReaderType());
        }
    }
}
