/*
 * Builds and runs a script verb that sends a caller-supplied G2S command element to one device,
 * named by device class and device id, either given directly or parsed from a send-my-command
 * script element. execute first rejects device ids below 1, then looks the device up in the engine
 * context, and sends to an unknown device only when ignore errors is set. toXML writes the device,
 * the command element and the inherited command attributes back out in the same element shape the
 * parsing constructor reads.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.gsa.g2s.commands.G2sSendMyCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;

import java.util.Collection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public class MarlieSendMyCommandVerb
	extends MarlieSendCommandVerb
{
	public static final String ELEMENT_NAME = "send-my-command";

	/**
	 * Sent unchanged inside a G2sSendMyCommand; its node name is the only thing equals and
	 * hashCode look at.
	 */
	private final Element commandElement;
	private final G2sDeviceIdentifier device;


	public MarlieSendMyCommandVerb( final long serialNumber, final boolean ignoreErrors, final G2sDeviceIdentifier device, final Element commandElement, final boolean ignorePermission, final long timeToLive )
	{
		super( serialNumber, ignoreErrors, ignorePermission, timeToLive );

		ValidateUtils.notNull( device );
		ValidateUtils.notNull( commandElement );

		this.device = device;
		this.commandElement = commandElement;
	}


	@ClassUtil.NewInstanceConstructor
	public MarlieSendMyCommandVerb( final MarlieEngineContext.MarlieMode mode, final Element root )
	{
		super( mode, root );
		DeviceClass deviceClass = DeviceClass.getInstance( W3CUtils.getAttribute( root, "device-class" ) );
		DeviceId deviceId = DeviceId.getInstance( W3CUtils.getAttribute( root, "device-id" ) );

		this.device = new DeviceIdentifierImpl( deviceClass, deviceId );
		// The command is the first child element of the script element, and any later sibling
		// elements are not used.
		this.commandElement = (Element)W3CUtils.getFirstChild( root, Node.ELEMENT_NODE );
		// The line-number and file-name attributes are stripped from the command element itself,
		// not from the send-my-command element, before it is stored for sending.
		stripMarlieAttributes( this.commandElement );
	}


	@Override
	public boolean equals( final Object obj )
	{
		if ( obj == null )
			return false;
		if ( obj == this )
			return true;
		if ( (obj instanceof MarlieSendMyCommandVerb) == false )
			return false;

		MarlieSendMyCommandVerb command = (MarlieSendMyCommandVerb)obj;

		// Equality looks only at the command element's node name, so two verbs sending the same
		// command to different devices compare equal; hashCode uses the same value to stay
		// consistent with this.
		return this.commandElement.getNodeName().equals( command.commandElement.getNodeName() );
	}


	@Override
	public MarlieEngineResult execute( final MarlieEngineContext context )
	{
		// A device id below 1 ends the verb with an empty result and nothing is sent, whatever
		// ignore errors says.
		if ( device.getDeviceId().getValue() < 1 )
		{
			context.infof( "SendMyCommand: the device %s does not correspond to a legal device.  Nothing to send here.", device );
			return new MarlieEngineResult();
		}

		Collection<AbstractDevice> targetDevices = context.getDevices( device.getDeviceClass(), device.getDeviceId() );

		if ( targetDevices == null || targetDevices.isEmpty() )
		{
			// An unknown device stops the verb here unless ignore errors is set; with it set, the
			// command is still built and submitted.
			if ( isIgnoreError() == false )
			{
				context.infof( "SendMyCommand: there is no device %s in the descriptor list.  Nothing to send here. If you want to send the message even if the device does not exist then set ignore errors to true.", device );
				return new MarlieEngineResult();
			}

			context.infof( "Ignoring the device does not exist error since ignore errors is set to true." );
		}

		G2sSendMyCommand command = new G2sSendMyCommand( this.device, this.commandElement );

		// The context time to live is passed as the call timeout, while the verb's own time to
		// live goes along as the second argument.
		long timeout = context.getTimeToLive();

		TransportAPICallResult result = context.submitCommand( timeout, this.getTimeToLive(), command );

		if ( result.isError() )
		{
			// With ignore errors set, a failed delivery returns a result without the transport
			// result; otherwise a warning is logged and the failed transport result is handed back
			// to the engine.
			if ( isIgnoreError() == true )
			{
				context.infof( "Ignored failure to deliver Send My Command: %s", result.getMessage() );
				return new MarlieEngineResult( 1 );
			}

			context.warnf( "Failed to deliver Send My Command: %s", result.getMessage() );
		}

		return new MarlieEngineResult( 1, result );
	}


	@Override
	public int hashCode()
	{
		int retval = 17;

		retval = retval * 37 + this.commandElement.getNodeName().hashCode();

		return retval;
	}


	@Override
	public String toNaturalString()
	{
		if ( this.commandElement == null )
			return "Send My Command";

		return "Send My Command: " + this.commandElement.getLocalName();
	}


	@Override
	public void toXML( final XmlContentBuilder.XElement root )
	{
		XmlContentBuilder.XElement sendMyCommandElement = root.addElement( ELEMENT_NAME );

		addCommandAttributes( sendMyCommandElement );
		sendMyCommandElement.addAttribute( "device-class", this.device.getDeviceClass() );
		sendMyCommandElement.addAttribute( "device-id", this.device.getDeviceId() );
		sendMyCommandElement.addText( this.commandElement );
	}


	private void stripMarlieAttributes( final Element root )
	{
		W3CUtils.stripAttributes( root, new String[] { "line-number", "file-name" } );
	}

}
