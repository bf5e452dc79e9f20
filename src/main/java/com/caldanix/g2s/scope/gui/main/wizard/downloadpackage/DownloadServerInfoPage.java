/*
 * Provides the second wizard page, which wraps the download server editor filled from the shared
 * config. On NEXT it validates the transfer location and the package ID, collecting every problem
 * into one message before blocking the page. Its summary text feeds the completion page, and its
 * button setup matches the details page.
 */
package com.caldanix.g2s.scope.gui.main.wizard.downloadpackage;

import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardStyle;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.wizard.InterfaceSummaryText;
import com.caldanix.g2s.smarthost.v1.scriptrunner.download.DownloadScriptConfig;

import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComponent;

import uber.prime.utils.UrlUtil;

public final class DownloadServerInfoPage extends AbstractWizardPage implements
    InterfaceSummaryText, PageListener {

  private static final long serialVersionUID = 1L;
  private boolean isEdit;
  private PnlDownloadServerInfo editor;
  private DownloadScriptConfig config;

  /**
   * Constructor.
   * @param title       - wizard title.
   * @param description - wizard description.
   */
  public DownloadServerInfoPage(final String title, final String description) {
    super(title, description);
    // Registers itself as its own page listener so that pageEventFired sees this page's events.
    this.addPageListener(this);
  }

  /**
   * Constructor.
   * @param title       - wizard title.
   * @param description - wizard description.
   * @param config - script config.
   * @param isEdit - is Edit or not.
   */
  public DownloadServerInfoPage(final String title, final String description,
      final DownloadScriptConfig config, final boolean isEdit) {
    this(title, description);
    this.isEdit = isEdit;
    this.config = config;
  }

  @Override
  public JComponent createWizardContent() {
    this.editor = new PnlDownloadServerInfo(config);
    return this.editor;
  }

  /**
   * Get the PnlDownloadServerInfo editor pane.
   * @return PnlDownloadServerInfo - editor pane.
   */
  public PnlDownloadServerInfo getEditor() {
    return this.editor;
  }

  @Override
  public int getLeftPaneItems() {
    return WizardStyle.getStyle() == 2 ? 4 : super.getLeftPaneItems();
  }

  @Override
  public String getSummaryText() {
    return this.editor.displayString();
  }

  @Override
  public void pageEventFired(final PageEvent pe) {

    // Only events with ID 3200 change allowClosing; all other events leave the previous setting in
    // place.
    if (pe.getID() == 3200) {
      // An ID 3200 event from any source other than the NEXT button skips validation and falls
      // through to allow closing.
      if ((pe.getSource() instanceof JButton)
          && ((JButton) pe.getSource()).getName().equals("NEXT")) {

        String errorMsg = "";
        if (this.editor.getTransferLocation().isEmpty()) {
          errorMsg = errorMsg
              + "Transfer Location URL is a required field. Please enter a valid network URI address\n";
        } else if (!UrlUtil.isValid(this.editor.getTransferLocation())) {
          errorMsg = errorMsg
              + "Transfer Location URL is not valid. Please enter a valid network URI address\n";
        }
        //check if package Id is formatted properly
        if (this.editor.getPackageId().isEmpty()) {
          errorMsg = errorMsg
              + "Package ID is a required field. Please enter the unique package identifier";
        } else if (!Pattern.matches("[A-Z0-9]{3}_[ -~]{1,60}", this.editor.getPackageId())) {
          errorMsg = errorMsg
              + "Package ID is invalid. Package ID must conform to GSA conventions for unique identifiers\n";
        }

        // Both checks always run, so one message can list two problems. Any message blocks the
        // page and returns before closing is allowed.
        if (!errorMsg.isEmpty()) {
          DialogFacade.showInformational(this, errorMsg, "Validation Field");
          this.setAllowClosing(false);
          return;
        }
      }
      this.setAllowClosing(true);
    }
  }

  @Override
  public void setupWizardButtons() {
    // The button events are the same as on the details page: 3301 for BACK and NEXT, 3300 for
    // FINISH, plus 3301 for FINISH in edit mode.
    fireButtonEvent(3301, "BACK");
    fireButtonEvent(3301, "NEXT");
    fireButtonEvent(3300, "FINISH");
    if (isEdit) {
      fireButtonEvent(3301, "FINISH");
    }
  }

}
