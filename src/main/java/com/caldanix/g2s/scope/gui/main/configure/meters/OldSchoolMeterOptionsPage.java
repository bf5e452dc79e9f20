/*
 * Edits the default meter subscriptions, one for each meter sub type, in a settings page.
 * getContent builds shared timing spinners, four trigger check boxes and a check box tree in which
 * each sub-type node holds category children, then fills them from the subscription manager
 * through setDefaultValues. Edits turn the Save button on, and some also mark the page dirty and
 * tell the owning dialog to enable Apply. saveChanges clears the manager, builds one subscription
 * for each sub-type node from the shared fields and its checked categories, adds it back and
 * writes each one to an XML file through the static helpers. Every instance method that touches a
 * control needs getContent to have run first.
 */
package com.caldanix.g2s.scope.gui.main.configure.meters;

import com.jidesoft.swing.CheckBoxTree;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.configsupport.FirebirdOptionPage;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager.MetersSubscriptionListImpl;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager.MetersSubscriptionListImpl.CurrencyMetersSub;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager.MetersSubscriptionListImpl.DeviceMetersSub;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager.MetersSubscriptionListImpl.GameDenomMetersSub;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager.MetersSubscriptionListImpl.WagerMetersSub;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManagerFactoryImpl;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.configure.DlgConfigureScope;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.metersubs.MeterSubscriptionConfig;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.MeterCategory;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.MetadataBasedType;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ContinuousIntegrationUtils;
import uber.prime.utils.DateUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;

/**
 * The Class OldSchoolMeterOptionsPage.
 */
