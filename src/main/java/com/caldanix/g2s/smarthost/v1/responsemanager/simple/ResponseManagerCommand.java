package com.caldanix.g2s.smarthost.v1.responsemanager.simple;

import com.caldanix.gsa.common.transcript2.types.MessageIdType;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.caldanix.gsa.g2s.core.types.G2sDeviceClassSet;
import com.caldanix.gsa.g2s.core.types.G2sDomBuilder;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.util.Calendar;
import java.util.concurrent.Semaphore;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.Displayable;
import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XPathUtils;

/**
 * A simple implementation of the {@link TransportMessageOutbound} interface for
 * response manager related commands.
 */
public final class ResponseManagerCommand extends G2sDomBuilder implements TransportMessageOutbound, Displayable {

  private final String className;
  private final XPathUtils.Namespace classNameNamespaceUri;
  private final String commandName;
  private final DeviceId deviceId;
  private final String errorCode;
  private final String errorText;
  private final boolean sendWrongSessionId;
  private final boolean sessionTypeLocked;
  private final Semaphore synchronousSignal;
  private volatile Document cachedDocument;
  private volatile XmlContent cachedXmlContent;
  private volatile Element responseMessage;
  private EgmId egmId;
  private HostId hostId;
  private long commandId;
  private final Calendar dateTime;
  private volatile long sessionId;
  private G2sSessionType sessionType;
  private long timeToLive;
  private volatile String comment;

  /**
   * Instantiate a basic {@link ResponseManagerCommand}.
   *
   * @param deviceId     The EGM that this request is destined for.
   * @param classElement The G2S message element that represents the request.
   */
  public ResponseManagerCommand(final DeviceId deviceId,
                                final Element classElement) {
    this(
        deviceId,
        classElement,
        W3CUtils.getAttribute(classElement, "errorCode", "G2S_none"),
        W3CUtils.getAttribute(classElement, "errorText", "")
    );
  }

  /**
   * Instantiate a basic {@link ResponseManagerCommand}.
   *
   * @param deviceId     The EGM that this request is destined for.
   * @param classElement The G2S message element that represents the request.
   * @param errorCode    If defined the response errorCode to send to the EGM.
   * @param errorText    If defined the response errorText to send to the EGM.
   */
  public ResponseManagerCommand(final DeviceId deviceId,
                                final Element classElement,
                                final String errorCode,
                                final String errorText) {
    this(
        deviceId,
        classElement,
        errorCode,
        errorText,
        false
    );
  }

