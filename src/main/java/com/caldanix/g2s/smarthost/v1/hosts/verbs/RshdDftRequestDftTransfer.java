/*
 * Holds one script step that asks a device for a DFT transfer: a device id plus an inner snapshot
 * of the request's fields. A step can be built from caller values, parsed from an XML element, or
 * copied from another step. toXml writes the same attribute names and defaults that the element
 * constructor reads back, so saving and reloading a step keeps its values. toScript turns the step
 * into a MarlieDftRequestDftTransfer and appends it to the given script.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dft.MarlieDftRequestDftTransfer;
import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.RequestDftTransferRelative;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.RequestDftTransferSkeleton;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * The one getter left out here converts the stored relative expiry text on demand instead of
 * returning a stored field.
 */
@AnnotationTestGetters(ignoreGetters = {"getExpireDateTime"})
public final class RshdDftRequestDftTransfer extends RshdSendCommandVerb {

    // Used both as the tag toXml writes and as the name the element constructor passes to the base
    // class when parsing.
    public static final String ELEMENT_NAME = "dft-requestDftTransfer";

    // These attribute names are shared by toXml and by parsing, so renaming one without the other
    // makes saved steps lose that value on reload.
    static final String ATTR_NAME_DEVICE_ID = "device-id";
    static final String ATTR_NAME_REQUEST_ID = "request-id";
    static final String ATTR_NAME_REASON = "reason";
    static final String ATTR_NAME_DIRECTION = "direction";
    static final String ATTR_NAME_PAY_METHOD = "pay-method";
    static final String ATTR_NAME_SYSTEM_WIN = "system-win";
    static final String ATTR_NAME_EXPIRE_CREDITS = "expire-credits";
    static final String ATTR_NAME_EXPIRE_DATE_TIME = "expire-date-time";
    static final String ATTR_NAME_REQUEST_CASHABLE_AMOUNT = "request-cashable-amount";
    static final String ATTR_NAME_REQUEST_PROMO_AMOUNT = "request-promo-amount";
    static final String ATTR_NAME_REQUEST_NON_CASHABLE_AMOUNT = "request-non-cashable-amount";
    static final String ATTR_NAME_TEXT_MESSAGE = "text-message";
    static final String ATTR_NAME_MSG_DURATION = "msg-duration";

    // Passed as the default on both the read and the write side, which keeps parsing and writing
    // in step for the expiry value.
    static final String DEFAULT_RELATIVE_EXPIRE_DATE_TIME = "+1 months";

    private final DeviceId deviceId;
    private final RequestDftTransferRelativeImpl request;

    public RshdDftRequestDftTransfer(
        final boolean ignoreError,
        final String comment,
        final DeviceId deviceId,
        final RequestDftTransferRelative request,
        final boolean ignorePermssion
    ) {
        super(ignoreError, comment, ignorePermssion);
        this.deviceId = deviceId;
        // Wraps the caller's request in the inner snapshot, so the step reads each value from its
        // own fields rather than from the caller's object.
        this.request = new RequestDftTransferRelativeImpl(request);
    }

