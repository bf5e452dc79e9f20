/*
 * Static entry point that reads stored REST transcript messages through the table definition over
 * the embedded Derby connection. It is synchronized, so concurrent callers run their queries one
 * at a time.
 */
package com.caldanix.rge.transcript.reader;

import com.caldanix.common.derby.DerbyNetworkServer;
import com.caldanix.rge.transcript.config.TranscriptTableDefinitionRgeRest;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

import java.sql.Connection;
import java.util.Collection;

public final class RgeRestTranscriptFacade {

	/*
	 * Public Interface Methods
	 */

	public static synchronized Collection<RgeRestTranscriptableMessage> getRgeRestTranscriptableMessage(
			final int minNumOfMessages, final int startMsgNum, final String dbFileName) {

		Connection embeddedConn = DerbyNetworkServer.getEmbeddedConn();
		TranscriptTableDefinitionRgeRest tableDef = new TranscriptTableDefinitionRgeRest();
		// The count and start arguments are passed through unchanged; row selection happens in the
		// table definition.
		return tableDef.getGSAMessages(embeddedConn, dbFileName, minNumOfMessages, startMsgNum);
	}

	private RgeRestTranscriptFacade() {
	};
}
