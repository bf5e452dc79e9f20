package com.caldanix.gsa.common.cxf;

/**
 * An implementation of a SOAP port served by {@link SoapServerCxf}.
 */
public interface SoapService {

    /**
     * Releases what the service holds; called when its server stops.
     */
    void shutdown();
}
