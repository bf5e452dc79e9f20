/*
 * Host algorithm for the communications device class. It supplies no main business logic and
 * registers a single command handler, so its work is that handler answering multicast key requests
 * and keep-alives.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.communications;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class CommunicationsAlgorithm extends HostAlgorithm<CommunicationsAlgorithmConfig>
{
  @ClassUtil.NewInstanceConstructor
  public CommunicationsAlgorithm(final CommunicationsAlgorithmConfig config,
                                 final CoreSmartHostEgm egm)
  {
    super(config, egm);
  }

  @Override
  public BusinessLogic<CommunicationsAlgorithmConfig> getBusinessLogicMain()
  {
    return null;
  }

  @Override
  public String toString()
  {
    return "CommunicationsAlgorithm( " + super.toString() + " )";
  }

  @Override
  protected void registerCommandHandlers()
  {
    // The handler is built around this algorithm, which it uses through its skeleton to reach the
    // EGM and send responses.
    registerCommandHandler(new CommunicationsCommandHandler(this));
  }
}
