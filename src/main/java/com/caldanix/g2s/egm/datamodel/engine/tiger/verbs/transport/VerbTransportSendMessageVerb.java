/*
 * Script verb that hands a ready-made XML message to the engine API for delivery to a host, but
 * only when the "testerToolkit" license feature is enabled. The constructor copies the target host
 * id, the optional SOAP host and EGM ids, the fix-up flag and the message text from the schema
 * node. execute fills in any empty SOAP id with a default, makes the call and wraps the API
 * result.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.transport;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.EgmTigerScriptVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.TransportSendMessageVerbType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;

public class VerbTransportSendMessageVerb extends EgmTigerScriptVerb {
	
	private final HostId hostId;
	private final String soapHostId;
	private final String soapEgmId;
	private final boolean fixUp;
	private final XmlContent xml;

	@ClassUtil.NewInstanceConstructor
	public VerbTransportSendMessageVerb( final Class<?> schemaRoot, final TransportSendMessageVerbType node ) {
		super( schemaRoot, node );

		this.hostId = HostId.getInstance( node.getHostId() );
		this.soapHostId = node.getSoapHostId();
		this.soapEgmId = node.getSoapEgmId();
		this.fixUp = node.isFixUp();
		this.xml = new XmlContent( node.getMessage().getValue() );
	}

	@Override
	public VerbExecuteResult execute( final TigerEngineContext context ) {
		// Without the feature, a result carrying true and the text is returned at once and no
		// message is sent.
		if( !context.isLicenseFeatureEnabled( "testerToolkit" ) ) {
			return new VerbExecuteResult( this, true, "You cannot execute Transport.sendCommand verb" +
					" without the Tester Toolkit license feature." );
		}

		// Empty strings mean "use the default": an empty soapHostId reuses the target hostId, and
		// an empty soapEgmId takes the configured EGM's id. Both fields must be non-null, because
		// isEmpty is called on them directly.
		final HostId soapHostId2 = this.soapHostId.isEmpty() ? this.hostId : HostId.getInstance( this.soapHostId ); 
		final EgmId soapEgmId2 = this.soapEgmId.isEmpty() ?
				context.getConfig().getEGM().getEgmId() : EgmId.getInstance( this.soapEgmId );

		// The unmodified hostId is passed as the first argument next to the resolved SOAP ids, so
		// the target can differ from the host named by the SOAP id; fixUp is passed on unchanged.
		final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().sendMessage( 
				this.hostId,
				soapHostId2, soapEgmId2, this.fixUp, this.xml );

		return new VerbExecuteResult( this, result );
	}

	@Override
	public String toString() {
		return "VerbTransportSendMessageVerb( " + super.toString() + 
				", hostId=" + this.hostId + 
				", soapHostId=" + this.soapHostId +
				", soapEgmId=" + this.soapEgmId +
				", fixUp=" + this.fixUp +
				" )";
	}

}
