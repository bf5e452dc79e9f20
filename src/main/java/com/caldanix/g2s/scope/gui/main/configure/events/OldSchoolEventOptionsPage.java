/*
 * Shows the G2S events known for the configured schema version as a check-box tree and turns the
 * checked leaves into event subscriptions. getContent builds the tree: the root, one node per
 * device class, one EventSubscriptionNode per event and seven option leaves per event in a fixed
 * order. It then checks the leaves that match the subscription manager's current subscriptions. A
 * selection change marks the page dirty and enables Save, and Save empties the manager, adds one
 * all-devices subscription per checked event and writes them to the default set-event-sub file.
 * getContent must run before any button handler, applyTemplate or saveChanges, since it creates
 * the model, tree and Save button they use.
 */
package com.caldanix.g2s.scope.gui.main.configure.events;

import com.jidesoft.swing.CheckBoxTree;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.configsupport.FirebirdOptionPage;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.events.G2sEventManager.G2sEvent;
import com.caldanix.g2s.scope.engine.events.G2sEventManager.G2sEventGroup;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager.EventHandlerDeviceEventSubscriptionImpl;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManagerFactoryImpl;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.configure.DlgConfigureScope;
import com.caldanix.g2s.scope.gui.main.startup.verbs.EventSubUtil;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.eventsubs.EventSubscriptionConfig;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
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
import uber.prime.utils.SystemUtil;

