/*
 * Runs a background loop for one player device that periodically shows the session message and
 * turns counted meter progress into point awards. The constructor evaluates the profile's RPN
 * count-basis expression over the device meters to get a starting reading. calculateSessionBasis
 * later re-reads the meters, stores the non-negative progress since that reading, and runs the
 * award pass; the loop in doExecute runs the same pass on the last stored progress. Each pass
 * picks the active award program with the lowest cost per point, converts whole blocks of carry
 * over into points recorded on the open session's log entry, and posts display updates to the
 * message bus. The pass reads and moves the shared sessionBasisMeterValue, awardBasis,
 * sessionCarryOver and currentBestAward fields.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.player;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.gsa.g2s.core.enums.CountDirection;
import com.caldanix.gsa.g2s.core.enums.PlayerAwardType;
import com.caldanix.gsa.g2s.core.enums.SessionState;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMetersGetMeterSelect;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.events.PlayerMessageMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.SimpleMBEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import uber.core.utils.RPNEngine;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.MathUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * Thread to calculate point awards for a given Player Device.
 */
public class PlayerPointAwardThread extends AbstractHandlerThread
{
	/**
	 * Read once when the class loads, defaulting to false; when true, each PlayerMessageMBEvent
	 * post in this class is skipped, while the display-limit event in
	 * checkIfDisplayLimitIsExceeded is still posted.
	 */
	private static final boolean IS_RLT = Boolean.parseBoolean(PropertiesUtil.getProperty("com.caldanix.engine.isrlt", "false"));

	/**
	 * Shared by every instance; incrementAndGet means the first thread created gets serial number
	 * 1.
	 */
	private static final AtomicLong NEXT_SERIAL_NUMBER = new AtomicLong(0);

	/**
	 * Part of the counted progress that has already been paid out as points; getSessionCarryOver
	 * subtracts it, so raising it by a whole block uses up that block.
	 */
	private volatile G2sMeterValue                       awardBasis;
	/**
	 * Count-basis reading taken when the thread is set up; session progress is measured as the
	 * gain over this value.
	 */
	private volatile G2sMeterValue                       countBasisInitialMeterValue;
	/**
	 * Award program now in force; calculateCurrentBestAward replaces it only when the newly chosen
	 * program has a different award type.
	 */
	private volatile PlayerPointAwards                   currentBestAward;
	private final    PlayerDevice                        device;
	private final    RPNEngine                           rpnEngine;
	private final    long                                serialNumber;
	/**
	 * Count-basis gain since the starting reading, never below zero because getDelta floors it;
	 * only calculateSessionBasis changes it after reset.
	 */
	private volatile G2sMeterValue                       sessionBasisMeterValue;
	/**
	 * Carry over stored at the end of each award pass, after any blocks were paid; getCountDown
	 * and the session log read this stored value rather than recomputing it.
	 */
	private volatile G2sMeterValue                       sessionCarryOver;
	/**
	 * Running sum of every point amount passed to updateLogWithPointsAwarded, counted even when no
	 * open session log entry exists.
	 */
	private          long totalAwards;



	/**
	 * device and rpnEngine are assigned before resetPlayerPointAward because the reset evaluates
	 * the count basis with both and reads the device profile and status.
	 */
	public PlayerPointAwardThread( SmartEgmCommandHandlerSource source, PlayerDevice device, List<G2sMetersGetMeterSelect>
			meterDeviceSelectorsList )
	{
		super( source, "Player Point Award Thread" );

		this.device = device;
		this.rpnEngine = new RPNEngine();
		// Overwritten by resetPlayerPointAward a few lines below with the live count-basis
		// reading.
		this.countBasisInitialMeterValue = G2sMeterValue.ZERO;
		this.serialNumber = NEXT_SERIAL_NUMBER.incrementAndGet();

		resetPlayerPointAward( meterDeviceSelectorsList );
	}



	/**
	 * Example: a starting reading of 1000 and a current reading of 1250 give a session basis of
	 * 250; a current reading of 900 gives zero. Returns the award pass result: false if no award
	 * is set or the limit check passed, true if the limit was exceeded.
	 */
	public boolean calculateSessionBasis( Collection<MeterDeviceMeter> deviceMeters )
	{
		this.sessionBasisMeterValue = getDelta( countBasisInitialMeterValue, getCurrentCountBasisValue( deviceMeters ) );

		return executePointAwardLogic();
	}



