/*
 * Lets the user pick a meter delta subscription file for a startup parameter from a combo box
 * listing the metadata that getInstances returns for the schema. The parameter value is the
 * selected file name, and the label is the description with the file name in parentheses, matching
 * the renderer. initComponents fills the list, then findSelectedEntry picks the index of the
 * stored file name. When nothing can be listed the combo stays empty, and getLabel and getValue
 * fall back to the stored label and value.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.meterdeltasubs.MeterDeltaSubscriptionConfigMetadata;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.metersubs.MeterSubscriptionConfigMetadata;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

import uber.prime.utils.SystemUtil;

public final class PnlEditMeterDeltaSubscriptionParameter extends StartupEditorValueControlSkeleton  
{
    private static final long serialVersionUID = 1L;
    private JComboBox<MeterDeltaSubscriptionConfigMetadata> chooser; 
    /**
     * Schema whose subscription configurations are listed.
     */
    private final G2SSchemaVersion schema;

    public PnlEditMeterDeltaSubscriptionParameter(final G2SSchemaVersion schema, final ParameterWrapper parameter)
    {
        super(parameter);
        this.schema = schema;
        initComponents();
    }

    @Override
    public String getLabel()
    {
        MeterSubscriptionConfigMetadata selected 
                                = (MeterSubscriptionConfigMetadata) this.chooser.getSelectedItem();
        // Keeps the stored label when nothing is selected.
        if (selected == null)
        {
            return getParameter().getLabel();
        }
        // Same text the renderer shows for the entry; a description "Daily" and file "daily.xml"
        // give "Daily (daily.xml)".
        return selected.getDescription() + " (" + selected.getFileName() + ")";
    }

    @Override
    public String getTitle()
    {
        return "Edit Meter Delta Subscription : " + getParameter().getPrompt();
    }


    @Override
    public String getValue()
    {
        MeterDeltaSubscriptionConfigMetadata selected 
                                = (MeterDeltaSubscriptionConfigMetadata) this.chooser.getSelectedItem();
        // Keeps the stored value when the list is empty and nothing is selected.
        if (selected == null)
        {
            return getParameter().getValue();
        }
        return selected.getFileName();
    }

    /**
     * Calls getInstances a second time rather than reading the combo, so the index is only right
     * while both calls return the same order. Compares file names ignoring case; no match, or a
     * null stored value whose NullPointerException is caught, gives 0.
     */
    private int findSelectedEntry(final String currentFile)
    {
        try
        {
            MeterDeltaSubscriptionConfigMetadata[] list 
                            = MeterDeltaSubscriptionConfigMetadata.getInstances(this.schema)
                                                                  .toArray(new MeterDeltaSubscriptionConfigMetadata[0]);
            for(int ii = 0; ii < list.length; ii++)
            {
                if (currentFile.equalsIgnoreCase(list[ii].getFileName()))
                {
                    return ii;
                }
            }
            return 0;
        }
        catch (Exception e)
        {
            SystemUtil.printStackTrace(e);
            return 0;
        }
    }


    private void initComponents()
    {
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(5, 5, 5, 5));
        try
        {
            this.chooser = new JComboBox<MeterDeltaSubscriptionConfigMetadata>(
                                    MeterDeltaSubscriptionConfigMetadata.getInstances(this.schema)
                                            .toArray(new MeterDeltaSubscriptionConfigMetadata[0]));
            this.chooser.setRenderer(new MyListCellRenderer());
            // With an empty list, index 0 is out of range and setSelectedIndex throws
            // IllegalArgumentException; the catch prints it and keeps the empty combo, so getValue
            // returns the stored value.
            this.chooser.setSelectedIndex(findSelectedEntry(getParameter().getValue()));
        }
        catch (Exception e)
        {
            SystemUtil.printStackTrace(e);
            // The combo is still null only when getInstances failed before it was built; an empty
            // combo replaces it so add below never receives null.
            if (this.chooser == null)
            {
                this.chooser = new JComboBox<MeterDeltaSubscriptionConfigMetadata>();
                this.chooser.setRenderer(new MyListCellRenderer());
            }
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
        
        public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
        {
            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            MeterDeltaSubscriptionConfigMetadata entry = (MeterDeltaSubscriptionConfigMetadata) value;
            // A null value arrives when the combo has no selection; the default renderer's text is
            // kept then.
            if (entry == null)
            {
                return label;
            }
            label.setText(entry.getDescription() 
                          + 
                          " (" 
                          + 
                          entry.getFileName() 
                          + 
                          ")");
            return label;
        }
    }
}
