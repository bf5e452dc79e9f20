package uber.prime.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Core;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginElement;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;

import uber.prime.logger.log4j2.UberLocationInfoImpl;
import uber.prime.logger.log4j2.appenders.UberAbstractAppender;

/**
 * A log4j 2 appender (element "Rendezvous") that hands every event to one listener set at run
 * time; events before a listener is set are dropped.
 */
@Plugin(name = RendezvousAppender.ELEMENT_NAME, category = Core.CATEGORY_NAME, elementType = Appender.ELEMENT_TYPE)
public final class RendezvousAppender extends UberAbstractAppender {

    public static final String ELEMENT_NAME = "Rendezvous";

    /** Receives the events of a RendezvousAppender. */
    public interface RondezvousAppenderListener {

        void post(Calendar date, String logClass, String msg, UberLogLevel level, UberLocationInfo location,
                String[] throwableInformation);
    }

    private volatile RondezvousAppenderListener listener;

    private RendezvousAppender(final String name, final Filter filter) {
        super(name, filter, null, true, Property.EMPTY_ARRAY);
    }

    @PluginFactory
    public static RendezvousAppender createAppender(@PluginAttribute("name") final String name,
            @PluginElement("Filter") final Filter filter) {
        return new RendezvousAppender(name, filter);
    }

    public void setListener(final RondezvousAppenderListener listener) {
        this.listener = listener;
    }

    @Override
    public void append(final LogEvent event) {
        final RondezvousAppenderListener target = this.listener;
        if (target == null) {
            return;
        }
        final Calendar date = Calendar.getInstance();
        date.setTimeInMillis(event.getTimeMillis());
        target.post(date, event.getLoggerName(), event.getMessage().getFormattedMessage(),
                UberLogLevel.valueOf(event.getLevel().name()), new UberLocationInfoImpl(event),
                throwableLines(event.getThrown()));
    }

    private static String[] throwableLines(final Throwable thrown) {
        if (thrown == null) {
            return new String[0];
        }
        final StringWriter writer = new StringWriter();
        thrown.printStackTrace(new PrintWriter(writer));
        return writer.toString().split("\\R");
    }
}
