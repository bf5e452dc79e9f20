/*
 * Holds three settings for the observed start-up algorithm: whether set-comm and set-option
 * changes are processed, and a comms-disabled count. A config can be built from plain values with
 * fixed titles, or read from a parsed algorithm element. addXmlAttributes writes the settings back
 * under the same attribute names that the element constructor reads.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

public class IgtSbxObservedStartupAlgorithmConfig
	extends HostAlgorithmConfig
{
	// Instance fields
	private final int commsDisabledCount;
	private final boolean processSetCommChange;
	private final boolean processSetOptionChange;
	
	

	public IgtSbxObservedStartupAlgorithmConfig(
			G2SSchemaVersion g2sSchemaVersion,
			HostId hostId,
			boolean processSetCommChange,
			boolean processSetOptionChange,
			int commsDisabledCount)
	{
		// Fixes the algorithm class and the display and logger titles, so callers pass only the
		// schema version, the host and the three settings.
		this(g2sSchemaVersion,
				IgtSbxObservedStartupAlgorithm.class,
				"IGT SBX Observed Startup", "sbx-obs-startup",
				hostId,
				processSetCommChange,
				processSetOptionChange,
				commsDisabledCount
				);
	}
	
	
	
	public IgtSbxObservedStartupAlgorithmConfig(HostAlgorithmConfig config)
		throws HostAlgorithmConfigException
	{
		super(config);
		// Each attribute is read from the algorithm element with a fallback passed as the third
		// argument: true, true and 1 respectively.
		this.processSetCommChange = 
				W3CUtils.getAttribute(config.getAlgorithmElement(), "process-set-comm-change", true);
		this.processSetOptionChange =
				W3CUtils.getAttribute(config.getAlgorithmElement(), "process-set-option-change", true);
		this.commsDisabledCount =
				W3CUtils.getAttribute(config.getAlgorithmElement(), "comms-disabled-count", 1);
	}
	
	
	
	protected IgtSbxObservedStartupAlgorithmConfig(
			G2SSchemaVersion g2sSchemaVersion,
			Class<? extends HostAlgorithm<? extends HostAlgorithmConfig>> algorithmClass,
			String title, String loggerTitle,
			HostId hostId,
			boolean processSetCommChange,
			boolean processSetOptionChange,
			int commsDisabledCount
			)
	{
		super(g2sSchemaVersion, algorithmClass, title, loggerTitle, hostId);
		this.processSetCommChange = processSetCommChange;
		this.processSetOptionChange = processSetOptionChange;
		this.commsDisabledCount = (commsDisabledCount < 1) ? 1 : commsDisabledCount;
	}

	
	
	public int getCommsDisabledCount()
	{
		return commsDisabledCount;
	}
	
	

	public boolean isProcessSetCommChange()
	{
		return processSetCommChange;
	}

	
	
	public boolean isProcessSetOptionChange()
	{
		return processSetOptionChange;
	}
	
	
	
	@Override
	protected void addXmlAttributes(XmlContentBuilder.XElement algorithmElement)
	{
		// Same attribute names that the element-reading constructor looks up.
		algorithmElement.addAttribute("process-set-comm-change", this.processSetCommChange);
		algorithmElement.addAttribute("process-set-option-change", this.processSetOptionChange);
		algorithmElement.addAttribute("comms-disabled-count", this.commsDisabledCount);
	}		
}
