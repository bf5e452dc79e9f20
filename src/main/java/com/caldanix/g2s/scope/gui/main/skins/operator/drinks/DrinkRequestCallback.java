/*
 * Callbacks for the life of one cocktail request at an EGM: arrival, on the way, delivery and
 * cancellation. All but delivery take the EGM and transaction ids, and delivery takes timing stats
 * instead.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator.drinks;

import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener;
import com.caldanix.gsa.g2s.core.types.EgmId;

public interface DrinkRequestCallback {
	void cocktailCanceled(final EgmId egmId, final long transactionId);

	void cocktailHasBeenDelivered(PlayerDemoServiceListener.CocktailManagerStats stats);

	void cocktailRequestHasCome(final EgmId egmId, long transactionId,
			final String fullName, String preferredName, final String cockTail);

	void fireCocktailIsOnTheWay(final EgmId egmId, final long transactionId);
}
