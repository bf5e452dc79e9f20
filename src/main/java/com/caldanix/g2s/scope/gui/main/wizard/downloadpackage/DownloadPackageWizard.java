/*
 * Builds a four-page wizard for adding or editing a download macro: macro details, download server
 * information, macro options, and a completion page that shows the summary text of the other
 * three. In edit mode with a script name, the constructor first loads a DownloadScriptConfig and
 * hands that one instance to every page. Otherwise the config stays null and the given name only
 * presets the details page's file name. The constructor ends with startWizard, loadWizardPages
 * creates and orders the pages, and the three getters expose the editor panel each page builds in
 * its createWizardContent.
 */
package com.caldanix.g2s.scope.gui.main.wizard.downloadpackage;

import com.jidesoft.dialog.PageList;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.wizard.CompletionPage;
import com.caldanix.common.gui.wizard.InterfaceSummaryText;
import com.caldanix.common.gui.wizard.PnlAbstractWizard;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.smarthost.v1.scriptrunner.download.DownloadScriptConfig;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.XSDSchemaUtil;

public final class DownloadPackageWizard extends PnlAbstractWizard {

  /**
   * The test harness opens at 750 by 450, while the constructor sizes the wizard at 750 by 500.
   */
  private static final int WIDTH2 = 750;
  private static final int HEIGHT2 = 450;
  private static final int HEIGHT3 = 500;
  private static final long serialVersionUID = 1L;
  /**
   * Passed to every page; in edit mode each page fires an extra FINISH button event.
   */
  private boolean isEdit;
  private String scriptFileName;
  /**
   * Stays null unless edit mode had a script name and the load succeeded.
   */
  private DownloadScriptConfig config;
  private DownloadScriptDetailsPage scriptDetails;
  private DownloadServerInfoPage downloadServerInfo;
  private ScriptOptionsPage scriptOptions;

  /**
   * Main Method.
   * @param args arguments.
   */
  public static void main(final String[] args) {
    // The look and feel is installed before any component is constructed, so the wizard's
    // components use it.
    LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

    // Image lookup and button setup run before the wizard is constructed, because the constructor
    // already builds the pages.
    CaldanixImageFactory.registerSearchLocation(ImageMarker.class);
    ButtonFacade.init();

    final DownloadPackageWizard coreTabPanelDemo = new DownloadPackageWizard();
    coreTabPanelDemo.executeHarness("Download Package Wizard", WIDTH2, HEIGHT2);
  }

  /**
   * Constructor.
   */
  public DownloadPackageWizard() {
    this("Download A Package Wizard");
  }

  /**
   * Constructor.
   * @param title - wizard title.
   */
  public DownloadPackageWizard(final String title) {
    this(title, null, false);
  }

  /**
   * Constructor.
   * @param title      - wizard title.
   * @param scriptName - name of the script.
   * @param isEdit     - is modify or add package.
   */
  public DownloadPackageWizard(final String title, final String scriptName, final boolean isEdit) {
    super(title, WIDTH2, HEIGHT3);
    this.isEdit = isEdit;
    // Edit mode with a null name falls to the else branch, so both the name and the config stay
    // null and the pages show their defaults.
    if (this.isEdit && scriptName != null) {
      try {
        // Normal Load for Edit Config Macro
        config = DownloadScriptConfig.getInstance(scriptName);
      } catch (final XSDSchemaUtil.RBGMessageValidationException rbgmval) {
        // On schema validation failure, each collected error is logged and an alert is shown. The
        // return skips startWizard, so no pages are built.
        LoggerFacade.errorf("Error while validating the Custom Config Macro file %s [%s]", scriptName,
            rbgmval);
        for (final Exception exception : rbgmval.getErrors()) {
          LoggerFacade.errorf(exception, "XSD Validation Error: %s", exception.getMessage());
        }
        DialogFacade.alertErrorWithFormating(this, "Exception while validating the Macro file",
            "Macro File Error", rbgmval);
        return;
      } catch (final Exception ex) {
        // Any other load failure is handled the same way: it is logged and alerted, and the return
        // skips startWizard.
        LoggerFacade.errorf("Error while editing the Custom Config Macro file %s [%s]", scriptName,
            ex);
        DialogFacade.alertErrorWithFormating(this, "Exception while loading the Macro file",
            "Macro File Error", ex);
        return;
      }
    } else {
      // In add mode the name is used only to preset the details page's file name field.
      this.scriptFileName = scriptName;
    }
    startWizard();
  }

  /**
   * Get the PnlDownloadServerInfo editor pane.
   * @return PnlDownloadServerInfo - editor pane.
   */
  public PnlDownloadServerInfo getDownloadServerInfo() {
    return this.downloadServerInfo.getEditor();
  }

  /**
   * Get the PnlDownloadScriptDetails editor pane.
   * @return PnlDownloadScriptDetails - editor pane.
   */
  public PnlDownloadScriptDetails getScriptDetails() {
    return this.scriptDetails.getEditor();
  }

  /**
   * Get the ScriptOptionsPage editor pane.
   * @return ScriptOptionsPane - editor pane.
   */
  public PnlScriptOptions getScriptOptions() {
    return this.scriptOptions.getEditor();
  }

  @Override
  public void loadWizardPages(final PageList model) {
    // All three pages get the same config reference; when it is null, each editor keeps its
    // built-in defaults.
    this.scriptDetails =
        new DownloadScriptDetailsPage("Macro Details", "", this.config, isEdit, scriptFileName);
    this.downloadServerInfo =
        new DownloadServerInfoPage("G2S Download Information", "", this.config, isEdit);
    this.scriptOptions = new ScriptOptionsPage("Macro Options", "", this.config, isEdit);
    // The completion page receives the three pages as summary sources, so its text comes from each
    // editor's displayString.
    final CompletionPage completionPage = new CompletionPage(
        new InterfaceSummaryText[] {this.scriptDetails, this.downloadServerInfo,
            this.scriptOptions});

    // The append order here is the order in which the pages appear.
    model.append(this.scriptDetails);
    model.append(this.downloadServerInfo);
    model.append(this.scriptOptions);
    model.append(completionPage);
  }

  @Override
  public void retrieveData() {
  }
}
