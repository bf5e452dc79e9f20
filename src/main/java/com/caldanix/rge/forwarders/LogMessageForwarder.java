/*
 * Forwards each log event from the rendezvous appender to the admin endpoint as a
 * LogMessageRequest, skipping events that mention JavaUtilLoggingDelegateLogger. in the message or
 * in any stack-trace line.
 */
package com.caldanix.rge.forwarders;

import com.caldanix.rge.endpoints.admin.RgeAdminEndpointService;
import com.caldanix.rge.endpoints.common.request.LogMessageRequest;

import java.util.Calendar;

import uber.prime.logger.RendezvousAppender;
import uber.prime.logger.UberLocationInfo;
import uber.prime.logger.UberLogLevel;

public final class LogMessageForwarder implements RendezvousAppender.RondezvousAppenderListener {
    private final RgeAdminEndpointService client;

    public LogMessageForwarder(final RgeAdminEndpointService client) {
        this.client = client;
    }

    @Override
    public void post(final Calendar date, final String logClass, final String msg, final UberLogLevel level, final UberLocationInfo location, final String[] throwableInformation) {
        // Such events are dropped before any request is built; for example, a trace whose third
        // line contains the marker is not sent.
        if (msg.contains("JavaUtilLoggingDelegateLogger.")) {
            return;
        }
        if (throwableInformation != null) {
            for (String line : throwableInformation) {
                if (line.contains("JavaUtilLoggingDelegateLogger.")) {
                    return;
                }
            }
        }

        try {
            final LogMessageRequest request = new LogMessageRequest(date, logClass, msg, level, throwableInformation);
            // Any failure while building or posting is swallowed without logging, and the location
            // argument is never forwarded.
            client.post(request);
        } catch (final Exception ex) {
        }
    }
}
