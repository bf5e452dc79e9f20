/*
 * Lays out the tester toolkit configuration as a tabbed panel. Which tabs it has depends on two
 * license features, read once at construction. With neither feature it shows the older startup
 * page and a disabled Response Manager tab; testerToolkit adds Custom Scripting and Schedule
 * Manager tabs. A trailing button on the tab strip opens the GAT management panel in one modeless
 * dialog, created on the first click and reused afterwards. The panel also serves the dialog
 * interface with a fixed title, an OK button and validation that always passes.
 */
package com.caldanix.g2s.scope.gui.main.customconfig;

import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.common.gui.application.ApplicationMainFacade;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.gatcontrol.PnlGatManagementControl;
import com.caldanix.g2s.scope.gui.main.responsemanager.PnlResponseManagerConfiguration;
import com.caldanix.g2s.scope.gui.main.schedulemanager.PnlScheduleManagerConfiguration;
import com.caldanix.g2s.scope.gui.main.startup.metadata.PnlMetaData;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

import uber.prime.radblue.common.license.LicenseInfoSkeleton;

/**
 * <p>
 * PnlCustomConfig.java: Tabbed panel holding the tester toolkit configuration pages
 *
 */
public final class PnlCustomConfig extends JPanel implements InterfaceDialogable {

    /**
     * <p>
     * Trailing tab component used to open the GAT management control
     *
     */
    class GatManagementControl extends JPanel implements UIResource, ActionListener {

        /** Serial Version UID */
        private static final long          serialVersionUID = 1L;

        /** The 'dialog' */
        private DlgGenericDialog           dlg;

        /**
         * Our main panel
         *
         */
        private final PnlGatManagementControl pnlGatManagementControl;

        /**
         * <p>
         * Ctor
         */
        public GatManagementControl() {
            // The button is built before pnlGatManagementControl is assigned. This works because
            // the panel is only read in actionPerformed, which runs after a click.
            this.initComponents();

            this.pnlGatManagementControl = new PnlGatManagementControl();
        } // GatManagementControl()

        /**
         * The dialog is created on the first click and kept, so the same panel instance and its
         * state carry over between openings. Later clicks reshow the dialog only if it was closed,
         * then bring it to the front.
         */
        @Override
        public void actionPerformed(final ActionEvent e) {
            if (this.dlg == null) {
                this.dlg = new DlgGenericDialog(this.pnlGatManagementControl);
                // Modeless, so the main window stays usable while the dialog is open.
                this.dlg.setModalityType(Dialog.ModalityType.MODELESS);
                this.dlg.showCancelButton(false);
                this.dlg.setShowBannerPanel(false);
                this.dlg.loadAndGo(ApplicationMainFacade.getApplicationMain());
            } else {
                if (!this.dlg.isShowing()) {
                    this.dlg.loadAndGo(ApplicationMainFacade.getApplicationMain());
                } // if
                this.dlg.toFront();
            } // if
        } // actionPerformed()

        /**
         * <p>
         * Helper method used to load our controls
         */
        private void initComponents() {
            // Set the layout
            setLayout(new BorderLayout());

            // Add the button
            final JButton gatMC = ButtonFacade.getStockButtonById(210, this,
                                                                  "GAT Management Control",
                                                                  "Game Authentication Terminal Control");
            // Clicking the button with the mouse does not take keyboard focus away from the
            // current component.
            gatMC.setRequestFocusEnabled(false);
            add(gatMC);
        } // initComponents()

    } // GatManagementControl

    /** Our dimensions */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(800, 700);

    /** Serial Version UID */
    private static final long serialVersionUID = 1L;

    /**
     * <p>
     * Ctor
     */
    public PnlCustomConfig() {
        this.initComponents();
    } // PnlCustomConfig()

    public JComponent getMainControl() {
        return this;
    } // getMainControl()

    @Override
    public String getPositiveButtonText() {
        return "OK";
    } // getPositiveButtonText()

    public String getTitle() {
        return "Tester Toolkit";
    } // getTitle()

    /**
     * No checks are made, so the dialog always accepts the panel's state.
     */
    public boolean validateControl() {
        return true;
    } // validateControl()

    /**
     * <p>
     * Helper method used to initialize the controls
     */
    private void initComponents() {
        // Set the layout
        setLayout(new BorderLayout());

        // Create the tabs
        final JideTabbedPane tabs = new JideTabbedPane();
        tabs.setBoldActiveTab(true);

        // License features are read only here; changing the license later does not rebuild the
        // tabs.
        final LicenseInfoSkeleton license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager()
                .getLicense();
        final boolean marlieScripting = license.isFeatureEnabled("marlieScripting");
        final boolean testerToolkit = license.isFeatureEnabled("testerToolkit");

        if (!marlieScripting && !testerToolkit) {
            tabs.add("Startup Algorithm", new PnlStartupConfigurationOldSchool(GuiDataModelFacade.getSchemaVersion()));
        } else {
            tabs.add("Startup Algorithms", new PnlMetaData(SmartHostScriptType.STARTUP));
        } // else
        // tabCount tracks how many tabs exist so the index of the next added tab is known; the
        // setEnabledAt call below relies on it.
        int tabCount = 1;

        if (testerToolkit) {
            tabs.add("Custom Scripting", new PnlMetaData(SmartHostScriptType.CUSTOM));
            tabCount++;
        } // if

        tabs.add("Components", new PnlCustomConfigManagement(GuiDataModelFacade.getSchemaVersion()));
        tabCount++;

        tabs.add("Response Manager", new PnlResponseManagerConfiguration());
        // Passes the index before incrementing, which is the Response Manager tab just added.
        // Without testerToolkit it is index 2 (startup, components, response); with it, index 3,
        // because Custom Scripting sits at 1. The tab is disabled when neither feature is
        // licensed.
        tabs.setEnabledAt(tabCount++, marlieScripting || testerToolkit);

        if (testerToolkit) {
            tabs.add("Schedule Manager", new PnlScheduleManagerConfiguration());
            tabCount++;
        } // if

        // Add in the GAT management control button
        final GatManagementControl gatManagementControl = new GatManagementControl();
        tabs.setTabTrailingComponent(gatManagementControl);

        // Add the component
        add(tabs, BorderLayout.CENTER);
        // An 800 by 700 preferred size, used when the panel is packed into a frame or dialog.
        setPreferredSize(DEFAULT_PREFERRED_SIZE);
    } // initComponents()

} // PnlCustomConfig