	/**
	 * sessionPoints is the sum of all award types on the log entry; with a point balance of 500
	 * and 40 session points, the text shows 540 followed by 40 in parentheses.
	 */
	public void displayAwardMessage( G2sMeterValue sessionPoints )
	{
		String displayPoints = this.device.getStatus().getPointBalance().addTo( sessionPoints ).toDisplayable() + " (" +
				                       sessionPoints.toDisplayable() + ")";
		debugf( "Total Points (Session Points) : %s", displayPoints );
		// The total balance is stored on the status before the display-limit check runs.
		this.device.getStatus().setTotalPointBalance( this.device.getStatus().getPointBalance().addTo( sessionPoints ) );
		this.checkIfDisplayLimitIsExceeded( this.device );

		// The points message is posted whenever a display is present; the award message is posted
		// as well only if the profile's award message is not empty.
		if( !IS_RLT && this.device.getProfile().isDisplayPresent() )
		{
			if( !this.device.getProfile().getAwardMessage().isEmpty() )
			{
				// Get the message bus and schedule the message for posting
				MessageBusFactoryImpl.getInstance().getInstance( this.device.getHost().getOwner() ).postAsync( new
						                                                                                            PlayerMessageMBEvent
						                                                                                            (
								                                                                                            this.device.getHost()
								                                                                                            .getOwner
										                                                                                             ()
								                                                                                            ,
								                                                                                            "playerDevice.sessionMessage",
								                                                                                            getDisplayMessage
										                                                                                            (
												                                                                                            this.device.getProfile().getAwardMessage()),
								                                                                                            this.device.getProfile().getMessageDuration() ) );
			}
			MessageBusFactoryImpl.getInstance().getInstance( this.device.getHost().getOwner() ).postAsync( new
					                                                                                             PlayerMessageMBEvent
					                                                                                             (
							                                                                                             this.device.getHost()
							                                                                                             .getOwner
									                                                                                              ()
							                                                                                             ,
							                                                                                             "playerDevice.sessionPoints",
							                                                                                             displayPoints, 0L ) );
		}
	}



	/**
	 * message must not be null, since isEmpty is called on it; tokens in it are filled in by
	 * getDisplayMessage before posting.
	 */
	public void displaySessionMessage( String message )
	{
		if( !IS_RLT && !message.isEmpty() )
		{
			if( this.device.getProfile().isDisplayPresent() )
			{
				// Get the message bus and schedule the message for posting
				MessageBusFactoryImpl.getInstance().getInstance( this.device.getHost().getOwner() ).postAsync( new
						                                                                                            PlayerMessageMBEvent
						                                                                                            (
								                                                                                            this.device.getHost()
								                                                                                            .getOwner
										                                                                                             ()
								                                                                                            ,
								                                                                                            "playerDevice.sessionMessage",
								                                                                                            getDisplayMessage
										                                                                                            (
												                                                                                            message),
								                                                                                            this.device.getProfile().getMessageDuration() ) );
			}
		}
	}



	/**
	 * Pays points in one step: with an increment of 100 and a target of 5 a block costs 500, so a
	 * carry over of 1500 is 3 blocks, awardBasis rises by 1500 and 3 times the per-block award is
	 * logged. Returns true only when the award limit is exceeded, in which case nothing is paid
	 * but the carry over is still stored and logged.
	 */
	public boolean executePointAwardLogic()
	{
		debugf( "Thread %d: entering execute point award logic session basis=%s", Thread.currentThread().getId(), this
				.sessionBasisMeterValue.format() );
		boolean sendEvent = true;
		// Without an award program the pass stops here, leaving the stored carry over and the log
		// untouched.
		if( this.currentBestAward == null )
		{
			return false;
		}
		// The best program is chosen again on every pass so a newly opened override window takes
		// effect before the limit check and payout use it.
		calculateCurrentBestAward();
		debugf( "Thread %d: before point award limit exceeded.", Thread.currentThread().getId() );
		if( !isPointAwardLimitExceeded( this.device, getSessionCarryOver(), this.currentBestAward ) )
		{
			debugf( "Thread %d: inside point award limit exceeded.", Thread.currentThread().getId() );
			sendEvent = false;
			// Block size is increment times target; the default program, used when nothing is
			// active, has target 0 and a zero increment, so its block is zero.
			G2sMeterValue pointAward = this.currentBestAward.getIncrement().multiplyBy( this.currentBestAward.getTarget()
			                                                                          );
			debugf( "Thread %d: calculated point award = %s.", Thread.currentThread().getId(), pointAward.format() );
			// A zero block pays nothing and also keeps the division below from running with a zero
			// divisor.
			if( !pointAward.equals( G2sMeterValue.ZERO ) )
			{
				G2sMeterValue sessionCarryOverValue = getSessionCarryOver();
				debugf( "Thread %d: calculated session carry over = %s.", Thread.currentThread().getId(),
				        sessionCarryOverValue.format() );
				if( sessionCarryOverValue.greaterThanOrEqualTo( pointAward.getValue() ) )
				{
					// Number of blocks the carry over covers; each block is worth the program's
					// award.
					G2sMeterValue award = sessionCarryOverValue.divideBy( pointAward );
					// awardBasis grows by block size times block count, so the carry over
					// recomputed next drops by exactly the amount paid.
					this.awardBasis = this.awardBasis.addTo( this.currentBestAward.getIncrement().multiplyBy( this
							                                                                                         .currentBestAward
							                                                                                         .getTarget
									                                                                                         ()
					).multiplyByMeter( award ) );
					// The block count times the award per block is what gets logged and added to
					// totalAwards.
					updateLogWithPointsAwarded( (int) ( award.getValue() * this.currentBestAward.getAward() ) );
				}
			}
		}
		// Recomputed after awardBasis moved, so the stored value is what remains toward the next
		// block.
		this.sessionCarryOver = getSessionCarryOver();
		// Also posts the countdown, so it runs after sessionCarryOver has its new value.
		updateLogWithSessionCarryOver();
		debugf( "Thread %d: exit execute point award logic session carry over = %s.", Thread.currentThread().getId()
		        , this.sessionCarryOver.format() );
		return sendEvent;
	}



