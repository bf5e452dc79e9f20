package com.caldanix.g2s.scope.engine.api;

/**
 * A factory that returns instances of an {@link ApiManager}.
 */
public interface ApiManagerFactory {

    /**
     * Returns an instance of {@link ApiManager} managed by this factory.
     *
     * @return an instance of {@link ApiManager}.
     */
    public ApiManager getAPIManager();
}
