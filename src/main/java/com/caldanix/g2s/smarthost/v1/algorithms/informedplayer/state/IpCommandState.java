/*
 * Declares the five callbacks an informed player state answers: event reports from the event
 * handler device and four informedPlayer commands. Each call carries the command handler used to
 * log and reply, the target device, the comms manager and the received command.
 * IpCommandStateSkeleton supplies the shared handling, and its subclasses
 * IpGamesPlayedCommandState and IpMinimalCommandState differ in whether extra messages are pushed
 * to the EGM.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.state;

import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpKeyPair;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpPinInfo;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpStatus;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerValidateIpPin;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public interface IpCommandState {
  /**
   * Receives event reports from the event handler device; the skeleton implementation switches on
   * the event code, and a subclass may add codes after calling it.
   */
  void eventHandlerEventReport(final InformedPlayerCommandHandler commandHandler,
                               final EventHandlerDevice device,
                               final G2sCommsManager commsManager,
                               final EventHandlerEventReport command);

  void informedPlayerGetIpKeyPair(final InformedPlayerCommandHandler commandHandler,
                                  final InformedPlayerDevice device,
                                  final G2sCommsManager commsManager,
                                  final InformedPlayerGetIpKeyPair command);

  void informedPlayerGetIpPinInfo(final InformedPlayerCommandHandler commandHandler,
                                  final InformedPlayerDevice device,
                                  final G2sCommsManager commsManager,
                                  final InformedPlayerGetIpPinInfo command);

  void informedPlayerIpStatus(final InformedPlayerCommandHandler commandHandler,
                              final InformedPlayerDevice device,
                              final G2sCommsManager commsManager,
                              final InformedPlayerIpStatus command);

  /**
   * In the skeleton the PIN is validated first, and a follow-up state is sent only when validation
   * succeeds.
   */
  void informedPlayerValidateIpPin(final InformedPlayerCommandHandler commandHandler,
                                   final InformedPlayerDevice device,
                                   final G2sCommsManager commsManager,
                                   final InformedPlayerValidateIpPin command);
}
