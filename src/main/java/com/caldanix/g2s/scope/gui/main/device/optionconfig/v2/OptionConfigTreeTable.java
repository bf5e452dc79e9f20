/*
 * Panel that shows the facade's option parameters in a sortable Jide tree table and lets the user
 * add, remove, copy and edit values. Rows come from the facade's top-level nodes and expand lazily
 * through OptionConfigRow. Toolbar buttons and a right-click menu both send events to
 * actionPerformed, which dispatches on stock button id or action command and records each touched
 * row in dirtyOptions. Every mouse click first recomputes which buttons are enabled for the
 * selection, and a double click opens an editor whose accepted value becomes the row's new value.
 * When a SetOptionChange is supplied, its command can be saved as XML to a component file.
 */
package com.caldanix.g2s.scope.gui.main.device.optionconfig.v2;

import com.jidesoft.grid.TreeTable;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.scope.gui.main.device.optionconfig.SetOptionChange;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.setoptionchange.SetOptionChangeComponent;
import com.caldanix.gsa.common.gui.transcript2.common.PnlGetFileDetails;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.optionconfig.util.DummyOptionConfigFacade;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionConfigFacade;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionConfigParameterNode;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.license.LicenseInfoSkeleton;
import uber.prime.utils.CollectionUtil;

public final class OptionConfigTreeTable extends PnlFrameHarness implements ActionListener
{
    /**
     * Stock button ids passed to ButtonFacade, both to create the buttons and to recognize them as
     * event sources in actionPerformed.
     */
    private static final int    BUTTON_SAVE_COMPONENTS = 185;

    private static final int    BUTTON_ADD = 108;

    private static final int    BUTTON_REMOVE = 109;

    private static final int    BUTTON_COPY = 207;

    /**
     * Matches MouseEvent.BUTTON3, the right mouse button.
     */
    private static final int    RIGHT_CLICK_BUTTON = 3;

    private static final int    TABLE_WIDTH = 400;

    private static final int    TABLE_HEIGHT = 400;

    private static final int    ROW_HEIGHT = 18;

    private static final int    COLUMN_0_PREFERRED_WIDTH = 300;

    private static final int    COLUMN_1_PREFERRED_WIDTH = 100;

    private static final int    COLUMN_2_PREFERRED_WIDTH = 100;

    private static final Dimension PANEL_PREFERRED_SIZE = new Dimension(700, 500);

    private static final long   serialVersionUID = 1L;

    /**
     * Standalone harness that initializes the look and feel and image lookup, then shows the panel
     * over a DummyOptionConfigFacade with the test button enabled.
     */
    public static void main(String[] args)
    {
        CommonGuiFacade.init();

        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

        CaldanixImageFactory.registerSearchLocation(ImageMarker.class);

        OptionConfigTreeTable ptt = new OptionConfigTreeTable(new DummyOptionConfigFacade(), true);
        ptt.executeHarness("Option Config Tile", TABLE_WIDTH, TABLE_HEIGHT);
    }

    /**
     * Rows touched by copy, add, remove or edit, each stored as both key and value. Keys match by
     * the row's stored name, so repeated edits of one row keep a single entry.
     */
    private Map<OptionConfigRow, OptionConfigRow> dirtyOptions;

    private JButton             jbutAdd;

    private JButton             jbutCopyToNew;

    private JButton             jbutRemove;

    private OptionConfigTableModel   model;

    private final RgsOptionConfigFacade        optionConfig;

    /**
     * Null when the test constructor is used, in which case the save button does nothing.
     */
    private SetOptionChange     setOptionChange;

    private TreeTable           treeTable;

    public OptionConfigTreeTable(final RgsOptionConfigFacade optionConfig, boolean test)
    {
        this.optionConfig = optionConfig;
        initComponents();
        // The test button goes in the panel's north slot, above the table panel that
        // initComponents places in the center.
        if (test)
        {
            JButton button = new JButton("Add Test Button");
            button.setActionCommand("TEST_ADD");
            button.addActionListener(this);
            add(button, BorderLayout.NORTH);

        }
    }

