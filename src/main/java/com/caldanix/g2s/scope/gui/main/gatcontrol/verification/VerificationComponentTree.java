/*
 * Builds a Swing tree that sorts GAT components into Identified and Unidentified branches under
 * one root, grouped by component type, with one leaf per component carrying its
 * VerificationRecord. A component counts as identified when the selected GatComponentDigest has a
 * record for its id and type and at least one of that record's algorithms is also offered by the
 * component. updateGatComponentList and setSelectedGatComponentDigest share the component list and
 * the digest, and each rebuilds all nodes; the list update stops before rebuilding while no digest
 * is set. The cell renderer picks icons by node kind and rewrites the branch and root titles with
 * counts as nodes are painted.
 */
package com.caldanix.g2s.scope.gui.main.gatcontrol.verification;

import com.caldanix.common.gui.buttons.ImageRepository;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.core.types.enums.Result;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentAlgorithmDigestRecord;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentDigest;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentDigestRecord;
import com.caldanix.gsa.g2s.core.enums.GATComponentType;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.UserLogFacade;

/**
 * <p>Defines a type that encapsulates a {@link JTree} instance to show the {@link G2sGatComponentOutbound} types</p>
 * 
 */
@SuppressWarnings({"serial"})
public final class VerificationComponentTree extends JTree 
{
	/**
	 * <p>Defines a type that encapsulates a tree node for a Verification Component</p>
	 * 
	 */
	public static class VerificationComponentNode extends DefaultMutableTreeNode 
	{
		// Members
		private static final long 					serialVersionUID 				= 1L;
		private final String 						componentId;
		private final List<VerificationRecord> 		verificationRecords;
		
		/////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		/////////////////////////////////////////////////////////////////////////////////////
			
		VerificationComponentNode(final String componentId)
		{
			this.componentId = componentId;
			
			// The tree shows the component id as this node's text.
			setUserObject(this.componentId);
			
			this.verificationRecords = new ArrayList<>();
		}
		
		VerificationComponentNode(final String componentId, final List<VerificationRecord> verificationRecords)
		{
			this(componentId);

			// The given records are copied into the node's own list, so later changes to the
			// caller's list do not reach the node.
			this.verificationRecords.addAll(verificationRecords);
		}
		
		VerificationComponentNode(final String componentId,	final VerificationRecord verificationRecord)
		{
			this(componentId);
			
			verificationRecords.add(verificationRecord);
		}
		
		/////////////////////////////////////////////////////////////////////////////////////
		// Accessors
		/////////////////////////////////////////////////////////////////////////////////////
		
		public String getComponentId()
		{
			return componentId;
		}

		public List<VerificationRecord> getVerificationRecords()
		{
			return verificationRecords;
		}
	}
	
	
	/**
	 * <p>Defines a type that encapsulates a tree node for a Verification Component Type</p>
	 * 
	 */
	public static class VerificationComponentTypeNode extends DefaultMutableTreeNode 
	{
		// Members
		private static final long 					serialVersionUID 				= 1L;
		private final GATComponentType 				componentType;
		
		/////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		/////////////////////////////////////////////////////////////////////////////////////
			
		VerificationComponentTypeNode(final GATComponentType componentType)
		{
			this(componentType, new ArrayList<>());
		}
		
		VerificationComponentTypeNode(final GATComponentType componentType, final List<VerificationComponentNode> componentNodes)
		{
			this.componentType = componentType;
			
			// This first title has no count; each added component node replaces it with one that
			// has.
			setUserObject(this.componentType.getFacet());
			
			for (VerificationComponentNode componentNode : componentNodes)
				addVerificationComponentNode(componentNode);
		}
		
		/////////////////////////////////////////////////////////////////////////////////////
		// Utilities
		/////////////////////////////////////////////////////////////////////////////////////
		
		public void addVerificationComponentNode(final VerificationComponentNode componentNode)
		{
			add(componentNode);
			
			// The title tracks the child count after each add, e.g. after the second component
			// node it ends in " (2)".
			setUserObject(componentType.getFacet() + " (" + getChildCount() + ")");
		}
		
