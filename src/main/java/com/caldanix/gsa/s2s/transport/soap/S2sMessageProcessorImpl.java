/*
 * Checks the header of an inbound S2S message with regular expressions and answers with an ack: an
 * MS error code when a check fails, otherwise the result of posting the message on the sender's
 * point-to-point channel. Checks run in a fixed order: null or empty input, message ID, date sent,
 * recipient, originator, channel factory, channel, channel state, size, then schema validation.
 * The inbound message and each ack built here are posted to the transcript. The shared config
 * supplies the local system, schema version, channel factory and size limit on every call.
 */
package com.caldanix.gsa.s2s.transport.soap;

import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript.TranscriptManagerFactoryImpl;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelState;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;
import com.caldanix.gsa.s2s.message.S2sAck;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;
import com.caldanix.gsa.s2s.transport.S2sTransportCallResult;
import com.caldanix.gsa.s2s.transport.S2sTransportConfig;
import com.caldanix.gsa.s2s.transport.channel.S2sChannel;
import com.caldanix.gsa.s2s.transport.channel.S2sChannelFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;

/**
 *
 * This is the primary port class that handles all incoming S2S messages.
 *
 *
 */
public class S2sMessageProcessorImpl implements S2sMessageProcessor
{

  /**
   * Read on each call for the local system, schema version, channel factory and inbound size
   * limit.
   */
  private final S2sTransportConfig config;

  private final ModernLogger logger;
  private final Pattern toSystemPattern;
  private final Pattern fromSystemPattern;
  private final Pattern messageIdPattern;
  private final Pattern dateTimeSentPattern;

