/*
 * Weekday startup-parameter editor built on a combo box holding every Weekday. The stored value
 * and the label are both the selected day's facet, and the rows show toDisplayable text. At
 * construction, the day whose facet matches the current value, ignoring case, is selected, and the
 * first day is selected when none matches.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.gsa.g2s.core.enums.Weekday;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import uber.prime.utils.SystemUtil;

public class PnlEditWeekdayParameter extends StartupEditorValueControlSkeleton {

  private static final long serialVersionUID=1L;

  private JComboBox<Weekday> chooser;

  public PnlEditWeekdayParameter(final ParameterWrapper parameter) {
    super(parameter);
    initComponents();
  }

  @Override
  public String getLabel() {
    // The label repeats the facet returned by getValue.
    return getValue();
  }

  @Override
  public String getTitle() {
    return "Edit Weekday Parameter : "+getParameter().getPrompt();
  }

  @Override
  public String getValue() {
    final Weekday selected=(Weekday)this.chooser.getSelectedItem();
    // Returns the facet because that form is stored and later matched on reload, unlike the
    // displayable text.
    return selected.getFacet();
  }

  /**
   * Takes the first facet equal to the value, ignoring case; no match, such as a blank value,
   * yields 0.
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
      this.chooser=new JComboBox<Weekday>(Weekday.values());
      this.chooser.setRenderer(new MyListCellRenderer());
      // Relies on the items already being in the chooser, since findSelectedEntry scans them.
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
      final Weekday entry=(Weekday)value;
      // Changes only the rendered text, not the Weekday item itself.
      label.setText(entry.toDisplayable());
      return label;
    }
  }
}
