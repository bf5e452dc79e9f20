/*
 * Schedules keep alive notifications for registered clients. Each registration maps a device and
 * client pair to an entry holding two deadlines: one reset by EGM traffic and one by host
 * commands. A single worker thread wakes once a second and copies the entries under the map's
 * lock. For any entry whose EGM or host deadline has passed, it resets both deadlines and, if the
 * client reports communications up for that host, notifies it on a new short-lived thread. The
 * clients map's monitor serializes registration, the update calls and the worker's timer resets;
 * the constructor starts the worker, shutdown stops it only when no clients remain, and start
 * recreates it afterwards.
 */
package com.caldanix.g2s.egm.datamodel.engine.keepalive;

import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ThreadUtil;

/**
 * Implementation of the KeepAliveManager.
 */
class KeepAliveManagerImpl extends LoggerProvider implements KeepAliveManager {

    /**
     * Changed only while holding this map's monitor; the worker iterates a copy, so client
     * callbacks never run under that lock.
     */
    private final Map<Key, Entry> clients;
    /**
     * Holds null after shutdown has stopped the worker, which is how start knows to build a new
     * one.
     */
    private AtomicReference<Worker> worker;

    /**
     * Creates the manager and starts its worker thread.
     */
    public KeepAliveManagerImpl() {

        super(KeepAliveManagerImpl.class, "keep-alive-manager");
        clients = new ConcurrentHashMap<>();
        worker = new AtomicReference<>(new Worker(this));

        final Thread thread = ThreadManagerUtil.newInstance(worker.get(), "RST Keep Alive Manager", true);
        thread.start();
        // Blocks until execute has released the semaphore, so the worker's thread field is set
        // before the constructor returns and an immediate shutdown can interrupt it.
        worker.get().waitToStart();
        debugf("Keep Alive Manager has started.");
    }

    @Override
    public void register(final CommunicationsDevice commsDevice, final KeepAliveManagerClient client, final int keepAliveInterval) {

        synchronized (clients) {
            // A repeated device and client pair replaces the existing entry, restarting both
            // timers; the first keep alive falls due one interval after registration.
            clients.put(new Key(commsDevice, client), new Entry(commsDevice, client, keepAliveInterval));
        }
    }

    /**
     * Shutdown with a 30 second timeout.
     */
    @Override
    public void shutdown() {
        shutdown(30000L);
    }

    /**
     * Stops the worker thread if no clients are registered. The timeout is not used.
     */
    public void shutdown(final long timeout) {

        // While any client is still registered this call does nothing and the worker keeps
        // running.
        if (clients.isEmpty()) {
            if (worker.get() != null) {
                worker.get().stop();
            }

            infof("Keep Alive Manager has stopped.");
            worker.set(null);
        }
    }

    @Override
    public void start() {
        // Only creates a worker when none exists, so calling start on a running manager does not
        // spawn a second thread.
        if ((worker == null) || (worker.get() == null)) {
            worker = new AtomicReference<>(new Worker(this));

            final Thread thread = ThreadManagerUtil.newInstance(worker.get(), "EGM Keep Alive Manager", true);
            thread.start();
            worker.get().waitToStart();
            debugf("Keep Alive Manager has started.");
        }
    }

    @Override
    public void unregister(final CommunicationsDevice commsDevice, final KeepAliveManagerClient client) {
        synchronized (clients) {
            // The pair must equal the registered one, since Key compares both client and device.
            clients.remove(new Key(commsDevice, client));
        }
    }

    @Override
    public void updateEgmRequest(final Host host) {

        synchronized (clients) {
            Key key = null;
            // Only the first key whose device's host matches is reset; other clients registered
            // for the same host keep their current EGM deadline, and an unknown host changes
            // nothing.
            for (final Key k : clients.keySet()) {
                if (k.getCommsDevice().getHost().equals(host)) {
                    key = k;
                    break;
                }
            }

            if (key != null) {
                final Entry entry = clients.get(key);
                if (entry != null) {
                    entry.updateNextEgmRun();
                } else {
                    warnf("keep-alive-manager unable to find key: %s", key);
                }
            }
        }
    }

