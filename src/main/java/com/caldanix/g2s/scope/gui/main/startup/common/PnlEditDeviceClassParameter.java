/*
 * Edits a device-class parameter by offering the facet names of the device classes defined in the
 * given schema version and returning the chosen name as the value.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceClassSet;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

/**
 * PnlEditDeviceClassParameter - Create and edit a Device Class parameter.
 * 
 *
 */
public class PnlEditDeviceClassParameter extends StartupEditorValueControlSkeleton {
    private static final long serialVersionUID = 1L;

    /* PRIVATE TO CLASS DATA */
    private JComboBox<String> chooser;
    private final G2SSchemaVersion schema;

    /**
     * Constructor
     */
    public PnlEditDeviceClassParameter(final G2SSchemaVersion schema, final ParameterWrapper parameter) {
        super(parameter);

        // Assigned before initComponents runs, because makeDeviceClassList reads it to build the
        // choices.
        this.schema = schema;

        initComponents();
    }

    public String getTitle() {
        return ("Edit Device Class Parameter : " + getParameter().getPrompt());
    }

    @Override
    public String getValue() {
        return ((String) chooser.getSelectedItem());
    }

    /**
     * initComponents
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        chooser = new JComboBox<>(makeDeviceClassList());
        // Selecting text that is not in the list leaves a non-editable JComboBox on its current
        // item, here the first facet when the list is not empty.
        chooser.setSelectedItem(getParameter().getValue());

        add(chooser, BorderLayout.CENTER);
    }

    /**
     * makeDeviceClassList
     * 
     * @return String[]
     */
    private String[] makeDeviceClassList() {
        List<String> list = new ArrayList<String>();

        // Keeps the order the schema returns, so the chooser lists the classes in that order.
        for (G2sDeviceClassSet.FakeDeviceClass f : schema.getDeviceClasses().getDeviceClasses()) {
            list.add(f.getFacet());
        }

        return (list.toArray(new String[0]));
    }
}
