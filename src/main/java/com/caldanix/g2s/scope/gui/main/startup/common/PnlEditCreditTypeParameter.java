/*
 * Edits a parameter holding a CreditType facet: a drop-down lists every CreditType by its
 * displayable text, starts on the entry whose facet matches the stored value ignoring case, and
 * reports the selected entry's facet from both getValue and getLabel.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.gsa.g2s.core.enums.CreditType;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import uber.prime.utils.SystemUtil;

/**
 * PnlEditCreditTypeParameter - Edit a Credit Type.
 * 
 *
 */
public class PnlEditCreditTypeParameter extends StartupEditorValueControlSkeleton {
    private static final long serialVersionUID = 1L;

    /* PRIVATE TO CLASS DATA */
    private JComboBox<CreditType> chooser;

    /**
     * Constructor
     */
    public PnlEditCreditTypeParameter(final ParameterWrapper parameter) {
        super(parameter);

        initComponents();
    }

    public String getLabel() {
        return (getValue());
    }

    public String getTitle() {
        return ("Edit Credit Type : " + getParameter().getPrompt());
    }

    @Override
    public String getValue() {
        // Returns the facet, not the displayed text, so the stored value round-trips through
        // findSelectedEntry.
        CreditType selected = (CreditType) chooser.getSelectedItem();
        return (selected.getFacet());
    }

    /**
     * findSelectedEntry
     * 
     * @param mSubType
     * @return the index of the selected entry.
     */
    private int findSelectedEntry(final String mSubType) {
        // Example: a stored value equal to the third entry's facet in another letter case returns
        // 2; no match, including null, returns 0 so the first credit type is chosen.
        for (int ii = 0; ii < chooser.getItemCount(); ++ii) {
            if (chooser.getItemAt(ii).getFacet().equalsIgnoreCase(mSubType)) { return (ii); }
        }

        return (0);
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        // Failures while filling or selecting are printed and not rethrown to the constructor's
        // caller.
        try {
            chooser = new JComboBox<>(CreditType.values());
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
            // The cast holds because the model is built only from CreditType values.
            CreditType entry = (CreditType) value;
            label.setText(entry.toDisplayable());
            return (label);
        }
    }
}
