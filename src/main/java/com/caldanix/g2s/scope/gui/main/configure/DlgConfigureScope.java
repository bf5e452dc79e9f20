package com.caldanix.g2s.scope.gui.main.configure;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.configsupport.AbstractDlgConfiguration;
import com.caldanix.common.gui.configsupport.FirebirdOptionPage;
import com.caldanix.common.gui.configsupport.InterfaceFirebirdOptionPage;
import com.caldanix.common.gui.desktop.DesktopManagerFacade;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.desktop.DesktopOptionPage;
import com.caldanix.g2s.scope.gui.main.configure.engine.EngineOptionPage;
import com.caldanix.g2s.scope.gui.main.configure.events.OldSchoolEventOptionsPage;
import com.caldanix.g2s.scope.gui.main.configure.license.LicenseOptionPage;
import com.caldanix.g2s.scope.gui.main.configure.memory.MemoryOptionPage;
import com.caldanix.g2s.scope.gui.main.configure.meters.OldSchoolMeterOptionsPage;
import com.caldanix.g2s.scope.gui.main.configure.rgeapi.RgeOptionPage;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.gui.main.skins.operator.configure.OperatorOptionPage;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.gsa.common.gui.configure.security.SecurityOptionPage;
import com.caldanix.gsa.core.enums.GsaSecurityEntity;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;

import uber.prime.logger.LoggerFacade;

/**
 * Configuration Dialog.
 */
public final class DlgConfigureScope extends AbstractDlgConfiguration {
    private static final int HEIGHT2 = 560;

    private static final long serialVersionUID = 1L;

    private static final int WIDTH2 = 700;

    /**
     * Main for testing purposes.
     * 
     * @param args
     *            parameters
     */
    public static void main(final String[] args) {
        CommonGuiFacade.init();
        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
        DesktopManagerFacade.addSubDirectory("rgs");
        ConfigOptions.load();
        // Configuration must be loaded before the dialog is built, because the pages read
        // ConfigOptions while they are created and laid out.
        DlgConfigureScope dlg = new DlgConfigureScope(new JFrame());
        dlg.setVisible(true);
    }

    private FirebirdOptionPage rgeApiOptionPage;

    /**
     * Ctor.
     * 
     * @param parent
     *            main frame
     */
    public DlgConfigureScope(final JFrame parent) {
        super(parent, "G2S Scope Configuration", WIDTH2, HEIGHT2);
    }

    /**
     * Callback Interface for when an action command (such as the <code>
     * Ok</code> action) has occurred.
     * 
     * @param e
     *            ActionEvent
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // Apply is enabled and the page is marked dirty after the base class has handled the
        // event.
        enableApplyButton();
        super.actionPerformed(e);
        ((InterfaceFirebirdOptionPage) getModel().getSelectedItem()).setDirty(true);
    }

    /**
     * Notification that during operation of this dialog, the user hit the
     * Save button.
     * 
     * @return boolean
     */
    @Override
    public boolean applyButtonHit() {
        // Validate entire dialog
        for (int ii = 0; ii < getModel().getSize(); ii++) {
            // Every dirty page is checked before anything is saved, so one failing page stops the
            // save and leaves all pages unsaved. Pages that are not dirty are not checked.
            InterfaceFirebirdOptionPage page = (InterfaceFirebirdOptionPage) getModel().getPage(ii);
            if (page.isDirty() && !page.verifyData()) {
                return false;
            }
        }

        // Persist the changes
        for (int ii = 0; ii < getModel().getSize(); ii++) {
            // Every page gets saveChanges, dirty or not. Each page decides for itself whether it
            // has anything to write.
            InterfaceFirebirdOptionPage page = (InterfaceFirebirdOptionPage) getModel().getPage(ii);
            page.saveChanges();
        }

        // Persist the configuration
        ConfigOptions.getConfig().save();

        // This step runs only after the configuration has been saved, so the generated SmartHost
        // configuration reflects the new values.
        try {
            SmartHostPlatformSingleton.getInstance().generateSmartHostConfiguration(GuiDataModelFacade.getSchemaVersion(),
                    true);
        } catch (Exception e) {
            // A failure here is only logged. The configuration is already saved and the method
            // still reports success.
            LoggerFacade.errorf(e, "Unable to save RGS SmartHost configuration - %s", e.getMessage());
        }

        return true;
    }

    /**
     * Notification that during operation of this dialog, the user hit the
     * Cancel button.
     */
    @Override
    public void cancelButtonHit() {
        // Every page is told about the cancel, not just the selected one or the dirty ones.
        for (int ii = 0; ii < getModel().getSize(); ii++) {
            ((InterfaceFirebirdOptionPage) getModel().getPage(ii)).operationCancelled();
        }
    }

    /**
     * Enable the Apply button on the dialog and change other GUI related
     * elements based on the fact that a dirty state has been entered.
     */
    public void enableApplyButton() {
        setApplyState(true);
    }

