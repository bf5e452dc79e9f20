package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.utils.XmlEgmConfigurator;

import java.io.File;

import uber.prime.utils.SystemUtil;

/**
 * Starts the SmartEGM simulator: loads a SmartEGM config file, adds each EGM it defines to the EGM manager and starts
 * it, which sends commsOnLine to the host URLs of its configuration.
 */
public final class SmartEgmMain {

    private SmartEgmMain() {
    }

    /**
     * Runs the simulator.
     *
     * @param args the SmartEGM config file
     * @throws Exception if the configuration is not valid or an EGM cannot be added
     */
    public static void main(final String[] args) throws Exception {
        if (args.length != 1) {
            SystemUtil.println("SmartEgmMain smartegm-config-file");
            return;
        }
        final SmartEgmManager manager = EgmManagerFactoryImpl.newInstance().getSmartEgmManager();
        for (final SmartEgmConfig config : new XmlEgmConfigurator().load(new File(args[0]), "http://localhost/")) {
            for (final Host host : config.getHosts()) {
                SystemUtil.println("EGM " + config.getEgmId() + ": host " + host.getHostId().getValue() + " at "
                        + host.getUrl());
            }
            manager.add(config).start();
        }
    }
}
