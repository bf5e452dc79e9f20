package com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.state;

import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.IpDatabase.IpUserRecord;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerLogList.PlayerDeviceLogEntryImpl;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.logger.ModernLogger;

/**
 * Accept commands and events for the IP algorithm.  On each game play
 * event (G2S_IPE113) the player's session balance is updated from the
 * games played and checked against the configured percentages: first a
 * setIpGameDelay slows down game play, then a setIpState increases the
 * frequency of updates, and once the whole balance is consumed money in
 * and game play are disabled.
 */
public class IpGamesPlayedCommandState extends IpCommandStateSkeleton {

  /**
   * Extra messages are always on in this state.
   */
  public IpGamesPlayedCommandState(ModernLogger logger, InformedPlayerServiceApi informedPlayerServiceApi) {
    super(logger, informedPlayerServiceApi, true);
  }

  @Override
  public void eventHandlerEventReport(InformedPlayerCommandHandler commandHandler,
                                      final EventHandlerDevice device,
                                      final G2sCommsManager commsManager,
                                      final EventHandlerEventReport command) {
    // The common event handling runs first, so a G2S_IPE112 reset of the flags happens before any
    // G2S_IPE113 in later reports.
    super.eventHandlerEventReport(commandHandler, device, commsManager, command);

    String eventCode = command.getEventCode();
    InformedPlayerDevice ipDevice = getInformedPlayerDevice(device.getDeviceManager());

    // G2S_IPE113 Game play occurred
    if (eventCode.equals("G2S_IPE113")) {
      PlayerDeviceLogEntryImpl playerLog = getPlayerLog(command);

      if (playerLog == null) {
        commandHandler.warnf("Informed player G2S_IPE113 must include player log entry.");
        return;
      }

      IpUserRecord userRecord = getServiceApi().getUserRecord(getIdNumberFromEventReport(command));

      if (userRecord == null) {
        commandHandler.warnf("Could not find user record to update.");
        return;
      }

      // Excluded players are disabled and their balance is left unchanged.
      if (checkExclusion(commandHandler, ipDevice, userRecord)) {
        return;
      }

      // The balance is the total count of won, tied and lost games scaled by 100000. For example,
      // 3 + 1 + 6 = 10 games gives 1000000, which displays as 10 in dollars if the meter uses
      // millicents.
      G2sMeterValue gamesPlayed = playerLog
          .getWonCount()
          .addTo(playerLog.getTiedCount())
          .addTo(playerLog.getLostCount())
          .multiplyBy(100000);

      commandHandler.infof("              Games played : %s", gamesPlayed.formatAsDollars());
      // The balance is overwritten with the running total from the log rather than added to, so
      // the log counts must be session totals.
      userRecord.setSessionBalance(gamesPlayed);
      getServiceApi().saveUserRecord(userRecord);

      commandHandler.infof("New player session balance : %s", userRecord.getSessionBalance().formatAsDollars());

      updatePlayerSession(commandHandler, ipDevice, userRecord);
    }
  }

}
