/*
 * Holds the outcome of matching an incoming G2S command to a response rule, and builds the reply
 * for it. The constructor is chosen by the response type. The no-argument form marks no match and
 * the request-only form suppresses the reply. The ResponseError, SendBadCommand, SendCommand and
 * SendScriptCommand forms fill in the error code, message element or raw content, then build the
 * outbound transport message from the object still under construction. For SendCommand, the nested
 * Rewriter copies identifying request values such as transaction IDs into the canned response,
 * picking a rewrite overload through a JumpTable keyed by command and response names. Delay,
 * duplicate and wrong-session flags, and test ids on the outbound message, may be set after
 * construction.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple;

import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.ResponseError;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendBadCommand;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendCommand;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendScriptCommand;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.script.SendScriptCommandExecutor;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonus;
import com.caldanix.gsa.g2s.commands.central.CentralCommitOutcome;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralOutcome;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeStatus;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetMcastKeyUpdate;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationResult;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayRequest;
import com.caldanix.gsa.g2s.commands.handpay.HandpayKeyedOff;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdValidation;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionChangeStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionEnd;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionStart;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveCommit;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveHit;
import com.caldanix.gsa.g2s.commands.voucher.VoucherCommitVoucher;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetValidationData;
import com.caldanix.gsa.g2s.commands.voucher.VoucherIssueVoucher;
import com.caldanix.gsa.g2s.commands.voucher.VoucherRedeemVoucher;
import com.caldanix.gsa.g2s.commands.wat.WatCommitTransfer;
import com.caldanix.gsa.g2s.commands.wat.WatGetKeyPair;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatAccounts;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatBalance;
import com.caldanix.gsa.g2s.commands.wat.WatInitiateTransfer;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.Displayable;
import uber.prime.types.StringType;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class ApplyResult
    implements
    Displayable {
  /**
   * Names shared by several rewrite overloads below: ID_NUMBER and TRANSACTION_ID are attribute
   * names, while VOUCHER and WAT are class element names looked up under g2sBody.
   */
  private static final String ID_NUMBER = "idNumber";
  private static final String TRANSACTION_ID = "transactionId";
  private static final String VOUCHER = "voucher";
  private static final String WAT = "wat";
  /**
   * Raw XML for the response; only the SendBadCommand constructor sets it to anything other than
   * XmlContent.EMPTY.
   */
  private final XmlContent content;
  /**
   * Holds "G2S_none" when there is no error; isError() compares against exactly that string, so
   * any other value, such as "G2S_APX999" from a failed script, counts as an error.
   */
  private final String errorCode;
  private final String errorText;
  /**
   * False only for the no-argument result; every constructor that takes a request sets it to true.
   */
  private final boolean matched;
  /**
   * The response element to send; null for the no-match, suppress and BAD results, and also null
   * when a script throws.
   */
  private final Element message;
  /**
   * Null for the no-match and suppress results, so setStepId, setTestCaseId and setTestSessionId
   * below may only be called on the other kinds.
   */
  private final TransportMessageOutbound outboundMessage;
  /**
   * Not final, but only constructors assign it; it stays null for the no-match result.
   */
  private AbstractG2SCommand request;
  /**
   * Settable after construction; defaults to 0, and the two flags below default to false unless a
   * constructor or setter changes them.
   */
  private int responseDelay;
  private boolean sendDuplicate;
  /**
   * Copied from the SendCommand in that constructor and forced to false for scripts; other
   * constructors leave the default false.
   */
  private boolean sendWrongSessionId;
  private final boolean suppressResponse;
  
  /**
   * Constructor for NONE match, send no response
   */
  public ApplyResult() {
    // Delegates to the private constructor, which leaves request null and matched false; no
    // outbound message is built, so getOutboundMessage() returns null.
    this("G2S_none", "");
  }
  
  /**
   * Constructor for IGNORE
   */
  public ApplyResult(final AbstractG2SCommand request) {
    // The request is still kept when the response is suppressed, so that toDisplayable() can name
    // the command whose response is withheld.
    ValidateUtils.notNull(request);
    
    this.request = request;
    this.errorCode = "G2S_none";
    this.errorText = "";
    this.message = null;
    this.suppressResponse = true;
    this.content = XmlContent.EMPTY;
    this.outboundMessage = null;
    this.matched = true;
  }
  
  /**
   * Constructor for an ERROR
   */
  public ApplyResult(final AbstractG2SCommand request,
                     final ResponseError response) {
    ValidateUtils.notNull(request);
    ValidateUtils.notNull(response);
    
    this.request = request;
    this.errorCode = response.getErrorCode();
    this.errorText = response.getErrorText();
    this.message = response.getMessage();
    this.suppressResponse = false;
    this.content = XmlContent.EMPTY;
    // This is handed over while construction is still running: errorCode, errorText and message
    // are already set but matched is not, so those assignments must stay ahead of this line if the
    // command reads them when it is built.
    this.outboundMessage = new ResponseManagerCommand(this);
    this.matched = true;
  }
  
  /**
   * Constructor for BAD
   */
  public ApplyResult(final AbstractG2SCommand request,
                     final SendBadCommand response) {
    ValidateUtils.notNull(request);
    ValidateUtils.notNull(response);
    
    this.request = request;
    this.errorCode = "G2S_none";
    this.errorText = "";
    this.message = null;
    this.suppressResponse = false;
    // BAD responses carry raw content rather than a parsed element, so message stays null and the
    // content is sent through ResponseManagerBadCommand.
    this.content = response.getContent();
    this.outboundMessage = new ResponseManagerBadCommand(this);
    this.matched = true;
  }
  
  /**
   * Constructor for SendCommand
   */
  public ApplyResult(final AbstractG2SCommand request,
                     final SendCommand response) {
    ValidateUtils.notNull(request);
    ValidateUtils.notNull(response);
    
    this.request = request;
    this.errorCode = "G2S_none";
    this.errorText = "";
    // Builds a Rewriter, and with it a fresh reflective JumpTable, for every SendCommand result.
    // The element returned is the rewritten one when an overload applies, and the response's own
    // message otherwise.
    this.message = new Rewriter().rewrite(request, response);
    this.suppressResponse = false;
    this.content = XmlContent.EMPTY;
    // Assigned before the outbound message is built below, so it is already in place when this is
    // handed over.
    this.sendWrongSessionId = response.isSendWrongSessionId();
    // isContainsClass selects the ResponseManagerCommand constructor that takes an extra true; the
    // single-argument form is used otherwise.
    if (response.isContainsClass()) {
      this.outboundMessage = new ResponseManagerCommand(this, true);
    } else {
      this.outboundMessage = new ResponseManagerCommand(this);
    }
    this.matched = true;
  }
  
  /**
   * Constructor for SendScriptCommand
   */
  public ApplyResult(final AbstractG2SCommand request,
                     final SendScriptCommand response) {
    ValidateUtils.notNull(request);
    ValidateUtils.notNull(response);
    
    this.request = request;
    // prefill the return objects to defaults
    Element tmpMessage = null;
    String tmpErrorCode = "G2S_none";
    String tmpErrorText = "";
    
    try {
      tmpMessage =
          new SendScriptCommandExecutor(response.getScriptFileName()).execute(request);
    } catch (Exception e) {
      tmpErrorCode = "G2S_APX999";
      tmpErrorText = e.getMessage();
    }
    
    this.message = tmpMessage;
    this.errorCode = tmpErrorCode;
    this.errorText = tmpErrorText;
    this.suppressResponse = false;
    this.content = XmlContent.EMPTY;
    this.sendWrongSessionId = false;
    this.outboundMessage = new ResponseManagerCommand(this);
    // Only notification requests have their session type changed here; other requests keep
    // whatever ResponseManagerCommand set.
    if (request.isNotification()) {
      this.outboundMessage.setSessionType(G2sSessionType.NOTIFICATION);
    }
    this.matched = true;
  }
  
  /**
   * Used only by the no-argument constructor; request is not assigned and stays null.
   */
  private ApplyResult(final String errorCode,
                      final String errorText) {
    
    this.errorCode = errorCode;
    this.errorText = errorText;
    this.message = null;
    this.suppressResponse = false;
    this.content = XmlContent.EMPTY;
    this.outboundMessage = null;
    this.matched = false;
  }
  
  public XmlContent getContent() {
    return this.content;
  }
  
  public String getErrorCode() {
    return this.errorCode;
  }
  
  public String getErrorText() {
    return this.errorText;
  }
  
  public Element getMessage() {
    return this.message;
  }
  
  public TransportMessageOutbound getOutboundMessage() {
    return this.outboundMessage;
  }
  
  public AbstractG2SCommand getRequest() {
    return this.request;
  }
  
  public int getResponseDelay() {
    return this.responseDelay;
  }
  
  public boolean isError() {
    // Compares the code, not the text: a ResponseError carrying "G2S_none" is not an error even if
    // its text is non-empty.
    return !this.errorCode.equals("G2S_none");
  }
  
  public boolean isMatched() {
    return this.matched;
  }
  
  public boolean isSendDuplicate() {
    return this.sendDuplicate;
  }
  
  public boolean isSendWrongSessionId() {
    return this.sendWrongSessionId;
  }
  
  public boolean isSuppressResponse() {
    return this.suppressResponse;
  }
  
  public void setResponseDelay(final int responseDelay) {
    this.responseDelay = responseDelay;
  }
  
  public void setSendDuplicate(final boolean sendDuplicate) {
    this.sendDuplicate = sendDuplicate;
  }
  
  public void setSendWrongSessionId(final boolean sendWrongSessionId) {
    this.sendWrongSessionId = sendWrongSessionId;
  }
  
  // --------------------
  public void setStepId(final String stepId) {
    // These three setters pass test bookkeeping ids on to the outbound message. They throw
    // NullPointerException on the no-match and suppress results, where outboundMessage is null.
    outboundMessage.setStepId2(stepId);
  }
  
  public void setTestCaseId(final String testCaseId) {
    outboundMessage.setTestCaseId2(testCaseId);
  }
  
  public void setTestSessionId(final String testSessionId) {
    outboundMessage.setTestSessionId2(testSessionId);
  }
  
  // --------------------
  
  @Override
  public String toDisplayable() {
    // Suppressed results always hold a request, so calling isCommand here works. For event reports
    // the cast is guarded by that command-name check, and the event code is appended.
    if (this.suppressResponse) {
      if (request.isCommand("eventHandler.eventReport")) {
        return "Apply Result: Suppress Response to "
             + this.request.getQualifiedCommandName()
             + " ["
             + ((EventHandlerEventReport) this.request).getEventCode()
             + "]";
      } else {
        return "Apply Result: Suppress Response to "
             + this.request.getQualifiedCommandName();
      }
    } else {
      // The no-match result also takes this branch, showing a null message and no error.
      return "Apply Result: message="
           + this.message
           + ", Error? "
           + this.isError()
           + ", Send Wrong Session Id? "
           + this.isSendWrongSessionId();
    }
  }
  
  /**
   * Unlike toDisplayable, includes matched and sendDuplicate and never reads request, so it also
   * works for the no-match result.
   */
  @Override
  public String toString() {
    return "ApplyResult( " + "matched="
         + this.matched
         + ", message="
         + this.message
         + ", error="
         + this.isError()
         + ", suppressResponse="
         + this.suppressResponse
         + ", sendDuplicate="
         + this.sendDuplicate
         + ", sendWrongSessionId="
         + this.sendWrongSessionId
         + " )";
  }
  
  /**
   * Maps "command::expectedResponse" keys to the rewrite() methods of a class,
   * so that the matching rewrite() overload is chosen at run-time from the
   * command and the response.
   */
  @SuppressWarnings("unchecked")
  static class JumpTable {
    /**
     * Must equal the number of distinct keys the constructor derives; Rewriter has 24 typed
     * rewrite overloads. Adding or removing one without updating this makes the size check fail.
     * Two overloads whose command classes give the same key would also leave fewer entries,
     * because put replaces the earlier one.
     */
    private static final int EXPECTED_JUMP_METHODS_SIZE = 24;
    
    // Use this to drive rewrite() based on command/response
    // The key is: command::response
    private final Map<String, Method> jumpMethods;
    
    /**
     * For each method named rewrite, takes the class of its first parameter and asks
     * AbstractG2SCommand.Util for that class's summary and expected response; both must be
     * non-null. The key summary + "::" + expectedResponse must have the same form that jump()
     * builds from the live command's qualified name and the response's command name, or that
     * overload is never reached.
     */
    JumpTable(final Class<?> clazz) {
      this.jumpMethods = CollectionUtil.newMap("jumpMethods", String.class);
      
      final Collection<Method> methods = ClassUtil.getAllMethodsByName(clazz,
                                                                       "rewrite");
      
      for (final Method method : methods) {
        // Unchecked cast: relies on every rewrite method's first parameter being an
        // AbstractG2SCommand subtype.
        final Class<? extends AbstractG2SCommand> paramClass = (Class<? extends AbstractG2SCommand>) method.getParameterTypes()[0];
        
        final String summary = AbstractG2SCommand.Util.getSummary(paramClass,
                                                                  null);
        ValidateUtils.notNull(summary);
        
        final String expectedResponse = AbstractG2SCommand.Util.getExpectedResponse(paramClass,
                                                                                    null);
        ValidateUtils.notNull(expectedResponse);
        
        final String lookupKey = summary + "::" + expectedResponse;
        this.jumpMethods.put(lookupKey, method);
      }
      // Checked after the loop: an empty table, or a size other than EXPECTED_JUMP_METHODS_SIZE,
      // fails the table's construction and with it the Rewriter's.
      ValidateUtils.notEmpty(this.jumpMethods);
      ValidateUtils.isEqual(EXPECTED_JUMP_METHODS_SIZE, this.jumpMethods.size());
    }
    
    /**
     * Returns null in two cases, which the caller treats alike: no overload is registered for the
     * command/response pair, or invoking it throws, in which case the error is logged with the
     * key. source is the object the method is invoked on.
     */
    Element jump(final Object source,
                 final AbstractG2SCommand command,
                 final SendCommand response) {
      final String lookupKey = command.getQualifiedCommandName()
                             + "::"
                             + response.getMessageCommandName();
      final Method method = jumpMethods.get(lookupKey);
      if (method == null) {
        return null;
      }
      
      try {
        return (Element) ClassUtil.invokeMethod(method,
                                                source,
                                                command,
                                                response);
      } catch (final Exception e) {
        LoggerFacade.errorf(e,
                            "ApplyResult - Unable to process lookup key %s",
                            lookupKey);
        return null;
      }
    }
  }
  
  /**
   * Each typed rewrite overload names the class and command element expected in the canned
   * response and lists the request values to copy onto it as attributes; replace does the copying.
   */
  static class Rewriter {
    private final JumpTable jumpTable;
    
    Rewriter() {
      jumpTable = new JumpTable(Rewriter.class);
    }
    
    // business logic is down here in the methods
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final BonusCommitBonus command,
                           final SendCommand response) {
      // Both transactionId and bonusId are required, so each is added whenever the canned
      // commitBonusAck lacks it.
      return replace(response,
                     "bonus",
                     "commitBonusAck",
                     new NewAttribute("transactionId", command.getCommitBonus()
                         .getTransactionId()),
                     new NewAttribute("bonusId", command.getCommitBonus()
                         .getBonusId()));
    }
    
    @SuppressWarnings("unused")
    public Element rewrite(final CentralCommitOutcome command,
                           final SendCommand response) {
      return replace(response, "central", "commitOutcomeAck",
                     new NewAttribute(TRANSACTION_ID, command.getTransactionId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final CentralGetCentralOutcome command,
                           final SendCommand response) {
      return replace(response, "central", "centralOutcome",
                     new NewAttribute(TRANSACTION_ID, command.getCentralOutcomeRequest()
                         .getTransactionId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final CommConfigCommChangeStatus command,
                           final SendCommand response) {
      return replace(response, "commConfig", "commChangeStatusAck",
                     new NewAttribute(TRANSACTION_ID, command.getStatus()
                         .getTransactionId()),
                     new NewAttribute("configurationId", command.getStatus()
                         .getConfigurationId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final CommunicationsGetMcastKeyUpdate command,
                           final SendCommand response) {
      // multicastId is read straight from the command rather than from a nested request object.
      return replace(response, "communications", "mcastKeyUpdate",
                     new NewAttribute("multicastId", command.getMulticastId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final EventHandlerEventReport command,
                           final SendCommand response) {
      return replace(response, "eventHandler", "eventAck",
                     new NewAttribute("eventId", command.getEventReport()
                         .getEventId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final GatVerificationResult command,
                           final SendCommand response) {
      return replace(response, "gat", "verificationResultAck",
                     new NewAttribute("verificationId", command.getLogEntry()
                         .getVerificationId()),
                     new NewAttribute(TRANSACTION_ID, command.getLogEntry()
                         .getTransactionId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final HandpayHandpayRequest command,
                           final SendCommand response) {
      return replace(response, "handpay", "handpayAck",
                     new NewAttribute(TRANSACTION_ID, command.getHandpayRequest()
                         .getTransactionId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final HandpayKeyedOff command,
                           final SendCommand response) {
      return replace(response, "handpay", "keyedOffAck",
                     new NewAttribute(TRANSACTION_ID, command.getKeyedOffRequest()
                         .getTransactionId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final IdReaderGetIdValidation command,
                           final SendCommand response) {
      // Required, so idNumber is added when absent even if the request's value is empty.
      return replace(response,
                     "idReader",
                     "setIdValidation",
                     new NewAttribute(ID_NUMBER, command.getIdNumber()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final OptionConfigOptionChangeStatus command,
                           final SendCommand response) {
      return replace(response, "optionConfig", "optionChangeStatusAck",
                     new NewAttribute("configurationId", command.getChangeStatus()
                         .getConfigurationId()),
                     new NewAttribute(TRANSACTION_ID, command.getChangeStatus()
                         .getTransactionId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final PlayerPlayerSessionEnd command,
                           final SendCommand response) {
      return replace(response, "player", "playerSessionEndAck",
                     new NewAttribute(TRANSACTION_ID, command.getSessionInfo()
                         .getTransactionId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final PlayerPlayerSessionStart command,
                           final SendCommand response) {
      return replace(response, "player", "playerSessionStartAck",
                     new NewAttribute(TRANSACTION_ID,
                                      command.getPlayerSessionStart()
                                          .getTransactionId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final ProgressiveProgressiveCommit command,
                           final SendCommand response) {
      return replace(response, "progressive", "progressiveCommitAck",
                     new NewAttribute(TRANSACTION_ID, command.getCommit()
                         .getTransactionId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final ProgressiveProgressiveHit command,
                           final SendCommand response) {
      // A progressive hit is answered with setProgressiveWin, carrying transactionId, progId and
      // levelId from the hit.
      return replace(response, "progressive", "setProgressiveWin",
                     new NewAttribute(TRANSACTION_ID, command.getHit()
                         .getTransactionId()),
                     new NewAttribute("progId", command.getHit().getProgId()),
                     new NewAttribute("levelId", command.getHit().getLevelId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final VoucherCommitVoucher command,
                           final SendCommand response) {
      return replace(response, VOUCHER, "commitVoucherAck",
                     new NewAttribute(TRANSACTION_ID, command
                                          .getVoucherCommitRequest()
                                          .getTransactionId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final VoucherGetValidationData command,
                           final SendCommand response) {
      return replace(response, VOUCHER, "validationData",
                     new NewAttribute("validationListId", command
                                          .getGetValidationDataRequest()
                                          .getValidationListId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final VoucherIssueVoucher command,
                           final SendCommand response) {
      return replace(response, VOUCHER, "issueVoucherAck",
                     new NewAttribute(TRANSACTION_ID, command
                                          .getVoucherIssueRequest()
                                          .getTransactionId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final VoucherRedeemVoucher command,
                           final SendCommand response) {
      // A redeem request is answered with authorizeVoucher rather than an ack; both transactionId
      // and validationId are required.
      return replace(response, VOUCHER, "authorizeVoucher",
                     new NewAttribute(TRANSACTION_ID, command
                                          .getVoucherRedeemRequest()
                                          .getTransactionId()),
                     new NewAttribute("validationId", command
                                          .getVoucherRedeemRequest()
                                          .getValidationId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final WatCommitTransfer command,
                           final SendCommand response) {
      return replace(response, WAT, "commitTransferAck",
                     new NewAttribute(TRANSACTION_ID, command.getCommitRequest()
                         .getTransactionId()),
                     new NewAttribute("requestId", command.getCommitRequest()
                         .getRequestId()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final WatGetKeyPair command,
                           final SendCommand response) {
      // keyPairId goes through getValue() and hashType through getFacet(), so both are added in
      // their string forms.
      return replace(response, WAT, "keyPair",
                     new NewAttribute("keyPairId", command.getKeyPairRequest()
                         .getKeyPairId().getValue()),
                     new NewAttribute("hashType", command.getKeyPairRequest()
                         .getHashType().getFacet()));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final WatGetWatAccounts command,
                           final SendCommand response) {
      // All three attributes are optional. Each is added only when absent and different from its
      // default, so an idReaderType equal to IdType.NONE's facet, or an empty idNumber or
      // playerId, is left out. For example, playerId "42" with an empty idNumber yields
      // playerId="42" and no idNumber.
      return replace(response, WAT, "watAccountList",
                     new NewAttribute("idReaderType", command.getIdReaderType().getFacet(),
                                      false,
                                      IdType.NONE.getFacet()),
                     new NewAttribute(ID_NUMBER, command.getIdNumber(), false,
                                      ""),
                     new NewAttribute("playerId", command.getPlayerId(), false,
                                      ""));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final WatGetWatBalance command,
                           final SendCommand response) {
      // Follows the same optional rule as watAccountList, with accountId as a further optional
      // attribute.
      return replace(response, WAT, "watBalance",
                     new NewAttribute("idReaderType", command.getIdReaderType().getFacet(),
                                      false,
                                      IdType.NONE.getFacet()),
                     new NewAttribute(ID_NUMBER, command.getIdNumber(), false,
                                      ""),
                     new NewAttribute("playerId", command.getPlayerId(), false,
                                      ""),
                     new NewAttribute("accountId", command.getAccountId(),
                                      false,
                                      ""));
    }
    
    @ClassUtil.InvokedByReflection
    @SuppressWarnings("unused")
    public Element rewrite(final WatInitiateTransfer command,
                           final SendCommand response) {
      // transactionId, requestId and watDirection are required and added whenever missing. The
      // rest are skipped when they equal their defaults: payMethod equal to PAY_CREDIT's facet,
      // expireCredits false, or an expiry that formats the same as the parsed default date.
      return replace(response, WAT, "authorizeTransfer",
                     new NewAttribute(TRANSACTION_ID, command.getTransferRequest()
                         .getTransactionId()),
                     new NewAttribute("requestId", command.getTransferRequest()
                         .getRequestId()),
                     new NewAttribute("idReaderType", command.getTransferRequest()
                                          .getIdReaderType().getFacet(),
                                      false,
                                      IdType.NONE.getFacet()),
                     new NewAttribute(ID_NUMBER, command.getTransferRequest()
                         .getIdNumber(),
                                      false,
                                      ""),
                     new NewAttribute("playerId", command.getTransferRequest()
                         .getPlayerId(),
                                      false,
                                      ""),
                     new NewAttribute("accountId", command.getTransferRequest()
                         .getAccountId(),
                                      false,
                                      ""),
                     new NewAttribute("watDirection", command.getTransferRequest()
                         .getWatDirection().getFacet()),
                     new NewAttribute("payMethod", command.getTransferRequest()
                                          .getPayMethod().getFacet(),
                                      false,
                                      WATPaymentMethod.PAY_CREDIT.getFacet()),
                     new NewAttribute("expireCredits", command.getTransferRequest()
                                          .isExpireCredits(),
                                      false,
                                      false),
                     new NewAttribute("expireDateTime", command.getTransferRequest()
                                          .getExpireDateTime(),
                                      false,
                                      DateUtil.parseXML("2000-01-01T00:00:00.000-00:00")));
    }
    
    /**
     * Dispatches to the matching rewrite() overload via the jump table.
     */
    Element rewrite(final AbstractG2SCommand command,
                    final SendCommand response) {
      // Falls back to the unmodified response message whenever jump() returns null, whether no
      // overload matched or the overload failed. The replace helper also returns that message when
      // it cannot find or parse the command element.
      final Element element = jumpTable.jump(this, command, response);
      if (element != null) {
        return element;
      }
      
      // default if no matches is the input response
      return response.getMessage();
    }
    
    // ---------------------------
    private Element getCommandElement(final SendCommand response,
                                      final String className,
                                      final String commandName) {
      // Walks g2sMessage, then g2sBody, then the class element, then the command element, taking
      // element children by name through W3CUtils.getChild. A null message gives null.
      final Element g2sMessageElement = response.getMessage();
      if (g2sMessageElement == null) {
        return null;
      }
      
      final Node g2sBodyElement = W3CUtils.getChild(g2sMessageElement,
                                                    Node.ELEMENT_NODE,
                                                    "g2sBody");
      // A message with no g2sBody is returned whole, so replace then adds attributes to the
      // message element itself. A missing class or command element gives null.
      if (g2sBodyElement == null) {
        return g2sMessageElement;
      }
      
      final Node classElement = W3CUtils.getChild(g2sBodyElement,
                                                  Node.ELEMENT_NODE,
                                                  className);
      if (classElement == null) {
        return null;
      }
      
      final Element commandElement = (Element) W3CUtils.getChild(classElement,
                                                                 Node.ELEMENT_NODE,
                                                                 commandName);
      if (commandElement == null) {
        return null;
      }
      
      return commandElement;
    }
    
    /**
     * Returns the response message unchanged when the command element cannot be found or its
     * content cannot be parsed. Otherwise returns the root of the document parsed from the command
     * element, not the enclosing message.
     */
    private Element replace(final SendCommand response,
                            final String className,
                            final String commandName,
                            final NewAttribute... newAttributes) {
      final Element commandElement = getCommandElement(response,
                                                       className,
                                                       commandName);
      if (commandElement == null) {
        return response.getMessage();
      }
      
      final XmlContent commandContent = new XmlContent(commandElement);
      final Document document;
      try {
        document = W3CUtils.parse(commandContent);
      } catch (final Exception e) {
        LoggerFacade.errorf(e, "Failed to write RM response");
        return response.getMessage();
      }
      
      final Element newCommandElement = document.getDocumentElement();
      
      // An attribute already in the canned response always wins; only missing ones are considered.
      // Matching is on local name, so a prefixed attribute with the same name counts as present.
      for (final NewAttribute newAttribute : newAttributes) {
        boolean found = false;
        for (final Attr attr : W3CUtils.toAttributeIterator(newCommandElement)) {
          if (newAttribute.getName().equals(attr.getLocalName())) {
            found = true;
            break;
          }
        }
        
        // Added when required, or when optional and different from its default; for example, an
        // optional payMethod equal to its default is skipped, while a required transactionId is
        // added whatever its value. When the element has a prefix, the attribute takes that prefix
        // and the element's namespace, so eventId on g2s:eventAck becomes g2s:eventId. Otherwise
        // the attribute is set with no namespace.
        if (!found
            && (newAttribute.isRequired() || !newAttribute.isDefaultValue())) {
          // not found in the document, add required attributes
          // or optional attributes, if they don't match the default value
          newCommandElement.setAttributeNS(newCommandElement.getPrefix() == null ? null : newCommandElement.getNamespaceURI(),
                                           (newCommandElement.getPrefix() == null ? "" : newCommandElement.getPrefix() + ":")
                                               + newAttribute.getName(),
                                           newAttribute.getValue());
        }
      }
      
      return newCommandElement;
    }
    
    // ---------------------------
    
    private class NewAttribute {
      /**
       * Compared with value by isDefaultValue. Most constructors store "" here for required
       * attributes, whose default is never consulted.
       */
      private final String defaultValue;
      private final String name;
      private final boolean required;
      private final String value;
      
      NewAttribute(final String name, final boolean value, final boolean required, final boolean defaultValue) {
        this.name = name;
        this.value = Boolean.toString(value);
        this.required = required;
        // Both value and default become "true" or "false", so an optional expireCredits of false
        // with default false counts as the default and is skipped.
        this.defaultValue = this.required ? "" : Boolean.toString(defaultValue);
      }
      
      NewAttribute(final String name, final Calendar value, final boolean required, final Calendar defaultValue) {
        this.name = name;
        this.value = DateUtil.formatXML(value);
        this.required = required;
        // Formats the default only when the attribute is optional, so a required Calendar
        // attribute may pass null as its default.
        this.defaultValue = this.required ? "" : DateUtil.formatXML(defaultValue);
      }
      
      NewAttribute(final String name, final long value) {
        // Delegates through the long form to the String form, giving a required attribute whose
        // default is "0".
        this(name, value, true, 0);
      }
      
      NewAttribute(final String name, final long value, final boolean required, final long defaultValue) {
        // Both numbers are converted with Long.toString, so the default comparison is done on
        // decimal strings.
        this(name, Long.toString(value), required, Long.toString(defaultValue));
      }
      
      NewAttribute(final String name, final String value) {
        this(name, value, true, "");
      }
      
      /**
       * Unlike the other typed forms, keeps the given default even for required attributes; the
       * default is then never read, because replace checks isRequired() first and short-circuits.
       */
      NewAttribute(final String name, final String value, final boolean required, final String defaultValue) {
        this.name = name;
        this.value = value;
        this.required = required;
        this.defaultValue = defaultValue;
      }
      
      NewAttribute(final String name, final StringType value) {
        // Passes a null default, which works only because required is true, so the constructor
        // below skips defaultValue.getValue().
        this(name, value, true, (StringType) null);
      }
      
      NewAttribute(final String name, final StringType value, final boolean required, final StringType defaultValue) {
        this.name = name;
        // value must not be null, since getValue() is called on it here.
        this.value = value.getValue();
        this.required = required;
        this.defaultValue = this.required ? "" : defaultValue.getValue();
      }
      
      @Override
      public String toString() {
        return "NewAttribute( name="
             + this.name
             + ", value="
             + this.value
             + " )";
      }
      
      String getName() {
        return this.name;
      }
      
      String getValue() {
        return this.value;
      }
      
      boolean isDefaultValue() {
        // Plain string equality on the stored strings; replace reaches it only for optional
        // attributes, and a null value would throw here.
        return this.value.equals(this.defaultValue);
      }
      
      boolean isRequired() {
        return this.required;
      }
    }
  }
}
