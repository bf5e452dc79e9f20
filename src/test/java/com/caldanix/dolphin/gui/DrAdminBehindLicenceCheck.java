package com.caldanix.dolphin.gui;

import static com.caldanix.g2s.smarthost.v1.SmartHostTestServices.freePort;

import com.caldanix.dolphin.main.DrEngineBehindLicenceCheck;
import com.caldanix.g2s.scope.gui.main.SwingDriver;
import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;

import java.awt.Window;
import java.io.File;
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
        // Each run gets a fresh folder, so nothing is left over from an earlier run.
        final File root = Files.createTempDirectory("dr-admin").toFile();
        start(root);
        System.out.println("run " + root + ", engine pid " + engine.pid() + ", SmartEgm pid " + egm.pid());
    }

    /** The GUI, the engine and the SmartEgm with a fresh run folder root; answers the GUI's window. */
    static DrMainBrowser start(final File root) throws Exception
    {
        // the run's conf/config.xml, read by both the engine and the GUI (engine-port, client-port)
        final int hostPort = freePort();
        // The rge and system ports are free ones, and "" adds no extra options.
        DrEngineBehindLicenceCheck.writeConfig(root, hostPort, freePort(), freePort(), "");
        // The user's home is moved into the run folder, so anything kept there stays with this
        // run.
        System.setProperty("user.home", new File(root, "home").getPath());
        System.setProperty("uber.core.root", root.getAbsolutePath());
        System.setProperty("uber.core.config", new File(root, "conf").getAbsolutePath());
        // The GUI starts before the engine, because the engine's admin invoker has to find it.
        final DrMainBrowser gui = startGui();
        engine = DrEngineBehindLicenceCheck.start(root);
        // The engine's admin invoker looks for the GUI every 5 s and drops what it is given before it found it.
        Thread.sleep(5000);
        // a SmartEgm (the sample config, CDX_SMARTEGM_0001) talking to host 1 at hostPort
        egm = SmartHostTestServices.startSmartEgm(new File(root, "egm"), hostPort, freePort());
        // When this runs from main, the two child processes end with this JVM.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            egm.destroy();
            engine.destroy();
        }));
        return gui;
    }

    /** The admin GUI as DrMainBrowser.main starts it; its "Invalid License" dialog is answered Proceed. */
    private static DrMainBrowser startGui() throws Exception
    {
        final Thread proceed = new Thread(() -> {
            // The loop makes 600 tries 100 ms apart, so it waits about 60 s for the dialog.
            for (int i = 0; i < 600; i++)
            {
                for (final Window w : Window.getWindows())
                {
                    final AbstractButton b = w instanceof JDialog && w.isShowing()
                            && "Invalid License".equals(((JDialog) w).getTitle())
                            ? SwingDriver.find(w, AbstractButton.class, button -> "Proceed".equals(button.getText())) : null;
                    if (b != null)
                    {
                        // The button is clicked on the event dispatch thread, as Swing requires.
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
        // As a daemon, this thread does not keep the JVM alive if the dialog never shows.
        proceed.setDaemon(true);
        proceed.start();
        // The answering thread is already running here, since the constructor may show the dialog
        // and wait on it.
        return new DrMainBrowser();
    }
}
