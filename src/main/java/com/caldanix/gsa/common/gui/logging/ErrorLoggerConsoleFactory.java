package com.caldanix.gsa.common.gui.logging;

import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;
import com.jidesoft.docking.DockableFrame;

import java.io.Serializable;

import org.apache.logging.log4j.Level;

/**
 * Builds the dockable "Error Log" frame: the console of the warnings and errors of every log4j
 * logger; the console is made once and shared.
 */
public class ErrorLoggerConsoleFactory implements Serializable, InterfaceDockableFrameFactory {

    private static final long serialVersionUID = 1L;

    /** The key and title of the frame. */
    public static final String FRAME_KEY = "Error Log";

    private static volatile PnlLoggerConsole loggerConsole;

    private final int queueSize;

    /**
     * Creates the factory.
     *
     * @param queueSize the most events the console keeps
     */
    public ErrorLoggerConsoleFactory(final int queueSize) {
        this.queueSize = queueSize;
    }

    /** The console, or null before the first frame was built. */
    public static PnlLoggerConsole getLoggerConsole() {
        return loggerConsole;
    }

    @Override
    public DockableFrame getInstance() {
        // The class lock makes all factories share one console, attached once; the queue size of
        // whichever factory builds first is the one kept.
        synchronized (ErrorLoggerConsoleFactory.class) {
            if (loggerConsole == null) {
                final PnlLoggerConsole console = new PnlLoggerConsole(this.queueSize);
                LoggerUtils.attach("error-console", Level.WARN, null, console);
                // Published only after it is attached, so getLoggerConsole never returns a console
                // not yet receiving events.
                loggerConsole = console;
            }
        }
        final DockableFrame frame = new DockableFrame(FRAME_KEY);
        frame.setKey(FRAME_KEY);
        // Every frame gets the same console; adding it to a new frame takes it out of the previous
        // frame, as a Swing component has only one parent.
        frame.getContentPane().add(loggerConsole);
        return frame;
    }
}
