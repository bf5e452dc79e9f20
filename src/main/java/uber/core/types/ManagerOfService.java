package uber.core.types;

/**
 * A manager owned by a service; the service shuts it down when the service stops.
 */
public interface ManagerOfService {

    /** Stops the manager and frees what it holds. */
    void shutdown();
}
