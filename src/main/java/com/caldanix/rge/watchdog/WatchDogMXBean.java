package com.caldanix.rge.watchdog;

import java.util.Date;

import javax.management.MXBean;

/**
 * Simple MBean interface that controls basic start/stop application capability
 * in the Watch Dog thread.
 */

@MXBean public interface WatchDogMXBean {
    /**
     * App Status
     */
    enum AppStatus {
        /**
         * Each status carries a display label (facet) and an icon path used by status views.
         */
        NOT_RUNNING("Not Running", "alerts/stopped.png"),
        RUNNING("Running", "alerts/running.png"),
        UNKNOWN("Unknown", "alerts/unknown.png");
        private final String facet;
        private final String iconName;

        AppStatus(final String facet, final String iconName) {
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

    /**
     * The status of the application. The name of said application will be
     * provided when the engine was started by the WatchDog.
     *
     * @return A String representation of what the status of the application.
     */
    String getAppStatus();

    /**
     * Extracts the last exit code from the application that was started
     * by the WatchDog process.
     *
     * @return Application exit code.
     */
    int getLastExitCode();

    /**
     * A Date that denotes the last time the application was started.
     *
     * @return A Date if the software has been restarted at least once.
     * A default date if the software has not been restarted.
     */
    Date getLastStartDate();

    /**
     * The total number of times the application has been restarted.
     *
     * @return A long representing the total number of times the application has
     * been restarted.
     */
    long getStartCount();

    /**
     * Indictor that denotes when to start/stop the application.
     *
     * @return True if the application should start.
     */
    boolean isRestartApp();

    /**
     * Sets the state of the application restart operation.
     *
     * @param restart True if the application should be restarted at the next wakeup interval.
     */
    void setRestartApp(boolean restart);

    /**
     * Starts the application. The name of said application will be
     * provided when the engine was started by the WatchDog.
     */
    void startApp();

    /**
     * Shutdown the application. The name of said application will be
     * provided when the engine was started by the WatchDog.
     */
    void stopApp();
}
