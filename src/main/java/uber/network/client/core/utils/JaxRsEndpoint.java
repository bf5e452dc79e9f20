package uber.network.client.core.utils;

/**
 * Marks a JAX-RS resource interface that is published by {@code JaxRsServerUtil} and called
 * through a client proxy of the same interface.
 */
public interface JaxRsEndpoint {
}
