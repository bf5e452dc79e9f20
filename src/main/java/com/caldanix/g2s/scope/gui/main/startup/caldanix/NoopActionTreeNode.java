package com.caldanix.g2s.scope.gui.main.startup.caldanix;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A default mutable tree node that represents an action that actually does nothing.
 * 
 * It is used in places where we need a tree node to do some fancy work on our
 * own, but there is no default node for it.
 * 
 */
public class NoopActionTreeNode extends DefaultMutableTreeNode {
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new no op action tree node.
	 * 
	 * @param userObject
	 *            the user object
	 */
	public NoopActionTreeNode( final String userObject ) {
		// Carries only the given string as its user object; it holds no action of its own and adds
		// no behaviour to the default node.
		super( userObject );
	}
}
