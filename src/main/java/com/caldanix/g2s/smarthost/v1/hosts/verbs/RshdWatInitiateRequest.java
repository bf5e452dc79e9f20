/*
 * Holds one script step that sends a WAT initiate request to a single device. It carries a device
 * id and a snapshot of the transfer details, captured once at construction. The step is built from
 * explicit values, from a "wat-initiateRequest" XML element, or as a copy of another step. toXml
 * writes the same attributes back out. toScript passes the device id, flags, comment and transfer
 * snapshot to a MarlieWatInitiateRequest, which it appends to the Marlie script.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wat.MarlieWatInitiateRequest;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatInitiateTransferInfoRelative;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

/**
 * This class is used to interact with the WAT Initiate Request.
 */
public final class RshdWatInitiateRequest extends RshdSendCommandVerb {

    /**
     * Tag that toXml writes and that the Element constructor passes to the superclass, so writing
     * and reading use one name.
     */
    public static final String ELEMENT_NAME = "wat-initiateRequest";

    private final DeviceId deviceId;
    /**
     * Owned copy of the transfer details; every constructor builds a fresh inner instance rather
     * than keeping the caller's object.
     */
    private final WatInitiateTransferInfoImpl initiateTransferInfo;

    /**
     * Copies the given info field by field into a new inner instance; the error flag, comment and
     * permission flag go to the send-command superclass.
     */
    public RshdWatInitiateRequest(final boolean ignoreError, final String comment, final DeviceId deviceId, final WatInitiateTransferInfoRelative initiateTransferInfo, final boolean ignorePermission) {
        super(ignoreError, comment, ignorePermission);
        this.deviceId = deviceId;
        this.initiateTransferInfo = new WatInitiateTransferInfoImpl( initiateTransferInfo );
    }

    @ClassUtil.NewInstanceConstructor
    public RshdWatInitiateRequest(final Element root) {
        super(ELEMENT_NAME, root);
        // A missing device-id attribute falls back to 0 before DeviceId.getInstance resolves it.
        deviceId = DeviceId.getInstance( W3CUtils.getAttribute(root, "device-id", 0));
        // Transfer fields are read from the same element; the inner constructor supplies a
        // fallback for every attribute except account-id.
        this.initiateTransferInfo = new WatInitiateTransferInfoImpl( root );
    }

