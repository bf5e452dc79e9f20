/*
 * Shows component digests as a Swing tree grouped by component type, then by component id, with
 * each id node keeping its digest algorithms in a list rather than as child nodes. Passing a
 * GatComponentDigest to setSelectedGatComponentDigest rebuilds the whole tree.
 * addVerifyComponentRecords and removeComponentAlgorithmRecord add or drop algorithms in place.
 * Type and id nodes are found or created on demand, so repeated records land under the same
 * branch. Labels carry counts in parentheses, the renderer recomputes the type and root counts
 * whenever those rows are painted, and fireUpdate reloads the model while keeping expansion and
 * selection.
 */
package com.caldanix.g2s.scope.gui.main.gatcontrol.digest;

import com.caldanix.common.gui.buttons.ImageRepository;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.g2s.scope.gui.main.gatcontrol.digest.verify.VerifyComponentRecord;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentAlgorithmDigestRecord;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentDigest;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentDigestRecord;
import com.caldanix.gsa.g2s.core.enums.GATComponentType;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public final class DigestComponentTree extends JTree {
	private static final long serialVersionUID = 1L;
	private final DefaultTreeModel model;
	private final DefaultMutableTreeNode root;
	/**
	 * Source of the last full rebuild; null leaves the tree with only the root.
	 */
	private GatComponentDigest selectedGatComponentDigest;
	
	public DigestComponentTree() {
		// Replaced by "Components" or "Components (n)" through updateRootCount once the root row
		// is painted.
		this.root = new DefaultMutableTreeNode("Components           ");
		this.model = new DefaultTreeModel(this.root);
		this.setModel(this.model);
		this.setCellRenderer(new LocalTreeCellRenderer());
	}
	
	/**
	 * Each record is filed under its type and id node, which are created when absent, and gets a
	 * new algorithm record built from its own id, algorithm type and offset, salt and seed flags.
	 * Nothing checks for an algorithm type already present, so the same record added twice gives
	 * two entries. The model is not reloaded here.
	 */
	public void addVerifyComponentRecords(final List<VerifyComponentRecord> canAddRecords) {
		for (VerifyComponentRecord verifyRecord : canAddRecords) {
			final DigestComponentTypeNode componentTypeNode = this.getComponentTypeNode(verifyRecord.getComponentType());
			final DigestComponentIdNode componentIdNode = componentTypeNode.getComponentIdNode(verifyRecord.getComponentId(), verifyRecord.getDescription(), verifyRecord.size());
			final GatComponentAlgorithmDigestRecord algorithmRecord = new GatComponentAlgorithmDigestRecord(verifyRecord.getComponentId(), verifyRecord.getAlgorithmType(), verifyRecord.isOffsetsSupported(), verifyRecord.isSaltSupported(), verifyRecord.isSeedSupported());
			componentIdNode.addDigestAlgorithmNode(new DigestAlgorithmNode(verifyRecord.getComponentId(), algorithmRecord));
		}		
	}
	
	/**
	 * Recurses depth-first under parent, so every descendant path is expanded or collapsed before
	 * parent itself.
	 */
	public void expandAll(final TreePath parent, final boolean expand) {
	    // Traverse children
	    final TreeNode node = (TreeNode)parent.getLastPathComponent();
	    if (node.getChildCount() >= 0) {
	        for (Enumeration<?> e = node.children(); e.hasMoreElements(); ) {
	            final TreeNode n = (TreeNode)e.nextElement();
	            final TreePath path = parent.pathByAddingChild(n);
	            this.expandAll(path, expand);
	        }
	    }

	    // Expansion or collapse is done bottom-up
	    if (expand) {
	        this.expandPath(parent);
	    } else {
	        this.collapsePath(parent);
	    }
	}
	
	/**
	 * Works one level deep: only the direct children of parent are expanded, and deeper nodes keep
	 * their current state.
	 */
	public void expandAllChildren(final TreePath parent) {
	    // Traverse children
	    final TreeNode node = (TreeNode) parent.getLastPathComponent();
	    if (node.getChildCount() >= 0) {
	        for (Enumeration<?> e = node.children(); e.hasMoreElements(); ) {
	            final TreeNode n = (TreeNode)e.nextElement();
	            final TreePath path = parent.pathByAddingChild(n);
	            this.expandPath(path);
	        }
	    }
	}
	
	/**
	 * Reloading the model resets the view's expansion, so the expanded paths and the selection are
	 * captured first and restored after. getExpandedDescendants gives null when the root is not
	 * expanded, hence the check.
	 */
	public void fireUpdate() {
		final TreePath selectedTreePath = this.getSelectionPath();
		final Enumeration<TreePath> expandPaths = this.getExpandedDescendants(new TreePath(this.root));
		this.model.reload();
		if (expandPaths != null) {
			while (expandPaths.hasMoreElements()) {
				final TreePath treePath = expandPaths.nextElement();
				this.expandPath(treePath);
			}
		}
		this.setSelectionPath(selectedTreePath);
	}
	
	/**
	 * Takes the first id node, across all types, whose id matches the record's ignoring case. It
	 * removes the first algorithm of the same type from that node and stops there even if no
	 * algorithm matched. The model is not reloaded.
	 */
	public void removeComponentAlgorithmRecord(final GatComponentAlgorithmDigestRecord record) {
		for (int i = 0; i < this.root.getChildCount(); i++) {
			final DigestComponentTypeNode dctNode = (DigestComponentTypeNode) this.root.getChildAt(i);
			for (int j = 0; j < dctNode.getChildCount(); j++) {
				final DigestComponentIdNode dcIdNode = (DigestComponentIdNode) dctNode.getChildAt(j);
				if (dcIdNode.getComponentId().equalsIgnoreCase(record.getComponentId())) {
					dcIdNode.removeDigestAlgorithmNode(record);
					return;
				}
			}
		}		
	}

	public void setSelectedGatComponentDigest(final GatComponentDigest gatComponentDigest) {
		this.selectedGatComponentDigest = gatComponentDigest;
		this.updateComponentNodes();
	}
	
	/**
	 * Sums algorithm counts over all type nodes. For example, types holding 2 and 3 algorithms
	 * give "Components (5)", and a total of zero leaves plain "Components".
	 */
	protected void updateRootCount() {
		int count = 0;
		for (int i = 0; i < this.root.getChildCount(); i++) {
			final DigestComponentTypeNode dcIdNode = (DigestComponentTypeNode) this.root.getChildAt(i);
			count += dcIdNode.getComponentAlgorithmCount();
		}
		this.root.setUserObject("Components");
		if (count > 0) {
			this.root.setUserObject("Components (" + count + ")");
		}
	}
	
	/**
	 * Types are compared with ==, and a type not yet present is appended at the end, so types
	 * appear in first-seen order.
	 */
	private DigestComponentTypeNode getComponentTypeNode(final GATComponentType componentType) {
		for (int i = 0; i < this.root.getChildCount(); i++) {
			final DigestComponentTypeNode dctNode = (DigestComponentTypeNode) this.root.getChildAt(i);
			if (dctNode.getComponentType() == componentType) {
				return dctNode;
			}
		}
		
		final DigestComponentTypeNode digestComponentTypeNode = new DigestComponentTypeNode(componentType);
		this.root.add(digestComponentTypeNode);
		return digestComponentTypeNode;
	}
	
	/**
	 * All type nodes are cleared before refilling, so no node from an earlier digest survives.
	 * Afterwards the model is reloaded, the type nodes under the root are expanded, and the root
	 * is selected, replacing any earlier selection.
	 */
	private void updateComponentNodes() {
		this.root.removeAllChildren();
		if (this.selectedGatComponentDigest != null) {
			for (GatComponentDigestRecord digestRecord : this.selectedGatComponentDigest.getComponentDigestRecords()) {
				final DigestComponentIdNode digestComponentId = this.getComponentTypeNode(digestRecord.getComponentType()).getComponentIdNode(digestRecord.getComponentId(), digestRecord.getDescription(), digestRecord.getSize());
				for (GatComponentAlgorithmDigestRecord algorithmRecord : digestRecord.getAlgorithms()) {
					digestComponentId.addDigestAlgorithmNode(new DigestAlgorithmNode(digestRecord.getComponentId(), algorithmRecord));
				}
			}
		}
		
		this.fireUpdate();
		this.expandAllChildren(new TreePath(this.root));
		this.setSelectionPath(new TreePath(this.root));
	}
		 
	/**
	 * Second tree level, one node per component type. addComponentIdNode labels it with the number
	 * of id children, but updateTitleCount, called from the renderer, overwrites that with the
	 * number of algorithms.
	 */
	public class DigestComponentTypeNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;
		private final GATComponentType componentType;

		DigestComponentTypeNode(final GATComponentType componentType) {
			this(componentType, new ArrayList<DigestComponentIdNode>());
		}
		
		DigestComponentTypeNode(final GATComponentType componentType, final List<DigestComponentIdNode> componentIdsNodes) {
			this.componentType = componentType;
            this.setUserObject(this.componentType.getFacet() + "             ");
			for (DigestComponentIdNode componentIdNode : componentIdsNodes) {
				this.addComponentIdNode(componentIdNode);				
			}
		}
		
		public void addComponentIdNode(final DigestComponentIdNode componentNode) {
			this.add(componentNode);
            this.setUserObject(this.componentType.getFacet() + " (" + this.getChildCount() + ")");
		}

		/**
		 * Ids are matched ignoring case, so "abc" and "ABC" share one node; only an id not found
		 * creates and appends a new node.
		 */
		public DigestComponentIdNode getComponentIdNode(final String componentId, final String description, final long size) {
			for (int i = 0; i < this.getChildCount(); i++) {
				final DigestComponentIdNode dcIdNode = (DigestComponentIdNode) this.getChildAt(i);
				if (dcIdNode.getComponentId().equalsIgnoreCase(componentId)) {
					return dcIdNode;
				}
			}
			
			final DigestComponentIdNode digestComponentIdNode = new DigestComponentIdNode(componentId);
			this.addComponentIdNode(digestComponentIdNode);
			return digestComponentIdNode;
		}
		
		public GATComponentType getComponentType() {
			return this.componentType;
		}

		/**
		 * Counts list entries, not tree children: an id node with 3 algorithms adds 3 even though
		 * it has no child nodes.
		 */
		protected int getComponentAlgorithmCount() {
			int count = 0;
			for (int i = 0; i < this.getChildCount(); i++) {
				count += ((DigestComponentIdNode) this.getChildAt(i)).getDigestAlgorithmNode().size();				
			}
			return count;
		}
		
		/**
		 * With no algorithms the padded facet label stays. Otherwise, for example, two ids holding
		 * 1 and 2 algorithms give "facet (3)".
		 */
		protected void updateTitleCount() {
        	this.setUserObject(this.componentType.getFacet() + "            ");
			final int count = this.getComponentAlgorithmCount();
			if (count > 0) {
				this.setUserObject(this.componentType.getFacet() + " (" + count + ")");
			}
		}
	}
	 
	/**
	 * Third tree level. Algorithm nodes are held in lsDigestAlgorithms instead of being added as
	 * children, so this node has no children and shows as a leaf.
	 */
	public static class DigestComponentIdNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;
		private final String componentId;
		private final List<DigestAlgorithmNode> lsDigestAlgorithms;
		
		DigestComponentIdNode(final String componentId) {
			this(componentId, new ArrayList<DigestAlgorithmNode>());
		}

		DigestComponentIdNode(final String componentId, final List<DigestAlgorithmNode> digestAlgorithms) {
            this.setUserObject(componentId + "                ");
			// The list and componentId must both be set before the loop below, since
			// addDigestAlgorithmNode uses both.
			this.lsDigestAlgorithms = new ArrayList<DigestAlgorithmNode>();
			this.componentId = componentId;
			for (DigestAlgorithmNode node : digestAlgorithms) {
				this.addDigestAlgorithmNode(node);
			}
		}
		
		public void addDigestAlgorithmNode(final DigestAlgorithmNode algorithmNode) {
			this.lsDigestAlgorithms.add(algorithmNode);
            this.setUserObject(this.componentId + " (" + this.lsDigestAlgorithms.size() + ")");
		}
		
		public String getComponentId() {
			return this.componentId;
		}
		
		/**
		 * Returns the live list, so changes made by callers alter the counts without rewriting
		 * this node's label.
		 */
		public List<DigestAlgorithmNode> getDigestAlgorithmNode() {
			return this.lsDigestAlgorithms;
		}

		/**
		 * Removes only the first algorithm whose type equals the record's, compared with ==. The
		 * label is rewritten only when something was removed.
		 */
		public void removeDigestAlgorithmNode(final GatComponentAlgorithmDigestRecord record) {
			DigestAlgorithmNode selectedAlgorithm = null;
			for (DigestAlgorithmNode dcIdNode : this.lsDigestAlgorithms) {
				if (dcIdNode.getAlgorithmDigestRecord().getAlgorithmType() == record.getAlgorithmType()) {
					selectedAlgorithm = dcIdNode;
					break;
				}
			}
			
			if (selectedAlgorithm != null) {
				this.lsDigestAlgorithms.remove(selectedAlgorithm);
				this.setUserObject(this.componentId + " (" + this.lsDigestAlgorithms.size() + ")");
			}
		}
	}

	public static class DigestAlgorithmNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;
		private final GatComponentAlgorithmDigestRecord algorithmDigestRecord;
		private final String componentId;

		DigestAlgorithmNode(final String componentId, final GatComponentAlgorithmDigestRecord algorithmDigestRecord) {
            this.setUserObject(algorithmDigestRecord.getAlgorithmType().toDisplayable());
			this.componentId = componentId;
			this.algorithmDigestRecord = algorithmDigestRecord;
		}

		public GatComponentAlgorithmDigestRecord getAlgorithmDigestRecord() {
			return this.algorithmDigestRecord;
		}
		
		public String getComponentId() {
			return this.componentId;
		}
	}
	
	private class LocalTreeCellRenderer extends DefaultTreeCellRenderer {
        private static final long serialVersionUID = 1L;

        public LocalTreeCellRenderer() {
            super();
        }

        @Override
        public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
            // DefaultTreeCellRenderer hands back one shared label for every row, so the foreground
            // and font are reset on each call; otherwise an algorithm row's small font would carry
            // into later rows.
            final JLabel control = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            
            control.setForeground(Color.BLACK);
            control.setFont(FontFacade.STANDARD);
            
            if (value instanceof DigestComponentTypeNode) {
                // The title is recounted after super has already taken the node's text, so a
                // changed count shows from the next paint onward.
                control.setIcon(ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Overlay-Dirty.png").getImage());
                ((DigestComponentTypeNode) value).updateTitleCount();
            } else if (value instanceof DigestComponentIdNode) {
                control.setIcon(ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Overlay-Remove.png").getImage());
            } else if (value instanceof DigestAlgorithmNode) {
                control.setFont(FontFacade.SMALL);
            } else {
                // The root is the only other node the model holds; its total is refreshed the same
                // way, after its text was taken.
                updateRootCount();
                control.setIcon(ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Software-Database.png").getImage());
            }
            return control;
        }
    }
}
