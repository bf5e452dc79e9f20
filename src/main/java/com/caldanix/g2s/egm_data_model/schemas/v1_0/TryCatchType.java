/*
 * Maps an XML try/catch command container that holds a required try element followed by a required
 * catch element, in the order propOrder fixes.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractCommandContainerVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TryCatchType", propOrder = { "_try", "_catch" })
public class TryCatchType extends AbstractCommandContainerVerbType {

	// Under FIELD access JAXB binds this field directly, so the XML name comes from the annotation
	// rather than the underscored field name.
	@XmlElement(name = "try", required = true)
	protected TryType _try;
	@XmlElement(name = "catch", required = true)
	protected CatchType _catch;

	public TryType getTry() {
		return _try;
	}

	public void setTry(TryType value) {
		this._try = value;
	}

	public CatchType getCatch() {
		return _catch;
	}

	public void setCatch(CatchType value) {
		this._catch = value;
	}

}