		/////////////////////////////////////////////////////////////////////////////////////
		// Accessors
		/////////////////////////////////////////////////////////////////////////////////////
		
		public GATComponentType getComponentType()
		{
			return componentType;
		}
	}
	
	
	/**
	 * <p>Defines a type that encapsulates a tree node for an Identified or Unidentified Verification Component</p>
	 * 
	 */
	@SuppressWarnings("deprecation")
	public class VerificationIdentifiedComponent extends DefaultMutableTreeNode 
	{
		// Members
		private static final long 					serialVersionUID 				= 1L;
		private final boolean 						nodeIdentified;
		private final String 						title;
		
		/////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		/////////////////////////////////////////////////////////////////////////////////////		
		
		VerificationIdentifiedComponent(final String title, final boolean identified)
		{
			this(title, identified, new ArrayList<>());
		}
		
		VerificationIdentifiedComponent(final String title, final boolean identified, final List<VerificationComponentTypeNode> componentTypes)
		{
			this.title = title;
			
			// The padded title is only the initial text; updateTitleCount later replaces it with
			// the title plus a count, or the bare title when the count is zero.
			setUserObject(this.title + "          ");
			
			nodeIdentified = identified;
			
			for (VerificationComponentTypeNode componentType : componentTypes)
				addVerificationComponentType(componentType);
		}
		
		/////////////////////////////////////////////////////////////////////////////////////
		// Utilities
		/////////////////////////////////////////////////////////////////////////////////////
		
		public void addVerificationComponentType(final VerificationComponentTypeNode componentType)
		{
			add(componentType);
		}
		
		/////////////////////////////////////////////////////////////////////////////////////
		// Accessors
		/////////////////////////////////////////////////////////////////////////////////////
		
		public String getTitle()
		{
			return title;
		}
		
		/**
		 * Find-or-create: returns the existing child for the type, else adds a new empty type
		 * node, so each branch holds at most one node per component type. The cast expects every
		 * child to be a VerificationComponentTypeNode, as holds when children are added only
		 * through addVerificationComponentType.
		 */
		public VerificationComponentTypeNode getVerificationComponentType(final GATComponentType componentType)
		{
			for (int i = 0; i < getChildCount(); i++)
			{
				VerificationComponentTypeNode vctNode = (VerificationComponentTypeNode)getChildAt(i);

				if (vctNode.getComponentType() == componentType)
					return vctNode;
			}
			
			VerificationComponentTypeNode verificationComponentTypeNode = new VerificationComponentTypeNode(componentType);
			
			addVerificationComponentType(verificationComponentTypeNode);
			
			return verificationComponentTypeNode;
		}
		
		public boolean isNodeIdentified()
		{
			return nodeIdentified;
		}
		
		/**
		 * Counts grandchildren, i.e. component nodes summed over all type nodes; type nodes
		 * holding 3 and 2 components give 5.
		 */
		protected int getVerificationComponentCount()
		{
			int count = 0;
			
			for (int i = 0; i < getChildCount(); i++)
				count += getChildAt(i).getChildCount();
			
			return count;
		}
		
		protected void updateTitleCount()
		{
			int count = getVerificationComponentCount();
			
			setUserObject(title + (count > 0 ? " (" + count + ")" : ""));
		}
	}
	
	
	private class LocalTreeCellRenderer extends DefaultTreeCellRenderer
	{
		// Members
		private static final long serialVersionUID = 1L;

		public LocalTreeCellRenderer()
		{}