    /**
     * Used by duplicate: the transfer info is copied again so the duplicate owns its own inner
     * instance, while the DeviceId reference is shared.
     */
    RshdWatInitiateRequest(final RshdWatInitiateRequest verb) {
        super(verb);
        deviceId = verb.deviceId;
        this.initiateTransferInfo = (new WatInitiateTransferInfoImpl( verb.getWatInitiateTransferInfo() ));
    }

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdWatInitiateRequest(this);
    }

    @ClassUtil.InvokedByReflection
    public DeviceId getDeviceID() {
        return deviceId;
    }

    @ClassUtil.InvokedByReflection
    public WatInitiateTransferInfoRelative getWatInitiateTransferInfo() {
        return initiateTransferInfo;
    }

    @Override
    public String toDisplayable() {
        return "WAT Initiate Request";
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script, final G2SSchemaVersion schemaVersion, final boolean verbose)
            throws Exception
    {
        // The serial number, device id, both flags and the stored transfer info are passed through
        // unchanged; the comment is set separately because it is not a constructor argument here.
        MarlieWatInitiateRequest verb = new MarlieWatInitiateRequest(this.getSerialNumber(), this.deviceId, this.isIgnoreError(), this.isIgnorePermission(), this.initiateTransferInfo);
        verb.setComment(this.getComment());
        script.add(verb);
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        // Common component and send-command attributes are written before the verb-specific ones.
        addComponentAttributes(xelement);
        addCommandAttributes(xelement);
        // No transaction-id attribute is written, so a step read back from XML has transaction id
        // 0.
        xelement.addAttribute("device-id", this.deviceId);
        xelement.addAttribute("account-id", this.initiateTransferInfo.getAccountId());
        // Where a third argument is given, it equals the fallback the inner Element constructor
        // uses for that attribute, so writing and re-reading a step gives the same values; for
        // example an empty player id comes back as "". Meter amounts are written as their raw long
        // values.
        xelement.addAttribute("player-id", this.initiateTransferInfo.getPlayerId(), "");
        xelement.addAttribute("request-id", this.initiateTransferInfo.getRequestId());
        xelement.addAttribute("request-cashable-amount", this.initiateTransferInfo.getRequestCashableAmount().getValue(), 0L);
        xelement.addAttribute("request-promo-amount", this.initiateTransferInfo.getRequestPromoAmount().getValue(), 0L);
        xelement.addAttribute("request-non-cashable-amount", this.initiateTransferInfo.getRequestNonCashableAmount().getValue(), 0L);
        xelement.addAttribute("reduce-amounts", this.initiateTransferInfo.isReduceAmounts());
        // Enum fields are written as their facet text, which the inner constructor turns back into
        // enums through getInstance.
        xelement.addAttribute("wat-direction", this.initiateTransferInfo.getWatDirection().getFacet());
        xelement.addAttribute("wat-pay-method", this.initiateTransferInfo.getPayMethod().getFacet(), WATPaymentMethod.getDefault().getFacet());
        xelement.addAttribute("id-number", this.initiateTransferInfo.getIdNumber(), "");
        xelement.addAttribute("id-reader-type", this.initiateTransferInfo.getIdReaderType().getFacet(), IdReaderType.getDefault().getFacet());
        // Writes the stored relative expiry text such as "+1 months", not the Calendar from
        // getExpireDateTime.
        xelement.addAttribute("expire-date-time", this.initiateTransferInfo.getRelativeExpireDateTime(), "+1 months");
        xelement.addAttribute("expire-credits", this.initiateTransferInfo.isExpireCredits());
    }

    /** Type containing the information in support of the WAT request. */
    @AnnotationTestGetters(ignoreGetters = "getExpireDateTime")
    private class WatInitiateTransferInfoImpl implements WatInitiateTransferInfoRelative {

        /**
         * All fields are final and are set once by one of the two constructors.
         */
        private final String accountId;
        private final boolean expireCredits;
        /**
         * Relative expiry text; "+1 months" when the XML attribute is absent.
         */
        private final String expireDateTime;
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final String  playerId;
        private final boolean reduceAmounts;
        private final G2sMeterValue requestCashableAmount;
        private final long requestId;
        private final G2sMeterValue requestNonCashableAmount;
        private final G2sMeterValue requestPromoAmount;
        /**
         * The XML form does not carry this value, so it is 0 when parsed and otherwise copied from
         * the source info.
         */
        private final long transactionId;
        private final WATDirection watDirection;
        private final WATPaymentMethod watPayMethod;


        /**
         * Instantiates a new wat initiate transfer info impl.
         *
         * @param element the element
         */
        WatInitiateTransferInfoImpl(final Element element) {
            // Account id has no fallback. The other attributes fall back as follows: strings to
            // "", amounts and request id to 0, enums to their getDefault() facet, booleans to
            // false, and expiry to "+1 months".
            this.accountId                = W3CUtils.getAttribute(element, "account-id");
            this.expireDateTime           = W3CUtils.getAttribute(element, "expire-date-time", "+1 months");
            this.idNumber                 = W3CUtils.getAttribute(element, "id-number", "");
            this.idReaderType             = IdReaderType.getInstance( W3CUtils.getAttribute(element, "id-reader-type", IdReaderType.getDefault().getFacet()));
            this.playerId                 = W3CUtils.getAttribute(element, "player-id", "");
            this.requestCashableAmount    = G2sMeterValue.getInstance(W3CUtils.getAttribute(element, "request-cashable-amount", 0L));
            this.requestPromoAmount       = G2sMeterValue.getInstance(W3CUtils.getAttribute(element, "request-promo-amount", 0L));
            this.requestNonCashableAmount = G2sMeterValue.getInstance(W3CUtils.getAttribute(element, "request-non-cashable-amount", 0L));
            this.requestId                = W3CUtils.getAttribute(element, "request-id", 0L);
            this.transactionId            = 0L;
            this.watDirection             = WATDirection.getInstance( W3CUtils.getAttribute(element, "wat-direction", WATDirection.getDefault().getFacet()));
            this.watPayMethod             = WATPaymentMethod.getInstance( W3CUtils.getAttribute(element, "wat-pay-method", WATPaymentMethod.getDefault().getFacet()));
            this.expireCredits            = W3CUtils.getAttribute(element, "expire-credits", false);
            this.reduceAmounts            = W3CUtils.getAttribute(element, "reduce-amounts", false);
        }

        /**
         * Instantiates a new wat initiate transfer info impl.
         *
         * @param info the info
         */
        WatInitiateTransferInfoImpl(final WatInitiateTransferInfoRelative info) {
            // Copies every field, including transaction id, from the source; object references
            // such as the meter values are shared, not cloned.
            this.accountId                = info.getAccountId();
            this.expireDateTime           = info.getRelativeExpireDateTime();
            this.idNumber                 = info.getIdNumber();
            this.idReaderType             = info.getIdReaderType();
            this.playerId                 = info.getPlayerId();
            this.requestCashableAmount    = info.getRequestCashableAmount();
            this.requestPromoAmount       = info.getRequestPromoAmount();
            this.requestNonCashableAmount = info.getRequestNonCashableAmount();
            this.requestId                = info.getRequestId();
            this.transactionId            = info.getTransactionId();
            this.watDirection             = info.getWatDirection();
            this.watPayMethod             = info.getPayMethod();
            this.expireCredits            = info.isExpireCredits();
            this.reduceAmounts            = info.isReduceAmounts();
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof WatInitiateTransferInfoImpl)) {
                return false;
            }
            WatInitiateTransferInfoImpl info = (WatInitiateTransferInfoImpl) obj;
            // Two infos are equal exactly when their transaction ids match; no other field takes
            // part.
            if (!(this.transactionId == info.transactionId))
                return false;
            return true;
        }


        @Override
        @ClassUtil.InvokedByReflection
        public String getAccountId() { return accountId;  }

        @ClassUtil.InvokedByReflection
        public Calendar getExpireDateTime() {
            // Each call builds a new calendar one day after the one returned by
            // DateUtil.newInstance().
            Calendar theDate =  DateUtil.newInstance();
            theDate.add( Calendar.DATE, 1);
            return theDate;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public String getIdNumber() { return idNumber; }


        @Override
        @ClassUtil.InvokedByReflection
        public IdReaderType getIdReaderType() { return idReaderType; }


        @Override
        @ClassUtil.InvokedByReflection
        public WATPaymentMethod getPayMethod() { return watPayMethod; }


        @Override
        @ClassUtil.InvokedByReflection
        public String getPlayerId() { return playerId; }

        @Override
        @ClassUtil.InvokedByReflection
        public String getRelativeExpireDateTime() { return expireDateTime; }

        @Override
        @ClassUtil.InvokedByReflection
        public G2sMeterValue getRequestCashableAmount() { return requestCashableAmount; }

        @Override
        @ClassUtil.InvokedByReflection
        public long getRequestId() { return requestId; }

        @Override
        @ClassUtil.InvokedByReflection
        public G2sMeterValue getRequestNonCashableAmount() { return requestNonCashableAmount; }

        @Override
        @ClassUtil.InvokedByReflection
        public G2sMeterValue getRequestPromoAmount() { return requestPromoAmount; }

        @Override
        @ClassUtil.InvokedByReflection
        public long getTransactionId() { return transactionId; }

        @Override
        @ClassUtil.InvokedByReflection
        public WATDirection getWatDirection() { return watDirection; }

        @Override
        public int hashCode() {
            int retval = 17;
            // Uses the same single field as equals, so equal infos hash alike: 17 * 17 plus the
            // hash of the transaction id.
            retval = ( 17 * retval) + HashUtil.calculate( this.transactionId);
            return retval;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public boolean isExpireCredits() { return expireCredits;  }

        @Override
        @ClassUtil.InvokedByReflection
        public boolean isReduceAmounts() { return reduceAmounts; }
    }
}
