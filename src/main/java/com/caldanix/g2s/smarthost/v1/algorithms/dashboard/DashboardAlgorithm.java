/*
 * Dashboard host algorithm that only hands its config and EGM to the base class and returns null
 * as its main business logic, so its behavior is whatever HostAlgorithm provides.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.dashboard;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class DashboardAlgorithm extends HostAlgorithm<DashboardAlgorithmConfig>
{
  @ClassUtil.NewInstanceConstructor
  public DashboardAlgorithm(final DashboardAlgorithmConfig config,
                            final CoreSmartHostEgm egm)
  {
    super(config, egm);
  }

  @Override
  public BusinessLogic<DashboardAlgorithmConfig> getBusinessLogicMain()
  {
    return null;
  }
}
