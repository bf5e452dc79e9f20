/*
 * Represents a handpay setRemoteKeyOff step of a host script and turns it either into a Marlie
 * script verb aimed at DeviceId.FIRST or into XML. The public constructor takes a transaction id,
 * a key-off type and three meter amounts. The Element constructor restores only the type, and
 * toXml saves only the type along with the inherited component and command attributes. duplicate
 * goes through the private copy constructor, which gives the copy the same type and meter value
 * objects.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.handpay.MarlieHandpaySetRemoteKeyOffVerb;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * Script verb that sends a handpay setRemoteKeyOff command to the first device.
 */
public final class RshdHandpaySetRemoteKeyOff extends RshdSendCommandVerb {
   public final static String ELEMENT_NAME = "handpay-setRemoteKeyOff";

   /**
    * The three amounts are passed on in cashable, promo, non-cash order, matching the public
    * constructor's parameter order rather than the order these fields are declared in.
    */
   private final G2sMeterValue keyOffCashableAmount;
   private final G2sMeterValue keyOffNonCashAmount;
   private final G2sMeterValue keyOffPromoAmount;

   private final KeyOffType keyOffType;
   /**
    * Sent with the command as held; a verb built from XML carries 0.
    */
   private final long transactionId;

   public RshdHandpaySetRemoteKeyOff(final boolean ignoreError, final String comment, final long transactionId,
                                     final KeyOffType keyOffType, final G2sMeterValue keyOffCashableAmount,
                                     final G2sMeterValue keyOffPromoAmount, final G2sMeterValue keyOffNonCashAmount,
                                     final boolean ignorePermission) {
      super(ignoreError, comment, ignorePermission);
      this.transactionId = transactionId;
      this.keyOffType = keyOffType;
      this.keyOffCashableAmount = keyOffCashableAmount;
      this.keyOffPromoAmount = keyOffPromoAmount;
      this.keyOffNonCashAmount = keyOffNonCashAmount;
   }

   @ClassUtil.NewInstanceConstructor
   public RshdHandpaySetRemoteKeyOff(final Element root) {
      // Only the key-off type is read from XML; the transaction id and all three amounts start at
      // 0.
      super(ELEMENT_NAME, root);
      this.transactionId = 0;
      // A missing key-off-type attribute defaults to the local handpay facet.
      this.keyOffType =
                        KeyOffType.getInstance(W3CUtils.getAttribute(root, "key-off-type",
                                                                     KeyOffType.LOCAL_HANDPAY.getFacet()));
      this.keyOffCashableAmount = G2sMeterValue.ZERO;
      this.keyOffPromoAmount = G2sMeterValue.ZERO;
      this.keyOffNonCashAmount = G2sMeterValue.ZERO;
   }

   private RshdHandpaySetRemoteKeyOff(final RshdHandpaySetRemoteKeyOff verb) {
      // super(verb) copies the inherited settings; the assignments below make the copy refer to
      // the same objects as the source.
      super(verb);
      this.transactionId = verb.transactionId;
      this.keyOffType = verb.keyOffType;
      this.keyOffCashableAmount = verb.keyOffCashableAmount;
      this.keyOffPromoAmount = verb.keyOffPromoAmount;
      this.keyOffNonCashAmount = verb.keyOffNonCashAmount;
   }

   @Override
   public RshdScriptComponent duplicate() {
      return new RshdHandpaySetRemoteKeyOff(this);
   }

   @Override
   public String toDisplayable() {
      // The text is the same for every type, transaction id and amount.
      return "Set Remote Key Off";
   }

   @Override
   public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script,
                        final G2SSchemaVersion schemaVersion, final boolean verbose)
                                                                                    throws Exception {
      // The transaction id and amounts go out as held, which is 0 and ZERO for a verb read from
      // XML.
      final MarlieHandpaySetRemoteKeyOffVerb verb =
                                                   new MarlieHandpaySetRemoteKeyOffVerb(getSerialNumber(),
                                                                                        DeviceId.FIRST,
                                                                                        isIgnoreError(),
                                                                                        isIgnorePermission(),
                                                                                        this.transactionId,
                                                                                        this.keyOffType,
                                                                                        this.keyOffCashableAmount,
                                                                                        this.keyOffPromoAmount,
                                                                                        this.keyOffNonCashAmount);
      // The comment is not a constructor argument of the Marlie verb, so it is set separately
      // before the verb is added to the script.
      verb.setComment(getComment());
      script.add(verb);
   }

   @Override
   public void toXml(final XmlContentBuilder.XElement root) {
      // Of the key-off values only key-off-type is saved, so the transaction id and amounts do not
      // survive a save and reload.
      final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
      // The type is written as the KeyOffType object, and the Element constructor reads it back
      // through KeyOffType.getInstance with the local handpay facet as fallback.
      verb.addAttribute("key-off-type", this.keyOffType);
      addComponentAttributes(verb);
      addCommandAttributes(verb);
   }
}
