package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.communication;

import com.caldanix.g2s.egm.datamodel.engine.egm.EgmDataModelState;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsDisabled;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetCommsState;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import uber.prime.types.APICallResult;

//todo we need to refactor this class to support canceling. Too much complication with the thread fighting itself...
public final class CommsDisabledThread extends OldCommsThreadSkeleton {
	/**
	 * Set before the lock is released so the woken loop can tell a sync-timer change apart from a
	 * comms state change.
	 */
	private final AtomicBoolean syncUpdated = new AtomicBoolean(false);

	public CommsDisabledThread(final SmartEgmCommunicationsCommandHandlerSource source, final CommunicationsDevice commsDevice) {
		super(source, commsDevice);
	}

	/**
	 * Wakes the waiting loop without ending it; the loop sees the flag, clears it and waits again
	 * with the new sync timer value.
	 */
	public void syncTimerUpdated() {
		this.syncUpdated.set(true);
		releaseLock();
	}

	@Override
	public String toString() {
		return "CommsDisabledThread( commsDevice=" + getCommsDevice() + " )";
	}

	/**
	 * Every update releases one permit, which the loop treats as the comms state having changed
	 * and stops the thread.
	 */
	public void update(final CommunicationsSetCommsState command) {
		// just release the lock
		releaseLock();
	}

	@Override
	protected void doExecute() {
		// note: There is a nasty race condition that could occur here.  When we wake up we will loop back to the
		// 1. top of the loop.
		// 2. release the lock in the update()
		// 3. loop back to the top of the loop
		// 4. acquire the lock.
		final boolean sendCME100 = getCommsDevice().getCommsState() == CommunicationsState.OPENING;

		// The OPENING check has to be read before the state is overwritten with SYNC, or the event
		// could never be raised.
		getCommsDevice().setCommsState(CommunicationsState.SYNC);
		if (sendCME100) {
			generateEvent(getCommsDevice(), "G2S_CME100");
		}
		setEgmDtaModelState(EgmDataModelState.ONLINE);

		sendCommsDisabled();

		// Each wait lasts one sync timer period in milliseconds; a timeout while still in SYNC
		// resends commsDisabled, so the host hears from the device once per period.
		while (isRunning() && !Thread.interrupted()) {
			try {
				final boolean result = getLock().tryAcquire(getCommsDevice().getSyncTimer(), TimeUnit.MILLISECONDS);
				if (result) {
					// A permit can come from syncTimerUpdated or from update; only the flag
					// separates the two.
					if (this.syncUpdated.get()) {
						// the sync timer was updated.  Just restart the loop and wait again.
						infof("The sync timer has been updated.  Restarting waiting for the comms state to change.");
						// Cleared before waiting again so a later plain release is not taken for
						// another timer change.
						this.syncUpdated.set(false);
						// TODO: check all other sync conditions (i.e. comms state) remain valid...
						continue;
					}
					infof("The comms device %s has been enabled.", getCommsDevice());
					// we acquired the lock.  This should only happen if the comms state has changed.  We will stop running. done
					setRunning(false);
					removeCommsDisabledThread(getCommsDevice().getHost().getHostId());
					break;
				} else {
					// A timeout with the state no longer SYNC means something else moved the
					// device on, so this thread stops instead of resending.
					if (getCommsDevice().getCommsState() == CommunicationsState.SYNC) {
						warnf("Our syncTimer has expired for host %s.  We will send a commsDisabled to let them know their comms device is disabled. [%s]", getCommsDevice().getHost(), Thread.currentThread().getName());
						sendCommsDisabled();
					} else {
						warnf("The comms device is no longer in the sync state.");
						setRunning(false);
						removeCommsDisabledThread(getCommsDevice().getHost().getHostId());
						break;
					}
				}
			} catch (final InterruptedException e) {
				// we get interrupted in 2 cases... (interrupted can also happen in shutdown events)
				// 1.  Command (i.e. commsChangeState).
				// 2.  We get as startup command.
				setRunning(false);
				removeCommsDisabledThread(getCommsDevice().getHost().getHostId());
				break;
			}
		}
	}

	/**
	 * Permits add up, so several releases before the loop waits let several later tryAcquire calls
	 * return at once.
	 */
	private void releaseLock() {
		// just release the lock
		getLock().release(1);
	}

	private void sendCommsDisabled() {
		final G2sCommandDestinationImpl destination = getDestinationAcceptable(getCommsDevice());
		final CommunicationsCommsDisabled newCommand = new CommunicationsCommsDisabled(getCommsDevice().getSchemaVersion(), getCommsDevice().getHost(), destination, getCommsDevice());
		final APICallResult result = transmitCommand(destination, newCommand);
		// transmitCommand in the base class replaces null with an error result, so this branch is
		// only reached if that changes.
		if (result == null) {
			// this should never happen; it points to a problem in the transport implementation
			warnf("Uh-oh, should not have received a null from transmitCommand.  Probably a problem with the transport implementation.  Will keep sending commsDisabled commands.");
			// TODO: Shouldn't we kill the thread BEFORE sending next CommDisabled?
		} else if (result.isError()) {
			// An error stops the loop at its next check, but the thread is dropped from the host's
			// registry at once.
			warnf("We got an error sending the commsDisabled.  The thread will now die [msg=%s]", result.getMessage());
			setRunning(false);
			removeCommsDisabledThread(getCommsDevice().getHost().getHostId());
		}
	}
}