@SuppressWarnings("boxing")
public final class OldSchoolMeterOptionsPage extends FirebirdOptionPage implements TreeSelectionListener, ActionListener, ItemListener,
        KeyListener, ChangeListener {
    private static final long serialVersionUID = 1L;
	
    
    /* Buttons */

    /** The Constant BUTTON_SAVE. */
    private static final int BUTTON_SAVE = 137;
    
    /** The number of top-level categories below the nodes representing the known MeterSubTypes */
    private static final int CATEGORY_COUNT = 4;
    
    
    /** The p callback. */
    private final DlgConfigureScope callback;
  
    /** The jbut save. */
    private JButton jbutSave;
    
    /** The jcb on coin drop. */
    private JCheckBox jcbOnCoinDrop;
    
    /** The Default Include Definitions check box value*/
    private JCheckBox includeDefinitions;
    
    /** The jcb on eod. */
    private JCheckBox jcbOnEod;
    
    /** The jcb on note drop. */
    private JCheckBox jcbOnNoteDrop;
    
    /** The jcb on door open. */
    private JCheckBox jcbOnDoorOpen;
    
    /** The jtf eod. */
    private PnlFormattedDateSpinner jtfEOD;
    
    /** The jtf periodic base. */
    private PnlFormattedDateSpinner jtfPeriodicBase;
    
    /** The jtf periodic interval. */
    private PnlFormattedDateSpinner jtfPeriodicInterval;
    
    
    /** The model. */
    private MeterTreeModel model;
    
    /** The tree. */
    private CheckBoxTree tree;
    
    /** The enabled. */
    private boolean enabled;
    
    
    
    /**
     * Outside both Eclipse and continuous integration, the path stays relative to the working
     * directory as "../logs/current-meter-subscriptions-<facet>.xml". Inside either one, the
     * directory comes from the property uber.core.logging.directory, which defaults to "../logs".
     */
    public static File computeDefaultSetMeterSubFilename(final MeterSubType meterSubType) {
    	String file;
		if (!EclipseUtil.isInsideOfEclipse() && !ContinuousIntegrationUtils.isInsideContinuousIntegration()) {
			file = "../logs/current-meter-subscriptions-"+meterSubType.getFacet()+".xml";
		} else {
			file = PropertiesUtil.getProperty("uber.core.logging.directory",  "../logs") + "/current-meter-subscriptions-"+meterSubType.getFacet()+".xml";
		}
		
		try {
			// getCanonicalFile can throw an IOException. The catch then falls back to the absolute
			// form, so the method always returns a File and never throws.
			return new File(file).getCanonicalFile();
		} catch (Exception e) {
			return new File(file).getAbsoluteFile();
		}
    }
    
    /**
     * Write the current subscription of the given meter sub type to its set meter sub file.
     * 
     * @return true, if the file was written
     */
    public static boolean writeToSetMeterSubFile(final MeterSubType meterSubType) {
    	// Gets a fresh manager through the factory on each call. A null subscription is passed on,
    	// and the overload below logs it and returns false.
    	final MetersSubscriptionListImpl sub = SubscriptionManagerFactoryImpl.newInstance().getSubscriptionManager().getMeterSubscription(meterSubType);
    	return writeToSetMeterSubFile(sub);
    }
    
    
    /**
     * Writes one subscription to the file named after its own sub type. It returns true only after
     * saveAs has finished.
     */
    private static boolean writeToSetMeterSubFile(final MetersSubscriptionListImpl sub) {
    	if (sub == null) {
    		LoggerFacade.warnf("OldSchoolMeterOptionsPage.writeToSetMeterSubFile got a null subscription.");
    		return false;
    	}
    	
    	try {
			String fileName = computeDefaultSetMeterSubFilename(sub.getMeterSubType()).getAbsolutePath(); 
			// The title and summary embed the sub type's facet. The schema version comes from the
			// GUI data model, so the file matches the running schema.
			MeterSubscriptionConfig config = MeterSubscriptionConfig.newInstance(fileName, "Old School ["+sub.getMeterSubType().getFacet()+"]", GuiDataModelFacade.getSchemaVersion());
			config.getMetadata().setReadOnly(true);
			config.getMetadata().setSummary("Old School Meter Sub ["+sub.getMeterSubType().getFacet()+"]");
			config.getMetadata().setDescription("Automatically created by RGS in Old School Mode.");
			// Empties the config before copying the subscription in, so the file holds only this
			// subscription's content.
			config.clearAll();
			config.update(sub);
	        
			config.saveAs(fileName);
	        
			return true;
		} catch (MetadataBasedType.MetadataBaseTypeException e) {
            SystemUtil.printStackTrace(e);
		}
    	
    	return false;
    }
    
    /**
     * Controls start enabled. callback may be null, and every use of it checks for that.
     */
    public OldSchoolMeterOptionsPage(final DlgConfigureScope callback) {
        super("Meter Subscriptions", CaldanixImageFactory.getProductionIcon("firebird/meter.png"));
        this.callback = callback;
        this.enabled = true;
    }

    @Override
	public void actionPerformed(final ActionEvent e) {
        // The Save button saves and then turns itself off. Any other action source, in practice
        // the four trigger check boxes, marks the page dirty, enables Save and asks the dialog to
        // enable Apply. Saving does not reset the dirty flag.
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_SAVE)) {
            saveChanges();
            enableSave(false);
        } else {
            setDirty(true);
            enableSave(true);
            if (callback != null) {
				callback.enableApplyButton();
			}
        }
	}

    /**
     * Disable control.
     */
    public void disableControl() {
        // Only affects controls built afterwards, because getContent reads enabled as it creates
        // them. It must therefore be called before getContent. The four trigger check boxes and
        // the Save button ignore it.
        this.enabled = false;
    }

    /**
     * Expand all.
     * 
     * @param theTree the tree
     * @param expand the expand
     */
    public void expandAll(final CheckBoxTree theTree, final boolean expand) {
        // Starts the recursive walk at the model's root, so every path in the tree is expanded or
        // collapsed.
        TreeNode root = (TreeNode) theTree.getModel().getRoot();
        expandAll(tree, new TreePath(root), expand);
    }

	public JComponent getContent() {
        JPanel main = new JPanel(new BorderLayout());
        // BUTTON_SAVE ties this button to the first branch of actionPerformed.
        jbutSave = ButtonFacade.getStockButtonById(BUTTON_SAVE, this, "Save Changes");
       
        includeDefinitions = new JCheckBox("Include Definitions");
        includeDefinitions.setName(" ");
        // Starts from the persisted option, which saveChanges stores back.
        includeDefinitions.setSelected(ConfigOptions.getConfig().isMeterSubIncludeDefs());
        includeDefinitions.addItemListener(this);
        includeDefinitions.setEnabled(enabled);
        
        final String format = "HH:mm:ss";
        
        // Each spinner shows HH:mm:ss. The key listener on its text field catches typed edits and
        // the change listener catches model changes, and both only enable Save without marking the
        // page dirty. The interval spinner starts from DateUtil.newInstance(0, 1, 0, 0) instead of
        // the all-zero value used by the other two.
        jtfEOD = new PnlFormattedDateSpinner(format, DateUtil.newInstance(0, 0, 0, 0));
        jtfEOD.setName("End of Day Base");
        ((JSpinner.DefaultEditor) jtfEOD.getDateSpinner().getEditor()).getTextField().addKeyListener(this);
        jtfEOD.getDateSpinner().getModel().addChangeListener(this);
        jtfEOD.setEnabled(enabled);

        jtfPeriodicBase = new PnlFormattedDateSpinner(format, DateUtil.newInstance(0, 0, 0, 0));
        jtfPeriodicBase.setName("Periodic Base");
        ((JSpinner.DefaultEditor) jtfPeriodicBase.getDateSpinner().getEditor()).getTextField().addKeyListener(this);
        jtfPeriodicBase.getDateSpinner().getModel().addChangeListener(this);
        jtfPeriodicBase.setEnabled(enabled);

        jtfPeriodicInterval = new PnlFormattedDateSpinner(format, DateUtil.newInstance(0, 1, 0, 0));
        jtfPeriodicInterval.setName("Periodic Interval");
        ((JSpinner.DefaultEditor) jtfPeriodicInterval.getDateSpinner().getEditor()).getTextField().addKeyListener(this);
        jtfPeriodicInterval.getDateSpinner().getModel().addChangeListener(this);
        jtfPeriodicInterval.setEnabled(enabled);
        
        // Trigger check boxes use ActionListener rather than ItemListener, so a click goes through
        // the non-save branch of actionPerformed and also marks the page dirty.
        jcbOnEod = new JCheckBox("On EOD");
        jcbOnEod.addActionListener(this);

        jcbOnCoinDrop = new JCheckBox("On Coin Drop");
        jcbOnCoinDrop.addActionListener(this);

        jcbOnNoteDrop = new JCheckBox("On Note Drop");
        jcbOnNoteDrop.addActionListener(this);
        
        jcbOnDoorOpen = new JCheckBox("On Door Open");
        jcbOnDoorOpen.addActionListener(this);
        
        JPanel jpnlTriggerPoints = LayoutHelper.placeInHorizontalGrid(new Component[] {jcbOnEod, jcbOnCoinDrop, jcbOnNoteDrop, jcbOnDoorOpen});
        jpnlTriggerPoints.setName("EOD Trigger Points");
        
        LabeledControlPanel options = new LabeledControlPanel(null, Color.BLACK, new Component[] {jtfEOD, jtfPeriodicBase, jtfPeriodicInterval, jpnlTriggerPoints});
        
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Meter Defaults");
        // saveChanges and setDefaultValues both assume that every MeterSubType node in this model
        // has at least CATEGORY_COUNT children, each holding a MeterCategory user object.
        model = new MeterTreeModel(root);
        
        tree = new CheckBoxTree(model);
        // Listens to the check box selection model and not the ordinary tree selection, so
        // checking or unchecking a box calls valueChanged.
        tree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(this);
        tree.setEnabled(enabled);
        expandAll(tree, true);
        
        // Must run after every control above exists, because it writes into all of them.
        setDefaultValues();
        // Turns Save back off, since loading the saved selection in setDefaultValues can fire the
        // tree listener registered above.
        enableSave(false);

        main.add(LayoutHelper.makeButtonPanel(new Component[] {jbutSave}), BorderLayout.NORTH);
        main.add(LayoutHelper.pinToTheNorthAndCenter(
        	LayoutHelper.addTitledBorderTo("", 
        		LayoutHelper.placeInHorizontalGrid(new Component[] {options, new JLabel()})
        	),
        	LayoutHelper.addTitledBorderTo("Meter Subscription Defaults", new JScrollPane(tree))
        ), BorderLayout.CENTER);
        main.add(LayoutHelper.addTitledBorderTo("Options", includeDefinitions), BorderLayout.SOUTH);
        
        return main;
    }

    @Override
	public void itemStateChanged(final ItemEvent e) {
        // Only the Include Definitions box registers as an item listener. A toggle enables Save
        // but does not mark the page dirty.
        enableSave(true);
    }

    @Override
	public void keyPressed(final KeyEvent e) {
        /* Not Used */
    }

    @Override
	public void keyReleased(final KeyEvent e) {
        /* Not Used */
    }

    @Override
	public void keyTyped(final KeyEvent e) {
        // Any character typed into a spinner's text field enables Save, even if the value ends up
        // unchanged.
        enableSave(true);
    }

    /**
     * Save changes.
     * 
     * @return true, if successful
     */
    @SuppressWarnings("unchecked")
    public boolean saveChanges() {
    	/* Save off the Include Definitions for the next time. */
    	ConfigOptions.getConfig().setMeterSubIncludeDefs(includeDefinitions.isSelected());
    	
        /* Clear and then update the list. */
        final SubscriptionManager manager = SubscriptionManagerFactoryImpl.newInstance().getSubscriptionManager();
        // Clears first, so any sub type with no node in the tree has no subscription after the
        // save.
        manager.clearMeterSubscriptions();
        
        // Visits every node breadth-first. The root and the category nodes are skipped by the
        // instanceof test, so only sub-type nodes produce subscriptions.
        Enumeration e = model.getRoot().breadthFirstEnumeration();
        
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            Object current = node.getUserObject();
            
            if (!(current instanceof MeterSubType)) {
				continue;
			}
            
            // Every sub type gets the same timing and trigger values. The EOD base is narrowed to
            // int, while the periodic values stay long.
            MetersSubscriptionListImpl sub = new MetersSubscriptionListImpl(
            	(MeterSubType) current, 
            	jtfPeriodicInterval.getTimeInMilliseconds(), 
            	jtfPeriodicBase.getTimeInMilliseconds(),
            	(int) jtfEOD.getTimeInMilliseconds(),
            	jcbOnEod.isSelected(),
            	jcbOnCoinDrop.isSelected(), 
            	jcbOnNoteDrop.isSelected(),
            	jcbOnDoorOpen.isSelected() );
            
            // Only the first CATEGORY_COUNT children are read, and each is cast to MeterCategory.
            for (int ii = 0; ii < CATEGORY_COUNT; ii++) {
                DefaultMutableTreeNode categoryNode = (DefaultMutableTreeNode) node.getChildAt(ii);
                MeterCategory category = (MeterCategory) categoryNode.getUserObject();

                // Because the second argument is true, a category also counts as checked when its
                // sub-type node is checked as a whole.
                if (!tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(categoryNode.getPath()), true)) {
					continue;
				}
                
                // Each checked category gets a single entry covering DeviceClass.ALL and all
                // devices, carrying the Include Definitions flag. An unchecked category leaves
                // that list as the constructor set it.
                if (category.equals(MeterCategory.CURRENCY)) {
                    List<CurrencyMetersSub> list = new ArrayList<>();
                    list.add(new CurrencyMetersSub(DeviceClass.ALL, DeviceId.ALL_DEVICES, includeDefinitions.isSelected()));
                    sub.setCurrencyMeterSubs(list);
                }

                if (category.equals(MeterCategory.DEVICE)) {
                    List<DeviceMetersSub> list = new ArrayList<>();
                    list.add(new DeviceMetersSub(DeviceClass.ALL, DeviceId.ALL_DEVICES, includeDefinitions.isSelected()));
                    sub.setDeviceMeterSubs(list);
                }

                if (category.equals(MeterCategory.GAME_DENOM)) {
                    List<GameDenomMetersSub> list = new ArrayList<>();
                    list.add(new GameDenomMetersSub(DeviceClass.ALL, DeviceId.ALL_DEVICES, includeDefinitions.isSelected()));
                    sub.setGameDenomMeterSubs(list);
                }

                if (category.equals(MeterCategory.WAGER)) {
                    List<WagerMetersSub> list = new ArrayList<>();
                    list.add(new WagerMetersSub(DeviceClass.ALL, DeviceId.ALL_DEVICES, includeDefinitions.isSelected()));
                    sub.setWagerMeterSubs(list);
                }

            } 

            // Every sub type is added and written, even with no category checked. A failed file
            // write is ignored and does not stop the loop.
            manager.add(sub);
            writeToSetMeterSubFile(sub);
        } 
        
        // Always returns true, whatever the file writes returned.
        return true;
    }

    @Override
	public void stateChanged(final ChangeEvent e) {
        // Fires for spinner model changes and only enables Save.
        enableSave(true);
    }

    @Override
	public void valueChanged(final TreeSelectionEvent e) {
        // Reacts like a trigger check box click: the page is marked dirty, Save is enabled and the
        // dialog's Apply button is requested.
        setDirty(true);
        enableSave(true);
        if (callback != null) {
			callback.enableApplyButton();
		}
    }

	public boolean verifyData() {
        // Always accepts the page, so no input is ever rejected here.
        return true;
    }

    /**
     * Enable save.
     * 
     * @param enable the enable
     */
    private void enableSave(final boolean enable) {
        // jbutSave exists only after getContent, so calling this earlier throws a
        // NullPointerException.
        jbutSave.setEnabled(enable);
    }

    /**
     * Expand all.
     * 
     * @param theTree the tree
     * @param parent the parent
     * @param expand the expand
     */
    private void expandAll(final CheckBoxTree theTree, final TreePath parent, final boolean expand) {
        // Post-order walk: each child subtree is handled before its parent path is expanded or
        // collapsed.
        TreeNode node = (TreeNode) parent.getLastPathComponent();

        if (node.getChildCount() >= 0) {
            Enumeration<?> e = node.children();

            while (e.hasMoreElements()) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(theTree, path, expand);
            }
        }

        if (expand) {
            // Acts on the tree field and not on theTree, so the tree field must already be set.
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    /**
     * Sets the default values.
     */
    private void setDefaultValues() {
        // Gets the manager's current subscriptions keyed by sub type.
        Map<MeterSubType, ? extends MetersSubscriptionList> current = SubscriptionManagerFactoryImpl.newInstance().getSubscriptionManager().getMeterSubscriptions();
        List<TreePath> selection = new ArrayList<>();

        // The shared spinners and check boxes are overwritten for each subscription. For example,
        // with two subscriptions whose EOD bases differ, the controls keep the values of whichever
        // comes last in the map's iteration order.
        for (MetersSubscriptionList c : current.values()) {
            jtfEOD.setValueInMilliseconds(c.getEodBase());
            jtfPeriodicBase.setValueInMilliseconds(c.getPeriodicBase());
            jtfPeriodicInterval.setValueInMilliseconds(c.getPeriodicInterval());
            jcbOnEod.setSelected(c.isOnEOD());
            jcbOnCoinDrop.setSelected(c.isOnCoinDrop());
            jcbOnNoteDrop.setSelected(c.isOnNoteDrop());
            jcbOnDoorOpen.setSelected(c.isOnDoorOpen());

            // Rescans the whole tree for each subscription to find the node whose user object
            // equals its sub type.
            Enumeration e = model.getRoot().breadthFirstEnumeration();

            while (e.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                Object uObject = node.getUserObject();

                if (uObject instanceof MeterSubType && c.getMeterSubType().equals(uObject)) {
                    for (int ii = 0; ii < CATEGORY_COUNT; ii++) {
                        DefaultMutableTreeNode categoryNode = (DefaultMutableTreeNode) node.getChildAt(ii);
                        MeterCategory category = (MeterCategory) categoryNode.getUserObject();

                        // A category is pre-checked only when its list is non-null and non-empty.
                        // An empty list leaves it unchecked, just like null.
                        if (category.equals(MeterCategory.CURRENCY)
                                && c.getCurrencyMetersSubscriptions() != null
                                && c.getCurrencyMetersSubscriptions().size() > 0) {
							selection.add(new TreePath(categoryNode.getPath()));
						}

                        if (category.equals(MeterCategory.DEVICE)
                                && c.getDeviceMetersSubscriptions() != null
                                && c.getDeviceMetersSubscriptions().size() > 0) {
							selection.add(new TreePath(categoryNode.getPath()));
						}

                        if (category.equals(MeterCategory.GAME_DENOM)
                                && c.getGameDenomMetersSubscriptions() != null
                                && c.getGameDenomMetersSubscriptions().size() > 0) {
							selection.add(new TreePath(categoryNode.getPath()));
						}

                        if (category.equals(MeterCategory.WAGER)
                                && c.getWagerMetersSubscriptions() != null
                                && c.getWagerMetersSubscriptions().size() > 0) {
							selection.add(new TreePath(categoryNode.getPath()));
						}
                    } 
                } 
            } 
        } 

        // Applies the collected paths in one call, replacing any earlier selection. With no
        // subscriptions, the array is empty and no box is checked.
        tree.getCheckBoxTreeSelectionModel().setSelectionPaths(selection.toArray(new TreePath[0]));
        // Expands only the first visible row.
        tree.expandRow(0);
    } 
}
