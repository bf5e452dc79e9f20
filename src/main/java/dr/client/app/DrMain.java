/*
 * Starts the client process. main configures logging, reads properties into a DrContext and fixes
 * the raw socket port. Then execute logs a banner, launches the platform services, and builds and
 * initializes the REST server through the context's factory. The static rgs flag is set in main
 * before any port is computed, and it shifts the ports given to the remote-control and bonus
 * services. A failure to create or initialize the server ends the JVM with status -1.
 */
package dr.client.app;

import com.caldanix.dolphin.core.types.Version;
import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServicesLauncher;
import com.caldanix.gsa.common.services.gc.GarbageCollectorServiceConfig;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import dr.client.rest.RestRgeFactory;
import dr.client.rest.RestServer;
import dr.client.services.bonus.BonusServiceConfig;
import dr.client.services.mediadisplay.MediaDisplayServiceConfig;
import dr.client.services.rawsocketlistener.RawSocketListenerServiceConfig;

import java.util.ArrayList;
import java.util.List;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.Log4jUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.log4j.Log4jUtilMain;

/*
 * The entry point of the Dolphin RGE client.
 */
public class DrMain {
    /**
     * These are property keys. main defaults remote control to false and bonus to true.
     */
    public static final String BONUS_OPTION = "catcher.bonus";
    public static final String REMOTE_CONTROL_OPTION = "catcher.remoteControl";

    /**
     * This is used when the port property is unset. It is parsed to 7777 and becomes the port of
     * the server URL on 0.0.0.0.
     */
    private static final String DEFAULT_PORT = "7777";
    private static final String HIDE_CONTENT_SCRIPT_FILE_NAME = "hide-content.xml";

    private static final String PORT_NUMBER = "dr.client.appengine.portNumber";

    /**
     * main always sets this on the context, so every start through main adds the raw socket
     * listener service.
     */
    private static final int RAW_SOCKET_PORT = 7778;
    /**
     * These are base ports. When rgs is set, getPortNumber adds 1000, giving 31501 and 31502.
     */
    private static final int REMOTE_CONTROL_PORT = 30501;
    private static final int RGE_PORT = 30502;

    /**
     * It is static so that getPortNumber, an instance method, sees the value that main read.
     */
    private static boolean rgs;
    private static final String SHOW_CONTENT_SCRIPT_FILE_NAME = "show-content.xml";

    /**
     * The main method.
     *
     * @param args the arguments
     * @throws PlatformServicesLauncher.PlatformServiceLauncherException
     */
    public static void main(final String[] args) throws PlatformServicesLauncher.PlatformServiceLauncherException {
        Log4jUtilMain.configure("log4j2.dr-client.xml", true);

        if (EclipseUtil.isInsideOfEclipse())
            EclipseUtil.setupRunEnvironment("dolphin-catcher");

        // This must be read before any service port is computed, because getPortNumber consults
        // it.
        rgs = PropertiesUtil.getProperty("RGS", false);
        // A non-numeric property makes parseInt throw NumberFormatException, which ends main
        // before the context exists.
        int port = Integer.parseInt(PropertiesUtil.getProperty(PORT_NUMBER, DEFAULT_PORT));
        final ModernLogger logger = LoggerFacade.getInstanceByClassName(DrMain.class, "dr-main");
        final boolean remoteControl = PropertiesUtil.getProperty(REMOTE_CONTROL_OPTION, false);
        final boolean bonus = PropertiesUtil.getProperty(BONUS_OPTION, true);

        // The context starts with a raw socket port of -1, and the next line replaces it.
        final DrContext engineContext = new DrContext(UrlUtil.newInstance("http", "0.0.0.0", port), logger, new RestRgeFactory(), remoteControl, bonus);
        engineContext.setRawSocketPortNumber(RAW_SOCKET_PORT);

        new DrMain(engineContext).execute();
    }

    private final DrContext context;
    private final ModernLogger logger;
    private RestServer server;

    /**
     * Instantiates a new client main.
     *
     * @param context the context
     */
    public DrMain(final DrContext context) {
        this.context = context;
        this.logger = context.getLogger();
    }

    private void execute() throws PlatformServicesLauncher.PlatformServiceLauncherException {
        final Version version = Version.getInstance();
        logger.infof("----------------------------------------------------------------------------------");
        logger.infof("Product Name        : Dolphin RGE Client");
        logger.infof("Product Description : The Example Client for RGE Dolphin");
        logger.infof("Build Date          : %s", version.getBuildDate());
        logger.infof("Product Version     : %s", version.getVersion());
        logger.infof("Log4j Config File   : %s", PropertiesUtil.getProperty(Log4jUtil.getLog4jConfigurationProperty()));
        logger.infof("Log4j Debug         : %s", PropertiesUtil.getProperty(Log4jUtil.getLog4jDebugConfigurationProperty(), false));
        logger.infof("----------------------------------------------------------------------------------");

        // Services are launched before the server is created. A launcher exception propagates out
        // of execute and main without reaching the catch below.
        startPlatformServices();

        try {
            RgeFactory rgeFactory = context.getRgeFactory();
            server = rgeFactory.createServer(context);
            server.init();
            logger.infof("Dolphin RGE Client Initialized");
        }
        catch (Exception e) {
            logger.errorf(e, "Could not initialize Dolphin RGE Client");
            // Any exception from createServer or init is logged, and then the JVM exits with
            // status -1.
            SystemUtil.exitJvm(-1);
        }
    }

    /**
     * For example, with rgs true 30501 becomes 31501; with rgs false the port is returned
     * unchanged.
     */
    private int getPortNumber(final int startingPort) {
        return rgs ? startingPort + 1000 : startingPort;
    }

    private void startPlatformServices() throws PlatformServicesLauncher.PlatformServiceLauncherException {
        final List<PlatformServiceConfig> serviceConfigs = new ArrayList<PlatformServiceConfig>();

        // The garbage collector and REST launcher configs are always included. The other configs
        // depend on the context flags.
        serviceConfigs.add(new GarbageCollectorServiceConfig());
        serviceConfigs.add(new RestLauncherServiceConfig());

        if (context.isRemoteControlEnabled()) {
            // The URL points at localhost on the remote-control port after the rgs shift.
            serviceConfigs.add(new MediaDisplayServiceConfig(G2SSchemaVersion.getDefault(), HostId.ONE, UrlUtil.newInstance("http://localhost:" + getPortNumber(REMOTE_CONTROL_PORT)), SHOW_CONTENT_SCRIPT_FILE_NAME, HIDE_CONTENT_SCRIPT_FILE_NAME));
        }

        if (context.isBonusEnabled()) {
            serviceConfigs.add(new BonusServiceConfig(G2SSchemaVersion.getDefault(), HostId.ONE, UrlUtil.newInstance("http://localhost:" + getPortNumber(RGE_PORT))));
        }

        // -1 is the context's unset value. main sets 7778, so this branch is taken on every start
        // through main.
        if (context.getRawSocketPortNumber() != -1) {
            serviceConfigs.add(new RawSocketListenerServiceConfig(G2SSchemaVersion.getDefault(), HostId.ONE, context.getRawSocketPortNumber()));
        }

        // All collected configs go to a single launcher.
        new PlatformServicesLauncher(serviceConfigs).execute();
    }
}
