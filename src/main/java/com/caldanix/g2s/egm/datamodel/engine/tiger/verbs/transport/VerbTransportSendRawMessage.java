/*
 * Script verb that forwards a message string unchanged to one host through the engine API. The
 * constructor parses the host id and wraps the message text. execute does no license check or id
 * resolution before the call and wraps whatever result the API returns.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.transport;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.EgmTigerScriptVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.TransportSendRawMessageType;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.concurrent.TimeUnit;

import uber.prime.types.APICallResult;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;

public class VerbTransportSendRawMessage extends EgmTigerScriptVerb {

	private final HostId hostId;
	private final XmlContent message;

	@ClassUtil.NewInstanceConstructor
	public VerbTransportSendRawMessage( final Class<?> schemaRoot, final TransportSendRawMessageType node ) {
		super( schemaRoot, node );

		this.hostId = HostId.getInstance( node.getHostId() );
		// The message value is wrapped as given; it is never rewritten between here and the send.
		this.message = new XmlContent( node.getMessage().getValue() );
	}

	@Override
	public VerbExecuteResult execute( final TigerEngineContext context ) {
		final APICallResult result = context.getConfig().getEGM().
				getTigerEngineAPI().sendRawMessage( this.hostId, this.message );
		return new VerbExecuteResult( this, result );
	}

	/**
	 * A fixed 30 seconds, returned as 30000 milliseconds.
	 */
	public long getExpectedExecutionTime() {
		return TimeUnit.SECONDS.toMillis( 30 );
	}

	@Override
	public String toString() {
		// Unlike the message text, the host is printed in its displayable form.
		return "VerbTransportSendRawMessage( " + super.toString() + 
				", hostId=" + this.hostId.toDisplayable() + 
				" )";
	}

}