  /**
   * Instantiate a basic {@link ResponseManagerCommand}.
   *
   * @param deviceId          The EGM that this request is destined for.
   * @param classElement      The G2S message element that represents the request.
   * @param errorCode         If defined the response errorCode to send to the EGM.
   * @param errorText         If defined the response errorText to send to the EGM.
   * @param sendWrongSessionId If true, then the request will be sent with a bogus sessionId.
   */
  public ResponseManagerCommand(final DeviceId deviceId,
                                final Element classElement,
                                final String errorCode,
                                final String errorText,
                                final boolean sendWrongSessionId) {
    super(null);

    ValidateUtils.notNull(deviceId);
    ValidateUtils.notNull(classElement);

    // The schema version must be set before calculateClassNamespaceUri runs, because that method
    // reads it.
    this.setSchemaVersion(
        G2SSchemaVersion.getCurrentSchemaVersion()
    );

    final Element commandElement =
        (Element)W3CUtils.getFirstChild(classElement, Node.ELEMENT_NODE);

    // Set the class name and command name.
    this.className = classElement.getLocalName();
    this.classNameNamespaceUri = this.calculateClassNamespaceUri();

    if (commandElement != null) {
      this.commandName = commandElement.getLocalName();
      this.responseMessage = commandElement;
    }
    else if (errorCode != null && !errorCode.equals("G2S_none")) {
      this.commandName = "error";
      this.responseMessage = null;
    }
    else {
      // With neither a command element nor an error, the name is "undefined".
      this.commandName = "undefined";
      this.responseMessage = null;
    }

    this.deviceId = deviceId;
    // A null or empty errorCode is stored as G2S_none, so later checks compare against one value
    // only.
    this.errorCode = (errorCode == null || errorCode.isEmpty()) ? "G2S_none" : errorCode;
    // A null errorText becomes an empty string, so the attribute writer never sees null.
    this.errorText = (errorText == null) ? "" : errorText;
    this.sendWrongSessionId = sendWrongSessionId;
    this.egmId = EgmId.UNDEFINED;
    this.hostId = HostId.ZERO;
    // The commandId attribute is read from the class element, and -1 means it was absent.
    // setCommandId fills it in only while it is still -1.
    this.commandId = W3CUtils.getAttribute(classElement, "commandId", -1);
    this.dateTime = DateUtil.newInstance();
    // The sessionId stays -1 until setSessionId is called.
    this.sessionId = -1;

    //
    // Use the sessionType attribute on the class element instead of
    // G2sSessionType.RESPONSE if it is explicitly declared. In that case
    // the sessionType field is locked so that it cannot be changed later.
    //
    final String sessionTypeValue =
        W3CUtils.getAttribute(classElement, "sessionType");
    // Without a sessionType attribute the message defaults to RESPONSE, and the setter may still
    // change it.
    if (sessionTypeValue == null) {
      this.sessionType = G2sSessionType.RESPONSE;
      this.sessionTypeLocked = false;
    }
    else {
      this.sessionType = G2sSessionType.getInstance(sessionTypeValue);
      this.sessionTypeLocked = true;
    }

    // Default time to live unless it is set explicitly
    this.timeToLive = AbstractG2SCommand.DEFAULT_G2S_TIME_TO_LIVE;
    this.comment = "From the RM";
    // The semaphore starts with zero permits, so acquire blocks until some other code calls
    // release.
    this.synchronousSignal = new Semaphore(0);
  }

  /**
   * Instantiate a basic {@link ResponseManagerCommand}.
   *
   * @param className         The name of the the class element.
   * @param deviceId          The EGM that this request is destined for.
   * @param commandElement    The G2S command element that represents the request; or {@code null} if there
   *                          is none.
   * @param errorCode         If defined, then the response errorCode to send to the EGM.
   * @param errorText         If defined, then the response errorText to send to the EGM.
   */
  public ResponseManagerCommand(final String className,
                                final DeviceId deviceId,
                                final Element commandElement,
                                final String errorCode,
                                final String errorText) {
    this(
        className,
        deviceId,
        commandElement,
        errorCode,
        errorText,
        false
    );
  }

  /**
   * Instantiate a basic {@link ResponseManagerCommand}.
   *
   * @param className         The name of the the class element.
   * @param deviceId          The EGM that this request is destined for.
   * @param commandElement    The G2S command element that represents the request; or {@code null} if there
   *                          is none.
   * @param errorCode         If defined, then the response errorCode to send to the EGM.
   * @param errorText         If defined, then the response errorText to send to the EGM.
   * @param sendWrongSessionId If true, then the request will be sent with a bogus sessionId.
   */
  public ResponseManagerCommand(final String className,
                                final DeviceId deviceId,
                                final Element commandElement,
                                final String errorCode,
                                final String errorText,
                                final boolean sendWrongSessionId) {
    super(null);

    ValidateUtils.notNull(className);
    ValidateUtils.notNull(deviceId);

    this.setSchemaVersion(
        G2SSchemaVersion.getCurrentSchemaVersion()
    );

    // Set the class name and command name.
    this.className = className;
    this.classNameNamespaceUri = this.calculateClassNamespaceUri();

    if (commandElement != null) {
      this.commandName = commandElement.getLocalName();
      this.responseMessage = commandElement;
    } else if (errorCode != null && !errorCode.equals("G2S_none")) {
      this.commandName = "error";
      this.responseMessage = null;
    } else {
      this.commandName = "undefined";
      this.responseMessage = null;
    }

    this.deviceId = deviceId;
    this.errorCode = (errorCode == null || errorCode.isEmpty()) ? "G2S_none" : errorCode;
    this.errorText = (errorText == null) ? "" : errorText;
    this.sendWrongSessionId = sendWrongSessionId;
    this.egmId = EgmId.UNDEFINED;
    this.hostId = HostId.ZERO;
    // When built from a class name, no commandId is known yet, so it stays -1 until setCommandId
    // assigns it.
    this.commandId = -1;
    this.dateTime = DateUtil.newInstance();
    this.sessionId = -1;
    this.sessionType = G2sSessionType.RESPONSE;
    this.sessionTypeLocked = false;

    // Default time to live unless it is set explicitly
    this.timeToLive = AbstractG2SCommand.DEFAULT_G2S_TIME_TO_LIVE;
    this.comment = "From the RM";
    this.synchronousSignal = new Semaphore(0);
  }

