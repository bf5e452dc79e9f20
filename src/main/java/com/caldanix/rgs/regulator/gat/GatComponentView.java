/*
 * Shows every component known to RegulatorModel as an expandable tree table below a row of Add,
 * Edit, Remove and Import buttons. toDetails turns each component id into a GatComponentDetail,
 * which builds its own result and verification child rows. That list becomes the root rows of a
 * GatComponentTableModel displayed by a TreeTable. Column names come from COLUMN_NAMES while cell
 * text comes from each row's getValueAt, so the two must agree index by index.
 */
package com.caldanix.rgs.regulator.gat;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.grid.AutoResizePopupMenuCustomizer;
import com.jidesoft.grid.RolloverTableUtils;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.caldanix.rgs.regulator.model.RegulatorGatComponent;
import com.caldanix.rgs.regulator.model.RegulatorModel;
import com.caldanix.rgs.regulator.util.ImageUtil;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jiconfont.icons.font_awesome.FontAwesome;

import uber.prime.utils.CollectionUtil;

class GatComponentView extends JPanel {

    // =================================================================================================================
    // Classes
    // =================================================================================================================

    class GatComponentTableModel extends TreeTableModel<GatComponentDetail> {

        GatComponentTableModel(final List<GatComponentDetail> details) {
            super(details);
        }

        @Override
        public int getColumnCount() {
            // Three columns, so every row type's getValueAt must answer indexes 0 to 2.
            return COLUMN_NAMES.length;
        }

        @Override
        public String getColumnName(final int columnIndex) {
            // An index outside 0 to 2 throws ArrayIndexOutOfBoundsException from the array access.
            return COLUMN_NAMES[columnIndex];
        }
    }

    // =================================================================================================================
    // Constants
    // =================================================================================================================

    protected static final String[]        COLUMN_NAMES = {
                                                                 "Component", //$NON-NLS-1$
                                                                 "Value",     //$NON-NLS-1$
                                                                 "Modified"   //$NON-NLS-1$
                                                           };

    // =================================================================================================================
    // Methods (Static)
    // =================================================================================================================

    static List<GatComponentDetail> toDetails() {
        // Ids for which getComponent returns an empty Optional are skipped, so the result can be
        // shorter than the id list. Otherwise it follows the id order.
        RegulatorModel                model         = RegulatorModel.getInstance();
        List<String>                  ids           = model.getComponentIds();
        List<GatComponentDetail>      result        = CollectionUtil.newArrayList("result"); //$NON-NLS-1$

        ids.forEach(id -> {
            Optional<RegulatorGatComponent> optional = model.getComponent(id);

            optional.ifPresent(item -> result.add(new GatComponentDetail(item)));
        });

        return result;
    }

    // =================================================================================================================
    // Fields (Instance)
    // =================================================================================================================

    TreeTable                      table;
    GatComponentTableModel         tableModel;

    // =================================================================================================================
    // Public Methods
    // =================================================================================================================

    GatComponentView() {
        JButton              addButton    = new JButton("Add", ImageUtil.buildIcon(FontAwesome.PLUS, 16)); //$NON-NLS-1$
        JButton              removeButton = new JButton("Remove", ImageUtil.buildIcon(FontAwesome.MINUS, 16)); //$NON-NLS-1$
        JButton              editButton   = new JButton("Edit", ImageUtil.buildIcon(FontAwesome.EXCHANGE, 16)); //$NON-NLS-1$
        JButton              importButton = new JButton("Import", ImageUtil.buildIcon(FontAwesome.CLOUD_UPLOAD, 16)); //$NON-NLS-1$
        // The buttons appear in the order they are added (Add, Edit, Remove, Import), not the
        // order they were created in.
        ButtonPanel          buttons      = new ButtonPanel();
                             buttons.addButton(addButton);
                             buttons.addButton(editButton);
                             buttons.addButton(removeButton);
                             buttons.addButton(importButton);
        JPanel               northPanel   = new JPanel(new BorderLayout(5, 5));
                             // EAST keeps the button row against the right edge of the top strip.
                             northPanel.add(buttons, BorderLayout.EAST);
                             // The model is built first because TreeTable takes it in its
                             // constructor. Its rows reflect the model at the moment this view is
                             // created.
                             tableModel  = new GatComponentTableModel(toDetails());
                             table       = new TreeTable(tableModel);
        // Attaches a popup menu to the table header and adds the entries from
        // AutoResizePopupMenuCustomizer to it.
        TableHeaderPopupMenuInstaller      installer = new TableHeaderPopupMenuInstaller(table);
                                           installer.addTableHeaderPopupMenuCustomizer(new AutoResizePopupMenuCustomizer());
                                           RolloverTableUtils.install(table);
        JPanel                             tablePanel = new JPanel(new BorderLayout(5, 5));
                                           // The scroll pane lets a long component list scroll and
                                           // shows the table header above it.
                                           tablePanel.add(new JScrollPane(table));
        setLayout(new BorderLayout(10, 10));
        add(northPanel, BorderLayout.NORTH);
        add(tablePanel, BorderLayout.CENTER);
    }

}
