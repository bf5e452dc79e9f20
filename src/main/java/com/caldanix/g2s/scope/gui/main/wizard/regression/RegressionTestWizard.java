/*
 * Wizard dialog for creating or editing a regression test macro, made of a macro details page, a
 * class selection page and a completion page built from both of them. In edit mode the constructor
 * first loads a RegressionScriptConfig from the given file and starts the wizard only if that
 * succeeds. The loaded config then seeds both pages in loadWizardPages. main runs the wizard on
 * its own, with the default look and feel.
 */
package com.caldanix.g2s.scope.gui.main.wizard.regression;

import com.jidesoft.dialog.PageList;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.wizard.CompletionPage;
import com.caldanix.common.gui.wizard.InterfaceSummaryText;
import com.caldanix.common.gui.wizard.PnlAbstractWizard;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.scope.gui.main.wizard.common.pages.PnlScriptDetails;
import com.caldanix.g2s.scope.gui.main.wizard.common.pages.ScriptDetailsPage;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.RegressionScriptConfig;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.XSDSchemaUtil;

public final class RegressionTestWizard extends PnlAbstractWizard {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;

    private ScriptDetailsPage scriptDetails;
    private RegressionClassSelection classSection;
    private RegressionScriptConfig config;
    private String scriptFileName;
    private boolean isEdit;

    private static final int WIDTH2 = 750;
    private static final int HEIGHT2 = 500;

    /**
     * Sets up the look and feel, the image search location and the buttons before any component is
     * built, then shows a non-edit wizard with no file name at 750 by 500.
     */
    public static void main(final String[] args) {
        // setting default look and feel
        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
        CaldanixImageFactory.registerSearchLocation(ImageMarker.class);
        ButtonFacade.init();

        (new RegressionTestWizard()).executeHarness("Regression Test", WIDTH2, HEIGHT2);
    }

    public RegressionTestWizard() {
        this("Regression Test", null, false);
    }

    public RegressionTestWizard(final String title, final String fileName, final boolean isEdit) {
        super(title, RegressionTestWizard.WIDTH2, RegressionTestWizard.HEIGHT2);

        this.isEdit = isEdit;
        // Only an edit with a file name loads a config. Otherwise config stays null and the file
        // name, which may be null, is kept for the details page; in edit mode scriptFileName stays
        // null.
        if (this.isEdit && fileName != null) {
            try {
                this.config = RegressionScriptConfig.getInstance(fileName);
            } catch (XSDSchemaUtil.RBGMessageValidationException e) {
                LoggerFacade.errorf("Error while validating the Macro Runner file %s [%s]",
                        fileName, e);
                for (Exception error : e.getErrors()) {
                    LoggerFacade.errorf(error, "XSD Validation Error: %s", error.getMessage());
                }
                DialogFacade.alertErrorWithFormating(this,
                        "Error while validating the Macro file", "Macro File Error", e);
                // Returning here skips startWizard, leaving the wizard unstarted when the file
                // cannot be loaded.
                return;
            } catch (Exception e) {
                LoggerFacade.errorf("Error while editing the Macro Runner file %s [%s]", fileName,
                        e);
                DialogFacade.alertErrorWithFormating(this,
                        "Exception while loading the Macro file", "Macro File Error", e);
                return;
            }
        } else {
            this.scriptFileName = fileName;
        }
        this.startWizard();
    }

    /**
     * Both accessors depend on loadWizardPages having created the pages and on those pages having
     * built their editors.
     */
    public PnlRegressionClassSelection getClassDeviceSelection() {
        return this.classSection.getEditor();
    }

    public PnlScriptDetails getScriptDetails() {
        return this.scriptDetails.getEditor();
    }

    @Override
    public void loadWizardPages(final PageList model) {

        this.scriptDetails =
                new ScriptDetailsPage("Macro Details", "Regression Test", this.config != null
                        ? this.config.getMetadata()
                        : null, this.isEdit, this.scriptFileName);
        this.classSection =
                new RegressionClassSelection("Regression Test Class Selection", "", this.config,
                        this.isEdit);

        // The completion page receives the details page first and the class page second; the
        // append order below sets the page order in the list.
        CompletionPage page =
                new CompletionPage(new InterfaceSummaryText[] {this.scriptDetails, this.classSection});

        model.append(this.scriptDetails);
        model.append(this.classSection);
        model.append(page);
    }

    @Override
    public void retrieveData() {}
}
