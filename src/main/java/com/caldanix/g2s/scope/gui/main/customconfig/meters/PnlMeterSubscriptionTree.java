/*
 * Edits a meter subscription config in a dialog panel, using time spinners, four trigger check
 * boxes, a check-box tree of meter sub-types with category children, and two option boxes. The
 * constructor builds the controls and fills them from the config through setDefaultValues.
 * applyChanges walks the tree and builds one subscription list per sub-type node, attaching a
 * category list for each checked category, and hands each list to config.update. save then
 * persists the config, so edits reach storage only if applyChanges ran first. The timing and
 * trigger values are panel-wide, so every sub-type list written gets the same values.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.meters;

import com.jidesoft.swing.CheckBoxTree;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager.MetersSubscriptionListImpl;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager.MetersSubscriptionListImpl.CurrencyMetersSub;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager.MetersSubscriptionListImpl.DeviceMetersSub;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager.MetersSubscriptionListImpl.GameDenomMetersSub;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager.MetersSubscriptionListImpl.WagerMetersSub;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.configure.meters.MeterTreeModel;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.metersubs.MeterSubscriptionConfig;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.MeterCategory;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.DateUtil;

/**
 * 
 * A TreePanel to view and select the subscription for
 * a MeterSubscriptionConfig.
 *
 */
public final class PnlMeterSubscriptionTree extends JPanel implements InterfaceDialogable{

	/**
	 * The number of children read under each MeterSubType node; both applyChanges and
	 * setDefaultValues cast child indexes 0 to 3 to MeterCategory, so the tree model must supply
	 * at least this many category children per sub-type.
	 */
	private final static int CATEGORY_TYPES_COUNT = 4;
	private final static Dimension DEFAULT_PREFERRED_SIZE = new Dimension(550,600);
	private static final long serialVersionUID = 1L;
    /**
     * The one config object this panel reads from, updates and saves; getCurrentConfig hands the
     * same instance back.
     */
    private final MeterSubscriptionConfig config;
    private PnlMeterSubscriptionConfigMetadata configEditor;
    private JCheckBox includeClassMeters;
    private JCheckBox includeDefinitions;
    private JCheckBox jcbOnCoinDrop;
    private JCheckBox jcbOnDoorOpen;

    private JCheckBox jcbOnEod;
    private JCheckBox jcbOnNoteDrop;
	private PnlFormattedDateSpinner jtfEOD;
    private PnlFormattedDateSpinner  jtfPeriodicBase;
    private PnlFormattedDateSpinner  jtfPeriodicInterval;
	/**
	 * Backs the check-box tree; its root is the plain "Meter Defaults" node made in
	 * initComponents, and its MeterSubType nodes drive both reading and writing.
	 */
	private MeterTreeModel model;
	private CheckBoxTree tree;

    public PnlMeterSubscriptionTree(final MeterSubscriptionConfig config){
        this.config = config;
        initComponents();
    }

