/*
 * Edits a parameter whose value is the facet text of an ApplyCondition, showing every condition in
 * a drop-down by its displayable text. At construction the stored value is matched, ignoring case,
 * against each condition's facet to pick the initial entry, and getValue and getLabel both return
 * the facet of the current selection.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import uber.prime.utils.SystemUtil;

public class PnlEditApplyConditionParameter extends StartupEditorValueControlSkeleton {
    private static final long serialVersionUID = 1L;

    /* PRIVATE TO CLASS DATA */
    private JComboBox<ApplyCondition> chooser;

    /**
     * Constructor
     */
    public PnlEditApplyConditionParameter(final ParameterWrapper parameter) {
        super(parameter);

        initComponents();
    }

    public String getLabel() {
        return (getValue());
    }

    public String getTitle() {
        return ("Edit Apply Condition Parameter : " + getParameter().getPrompt());
    }

    @Override
    public String getValue() {
        ApplyCondition selected = (ApplyCondition) chooser.getSelectedItem();
        return (selected.getFacet());
    }

    /**
     * Linear scan of the chooser items; an unknown value, or null, matches nothing and falls back
     * to index 0, the first condition.
     */
    private int findSelectedEntry(final String mSubType) {
        for (int ii = 0; ii < chooser.getItemCount(); ++ii) {
            if (chooser.getItemAt(ii).getFacet().equalsIgnoreCase(mSubType)) { return (ii); }
        }

        return (0);
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        // Any exception while filling or selecting is printed here rather than passed to the
        // constructor's caller.
        try {
            chooser = new JComboBox<>();
            ApplyCondition.values().forEach(item -> chooser.addItem(item));
            chooser.setRenderer(new MyListCellRenderer());
            chooser.setSelectedIndex(findSelectedEntry(getParameter().getValue()));
        } catch (Exception e) {
            SystemUtil.printStackTrace(e);
        }

        add(chooser, BorderLayout.CENTER);
    }

    //
    // Inner Class - Support Classes
    //
    private class MyListCellRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        MyListCellRenderer() {
            /* DO NOTHING */ }

        @Override
        public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected,
                final boolean cellHasFocus) {

            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Every item is an ApplyCondition, so the cast holds; the text shown is its
            // displayable form, not the facet that getValue returns.
            ApplyCondition entry = (ApplyCondition) value;
            label.setText(entry.toDisplayable());
            return (label);
        }
    }
}
