package com.caldanix.g2s.smarthost.v1.services.keypair.mbevents;

import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * Message bus event carrying a change to the keypair service configuration: the keypair expire timer
 * and whether the supported defaults are to be used.
 */
@Deprecated 
public class KeypairServiceConfigChangeMBEvent extends
		AbstractMBEvent {
	
	private final int keypairExpireTimer;
	private final boolean useSupportedDefaults;

	@Deprecated 
	public KeypairServiceConfigChangeMBEvent( final int keypairExpireTimer, final boolean useSupportedDefaults ) {
		// Events are posted on the meta message bus under the name "KeypairServiceConfigChange";
		// both values are stored as given, with no range check on the timer.
		super(MessageBusFactoryImpl.META_MESSAGE_BUS, "KeypairServiceConfigChange");

		this.keypairExpireTimer = keypairExpireTimer;
		this.useSupportedDefaults = useSupportedDefaults;
	}

	@Override
	public String toDisplayable() {
		// The displayable text is fixed and does not include the timer or the defaults flag.
		return "KeypairServiceConfigChangeMBEvent()";
	}

	/**
	 * @return the keypairExpireTimer
	 */
	public int getKeypairExpireTimer() {
		return keypairExpireTimer;
	}

	/**
	 * @return the useSupportedDefaults
	 */
	public boolean isUseSupportedDefaults() {
		return useSupportedDefaults;
	}

}
