/*
 * Fans each log report out to the registered listeners in the order they were added, holding the
 * bridge's lock while it adds or delivers. An exception from a listener is printed and ends
 * delivery of that report, so listeners after it miss it. Callers can check
 * isReportGoingToBeIgnored to skip building a report when no listener exists.
 */
package com.caldanix.g2s.scope.gui.main.engine;

import java.util.Calendar;
import java.util.List;

import uber.prime.logger.UberLocationInfo;
import uber.prime.logger.UberLogLevel;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.SystemUtil;

public class LoggerBridge {
    private final List<LoggerBridgeListener> listeners = CollectionUtil.newConcurrentArrayList("listeners");

    /**
     * Package-private, so only classes in this package can create a bridge.
     */
    LoggerBridge() {
    }

    /**
     * No duplicate check: a listener added twice receives every report twice.
     */
    public synchronized void addListener(final LoggerBridgeListener listener) {
        listeners.add(listener);
    }

    public synchronized boolean isReportGoingToBeIgnored() {
        return listeners.isEmpty();
    }

    public synchronized void report(final Calendar date, final String logClass, final String msg, final UberLogLevel level, final UberLocationInfo location, final String[] throwableInformation) {
        try {
            for (LoggerBridgeListener listener : listeners) {
                listener.report(date, logClass, msg, level, location, throwableInformation);
            }
        } catch (Exception e) {
            SystemUtil.printStackTrace(e);
        }
    }

    public interface LoggerBridgeListener {
        void report(final Calendar date, final String logClass, final String msg, final UberLogLevel level, final UberLocationInfo location, final String[] throwableInformation);
    }
}
