/*
 * Tracks the disables and locks raised by devices and turns them into one reported EGM state plus
 * a device identifier for the cabinet command handler. The update methods add or remove entries in
 * a shared deque and then submit an EvaluateStateManagerWorker to the source's executor. The
 * worker waits while the front entry belongs to a non-cabinet, non-handpay device and the cabinet
 * is mid game cycle, then calls evaluate, which walks the deque from the front and discards
 * entries whose condition has cleared. The first entry still in force decides the state; with an
 * empty deque the state is ENABLED, DEMO_MODE or TRANSPORT_DISABLED. enterMode and exitMode
 * override this, and while an operator or audit state is held, evaluation does nothing.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.G2sEntity;
import com.caldanix.gsa.g2s.core.enums.TransportState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DeviceConfigDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.devices.SetEgmState;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.threads.ShortRunningThread;
import uber.prime.types.UberDuration;
import uber.prime.utils.ValidateUtils;

/**
 * The source is also handed to the skeleton as its logger, which gives the infof calls below their
 * output.
 */
public final class EgmStateManagerImpl extends EgmStateManagerSkeleton {

    /**
     * Static and shared by every manager instance, so serial numbers rise across all queue
     * entries; they only appear in toString and play no part in equality or ordering.
     */
    static final AtomicLong NEXT_SERIAL_NUMBER = new AtomicLong();

    private final DeviceManager deviceManager;
    /**
     * The front entry decides the reported state. New entries go to the tail, so disables and
     * locks are reported in arrival order, except that config-device locks can be pushed to the
     * front in updateLocked.
     */
    private final Deque<QueueEntry> queue;
    private final MasterCommandHandler masterCommandHandler;
    private final EgmStateManagerSource source;

    /**
     * Starts as UNKNOWN, so the first evaluation always differs from it and pushes a state to the
     * cabinet.
     */
    private EgmState egmState;
    /**
     * Stays null until enterMode, reset or a state change in evaluateEgmState assigns it.
     */
    private G2sDeviceIdentifier deviceId;

    /**
     * this is the device id of the last game that was played.
     */
    private DeviceId lastGamePlayedDeviceId;

    /**
     * When set, an empty queue is reported as DEMO_MODE instead of ENABLED; enterMode(DEMO_MODE)
     * sets it, while reset and leaving audit or operator mode clear it.
     */
    private boolean demoMode;

    /* constructors and instance methods */

    public EgmStateManagerImpl( final EgmStateManagerSource source ) {
        super( source );

        this.source = source;
        this.deviceManager = source.getDeviceManager();
        this.masterCommandHandler = source.getMasterCommandHandler();
        // DeviceId.ZERO means no game has finished yet; getReportedDeviceIdentifierForEnabled
        // compares against this exact instance.
        this.lastGamePlayedDeviceId = DeviceId.ZERO;
        this.queue = new ConcurrentLinkedDeque<>();
        this.demoMode = false;
        this.egmState = EgmState.UNKNOWN;
    }

    @Override
    public void enterMode( final EgmState state ) {
        // These states are derived from the queue by evaluateEgmState, so they cannot be held as a
        // mode.
        if ( state == EgmState.EGM_DISABLED
                || state == EgmState.EGM_LOCKED
                || state == EgmState.HOST_DISABLED
                || state == EgmState.HOST_LOCKED
                || state == EgmState.ENABLED )
        {
            throw new IllegalArgumentException( "The enterMode should not have EGM/Host Disabled/Locks sent to it.  This is a programmer error." );
        }

        // Re-entering the current state is a no-op, so the cabinet is not sent the same state
        // twice.
        if ( state != this.egmState ) {
            infof( "Entering EGM STATE %s", state.getFacet() );

            // we save this state for later
            this.egmState = state;
            // While a mode is held, the cabinet device is reported as the source of the state.
            this.deviceId = this.deviceManager.getFirstDevice( CabinetDevice.class ).getDeviceIdentifier();

            // Other modes go to the cabinet at once. Demo mode instead sets the flag and schedules
            // an evaluation, which reports DEMO_MODE only if no disable or lock entry is still in
            // force.
            if ( state != EgmState.DEMO_MODE )  {
                updateCabinetHandler();
            } else {
                this.demoMode = true;
                createWorker();
            }
        }
    }

