/*
 * Wraps a block of raw XML text from a script in a G2sRawXmlWrapper and submits it through the
 * engine context, with no device lookup of its own. The text is the content of the
 * send-raw-command element, and toXML writes it back as that element's text together with the
 * inherited command attributes.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.gsa.g2s.commands.G2sRawXmlWrapper;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class MarlieSendRawCommandVerb
	extends MarlieSendCommandVerb
{
	public static final String ELEMENT_NAME = "send-raw-command";

	private final XmlContent content;


	public MarlieSendRawCommandVerb( final long serialNumber, final boolean ignoreErrors, final XmlContent content, final boolean ignorePermission, final long timeToLive )
	{
		super( serialNumber, ignoreErrors, ignorePermission, timeToLive );

		this.content = content;
	}


	@ClassUtil.NewInstanceConstructor
	public MarlieSendRawCommandVerb( final MarlieEngineContext.MarlieMode mode, final Element root )
	{
		super( mode, root );

		// The line-number and file-name attributes are removed from the script element before its
		// text content is read.
		stripMarlieAttributes( root );

		this.content = new XmlContent( W3CUtils.getTextContent( root ) );
	}


	@Override
	public boolean equals( final Object obj )
	{
		if ( obj == null )
			return false;
		if ( obj == this )
			return true;
		if ( (obj instanceof MarlieSendRawCommandVerb) == false )
			return false;

		MarlieSendRawCommandVerb command = (MarlieSendRawCommandVerb)obj;

		// Equality and hashCode rest on the XML content alone; serial number and flags take no
		// part.
		return this.content.equals( command.content );
	}


	@Override
	public MarlieEngineResult execute( final MarlieEngineContext context )
	{
		try
		{
			// The schema version comes from the context at run time, not from the script, so the
			// same text is wrapped for whatever version the session uses.
			TransportMessageOutbound command = new G2sRawXmlWrapper( context.getSchemaVersion(), this.content );
			// Both timeout arguments are the context time to live; the verb's own time to live is
			// not used here.
			TransportAPICallResult result = context.submitCommand( context.getTimeToLive(), context.getTimeToLive(), command );

			return new MarlieEngineResult( 1, result );
		}
		catch ( Exception e )
		{
			// Any exception while wrapping or submitting becomes a result carrying its message and
			// the exception, instead of leaving execute.
			return new MarlieEngineResult( "Unable to execute command verb sendRawCommand - " + e.getMessage(), e );
		}
	}


	@Override
	public int hashCode()
	{
		int retval = 17;

		retval = retval * 37 + this.content.hashCode();

		return retval;
	}


	@Override
	public String toNaturalString()
	{
		return "Send Raw Command";
	}


	@Override
	public void toXML( final XmlContentBuilder.XElement root )
	{
		XmlContentBuilder.XElement sendRawCommandElement = root.addElement( ELEMENT_NAME );

		addCommandAttributes( sendRawCommandElement );
		sendRawCommandElement.addText( this.content );
	}


	private void stripMarlieAttributes( final Element root )
	{
		W3CUtils.stripAttributes( root, new String[] { "line-number", "file-name" } );
	}

}
