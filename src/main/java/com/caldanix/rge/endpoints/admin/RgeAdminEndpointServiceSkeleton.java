/*
 * Hands each incoming admin request to the registered listeners on a background executor. Each
 * handler logs the request and returns at once when no listener is registered. Otherwise it
 * submits burstSimulationFactor tasks through submit; each task calls every listener and then
 * passes the time since its getStartDate to the subclass's stats bean. submit sleeps for the
 * configured delay on the caller's thread before queuing, so a nonzero delay slows the request
 * itself. Subclasses supply init and the stats bean.
 */
package com.caldanix.rge.endpoints.admin;

import com.caldanix.rge.endpoints.common.request.LogMessageRequest;
import com.caldanix.rge.endpoints.common.request.RgeTranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.request.TranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.response.Egm;
import com.caldanix.rge.endpoints.common.response.PingResponse;

import java.util.Collection;
import java.util.HashSet;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.logger.LoggerFacade;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.DateUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.ThreadUtil;

public abstract class RgeAdminEndpointServiceSkeleton implements RgeAdminEndpointService, RgeAdminEndpointObservable {
    /**
     * Number of copies of each notification task queued per request; it starts at 1, so each
     * request normally yields one task.
     */
    private volatile long burstSimulationFactor = 1L;
    /**
     * Pause taken in submit before each task is queued. It is read from the property
     * com.caldanix.rge.service.admin.delay with a default of 0, which means no pause.
     */
    private volatile long delay;
    /**
     * Created in the constructor as a single-thread executor named Admin Notifier; the tasks of
     * every handler share it.
     */
    private volatile ExecutorUtil.UberExecutorService executor;

    /**
     * Registered listeners; as a HashSet it holds each listener once and gives no defined
     * notification order.
     */
    private final Collection<RgeAdminEndpointListener> listeners = new HashSet<RgeAdminEndpointListener>();

    protected RgeAdminEndpointServiceSkeleton() {
        super();
        executor = ExecutorUtil.newSingleThreadExecutor("Admin Notifier");

        delay = PropertiesUtil.getProperty("com.caldanix.rge.service.admin.delay", 0L);
    }

    /**
     * A listener that is already registered is ignored, so each task notifies it only once.
     */
    @Override
    public void addListener(final RgeAdminEndpointListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Logs at error level. If any listener is registered, it queues tasks that call clear on every
     * listener; unlike the post handlers, these tasks record no stats.
     */
    @Override
    public void clear(final String command) {
        LoggerFacade.errorf("Received Clear Message.");

        if (listeners.isEmpty()) {
            return;
        }

        // With a factor of 1 one task is queued; with 0 or less none is.
        for (int i = 0; i < burstSimulationFactor; i++) {
            submit(new ShortRunningThread() {
                @SuppressWarnings("synthetic-access")
                @Override
                protected void execute() {
                    // getListeners returns the live set, so the task uses the listeners registered
                    // when it runs, not those present at submit time.
                    for (RgeAdminEndpointListener listener : getListeners()) {
                        listener.clear();
                    }
                }
            });
        }
    }

    public long getDelay() {
        return delay;
    }

    /**
     * Returns the internal collection itself, not a copy, so changes made through it alter the
     * registered listeners.
     */
    public Collection<RgeAdminEndpointListener> getListeners() {
        return listeners;
    }

    /**
     * This class never calls it; setup is left to the subclass.
     */
    public abstract void init();

    /**
     * Builds a fixed success reply with code 0 and a version string, stamps it with the current
     * date, and counts the ping in the stats bean.
     */
    @Override
    public PingResponse ping() {
        PingResponse response = new PingResponse();

        response.setErrorCode(0); // SUCCESS
        response.setErrorString("Success");
        response.setServerDate(DateUtil.newInstance());
        response.setServerVersion("0.1 (Beta)");

        getStats().updatePing();

        return response;
    }

    @Override
    public void post(final Egm request) {
        // The log call reads the request before any other check, so the request must be non-null.
        LoggerFacade.debugf("Received EGM Comms State Changed Message [%s][%s]", request.getEgmId(), request.getCommunicationsState());

        if (listeners.isEmpty()) {
            return;
        }

        for (int ii = 0; ii < burstSimulationFactor; ii++) {
            submit(new ShortRunningThread() {
                @SuppressWarnings("synthetic-access")
                @Override
                protected void execute() {
                    for (RgeAdminEndpointListener listener : getListeners()) {
                        listener.egmCommsStateChanged(request);
                    }

                    // Stats are recorded after the listener loop, so the measured span includes
                    // the time spent in every listener.
                    getStats().update(request, getStartDate());
                }
            });
        }
    }

    @Override
    public void post(final LogMessageRequest request) {
        LoggerFacade.debugf("Received Log Message [%s][%s]", request.getLevel(), request.getMessage());

        if (listeners.isEmpty()) {
            return;
        }

        for (int ii = 0; ii < burstSimulationFactor; ii++) {
            submit(new ShortRunningThread() {
                @SuppressWarnings("synthetic-access")
                @Override
                protected void execute() {
                    for (RgeAdminEndpointListener listener : getListeners()) {
                        listener.postLogMessage(request);
                    }

                    getStats().update(request, getStartDate());
                }
            });
        }
    }

    @Override
    public void post(final RgeTranscriptMessageRequest request) {
        // The request and its message must both be non-null, because the log call reads them
        // first.
        LoggerFacade.debugf("Received RGE Transcript Message [%s][%s]", request.getMessage().getDateReceived(),
                request.getMessage().getSummary());

        if (listeners.isEmpty()) {
            return;
        }

        for (int ii = 0; ii < burstSimulationFactor; ii++) {
            submit(new ShortRunningThread() {
                @SuppressWarnings("synthetic-access")
                @Override
                protected void execute() {
                    for (RgeAdminEndpointListener listener : getListeners()) {
                        listener.postRgeTranscriptMessage(request);
                    }

                    getStats().update(request, getStartDate());
                }
            });
        }
    }

    @Override
    public void post(final TranscriptMessageRequest request) {
        LoggerFacade.debugf("Received Transcript Message [%s][%s]", request.getMessage().getDateReceived(), request.getMessage().getSummary());

        if (listeners.isEmpty()) {
            return;
        }

        for (int ii = 0; ii < burstSimulationFactor; ii++) {
            submit(new ShortRunningThread() {
                @SuppressWarnings("synthetic-access")
                @Override
                protected void execute() {
                    for (RgeAdminEndpointListener listener : getListeners()) {
                        listener.postTranscriptMessage(request);
                    }

                    // Timings for this request type are kept in the G2S transcript stats.
                    getStats().update(request, getStartDate());
                }
            });
        }
    }

    /**
     * Also reachable through the stats bean's setDelay; because the field is volatile, the next
     * submit sees the new value.
     */
    public void setDelay(final long delay) {
        this.delay = delay;
    }

    protected long getBurstSimulationFactor() {
        return burstSimulationFactor;
    }

    /**
     * The subclass supplies the stats bean that ping and the post tasks update.
     */
    protected abstract <T extends RgeAdminEndpointServiceSkeleton> RgeAdminEndpointServiceStatsMXBeanSkeleton<T> getStats();

    /**
     * The sleep runs on the calling thread, not the worker. With a factor of 3 and a delay d, one
     * request waits about 3 × d before it returns, while a delay of 0 queues each task at once.
     */
    protected void submit(final ShortRunningThread thread) {
        if (delay != 0) {
            ThreadUtil.sleep(delay);
        }

        executor.submit(thread);
    }
}