	/**
	 * Counts how many increments of carry over have built up toward the target: with an increment
	 * of 100 and a stored carry over of 200 this is 2 when counting up, or 5 minus 2 = 3 when
	 * counting down with a target of 5.
	 */
	public String getCountDown()
	{
		// A zero increment would make the division below divide by zero, so "0" is returned
		// instead.
		if( this.currentBestAward.getIncrement().getValue() == 0 )
		{
			return "0";
		}

		String countDown = this.sessionCarryOver.divideBy( this.currentBestAward.getIncrement().getValue() )
		                                        .toDisplayable();

		try
		{
			// Any exception while working out the down count leaves the count-up text already
			// computed in countDown.
			if( CountDirection.DOWN.equals( this.device.getProfile().getCountDirection() ) )
			{
				countDown = "" + ( this.currentBestAward.getTarget() - this.sessionCarryOver.divideBy( this
						                                                                                       .currentBestAward
						                                                                                       .getIncrement()
						                                                                                       .getValue
								                                                                                        () )
						                                                        .getValue() );
			}
		}
		catch( Exception ignore )
		{
			warnf( "Exception while calculating the countDown, check the count direction in player profile. Using " +
					       "count direction as UP" );
		}

		return countDown;
	}



	public long getSerialNumber()
	{
		return this.serialNumber;
	}



	/**
	 * Read without synchronization; the value is the sum described on the field.
	 */
	public long getTotalAwards()
	{
		return this.totalAwards;
	}



	/**
	 * Same result and limit handling as executePointAwardLogic, but pays one block per loop pass
	 * and logs each block as its own award: a carry over of 1500 with a 500 block runs three
	 * paying passes and stops on the fourth. Logs at warn level rather than debug.
	 */
	public boolean oldExecutePointAwardLogic()
	{
		warnf( "Thread %d: entering execute point award logic session basis=%s", Thread.currentThread().getId(), this
				.sessionBasisMeterValue.format() );
		boolean sendEvent = true;
		if( this.currentBestAward == null )
		{
			return false;
		}
		calculateCurrentBestAward();
		warnf( "Thread %d: before point award limit exceeded.", Thread.currentThread().getId() );
		if( !isPointAwardLimitExceeded( this.device, getSessionCarryOver(), this.currentBestAward ) )
		{
			warnf( "Thread %d: inside point award limit exceeded.", Thread.currentThread().getId() );
			sendEvent = false;
			boolean done = false;
			// The loop ends because each paying pass raises awardBasis by a full block, so
			// getSessionCarryOver shrinks until it falls below the block; a zero block ends it at
			// once.
			while( !done )
			{
				G2sMeterValue pointAward = this.currentBestAward.getIncrement().multiplyBy( this.currentBestAward
						                                                                            .getTarget() );
				warnf( "Thread %d: calculated point award = %s.", Thread.currentThread().getId(), pointAward.format
						() );
				if( !pointAward.equals( G2sMeterValue.ZERO ) )
				{
					G2sMeterValue sessionCarryOverValue = getSessionCarryOver();
					warnf( "Thread %d: calculated session carry over = %s.", Thread.currentThread().getId(),
					       sessionCarryOverValue.format() );
					if( sessionCarryOverValue.greaterThanOrEqualTo( pointAward.getValue() ) )
					{
						this.awardBasis = this.awardBasis.addTo( this.currentBestAward.getIncrement().multiplyBy( this
								                                                                                         .currentBestAward
								                                                                                         .getTarget
										                                                                                         ()
						) );
						warnf( "Thread %d: calculated award basis = %s.", Thread.currentThread().getId(), this
								.awardBasis.format() );
						updateLogWithPointsAwarded( this.currentBestAward.getAward() );
					}
					else
					{
						done = true;
					}
				}
				else
				{
					done = true;
				}
			}
		}
		this.sessionCarryOver = getSessionCarryOver();
		updateLogWithSessionCarryOver();
		warnf( "Thread %d: exit execute point award logic session carry over = %s.", Thread.currentThread().getId(),
		       this.sessionCarryOver.format() );
		return sendEvent;
	}



