/*
 * Tree model behind the check box tree in PnlSetEventSub, filled once in the constructor. The data
 * comes from the active devices and the host-side supported events held by the event-handler
 * device. populate adds one node per device in sorted order. Under each, addEvents adds a node per
 * matching supported event with seven fixed option leaves. getSupportedEvents wraps the device's
 * events as EventHandlerSupportedEventImpl so they can be sorted. The outcome of the fill is kept
 * for hasSupportedEvents, and a failed fill shows an error dialog over the parent component.
 */
package com.caldanix.g2s.scope.gui.main.device.eventhandler;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.g2s.scope.engine.devices.RgsEventHandlerDevice;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEvent;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEventImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.HostSideSupportedEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SetEventSubscriptionTreeModel extends DefaultTreeModel
{
    private static final long                    serialVersionUID = 1L;
    private final List<AbstractDevice>           activeDevices;
    private final RgsEventHandlerDevice          eventHandlerDevice;
    /**
     * Set once from populate; false when there are no active devices or no host-side supported
     * events.
     */
    private final boolean                        hasSupportedEvents;
    private final JComponent                     parent;

    public SetEventSubscriptionTreeModel(final JComponent parent, final RgsEventHandlerDevice rgsEventHandlerDevice,
            final Collection<AbstractDevice> activeDevices, final DefaultMutableTreeNode root)
    {
        super(root);
        this.parent = parent;
        this.eventHandlerDevice = rgsEventHandlerDevice;
        // The devices are copied, so the sort in populate does not reorder the caller's
        // collection.
        this.activeDevices = new ArrayList<AbstractDevice>(activeDevices);
        // populate runs during construction, so any error dialog appears while the panel is being
        // built.
        this.hasSupportedEvents = populate(root);
    }

    public boolean hasSupportedEvents()
    {
        return hasSupportedEvents;
    }

    private boolean addEvents(final DefaultMutableTreeNode dNode)
    {
        HostSideSupportedEvents e = eventHandlerDevice.getHostSideSupportedEvents();
        // Returns false without adding children when no host-side supported events are held at
        // all; this test does not look at the device.
        if (e == null || e.getSupportedEvents().isEmpty())
        {
            return false;
        }
        AbstractDevice dev = (AbstractDevice) dNode.getUserObject();
        List<EventHandlerSupportedEventImpl> supportedEvents = getSupportedEvents(e, dev);
        Collections.sort(supportedEvents);
        for (EventHandlerSupportedEventImpl s : supportedEvents)
        {
            // Only events whose device class and device id equal this device's get a node.
            if (s.getDeviceClass().equals(dev.getDeviceClass()) && s.getDevice().getDeviceId().equals(dev.getDeviceId()))
            {
                // The seven leaves are added in the order that PnlSetEventSub's NODE_0 to NODE_6
                // indexes expect. Their labels are the names convertControlToPojo matches.
                EventSubscriptionNode eNode = new EventSubscriptionNode(s, true);
                eNode.add(new EventSubscriptionNode("basic event"));
                eNode.add(new EventSubscriptionNode("persist"));
                eNode.add(new EventSubscriptionNode("sendClassMeters"));
                eNode.add(new EventSubscriptionNode("sendDeviceMeters"));
                eNode.add(new EventSubscriptionNode("sendDeviceStatus"));
                eNode.add(new EventSubscriptionNode("sendTransaction"));
                eNode.add(new EventSubscriptionNode("sendUpdatableMeters"));

                dNode.add(eNode);
            }
        }
        // Returns true even if no event matched this device, so a device node may stay empty.
        return true;
    }

    private List<EventHandlerSupportedEventImpl> getSupportedEvents(final HostSideSupportedEvents e,
            final AbstractDevice targetDevice)
    {
        List<EventHandlerSupportedEventImpl> result = new ArrayList<EventHandlerSupportedEventImpl>();
        for (EventHandlerSupportedEvent supportedEvent : e.getSupportedEvents(targetDevice))
        {
            result.add(new EventHandlerSupportedEventImpl(supportedEvent));
        }
        return result;
    }

    private boolean populate(final DefaultMutableTreeNode r)
    {
        if (activeDevices == null || activeDevices.isEmpty())
        {
            DialogFacade.alertError(parent,
                    "The supported events list is empty.  Please send an eventHandler.getSupportedEvents command to the EGM.",
                    "No Supported Events");
            return false;
        }
        Collections.sort(activeDevices);
        boolean hasData = false;
        for (AbstractDevice activeDevice : activeDevices)
        {
            EventSubscriptionNode dNode = new EventSubscriptionNode(activeDevice);
            // Each pass overwrites hasData, so after the loop it holds the result for the last
            // device only.
            hasData = addEvents(dNode);
            r.add(dNode);
        }
        // The device nodes are already attached to the root, so the tree still lists the devices
        // when this error is shown.
        if (!hasData)
        {
            DialogFacade
                    .alertError(
                            parent,
                            "The supported events list is empty.  Please send an eventHandler.getSupportedEvents command to the EGM.",
                            "No Supported Events");

            return false;
        }
        return true;
    }
}
