/*
 * Callbacks an EGM sends to interested code about its start-up, device state changes, game
 * denomination changes and sound settings. SoundConfiguration is an immutable value holding four
 * volume levels, compared by value.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Collection;

public interface SmartEgmListener
{

	void aboutToStart();

	void changedState( AbstractDevice egmDevice );

    /**
     * To be fired whenever at least one of the game denoms changes or is added.
     */
    void gameDenomsChanged( final Collection<? extends G2sGameDenom> gameDenoms );
	
	/**
	 * To be fired when the internal software updates any of the supported sound configuration properties.
	 */
	void soundConfigurationChanged( SoundConfiguration newConfig );

	void startedCompletely();

	/**
	 * Compared by value over all four volumes, so two reports with the same levels are equal and
	 * hash alike.
	 */
	class SoundConfiguration
	{
		private final long bassVolume;

		private final long masterVolume;

		private final long subWooferVolume;

		private final long trebleVolume;

		/**
		 * Arguments run master, sub-woofer, bass, treble, which is not the order the fields are
		 * declared in; swapping two of these longs still compiles.
		 */
		public SoundConfiguration( final long masterVolume, final long subWooferVolume, final long bassVolume, final long trebleVolume )
		{
			this.masterVolume = masterVolume;
			this.subWooferVolume = subWooferVolume;
			this.bassVolume = bassVolume;
			this.trebleVolume = trebleVolume;
		}

		@Override
		public boolean equals( final Object obj )
		{
			if ( this == obj )
			{
				return true;
			}
			if ( obj == null )
			{
				return false;
			}
			// Using getClass rather than instanceof means a subclass instance is never equal to a
			// plain SoundConfiguration.
			if ( getClass() != obj.getClass() )
			{
				return false;
			}
			final SoundConfiguration other = (SoundConfiguration) obj;
			if ( bassVolume != other.bassVolume )
			{
				return false;
			}
			if ( masterVolume != other.masterVolume )
			{
				return false;
			}
			if ( subWooferVolume != other.subWooferVolume )
			{
				return false;
			}
			if ( trebleVolume != other.trebleVolume )
			{
				return false;
			}
			return true;
		}

		public long getBassVolume()
		{
			return bassVolume;
		}

		public long getMasterVolume()
		{
			return masterVolume;
		}

		public long getSubWooferVolume()
		{
			return subWooferVolume;
		}

		public long getTrebleVolume()
		{
			return trebleVolume;
		}

		@Override
		public int hashCode()
		{
			// Each long is folded to an int by XORing its high and low halves, then mixed in with
			// factor 37 from seed 17. With all volumes 0 the result is 17 * 37^4 = 31860737. Equal
			// configurations give equal hashes, matching equals.
			int result = 17;
			result = 37 * result + (int) ( bassVolume ^ ( bassVolume >>> 32 ) );
			result = 37 * result + (int) ( masterVolume ^ ( masterVolume >>> 32 ) );
			result = 37 * result + (int) ( subWooferVolume ^ ( subWooferVolume >>> 32 ) );
			result = 37 * result + (int) ( trebleVolume ^ ( trebleVolume >>> 32 ) );
			return result;
		}

		@Override
		public String toString()
		{
			return "SoundConfiguration( masterVolume=" + masterVolume + ", subWooferVolume=" + subWooferVolume + ", bassVolume=" + bassVolume + " , trebleVolume=" + trebleVolume + " )";
		}
	}
}