    @Override
    public void updateHostCommand(final Host host, final G2sMessage message) {

        synchronized (clients) {
            Key key = null;
            // Same first-match lookup as updateEgmRequest, but only the host-command deadline is
            // restarted.
            for (final Key k : clients.keySet()) {
                if (k.getCommsDevice().getHost().equals(host)) {
                    key = k;
                    break;
                }
            }

            if (key != null) {
                final Entry entry = clients.get(key);
                if (entry != null) {
                    entry.updateNextHostRun();
                } else {
                    warnf("keep-alive-manager unable to find key: %s", key);
                }
            }
        }
    }

    Map<Key, Entry> getClients() {
        return clients;
    }

    /**
     * Background thread that checks the registered entries once a second and dispatches keep alive notifications when they are due.
     */
    class Worker extends ShortRunningThread {

        private final Semaphore lock = new Semaphore(0);
        private volatile Thread thread;

        Worker(final ModernLogger logger) {
            super(logger);
        }

        @Override
        public void execute() {
            thread = Thread.currentThread();
            boolean done = false;

            // Lets the constructor or start, blocked in waitToStart, continue now that the thread
            // field is set.
            lock.release();

            while (!done) {
                try {

                    // Deadlines are checked at one second granularity, so a notification can go
                    // out up to about a second after it falls due.
                    Thread.sleep(1000L);

                } catch (final InterruptedException e) {

                    // Interruption is the only way this loop ends; stop relies on it.
                    done = true;
                    continue;
                }

                Collection<Entry> entries;

                // Process all the entries that need a keep alive.
                synchronized (getClients()) {
                    // Copies the values so the comms check and notifications run without the map's
                    // lock; an entry unregistered after this copy can still be notified once.
                    entries = new ArrayList<>(getClients().values());
                }

                for (final Entry entry : entries) {
                    // if it's time to send either an EGM keep alive or an EGM Host command keep alive, do so now and reset the counter
                    if (entry.isTimeToSendEgm() || entry.isTimeToSendHost()) {

                        // reset both timers
                        synchronized (getClients()) {
                            // Both deadlines restart even if only one expired, and even when the
                            // keep alive is then dropped, so the next attempt is a full interval
                            // away.
                            entry.updateNextEgmRun();
                            entry.updateNextHostRun();
                        }

                        // If the communications device is up
                        // notify the client
                        if (entry.getClient().isCommunicationsUp(entry.getCommsDevice().getHost())) {

                            // Send the notification in a
                            // separate thread
                            final Thread keepAliveThread = ThreadManagerUtil.newInstance(new ShortRunningThread(KeepAliveManagerImpl.this) {
                                @Override
                                public void execute() {
                                    try {
                                        entry.getClient().notifyTimeToSendKeepAlive(entry.getCommsDevice().getHost());
                                    } catch (final Throwable t) {
                                        Worker.this.errorf(t, "The Keep Alive Manager detected a runtime error while delivering a keep alive");
                                    }
                                }
                            }, "keep-alive-manager-notifier");
                            // Each notification gets its own thread so a slow client cannot delay
                            // the once-a-second loop or the other clients.
                            keepAliveThread.start();
                        } else {
                            // drop the keep alive.
                            warnf("Communications with Host %s is not up.  We will drop the sending " + "of this keep alive message.", entry
                                            .getCommsDevice().getHost());
                        }
                    }
                }
            }
        }

        public void stop() {
            if (thread != null) {
                thread.interrupt();
                // Waits at most five seconds for the loop to exit before clearing the reference.
                ThreadUtil.join(thread, 5L, TimeUnit.SECONDS);
                thread = null;
            }
        }

