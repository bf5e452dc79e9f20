package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.bonus;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.BonusCommandHandler;
import com.caldanix.gsa.g2s.core.enums.BonusException;
import com.caldanix.gsa.g2s.core.enums.BonusState;
import com.caldanix.gsa.g2s.core.enums.G2SBonusException;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfo;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.events.GamePlayDeviceMBEvent;
import com.caldanix.gsa.g2s.events.PlayerMessageMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Queue;

import uber.prime.utils.CollectionUtil;

/**
 * This executable tracks outstanding Wager Match award entries and pays them out against the wagers reported by
 * game play events.
 *
 */
public final class WagerMatchThread extends AbstractHandlerThread implements MessageBus.MessageBusListener {
    /**
     * This class is used to wrap up information about transactions that are tracked while awaiting funds to use.
     *
     */
    public class WMQueueEntry {

        /* ************** Object Data ************** */
        /** The wrapped queue entry. */
        private final BonusAwardThread.QueueEntry entry;

        /** Whether this entry is associated with player escrow or not. */
        private final boolean playerBased;
        /** The player id taken from the player card info when this entry was created. */
        private final String playerId;

        /* ************** Constructor ************** */
        /**
         * Wrap an {@link BonusAwardThread.QueueEntry} so that additional data can be tracked about it.
         */
        WMQueueEntry(final BonusAwardThread.QueueEntry entry) {
            this.entry = entry;
            // Player-based status and player id are captured once, here. An entry stays in its
            // group even if the session later ends or changes. This requires a player device, so
            // it is never null when entries are posted.
            this.playerBased = getPlayerDevice().getStatus().isActivePlayerSession();
            this.playerId =  getPlayerDevice().getStatus().getPlayerCardInfo().getPlayerId();
        }

        /* ************** Access Methods ************** */

        /**
         * Get access to the balance of the wager match award left to award to the player.
         *
         * @return Gets the balance available.
         */
        public G2sMeterValue getAvailableBonus() {
            // The balance is the award minus what has been paid. For example, an award of 10.00
            // with 3.00 paid leaves 7.00.
            return getAwardAmount().subtractBy(getBonusPaid());
        }

        /**
         * Get the value of the WagerMatch awarded in this entry.
         *
         * @return The full awarded amount.
         */
        public G2sMeterValue getAwardAmount() {
            return getBonusAward().getWMAwardAmt();
        }

        /**
         * Get the object that describes the award of Wager Match.
         *
         * @return The transfer object.
         */
        public BonusSetBonusAwardInfo getBonusAward() {
            return entry.getSetBonusAward();
        }

        /**
         * Get the device that identifies the Bonus Device handling this bonus award.
         *
         * @return The device.
         */
        public BonusDevice getBonusDevice() {
            return entry.getBonusDevice();
        }

        /**
         * Get how much of the wager match value has already been paid.
         *
         * @return The amount paid.
         */
        public G2sMeterValue getBonusPaid() {
            return entry.getBonusPaid();
        }

        /**
         * Locate the player-Id of the player that this entry should be awarded to.
         *
         * @return The player-Id recorded when this entry was created.
         */
        public String getPlayerId() {
            return playerId;
        }

        /**
         * Check to see if this bonus award has been canceled.
         *
         * @return <code>true</code> if the bonus log marks the transaction as canceled, <code>false</code> otherwise.
         */
        public boolean isCanceled() {
            final BonusLogEntry bonusLogEntry = getLogManager().getBonusLog().getByTransactionId(
                    getBonusAward().getTransactionId());

            return bonusLogEntry.isCanceled();
        }

        /**
         * Check to see if this award has expired.
         *
         * @return Always <code>false</code>; award expiry is not checked.
         */
        public boolean isExpired() {
            return false;
        }

        /**
         * Check to see if this award was made while a player session was active.
         *
         * @return <code>true</code> if a player session was active when this entry was created, <code>false</code>
         *  otherwise.
         */
        public boolean isPlayerBased() {
            return playerBased;
        }

