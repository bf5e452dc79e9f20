package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.informedplayer;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpMessage;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerSetIpMessageInfo;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * A verb that sends an Informed Player setIpMessage Host Level G2S command.
 *
 */
public final class MarlieInformedPlayerSetIpMessageVerb extends MarlieSendCommandVerbSkeleton<InformedPlayerDevice> implements MarlieG2sCommandVerb, MarlieCommandVerbInfo {
    /**
     * Element name written by toXML and used to identify this verb in script XML.
     */
    public static final String ELEMENT_NAME = "informedPlayer-setIpMessage";

    private final PlayerSetPlayerMessageCommandImpl setPlayerMessageCmd;    // XML elements and attributes for the command

    /**
     * Initialise a new instance of the verb.
     * 
     * @param serialNumber the serial number of this verb in the test case.
     * @param deviceId the device to which the command is sent. If set to 0, the command is sent to all
     *         devices with a matching device class.
     * @param ignoreError if true, any error at any point in the verb does not stop or fail the test case.
     *         This essentially gives the verb permission to fail - the failure is ignored by the test case.
     * @param ignorePermission if true, the precondition checks for this verb are ignored.
     */
    public MarlieInformedPlayerSetIpMessageVerb(
            final long serialNumber,
            final DeviceId deviceId,
            final boolean ignoreError,
            final boolean ignorePermission,
            final IDRestriction idRestriction,
            final long messageDuration,
            final String textMessage,
            final String idNumber,
            final IdReaderType idReaderType,
            final String playerId) {
        // Set up the verb with sensible defaults
        super(serialNumber, "informedPlayer.setIpMessage", InformedPlayerDevice.class, deviceId, ignoreError, ignorePermission);

        // Attributes for the command/verb
        this.setPlayerMessageCmd = new PlayerSetPlayerMessageCommandImpl(
                idRestriction,
                messageDuration,
                textMessage,
                idNumber,
                idReaderType,
                playerId,
                1L);
    }

    /**
     * Initialise a new instance from an XML representation of this verb.
     * 
     * @param mode the mode the engine runs in.
     * @param root the XML containing the data that defines the verb.
     */
    @ClassUtil.NewInstanceConstructor 
    public MarlieInformedPlayerSetIpMessageVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        // Grab basic information.
        super("informedPlayer.setIpMessage", InformedPlayerDevice.class, mode, root);

        // Grab attributes and extra elements from XML DOM element.
        this.setPlayerMessageCmd = new PlayerSetPlayerMessageCommandImpl(root);
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;

        if (!(obj instanceof MarlieInformedPlayerSetIpMessageVerb))
            return false;
        final MarlieInformedPlayerSetIpMessageVerb verb = (MarlieInformedPlayerSetIpMessageVerb) obj;

        // The ref id is part of equality, so two verbs with the same fields stop being equal once
        // makeCommand has assigned one of them a fresh id.
        if (this.setPlayerMessageCmd.getIpRefId() != verb.setPlayerMessageCmd.getIpRefId())
            return false;
        if (this.setPlayerMessageCmd.getMessageDuration() != verb.setPlayerMessageCmd.getMessageDuration())
            return false;
        
        // These object comparisons assume every field is non-null; the XML constructor supplies
        // defaults, but the direct constructor passes its arguments through unchecked.
        if (!this.setPlayerMessageCmd.getIdNumber().equals(verb.setPlayerMessageCmd.getIdNumber()))
            return false;
        if (!this.setPlayerMessageCmd.getIdReaderType().equals(verb.setPlayerMessageCmd.getIdReaderType()))
            return false;

