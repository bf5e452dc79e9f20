package com.caldanix.g2s.scope.gui.main.wizard.common;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The Class ClassDeviceTreeModel.
 */
public class ClassDeviceTreeModel extends DefaultTreeModel {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The root. */
	private final DefaultMutableTreeNode root;

	/**
	 * Instantiates a new class device tree model.
	 *
	 * @param root the node
	 */
	public ClassDeviceTreeModel(final DefaultMutableTreeNode root) {
		super(root);
		// The root is kept in its own field so getRoot can return the narrower type; setRoot on
		// the superclass would not update this field.
		this.root = root;
	}

	/**
	 * Instantiates a new class device tree model.
	 *
	 * @param rootName the root name to display
	 */
	public ClassDeviceTreeModel(final String rootName) {
		this(new DefaultMutableTreeNode(rootName));
	}

	/**
	 * Gets the root.
	 *
	 * @return the root
	 */
	@Override
	public DefaultMutableTreeNode getRoot() {
		// Returns the same node passed to the constructor, typed as DefaultMutableTreeNode so
		// callers can add children without a cast.
		return root;
	}
}
