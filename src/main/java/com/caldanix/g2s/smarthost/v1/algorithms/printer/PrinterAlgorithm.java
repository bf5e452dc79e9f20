/*
 * Host algorithm for printer devices: at start-up it can run PrinterAlgorithmInitializer, and it
 * registers PrinterCommandHandler for incoming commands. The base HostAlgorithm drives the
 * lifecycle and calls the overrides here.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class PrinterAlgorithm extends HostAlgorithm<PrinterAlgorithmConfig> {

    @ClassUtil.NewInstanceConstructor
    public PrinterAlgorithm(final PrinterAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public BusinessLogic<PrinterAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }

    @Override
    public boolean initAlgorithm() {
        // The base initialisation must succeed first; if it fails, the initializer is not run.
        if (!super.initAlgorithm()) return false;
        // When the config enables the initializer, its outcome becomes this method's result, so
        // one failed printer request fails start-up.
        if (getConfig().runInitializer()) return new PrinterAlgorithmInitializer(this).execute();
        return true;
    }

    @Override
    public String toString() {
        return "PrinterAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new PrinterCommandHandler(this));
    }
}
