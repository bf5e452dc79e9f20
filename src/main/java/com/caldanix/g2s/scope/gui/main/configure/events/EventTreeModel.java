/*
 * Tree model whose root is a DefaultMutableTreeNode built from the given name. The private
 * constructor keeps its own reference to the node handed to the superclass. Because of that,
 * getRoot can return the root as a DefaultMutableTreeNode rather than an Object, so callers can
 * add children and start breadth-first walks without a cast. The name becomes the root's user
 * object and so its displayed text.
 */
package com.caldanix.g2s.scope.gui.main.configure.events;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class EventTreeModel
    extends DefaultTreeModel
{
    // ========================================================================
    //                               constants
    // ========================================================================

    static private final long serialVersionUID = 1;

    // ========================================================================
    //                                 fields
    // ========================================================================

    private final DefaultMutableTreeNode root;

    // ========================================================================
    //                              constructors
    // ========================================================================

    public EventTreeModel(final String rootName)
    {
        this(new DefaultMutableTreeNode(rootName));
    }

    private EventTreeModel(final DefaultMutableTreeNode root)
    {
        super(root);
        this.root = root;
    }

    // ========================================================================
    //                             overriding methods
    // ========================================================================

    @Override
    public DefaultMutableTreeNode getRoot()
    {
        return this.root;
    }
}
