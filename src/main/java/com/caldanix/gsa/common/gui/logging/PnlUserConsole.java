package com.caldanix.gsa.common.gui.logging;

/**
 * The console of the user log: the events of the {@code user} logger, or those a service reports.
 */
public class PnlUserConsole extends PnlLoggerConsole {

    private static final long serialVersionUID = 1L;

    /**
     * Builds the console.
     *
     * @param queueSize the most events kept
     */
    public PnlUserConsole(final int queueSize) {
        super(queueSize);
        setTitle("User Log");
        // The Export button is hidden here; the other consoles show it unless told not to.
        showExport(false);
    }
}
