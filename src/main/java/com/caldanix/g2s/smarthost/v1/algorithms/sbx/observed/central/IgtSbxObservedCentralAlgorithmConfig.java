/*
 * Holds the configuration for the observed central algorithm, fixing its algorithm class and its
 * display and logger titles. The public constructor passes those values to CentralAlgorithmConfig,
 * and the protected one lets a subclass pass its own titles and algorithm class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.central;

import com.caldanix.g2s.smarthost.v1.algorithms.central.CentralAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

//------------------------------------------------------------------------------------------
public class IgtSbxObservedCentralAlgorithmConfig extends CentralAlgorithmConfig
{
	//------------------------------------------------------------------------------------------
	public IgtSbxObservedCentralAlgorithmConfig( 	
		final G2SSchemaVersion	schemaVersion,
		final HostId			hostId	)
	{
		// Unlike the cabinet and coin acceptor configs, this constructor calls super directly
		// instead of chaining through the protected constructor, so changes made there do not
		// reach it.
		super(	schemaVersion, 
				IgtSbxObservedCentralAlgorithm.class, 
				"IGT SBX Observed Central", 
				"sbx-obs-central", 
				hostId	);
	}
	//------------------------------------------------------------------------------------------
	protected IgtSbxObservedCentralAlgorithmConfig( 	
		final G2SSchemaVersion			schemaVersion, 
		final Class<? extends IgtSbxObservedCentralAlgorithm> 	algorithmClass,
		final String 					title, 
		final String 					loggerTitle, 
		final HostId					hostId	)
	{
		// algorithmClass is bounded to IgtSbxObservedCentralAlgorithm subclasses, which is
		// narrower than the cabinet config's bound of any CabinetAlgorithm.
		super(	schemaVersion, 
				algorithmClass, 
				title, 
				loggerTitle, 
				hostId	);
	}
	//------------------------------------------------------------------------------------------
}
//------------------------------------------------------------------------------------------
