/*
 * Keeps the cabinet's recorded game combination and selected game in line with the game play
 * device. When theme, paytable and denomination differ from the cabinet's combo, the new combo is
 * posted on the EGM's message bus, stored with the current wager category's maximum credits and
 * reported as G2S_CBE314. A change of selected device, or failing that of denomination, is then
 * recorded as chosen by the player and reported as G2S_CBE341.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.core.enums.ComboSelected;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameComboImpl;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.events.GamePlayDeviceMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.utils.ValidateUtils;

public class GameComboSelected extends PlayGameStepSkeleton {

	public GameComboSelected(final PlayGameContext context, final ModernLogger logger) {
		super(context, logger);
	}

	@Override
	public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {

		final GamePlayDevice gamePlayDevice = ValidateUtils.notNull(getGamePlayDevice());
		final CabinetDevice cabinetDevice = ValidateUtils.notNull(getCabinetDevice());

		G2sGameComboImpl currentGameCombo = new G2sGameComboImpl(gamePlayDevice.getThemeId(), gamePlayDevice.getPaytableId(), gamePlayDevice.getCurrentGameDenom().getDenomId());
		// Compares against a combo rebuilt from the device's theme, paytable and current
		// denomination id.
		if (!cabinetDevice.getStatus().getGameCombo().equals(currentGameCombo)) {
			MessageBusFactoryImpl.getInstance().getInstance(getSource().getEgmId()).post(new GamePlayDeviceMBEvent(gamePlayDevice, "G2S_CBE314"));
			cabinetDevice.setGameCombo(gamePlayDevice.getDeviceId(), currentGameCombo, gamePlayDevice.getCurrentWagerCategory().getMaxWagerCredits());
			getSource().generateEvent(cabinetDevice, "G2S_CBE314");
		}
		// A change of selected device already records the current denomination in the call below,
		// so returning here skips the separate denomination check.
		if (!cabinetDevice.getStatus().getSelGamePlayId().equals(gamePlayDevice.getDeviceId())) {
			cabinetDevice.setGameComboSelected(ComboSelected.BY_PLAYER, gamePlayDevice.getDeviceId(), gamePlayDevice.getThemeId(), gamePlayDevice.getPaytableId(),
					gamePlayDevice.getCurrentGameDenom().getDenomId());
			getSource().generateEvent(cabinetDevice, "G2S_CBE341");
			return UberCallResult.newInstance();
		}
		// ELSE
		if (!cabinetDevice.getStatus().getSelDenomId().equals(gamePlayDevice.getCurrentGameDenom().getDenomId())) {
			cabinetDevice.setGameComboSelected(ComboSelected.BY_PLAYER, gamePlayDevice.getDeviceId(), gamePlayDevice.getThemeId(), gamePlayDevice.getPaytableId(),
					gamePlayDevice.getCurrentGameDenom().getDenomId());
			getSource().generateEvent(cabinetDevice, "G2S_CBE341");
		}

		return UberCallResult.newInstance();

	}

}
