/*
 * Edits a multicast ID startup parameter as free text, starting from the stored value and
 * returning whatever the field holds.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;

import java.awt.BorderLayout;

import javax.swing.JTextField;

public class PnlEditMulticastIdParameter extends StartupEditorValueControlSkeleton {

  private static final long serialVersionUID=1L;

  private JTextField chooser;

  public PnlEditMulticastIdParameter(final ParameterWrapper parameter) {
    super(parameter);
    initComponents();
  }

  @Override
  public String getTitle() {
    return "Edit Multicast ID Parameter : "+getParameter().getPrompt();
  }

  @Override
  public String getValue() {
    // Returned exactly as typed; nothing in this panel checks the format.
    return this.chooser.getText();
  }

  private void initComponents() {
    setLayout(new BorderLayout());
    this.chooser=new JTextField(getParameter().getValue());
    add(this.chooser,BorderLayout.CENTER);
  }
}