    @Override
    public void evaluate() {
        evaluateEgmState();
    }

    @Override
    public void exitMode() {
        // demo mode keeps the demo mode flag set, OPR_MODE and AUDIT_MODE clear it; then the queue is evaluated.
        switch ( this.egmState ) {
        // The flag stays set, so the evaluation scheduled below reports DEMO_MODE again whenever
        // the queue is empty.
        case DEMO_MODE:
            this.demoMode = true;
            break;

        case AUDIT_MODE:
        case OPERATOR_MODE:
            this.demoMode = false;
            break;

        // These states are not left here; the method returns before scheduling an evaluation, and
        // evaluateEgmState keeps skipping work while they are held.
        case OPERATOR_DISABLED:
        case OPERATOR_LOCKED:
            infof( "Exiting to %s EGM State", this.egmState.getFacet() );
            // we don't care about the egmState.  This must change by an operator.
            return;

        default:
            // do nothing
        }

        // Resetting to UNKNOWN makes the next evaluation see a change, so the cabinet is updated
        // even when the recomputed state equals the one held before the mode.
        this.egmState = EgmState.UNKNOWN;
        createWorker();
    }

    @Override
    public EgmState getEgmState() {
        // Without an executor no evaluation can run, so the held state is not reported.
        return source.getExecutorService() == null ? EgmState.UNKNOWN : this.egmState;
    }

    @Override
    public void lastGamePlayed(final GamePlayDevice gamePlayDevice) {
        // The recorded id becomes the device reported with ENABLED or DEMO_MODE, and the scheduled
        // evaluation reports it if it changed.
        this.lastGamePlayedDeviceId = gamePlayDevice.getDeviceId();
        createWorker();
    }

    @Override
    public void reset() {
        this.egmState = EgmState.UNKNOWN;
        this.deviceId = G2sDeviceIdentifier.NONE;
        this.demoMode = false;

        // Lock flags are cleared on the devices themselves, so their lock entries are dropped when
        // evaluation reaches them. Disable entries are removed through updateEnabled, which leaves
        // the devices' own enabled flags unchanged and schedules a worker for each device that had
        // one.
        for ( AbstractDevice d : this.deviceManager.getAllDevices() ) {
            if ( d.isEgmLocked() ) {
                d.setEgmLocked( false );
            }

            if ( d.isHostLocked() ) {
                d.setHostLocked( false );
            }

            if ( !d.isEgmEnabled() ) {
                updateEnabled( d, G2sEntity.EGM, true, "" );
            }

            if ( !d.isHostEnabled() ) {
                updateEnabled( d, G2sEntity.HOST, true, "" );
            }
        }

        createWorker();
    }

    @Override
    public boolean shouldWaitForGameCycleToComplete() {
        // Empty queue means nothing is blocked, so the worker need not wait.
        QueueEntry entry = peekAtQueue();
        if ( entry == null ) return false;

        AbstractDevice device = entry.getDevice();
        // Cabinet and handpay entries are reported at once, even mid game cycle; any other front
        // entry waits, e.g. a printer disable waits for the game cycle to end.
        if ( device.getDeviceClass() == DeviceClass.CABINET ) return false;
        if ( device.getDeviceClass() == DeviceClass.HANDPAY ) return false;

        return true;
    }

    @Override
    public void shutdown() {
        // Both overloads stop the executor immediately; later createWorker calls still submit to
        // it unless the source then returns no executor.
        source.getExecutorService().shutdownNow();
    }

    @Override
    public void shutdown( final long timeout ) {
        source.getExecutorService().shutdownNow();
    }

    @Override
    public String toString() {
        return "EgmStateManagerImpl( )";
    }

    @Override
    public void updateEgmEnabled( final AbstractDevice updateDevice, final String disableText ) {
        // The device's current flag is passed as the new state, so callers must update the device
        // before calling; an enabled device removes its entry, a disabled one adds it.
        updateEnabled( updateDevice, G2sEntity.EGM, updateDevice.isEgmEnabled(), disableText );
    }