	/**
	 * Posts the display-limit event whenever the device reports the limit exceeded, whether or not
	 * IS_RLT is set.
	 */
	protected void checkIfDisplayLimitIsExceeded( PlayerDevice playerDevice )
	{
		if( playerDevice.isDisplayLimitExceeded() )
		{
			MessageBusFactoryImpl.getInstance().getInstance( playerDevice.getHost().getOwner() ).postAsync( new SimpleMBEvent
					                                                                                               (
					                                                                                               playerDevice
							                                                                                               .getHost
									                                                                                                (
									                                                                                                )
									                                                                                               .getOwner
											                                                                                                ()
					                                                                                               ,
					                                                                                               "igtPlayerDevice" +
							                                                                                               ".displayLimitExceeded"
			) );
		}
	}



	/**
	 * The loop reuses the last session basis and does not re-read meters, so progress only
	 * advances when calculateSessionBasis is called from outside.
	 */
	@Override
	protected void doExecute()
	{
		// Periodically show the session message and award points until stopped or interrupted
		while( isRunning() )
		{
			try
			{
				// Sleeps for the device's configured timer plus 150 ms before each pass.
				Thread.sleep( this.device.getThreadSleepTimer() + 150L );
			}
			catch( InterruptedException e )
			{
				// An interrupt stops the loop: running is cleared and continue goes straight back
				// to the isRunning check.
				setRunning( false );
				continue;
			}
			// The session message is shown before the award pass, so its tokens reflect the
			// previous pass's carry over and countdown.
			displaySessionMessage( this.device.getSessionMessage() );
			executePointAwardLogic();
		}
	}



	/**
	 * Passes the carry over from before payout together with the program's increment, target and
	 * award to the device; the limit rule itself belongs to PlayerDevice.
	 */
	protected boolean isPointAwardLimitExceeded( PlayerDevice playerDevice, G2sMeterValue carryOver, PlayerPointAwards
			currBestAward )
	{
		return playerDevice.isPointAwardLimitExceeded( carryOver, currBestAward.getIncrement(), currBestAward
				                                                                                        .getTarget(),
		                                               currBestAward.getAward() );
	}



	/**
	 * Only a change of award type switches programs; if the same type is still best with new
	 * target, increment or award, the old object and its old values stay in use.
	 */
	private void calculateCurrentBestAward()
	{
		PlayerPointAwards bestAward = getBestAward();
		debugf( "Thread %d: the best award is %s", Thread.currentThread().getId(), bestAward );
		if( this.currentBestAward.getAwardType() != bestAward.getAwardType() )
		{
			debugf( "Thread %d: the current best award was %s", Thread.currentThread().getId(), this.currentBestAward
			);
			this.currentBestAward = bestAward;
			// The event is raised only on a switch, after currentBestAward is replaced, since it
			// reads the new program's type and event id.
			generateOverrideActivatedEvent();
		}
		debugf( "Thread %d: the current best award is %s", Thread.currentThread().getId(), this.currentBestAward );
	}



	/**
	 * Acts only when the session log entry for the current transaction is open and the program is
	 * a real override, not NO_OVERRIDE. It stamps the entry's stop time, copies the override id
	 * for a generic override, and raises the program's event id.
	 */
	private void generateOverrideActivatedEvent()
	{
		PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog().getByTransactionId( this
				                                                                                                            .device
				                                                                                                            .getStatus
						                                                                                                             ()
				                                                                                                            .getTransactionId
						                                                                                                             () );
		if( logEntry != null && SessionState.SESSION_OPEN.equals( logEntry.getSessionState() ) && !PlayerAwardType
				                                                                                           .NO_OVERRIDE
				                                                                                           .equals(
						                                                                                           this
								                                                                                           .currentBestAward
								                                                                                           .getAwardType
										                                                                                            () ) )
		{
			logEntry.setStopDateTime( DateUtil.newInstance() );
			if( PlayerAwardType.GENERIC_OVERRIDE.equals( this.currentBestAward.getAwardType() ) )
			{
				logEntry.setOverrideId( this.device.getStatus().getOverrideId() );
			}
			generateEvent( this.device, this.currentBestAward.getEventId(), SmartEgmCommandHandler
					.NO_ASSOCIATED_DEVICES, this.device.getStatus().getTransactionId() );
		}
	}



