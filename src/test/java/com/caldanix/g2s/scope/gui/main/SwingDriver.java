package com.caldanix.g2s.scope.gui.main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * For the tests: finds the controls of a window as a user sees them, and acts in the modal dialogs
 * they open.
 */
public final class SwingDriver
{
    private SwingDriver()
    {
    }

    /** The first component of the type under the container that passes the test, or null. */
    public static <T extends Component> T find(final Container container, final Class<T> type, final Predicate<T> test)
    {
        // Depth-first in component order; the container itself is not tested.
        for (final Component c : container.getComponents())
        {
            if (type.isInstance(c) && test.test(type.cast(c)))
            {
                return type.cast(c);
            }
            // A matching component is returned without searching its children; other containers
            // are searched before their next sibling.
            if (c instanceof Container)
            {
                final T found = find((Container) c, type, test);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits (off the event thread) for a shown dialog holding a component of the type, and acts on
     * that component on the event thread.
     */
    public static <T extends Component, R> R inDialog(final Class<T> type, final Function<T, R> action)
    {
        // Polls every 100 ms for up to 20 s.
        final long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end)
        {
            for (final Window w : Window.getWindows())
            {
                // Only showing JDialogs count; they are searched off the event thread.
                final T found = (w instanceof JDialog && w.isShowing()) ? find(w, type, c -> true) : null;
                if (found != null)
                {
                    final AtomicReference<R> result = new AtomicReference<>();
                    try
                    {
                        // The action runs on the event thread, and its exceptions come back
                        // wrapped.
                        SwingUtilities.invokeAndWait(() -> result.set(action.apply(found)));
                    }
                    catch (final Exception e)
                    {
                        throw new IllegalStateException(e);
                    }
                    return result.get();
                }
            }
            try
            {
                Thread.sleep(100);
            }
            catch (final InterruptedException e)
            {
                // Keeps the interrupt flag and stops waiting, falling through to the exception.
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new IllegalStateException("no dialog with a " + type.getSimpleName());
    }
}
