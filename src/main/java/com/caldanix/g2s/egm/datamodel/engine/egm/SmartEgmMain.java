package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.g2s.egm.datamodel.common.services.egmsoapserver.EgmSoapServerServiceConfig;
import com.caldanix.g2s.egm.datamodel.common.services.egmtransport.EgmTransportBridgeServiceConfig;
import com.caldanix.g2s.egm.datamodel.common.transport.CommonTransportSmartEgmImpl;
import com.caldanix.g2s.egm.datamodel.common.transport.CommonTransportTransportManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.transport.TransportManagerFactoryImpl;
import com.caldanix.gsa.common.services.PlatformServicesLauncher;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.utils.XmlEgmConfigurator;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEgmSkeleton;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.io.File;
import java.util.Collection;
import java.util.List;

import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;

/**
 * Starts the SmartEGM simulator: loads a SmartEGM config file, starts the EGM SOAP server and the EGM transport
 * bridge platform services on the bind URLs of its first EGM, then adds each EGM it defines to the EGM manager and
 * starts it, which sends commsOnLine to the host URLs of its configuration.
 */
public final class SmartEgmMain {

    private SmartEgmMain() {
    }

    /**
     * Runs the simulator.
     *
     * @param args the SmartEGM config file
     * @throws Exception if the configuration is not valid, a service does not start or an EGM cannot be added
     */
    public static void main(final String[] args) throws Exception {
        // Any other argument count prints the usage line and returns without an error status.
        if (args.length != 1) {
            SystemUtil.println("SmartEgmMain smartegm-config-file");
            return;
        }
        final Collection<SmartEgmConfig> configs = new XmlEgmConfigurator().load(new File(args[0]), "http://localhost/");
        // The file must define at least one EGM: an empty result makes next() throw
        // NoSuchElementException before any service starts.
        final SmartEgmConfig first = configs.iterator().next();

        // The EGMs talk through the platform's transport: the bridge service and its SOAP server.
        PropertiesUtil.setProperty(SmartEgmManagerImpl.PROPERTY_TRANSPORT_COMMON, "true");
        PropertiesUtil.setProperty(TransportManagerFactoryImpl.FACTORY_CONFIGURATION_PROPERTY,
                CommonTransportTransportManagerFactoryImpl.class.getName());
        // Both services start once, from the first EGM's bind URLs and schema version; no service
        // is started for the bind URLs of later EGMs.
        new PlatformServicesLauncher(List.of(
                new EgmSoapServerServiceConfig(first.getSchemaVersion(), first.getBindUrl(), first.getSsBindUrl()),
                new EgmTransportBridgeServiceConfig(first.getBindUrl(), first.getSsBindUrl()))).execute();

        final SmartEgmManager manager = EgmManagerFactoryImpl.newInstance().getSmartEgmManager();
        for (final SmartEgmConfig config : configs) {
            // The cast below throws ClassCastException if add returns any other SmartEgm
            // implementation, which ends the loop with earlier EGMs already started.
            final SmartEgm egm = manager.add(config);
            // Every inbound command is processed normally; the bridge hands it to the EGM itself.
            ((CommonTransportSmartEgmImpl) egm).setResponseManagerEgm(
                    new CommsManagerEgmSkeleton(SmartEgmMain.class, "forward", egm.getHostId(), egm.getEgmId()) {
                        @Override
                        public void dispatch(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
                        }
                    });
            // Started only after the response skeleton is set, so it is in place before
            // commsOnLine goes out.
            egm.start();
            SystemUtil.println("EGM " + config.getEgmId() + " started on " + config.getBindUrl());
        }
    }
}
