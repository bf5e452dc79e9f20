/*
 * Exercises one WAT device with four read-only queries and a disable-then-enable of the WAT state.
 * It then looks up the player with card ID '12345678' and that player's account 'A-1111' through
 * the player service and makes a round-trip transfer. The account's cashable balance goes to the
 * EGM, and then a second request moves the balance back. The inner transfer-info class builds each
 * request from the player, the account and a direction. If either lookup fails, a warning is
 * logged and the method returns after the state commands.
 */
package com.caldanix.g2s.smarthost.v1.scriptrunner.regression.testimpls;

import static com.caldanix.gsa.g2s.core.enums.WATDirection.FROM_EGM;
import static com.caldanix.gsa.g2s.core.enums.WATDirection.TO_EGM;
import static com.caldanix.gsa.g2s.core.enums.WATPaymentMethod.PAY_CREDIT;

import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.RegressionScriptConfig;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.RegressionTest;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer.CaldaNixWatAccount;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatLog;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatLogStatus;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatProfile;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatStatus;
import com.caldanix.gsa.g2s.commands.wat.WatInitiateRequest;
import com.caldanix.gsa.g2s.commands.wat.WatSetWatState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatInitiateTransferInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatInitiateTransferInfoSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Calendar;

import uber.prime.types.UberDuration;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

public class WatRegressionTest extends RegressionTest {

	/**
	 * Pause between the two transfers, taken only when underTest is false.
	 */
	private final static UberDuration SLEEP_INTERVAL = UberDuration.C_15_SECONDS;

	private final PlayerServiceApi playerServiceApi;
	private final boolean underTest;

	public WatRegressionTest(final MacroBase base, final RegressionScriptConfig config, final PlayerServiceApi playerServiceApi) {
		super(base, config, DeviceClass.WAT);
		ValidateUtils.notNull(playerServiceApi);
		this.playerServiceApi = playerServiceApi;
		this.underTest = this.playerServiceApi != null;
	}

	@Override
	protected void testDevice(final AbstractDevice device) {	
		sendCommand(device, WatGetWatStatus.class);
		sendCommand(device, WatGetWatProfile.class);
		sendCommand(device, WatGetWatLogStatus.class);
		sendCommand(device, WatGetWatLog.class);
		
		AbstractG2SCommand cmd = //
				new WatSetWatState(device, false, "Regression Test");
		sendCommand(cmd);

		cmd = //
				new WatSetWatState(device, true, "Regression Test");
		sendCommand(cmd);
		
		
		// Transfer funds back and forth to player account
		final CaldaNixPlayer player = playerServiceApi.getPlayer(new G2sIdNumber("12345678", IdReaderType.MAGNETIC_CARD), false);
		// Both transfers depend on this player and its account. An early return here means no
		// transfer request is ever sent.
		if (player == null) {
			warnf("There is no player with ID of '12345678'");
			return;
		}
		
		final CaldaNixWatAccount account = player.getWatAccount("A-1111");		
		if (account == null) {
			warnf("Player '12345678' does not have an account 'A-1111'");
			return;
		}
		
		// Move all the money to the EGM
		cmd = new WatInitiateRequest(device, toTransfer(player, account, TO_EGM));
		sendCommand(cmd);
			
		if (!underTest) {
			SLEEP_INTERVAL.sleep();
		}
		
		// Move all the money back to the player's account
		cmd = new WatInitiateRequest(device, toTransfer(player, account, FROM_EGM));
		sendCommand(cmd);
	}
	
	private WatInitiateTransferInfo toTransfer(final CaldaNixPlayer player, final CaldaNixWatAccount account, final WATDirection direction) {
		return new WatInitiateTransferInfoImpl(player, account, direction);
	}
	
	/**
	 * Transfer description that reads its player and account values from the held objects each
	 * time a getter is called. Only the transaction ID and the direction are fixed at
	 * construction.
	 */
	private class WatInitiateTransferInfoImpl extends WatInitiateTransferInfoSkeleton {
		/**
		 * Every request built here reports this same request ID. Requests differ only by
		 * transactionId and direction.
		 */
		private final static long DUMMY_REQUEST_ID = 12345678;
		private final CaldaNixPlayer player;
		private final CaldaNixWatAccount account;
		private final WATDirection direction;
		private final long transactionId;

		WatInitiateTransferInfoImpl(final CaldaNixPlayer player, final CaldaNixWatAccount account, final WATDirection direction) {
			this.player = player;
			this.account = account;
			this.direction = direction;
			// The current time in milliseconds serves as the transaction ID, so requests built at
			// different moments get different IDs.
			this.transactionId = DateUtil.getCurrentTimeMillis();
			// The logged amount is the balance at construction time, which is also what
			// getRequestCashableAmount returns if the balance has not changed since.
			if (direction == TO_EGM) {
				infof("Transfer %s to EGM from Player '%s' account '%s'", account.getCashableBalance().formatAsDollars(),
						player.getIdNumber(), account.getAccountId());
			} else {
				infof("Transfer %s from EGM to Player '%s' account '%s'", account.getCashableBalance().formatAsDollars(),
						player.getIdNumber(), account.getAccountId());
			}			
		}

		// @formatter:off
		@Override public boolean isReduceAmounts() { return true; }
		@Override public long getRequestId() { return DUMMY_REQUEST_ID; }
		@Override public long getTransactionId() { return transactionId; }
		@Override public WATDirection getWatDirection() { return direction; }
		@Override public IdReaderType getIdReaderType() { return IdReaderType.NONE; }
		/**
		 * Player ID, ID number and account ID all come from the held objects at call time. The
		 * reader type is reported as NONE.
		 */
		@Override public String getPlayerId() { return player.getPlayerId(); }
		@Override public String getIdNumber() { return player.getIdNumber(); }
		@Override public String getAccountId() { return account.getAccountId(); }
		/**
		 * No expiry time is supplied with the request.
		 */
		@Override public Calendar getExpireDateTime() { return null; }
		@Override public WATPaymentMethod getPayMethod() { return PAY_CREDIT; }
		/**
		 * Only cashable credit is requested. The promo and non-cashable amounts are always zero.
		 */
		@Override public G2sMeterValue getRequestCashableAmount() { return account.getCashableBalance(); }
		@Override public G2sMeterValue getRequestPromoAmount() { return G2sMeterValue.ZERO; }
		@Override public G2sMeterValue getRequestNonCashableAmount() { return G2sMeterValue.ZERO; }
		// @formatter:on
	};	
}
