/*
 * Tracks host-initiated bonus awards for one EGM in a map keyed by bonus ID and created with a
 * fixed size of 35. awardBonus records a PENDING entry, sends a setBonusAward to the first owned
 * bonus device, and on success stores the device and transaction ID from the acknowledgement;
 * cancelBonus uses those stored values to cancel an entry that is still PENDING. Refusals and
 * failures are reported to the DR service as FAILED results. init resolves any service API not
 * passed to the constructor, and initAlgorithm registers the EGM and then rebuilds entries from
 * the EGM's bonus log. The command handler finishes each award when the EGM commits it, using
 * getBonus and setBonus.
 */
package com.caldanix.dolphin.algorithms.bonus;

import com.caldanix.dolphin.apis.types.AwardBonus;
import com.caldanix.dolphin.apis.types.BonusState;
import com.caldanix.dolphin.apis.types.CancelBonus;
import com.caldanix.dolphin.services.dr.DrServiceApi;
import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.bonus.BonusServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusAwardAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusCancelBonusAward;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusAward;
import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.TimeoutRule;
import com.caldanix.gsa.g2s.core.enums.WagerRestriction;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfo;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import uber.core.types.FixedLruMap;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

public class DrBonusAlgorithm extends BonusAlgorithm
{
	/**
	 * Sent to the EGM as the message duration of every award: 5 seconds expressed in milliseconds,
	 * which is 5000.
	 */
	protected static final long DEFAULT_MESSAGE_DURATION = TimeUnit.SECONDS.toMillis(5);
	/**
	 * Size given to the bonus map when it is created.
	 */
	private static final int MAX_RETAINED_BONUSES = 35;
	/**
	 * Assigned in init when the constructor received null; volatile, so a value written there is
	 * visible to other threads.
	 */
	private volatile BonusServiceApi bonusApi;
	/**
	 * Result codes as they are used below: 1 for a successful cancel, 96 for a cancel of a bonus
	 * that is not pending, 97 for a cancel of an unknown ID, 98 for a duplicate award ID, and 99
	 * when the award cannot be sent or is rejected.
	 */
	private static final int ERROR_CODE_1 = 1;
	private static final int ERROR_CODE_96 = 96;
	private static final int ERROR_CODE_97 = 97;
	private static final int ERROR_CODE_98 = 98;
	private static final int ERROR_CODE_99 = 99;
	/**
	 * Filled by awardBonus, by the initializer from the EGM's bonus log, and by the commit
	 * handler; the ID is used as the key in each case.
	 */
	private final Map<Long, Bonus> bonuses;
	private volatile DrServiceApi serviceApi;

	@ClassUtil.NewInstanceConstructor
	public DrBonusAlgorithm(final DrBonusAlgorithmConfig config, final CoreSmartHostEgm egm)
	{
		// The null services make init look both APIs up from the platform services manager.
		this(config, egm, null, null);
	}

	public DrBonusAlgorithm(final DrBonusAlgorithmConfig config, final CoreSmartHostEgm egm,
			final DrServiceApi serviceApi, final BonusServiceApi bonusApi)
	{
		super(config, egm);

		this.serviceApi = serviceApi;
		bonuses = new FixedLruMap<Long, Bonus>(MAX_RETAINED_BONUSES);
		this.bonusApi = bonusApi;
	}

	/**
	 * A successful award sends no result here; the entry stays PENDING until the command handler
	 * receives the commit. A duplicate ID gets code 98, and a missing device or a failed request
	 * gets code 99.
	 */
	public void awardBonus(final AwardBonus awardBonus)
	{
		Long key = Long.valueOf(awardBonus.getBonusId());

		// The check covers every ID still held in the map, including committed and cancelled ones,
		// so reusing any such ID is refused.
		if (!bonuses.containsKey(key))
		{
			Bonus bonus = new Bonus(awardBonus.getBonusId());

			// The bonus is stored before the request goes out and removed again if it cannot be
			// sent, so a retry with the same ID can be accepted.
			addBonus(key, bonus);

			// Only a device the host owns is used here, whereas the initializer also reads the log
			// from guest devices.
			BonusDevice device = getFirstOwnedDevice(BonusDevice.class);
			if (device != null)
			{
				BonusSetBonusAwardInfoImpl bonusAward = new BonusSetBonusAwardInfoImpl(
						awardBonus);
				BonusSetBonusAward award = new BonusSetBonusAward(device, bonusAward);
				ResponseAPICallResult2<BonusBonusAwardAck> result = sendRequest(award,
						BonusBonusAwardAck.class);
				// On an error the bonus is removed again and a failure is reported.
				if (!result.isError())
				{
					BonusBonusAwardAck ack = result.getResponse();
					// cancelBonus later addresses the cancel to this device and transaction.
					bonus.setDeviceId(device.getDeviceId());
					bonus.setTransactionId(ack.getTransactionId());
				}
				else
				{
					bonuses.remove(key);
					sendBonusResult(awardBonus.getBonusId(), BonusState.FAILED, ERROR_CODE_99,
							"The bonus award request to the EGM failed.");
				}
			}
			else
			{
				bonuses.remove(key);
				// Set up the error response.
				sendBonusResult(awardBonus.getBonusId(), BonusState.FAILED, ERROR_CODE_99,
						"The EGM does not have a bonus device or the host is not an owner " +
								"of a bonus device.");
			}
		}
		else
		{
			sendBonusResult(awardBonus.getBonusId(), BonusState.FAILED, ERROR_CODE_98,
					"Bonus ID is not unique.");
		}
	}

