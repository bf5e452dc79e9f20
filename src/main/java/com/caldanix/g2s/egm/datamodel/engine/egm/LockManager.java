/*
 * Tracks host locks per device: opening one marks the device host-locked, points the cabinet's
 * locked device at it and starts a monitor thread that sleeps for the lock's timeout. When the
 * monitor wakes, by timeout or because closeLock or shutdown interrupted it, it calls the
 * synchronized lockHasCompleted. That call removes the entry, unlocks the device and sends its
 * close event. Once no locks remain, it also restores the cabinet's locked device saved by the
 * first open. Opening a second lock on the same device cancels the old monitor, so the device
 * stays locked and the new lock takes over. Threads and events come from the LockManagerSource.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import uber.prime.logger.LoggerProvider;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ThreadUtil;

/**
 * Class to manage all of the supported locks.
 */
public final class LockManager extends LoggerProvider
{

    /**
     * Shared zero-length array passed as the associated devices of every lock event, so no array
     * is allocated per event.
     */
    private static final AbstractDevice[] NO_ASSOCIATED_DEVICES = new AbstractDevice[ 0 ];

    /**
     * Receives the locked device as each lock opens and the saved one when the last lock clears;
     * its host-locked flag decides whether the final cabinet event is sent.
     */
    private final CabinetDevice cabinetDevice;

    /**
     * One entry per locking device; a second open for the same device replaces the entry rather
     * than adding one. Entries are added under this object's monitor and removed only in
     * lockHasCompleted.
     */
    private final Map<AbstractDevice, Lock> lockMap;

    /**
     * The cabinet's locked device, captured when the map goes from empty to one entry and set back
     * to null once the map empties; it is read and written only under this object's monitor.
     */
    private G2sDeviceIdentifier originalLockDevice;

    private final LockManagerSource source;

    /**
     * The map starts empty and no original device is saved; no monitor thread exists until a lock
     * opens.
     */
    public LockManager( final LockManagerSource source, final CabinetDevice cabinetDevice )
    {
        super( source );
        this.source = source;
        this.cabinetDevice = cabinetDevice;

        lockMap = CollectionUtil.newMap( "lockMap", AbstractDevice.class );
        originalLockDevice = null;
    }

    /**
     * @throws IllegalArgumentException In case there is no open lock on this lockingDevice
     */
    public void closeLock( final AbstractDevice lockingDevice )
    {
        // Only a lock still in the map can be closed. Stopping it interrupts and joins its
        // monitor, whose completion path removes the entry, unlocks the device and may restore the
        // cabinet, all before this returns.
        if ( lockMap.containsKey( lockingDevice ) )
        {
            final Lock lock = lockMap.get( lockingDevice );
            lock.stop();
        }
        else
        {
            throw new IllegalArgumentException( "There is no open lock associated with device " + lockingDevice.toDisplayable() );
        }
    }

    public int getSize()
    {
        return lockMap.size();
    }

    /**
     * Uses the default very long timeout, so the lock lasts until it is closed, replaced or shut
     * down.
     */
    public void openLock( final AbstractDevice lockingDevice )
    {
        final Lock lock = new Lock( lockingDevice );
        openLock( lockingDevice, lock );
    }

    /**
     * The timeout is in milliseconds, handed to Thread.sleep; for example 5000 ends the lock on
     * its own after about five seconds through the same completion path as closeLock. Zero
     * completes it at once, and a negative value makes Thread.sleep throw, so the completion path
     * does not run.
     */
    public void openLock( final AbstractDevice lockingDevice, final long timeout )
    {
        final Lock lock = new Lock( lockingDevice, timeout );
        openLock( lockingDevice, lock );
    }

    /**
     * Each stop joins its monitor thread, which calls lockHasCompleted and removes the entry from
     * lockMap, so the loop runs over a copy of the locks.
     */
    public void shutdown()
    {
        final List<Lock> locks;
        synchronized ( this )
        {
            locks = CollectionUtil.newArrayList( "locks", lockMap.values() );
        }
        // Stopping happens outside the synchronized block because stop joins a monitor thread that
        // must enter the synchronized lockHasCompleted; holding this object's monitor here would
        // leave both threads waiting.
        for ( final Lock lock : locks )
        {
            warnf( "Found a running lock during the Lock Manager shutdown: %s", lock );
            lock.stop();
        }
    }

    protected LockManagerSource getSource()
    {
        return this.source;
    }

    /**
     * This is invoked from the lock monitor thread when a lock that was not canceled ends.
     */
    protected synchronized void lockHasCompleted( final Lock lock )
    {
        lockMap.remove( lock.getLockingDevice() );

        lock.getLockingDevice().setHostLocked( false );
        this.source.generateEvent( lock.getLockingDevice(), lock.getLockingDevice().getHostLockCloseEvent(), NO_ASSOCIATED_DEVICES );

        // Only the last lock to clear restores the cabinet. Example: cabinet locked to X; A opens
        // (X saved, cabinet locked to A); B opens (cabinet locked to B); A completes (B remains,
        // nothing restored); B completes (cabinet locked back to X).
        if ( lockMap.isEmpty() )
        {
            infof( "All locks have cleared.  Restoring original lock device", new Object[0] );
            // restore the device that was locked before the first lock was opened
            this.cabinetDevice.setLockedDevice( originalLockDevice );
            originalLockDevice = null;

            // The cabinet event is sent only if the cabinet itself is not still host-locked after
            // the restore.
            if ( !this.cabinetDevice.isHostLocked() )
            {
                source.generateEvent( this.cabinetDevice, "G2S_CBE205", NO_ASSOCIATED_DEVICES );
            }

        }
    }

