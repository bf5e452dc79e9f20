/**
 * JAXB types of the core Tiger schema; elements and attributes are qualified with the core namespace.
 */
@XmlSchema(namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/",
        elementFormDefault = XmlNsForm.QUALIFIED, attributeFormDefault = XmlNsForm.QUALIFIED)
package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