public final class OldSchoolEventOptionsPage
    extends FirebirdOptionPage
    implements TreeSelectionListener, ActionListener
{
    // ========================================================================
    //                               constants
    // ========================================================================

    static private final int BUTTON_APPLY_TEMPLATE = 123;
    /**
     * These ids are passed to ButtonFacade when the buttons are created and matched again in
     * actionPerformed to tell which button was pressed.
     */
    static private final int BUTTON_CLEAR_SELECTION = 109;
    static private final int BUTTON_SAVE_CHANGES = 137;

    /**
     * Child indexes of the option leaves under each event node, in the order getContent adds them:
     * 0 basic event, 1 persist, 2 sendClassMeters, 3 sendDeviceMeters, 4 sendDeviceStatus, 5
     * sendTransaction, 6 sendUpdatableMeters.
     */
    static private final int NODE_0 = 0;
    static private final int NODE_1 = 1;
    static private final int NODE_2 = 2;
    static private final int NODE_3 = 3;
    static private final int NODE_4 = 4;
    static private final int NODE_5 = 5;
    static private final int NODE_6 = 6;

    static private final long serialVersionUID = 1;

    // ========================================================================
    //                                 fields
    // ========================================================================

    private final DlgConfigureScope callback;

    /**
     * Read only when getContent builds the controls, so disableControl has an effect only if it is
     * called before that; it disables the tree and the template and clear buttons.
     */
    private volatile boolean enabled;

    /**
     * These three stay null until getContent runs.
     */
    private JButton jbutSave;
    private EventTreeModel model;
    private CheckBoxTree tree;

    // ========================================================================
    //                              constructors
    // ========================================================================

    public OldSchoolEventOptionsPage(final DlgConfigureScope callback)
    {
        super("Event Subscriptions",
              CaldanixImageFactory.getProductionIcon("firebird/event.png"));
        // May be null; valueChanged checks it before use.
        this.callback = callback;
        this.enabled = true;
    }

    // ========================================================================
    //                             overriding methods
    // ========================================================================

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // After saving, Save is switched off until the next selection change enables it again.
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_SAVE_CHANGES)) {
            this.saveChanges();
            this.jbutSave.setEnabled(false);
            return;
        }

        if (ButtonFacade.isMatch(e.getSource(), BUTTON_CLEAR_SELECTION)) {
            // Clearing happens only after the user confirms; declining leaves the tree as it was.
            if (DialogFacade.askQuestion(this, "Are you sure you want to clear all the selections?", "Clear Selection")) {
                this.tree.getCheckBoxTreeSelectionModel().clearSelection();
            }
            return;
        }

        if (ButtonFacade.isMatch(e.getSource(), BUTTON_APPLY_TEMPLATE)) {
            final PnlEventTemplate editor = new PnlEventTemplate();
            final DlgGenericDialog dlg = new DlgGenericDialog(editor);
            dlg.loadAndGo(this);
            // Template choices apply only on a positive dialog result, and the wait cursor covers
            // the whole tree walk.
            if (dlg.isResultPositive()) {
                LayoutHelper.setCursorWait(this);
                this.applyTemplate(
                    editor.getBasic(),
                    editor.getPersist(),
                    editor.getClassMeters(),
                    editor.getDeviceMeters(),
                    editor.getDeviceStatus(),
                    editor.getTransaction(),
                    editor.getUpdateMeters());
                LayoutHelper.setDefaultCursor(this);
            }
            return;
        }
    }

    /**
     * Replaces the tree's whole check state with the chosen options on every event, so earlier
     * checks are not kept. For each EventSubscriptionNode in the breadth-first walk, the basic
     * leaf is checked when any option is chosen, and each other leaf when its own flag is set.
     * Example: persist alone gives basic and persist checked on every event and nothing else, and
     * all flags false leaves the tree with nothing checked.
     */
    public void applyTemplate(final boolean basic, final boolean persist, final boolean classMeters,
                              final boolean deviceMeters, final boolean deviceStatus, final boolean transaction,
                              final boolean updateMeters)
    {
        final List<TreePath> selected = new ArrayList<>();

        // enumerate the events
        final Enumeration<?> e = model.getRoot().breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            final Object current = e.nextElement();
            // Group and leaf nodes are passed over; only event nodes have the seven option leaves
            // that the NODE indexes address.
            if (current instanceof DefaultMutableTreeNode node) {
                if (node instanceof EventSubscriptionNode) {
                    for (int ii = 0; ii < node.getChildCount(); ii++) {
                        // The basic leaf stands for the subscription itself, so it is checked
                        // whenever any option is requested, not only when basic is.
                        if (this.shouldWeAddSubscription(basic, persist, classMeters, deviceMeters, deviceStatus, transaction, updateMeters)) {
                            selected.add(new TreePath(((DefaultMutableTreeNode)node.getChildAt(NODE_0)).getPath()));
                        }
                        if (persist) {
                            selected.add(new TreePath(((DefaultMutableTreeNode)node.getChildAt(NODE_1)).getPath()));
                        }
                        if (classMeters) {
                            selected.add(new TreePath(((DefaultMutableTreeNode)node.getChildAt(NODE_2)).getPath()));
                        }
                        if (deviceMeters) {
                            selected.add(new TreePath(((DefaultMutableTreeNode)node.getChildAt(NODE_3)).getPath()));
                        }
                        if (deviceStatus) {
                            selected.add(new TreePath(((DefaultMutableTreeNode)node.getChildAt(NODE_4)).getPath()));
                        }
                        if (transaction) {
                            selected.add(new TreePath(((DefaultMutableTreeNode)node.getChildAt(NODE_5)).getPath()));
                        }
                        if (updateMeters) {
                            selected.add(new TreePath(((DefaultMutableTreeNode)node.getChildAt(NODE_6)).getPath()));
                        }
                    }
                }
            }
        }
        // change the selections
        tree.getCheckBoxTreeSelectionModel().setSelectionPaths(selected.toArray(new TreePath[0]));
    }

    public void disableControl()
    {
        this.enabled = false;
    }

    /**
     * Builds the component afresh on each call and replaces the model, tree and Save button held
     * in fields, so the handlers always act on the most recently built tree.
     */
    public JComponent getContent()
    {
        final JPanel main;
        main = new JPanel(new BorderLayout());

        this.jbutSave = ButtonFacade.getStockButtonById(BUTTON_SAVE_CHANGES, this, "Save Changes");

        this.model = new EventTreeModel("Events");
        this.tree = new CheckBoxTree(this.model);
        // The listener is attached before the initial selection is set, so loading the saved state
        // can already report a change; for that reason Save is switched off again near the end.
        this.tree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(this);

        final List<TreePath> current = new ArrayList<>();
        final List<G2sEventGroup> groups;
        groups = new ArrayList<>();

        // If the event groups cannot be loaded, the error is logged and the tree is built from an
        // empty list, showing only the root.
        try {
            final ConfigOptions options = ConfigOptions.getConfig();
            final G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(options.getSchemaVersion());
            groups.addAll(
                VendorGuiComponentRegistryFactory.getInstance(schemaVersion).
                    getEventManager().getEventGroups());
        }
        catch (Throwable t) {
            LoggerFacade.errorf(
                t, "Unable to load the Event configuration.  Please report this to ExampleSoft - %s",
                t.getMessage());
        }

        // Groups are sorted in their natural order so device classes appear in a stable sequence.
        Collections.sort(groups);
        final SubscriptionManager manager = SubscriptionManagerFactoryImpl.newInstance().getSubscriptionManager();
        for (G2sEventGroup g : groups) {
            final DefaultMutableTreeNode node =
                new DefaultMutableTreeNode(g.getDeviceClass().toDisplayable());
            this.model.getRoot().add(node);

            for (final G2sEvent e : g.getEvents()) {
                final DefaultMutableTreeNode eNode;
                eNode = new EventSubscriptionNode(e);
                // These labels are also the keys saveChanges matches, ignoring case, so renaming
                // one means changing both places; their order must match the NODE indexes.
                eNode.add(new DefaultMutableTreeNode("basic event"));
                eNode.add(new DefaultMutableTreeNode("persist"));
                eNode.add(new DefaultMutableTreeNode("sendClassMeters"));
                eNode.add(new DefaultMutableTreeNode("sendDeviceMeters"));
                eNode.add(new DefaultMutableTreeNode("sendDeviceStatus"));
                eNode.add(new DefaultMutableTreeNode("sendTransaction"));
                eNode.add(new DefaultMutableTreeNode("sendUpdatableMeters"));

                node.add(eNode);

                // A non-null subscription means the event is subscribed: the basic leaf is
                // checked, plus one leaf for each flag the subscription has set.
                final EventHandlerDeviceEventSubscriptionImpl es = manager.getEventSubscription(e);
                if (es != null) {
                    current.add(new TreePath(((DefaultMutableTreeNode)eNode.getChildAt(NODE_0)).getPath()));
                    if (es.isPersist()) {
                        current.add(new TreePath(((DefaultMutableTreeNode)eNode.getChildAt(NODE_1)).getPath()));
                    }
                    if (es.isSendClassMeters()) {
                        current.add(new TreePath(((DefaultMutableTreeNode)eNode.getChildAt(NODE_2)).getPath()));
                    }
                    if (es.isSendDeviceMeters()) {
                        current.add(new TreePath(((DefaultMutableTreeNode)eNode.getChildAt(NODE_3)).getPath()));
                    }
                    if (es.isSendDeviceStatus()) {
                        current.add(new TreePath(((DefaultMutableTreeNode)eNode.getChildAt(NODE_4)).getPath()));
                    }
                    if (es.isSendTransaction()) {
                        current.add(new TreePath(((DefaultMutableTreeNode)eNode.getChildAt(NODE_5)).getPath()));
                    }
                    if (es.isSendUpdatableMeters()) {
                        current.add(new TreePath(((DefaultMutableTreeNode)eNode.getChildAt(NODE_6)).getPath()));
                    }
                }
            }
        }
        this.tree.getCheckBoxTreeSelectionModel().setSelectionPaths(current.toArray(new TreePath[0]));
        // Expanding row 0, the root, shows the device-class nodes and leaves each group collapsed.
        this.tree.expandRow(0);
        this.tree.setEnabled(this.enabled);

        final JButton button1 = ButtonFacade.getStockButtonById(BUTTON_APPLY_TEMPLATE, this, "Apply Template");
        button1.setEnabled(this.enabled);
        final JButton button2 = ButtonFacade.getStockButtonById(BUTTON_CLEAR_SELECTION, this, "Clear Selections");
        button2.setEnabled(this.enabled);
        // Save starts disabled whatever the initial selection did; only a later change enables it.
        this.jbutSave.setEnabled(false);

        main.add(LayoutHelper.makeButtonPanel(new Component[]{ button1, button2, this.jbutSave }), BorderLayout.NORTH);
        main.add(new JScrollPane(this.tree), BorderLayout.CENTER);

        return main;
    }

    /**
     * Rebuilds the manager's subscriptions from the tree: the manager is emptied first and
     * refilled with the new list at the end. An event counts when its node is fully or partially
     * checked, and each flag is then read from the leaf whose label matches it. Example: with only
     * the persist leaf checked, the event is partly selected and yields a subscription for all
     * devices with persist true and the other five flags false. Returns true in every case, even
     * when writing the file fails.
     */
    public boolean saveChanges()
    {
        final SubscriptionManager manager = SubscriptionManagerFactoryImpl.newInstance().getSubscriptionManager();
        manager.clearEventSubscriptions();

        final List<EventHandlerDeviceEventSubscriptionImpl> newSubscriptions;
        newSubscriptions = new ArrayList<>();

        // enumerate the events
        final Enumeration<?> e = model.getRoot().breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            final Object current = e.nextElement();
            if (current instanceof DefaultMutableTreeNode node) {
                // only event nodes carry an event
                G2sEvent event = null;
                if (node instanceof EventSubscriptionNode) {
                    event = ((EventSubscriptionNode)node).getEvent();
                }

                // is the event node fully or partially selected?
                final TreePath path = new TreePath(node.getPath());
                if (event != null &&
                    (this.tree.getCheckBoxTreeSelectionModel().isPathSelected(path, true) ||
                      this.tree.getCheckBoxTreeSelectionModel().isPartiallySelected(path)))
                {
                    boolean persist = false;
                    boolean sendClassMeters = false;
                    boolean sendDeviceMeters = false;
                    boolean sendDeviceStatus = false;
                    boolean sendTransaction = false;
                    boolean sendUpdateMeters = false;

                    for (int ii = 0; ii < node.getChildCount(); ii++) {
                        final DefaultMutableTreeNode child =
                            (DefaultMutableTreeNode)node.getChildAt(ii);

                        // Leaves are matched by label, ignoring case, so here their position under
                        // the event node does not matter, unlike in applyTemplate; the basic leaf
                        // sets no flag and only counts toward the event being selected.
                        if (child.getUserObject().toString().equalsIgnoreCase("persist")) {
                            persist = this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
                                new TreePath(child.getPath()), true);
                        }
                        if (child.getUserObject().toString().equalsIgnoreCase("sendClassMeters")) {
                            sendClassMeters = this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
                                new TreePath(child.getPath()), true);
                        }
                        if (child.getUserObject().toString().equalsIgnoreCase("sendDeviceMeters")) {
                            sendDeviceMeters = this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
                                new TreePath(child.getPath()), true);
                        }
                        if (child.getUserObject().toString().equalsIgnoreCase("sendDeviceStatus")) {
                            sendDeviceStatus = this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
                                new TreePath(child.getPath()), true);
                        }
                        if (child.getUserObject().toString().equalsIgnoreCase("sendTransaction")) {
                            sendTransaction = this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
                                new TreePath(child.getPath()), true);
                        }
                        if (child.getUserObject().toString().equalsIgnoreCase("sendUpdatableMeters")) {
                            sendUpdateMeters = this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
                                new TreePath(child.getPath()), true);
                        }
                    }
                    final EventHandlerDeviceEventSubscriptionImpl sub;
                    // Each subscription covers every device of the event's class through
                    // DeviceId.ALL_DEVICES; this page offers no per-device choice.
                    sub = new EventHandlerDeviceEventSubscriptionImpl(
                        event.getDeviceClass(),
                        DeviceId.ALL_DEVICES,
                        event.getEventCode(),
                        persist,
                        sendClassMeters,
                        sendDeviceMeters,
                        sendDeviceStatus,
                        sendTransaction,
                        sendUpdateMeters);

                    newSubscriptions.add(sub);
                }
            }
        }

        manager.add(newSubscriptions);
        // The file is written from the same list just given to the manager.
        OldSchoolEventOptionsPage.writeToSetEventSubFile(newSubscriptions);
        return true;
    }

    @Override
    public void valueChanged(final TreeSelectionEvent e)
    {
        // Any check-box change marks the page dirty and enables Save, and also the dialog's Apply
        // button when a callback exists.
        this.setDirty(true);
        this.jbutSave.setEnabled(true);
        if (this.callback != null) {
            this.callback.enableApplyButton();
        }
    }

    public boolean verifyData()
    {
        // No checks apply; any combination of selections is accepted.
        return true;
    }

    // ========================================================================
    //                            private methods
    // ========================================================================

    private boolean shouldWeAddSubscription(final boolean basic, final boolean persist, final boolean classMeters,
                                            final boolean deviceMeters, final boolean deviceStatus, final boolean transaction,
                                            final boolean updateMeters)
    {
        // Returns true as soon as any one option is requested; with all seven false it returns
        // false, so applyTemplate checks no basic leaf.
        if (basic) {
            return true;
        }

        if (persist) {
            return true;
        }

        if (classMeters) {
            return true;
        }

        if (deviceMeters) {
            return true;
        }

        if (deviceStatus) {
            return true;
        }

        if (transaction) {
            return true;
        }

        return updateMeters;
    }

