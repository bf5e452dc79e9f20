package com.caldanix.gsa.g2s.commands.optionconfig.util;

import java.util.Collection;

/**
 * The option tree an option editor shows and changes: devices, option groups, options and their parameters, the
 * values of the parameters, entries added to and removed from options that take several, and the options changed.
 */
public interface RgsOptionConfigFacade {

    /** Adds an entry (a copy of the last, or of the option's default) under a list-of-entries node. */
    void addChildNodes(RgsOptionConfigParameterNode node);

    /** Marks the node, and all below it, for deletion. */
    void deleteNodes(RgsOptionConfigParameterNode node);

    /** The options (option nodes) with a changed value, an added entry or a deleted entry. */
    Collection<RgsOptionConfigParameterNode> findModifiedOptionsItems();

    /** The children of a node, in order. */
    Collection<RgsOptionConfigParameterNode> getChildrenParameterNodes(RgsOptionConfigParameterNode node);

    /** The device nodes. */
    Collection<RgsOptionConfigParameterNode> getTopLevelParameterNodes();

    /** The value of a parameter node; null for nodes that hold no value. */
    RgsOptionConfigValueNode getValueNode(RgsOptionConfigParameterNode node);
}
