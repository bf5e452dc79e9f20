/*
 * Sends a set-carry-over command holding a host carry-over meter value to player devices. The
 * element constructor reads override-id, transaction-id and host-carry-over with defaults of 0, 1
 * and 0. toXML passes those same defaults when writing the attributes back. makeCommand replaces
 * the transaction and override IDs with values taken from the target device just before building
 * each command. It stores them in the fields, so later toXML output reflects the last device the
 * verb was sent to.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetCarryOver;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

/**
 * The player set carry over verb. It sends a set carry over command to players.
 *
 */

public class MarliePlayerSetCarryOverVerb extends MarlieSendCommandVerbSkeleton< PlayerDevice > implements MarlieG2sCommandVerb, MarlieCommandVerbInfo {

    /**
     * name of this verb
     */
    public static  final  String  ELEMENT_NAME = "player-setCarryOver";

    /**
     * host carry over : is a meter value
     */
    private final G2sMeterValue       hostCarryOver;

    /**
     * G2soverrideId to set into the command
     */
    private      long                overrideId;

    /**
     * G2sTransactionId to set into the command
     */
    private      long                transactionId;


    /**
     * @param serialNumber
     * @param deviceId
     * @param ignoreError
     * @param ignorePermission
     * @param hostCarryOver
     */
    public MarliePlayerSetCarryOverVerb( long serialNumber, DeviceId deviceId, boolean ignoreError, boolean ignorePermission, G2sMeterValue hostCarryOver )
    {
        // Programmatic construction starts with override ID 0 and transaction ID 1, the same
        // values the element constructor uses when the attributes are absent.
        super( serialNumber, "player.setCarryOver", PlayerDevice.class, deviceId, ignoreError, ignorePermission );
        this.overrideId      = 0 ;
        this.hostCarryOver   = hostCarryOver ;
        this.transactionId   = 1 ;

    }

    @ClassUtil.NewInstanceConstructor
    public MarliePlayerSetCarryOverVerb( MarlieEngineContext.MarlieMode mode, Element root )
    {
        super( "player.setCarryOver", PlayerDevice.class, mode, root );
        this.overrideId     = W3CUtils.getAttribute( root, "override-id", 0L );
        this.transactionId  = W3CUtils.getAttribute( root, "transaction-id", 1L );
        this.hostCarryOver  = G2sMeterValue.getInstance( W3CUtils.getAttribute( root, "host-carry-over", 0L ) );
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
        if ( !( obj instanceof MarliePlayerSetCarryOverVerb verb ) )
        {
            return false;
        }
        // Equality compares the override ID and the carry-over value; the transaction ID takes no
        // part in it.
        return overrideId == verb.overrideId && hostCarryOver.equals( verb.hostCarryOver );
    }


    @Override
    public Attributes getAttributes()
    {
        return super.getAttributes();
    }

    @Override
    public int hashCode()
    {
        // Only the carry-over value feeds the hash, and that value is also compared by equals, so
        // equal verbs share a hash; the result is 17 * 37 = 629 plus the value's hash.
        int retval = 17;
        retval = retval * 37 + HashUtil.calculate( hostCarryOver );
        return retval;
    }


    @Override
    public String toNaturalString()
    {
        return "player.setCarryOver:";
    }

    /**
     * @param root
     *            the XElement to append the elements into
     */
    @Override
    public void toXML( XmlContentBuilder.XElement root )
    {
        XmlContentBuilder.XElement xelement = root.addElement( ELEMENT_NAME );
        addExtraElements( xelement );

        // The third argument is each attribute's default, matching the defaults the element
        // constructor reads with.
        xelement.addAttribute( "override-id", overrideId, 0L );
        xelement.addAttribute( "transaction-id", transactionId, 1L );
        xelement.addAttribute( "host-carry-over", hostCarryOver.getValue(), 0L );
    }


    @Override
    protected AbstractG2SCommand makeCommand( MarlieEngineContext context, PlayerDevice device )
    {
        // The device's latest log entry supplies the transaction ID; with no entry, the ID kept
        // from construction or from an earlier call is used.
        PlayerDeviceLogEntry logEntry = device.getLastLogEntry();

        if ( logEntry != null )
        {
            this.transactionId = logEntry.getTransactionId();
        }

        // A negative override ID in the device status is sent as 0, so -1 gives 0 while 7 stays 7.
        overrideId = device.getStatus().getOverrideId() < 0 ? 0 : device.getStatus().getOverrideId();

        return new PlayerSetCarryOver( device, transactionId, overrideId, hostCarryOver );
    }

}
