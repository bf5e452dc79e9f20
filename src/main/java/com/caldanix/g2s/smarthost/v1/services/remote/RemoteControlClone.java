/*
 * Declares the Remote Control REST contract: a JAX-RS interface rooted at /remote that reads and
 * writes XML and is also marked as a JAX-WS web service in NAMESPACE. Each method binds one
 * sub-path to a request type and a response type. Every operation but /connectedEgms is a POST
 * that takes its request as the body, while /connectedEgms is a GET with no input. CORS is opened
 * to all origins through the CXF annotation, and RemoteControlCloneRestServer turns that
 * annotation on when it creates the server from this interface.
 */
package com.caldanix.g2s.smarthost.v1.services.remote;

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
import com.caldanix.g2s.smarthost.v1.services.remote.types.Status;
import com.caldanix.g2s.smarthost.v1.services.remote.types.TranscriptMarkerRequest;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.cxf.rs.security.cors.CrossOriginResourceSharing;

import uber.network.client.core.utils.JaxRsEndpoint;

/**
 * Specifies the web interface for the Remote Control.
 */
@CrossOriginResourceSharing( allowAllOrigins = true )
@WebService( targetNamespace = RemoteControlClone.NAMESPACE )
@Path( "/remote" )
@Consumes( MediaType.APPLICATION_XML )
@Produces( MediaType.APPLICATION_XML )
public interface RemoteControlClone extends JaxRsEndpoint {

    String NAMESPACE = "http://www.vendor.example/g2s/rgs/api/schemas/v1.0.1";


    /**
     * Takes only an EGM id; the answer is a Status that reports any error through its code and
     * text.
     */
    @POST
    @Path( "/clearG2sAcks" )
    @WebResult( name = "Status" )
    Status clearG2sAckResponses( final EgmIdRequest egmIdRequest );

    /**
     * fetchTranscript is also declared by Transcript2RestClone, and the implementation hands it to
     * that handler.
     */
    @POST
    @Path( "/fetchTranscript" )
    @WebResult(name ="G2STranscript2SnippetResponse")
    G2STranscript2SnippetResponse fetchTranscript
                ( @WebParam(name ="G2STranscript2SnippetRequest") final G2STranscript2SnippetRequest request );

    @GET
    @Path( "/connectedEgms" )
    @WebResult( name = "EgmList" )
    EgmList getConnectedEgms();

    /**
     * The XML result is named G2sAckConfiguration even though the Java type is G2sAcksResponse.
     */
    @POST
    @Path( "/getG2sAcks" )
    @WebResult( name = "G2sAckConfiguration" )
    G2sAcksResponse getG2sAckResponses( final EgmIdRequest egmIdRequest );

    @POST
    @Path( "/runScript" )
    @WebResult( name = "RunScriptResponse" )
    RunScriptResponse runScript( final RunScriptRequest runScriptRequest );

    /**
     * Reports on a script by the script id carried in the request.
     */
    @POST
    @Path( "/runScriptStatus" )
    @WebResult( name = "RunScriptStatusResponse" )
    RunScriptStatusResponse runScriptStatus
                ( @WebParam( name = "RunScriptStatusRequest" ) final RunScriptStatusRequest request );

    /**
     * The implementation routes this call to markCommsChannelLost on the service API.
     */
    @POST
    @Path( "/scheduleMsx003" )
    @WebResult( name = "Status" )
    Status scheduleMsx003( final EgmIdRequest egmIdRequest );

    /**
     * Takes a file name, which the implementation rejects when it is empty.
     */
    @POST
    @Path( "/setActiveResponseManager" )
    @WebResult( name = "Status" )
    Status setActiveResponseManager( final FileNameRequest fileNameRequest );

    @POST
    @Path( "/setActiveStartupAlgorithm" )
    @WebResult( name = "Status" )
    Status setActiveStartupAlgorithm( final FileNameRequest fileNameRequest );

    @POST
    @Path( "/setG2sAcks" )
    @WebResult( name = "Status" )
    Status setG2sAckResponses( final G2sAcksConfiguration g2sAckConfiguration );

    @POST
    @Path( "/transcriptMarker" )
    @WebResult( name = "Status" )
    Status transcriptMarker( final TranscriptMarkerRequest request );
}
