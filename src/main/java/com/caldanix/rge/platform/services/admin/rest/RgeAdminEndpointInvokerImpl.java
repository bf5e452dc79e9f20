/*
 * Forwards administration messages (EGM state, log and transcript requests) to a remote admin REST
 * service on a background thread, counting how many were completed or dropped and timing each
 * call. Each post wraps its request in an Activity bound to the current REST client and queues it
 * on a single-threaded executor, but only while the connected and sendToAdminGUI flags are both
 * set; otherwise it only counts a drop. A failed call clears the connected flag, and a separate
 * monitor thread probes the host and port with a plain socket to set it again. Because the flag
 * starts false, everything posted before the first successful probe is dropped.
 */
package com.caldanix.rge.platform.services.admin.rest;

import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.rest.RestLauncherClientConfig;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceApi;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointInvoker;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointService;
import com.caldanix.rge.endpoints.common.request.LogMessageRequest;
import com.caldanix.rge.endpoints.common.request.RgeTranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.request.TranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.response.Egm;
import com.caldanix.rge.endpoints.common.response.PingResponse;

import java.net.Socket;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import uber.core.utils.SocketUtil;
import uber.prime.concurrent.ExecutorUtil;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.LoggerProvider;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.types.ElapsedTimeStats;
import uber.prime.types.ElapsedTimeStatsInfo;
import uber.prime.types.UberDuration;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.ValidateUtils;

/**
 * This POJO is used to invoke the RGE Admin REST service.
 */
public class RgeAdminEndpointInvokerImpl extends LoggerProvider implements RgeAdminEndpointInvoker {

    /**
     * Pause taken by the monitor before each connection check, so a lost connection is noticed and
     * retried at most about every five seconds.
     */
    static final UberDuration DEFAULT_CONNECTION_TIMEOUT = UberDuration.newInstance(5L, TimeUnit.SECONDS);

    /**
     * Bound on queued activities passed to the single-threaded executor.
     */
    private static final int MAX_EXECUTOR_ENTRIES = 1000;

    /**
     * Volatile because setAdminGui may replace it while posting threads read it to build new
     * activities.
     */
    private volatile RgeAdminEndpointService adminGui;
    private final URL adminUrl;
    private final AtomicLong completedActivities;
    /**
     * Written by the monitor thread and by failing activities on the executor thread, and read by
     * submit on posting threads; volatile so each sees the latest value.
     */
    private volatile boolean connected;
    private final AtomicLong droppedActivities;
    private final ExecutorUtil.UberExecutorService executor;
    private final RgeAdminMonitor monitor;
    private volatile boolean sendToAdminGUI;
    private final ElapsedTimeStats stats;

    /**
     * Creates a new instance connecting to localhost on the specified port.
     *
     * @param port The port.
     */
    public RgeAdminEndpointInvokerImpl(final int port) {
        this("localhost", port, true);
    }

    /**
     * Creates a new instance connecting to the specified host and port.
     *
     * @param hostName       The host name.
     * @param port           The port.
     * @param sendToAdminGUI Whether activities are sent to the administration GUI.
     */
    public RgeAdminEndpointInvokerImpl(final String hostName, final int port, final boolean sendToAdminGUI) {
        super(LoggerFacade.getInstance(RgeAdminEndpointInvokerImpl.class));
        this.sendToAdminGUI = sendToAdminGUI;
        // Must be set before createRestClient runs, because that method reads this.adminUrl to
        // build the client.
        this.adminUrl = UrlUtil.newInstance(hostName, port);
        this.adminGui = createRestClient();
        // Starting disconnected means posts are dropped until the monitor's first probe, at least
        // DEFAULT_CONNECTION_TIMEOUT after construction, reaches the host.
        this.connected = false;
        this.executor = ExecutorUtil.newSingleThreadExecutor("RGE Admin Invoker", MAX_EXECUTOR_ENTRIES);
        this.completedActivities = new AtomicLong(0L);
        this.droppedActivities = new AtomicLong(0L);
        this.stats = new ElapsedTimeStats("RGE Admin Endpoint Invoker Stats");
        this.monitor = new RgeAdminMonitor();
        // Started last so the monitor only runs once the executor, counters and stats it relies on
        // exist.
        ThreadManagerUtil.newInstance(this.monitor).start();
    }

