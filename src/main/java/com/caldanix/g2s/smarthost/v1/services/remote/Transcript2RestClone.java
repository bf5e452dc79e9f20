/*
 * A JAX-RS contract with one operation that fetches a transcript snippet at the relative path
 * fetchTranscript, implemented by Transcript2RestCloneImpl.
 */
package com.caldanix.g2s.smarthost.v1.services.remote;

import com.caldanix.g2s.smarthost.v1.services.remote.types.G2STranscript2SnippetRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.G2STranscript2SnippetResponse;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.ws.rs.Path;

public interface Transcript2RestClone {

    @Path( "fetchTranscript" )
    @WebResult( name ="G2STranscript2SnippetResponse" )
    G2STranscript2SnippetResponse fetchTranscript( @WebParam( name = "G2STranscript2SnippetRequest" ) final G2STranscript2SnippetRequest request );
}
