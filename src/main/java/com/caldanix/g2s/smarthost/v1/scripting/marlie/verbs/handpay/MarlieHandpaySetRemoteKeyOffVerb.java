/*
 * Turns a script step into a G2S handpay remote key-off command for a handpay device. Values come
 * either from the full constructor or from an XML element that supplies only the key-off type,
 * leaving transaction ID 0 and zero amounts. When the command is made, a handpay request held by
 * an RgsHandpayDevice replaces the stored transaction ID and amounts. The key-off type always
 * comes from the verb itself.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.handpay;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.handpay.HandpaySetRemoteKeyOff;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsHandpayDevice;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayRequest;
import com.caldanix.gsa.g2s.devices.HandpayDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class MarlieHandpaySetRemoteKeyOffVerb extends MarlieSendCommandVerbSkeleton<HandpayDevice> implements
          MarlieG2sCommandVerb, MarlieCommandVerbInfo {
  public static final String ELEMENT_NAME = "handpay-setRemoteKeyOff";

  /**
   * The three stored amounts reach the command only when the device holds no pending handpay
   * request.
   */
  private final G2sMeterValue keyOffCashableAmount;
  private final G2sMeterValue keyOffPromoAmount;
  private final G2sMeterValue keyOffNonCashAmount;
  /**
   * Set to 0 by the XML constructor and by the deprecated constructor.
   */
  private final long transactionId;
  private final KeyOffType keyOffType;
  
  
  public MarlieHandpaySetRemoteKeyOffVerb(final long serialNumber, final DeviceId deviceId,
            final boolean ignoreError, final boolean ignorePermission, final long transactionId, final KeyOffType keyOffType,
            final G2sMeterValue keyOffCashableAmount, final G2sMeterValue keyOffPromoAmount, final G2sMeterValue keyOffNonCashAmount) {
    super(serialNumber, "handpay.setHandpayState", HandpayDevice.class, deviceId, ignoreError, ignorePermission);
    this.transactionId = transactionId;
    this.keyOffType = keyOffType;
    this.keyOffCashableAmount = keyOffCashableAmount;
    this.keyOffPromoAmount = keyOffPromoAmount;
    this.keyOffNonCashAmount = keyOffNonCashAmount;
  }

  /**
   * Backwards compatibility constructor; uses no transaction id and zero amounts.
   */
  @Deprecated
  public MarlieHandpaySetRemoteKeyOffVerb(final long serialNumber, final DeviceId deviceId,
            final boolean ignoreError, final KeyOffType keyOffType) {
    // Beyond the values named above, this passes ignorePermission as false.
    this(serialNumber, deviceId, ignoreError, false, 0L, keyOffType, G2sMeterValue.ZERO, G2sMeterValue.ZERO, G2sMeterValue.ZERO);
  }

  @ClassUtil.NewInstanceConstructor
  public MarlieHandpaySetRemoteKeyOffVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
    super("handpay.setHandpayState", HandpayDevice.class, mode, root);
    transactionId = 0L;
    // The attribute text is turned into a KeyOffType by getInstance; an element without
    // key-off-type falls back to the facet text of REMOTE_HANDPAY.
    keyOffType = KeyOffType.getInstance(W3CUtils.getAttribute(root, "key-off-type",
          KeyOffType.REMOTE_HANDPAY.getFacet()));
    keyOffCashableAmount = G2sMeterValue.ZERO;
    keyOffPromoAmount = G2sMeterValue.ZERO;
    keyOffNonCashAmount = G2sMeterValue.ZERO;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof MarlieHandpaySetRemoteKeyOffVerb)) {
      return false;
    }
    return true;
  }

  @Override
  public Attributes getAttributes() {
    return super.getAttributes();
  }

  @Override
  public int hashCode() {
    return 17;
  }

  @Override
  public String toNaturalString() {
    return "handpay.setHandpayState: ";
  }

  @Override
  public void toXML(final XmlContentBuilder.XElement root) {
    final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
    // Of the key-off values only key-off-type is written, so transaction id and amounts from the
    // full constructor are lost when the verb is saved to XML and read back.
    xelement.addAttribute("key-off-type", keyOffType, KeyOffType.REMOTE_HANDPAY);
    addExtraElements(xelement);
  }

  @Override
  protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final HandpayDevice device) {
    // Prefer the transaction and amounts of the handpay request pending on the device
    if (device instanceof RgsHandpayDevice && ((RgsHandpayDevice) device).getHandpayRequest() != null) {
      // The outer getHandpayRequest returns the device's wrapper and the inner call returns the
      // request itself. Its transaction ID and its cashable, promo and non-cash amounts take the
      // place of the verb's fields. For example, a verb read from XML with transaction ID 0 sends
      // the request's transaction ID instead.
      final HandpayRequest r = ((RgsHandpayDevice) device).getHandpayRequest().getHandpayRequest();
      return new HandpaySetRemoteKeyOff(device, r.getTransactionId(), keyOffType, r.getRequestAmount().getCashableAmount(), r.getRequestAmount().getPromoAmount(), r.getRequestAmount().getNonCashAmount());
    }
    // Reached for a plain HandpayDevice or when no request is pending, so the stored fields are
    // sent as they are; for a verb built from XML that means transaction ID 0 and three zero
    // amounts.
    return new HandpaySetRemoteKeyOff(device, transactionId, keyOffType, keyOffCashableAmount, keyOffPromoAmount, keyOffNonCashAmount);
  }
}
