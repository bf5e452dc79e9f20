package com.caldanix.rge.endpoints.common;

/**
 * This class is intended as facade to simplify the JAXB bindings needed in the RGE system.
 */
public final class XMLBindingFacade
{
    /**
     * Namespace shared by every bound element and type in these requests and responses; changing
     * it breaks XML exchanged with existing peers.
     */
    public static final String DEFAULT_NAMESPACE = "http://rge.caldanix.com/";

    /**
     * Holds only constants, so it is never instantiated.
     */
    private XMLBindingFacade()
    {

    }
}
