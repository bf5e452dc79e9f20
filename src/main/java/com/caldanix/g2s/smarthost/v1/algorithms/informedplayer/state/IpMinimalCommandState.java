package com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.state;

import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceApi;

import uber.prime.logger.ModernLogger;

/**
 * Accept commands and events for the IP algorithm using only the common
 * handling, without sending extra player messages, states or game delays.
 */
public class IpMinimalCommandState extends IpCommandStateSkeleton {

  /**
   * Extra messages are off, so only the required responses and the service calls are made.
   */
  public IpMinimalCommandState(ModernLogger logger, InformedPlayerServiceApi informedPlayerServiceApi) {
    super(logger, informedPlayerServiceApi, false);
  }

}
