/*
 * Script verb that carries a player message addressed to a multicast id and turns it into a
 * PlayerSetPlayerMessageMulticast command. It is built either from explicit arguments or from a
 * playerMulticast-setPlayerMessage XML element. toXML writes back the same attribute names that
 * the XML constructor reads. The message fields live in a private inner command object. Before
 * handing that object to the command, makeCommand copies the device's latest log transaction id
 * into it, so a later toXML call reports the updated transaction id.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendMulticastCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerMessageMulticast;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerSetPlayerMessageCommandSkeleton;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class MarliePlayerSetPlayerMessageMulticastVerb extends MarlieSendMulticastCommandVerbSkeleton<PlayerDevice>
        implements MarlieG2sCommandVerb, MarlieCommandVerbInfo {
    public static final String ELEMENT_NAME = "playerMulticast-setPlayerMessage";
    /**
     * Group address for the command. In the XML constructor a missing multicast-id attribute
     * yields a MulticastId built from an empty string.
     */
    private final MulticastId multicastId;
    /**
     * Passed as is to the command built by makeCommand. Its transaction id is overwritten there,
     * and toXML later reads the overwritten value.
     */
    private final PlayerSetPlayerMessageCommandImpl setPlayerMessageCmd;

    public MarliePlayerSetPlayerMessageMulticastVerb(final long serialNumber, final DeviceId deviceId,
            final boolean ignoreError, final MulticastId multicastId, final IDRestriction idRestriction,
            final long messageDuration, final String textMessage, final String idNumber,
            final IdReaderType idReaderType, final String playerId) {
        super(serialNumber, "playerMulticast.setPlayerMessage", PlayerDevice.class, deviceId, ignoreError);
        this.multicastId = multicastId;
        // The transaction id starts at 0 here and is only replaced when makeCommand finds a device
        // log entry.
        this.setPlayerMessageCmd = new PlayerSetPlayerMessageCommandImpl(idRestriction, messageDuration, textMessage,
                idNumber, idReaderType, playerId, 0L);
    }

    @ClassUtil.NewInstanceConstructor
    public MarliePlayerSetPlayerMessageMulticastVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super("playerMulticast.setPlayerMessage", PlayerDevice.class, mode, root);
        this.multicastId = new MulticastId(W3CUtils.getAttribute(root, "multicast-id", ""));
        // Attributes absent from the element fall back to defaults in the inner constructor: empty
        // strings, the enum defaults, zero duration and zero transaction id.
        this.setPlayerMessageCmd = new PlayerSetPlayerMessageCommandImpl(root);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null)
            return false;

        if (obj == this)
            return true;

        if (!(obj instanceof MarliePlayerSetPlayerMessageMulticastVerb))
            return false;

        MarliePlayerSetPlayerMessageMulticastVerb verb = (MarliePlayerSetPlayerMessageMulticastVerb) obj;

        // Compares the multicast id and five message fields. Message duration and transaction id
        // take no part, so two verbs that differ only in those compare equal.
        if (!this.multicastId.equals(verb.multicastId))
            return false;

        if (!this.setPlayerMessageCmd.getIdNumber().equals(verb.setPlayerMessageCmd.getIdNumber()))
            return false;

        if (this.setPlayerMessageCmd.getIdReaderType().equals(verb.setPlayerMessageCmd.getIdReaderType()) == false)
            return false;

        if (this.setPlayerMessageCmd.getIdRestricts().equals(verb.setPlayerMessageCmd.getIdRestricts()) == false)
            return false;

        if (this.setPlayerMessageCmd.getPlayerId().equals(verb.setPlayerMessageCmd.getPlayerId()) == false)
            return false;

        return this.setPlayerMessageCmd.getTextMessage().equals(verb.setPlayerMessageCmd.getTextMessage());
    }

    @Override
    public Attributes getAttributes() {
        return super.getAttributes();
    }

    @Override
    public int hashCode() {
        int retval = 17;

        // Mixes the same five message fields that equals compares, multiplying by 37 at each step
        // from a seed of 17. The first step gives 17*37 = 629 plus the id number's hash, with int
        // overflow wrapping. The multicast id is left out, so equal verbs still get equal hashes.
        retval = retval * 37 + this.setPlayerMessageCmd.getIdNumber().hashCode();
        retval = retval * 37 + this.setPlayerMessageCmd.getIdReaderType().hashCode();
        retval = retval * 37 + this.setPlayerMessageCmd.getIdRestricts().hashCode();
        retval = retval * 37 + this.setPlayerMessageCmd.getPlayerId().hashCode();
        retval = retval * 37 + this.setPlayerMessageCmd.getTextMessage().hashCode();

        return retval;
    }

    @Override
    public String toNaturalString() {
        return "playerMulticast.setPlayerMessage:";
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        // Attribute names match those the XML constructor reads. The enums are written through
        // getFacet, the same string form the constructor passes to getInstance when parsing.
        XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        xelement.addAttribute("multicast-id", this.multicastId.getValue());
        xelement.addAttribute("id-number", this.setPlayerMessageCmd.getIdNumber());
        xelement.addAttribute("id-reader-type", this.setPlayerMessageCmd.getIdReaderType().getFacet());
        xelement.addAttribute("id-restriction", this.setPlayerMessageCmd.getIdRestricts().getFacet());
        xelement.addAttribute("message-duration", this.setPlayerMessageCmd.getMessageDuration());
        xelement.addAttribute("player-id", this.setPlayerMessageCmd.getPlayerId());
        xelement.addAttribute("text-message", this.setPlayerMessageCmd.getTextMessage());
        xelement.addAttribute("transaction-id", this.setPlayerMessageCmd.getTransactionId());
        addExtraElements(xelement);
    }

    @Override
    protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final PlayerDevice device) {
        // The device's last log entry is read when the command is built. If the device has none,
        // the transaction id keeps its earlier value: 0 from the argument constructor, or the
        // parsed transaction-id.
        final PlayerDeviceLogEntry logEntry = device.getLastLogEntry();
        if (logEntry != null) {
            this.setPlayerMessageCmd.setTransactionId(logEntry.getTransactionId());
        }
        return new PlayerSetPlayerMessageMulticast(multicastId, this.setPlayerMessageCmd);
    }

    /**
     * Implementation of the message command skeleton. Every field is final except transactionId,
     * which makeCommand overwrites before the object reaches the command.
     */
    private class PlayerSetPlayerMessageCommandImpl extends PlayerSetPlayerMessageCommandSkeleton {
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final IDRestriction idRestriction;
        private final long messageDuration;
        private final String playerId;
        private final String textMessage;
        private long transactionId;

        PlayerSetPlayerMessageCommandImpl(final Element root) {
            this.idNumber = W3CUtils.getAttribute(root, "id-number", "");
            this.idReaderType = IdReaderType
                    .getInstance(W3CUtils.getAttribute(root, "id-reader-type", IdReaderType.getDefault().getFacet()));
            this.idRestriction = IDRestriction
                    .getInstance(W3CUtils.getAttribute(root, "id-restriction", IDRestriction.getDefault().getFacet()));
            this.messageDuration = W3CUtils.getAttribute(root, "message-duration", 0);
            this.playerId = W3CUtils.getAttribute(root, "player-id", "");
            this.textMessage = W3CUtils.getAttribute(root, "text-message", "");
            this.transactionId = W3CUtils.getAttribute(root, "transaction-id", 0L);
        }

        /**
         * Parameters arrive in a different order from the field declarations. The outer argument
         * constructor passes them in this order, with a transaction id of 0.
         */
        PlayerSetPlayerMessageCommandImpl(final IDRestriction idRestriction, final long messageDuration,
                final String textMessage, final String idNumber, final IdReaderType idReadyType, final String playerId,
                final long transactionId) {
            this.idRestriction = idRestriction;
            this.messageDuration = messageDuration;
            this.textMessage = textMessage;
            this.idNumber = idNumber;
            this.idReaderType = idReadyType;
            this.playerId = playerId;
            this.transactionId = transactionId;

        }

        public String getIdNumber() {
            return this.idNumber;
        }

        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        public IDRestriction getIdRestricts() {
            return this.idRestriction;
        }

        public long getMessageDuration() {
            return this.messageDuration;
        }

        public String getPlayerId() {
            return this.playerId;
        }

        public String getTextMessage() {
            return this.textMessage;
        }

        public long getTransactionId() {
            return this.transactionId;
        }

        public void setTransactionId(final long transactionId) {
            this.transactionId = transactionId;
        }
    }
}