	/**
	 * A result is sent only after a successful cancel. If the cancel request returns an error, no
	 * result is sent and the bonus stays PENDING.
	 */
	public void cancelBonus(final CancelBonus cancelBonus)
	{
		Long key = Long.valueOf(cancelBonus.getBonusId());

		if (bonuses.containsKey(key))
		{
			Bonus bonus = bonuses.get(key);
			// Committed or cancelled bonuses cannot be cancelled and get code 96.
			if (bonus.getState() == BonusState.PENDING)
			{
				BonusDevice device = getDevice(BonusDevice.class, bonus.getDeviceId());
				BonusCancelBonusAward cancel = new BonusCancelBonusAward(device,
						bonus.getTransactionId(), bonus.getBonusId());
				ResponseAPICallResult2<BonusCancelBonusAward> result = sendRequest(cancel,
						BonusCancelBonusAward.class);
				if (!result.isError())
				{
					bonus.setState(BonusState.CANCELLED);
					sendBonusResult(cancelBonus.getBonusId(), BonusState.CANCELLED, ERROR_CODE_1,
							"Bonus cancelled.");
				}
			}
			else
			{
				sendBonusResult(cancelBonus.getBonusId(), BonusState.FAILED, ERROR_CODE_96,
						"Cannot cancel bonus; bonus is not pending.");
			}
		}
		else
		{
			sendBonusResult(cancelBonus.getBonusId(), BonusState.FAILED, ERROR_CODE_97,
					"Cannot cancel bonus; ID does not exist.");
		}
	}

	/**
	 * Returns null when the ID is not in the map; the long is boxed to a Long for the lookup.
	 */
	public Bonus getBonus(final long bonusId)
	{
		return bonuses.get(bonusId);
	}

	@Override
	public synchronized BusinessLogic<BonusAlgorithmConfig> getBusinessLogicMain()
	{
		return null;
	}

	/**
	 * Must run before initAlgorithm, which calls bonusApi, and before the command handler is
	 * built, because the handler rejects a null serviceApi.
	 */
	@Override
	public void init() throws HostAlgorithm.HostAlgorithmException
	{
		super.init();

		if (serviceApi == null)
		{
			serviceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
					.getServiceApi(DrServiceApi.class).get();
		}

		if (bonusApi == null)
		{
			bonusApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
					.getServiceApi(BonusServiceApi.class).get();
		}

	}

	@Override
	public boolean initAlgorithm()
	{
		// If the base setup fails, the EGM is not registered and the bonus log is not read.
		if (!super.initAlgorithm())
		{
			return false;
		}

		// initAlgorithm returns the initializer's result, which is false only when the bonus log
		// request fails.
		bonusApi.register(getEgm());
		return new DrBonusAlgorithmInitializer(this).execute();
	}

	/**
	 * Replaces any entry that already has the same bonus ID.
	 */
	public void setBonus(final DeviceId deviceId, final long bonusId, final long transactionId,
			final BonusState state)
	{
		Bonus bonus = new Bonus(deviceId, bonusId, transactionId, state);
		addBonus(Long.valueOf(bonus.getBonusId()), bonus);
	}

	public void stopAlgorithm()
	{
		// Unregisters only when bonusApi was injected or resolved.
		if (bonusApi != null)
		{
			bonusApi.unregister(getEgm());
		}
	}


	protected void registerCommandHandlers()
	{
		registerCommandHandler(new DrBonusCommandHandler(this, serviceApi));
	}


	private void addBonus(final Long key, final Bonus bonus)
	{
		bonuses.put(key, bonus);
	}

	/**
	 * Does nothing when serviceApi is null, so the result is lost in that case.
	 */
	private void sendBonusResult(final long bonusId, final BonusState state,
			final int errorCode, final String errorText)
	{
		if (serviceApi != null)
		{
			serviceApi.sendBonusResult(getEgmId(), bonusId, state, errorCode, errorText);
		}
	}

	/**
	 * One record per award: the bonus ID is fixed, while the device, transaction ID and state
	 * change as the award moves through ack, commit or cancel.
	 */
	class Bonus
	{
		private final long bonusId;
		private DeviceId deviceId;
		private BonusState state;
		private long transactionId;

		Bonus(final DeviceId deviceId, final long bonusId, final long transactionId,
				final BonusState state)
		{
			this.deviceId = deviceId;
			this.bonusId = bonusId;
			this.transactionId = transactionId;
			this.state = state;
		}

