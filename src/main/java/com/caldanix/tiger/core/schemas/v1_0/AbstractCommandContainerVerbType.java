package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AbstractCommandContainerVerbType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 	<complexType name="AbstractCommandContainerVerbType">
 * 		<complexContent>
 * 			<extension base="AbstractCommandVerbType"></extension>
 * 		</complexContent>
 * 	</complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractCommandContainerVerbType")
public abstract class AbstractCommandContainerVerbType extends AbstractCommandVerbType {

}
