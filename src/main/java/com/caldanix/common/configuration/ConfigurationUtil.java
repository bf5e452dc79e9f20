package com.caldanix.common.configuration;

import java.io.File;

import uber.prime.utils.UberEnvironment;

/**
 * Finds the installed parts of the application around its root directory.
 */
public final class ConfigurationUtil {

    /** The name of the folder that holds the web help. */
    private static final String HELP_FOLDER = "help";

    private ConfigurationUtil() {
    }

    /**
     * The "help" folder under the application root directory, or under the working directory;
     * null when neither exists.
     */
    public static File findHelpDirectory() {
        // The root directory is checked first; the working directory is only the fallback.
        final File[] candidates = {
            new File(UberEnvironment.getRootDirectory(), HELP_FOLDER),
            new File(System.getProperty("user.dir"), HELP_FOLDER)
        };
        for (final File candidate : candidates) {
            // False for a missing path and for a plain file named "help", so neither is returned.
            if (candidate.isDirectory()) {
                return candidate;
            }
        }
        return null;
    }
}
