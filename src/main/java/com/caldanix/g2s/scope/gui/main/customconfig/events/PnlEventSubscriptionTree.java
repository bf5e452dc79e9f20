/*
 * Lets a user edit an event subscription config through a check-box tree with three levels: device
 * class groups, the events in each group, and seven option leaves under each event. The
 * constructor loads the event groups for the given schema version, builds the tree and checks the
 * leaves that match the subscriptions already stored in the config. The Apply Template and Clear
 * Selections buttons only change check marks. applyChanges later writes the metadata editor's
 * values and turns the checked events back into subscriptions on the same config object, and save
 * persists that object. Any change to a check mark marks the panel dirty.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.events;

import com.jidesoft.swing.CheckBoxTree;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.events.G2sEventManager;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager;
import com.caldanix.g2s.scope.gui.main.configure.events.EventSubscriptionNode;
import com.caldanix.g2s.scope.gui.main.configure.events.EventTreeModel;
import com.caldanix.g2s.scope.gui.main.configure.events.PnlEventTemplate;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.eventsubs.EventSubscriptionConfig;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import uber.prime.logger.LoggerFacade;

/**
 * Serves as its own dialog body, tree-selection listener and button listener; the config is edited
 * in place, so the caller sees every change through the object it passed in.
 */
public final class PnlEventSubscriptionTree extends JPanel implements InterfaceDialogable, TreeSelectionListener, 
																			ActionListener {

	/**
	 * Ids handed to ButtonFacade when the buttons are built and matched against the event source
	 * in actionPerformed; the two must differ.
	 */
	private static final int BUTTON_APPLY_TEMPLATE = 123;
	private static final int BUTTON_CLEAR_SELECTIONS = 109;
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(600, 400);
	
	/**
	 * Child indexes of the option leaves under an event node, in the order initComponents adds
	 * them: 0 basic event, 1 persist, 2 class meters, 3 device meters, 4 device status, 5
	 * transaction, 6 updatable meters. The initial selection and the template reach leaves by
	 * these indexes, so the add order and these values must change together.
	 */
	private static final int NODE_0 = 0;
	private static final int NODE_1 = 1;
	private static final int NODE_2 = 2;
	private static final int NODE_3 = 3;
	private static final int NODE_4 = 4;
	private static final int NODE_5 = 5;
	private static final int NODE_6 = 6;
	
	/**
	 * Labels of the option leaves; convertUserNodeToEvent finds each leaf again by comparing its
	 * label with these, ignoring case, so one constant drives both the tree text and the
	 * read-back.
	 */
	private static final String PERSIST = "persist";
	private static final String SEND_CLASS_METERS = "sendClassMeters";
	private static final String SEND_DEVICE_METERS = "sendDeviceMeters";
	private static final String SEND_DEVICE_STATUS = "sendDeviceStatus";
	private static final String SEND_TRANSACTION = "sendTransaction";
	private static final String SEND_UPDATABLE_METERS = "sendUpdatableMeters";
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared with the caller and never replaced; applyChanges rewrites its metadata and
	 * subscription list.
	 */
	private final EventSubscriptionConfig config;
	private PnlEventSubscriptionConfigMetadata configEditor;
	/**
	 * Starts true, so applyChanges rebuilds even when no box was toggled; valueChanged sets it
	 * true again and nothing here sets it false.
	 */
	private boolean dirty;
	private EventTreeModel model;
	private CheckBoxTree tree;

	
	public PnlEventSubscriptionTree(
		final G2SSchemaVersion schemaVersion,
		final EventSubscriptionConfig config
	) {
		super();
		
		this.config = config;
		this.dirty = true;
		
		this.initComponents(schemaVersion);
	}
	
	
	/**
	 * Dispatches on which stock button fired; Clear asks for confirmation first, and Apply
	 * Template opens the template dialog only when something is checked.
	 */
	public void actionPerformed(final ActionEvent e) {
		
		if (ButtonFacade.isMatch(e.getSource(), BUTTON_CLEAR_SELECTIONS)) {
			
			if (DialogFacade.askQuestion(this, 
					"Are you sure you want to clear all the selections?", "Clear Selection")) {
			
				// Unchecks every node, option leaves included; the stored subscriptions change
				// only when applyChanges runs.
				this.tree.getCheckBoxTreeSelectionModel().clearSelection();
			}
			
		} else if (ButtonFacade.isMatch(e.getSource(), BUTTON_APPLY_TEMPLATE)) {
			
			// The root counts as fully or partly checked when any node below it is checked, so
			// this asks whether the tree has any check mark at all.
			if (!this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
					new TreePath(this.model.getRoot().getPath()), true) &&
				!this.tree.getCheckBoxTreeSelectionModel().isPartiallySelected(
										new TreePath(this.model.getRoot().getPath()))) {
				
				DialogFacade.showInformational(this, 
						"You must select at least one event before you " +
						"can apply a template.", 
						"Selection required");
				
			} else {
				
				final PnlEventTemplate editor = new PnlEventTemplate();
				
				final DlgGenericDialog dlg = new DlgGenericDialog(editor);
				
				dlg.loadAndGo(this);
				
				if (dlg.isResultPositive()) {
					
					// Wait cursor covers applyTemplate, which walks every node in the tree.
					LayoutHelper.setCursorWait(this);
					
					this.applyTemplate(editor.getBasic(), editor.getPersist(), editor.getClassMeters(),
							editor.getDeviceMeters(), editor.getDeviceStatus(), editor.getTransaction(), 
							editor.getUpdateMeters());
					
					LayoutHelper.setDefaultCursor(this);
				}
			}
		}
	}
	
	
	/**
	 * Rebuilds the subscription list from the tree: metadata first, then every subscription is
	 * cleared and one is added for each event node that is fully or partly checked. Unchecked
	 * events end up with no subscription. A tree left empty because its events failed to load
	 * keeps the stored subscriptions.
	 */
	public void applyChanges() {
		
		if (this.isDirty()) {
			
			// Metadata edits reach the config before the subscription list is rebuilt.
			this.configEditor.applyChanges();
			
			
			// With no groups loaded there are no event nodes, so clearing here would remove every
			// stored subscription and add nothing back.
			if (this.model.getRoot().getChildCount() > 0) {
				
				this.config.clearSubscriptions();
			}
			
			
			// Breadth-first order visits the root, groups, events and option leaves; only event
			// nodes carry an event and can reach the check below.
			final Enumeration<?> e = this.model.getRoot().breadthFirstEnumeration();
			
			while (e.hasMoreElements()) {
				
				final Object current = e.nextElement();
				
				if (current instanceof DefaultMutableTreeNode) {
					
					final DefaultMutableTreeNode node = 
						(DefaultMutableTreeNode) current;
					
					
					G2sEventManager.G2sEvent event = null;
					
					if (node instanceof EventSubscriptionNode) {
						
						event = ((EventSubscriptionNode) node).getEvent();
					}
					
					// Partly checked means at least one option leaf under the event is checked;
					// for example, checking only persist under an event still yields a
					// subscription, with persist on and the other flags off.
					if (event != null && 
							(this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
									new TreePath(node.getPath()), true)
									||
							this.tree.getCheckBoxTreeSelectionModel().isPartiallySelected(
									new TreePath(node.getPath())))) {
						
						this.convertUserNodeToEvent(node, event);
						
					}
				}
			}
		}
	}
	
	
	/**
	 * Reworks the check marks under each event that is fully or partly checked. For example, a
	 * template with only persist and transaction set checks basic event, persist and transaction
	 * under each such event and unchecks its other four leaves. With every flag false nothing is
	 * collected and every check is cleared.
	 */
	public void applyTemplate(final boolean basic, final boolean persist, final boolean classMeters, 
			final boolean deviceMeters, final boolean deviceStatus, final boolean transaction, 
			final boolean updateMeters) {
		
		
		final List<TreePath> selected = new ArrayList<TreePath>();
		
		
		final Enumeration<?> e = 
			this.model.getRoot().breadthFirstEnumeration();
		
		while (e.hasMoreElements()) {
			
			final Object current = e.nextElement();
			
			if (current instanceof DefaultMutableTreeNode) {
				
				final DefaultMutableTreeNode node = 
					(DefaultMutableTreeNode) current;
				
				if (node instanceof EventSubscriptionNode) {
			
					if ((this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
							new TreePath(node.getPath()), true)
							||
						this.tree.getCheckBoxTreeSelectionModel().isPartiallySelected(
								new TreePath(node.getPath())))) {
						
						for (int ii = 0; ii < node.getChildCount(); ii++) {
				
							if (this.shouldWeAddEventSubscription(
									basic, persist, classMeters, deviceMeters, deviceStatus,
									transaction, updateMeters)) {
								
								selected.add(new TreePath(((DefaultMutableTreeNode)
										node.getChildAt(NODE_0)).getPath()));
							}
							
							if (persist) {
								
								selected.add(new TreePath(((DefaultMutableTreeNode)
										node.getChildAt(NODE_1)).getPath()));
							}
							
							if (classMeters) {
								
								selected.add(new TreePath(((DefaultMutableTreeNode)
										node.getChildAt(NODE_2)).getPath()));
							}
							
							if (deviceMeters) {
								
								selected.add(new TreePath(((DefaultMutableTreeNode)
										node.getChildAt(NODE_3)).getPath()));
							}
							
							if (deviceStatus) {
								
								selected.add(new TreePath(((DefaultMutableTreeNode)
										node.getChildAt(NODE_4)).getPath()));
							}
							
							if (transaction) {
								
								selected.add(new TreePath(((DefaultMutableTreeNode)
										node.getChildAt(NODE_5)).getPath()));
							}
							
							if (updateMeters) {
								
								selected.add(new TreePath(((DefaultMutableTreeNode)
										node.getChildAt(NODE_6)).getPath()));
							}
						}
					}
				}
			}
		}
		
		
		// Replaces the whole selection in one call, so leaves that were not collected, and events
		// that had nothing checked before, end up unchecked.
		this.tree.getCheckBoxTreeSelectionModel().setSelectionPaths(selected.toArray(new TreePath[0]));
	}
	
	
	/**
	 * Returns the object passed to the constructor, holding whatever applyChanges has written into
	 * it.
	 */
	public EventSubscriptionConfig getCurrentConfig() {
		
		return this.config;
	}
	
	
	public JComponent getMainControl() {
		
		return this;
	}
	
	
	/**
	 * A read-only config yields null instead of a button label.
	 */
	public String getPositiveButtonText() {
		
		return this.config.getMetadata().isReadOnly() ? null : "Save";
	}
	
	
	public String getTitle() {
		
		return "Event Subscriptions";
	}
	
	
	public boolean isDirty() {
		
		return this.dirty;
	}
	
	
	/**
	 * Failures are logged and reported to the user in an error dialog.
	 */
	public void save() {
		
		try {
			
			this.config.save();
			
		} catch (final Exception e) {
			
			LoggerFacade.errorf(e, "Unable to save config");
			DialogFacade.alertError(this, "Unable to save config: " + e.getMessage(), getTitle());
		}
	}
	
	
	/**
	 * Always accepts; every combination of check marks maps to a subscription list.
	 */
	public boolean validateControl() {

		return true;
	}
	
	
	/**
	 * Any change the check-box selection model reports marks the panel dirty, including changes
	 * made by Apply Template and Clear Selections.
	 */
	public void valueChanged(final TreeSelectionEvent e) {
		
		this.setDirty(true);
	}
	
	
	/**
	 * Builds one subscription for a checked event from its option leaves and adds it to the
	 * config. Leaves are found by label, not by index, and each flag is true only when that leaf
	 * is fully checked. The basic event leaf matches no label, so it never changes a flag; the
	 * event being checked at all is what creates the subscription. The subscription covers all
	 * devices of the event's device class.
	 */
	private void convertUserNodeToEvent(
		final DefaultMutableTreeNode node,
		final G2sEventManager.G2sEvent event
	) {
		
		boolean persist = false;
		boolean sendClassMeters = false;
		boolean sendDeviceMeters = false;
		boolean sendDeviceStatus = false;
		boolean sendTransaction = false;
		boolean sendUpdateMeters = false;
		
		
		for (int ii = 0; ii < node.getChildCount(); ii++) {
			
			final DefaultMutableTreeNode child = (DefaultMutableTreeNode)
					node.getChildAt(ii);
			
			if (child.getUserObject().toString().equalsIgnoreCase(PERSIST)) {
				
				persist = this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
						new TreePath(child.getPath()), true);
				
			} else if (child.getUserObject().toString().equalsIgnoreCase(SEND_CLASS_METERS)) {
				
				sendClassMeters = this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
						new TreePath(child.getPath()), true);
				
			} else if (child.getUserObject().toString().equalsIgnoreCase(SEND_DEVICE_METERS)) {
			
				sendDeviceMeters = this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
						new TreePath(child.getPath()), true);
				
			} else if (child.getUserObject().toString().equalsIgnoreCase(SEND_DEVICE_STATUS)) {
				
				sendDeviceStatus = this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
						new TreePath(child.getPath()), true);
				
			} else if (child.getUserObject().toString().equalsIgnoreCase(SEND_TRANSACTION)) {
				
				sendTransaction = this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
						new TreePath(child.getPath()), true);
				
			} else if (child.getUserObject().toString().equalsIgnoreCase(SEND_UPDATABLE_METERS)) {
				
				sendUpdateMeters = this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
						new TreePath(child.getPath()), true);
			}
		}
		
		
		final SubscriptionManager.EventHandlerDeviceEventSubscriptionImpl subscription = 
			new SubscriptionManager.EventHandlerDeviceEventSubscriptionImpl(
					event.getDeviceClass(), DeviceId.ALL_DEVICES,
					event.getEventCode(), persist,
					sendClassMeters, sendDeviceMeters, sendDeviceStatus,
					sendTransaction, sendUpdateMeters
			);
		
		
		// Adds after applyChanges has cleared the list, so a checked event contributes one new
		// entry.
		this.config.add(subscription);
	}
	
	
	/**
	 * Builds the model, the tree and the layout, and checks leaves to mirror the stored
	 * subscriptions: for each event with a stored subscription, the basic event leaf plus one leaf
	 * for each true flag.
	 */
	private void initComponents(final G2SSchemaVersion schemaVersion) {
		
		this.setLayout(new BorderLayout());
		
		this.model = new EventTreeModel("Events");
		
		this.tree = new CheckBoxTree(this.model);
		this.tree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(this);
		
		// Paths to check are collected here and set in one call once the whole tree exists.
		final List<TreePath> current = new ArrayList<TreePath>();
		
		final List<G2sEventManager.G2sEventGroup> groups = new ArrayList<G2sEventManager.G2sEventGroup>();
		
		// Any failure while loading groups, Errors included, is logged and leaves an empty tree
		// instead of failing construction; applyChanges then keeps the stored subscriptions.
		try {
			
			groups.addAll(VendorGuiComponentRegistryFactory.getInstance(
				schemaVersion).getEventManager().getEventGroups());
			
		} catch (final Throwable t) {
		
			LoggerFacade.errorf(t, "Unable to load the Event.  Please " +
					"report this to Northwind Labs - %s", t.getMessage());
		}
		
		// Groups are placed in their natural sort order, so the tree order does not follow the
		// order the event manager returns.
		Collections.sort(groups);
		
		for (final G2sEventManager.G2sEventGroup g : groups) {
		
			final DefaultMutableTreeNode node = 
				new DefaultMutableTreeNode(g.getDeviceClass().toDisplayable());
			
			this.model.getRoot().add(node);
			
			for (final G2sEventManager.G2sEvent e : g.getEvents()) {
				
				final DefaultMutableTreeNode eNode =
					new EventSubscriptionNode(e);
				
				eNode.add(new DefaultMutableTreeNode("basic event"));
				eNode.add(new DefaultMutableTreeNode(PERSIST));
				eNode.add(new DefaultMutableTreeNode(SEND_CLASS_METERS));
				eNode.add(new DefaultMutableTreeNode(SEND_DEVICE_METERS));
				eNode.add(new DefaultMutableTreeNode(SEND_DEVICE_STATUS));
				eNode.add(new DefaultMutableTreeNode(SEND_TRANSACTION));
				eNode.add(new DefaultMutableTreeNode(SEND_UPDATABLE_METERS));
				
				node.add(eNode);
				
				// Looked up by device class and event code; null means no stored subscription, so
				// all of the event's leaves start unchecked.
				final EventSubscriptionConfig.EventSubscription es = 
					this.config.getByEventCode(e.getDeviceClass(), e.getEventCode());
				
				if (es != null) {
					
					current.add(new TreePath(
							((DefaultMutableTreeNode) eNode.getChildAt(NODE_0)).getPath()));
					
					if (es.isEventPersist()) {
						
						current.add(new TreePath(
								((DefaultMutableTreeNode) eNode.getChildAt(NODE_1)).getPath()));
					}
					
					if (es.isSendClassMeters()) {
						
						current.add(new TreePath(
								((DefaultMutableTreeNode) eNode.getChildAt(NODE_2)).getPath()));
					}
					
					if (es.isSendDeviceMeters()) {
						
						current.add(new TreePath(
								((DefaultMutableTreeNode) eNode.getChildAt(NODE_3)).getPath()));
					}
					
					if (es.isSendDeviceStatus()) {
						
						current.add(new TreePath(
								((DefaultMutableTreeNode) eNode.getChildAt(NODE_4)).getPath()));
					}
					
					if (es.isSendTransaction()) {
						
						current.add(new TreePath(
								((DefaultMutableTreeNode) eNode.getChildAt(NODE_5)).getPath()));
					}
					
					if (es.isSendUpdatableMeters()) {
						
						current.add(new TreePath(
								((DefaultMutableTreeNode) eNode.getChildAt(NODE_6)).getPath()));
					}
				}
			}
		}
		
		
		this.tree.getCheckBoxTreeSelectionModel().setSelectionPaths(current.toArray(new TreePath[0]));
		// Expands only the root row, so groups are visible while their events stay collapsed.
		this.tree.expandRow(0);
		
		
		final JButton button1 = ButtonFacade.getStockButtonById(BUTTON_APPLY_TEMPLATE, this, "Apply Template");
		final JButton button2 = ButtonFacade.getStockButtonById(BUTTON_CLEAR_SELECTIONS, this, "Clear Selections");
		
		
		// Metadata editor sits above the buttons and the scrolling tree; applyChanges applies it
		// before touching subscriptions.
		this.configEditor = 
			new PnlEventSubscriptionConfigMetadata(this.config.getMetadata());
		
		
		this.add(this.configEditor, BorderLayout.NORTH);
		this.add(LayoutHelper.pinToTheNorthAndCenter(LayoutHelper.makeButtonPanel(
					new Component[] { button1, button2 }), new JScrollPane(this.tree)), 
					BorderLayout.CENTER);
		
		this.setPreferredSize(DEFAULT_PREFERRED_SIZE);
	}
	
	
	private void setDirty(final boolean dirty) {
		
		this.dirty = dirty;
	}
	
	
	/**
	 * True when at least one template flag is set, so the basic event leaf is checked whenever the
	 * template turns on any option; with every flag false it stays unchecked too.
	 */
	private boolean shouldWeAddEventSubscription(
		final boolean basic,
		final boolean persist,
		final boolean classMeters,
		final boolean deviceMeters,
		final boolean deviceStatus,
		final boolean transaction,
		final boolean updateMeters
	) {
		
		if (basic || persist || classMeters) return true;
		
		if (deviceMeters || deviceStatus || transaction) return true;
		
		return updateMeters;
	}
}
