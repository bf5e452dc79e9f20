package uber.prime.threads;

/**
 * A framework thread body: a Runnable with a title used to name the thread that runs it.
 */
public interface UberThread extends Runnable {

    /** The title used to name the thread. */
    String getTitle();
}
