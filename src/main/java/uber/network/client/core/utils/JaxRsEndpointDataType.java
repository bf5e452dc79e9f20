package uber.network.client.core.utils;

/**
 * Marks a type that travels as a request or response body of a {@link JaxRsEndpoint}.
 */
public interface JaxRsEndpointDataType {
}
