/*
 * Receives the verb count that updateListeners on an engine context passes along.
 */
package com.caldanix.tiger.engine;

public interface TigerEngineListener {

    void verbsExecuted( int count );

}