	/**
	 * Collects every active program and picks the lowest cost per point. Example: base with
	 * increment 100, target 5, award 10 costs 50; player with increment 100, target 5, award 20
	 * costs 25, so the player program wins. A countdown-program message is posted on each call,
	 * which is once per award pass.
	 */
	private PlayerPointAwards getBestAward()
	{
		// Fallback when no program is active: award 1 so the cost division has a nonzero divisor,
		// and target 0 with a zero increment so its block is zero and nothing is paid.
		PlayerPointAwards bestAward = new PlayerPointAwards( 1, 0, G2sMeterValue.ZERO, PlayerAwardType.NO_OVERRIDE, ""
		);
		List<PlayerPointAwards> pointAwards = new ArrayList<PlayerPointAwards>();
		if( isBaseOverrideActive() )
		{
			pointAwards.add( new PlayerPointAwards( this.device.getProfile().getBaseAward(), this.device.getProfile()
					                                        .getBaseTarget(), this.device.getProfile()
					                                        .getBaseIncrement(), PlayerAwardType.BASE_OVERRIDE,
			                                        "G2S_PRE110" ) );
		}
		if( isGenericOverrideActive() )
		{
			pointAwards.add( new PlayerPointAwards( this.device.getStatus().getOverrideAward(), this.device.getStatus
					                                        ().getOverrideTarget(), this.device.getStatus()
					                                        .getOverrideIncrement(), PlayerAwardType.GENERIC_OVERRIDE,
			                                        "G2S_PRE107" ) );
		}
		if( isPlayerOverrideActive() )
		{
			pointAwards.add( new PlayerPointAwards( this.device.getStatus().getPlayerAward(), this.device.getStatus()
					                                        .getPlayerTarget(), this.device.getStatus()
					                                        .getPlayerIncrement(), PlayerAwardType.PLAYER_OVERRIDE,
			                                        "G2S_PRE109" ) );
		}
		if( !pointAwards.isEmpty() )
		{
			// Collections.sort is stable, so on equal cost the order added wins: base, then
			// generic, then player.
			Collections.sort( pointAwards );
			bestAward = pointAwards.get( 0 );
		}
		infof( "The best award is target=%d, increment=%s", bestAward.getTarget(), bestAward.getIncrement() );

		if( !IS_RLT )
		{
			MessageBusFactoryImpl.getInstance().getInstance( this.device.getHost().getOwner() ).postAsync( new PlayerMessageMBEvent
					                                                                                               (
					                                                                                               this
							                                                                                               .device
							                                                                                               .getHost
									                                                                                                (
									                                                                                                )
									                                                                                               .getOwner
											                                                                                                ()
					                                                                                               ,
					                                                                                               "playerDevice.countdownProgram"
					                                                                                               ,
					                                                                                               bestAward
							                                                                                               .getAwardType
									                                                                                                (
									                                                                                                )
									                                                                                               .getLabel
											                                                                                                (
											                                                                                                ),
					                                                                                               0L ) );
		}

		return bestAward;
	}



	/**
	 * Shows the value the countdown is heading to: the target when counting up, zero when counting
	 * down, such as " (5)" or " (0)".
	 */
	private String getCountDownTarget()
	{
		String countDownTarget = " (" + this.currentBestAward.getTarget() + ")";

		if( CountDirection.DOWN.equals( this.device.getProfile().getCountDirection() ) )
		{
			countDownTarget = " (0)";
		}
		return countDownTarget;
	}



	/**
	 * Flattens the simple meters of every device into one name-to-value map, where a later meter
	 * with the same name replaces an earlier one, then evaluates the profile's RPN count-basis
	 * expression against it. A null collection gives an empty map.
	 */
	private G2sMeterValue getCurrentCountBasisValue( Collection<MeterDeviceMeter> deviceMeters )
	{
		Map<String, Long> meters = CollectionUtil.newMap( "meters", String.class );
		if( deviceMeters != null )
		{
			for( MeterDeviceMeter deviceMeter : deviceMeters )
			{
				for( SimpleMeter simpleMeter : deviceMeter.getSimpleMeters( null ) )
				{
					meters.put( simpleMeter.getSimpleMeterName(), simpleMeter.getMeterValue().getValue() );
				}
			}
		}
		// An unacceptable count basis is only warned about; it is still evaluated below.
		if( !this.device.getProfile().isCountBasisAcceptable() )
		{
			warnf( "The Count Basis does not look right: %s", this.device.getProfile().getCountBasis() );
		}
		Long returnValue;
		try
		{
			returnValue = this.rpnEngine.evaluate( this.device.getProfile().getCountBasis(), meters );
		}
		catch( IllegalArgumentException exception )
		{
			errorf( "Exception occurred while processing the Point Award Count Basis (RPN Processing Failure): %s",
			        exception.getMessage() );
			generateEvent( this.device, "G2S_PRE105" );
			returnValue = MathUtil.LONG_ZERO;
		}
		return G2sMeterValue.getInstance( returnValue );
	}



