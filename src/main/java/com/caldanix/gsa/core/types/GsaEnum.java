package com.caldanix.gsa.core.types;

import uber.prime.types.UberEnum;

/**
 * A GSA enumerated value: a schema facet (the text on the wire) with a natural, human form.
 */
public interface GsaEnum extends UberEnum {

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
