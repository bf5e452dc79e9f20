/*
 * Turns a smartCard-hostMsg script element into a smartCard.hostMsg command for a SmartCardDevice.
 * Parsing stores an id number, a hint and message data, and makeCommand, called with the context
 * and a target device, converts them into the text and byte forms SmartCardHostMsg takes. toXML
 * writes the same three attributes and then whatever extra elements the superclass adds.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.smartcard;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendNotificationCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardHostMsg;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class MarlieSmartCardHostMsg
	extends
	MarlieSendNotificationCommandVerbSkeleton<SmartCardDevice>
	implements
	MarlieG2sCommandVerb,
	MarlieCommandVerbInfo
{
	public static final String ELEMENT_NAME = "smartCard-hostMsg";

	/**
	 * A value of -1 means no id number was given; makeCommand then sends an empty id text.
	 */
	private final long idNumber;
	private final String hint;
	private final String messageData;


	public MarlieSmartCardHostMsg( final long serialNumber, final DeviceId deviceId, final boolean ignoreError, final boolean ignorePermission, final long idNumber, final String hint, final String messageData )
	{
		super( serialNumber, "smartCard.hostMsg", SmartCardDevice.class, deviceId, ignoreError, ignorePermission );

		this.idNumber = idNumber;
		this.hint = hint;
		this.messageData = messageData;
	}


	@ClassUtil.NewInstanceConstructor
	public MarlieSmartCardHostMsg( final MarlieEngineContext.MarlieMode mode, final Element root )
	{
		super( "smartCard.hostMsg", SmartCardDevice.class, mode, root );

		// Missing attributes default to -1 for the id number and to empty strings for hint and
		// message data, which are the values makeCommand treats as absent.
		this.idNumber = W3CUtils.getAttribute( root, "id-number", -1 );
		this.hint = W3CUtils.getAttribute( root, "hint", "" );
		this.messageData = W3CUtils.getAttribute( root, "message-data", "" );
	}


	@Override
	public boolean equals( final Object obj )
	{
		if ( this == obj )
		{
			return true;
		}
		if ( obj == null )
		{
			return false;
		}
		// An exact class comparison, so a subclass instance never equals this class; only the
		// three message fields are compared, not the target device or serial number.
		if ( getClass() != obj.getClass() )
		{
			return false;
		}
		MarlieSmartCardHostMsg other = (MarlieSmartCardHostMsg)obj;
		if ( this.idNumber != other.idNumber )
		{
			return false;
		}
		if ( this.hint.equals( other.hint ) == false )
		{
			return false;
		}
		if ( this.messageData.equals( other.messageData ) == false )
		{
			return false;
		}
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
		final int prime = 37;
		int result = 17;

		// Mixes the same three fields equals compares, so equal verbs always get equal hash codes.
		result = prime * result + HashUtil.calculate( this.idNumber );
		result = prime * result + HashUtil.calculate( this.hint );
		result = prime * result + HashUtil.calculate( this.messageData );

		return result;
	}


	@Override
	public String toNaturalString()
	{
		// An empty hint adds nothing; a hint of abc gives "smartCard.hostMsg (hint=abc)".
		return "smartCard.hostMsg" + (this.hint.isEmpty() ? this.hint : " (hint=" + this.hint + ")");
	}


	@Override
	public void toXML( final XmlContentBuilder.XElement root )
	{
		XmlContentBuilder.XElement xelement = root.addElement( ELEMENT_NAME );

		// The -1 marker is written out as is, so parsing the output gives back the same id number.
		xelement.addAttribute( "id-number", this.idNumber );
		xelement.addAttribute( "hint", this.hint );
		xelement.addAttribute( "message-data", this.messageData );

		addExtraElements( xelement );
	}


	@Override
	protected AbstractG2SCommand makeCommand( final MarlieEngineContext context, final SmartCardDevice device )
	{
		// For example an id number of 42 becomes the text 42, while -1 becomes an empty string.
		String idNumberText = (this.idNumber != -1) ? Long.toString( this.idNumber ) : "";
		// String.getBytes uses the platform default charset; an empty string gives a zero-length
		// array.
		byte[] messageBuffer = (this.messageData.isEmpty()) ? new byte[0] : this.messageData.getBytes();

		return new SmartCardHostMsg( device, idNumberText, this.hint, messageBuffer );
	}

}
