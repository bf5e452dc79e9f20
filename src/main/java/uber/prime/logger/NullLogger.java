package uber.prime.logger;

/**
 * A ModernLogger that discards everything.
 */
final class NullLogger implements ModernLogger {

    @Override
    public void debugf(final String format, final Object... args) {
    }

    @Override
    public void debugf(final Throwable t, final String format, final Object... args) {
    }

    @Override
    public void infof(final String format, final Object... args) {
    }

    @Override
    public void infof(final Throwable t, final String format, final Object... args) {
    }

    @Override
    public void warnf(final String format, final Object... args) {
    }

    @Override
    public void warnf(final Throwable t, final String format, final Object... args) {
    }

    @Override
    public void errorf(final String format, final Object... args) {
    }

    @Override
    public void errorf(final Throwable t, final String format, final Object... args) {
    }

    @Override
    public void fatalf(final String format, final Object... args) {
    }

    @Override
    public void fatalf(final Throwable t, final String format, final Object... args) {
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }
}
