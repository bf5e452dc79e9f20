package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AbstractVerbType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 	<complexType name="AbstractVerbType">
 * 		<complexContent>
 * 			<extension base="AbstractBaseElementType"></extension>
 * 		</complexContent>
 * 	</complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractVerbType")
@XmlSeeAlso({ ConfigType.class, MetaDataType.class, ParameterDataType.class, OnErrorType.class, PauseType.class, FailType.class, ExitType.class,
    IncludeType.class, AbstractCommandVerbType.class, AbstractContentVerbType.class })
public abstract class AbstractVerbType extends AbstractBaseElementType {

}
