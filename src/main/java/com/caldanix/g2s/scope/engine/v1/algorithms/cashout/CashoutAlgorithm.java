/*
 * RGS version of the cashout algorithm. It keeps the smart-host base behaviour, always reports
 * initialisation as successful, and installs the RGS cashout command handler, whose event report
 * method does nothing.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.cashout;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * RGS variant on the cashout algorithm.
 * 
 */
public class CashoutAlgorithm
    extends com.caldanix.g2s.smarthost.v1.algorithms.cashout.CashoutAlgorithm
{
    @ClassUtil.NewInstanceConstructor
    public CashoutAlgorithm(CashoutAlgorithmConfig config, CoreSmartHostEgm egm)
    {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm()
    {
        return true;
    }

    @Override
    protected void registerCommandHandlers()
    {
        registerCommandHandler(new CashoutCommandHandler(this));
    }
}
