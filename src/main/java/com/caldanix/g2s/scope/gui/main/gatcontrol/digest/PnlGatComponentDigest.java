/*
 * Swing panel for managing GAT component digest files. It lists the stored digests in a table
 * combo box, shows the selected digest's components as a tree, and lists the algorithm records
 * under the selected tree node in a filterable table. The file actions (new, load, save, save as,
 * delete) go through GatComponentDigest and then call reloadGatDigestFiles, which refills the
 * shared gatComponentDigestList that backs the combo box model. The selectedComponentDigest field
 * caches the digest resolved from the combo box, and its read-only flag drives the Save/Delete
 * buttons and which EGM card is shown. Verification takes a connected EGM from jcbEgms, runs the
 * PnlVerifyComponents dialog, merges its results into the digest, saves it and rebuilds the tree.
 */
package com.caldanix.g2s.scope.gui.main.gatcontrol.digest;

import com.jidesoft.combobox.TableExComboBox;
import com.jidesoft.combobox.TableExComboBoxSearchable;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.grid.SortableTable;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.menus.MenuHelperFacade;
import com.caldanix.common.gui.tables.DlgBasicValues;
import com.caldanix.common.gui.tables.GenericFilterEntryTable;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.gatcontrol.digest.verify.PnlVerifyComponents;
import com.caldanix.g2s.scope.gui.main.gatcontrol.digest.verify.VerifyComponentRecord;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentAlgorithmDigestRecord;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentDigest;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentDigestRecord;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.UserLogFacade;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ValidateUtils;

