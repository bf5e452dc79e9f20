/*
 * Sends a set-countdown-override command to a multicast group of player devices. The override
 * values live in an inner class that implements the player binding's getters, and that object
 * itself is handed to the command. The element constructor reads the multicast ID and the override
 * attributes, and toXML writes them back under the same names. makeCommand overwrites the override
 * ID with a new number from the "overrideId" sequence before each command. The ID read from a
 * script or set to 0 in code is therefore never the one sent, and the inner object keeps the newly
 * assigned ID afterwards.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendMulticastCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetCountdownOverrideMulticast;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetCountdownOverrideSkeleton;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

/**
 * Sends a set countdown override command to a multicast group of player devices.
 */
public class MarliePlayerSetCountdownOverrideMulticastVerb extends MarlieSendMulticastCommandVerbSkeleton< PlayerDevice > implements MarlieG2sCommandVerb,
        MarlieCommandVerbInfo
{

    /**
     * The name of the element this verb parses (not including namespace)
     */
    public static final String ELEMENT_NAME = "playerMulticast-setCountdownOverride";

    /**
     * multicast ID to use with this verb
     */
    private final MulticastId multicastId;

    /**
     * private inner class to hold the actual values used by this verb.
     */
    private class PlayerSetCountdownOverrideImpl extends PlayerDeviceSetCountdownOverrideSkeleton
    {

        private final int overrideAward;

        /**
         * G2sOverrideId to set. The verb assigns a unique ID from the sequence generator when the command is made.
         */
        private long overrideId;

        private final G2sMeterValue overrideIncrement;

        private final int overrideTarget;

        /**
         * Null when no start date was given.
         */
        private final Calendar overrideStart;

        /**
         * Raw text of the start date, kept alongside the parsed Calendar so that equals, hashCode
         * and toXML work with the exact string; an empty string means no start date.
         */
        private final String overrideStartString;

        private final Calendar overrideEnd;

        private final String overrideEndString;

        /**
         * Element constructor: each attribute falls back to 0, an empty date string or the zero
         * meter value when it is absent.
         */
        PlayerSetCountdownOverrideImpl( Element root )
        {
            overrideAward = W3CUtils.getAttribute( root, "override-award", 0 );

            overrideStartString = W3CUtils.getAttribute( root, "override-start", "" );
            // A date is parsed only when its text is non-empty, so an absent date becomes a null
            // Calendar instead of a parse of an empty string.
            overrideStart = overrideStartString.isEmpty() ? null : DateUtil.parseDate( DateUtil.newInstance(), overrideStartString );

            overrideEndString = W3CUtils.getAttribute( root, "override-end", "" );
            overrideEnd = overrideEndString.isEmpty() ? null : DateUtil.parseDate( DateUtil.newInstance(), overrideEndString );

            overrideIncrement = G2sMeterValue.getInstance( W3CUtils.getAttribute( root, "override-increment", G2sMeterValue.ZERO.getValue()) );

            overrideId = W3CUtils.getAttribute( root, "override-id", 0L );

            overrideTarget = W3CUtils.getAttribute( root, "override-target", 0 );
        }

        /**
         * Programmatic constructor; neither date string may be null, because isEmpty is called on
         * both, and the override ID starts at 0 until makeCommand replaces it.
         */
        PlayerSetCountdownOverrideImpl( int overrideAward, int overrideTarget, G2sMeterValue overrideIncrement, String overrideStartDate, String overrideEndDate )
        {
            this.overrideAward = overrideAward;
            overrideId = 0L;
            this.overrideTarget = overrideTarget;
            this.overrideIncrement = overrideIncrement;
            overrideStartString = overrideStartDate;
            overrideEndString = overrideEndDate;

            overrideStart = overrideStartDate.isEmpty() ? null : DateUtil.parseDate( DateUtil.newInstance(), overrideStartDate );                       // assign a date object
            overrideEnd = overrideEndDate.isEmpty() ? null : DateUtil.parseDate( DateUtil.newInstance(), overrideEndDate );                         // assign a date object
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

        /**
         * The only mutator; makeCommand calls it to store the generated ID, so getOverrideId
         * returns that ID from then on.
         */
        public void setOverrideId( long overrideId )
        {
            this.overrideId = overrideId;
        }
    }

    /**
     * private member to store the internal updated status of the verb
     */
    private final PlayerSetCountdownOverrideImpl setCountdownOverride ;

    /**
     * @param serialNumber
     *            Serial number of the command to send to the host.
     * @param deviceId
     *            ID of the device to send the command to.
     * @param ignoreError
     *            Do not raise an error if no device matching the device ID is found.
     * @param multicastId
     *            Multicast ID to use with this verb
     */
    public MarliePlayerSetCountdownOverrideMulticastVerb( long serialNumber, DeviceId deviceId,
            boolean ignoreError, MulticastId multicastId, int overrideAward, G2sMeterValue overrideIncrement,
            int overrideTarget, String overrideStartDate, String overrideEndDate)
    {
        super( serialNumber, "playerMulticast.setCountdownOverride", PlayerDevice.class, deviceId, ignoreError );

        this.multicastId = multicastId;

        setCountdownOverride = new PlayerSetCountdownOverrideImpl(overrideAward, overrideTarget, overrideIncrement, overrideStartDate, overrideEndDate );
    }

    @ClassUtil.NewInstanceConstructor
    public MarliePlayerSetCountdownOverrideMulticastVerb( MarlieEngineContext.MarlieMode mode, Element root )
    {
        super( "playerMulticast.setCountdownOverride", PlayerDevice.class, mode, root );
        // A missing "multicast-id" attribute gives a MulticastId built from an empty string.
        multicastId = new MulticastId( W3CUtils.getAttribute( root, "multicast-id", "" ) );

        setCountdownOverride = new PlayerSetCountdownOverrideImpl( root );

    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == null )
        {
            return false;
        }
        if ( obj == this )
        {
            return true;
        }
        // Equality compares the multicast ID, award, override ID, target and the two date strings;
        // the increment is not compared.
        if ( !( obj instanceof MarliePlayerSetCountdownOverrideMulticastVerb verb ) )
        {
            return false;
        }
        if ( !multicastId.equals( verb.multicastId ) )
        {
            return false;
        }
        if ( setCountdownOverride.getOverrideAward() != verb.setCountdownOverride.getOverrideAward() )
        {
            return false;
        }
        if ( setCountdownOverride.getOverrideId() != verb.setCountdownOverride.getOverrideId() )
        {
            return false;
        }
        if ( setCountdownOverride.getOverrideTarget() != verb.setCountdownOverride.getOverrideTarget() )
        {
            return false;
        }
        // Dates compare by their original text, so two different strings that parse to the same
        // moment are unequal.
        if ( !setCountdownOverride.getOverrideStartString().equals( verb.setCountdownOverride.getOverrideStartString() ) )
        {
            return false;
        }
        return setCountdownOverride.getOverrideEndString().equals( verb.setCountdownOverride.getOverrideEndString() );
    }

    @Override
    public Attributes getAttributes()
    {
        return super.getAttributes();
    }

    @Override
    public int hashCode()
    {
        // The hash folds in the same fields that equals compares, multiplying by 37 and adding at
        // each step; from the seed 17, the first step gives 629 plus the multicast ID's hash.
        int retval = 17;
        retval = retval * 37 + multicastId.hashCode();
        retval = retval * 37 + HashUtil.calculate( setCountdownOverride.getOverrideAward() );
        retval = retval * 37 + HashUtil.calculate( setCountdownOverride.getOverrideId() );
        retval = retval * 37 + HashUtil.calculate( setCountdownOverride.getOverrideTarget() );
        retval = retval * 37 + setCountdownOverride.getOverrideStartString().hashCode();
        retval = retval * 37 + setCountdownOverride.getOverrideEndString().hashCode();
        return retval;
    }

    @Override
    public String toNaturalString()
    {
        return "playerMulticast.setCountdownOverride:";
    }

    /**
     * @param root
     *            the XElement to append the elements into
     */
    @Override
    public void toXML( XmlContentBuilder.XElement root )
    {
        XmlContentBuilder.XElement xelement = root.addElement( ELEMENT_NAME );
        xelement.addAttribute( "multicast-id", multicastId.getValue() );
        xelement.addAttribute( "override-award", setCountdownOverride.getOverrideAward());
        xelement.addAttribute( "override-start", setCountdownOverride.getOverrideStartString() );
        xelement.addAttribute( "override-end", setCountdownOverride.getOverrideEndString() );
        xelement.addAttribute( "override-increment", setCountdownOverride.getOverrideIncrement());
        // The override ID written here is the one most recently assigned by makeCommand, or the
        // constructed value if no command has been made yet.
        xelement.addAttribute( "override-id", setCountdownOverride.getOverrideId());
        xelement.addAttribute( "override-target", setCountdownOverride.getOverrideTarget());

        addExtraElements( xelement );
    }

    @Override
    protected AbstractG2SCommand makeCommand( MarlieEngineContext context, PlayerDevice device )
    {
        // A fresh ID is drawn on every call, so each multicast send gets its own override ID and
        // the verb's stored value changes each time.
        long overrideId = SequenceGenerator.getNextSequenceNumberAsLong( "overrideId" );
        setCountdownOverride.setOverrideId( overrideId );

        // The assigned ID is both posted as a context message and logged at info level.
        context.postMessage( "Assigning unique Override ID: " + overrideId );
        context.infof("Assigning unique Override ID %d ", overrideId);
        // The inner object itself is passed, carrying the ID that was just set.
        return new PlayerSetCountdownOverrideMulticast( multicastId, setCountdownOverride );
    }
}
