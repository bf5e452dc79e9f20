/*
 * Keeps at most one meter subscription list per subscription type. The first list of a type is
 * stored as a new MetersSubscriptionListImpl built from it, and later lists of that type are
 * merged into the stored one. The three getters each read one type and return null when no list of
 * that type was added.
 */
package com.caldanix.g2s.smarthost.v1.egm;

import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionListImpl;

import java.util.Map;

import uber.prime.utils.CollectionUtil;

/**
 * Tracks meter subscriptions per subscription type, merging lists of the same type.
 * 
 */
public class MeterSubscriptionSet {

	private final Map<MeterSubType, MetersSubscriptionListImpl> metersSubs;

	public MeterSubscriptionSet() {
		this.metersSubs = CollectionUtil.newMap( "meterSubs", MeterSubType.class );
	}

	public void add(final MetersSubscriptionListImpl subscriptionList) {
		final MetersSubscriptionListImpl metersSub = this.metersSubs.get( subscriptionList.getMeterSubType() );

		if ( metersSub == null ) {
			// First list of this type: a new instance built from the argument is stored rather
			// than the argument itself.
			this.metersSubs.put( subscriptionList.getMeterSubType(), new MetersSubscriptionListImpl( subscriptionList ) );
		} else {
			// The map entry is replaced with whatever merge returns, so this works whether merge
			// changes the stored list or builds a new one.
			final MetersSubscriptionListImpl mergedMetersSub = merge( metersSub, subscriptionList );

			this.metersSubs.put( subscriptionList.getMeterSubType(), mergedMetersSub );
		}
	}

	public MetersSubscriptionListImpl getAuditMeterSub() {
		return this.metersSubs.get( MeterSubType.ON_AUDIT );
	}

	public MetersSubscriptionListImpl getEodMeterSub() {
		return this.metersSubs.get( MeterSubType.ON_EOD );
	}

	public MetersSubscriptionListImpl getPeriodMeterSub() {
		return this.metersSubs.get( MeterSubType.ON_PERIODIC );
	}

	@Override
	public String toString() {
		return "MeterSubscriptionSet( " + "subscriptions=" + this.metersSubs.size() + " )";
	}

	private MetersSubscriptionListImpl merge(final MetersSubscriptionListImpl meterSub, final MetersSubscriptionListImpl newMeterSub) {
		return meterSub.merge( newMeterSub );
	}
}
