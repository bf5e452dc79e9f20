package com.caldanix.gsa.common.services.rest;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.message.Message;

import uber.prime.utils.ValidateUtils;

/**
 * What a REST client proxy is made of: the resource interface, the server address, the CXF
 * interceptors on its in and out chains, and the properties set on each request.
 *
 * @param <T> the resource interface
 */
public final class RestLauncherClientConfig<T> {

    /**
     * Builds a client config.
     *
     * @param <T> the resource interface
     */
    public static final class Builder<T> {

        private final Class<T> serviceClass;

        private final URL address;

        /**
         * Interceptors stay in the order added; the same one may be added more than once.
         */
        private final List<Interceptor<? extends Message>> inInterceptors = new ArrayList<>();

        private final List<Interceptor<? extends Message>> outInterceptors = new ArrayList<>();

        /**
         * Keeps insertion order. Adding the same name again replaces the value but keeps its first
         * position.
         */
        private final Map<String, Object> parameters = new LinkedHashMap<>();

        /**
         * Starts a config.
         *
         * @param serviceClass the resource interface
         * @param address the server address
         */
        public Builder(final Class<T> serviceClass, final URL address) {
            this.serviceClass = ValidateUtils.notNull(serviceClass, "serviceClass");
            this.address = ValidateUtils.notNull(address, "address");
        }

        /**
         * Adds an interceptor to the in chain.
         *
         * @param interceptor the interceptor
         * @return this builder
         */
        public Builder<T> inInterceptor(final Interceptor<? extends Message> interceptor) {
            // Nothing is checked here; a null interceptor is stored as given.
            this.inInterceptors.add(interceptor);
            return this;
        }

        /**
         * Adds an interceptor to the out chain.
         *
         * @param interceptor the interceptor
         * @return this builder
         */
        public Builder<T> outInterceptor(final Interceptor<? extends Message> interceptor) {
            this.outInterceptors.add(interceptor);
            return this;
        }

        /**
         * Sets a property on each request.
         *
         * @param name the property name
         * @param value the value
         * @return this builder
         */
        public Builder<T> addParameter(final String name, final Object value) {
            this.parameters.put(name, value);
            return this;
        }

        /**
         * Builds the config.
         *
         * @return the config
         */
        public RestLauncherClientConfig<T> build() {
            // The config takes copies, so this builder can go on being changed and built again
            // without affecting configs already built.
            return new RestLauncherClientConfig<>(this);
        }
    }

    private final Class<T> serviceClass;

    private final URL address;

    private final List<Interceptor<? extends Message>> inInterceptors;

    private final List<Interceptor<? extends Message>> outInterceptors;

    private final Map<String, Object> parameters;

    /**
     * Copies the builder's collections into read-only ones. The interceptor and value objects
     * themselves are shared, not copied.
     */
    private RestLauncherClientConfig(final Builder<T> builder) {
        this.serviceClass = builder.serviceClass;
        this.address = builder.address;
        this.inInterceptors = Collections.unmodifiableList(new ArrayList<>(builder.inInterceptors));
        this.outInterceptors = Collections.unmodifiableList(new ArrayList<>(builder.outInterceptors));
        // LinkedHashMap keeps the order in which the parameters were added.
        this.parameters = Collections.unmodifiableMap(new LinkedHashMap<>(builder.parameters));
    }

    /**
     * Gets the resource interface.
     *
     * @return the interface
     */
    public Class<T> getServiceClass() {
        return this.serviceClass;
    }

    /**
     * Gets the server address.
     *
     * @return the address
     */
    public URL getAddress() {
        return this.address;
    }

    /**
     * Gets the in interceptors.
     *
     * @return the interceptors
     */
    public List<Interceptor<? extends Message>> getInInterceptors() {
        return this.inInterceptors;
    }

    /**
     * Gets the out interceptors.
     *
     * @return the interceptors
     */
    public List<Interceptor<? extends Message>> getOutInterceptors() {
        return this.outInterceptors;
    }

    /**
     * Gets the request properties.
     *
     * @return the properties
     */
    public Map<String, Object> getParameters() {
        return this.parameters;
    }

    @Override
    public String toString() {
        return "RestLauncherClientConfig( " + this.serviceClass.getSimpleName() + " at " + this.address + " )";
    }
}
