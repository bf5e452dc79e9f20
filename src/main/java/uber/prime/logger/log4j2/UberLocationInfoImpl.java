package uber.prime.logger.log4j2;

import org.apache.logging.log4j.core.LogEvent;

import uber.prime.logger.UberLocationInfo;

/**
 * The code location of a log4j event, taken from its source (the caller's stack frame).
 */
public final class UberLocationInfoImpl implements UberLocationInfo {

    /** The location used when none is known. */
    public static final UberLocationInfo NA_LOCATION_INFO = new UberLocationInfoImpl("?", "?", "?", -1);

    private final String className;
    private final String methodName;
    private final String fileName;
    private final int lineNumber;

    /** The location of the event; unknown parts are "?" (line -1). */
    public UberLocationInfoImpl(final LogEvent event) {
        final StackTraceElement source = event == null ? null : event.getSource();
        this.className = source == null ? "?" : source.getClassName();
        this.methodName = source == null ? "?" : source.getMethodName();
        this.fileName = (source == null || source.getFileName() == null) ? "?" : source.getFileName();
        this.lineNumber = source == null ? -1 : source.getLineNumber();
    }

    private UberLocationInfoImpl(final String className, final String methodName, final String fileName,
            final int lineNumber) {
        this.className = className;
        this.methodName = methodName;
        this.fileName = fileName;
        this.lineNumber = lineNumber;
    }

    @Override
    public String getClassName() {
        return this.className;
    }

    @Override
    public String getMethodName() {
        return this.methodName;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public int getLineNumber() {
        return this.lineNumber;
    }

    @Override
    public String toString() {
        return this.className + "." + this.methodName + "(" + this.fileName + ":" + this.lineNumber + ")";
    }
}