    private void openLock( final AbstractDevice lockingDevice, final Lock lock )
    {
        // A running lock for the same device is canceled first. Its monitor is interrupted and
        // joined but, being canceled, skips lockHasCompleted, so the device stays host-locked and
        // its entry stays for the replacement to take over.
        if ( lockMap.containsKey( lockingDevice ) )
        {
            warnf( "We have a second lock starting for device %s.  We will cancel the current one.", lockingDevice );
            final Lock oldLock = lockMap.get( lockingDevice );
            if ( oldLock != null )
            {
                oldLock.cancel();
            }
        }

        synchronized ( this )
        {
            // An old lock that completed before the cancel took effect has already unlocked the
            // device and removed its entry.
            final boolean haveExistingLock = lockMap.containsKey( lockingDevice );

            // put overwrites any old entry, so a replacement inherits the existing host lock
            // without a new open event.
            lockMap.put( lockingDevice, lock );

            if ( !haveExistingLock )
            {
                // Only the first lock since the map was last empty saves the cabinet's locked
                // device, so nested locks never overwrite the state to be restored.
                if ( originalLockDevice == null )
                {
                    originalLockDevice = cabinetDevice.getStatus().getLockedDevice();
                }
                lockingDevice.setHostLocked( true );

                this.source.generateEvent( lock.getLockingDevice(), lockingDevice.getHostLockOpenEvent(), NO_ASSOCIATED_DEVICES );

                // Each newly locked device becomes the cabinet's locked device, so the most recent
                // open wins.
                cabinetDevice.setLockedDevice( lock.getLockingDevice() );

                // When the cabinet locks itself, no extra cabinet event is sent.
                if ( !( lockingDevice.isDevice( DeviceClass.CABINET ) ) )
                {
                    source.generateEvent( cabinetDevice, "G2S_CBE211", NO_ASSOCIATED_DEVICES );
                }
            }
        }

        // Started after leaving the synchronized block; start blocks until the monitor thread is
        // running.
        lock.start();
    }

    /**
     * Pairs a locking device with a timeout and, once started, a monitor thread; each Lock is
     * started once, by openLock.
     */
    private class Lock
    {

        private final AbstractDevice lockingDevice;

        /**
         * Null until start, so cancel and stop on a lock that never started do nothing.
         */
        private LockMonitor monitor;

        private final long timeout;

        public Lock( final AbstractDevice lockOwner )
        {
            this.lockingDevice = lockOwner;
            this.timeout = 999999999999L; // effectively no timeout
        }

        public Lock( final AbstractDevice lockOwner, final long timeout )
        {
            this.lockingDevice = lockOwner;
            this.timeout = timeout;
        }

        public void cancel()
        {
            if ( monitor != null )
            {
                monitor.cancel();
            }
        }

        public AbstractDevice getLockingDevice()
        {
            return this.lockingDevice;
        }

        public void start()
        {
            // The latch makes start wait until the monitor has recorded its own thread. A stop or
            // cancel issued right after openLock then finds a thread to interrupt rather than
            // null.
            final CountDownLatch latch = new CountDownLatch( 1 );
            monitor = new LockMonitor( latch );
            final Thread thread = LockManager.this.getSource().createThread( monitor, "lock-manager-monitor" );
            thread.start();

            try
            {
                latch.await();
            }
            catch ( final InterruptedException e )
            {
                // If this wait is interrupted, the stack trace is printed and start returns,
                // possibly before the monitor has recorded its thread.
                SystemUtil.printStackTrace( e );
            }
        }

        public void stop()
        {
            if ( monitor != null )
            {
                monitor.stop();
            }
        }

        long getTimeout()
        {
            return timeout;
        }

        private class LockMonitor extends ShortRunningThread
        {
            /**
             * Written by the canceling thread and read by the monitor thread after it wakes, so
             * cancel sets it before interrupting.
             */
            private volatile boolean canceled;

            private final CountDownLatch latch;

            /**
             * Set by the monitor thread itself and cleared when it finishes; stop interrupts and
             * joins only while it is non-null.
             */
            private volatile Thread thread;

            LockMonitor( final CountDownLatch latch )
            {
                this.latch = latch;
            }

            public void cancel()
            {
                // Setting the flag before stop ensures the woken monitor sees it and skips
                // lockHasCompleted.
                this.canceled = true;
                stop();
            }

            @Override
            public void execute()
            {
                // Recorded before the countdown so that start, once released, can rely on stop
                // finding this thread.
                thread = Thread.currentThread();
                latch.countDown();

                LockManager.this.infof( "Lock Monitor has started on device %s", Lock.this.getLockingDevice());
                
                try
                {
                    // Sleeps for the whole lock lifetime; waking by timeout or by interrupt both
                    // lead to the check below.
                    Thread.sleep( Lock.this.getTimeout() );
                }
                catch ( final InterruptedException e )
                {
                    // interrupted when the lock is closed or canceled
                }
                // A close or a timeout leaves canceled false and runs the completion path; only a
                // replacement through openLock sets it.
                if ( !canceled )
                {
                    LockManager.this.infof( "Lock Monitor has been closed on device %s", Lock.this.getLockingDevice() );
                    LockManager.this.lockHasCompleted( Lock.this );
                }
                else
                {
                    LockManager.this.infof( "Lock Monitor has been canceled on device %s", Lock.this.getLockingDevice());
                }

                // Cleared so a later stop on a finished monitor neither interrupts nor joins.
                thread = null;
            }

            @Override
            public void stop()
            {
                if ( thread != null )
                {
                    thread.interrupt();
                    // The join waits until execute, including any lockHasCompleted, has finished,
                    // so closeLock and shutdown return only after the lock is fully released.
                    ThreadUtil.join( thread );
                }
            }
        }
    }

}
