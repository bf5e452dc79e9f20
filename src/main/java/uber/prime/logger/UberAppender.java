package uber.prime.logger;

/**
 * Marker for the framework's own log4j appenders.
 */
public interface UberAppender {
}