        if (!this.setPlayerMessageCmd.getIdRestriction().equals(verb.setPlayerMessageCmd.getIdRestriction()))
            return false;
        if (!this.setPlayerMessageCmd.getPlayerId().equals(verb.setPlayerMessageCmd.getPlayerId()))
            return false;
        return this.setPlayerMessageCmd.getTextMessage().equals(verb.setPlayerMessageCmd.getTextMessage());
    }

    /**
     * Get the attributes for marshalling/unmarshalling for this verb.
     */
    @Override
    public Attributes getAttributes() {
        return super.getAttributes();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int retval = 17;

               
        // A constant hash keeps equal verbs hashing alike whatever fields equals compares, at the
        // cost of putting every verb in one hash bucket.
        return 17;
    }

    @Override
    public String toNaturalString() {
        return "informedPlayer.setIpMessage:";
    }
    
    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        // Writing ip-ref-id lets the XML constructor read it back, keeping a saved verb's last ref
        // id across a round trip.
        xelement.addAttribute("ip-ref-id", this.setPlayerMessageCmd.getIpRefId());
        xelement.addAttribute("id-number", this.setPlayerMessageCmd.getIdNumber());
        xelement.addAttribute("id-reader-type", this.setPlayerMessageCmd.getIdReaderType().getFacet());
        xelement.addAttribute("id-restriction", this.setPlayerMessageCmd.getIdRestriction().getFacet());
        xelement.addAttribute("message-duration", this.setPlayerMessageCmd.getMessageDuration());
        xelement.addAttribute("player-id", this.setPlayerMessageCmd.getPlayerId());
        xelement.addAttribute("text-message", this.setPlayerMessageCmd.getTextMessage());
        addExtraElements(xelement);
    }

    @Override
    protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final InformedPlayerDevice device) {
        // Each send draws a new number from the "ipRefId" sequence, so the 1 given by the direct
        // constructor and any ip-ref-id read from XML are overwritten before the command is built.
        final long ipRefId = SequenceGenerator.getNextSequenceNumberAsLong("ipRefId");
        // The id is stored on the shared command object, so toXML called after a send writes the
        // last assigned id, not the one first read.
        this.setPlayerMessageCmd.setIpRefId(ipRefId);
        context.postMessage("Assigning unique IP Ref ID: "+ipRefId);
        context.infof("Assigning unique setIpMessage.ipRefId %d ", ipRefId);
        
        // The command is handed the live inner object rather than a copy, so it sees the ref id
        // set just above.
        return new InformedPlayerSetIpMessage(device, this.setPlayerMessageCmd);
    }

    /**
     * Implementation of the {@link InformedPlayerSetIpMessageInfo} interface.  Encapsulates
     * all of the XML attribute and elements.
     * 
     */
    private class PlayerSetPlayerMessageCommandImpl implements InformedPlayerSetIpMessageInfo{
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final IDRestriction idRestriction;
        private long ipRefId;
        private final long messageDuration;
        private final String playerId;

        private final String textMessage;

        /**
         * Missing attributes fall back to empty strings, zero, or the enum defaults, so a verb
         * read from sparse XML never holds null fields.
         */
        PlayerSetPlayerMessageCommandImpl(final Element root) {
            this.idNumber = W3CUtils.getAttribute(root, "id-number", "");
            this.idReaderType = IdReaderType.getInstance(W3CUtils.getAttribute(root, "id-reader-type", IdReaderType.getDefault().getFacet()));
            this.idRestriction = IDRestriction.getInstance(W3CUtils.getAttribute(root, "id-restriction", IDRestriction.getDefault().getFacet()));
            // An absent message-duration defaults to 0.
            this.messageDuration = W3CUtils.getAttribute(root, "message-duration", 0);
            this.playerId = W3CUtils.getAttribute(root, "player-id", "");
            this.textMessage = W3CUtils.getAttribute(root, "text-message", "");
            // The default of 0 only lasts until the first send, because makeCommand replaces it.
            this.ipRefId = W3CUtils.getAttribute(root, "ip-ref-id", 0L);
        }

        /**
         * The ref id is not final, unlike the other fields, because makeCommand changes it on
         * every send.
         */
        PlayerSetPlayerMessageCommandImpl(
                final IDRestriction idRestriction,
                final long messageDuration,
                final String textMessage,
                final String idNumber,
                final IdReaderType idReaderType,
                final String playerId,
                final long ipRefId) {
            this.idRestriction = idRestriction;
            this.messageDuration = messageDuration;
            this.textMessage = textMessage;
            this.idNumber = idNumber;
            this.idReaderType = idReaderType;
            this.playerId = playerId;
            this.ipRefId = ipRefId;
        }


        @Override
        public String getIdNumber() {
            return this.idNumber;
        }


        @Override
        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }


        @Override
        public IDRestriction getIdRestriction() {
            return this.idRestriction;
        }


        @Override
        public long getIpRefId() {
            return this.ipRefId;
        }


        @Override
        public long getMessageDuration() {
            return this.messageDuration;
        }


        @Override
        public String getPlayerId() {
            return this.playerId;
        }


        @Override
        public String getTextMessage() {
            return this.textMessage;
        }

        public void setIpRefId(final long ipRefId) {
            this.ipRefId = ipRefId;
        }

    }

}
