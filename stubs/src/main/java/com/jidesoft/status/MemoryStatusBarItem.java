// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.status;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.Timer;

/**
 * A status item showing the memory in use; a double click asks for garbage collection.
 */
public class MemoryStatusBarItem extends LabelStatusBarItem
{
    private static final long serialVersionUID = 1L;
    private static final long MB = 1024L * 1024L;

    /** A memory item. */
    public MemoryStatusBarItem()
    {
        super("Memory");
        final Timer timer = new Timer(2000, e -> update());
        timer.setInitialDelay(0);
        timer.start();
        setToolTipText("Double click to collect garbage");
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(final MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    System.gc();
                    update();
                }
            }
        });
    }

    private void update()
    {
        final Runtime rt = Runtime.getRuntime();
        setText(((rt.totalMemory() - rt.freeMemory()) / MB) + "M / " + (rt.maxMemory() / MB) + "M");
    }
}
