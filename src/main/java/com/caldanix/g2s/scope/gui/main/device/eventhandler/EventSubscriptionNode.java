/*
 * Tree node whose user object is a device, a supported event or a plain string, each rendered
 * differently: devices through toDisplayable, events as "[code] text", and anything else through
 * its own toString. A flag marks event nodes; only the two-argument event constructor can set it,
 * so every other node reports false.
 */
package com.caldanix.g2s.scope.gui.main.device.eventhandler;

import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEventImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import javax.swing.tree.DefaultMutableTreeNode;

public class EventSubscriptionNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = 1L;

    private boolean eventNode;

    public EventSubscriptionNode(final AbstractDevice activeDevice) {
        super(activeDevice);
    }

    public EventSubscriptionNode(final EventHandlerSupportedEventImpl e) {
        // Delegates with the event-node flag set to false.
        this(e, false);
    }

    public EventSubscriptionNode(final EventHandlerSupportedEventImpl e, final boolean eventNode) {
        super(e);
        this.eventNode = eventNode;
    }

    public EventSubscriptionNode(final String s) {
        super(s);
    }

    public boolean isEventNode() {
        return eventNode;
    }

    @Override
    public String toString() {
        if (this.getUserObject() instanceof AbstractDevice) {
            return ((AbstractDevice) this.getUserObject()).toDisplayable();
        } else if (this.getUserObject() instanceof EventHandlerSupportedEventImpl) {
            EventHandlerSupportedEventImpl event = (EventHandlerSupportedEventImpl) this.getUserObject();
            return "[" + event.getEventCode() + "] " + event.getEventText();
        } else {
            return getUserObject().toString();
        }

    }
}
