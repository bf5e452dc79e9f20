/*
 * Declares the lifecycle operations of a server: initialise, start and shut down.
 */
package com.caldanix.rge.endpoints;

public interface RgeServer {
    void init();

    void shutdown();

    void start();
}
