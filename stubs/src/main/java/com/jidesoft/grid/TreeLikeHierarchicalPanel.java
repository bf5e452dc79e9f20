// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Holds the child component of a hierarchical table row, indented like a tree child.
 */
public class TreeLikeHierarchicalPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final int INDENT = 16;

    /** A panel around the child component. */
    public TreeLikeHierarchicalPanel(final Component child)
    {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(0, INDENT, 0, 0));
        add(child, BorderLayout.CENTER);
    }
}