    @ClassUtil.NewInstanceConstructor
    public RshdDftRequestDftTransfer(final Element root) {
        super(ELEMENT_NAME, root);

        // A missing device-id attribute falls back to 0 before it is turned into a DeviceId.
        this.deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, ATTR_NAME_DEVICE_ID, 0));
        this.request = new RequestDftTransferRelativeImpl(root);
    }

    RshdDftRequestDftTransfer(final RshdDftRequestDftTransfer verb) {
        super(verb);
        this.deviceId = verb.deviceId;
        // The device id is shared with the source step, but the request is rebuilt as a new
        // snapshot from the source's values.
        this.request = new RequestDftTransferRelativeImpl(verb.getRequestDftTransferRelative());
    }

    @Override
    public RshdScriptComponent duplicate() {
        // Goes through the copy constructor, so the base-class state is copied by super(verb) and
        // the request gets a new snapshot.
        return new RshdDftRequestDftTransfer(this);
    }

    public DeviceId getDeviceID() {
        return deviceId;
    }

    public RequestDftTransferRelative getRequestDftTransferRelative() {
        return request;
    }

    @Override
    public String toDisplayable() {
        return "Request DFT Transfer";
    }

    @Override
    public void toScript(
        final CaldaNixSmartHostDef.HostScript hostScript,
        final MarlieScript script,
        final G2SSchemaVersion schemaVersion,
        final boolean verbose
    ) throws Exception {
        // The serial number and both ignore flags come from the base class. The snapshot itself is
        // handed over as the request.
        final MarlieDftRequestDftTransfer verb = new MarlieDftRequestDftTransfer(
            getSerialNumber(),
            deviceId,
            isIgnoreError(),
            isIgnorePermission(),
            request
        );
        // The comment is set after construction because the Marlie verb's constructor takes no
        // comment.
        verb.setComment(getComment());
        script.add(verb);
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {

        // The base-class component and command attributes are written before the fields specific
        // to this step.
        final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        addComponentAttributes(xelement);
        addCommandAttributes(xelement);
        xelement.addAttribute(ATTR_NAME_DEVICE_ID, deviceId);
        xelement.addAttribute(ATTR_NAME_REQUEST_ID, request.getRequestId(), 0L);
        xelement.addAttribute(ATTR_NAME_REASON, request.getReason(), "");
        // Direction is the only request attribute written here without a default value. Parsing
        // still falls back to DftDirection.getDefault() when the attribute is absent.
        xelement.addAttribute(ATTR_NAME_DIRECTION, request.getDirection().getFacet());
        xelement.addAttribute(ATTR_NAME_PAY_METHOD, request.getPayMethod().getFacet(), DftPaymentMethod.getDefault().getFacet());
        xelement.addAttribute(ATTR_NAME_SYSTEM_WIN, request.isSystemWin());
        xelement.addAttribute(ATTR_NAME_EXPIRE_CREDITS, request.isExpireCredits(), false);
        xelement.addAttribute(ATTR_NAME_EXPIRE_DATE_TIME, request.getRelativeExpireDateTime(), DEFAULT_RELATIVE_EXPIRE_DATE_TIME);
        // Each part of the amount is written as its raw long meter value, with 0 as the default.
        // The constructor at 147 rebuilds the parts with G2sMeterValue.getInstance.
        xelement.addAttribute(ATTR_NAME_REQUEST_CASHABLE_AMOUNT, request.getReqAmt().getCashableAmount().getValue(), 0L);
        xelement.addAttribute(ATTR_NAME_REQUEST_PROMO_AMOUNT, request.getReqAmt().getPromoAmount().getValue(), 0L);
        xelement.addAttribute(ATTR_NAME_REQUEST_NON_CASHABLE_AMOUNT, request.getReqAmt().getNonCashAmount().getValue(), 0L);
        xelement.addAttribute(ATTR_NAME_TEXT_MESSAGE, request.getTextMessage(), "");
        xelement.addAttribute(ATTR_NAME_MSG_DURATION, request.getMsgDuration(), 0);
    }

    @AnnotationTestGetters(ignoreGetters = {"getExpireDateTime"})
    private class RequestDftTransferRelativeImpl extends RequestDftTransferSkeleton implements RequestDftTransferRelative {

        private final long requestId;
        private final String reason;
        private final DftDirection direction;
        private final DftPaymentMethod payMethod;
        private final boolean systemWin;
        private final boolean expireCredits;
        private final String expireDateTime;
        private final G2sAmount reqAmt;
        private final String textMessage;
        private final int msgDuration;

        // Any attribute that is absent takes the same default toXml uses. For example, an element
        // with only request-id="7" gives reason "", pay method DftPaymentMethod.getDefault(),
        // expiry "+1 months", all three amounts 0 and message duration 0.
        RequestDftTransferRelativeImpl(final Element element) {
            this.requestId = W3CUtils.getAttribute(element, ATTR_NAME_REQUEST_ID, 0L);
            this.reason = W3CUtils.getAttribute(element, ATTR_NAME_REASON, "");
            // The direction and pay method are read as facet text and mapped back to enum values,
            // the reverse of getFacet() in toXml.
            this.direction = DftDirection.getInstance(W3CUtils.getAttribute(
                element, ATTR_NAME_DIRECTION, DftDirection.getDefault().getFacet()));

            this.payMethod = DftPaymentMethod.getInstance(W3CUtils.getAttribute(
                element, ATTR_NAME_PAY_METHOD, DftPaymentMethod.getDefault().getFacet()));

            this.systemWin = W3CUtils.getAttribute(element, ATTR_NAME_SYSTEM_WIN, false);
            this.expireCredits = W3CUtils.getAttribute(element, ATTR_NAME_EXPIRE_CREDITS, false);
            this.expireDateTime = W3CUtils.getAttribute(element, ATTR_NAME_EXPIRE_DATE_TIME, DEFAULT_RELATIVE_EXPIRE_DATE_TIME);

            // The three meter values are parsed separately and then combined into one G2sAmount,
            // in the order cashable, promo, non-cashable.
            G2sMeterValue cashable = G2sMeterValue.getInstance(
                W3CUtils.getAttribute(element, ATTR_NAME_REQUEST_CASHABLE_AMOUNT, 0L));
            G2sMeterValue promo = G2sMeterValue.getInstance(
                W3CUtils.getAttribute(element, ATTR_NAME_REQUEST_PROMO_AMOUNT, 0L));
            G2sMeterValue nonCash = G2sMeterValue.getInstance(
                W3CUtils.getAttribute(element, ATTR_NAME_REQUEST_NON_CASHABLE_AMOUNT, 0L));
            this.reqAmt = G2sAmount.getInstance(cashable, promo, nonCash);
            this.textMessage = W3CUtils.getAttribute(element, ATTR_NAME_TEXT_MESSAGE, "");
            this.msgDuration = W3CUtils.getAttribute(element, ATTR_NAME_MSG_DURATION, 0);
        }

        // Reads each value once from the source, including the relative expiry text. The result
        // does not depend on later calls to the source's getters.
        RequestDftTransferRelativeImpl(final RequestDftTransferRelative info) {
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

        @Override
        public DftDirection getDirection() {
            return direction;
        }

        // No Calendar is stored. The relative text is passed through ClassUtil.castInstance on
        // each call, while getRelativeExpireDateTime returns the text unchanged.
        public Calendar getExpireDateTime() {
            return ClassUtil.castInstance(expireDateTime, Calendar.class);
        }

        @Override
        public int getMsgDuration() {
            return msgDuration;
        }

        @Override
        public DftPaymentMethod getPayMethod() {
            return payMethod;
        }

        @Override
        public String getReason() {
            return reason;
        }

        @Override
        public String getRelativeExpireDateTime() {
            return expireDateTime;
        }

        @Override
        public G2sAmount getReqAmt() {
            return reqAmt;
        }

        @Override
        public long getRequestId() {
            return requestId;
        }

        @Override
        public String getTextMessage() {
            return textMessage;
        }

        @Override
        public boolean isExpireCredits() {
            return expireCredits;
        }

        @Override
        public boolean isSystemWin() {
            return systemWin;
        }

    }

}
