/*
 * Serves the Remote Control REST calls by logging each one, checking simple inputs, and passing
 * the request to a RemoteControlCloneServiceApi. The api may be null, since the constructor
 * accepts it unchecked, and every method except fetchTranscript then returns a fallback instead: a
 * Status with RC_RM_001, an empty EgmList, an empty RunScriptResponse or a bare Status. Transcript
 * fetches skip the api and go to a Transcript2RestCloneImpl built in the constructor. Bad input
 * and a missing api are reported inside the returned object rather than thrown.
 */
package com.caldanix.g2s.smarthost.v1.services.remote;

import com.caldanix.g2s.smarthost.v1.services.remote.api.RemoteControlCloneServiceApi;
import com.caldanix.g2s.smarthost.v1.services.remote.types.EgmIdRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.EgmList;
import com.caldanix.g2s.smarthost.v1.services.remote.types.FileNameRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.G2STranscript2SnippetRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.G2STranscript2SnippetResponse;
import com.caldanix.g2s.smarthost.v1.services.remote.types.G2sAcksConfiguration;
import com.caldanix.g2s.smarthost.v1.services.remote.types.G2sAcksResponse;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptResponse;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptStatusRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptStatusResponse;
import com.caldanix.g2s.smarthost.v1.services.remote.types.ScriptStatus;
import com.caldanix.g2s.smarthost.v1.services.remote.types.Status;
import com.caldanix.g2s.smarthost.v1.services.remote.types.StatusErrorCode;
import com.caldanix.g2s.smarthost.v1.services.remote.types.TranscriptMarkerRequest;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;

public final class RemoteControlCloneImpl extends LoggerProvider implements RemoteControlClone {

    /**
     * Error text shared by every fallback that reports a missing api.
     */
    private static final String               AN_INTERNAL_ERROR_WAS_DETECTED = "an internal error was detected.";
    /**
     * May be null; each method but fetchTranscript checks it before use.
     */
    private final        RemoteControlCloneServiceApi api;
    private final        Transcript2RestCloneImpl  transcript2RestImpl;


    public RemoteControlCloneImpl( final RemoteControlCloneServiceApi api, final ModernLogger logger ) {
        super( logger );
        this.api = api;
        // Passes this object as the ModernLogger of the transcript handler, so the handler can be
        // built before any api call.
        transcript2RestImpl = new Transcript2RestCloneImpl( this );
    }

    @Override
    public Status clearG2sAckResponses( final EgmIdRequest egmIdRequest ) {
        // The request is read for logging before the api check, so a null request throws
        // NullPointerException here.
        infof( "Clear G2S Ack Responses called ( %s ).", egmIdRequest.getEgmId() );
        return (api != null) ? api.clearG2sAckResponses( egmIdRequest ) :
                toStatus( StatusErrorCode.RC_RM_001, AN_INTERNAL_ERROR_WAS_DETECTED );
    }

    @Override
    public G2STranscript2SnippetResponse fetchTranscript( final G2STranscript2SnippetRequest request ) {
        // No api check: transcript fetches work even when the service api is absent.
        return transcript2RestImpl.fetchTranscript( request );
    }

    @Override
    public EgmList getConnectedEgms() {
        infof( "Get Connected EGMs called." );
        // Without an api, callers get an empty list rather than an error.
        return (api != null) ? api.getEgms() : new EgmList();
    }

    @Override
    public G2sAcksResponse getG2sAckResponses( final EgmIdRequest egmIdRequest ) {
        infof( "Get G2S Ack Responses called ( %s ).", egmIdRequest.getEgmId() );
        // The error Status is wrapped in a G2sAcksResponse so the return type matches the api
        // path.
        return (api != null) ? api.getG2sAckResponses( egmIdRequest ) :
                new G2sAcksResponse( toStatus( StatusErrorCode.RC_RM_001, AN_INTERNAL_ERROR_WAS_DETECTED ) );
    }

    @Override
    public RunScriptResponse runScript( final RunScriptRequest runScriptRequest ) {
        infof( "Run Script Called" );
        infof( "    EGM ID      : %s", runScriptRequest.getEgmId() );
        infof( "    Filename    : %s", runScriptRequest.getFileName() );
        // The variable list is logged as a count first, then one line per entry.
        infof( "    Variable Map: %d variables", runScriptRequest.getVariable().size() );
        runScriptRequest.getVariable().forEach( (v) -> infof( "        Variable: %s", v ) );
        if ( api != null ) {
            return api.runScript( runScriptRequest );
        }
        // Without an api the response is empty and carries no error text.
        return new RunScriptResponse();
    }