		/**
		 * A new award starts PENDING with DeviceId.ZERO and transaction -1 until the
		 * acknowledgement supplies the real values.
		 */
		Bonus(final long bonusId)
		{
			this(DeviceId.ZERO, bonusId, -1L, BonusState.PENDING);
		}

		long getBonusId()
		{
			return bonusId;
		}

		DeviceId getDeviceId()
		{
			return deviceId;
		}

		BonusState getState()
		{
			return state;
		}

		long getTransactionId()
		{
			return transactionId;
		}

		void setDeviceId(final DeviceId id)
		{
			deviceId = id;
		}

		void setState(final BonusState state)
		{
			this.state = state;
		}

		void setTransactionId(final long transactionId)
		{
			this.transactionId = transactionId;
		}
	}

	/**
	 * Only the amount, bonus ID, credit type, ID number, reader type and ID restriction come from
	 * the request; every other field is a fixed value. getTransactionId always returns 0, and
	 * setTransactionId ignores its argument.
	 */
	private class BonusSetBonusAwardInfoImpl implements BonusSetBonusAwardInfo
	{
		private final AwardBonus awardBonus;

		BonusSetBonusAwardInfoImpl(final AwardBonus awardBonus)
		{
			this.awardBonus = awardBonus;
		}

		public G2sMeterValue getBonusAwardAmount()
		{
			return G2sMeterValue.getInstance(awardBonus.getAmount());
		}

		public Calendar getBonusDateTime()
		{
			return DateUtil.ZERO_CALENDAR;
		}

		public long getBonusId()
		{
			return awardBonus.getBonusId();
		}

		public BonusModes getBonusMode()
		{
			return BonusModes.STANDARD_MODE;
		}

		public CreditType getCreditType()
		{
			// Stays CASHABLE when the request's credit type matches none of the three cases.
			CreditType creditType = CreditType.CASHABLE;
			switch (awardBonus.getCreditType())
			{
			case CASHABLE:
				creditType = CreditType.CASHABLE;
				break;
			case NON_CASH:
				creditType = CreditType.NON_CASHABLE;
				break;
			case PROMO:
				creditType = CreditType.PROMO;
				break;
			}
			return creditType;
		}

		public Calendar getExpireDateTime()
		{
			return DateUtil.ZERO_CALENDAR;
		}

		public String getIdNumber()
		{
			return awardBonus.getIdNumber();
		}

		public IdReaderType getIdReaderType()
		{
			return IdReaderType.getInstance(awardBonus.getIdReaderType());
		}

		public IDRestriction getIdRestriction()
		{
			// Stays NONE when the restriction matches none of the three cases.
			IDRestriction restriction = IDRestriction.NONE;
			switch (awardBonus.getIdRestrict())
			{
			case ANY_ID:
				restriction = IDRestriction.ANY;
				break;
			case NONE:
				restriction = IDRestriction.NONE;
				break;
			case THIS_ID:
				restriction = IDRestriction.THIS;
				break;
			}

			return restriction;
		}

		public G2sMeterValue getMaxMultiWin()
		{
			return G2sMeterValue.ZERO;
		}

		public long getMessageDuration()
		{
			return DEFAULT_MESSAGE_DURATION;
		}

		public G2sMeterValue getMinMultWin()
		{
			return G2sMeterValue.ZERO;
		}

		public int getNumberOfGames()
		{
			return 0;
		}

		public boolean getOverrideEligibleTimer()
		{
			return true;
		}

		public BonusPayMethod getPayMethod()
		{
			return BonusPayMethod.PAY_ANY;
		}

		public String getPlayerId()
		{
			return "";
		}

		public Calendar getStartTime()
		{
			return DateUtil.ZERO_CALENDAR;
		}

		public Calendar getStopTime()
		{
			return DateUtil.ZERO_CALENDAR;
		}

		public String getTextMessage()
		{
			return "Congratulations! The host has awarded you a bonus!";
		}

		public int getTimeout()
		{
			return 0;
		}

		public TimeoutRule getTimeoutRule()
		{
			return TimeoutRule.IGNORE_TIMEOUT;
		}

		public long getTransactionId()
		{
			return 0;
		}

		public WagerRestriction getWagerRestriction()
		{
			return WagerRestriction.USE_CURRENT_BET;
		}

		public int getWinMultiplier()
		{
			return 0;
		}

		public G2sMeterValue getWMAwardAmt()
		{
			return G2sMeterValue.ZERO;
		}

		public boolean isAutoPlay()
		{
			return false;
		}

		public boolean isCardOutEnd()
		{
			return false;
		}

		public boolean isCashOutEnd()
		{
			return false;
		}

		public boolean isExpireCredits()
		{
			return false;
		}

		public boolean isLowCreditReject()
		{
			return false;
		}

		public boolean isMulticast()
		{
			return false;
		}

		public void setTransactionId(final long transactionId)
		{
		}
	}
}
