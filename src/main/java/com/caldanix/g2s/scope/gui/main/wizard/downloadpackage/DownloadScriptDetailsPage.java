/*
 * Provides the first wizard page, which holds the macro details editor, built from the config's
 * metadata and the preset file name. It stops the user from moving on with NEXT while the file
 * name field is blank. It also supplies the editor's summary text to the completion page and sets
 * up the page buttons, adding an extra FINISH event in edit mode.
 */
package com.caldanix.g2s.scope.gui.main.wizard.downloadpackage;

import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardStyle;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.wizard.InterfaceSummaryText;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfigMetadata;
import com.caldanix.g2s.smarthost.v1.scriptrunner.download.DownloadScriptConfig;

import javax.swing.JButton;
import javax.swing.JComponent;

public class DownloadScriptDetailsPage extends AbstractWizardPage implements
    InterfaceSummaryText, PageListener {

  private static final long serialVersionUID = 1L;
  private boolean isEdit;
  private String scriptFileName;
  private PnlDownloadScriptDetails editor;
  private ScriptConfigMetadata scriptMetaData;

  /**
   * Constructor.
   * @param title       - wizard title.
   * @param description - wizard description.
   */
  public DownloadScriptDetailsPage(final String title, final String description) {
    super(title, description);
    // Registers itself as its own page listener so that pageEventFired sees this page's events.
    this.addPageListener(this);
  }

  /**
   * Constructor.
   * @param title        - wizard title.
   * @param description  - wizard description.
   * @param scriptConfig - script config.
   * @param isEdit       - is Edit or not.
   * @param fName        - name to use.
   */
  public DownloadScriptDetailsPage(final String title, final String description,
      final DownloadScriptConfig scriptConfig,
      final boolean isEdit, final String fName) {
    this(title, description);
    this.isEdit = isEdit;
    this.scriptFileName = fName;
    if (scriptConfig != null) {
      // Only the metadata is kept; with a null config it stays null and the editor keeps its
      // defaults.
      this.scriptMetaData = scriptConfig.getMetadata();
    }
  }

  @Override
  public JComponent createWizardContent() {
    // The editor is created here, so getEditor, getSummaryText and pageEventFired rely on this
    // having run first.
    this.editor = new PnlDownloadScriptDetails(this.scriptMetaData, this.scriptFileName);
    return this.editor;
  }

  /**
   * Get the PnlDownloadScriptDetails editor pane.
   * @return PnlDownloadScriptDetails - editor pane.
   */
  public PnlDownloadScriptDetails getEditor() {
    return this.editor;
  }

  @Override
  public int getLeftPaneItems() {
    // When the style value is 2, the left pane is fixed at 4 items.
    return WizardStyle.getStyle() == 2 ? 4 : super.getLeftPaneItems();
  }

  @Override
  public String getSummaryText() {
    return this.editor.displayString();
  }

  @Override
  public void pageEventFired(final PageEvent pe) {
    // getFileName appends ".xml" whenever the text lacks it, so a blank field comes back as
    // ".xml". For example, "   " becomes "   .xml", which trims to ".xml", matches, and blocks the
    // page.
    if ((pe.getID() == 3200) && (pe.getSource() instanceof JButton)
        && ((JButton) pe.getSource()).getName().equals("NEXT")
        && (this.editor.getFileName().trim().equalsIgnoreCase(".xml"))) {
      DialogFacade.showInformational(this,
          "Macro File Name is required.\nPlease enter the file name to store your script",
          "Required Field Missing");
      // Every other event resets this to true, so a later NEXT with a file name is let through.
      this.setAllowClosing(false);
    } else {
      this.setAllowClosing(true);
    }
  }

  @Override
  public void setupWizardButtons() {
    // BACK and NEXT get event 3301 and FINISH gets 3300. In edit mode a 3301 event for FINISH
    // follows, so that is the last one FINISH receives.
    fireButtonEvent(3301, "BACK");
    fireButtonEvent(3301, "NEXT");
    fireButtonEvent(3300, "FINISH");
    if (isEdit) {
      fireButtonEvent(3301, "FINISH");
    }
  }
}