    @Override
    public void updateEgmLocked( final AbstractDevice updateDevice, final String disableText, final long timeout ) {
        // As with the enable methods, the device's lock flag must already hold the new value.
        updateLocked( updateDevice, G2sEntity.EGM, updateDevice.isEgmLocked(), disableText );
    }

    @Override
    public void updateHostEnabled( final AbstractDevice updateDevice, final String disableText ) {
        updateEnabled( updateDevice, G2sEntity.HOST, updateDevice.isHostEnabled(), disableText );
    }

    @Override
    public void updateHostLocked( final AbstractDevice updateDevice, final String lockText ) {
        updateLocked( updateDevice, G2sEntity.HOST, updateDevice.isHostLocked(), lockText );
    }

    /**
     * Adds or removes a lock entry in the queue.  Only callable from unit tests.
     *
     * @param updateDevice The device that locks.
     * @param entity       The entity that owns the lock.
     * @param locked       {@code true} if the device is locked or {@code false} if the
     *                     device is unlocked.
     * @param lockText     The text that should be sent to the messages.
     */
    public synchronized void updateLockedForUnitTests( final AbstractDevice updateDevice,
                                                       final G2sEntity entity,
                                                       final boolean locked,
                                                       final String lockText
                                                      )
    {
        // Throws unless the caller implements the named unit-test interface. No worker is
        // scheduled and no config-lock reordering happens, so tests can inspect the queue
        // directly.
        ValidateUtils.callerImplements( "uber.core.junit.extension.UnitTest" );
        createLockQueueEntry( updateDevice, entity, locked, lockText );
    }

    /**
     * Returns the entry that currently decides the state, or null when the queue is empty.
     */
    QueueEntry peekAtQueue() {
        return this.queue.peekFirst();
    }

    private void createLockQueueEntry( final AbstractDevice updateDevice,
                                       final G2sEntity entity,
                                       final boolean locked,
                                       final String lockText
                                       )
    {
        // The new entry is only a search key. LockQueueEntry equality matches on entity and the
        // same device instance, so a repeated lock is ignored and keeps its original text.
        QueueEntry entry = new LockQueueEntry( updateDevice, entity, lockText );
        if ( !locked ) {
            if ( this.queue.contains( entry ) ) {
                this.queue.remove( entry );
            }
        } else {
            if ( !this.queue.contains( entry ) ) {
                this.queue.add( entry );
            }
        }
    }

    /**
     * Each call submits a separate worker, so several may run at once; evaluateEgmState is
     * synchronized, so their evaluations run one after another.
     */
    private void createWorker() {
        CabinetDevice cabinetDevice = this.deviceManager.getFirstDevice( CabinetDevice.class );

        // Need to do this in case the manager has been cleared or shutdown.
        if ( cabinetDevice != null && source.getExecutorService() != null ) {
             source.getExecutorService().execute( new EvaluateStateManagerWorker( cabinetDevice, this ) );
        }
    }