// ========================================================================
//                            static methods
// ========================================================================

    static public boolean writeToSetEventSubFile()
    {
        // Writes the manager's current subscriptions to the default file without needing a page
        // instance.
        final SubscriptionManager manager = SubscriptionManagerFactoryImpl.newInstance().getSubscriptionManager();
        return OldSchoolEventOptionsPage.writeToSetEventSubFile(manager.getEventSubscriptions());
    }

    static private boolean writeToSetEventSubFile(final Collection<EventHandlerDeviceEventSubscriptionImpl> newSubscriptions)
    {
        // A null collection writes nothing and reports false; an empty collection is still
        // written.
        if (newSubscriptions == null) {
            return false;
        }

        try {
            final EventSubscriptionConfig config;
            // The config is created for the default set-event-sub path with the GUI's schema
            // version, marked read-only and described, then saved back to that same path.
            config = EventSubscriptionConfig.newInstance(
                EventSubUtil.computeDefaultSetEventSubFilename().getAbsolutePath(),
                "Old School",
                GuiDataModelFacade.getSchemaVersion());
            config.getMetadata().setReadOnly(true);
            config.getMetadata().setSummary("Old School Event Sub");
            config.getMetadata().setDescription("Automatically created by RGS in Old School Mode.");
            config.add(newSubscriptions);
            config.saveAs(EventSubUtil.computeDefaultSetEventSubFilename().getAbsolutePath());
            return true;
        }
        catch (Exception e) {
            // Any failure while building or saving the file is printed and reported as false
            // rather than thrown.
            SystemUtil.printStackTrace(e);
            return false;
        }
    }
}