        void waitToStart() {
            try {

                // The semaphore starts with no permits, so this waits for the release in execute;
                // an interrupt returns early without that guarantee.
                lock.acquire();
            } catch (final InterruptedException e) {
                // If we were interrupted, just exit.
            }
        }
    }

    /**
     * Keeps track of the next EGM and host keep alive times of a registered client.
     */
    private static class Entry {

        private final KeepAliveManagerClient client;
        private final CommunicationsDevice commsDevice;
        private final int keepAliveInterval;
        /**
         * Written under the manager's map lock but read by the worker without it, hence volatile.
         */
        private volatile Calendar nextEgmRun;
        private volatile Calendar nextHostRun;

        Entry(final CommunicationsDevice commsDevice, final KeepAliveManagerClient client, final int keepAliveInterval) {

            this.commsDevice = commsDevice;
            this.client = client;
            this.keepAliveInterval = keepAliveInterval;

            updateNextEgmRun();
            updateNextHostRun();
        }

        @Override
        public String toString() {

            final Calendar now = DateUtil.newInstance();

            return "Entry( client=" + client + ", nextEgmRun=" + DateUtil.formatXML(nextEgmRun) + ", delta=" + DateUtil.deltaInDDHHMMSS(nextEgmRun, now,
                            "time to run") + ", nextHostRun=" + DateUtil.formatXML(nextHostRun) + ", delta=" + DateUtil.deltaInDDHHMMSS(nextHostRun, now,
                                            "time to run") + " )";
        }

        KeepAliveManagerClient getClient() {
            return client;
        }

        CommunicationsDevice getCommsDevice() {
            return commsDevice;
        }

        boolean isTimeToSendEgm() {
            return isTimeToSend(nextEgmRun);
        }

        boolean isTimeToSendHost() {
            return isTimeToSend(nextHostRun);
        }

        void updateNextEgmRun() {
            nextEgmRun = computeNextRun();
        }

        void updateNextHostRun() {
            nextHostRun = computeNextRun();
        }

        private Calendar computeNextRun() {
            final Calendar now = DateUtil.newInstance();
            // The device's keep alive delta shortens the wait: interval 30000 and delta 5000 give
            // a deadline 25000 ms from now, while a delta of 40000 would go negative, so the full
            // 30000 is used instead.
            int interval = keepAliveInterval - commsDevice.getKeepAliveDelta();
            if (interval < 0) {
                interval = keepAliveInterval;
            }
            now.add(Calendar.MILLISECOND, interval);
            return now;
        }

        private boolean isTimeToSend(final Calendar nextRun) {
            // An interval of zero disables keep alives for this entry, as neither deadline is ever
            // reported due.
            if (keepAliveInterval == 0) {
                return false;
            }
            final Calendar now = DateUtil.newInstance();
            // Strictly after, so a deadline equal to the current instant is not yet due.
            return now.after(nextRun);
        }
    }

    /**
     * Immutable key identifying a registered client and its communications device.
     */
    private static class Key {

        private final KeepAliveManagerClient client;
        private final CommunicationsDevice commsDevice;

        Key(final CommunicationsDevice commsDevice, final KeepAliveManagerClient client) {
            this.commsDevice = commsDevice;
            this.client = client;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }

            if ((obj != null) && (getClass() == obj.getClass())) {
                final Key other = (Key) obj;

                // Both fields are dereferenced here and in hashCode, so register and unregister
                // need a non-null client and device.
                if (client.equals(other.client) && commsDevice.equals(other.commsDevice)) {
                    return true;
                }

            }

            return false;
        }

        @Override
        public int hashCode() {

            // Combines the same two fields equals compares, so equal keys always land in the same
            // hash bucket.
            int retval = 17;

            retval = (retval * 37) + client.hashCode();
            retval = (retval * 37) + commsDevice.hashCode();

            return retval;
        }

        CommunicationsDevice getCommsDevice() {
            return commsDevice;
        }
    }

}