    /**
     * Callback Interface for when the state of an item changes.
     * 
     * @param e
     *            ItemEvent
     */
    @Override
    public void itemStateChanged(final ItemEvent e) {
        // Any item change on a page marks the currently selected page dirty, whichever component
        // fired it.
        enableApplyButton();
        ((InterfaceFirebirdOptionPage) getModel().getSelectedItem()).setDirty(true);
    }

    /**
     * Callback interface method.
     * 
     * @param e
     *            KeyEvent
     */
    @Override
    public void keyPressed(final KeyEvent e) {
        // ignore
    }

    /**
     * Callback interface method.
     * 
     * @param e
     *            KeyEvent
     */
    @Override
    public void keyReleased(final KeyEvent e) {
        // ignore
    }

    /**
     * Callback interface method.
     * 
     * @param e
     *            KeyEvent
     */
    @Override
    public void keyTyped(final KeyEvent e) {
        // Typing marks the page dirty even before a spinner commits its text to the model.
        enableApplyButton();
        ((InterfaceFirebirdOptionPage) getModel().getSelectedItem()).setDirty(true);
    }

    /**
     * Load the specific option pages into this dialog.
     */
    @Override
    public void loadPages() {
        // Instantiate all the pages
        OperatorOptionPage operatorOptionsPage = new OperatorOptionPage(this);
        // All pages are built before any is added, so the licence and feature checks below only
        // control which pages are shown.
        DesktopOptionPage desktopOptions = new DesktopOptionPage(this);
        EngineOptionPage engineOptions = new EngineOptionPage(this);
        SecurityOptionPage securityOptions = new SecurityOptionPage(this, false, ConfigOptions.getConfig().getHostId()
                .toDisplayable(), GsaSecurityEntity.G2S_HOST);
        LicenseOptionPage licenseOptions = new LicenseOptionPage(this);
        OldSchoolEventOptionsPage eventOptions = new OldSchoolEventOptionsPage(this);
        OldSchoolMeterOptionsPage meterOptions = new OldSchoolMeterOptionsPage(this);
        MemoryOptionPage memoryOptions = new MemoryOptionPage(this);

        // Add the pages to the model
        if (GuiDataModelFacade.isFeatureEnabled("playerHost")) {
            // The operator page is shown only when the playerHost feature is enabled.
            addPage(operatorOptionsPage);
        }
        addPage(desktopOptions);
        addPage(engineOptions);
        if (!ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense()
                .isFeatureEnabled("studentEdition")) {
            // The security page is hidden when the license enables studentEdition.
            addPage(securityOptions);
        }
        addPage(licenseOptions);

        // When the active startup algorithm is an SBX mainline smart host, the event and meter
        // controls are disabled.
        if (disableSubscriptions()) {
            eventOptions.disableControl();
            meterOptions.disableControl();
        }
        addPage(memoryOptions);

        // Initialize the pages
        operatorOptionsPage.initialize();
        desktopOptions.initialize();
        engineOptions.initialize();
        // Pages are initialized after they are added, including pages that were left out by the
        // feature checks above.
        securityOptions.initialize();
        licenseOptions.initialize();
        meterOptions.initialize();
        memoryOptions.initialize();

        // Add page for RGE API support
        if (GuiDataModelFacade.isFeatureEnabled("rgeDemo")) {
            // The RGE page is created, added and initialized only when rgeDemo is enabled, so
            // rgeApiOptionPage stays null otherwise.
            rgeApiOptionPage = new RgeOptionPage(this);
            addPage(rgeApiOptionPage);
            rgeApiOptionPage.initialize();
        }
    }

    /**
     * Callback interface method.
     * 
     * @param e
     *            ChangeEvent
     */
    @Override
    public void stateChanged(final ChangeEvent e) {
        enableApplyButton();
        ((InterfaceFirebirdOptionPage) getModel().getSelectedItem()).setDirty(true);
    }

    /**
     * Indicates whether or not to hide the default OK button.
     * 
     * @return boolean
     */
    @Override
    public boolean takeOverOkButton() {
        // Returning true tells the base dialog to hide its default OK button.
        return true;
    }

    /**
     * Whether event and meter subscriptions are disabled because the active
     * startup algorithm is an SBX mainline smart host.
     * 
     * @return a boolean
     */
    private boolean disableSubscriptions() {
        // Any failure while resolving the algorithm counts as subscriptions enabled, so the dialog
        // still opens.
        try {
            String startupAlgorithm = ConfigOptions.getConfig().getActiveStartupAlgorithm();
            // An empty startup algorithm means no SmartHost lookup is made.
            if (startupAlgorithm.isEmpty()) {
                return false;
            }

            SmartHostDefMetadata metadata = SmartHostDefMetadata
                    .getInstance(SmartHostScriptType.STARTUP, startupAlgorithm);
            // An unknown algorithm has no metadata and leaves subscriptions enabled.
            if (metadata == null) {
                return false;
            }
            return metadata.getSmartHostType().isMainline("SBX");
        } catch (Exception e) {
            return false;
        }
    }
}
