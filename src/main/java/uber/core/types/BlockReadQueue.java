package uber.core.types;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import uber.prime.types.UberDuration;

/**
 * A first-in first-out queue whose reader can wait for entries and take them in blocks.
 */
public class BlockReadQueue<T> {

    /**
     * Unbounded, so add never blocks. A null entry throws NullPointerException.
     */
    private final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<>();

    /** Appends an entry. */
    public void add(final T entry) {
        this.queue.add(entry);
    }

    /** The number of entries waiting. */
    public int getSize() {
        return this.queue.size();
    }

    /** The oldest entry, waiting up to the timeout; null when none arrived. */
    public T poll(final UberDuration timeout) throws InterruptedException {
        // Null means the timeout passed; it cannot be a stored entry, since nulls are refused.
        return this.queue.poll(timeout.asMilliseconds(), TimeUnit.MILLISECONDS);
    }

    /**
     * Up to maxEntries of the oldest entries. Waits up to the timeout for the first one and takes
     * only those already waiting after it; the list is empty when nothing arrived.
     */
    public List<T> read(final int maxEntries, final UberDuration timeout) throws InterruptedException {
        final List<T> result = new ArrayList<>();
        final T first = poll(timeout);
        if (first != null) {
            result.add(first);
            // Takes only entries already queued, without waiting again. With maxEntries 10 up to 9
            // more are added; with 1, or 0 or less, only the polled entry is returned.
            this.queue.drainTo(result, maxEntries - 1);
        }
        return result;
    }

    @Override
    public String toString() {
        return "BlockReadQueue( size=" + getSize() + " )";
    }
}
