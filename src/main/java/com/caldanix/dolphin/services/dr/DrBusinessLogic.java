package com.caldanix.dolphin.services.dr;

import com.caldanix.dolphin.apis.DrSystemEndpointService;
import com.caldanix.dolphin.apis.types.PingResponse;
import com.caldanix.gsa.common.services.PlatformService;

import java.util.concurrent.TimeUnit;

import uber.prime.utils.ThreadUtil;
import uber.prime.utils.ValidateUtils;

/**
 * The business logic for the DR service. Attempts to ping the system at regular
 * intervals.
 *
 */
public class DrBusinessLogic extends PlatformService.PlatformServiceBusinessLogic {

    /**
     * The 500 ms delay applies only to the first cycle, so the first ping goes out shortly after
     * start instead of a full ping interval later.
     */
    private static final long DEFAULT_SLEEP_INTERVAL = TimeUnit.MILLISECONDS.toMillis(500L);

    private volatile boolean firstTime;
    private final DrSystemMonitor monitor;
    private final DrServiceApi source;
    private final DrSystemEndpointService systemInvoker;

    /**
     * Creates a new {@link DrBusinessLogic} object.
     *
     * @param source The source API that ping messages originate from.
     * @param systemInvoker To send the ping message upstream.
     * @param monitor Monitors the connectivity to the upstream system.
     */
    public DrBusinessLogic(final DrServiceApi source,
                           final DrSystemEndpointService systemInvoker,
                           final DrSystemMonitor monitor) {
        super(DrBusinessLogic.class, "dr-business-logic");

        ValidateUtils.notNull(source);
        ValidateUtils.notNull(systemInvoker);
        ValidateUtils.notNull(monitor);

        this.source = source;
        this.systemInvoker = systemInvoker;
        this.monitor = monitor;

        this.firstTime = true;

        infof("System Invoker URL: %s", this.source.getConfig().getHostLocation());
    }

    /**
     * {@inheritDoc}
     */
    public void execute() {
        // Sleeping comes before pinging, so pings are spaced by the interval. With the default
        // 30000 ms they go out at about 0.5 s, 30.5 s and 61 s, plus the time each ping takes.
        performSleep();

        // An empty host location skips the ping entirely, so neither the monitor nor the sent and
        // error counters change in that cycle.
        if(!source.getConfig().getHostLocation().isEmpty()) {
            sendPing();
        } else {
            infof("Cannot send ping since the host location is not defined.");
        }
    }

    private void performSleep() {
        long sleep = source.getConfig().getPingInterval();

        if(firstTime) {

            // The first ping is sent after a short delay.
            firstTime = false;
            sleep = DEFAULT_SLEEP_INTERVAL;
        }

        // A zero or negative configured interval falls back to one minute (60000 ms).
        if(sleep < 1L) {
            sleep = TimeUnit.MINUTES.toMillis(1L);
        }

        ThreadUtil.sleep(sleep);
    }

    /**
     * A non-null response counts as sent and marks the system up. A null response or any exception
     * counts as an error and marks it down.
     */
    private void sendPing() {

        try {
            PingResponse response = this.systemInvoker.getPing();

            if(response != null) {
                source.getApiMBean().updateSent();
                monitor.markSystemIsUp();
                // Returning here keeps a successful ping out of the error path below.
                return;
            }
        } catch(Exception exc) {
            warnf("Error sending ping to system.");
        }

        source.getApiMBean().updateError();
        monitor.markSystemIsDown();
    }
}
