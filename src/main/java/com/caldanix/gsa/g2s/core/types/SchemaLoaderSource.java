package com.caldanix.gsa.g2s.core.types;

/**
 * A source of schema information (the command set) for a G2S schema version: the standard {@link SchemaLoader} or a
 * vendor's own loader, named by class to {@link G2SSchemaVersion#getInstance(Class)}. A loader class needs a public
 * no-argument constructor.
 */
public interface SchemaLoaderSource {

    /** Adds this source's commands to the schema version's command set. */
    void load(G2SSchemaVersion schemaVersion);
}
