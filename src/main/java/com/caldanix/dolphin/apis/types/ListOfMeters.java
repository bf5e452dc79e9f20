/*
 * Wraps a list of RgeMeter values as one XML root element. The list field is final and created
 * once, so getMeters hands out that same list and setMeters refills it in place rather than
 * replacing it.
 */
package com.caldanix.dolphin.apis.types;

import com.caldanix.rge.core.types.RgeApiRootElement;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.jaxb.JaxbCollectionRestriction;

/**
 * List of meters.
 */
@XmlRootElement(name = "ListOfMeters", namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListOfMeters", namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
public class ListOfMeters implements RgeApiRootElement, JaxRsEndpointDataType {

	// **************************************************************************
	// Field Implementation
	// **************************************************************************

	@XmlElement(namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
	@JaxbCollectionRestriction(documentation = "List of cabinet meter.", minOccurs = 0, maxOccurs = 100, type = RgeMeter.class)
	private final List<RgeMeter> meter = CollectionUtil.newArrayList("meters");

	// **************************************************************************
	// Method Implementation
	// **************************************************************************

	/**
	 * @return the meters
	 */
	public List<RgeMeter> getMeters() {
		// The returned list is live: adding or removing through it changes what this object
		// marshals.
		return this.meter;
	}

	/**
	 * Sets the meters.
	 *
	 * @param meterList the new meters
	 */
	public void setMeters(final Collection<RgeMeter> meterList) {
		// Clearing comes first, so passing getMeters() itself empties the list, because addAll
		// then copies from that same, now empty, list.
		this.meter.clear();
		// The 100-entry limit exists only as annotation metadata for the schema; nothing here
		// checks the size.
		this.meter.addAll(meterList);
	}

}