  public S2sMessageProcessorImpl(final S2sTransportConfig newConfig)
  {
    this.config = newConfig;
    // Each pattern takes the first attribute whose name ends in the given name after any namespace
    // prefix, allows spaces around '=', and captures the double-quoted value; for example
    // s2s:toSystem = "abc" yields "abc", while a single-quoted value does not match.
    this.toSystemPattern = Pattern.compile(":toSystem\\s*=\\s*\"([^\"]*)\"");
    this.fromSystemPattern = Pattern.compile(":fromSystem\\s*=\\s*\"([^\"]*)\"");
    this.messageIdPattern = Pattern.compile(":messageId\\s*=\\s*\"([^\"]*)\"");
    this.dateTimeSentPattern = Pattern.compile(":dateTimeSent\\s*=\\s*\"([^\"]*)\"");
    // The logger title comes from getTitle, so a subclass can change it by overriding that method.
    this.logger = LoggerFacade.getInstanceByClassName(S2sMessageProcessorImpl.class, getTitle());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public XmlContent processMessage(final XmlContent message)
  {

    // Rejected before transcripting; with no header to read, the ack is addressed to
    // INDECIPHERABLE with message ID 0.
    if (message == null || message.isEmpty())
    {
      this.logger.warnf("%s message received.  Sending a MS05 error code.",
          message == null ? "Null" : "Empty");
      return errorResponse(S2sSystem.INDECIPHERABLE, 0, "MS05", "Incomplete or Malformed XML");
    }
    // Posted before any header check, so every non-empty inbound message is recorded, including
    // ones rejected below.
    sendMessageToTranscript(message);

    S2sSystem toSystemId = S2sSystem.INDECIPHERABLE;
    S2sSystem fromSystemId = S2sSystem.INDECIPHERABLE;
    long messageId = 0;

    // Extract the system IDs; missing ones stay INDECIPHERABLE and are rejected below.
    Matcher toSystemMatcher = this.toSystemPattern.matcher(message.getContent());
    if (toSystemMatcher.find())
    {
      toSystemId = S2sSystem.getInstance(toSystemMatcher.group(1));
    }
    Matcher fromSystemMatcher = this.fromSystemPattern.matcher(message.getContent());
    if (fromSystemMatcher.find())
    {
      fromSystemId = S2sSystem.getInstance(fromSystemMatcher.group(1));
    }

    // The message ID is checked before the system IDs, so a message with a wrong recipient and no
    // ID gets MS03 rather than MS01.
    Matcher messageIdMatcher = this.messageIdPattern.matcher(message.getContent());
    if (messageIdMatcher.find())
    {
      try
      {
        // Long.parseLong accepts an optional sign, so "42" gives 42 and "-5" passes, while "12a"
        // raises and leads to MS03 with ID 0.
        messageId = Long.parseLong(messageIdMatcher.group(1));
      }
      catch (final NumberFormatException nfe)
      {
        this.logger.warnf("Invalid message ID of %s was received.  Sending a MS03 error code.",
            messageIdMatcher.group(1));
        return errorResponse(fromSystemId, 0, "MS03", "Invalid Message Identifier");
      }

      // The date is checked only once the ID has parsed; a missing dateTimeSent is accepted, and
      // only a value DateUtil.parseXML rejects leads to MS05, which echoes the parsed ID.
      Matcher dtsMatcher = this.dateTimeSentPattern.matcher(message.getContent());
      if (dtsMatcher.find())
      {
        try
        {
          DateUtil.parseXML(dtsMatcher.group(1));
        }
        catch (final Exception e)
        {
          this.logger.warnf("Invalid date time sent of %s was received. Sending a MS05 error code.",
              dtsMatcher.group(1));
          return errorResponse(fromSystemId, messageId, "MS05", "Incomplete or Malformed XML");
        }
      }
    }
    else
    {
      this.logger.warnf("Missing message ID in S2S Header.  Sending a MS03 error code.");
      return errorResponse(fromSystemId, 0, "MS03", "Invalid Message Identifier");
    }

    // The recipient must be readable and equal to the configured local system; anything else gives
    // MS01.
    if (toSystemId.equals(S2sSystem.INDECIPHERABLE) || !toSystemId.equals(this.config.getSystem()))
    {
      this.logger.warnf("Incorrect to system of %s was received. Sending a MS01 error code.",
          toSystemId);
      return errorResponse(fromSystemId, messageId, "MS01",
          "Incorrect Message Recipient Specified");
    }

    // Reached only when the recipient is valid; the ack is then addressed to INDECIPHERABLE.
    if (fromSystemId.equals(S2sSystem.INDECIPHERABLE))
    {
      this.logger.warnf("Incorrect from system of %s was received. Sending a MS02 error code.",
          fromSystemId);
      return errorResponse(fromSystemId, messageId, "MS02",
          "Invalid Message Originator Specified");
    }

    // A null factory and a null channel both lead to MS15.
    S2sChannelFactory channelFactory = this.config.getChannelFactory();
    if (channelFactory == null)
    {
      this.logger.warnf("The S2S channel factory is not available. Sending a MS15 error code.");
      return errorResponse(fromSystemId, messageId, "MS15",
          "Message Processing Services Unavailable");
    }

    // Get an instance of the channel based on the remote system ID in the message
    S2sChannel channel = channelFactory.getChannel(S2sChannelType.POINT_TO_POINT, fromSystemId);
    if (channel == null)
    {
      this.logger
          .warnf("The S2S channel for from system %s is not available. Sending a MS15 error code.",
              fromSystemId);
      return errorResponse(fromSystemId, messageId, "MS15",
          "Message Processing Services Unavailable");
    }
    // A closed channel gets an empty reply, and that reply is not posted to the transcript.
    if (channel.getChannelState().equals(S2sChannelState.CLOSED))
    {
      this.logger
          .warnf(
              "The S2S channel for remote system %s is CLOSED.  Sending EMPTY response to remote system.",
              fromSystemId);
      return new XmlContent("");
    }

    // if the message size is greater than the max inbound message size, reject the message.
    if (message.getLength() > this.config.getMaxInboundMessageSize())
    {
      // The size limit is checked only after the channel lookup, so an oversized message for a
      // closed channel still gets the empty reply rather than MS19.
      this.logger
          .warnf(
              "The message size of %d is larger than the maximum inbound message size of %d. Sending a MS19 error code",
              message.getLength(), this.config.getMaxInboundMessageSize());
      return errorResponse(fromSystemId, messageId, "MS19", "Inbound Message Too Large");
    }

    // Only S2sMessageValidationException is turned into an MS05 ack; any other exception from the
    // factory or from post leaves this method.
    try
    {

      // return an ack with the response to the remote system
      S2sMessage s2sMessage =
          S2sMessageFactory.getInstance(message, this.config.getSchemaVersion());

      // The call result's message and argument become the ack's error code and text.
      S2sTransportCallResult apiResult = channel.post(s2sMessage);
      S2sAck sendAck =
          new S2sAck(this.config.getSchemaVersion(), fromSystemId, this.config.getSystem(),
              messageId, apiResult.getMessage(), apiResult.getArgument());
      sendResponseToTranscript(sendAck.getXmlContent());
      return sendAck.getXmlContent();
    }
    catch (final S2sMessageFactory.S2sMessageValidationException e)
    {
      this.logger.warnf("%s. Sending a MS05 error code.", e.getMessage());
      return errorResponse(fromSystemId, messageId, "MS05", "Incomplete or Malformed XML");
    }

  }

  /**
   * Get the title to use when creating a logger.
   *
   * @return the title
   */
  protected String getTitle()
  {
    // Overridable; used only when the logger is created in the constructor.
    return "MP";
  }

  /**
   * Builds an ack addressed to the given system from the configured local system, echoing the
   * message ID, and posts it to the transcript before returning it.
   */
  private XmlContent errorResponse(final S2sSystem fromSystem, final long messageId,
      final String errorCode, final String errorText)
  {
    // return an ack with the response to the remote system
    S2sAck sendAck =
        new S2sAck(this.config.getSchemaVersion(), fromSystem, this.config.getSystem(), messageId,
            errorCode, errorText);
    sendResponseToTranscript(sendAck.getXmlContent());
    return sendAck.getXmlContent();
  }

  private void sendMessageToTranscript(final XmlContent content)
  {
    // send the inbound message to transcript
    TranscriptManager.TranscriptGsaMessage trancriptMessage =
        new TranscriptManager.TranscriptGsaMessage(content,
            TranscriptManager.Direction.INBOUND, TranscriptManager.End.UNKNOWN,
            this.config.getSchemaVersion());
    // A transcript manager is fetched through a new factory instance on every call.
    TranscriptManagerFactoryImpl.newInstance().getTranscriptManager().postMessage(trancriptMessage);
  }

  private void sendResponseToTranscript(final XmlContent content)
  {
    // send the outbound response to transcript
    TranscriptManager.TranscriptGsaMessage trancriptMessage =
        new TranscriptManager.TranscriptGsaMessage(content,
            TranscriptManager.Direction.OUTBOUND, TranscriptManager.End.UNKNOWN,
            this.config.getSchemaVersion());
    TranscriptManagerFactoryImpl.newInstance().getTranscriptManager().postMessage(trancriptMessage);
  }
}
