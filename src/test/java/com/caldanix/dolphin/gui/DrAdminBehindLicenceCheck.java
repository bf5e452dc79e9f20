package com.caldanix.dolphin.gui;

import com.caldanix.dolphin.main.DrEngineBehindLicenceCheck;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Starts the DR admin GUI, then the DR engine behind its licence check (DrEngineBehindLicenceCheck, in its own
 * process, as DrSmartHostMainTest starts it), then a SmartEgm talking to the engine. The GUI's own licence dialog
 * is answered Proceed, as a user may. All on loopback, on free ports.
 */
public final class DrAdminBehindLicenceCheck
{
    /** The processes started: the engine and the SmartEgm. */
    static Process engine;
    static Process egm;

    private DrAdminBehindLicenceCheck()
    {
    }

    public static void main(final String[] args) throws Exception
    {
        final File root = Files.createTempDirectory("dr-admin").toFile();
        start(root);
        System.out.println("run " + root + ", engine pid " + engine.pid() + ", SmartEgm pid " + egm.pid());
    }

    /** The GUI, the engine and the SmartEgm with a fresh run folder root; answers the GUI's window. */
    static DrMainBrowser start(final File root) throws Exception
    {
        final int hostPort = writeConfig(root);
        System.setProperty("user.home", new File(root, "home").getPath());
        System.setProperty("uber.core.root", root.getAbsolutePath());
        System.setProperty("uber.core.config", new File(root, "conf").getAbsolutePath());
        final DrMainBrowser gui = startGui();
        engine = DrEngineBehindLicenceCheck.start(root);
        // The engine's admin invoker looks for the GUI every 5 s and drops what it is given before it found it.
        Thread.sleep(5000);
        egm = startSmartEgm(root, hostPort);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            egm.destroy();
            engine.destroy();
        }));
        return gui;
    }

    /** The run's conf/config.xml, read by both the engine and the GUI (engine-port, client-port). */
    private static int writeConfig(final File root) throws Exception
    {
        final File conf = new File(root, "conf");
        conf.mkdirs();
        final int hostPort = freePort();
        Files.write(new File(conf, "config.xml").toPath(), ("<config-options>"
                + "<host-id>1</host-id><g2s-schema-version>1.0.3</g2s-schema-version>"
                + "<engine-port>" + freePort() + "</engine-port><client-port>" + freePort() + "</client-port>"
                + "<rge-port>" + freePort() + "</rge-port><remote-control-port>" + freePort() + "</remote-control-port>"
                + "<rge-system-location>http://localhost:" + freePort() + "</rge-system-location>"
                + "<hosts><host host-id=\"1\" bind-address=\"http://127.0.0.1:" + hostPort + "/RGS/api-services/G2SAPI\""
                + " ssl-bind-address=\"https://127.0.0.1:" + freePort() + "/RGS/api-services/G2SAPI\"/></hosts>"
                + "</config-options>").getBytes(StandardCharsets.UTF_8));
        return hostPort;
    }

    /** A SmartEgm (the sample config, CDX_SMARTEGM_0001) talking to host 1 at hostPort. */
    private static Process startSmartEgm(final File root, final int hostPort) throws Exception
    {
        final File egmDir = new File(root, "egm");
        new File(egmDir, "conf").mkdirs();
        Files.write(new File(egmDir, "conf/outcome.xml").toPath(), resource("/outcome.xml").getBytes(StandardCharsets.UTF_8));
        final File egmConfig = new File(egmDir, "smartegm-config.xml");
        Files.write(egmConfig.toPath(), resource("/smartegm-config.xml").replace(":31101/", ":" + hostPort + "/")
                .replace(":31102/", ":" + freePort() + "/").replace(":31202/", ":" + freePort() + "/").getBytes(StandardCharsets.UTF_8));
        return new ProcessBuilder(java("-Duber.core.root=" + egmDir, "-Duber.core.config=" + new File(egmDir, "conf"),
                SmartEgmMain.class.getName(), egmConfig.getPath()))
                .redirectErrorStream(true).redirectOutput(new File(egmDir, "smartegm.log")).start();
    }

    /** The admin GUI as DrMainBrowser.main starts it; its "Invalid License" dialog is answered Proceed. */
    private static DrMainBrowser startGui() throws Exception
    {
        final Thread proceed = new Thread(() -> {
            for (int i = 0; i < 600; i++)
            {
                for (final Window w : Window.getWindows())
                {
                    final AbstractButton b = w instanceof JDialog && w.isShowing()
                            && "Invalid License".equals(((JDialog) w).getTitle()) ? find(w, AbstractButton.class, "Proceed") : null;
                    if (b != null)
                    {
                        SwingUtilities.invokeLater(b::doClick);
                        return;
                    }
                }
                try
                {
                    Thread.sleep(100);
                }
                catch (final InterruptedException e)
                {
                    return;
                }
            }
        });
        proceed.setDaemon(true);
        proceed.start();
        return new DrMainBrowser();
    }

    /** The first component of this type (with this text, if a button) in the container. */
    static <T extends Component> T find(final Container c, final Class<T> type, final String text)
    {
        for (final Component child : c.getComponents())
        {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
            {
                return type.cast(child);
            }
            final T found = child instanceof Container ? find((Container) child, type, text) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    private static String[] java(final String... args)
    {
        final String[] cmd = new String[args.length + 3];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        System.arraycopy(args, 0, cmd, 3, args.length);
        return cmd;
    }

    private static String resource(final String name) throws Exception
    {
        try (InputStream in = DrAdminBehindLicenceCheck.class.getResourceAsStream(name))
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int freePort() throws Exception
    {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            return socket.getLocalPort();
        }
    }
}
