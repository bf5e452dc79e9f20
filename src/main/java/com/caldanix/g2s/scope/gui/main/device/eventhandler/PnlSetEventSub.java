/*
 * Builds the panel for the eventHandler set-event-subscription command. getMainControl creates a
 * SetEventSubscriptionTreeModel over the active devices and shows it in a CheckBoxTree with a
 * template button and a clear button. The tree has a root, then one node per device, one node per
 * supported event, and seven option leaves under each event. actionPerformed handles both buttons,
 * and the template dialog feeds applyTemplate. validateControl and convertControlToPojo walk the
 * same tree: the first requires a selection, the second turns each checked event into a
 * subscription. getMainControl must run before the other methods, since it creates the main, model
 * and tree fields they read.
 */
package com.caldanix.g2s.scope.gui.main.device.eventhandler;

import com.jidesoft.swing.CheckBoxTree;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.devices.RgsEventHandlerDevice;
import com.caldanix.g2s.scope.gui.main.configure.events.PnlEventTemplate;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSub;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEventImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import uber.prime.utils.ClassUtil;

/**
 * Command panel for the eventHandler.setEventSubscription method.<br>
 * <br>
 * Shows a check box tree of the supported events of the active devices.  If the supported events list is empty, an
 * error dialog warns the user and the tree and buttons are disabled.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlSetEventSub extends CommandTilePanel implements ConvertedToUseFilingCabinet
{
    /**
     * Child indexes of the seven option leaves under each event node, in the order
     * SetEventSubscriptionTreeModel.addEvents adds them: 0 basic event, 1 persist, 2
     * sendClassMeters, 3 sendDeviceMeters, 4 sendDeviceStatus, 5 sendTransaction, 6
     * sendUpdatableMeters.
     */
    private static final int NODE_0 = 0;
    private static final int NODE_1 = 1;
    private static final int NODE_2 = 2;
    private static final int NODE_3 = 3;
    private static final int NODE_4 = 4;
    private static final int NODE_5 = 5;
    private static final int NODE_6 = 6;
    /**
     * Stock button ids are passed to ButtonFacade both when getMainControl creates the buttons and
     * when actionPerformed matches the event source, so each id must stay the same in both places.
     */
    private static final int BUTTON_CLEAR_SELECTIONS = 0x6D;
    private static final int BUTTON_SUBSCRPTION_TEMPLATE = 0x7B;
    private static final long serialVersionUID = 1L;
    private final RgsEventHandlerDevice eventHandlerDevice;
    /**
     * main, model and tree are set only by getMainControl, and every other method relies on it
     * having run first.
     */
    private JPanel main;
    private SetEventSubscriptionTreeModel model;
    private CheckBoxTree tree;

    @ClassUtil.NewInstanceConstructor
    public PnlSetEventSub(final AbstractDevice device)
    {
        super(device, EventHandlerSetEventSub.class);
        // The cast requires the panel to be created for an RgsEventHandlerDevice; any other
        // AbstractDevice throws ClassCastException here.
        this.eventHandlerDevice = (RgsEventHandlerDevice) device;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_CLEAR_SELECTIONS))
        {
            // Clearing asks for confirmation first; declining leaves the selection as it was.
            if (DialogFacade.askQuestion(this, "Are you sure you want to clear all the selections?", "Clear Selection"))
            {
                tree.getCheckBoxTreeSelectionModel().clearSelection();
            }
        }
        else if (ButtonFacade.isMatch(e.getSource(), BUTTON_SUBSCRPTION_TEMPLATE))
        {
            PnlEventTemplate editor = new PnlEventTemplate();
            DlgGenericDialog dlg = new DlgGenericDialog(editor);
            // The template is applied only on a positive dialog result; otherwise the tree is left
            // unchanged.
            dlg.loadAndGo(PnlSetEventSub.this);
            if (dlg.isResultPositive())
            {
                // The wait cursor covers the tree walk in applyTemplate and is reset after it
                // returns.
                LayoutHelper.setCursorWait(main);
                applyTemplate(editor.getBasic(), editor.getPersist(), editor.getClassMeters(), editor.getDeviceMeters(),
                        editor.getDeviceStatus(), editor.getTransaction(), editor.getUpdateMeters());
                LayoutHelper.setDefaultCursor(main);
            }
        }
    }

    /**
     * Programatically apply a template to the tree contents.
     */
    @SuppressWarnings("boxing")
    public void applyTemplate(final boolean basic, final boolean persist, final boolean classMeters,
            final boolean deviceMeters, final boolean deviceStatus, final boolean transaction,
            final boolean updateMeters)
    {
        // Collects the option leaves to check, then replaces the whole selection with them. Only
        // events that were checked or partially checked keep any selection. For example, an event
        // fully checked before, with only persist and transaction true, ends with basic event,
        // persist and sendTransaction checked, while unchecked events stay unchecked.
        List<TreePath> selected = new ArrayList<TreePath>();
        Enumeration<?> e = ((DefaultMutableTreeNode) model.getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements())
        {
            final Object current = e.nextElement();
            if (current instanceof DefaultMutableTreeNode)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) current;
                // Only event nodes are considered; the root, the device nodes and the option
                // leaves are skipped.
                if (node instanceof EventSubscriptionNode && ((EventSubscriptionNode) node).isEventNode())
                {
                    if (tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(node.getPath()), true)
                            || tree.getCheckBoxTreeSelectionModel().isPartiallySelected(new TreePath(node.getPath())))
                    {
                        for (int ii = 0; ii < node.getChildCount(); ii++)
                        {
                            // The basic event leaf is checked whenever any template option is
                            // true, so every event the template keeps includes it.
                            if (shouldWeAddEventSubscription(basic, persist, classMeters, deviceMeters, deviceStatus,
                                    transaction, updateMeters))
                            {
                                selected.add(new TreePath(((DefaultMutableTreeNode) node.getChildAt(NODE_0)).getPath()));
                            }
                            if (persist)
                            {
                                selected.add(new TreePath(((DefaultMutableTreeNode) node.getChildAt(NODE_1)).getPath()));
                            }
                            if (classMeters)
                            {
                                selected.add(new TreePath(((DefaultMutableTreeNode) node.getChildAt(NODE_2)).getPath()));
                            }
                            if (deviceMeters)
                            {
                                selected.add(new TreePath(((DefaultMutableTreeNode) node.getChildAt(NODE_3)).getPath()));
                            }
                            if (deviceStatus)
                            {
                                selected.add(new TreePath(((DefaultMutableTreeNode) node.getChildAt(NODE_4)).getPath()));
                            }
                            if (transaction)
                            {
                                selected.add(new TreePath(((DefaultMutableTreeNode) node.getChildAt(NODE_5)).getPath()));
                            }
                            if (updateMeters)
                            {
                                selected.add(new TreePath(((DefaultMutableTreeNode) node.getChildAt(NODE_6)).getPath()));
                            }
                        }
                    }
                }
            }
        }
        // setSelectionPaths discards the previous selection. An empty list, such as when no event
        // was checked or every option is false, leaves nothing checked.
        tree.getCheckBoxTreeSelectionModel().setSelectionPaths(selected.toArray(new TreePath[0]));
    }

    @Override
    public JComponent getMainControl()
    {
        // Each call builds a new panel, model and tree and replaces the fields, which discards any
        // earlier selection.
        main = new JPanel(new BorderLayout());
        // The model constructor fills the tree and may show the No Supported Events error dialog.
        // Its hasSupportedEvents result then disables the tree and both buttons.
        model = new SetEventSubscriptionTreeModel(this, eventHandlerDevice, getActiveDevices(),
                new EventSubscriptionNode("Current Device(s)"));
        tree = new CheckBoxTree(model);
        tree.setEnabled(model.hasSupportedEvents());
        JButton button1 = ButtonFacade.getStockButtonById(BUTTON_SUBSCRPTION_TEMPLATE, this, "Subscription Template");
        JButton button2 = ButtonFacade.getStockButtonById(BUTTON_CLEAR_SELECTIONS, this, "Clear Selections");
        button1.setEnabled(model.hasSupportedEvents());
        button2.setEnabled(model.hasSupportedEvents());
        main.add(LayoutHelper.makeButtonPanel(new Component[]
        { button1, button2 }), BorderLayout.NORTH);
        main.add(new JScrollPane(tree), BorderLayout.CENTER);
        return main;
    }

    @Override
    public boolean validateControl()
    {
        // Accepts as soon as one supported-event node is fully or partially checked. Partial means
        // some of its option leaves are checked, so checking a single leaf is enough.
        Enumeration<?> e = ((DefaultMutableTreeNode) model.getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements())
        {
            // The cast relies on every node being an EventSubscriptionNode: the model creates them
            // that way, and the root passed in getMainControl is one.
            EventSubscriptionNode current = (EventSubscriptionNode) e.nextElement();
            if (current != null && ((current.getUserObject() instanceof EventHandlerSupportedEventImpl)))
            {
                if (tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(current.getPath()), true)
                        || tree.getCheckBoxTreeSelectionModel().isPartiallySelected(new TreePath(current.getPath())))
                {
                    return true;
                }
            }
        }
        // Reached when nothing is checked, including an empty tree; the error dialog is shown
        // before returning false.
        DialogFacade.alertError(this, "You must specify at least one Event Subscription.",
                "An Event Subscription Is Required");
        return false;
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice)
    {
        // Builds one subscription per checked or partially checked supported event. The
        // breadth-first walk orders them device by device, in the model's sorted order.
        final List<EventHandlerDeviceEventSubscriptionImpl> events = new ArrayList<EventHandlerDeviceEventSubscriptionImpl>();
        Enumeration<?> e = ((DefaultMutableTreeNode) model.getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements())
        {
            EventSubscriptionNode current = (EventSubscriptionNode) e.nextElement();
            if (current != null && ((current.getUserObject() instanceof EventHandlerSupportedEventImpl)))
            {
                if (tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(current.getPath()), true)
                        || tree.getCheckBoxTreeSelectionModel().isPartiallySelected(new TreePath(current.getPath())))
                {
                    EventHandlerSupportedEventImpl event = (EventHandlerSupportedEventImpl) current.getUserObject();
                    // Each flag stays false unless its leaf is fully checked. The basic event leaf
                    // matches none of the names and only decides whether the event itself counts
                    // as selected.
                    boolean persist = false;
                    boolean sendClassMeters = false;
                    boolean sendDeviceMeters = false;
                    boolean sendDeviceStatus = false;
                    boolean sendTransaction = false;
                    boolean sendUpdateMeters = false;
                    for (int ii = 0; ii < current.getChildCount(); ii++)
                    {
                        DefaultMutableTreeNode child = (DefaultMutableTreeNode) current.getChildAt(ii);
                        // Leaves are matched by their label text, ignoring case, so these strings
                        // must equal the labels created in
                        // SetEventSubscriptionTreeModel.addEvents.
                        if (child.getUserObject().toString().equalsIgnoreCase("persist"))
                        {
                            persist = tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(child.getPath()),
                                    true);
                        }
                        if (child.getUserObject().toString().equalsIgnoreCase("sendClassMeters"))
                        {
                            sendClassMeters = tree.getCheckBoxTreeSelectionModel().isPathSelected(
                                    new TreePath(child.getPath()), true);
                        }
                        if (child.getUserObject().toString().equalsIgnoreCase("sendDeviceMeters"))
                        {
                            sendDeviceMeters = tree.getCheckBoxTreeSelectionModel().isPathSelected(
                                    new TreePath(child.getPath()), true);
                        }
                        if (child.getUserObject().toString().equalsIgnoreCase("sendDeviceStatus"))
                        {
                            sendDeviceStatus = tree.getCheckBoxTreeSelectionModel().isPathSelected(
                                    new TreePath(child.getPath()), true);
                        }
                        if (child.getUserObject().toString().equalsIgnoreCase("sendTransaction"))
                        {
                            sendTransaction = tree.getCheckBoxTreeSelectionModel().isPathSelected(
                                    new TreePath(child.getPath()), true);
                        }
                        if (child.getUserObject().toString().equalsIgnoreCase("sendUpdatableMeters"))
                        {
                            sendUpdateMeters = tree.getCheckBoxTreeSelectionModel().isPathSelected(
                                    new TreePath(child.getPath()), true);
                        }
                    }
                    // The device identifier comes from the event's own device class and id. Events
                    // from several devices can therefore share one command, and targetDevice is
                    // passed only to the command itself.
                    EventHandlerDeviceEventSubscriptionImpl eventSub = new EventHandlerDeviceEventSubscriptionImpl.Builder(
                            new DeviceIdentifierImpl(event.getDeviceClass(), event.getDeviceId()), event.getEventCode(),
                            "")
                            .eventPersist(persist)
                            .sendClassMeters(sendClassMeters)
                            .sendDeviceMeters(sendDeviceMeters)
                            .sendDeviceStatus(sendDeviceStatus)
                            .sendTransaction(sendTransaction)
                            .sendUpdatableMeters(sendUpdateMeters)
                            .build();
                    events.add(eventSub);
                }
            }
        }
        // validateControl rejects the case where this list would be empty.
        return new EventHandlerSetEventSub(targetDevice, events);
    }

    /**
     * Returns true if any of the template options is selected, false if none is.
     */
    private boolean shouldWeAddEventSubscription(final boolean basic, final boolean persist,
            final boolean classMeters, final boolean deviceMeters, final boolean deviceStatus,
            final boolean transaction, final boolean updateMeters)
    {
        if (basic || persist || classMeters)
        {
            return true;
        }
        if (deviceMeters || deviceStatus || transaction)
        {
            return true;
        }
        if (updateMeters)
        {
            return true;
        }
        // Reached only when all seven flags are false, for example applyTemplate called with every
        // flag false, which then checks no leaf at all.
        return false;
    }
}