  /**
   * Instantiate a {@link ResponseManagerCommand} using an {@link ApplyResult}.
   *
   * @param result When constructing the basic command, this parameter is used as is.
   */
  ResponseManagerCommand(final ApplyResult result) {
    // The result's message becomes the command element, and the class name comes from the request.
    this(
        result.getRequest().getClassName(),
        result.getRequest().getDeviceId(),
        result.getMessage(),
        result.getErrorCode(),
        result.getErrorText(),
        result.isSendWrongSessionId()
    );
  }

  /**
   * Instantiate a {@link ResponseManagerCommand} using an {@link ApplyResult} whose message is the class
   * element.
   *
   * @param result             When constructing the basic command, this parameter is used as is.
   * @param containsClassElement Only selects this constructor; the message is always treated as the class
   *                             element.
   */
  ResponseManagerCommand(final ApplyResult result, final boolean containsClassElement) {
    // The boolean only selects this constructor. The result's message is always treated as the
    // class element.
    this(
        result.getRequest().getDeviceId(),
        result.getMessage(),
        result.getErrorCode(),
        result.getErrorText(),
        result.isSendWrongSessionId()
    );
  }

  public void clearSource() {
  }

  /**
   * This drops only the cached DOM and XML. The fields that describe the command are kept.
   */
  public void freeMemory() {
    this.cachedDocument = null;
    this.cachedXmlContent = null;
  }

  public int getClassCount() {
    return 1;
  }

  public String getComment() {
    return this.comment;
  }

  /**
   * The document is built once and cached. freeMemory clears the cache.
   */
  public Document getDOM() {
    if (this.cachedDocument == null) {
      this.cachedDocument = this.constructDocument();
    }
    return this.cachedDocument;
  }

  public String getEncoding() {
    return "UTF-8";
  }

  public String getErrorCode() {
    return this.errorCode;
  }

  public String getErrorText() {
    return this.errorText;
  }

  public HostId getHostId() {
    return this.hostId;
  }

  /**
   * This command does not track message ids, so this method is not expected to be called. It
   * throws if it is.
   */
  public MessageIdType getMessageId() {
    throw new UberRuntimeException("This method should never be called");
  }

  public String getOverrideSoapEgmId() {
    return null;
  }

  /**
   * Returning -1 and null means no override is applied to the SOAP host and EGM ids.
   */
  public int getOverrideSoapHostId() {
    return -1;
  }

  @Override
  public String getQualifiedCommandName() {
    return this.className + "." + this.commandName;
  }

  public long getSessionId() {
    return this.sessionId;
  }

  public SoapLayerBehavior getSoapLayerBehavior() {
    return SoapLayerBehavior.STANDARD;
  }

  public Semaphore getSynchronousSignal() {
    return this.synchronousSignal;
  }

