/*
 * Edits a G2S hash-algorithm parameter through a combo box of each G2sHashAlgorithm value, shown
 * by its toDisplayable text. The starting selection is the entry whose facet matches the stored
 * value, ignoring case. getValue and getLabel both return the chosen entry's facet.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import uber.prime.utils.SystemUtil;

public class PnlEditG2sHashAlgorithmParameter extends StartupEditorValueControlSkeleton {

    private static final long serialVersionUID = 1L;

    private JComboBox<G2sHashAlgorithm> chooser;

    public PnlEditG2sHashAlgorithmParameter(final ParameterWrapper parameter) {
        super(parameter);
        initComponents();
    }

    public String getLabel() {
        return getValue();
    }

    public String getTitle() {
        return "Edit G2S Hash Algorithm Type : " + getParameter().getPrompt();
    }

    @Override
    public String getValue() {
        final G2sHashAlgorithm selected = (G2sHashAlgorithm)chooser.getSelectedItem();
        return selected.getFacet();
    }

    /**
     * Falls back to index 0, the first algorithm, when no facet matches, for example with an empty
     * or unknown stored value.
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

        // A throw here only prints its trace. On an empty value list, setSelectedIndex(0) throws
        // and the combo is left without a selection.
        try {
            chooser = new JComboBox<>(G2sHashAlgorithm.values().toArray(new G2sHashAlgorithm[0]));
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
            // Only the displayed text changes; getValue reads the entry itself and so its facet.
            final G2sHashAlgorithm entry = (G2sHashAlgorithm)value;
            label.setText(entry.toDisplayable());
            return label;
        }
    }

}
