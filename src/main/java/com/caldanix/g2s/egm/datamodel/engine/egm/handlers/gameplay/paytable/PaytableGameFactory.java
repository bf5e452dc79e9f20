/*
 * Chooses and builds the game-play handler for a pull-handle request, based on the theme type of
 * the addressed game-play device. getInstance resolves the device through the source's device
 * manager and then calls one protected create method per theme: keno, reels, poker or RBG_REELS.
 * Each create method builds the matching paytable_v2 handler from the same source and parameters.
 * A subclass can override one create method to change the handler for that theme without touching
 * the dispatch.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.PlayGame;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable_v2.PlayPaytableGameKenoV2;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable_v2.PlayPaytableGamePokerV2;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable_v2.PlayPaytableGameReelsV2;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable_v2.PlayPaytableRbgGameReelsV2;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

public class PaytableGameFactory {

  public PlayGame getInstance(final SmartEgmCommandHandlerSource source,
      final PullHandleParameters parameters) {
    // The identifier pairs the GAME_PLAY device class with the request's device id, so the lookup
    // only finds the game-play device with that id.
    final DeviceIdentifierImpl deviceIdentifierImpl = new DeviceIdentifierImpl(
        DeviceClass.GAME_PLAY, parameters.getDeviceId());
    final AbstractDevice device = source.getDeviceManager().getDevice(deviceIdentifierImpl);

    if (device != null) {
      // The cast assumes that anything registered under the GAME_PLAY class is a GamePlayDevice.
      final GamePlayDevice gamePlayDevice = (GamePlayDevice) device;
      final ThemeType themeType = gamePlayDevice.getThemeType();

      // The theme checks run in sequence and the first match returns. A theme that matches none of
      // them falls through to the null below.
      if (themeType.equals(ThemeType.KENO)) {
        return createKenoGame(source, parameters);
      }

      if (themeType.equals(ThemeType.REELS)) {
        return createReelsGame(source, parameters);
      }

      if (themeType.equals(ThemeType.POKER)) {
        return createPokerGame(source, parameters);
      }

      if (themeType.equals(ThemeType.RBG_REELS)) {
        return createRbgReelsGame(source, parameters);
      }
    }

    // Callers must handle null. It comes back when no device has this id or when the theme is not
    // one of the four handled above.
    return null;
  }

  /**
   * Each create method passes the source and parameters through unchanged, so overriding one
   * affects only that theme's handler.
   */
  protected PlayGame createKenoGame(final SmartEgmCommandHandlerSource source,
      final PullHandleParameters parameters) {
    return new PlayPaytableGameKenoV2(source, parameters);
  }

  protected PlayGame createPokerGame(final SmartEgmCommandHandlerSource source,
      final PullHandleParameters parameters) {
    return new PlayPaytableGamePokerV2(source, parameters);
  }

  protected PlayGame createRbgReelsGame(final SmartEgmCommandHandlerSource source,
      final PullHandleParameters parameters) {
    return new PlayPaytableRbgGameReelsV2(source, parameters);

  }

  protected PlayGame createReelsGame(final SmartEgmCommandHandlerSource source,
      final PullHandleParameters parameters) {
    return new PlayPaytableGameReelsV2(source, parameters);
  }
}
