package com.caldanix.gsa.common.gui.logging;

import java.awt.BorderLayout;

import javax.swing.JToolBar;

/**
 * The error console of the engine panel, under the engine's tool bar.
 */
public class PnlErrorLogger extends PnlLoggerConsole {

    private static final long serialVersionUID = 1L;

    /**
     * Builds the console.
     *
     * @param queueSize the most events kept
     * @param toolBar the tool bar shown above the events, or null
     */
    public PnlErrorLogger(final int queueSize, final JToolBar toolBar) {
        super(queueSize);
        if (toolBar != null) {
            // Goes below the table, at the south edge, since the north edge already holds the
            // console's buttons.
            add(toolBar, BorderLayout.SOUTH);
        }
    }
}
