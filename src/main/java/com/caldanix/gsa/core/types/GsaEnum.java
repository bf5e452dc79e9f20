package com.caldanix.gsa.core.types;

/**
 * A GSA enumerated value: a schema facet (the text on the wire) with a natural, human form.
 */
public interface GsaEnum {

    /**
     * Gets the facet, the value as written in the schema.
     *
     * @return the facet
     */
    String getFacet();

    /**
     * Gets the value in plain words.
     *
     * @return the natural string
     */
    String toNaturalString();
}
