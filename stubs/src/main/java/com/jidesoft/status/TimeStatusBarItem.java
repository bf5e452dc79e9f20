// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.status;

import java.text.DateFormat;
import java.util.Date;
import javax.swing.Timer;

/**
 * A status item showing the time of day, updated every second.
 */
public class TimeStatusBarItem extends LabelStatusBarItem
{
    private static final long serialVersionUID = 1L;

    /** A clock item. */
    public TimeStatusBarItem()
    {
        super("Time");
        final DateFormat format = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        final Timer timer = new Timer(1000, e -> setText(format.format(new Date())));
        timer.setInitialDelay(0);
        timer.start();
    }
}
