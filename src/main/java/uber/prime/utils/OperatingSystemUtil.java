package uber.prime.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Operating system facts and control of operating system services (systemd on Linux, the service control
 * manager on Windows).
 */
public final class OperatingSystemUtil {

    private OperatingSystemUtil() {
    }

    /** The run state of an operating system service. */
    public enum OsServiceRunState {
        RUNNING("Running", "service-running"),
        STOPPED("Stopped", "service-stopped"),
        UNKNOWN("Unknown", "service-unknown");

        private final String facet;
        private final String iconName;

        OsServiceRunState(final String facet, final String iconName) {
            this.facet = facet;
            this.iconName = iconName;
        }

        public String getFacet() {
            return facet;
        }

        public String getIconName() {
            return iconName;
        }
    }

    private static String osName() {
        // Locale.ROOT keeps lower-casing independent of the default locale, where e.g. Turkish
        // would turn "I" into a dotless i.
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    }

    public static boolean isLinux() {
        return osName().contains("linux");
    }

    public static boolean isWindows() {
        return osName().contains("windows");
    }

    public static boolean is64Bit() {
        // Matches "amd64", "x86_64" and "aarch64". os.arch reports the JVM's architecture, not the
        // machine's.
        return System.getProperty("os.arch", "").contains("64");
    }

    /** True on Windows when the process may control services (runs with administrator rights). */
    public static boolean isWindowsAdmin() {
        // "net session" exits with 0 only under administrator rights; its output is ignored.
        return isWindows() && run(List.of("net", "session")).exitCode == 0;
    }

    public static OsServiceRunState getOsServiceRunState(final String serviceName) {
        if (isLinux()) {
            final Result r = run(List.of("systemctl", "is-active", serviceName));
            // systemctl is-active prints one state word. "activating" also starts with "active"
            // and counts as running.
            if (r.output.startsWith("active")) {
                return OsServiceRunState.RUNNING;
            }
            // Any other word, or the empty output of a command that could not run, gives UNKNOWN.
            return r.output.startsWith("inactive") || r.output.startsWith("failed")
                    ? OsServiceRunState.STOPPED : OsServiceRunState.UNKNOWN;
        }
        if (isWindows()) {
            final Result r = run(List.of("sc", "query", serviceName));
            // sc query prints a STATE line; the words are looked for anywhere in the output.
            if (r.output.contains("RUNNING")) {
                return OsServiceRunState.RUNNING;
            }
            return r.output.contains("STOPPED") ? OsServiceRunState.STOPPED : OsServiceRunState.UNKNOWN;
        }
        return OsServiceRunState.UNKNOWN;
    }

    /** Starts the service; answers true when the command succeeded. */
    public static boolean startOsService(final String serviceName) {
        // Returns false on systems other than Linux and Windows.
        return control("start", serviceName);
    }

    /** Stops the service; answers true when the command succeeded. */
    public static boolean stopOsService(final String serviceName) {
        return control("stop", serviceName);
    }

    private static boolean control(final String action, final String serviceName) {
        if (isLinux()) {
            return run(List.of("systemctl", action, serviceName)).exitCode == 0;
        }
        if (isWindows()) {
            return run(List.of("sc", action, serviceName)).exitCode == 0;
        }
        return false;
    }

    /**
     * Exit code and trimmed output of one command; -1 and "" when it could not be run.
     */
    private static final class Result {
        private final int exitCode;
        private final String output;

        Result(final int exitCode, final String output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }

    private static Result run(final List<String> command) {
        try {
            // Errors are merged into the output so only one stream is read. Reading it to the end
            // before waitFor keeps a child that fills the pipe from blocking.
            final Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            final String output;
            try (InputStream in = p.getInputStream()) {
                output = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            return new Result(p.waitFor(), output);
        } catch (IOException e) {
            // -1 makes every exitCode == 0 check fail.
            return new Result(-1, "");
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
            return new Result(-1, "");
        }
    }
}
