/*
 * Holds the XML namespace string shared by the schema's JAXB-annotated types.
 */
package com.caldanix.dolphin.apis;

public final class DrSchemaContext {

    public static final String NAMESPACE = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1";

    private DrSchemaContext() {
    }

}