	/**
	 * Gain from initialMeter to currentMeter; a current value below the initial one, such as 850
	 * after 900, gives zero instead of a negative gain.
	 */
	private G2sMeterValue getDelta( G2sMeterValue initialMeter, G2sMeterValue currentMeter )
	{
		G2sMeterValue meterDelta = G2sMeterValue.ZERO;
		if( currentMeter.getValue() >= initialMeter.getValue() )
		{
			meterDelta = currentMeter.subtractBy( initialMeter.getValue() );
		}
		return meterDelta;
	}



	/**
	 * Expands % tokens only when the text contains a '%'. %m and %t are always filled in; %a, %b,
	 * %d and %s need an open session log entry, and %n, %f, %i and %c also need the card's reader
	 * device. %% becomes a single % after all other tokens are done.
	 */
	private String getDisplayMessage( String tokenMessage )
	{
		String displayMessage = tokenMessage;
		if( this.device != null )
		{
			if( displayMessage.indexOf( '%' ) >= 0 )
			{
				PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog().getByTransactionId
						( this.device.getStatus().getTransactionId() );
				// replaceAll treats the pattern as a regular expression and gives '$' and '\'
				// special meaning in the replacement, so values containing them are not inserted
				// as plain text.
				displayMessage = displayMessage.replaceAll( "%m", getConfig().getEgmId().getEgmId() );
				if( logEntry != null && SessionState.SESSION_OPEN.equals( logEntry.getSessionState() ) )
				{
					displayMessage = displayMessage.replaceAll( "%a", this.device.getStatus().getPlayerCardInfo()
					                                                             .getPlayerId() );
					// %b is the point balance plus every session award type; %s below is the
					// session awards alone.
					displayMessage = displayMessage.replaceAll( "%b", this.device.getStatus().getPointBalance()
					                                                             .addTo( logEntry.getBasePointAward()
					                                                             )
					                                                             .addTo( logEntry.getPlayerPointAward
							                                                                     () )
					                                                             .addTo( logEntry.getOverridePointAward
							                                                                     () )
					                                                             .addTo( logEntry.getHostPointAward()
					                                                             ).toDisplayable() );
					displayMessage = displayMessage.replaceAll( "%d", getCountDown() );
					displayMessage = displayMessage.replaceAll( "%s", logEntry.getBasePointAward().addTo( logEntry
							                                                                                      .getPlayerPointAward
									                                                                                       () )
					                                                          .addTo( logEntry
							                                                                  .getOverridePointAward() )
					                                                          .addTo( logEntry.getHostPointAward()
					                                                          ).toDisplayable() );
					// Looks up the reader named in the player card info; if it is not found, the
					// name, number and class tokens stay in the text unreplaced.
					IdReaderDevice readerDevice = getDeviceManager().getDevice( IdReaderDevice.class,
					                                                                             this.device.getStatus()
					                                                                                        .getPlayerCardInfo
							                                                                                         ()
					                                                                                        .getReaderDeviceId
							                                                                                         () )
					;
					if( readerDevice != null )
					{
						displayMessage = displayMessage.replaceAll( "%n", readerDevice.getStatus()
						                                                              .getIdPreferName() );
						displayMessage = displayMessage.replaceAll( "%f", readerDevice.getStatus()
						                                                              .getIdFullName() );
						displayMessage = displayMessage.replaceAll( "%i", readerDevice.getStatus()
						                                                              .getIdNumber() );
						displayMessage = displayMessage.replaceAll( "%c", readerDevice.getStatus()
						                                                              .getIdClass() );
					}
				}
				displayMessage = displayMessage.replaceAll( "%t", DateUtil.format() );
				displayMessage = displayMessage.replace( "%%", "%" );
			}
		}
		return displayMessage;
	}



	/**
	 * Carry over is host carry over plus session basis minus points already paid: 50 + 1250 - 1000
	 * gives 300.
	 */
	private G2sMeterValue getSessionCarryOver()
	{
		G2sMeterValue carryOver = this.device.getStatus().getHostCarryOver()
		                                     .addTo( this.sessionBasisMeterValue ).subtractBy( this.awardBasis
				                                                                                       .getValue() );
		// the carry over never goes below zero
		if( carryOver.getValue() < 0 )
		{
			carryOver = G2sMeterValue.ZERO;
		}
		return carryOver;
	}



