/*
 * Describes one component with its id, type, description, size and the per-algorithm records that
 * can be used to verify it. The constructor copies the given algorithm records into a list owned
 * by this object, which getAlgorithms then returns directly, so changes made through it change
 * this record. getAlgorithm finds a record by hash algorithm, and
 * getRandomGatComponentAlgorithmDigestRecord picks one of them.
 */
package com.caldanix.g2s.smarthost.v1.services.gat;

import com.caldanix.gsa.g2s.core.enums.GATComponentType;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.jaxb.JaxbElement;
import uber.prime.utils.jaxb.JaxbElementAttributeAnnotation;
import uber.prime.utils.jaxb.JaxbElementObjectAnnotation;
import uber.prime.utils.jaxb.JaxbListAnnotation;

@JaxbElement(name = GatComponentDigestRecord.ELEMENT_NAME)
public class GatComponentDigestRecord
{
	static final String ELEMENT_NAME = "gat-component-digest-record";

	@JaxbElementAttributeAnnotation(name = "component-id", required = true)
	private String componentId;

	/**
	 * An absent attribute reads as G2S_package.
	 */
	@JaxbElementAttributeAnnotation(name = "component-type", required = false, defaultValue = "G2S_package")
	private GATComponentType componentType;

	@JaxbElementAttributeAnnotation(name = "description", required = false, defaultValue = "")
	private String description;

	@JaxbElementAttributeAnnotation(name = "size", required = false, defaultValue = "0")
	private long size;

	/**
	 * Each algorithm record is a nested gat-component-algorithm-digest-record element.
	 */
	@JaxbListAnnotation(compositeTypes = @JaxbElementObjectAnnotation(name = GatComponentAlgorithmDigestRecord.ELEMENT_NAME, type = GatComponentAlgorithmDigestRecord.class))
	private final List<GatComponentAlgorithmDigestRecord> algorithms;


	@ClassUtil.NewInstanceConstructor
	public GatComponentDigestRecord()
	{
		// Placeholder id "component-id", the default component type, empty description, size 0 and
		// no algorithms.
		this("component-id", GATComponentType.getDefault(), "", 0, new ArrayList<GatComponentAlgorithmDigestRecord>());
	}

	public GatComponentDigestRecord(String componentId,
									GATComponentType componentType,
									String description,
									long size,
									Collection<GatComponentAlgorithmDigestRecord> gatComponentAlgorithms)
	{
		super();

		this.componentId = componentId;
		this.componentType = componentType;
		this.description = description;
		this.size = size;
		// Copies into a new list so later changes to the caller's collection do not reach this
		// record; a null collection makes addAll throw.
		this.algorithms = new ArrayList<GatComponentAlgorithmDigestRecord>();
		this.algorithms.addAll(gatComponentAlgorithms);
	}

	public void add(final GatComponentAlgorithmDigestRecord algorithm)
	{
		this.algorithms.add(algorithm);
	}

	public GatComponentAlgorithmDigestRecord getAlgorithm(final G2sHashAlgorithm algorithmType)
	{
		for (GatComponentAlgorithmDigestRecord algorithm : this.algorithms)
		{
			// First record whose type equals the requested one; null when none match.
			if (algorithm.getAlgorithmType().equals(algorithmType))
			{
				return (algorithm);
			}
		}

		return (null);
	}

	public Collection<GatComponentAlgorithmDigestRecord> getAlgorithms()
	{
		return (this.algorithms);
	}

	public String getAlgorithsAsString()
	{
		return (this.algorithms.size() + " algorithm(s)");
	}

	public String getComponentId()
	{
		return (this.componentId);
	}

	public GATComponentType getComponentType()
	{
		return (this.componentType);
	}

	public String getDescription()
	{
		return (this.description);
	}

	/**
	 * Returns null for no algorithms and the only one for a single algorithm without using
	 * RandomUtil; otherwise the index comes from RandomUtil.nextInt(size), e.g. nextInt(3) for
	 * three algorithms.
	 */
	public GatComponentAlgorithmDigestRecord getRandomGatComponentAlgorithmDigestRecord()
	{
		if (this.algorithms.isEmpty())
		{
			return (null);
		} else if (this.algorithms.size() == 1)
		{
			return (this.algorithms.get(0));
		} else
		{
			return (this.algorithms.get(RandomUtil.nextInt(this.algorithms.size())));
		}
	}

	public long getSize()
	{
		return (this.size);
	}

	/**
	 * Removal uses equals, which GatComponentAlgorithmDigestRecord does not override, so only that
	 * same instance is removed.
	 */
	public void removeAlgorithmDigestRecord(final GatComponentAlgorithmDigestRecord record)
	{
		this.algorithms.remove(record);
	}

	public void setComponentId(String componentId)
	{
		this.componentId = componentId;

	}

	public void setComponentType(GATComponentType componentType)
	{
		this.componentType = componentType;
	}

	public void setDescription(String description)
	{
		this.description = description;

	}

	public void setSize(long size)
	{
		this.size = size;
	}

	@Override
	public String toString()
	{
		return ("Component( id=" + this.componentId + ", type=" + this.componentType + " )");
	}
}