    @Override
    public void clear(final String command) {
        // Runs synchronously on the caller's thread, bypassing the executor, the counters and the
        // stats; a failure is swallowed and only clears the connected flag.
        try {
            this.adminGui.clear(command);
        } catch (final Exception e) {
            this.connected = false;
        }
    }

    /**
     * Returns the REST service client.
     *
     * @return the REST service client.
     */
    public RgeAdminEndpointService getAdminGui() {
        return this.adminGui;
    }

    @Override
    public ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getAdminStats() {
        return this.stats.toMXBean();
    }

    @Override
    public URL getAdminUrl() {
        return this.adminUrl;
    }

    @Override
    public long getCompletedActivities() {
        return this.completedActivities.get();
    }

    @Override
    public long getDroppedActivities() {
        return this.droppedActivities.get();
    }

    /**
     * Increments the number of completed activities.
     */
    public void incrementCompletedActivities() {
        this.completedActivities.incrementAndGet();
    }

    @Override
    public boolean isConnected() {
        return this.connected;
    }

    public boolean isSendToAdminGUI() {
        return this.sendToAdminGUI;
    }

    @Override
    public PingResponse ping() {
        // Always throws, so callers must not use this invoker for liveness checks.
        throw new UberRuntimeException("Admin GUI should not be called with PING.");
    }

    @Override
    public void post(final Egm request) {
        // The activity captures the current client at construction, so a later setAdminGui does
        // not redirect requests already queued.
        submit(new EgmCommsStateChangedActivity(request));
    }

    @Override
    public void post(final LogMessageRequest request) {
        submit(new PostLogMessageActivity(request));
    }

    @Override
    public void post(final RgeTranscriptMessageRequest request) {
        submit(new PostRgeTranscriptMessageActivity(request));
    }

    @Override
    public void post(final TranscriptMessageRequest request) {
        submit(new PostTranscriptMessageActivity(request));
    }

    @Override
    public void reset() {
        // Clears only the elapsed-time statistics; the completed and dropped counters keep their
        // values.
        this.stats.reset();
    }

    @Override
    public void setSendToAdminGUI(final boolean sendToAdminGUI) {
        this.sendToAdminGUI = sendToAdminGUI;
    }

    @Override
    public void shutdown() {
        // Stops the executor before the monitor.
        this.executor.shutdown();
        this.monitor.shutdown();
    }

    /**
     * Sets the REST service client.
     *
     * @param adminGui the REST service client.
     */
    protected final void setAdminGui(final RgeAdminEndpointService adminGui) {
        this.adminGui = adminGui;
    }

    /**
     * Sets whether or not the RGE is connected to the administration GUI.
     *
     * @param connected TRUE if connected; otherwise FALSE.
     */
    protected final void setConnected(final boolean connected) {
        this.connected = connected;
    }

    /**
     * Submits an {@link Activity}.
     *
     * @param activity The {@link Activity}.
     */
    protected final void submit(final Activity<? extends RgeAdminEndpointService> activity) {
        // Both conditions are needed: for example, with connected true but sendToAdminGUI false,
        // the activity is not queued and droppedActivities goes from 0 to 1.
        if (this.connected && this.sendToAdminGUI) {
            this.executor.submit(activity);
        } else {
            this.droppedActivities.incrementAndGet();
        }
    }

    /**
     * Updates the statistics.
     *
     * @param start The {@link Calendar} instance representing the start of the {@link Activity}.
     * @param end   The {@link Calendar} instance representing the end of the {@link Activity}.
     */
    protected final void updateStats(final Calendar start, final Calendar end) {
        // Counts the activity as completed even when its call threw, because execute calls this
        // after catching the exception.
        this.completedActivities.incrementAndGet();
        this.stats.update(start, end);
    }

    private RgeAdminEndpointService createRestClient() {
        // Throws with this message when no REST launcher service is registered, which makes the
        // constructor fail.
        final RestLauncherServiceApi client = ValidateUtils.getIfPresent(
                PlatformServicesManagerFactoryImpl.getServiceApi(RestLauncherServiceApi.class,
                true), "Cannot find the REST launcher service. Probably a configuration error.");
        final RestLauncherClientConfig.Builder<RgeAdminEndpointService> configBld =
                new RestLauncherClientConfig.Builder<>(RgeAdminEndpointService.class, this.adminUrl);
        return client.createClient(configBld.build());
    }

