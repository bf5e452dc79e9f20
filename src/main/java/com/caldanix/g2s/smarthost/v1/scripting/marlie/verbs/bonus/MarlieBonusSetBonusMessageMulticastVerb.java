/*
 * Models one scripted bonus-multicast "set bonus message" step: it holds the multicast id, the
 * player identification fields, the message text and its duration, and turns them into a
 * BonusSetBonusMessageMulticast command. An instance comes from either the field-by-field
 * constructor or the constructor that reads a script element. toXML writes the same attribute
 * names that the element constructor reads, so a verb can be saved and loaded again. The skeleton
 * superclass keeps the serial number, device id and error flag, adds its own child elements, and
 * calls makeCommand to get the command to send.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.bonus;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendMulticastCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusMessageMulticast;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.BonusDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * Represents a &lt;bonusMulticast-setBonusMessage&gt; XML element in a scripted G2S host command file for a marlie.
 */
public final class MarlieBonusSetBonusMessageMulticastVerb extends MarlieSendMulticastCommandVerbSkeleton<BonusDevice> implements MarlieG2sCommandVerb, MarlieCommandVerbInfo
{
    /**
     * toXML uses this as the tag name of the element it writes.
     */
    public static final String ELEMENT_NAME = "bonusMulticast-setBonusMessage";

    private final String          idNumber;
    private final IdReaderType    idReaderType;
    private final IDRestriction   idRestriction;
    private final int             messageDuration;
    private final MulticastId     multicastId;
    private final String          playerId;
    private final String          textMessage;


    /**
     * The command name and BonusDevice class go to the skeleton, which uses them to pick the
     * target device and label the command. The other arguments are stored as given.
     */
    public MarlieBonusSetBonusMessageMulticastVerb(long serialNumber,
                                          DeviceId   deviceId,
                                          boolean     ignoreError,
                                          MulticastId multicastId,
                                          String     idNumber,
                                          IdReaderType idReaderType,
                                          IDRestriction idRestriction,
                                          int          messageDuration,
                                          String     playerId,
                                          String     textMessage)
    {
        super(serialNumber, "bonusMulticast.setBonusMessage", BonusDevice.class, deviceId, ignoreError);

        this.idNumber = idNumber;
        this.idReaderType = idReaderType;
        this.idRestriction = idRestriction;
        this.messageDuration = messageDuration;
        this.multicastId = multicastId;
        this.playerId = playerId;
        this.textMessage = textMessage;
    }


    /**
     * Reads each attribute from the element and falls back to a default when it is absent. Strings
     * default to empty, message-duration defaults to 0, and the reader type and restriction
     * default to the facet of their enum's default. So this path never leaves a field null.
     */
    @ClassUtil.NewInstanceConstructor
    public MarlieBonusSetBonusMessageMulticastVerb(MarlieEngineContext.MarlieMode mode, Element root)
    {
        super("bonusMulticast.setBonusMessage", BonusDevice.class, mode, root);
        this.multicastId = new MulticastId(W3CUtils.getAttribute(root, "multicast-id", ""));
        this.idNumber = W3CUtils.getAttribute(root, "id-number", "");
        // getInstance receives facet text. The default is passed as a facet string so that a
        // missing attribute resolves through the same lookup as a present one.
        this.idReaderType = IdReaderType.getInstance(W3CUtils.getAttribute(root, "id-reader-type", IdReaderType.getDefault().getFacet()));
        this.idRestriction = IDRestriction.getInstance(W3CUtils.getAttribute(root, "id-restriction", IDRestriction.getDefault().getFacet()));
        this.messageDuration = W3CUtils.getAttribute(root, "message-duration", 0);
        this.playerId = W3CUtils.getAttribute(root, "player-id", "");
        this.textMessage = W3CUtils.getAttribute(root, "text-message", "");
    }


    /**
     * Checks null, identity and type first, then compares fields one at a time and stops at the
     * first mismatch. The field calls throw if a verb built with the field constructor holds a
     * null string or id.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof MarlieBonusSetBonusMessageMulticastVerb)) return false;

        MarlieBonusSetBonusMessageMulticastVerb verb = (MarlieBonusSetBonusMessageMulticastVerb) obj;
        if (!this.multicastId.equals(verb.multicastId)) return false;
        if (!this.idNumber.equals(verb.idNumber)) return false;
        if (!this.idReaderType.equals(verb.idReaderType)) return false;
        if (!this.idRestriction.equals(verb.idRestriction)) return false;
        if (!this.playerId.equals(verb.playerId)) return false;
        return this.textMessage.equals(verb.textMessage);
    }


    @Override
    public Attributes getAttributes()
    {
        return super.getAttributes();
    }


    /**
     * Combines the same six fields that equals compares, using the 17/37 multiply-and-add scheme,
     * so verbs that are equal get equal hashes. Field order matters: if two fields swap values,
     * the hash usually changes.
     */
    @Override
    public int hashCode()
    {
        int retval = 17;
        retval = (retval * 37) + this.multicastId.hashCode();
        retval = (retval * 37) + this.idNumber.hashCode();
        retval = (retval * 37) + this.idReaderType.hashCode();
        retval = (retval * 37) + this.idRestriction.hashCode();
        retval = (retval * 37) + this.playerId.hashCode();
        retval = (retval * 37) + this.textMessage.hashCode();
        return retval;
    }


    /**
     * Returns a fixed label that contains no field values, so two different verbs print the same
     * text.
     */
    @Override
    public String toNaturalString()
    {
        return "bonusMulticast.setBonusMessage:";
    }


    /**
     * Each attribute name matches one the element constructor reads. addExtraElements then appends
     * the skeleton's child content under the new element.
     */
    @Override
    public void toXML(XmlContentBuilder.XElement root)
    {
        XmlContentBuilder.XElement xelement = root.addElement(MarlieBonusSetBonusMessageMulticastVerb.ELEMENT_NAME);
        // Writes the raw id value, which is the same form the element constructor passes to new
        // MulticastId.
        xelement.addAttribute("multicast-id", multicastId.getValue());
        xelement.addAttribute("id-number", idNumber);
        xelement.addAttribute("id-reader-type", idReaderType);
        xelement.addAttribute("id-restriction", idRestriction);
        xelement.addAttribute("message-duration", messageDuration);
        xelement.addAttribute("player-id",  playerId);
        xelement.addAttribute("text-message", textMessage);
        addExtraElements(xelement);
    }

    /**
     * The command is built only from this verb's stored fields, passed in constructor order.
     */
    @Override
    protected AbstractG2SCommand makeCommand(MarlieEngineContext engineContext, BonusDevice device)
    {
        return new BonusSetBonusMessageMulticast(multicastId, idNumber, idReaderType, idRestriction, messageDuration, playerId, textMessage );
    }
}
