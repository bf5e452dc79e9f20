package com.caldanix.gsa.core.types;

/**
 * Marks a GSA enumerated type whose schema list may be extended by vendors: facets outside the
 * declared constants are legal and yield new, unregistered values.
 */
public interface GsaExtensibleListType {
}