        /**
         * Check to see if anything is wrong with the WM Bonus Award.
         *
         * @return Always <code>true</code>; no validity checks are made.
         */
        public boolean isValid() {
            return true;
        }

        /**
         * Update the value of the amount of this award that has been paid.
         *
         * @param paid The new value to add to the amount already paid.
         */
        public void updateBonusPaid(final G2sMeterValue paid) {
            // The amount is added to what was already paid, not used in place of it. For example,
            // 3.00 already paid plus 2.00 gives a new paid total of 5.00.
            entry.setBonusPaid(paid.addTo(getBonusPaid()));
        }
    }

    /**
     * The outstanding Wager Match transactions, tracked as player based or host based entries.
     *
     * The collection is updated from other threads, so we use a ConcurrentLinkedQueue
     * for this collection.
     */
    private final Queue<WMQueueEntry> queue
        = CollectionUtil.newConcurrentLinkedQueue("queue", WMQueueEntry.class);

    /**
     * A reference to the player device if there is one.
     */
    private final PlayerDevice playerDevice;

    private String lastWMExitText = "";
    private long lastWMExitDuration = 5000L;

    /** Reference to the Object instance that will actually transmit the bonus commands. */
    private final BonusCommandHandler bonusCommandHandler;

    /* ************** Constructor ************** */

    /**
     * Initialize and create the Wager Match Thread instance.
     *
     * @param source The command handler source for this thread.
     */
	public WagerMatchThread(final SmartEgmCommandHandlerSource source) {
        super(source, "Wager Match Bonus Award Thread");
        playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);

        bonusCommandHandler = getMasterCommandHandler().getBonusCommandHandler();

        MessageBusFactoryImpl.getInstance().getInstance(source.getConfig().getEgmId())
                .addListener(this, GamePlayDeviceMBEvent.class);

