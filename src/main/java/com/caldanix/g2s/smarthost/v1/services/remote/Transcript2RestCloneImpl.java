/*
 * Answers transcript-fetch requests by turning the REST request into a Transcript2SearchRequest,
 * running it on the shared engine from Transcript2EngineImplFacade, and converting the result back
 * into REST types. The reply echoes the built search parameters rather than the raw request, adds
 * the transcript size, and lists one G2STranscript2Message for each matched message. The class
 * keeps no state of its own beyond what it passes to the skeleton.
 */
package com.caldanix.g2s.smarthost.v1.services.remote;

import com.caldanix.g2s.smarthost.v1.services.remote.types.G2STranscript2Message;
import com.caldanix.g2s.smarthost.v1.services.remote.types.G2STranscript2MessageList;
import com.caldanix.g2s.smarthost.v1.services.remote.types.G2STranscript2SnippetRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.G2STranscript2SnippetResponse;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.common.transcript2.engine.Transcript2SearchRequest;
import com.caldanix.gsa.common.transcript2.engine.Transcript2SearchResponse;
import com.caldanix.gsa.common.transcript2.rest.Transcript2RestSkelton;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;

public class Transcript2RestCloneImpl extends Transcript2RestSkelton implements Transcript2RestClone {

    public Transcript2RestCloneImpl( final ModernLogger logger ) {
        super( logger );
    }

    @Override
    public G2STranscript2SnippetResponse fetchTranscript( final G2STranscript2SnippetRequest request ) {
        // Each request field is copied into the builder one to one; build() yields the parameters
        // that are actually searched and then echoed back.
        final Transcript2SearchRequest.Builder builder = new Transcript2SearchRequest.Builder();
        builder.maxRecords( request.getMaxRecords() );
        builder.egmId( request.getEgmId() );
        builder.startMessageId( request.getStartMessageId() );
        builder.endMessageId( request.getEndMessageId() );
        builder.startDate( request.getStartDate() );
        builder.endDate( request.getEndDate() );
        builder.startTranscriptMarker( request.getStartTranscriptMarker() );
        builder.endTranscriptMarker( request.getEndTranscriptMarker() );
        builder.includeG2sAcks( request.isIncludeG2sAcks() );
        builder.commandClass( request.getCommandClass() );
        builder.deviceId( request.getDeviceId() );
        // The host ids come from the request's host id list, so that list element must be present.
        builder.hostIds( request.getHostIdList().getHostId() );

        final Transcript2SearchRequest params = builder.build();
        final Transcript2SearchResponse response = Transcript2EngineImplFacade.getEngine().search( params );
        // The built params are passed on, not the request, so the reply shows what the builder
        // produced.
        return toG2sTranscript2SnippetResponse( params, response );
    }

    private void copy( final Transcript2SearchRequest request,
                       final Transcript2SearchResponse response,
                       final G2STranscript2SnippetResponse snippet ) {
        snippet.setCommandClass( request.getCommandClass() );
        snippet.setDateGenerated( DateUtil.getXMLInstance() );
        snippet.setDeviceId( request.getDeviceId() );
        // An empty EGM id is not copied, which leaves that element unset in the reply instead of
        // echoing an empty value.
        if ( !request.getEgmId().isEmpty() ) {
            snippet.setEgmId( request.getEgmId() );
        }
        snippet.setEndDate( DateUtil.getXMLInstance( request.getEndDate() ) );
        snippet.setEndMessageId( request.getEndMessageId() );
        snippet.setEndTranscriptMarker( request.getEndTranscriptMarker() );
        snippet.setIncludeG2sAcks( request.isIncludeG2sAcks() );
        snippet.setMaxRecords( request.getMaxRecords() );
        snippet.setStartDate( DateUtil.getXMLInstance( request.getStartDate() ) );
        snippet.setStartMessageId( request.getStartMessageId() );
        snippet.setStartTranscriptMarker( request.getStartTranscriptMarker() );
        // The size is whatever the engine reports, widened to long for the response type.
        snippet.setTranscriptSize( (long) response.getSize() );
    }

    private G2STranscript2Message toG2sTranscript2Message( final TranscriptableMessage message ) {
        G2STranscript2Message tm = new G2STranscript2Message();
        tm.setCommandClass( message.getCommandClass() );
        // Id wrapper types are unwrapped with getValue(); the host id is widened to long below.
        tm.setCommandId( message.getCommandId().getValue() );
        tm.setCommandName( message.getQualifiedCommandName() );
        tm.setComment( message.getComment() );

        // Content
        tm.setContent( message.getMessage().toCDATA() );

        tm.setDateReceived( DateUtil.getXMLInstance( message.getDateReceived() ) );
        tm.setDeviceId( message.getDeviceId() );
        // Direction and end are sent as display strings, and the session type as its facet.
        tm.setDirection( message.getDirection().toDisplayable() );
        tm.setEnd( message.getEnd().toDisplayable() );
        tm.setEventId( message.getEventId() );
        tm.setEventDateTime( message.getEventDateTime() );
        tm.setEgmId( message.getEgmId().getValue() );
        tm.setHostId( (long) message.getHostId().getValue() );
        tm.setErrorCode( message.getErrorCode() );
        tm.setErrorText( message.getErrorText() );
        tm.setEventCode( message.getEventCode() );
        tm.setEventText( message.getEventText() );
        tm.setFromLocation( message.getFromLocation() );
        tm.setMessageId( message.getMessageId().getValue() );
        tm.setSessionId( message.getSessionId().getValue() );
        tm.setSessionType( message.getSessionType().getFacet() );
        tm.setSummary( message.getSummary() );
        tm.setTimeToLive( message.getTimeToLive() );
        tm.setToLocation( message.getToLocation() );
        tm.setTransactionId( message.getTransactionId() );
        return tm;
    }


    private G2STranscript2SnippetResponse toG2sTranscript2SnippetResponse(
            final Transcript2SearchRequest request,
            final Transcript2SearchResponse response ) {

        final G2STranscript2SnippetResponse snippet = new G2STranscript2SnippetResponse();

        copy( request, response, snippet );

        final G2STranscript2MessageList messageList = new G2STranscript2MessageList();
        // Messages are converted in the order the engine returns them; no matches gives an empty
        // list element, not a missing one.
        for ( TranscriptableMessage m : response.getMessages() ) {
            messageList.getMessage().add( toG2sTranscript2Message( m ) );
        }
        snippet.setMessageList( messageList );

        return snippet;
    }
}
