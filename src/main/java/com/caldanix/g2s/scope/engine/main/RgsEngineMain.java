/*
 * Starts the RGS engine from the command line. It fills in defaults for five configuration
 * properties, verifies the classpath, obtains the transcript managers, then creates and starts a
 * SmartHostPlatform. Each default is written only when the property is not already defined, so
 * values supplied beforehand win. The properties are set first so that classpath verification, the
 * transcript managers and the platform all see them.
 */
package com.caldanix.g2s.scope.engine.main;

import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatform;
import com.caldanix.gsa.common.transcript.TranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerFactoryImpl;

import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.Log4jUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * Main class used to start the RGS engine
 * 
 */
public final class RgsEngineMain {
    
    public static void main(final String[] args) throws ClassPathUtil.ClassPathUtilException,
        SmartHostPlatform.SmartHostPlatformException {
        
        // set required config parameters
        if (!PropertiesUtil.isPropertyDefined("com.caldanix.g2s.smarthost.main.smarthostconfig.filename")) {
            PropertiesUtil.setProperty("com.caldanix.g2s.smarthost.main.smarthostconfig.filename",
                "src/com/caldanix/g2s/scope/engine/main/files/smarthost-config-rgs-engine.xml");
        }
        
        if (!PropertiesUtil.isPropertyDefined("uber.core.logging.directory")) {
            PropertiesUtil.setProperty("uber.core.logging.directory", FileUtil.getRealTempDir());
        }
        
        if (!PropertiesUtil.isPropertyDefined(Log4jUtil.getLog4jConfigurationProperty())) {
            PropertiesUtil.setProperty(Log4jUtil.getLog4jConfigurationProperty(),
                Log4jUtil.getDefaultLog4jConfigurationFilename() + ".chatty");
            // The debug switch is forced to false only together with the default Log4j file; if a
            // Log4j configuration was already defined, the debug property is left as it was.
            PropertiesUtil.setProperty(Log4jUtil.getLog4jDebugConfigurationProperty(), "false");
        }
        
        if (!PropertiesUtil.isPropertyDefined("uber.core.config")) {
            // Uses the same temporary directory default as the logging directory.
            PropertiesUtil.setProperty("uber.core.config", FileUtil.getRealTempDir());
        }
        
        if (!PropertiesUtil.isPropertyDefined("java.util.logging.config.file")) {
            PropertiesUtil.setProperty("java.util.logging.config.file",
                "private/logging.properties");
        }
        
        // verify the classpath
        ClassPathUtil.verifyClassPath();
        
        // hook up the transcript manager
        TranscriptManagerFactoryImpl.newInstance().getTranscriptManager();
        // Both return values are discarded; the managers are obtained only so they exist before
        // the platform is created.
        FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager();
        
        final SmartHostPlatform platform = new SmartHostPlatform();
        
        platform.start();
    }
    
    private RgsEngineMain() {
    }
}
