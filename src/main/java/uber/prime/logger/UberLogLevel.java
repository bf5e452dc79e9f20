package uber.prime.logger;

/**
 * The level of a log message, named as in log4j so that {@code valueOf(level.name())} converts.
 */
public enum UberLogLevel {
    OFF, FATAL, ERROR, WARN, INFO, DEBUG, TRACE, ALL
}
