package com.caldanix.common.gui.application;

import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.application.impls.StandardConfigOptions;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.swing.ScreenLayout;
import com.caldanix.common.gui.swing.splash.SplashWindow2;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;
import uber.prime.types.InterfaceProductVersion;

/**
 * The base of the main windows: it starts the program behind a splash screen
 * ({@link #initWindowing}), keeps the window where the user left it, and shows a status bar.
 * Subclasses build their content in {@link #initLocalApplication(SplashWindow2)}.
 */
public abstract class AbstractApplicationMainSimple extends JFrame
{
    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_WIDTH = 1000;
    private static final int DEFAULT_HEIGHT = 750;

    private final transient InterfaceProductVersion version;
    private final JComponent customStatusBarButton;
    private final boolean showStatusBar;
    private GenericStatusBar statusBar;

    /** A main window with a status bar. */
    protected AbstractApplicationMainSimple(final InterfaceProductVersion version, final Class<?> imageMarker,
            final JComponent customStatusBarButton)
    {
        this(version, imageMarker, customStatusBarButton, true);
    }

    /**
     * A main window.
     *
     * @param version the product version
     * @param imageMarker a class next to whose package the program's images are searched
     * @param customStatusBarButton a component shown in the status bar, or null
     * @param showStatusBar whether the status bar is shown
     */
    protected AbstractApplicationMainSimple(final InterfaceProductVersion version, final Class<?> imageMarker,
            final JComponent customStatusBarButton, final boolean showStatusBar)
    {
        this.version = version;
        this.customStatusBarButton = customStatusBarButton;
        this.showStatusBar = showStatusBar;
        if (imageMarker != null)
        {
            // Registered in the constructor, so the splash image in initWindowing is already
            // searched here.
            CaldanixImageFactory.registerSearchLocation(imageMarker);
        }
    }

    /** Prepares Swing and registers this window as the program's main window. */
    protected void initBaseApplication()
    {
        CommonGuiFacade.init();
        this.statusBar = new GenericStatusBar(this.customStatusBarButton, true);
        // version must not be null; getDebugFilename reads it too.
        this.statusBar.setVersion(this.version.getVersionFull());
        // From here on, dialogs can find this window through ApplicationMainFacade.
        ApplicationMainFacade.register(this, this.version.getProductAbbreviation());
    }

    /**
     * Starts the program behind a splash screen and shows the window.
     *
     * @param title the window title
     * @param profileKey the key of the program's saved layout
     * @param appName the short name of the program
     * @param splashImage the image of the splash screen
     * @param splashText the text of the splash screen
     */
    protected void initWindowing(final String title, final String profileKey, final String appName,
            final String splashImage, final String splashText)
    {
        // A null status bar marks the base setup as not done; a subclass that already called
        // initBaseApplication is not set up twice.
        if (this.statusBar == null)
        {
            initBaseApplication();
        }
        final SplashWindow2 splash = new SplashWindow2(this, CaldanixImageFactory.getProductionIcon(splashImage),
                title, splashText);
        // The profile key becomes the component name of the window.
        setName(profileKey);
        // Short-circuit: when the prior hook answers false, initLocalApplication is never called;
        // the window is never shown and coordinates are not saved.
        if (!initLocalApplicationPriorToDesktop(splash) || !initLocalApplication(splash))
        {
            splash.closeTheSplashScreen();
            performShutdown();
            return;
        }
        final String extended = getExtendedTitle();
        // The title becomes "Tool - lab" for title "Tool" and extended text "lab".
        setTitle(extended == null || extended.isEmpty() ? title : title + " - " + extended);
        final Image icon = getTitleIconImage();
        if (icon != null)
        {
            setIconImage(icon);
        }
        if (this.showStatusBar)
        {
            getContentPane().add(this.statusBar, BorderLayout.SOUTH);
        }
        // Bounds are set before setVisible, so the window first appears in place.
        restoreCoordinates();
        // Closing does nothing by itself; the listener stores the coordinates before
        // performShutdown runs.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(final WindowEvent e)
            {
                saveCoordinates();
                performShutdown();
            }
        });
        setVisible(true);
        // The splash closes only after the window is visible.
        splash.closeTheSplashScreen();
    }

    private void restoreCoordinates()
    {
        final StandardConfigOptions options = getConfigurationOptions();
        // The saved bounds are used only when isVirtualDeviceBoundsChange answers true and the
        // saved size is positive; otherwise 1000 by 750 at 0,0.
        if (options == null || !ScreenLayout.isVirtualDeviceBoundsChange(options.getVirtualDeviceBounds())
                || options.getMainWindowWidth() <= 0 || options.getMainWindowHeight() <= 0)
        {
            setBounds(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
            return;
        }
        setBounds(options.getMainWindowXPos(), options.getMainWindowYPos(), options.getMainWindowWidth(),
                options.getMainWindowHeight());
    }

    /** Stores the window position and size, and the screens, in the program's options. */
    protected void saveCoordinates()
    {
        final StandardConfigOptions options = getConfigurationOptions();
        if (options == null)
        {
            return;
        }
        options.setMainWindowXPos(getX());
        options.setMainWindowYPos(getY());
        options.setMainWindowWidth(getWidth());
        options.setMainWindowHeight(getHeight());
        // The screen layout is stored with the position, because restoreCoordinates checks it.
        options.setVirtualDeviceBounds(ScreenLayout.getVirtualDeviceBounds());
    }

    /** The product version. */
    public InterfaceProductVersion getVersion()
    {
        return this.version;
    }

    /** The status bar. */
    public GenericStatusBar getStatusBar()
    {
        return this.statusBar;
    }

    /** The component of the program shown in the status bar, or null. */
    public JComponent getCustomStatusBarButton()
    {
        return this.customStatusBarButton;
    }

    /** The name of the zip file the debug export writes. */
    public String getDebugFilename()
    {
        // E.g. abbreviation "ABC" and version "2.1" give "Debug_ABC-2.1.zip".
        return "Debug_" + this.version.getProductAbbreviation() + "-" + this.version.getVersion() + ".zip";
    }

    /** The icon of the window, or null for the default. */
    protected Image getTitleIconImage()
    {
        return null;
    }

    /** Work done before the program's content is built; answers false to stop the program. */
    public boolean initLocalApplicationPriorToDesktop(final SplashWindow2 splash)
    {
        return true;
    }

    /** Builds the program's content; answers false to stop the program. */
    public abstract boolean initLocalApplication(SplashWindow2 splash);

    /** The options holding the window position. */
    public abstract StandardConfigOptions getConfigurationOptions();

    /** Text added to the window title. */
    public abstract String getExtendedTitle();

    /** Shows the about box. */
    public abstract void aboutHit();

    /** Shows the configuration dialog. */
    public abstract void configureHit();

    /** Stops the program. */
    public abstract void performShutdown();
}
