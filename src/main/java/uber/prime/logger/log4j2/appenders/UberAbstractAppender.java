package uber.prime.logger.log4j2.appenders;

import java.io.Serializable;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

import uber.prime.logger.UberAppender;

/**
 * Base for the framework's log4j 2 appenders.
 */
public abstract class UberAbstractAppender extends AbstractAppender implements UberAppender {

    protected UberAbstractAppender(final String name, final Filter filter, final Layout<? extends Serializable> layout,
            final boolean ignoreExceptions, final Property[] properties) {
        super(name, filter, layout, ignoreExceptions, properties);
    }
}
