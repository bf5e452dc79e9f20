/*
 * Defines a script verb that sends a DFT transfer request to a DftDevice. Its request data lives
 * in an inner RequestDftTransferRelativeImpl, filled either by copying another
 * RequestDftTransferRelative or by reading named XML attributes with defaults. toXML writes those
 * attributes back under the same names. makeCommand then stamps a fresh request id taken from the
 * "requestId" sequence and wraps the request in a DftRequestDftTransfer command. Equality and
 * hashing go through the inner request, which compares only request ids.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dft;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.dft.DftRequestDftTransfer;
import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.RequestDftTransferRelative;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.RequestDftTransferSkeleton;
import com.caldanix.gsa.g2s.devices.DftDevice;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

/**
 * The transfer request is the only state this verb holds beyond the base skeleton.
 */
public
class MarlieDftRequestDftTransfer
    extends MarlieSendCommandVerbSkeleton<DftDevice>
    implements MarlieG2sCommandVerb, MarlieCommandVerbInfo
{
  /**
   * Child element name that toXML creates under the script root.
   */
  public static final String       ELEMENT_NAME                      = "dft-requestDftTransfer";

  /**
   * These attribute names are shared by the XML constructor and toXML, so the read and write sides
   * use the same keys.
   */
  static final String              ATTR_NAME_EXPIRE_CREDITS          = "expire-credits";
  static final String              ATTR_NAME_EXPIRE_DATE_TIME        = "expire-date-time";
  static final String              ATTR_NAME_MSG_DURATION            = "msg-duration";
  static final String              ATTR_NAME_PAY_METHOD              = "pay-method";
  static final String              ATTR_NAME_REASON                  = "reason";
  static final String              ATTR_NAME_REQUEST_CASHABLE_AMOUNT = "request-cashable-amount";
  static final String              ATTR_NAME_REQUEST_ID              = "request-id";
  static final String              ATTR_NAME_REQUEST_NON_CASHABLE_AMOUNT = "request-non-cashable-amount";
  static final String              ATTR_NAME_REQUEST_PROMO_AMOUNT    = "request-promo-amount";
  static final String              ATTR_NAME_SYSTEM_WIN              = "system-win";
  static final String              ATTR_NAME_TEXT_MESSAGE            = "text-message";
  static final String              ATTR_NAME_DIRECTION               = "direction";

  /**
   * Default relative expiry, used both when the attribute is absent on read and as the default
   * argument when writing.
   */
  static final String              DEFAULT_RELATIVE_EXPIRE_DATE_TIME = "+1 months";

  /**
   * The request id is the only value in this object that changes after construction, because
   * makeCommand replaces it.
   */
  private final RequestDftTransferRelativeImpl requestTransfer;

  /**
   * Constructor.
   */
  public MarlieDftRequestDftTransfer(final long serialNumber, final DeviceId deviceId, final boolean ignoreError,
                                     final boolean ignorePermission,
                                     final RequestDftTransferRelative request)
  {
    // The base skeleton gets the command name and the DftDevice class; the request is then adapted
    // into the inner implementation.
    super(serialNumber, "dft.requestDftTransfer", DftDevice.class, deviceId, ignoreError, ignorePermission);

    this.requestTransfer = 
        new RequestDftTransferRelativeImpl(request);
  }

  /**
   * Constructor that takes an XML element containing the command data elements.
   */
  @ClassUtil.NewInstanceConstructor
  public MarlieDftRequestDftTransfer(final MarlieEngineContext.MarlieMode mode, final Element root)
  {
    super("dft.requestDftTransfer", DftDevice.class, mode, root);

    // All request fields are parsed from the element's attributes by the inner class.
    this.requestTransfer = new RequestDftTransferRelativeImpl(root);
  }

  /**
   * Compares this command for equality with the specified object. Two objects are considered the same is the externally visible state is the
   * same. The internal attributes of the command are excluded.
   */
  @Override
  public boolean equals(final Object obj)
  {
    if (obj == null) {
      return false;
    }

    if (obj == this) {
      return true;
    }

    if (!(obj instanceof MarlieDftRequestDftTransfer)) {
      return false;
    }

    MarlieDftRequestDftTransfer cmd = (MarlieDftRequestDftTransfer)obj;

    // Equality delegates to the inner request, which compares only request ids. Since makeCommand
    // assigns a new id, the result can change after a command is built.
    return requestTransfer.equals(cmd.requestTransfer);
  }

  @Override
  public Attributes getAttributes()
  {
    return super.getAttributes();
  }

  /**
   * Compute and return a hash code value.
   */
  @Override
  public int hashCode()
  {
    int retval = 17;

    // This step uses 17 as the multiplier, unlike the inner class's 37. An inner hash of h gives
    // 17 * 17 + h = 289 + h.
    retval = retval * 17 + this.requestTransfer.hashCode();

    return retval;
  }

  @Override
  public String toNaturalString()
  {
    StringBuilder sb = new StringBuilder();
    // Only the command name is returned, with no request details.
    sb.append("dft.requestDftTransfer");
    return sb.toString();
  }

  /**
   * Write out the contents of the verb as an XML verb.
   */
  @Override
  public void toXML(final XmlContentBuilder.XElement root)
  {
    // marlie root element already exists and we are being given the root
    XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
    // Extra elements are added before the attributes here, not after them as in the multicast
    // verbs.
    addExtraElements(xelement);

    // This writes whatever request id is currently held, which is the sequence value if
    // makeCommand has already run.
    xelement.addAttribute(ATTR_NAME_REQUEST_ID, this.requestTransfer.getRequestId());
    xelement.addAttribute(ATTR_NAME_REASON, this.requestTransfer.getReason(), "");
    xelement.addAttribute(ATTR_NAME_DIRECTION, this.requestTransfer.getDirection().getFacet());
    // Each default passed here is the same default the XML constructor applies on read. For
    // example, the pay method falls back to DftPaymentMethod.getDefault() on both sides.
    xelement.addAttribute(ATTR_NAME_PAY_METHOD, this.requestTransfer.getPayMethod().getFacet(),
                          DftPaymentMethod.getDefault().getFacet());
    xelement.addAttribute(ATTR_NAME_SYSTEM_WIN, this.requestTransfer.isSystemWin(), false);
    xelement.addAttribute(ATTR_NAME_EXPIRE_CREDITS, this.requestTransfer.isExpireCredits());
    xelement.addAttribute(ATTR_NAME_EXPIRE_DATE_TIME, this.requestTransfer.getRelativeExpireDateTime(), DEFAULT_RELATIVE_EXPIRE_DATE_TIME);
    // Each amount part is written as its raw long value, with 0 as the default. Reading parses it
    // back as an int and wraps it in a G2sMeterValue.
    xelement.addAttribute(ATTR_NAME_REQUEST_CASHABLE_AMOUNT, this.requestTransfer.getReqAmt().getCashableAmount().getValue(), 0L);
    xelement.addAttribute(ATTR_NAME_REQUEST_PROMO_AMOUNT, this.requestTransfer.getReqAmt().getPromoAmount().getValue(), 0L);
    xelement.addAttribute(ATTR_NAME_REQUEST_NON_CASHABLE_AMOUNT, this.requestTransfer.getReqAmt().getNonCashAmount().getValue(), 0L);
    xelement.addAttribute(ATTR_NAME_TEXT_MESSAGE, this.requestTransfer.getTextMessage(), "");
    xelement.addAttribute(ATTR_NAME_MSG_DURATION, this.requestTransfer.getMsgDuration(), 0);
  }

  @Override
  protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final DftDevice device)
  {

    // Set the request id correctly.
    this.requestTransfer.setRequestId(SequenceGenerator.getNextSequenceNumberAsLong("requestId"));

    // The command receives this inner request object itself, so it carries the newly assigned id.
    return new DftRequestDftTransfer(device, this.requestTransfer);

  }

  /********************************************************************************************
   * 
   * InnerClass methods
   * 
   ********************************************************************************************/
  private class RequestDftTransferRelativeImpl
      extends RequestDftTransferSkeleton
      implements RequestDftTransferRelative
  {

    /**
     * Request fields, all final except requestId, which makeCommand must be able to reassign.
     */
    private final DftDirection       direction;
    private final boolean            expireCredits;
    private final String             expireDateTime;
    private final int                msgDuration;
    private final DftPaymentMethod   payMethod;
    private final String             reason;
    private final G2sAmount          reqAmt;
    private long                     requestId;
    private final boolean            systemWin;
    private final String             textMessage;

    RequestDftTransferRelativeImpl(final Element element)
    {
      // A missing request-id becomes 0. It is replaced anyway when makeCommand runs.
      this.requestId = W3CUtils.getAttribute(element, ATTR_NAME_REQUEST_ID, (long)0);
      this.reason = W3CUtils.getAttribute(element, ATTR_NAME_REASON, "");
      // The direction and pay method are read as facet strings and mapped back to their enum
      // instances, falling back to each enum's default facet.
      this.direction = DftDirection.getInstance(W3CUtils.getAttribute(element, ATTR_NAME_DIRECTION,
                                                                      DftDirection.getDefault().getFacet()));
      this.payMethod = DftPaymentMethod.getInstance(W3CUtils.getAttribute(element,
                                                                          ATTR_NAME_PAY_METHOD,
                                                                          DftPaymentMethod.getDefault().getFacet()));
      this.systemWin = W3CUtils.getAttribute(element, ATTR_NAME_SYSTEM_WIN, false);
      this.expireCredits = W3CUtils.getAttribute(element, ATTR_NAME_EXPIRE_CREDITS, false);
      this.expireDateTime = W3CUtils.getAttribute(element, ATTR_NAME_EXPIRE_DATE_TIME, DEFAULT_RELATIVE_EXPIRE_DATE_TIME);

      // A missing amount reads as 0. The three meter values are combined in cashable, promo,
      // non-cashable order to form the requested amount.
      G2sMeterValue cashable = G2sMeterValue.getInstance(W3CUtils.getAttribute(element, ATTR_NAME_REQUEST_CASHABLE_AMOUNT, 0));
      G2sMeterValue promo = G2sMeterValue.getInstance(W3CUtils.getAttribute(element, ATTR_NAME_REQUEST_PROMO_AMOUNT, 0));
      G2sMeterValue nonCash = G2sMeterValue.getInstance(W3CUtils.getAttribute(element, ATTR_NAME_REQUEST_NON_CASHABLE_AMOUNT, 0));
      this.reqAmt = G2sAmount.getInstance(cashable, promo, nonCash);
      this.textMessage = W3CUtils.getAttribute(element, ATTR_NAME_TEXT_MESSAGE, "");
      this.msgDuration = W3CUtils.getAttribute(element, ATTR_NAME_MSG_DURATION, 0);

    }

    RequestDftTransferRelativeImpl(final RequestDftTransferRelative info)
    {
      // Copies each value as returned by the source's getters, taking the relative expiry string
      // rather than a Calendar.
      this.requestId = info.getRequestId();
      this.reason = info.getReason();
      this.direction = info.getDirection();
      this.payMethod = info.getPayMethod();
      this.systemWin = info.isSystemWin();
      this.expireCredits = info.isExpireCredits();
      this.expireDateTime = info.getRelativeExpireDateTime();
      this.reqAmt = info.getReqAmt();
      this.textMessage = info.getTextMessage();
      this.msgDuration = info.getMsgDuration();
    }

    /**
     * Compares this object for equality with the specified object. Two objects are considered the same is the externally visible state is the
     * same. The internal attributes of the command are excluded.
     */
    @Override
    public boolean equals(final Object obj)
    {
      if (obj == null) {
        return false;
      }

      if (obj == this) {
        return true;
      }

      if (!(obj instanceof RequestDftTransferRelativeImpl)) {
        return false;
      }

      RequestDftTransferRelativeImpl other = (RequestDftTransferRelativeImpl)obj;

      // Only requestId is compared; every other request field is ignored, consistent with
      // hashCode.
      return (this.requestId == other.requestId);
    }

    @Override
    public DftDirection getDirection()
    {
      return this.direction;
    }

    public Calendar getExpireDateTime()
    {
      // The stored expiry is the relative string, for example "+1 months", and it is handed to
      // ClassUtil.castInstance with Calendar as the target type.
      return ClassUtil.castInstance(this.expireDateTime, Calendar.class);
    }

    @Override
    public int getMsgDuration()
    {
      return this.msgDuration;
    }

    @Override
    public DftPaymentMethod getPayMethod()
    {
      return this.payMethod;
    }

    @Override
    public String getReason()
    {
      return this.reason;
    }

    @Override
    public String getRelativeExpireDateTime()
    {
      // Returns the relative expiry text as read or copied, which toXML writes back unchanged.
      return this.expireDateTime;
    }

    @Override
    public G2sAmount getReqAmt()
    {
      return this.reqAmt;
    }

    @Override
    public long getRequestId()
    {
      return this.requestId;
    }

    @Override
    public String getTextMessage()
    {
      return this.textMessage;
    }

    /**
     * Compute and return a hash code value.
     */
    @Override
    public int hashCode()
    {
      int retval = 17;

      // The hash depends only on requestId, so it changes whenever setRequestId assigns a new
      // value.
      retval = retval * 37 + HashUtil.calculate(this.requestId);

      return retval;
    }

    @Override
    public boolean isExpireCredits()
    {
      return this.expireCredits;
    }

    @Override
    public boolean isSystemWin()
    {
      return this.systemWin;
    }

    public void setRequestId(final long requestId)
    {
      // Called from makeCommand before each command is built; it is the only mutator in this
      // class.
      this.requestId = requestId;
    }

  }

}