    /**
     * Template for one queued admin call, run on the executor thread; subclasses supply only the
     * REST call in doSomething.
     */
    protected abstract class Activity<T extends RgeAdminEndpointService> extends ShortRunningThread {

        private final T service;

        protected Activity(final T service) {
            this.service = service;
        }

        public void execute() {
            // Taken before the call so the recorded duration covers the whole request, including a
            // failure or timeout.
            final Calendar start = DateUtil.newInstance();
            try {
                doSomething(this.service);
            } catch (final Exception e) {
                // couldn't contact the GUI
                setConnected(false);
            }
            // Reached after any Exception as well as after success, so failed calls are also
            // timed.
            updateStats(start, DateUtil.newInstance());
        }

        protected abstract void doSomething(T endpoint);

    } // end of inner class

    private class EgmCommsStateChangedActivity extends Activity<RgeAdminEndpointService> {

        private final Egm request;

        EgmCommsStateChangedActivity(final Egm request) {
            // Binds the activity to whatever client getAdminGui returns at posting time.
            super(getAdminGui());
            this.request = request;
        }

        @Override
        protected void doSomething(final RgeAdminEndpointService endpoint) {
            endpoint.post(this.request);
        }

    }

    private class PostLogMessageActivity extends Activity<RgeAdminEndpointService> {

        private final LogMessageRequest request;

        PostLogMessageActivity(final LogMessageRequest request) {
            super(getAdminGui());
            this.request = request;
        }

        @Override
        protected void doSomething(final RgeAdminEndpointService endpoint) {
            endpoint.post(this.request);
        }

    }

    private class PostRgeTranscriptMessageActivity extends Activity<RgeAdminEndpointService> {

        private final RgeTranscriptMessageRequest request;

        PostRgeTranscriptMessageActivity(final RgeTranscriptMessageRequest request) {
            super(getAdminGui());
            this.request = request;
        }

        @Override
        protected void doSomething(final RgeAdminEndpointService endpoint) {
            endpoint.post(this.request);
        }

    }

    private class PostTranscriptMessageActivity extends Activity<RgeAdminEndpointService> {

        private final TranscriptMessageRequest request;

        PostTranscriptMessageActivity(final TranscriptMessageRequest request) {
            super(getAdminGui());
            this.request = request;
        }

        @Override
        protected void doSomething(final RgeAdminEndpointService endpoint) {
            endpoint.post(this.request);
        }

    } // end of inner class

    private class RgeAdminMonitor extends LongRunningThreadSkeleton {

        RgeAdminMonitor() {
            super("RGE Admin Monitor", RgeAdminEndpointInvokerImpl.this);
        }

        public void execute() {
            // One connection check per call of execute by the thread skeleton.
            checkConnected();
        }

        private void checkConnected() {
            // Sleeping first spaces probes DEFAULT_CONNECTION_TIMEOUT apart and also delays the
            // first probe after startup.
            ThreadUtil.sleep(DEFAULT_CONNECTION_TIMEOUT);
            // Nothing to probe while connected; only a failed activity clears the flag and causes
            // a probe.
            if (RgeAdminEndpointInvokerImpl.this.isConnected()) {
                return;
            }
            Socket socket = null;
            try {
                // Only tests that a TCP connection to the admin host and port can be opened; the
                // REST service itself is not called.
                socket = SocketUtil.newSocket(RgeAdminEndpointInvokerImpl.this.getAdminUrl().getHost(),
                        RgeAdminEndpointInvokerImpl.this.getAdminUrl().getPort());
                RgeAdminEndpointInvokerImpl.this.setConnected(true);
            } catch (final SocketUtil.SocketUtilException ioException) {
                RgeAdminEndpointInvokerImpl.this.setConnected(false);
            } finally {
                // The socket serves only as a reachability test, so it is closed whether or not
                // the connection succeeded.
                SocketUtil.close(socket);
            }
        }

    } // end of inner class

}
