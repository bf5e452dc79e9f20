/*
 * Tree node that carries one G2sEvent in the event subscription tree. It is created with no user
 * object, so the event lives in its own field and saveChanges recognises event nodes by this class
 * alone. Both toDisplayable and toString return the event's display text; toString matters because
 * a JTree draws each node from its toString by default, so the event appears under its display
 * name. getEvent returns the same instance given to the constructor.
 */
package com.caldanix.g2s.scope.gui.main.configure.events;

import com.caldanix.g2s.scope.engine.events.G2sEventManager.G2sEvent;

import javax.swing.tree.DefaultMutableTreeNode;

import uber.prime.types.Displayable;

public class EventSubscriptionNode
    extends DefaultMutableTreeNode
    implements Displayable
{
    // ========================================================================
    //                               constants
    // ========================================================================

    static private final long serialVersionUID = 1;


    // ========================================================================
    //                                 fields
    // ========================================================================

    private final G2sEvent event;

    // ========================================================================
    //                              constructors
    // ========================================================================

    public EventSubscriptionNode(final G2sEvent event)
    {
        super();
        this.event = event;
    }

    // ========================================================================
    //                           public methods
    // ========================================================================

    public G2sEvent getEvent()
    {
        return this.event;
    }

    // ========================================================================
    //                             overriding methods
    // ========================================================================

    @Override
    public String toDisplayable()
    {
        return this.event.toDisplayable();
    }

    @Override
    public String toString()
    {
        return this.event.toDisplayable();
    }
}
