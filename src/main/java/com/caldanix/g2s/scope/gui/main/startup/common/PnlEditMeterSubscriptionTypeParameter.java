/*
 * Startup-parameter editor offering every MeterSubType in a combo box. The stored value, and also
 * the label, is the selected type's facet, while the list shows each type's displayable text. On
 * construction, the entry whose facet matches the current value, ignoring case, is preselected,
 * and the first entry is used when nothing matches.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import uber.prime.utils.SystemUtil;

public class PnlEditMeterSubscriptionTypeParameter extends StartupEditorValueControlSkeleton {

  private static final long serialVersionUID=1L;

  private JComboBox<MeterSubType> chooser;

  public PnlEditMeterSubscriptionTypeParameter(final ParameterWrapper parameter) {
    super(parameter);
    initComponents();
  }

  @Override
  public String getLabel() {
    // The summary label is just the facet, with no extra formatting.
    return getValue();
  }

  @Override
  public String getTitle() {
    return "Edit Meter Subscription Type : "+getParameter().getPrompt();
  }

  @Override
  public String getValue() {
    final MeterSubType selected=(MeterSubType)this.chooser.getSelectedItem();
    // Returns the facet, not the displayable text, because the facet is what gets stored and what
    // findSelectedEntry matches against.
    return selected.getFacet();
  }

  /**
   * Scans in list order and returns the first facet match; an unknown or empty stored value falls
   * back to index 0.
   */
  private int findSelectedEntry(final String mSubType) {
    for(int ii=0; ii<this.chooser.getItemCount(); ii++) {
      if(this.chooser.getItemAt(ii).getFacet().equalsIgnoreCase(mSubType)) return ii;
    }
    return 0;
  }

  private void initComponents() {
    setLayout(new BorderLayout());

    try {
      this.chooser=new JComboBox<MeterSubType>(MeterSubType.values().toArray(new MeterSubType[0]));
      this.chooser.setRenderer(new MyListCellRenderer());
      // Selection runs after the items are in place because findSelectedEntry reads them from the
      // chooser itself.
      this.chooser.setSelectedIndex(findSelectedEntry(getParameter().getValue()));
    }
    catch(final Exception e) {
      SystemUtil.printStackTrace(e);
    }

    add(this.chooser,BorderLayout.CENTER);
  }

  private class MyListCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID=1L;

    MyListCellRenderer() {
      super();
    }

    @Override
    public Component getListCellRendererComponent(final JList<?> list,final Object value,final int index,final boolean isSelected,
        final boolean cellHasFocus) {
      final JLabel label=(JLabel)super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
      final MeterSubType entry=(MeterSubType)value;
      // Only the shown text changes; the item stays the MeterSubType object that getValue reads.
      label.setText(entry.toDisplayable());
      return label;
    }
  }
}