  /**
   * optionConfig.optionList and optionConfig.optionList2 match each other in both directions.
   * Every other name must match exactly.
   */
  public boolean isCommand(final String aCommandName) {
    if (this.getQualifiedCommandName().equals("optionConfig.optionList")
        && aCommandName.equals("optionConfig.optionList2")) {
      return true;
    }
    else if (this.getQualifiedCommandName().equals("optionConfig.optionList2")
        && aCommandName.equals("optionConfig.optionList")) {
      return true;
    }
    else {
      return this.getQualifiedCommandName().equals(aCommandName);
    }
  }

  public boolean isCommandIdNeeded() {
    return true;
  }

  public boolean isError() {
    return false;
  }

  public boolean isErrorIntentional() {
    return false;
  }

  public boolean isExpired(final long timeToLive) {
    // A timeToLive of 0 means the command never expires.
    if (timeToLive == 0) {
      return false;
    }
    else {
      // Expiry is counted from when this object was built, not from when it was sent, because
      // setDateTimeSent stores nothing. For example, a command built at 12:00:00.000 with
      // timeToLive 30000 counts as expired after 12:00:30.000.
      final Calendar expirationDate = DateUtil.newInstance(this.dateTime);
      expirationDate.add(Calendar.MILLISECOND, (int) timeToLive);
      return DateUtil.after(expirationDate);
    }
  }

  @Override
  public boolean isNotification() {
    return this.sessionType == G2sSessionType.NOTIFICATION;
  }

  public boolean isReorder() {
    return false;
  }


  public boolean isRequest() {
    return this.sessionType == G2sSessionType.REQUEST;
  }

  public boolean isResponse() {
    return this.sessionType == G2sSessionType.RESPONSE;
  }

  /**
   * Like getMessageId, this method is not expected to be called for this command and throws if it
   * is.
   */
  public boolean isTranscriptMarker() {
    throw new UberRuntimeException("This method should never be called");
  }

  /**
   * The commandId can be assigned only once; -1 means it is unset. If the class element already
   * had a commandId attribute, later calls are ignored.
   */
  public void setCommandId(final long commandId) {
    if (this.commandId == -1L) {
      this.commandId = commandId;
    }
  }

  public void setComment(final String comment) {
    this.comment = comment;
  }

  public void setDateTimeSent(final Calendar dateTimeSent) {
  }

  public void setEgmId(final EgmId egmId) {
    this.egmId = egmId;
  }

  public void setHostId(final HostId hostId) {
    this.hostId = hostId;
  }

  public void setMessageId(final MessageIdType messageId) {
  }

  /**
   * With sendWrongSessionId set, the id is shifted deliberately so the EGM sees a session id it
   * did not issue. For example, 5 becomes 10005.
   */
  public void setSessionId(final long sessionId) {
    if (this.sendWrongSessionId) {
      this.sessionId = sessionId + 10000L;
    }
    else {
      this.sessionId = sessionId;
    }
  }

  public void setSessionRetry(final boolean sessionRetry) {
  }

  @Override
  public void setSessionType(final G2sSessionType sessionType) {
    // When the class element declared its own sessionType, the constructor locks the field and
    // this setter is ignored.
    if (!this.sessionTypeLocked) {
      this.sessionType = sessionType;
    }
  }

  @Override
  public void setStepId2(final String stepId) {
  }

  @Override
  public void setTestCaseId2(final String testCaseId) {
  }

  @Override
  public void setTestSessionId2(final String testSessionId) {
  }

  public void setTimeToLive(final long timeToLive) {
    this.timeToLive = timeToLive;
  }

  @Override
  public String toDisplayable() {
    return this.className + "." + this.commandName;
  }

  @Override
  public String toString() {
    // If XML generation throws, toString falls back to a short summary so that logging never
    // fails.
    try {
      return this.toXML().getContent();
    }
    catch (final Exception e) {
      return this.getQualifiedCommandName()
          + "( <failed-to-generate-xml>, sendWrongSessionId="
          + this.sendWrongSessionId
          + " )";
    }
  }

