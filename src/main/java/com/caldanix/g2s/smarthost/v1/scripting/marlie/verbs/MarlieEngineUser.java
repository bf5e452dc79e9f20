package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

/**
 * Marker interface for Marlie verbs that work with the engine.
 */
public interface MarlieEngineUser {
}