		@Override
		public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected, 
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus)
		{
			// The renderer is reused for every node, so color and font are set on each call to
			// undo nothing left over from the previous node.
			JLabel control = (JLabel)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

			control.setForeground(Color.BLACK);
			control.setFont(FontFacade.STANDARD);

			if (value instanceof VerificationIdentifiedComponent)
			{
				VerificationIdentifiedComponent entry = ((VerificationIdentifiedComponent)value);
				
				control.setIcon(entry.isNodeIdentified() ? 
					ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Engine-running.png").getImage() :
					ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Engine-unknown.png").getImage());	
				
				// The label text was already taken from the old title in the super call, so a
				// changed count shows on the next paint.
				entry.updateTitleCount();
			}
			else if (value instanceof VerificationComponentTypeNode)
				control.setIcon(ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Overlay-Dirty.png").getImage());
			else if (value instanceof VerificationComponentNode)
			{
				// Starts from the plain component icon; records with FAIL or PASS replace it. The
				// loop does not stop early, so the last such record decides, e.g. FAIL then PASS
				// shows the valid icon, while NOT_TESTED records leave the icon as it was.
				control.setIcon(ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Overlay-Remove.png").getImage());
				
				VerificationComponentNode verificationComponent = ((VerificationComponentNode)value);
		
			    for (VerificationRecord record : verificationComponent.getVerificationRecords())
				{	
					switch(record.getResult())
					{
						case FAIL:
							control.setIcon(ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Overlay-Error.png").getImage());
							break;
						case PASS:
							control.setIcon(ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Overlay-Valid.png").getImage());
							break;
						default:
							break;
					}
				}
			}
			else
			{
				// Any other node, such as the root, gets the database icon; its count text lags
				// one paint behind in the same way as the branch titles.
				control.setIcon(ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Software-Database.png").getImage());
				
				VerificationComponentTree.this.updateRootCount();
			}

			return control;
		}
	}	
	
	
	// Members
	private static final long 				serialVersionUID 				= 1L;
	
	// Tree Members
	private final DefaultTreeModel 			model;
	// The padded text is shown until updateRootCount first finds at least one component.
	private final DefaultMutableTreeNode 	root 							= new DefaultMutableTreeNode("Components           ");
	private final VerificationIdentifiedComponent 		identified;
	private final VerificationIdentifiedComponent 		unidentified;
	
	// List Members
	private final List<G2sGatComponentOutbound> lsEgmComponents 		= new ArrayList<>();
	
	// Reference Members
	private GatComponentDigest 			selectedGatComponentDigest;
	
	
	/////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	/////////////////////////////////////////////////////////////////////////////////////	
	
	public VerificationComponentTree()
	{

		// Create the nodes.
		identified = new VerificationIdentifiedComponent("Identified", true);
		unidentified = new VerificationIdentifiedComponent("Unidentified", false);
			
		root.add(identified);
		root.add(unidentified);
				
		model = new DefaultTreeModel(root);
		
		setModel(model);
		
		// Create the cell renderer
		setCellRenderer(new LocalTreeCellRenderer());
	}

	/////////////////////////////////////////////////////////////////////////////////////
	// Utilities
	/////////////////////////////////////////////////////////////////////////////////////

	public void expandAll(final TreePath parent, final boolean expand) 
	{
		// Traverse children
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		// Recurses into every child first, so deeper paths are handled before their parent below.
		if (node.getChildCount() >= 0) 
		{
			for (Enumeration e = node.children(); e.hasMoreElements();) 
			{
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(path, expand);
			}
		}

		// Expansion or collapse must be done bottom-up
		if (expand)
			expandPath(parent);
		else
			collapsePath(parent);
	}
	

	public void fireUpdate()
	{
		// Selection and expanded paths are captured first because reloading the model makes the
		// tree drop its expansion state.
		TreePath selectedTreePath = getSelectionPath();
		Enumeration<TreePath> expandPaths = getExpandedDescendants(new TreePath(root));
		
		model.reload();
		
		// getExpandedDescendants returns null when the root itself is not expanded, so nothing is
		// restored then.
		if (expandPaths != null)
		    while (expandPaths.hasMoreElements()) 
		    {    
		    	TreePath treePath = expandPaths.nextElement();
		        expandPath(treePath);
		    }   
		
		// Selection is restored after the expansions so the selected path is visible again.
		setSelectionPath(selectedTreePath);
	}
	
	
	public void setSelectedGatComponentDigest(final GatComponentDigest gatComponentDigest)
	{
		selectedGatComponentDigest = gatComponentDigest;
		
		// Changing the digest reclassifies the current component list at once.
		updateComponentNodes();
	}
	
	
	public void updateGatComponentList(final Collection<? extends G2sGatComponentOutbound> gatComponents)
	{
		// The list is replaced even without a digest, so a later setSelectedGatComponentDigest
		// builds the tree from it.
		lsEgmComponents.clear();
		lsEgmComponents.addAll(gatComponents);
	
		if (selectedGatComponentDigest == null)
		{
			LoggerFacade.warnf("GAT Component Digest file is not selected.");
			
			return;
		}

		updateComponentNodes();
	}
	
	
	protected VerificationRecord getVerificationRecord(final G2sGatComponentOutbound component)
	{
		// Every record starts from the component's own fields and stays unidentified unless a
		// matching digest record shares an algorithm with the component.
		VerificationRecord verificationRecord = new VerificationRecord(component.getComponentId(), component.getComponentType(), component.getDescription(), component.getSize()); 

		GatComponentDigestRecord digestRecord = selectedGatComponentDigest == null ? null : selectedGatComponentDigest.getGatComponentDigestRecord(component.getComponentId(), component.getComponentType());
		
		if (digestRecord != null)
		{
			List<GatComponentAlgorithmDigestRecord> lsSupportedAlgorithms = new ArrayList<>();

			// Keeps only the digest's algorithms that the component also reports, e.g. a digest
			// with algorithms A and B against a component offering only B gives a list of one.
			for (GatComponentAlgorithmDigestRecord supportedDigestAlgorithm : digestRecord.getAlgorithms())
				if (component.getAlgorithm(supportedDigestAlgorithm.getAlgorithmType()) != null)
					lsSupportedAlgorithms.add(supportedDigestAlgorithm);

			// An empty intersection leaves the record unidentified, and this method sets no result
			// for it.
			if (lsSupportedAlgorithms.size() > 0)
			{							
				verificationRecord.setIdentified(true);
				verificationRecord.setSupportedDigestAlgorithms(lsSupportedAlgorithms);
				verificationRecord.setResult(Result.NOT_TESTED);
			}			
		}	
		
		return verificationRecord;
	}
	
	
	protected void updateRootCount()
	{
		int count = identified.getVerificationComponentCount() + unidentified.getVerificationComponentCount();
		
		// With zero components the root keeps its previous title.
		if (count > 0)
			root.setUserObject("Components (" + count + ")");
	}
	
	
	private void updateComponentNodes()
	{
		// Clear Existing Nodes
		identified.removeAllChildren();
		unidentified.removeAllChildren();

		for (G2sGatComponentOutbound component : lsEgmComponents)
		{
			VerificationRecord verificationRecord = getVerificationRecord(component);
			
			// Type nodes are created on demand inside each branch, so a branch only shows types
			// that have at least one component.
			if (verificationRecord.isIdentified())
				identified
					.getVerificationComponentType(component.getComponentType())
					.addVerificationComponentNode(new VerificationComponentNode(component.getComponentId(), verificationRecord));
			else
				unidentified
					.getVerificationComponentType(component.getComponentType())
					.addVerificationComponentNode(new VerificationComponentNode(component.getComponentId(), verificationRecord));
		}
		
		// fireUpdate restores the previous expansion, then the selection is moved to the root.
		fireUpdate();
		
		// Navigate to the top of the tree
		setSelectionPath(new TreePath(root));	
		
		// Logs the per-branch component counts after the rebuild, e.g. "Components Identified: 4"
		// and "Unidentified: 1".
		UserLogFacade.infof("Components Identified: %s\tUnidentified: %s", identified.getVerificationComponentCount(), unidentified.getVerificationComponentCount());
	}
}
