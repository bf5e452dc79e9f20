/*
 * Dialog content that asks for a name and a description before a startup algorithm or custom
 * script definition is saved under a new name in a directory. As an InterfaceDialogable, it
 * supplies the dialog's title, button text and main control, and its validateControl decides
 * whether the positive button is accepted. The caller reads the results through getAlgorithmName
 * and getAlgorithmDescription once the dialog succeeds. When no directory is given, the default
 * definitions directory for the script type is used.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.TextFieldConstraints;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PnlSaveAsPrompt extends JPanel implements InterfaceDialogable {

  private static final Dimension DEFAULT_PREFERRED_SIZE=new Dimension(350,60);

  private static final long serialVersionUID=1L;

  private JTextField algorithmName;

  private JTextField description;

  /**
   * The directory is where the duplicate-name check looks.
   */
  private final File directory;

  private final SmartHostScriptType scriptType;

  public PnlSaveAsPrompt(final SmartHostScriptType scriptType) {
    // Uses the definitions directory that SmartHostDefMetadata gives for this script type.
    this(scriptType,SmartHostDefMetadata.getSmartHostDefsDirAsFile(scriptType));
  }

  public PnlSaveAsPrompt(final SmartHostScriptType scriptType,final File directory) {
    super();
    this.scriptType=scriptType;
    this.directory=directory;
    initComponents();
  }

  public String getAlgorithmDescription() {
    return this.description.getText();
  }

  public String getAlgorithmName() {
    return this.algorithmName.getText();
  }

  @Override
  public JComponent getMainControl() {
    return this;
  }

  @Override
  public String getPositiveButtonText() {
    return "Apply";
  }

  @Override
  public String getTitle() {
    return "Save As";
  }

  /**
   * Checks the name, then the description, then whether a definition with that name already
   * exists. The first failure shows an error and returns false, so the user sees one message at a
   * time.
   */
  @Override
  public boolean validateControl() {
    // Only STARTUP gets the startup wording; every other script type is called a custom script in
    // the messages.
    final String scriptTypeDescription=(this.scriptType==SmartHostScriptType.STARTUP)?"startup algorihtm":"custom script";
    // Only a truly empty field fails; text made only of spaces passes this check.
    if(this.algorithmName.getText().isEmpty()) {
      DialogFacade.alertError(
          this,
          "You must enter a name for the "+scriptTypeDescription+".  Please try again.",
          "Missing Required Field"
          );
      return false;
    }
    if(this.description.getText().isEmpty()) {
      DialogFacade.alertError(
          this,
          "You must enter a description for the "+scriptTypeDescription+".  Please try again.",
          "Missing Required Field"
          );
      return false;
    }
    // Adds ".xml" when it is missing before looking for a clash, so "nightly" and "nightly.xml"
    // both check "nightly.xml".
    if(SmartHostDefMetadata.exists(this.scriptType,this.directory,((getAlgorithmName().endsWith(".xml"))?getAlgorithmName():getAlgorithmName()+".xml"))) {
      DialogFacade.alertError(
          this,
          "A "+scriptTypeDescription+" with that name already exists.  Please enter a new name.",
          "Duplicate Error"
          );
      return false;
    }
    return true;
  }

  private void initComponents() {

    setLayout(new BorderLayout());

    this.algorithmName=new JTextField("");
    // The component names carry the prompt text, and both fields are handed to LabeledControlPanel
    // below.
    this.algorithmName.setName("New Algorithm Name : ");
    // Gives the name field's document the set of characters it accepts: letters, digits, hyphen
    // and underscore.
    this.algorithmName.setDocument(new TextFieldConstraints("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-0123456789_-"));
    this.description=new JTextField("");
    this.description.setName("New Description : ");

    final LabeledControlPanel lcp=new LabeledControlPanel(FontFacade.STANDARD,Color.BLUE,this.algorithmName,this.description);
    add(lcp,BorderLayout.CENTER);

    // A fixed preferred size of 350 by 60 for the dialog content.
    setPreferredSize(DEFAULT_PREFERRED_SIZE);
  }
}