    /**
     * Walks from the front and polls entries whose condition no longer holds. Example: queue
     * [disable(printer, EGM), lock(commConfig, HOST)] with the printer enabled again and
     * commConfig still host locked polls the printer entry, then reports HOST_LOCKED for
     * commConfig. Only the front is cleaned, so stale entries further back stay until they reach
     * the front or an update removes them.
     */
    private synchronized void evaluateEgmState() {
        boolean done = false;
        EgmState newState = EgmState.ENABLED;
        AbstractDevice newDevice = null;

        // just return if we are in operator mode
        if ( isOperatorMode() ) {
            return;
        }

        while ( !done ) {
            QueueEntry queueEntry = this.queue.peek();

            // newDevice stays set to the blocking entry's device and decides which report path is
            // taken below.
            if ( queueEntry != null ) {
                newDevice = queueEntry.getDevice();

                if ( queueEntry instanceof DisableQueueEntry ) {
                    switch ( queueEntry.getEntity() ) {
                    case EGM:
                        if ( newDevice.isEgmEnabled() ) {
                            this.queue.poll();
                            continue;
                        } else {
                            // An EGM-side disable of a communications device is reported as a
                            // transport problem rather than EGM_DISABLED.
                            if ( newDevice instanceof CommunicationsDevice ) {
                                newState = EgmState.TRANSPORT_DISABLED;
                            } else {
                                newState = EgmState.EGM_DISABLED;
                            }

                            // in either case we must have found the state that can be changed
                            done = true;
                        }
                        break;

                    case HOST:
                        if ( newDevice.isHostEnabled() ) {
                            this.queue.poll();
                            continue;
                        } else {
                            // A host disable of a communications device is TRANSPORT_DISABLED only
                            // while the host is unreachable or the transport is down; otherwise it
                            // is HOST_DISABLED.
                            if ( newDevice instanceof CommunicationsDevice commsDevice ) {
                                TransportState transportState = commsDevice.getStatus().getTransportState();

                                if ( transportState == TransportState.HOST_UNREACHABLE ||
                                     transportState == TransportState.TRANSPORT_DOWN
                                ) {
                                    newState = EgmState.TRANSPORT_DISABLED;
                                } else {
                                    newState = EgmState.HOST_DISABLED;
                                }
                            } else {
                                newState = EgmState.HOST_DISABLED;
                            }

                            // in either case we must have found the state that can be changed
                            done = true;
                        }
                    }
                } else if ( queueEntry instanceof LockQueueEntry lockQueueEntry ) {
                    switch ( lockQueueEntry.getEntity() ) {
                    case EGM:
                        if ( !newDevice.isEgmLocked() ) {
                            this.queue.poll();
                            continue;
                        } else {
                            newState = EgmState.EGM_LOCKED;

                            // we must have found the state that can be changed
                            done = true;
                        }
                        break;

                    case HOST:
                        if ( !newDevice.isHostLocked() ) {
                            this.queue.poll();
                            continue;
                        } else {
                            newState = EgmState.HOST_LOCKED;

                            // we must have found the state that can be changed
                            done = true;
                        }
                    }
                }

            } else {
                // With the data model in state DONE, an empty queue is still reported as
                // TRANSPORT_DISABLED.
                if ( this.source.getState() == EgmDataModelState.DONE ) {
                    newState = EgmState.TRANSPORT_DISABLED;
                } else {
                    newState = this.demoMode ? EgmState.DEMO_MODE : EgmState.ENABLED;
                }

                // if queue is empty then we can skip out
                newDevice = null;
                break;
            }
        }

        // No entry blocks play and the state changed, so the game-play identifier is reported with
        // the new state.
        if ( newState != this.egmState && newDevice == null ) {
            this.egmState = newState;
            this.deviceId = getReportedDeviceIdentifierForEnabled();
            infof( "Setting the EGM STATE %s", this.egmState.getLabel() );
            updateCabinetHandler();
            return;
        }

        G2sDeviceIdentifier newDeviceId = ( newDevice == null ) ? getReportedDeviceIdentifierForEnabled() : newDevice.getDeviceIdentifier();

        // A report also goes out when only the device changes, e.g. the front EGM_DISABLED entry
        // moves from a printer to a note acceptor.
        if ( newState != this.egmState || !this.deviceId.equals( newDeviceId ) ) {
            infof( "Changing the EGM STATE %s", newState.getLabel() );

            this.egmState = newState;
            this.deviceId = newDeviceId;
            updateCabinetHandler();
        }
    }

    /**
     * If any game-play device exists, reports the last played game as a GAME_PLAY identifier, or
     * the first game-play device when no game has finished; with no game-play device, NONE.
     */
    private G2sDeviceIdentifier getReportedDeviceIdentifierForEnabled() {
        // report the last game played, otherwise the first game play device.
        GamePlayDevice gamePlay = this.deviceManager.getFirstDevice( GamePlayDevice.class );
        if ( gamePlay != null ) {
            if ( this.lastGamePlayedDeviceId != DeviceId.ZERO ) {
                return new DeviceIdentifierImpl( DeviceClass.GAME_PLAY, this.lastGamePlayedDeviceId );
            }

            return gamePlay.getDeviceIdentifier();
        }

        // when all else fails
        return G2sDeviceIdentifier.NONE;
    }

