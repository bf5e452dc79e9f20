/*
 * Contract for requesting a central outcome, plus a value class that bundles the request fields.
 * Every field is final, is set once by the constructor and is returned as stored by its getter.
 */
package com.caldanix.g2s.smarthost.v1.services.centraloutcome;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.common.outcome.OutcomeResult;
import com.caldanix.gsa.g2s.common.outcome.PresentationData;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.PaytableId;
import com.caldanix.gsa.g2s.core.types.ThemeId;

public interface CentralOutcomeServiceApi extends PlatformServiceApi {

	public OutcomeResult getCentralOutcome(CentralOutcomeApiArgs args);

	class CentralOutcomeApiArgs {
		private final G2sMeterValue currentBankBalance;
		private final G2sDenomId denomId;
		private final DeviceId deviceId;
		private final PresentationData egmPresentationData;
		private final PaytableId paytableId;
		private final ThemeId themeId;
		private final long transactionId;
		private final G2sMeterValue wagerAmount;

		/**
		 * The parameter order differs from the field order. Wager and bank balance are both
		 * G2sMeterValue, so swapping them compiles, and no argument is checked for null.
		 */
		public CentralOutcomeApiArgs(DeviceId deviceId, ThemeId themeId, PaytableId paytableId, G2sDenomId denomId, long transactionId, G2sMeterValue wagerAmount,
				G2sMeterValue currentBankBalance, PresentationData egmPresentationData) {
			this.deviceId = deviceId;
			this.themeId = themeId;
			this.paytableId = paytableId;
			this.denomId = denomId;
			this.transactionId = transactionId;
			this.wagerAmount = wagerAmount;
			this.currentBankBalance = currentBankBalance;
			this.egmPresentationData = egmPresentationData;
		}

		/**
		 * Carried with the request, but CentralOutcomeService passes zero to the generator instead
		 * of this value.
		 */
		public G2sMeterValue getCurrentBankBalance() {
			return currentBankBalance;
		}

		public G2sDenomId getDenomId() {
			return denomId;
		}

		public DeviceId getDeviceId() {
			return deviceId;
		}

		/**
		 * CentralOutcomeService passes null to the generator instead of this value.
		 */
		public PresentationData getEgmPresentationData() {
			return egmPresentationData;
		}

		public PaytableId getPaytableId() {
			return paytableId;
		}

		public ThemeId getThemeId() {
			return themeId;
		}

		/**
		 * CentralOutcomeService passes this value to the outcome generator unchanged.
		 */
		public long getTransactionId() {
			return transactionId;
		}

		public G2sMeterValue getWagerAmount() {
			return wagerAmount;
		}
	}
}
