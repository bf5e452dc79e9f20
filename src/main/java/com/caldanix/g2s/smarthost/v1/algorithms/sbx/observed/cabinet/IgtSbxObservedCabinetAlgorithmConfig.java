/*
 * Builds the configuration for the observed cabinet algorithm, fixing its algorithm class, display
 * title and logger title. The public schema-version/host constructor chains through the protected
 * one, which lets a subclass supply its own cabinet algorithm class and titles. The
 * single-argument constructor instead takes an existing HostAlgorithmConfig and may throw
 * HostAlgorithmConfigException.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

//------------------------------------------------------------------------------------------
public class IgtSbxObservedCabinetAlgorithmConfig extends CabinetAlgorithmConfig
{
//------------------------------------------------------------------------------------------
	public IgtSbxObservedCabinetAlgorithmConfig( 	
		final G2SSchemaVersion	schemaVersion,
		final HostId			hostId	)
	{
		// Routing through this(...) rather than super(...) leaves one place where the five values
		// reach CabinetAlgorithmConfig, so a change made in the protected constructor also reaches
		// this one.
		this(	schemaVersion, 
				IgtSbxObservedCabinetAlgorithm.class, 
				"IGT SBX Observed Cabinet", 
				"sbx-obs-cabinet", 
				hostId	);
	}
//------------------------------------------------------------------------------------------
	public IgtSbxObservedCabinetAlgorithmConfig( 	
		final HostAlgorithmConfig	config	)
	throws HostAlgorithmConfigException
	{
		// Only the parent constructor runs here, so a HostAlgorithmConfigException can come only
		// from it.
		super( config );
	}
//------------------------------------------------------------------------------------------
	protected IgtSbxObservedCabinetAlgorithmConfig( 	
		final G2SSchemaVersion			schemaVersion, 
		final Class<? extends CabinetAlgorithm> 	algorithmClass,
		final String 					title, 
		final String 					loggerTitle, 
		final HostId					hostId	)
	{
		super(	schemaVersion, 
				algorithmClass, 
				title, 
				loggerTitle, 
				hostId	);
	}
//------------------------------------------------------------------------------------------
}
//------------------------------------------------------------------------------------------
