package uber.prime.utils;

import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * Console output, JVM exit, the environment, and the isAlwaysTrue/isAlwaysFalse switches that keep a
 * disabled or forced branch in the code without the compiler treating it as dead.
 */
public final class SystemUtil {

    private SystemUtil() {
    }

    /** Always true; the reason says why the branch is forced on. */
    public static boolean isAlwaysTrue(final String reason) {
        return true;
    }

    /** Always false; the reason says why the branch is switched off. */
    public static boolean isAlwaysFalse(final String reason) {
        return false;
    }

    public static PrintStream getStdout() {
        return System.out;
    }

    public static PrintStream getStderr() {
        return System.err;
    }

    public static void println(final Object o) {
        System.out.println(o);
    }

    public static void eprintln(final Object o) {
        System.err.println(o);
    }

    public static void eprintf(final String format, final Object... args) {
        // No line break is added. The flush makes a partial line appear at once. A bad format
        // prints the format and its arguments instead of throwing.
        System.err.print(TextUtil.format(format, args));
        System.err.flush();
    }

    /** Prints the throwable and its causes to standard error. */
    public static void printStackTrace(final Throwable t) {
        if (t != null) {
            t.printStackTrace(System.err);
        }
    }

    /** Ends the JVM with the status after flushing the console. */
    public static void exitJvm(final int status) {
        // System.exit never returns, so buffered console output is flushed first.
        System.out.flush();
        System.err.flush();
        System.exit(status);
    }

    /** The environment variables sorted by name. */
    public static Map<String, String> getEnvironmentVariables() {
        // This is a sorted copy. Changes to it never reach the process environment.
        return new TreeMap<>(System.getenv());
    }
}
