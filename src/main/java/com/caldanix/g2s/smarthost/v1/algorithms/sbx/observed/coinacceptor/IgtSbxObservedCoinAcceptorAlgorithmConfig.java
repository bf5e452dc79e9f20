/*
 * Builds the configuration for the observed coin acceptor algorithm, fixing its algorithm class,
 * display title and logger title. The public constructor chains through the protected one, and the
 * protected one lets a subclass substitute its own algorithm class and titles before everything is
 * passed to CoinAcceptorAlgorithmConfig.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor.CoinAcceptorAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

//------------------------------------------------------------------------------------------
public class IgtSbxObservedCoinAcceptorAlgorithmConfig extends CoinAcceptorAlgorithmConfig
{
//------------------------------------------------------------------------------------------
	public IgtSbxObservedCoinAcceptorAlgorithmConfig( 	
		final G2SSchemaVersion	schemaVersion,
		final HostId			hostId	)
	{
		// Chaining through this(...) keeps the protected constructor as the single path to the
		// parent, so anything added there also applies here.
		this(	schemaVersion, 
				IgtSbxObservedCoinAcceptorAlgorithm.class, 
				"IGT SBX Observed Coin Acceptor", 
				"sbx-obs-coin-acceptor", 
				hostId	);
	}
//------------------------------------------------------------------------------------------
	protected IgtSbxObservedCoinAcceptorAlgorithmConfig( 	
		final G2SSchemaVersion			schemaVersion, 
		final Class<? extends IgtSbxObservedCoinAcceptorAlgorithm> 	algorithmClass,
		final String 					title, 
		final String 					loggerTitle, 
		final HostId					hostId	)
	{
		// algorithmClass must be IgtSbxObservedCoinAcceptorAlgorithm or a subclass of it, so a
		// subclass config cannot name an unrelated coin acceptor algorithm.
		super(	schemaVersion, 
				algorithmClass, 
				title, 
				loggerTitle, 
				hostId	);
	}
//------------------------------------------------------------------------------------------
}
//------------------------------------------------------------------------------------------
