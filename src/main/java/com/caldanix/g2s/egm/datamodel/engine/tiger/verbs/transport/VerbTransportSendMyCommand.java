/*
 * Script verb that sends an arbitrary XML command for one device through the engine API.
 * Construction resolves the device class and id, removes core and tiger namespace markup from the
 * embedded XML tree, then serializes the cleaned tree. execute looks the device up in the device
 * manager and either reports that it is missing or forwards the stored XML.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.transport;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.EgmTigerScriptVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.TransportSendMyCommandType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

import uber.prime.types.APICallResult;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class VerbTransportSendMyCommand extends EgmTigerScriptVerb {

	private final DeviceClass deviceClass;
	private final DeviceId deviceId;
	private final XmlContent xml;

	@ClassUtil.NewInstanceConstructor
	public VerbTransportSendMyCommand( final Class<?> schemaRoot, final TransportSendMyCommandType node ) {
		super( schemaRoot, node );

		this.deviceClass = toDeviceClass( node.getDeviceClass() );
		this.deviceId = toDeviceId( node.getDeviceId() );
		
		// filterOutCore edits the node returned by getAny in place, so the second getAny call
		// below serializes the already filtered tree.
		final Node root = (Node) node.getAny();
		filterOutCore( root );

		this.xml = new XmlContent( W3CUtils.toStringSilent( (Node) node.getAny() ) );
	}

	@Override
	public VerbExecuteResult execute( final TigerEngineContext context ) {
		final AbstractDevice device = context.getConfig().getEGM().getDeviceManager().getDevice( 
				this.deviceClass, this.deviceId );

		// An unknown class and id pair gives a result carrying true and the displayable device
		// name; nothing is sent.
		if( device == null ) {
			return new VerbExecuteResult( this, true, 
					"There is no device " + G2sDeviceIdentifier.Utils.toDisplayable( this.deviceClass, this.deviceId) );
		}

		final APICallResult result = context.getConfig().getEGM().
				getTigerEngineAPI().sendMyCommandMessage( device, this.xml );
		return new VerbExecuteResult( this, result );
	}

	/**
	 * A fixed 30 seconds, returned as 30000 milliseconds.
	 */
	public long getExpectedExecutionTime() {
		return TimeUnit.SECONDS.toMillis( 30 );
	}
	
	public XmlContent getXml() {
		return xml;
	}
	
	@Override
	public String toString() {
		return "VerbTransportSendMyCommand( " + super.toString() + 
				", device=" + G2sDeviceIdentifier.Utils.toDisplayable( this.deviceClass, this.deviceId ) + " )";
	}
	
	/**
	 * Attributes are first gathered into a list and removed afterwards, because the attribute map
	 * is live and removing while iterating it could skip entries. Example: on <a xmlns:core="..."
	 * xmlns:x="..." core:id="1">, xmlns:core and core:id are removed and xmlns:x is kept.
	 */
	private void filterOutCore( final Node root ) {
		final List<Attr> result = new ArrayList<Attr>();
		
		for( Attr attr : W3CUtils.toAttributeIterator( root ) ) {
			if( "xmlns".equals( attr.getPrefix() ) ) {
				if( attr.getLocalName().equals( "core" ) || attr.getLocalName().equals( "tiger" ) ) {
					result.add( attr );
				}
			}
			else if( "http://www.caldanix.com/tiger/core/schemas/v1.0.0/".equals( attr.getNamespaceURI() ) ) {
				result.add( attr );
			}
			else {
				// ignore
			}
		}
		
		for( Attr attr : result ) {
			// Removal uses the namespace URI and local name, so xmlns:core is found under the
			// XMLNS namespace with local name "core".
			root.getAttributes().removeNamedItemNS( attr.getNamespaceURI(), attr.getLocalName() );
		}
		
		// Element nodes under root receive the same cleanup, so nested elements also lose these
		// attributes.
		for( Node node : W3CUtils.toNodeIterator( root, Node.ELEMENT_NODE ) ) {
			filterOutCore( node );
		}
	}

}
