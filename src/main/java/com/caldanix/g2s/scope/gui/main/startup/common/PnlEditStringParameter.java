/*
 * Edits a string startup parameter in a bounded text field seeded with the stored value, and
 * returns the field's text as the new value.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;

import java.awt.BorderLayout;

public class PnlEditStringParameter extends StartupEditorValueControlSkeleton {

  private static final int DEFAULT_MAX_LENGTH=256;

  private static final long serialVersionUID=1L;

  private BoundTextField chooser;

  public PnlEditStringParameter(final ParameterWrapper parameter) {
    super(parameter);
    initComponents();
  }

  @Override
  public String getTitle() {
    return "Edit String Parameter : "+getParameter().getPrompt();
  }

  @Override
  public String getValue() {
    return this.chooser.getText();
  }

  private void initComponents() {
    setLayout(new BorderLayout());
    // A negative max length means no limit was set and becomes 256; otherwise the parameter's own
    // limit is used, e.g. -1 gives 256 and 40 gives 40.
    final int maxLen=(getParameter().getMaxLength()<0)?DEFAULT_MAX_LENGTH:getParameter().getMaxLength();
    this.chooser=new BoundTextField("",getParameter().getValue(),0,maxLen);
    // Width is sized only for a positive limit, so the default 256 does not widen the field and
    // the layout decides its width.
    if(getParameter().getMaxLength()>0) this.chooser.setColumns(getParameter().getMaxLength());
    add(this.chooser,BorderLayout.CENTER);
  }
}