    @Override
    public RunScriptStatusResponse runScriptStatus( final RunScriptStatusRequest request ) {
        infof( "Run Script Status called ( scriptId='%s' )", request.getScriptId() );

        // An empty script id is rejected even when an api exists; the reply echoes the empty id
        // with RC_ERROR.
        if ( request.getScriptId().isEmpty() ) {
            return toRunScriptStatusResponse(
                    request.getScriptId(),
                    ScriptStatus.RC_ERROR,
                    "scriptId element should not be empty."
            );
        }

        if ( api != null ) {
            // The api method is called by its name as it stands.
            return api.getScriptStaus( request );
        }
        return toRunScriptStatusResponse(
                request.getScriptId(),
                ScriptStatus.RC_ERROR,
                "An internal problem was detected."
        );
    }

    @Override
    public Status scheduleMsx003( final EgmIdRequest request ) {
        infof( "Schedule MSX003 called ( %s )", request.getEgmId() );
        if ( api != null ) {
            return api.markCommsChannelLost( request );
        }
        // Unlike most fallbacks, this returns a Status with no error code or text set.
        return new Status();
    }

    @Override
    public Status setActiveResponseManager( final FileNameRequest request ) {
        infof( "Set Active Response Manager called ( %s )", request.getFileName() );
        // An empty file name is rejected before the api is consulted, so it fails the same way
        // with or without an api.
        if ( request.getFileName().isEmpty() ) {
            return toStatus( StatusErrorCode.RC_RM_001, "the fileName argument cannot be empty." );
        }

        if ( api != null ) {
            return api.setActiveResponseManager( request );
        }
        return toStatus( StatusErrorCode.RC_RM_001, AN_INTERNAL_ERROR_WAS_DETECTED );
    }

    @Override
    public Status setActiveStartupAlgorithm( final FileNameRequest request ) {
        infof( "Set Active Startup Algorithm called ( %s )", request.getFileName() );
        if ( request.getFileName().isEmpty() ) {
            return toStatus( StatusErrorCode.RC_RM_001, "the fileName argument cannot be empty." );
        }
        if ( api != null ) {
            return api.setActiveStartupAlgorithm( request );
        }
        return toStatus( StatusErrorCode.RC_RM_001, AN_INTERNAL_ERROR_WAS_DETECTED );
    }

    @Override
    public Status setG2sAckResponses( final G2sAcksConfiguration g2sAckConfiguration ) {
        infof( "Set G2S Ack Responses ( %s, %s )",
                g2sAckConfiguration.getEgmId(),
                g2sAckConfiguration.getResponseList().getResponse().size() );
        // An empty response list is rejected with RC_RM_001 before the api is reached.
        if ( g2sAckConfiguration.getResponseList().getResponse().isEmpty() ) {
            return toStatus( StatusErrorCode.RC_RM_001, "the response list cannot be empty." );
        }
        return (api != null) ? api.setG2sAckResponses( g2sAckConfiguration ) :
                toStatus( StatusErrorCode.RC_RM_001, AN_INTERNAL_ERROR_WAS_DETECTED );
    }

    @Override
    public Status transcriptMarker( final TranscriptMarkerRequest request ) {
        // Unlike the other operations, this one neither logs nor checks its input.
        if ( api != null ) {
            return api.sendTranscriptMarker( request );
        }
        return toStatus( StatusErrorCode.RC_RM_001, AN_INTERNAL_ERROR_WAS_DETECTED );
    }

    /**
     * Builds the reply used for both the empty-id and the missing-api cases, echoing scriptId
     * exactly as given.
     */
    private RunScriptStatusResponse toRunScriptStatusResponse( final String scriptId,
                                                               final ScriptStatus scriptStatus,
                                                               final String text ) {
        final RunScriptStatusResponse response = new RunScriptStatusResponse();
        response.setScriptId( scriptId );
        response.setStatus( scriptStatus );
        response.setPercent( "0" );      // Since we run fast, always at 0%
        response.setText( text );
        return response;
    }

    /**
     * Builds the error Status returned by every validation and missing-api failure in this class.
     */
    private Status toStatus( final StatusErrorCode errorCode, final String errorText ) {
        final Status status = new Status();
        status.setErrorCode( errorCode );
        status.setErrorText( errorText );
        return status;
    }

}
