/*
 * Lets the user pick an ID reader type for a startup parameter from a combo box and returns the
 * chosen entry's facet string. The constructor hands the parameter wrapper to the base skeleton
 * before building the components, so getParameter already works when initComponents reads the
 * stored value. initComponents fills the combo from IdReaderType.values(), installs a renderer
 * that shows toDisplayable text, and preselects the entry whose facet matches the stored value.
 * getLabel and getValue both give that facet.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import uber.prime.utils.SystemUtil;

public class PnlEditIdReaderTypeParameter extends StartupEditorValueControlSkeleton
{
    private static final long serialVersionUID = 1L;
    /**
     * Holds IdReaderType entries; the facet of the selected entry is the parameter value.
     */
    private JComboBox<IdReaderType> chooser; 

    public PnlEditIdReaderTypeParameter(final ParameterWrapper parameter)
    {
        super(parameter);
        initComponents();
    }

    @Override
    public String getLabel()
    {
        return getValue();
    }

    @Override
    public String getTitle()
    {
        return "Edit ID Reader Type : " + getParameter().getPrompt();
    }


    @Override
    public String getValue()
    {
        IdReaderType selected = (IdReaderType) chooser.getSelectedItem();
        return selected.getFacet();
    }

    /**
     * Scans the combo in order and returns the first index whose facet equals the stored value
     * ignoring case, or 0 when none does; a stored value matching no facet, or a null one
     * (equalsIgnoreCase(null) is false), selects the first entry.
     */
    private int findSelectedEntry(final String mSubType)
    {
        for(int ii = 0; ii < this.chooser.getItemCount(); ii++)
        {
            if (this.chooser.getItemAt(ii).getFacet().equalsIgnoreCase(mSubType))
            {
                return ii;
            }
        }
        return 0;
    }


    private void initComponents()
    {
        setLayout(new BorderLayout());
        try
        {
            this.chooser = new JComboBox<IdReaderType>(
                                    IdReaderType.values().toArray(new IdReaderType[0]));
            this.chooser.setRenderer(new MyListCellRenderer());
            this.chooser.setSelectedIndex(findSelectedEntry(getParameter().getValue()));
        }
        catch (Exception e)
        {
            SystemUtil.printStackTrace(e);
        }
        add(this.chooser, BorderLayout.CENTER);
    }

    private class MyListCellRenderer extends DefaultListCellRenderer
    {
        private static final long serialVersionUID = 1L;

        MyListCellRenderer() 
        {
            //NOP
        }
        
        public Component getListCellRendererComponent(final JList<?> list, 
                                                      final Object value, 
                                                      final int index, 
                                                      final boolean isSelected, 
                                                      final boolean cellHasFocus)
        {
            JLabel label = (JLabel) super.getListCellRendererComponent(list, 
                                                                       value, 
                                                                       index, 
                                                                       isSelected, 
                                                                       cellHasFocus);
            // Replaces the default toString text with toDisplayable; the superclass call still
            // applies the selection and focus colours.
            IdReaderType entry = (IdReaderType) value;
            label.setText(entry.toDisplayable());
            return label;
        }
    }
}