        MessageBusFactoryImpl.getInstance().getInstance(source.getConfig().getEgmId())
                .addListener(this, "playerDevice.sessionEnd");

    }

    /* ************** MessageBusListener Implementation Methods ************** */

    /** {@inheritDoc} */
	public void post(final AbstractMBEvent event) {
        // A wager is applied to EGM-based entries first. Only the part left over goes to
        // player-based entries.
        if(event instanceof GamePlayDeviceMBEvent playEvent) {

            G2sMeterValue wagerAmt = playEvent.getWageredAmt();

        infof("Wager Match received a game play event with a wager of %s", wagerAmt);
        Collection<WMQueueEntry> egmBasedItems = getAwards(false);
        for (WMQueueEntry entry : egmBasedItems) {
            // Each entry returns the unmatched rest of the wager, which carries into the next
            // entry.
            wagerAmt = processWager(entry, wagerAmt);
            if (wagerAmt.isZero()) {
                break;
            }
        }
        // Player-based entries are only touched when EGM-based entries did not absorb the whole
        // wager.
        if (!wagerAmt.isZero()) {
            Collection<WMQueueEntry> playerBasedItems = getAwards(true);
            for (WMQueueEntry entry : playerBasedItems) {
                wagerAmt = processWager(entry, wagerAmt);
                if (wagerAmt.isZero()) {
                    break;
                }
            }
        }
        // This shows the exit message as soon as the last entry is resolved, rather than waiting
        // for the polling loop to end.
        if(!workLeftToDo()) {
                sendExitMessage();
            }

        } else {
            if(event.isEvent("playerDevice.sessionEnd")) {
                // The queue is a ConcurrentLinkedQueue, so its iterator tolerates removals made
                // while iterating.
                for (WMQueueEntry entry : queue) {
                    if (entry.isPlayerBased() && queue.remove(entry)) {
                        // The entry is removed before committing, so the escrow total shown by
                        // updateWmStatus no longer includes it.
                        bonusCommandHandler.bonusIsCommitted(entry.getBonusDevice(), entry.getBonusAward(),
                                G2SBonusException.COMMAND_SUCCESSFUL);
                        updateWmStatus(entry.getBonusDevice());
                    }
                }
            }
        }
	}

    public void post(final BonusAwardThread.QueueEntry entry) {
        if (queue.isEmpty()) {
        }
        // The new entry takes its player-based flag and player id from the player session active
        // at this moment.
        queue.add(new WMQueueEntry(entry));
        if(entry.getSetBonusAward().getTextMessage() != null) {
            bonusCommandHandler.displayPlayerMessage(entry.getSetBonusAward().getTextMessage(), 5000L);
        }
        lastWMExitText = "";
        updateWmStatus(entry.getBonusDevice());
        // The exit text and duration come from the profile of the most recently posted award.
        // sendExitMessage shows them later.
        lastWMExitText = entry.getBonusDevice().getProfile().getWMExitText();
        lastWMExitDuration = entry.getBonusDevice().getProfile().getWMExitDuration();
    }

    /* ******************* Thread Methods ******************* */

	@Override
	protected void doExecute() {
        // Registering makes this thread available to the bonus command handler before the wait
        // loop begins.
        bonusCommandHandler.registerWagerMatchThread(this);

        /*
         * This thread keeps running until all of the outstanding Wager Match awards have either been
         * resolved or expired, or until it is interrupted or stopped.
         */
        if(playerDevice != null) {
            playerDevice.setPlayerWMActive(true);
        }
        // The queue is polled every 500 ms. Each call to workLeftToDo also sweeps expired,
        // canceled, invalid and zero-balance entries.
        while (workLeftToDo() && isRunning()) {
            try {
                Thread.sleep(500L);
            } catch (final InterruptedException interrupt) {
                // An interrupt ends the loop, and the normal shutdown steps below still run.
                setRunning(false);
            }
        }
        if(playerDevice != null) {
            playerDevice.setPlayerWMActive(false);
        }
        // Shutdown happens in this order: show the exit text, mark the thread stopped, zero the
        // escrow meters, then stop receiving events.
        sendExitMessage();
        setRunning(false);
        resetWMBonusStatus();

        MessageBusFactoryImpl.getInstance().getInstance(getSource().getConfig()
                .getEgmId()).removeListener(this);
    }

    /* ************** Access Methods ************** */

    /** @return The access to the currently active player-device. */
    protected PlayerDevice getPlayerDevice() {
        return playerDevice;
    }

    /* ************** Implementation Methods ************** */

    /**
     * Display the current total amount available to the player.
     *
     * @param totalEscrow Display the given balance.
     */
    private void displayWMStatus(final G2sMeterValue totalEscrow) {

        String displayString = "";
        // A zero balance posts an empty string, which clears the escrow display.
        if(totalEscrow.greaterThan(G2sMeterValue.ZERO)) {
            displayString = "WM Escrow Balance: " + totalEscrow.format();
        }

        MessageBusFactoryImpl.getInstance().getInstance(getSource().getConfig()
                .getEgmId()).postAsync(new PlayerMessageMBEvent(getSource().getConfig()
                .getEgmId(), "igtBonus.wmPlayerDisplay", displayString, 0L, Color.green));

    }
    /**
     * Locate the entries which correspond to player or non-player awards.
     *
     * @param playerAward True for player based awards, false for non-player based awards.
     * @return The subset of awards that correspond to the request.
     */
    private Collection<WMQueueEntry> getAwards(final boolean playerAward) {
        // This builds a snapshot copy, so callers can iterate while processWager removes entries
        // from the queue.
        Collection<WMQueueEntry> result = new ArrayList<WMQueueEntry>();
        for (WMQueueEntry entry : queue) {
            if (entry.isPlayerBased() == playerAward) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Apply a wager to the given entry, paying out as much of the entry's remaining award as the wager covers.
     *
     * @param entry The outstanding award to pay from.
     * @param wagerAmount The wager amount still to be matched.
     * @return The part of the wager that is left over after this entry.
     */
	private G2sMeterValue processWager(final WMQueueEntry entry, final G2sMeterValue wagerAmount) {

        G2sMeterValue result = wagerAmount;
        infof("Wager match is checking outstanding wager match with %s",
                entry.getAvailableBonus());

        /*
         * An entry that is not valid is removed from the queue.
         */
        if (entry.isValid()) {

            //Check for expired transactions
            if (entry.isExpired() && queue.remove(entry)) {
                infof("Wager match award has expired: %d",
                        entry.getBonusAward().getTransactionId());
                bonusCommandHandler.bonusIsCommitted(entry.getBonusDevice(), entry.getBonusAward(),
                        G2SBonusException.BONUS_CANCELED);
            }

            // A strictly greater balance means the wager is used up by this entry alone. For
            // example, a balance of 10.00 and a wager of 4.00 leaves 6.00 outstanding and returns
            // zero.
            if(entry.getAvailableBonus().greaterThan(wagerAmount)) {
                entry.updateBonusPaid(wagerAmount);
                infof("Wager match is consuming part of the award leaving %s (tx-id %d)",
                        entry.getAvailableBonus(), entry.getBonusAward().getTransactionId());
                // The partial payment is reported as PENDING because part of the award is still
                // held.
                bonusCommandHandler.bonusIsPaid(entry.getBonusDevice(), entry.getBonusAward(), wagerAmount,
                        BonusState.PENDING, true);

                generateEvent(entry.getBonusDevice(), "IGT_BNE005",
                        new AbstractDevice[]{getDeviceManager().getFirstDevice(CabinetDevice.class)},
                        entry.getBonusAward().getTransactionId());

                updateWmStatus(entry.getBonusDevice());
                return G2sMeterValue.ZERO;
            } else {
                // Here the wager covers the whole balance. For example, a wager of 10.00 against a
                // balance of 4.00 returns 6.00 for the next entry.
                if (!queue.remove(entry)) {
                    return result;
                }
                result = result.subtractBy(entry.getAvailableBonus());

                // A payment is only reported when some balance remains, so an entry that is
                // already used up produces no extra PENDING payment.
                if(entry.getAvailableBonus().greaterThan(G2sMeterValue.ZERO)) {
                infof("Wager match award is consuming final partial award. (tx-id %d)",
                        entry.getBonusAward().getTransactionId());
                    bonusCommandHandler.bonusIsPaid(entry.getBonusDevice(), entry.getBonusAward(),
                            entry.getAvailableBonus(), BonusState.PENDING, true);

                    generateEvent(entry.getBonusDevice(), "IGT_BNE005",
                            new AbstractDevice[]{getDeviceManager().getFirstDevice(CabinetDevice.class)},
                            entry.getBonusAward().getTransactionId());

                }

                BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(
                        entry.getBonusAward().getTransactionId());
                logEntry.setBonusException(BonusException.NO_ADDITIONAL_INFORMATION);
                infof("Wager match award is consumed. (tx-id %d)",
                        entry.getBonusAward().getTransactionId());

                // The last payment is followed by a COMMIT with a zero amount, then by the commit
                // acknowledgement.
                bonusCommandHandler.bonusIsPaid(entry.getBonusDevice(), entry.getBonusAward(), G2sMeterValue.ZERO,
                        BonusState.COMMIT, true);

                bonusCommandHandler.bonusIsCommitted(entry.getBonusDevice(), entry.getBonusAward(),
                        G2SBonusException.COMMAND_SUCCESSFUL);

                // This marks the entry fully paid, so its balance is now zero. For example, paid
                // 6.00 plus the remaining 4.00 equals the award of 10.00.
                entry.updateBonusPaid(entry.getAvailableBonus());
            }
        } else if (queue.remove(entry)) {
            infof("Wager match award is invalid: (tx-id %d)", entry.getBonusAward().getTransactionId());
            bonusCommandHandler.bonusIsCommitted(entry.getBonusDevice(), entry.getBonusAward(),
                    G2SBonusException.BONUS_FAILED99);
        }

        // The escrow display is refreshed after the queue or the paid amount has changed.
        updateWmStatus(entry.getBonusDevice());
        return result;
	}

    private void resetWMBonusStatus() {

        // Only the first bonus device is cleared, and only when one exists.
        BonusDevice bonusDevice = getDeviceManager().getFirstDevice(BonusDevice.class);
        if(bonusDevice != null) {
            bonusDevice.getStatus().setWmEgmEscrow(G2sMeterValue.ZERO);
            bonusDevice.getStatus().setWmEgmPlayerEscrow(G2sMeterValue.ZERO);
        }

    }

    private void sendExitMessage() {
        // No message is shown until an award has set a non-empty exit text.
        if(!lastWMExitText.isEmpty()) {
            getMasterCommandHandler().getPlayerCommandHandler().displayPlayerMessage(lastWMExitText, lastWMExitDuration);
        }
    }

    private void updateWmStatus(final BonusDevice bonusDevice) {

        G2sMeterValue egmEscrow = G2sMeterValue.ZERO;
        G2sMeterValue playerEscrow = G2sMeterValue.ZERO;
        // Remaining balances for this device are summed separately for player-based and EGM-based
        // entries.
        for (WMQueueEntry entry : queue) {
            if(entry.getBonusDevice().equals(bonusDevice)) {
                if(entry.isPlayerBased()) {
                    playerEscrow = playerEscrow.addTo(entry.getAvailableBonus());
                } else {
                    egmEscrow = egmEscrow.addTo(entry.getAvailableBonus());
                }
            }
        }
        // Both escrow meters are overwritten with fresh totals, so a device with no entries drops
        // to zero.
        bonusDevice.getStatus().setWmEgmEscrow(egmEscrow);
        bonusDevice.getStatus().setWmEgmPlayerEscrow(playerEscrow);
        displayWMStatus(egmEscrow.addTo(playerEscrow));
    }

    private boolean workLeftToDo() {
        // Each check below is made on its own, so an entry can meet more than one of them.
        for (WMQueueEntry entry : queue) {
            if(entry.isExpired() && queue.remove(entry)) {
                infof("Wager Match bonus award has expired: %d",
                        entry.getBonusAward().getTransactionId());
                bonusCommandHandler.bonusIsCommitted(entry.getBonusDevice(), entry.getBonusAward(),
                        G2SBonusException.BONUS_CANCELED);
                updateWmStatus(entry.getBonusDevice());
            }

            // A cancel found in the bonus log is reported first as canceled, and then committed
            // with BONUS_CANCELED.
            if (entry.isCanceled() && queue.remove(entry)) {
                infof("Wager Match bonus award is canceled: %d",
                        entry.getBonusAward().getTransactionId());
                bonusCommandHandler.bonusIsCanceled(entry.getBonusDevice(), entry.getBonusAward());
                bonusCommandHandler.bonusIsCommitted(entry.getBonusDevice(), entry.getBonusAward(),
                        G2SBonusException.BONUS_CANCELED);
                updateWmStatus(entry.getBonusDevice());
            }

            if(!entry.isValid() && queue.remove(entry)) {
                infof("Wager Match bonus award is invalid: %d",
                        entry.getBonusAward().getTransactionId());
                bonusCommandHandler.bonusIsCommitted(entry.getBonusDevice(), entry.getBonusAward(),
                        G2SBonusException.BONUS_FAILED99);
                updateWmStatus(entry.getBonusDevice());
            }

            // An entry whose balance has been fully used is committed as successful here when
            // processWager has not already removed it.
            if(entry.getAvailableBonus().equals(G2sMeterValue.ZERO) && queue.remove(entry)) {
                infof("Wager Match zero balance award is being removed: %d",
                        entry.getBonusAward().getTransactionId());
                bonusCommandHandler.bonusIsCommitted(entry.getBonusDevice(), entry.getBonusAward(),
                        G2SBonusException.COMMAND_SUCCESSFUL);
                updateWmStatus(entry.getBonusDevice());
            }
        }
        // The thread keeps running while any entry is still left after the sweep.
        return !queue.isEmpty();
    }
}