public class PnlGatComponentDigest extends JPanel implements ActionListener,
        ItemListener, TreeSelectionListener, MouseListener {

    /**
     * Buttons
     */
    private static final int BUTTON_EXPAND_ALL = 120;
    private static final int BUTTON_COLLAPSE_ALL = 121;

    /**
     * Model for jcbEgms, maintained by updateEgmList. Element 0 is always a String placeholder,
     * followed by zero or more connected EGMs. The model is never left empty, which the size
     * checks in updateEgmList depend on.
     */
    private DefaultComboBoxModel<Object> egmsModel;

    private static final long serialVersionUID = 1L;
    /**
     * Digest selector. Its value column 0 is read back as a String and matched against
     * getDisplayDigetFile to find the GatComponentDigest it stands for.
     */
    private TableExComboBox tecbComponentDigest;

    /**
     * Displays the EGMs currently connected in the combo box
     */
    private JComboBox<Object> jcbEgms;
    private JButton jbutNewDigest;
    private JButton jbutLoadDigest;
    private JButton jbutSaveDigest;
    private JButton jbutSaveAsDigest;
    private JButton jbutDeleteDigest;
    /**
     * Displays the read-only text when a read-only Digest File is selected and the list of connected EGMs when
     * a non read-only Digest File is selected.
     */
    private JPanel jpnlEgmDisplay;

    /**
     * Enabled only while jcbEgms holds a real EGM rather than a placeholder string; see
     * itemStateChanged.
     */
    private JButton jbutVerify;

    /**
     * Content of the "READ_ONLY" card in jpnlEgmDisplay. Its text and icon are set in
     * updateSelectedComponentDigest.
     */
    private JLabel jlblReadOnly;

    /**
     * Displays the component tree with the digest result(s) selected in the combo box
     */
    private DigestComponentTree jtComponents;

    /**
     * Shows lsAlgorithmDigestRecord. Double-click and popup handling come from this panel being
     * registered as the table's mouse listener.
     */
    private GenericFilterEntryTable<GatComponentAlgorithmDigestRecord> table;

    /**
     * This exact list instance is handed to the table. valueChanged clears and refills it in place
     * and then fires an update, so the field must not be reassigned after initComponents.
     */
    private List<GatComponentAlgorithmDigestRecord> lsAlgorithmDigestRecord;

    /**
     * Final list that the combo box model is built over. reloadGatDigestFiles refills it in place
     * rather than replacing it, so the model keeps seeing the same list.
     */
    private final List<GatComponentDigest> gatComponentDigestList = new ArrayList<GatComponentDigest>();

    /**
     * Cached digest for the current combo box selection. It is null until resolved and is reset to
     * null after a delete, so the next getSelectedComponentDigest() call resolves it again.
     */
    private GatComponentDigest selectedComponentDigest;

    private JButton jbutEditAlgorithmRecord;

    /**
     * Enabled or disabled on every mouse press and release in the table, based on whether the
     * selected digest is writable.
     */
    private JButton jbutRemoveAlgorithmRecord;

    public PnlGatComponentDigest() {
        super();
        // All widgets, listeners and the initial digest load are built in initComponents.
        initComponents();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Dispatches on the event source. A selection change in the digest combo box also arrives
        // here as an action event.
        if (e.getSource() == tecbComponentDigest) {
            updateGatComponentDigest();
        } else if (e.getSource() == jbutNewDigest) {
            processNewGatDigestFile();
        } else if (e.getSource() == jbutLoadDigest) {
            loadNewGatDigestFile();
        } else if (e.getSource() == jbutSaveDigest) {
            processSaveDigest();
        } else if (e.getSource() == jbutSaveAsDigest) {
            processSaveAsDigest();
        } else if (e.getSource() == jbutDeleteDigest) {
            deleteGatDigestFile();
        } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_EXPAND_ALL)) {
            expandComponentsTree(true);
        } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_COLLAPSE_ALL)) {
            expandComponentsTree(false);
        }
        else if (e.getSource() == jbutVerify) {
            processVerifyComponents();
        }else if (e.getSource() == jbutRemoveAlgorithmRecord
                || REMOVE.equals(e.getActionCommand())) {
            processRemoveAlgorithmRecord();
        }
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        if (e.getSource() == jcbEgms) {
            // Only SELECTED events are handled, so the DESELECTED event for the previous item
            // cannot flip the button. Placeholder entries are Strings, so selecting one disables
            // Verify.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                jbutVerify.setEnabled(!(jcbEgms.getSelectedItem() instanceof String));
            }
        }
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // A double-click on a selected row opens a read-only view of that row's values.
        if (e.getClickCount() == 2 && table.isSomethingSelected()) {
            DlgBasicValues dlg = new DlgBasicValues("Row Values",
                    table.getSelectedObject(),
                    table.getViewGroup());
            dlg.loadAndGo(this);
        }
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        // Not used but useful to have
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        // Not used but useful to have
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        // Both the press and release handlers check isPopupTrigger, because Swing platforms differ
        // in which of the two events reports the popup trigger. Button state is refreshed first so
        // the menu and the button agree.
        setButtonStates(getButtonStatus());
        if (e.isPopupTrigger() && table.isSomethingSelected()) {
            new DigestRecordMenu(this, getButtonStatus())
            .show((JComponent) e.getSource(), e.getX(), e.getY());
        }
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        setButtonStates(getButtonStatus());
        if (e.isPopupTrigger() && table.isSomethingSelected()) {
            new DigestRecordMenu(this, getButtonStatus())
            .show((JComponent) e.getSource(), e.getX(), e.getY());
        }
    }

    /**
     * Updates the list of connected EGMs when an EGM changes its connection state.
     * @param egm      The EGM which has changed connection state
     * @param connected Whether it is now connected or disconnected
     */
    public void updateEgmList(final CoreSmartHostEgm egm, final boolean connected ) {
        // Example: the model starts as ["<No Connected EGMs>"]. When the first EGM connects, the
        // size is 1, so the placeholder becomes "<Select an EGM>" and the EGM is appended, giving
        // size 2. When that EGM later disconnects, the size drops back to 1 and the placeholder is
        // reset to "<No Connected EGMs>".
        if (connected) {
            // Removing first keeps a reconnecting EGM from being listed twice.
            egmsModel.removeElement(egm); // This will only remove if present already.
            if (egmsModel.getSize() == 1) { // This means that <No Connected Egms> is displayed still
                egmsModel.removeAllElements();
                egmsModel.addElement("<Select an EGM>");
            }
            egmsModel.addElement(egm);
        } else {
            egmsModel.removeElement(egm); // This will only remove if present already.
            if (egmsModel.getSize() == 1) { // Then there were no Egms left
                egmsModel.removeAllElements();
                egmsModel.addElement("<No Connected EGMs>");
            }
        }
    }

    @Override
    public void valueChanged(final TreeSelectionEvent e) {
        TreePath selectedPath = jtComponents.getSelectionPath();
        // The selection path is null when the selection is cleared, and the table is then left
        // unchanged.
        if (selectedPath == null) {
            return;
        }
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
        // The backing list is rebuilt in place from the chosen node, then the table is told to
        // redraw.
        lsAlgorithmDigestRecord.clear();
        updateDigestAlgorithmRecords(selectedNode);
        table.fireUpdate();
    }

    protected boolean getButtonStatus() {
        // Returns true only when a digest is selected and it is not read-only. This decides
        // whether records may be removed.
        if (selectedComponentDigest != null) {
            return !selectedComponentDigest.getMetadata().isReadOnly();
        }
        return false;
    }

    protected GatComponentDigest getSelectedComponentDigest() {
        // Lazily resolves the cache from the combo box selection. It may still return null if
        // nothing matches.
        if (selectedComponentDigest == null) {
            updateSelectedComponentDigest();
        }
        return selectedComponentDigest;
    }

    protected GatComponentDigest getSelectedComponentDigest(final String displayDigestFile) {
        // Linear search by display text. Null or empty text returns null, and when entries share a
        // display text the first one in list order wins.
        if (displayDigestFile == null || displayDigestFile.isEmpty()) {
            return null;
        }
        for (GatComponentDigest digest : gatComponentDigestList) {
            if (digest.getDisplayDigetFile().equals(displayDigestFile)) {
                return digest;
            }
        }
        return null;
    }

    protected CoreSmartHostEgm getSelectedEgm() {
        // Placeholder entries are Strings, so any placeholder selection yields null.
        return jcbEgms.getSelectedItem() instanceof String? null : (CoreSmartHostEgm) jcbEgms.getSelectedItem();
    }

    protected void updateDigestAlgorithmRecords(final TreeNode selectedNode) {
        // Recursive collector. A DigestComponentIdNode contributes the records of its algorithm
        // nodes and is not descended further, while any other node recurses into all of its
        // children. For example, a node whose children are two id nodes holding two and one
        // algorithm nodes adds three records, and selecting the root gathers every record in the
        // tree.
        if (selectedNode instanceof DigestComponentTree.DigestComponentIdNode) {
            for (DigestComponentTree.DigestAlgorithmNode algorithmNode
                    : ((DigestComponentTree.DigestComponentIdNode) selectedNode).getDigestAlgorithmNode()) {
                lsAlgorithmDigestRecord.add(algorithmNode.getAlgorithmDigestRecord());
            }
        } else {
            for (int i = 0; i < selectedNode.getChildCount(); i++) {
                updateDigestAlgorithmRecords(selectedNode.getChildAt(i));
            }
        }
    }

    protected void updateSelectedComponentDigest() {
        // Re-reads the combo box selection. When it matches no digest, the buttons, card and label
        // keep their previous state.
        selectedComponentDigest = getSelectedComponentDigest((String) tecbComponentDigest.getSelectedItem());
        if (selectedComponentDigest != null) {
            jbutSaveDigest.setEnabled(!selectedComponentDigest.getMetadata().isReadOnly());
            jbutDeleteDigest.setEnabled(!selectedComponentDigest.getMetadata().isReadOnly());
            // Read-only digests show the warning card in place of the EGM selector, which also
            // hides the Verify button.
            showEgmDisplay(selectedComponentDigest.getMetadata().isReadOnly() ? "READ_ONLY" : "EGM_SELECTION");
            jlblReadOnly.setText(selectedComponentDigest.getMetadata().isReadOnly()
                    ? "Read-only digest file selected" : "" );
            jlblReadOnly.setIcon(selectedComponentDigest.getMetadata().isReadOnly()
                    ? ButtonFacade.getStockButtonById(204).getIcon() : null);
        }
    }

    /**
     * Action command shared by the popup menu's Remove item and the check in actionPerformed.
     */
    protected static final String REMOVE = "remove";
    private void addVerifyComponentRecords(final List<VerifyComponentRecord> canAddRecords) {
        // Turns each accepted verify result into a new algorithm record under its component's
        // digest record, creating that component record when missing, and stamps the current date
        // as the verify date. Nothing is saved here; processVerifyComponents saves afterwards.
        if (selectedComponentDigest == null) {
            DialogFacade.alertError(this,
                    "Exception while adding verify component records. Component Digest file is not selected.",
                    "Verify Components Add Error");
            LoggerFacade.errorf(
                    "Exception while adding verify component records. Component Digest file is not selected.");
            return;
        }
        for (VerifyComponentRecord record : canAddRecords) {
            GatComponentDigestRecord digestRecord = getComponentDigestRecord(record);
            GatComponentAlgorithmDigestRecord algorithmRecord
                    = new GatComponentAlgorithmDigestRecord(record.getComponentId(),
                    record.getAlgorithmType(),
                    record.isOffsetsSupported(),
                    record.isSaltSupported(),
                    record.isSeedSupported());
            algorithmRecord.setSeed(record.getSeed());
            algorithmRecord.setG2sSalt(record.getSalt());
            algorithmRecord.setStartOffset(record.getStartOffset());
            algorithmRecord.setEndOffset(record.getEndOffset());
            algorithmRecord.setVerifyResult(record.getVerifyResult());
            algorithmRecord.setGatExec(record.getGatExec());
            algorithmRecord.setVerifyState(record.getVerifyState());
            algorithmRecord.setVerifyDate(DateUtil.newInstance());
            digestRecord.add(algorithmRecord);
        }
    }

    /**
     * Open dialog limited to directories and files whose extension, as returned by
     * FileUtil.getExtension, equals ".xml". Returns null when the user cancels.
     */
    private File chooseDebugFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(final File f) {
                if (f.isDirectory()) {
                    return true;
                }
                String extension = FileUtil.getExtension(f);
                return ".xml".equals(extension);
            }
            @Override
            public String getDescription() {
                return "*.xml";
            }
        });
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    private void deleteGatDigestFile() {
        GatComponentDigest selected = getSelectedComponentDigest();
        // Deletion runs only when a digest is resolved and the user confirms.
        if (selected != null && DialogFacade.askDeleteQuestion(this)) {
            selected.remove();
            // The cache is cleared before reloading so that it cannot point at the removed digest.
            selectedComponentDigest = null;
            reloadGatDigestFiles();
            // Selects the first remaining digest, or nothing when the list is now empty.
            tecbComponentDigest.setSelectedIndex(gatComponentDigestList.size() > 0 ? 0 : -1);
        }
    }

    /**
     * Exact, case-sensitive comparison against the file names of the loaded digests.
     * loadNewGatDigestFile uses it to reject a duplicate load.
     */
    private boolean digestFileExists(final String fileName) {
        for (GatComponentDigest digest : gatComponentDigestList) {
            if (digest.getFileName().equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    private void expandComponentsTree(final boolean expand) { 
        if (expand) {
            jtComponents.expandAll(new TreePath(jtComponents.getModel().getRoot()), true);
        } else {
            // Collapsing everything also hides the root's children. Re-expanding the root keeps
            // the first level visible.
            jtComponents.expandAll(new TreePath(jtComponents.getModel().getRoot()), false);
            jtComponents.expandPath(new TreePath(jtComponents.getModel().getRoot()));
        }
    }

    private GatComponentDigestRecord getComponentDigestRecord(final VerifyComponentRecord verifyRecord) {
        // Looks up the component by id and type in the selected digest. If none exists, an empty
        // record built from the verify record's description and size is added to the digest, so
        // the caller always gets a record to append to.
        GatComponentDigestRecord digestRecord
                = selectedComponentDigest.getGatComponentDigestRecord(verifyRecord.getComponentId(),
                                                                        verifyRecord.getComponentType());
        if (digestRecord == null) {
            List<GatComponentAlgorithmDigestRecord> algorithmDigestRecords
                    = new ArrayList<GatComponentAlgorithmDigestRecord>();
            digestRecord = new GatComponentDigestRecord(verifyRecord.getComponentId(),
                                    verifyRecord.getComponentType(),
                                    verifyRecord.getDescription(),
                                    verifyRecord.size(),
                                    algorithmDigestRecords);
            selectedComponentDigest.addRecord(digestRecord);
        }
        return digestRecord;
    }

    /**
     * This method initializes the GUI.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        final int leftSpacing = 5;
        final int topSpacing = 5;
        final int preferredWidth = 900;
        final int preferredHeight = 400;
        final int minimumWidthDigest = 200;
        final int spacing2 = 2;
        final int spacing1 = 1;
        final int standardSpacing = 0;
        final int maxRowCount = 5;
        final int prefWidthTree = 200;
        final int spacingZero = 0;
        final int spacingOne = 1;
        final int defaultSpacing = 5;

        // Local constants for spacing and sizes used only while building the layout.
        setLayout(new BorderLayout(leftSpacing, topSpacing));
        setPreferredSize(new Dimension(preferredWidth, preferredHeight));

        /**
         * Setup Gat Component Digest(s) files
         */
        reloadGatDigestFiles();
        tecbComponentDigest = new TableExComboBox(
                new PnlBasicTable(GatComponentDigest.class, gatComponentDigestList).getTable().getTable().getModel()) {

            private static final long serialVersionUID = 1L;

            @Override
            protected JTable createTable(final TableModel model) {
                SortableTable cbTable = new SortableTable(model);
                // Widens the first, value column of the drop-down table.
                cbTable.getColumnModel().getColumn(0).setMinWidth(minimumWidthDigest);
                return cbTable;
            }
        };
        tecbComponentDigest.setValueColumnIndex(0);
        tecbComponentDigest.setEditable(false);
        tecbComponentDigest.setMaximumRowCount(maxRowCount);
        tecbComponentDigest.setFocusable(false);
        // Defaults to the first digest, then prefers the configured active digest if it names a
        // loaded one. The action listener is added only afterwards, so these selections do not
        // trigger actionPerformed; the tree is filled explicitly at the end of this method.
        tecbComponentDigest.setSelectedIndex(gatComponentDigestList.size() > 0 ? 0 : -1);
        if (getSelectedComponentDigest(ConfigOptions.getConfig().getActiveGatComponentDigest()) != null) {
            tecbComponentDigest.setSelectedItem(ConfigOptions.getConfig().getActiveGatComponentDigest());
        }
        tecbComponentDigest.addActionListener(this);
        // Constructing the searchable attaches type-to-search to the combo box. The object itself
        // is not needed afterwards.
        Object object = new TableExComboBoxSearchable(tecbComponentDigest);
        ValidateUtils.neverUsed(object);

        /**
         * Connected EGM(s) that can be verified
         */
        egmsModel = new DefaultComboBoxModel<Object>();
        jcbEgms = new JComboBox<Object>(egmsModel);
        jcbEgms.setName("EGM :");
        // Renders EGMs by their id text and placeholders by their string value.
        jcbEgms.setRenderer(new MyBoxRenderer());
        // Initial placeholder, which keeps the model non-empty as updateEgmList requires.
        egmsModel.addElement("<No Connected EGMs>");
        jcbEgms.addItemListener(this);// Add as listener

        /**
         * This is the Gat Component Digest part
         */
        JLabel jlblComponentDigestTitle = new JLabel(" Component Digest File");
        jlblComponentDigestTitle.setFont(FontFacade.STANDARD_BOLD);
        jlblComponentDigestTitle.setForeground(Color.BLUE);
        jbutNewDigest = ButtonFacade.getStockJideButtonById(219,
                this, "New", "New Component Digest File");
        jbutNewDigest.setFocusable(false);
        jbutLoadDigest = ButtonFacade.getStockJideButtonById(134,
                this, "Load", "Load Component Digest File");
        jbutLoadDigest.setFocusable(false);
        jbutSaveDigest = ButtonFacade.getStockJideButtonById(137,
                this, "Save", "Save Component Digest File");
        jbutSaveDigest.setFocusable(false);
        // Stays disabled until a writable digest is selected in updateSelectedComponentDigest.
        jbutSaveDigest.setEnabled(false);
        jbutSaveAsDigest = ButtonFacade.getStockJideButtonById(184,
                this, "Save As", "Save As Component Digest File");
        jbutSaveAsDigest.setFocusable(false);
        jbutDeleteDigest = ButtonFacade.getStockJideButtonById(109,
                this, "Delete", "Delete Component Digest File");
        jbutDeleteDigest.setFocusable(false);
        JPanel jpnlComponentDigestTitle = LayoutHelper.pinToTheWestAndEast(
                jlblComponentDigestTitle, LayoutHelper.placeInHorizontalGrid(standardSpacing, standardSpacing,
                new Component[]{
                jbutNewDigest,
                jbutLoadDigest,
                jbutSaveAsDigest,
                jbutDeleteDigest}));
        JPanel jpnlComponentDigest = LayoutHelper.placeInVerticalGrid(standardSpacing, standardSpacing,
                new Component[]{jpnlComponentDigestTitle, tecbComponentDigest});
        jpnlComponentDigest.setBorder(new EmptyBorder(spacing1, spacing1, spacing1, spacing1));

        /**
         * This is the EGM part
         */
        jlblReadOnly = new JLabel("", SwingConstants.CENTER);
        jlblReadOnly.setFont(FontFacade.STANDARD_BOLD);
        jlblReadOnly.setForeground(Color.RED);
        jlblReadOnly.setBorder(new EmptyBorder(spacingZero, spacingZero, spacingZero, defaultSpacing));
        
        JLabel jlblConnectedEgm = new JLabel(" Connected EGM");
        jlblConnectedEgm.setFont(FontFacade.STANDARD_BOLD);
        jlblConnectedEgm.setForeground(Color.BLUE);
        jbutVerify = ButtonFacade.getStockButtonById(151,
                this, "Verify Components", "Verify Components", false);
        jbutVerify.setFocusable(false);
        JPanel jpnlEgmSelection = LayoutHelper.pinToCenterAndEast(
                                    LayoutHelper.placeInVerticalGrid(standardSpacing, standardSpacing,
                new Component[]{jlblConnectedEgm, jcbEgms}), jbutVerify, spacingOne, 1);
        jpnlEgmSelection.setBorder(new EmptyBorder(spacing1, spacing1, spacing1, spacing1));
        // The card names used here must match the strings passed to showEgmDisplay.
        jpnlEgmDisplay = new JPanel(new CardLayout());
        jpnlEgmDisplay.add(jlblReadOnly, "READ_ONLY");
        jpnlEgmDisplay.add(jpnlEgmSelection, "EGM_SELECTION");

        /**
         * Building top panel
         */
        BannerPanel bpTitle = new BannerPanel("GAT Component Digest");
        bpTitle.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        bpTitle.setBackground(Color.WHITE);
        bpTitle.setTitleColor(Color.BLUE);
        JPanel jpnlTop = LayoutHelper.placeInHorizontalGrid(spacing2, spacing2, new Component[]{jpnlComponentDigest, jpnlEgmDisplay});

        /**
         * Build the component tree
         */
        jtComponents = new DigestComponentTree();
        // Tree selection changes refill the record table through valueChanged.
        jtComponents.addTreeSelectionListener(this);

        /**
         * Building the right side containing the digest records
         */
        jbutEditAlgorithmRecord = ButtonFacade.getStockJideButtonById(138,
                this, "Edit", "Edit Algorithm Record");
        jbutEditAlgorithmRecord.setEnabled(false);
        jbutRemoveAlgorithmRecord = ButtonFacade.getStockJideButtonById(175,
                this, "Remove", "Remove Algorithm Record");
        JLabel jlblComponentAlgorithm = new JLabel("Verified Component Algorithm(s)");
        jlblComponentAlgorithm.setFont(FontFacade.STANDARD_BOLD);
        jlblComponentAlgorithm.setBorder(new EmptyBorder(0, defaultSpacing, 0, 0));
        JPanel jpnlTableControls = LayoutHelper.pinToTheWestAndCenterAndEast(jlblComponentAlgorithm,
                new JLabel(), LayoutHelper.placeInHorizontalGrid(1, 1, new Component[]{jbutRemoveAlgorithmRecord}));

        /* The table show the records associated to a tree node */
        lsAlgorithmDigestRecord = new ArrayList<GatComponentAlgorithmDigestRecord>();
        table = new GenericFilterEntryTable<GatComponentAlgorithmDigestRecord>(
                GatComponentAlgorithmDigestRecord.class,
                lsAlgorithmDigestRecord,
                new int[] {0, 1, 2, 3, 4, 5}, "*", false);
        table.setPreferredSize(new Dimension(600, 400));
        table.allowMultiRowSelection();
        table.setMouseListener(this);
        JPanel jpnlDigestRecordTable = LayoutHelper.pinToTheNorthAndCenter(jpnlTableControls, table);

        /**
         * Building the left side containing the tree digest components
         */
        // Tree Buttons
        JPanel buttons = LayoutHelper.placeInHorizontalGrid(
                new Component[]{ButtonFacade.getStockJideButtonById(BUTTON_EXPAND_ALL, this, "", "Expand All"),
                ButtonFacade.getStockJideButtonById(BUTTON_COLLAPSE_ALL, this, "", "Collapse All")} );
        // Tree itself
        JPanel jpnlTreeComponents = LayoutHelper.pinToTheNorthAndCenter(LayoutHelper.pinToWest(buttons),
                                                    new JScrollPane(jtComponents));
        jpnlTreeComponents.setPreferredSize(new Dimension(prefWidthTree, 10));

        // Finally Building the whole GatDigestComponent Panel
        add(LayoutHelper.pinToTheNorthAndCenter(jpnlTop,
                LayoutHelper.pinToTheWestAndCenter(jpnlTreeComponents, jpnlDigestRecordTable)));


        // Loads the tree for the initial selection, since the combo box listener was not yet
        // registered when that selection was made.
        jtComponents.setSelectedGatComponentDigest(getSelectedComponentDigest());
    }

    private void loadNewGatDigestFile() {
        // Load flow: choose an XML file, reject a name already loaded, parse it, record its file
        // name in the metadata, save it into the digest store, reload the list and select the new
        // entry.
        File f = chooseDebugFile();
        if (f != null) {
            if (digestFileExists(f.getName())) {
                DialogFacade.alertError(this,
                        "A GAT Digest file with that name already exists.",
                        "Duplicate Error");
                return;
            }
            GatComponentDigest newGatFile = null;
            try {
                // Any parse or read failure is reported and aborts the load, so the later steps
                // never see a null digest.
                newGatFile = GatComponentDigest.getInstance(f.getName(), new FileInputStream(f));
                newGatFile.getMetadata().setFileName(f.getName());
            } catch (final Exception e) {
               DialogFacade.alertError(this,
                           "Exception while loading file " + f.getAbsolutePath()
                               + "\nLoad correct GAT Component Digest file.",
                            "Load new file Exception");
                LoggerFacade.errorf(e, "Unable to load file %s", f);
                return;
            }
            try {
                newGatFile.save();
            } catch (GatComponentDigest.GatComponentDigestException e) {
                DialogFacade.alertError(this,
                            "Exception while saving file " + f.getAbsolutePath() + ".",
                            "Save Exception");
                 // A save failure is reported but does not stop the reload and selection that
                 // follow.
                 LoggerFacade.errorf(e, "Unable to save file %s", f);
            }
            reloadGatDigestFiles();
            // Selects the new entry by its display text, which is the value
            // getSelectedComponentDigest(String) matches on.
            tecbComponentDigest.setSelectedItem(newGatFile.getDisplayDigetFile());
        }
    }

    private void processNewGatDigestFile() {
        PnlDigestSaveAs askName = new PnlDigestSaveAs("Create New Component Digest File");
        DlgGenericDialog dlg1 = new DlgGenericDialog(askName);
        dlg1.loadAndGo(this);
        if (dlg1.isResultPositive()) {
            // Appends ".xml" unless the name already ends with it, case-sensitively. For example,
            // "site1" becomes "site1.xml", "site1.xml" stays as is, and "site1.XML" becomes
            // "site1.XML.xml".
            String fileNameToUse = askName.getDigestFileName()
                    .endsWith(".xml") ? askName.getDigestFileName()
                            : askName.getDigestFileName() + ".xml";
            try {
                GatComponentDigest newGatComponentDigest
                    = GatComponentDigest.newInstance(fileNameToUse,
                            ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense().getContactName());
                newGatComponentDigest.getMetadata().setDescription(askName.getDescription());
                newGatComponentDigest.save();
                reloadGatDigestFiles();
                // Selects by building the text "description (file name)", which must match the
                // entry's display text for the selection to take effect.
                tecbComponentDigest.setSelectedItem(askName.getDescription() + " (" + fileNameToUse + ")");
            } catch (GatComponentDigest.GatComponentDigestException e1) {
                DialogFacade.alertError(this,
                        "Exception while creating new digest file. " + e1.getMessage(),
                        "New Digest File Exception");
                UserLogFacade.errorf("Exception while creating new digest file. %s", e1.getMessage());
            }
        }
    }

    private void processRemoveAlgorithmRecord() {
        // The confirmation shows how many rows are selected. Each record is removed both from its
        // component record, found by component id, and from the tree; the digest is then saved
        // once for the whole batch.
        if (table.isSomethingSelected() && DialogFacade.askDeleteQuestion(this, table.getSelectedObjects().length)) {
            for (Object record : table.getSelectedObjects()) {
                GatComponentAlgorithmDigestRecord selectedRecord
                    = (GatComponentAlgorithmDigestRecord) record;
                GatComponentDigestRecord digestRecord
                    = getSelectedComponentDigest().getGatComponentDigestRecord(selectedRecord.getComponentId());
                if (digestRecord != null) {
                    digestRecord.removeAlgorithmDigestRecord(selectedRecord);
                }
                jtComponents.removeComponentAlgorithmRecord(selectedRecord);
            }
            try {
                selectedComponentDigest.save();
            } catch (final GatComponentDigest.GatComponentDigestException e) {
                // A save failure is only logged; the removal still shows in the tree.
                LoggerFacade.errorf(e, "Unable to process remove algorithm record");
            }
            jtComponents.fireUpdate();
        }
    }

    private void processSaveAsDigest() {
        // Save As works only on a resolved digest.
        if (getSelectedComponentDigest() == null) {
            return;
        }
        PnlDigestSaveAs askName = new PnlDigestSaveAs("Save As");
        DlgGenericDialog dlg1 = new DlgGenericDialog(askName);
        dlg1.loadAndGo(this);
        if (dlg1.isResultPositive()) {
            String fileNameToUse = askName.getDigestFileName()
                    .endsWith(".xml") ? askName.getDigestFileName()
                            : askName.getDigestFileName() + ".xml";
            try {
                // selectedComponentDigest was resolved and checked above. The new file takes the
                // licensed contact name as its author.
                selectedComponentDigest.saveAs(fileNameToUse, askName.getDescription(),
                        ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense().getContactName());
                DialogFacade.showInformational(this,
                        fileNameToUse + " saved successfully.",
                        "Digest File Saved");
                reloadGatDigestFiles();
                // Selects the newly written copy by its "description (file name)" display text.
                tecbComponentDigest.setSelectedItem(askName.getDescription() + " (" + fileNameToUse + ")");
            } catch (GatComponentDigest.GatComponentDigestException e1) {
                DialogFacade.alertError(this,
                        "Exception while saveAs digest file. " + e1.getMessage(),
                        "Save Exception");
                UserLogFacade.errorf("Exception while saveAs digest file. %s", e1.getMessage());
            }
        }      
    }

    private void processSaveDigest() {
        // Saving is refused silently for read-only digests or when nothing is selected.
        if (selectedComponentDigest != null && !selectedComponentDigest.getMetadata().isReadOnly()) {
            try {
                selectedComponentDigest.save();
                DialogFacade.showInformational(this,
                                    selectedComponentDigest.getFileName() + " saved successfully.",
                                    "Digest File Saved");
            } catch (GatComponentDigest.GatComponentDigestException e1) {
                DialogFacade.alertError(this,
                        "Exception while saving digest file. " + e1.getMessage(),
                        "Save Exception");
                UserLogFacade.errorf("Exception while saving digest file. %s", e1.getMessage());
            }
        }
    }

    private void processVerifyComponents() {
        CoreSmartHostEgm egm = getSelectedEgm();
        // Verification needs both a real EGM and a selected digest; otherwise the button does
        // nothing.
        if (egm != null && selectedComponentDigest != null) {
            PnlVerifyComponents editor = new PnlVerifyComponents(selectedComponentDigest, egm);
            DlgGenericDialog dlg = new DlgGenericDialog(editor);
            editor.setDialogControlCallback(dlg);
            dlg.setShowBannerPanel(false);
            dlg.loadAndGo(this);
            // Results are merged and saved only when the dialog is confirmed. A save failure is
            // only logged.
            if (dlg.isResultPositive()) {
                addVerifyComponentRecords(editor.getCanAddVerifyComponentRecords());
                jtComponents.setSelectedGatComponentDigest(selectedComponentDigest);
                try {
                    selectedComponentDigest.save();
                } catch (GatComponentDigest.GatComponentDigestException e) {
                    LoggerFacade.errorf(e, "Unable to process veryify components");
                }
            }
            // The editor's listener is removed whether or not the dialog was confirmed.
            editor.removeListener();
            jtComponents.fireUpdate();
            // Selecting the root makes valueChanged gather every record in the tree into the
            // table.
            jtComponents.setSelectionPath(new TreePath(jtComponents.getModel().getRoot()));
        }
    }

    private void reloadGatDigestFiles() {
        // The list is cleared before fetching, so when loading fails it stays empty rather than
        // keeping stale entries.
        gatComponentDigestList.clear();
        try {
            gatComponentDigestList.addAll(GatComponentDigest.getGatComponentDigests());
        } catch (GatComponentDigest.GatComponentDigestException e1) {
            DialogFacade.alertError(this, "Exception while loading GAT Digest files", "Load Error");
            LoggerFacade.errorf(e1, "Exception while loading GAT Digest files");
        }
        // Skipped during initComponents, before the combo box exists. Afterwards it tells the
        // combo box model that the rows changed.
        if (tecbComponentDigest != null) {
            ((AbstractTableModel) tecbComponentDigest.getTableModel()).fireTableDataChanged();
        }
    }

    private void setButtonStates(boolean state) {
        // Only the Remove button is driven by this state.
        this.jbutRemoveAlgorithmRecord.setEnabled(state);
    }

    private void showEgmDisplay(final String card) {
        // The card argument must be "READ_ONLY" or "EGM_SELECTION", the names registered in
        // initComponents.
        CardLayout cl = (CardLayout) jpnlEgmDisplay.getLayout();
        cl.show(jpnlEgmDisplay, card);
    }

    private void updateGatComponentDigest() {
        // An index of -1 means no entry is selected, and the cached digest and tree are then left
        // as they are.
        if (tecbComponentDigest.getSelectedIndex() > -1) {
            updateSelectedComponentDigest();
            jtComponents.setSelectedGatComponentDigest(getSelectedComponentDigest());
        }
    }

    /**
     * Row popup menu. Its Remove item sends the REMOVE command to the panel and is enabled per
     * canRemove, while the Close item has no listener and only dismisses the menu.
     */
    private static class DigestRecordMenu extends JPopupMenu {

        private static final long serialVersionUID = 1L;
        private final boolean canRemove;
        private final ActionListener listener;

        DigestRecordMenu(final ActionListener listener, final boolean canRemove) {
            super();
            this.listener = listener;
            this.canRemove = canRemove;
            buildMenu();
        }

        private void buildMenu() {
            this.add(MenuHelperFacade.getMenuItem("Remove",
                    ButtonFacade.getStockButtonById(175).getIcon(), "remove", listener,
                    canRemove));
            this.addSeparator();
            this.add(MenuHelperFacade.getMenuItem("Close", null, "None", null, true));
        }
    }

    /**
     * Shows each EGM by its id text instead of its toString, and shows placeholder strings as they
     * are.
     */
    private class MyBoxRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 1L;

        MyBoxRenderer() {
            super();
        }

        @Override
        public Component getListCellRendererComponent(final JList<?> list,
                                                      final Object value,
                                                      final int index,
                                                      final boolean isSelected,
                                                      final boolean cellHasFocus) {

            JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // A null value keeps the text set by the default renderer.
            if (value != null) {
                if (value instanceof CoreSmartHostEgm) {
                    comp.setText(((CoreSmartHostEgm) value).getEgmId().getEgmId());
                } else {
                    comp.setText(value.toString());
                }
            }
            return comp;
        }
    }

}
