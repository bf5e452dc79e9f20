package com.caldanix.gsa.common.gui.logging.log4j2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

import org.apache.logging.log4j.core.LogEvent;

import uber.prime.logger.UberLocationInfo;
import uber.prime.logger.UberLogLevel;
import uber.prime.logger.log4j2.UberLocationInfoImpl;

/**
 * A log4j event kept until a console can take it: the values of the event, copied when it came.
 */
public class SavedReport {

    private final Calendar dateTime;

    private final String loggerName;

    private final String message;

    private final UberLogLevel level;

    private final UberLocationInfo locationInformation;

    private final String[] throwableInformation;

    /**
     * Copies an event (log4j reuses its event objects).
     *
     * @param event the event
     */
    public SavedReport(final LogEvent event) {
        // A Calendar in the default time zone, set to the event's time rather than the time of
        // copying.
        this.dateTime = Calendar.getInstance();
        this.dateTime.setTimeInMillis(event.getTimeMillis());
        this.loggerName = event.getLoggerName();
        // The formatted text is taken now, while the event is still valid.
        this.message = event.getMessage().getFormattedMessage();
        // Matched by the log4j level's name.
        this.level = UberLogLevel.valueOf(event.getLevel().name());
        this.locationInformation = new UberLocationInfoImpl(event);
        if (event.getThrown() == null) {
            // Empty rather than null when there is no throwable.
            this.throwableInformation = new String[0];
        } else {
            final StringWriter writer = new StringWriter();
            event.getThrown().printStackTrace(new PrintWriter(writer));
            // printStackTrace ends its lines with the platform separator; where that is \r\n, each
            // line keeps its \r.
            this.throwableInformation = writer.toString().split("\n");
        }
    }

    public Calendar getDateTime() {
        return this.dateTime;
    }

    public String getLoggerName() {
        return this.loggerName;
    }

    public String getMessage() {
        return this.message;
    }

    public UberLogLevel getLevel() {
        return this.level;
    }

    public UberLocationInfo getLocationInformation() {
        return this.locationInformation;
    }

    public String[] getThrowableInformation() {
        return this.throwableInformation;
    }
}
