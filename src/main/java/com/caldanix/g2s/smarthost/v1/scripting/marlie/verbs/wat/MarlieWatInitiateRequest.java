/*
 * Builds the 'wat.initiateRequest' command for a WAT device from a script element or from an
 * existing transfer-info object, and writes it back out as a 'wat-initiateRequest' XML element.
 * The inner transfer-info class holds every request field, filling absent XML attributes with
 * defaults such as zero amounts, empty ids and the enum defaults. The outer verb keeps one
 * instance of that class, and equality and hashing at both levels rest only on its account id and
 * transaction id. The request id is overwritten by makeCommand with the next "requestId" sequence
 * number each time the command is built, so any value read from XML or copied in is replaced
 * before sending.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wat;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.wat.WatInitiateRequest;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatInitiateTransferInfoRelative;
import com.caldanix.gsa.g2s.devices.WATDevice;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

/**
 * <p>
 * The Marlie representation of the 'wat.initiateRequest' command
 */
public class MarlieWatInitiateRequest extends MarlieSendCommandVerbSkeleton<WATDevice> implements MarlieG2sCommandVerb,
		MarlieCommandVerbInfo {
	/**
	 * Mutable copy of the transfer fields; only requestId can change after construction, through
	 * setRequestId.
	 */
	private class WatInitiateTransferInfoImpl implements WatInitiateTransferInfoRelative {

		private final String accountId;
		private final long transactionId;
		private final WATDirection watDirection;
		private final WATPaymentMethod watPayMethod;
		private final String idNumber;
		private final IdReaderType idReaderType;
		private final String playerId;
		private final String expireDateTime;
		private final G2sMeterValue requestCashableAmount;
		private final G2sMeterValue requestPromoAmount;
		private final G2sMeterValue requestNonCashableAmount;
		/**
		 * Left non-final because makeCommand replaces it with a generated sequence number on every
		 * build.
		 */
		private long requestId;
		private final boolean expireCredits;
		private final boolean reduceAmounts;

		WatInitiateTransferInfoImpl(final Element element) {
			this.accountId = W3CUtils.getAttribute(element, "account-id");
			// Kept as relative text such as the default "+1 months" and not turned into a date
			// here, which lets toXML write it back unchanged.
			this.expireDateTime = W3CUtils.getAttribute(element, "expire-date-time", "+1 months");
			this.idNumber = W3CUtils.getAttribute(element, "id-number", "");
			this.idReaderType = IdReaderType.getInstance(W3CUtils.getAttribute(element, "id-reader-type",
					IdReaderType.getDefault().getFacet()));
			this.playerId = W3CUtils.getAttribute(element, "player-id", "");
			this.requestCashableAmount = G2sMeterValue.getInstance(W3CUtils.getAttribute(element,
					"request-cashable-amount", 0L));
			this.requestPromoAmount = G2sMeterValue.getInstance(W3CUtils
					.getAttribute(element, "request-promo-amount", 0L));
			this.requestNonCashableAmount = G2sMeterValue.getInstance(W3CUtils.getAttribute(element,
					"request-non-cashable-amount", 0L));
			// Read here so the element round-trips, but makeCommand overwrites it before the
			// command is created.
			this.requestId = W3CUtils.getAttribute(element, "request-id", 0L);
			// Script-built info always has transaction id 0, so two such objects are equal
			// whenever their account ids match, for example two elements both with account-id
			// "A1".
			this.transactionId = 0;
			this.watDirection = WATDirection.getInstance(W3CUtils.getAttribute(element, "wat-direction",
					WATDirection.getDefault().getFacet()));
			this.watPayMethod = WATPaymentMethod.getInstance(W3CUtils.getAttribute(element, "wat-pay-method",
					WATPaymentMethod.getDefault().getFacet()));
			this.expireCredits = W3CUtils.getAttribute(element, "expire-credits", false);
			this.reduceAmounts = W3CUtils.getAttribute(element, "reduce-amounts", false);
		}

		/**
		 * Copies every getter of the supplied info, including the relative expiry text, so later
		 * changes to requestId touch only this copy.
		 */
		WatInitiateTransferInfoImpl(final WatInitiateTransferInfoRelative info) {
			this.accountId = info.getAccountId();
			this.expireDateTime = info.getRelativeExpireDateTime();
			this.idNumber = info.getIdNumber();
			this.idReaderType = info.getIdReaderType();
			this.playerId = info.getPlayerId();
			this.requestCashableAmount = info.getRequestCashableAmount();
			this.requestPromoAmount = info.getRequestPromoAmount();
			this.requestNonCashableAmount = info.getRequestNonCashableAmount();
			this.requestId = info.getRequestId();
			this.transactionId = info.getTransactionId();
			this.watDirection = info.getWatDirection();
			this.watPayMethod = info.getPayMethod();
			this.expireCredits = info.isExpireCredits();
			this.reduceAmounts = info.isReduceAmounts();
		}

		/**
		 * Only accountId and transactionId decide equality; amounts, direction, pay method and
		 * request id are ignored.
		 */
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
			final WatInitiateTransferInfoImpl info = (WatInitiateTransferInfoImpl) obj;

			if (!this.accountId.equals(info.accountId)) {
				return false;
			}

			if (this.transactionId != info.transactionId) {
				return false;
			}

			return true;
		}

		@Override
		public String getAccountId() {
			return this.accountId;
		}

		public Calendar getExpireDateTime() {
			return ClassUtil.castInstance(this.expireDateTime, Calendar.class);
		}

		@Override
		public String getIdNumber() {
			return this.idNumber;
		}

		@Override
		public IdReaderType getIdReaderType() {
			return this.idReaderType;
		}

		@Override
		public WATPaymentMethod getPayMethod() {
			return this.watPayMethod;
		}

		@Override
		public String getPlayerId() {
			return this.playerId;
		}

		@Override
		public String getRelativeExpireDateTime() {
			return this.expireDateTime;
		}

		@Override
		public G2sMeterValue getRequestCashableAmount() {
			return this.requestCashableAmount;
		}

		@Override
		public long getRequestId() {
			return this.requestId;
		}

		@Override
		public G2sMeterValue getRequestNonCashableAmount() {
			return this.requestNonCashableAmount;
		}

		@Override
		public G2sMeterValue getRequestPromoAmount() {
			return this.requestPromoAmount;
		}

		@Override
		public long getTransactionId() {
			return this.transactionId;
		}

		@Override
		public WATDirection getWatDirection() {
			return this.watDirection;
		}

		/**
		 * Uses the same two fields as equals, so equal objects always give the same hash.
		 */
		@Override
		public int hashCode() {
			int retval = 17;
			retval = 37 * retval + HashUtil.calculate(this.transactionId);
			retval = 37 * retval + this.accountId.hashCode();
			return retval;
		}

		@Override
		public boolean isExpireCredits() {
			return this.expireCredits;
		}

		@Override
		public boolean isReduceAmounts() {
			return this.reduceAmounts;
		}

		public void setRequestId(final long requestId) {
			this.requestId = requestId;
		}
	}

	/**
	 * Matches the element name that toXML writes.
	 */
	public static final String ELEMENT_NAME = "wat-initiateRequest";

	/**
	 * Single instance shared across builds; makeCommand sets its request id each time before
	 * handing it to the new WatInitiateRequest.
	 */
	private final WatInitiateTransferInfoImpl initiateTransferInfo;

	/**
	 * Copies the caller's info into the inner class, so the caller's object is never touched when
	 * makeCommand sets the request id.
	 */
	public MarlieWatInitiateRequest(final long serialNumber, final DeviceId deviceId, final boolean ignoreError,
			final boolean ignorePermission, final WatInitiateTransferInfoRelative initiateTransferInfo) {
		super(serialNumber, "wat.initiateRequest", WATDevice.class, deviceId, ignoreError, ignorePermission);
		this.initiateTransferInfo = new WatInitiateTransferInfoImpl(initiateTransferInfo);
	}

	/**
	 * Reads every transfer field from the attributes of the same root element that the superclass
	 * constructor receives.
	 */
	@ClassUtil.NewInstanceConstructor
	public MarlieWatInitiateRequest(final MarlieEngineContext.MarlieMode mode, final Element root) {
		super("wat.initiateRequest", WATDevice.class, mode, root);
		this.initiateTransferInfo = new WatInitiateTransferInfoImpl(root);
	}

	/**
	 * Delegates wholly to the transfer info, so serial number, device id and the ignore flags play
	 * no part in equality.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof MarlieWatInitiateRequest)) {
			return false;
		}
		final MarlieWatInitiateRequest cmd = (MarlieWatInitiateRequest) obj;

		return this.initiateTransferInfo.equals(cmd.initiateTransferInfo);
	}

	@Override
	public Attributes getAttributes() {
		return super.getAttributes();
	}

	/**
	 * With the info's hash h, the result is 17 * 17 + h, that is 289 + h.
	 */
	@Override
	public int hashCode() {
		int retval = 17;
		retval = 17 * retval + this.initiateTransferInfo.hashCode();
		return retval;
	}

	@Override
	public String toNaturalString() {
		return "wat.initiateRequest";
	}

	/**
	 * Writes each attribute with the same default that the element constructor reads with, so a
	 * written element read back gives equal field values; transaction id is not written, and
	 * re-reading gives 0.
	 */
	@Override
	public void toXML(final XmlContentBuilder.XElement root) {
		final XmlContentBuilder.XElement xelement = root.addElement("wat-initiateRequest");
		addExtraElements(xelement);
		xelement.addAttribute("account-id", this.initiateTransferInfo.getAccountId());
		xelement.addAttribute("player-id", this.initiateTransferInfo.getPlayerId(), "");
		// Writes the current request id, which after makeCommand has run is the generated sequence
		// number, not the value first read.
		xelement.addAttribute("request-id", this.initiateTransferInfo.getRequestId());
		xelement.addAttribute("request-cashable-amount", this.initiateTransferInfo.getRequestCashableAmount()
				.getValue(), 0L);
		xelement.addAttribute("request-promo-amount", this.initiateTransferInfo.getRequestPromoAmount().getValue(), 0L);
		xelement.addAttribute("request-non-cashable-amount", this.initiateTransferInfo.getRequestNonCashableAmount()
				.getValue(), 0L);
		xelement.addAttribute("reduce-amounts", this.initiateTransferInfo.isReduceAmounts());
		xelement.addAttribute("wat-direction", this.initiateTransferInfo.getWatDirection().getFacet());
		xelement.addAttribute("wat-pay-method", this.initiateTransferInfo.getPayMethod().getFacet(), WATPaymentMethod
				.getDefault().getFacet());
		xelement.addAttribute("id-number", this.initiateTransferInfo.getIdNumber(), "");
		xelement.addAttribute("id-reader-type", this.initiateTransferInfo.getIdReaderType().getFacet(), IdReaderType
				.getDefault().getFacet());
		xelement.addAttribute("expire-date-time", this.initiateTransferInfo.getRelativeExpireDateTime(), "+1 months");
		xelement.addAttribute("expire-credits", this.initiateTransferInfo.isExpireCredits());
	}

	/**
	 * Each call draws a new "requestId" sequence number, so building the command twice gives two
	 * different request ids on the shared transfer info.
	 */
	@Override
	protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final WATDevice device) {
		this.initiateTransferInfo.setRequestId(SequenceGenerator.getNextSequenceNumberAsLong("requestId"));
		return new WatInitiateRequest(device, this.initiateTransferInfo);
	}
}
