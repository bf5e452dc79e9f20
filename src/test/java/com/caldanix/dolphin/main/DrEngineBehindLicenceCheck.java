package com.caldanix.dolphin.main;

import static com.caldanix.g2s.smarthost.v1.SmartHostTestServices.freePort;

import com.caldanix.dolphin.configuration.DrConfigOptions;
import com.caldanix.g2s.smarthost.main.common.CommonSmartHostConfigOptions;
import com.caldanix.g2s.smarthost.main.common.CommonSmartHostMainSkeleton;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatform;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.rge.main.RgeSmartHostMainConfig;
import com.caldanix.rge.main.RgeSmartHostMainSkeleton;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import uber.prime.types.GUID;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.UberEnvironment;

/**
 * The DR engine tried from behind its licence check: started as DrSmartHostMain is (working directory
 * &lt;root&gt;/bin, -Dlog4j.configurationFile=../conf/log4j2.xml), it runs the steps DrSmartHostMain.start runs after
 * validateLicense and validate. No licence exists, so 5 stands for the licence's maxEgms.
 */
public final class DrEngineBehindLicenceCheck {

    private DrEngineBehindLicenceCheck() {
    }

    public static void main(final String[] args) throws Exception {
        // DrSmartHostMain.main and bootstrap's steps before the licence check.
        UberEnvironment.configureXmlTransformerFactory();
        G2SSchemaVersion.autoLoad(null);
        final DrSmartHostMain main = new DrSmartHostMain(new RgeSmartHostMainConfig(DrSmartHostMain.class, "RGE Dolphin", "dolphin"));
        // start() after validateLicense() and validate().
        final DrConfigOptions options = (DrConfigOptions) main.getConfigOptions();
        // A first start has no identifier yet. It is saved, so a later start from the same conf
        // keeps it.
        if (options.getUniqueIdentifier() == null) {
            options.setUniqueIdentifier(new GUID());
            options.save();
        }
        // This skeleton method is not public, so step calls it by reflection.
        step(main, RgeSmartHostMainSkeleton.class, "configureTranscripts", options);
        step(main, CommonSmartHostMainSkeleton.class, "saveToolMetadata");
        final SmartHostPlatform platform = new SmartHostPlatform();
        // 5 stands in for the licence's maxEgms. writeConfig writes a single host, so the first
        // entry is host 1.
        platform.startAsync(new DrConfigurationBuilder(options, 5, CollectionUtil.getFirst(options.getHostEntries()).getHostId())
                .generateConfig());
        // The loop waits up to 600 × 100 ms = 60 s and ends early on failure or once initialized.
        for (int i = 0; i < 600 && !platform.isFailedToStart() && !platform.isInitialized(); i++) {
            Thread.sleep(100);
        }
        platform.enableHostService();
        // start() waits for this line, and DrSmartHostMainTest requires that it ends in "true".
        System.out.println("DR engine running: " + platform.isInitialized());
    }

    /**
     * Starts it in its own process as the README does: the shipped conf (log4j2.xml, event and meter subscriptions)
     * and start-up script copied into root/conf and root/logs, working directory root/bin. root/conf/config.xml is
     * the caller's ({@link #writeConfig}). Returns once the engine runs; its output is in root/engine.log.
     */
    public static Process start(final File root) throws Exception {
        // Each of these files must be on the test class path under /dolphin/, or the start fails.
        for (final String name : new String[] {"conf/log4j2.xml", "conf/dr-event-subscriptions.xml",
            "conf/dr-meter-subscriptions.xml", "logs/current-startup-script.xml"}) {
            final File file = new File(root, name);
            // conf or logs may not exist yet.
            file.getParentFile().mkdirs();
            try (InputStream in = DrEngineBehindLicenceCheck.class.getResourceAsStream("/dolphin/" + name)) {
                Files.write(file.toPath(), in.readAllBytes());
            }
        }
        // The working directory is bin, so the relative ../conf/log4j2.xml resolves to root/conf.
        final File bin = new File(root, "bin");
        bin.mkdirs();
        // The entries are made absolute because the child runs in root/bin, where relative entries
        // would resolve differently.
        final String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(p -> new File(p).getAbsolutePath()).collect(Collectors.joining(File.pathSeparator));
        final File log = new File(root, "engine.log");
        // The child runs the same Java installation as this JVM.
        final Process engine = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dlog4j.configurationFile=../conf/log4j2.xml", "-cp", classPath, DrEngineBehindLicenceCheck.class.getName())
                .directory(bin).redirectErrorStream(true).redirectOutput(log).start();
        // The loop waits up to 900 × 100 ms = 90 s, or until the process dies. It returns even
        // without the ready line, so callers check the log.
        for (int i = 0; i < 900 && engine.isAlive() && !new String(Files.readAllBytes(log.toPath())).contains("DR engine running"); i++) {
            Thread.sleep(100);
        }
        return engine;
    }

    /**
     * Writes root/conf/config.xml, read by the engine (and the admin GUI): host 1 at hostPort (G2S 1.0.3), the /rge API
     * on rgePort, the system at localhost:systemPort, the other ports free loopback ones; extras are further options.
     */
    public static void writeConfig(final File root, final int hostPort, final int rgePort, final int systemPort,
            final String extras) throws Exception {
        final File conf = new File(root, "conf");
        // conf may already exist, for example when DrSmartHostMainTest made it first.
        conf.mkdirs();
        // Each freePort() call gives its own port, so the engine, client, remote-control and SSL
        // ports are chosen here. extras go inside config-options, before hosts.
        Files.write(new File(conf, "config.xml").toPath(), ("<config-options>"
                + "<host-id>1</host-id><g2s-schema-version>1.0.3</g2s-schema-version>"
                + "<engine-port>" + freePort() + "</engine-port><client-port>" + freePort() + "</client-port>"
                + "<rge-port>" + rgePort + "</rge-port><remote-control-port>" + freePort() + "</remote-control-port>"
                + "<rge-system-location>http://localhost:" + systemPort + "</rge-system-location>" + extras
                + "<hosts><host host-id=\"1\" bind-address=\"http://127.0.0.1:" + hostPort + "/RGS/api-services/G2SAPI\""
                + " ssl-bind-address=\"https://127.0.0.1:" + freePort() + "/RGS/api-services/G2SAPI\"/></hosts>"
                + "</config-options>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * With no args, the no-argument method is looked up. Otherwise it is the one-parameter
     * overload taking CommonSmartHostConfigOptions, whatever the argument's own class.
     */
    private static void step(final DrSmartHostMain main, final Class<?> type, final String name, final Object... args)
            throws Exception {
        final Method method = args.length == 0 ? type.getDeclaredMethod(name)
                : type.getDeclaredMethod(name, CommonSmartHostConfigOptions.class);
        method.setAccessible(true);
        method.invoke(main, args);
    }
}