    /**
     * Writes the panel state into the config: metadata first, then one config.update call per
     * MeterSubType node found in the tree.
     */
    public void applyChanges() {
        // set the metadata
        configEditor.applyChanges();

        @SuppressWarnings("rawtypes")
        Enumeration e = (Enumeration) model.getRoot().breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            Object current = node.getUserObject();
            if (current instanceof MeterSubType) {
                // Every sub-type gets a new list carrying the same shared timing and trigger
                // settings, whether or not any of its categories are checked.
                MetersSubscriptionListImpl sub = new MetersSubscriptionListImpl(
                        (MeterSubType) current,
                        jtfPeriodicInterval.getTimeInMilliseconds(),
                        jtfPeriodicBase.getTimeInMilliseconds(),
                        (int)jtfEOD.getTimeInMilliseconds(),
                        jcbOnEod.isSelected(),
                        jcbOnCoinDrop.isSelected(),
                        jcbOnNoteDrop.isSelected(),
                        jcbOnDoorOpen.isSelected()
                        );

                for (int ii = 0; ii < CATEGORY_TYPES_COUNT; ii++) // 4 category types
                {
                    DefaultMutableTreeNode categoryNode = (DefaultMutableTreeNode) node.getChildAt(ii);
                    MeterCategory category = (MeterCategory) categoryNode.getUserObject();
                       
                    // With true as the second argument, the JIDE selection model also counts a
                    // category as selected when an ancestor such as its sub-type node is checked;
                    // an unchecked category leaves its setter uncalled.
                    if(tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(categoryNode.getPath()), true)){
	                    if(category.equals(MeterCategory.CURRENCY)){
	                    	List<CurrencyMetersSub> list = new ArrayList<CurrencyMetersSub>();
	                    	// Each checked category always gets an all-devices entry; for example,
	                    	// with Currency checked and Include Class Meters ticked, the list
	                    	// holds two entries, ALL_DEVICES then CLASS_LEVEL, both sharing the
	                    	// Include Definitions flag.
	                    	list.add(new CurrencyMetersSub(DeviceClass.ALL, DeviceId.ALL_DEVICES, includeDefinitions.isSelected()));
	                    	
	                    	if(includeClassMeters.isSelected()){
	                    		list.add(new CurrencyMetersSub(DeviceClass.ALL, DeviceId.CLASS_LEVEL, includeDefinitions.isSelected()));
	                    	}
	                    	
	                    	sub.setCurrencyMeterSubs(list);
	                    }
	                    
	                    if(category.equals(MeterCategory.DEVICE)){
	                    	List<DeviceMetersSub> list = new ArrayList<DeviceMetersSub>();
	                    	list.add(new DeviceMetersSub(DeviceClass.ALL, DeviceId.ALL_DEVICES, includeDefinitions.isSelected()));
	                    	
	                    	if(includeClassMeters.isSelected()){
	                    		list.add(new DeviceMetersSub(DeviceClass.ALL, DeviceId.CLASS_LEVEL, includeDefinitions.isSelected()));
	                    	}
	                    	
	                    	sub.setDeviceMeterSubs(list);
	                    }
	                    
	                    if(category.equals(MeterCategory.GAME_DENOM)){
	                    	List<GameDenomMetersSub> list = new ArrayList<GameDenomMetersSub>();
	                    	list.add(new GameDenomMetersSub(DeviceClass.ALL, DeviceId.ALL_DEVICES, includeDefinitions.isSelected()));
	                    	
	                    	if(includeClassMeters.isSelected()){
	                    		list.add(new GameDenomMetersSub(DeviceClass.ALL, DeviceId.CLASS_LEVEL, includeDefinitions.isSelected()));
	                    	}
	                    	
	                    	sub.setGameDenomMeterSubs(list);
	                    }
	                    
	                    if(category.equals(MeterCategory.WAGER)){
	                    	List<WagerMetersSub> list = new ArrayList<WagerMetersSub>();
	                    	list.add(new WagerMetersSub(DeviceClass.ALL, DeviceId.ALL_DEVICES, includeDefinitions.isSelected()));
	                    	
	                    	if(includeClassMeters.isSelected()){
	                    		list.add(new WagerMetersSub(DeviceClass.ALL, DeviceId.CLASS_LEVEL, includeDefinitions.isSelected()));
	                    	}
	                    	
	                    	sub.setWagerMeterSubs(list);
	                    }
                    }

                }

                // set the subscription
                config.update(sub);
            }
        }

    }

    /**
     * Recurses depth-first through every child before acting on the parent, so the whole subtree
     * under the given path is expanded or collapsed.
     */
    public void expandAll(final CheckBoxTree theTree, final TreePath parent, final boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if ( node.getChildCount() >= 0) {
            for (Enumeration< ? > e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(theTree, path, expand);
            }
        }

        // Expansion or collapse must be done bottom-up
        if (!expand) {
            tree.collapsePath(parent);
        }else{
            tree.expandPath(parent);
        }
    }

    public MeterSubscriptionConfig getCurrentConfig() {
        return config;
    }

    @Override
    public JComponent getMainControl() {
        return this;
    }

    @Override
    public String getPositiveButtonText() {
        // Read-only metadata yields null instead of "Save", so the dialog is not given a save
        // label for a config that cannot be changed.
        return config.getMetadata().isReadOnly() ? null : "Save";
    }

    @Override
    public String getTitle() {
        return "Meter Subscription Editor";
    }

    public void save() {
        // A failure here is logged and shown to the user in an error dialog.
        try {
			config.save();
		} catch (Exception e) {
			LoggerFacade.errorf(e, "Unable to save config");
			DialogFacade.alertError(this, "Unable to save config: " + e.getMessage(), getTitle());
		}
    }

    /**
     * Loads the config into the controls; called once from initComponents after every control
     * exists, and it replaces the tree's check state entirely.
     */
    public void setDefaultValues() {
        includeDefinitions.setSelected(config.isIncludeMeterDefinitions());
        includeClassMeters.setSelected(config.isIncludeClassMeters());

        List<TreePath> selection = new ArrayList<TreePath>();
        // The spinners and trigger boxes are overwritten on each pass, so when the config holds
        // several lists the last list's timing and trigger values are the ones shown.
        for (MetersSubscriptionList c : config.getAllMeterSubscriptionLists()) {
            jtfEOD.setValueInMilliseconds(c.getEodBase());
            jtfPeriodicBase.setValueInMilliseconds(c.getPeriodicBase());
            jtfPeriodicInterval.setValueInMilliseconds(c.getPeriodicInterval());
            jcbOnEod.setSelected(c.isOnEOD());
            jcbOnCoinDrop.setSelected(c.isOnCoinDrop());
            jcbOnNoteDrop.setSelected(c.isOnNoteDrop());
            jcbOnDoorOpen.setSelected(c.isOnDoorOpen());

            // The meter types
            @SuppressWarnings("rawtypes")
            Enumeration e = (Enumeration) model.getRoot().breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                Object uObject = node.getUserObject();
                // Matches the tree node to this list's sub-type; a list whose sub-type has no node
                // in the tree adds nothing to the selection.
                if (uObject instanceof MeterSubType && c.getMeterSubType().equals(uObject)) {
                    for (int ii = 0; ii < CATEGORY_TYPES_COUNT; ii++) // 4 category types
                    {
                        DefaultMutableTreeNode categoryNode = (DefaultMutableTreeNode) node.getChildAt(ii);
                        MeterCategory category = (MeterCategory) categoryNode.getUserObject();
                        
                        // A category is checked only when the list holds a non-null, non-empty
                        // subscription for it, mirroring how applyChanges writes a list only for
                        // checked categories.
                        if(category.equals(MeterCategory.CURRENCY) &&
                           c.getCurrencyMetersSubscriptions() != null &&
                           c.getCurrencyMetersSubscriptions().size() > 0){
                        	selection.add(new TreePath(categoryNode.getPath()));
                        }
                        
                        if(category.equals(MeterCategory.DEVICE) &&
                           c.getDeviceMetersSubscriptions() != null &&
                           c.getDeviceMetersSubscriptions().size() > 0){
                        	selection.add(new TreePath(categoryNode.getPath()));
                        }
                        
                        if(category.equals(MeterCategory.GAME_DENOM) &&
                           c.getGameDenomMetersSubscriptions() != null &&
                           c.getGameDenomMetersSubscriptions().size() > 0){
                        	selection.add(new TreePath(categoryNode.getPath()));
                        }
                        
                        if(category.equals(MeterCategory.WAGER) &&
                           c.getWagerMetersSubscriptions() != null &&
                           c.getWagerMetersSubscriptions().size() > 0){
                        	selection.add(new TreePath(categoryNode.getPath()));
                        }
                    }
                }
            }
        }

        // All paths are gathered first and set in one call, because setSelectionPaths replaces the
        // previous selection rather than adding to it; an empty config therefore leaves every box
        // unchecked.
        tree.getCheckBoxTreeSelectionModel().setSelectionPaths(selection.toArray(new TreePath[0]));
        // Expands the root row so the sub-type nodes are visible after loading.
        tree.expandRow(0);
    }

    @Override
    public boolean validateControl() {
        // No input is checked here, so the dialog always accepts the panel.
        return true;
    }

    /**
     * Starts the recursive expand or collapse at the model's root so every node is covered.
     */
    private void expandAll(final CheckBoxTree theTree, final boolean expand) {
        TreeNode r = (TreeNode) theTree.getModel().getRoot();
        expandAll(tree, new TreePath(r), expand);
    }

    private void initComponents(){
        setLayout(new BorderLayout());

        includeDefinitions = new JCheckBox("Include Definitions");
        includeDefinitions.setName(" ");
        // This starting value comes from the global options, but setDefaultValues later in this
        // method overwrites it with the config's own flag.
        includeDefinitions.setSelected(ConfigOptions.getConfig().isMeterSubIncludeDefs());

        includeClassMeters = new JCheckBox("Include Class Meters");
        includeClassMeters.setName(" ");

        String format = "HH:mm:ss";
        jtfEOD = new PnlFormattedDateSpinner(format, DateUtil.newInstance(0,0,0,0));
        jtfEOD.setName("End of Day Base");

        jtfPeriodicBase = new PnlFormattedDateSpinner(format, DateUtil.newInstance(0,0,0,0));
        jtfPeriodicBase.setName("Periodic Base");

        // The interval spinner starts from a different initial value than the two base spinners,
        // which both start at zero.
        jtfPeriodicInterval = new PnlFormattedDateSpinner(format, DateUtil.newInstance(0,1,0,0));
        jtfPeriodicInterval.setName("Periodic Interval");

        jcbOnEod = new JCheckBox("On EOD");
        jcbOnEod.setName(" ");

        jcbOnCoinDrop = new JCheckBox("On Coin Drop");
        jcbOnCoinDrop.setName(" ");

        jcbOnNoteDrop = new JCheckBox("On Note Drop");
        jcbOnNoteDrop.setName(" ");

        jcbOnDoorOpen = new JCheckBox("On Door Open");
        jcbOnDoorOpen.setName(" ");

        //A panel for the trigger points
        JPanel jpnlTriggerPoints = LayoutHelper.placeInHorizontalGrid(jcbOnEod, jcbOnCoinDrop, jcbOnNoteDrop, jcbOnDoorOpen);
        jpnlTriggerPoints.setName("EOD Trigger Points");

        // The three spinners and the trigger panel are stacked in one labeled panel under the
        // "General" border.
        final LabeledControlPanel options = new LabeledControlPanel(null, Color.BLACK, jtfEOD, jtfPeriodicBase, jtfPeriodicInterval, jpnlTriggerPoints);
        options.setBorder(new TitledBorder("General"));

        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Meter Defaults");

        model = new MeterTreeModel(root);

        tree = new CheckBoxTree(model);
        // Expansion runs right after the tree is built, so all sub-type and category nodes start
        // visible.
        expandAll(tree, true);

        // Built before setDefaultValues and before any applyChanges call, since applyChanges
        // begins by applying this editor's metadata changes.
        configEditor = new PnlMeterSubscriptionConfigMetadata(config.getMetadata());

        // Must follow the creation of the model, tree, spinners and check boxes, since
        // setDefaultValues writes to all of them and would fail on any that were still null.
        setDefaultValues();

        add(LayoutHelper.pinToTheNorthAndCenter(configEditor, options), BorderLayout.NORTH);
        // The tree is wrapped in a scroll pane so large sub-type lists stay usable within the
        // fixed preferred size set below.
        add(LayoutHelper.addTitledBorderTo("Meter Subscription Defaults", new JScrollPane(tree)), BorderLayout.CENTER);

        add(LayoutHelper.addTitledBorderTo("Options", LayoutHelper.placeInHorizontalGrid(includeDefinitions, includeClassMeters)), 
        		BorderLayout.SOUTH);

        setPreferredSize(DEFAULT_PREFERRED_SIZE);

    }

}
