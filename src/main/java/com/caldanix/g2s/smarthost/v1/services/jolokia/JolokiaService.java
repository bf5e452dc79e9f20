/*
 * Platform service whose only behaviour is a startup check of the jolokia.agent property read
 * through PropertiesUtil: init logs the property value as the listening address, or logs a warning
 * when it is absent. The service exposes one API object with no methods of its own.
 */
package com.caldanix.g2s.smarthost.v1.services.jolokia;

import com.caldanix.gsa.common.services.PlatformService;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;

public final class JolokiaService extends PlatformService<JolokiaServiceConfig,JolokiaServiceApi> {

    private final JolokiaServiceApiImpl api;

    /**
     * Static, so callers can check for the agent without building the service; it uses the same
     * property test as init.
     */
    public static boolean isJolokiaEnabled() {
         String JOLOKIA_PROP = "jolokia.agent";
         return PropertiesUtil.getProperty(JOLOKIA_PROP, (String)null)!=null;
    }

    @ClassUtil.NewInstanceConstructor
    public JolokiaService(JolokiaServiceConfig config) {
        super(config);

        // Created once here, so getApi returns the same object for the life of the service.
        api = new JolokiaServiceApiImpl();
    }

    @Override
    public JolokiaServiceApi getApi() {
        return api;
    }

    @Override
    public void init() {
        // Base initialisation runs first; a missing property only logs a warning and does not stop
        // startup.
        super.init();

        final String JOLOKIA_PROP = "jolokia.agent";

        String jolokia = PropertiesUtil.getProperty(JOLOKIA_PROP, (String)null);
        if(jolokia == null) {
            warnf("Jolokia Service is enabled.  The javaagent is missing from the command line.");
        }
        else {
            infof("Jolokia is listening on %s", jolokia);
        }
    }

    // Implementation
    private class JolokiaServiceApiImpl implements JolokiaServiceApi {

    }

}
