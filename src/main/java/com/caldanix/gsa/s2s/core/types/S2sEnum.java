/*
 * Implementing types supply a facet string through getFacet.
 */
package com.caldanix.gsa.s2s.core.types;

public interface S2sEnum {
	String getFacet();
}
