/**
 * JAXB binding of the MTP (v1.0.5) multicast coordination element.
 */
@XmlSchema(namespace = "http://www.gamingstandards.com/mtp/schemas/v1.0.5", elementFormDefault = XmlNsForm.QUALIFIED)
package com.caldanix.gsa.common.multicast.bindings;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