	/**
	 * The base program has no time window; it is active whenever the profile's target, increment
	 * and award are all positive. A positive award also keeps the cost-per-point division from
	 * dividing by zero.
	 */
	private boolean isBaseOverrideActive()
	{
		boolean active = false;
		if( this.device.getProfile().getBaseTarget() > 0 && this.device.getProfile().getBaseIncrement().getValue() >
				                                                                                                     0 &&
				    this.device.getProfile().getBaseAward() > 0 )
		{
			active = true;
		}
		return active;
	}



	/**
	 * Needs an override id above zero, the override window to be open, and target, increment and
	 * award all positive.
	 */
	private boolean isGenericOverrideActive()
	{
		boolean active = false;
		if( this.device.getStatus().getOverrideId() > 0 && isOverrideTime( this.device.getStatus().getOverrideStart(),
		                                                                   this.device.getStatus().getOverrideEnd()
		) && this.device.getStatus().getOverrideTarget() > 0 && this.device.getStatus().getOverrideIncrement()
		                                                                   .getValue() > 0 && this.device.getStatus()
		                                                                                                 .getOverrideAward
				                                                                                                  () >
				    0 )
		{
			active = true;
		}
		return active;
	}



	/**
	 * A missing start or end time means the window is closed.
	 */
	private boolean isOverrideTime( Calendar startTime, Calendar endTime )
	{
		boolean overrideTime = false;
		if( startTime != null && endTime != null && DateUtil.after( startTime ) && DateUtil.before( endTime ) )
		{
			overrideTime = true;
		}
		return overrideTime;
	}



	/**
	 * Like the generic check, but with no id requirement; it only needs the player window open and
	 * target, increment and award positive.
	 */
	private boolean isPlayerOverrideActive()
	{
		boolean active = false;
		if( isOverrideTime( this.device.getStatus().getPlayerStart(), this.device.getStatus().getPlayerEnd() ) && this
				    .device.getStatus().getPlayerTarget() > 0 && this.device.getStatus().getPlayerIncrement()
		                                                               .getValue() > 0 && this.device.getStatus()
		                                                                                             .getPlayerAward() > 0 )
		{
			active = true;
		}
		return active;
	}



	/**
	 * Order matters: the starting reading is taken first, currentBestAward is set before
	 * generateOverrideActivatedEvent reads its type, and both bases start at zero so the first
	 * carry over is just the host carry over.
	 */
	private void resetPlayerPointAward( List<G2sMetersGetMeterSelect> meterDeviceSelectorsList )
	{
		this.countBasisInitialMeterValue = getCurrentCountBasisValue( getDeviceManager().getDeviceMeters
				                                                              ( meterDeviceSelectorsList, null ) );
		this.currentBestAward = getBestAward();
		this.sessionBasisMeterValue = G2sMeterValue.ZERO;
		this.awardBasis = G2sMeterValue.ZERO;
		generateOverrideActivatedEvent();
	}



	/**
	 * Posts the countdown and its target together, for example "2 (5)" counting up or "3 (0)"
	 * counting down.
	 */
	private void setCountDowns()
	{
		if( !IS_RLT )
		{
			MessageBusFactoryImpl.getInstance().getInstance( this.device.getHost().getOwner() ).postAsync( new PlayerMessageMBEvent
					                                                                                               (
					                                                                                               this
							                                                                                               .device
							                                                                                               .getHost
									                                                                                                (
									                                                                                                )
									                                                                                               .getOwner
											                                                                                                ()
					                                                                                               ,
					                                                                                               "playerDevice.sessionCountdowns",
					                                                                                               getCountDown( ) +
							                                                                                               getCountDownTarget( ),
					                                                                                               0L ) );
		}
	}



