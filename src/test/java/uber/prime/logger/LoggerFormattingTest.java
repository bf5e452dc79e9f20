package uber.prime.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The *f methods format their arguments with String.format and hand the result, level and
 * throwable to the log4j logger named after the class.
 */
class LoggerFormattingTest {

    private final List<LogEvent> events = new CopyOnWriteArrayList<>();
    /**
     * Collects events. toImmutable keeps a copy, since log4j may reuse a mutable event after
     * append returns.
     */
    private final AbstractAppender appender = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
        @Override
        public void append(final LogEvent event) {
            LoggerFormattingTest.this.events.add(event.toImmutable());
        }
    };
    private Logger target;

    @BeforeEach
    void attach() {
        // A log4j appender must be started before it accepts events.
        this.appender.start();
        this.target = (Logger) LogManager.getLogger(LoggerFormattingTest.class.getName());
        this.target.addAppender(this.appender);
        // DEBUG lets the info, warn and error calls through whatever the configuration sets.
        this.target.setLevel(Level.DEBUG);
    }

    @AfterEach
    void detach() {
        // Detached so this instance's appender does not capture later tests' logging.
        this.target.removeAppender(this.appender);
    }

    @Test
    void formattedMessagesReachTheLogger() {
        final ModernLogger logger = LoggerFacade.getInstanceByClassName(LoggerFormattingTest.class, "unit");
        final IllegalStateException cause = new IllegalStateException("boom");

        logger.infof("%d EGMs on %s", 3, "host-1");
        new LoggerProvider(logger).errorf(cause, "failed after %d tries", 2);
        // Without arguments the text is logged as it stands. String.format would throw on the lone
        // trailing '%'.
        logger.warnf("50%");

        assertEquals(3, this.events.size());
        assertEquals(Level.INFO, this.events.get(0).getLevel());
        // The "[unit] " prefix comes from the name given to getInstanceByClassName.
        assertEquals("[unit] 3 EGMs on host-1", this.events.get(0).getMessage().getFormattedMessage());
        assertEquals(Level.ERROR, this.events.get(1).getLevel());
        assertEquals("[unit] failed after 2 tries", this.events.get(1).getMessage().getFormattedMessage());
        // The throwable reaches the event as the very same instance.
        assertSame(cause, this.events.get(1).getThrown());
        assertEquals("[unit] 50%", this.events.get(2).getMessage().getFormattedMessage());
    }
}
