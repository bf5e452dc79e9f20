/*
 * Sits between the command handler and two session managers, one for carded and one for uncarded
 * play. The carded manager's isPlayerUncarded check decides whether uncarded-only events go
 * through. A carded start first marks the uncarded session stopped. Disconnects and timeouts reach
 * both managers, while themes go only to the uncarded one.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.ThemeId;

import java.util.Map;

import uber.prime.logger.LoggerProvider;

public class PlayerSessionManager extends LoggerProvider {

	private final CardedSessionManager cardedSessionManager;

	private final UncardedSessionManager uncardedSessionManager;
	
	/**
	 * The handler serves as this class's logger and is also passed on to both child managers.
	 */
	public PlayerSessionManager(PlayerSessionManagerSource commandHandler,PlayerServiceApi playerServiceApi, PlayerDemoServiceApi playerDemoServiceApi) {
		super(commandHandler);
		// Both child managers get this object as parent and share the same handler and service
		// instances.
		cardedSessionManager = new CardedSessionManager(this, commandHandler, playerServiceApi, playerDemoServiceApi);
		uncardedSessionManager = new UncardedSessionManager(this, commandHandler, playerServiceApi, playerDemoServiceApi);
	}
	
	public void cardedPlayerSessionPointsAwarded(EventHandlerEventReport request) {
		cardedSessionManager.cardedPlayerSessionPointsAwarded(request);
	}

	public void egmDisconnected() {
		cardedSessionManager.egmDisconnected();
		uncardedSessionManager.egmDisconnected();
	}

	/**
	 * While a carded player is present, the hot-player threshold event is dropped with no log
	 * entry.
	 */
	public void hotPlayerThresholdReached(EventHandlerEventReport request) {
		if (cardedSessionManager.isPlayerUncarded()) {
			uncardedSessionManager.hotPlayerThresholdReached(request);
		} 
	}
		
	public void playerHasOptedOutOfAutoEnroll() {
		if (cardedSessionManager.isPlayerUncarded()) {
			uncardedSessionManager.playerHasOptedOutOfAutoEnroll();
		} 
	}

	public void playerSessionHasTimedOut() {
		// Carded state is timed out before uncarded state.
		cardedSessionManager.playerSessionHasTimedOut();
		uncardedSessionManager.playerSessionHasTimedOut();
	}

	/**
	 * Themes matter only to uncarded play here; the carded manager never sees them.
	 */
	public void setThemes(Map<DeviceId, ThemeId> themes) {
		uncardedSessionManager.updateThemes(themes);
	}

	void cardedPlayerSessionHasEnded() {
		cardedSessionManager.cardedPlayerSessionHasEnded();
	}

	void cardedPlayerSessionHasStarted(EventHandlerEventReport request) {
		// Stops the uncarded session before the carded start is handled, so uncarded tracking does
		// not keep running under a carded player.
		uncardedSessionManager.setSessionRunning(false);
		cardedSessionManager.cardedPlayerSessionHasStarted(request);
	}

	void cardedPlayerSessionHasUpdated(EventHandlerEventReport request) {
		cardedSessionManager.cardedPlayerSessionHasUpdated(request);
	}

	CaldaNixPlayer getCardedPlayer() {
		return cardedSessionManager.getPlayer();
	}

	void handleUncardedHotPlayerLevel(int currentHotLevel) {
		uncardedSessionManager.handleUncardedHotPlayerLevel(currentHotLevel);
	}

	void setCardedPlayer(CaldaNixPlayer player) {
		cardedSessionManager.setPlayer(player);		
	}

	void uncardedPlayerSessionHasUpdated(EventHandlerEventReport request) {
		// The same carded-player gate as hotPlayerThresholdReached and
		// playerHasOptedOutOfAutoEnroll.
		if (cardedSessionManager.isPlayerUncarded()) {
			uncardedSessionManager.uncardedPlayerSessionHasUpdated(request);
		} 	
	}

}
