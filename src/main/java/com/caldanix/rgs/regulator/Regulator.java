/*
 * Entry point for the regulator desktop application. main sets up the shared GUI and the icon
 * font, then builds the frame on the calling thread. The constructor shows a splash screen while
 * the RegulatorModel singleton is initialized. Afterwards, on the Swing event thread, main sets
 * the Nimbus look and feel, fills the frame with RegulatorView and a status bar, sizes it and
 * shows it.
 */
package com.caldanix.rgs.regulator;

import com.jidesoft.status.EmptyStatusBarItem;
import com.jidesoft.status.MemoryStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.status.TimeStatusBarItem;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.swing.splash.SplashWindow2;
import com.caldanix.rgs.regulator.model.RegulatorModel;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

import uber.core.utils.BouncyCastleUtil;
import uber.prime.utils.EclipseUtil;

public class Regulator extends JFrame
{
    public static void main(final String[] args)
    {
        CommonGuiFacade.init();

        IconFontSwing.register(FontAwesome.getIconFont());

        final Regulator regulator = new Regulator();

        SwingUtilities.invokeLater(() -> {
            try
            {
                // The look and feel is set before init, so the views created there pick it up; the
                // frame itself was created earlier under the previous look and feel.
                UIManager.setLookAndFeel(NimbusLookAndFeel.class.getCanonicalName());
            }
            catch (Exception theException)
            {
                // A failure only prints the stack trace, and startup continues with the current
                // look and feel.
                theException.printStackTrace();
            }

            regulator.init();


            regulator.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            // pack runs after init, so the frame's size comes from RegulatorView's preferred
            // 640x480 plus the status bar.
            regulator.pack();
            regulator.setVisible(true);
        });
    }

    Regulator()
    {
        super("CaldaNix Regulator System");

        if (EclipseUtil.isInsideOfEclipse())
        {
            EclipseUtil.setupRunEnvironment("rrs");
        }

        final SplashWindow2 splash = new SplashWindow2(this,
                                                       CaldanixImageFactory.getProductionIcon("splash/caldanix-logo-medium.png"),
                                                       "CaldaNix Regulator System",
                                                       "RRS");
        splash.setProgressText("Creating demo values...");
        final RegulatorModel model = RegulatorModel.getInstance();
        // Initialization runs while the splash is showing; the splash closes only after it
        // returns.
        model.initialize();
        BouncyCastleUtil.addBouncyCastle();
        splash.setProgressText("All initialization complete.");
        splash.closeTheSplashScreen();
    }

    void init()
    {
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(new RegulatorView(),BorderLayout.CENTER);
        this.getContentPane().add(new RrsStatusBar(),BorderLayout.SOUTH);
    }

    class RrsStatusBar extends StatusBar
    {
        public RrsStatusBar()
        {
            super();
            add(new EmptyStatusBarItem(), "vary");
            add(new TimeStatusBarItem(), "flexible");
            add(new MemoryStatusBarItem(), "flexible");
        }
    }
}