    private boolean isOperatorMode() {
        // A null state counts as operator mode, so evaluation is skipped rather than run against
        // it.
        if ( this.egmState == null ) return true;

        switch ( this.egmState ) {
        case OPERATOR_MODE:
        case AUDIT_MODE:
        case OPERATOR_DISABLED:
        case OPERATOR_LOCKED:
            return true;

        default:
            // we are not in operator mode.
            return false;
        }
    }

    private void updateCabinetHandler() {
        // Sends both current fields, so callers must assign egmState and deviceId before calling.
        final SetEgmState setEgmState = new SetEgmState( this.egmState, this.deviceId );
        this.masterCommandHandler.getCabinetCommandHandler().setEgmState( setEgmState );
    }

    private synchronized void updateEnabled( final AbstractDevice updateDevice,
                                             final G2sEntity entity,
                                             final boolean enabled,
                                             final String disableText
                                            )
    {
        // Equality comes from QueueEntry: same class, same manager, same entity and equal devices,
        // so a device has at most one EGM and one HOST disable entry.
        QueueEntry entry = new DisableQueueEntry( updateDevice, entity, disableText );
        if ( enabled ) {
            // Enables remove the entry even for devices not required for play.
            if ( this.queue.contains( entry ) ) {
                this.queue.remove( entry );
            }
        } else {
            // disables only exist for devices that must be present for the egm to play.
            // if it is a device that is not required for play then just return.
            if ( !updateDevice.isRequiredForPlay() ) return;

            if ( !this.queue.contains( entry ) ) {
                this.queue.add( entry );
            } else {
                // A repeated disable keeps its queue position and only takes the new text.
                for ( QueueEntry queueEntry : this.queue ) {
                    if ( entry.equals( queueEntry ) ) {
                        queueEntry.setDisableText( disableText );
                    }
                }
            }
        }

        createWorker();
    }

    private synchronized void updateLocked( final AbstractDevice updateDevice, final G2sEntity entity, final boolean locked, final String lockText ) {
        createLockQueueEntry( updateDevice, entity, locked, lockText );
        // The lock is taken from the tail, where a newly added lock lands. Example: queue
        // [disable(printer, EGM)] plus an OptionConfig EGM lock becomes [lock(optionConfig, EGM),
        // disable(printer, EGM)], so EGM_LOCKED is reported while the printer disable waits.
        if ( locked
             && EgmStateManagerFactoryImpl.isConfigClassesHaveHigherPrecendence()
             && ( updateDevice instanceof OptionConfigDevice
                  || updateDevice instanceof CommConfigDevice
                  || updateDevice instanceof DeviceConfigDevice
                )
           )
        {
            // move the last entry in this queue to the front so that it is reported first.
            QueueEntry entry = this.queue.removeLast();
            if ( entry != null ) {
                this.queue.push( entry );
            }
        }

        createWorker();
    }

    /**
     * Relies on QueueEntry's equality; because classes are compared, a disable and a lock for the
     * same device and entity can coexist.
     */
    private class DisableQueueEntry extends QueueEntry {

        DisableQueueEntry( final AbstractDevice entryDevice, final G2sEntity entity, final String disableText ) {
            super( entryDevice, entity, disableText );
        }

        @Override
        public String toString() {
            return "DisableQueueEntry( " + super.toString() + " )";
        }
    }

    private class LockQueueEntry extends QueueEntry {

        LockQueueEntry( final AbstractDevice entryDevice, final G2sEntity entity, final String disableText ) {
            super( entryDevice, entity, disableText );
        }

        /**
         * Unlike QueueEntry, devices are compared by identity and the owning manager is not
         * compared.
         */
        @Override
        public boolean equals( final Object other ) {
            if ( this == other ) {
                return true;
            }

            if ( other == null ) {
                return false;
            }

            if ( getClass() != other.getClass() ) {
                return false;
            }

            LockQueueEntry entry = (LockQueueEntry) other;
            if ( getEntity() != entry.getEntity() ) {
                return false;
            }

            if ( getDevice() != entry.getDevice() ) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Multiplying entity and device hashes, with int overflow wrapping, still gives equal
            // entries equal codes, since they share the entity and the same device instance.
            int retval = 17;

            retval = retval * 37 * ( getEntity().hashCode() );
            retval = retval * 37 * ( getDevice().hashCode() );

            return retval;
        }

