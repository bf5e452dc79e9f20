/**
 * JAXB types of the SmartEGM Tiger script schema; elements and attributes are qualified with its namespace.
 */
@XmlSchema(namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/",
        elementFormDefault = XmlNsForm.QUALIFIED, attributeFormDefault = XmlNsForm.QUALIFIED)
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
