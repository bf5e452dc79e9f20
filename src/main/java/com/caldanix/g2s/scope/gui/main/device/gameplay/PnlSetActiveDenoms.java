/*
 * Builds the Swing editor for a gameplay device's set-active-denoms command. It reads the denom
 * list the device already holds and shows each listed denom and each device range as checkbox
 * nodes, with each range expanded into its member denoms. Checked items are then collected back
 * into a GamePlaySetActiveDenoms. getMainControl must run first, because initComponent creates the
 * tree and combo boxes that convertControlToPojo reads; without a denom list it stops early and
 * building the command fails. Ranges the user adds through a dialog are kept in a list, shown in a
 * side table and appended to every command.
 */
package com.caldanix.g2s.scope.gui.main.device.gameplay;

import com.jidesoft.swing.CheckBoxTree;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.engine.devices.RgsGamePlayDeviceData;
import com.caldanix.g2s.scope.gui.main.device.CommandControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGameDenomList;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetActiveDenoms;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayDeviceGameRange;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayDeviceGameRangeSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.Displayable;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

/**
 * Description: The GamePlaySetActiveDenoms command allows the Host to inform the EGM to activate the specified Denoms and Ranges available on the
 * specified game, and to define the conditions responsible for activating and deactivating them.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlSetActiveDenoms extends CommandTilePanel implements TreeSelectionListener,
		InterfaceDialogable, CommandControlPanel, ActionListener, ConvertedToUseFilingCabinet {

	/**
	 * Ids that actionPerformed matches through ButtonFacade.isMatch; the add and delete ids also
	 * create the two stock buttons in initComponent.
	 */
	private static final int BUTTON_ADD_NEW_RANGE = 108;
	private static final int BUTTON_DELETE_RANGE = 109;
	private static final int BUTTON_TEST = 110;
	private static final int FACTOR_A = 100;
	private static final int FACTOR_B = 1000;
	private static final int FRAME_HEIGHT = 400;
	private static final int FRAME_WIDTH = 600;
	private static final int INCREMENT = 100;
	/**
	 * Preferred sizes for the whole panel and for the range table's scroll area.
	 */
	private static final Dimension PREFERRED_SIZE = new Dimension(600, 250);
	private static final long serialVersionUID = 1L;
	private static final Dimension TABLE_PREFERRED_SIZE = new Dimension(300, 200);
	private static final boolean TEST_MODE = false;

	/**
	 * Main method for running the panel in a test harness.
	 * @param args
	 */
	public static void main(final String[] args) {
		// Runs with a null device; getMainControl is called before executeHarness so the child
		// components exist when the harness frame opens.
		final PnlSetActiveDenoms d = new PnlSetActiveDenoms(null);
		d.getMainControl();
		d.executeHarness("Game Denoms & Ranges", FRAME_WIDTH, FRAME_HEIGHT);
	}

	/**
	 * Every denom id placed in the tree, from the denom list and from expanded ranges, mapped to
	 * itself, so a repeated id leaves one entry; the add-range editor receives it.
	 */
	private final Map<G2sDenomId, G2sDenomId> currentDemons;
	/**
	 * Fixed child of the tree root holding one DenomNode per listed game denom; makeList reads
	 * only its direct children.
	 */
	private DenomRangeContainerNode denomContainer;
	private final RgsGamePlayDeviceData gamePlayDevice;
	/**
	 * Stays null until initComponent gets past the denom list check; convertControlToPojo treats
	 * null as no data.
	 */
	private JComboBox<ApplyCondition> jcbApplyCondition;
	private JComboBox<DisableCondition> jcbDisableCondition;
	/**
	 * Fixed child of the root holding one DenomRangeNode per device range, each with its member
	 * denoms as children.
	 */
	private DenomRangeContainerNode rangeContainer;

	/**
	 * Ranges added through the Add New Range dialog; backs the side table and is appended to every
	 * built command, whatever is checked in the tree.
	 */
	private final List<GameDenomRangeWrapper> ranges;
	private PnlBasicTable table;
	private CheckBoxTree tree;

	/**
	 * Constructor.
	 *
	 * @param device device
	 */
	@ClassUtil.NewInstanceConstructor
	public PnlSetActiveDenoms(final AbstractDevice device) {
		super(device, GamePlaySetActiveDenoms.class);
		// A device of another type fails here with ClassCastException; a null device passes the
		// cast.
		this.gamePlayDevice = (RgsGamePlayDeviceData) device;
		this.currentDemons = CollectionUtil.newMap("currentDenoms", G2sDenomId.class);
		this.ranges = new ArrayList<>();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {

		// Builds both lists and discards them, so nothing is sent; makeRange still appends members
		// of partly checked ranges to the list it is given.
		if (ButtonFacade.isMatch(e.getSource(), BUTTON_TEST)) {
			final List<G2sDenomId> denoms = makeList();
			makeRange(denoms);
			return;
		}

		if (ButtonFacade.isMatch(e.getSource(), BUTTON_ADD_NEW_RANGE)) {
			final GameDenomRangeWrapper r = new GameDenomRangeWrapper();
			final PnlGameRangeEditor editor = new PnlGameRangeEditor(r, this.currentDemons);
			final DlgGenericDialog dlg = new DlgGenericDialog(editor);
			dlg.loadAndGo(this);
			// Fields are read back from the editor before the wrapper is stored, and the table is
			// refreshed to show the new row.
			if (dlg.isResultPositive()) {
				editor.retrieveFields();
				// A range is kept only if the dialog was confirmed.
				this.ranges.add(r);
				this.table.getTable().fireUpdate();
			}
			return;
		}

		// Does nothing when no table row is selected or the delete question is declined; the
		// selected row object itself is removed from ranges, not an index.
		if (ButtonFacade.isMatch(e.getSource(), BUTTON_DELETE_RANGE) && this.table.isSomethingSelected()) {
			if (DialogFacade.askDeleteQuestion(this)) {
				this.ranges.remove(this.table.getTable().getSelectedObject());
				this.table.getTable().fireUpdate();
			}
		}
	}

	/**
	 * Returns the GUI component that will allow user to control this panel.
	 *
	 * @return JComponent
	 */
	@Override
	public JComponent getMainControl() {

		initComponent();
		return this;
	}

	public boolean makeDenomAndRanges(final List<GamePlayDeviceGameRangeImpl> range, final List<G2sDenomId> denoms) {
		return true;
	}

	/**
	 * Method valueChanged.
	 *
	 * @param e TreeSelectionEvent
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(TreeSelectionEvent)
	 */
	@Override
	public void valueChanged(final TreeSelectionEvent e) {}

	/**
	 * Build the requested command.
	 *
	 * @return AbstractG2SCommand */
	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {

		// Both combos are set only after initComponent finds a denom list, so null means the tree
		// was never filled and no command can be built.
		if (this.jcbApplyCondition == null || this.jcbDisableCondition == null) {
			throw new Exception("There is no gameDenomList for this gamePlay device in the RGS command history.");
		}

		// makeList must run first: makeRange appends members of partly checked ranges to this same
		// list, so the denoms sent are the checked listed denoms followed by those members.
		final List<G2sDenomId> cb_Denoms = makeList();
		final List<GamePlayDeviceGameRangeImpl> cb_Ranges = makeRange(cb_Denoms);
		makeDenomAndRanges(cb_Ranges, cb_Denoms);

		return new GamePlaySetActiveDenoms(targetDevice,
			(ApplyCondition) this.jcbApplyCondition.getSelectedItem(),
			(DisableCondition) this.jcbDisableCondition.getSelectedItem(),
			cb_Denoms,
			cb_Ranges);
	}

	/**
	 * Called for every listed denom, active or not; returns the node so the caller can add its
	 * path to the initial checks.
	 */
	private DenomNode addActiveDenom(final G2sDenomId did) {
		final DenomNode node = new DenomNode(did);
		this.denomContainer.add(node);
		this.currentDemons.put(did, did);
		return node;
	}

	private GamePlayGameDenomList getGamePlayDenomList() {
		// May return null; populateDenomAndRanges handles that case.
		return this.gamePlayDevice.getGamePlayDenomList();
	}

	/** Method initComponent. */
	private void initComponent() {

		setLayout(new BorderLayout());
		// The model keeps a typed root, so containers can be added to it without a cast.
		final DenomListTreeModel model = new DenomListTreeModel("Denoms & Ranges");

		this.tree = new CheckBoxTree(model);
		// The listener is registered on the checkbox selection model, so it hears check changes
		// rather than plain row selection.
		this.tree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(this);

		this.denomContainer = new DenomRangeContainerNode("Denoms");
		this.rangeContainer = new DenomRangeContainerNode("Ranges");
		model.getRoot().add(this.denomContainer);
		model.getRoot().add(this.rangeContainer);

		this.tree.expandRow(0);

		// On failure nothing is added to the panel and both combos stay null.
		if (!populateDenomAndRanges()) {
			return;
		}

		// Containers are expanded only after they have children, showing every listed denom and
		// every range node.
		this.tree.expandPath(new TreePath(this.denomContainer.getPath()));
		this.tree.expandPath(new TreePath(this.rangeContainer.getPath()));

		// Table rows come from the ranges list; the add and delete handlers change that list and
		// then call fireUpdate to redraw.
		this.table = new PnlBasicTable(GameDenomRangeWrapper.class, this.ranges);
		this.table.setPreferredSize(TABLE_PREFERRED_SIZE);

		// The combos are created only after the denom list has loaded; their non-null state is
		// what convertControlToPojo checks.
		this.jcbApplyCondition = createJComboBox(ApplyCondition.class, ApplyCondition.DISABLE, "Apply Condition", "Apply Condition");
		this.jcbApplyCondition.setFocusable(false);

		this.jcbDisableCondition = createJComboBox(DisableCondition.class, DisableCondition.IDLE, "Disable Condition", "Disable Condition");
		this.jcbDisableCondition.setFocusable(false);

		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
			new Component[] {this.jcbApplyCondition, this.jcbDisableCondition});

		// The tree fills the center under the condition combos; the add and delete buttons and the
		// range table sit on the east side.
		add(LayoutHelper.pinToTheNorthAndCenter(lcp, new JScrollPane(this.tree), 5, 5), BorderLayout.CENTER);
		add(LayoutHelper.addToTheNorth(LayoutHelper.makeButtonPanel(new Component[] {
			ButtonFacade.getStockButtonById(BUTTON_ADD_NEW_RANGE, this, "Add New Range"),
			ButtonFacade.getStockButtonById(BUTTON_DELETE_RANGE, this, "Delete Range")}),
			new JScrollPane(this.table)),
			BorderLayout.EAST);

		setPreferredSize(PREFERRED_SIZE);
	}

	private List<G2sDenomId> makeList() {

		final List<G2sDenomId> list = new ArrayList<>();
		// Collects checked denom leaves in tree order; passing true to isPathSelected also counts
		// a leaf when its container is checked as a whole.
		for (int ii = 0; ii < this.denomContainer.getChildCount(); ii++) {
			final DenomNode node = (DenomNode) this.denomContainer.getChildAt(ii);
			if (this.tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(node.getPath()), true)) {
				list.add(node.getDenomId());
			}
		}
		return list;
	}

	/**
	 * Returns one range per fully checked device range plus one per user-added range, and appends
	 * to denoms every checked member of a range not checked as a whole. For example, a device
	 * range 1..5 step 2 with only member 3 checked yields no range and adds 3 to denoms; with the
	 * range node checked it yields one range built as interval 2, min 1, max 5. The denoms
	 * collection must accept additions.
	 */
	private List<GamePlayDeviceGameRangeImpl> makeRange(final Collection<G2sDenomId> denoms) {

		final List<GamePlayDeviceGameRangeImpl> l = new ArrayList<>();
		for (int ii = 0; ii < this.rangeContainer.getChildCount(); ii++) {
			final DenomRangeNode node = (DenomRangeNode) this.rangeContainer.getChildAt(ii);
			if (this.tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(node.getPath()), true)) {
				// A whole range is sent once as a range and its members are not listed separately;
				// the constructor takes the interval first, then min and max.
				l.add(new GamePlayDeviceGameRangeImpl(
					G2sDenomId.getInstance(node.getIncrement()),
					G2sDenomId.getInstance(node.getMin()),
					G2sDenomId.getInstance(node.getMax())));
			} else {
				for (int jj = 0; jj < node.getChildCount(); jj++) {
					final DenomNode member = (DenomNode) node.getChildAt(jj);
					if (this.tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(member.getPath()), true)) {
						denoms.add(member.getDenomId());
					}
				}
			}
		}

		// user-defined ranges are added once, regardless of the device ranges
		for (GameDenomRangeWrapper w : this.ranges) {
			l.add(new GamePlayDeviceGameRangeImpl(
				G2sDenomId.getInstance(w.getInterval()),
				G2sDenomId.getInstance(w.getMin()),
				G2sDenomId.getInstance(w.getMax())));
		}
		return l;
	}

	/**
	 * Method populateDenomAndRanges.
	 *
	 * @return boolean
	 */
	private boolean populateDenomAndRanges() {

		// Null when the device holds no denom list; the user is told to send Get Game Denoms
		// first, and false makes initComponent stop.
		final GamePlayGameDenomList gdl = getGamePlayDenomList();
		if (gdl == null) {
			DialogFacade.alertError(this,
				"There is no gameDenomList for this gamePlay device in the RGS command history."
					+ "\nPlease send a Get Game Denoms command for this gamePlay"
					+ "\ndevice and then retry this command.",
				"No data.");
			return false;
		}

		DenomNode dNode;
		// Paths of active denoms and active ranges, applied together at the end as the initial
		// checks.
		final List<TreePath> allSelected = new ArrayList<>();
		for (G2sGameDenom g : gdl.getGameDenoms()) {
			dNode = addActiveDenom(g.getDenomId());
			if (g.isActive()) {
				allSelected.add(new TreePath(dNode.getPath()));
			}
		}

		for (GamePlayDeviceGameRange r : gdl.getGameRanges()) {
			// Device ranges are marked as EGM defined; this constructor takes min, max and then
			// increment, unlike the range class sent in the command, which takes the interval
			// first.
			final DenomRangeNode range = new DenomRangeNode(
				true,
				r.getMinimumDenomId().getValue(),
				r.getMaximumDenomId().getValue(),
				r.getDenomInterval().getValue());
			// Members are created before the node joins the tree, so its path and children are in
			// place when it is selected below.
			range.expand();
			this.rangeContainer.add(range);
			if (r.isActive()) {
				allSelected.add(new TreePath(range.getPath()));
			}
		}

		// Replaces the whole check state in one call, so inactive denoms and ranges start
		// unchecked.
		this.tree.getCheckBoxTreeSelectionModel().setSelectionPaths(allSelected.toArray(new TreePath[0]));
		return true;
	}

	/**
	 * Tree model that keeps its own reference to the root it is given, so getRoot returns a
	 * DefaultMutableTreeNode and callers can add children directly.
	 */
	public static class DenomListTreeModel extends DefaultTreeModel {
		private static final long serialVersionUID = 1L;
		private DefaultMutableTreeNode root;

		/**
		 * Constructor for DenomListTreeModel.
		 *
		 * @param root DefaultMutableTreeNode
		 */
		public DenomListTreeModel(final DefaultMutableTreeNode root) {
			super(root);
			setRoot(root);
		}

		/**
		 * Constructor for DenomListTreeModel.
		 *
		 * @param rootName String
		 */
		public DenomListTreeModel(final String rootName) {
			this(new DefaultMutableTreeNode(rootName));
		}

		/**
		 * Method getRoot.
		 *
		 * @return DefaultMutableTreeNode
		 */
		@Override
		public DefaultMutableTreeNode getRoot() {
			// Returns the node stored at construction; the inherited public setRoot(TreeNode) does
			// not change this field.
			return this.root;
		}

		/**
		 * Method setRoot.
		 *
		 * @param root DefaultMutableTreeNode
		 */
		private void setRoot(final DefaultMutableTreeNode root) {
			this.root = root;
		}
	}

	/**
	 * Tree leaf for one denom id; its label is the id's numeric value.
	 */
	public static class DenomNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;

		private G2sDenomId did;

		/**
		 * Constructor for DenomNode.
		 *
		 * @param did G2sDenomId
		 */
		public DenomNode(final G2sDenomId did) {
			setDenomId(did);
		}

		/**
		 * Constructor for DenomNode.
		 *
		 * @param did int
		 */
		public DenomNode(final int did) {
			setDenomId(G2sDenomId.getInstance(did));
		}

		/**
		 * Method getDenomId.
		 *
		 * @return G2sDenomId
		 */
		public G2sDenomId getDenomId() {
			return this.did;
		}

		/**
		 * Method toString.
		 *
		 * @return String
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return TextUtil.newString(this.did.getValue());
		}

		/**
		 * Method setDenomId.
		 *
		 * @param did G2sDenomId
		 */
		private void setDenomId(final G2sDenomId did) {
			this.did = did;
		}
	}

	public static class DenomRangeContainerNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;

		/**
		 * Constructor for DenomRangeContainerNode.
		 *
		 * @param title String
		 */
		public DenomRangeContainerNode(final String title) {
			super(title, true);
		}

		/**
		 * Method isLeaf.
		 *
		 * @return boolean
		 * @see javax.swing.tree.TreeNode#isLeaf()
		 */
		@Override
		public boolean isLeaf() {
			// Always reports non-leaf, so an empty Denoms or Ranges group is still drawn as a
			// folder rather than as a leaf.
			return false;
		}
	}

	/**
	 * Non-static so that expand can record member ids in the enclosing panel's currentDemons;
	 * after expand it has one DenomNode child per member.
	 */
	public class DenomRangeNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;
		private boolean egmDefined;
		private long increment;
		private long max;
		private long min;

		/**
		 * Constructor for DenomRangeNode.
		 *
		 * @param egmDefined boolean
		 * @param min long
		 * @param max long
		 * @param increment long
		 */
		public DenomRangeNode(final boolean egmDefined, final long min, final long max, final long increment) {
			setEgmDefined(egmDefined);
			setMin(min);
			setMax(max);
			setIncrement(increment);
		}

		public void expand() {

			// Inclusive walk from min by increment: min 1, max 5, increment 2 adds 1, 3 and 5, and
			// max 6 also stops at 5. Increment must be positive for the loop to end, and each
			// value is narrowed to int for the id.
			for (long ii = getMin(); ii <= getMax(); ii += getIncrement()) {
				final G2sDenomId did = G2sDenomId.getInstance((int) ii);
				PnlSetActiveDenoms.this.currentDemons.put(did, did);
				final DenomNode dnode = new DenomNode(did);
				add(dnode);
			}
		}

		/**
		 * Method getIncrement.
		 *
		 * @return long
		 */
		public long getIncrement() {
			return this.increment;
		}

		public long getMax() {
			return this.max;
		}

		public long getMin() {
			return this.min;
		}

		/**
		 * Method isEgmDefined.
		 *
		 * @return boolean
		 */
		public boolean isEgmDefined() {
			return this.egmDefined;
		}

		/**
		 * @return String
		 */
		@Override
		public String toString() {
			// Tree label, e.g. "Range (min/max/inc) : 1 5 2".
			return TextUtil.format("Range (min/max/inc) : %d %d %d", getMin(), getMax(), getIncrement());
		}

		/**
		 * Method setEgmDefined.
		 *
		 * @param egmDefined boolean
		 */
		private void setEgmDefined(final boolean egmDefined) {
			this.egmDefined = egmDefined;
		}

		/**
		 * Method setIncrement.
		 *
		 * @param increment long
		 */
		private void setIncrement(final long increment) {
			this.increment = increment;
		}

		/**
		 * Method setMax.
		 *
		 * @param max long
		 */
		private void setMax(final long max) {
			this.max = max;
		}

		/**
		 * Method setMin.
		 *
		 * @param min long
		 */
		private void setMin(final long min) {
			this.min = min;
		}
	}

	/**
	 * @see com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom
	 */
	public static class GameDenom {

		/**
		 * Row type whose columns are placed by the presentation annotations: Is Active? at index
		 * 0, Denom ID at index 1.
		 */
		private boolean active;

		private final G2sDenomId denomId;

		/**
		 * Constructor for GameDenom.
		 *
		 */
		public GameDenom(final G2sDenomId denomId, final boolean active) {
			this.denomId = denomId;
			this.active = active;
		}

		/**
		 * Method getDenomId.
		 *
		 * @return G2sDenomId
		 */
		@AnnotationPresentation(name = "Denom ID", columnIndex = 1)
		public G2sDenomId getDenomId() {
			return this.denomId;
		}

		/**
		 * Method isActive.
		 *
		 * @return boolean
		 */
		@AnnotationPresentation(name = "Is Active?", columnIndex = 0)
		public boolean isActive() {
			return this.active;
		}

		/**
		 * Method setActive.
		 *
		 * @param active boolean
		 */
		public void setActive(final boolean active) {
			this.active = active;
		}

		/**
		 * Method setActive.
		 *
		 * @param active Boolean
		 */
		public void setActive(final Boolean active) {
			// Unboxes the argument, so a null Boolean throws NullPointerException.
			this.active = active;
		}
	}

	/**
	 * GamePlayDeviceGameRange implementation.
	 *
	 */
	public static class GamePlayDeviceGameRangeImpl extends GamePlayDeviceGameRangeSkeleton implements Displayable {

		/**
		 * Range sent in the outgoing command, built either from a checked device range or from a
		 * user-added range; the fields are set once in the constructor.
		 */
		private final G2sDenomId denomInterval;
		private final G2sDenomId denomMax;
		private final G2sDenomId denomMin;

		/**
		 * Constructor for GamePlayDeviceGameRangeImpl.
		 *
		 * @param denomInterval G2sDenomId
		 * @param denomMin G2sDenomId
		 * @param denomMax G2sDenomId
		 */
		public GamePlayDeviceGameRangeImpl(final G2sDenomId denomInterval, final G2sDenomId denomMin, final G2sDenomId denomMax) {
			this.denomInterval = denomInterval;
			this.denomMax = denomMax;
			this.denomMin = denomMin;
		}

		/**
		 * Only these three getters carry column names; getMaximumDenomId and getMinimumDenomId
		 * return the same max and min without them.
		 */
		@AnnotationPresentation(name = "Denom Interval")
		public G2sDenomId getDenomInterval() {
			return this.denomInterval;
		}

		@AnnotationPresentation(name = "Denom Max")
		public G2sDenomId getDenomMax() {
			return this.denomMax;
		}

		@AnnotationPresentation(name = "Denom Min")
		public G2sDenomId getDenomMin() {
			return this.denomMin;
		}

		/**
		 * Method getMaximumDenomId.
		 *
		 * @return G2sDenomId
		 */
		public G2sDenomId getMaximumDenomId() {
			return this.denomMax;
		}

		/**
		 * Method getMinimumDenomId.
		 *
		 * @return G2sDenomId
		 */
		public G2sDenomId getMinimumDenomId() {
			return this.denomMin;
		}

		/**
		 * Method getRangeDenoms.
		 *
		 * @return List<G2sDenomId>
		 */
		@Override
		public List<G2sDenomId> getRangeDenoms() {
			return null;
		}

		/**
		 * Method getSize.
		 *
		 * @return int
		 */
		public int getSize() {
			// Counts steps, not members, using integer division: min 1, max 5, interval 2 gives (5
			// - 1) / 2 = 2, while the range holds three denoms. A zero interval throws
			// ArithmeticException.
			return (int) ((this.denomMax.getValue() - this.denomMin.getValue()) / this.denomInterval.getValue());
		}

		/**
		 * @return boolean
		 */
		public boolean isActive() {
			return true;
		}

		/**
		 * Method isDenomInRange.
		 *
		 * @param denom G2sDenomId
		 * @return boolean
		 */
		public boolean isDenomInRange(final G2sDenomId denom) {
			return true;
		}

		/**
		 * Method isRangeValid.
		 *
		 * @return boolean
		 */
		public boolean isRangeValid() {
			return true;
		}
	}
}
