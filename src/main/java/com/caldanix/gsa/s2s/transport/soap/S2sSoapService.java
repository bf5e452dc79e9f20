package com.caldanix.gsa.s2s.transport.soap;

import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice.CaldaNixRequestType;
import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice.RequestType;
import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice.ResponseType;
import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice.TransportOptionType;
import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice.TransportOptions;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.message.S2sAck;
import com.caldanix.gsa.s2s.transport.S2sTransportConfig;

import uber.core.utils.GzipUtil;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.types.CharacterSet;
import uber.prime.types.XmlContent;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

/**
 *
 * Basic implementation of the service.
 *
 *
 */
public class S2sSoapService implements S2sService
{

  /**
   * Static, so all instances share one logger titled "P-SS".
   */
  private final static ModernLogger LOGGER = LoggerFacade.getInstanceByClassName(S2sSoapService.class, "P-SS");

  private final S2sTransportConfig config;
  private final S2sMessageProcessor messageProcessor;

  /**
   *
   *
   * @param newConfig a configuration
   */
  public S2sSoapService(final S2sTransportConfig newConfig)
  {
    ValidateUtils.isTrue(newConfig != null, "Invalid S2sSoapServerConfig parameter.");
    // The second test repeats newConfig != null, so it never dereferences a null config.
    ValidateUtils.isTrue(newConfig != null && newConfig.getMessageProcessor() != null, "Invalid Message Processor");
    this.config = newConfig;
    // The processor is read once and kept, so later changes to the config's processor are not
    // seen.
    this.messageProcessor = this.config.getMessageProcessor();
  }

  /**
   * S2s <b>getTransportOptions</b> operation.
   *
   * @param version the requested version
   *
   * @return the supported transport options
   */
  public TransportOptions getTransportOptions(final String version)
  {
    LOGGER.infof("Executing operation getTransportOptions %s", version);
    TransportOptions result = new TransportOptions();
    // The reply always reports version "1.0" with these two options, whatever version was asked
    // for.
    result.setVersion("1.0");
    result.getOption().add(TransportOptionType.NO_GZIP);
    result.getOption().add(TransportOptionType.GZIP_IN_HTTP_STACK);
    return result;
  }

  /**
   * S2s <b>caldaNixS2SMessagePostOperation</b> operation, accepted only by Student Editions.
   *
   * @param request the keyed request
   *
   * @return the response to the remote system
   */
  public ResponseType caldaNixS2SMessagePostOperation(final CaldaNixRequestType request)
  {
    LOGGER.infof("Executing operation caldaNixS2SMessagePostOperation", new Object[] {});
    String errorMessage = null;
    // Edition gating: this operation works only in a Student Edition and only with the expected
    // key, while the two other post operations refuse Student Editions.
    if (!this.config.isStudentEdition())
    {
      errorMessage = "The production version does not support Student Editions.";
    }
    else
    {
      // Any key other than this exact constant is refused.
      if (request.getKey() != 2048394187136518110L)
      {
        errorMessage =
            "Student Editions of Kestrel tools only work with Student Editions of Kestrel tools.";
      }
    }
    if (errorMessage != null)
    {
      LOGGER.warnf(errorMessage, new Object[] {});
      // Refusals return the plain text as the response rather than an XML ack, and nothing is
      // transcripted.
      return errorResponse(errorMessage);
    }

    // Only the request body is copied, so the key never reaches the message processor.
    RequestType newRequest = new RequestType();
    newRequest.setRequest(request.getRequest());
    return postOperation(newRequest);
  }

  /**
   * S2s <b>s2SMessagePostOperation</b> operation, rejected by Student Editions.
   *
   * @param request the request
   *
   * @return the response to the remote system
   */
  @Override
  public ResponseType s2SMessagePostOperation(final RequestType request)
  {
    LOGGER.infof("Executing operation s2SMessagePostOperation", new Object[] {});
    String errorMessage = null;
    if (this.config.isStudentEdition())
    {
      errorMessage =
          "The Student Edition of RSS communicates only with Student Editions of Kestrel tools.";
    }
    if (errorMessage != null)
    {
      LOGGER.warnf(errorMessage, new Object[] {});
      return errorResponse(errorMessage);
    }
    return postOperation(request);
  }

  /**
   * S2s <b>sendS2SGZipPayloadMessage</b> operation, rejected by Student Editions.
   *
   * @param request the gzipped, base64 encoded request
   *
   * @return the response to the remote system
   */
  public ResponseType sendS2SGZipPayloadMessage(final byte[] request)
  {
    LOGGER.infof("Executing operation sendS2SGZipPayloadMessage", new Object[] {});
    String errorMessage = null;
    if (this.config.isStudentEdition())
    {
      errorMessage = "The Student Edition of RSS communicates only with Student Editions of Kestrel tools.";
    }
    if (errorMessage != null)
    {
      LOGGER.warnf(errorMessage, new Object[] {});
      return errorResponse(errorMessage);
    }

    // The try also covers postOperation, so any exception while processing, not just while
    // decoding, becomes an MS05 ack with ID 0. That ack is not transcripted.
    try
    {
      RequestType newRequest = new RequestType();
      // The bytes are read as UTF-8 base64 text, then base64-decoded and gunzipped.
      String unGZippedString = GzipUtil.decodeGzipBase64(TextUtil.newStringSilent(request, CharacterSet.UTF8));
      newRequest.setRequest(unGZippedString);
      return postOperation(newRequest);
    }
    catch (final Exception ex)
    {
      // return an ack with the response to the remote system
      S2sAck sendAck =
          new S2sAck(this.config.getSchemaVersion(), S2sSystem.INDECIPHERABLE, this.config.getSystem(), 0,
              "MS05", "Incomplete or Malformed XML");

      ResponseType response = new ResponseType();
      response.setResponse(sendAck.getXmlContent().toString());
      return response;
    }
  }

  /**
   * Shuts down the service.
   *
   */
  public void shutdown()
  {
    LOGGER.infof("EGM SOAP Service is shutdown", new Object[] {});
  }

  /**
   * Creates error response to the external system.
   *
   * @param errorText text of the error
   *
   * @return ResponseType with the error text as payload
   */
  private ResponseType errorResponse(final String errorText)
  {
    ResponseType result = new ResponseType();
    result.setResponse(errorText);
    return result;
  }

  private ResponseType postOperation(final RequestType request)
  {
    ResponseType result = new ResponseType();
    // The processor's result is passed through as is, so a CLOSED channel yields an empty response
    // string.
    XmlContent content = new XmlContent(request.getRequest());
    XmlContent response = this.messageProcessor.processMessage(content);
    result.setResponse(response.getContent());
    return result;
  }

}
