/*
 * Message-bus event carrying updated bonus settings: an update interval, a multicast flag and an
 * active flag. All three are fixed at construction and read through getters. The event is built
 * for the meta message bus under the name BonusConfigUpdatedEvent, and toString reports only the
 * interval.
 */
package com.caldanix.g2s.smarthost.v1.services.bonus.mbevents;

import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

public class BonusServiceConfigUpdatedMBEvent extends AbstractMBEvent {

	private final boolean bonusActive;
	private final int bonusUpdateInteral;

	private final boolean useMulticast;

	/**
	 * Arguments come in the order interval, multicast, active, which differs from the field order,
	 * so swapping the two booleans still compiles.
	 */
	public BonusServiceConfigUpdatedMBEvent(int bonusUpdateInteral, boolean useMulticast, boolean bonusActive) {
		super(MessageBusFactoryImpl.META_MESSAGE_BUS, "BonusConfigUpdatedEvent");
		this.bonusUpdateInteral = bonusUpdateInteral;
		this.useMulticast = useMulticast;
		this.bonusActive = bonusActive;
	}

	public int getBonusUpdateInterval() {
		return bonusUpdateInteral;
	}

	public boolean isBonusActive() {
		return bonusActive;
	}

	public boolean isUseMulticast() {
		return useMulticast;
	}

	public String toDisplayable() {
		return "BonusConfigUpdatedEvent";
	}

	@Override
	public String toString() {
		return "BonusConfigUpdatedEvent( value=" + bonusUpdateInteral + " )";
	}

}
