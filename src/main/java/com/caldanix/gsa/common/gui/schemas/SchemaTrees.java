package com.caldanix.gsa.common.gui.schemas;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The tree walking the schema trees share.
 */
final class SchemaTrees {

    private SchemaTrees() {
    }

    /** The leaves under a node, in tree order. */
    static List<DefaultMutableTreeNode> leaves(final DefaultMutableTreeNode root) {
        final List<DefaultMutableTreeNode> result = new ArrayList<>();
        // depthFirstEnumeration is postorder. Leaves still come out left to right, which is why
        // the result is in tree order.
        final Enumeration<TreeNode> nodes = root.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            // A root with no children is itself a leaf. It is excluded, so a bare root gives an
            // empty list.
            if (node.isLeaf() && node != root) {
                result.add(node);
            }
        }
        return result;
    }
}
