/*
 * Defines a scripting verb that sends a player setCountdownOverride command to a player device. A
 * verb is built either from explicit values or from a script XML element. Both paths store the
 * award, target, increment and start and end text in the inner binding object, and they parse
 * non-empty date text into calendars. toXML writes those values back out under the same attribute
 * names that the XML constructor reads, so a verb can be saved and reloaded. When the command is
 * made, a fresh override id from the sequence generator is stored in the binding, and the binding
 * is then handed to the command as its data.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetCountdownOverride;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetCountdownOverrideSkeleton;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class MarliePlayerSetCountdownOverrideVerb
    extends MarlieSendCommandVerbSkeleton<PlayerDevice>
    implements MarlieG2sCommandVerb, MarlieCommandVerbInfo
{
    /**
     * Tag name of the script element that this verb is written as and read from.
     */
    public static final String ELEMENT_NAME = "player-setCountdownOverride";

    /**
     * Single binding object that carries every override value; makeCommand changes its override id
     * and then passes it to the command as it is.
     */
    private final PlayerSetCountdownOverrideImpl setCountdownOverride;

    public MarliePlayerSetCountdownOverrideVerb(
        long serialNumber,
        DeviceId deviceId,
        boolean ignoreError,
        boolean ignorePermission,
        int overrideAward,
        G2sMeterValue overrideIncrement,
        int overrideTarget,
        String overrideStart,
        String overrideEnd)
    {
        // The serial number, device id and both flags go to the skeleton unchanged, together with
        // the command name and device class.
        super(serialNumber, "player.setCountdownOverride", PlayerDevice.class, deviceId, ignoreError, ignorePermission);
        setCountdownOverride = new PlayerSetCountdownOverrideImpl(overrideAward,
                                                                  overrideTarget,
                                                                  overrideIncrement,
                                                                  overrideStart,
                                                                  overrideEnd );
    }

    @ClassUtil.NewInstanceConstructor
    public MarliePlayerSetCountdownOverrideVerb(MarlieEngineContext.MarlieMode mode, Element root)
    {
        super("player.setCountdownOverride", PlayerDevice.class, mode, root);
        // Reads every override attribute from the same element the skeleton consumes; absent
        // attributes fall back to 0, empty text or a zero increment.
        setCountdownOverride = new PlayerSetCountdownOverrideImpl(root);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        else if (obj == this)
        {
            return true;
        }
        else if (!(obj instanceof MarliePlayerSetCountdownOverrideVerb))
        {
            return false;
        }

        // Equality compares the award, override id, target and the raw start and end text; the
        // increment and the parsed calendars are not compared, so two different spellings of one
        // date count as different.
        MarliePlayerSetCountdownOverrideVerb verb = (MarliePlayerSetCountdownOverrideVerb)obj;
        if( setCountdownOverride.getOverrideAward() != verb.setCountdownOverride.getOverrideAward() ) return false;
        if( setCountdownOverride.getOverrideId() != verb.setCountdownOverride.getOverrideId() ) return false;
        if( setCountdownOverride.getOverrideTarget() != verb.setCountdownOverride.getOverrideTarget() ) return false;
        if( !setCountdownOverride.getOverrideStartString().equals( verb.setCountdownOverride.getOverrideStartString() ) ) return false;
        if( !setCountdownOverride.getOverrideEndString().equals( verb.setCountdownOverride.getOverrideEndString() ) ) return false;

        return true;
    }

    @Override
    public Attributes getAttributes()
    {
        return super.getAttributes();
    }

    @Override
    public int hashCode()
    {
        // Uses the usual 17/37 accumulation over the same fields that equals compares, so equal
        // verbs hash alike; because makeCommand replaces the override id, a verb's hash changes
        // once a command has been made.
        int retval = 17;

        retval = retval * 37 + HashUtil.calculate(setCountdownOverride.getOverrideAward());
        retval = retval * 37 + HashUtil.calculate(setCountdownOverride.getOverrideId());
        retval = retval * 37 + HashUtil.calculate(setCountdownOverride.getOverrideTarget());
        retval = retval * 37 + setCountdownOverride.getOverrideStartString().hashCode();
        retval = retval * 37 + setCountdownOverride.getOverrideEndString().hashCode();

        return retval;
    }

    @Override
    public String toNaturalString()
    {
        // Returns only the command name; none of the override values appear in this text.
        return "player.setCountdownOverride:";
    }

    @Override
    public void toXML(XmlContentBuilder.XElement root)
    {
        XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        addExtraElements(xelement);

        xelement.addAttribute("override-award", setCountdownOverride.getOverrideAward() );
        xelement.addAttribute("override-start", setCountdownOverride.getOverrideStartString());
        xelement.addAttribute("override-end", setCountdownOverride.getOverrideEndString());
        xelement.addAttribute("override-increment", setCountdownOverride.getOverrideIncrement() );
        // Writes whatever id the binding holds at the time: 0 or the parsed value before any
        // command is made, and the last generated id after one.
        xelement.addAttribute("override-id", setCountdownOverride.getOverrideId());
        xelement.addAttribute("override-target", setCountdownOverride.getOverrideTarget() );
    }

    @Override
    protected AbstractG2SCommand makeCommand(MarlieEngineContext context, PlayerDevice device)
    {
    		// Each call draws the next number from the sequence named "overrideId", so making the
    		// command twice for one verb assigns two different ids, and the second overwrites the
    		// first.
    		long overrideId = SequenceGenerator.getNextSequenceNumberAsLong( "overrideId" );
    		setCountdownOverride.setOverrideId( overrideId );
        // The same id is reported to the script context as a message and also written to the log.
        context.postMessage("Assigning unique Override ID: " + overrideId );
        context.infof( "Assigning unique player.setCountdownOverride.overrideId %d ", overrideId);
        // The binding object itself, now holding the new id, becomes the command's data.
        return new PlayerSetCountdownOverride(device, setCountdownOverride);
    }

    /**
     * Inner binding that supplies the override values through the skeleton's getters; the String
     * getters serve XML output and equality, while the Calendar getters serve the command.
     */
    private class PlayerSetCountdownOverrideImpl
        extends PlayerDeviceSetCountdownOverrideSkeleton
    {
        private final int overrideAward;
        private final Calendar overrideEnd;
        private final String overrideEndString;
        /**
         * The only non-final field: it starts as 0 or the XML value and is replaced through
         * setOverrideId from makeCommand.
         */
        private long overrideId;
        private final G2sMeterValue overrideIncrement;
        private final Calendar overrideStart;
        private final String overrideStartString;
        private final int overrideTarget;

        PlayerSetCountdownOverrideImpl(Element root)
        {
            overrideAward = W3CUtils.getAttribute(root, "override-award", 0);
            overrideStartString = W3CUtils.getAttribute(root, "override-start", "");
            // Empty start text means no start date and leaves the calendar null; any other text is
            // parsed by DateUtil into a new calendar instance.
            overrideStart = overrideStartString.isEmpty() ? null : DateUtil.parseDate(DateUtil.newInstance(), overrideStartString);
            overrideEndString = W3CUtils.getAttribute(root, "override-end", "");
            overrideEnd = overrideEndString.isEmpty() ? null : DateUtil.parseDate(DateUtil.newInstance(), overrideEndString);
            // A missing increment falls back to the raw value of G2sMeterValue.ZERO, which is then
            // wrapped again through getInstance.
            overrideIncrement = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, "override-increment", G2sMeterValue.ZERO.getValue()));
            overrideId = W3CUtils.getAttribute(root, "override-id", 0L );
            overrideTarget = W3CUtils.getAttribute(root, "override-target", 0 );
        }

        PlayerSetCountdownOverrideImpl(int overrideAward,
                                       int overrideTarget,
                                       G2sMeterValue overrideIncrement,
                                       String overrideStartDate,
                                       String overrideEndDate )
        {
            this.overrideAward = overrideAward;
            // Verbs built from values start with id 0 until makeCommand assigns one.
            overrideId = 0;
            this.overrideTarget = overrideTarget;
            this.overrideIncrement = overrideIncrement;
            overrideStartString = overrideStartDate;
            overrideEndString = overrideEndDate;

            // The start and end text must not be null, because isEmpty is called on it; empty text
            // gives a null calendar, as in the XML constructor.
            overrideStart = overrideStartDate.isEmpty() ? null : DateUtil.parseDate(DateUtil.newInstance(), overrideStartDate);
            overrideEnd = overrideEndDate.isEmpty() ? null : DateUtil.parseDate(DateUtil.newInstance(), overrideEndDate);
        }


        @Override
        public int getOverrideAward()
        {
            return overrideAward;
        }

        @Override
        public Calendar getOverrideEnd()
        {
            return overrideEnd;
        }

        public String getOverrideEndString()
        {
            return overrideEndString;
        }

        @Override
        public long getOverrideId()
        {
            return overrideId;
        }

        @Override
        public G2sMeterValue getOverrideIncrement()
        {
            return overrideIncrement;
        }

        @Override
        public Calendar getOverrideStart()
        {
            return overrideStart;
        }

        public String getOverrideStartString()
        {
            return overrideStartString;
        }

        @Override
        public int getOverrideTarget()
        {
            return overrideTarget;
        }

        public void setOverrideId(long overrideId )
        {
        		this.overrideId = overrideId;
        }

    }
}
