package com.caldanix.g2s.scope.gui.main.configure.meters;

import com.caldanix.gsa.g2s.core.enums.MeterCategory;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** Tree model for Meter subscription categories. */
public final class MeterTreeModel extends DefaultTreeModel {

  private static final long serialVersionUID = 1L;
  
  /**
   * Kept as its own field so getRoot can return the narrower DefaultMutableTreeNode type.
   */
  private final DefaultMutableTreeNode root;

  /**
   * Constructor with root node.
   *
   * @param root the root node
   */
  public MeterTreeModel(final DefaultMutableTreeNode root) {
    super(root);
    this.root = root;
    // The tree is filled during construction, before any listener can be attached, so no node
    // events are fired.
    this.loadSubTypes();
  }
  
  /**
   * Constructor.
   *
   * @param rootName the root node name
   */
  public MeterTreeModel(final String rootName) {
    this(new DefaultMutableTreeNode(rootName));
  }

  @Override
  public DefaultMutableTreeNode getRoot() {
    return this.root;
  }

  /**
   * Loads the Meter Subscription Categories.
   *
   * @param subType the sub type node
   */
  private void loadMeterSubscriptionCategories(final DefaultMutableTreeNode subType) {
    // Every sub-type node gets its own copy of all MeterCategory values, in enum order.
    for (MeterCategory c : MeterCategory.values()) {
      DefaultMutableTreeNode catNode = new DefaultMutableTreeNode(c);
      subType.add(catNode);
    }
  }

  /**
   * Loads the Meter Subscriptions type Categories.
   *
   */
  private void loadSubTypes() {
    for (MeterSubType m : MeterSubType.values()) {
      // Only the periodic, end-of-day and audit sub-types appear; the others are left out.
      if (m.equals(MeterSubType.ON_PERIODIC) || m.equals(MeterSubType.ON_EOD)
          || m.equals(MeterSubType.ON_AUDIT)) {
        DefaultMutableTreeNode subType = new DefaultMutableTreeNode(m);
        this.loadMeterSubscriptionCategories(subType);
        this.root.add(subType);
      }
    }
  }
}