    public OptionConfigTreeTable(final RgsOptionConfigFacade optionConfig, SetOptionChange setOptionChange)
    {
        this.optionConfig = optionConfig;
        this.setOptionChange = setOptionChange;
        initComponents();
    }

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The save branch always returns, whether or not a command exists or the dialog was
        // accepted.
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_SAVE_COMPONENTS))
        {
            if (setOptionChange != null)
            {
                try
                {
                    AbstractG2SCommand com = setOptionChange.getCommand();
                    if (com != null)
                    {

                        PnlGetFileDetails pnlFd = new PnlGetFileDetails("Save File Details", "Save");
                        DlgGenericDialog dlg = new DlgGenericDialog(pnlFd);
                        dlg.loadAndGo(this);
                        if (dlg.isResultPositive())
                        {
                            // Appends ".xml" unless the name already ends with it. The check is
                            // case-sensitive, so "opts" becomes "opts.xml" and "opts.XML" becomes
                            // "opts.XML.xml".
                            String fileName = (pnlFd.getFileName().endsWith(".xml")) ? pnlFd.getFileName() : pnlFd.getFileName() + ".xml";

                            SetOptionChangeComponent optionConfigChange = SetOptionChangeComponent.newInstance(fileName, pnlFd.getDescription(), G2SSchemaVersion.getCurrentSchemaVersion());

                            // The component carries the command's XML together with the
                            // description entered in the dialog.
                            optionConfigChange.setOptionChangeCommand(com.toXML());
                            optionConfigChange.getMetadata().setDescription(pnlFd.getDescription());
                            optionConfigChange.save();

                            DialogFacade.showInformational(this, "Set Option Changes saved to Tester Toolkit Components.", "Set Option Config Changes Saved");
                        }
                    }
                }
                catch (Exception exp)
                {
                    // Any failure while building or saving the component is shown in an error
                    // dialog instead of propagating.
                    DialogFacade.alertError(this, "Error while saving set option config changes " + exp.getMessage(), "Failed to save setOptionChanges");
                }

            }
            return;
        }

        if (e.getActionCommand().equalsIgnoreCase("TEST_ADD"))
        {
            int row = treeTable.getSelectedRow();
            OptionConfigRow node = getSelectedRow();
            // Appends the row just below the selection in the view as the last child of the
            // selected row.
            node.addChild(node.getChildrenCount(), treeTable.getRowAt(row + 1));
            model.fireTableRowsInserted(row, node.getChildrenCount());
            model.fireTableDataChanged();
            treeTable.setSelectedRow(treeTable.getRowAt(row));
            return;
        }

        // This branch does not return, so the add and remove checks below are still evaluated for
        // the same event.
        if (e.getActionCommand().equalsIgnoreCase("CMD_COPY") || ButtonFacade.isMatch(e.getSource(), BUTTON_COPY))
        {
            OptionConfigRow row = getSelectedRow();
            // Copies recursively, so the selected row and all its descendants get their current
            // value as their new value.
            copyValues(row);
            model.fireTableDataChanged();
            dirtyOptions.put(row, row);
            resetItemOptions();
            DialogFacade.showInformational(this, row.getName() + " - Current Values Copied to New Values", "Copy Current Values to New Values");
        }

        if (e.getActionCommand().equalsIgnoreCase("CMD_ADD") || ButtonFacade.isMatch(e.getSource(), BUTTON_ADD))
        {
            int row = treeTable.getSelectedRow();
            OptionConfigRow node = getSelectedRow();
            // The facade adds the child parameter nodes first; forceReloadOfChildren then rebuilds
            // the row's children from them.
            optionConfig.addChildNodes(node.getParameterNode());
            node.forceReloadOfChildren();
            model.fireTableDataChanged();
            dirtyOptions.put(node, node);
            // After the data change the tree collapses one level, the previously selected view row
            // is reselected, and the node is re-expanded so its rebuilt children show.
            treeTable.collapseLastLevel();
            this.treeTable.setSelectedRow(treeTable.getRowAt(row));
            treeTable.expandRow(treeTable.getRowIndex(node), false);
            treeTable.expandRow(treeTable.getRowIndex(node), true);
            resetItemOptions();
            return;
        }

        if (e.getActionCommand().equalsIgnoreCase("CMD_REMOVE") || ButtonFacade.isMatch(e.getSource(), BUTTON_REMOVE))
        {
            OptionConfigRow row = getSelectedRow();
            // The facade marks the node for deletion, but the row stays in the tree, as the
            // message below tells the user.
            optionConfig.deleteNodes(row.getParameterNode());
            model.fireTableDataChanged();
            dirtyOptions.put(row, row);
            DialogFacade.showInformational(this, row.getParameterNode().getNodeName() + " is marked for deletion.", "Marked for deletion");
            resetItemOptions();

        }

    }

    public Collection<RgsOptionConfigParameterNode> findModifiedOptionsItems()
    {
        return optionConfig.findModifiedOptionsItems();
    }

    public Map<OptionConfigRow, OptionConfigRow> getDirtyOptions()
    {
        return dirtyOptions;
    }

    /**
     * Add and remove start disabled, and copy is enabled only with a selection. Add then follows
     * canAdd with the row's child count, and remove follows canDelete with the sibling count taken
     * from the row's parent.
     */
    protected void resetItemOptions()
    {
        jbutAdd.setEnabled(false);
        jbutRemove.setEnabled(false);
        jbutCopyToNew.setEnabled(treeTable.getSelectedRow() >= 0);

        try
        {
            int row = this.treeTable.getActualRowAt(treeTable.getSelectedRow());
            OptionConfigRow optionRow = (OptionConfigRow) treeTable.getRowAt(row);
            if (optionRow != null)
            {
                jbutAdd.setEnabled(optionRow.getParameterNode().canAdd(optionRow.getChildrenCount()));
                jbutRemove.setEnabled(optionRow.getParameterNode().canDelete(optionRow.getParent().getChildrenCount()));
                jbutCopyToNew.setText("Copy " + optionRow.getName() + " - Current Values to New Values");
            }
        }
        catch (Exception e)
        {
            // A failure while reading the selection is logged and leaves the buttons as they were
            // already set.
            LoggerFacade.errorf(e, "Unable to reset item options");
        }

    }

    JButton getJbutAdd()
    {
        return jbutAdd;
    }

    JButton getJbutCopyToNew()
    {
        return jbutCopyToNew;
    }

    JButton getJbutRemove()
    {
        return jbutRemove;
    }

    OptionConfigTableModel getModel()
    {
        return model;
    }

    RgsOptionConfigFacade getOptionConfig()
    {
        return optionConfig;
    }

    SetOptionChange getSetOptionChange()
    {
        return setOptionChange;
    }

    TreeTable getTreeTable()
    {
        return treeTable;
    }

    private void copyValues(OptionConfigRow row)
    {
        // getChildren may build and cache the child rows here if they were not built yet.
        row.setNewValue(row.getCurrentValue());

        if (row.getChildrenCount() > 0)
        {
            // Descends depth first through every cached or newly built child.
            for (OptionConfigRow r : (List<OptionConfigRow>) row.getChildren())
            {
                copyValues(r);
            }
        }
    }

    private List<OptionConfigRow> getRootRows()
    {
        List<OptionConfigRow> roots = new ArrayList<>();

        // One root row per top-level node, in the facade's order.
        for (RgsOptionConfigParameterNode n : optionConfig.getTopLevelParameterNodes())
        {
            roots.add(new OptionConfigRow(n, optionConfig));
        }

        return roots;
    }

    private OptionConfigRow getSelectedRow()
    {
        // Maps the selected view index to the model index, which differs once the table is sorted;
        // a selection must exist.
        int row = this.treeTable.getActualRowAt(treeTable.getSelectedRow());
        return (OptionConfigRow) treeTable.getRowAt(row);

    }

    private void initComponents()
    {
        setLayout(new BorderLayout());
        // The model must exist before the TreeTable that wraps it.
        model = new OptionConfigTableModel(getRootRows());
        treeTable = new TreeTable(model);
        treeTable.setSortable(true);
        treeTable.setRowHeight(ROW_HEIGHT);
        treeTable.setShowTreeLines(true);
        treeTable.setShowGrid(false);
        treeTable.setIntercellSpacing(new Dimension(0, 0));

        treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        treeTable.getColumnModel().getColumn(0).setPreferredWidth(COLUMN_0_PREFERRED_WIDTH);
        treeTable.getColumnModel().getColumn(1).setPreferredWidth(COLUMN_1_PREFERRED_WIDTH);
        treeTable.getColumnModel().getColumn(2).setPreferredWidth(COLUMN_2_PREFERRED_WIDTH);
        // dirtyOptions is created here, before any mouse or button event can use it.
        dirtyOptions = CollectionUtil.newMap("dirtyOptions", OptionConfigRow.class);

        treeTable.addMouseListener(new MouseAdapterImpl());

        JScrollPane sp = new JScrollPane(treeTable);
        sp.getViewport().setBackground(Color.WHITE);

        JPanel valuePanel = new JPanel(new BorderLayout(6, 6));
        valuePanel.add(sp, BorderLayout.CENTER);
        valuePanel.setPreferredSize(PANEL_PREFERRED_SIZE);

        // Add, remove and copy start disabled until a click selects a row and resetItemOptions
        // enables them.
        jbutAdd = ButtonFacade.getStockJideButtonById(BUTTON_ADD, this, "Add Item");
        jbutAdd.setEnabled(false);
        jbutRemove = ButtonFacade.getStockJideButtonById(BUTTON_REMOVE, this, "Remove Item");
        jbutRemove.setEnabled(false);
        jbutCopyToNew = ButtonFacade.getStockJideButtonById(BUTTON_COPY, this, "Copy - Current Values to New Values");
        jbutCopyToNew.setEnabled(false);

        LicenseInfoSkeleton lic = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();
        boolean isMarlieLicensed = lic.isFeatureEnabled("marlieScripting");
        boolean isTesterToolkit = lic.isFeatureEnabled("testerToolkit");

        JButton button = ButtonFacade.getStockJideButtonById(BUTTON_SAVE_COMPONENTS, this, "Save to Components");
        // The save button is shown if either licensed feature is enabled and is hidden otherwise.
        button.setVisible(isMarlieLicensed || isTesterToolkit);

        // Add and remove sit side by side on the west, followed by copy, with an empty label
        // filling the center and save on the east.
        Component northPanel = LayoutHelper.pinToTheWestAndCenterAndEast(LayoutHelper.pinToTheWestAndCenter(LayoutHelper.placeInHorizontalGrid(new Component[] { jbutAdd, jbutRemove }), jbutCopyToNew), new JLabel(), button);

        valuePanel.add(northPanel, BorderLayout.NORTH);
        add(valuePanel, BorderLayout.CENTER);

    }

    private class MouseAdapterImpl extends MouseAdapter
    {
        MouseAdapterImpl()
        {

        }

        /**
         * {@inheritDoc}
         * 
         * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseClicked(MouseEvent e)
        {
            // Every click recomputes button state before any right-click or double-click handling.
            resetItemOptions();

            if (e.getButton() == RIGHT_CLICK_BUTTON)
            {
                // The menu is built for the selected row, not necessarily the row under the
                // pointer; with no selection nothing opens.
                int row = getTreeTable().getSelectedRow();
                if (row < 0)
                {
                    return;
                }
                row = getTreeTable().getActualRowAt(row);
                OptionConfigRow orow = (OptionConfigRow) getTreeTable().getRowAt(row);

                JPopupMenu optionMenu = new JPopupMenu();
                JMenuItem addItem = new JMenuItem("Add...");
                addItem.setIcon(getJbutAdd().getIcon());
                addItem.setActionCommand("CMD_ADD");
                addItem.addActionListener(OptionConfigTreeTable.this);
                // Enabled by the same rules resetItemOptions uses for the add and remove buttons.
                addItem.setEnabled(orow.getParameterNode().canAdd(orow.getChildrenCount()));
                optionMenu.add(addItem);
                optionMenu.addSeparator();

                JMenuItem removeItem = new JMenuItem("Remove...");
                removeItem.setIcon(getJbutRemove().getIcon());
                removeItem.addActionListener(OptionConfigTreeTable.this);
                removeItem.setActionCommand("CMD_REMOVE");
                removeItem.setEnabled(orow.getParameterNode().canDelete(orow.getParent().getChildrenCount()));
                optionMenu.add(removeItem);
                optionMenu.addSeparator();

                JMenuItem copyItem = new JMenuItem("Copy " + orow.getName() + " - Current Values to New Values");
                copyItem.setIcon(getJbutCopyToNew().getIcon());
                copyItem.addActionListener(OptionConfigTreeTable.this);
                copyItem.setActionCommand("CMD_COPY");
                optionMenu.add(copyItem);

                optionMenu.addSeparator();
                JMenuItem close = new JMenuItem("Close");
                close.addActionListener(OptionConfigTreeTable.this);
                // CMD_CLOSE is not among the commands actionPerformed tests.
                close.setActionCommand("CMD_CLOSE");
                optionMenu.add(close);

                optionMenu.show(getTreeTable(), e.getX(), e.getY());
                return;

            }

            if (e.getClickCount() == 2)
            {
                int row = getTreeTable().getSelectedRow();
                if (row < 0)
                {
                    return;
                }
                row = getTreeTable().getActualRowAt(row);
                OptionConfigRow orow = (OptionConfigRow) getTreeTable().getRowAt(row);
                // Only rows with a current value open the editor.
                if (orow.hasValue())
                {
                    PnlOptionConfigRowEditor view = new PnlOptionConfigRowEditor(orow);
                    DlgGenericDialog dlg = new DlgGenericDialog(view);
                    // For parameters that cannot be changed remotely, the cancel button is labeled
                    // OK.
                    if (!orow.getParameterNode().canModRemote())
                    {
                        dlg.setCancelButtonText("OK");
                    }
                    dlg.loadAndGo(OptionConfigTreeTable.this);
                    if (dlg.isResultPositive())
                    {
                        // Accepting stores the editor value as the new value, which also updates
                        // the facade's value node. The row is then marked dirty and only that row
                        // is repainted.
                        String newValue = view.getValue();
                        orow.setNewValue(newValue);
                        getDirtyOptions().put(orow, orow);
                        getModel().fireTableRowsUpdated(row, row);
                    }
                }
                return;
            }

        }
    }

}
