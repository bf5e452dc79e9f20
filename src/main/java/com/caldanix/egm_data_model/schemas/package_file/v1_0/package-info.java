/**
 * JAXB binding of the package-file schema (packages, modules, storage and algorithms).
 */
@XmlSchema(namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/",
        elementFormDefault = XmlNsForm.QUALIFIED)
package com.caldanix.egm_data_model.schemas.package_file.v1_0;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
