/*
 * Edits a disable-condition parameter by picking one DisableCondition from a combo box. The combo
 * lists each value that DisableCondition.values returns and shows each one through its
 * toDisplayable text. It preselects the entry whose facet matches the stored value. getValue and
 * getLabel both return the chosen entry's facet, so the stored text is the facet, not the display
 * text.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import uber.prime.utils.SystemUtil;

public class PnlEditDisableConditionParameter extends StartupEditorValueControlSkeleton {

    private static final long serialVersionUID = 1L;

    private JComboBox<DisableCondition> chooser;

    public PnlEditDisableConditionParameter(final ParameterWrapper parameter) {
        super(parameter);
        initComponents();
    }

    public String getLabel() {
        return getValue();
    }

    public String getTitle() {
        return "Edit Disable Condition Parameter : " + getParameter().getPrompt();
    }

    @Override
    public String getValue() {
        final DisableCondition selected = (DisableCondition)chooser.getSelectedItem();
        return selected.getFacet();
    }

    /**
     * Matches facets ignoring case. An unknown stored value falls back to index 0, the first
     * listed condition.
     */
    private int findSelectedEntry(final String facet) {
        for(int ii = 0; ii < chooser.getItemCount(); ii++) {
            if(chooser.getItemAt(ii).getFacet().equalsIgnoreCase(facet)) {
                return ii;
            }
        }
        return 0;
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        // If anything here throws, only the trace is printed and construction goes on. With an
        // empty list, setSelectedIndex(0) itself throws and the combo is left with no selection.
        try {
            chooser = new JComboBox<DisableCondition>();
            DisableCondition.values().forEach(item -> chooser.addItem(item));
            chooser.setRenderer(new MyListCellRenderer());
            chooser.setSelectedIndex(findSelectedEntry(getParameter().getValue()));
        } catch (final Exception e) {
            SystemUtil.printStackTrace(e);
        }

        add(chooser, BorderLayout.CENTER);
    }

    private class MyListCellRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 1L;

        MyListCellRenderer() {
            // Nothing to do
        }

        @Override
        public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
                final boolean isSelected, final boolean cellHasFocus) {
            final JLabel label =
                    (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Only the displayed text changes here; getValue still reads the entry's facet.
            final DisableCondition entry = (DisableCondition)value;
            label.setText(entry.toDisplayable());
            return label;
        }
    }

}