        @Override
        public String toString() {
            return "LockQueueEntry( " + super.toString() + " )";
        }

    }

    /**
     * This is the queue entry that allows us to show disables and later locks.
     *
     */
    private class QueueEntry {

        /**
         * Fixed for the entry's lifetime, together with entity; these two define entry identity.
         */
        private final AbstractDevice entryDevice;

        private final G2sEntity entity;

        /**
         * Not final, so a repeated disable can change the text in place.
         */
        private String disableText;

        private final long serialNumber;

        QueueEntry( final AbstractDevice entryDevice, final G2sEntity entity, final String disableText ) {
            super();

            this.entryDevice = entryDevice;
            this.entity = entity;
            this.disableText = disableText;
            this.serialNumber = NEXT_SERIAL_NUMBER.incrementAndGet();
        }

        @Override
        public boolean equals( final Object obj ) {
            if ( obj == null ) {
                return false;
            }

            if ( this == obj ) {
                return true;
            }

            // The class check keeps disable and lock entries apart even for the same device and
            // entity.
            if ( getClass() != obj.getClass() ) {
                return false;
            }

            QueueEntry other = (QueueEntry) obj;
            // Entries from different managers never match, even for the same device and entity.
            if ( !getOuterType().equals( other.getOuterType() ) ) {
                return false;
            }

            if ( this.entity != other.entity ) {
                return false;
            }

            if ( this.entryDevice == null ) {
                if ( other.entryDevice != null ) {
                    return false;
                }
            } else if ( !this.entryDevice.equals( other.entryDevice ) ) {
                return false;
            }

            return true;
        }

        public AbstractDevice getDevice() {
            return this.entryDevice;
        }

        public G2sEntity getEntity() {
            return this.entity;
        }

        @Override
        public int hashCode() {
            int retval = 17;

            // Combines the owning manager, entity and device, treating null as 0, to match equals.
            retval = 37 * retval + ( getOuterType().hashCode() );
            retval = 37 * retval + ( ( this.entity == null ) ? 0 : this.entity.hashCode() );
            retval = 37 * retval + ( ( this.entryDevice == null ) ? 0 : this.entryDevice.hashCode() );

            return retval;
        }

        public void setDisableText( final String disableText ) {
            this.disableText = disableText;
        }

        @Override
        public String toString() {
            return "entryDevice=" + this.entryDevice.toDisplayable() +
                   ", entity=" + this.entity +
                   ", disableText=" + this.disableText +
                   ", serialNumber=" + this.serialNumber;
        }

        private EgmStateManagerImpl getOuterType() {
            return EgmStateManagerImpl.this;
        }
    }

    /**
     * Runs on the source's executor; createWorker creates one per queue change, mode change or
     * finished game.
     */
    public static class EvaluateStateManagerWorker extends ShortRunningThread {

        private final CabinetDevice cabinetDevice;
        private final EgmStateManager egmStateManager;

        EvaluateStateManagerWorker( final CabinetDevice cabinetDevice, final EgmStateManager egmStateManager ) {
            super();

            // Both arguments are required; execute dereferences them.
            ValidateUtils.notNull( cabinetDevice, "cabinetDevice cannot be null" );
            ValidateUtils.notNull( egmStateManager, "egmStateManager cannot be null" );

            this.cabinetDevice = cabinetDevice;
            this.egmStateManager = egmStateManager;
        }

        @Override
        protected void execute() throws Exception {
            // Rechecks both conditions every 5 seconds, so the wait ends as soon as the cycle
            // finishes, the front entry becomes a cabinet or handpay entry, or the queue empties.
            while ( this.egmStateManager.shouldWaitForGameCycleToComplete() && this.cabinetDevice.isInGameCycle() ) {
                UberDuration.C_5_SECONDS.sleep();
            }

            evaluate();
        }

        /**
         * Delegates to the manager's evaluate, which runs the synchronized evaluateEgmState.
         */
        void evaluate() {
            this.egmStateManager.evaluate();
        }
    }

}