  public String toSummary() {
    return this.className + "." + this.commandName
        + " [commandId=" + this.commandId
        + ", sessionId=" + this.sessionId
        + ", sendWrongSessionId=" + this.sendWrongSessionId
        + "]";
  }

  public XmlContent toXML() {
    // The XML text comes from the cached DOM, so both reflect the field values at the time of the
    // first build.
    if (this.cachedXmlContent == null) {
      final Document document = this.getDOM();
      this.cachedXmlContent = new XmlContent(document.getDocumentElement());
    }
    return this.cachedXmlContent;
  }

  private void assignClassElementAttributes(final Element classElement) {
    this.addAttribute(
        "base",
        classElement,
        "commandId",
        this.commandId
    );
    this.addAttribute(
        "base",
        classElement,
        "dateTime",
        this.dateTime
    );
    this.addAttribute(
        "base",
        classElement,
        "deviceId",
        this.deviceId
    );
    // sessionMore and sessionRetry are always written as false, and setSessionRetry stores
    // nothing.
    this.addAttribute(
        "base",
        classElement,
        "sessionMore",
        false,
        false
    );
    this.addAttribute(
        "base",
        classElement,
        "sessionRetry",
        false,
        false
    );
    // The sessionId attribute is passed 0 as its default value.
    this.addAttribute(
        "base",
        classElement,
        "sessionId",
        this.sessionId,
        0L
    );
    // The sessionType attribute is passed REQUEST as its default value.
    this.addAttribute(
        "base",
        classElement,
        "sessionType",
        this.sessionType,
        G2sSessionType.REQUEST
    );
    // Only a request carries a real timeToLive. Any other session type always writes 0.
    if (this.sessionType == G2sSessionType.REQUEST) {
      this.addAttribute(
          "base",
          classElement,
          "timeToLive",
          this.timeToLive,
          AbstractG2SCommand.DEFAULT_G2S_TIME_TO_LIVE
      );
    }
    else {
      this.addAttribute(
          "base",
          classElement,
          "timeToLive",
          0L
      );
    }
    // errorCode and errorText are written only for a real error, so a normal response has neither
    // attribute.
    if (!this.errorCode.equals("G2S_none")) {
      this.addAttribute(
          "base",
          classElement,
          "errorCode",
          this.errorCode,
          "G2S_none"
      );
      this.addAttribute(
          "base",
          classElement,
          "errorText",
          this.errorText,
          ""
      );
    }
  }

  /**
   * Grab the right xmlns:class="" namespace uri for the class element inside the g2sBody.
   *
   * @return The right XPathUtils.Namespace or defaults to the base namespace uri.
   */
  private XPathUtils.Namespace calculateClassNamespaceUri() {
    // The namespace comes from the device class that matches the class element name. If no class
    // or namespace is found, the base namespace is used.
    XPathUtils.Namespace result = null;
    final G2sDeviceClassSet.FakeDeviceClass deviceClass = this.getSchemaVersion()
        .getDeviceClasses().getDeviceClassByElementName(this.className);
    if (deviceClass != null) {
      result = this.getSchemaVersion().getNamespace(deviceClass.getTag());
    }
    return result != null ? result : this.getSchemaVersion().getBaseNamespace();
  }

  private Element constructClassElement(final Document document) {
    final Element classElement =
        this.createElement(this.classNameNamespaceUri, document, this.className);
    this.assignClassElementAttributes(classElement);
    return classElement;
  }