	/**
	 * award is the points for this payout; totalAwards is increased first, so it grows even if no
	 * open session entry is found.
	 */
	private void updateLogWithPointsAwarded( int award )
	{
		this.totalAwards += award;

		PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog().getByTransactionId( this
				                                                                                                            .device
				                                                                                                            .getStatus
						                                                                                                             ()
				                                                                                                            .getTransactionId
						                                                                                                             () );
		if( logEntry != null && SessionState.SESSION_OPEN.equals( logEntry.getSessionState() ) )
		{
			// Points go to the log field for the program's type; NO_OVERRIDE points fall to
			// default and are not recorded on the entry.
			switch( this.currentBestAward.getAwardType() )
			{
				case BASE_OVERRIDE:
					logEntry.setBasePointAward( logEntry.getBasePointAward().addTo( award ) );
					break;
				case GENERIC_OVERRIDE:
					logEntry.setOverridePointAward( logEntry.getOverridePointAward().addTo( award ) );
					break;
				case PLAYER_OVERRIDE:
					logEntry.setPlayerPointAward( logEntry.getPlayerPointAward().addTo( award ) );
					break;
				default:
					break;
			}
			// Shows the sum of all four award types on the entry as the session points.
			displayAwardMessage( logEntry.getBasePointAward().addTo( logEntry.getOverridePointAward() )
			                             .addTo( logEntry.getPlayerPointAward() ).addTo( logEntry.getHostPointAward()
			                             ) );

			// Build the base and extra points message
			G2sMeterValue basePoints = logEntry.getBasePointAward();
			// Base points are shown apart from the rest: override, player and host awards are
			// summed as the extra figure.
			G2sMeterValue extraPoints = logEntry.getOverridePointAward().addTo( logEntry.getPlayerPointAward() ).addTo
					( logEntry.getHostPointAward() );
			String message = basePoints + " (" + extraPoints + ")";

			if( !IS_RLT )
			{
				MessageBusFactoryImpl.getInstance().getInstance( this.device.getHost().getOwner() ).postAsync( new
						                                                                                               PlayerMessageMBEvent(
						                                                                                               this
								                                                                                               .device
								                                                                                               .getHost
										                                                                                                ()
								                                                                                               .getOwner
										                                                                                                 ()
						                                                                                               ,
						                                                                                               "playerDevice" +
								                                                                                               ".baseAndExtraPoints",
						                                                                                               message,
						                                                                                               0L ) );
			}
		}
	}



	/**
	 * The carry over is written only for an open session under a real override program, but the
	 * countdown is posted on every call.
	 */
	private void updateLogWithSessionCarryOver()
	{
		PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog().getByTransactionId( this
				                                                                                                            .device
				                                                                                                            .getStatus
						                                                                                                             ()
				                                                                                                            .getTransactionId
						                                                                                                             () );
		if( logEntry != null && SessionState.SESSION_OPEN.equals( logEntry.getSessionState() ) && !PlayerAwardType
				                                                                                           .NO_OVERRIDE
				                                                                                           .equals(
						                                                                                           this
								                                                                                           .currentBestAward
								                                                                                           .getAwardType
										                                                                                            () ) )
		{
			logEntry.setSessionCarryOver( this.sessionCarryOver );
		}
		setCountDowns();
	}



	// helper class for storing award info
	protected class PlayerPointAwards
			implements Comparable<PlayerPointAwards>
	{
		private final int            award;
		private final PlayerAwardType awardType;
		/**
		 * Increment times target divided by award, in long arithmetic, so 100 × 5 / 10 = 50; the
		 * fallback program's 0 × 0 / 1 gives 0.
		 */
		private final long           costPerPoint;
		private final String         eventId;
		private final G2sMeterValue  increment;
		private final int            target;



		protected PlayerPointAwards( int award, int target, G2sMeterValue increment, PlayerAwardType awardType, String
				eventId )
		{
			super();
			this.award = award;
			this.target = target;
			this.increment = increment;
			this.awardType = awardType;
			this.eventId = eventId;
			// Computed after the fields are set; the award must be nonzero or this division
			// throws, which the active checks and the fallback's award of 1 ensure.
			this.costPerPoint = increment.getValue() * target / award;
		}



		/**
		 * Orders by ascending cost per point, so after sorting the first element gives the most
		 * points for the same progress; the three branches together cover every case.
		 */
		@Override
		public int compareTo( PlayerPointAwards o )
		{
			int returnVal = -1;
			if( this.costPerPoint < o.getCostPerPoint() )
			{
				returnVal = -1;
			}
			else if( this.costPerPoint == o.getCostPerPoint() )
			{
				returnVal = 0;
			}
			else if( this.costPerPoint > o.getCostPerPoint() )
			{
				returnVal = 1;
			}
			return returnVal;
		}



		public int getAward()
		{
			return this.award;
		}



		public PlayerAwardType getAwardType()
		{
			return this.awardType;
		}



		public long getCostPerPoint()
		{
			return this.costPerPoint;
		}



		public String getEventId()
		{
			return this.eventId;
		}



		public G2sMeterValue getIncrement()
		{
			return this.increment;
		}



		public int getTarget()
		{
			return this.target;
		}



		@Override
		public String toString()
		{
			return "PlayerPointsAward( award=" + this.award + ", awardType=" + this.awardType + ", costPerPoint=" +
					       this.costPerPoint + ", target=" + this.target + ", increment=" + this.increment.format() +
					       ", eventId=" + this.eventId + " )";
		}
	}
}