  private Element constructCommandElement(final Document document) {
    if (LoggerFacade.isDebugEnabled()) {
      LoggerFacade.debugf("XXX --------------------------------------------------------------");
      LoggerFacade.debugf("XXX Convert Command Response to a DOM");
      LoggerFacade.debugf("XXX responseMessage: %s", W3CUtils.toStringSilent(this.responseMessage));
      LoggerFacade.debugf("XXX commandName    : %s", this.getQualifiedCommandName());
    }

    // Check if we can post-process the attribute values based on the parameter type. Specifically
    // this looks for CALENDAR parameters and reformats them as XML dates.
    final G2sCommandInfo command = this.getSchemaVersion().getCommandSet().getCommand(this.getQualifiedCommandName());
    LoggerFacade.debugf("XXX command        : %s", command);

    // Import the response message into the document as a new node, so that the copy is
    // modified rather than the original.
    final Node newResponseMessage = document.importNode(this.responseMessage, true);
    // importNode copies the element into the new document, so the calendar rewrite below changes
    // the copy and leaves the caller's element as it was, ready for a rebuild after freeMemory.

    if (command != null) {
      // Iterate over the attributes
      for (final Attr attribute : W3CUtils.toAttributeIterator(newResponseMessage)) {
        // Check its parameter info instance and see if we can calculate any further information
        final G2sCommandInfo.Parameter parameter =
            command.getParameterByAttributeName(attribute.getLocalName());

        // Check for calendar parameters
        if (parameter != null && parameter.getType().equals(G2sCommandInfo.Parameter.ParameterType.CALENDAR)) {
          LoggerFacade.debugf("XXX attribute: %s, parameters: %s", attribute, parameter);
          // A CALENDAR attribute is parsed in whatever form it arrives and written back in XML
          // date form, so the outbound value matches the schema type.
          final Calendar cal = DateUtil.parseDate(attribute.getValue());
          final String dateStr = DateUtil.formatXML(cal);
          attribute.setValue(dateStr);
          LoggerFacade.debugf("XXX dateStr: %s", dateStr);
        }
      }

      if (LoggerFacade.isDebugEnabled()) {
        LoggerFacade.debugf("XXX responseMessage: %s", W3CUtils.toStringSilent(newResponseMessage));
      }

    }

    return (Element) newResponseMessage;
  }

  private Document constructDocument() {
    final Document document = this.constructEnvelope();
    // Only a successful response carries a command element. An error response is just the class
    // element, with errorCode and errorText attributes added by assignClassElementAttributes.
    if (this.errorCode.equals("G2S_none")) {
      final Element commandElement = this.constructCommandElement(document);
      // These attributes in the rmc namespace mark the command element as produced by the response
      // manager and record the producing class name.
      this.addAttribute(
              commandElement,
              "rmc",
              "http://vendor.example/response-manager",
              "response-manager",
              "true"
      );
      this.addAttribute(
              commandElement,
              "rmc",
              "http://vendor.example/response-manager",
              "class-name",
              this.getClass().getSimpleName()
      );
      // The path follows the layout built by constructEnvelope: g2sMessage, then g2sBody, then the
      // class element. Changing the nesting or adding a child before any of these breaks this
      // append.
      document.getFirstChild().getFirstChild().getFirstChild().appendChild(commandElement);
    }

    return document;
  }

  private Document constructEnvelope() {
    final Document document = this.createDomDocument();

    final Element g2sMessage = this.createElement(
        "base",
        document,
        "g2sMessage"
    );

    final Element g2sBody = this.constructG2SBodyElement(document);
    final Element classElement = this.constructClassElement(document);

    g2sBody.appendChild(classElement);
    g2sMessage.appendChild(g2sBody);
    document.appendChild(g2sMessage);

    return document;
  }

  private Element constructG2SBodyElement(final Document document) {
    final Element g2sBody = this.createElement(
        "base",
        document,
        "g2sBody"
    );
    // dateTimeSent is taken at the moment the document is built, while the class element's
    // dateTime is the construction time.
    this.addAttribute(
        "base",
        g2sBody,
        "dateTimeSent",
        DateUtil.newInstance()
    );
    this.addAttribute(
        "base",
        g2sBody,
        "egmId",
        this.egmId
    );
    this.addAttribute(
        "base",
        g2sBody,
        "hostId",
        this.hostId
    );
    return g2sBody;
  }
}
