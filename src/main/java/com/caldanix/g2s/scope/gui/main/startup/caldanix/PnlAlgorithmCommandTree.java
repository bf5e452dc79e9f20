/*
 * Shows a smart-host script as an editable Swing tree and writes the edited order back into a
 * HostScript. makeCommandTree turns the host definition's components into nodes, giving each
 * command, group or verb one child ParameterWrapper node per parameter. Buttons, the Delete key
 * and double-clicks reach actionPerformed and editCurrentNode, which insert, remove, reorder,
 * duplicate or edit nodes through the DefaultTreeModel. Editors open in a DlgGenericDialog and
 * change a node only when the dialog ends positively. The script type (STARTUP or CUSTOM) decides
 * the fixed acknowledgement nodes, hidden device-id parameters, insertion offsets and shown
 * buttons.
 */
package com.caldanix.g2s.scope.gui.main.startup.caldanix;

import com.jidesoft.swing.SearchableUtils;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.buttons.ImageRepository;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlBonusSetBonusAwardEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlBonusSetBonusAwardMulticastEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlCabinetAuthorizeMasterResetEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlCabinetCancelMasterResetEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlCabinetMasterResetEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlCabinetSetOperatingHoursEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlCustomDoVerification;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlDownloadSetScriptEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlEventHandlerClearEventSubWildcardEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlEventHandlerGetEventSubWildcardEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlGamePlaySetActiveDenomEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlIdReaderSetIdValidationRequestEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlSmartCardHostMsgEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlWatInitiateRequestEditor;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditApplyConditionParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditBooleanParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditCalendarParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditCreditTypeParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditDeviceClassParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditDeviceIdParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditDeviceIdParameter2;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditDisableConditionParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditEventSubscriptionParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditG2sHashAlgorithmParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditG2sSaltParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditIdKeyOffTypeParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditIdReaderTypeParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditIdRestrictionTypeParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditIntegerParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditLongParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditMediaDisplayLoadContentParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditMeterDeltaSubscriptionParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditMeterSubscriptionParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditMeterSubscriptionTypeParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditMulticastIdParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditStringParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditTransferTypeParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlEditWeekdayParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlSetCommChangeComponentParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlSetOptionChangeComponentParameter;
import com.caldanix.g2s.scope.gui.main.startup.common.StartupEditorValueControl;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlCommentVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlDmvAssertVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlDmvBalancedMetersAnalyzeVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlDmvDeleteAllSnapshotsVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlDmvSnapshotAnalyzeVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlDmvSnapshotCompareVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlDmvSnapshotVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlEnableAllHostDisabledDevicesEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlEventSnapshots;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlLogVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlNoticeVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlPauseVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlPromptVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlRunMacroVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlRunScriptVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlSendCustomMessageVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlSendMyCommandVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlSendRawCommandVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlSetActiveResponseConfiguration;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlSetTimeToLiveVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlTranscriptMarkerVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlWaitForCommandsEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlWaitForComparesToCompleteVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlWaitForEventsAllVerbEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.PnlWaitForEventsAnyVerbEditor;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.HostScript;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap.Variable;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdBonusSetBonusAward;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdBonusSetBonusAwardMulticast;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCabinetAuthorizeMasterReset;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCabinetCancelMasterReset;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCabinetMasterReset;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCabinetSetOperatingHours;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCommentVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdDownloadSetScript;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEnableAllHostDisabledDevicesVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEventHandlerClearEventSubWildcard;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEventHandlerGetEventSubWildcard;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEventSnapshotsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdGamePlaySetActiveDenomsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdGatDoVerificationVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdIdReaderSetIdValidationVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdLogVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdNoticeVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdPauseVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdPromptVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdRunMacroVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdRunScriptRunnerScriptVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdRunScriptVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdSetActiveResponseConfiguration;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdSetTimeToLiveVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdSmartCardHostMsg;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdTranscriptMarkerVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForCommands;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForComparesToCompleteVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForEventsAll;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForEventsAny;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWatInitiateRequest;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvAssertEqualsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvBalancedMetersAnalyzeVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvDeleteAllSnapshotsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvSnapshotAnalyzeVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvSnapshotCompareVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvSnapshotVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.ParameterSet;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdCommandGroupVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdCommandVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCustomMessageVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendMyCommandVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendRawCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.eventsubs.EventSubscriptionConfigMetadata;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.loadcontent.MediaDisplayLoadContentComponentMetadata;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.meterdeltasubs.MeterDeltaSubscriptionConfigMetadata;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.metersubs.MeterSubscriptionConfigMetadata;
import com.caldanix.gsa.common.gui.schemas.SchemaFacade;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo.Parameter;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo.Parameter.ParameterType;
import com.caldanix.gsa.g2s.core.types.GenericMetadataSkeleton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import uber.prime.exceptions.UberLocationException;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.Displayable;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

/**
 * Serves as its own ActionListener, matching each event source against the stock button ids. It
 * keeps the host definition, schema version and read-only flag it was built with. Every structural
 * change goes through the DefaultTreeModel rather than the nodes directly, so the JTree is told
 * about inserts, removals and changes and can keep its rows and selection consistent.
 */
public final class PnlAlgorithmCommandTree extends JPanel implements ActionListener
{

  private static final int A_CONSTANT = 3;

  /**
   * Stock button ids are handed to ButtonFacade.getStockButtonById in initComponent and matched
   * back with ButtonFacade.isMatch in actionPerformed, so a button and its branch must use the
   * same constant.
   */
  private static final int BUTTON_ADD_GROUP = 150;

  private static final int BUTTON_DOWN = 148;

  private static final int BUTTON_DUPLICATE = 146;

  private static final int BUTTON_REMOVE = 109;

  private static final int BUTTON_RIGHT_CLICK = 3;

  private static final int BUTTON_UP = 147;

  private static final int BUTTON_VARIABLES = 188;

  /**
   * Alert text shared by the handlers that wrap their editor in a try block: run script, set time
   * to live, event snapshots and the three wait editors; only the dialog title differs between
   * them.
   */
  private static final String ERROR_MESSAGE = "You must define a custom script before you can configure this verb.";

  /**
   * Applied in initComponent only when the panel is editable; a read-only panel keeps whatever
   * size its layout gives it.
   */
  private static final Dimension PREFERRED_SIZE = new Dimension( 570, 350 );

  /**
   * Fixed pixel height of every tree row, set once on the JTree in initComponent.
   */
  private static final int ROW_HEIGHT = 20;

  private static final long serialVersionUID = 1L;

  /**
   * The script being edited. It is read for the script type, variable map, file name and metadata
   * schema version, and replaced by setHostDefinition, which also rebuilds the whole tree from it.
   */
  private CaldaNixSmartHostDef  hostDefinition;

  public PnlAlgorithmCommandTree( final G2SSchemaVersion aSchemaVersion, final CaldaNixSmartHostDef aHostDefinition )
  {
    // Delegates with false, so the two-argument form always builds an editable panel with the
    // button bar and preferred size.
    this( aSchemaVersion, aHostDefinition, false );
  }

  public PnlAlgorithmCommandTree( final G2SSchemaVersion aSchemaVersion, final CaldaNixSmartHostDef aHostDefinition,
      final boolean aReadOnly )
  {
    super();
    this.schemaVersion = aSchemaVersion;
    this.hostDefinition = aHostDefinition;
    this.readOnly = aReadOnly;
    initComponent();

    // Selecting row 0 fires LocalSelectionListener, which calls setEnabled on the buttons, so it
    // must come after initComponent has created them. The root matches none of the listener's
    // specific checks and falls to its last branch, leaving only Add Group enabled.
    this.tree.setSelectionRow( 0 );
  }

  /**
   * Dispatches on the source button. Remove, Duplicate and Add Group change the tree through the
   * model and then select and scroll to the affected node; Up and Down delegate to the move
   * methods; Variables edits the host definition's variable map, which the tree itself does not
   * display.
   */
  @Override
  public void actionPerformed( final ActionEvent aEvent )
  {
    if (ButtonFacade.isMatch( aEvent.getSource(), BUTTON_REMOVE )) {
      final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
      // Each selected node is removed in turn and the selection moves to its previous sibling or,
      // for a first child, to its parent. Example: removing B from root children A, B, C selects
      // A; removing A selects the root. With several paths selected, the selection left afterwards
      // comes from the last path handled.
      for ( final TreePath treePath : this.tree.getSelectionPaths() ) {
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
        final DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        DefaultMutableTreeNode nodeToSelect = (DefaultMutableTreeNode) parent.getChildBefore( node );
        if (nodeToSelect == null) {
          nodeToSelect = parent;
        }
        model.removeNodeFromParent( node );

        this.tree.setSelectionPath( new TreePath( nodeToSelect.getPath() ) );
        this.tree.scrollPathToVisible( new TreePath( nodeToSelect.getPath() ) );
      }
    } else if (ButtonFacade.isMatch( aEvent.getSource(), BUTTON_UP )) {
      moveSelectedNodesUp();
    } else if (ButtonFacade.isMatch( aEvent.getSource(), BUTTON_DOWN )) {
      moveSelectedNodesDown();
    } else if (ButtonFacade.isMatch( aEvent.getSource(), BUTTON_ADD_GROUP )) {
      // The editor lets the user pick a device class; nothing is created unless the dialog ends
      // positively.
      final PnlSelectCommandGroupClass editor = new PnlSelectCommandGroupClass( this.schemaVersion );
      final DlgGenericDialog dlg = new DlgGenericDialog( editor );
      dlg.loadAndGo( this );

      if (dlg.isResultPositive()) {
        final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();

        // The new group starts with no member commands. Its device-id parameter is set to the name
        // of the host's default variable for the chosen class via getDefaultVariableWithFallback,
        // while commands later added inside the group get a locked Group Value instead, see
        // populateCommandWithParameters.
        final RshdScriptComponent commandGroup = new RshdCommandGroupVerb( editor.getSelectedDeviceClass() );
        commandGroup.getParameter( "device-id" ).setValue(
            this.hostDefinition
                .getVariableMap()
                .getDefaultVariableWithFallback( DeviceClass.getInstance( editor.getSelectedDeviceClass() ) )
                .getName() );

        final DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode( commandGroup );
        // Only the group's own parameters become child nodes here; the group is then appended as
        // the last root child, expanded, selected and scrolled into view.
        populateCommandGroupWithParameters( groupNode );

        model.insertNodeInto( groupNode, (DefaultMutableTreeNode) model.getRoot(),
            ((DefaultMutableTreeNode) model.getRoot()).getChildCount() );

        this.tree.expandPath( new TreePath( groupNode.getPath() ) );
        this.tree.setSelectionPath( new TreePath( groupNode.getPath() ) );
        this.tree.scrollPathToVisible( new TreePath( groupNode.getPath() ) );
      }
    } else if (ButtonFacade.isMatch( aEvent.getSource(), BUTTON_DUPLICATE )) {
      final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
      // Only the lead selection path is duplicated, and the copy is appended as the last child of
      // the same parent rather than placed right after the original. makeDuplicate returns null
      // for a node it cannot copy, such as the root, and then nothing is inserted.
      final TreePath selectedPath = this.tree.getSelectionPath();
      final DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
      final DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();

      final DefaultMutableTreeNode duplicate = makeDuplicate( node );
      if (duplicate != null) {
        model.insertNodeInto( duplicate, parent, parent.getChildCount() );
        this.tree.setSelectionPath( new TreePath( duplicate.getPath() ) );
        this.tree.scrollPathToVisible( new TreePath( duplicate.getPath() ) );
      }
    } else if (ButtonFacade.isMatch( aEvent.getSource(), BUTTON_VARIABLES )) {
      final PnlVariableTable editor = new PnlVariableTable( this.hostDefinition.getVariableMap(), null );
      final DlgGenericDialog dlg = new DlgGenericDialog( editor );
      dlg.loadAndGo( this );

      // On a positive result the map is cleared and refilled from the editor's list, so variables
      // removed in the table disappear from the host definition and the editor's order is kept.
      if (dlg.isResultPositive()) {
        this.hostDefinition.getVariableMap().clear();
        for ( final Variable v : editor.getVariables() ) {
          this.hostDefinition.getVariableMap().add( v );
        }
      }
    }
  }

  /**
   * Counts visible rows only, so children of collapsed nodes are not included; the insert methods
   * use the same count to pick the last row when nothing is selected.
   */
  public int getTreeRowCount()
  {
    return this.tree.getRowCount();
  }

  /**
   * Appends a new command node at the end of the root whatever is selected. The node is built with
   * no parent group, so populateCommandWithParameters fills its parameters from schema defaults
   * and the host's default variable; the new node becomes the selection.
   */
  public void insertCommandAtEnd( final G2sCommandInfo aG2sCommand )
  {
    final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
    final DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
    final DefaultMutableTreeNode newCommandNode = makeCommandNodeWithParameters( aG2sCommand
        .getQualifiedCommandName() );
    model.insertNodeInto( newCommandNode, root, root.getChildCount() );
    this.tree.setSelectionPath( new TreePath( newCommandNode.getPath() ) );
    this.tree.scrollPathToVisible( new TreePath( newCommandNode.getPath() ) );
  }

  /**
   * Appends a verb node, with one child per verb parameter, at the end of the root regardless of
   * the selection, then selects and reveals it.
   */
  public void insertCommandAtEnd( final RshdScriptComponent aVerb )
  {
    final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
    final DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
    final DefaultMutableTreeNode newVerbNode = makeTreeVerbNode( aVerb );
    model.insertNodeInto( newVerbNode, root, root.getChildCount() );
    this.tree.setSelectionPath( new TreePath( newVerbNode.getPath() ) );
    this.tree.scrollPathToVisible( new TreePath( newVerbNode.getPath() ) );
  }

  /**
   * Places a new command relative to the selection; with nothing selected, the last visible row is
   * selected first. Fixed nodes and the root insert just after the fixed start-up nodes; group
   * members and groups take the command only when device classes match; a parameter node inserts
   * after its owner; any other component gets it as next sibling.
   */
  public void insertCommandToSelectedNode( final G2sCommandInfo aG2sCommand )
  {

    TreePath selectedPath = this.tree.getSelectionPath();
    if (selectedPath == null) {
      this.tree.setSelectionRow( this.tree.getRowCount() - 1 );
      selectedPath = this.tree.getSelectionPath();
    }
    final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();

    // The fixed nodes are root children, so inserting into their parent at index 2 in a start-up
    // script puts the command directly after commsOnLineAck and commsDisabledAck; for other script
    // types index 0 is the top of the root. The root branch below uses the same offsets.
    if (selectedNode instanceof NoopActionTreeNode) {
      // A fixed startup acknowledgement node
      addNodeAsChildOfParent( aG2sCommand.getQualifiedCommandName(),
          this.hostDefinition.getMetadata().getScriptType() == SmartHostScriptType.STARTUP ? 2 : 0 );

    } else if (selectedNode.getUserObject() instanceof String) {
      // The root node; insert after the fixed startup nodes
      addNodeAsChild( aG2sCommand.getQualifiedCommandName(),
          this.hostDefinition.getMetadata().getScriptType() == SmartHostScriptType.STARTUP ? 2 : 0 );

    } else if (selectedNode.getUserObject() instanceof RshdCommandVerb) {
      // A path of three components is root, group, command, so the selected command is a group
      // member and path component 1 is the group's node; a top-level command has a path of two and
      // takes the else branch.
      if (selectedPath.getPathCount() == 3) {
        // Is this a command within a command group?
        final Object obj = selectedPath.getPathComponent( 1 );
        final DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) obj;
        final RshdCommandGroupVerb group = (RshdCommandGroupVerb) dmtn.getUserObject();

        // The command's device-class facet must equal the group's device class. On a match the
        // command is appended at the end of the group; otherwise, if the user agrees, it goes
        // right after the group at root level, and if the user declines nothing is added.
        if (aG2sCommand.getDeviceClass().getFacet().equals( group.getDeviceClass() )) {

          addNodeAsChildOfParent( aG2sCommand.getQualifiedCommandName() );

        } else if (DialogFacade
            .askQuestion(
                this,
                "All commands in a command group must be from the same class. Would you like to add this command after the selected command group?",
                "Device Class Mismatch" )) {

          addNodeAsChildOfGrandParent( aG2sCommand.getQualifiedCommandName() );
        }
      } else {
        // Not within a command group, add it as a sibling
        addNodeAfterCurrentSelectNode( aG2sCommand.getQualifiedCommandName() );

      }
    } else if (selectedNode.getUserObject() instanceof RshdCommandGroupVerb) {

      final RshdCommandGroupVerb group = (RshdCommandGroupVerb) selectedNode.getUserObject();

      // Same class rule as for a member: a match appends the command as the group's last child, a
      // confirmed mismatch makes it the group's next sibling, and a declined question adds
      // nothing.
      if (aG2sCommand.getDeviceClass().getFacet().equals( group.getDeviceClass() )) {

        addNodeAsChild( aG2sCommand.getQualifiedCommandName() );

      } else if (DialogFacade
          .askQuestion(
              this,
              "All commands in a command group must be from the same class. Would you like to add this command after the selected command group?",
              "Device Class Mismatch" )) {

        addNodeAfterCurrentSelectNode( aG2sCommand.getQualifiedCommandName() );
      }
    } else if (selectedNode.getUserObject() instanceof ParameterWrapper) {

      // A parameter node's parent is the command or verb that owns it, so the new command goes
      // right after that owner inside the owner's container, which is the group when the owner is
      // a group member.
      addNodeAsChildOfGrandParent( aG2sCommand.getQualifiedCommandName() );

    } else if (selectedNode.getUserObject() instanceof RshdScriptComponent) {

      // Reached only when every earlier check fails; the new command becomes the selected
      // component's next sibling in the same parent.
      addNodeAfterCurrentSelectNode( aG2sCommand.getQualifiedCommandName() );
    }
  }

  /**
   * Verb counterpart of the command placement above, with one difference: no device-class check is
   * made, so a verb aimed at a group or a group member always goes inside that group without
   * asking the user.
   */
  public void insertCommandToSelectedNode( final RshdScriptComponent aVerb )
  {

    TreePath selectedPath = this.tree.getSelectionPath();
    if (selectedPath == null) {
      this.tree.setSelectionRow( this.tree.getRowCount() - 1 );
      selectedPath = this.tree.getSelectionPath();
    }
    final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();

    if (selectedNode instanceof NoopActionTreeNode) {
      // A fixed startup acknowledgement node
      addNodeAsChildOfParent( aVerb, this.hostDefinition.getMetadata().getScriptType() == SmartHostScriptType.STARTUP ? 2
          : 0 );

    } else if (selectedNode.getUserObject() instanceof String) {
      // The root node; insert after the fixed startup nodes
      addNodeAsChild( aVerb, this.hostDefinition.getMetadata().getScriptType() == SmartHostScriptType.STARTUP ? 2 : 0 );

    } else if (selectedNode.getUserObject() instanceof RshdCommandVerb) {
      if (selectedPath.getPathCount() == 3) {
        // Is this a command within a command group?
        final Object obj = selectedPath.getPathComponent( 1 );
        final DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) obj;
        dmtn.getUserObject();
        addNodeAsChildOfParent( aVerb );

      } else {
        // Not within a command group, add it as a sibling
        addNodeAfterCurrentSelectNode( aVerb );

      }
    } else if (selectedNode.getUserObject() instanceof RshdCommandGroupVerb) {

      selectedNode.getUserObject();
      addNodeAsChild( aVerb );

    } else if (selectedNode.getUserObject() instanceof ParameterWrapper) {

      addNodeAsChildOfGrandParent( aVerb );

    } else if (selectedNode.getUserObject() instanceof RshdScriptComponent) {

      addNodeAfterCurrentSelectNode( aVerb );
    }
  }

  /**
   * Looks at the lead selection only; false when nothing is selected or when the lead node holds
   * anything other than a command group.
   */
  public boolean isCommandGroupSelected()
  {
    boolean result = false;
    final TreePath selectedPath = this.tree.getSelectionPath();

    if (selectedPath != null) {
      final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
      result = selectedNode.getUserObject() instanceof RshdCommandGroupVerb;
    }
    return result;
  }

  /**
   * Rebuilds aScript from the tree: the script is emptied first, then each root child is added in
   * row order. Commands get the ignore-permission flag first; a group is reset and refilled from
   * its children that hold commands, so its parameter nodes are passed over; other components are
   * added as they are. Root children holding none of these types are not written.
   */
  public void makeAlgorithmTree( final HostScript aScript, final boolean aIgnorePermission )
  {
    aScript.removeAll();

    final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
    final DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
    for (int ii = 0; ii < root.getChildCount(); ii++) {
      if (((DefaultMutableTreeNode) root.getChildAt( ii )).getUserObject() instanceof RshdCommandVerb) {
        final RshdCommandVerb command = (RshdCommandVerb) ((DefaultMutableTreeNode) root.getChildAt( ii )).getUserObject();
        command.setIgnorePermission( aIgnorePermission );
        aScript.add( command );

      } else if (((DefaultMutableTreeNode) root.getChildAt( ii )).getUserObject() instanceof RshdCommandGroupVerb) {
        final DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) root.getChildAt( ii );
        final RshdCommandGroupVerb commandGroup = (RshdCommandGroupVerb) groupNode.getUserObject();
        commandGroup.reset();
        for (int jj = 0; jj < groupNode.getChildCount(); jj++) {
          if (((DefaultMutableTreeNode) groupNode.getChildAt( jj )).getUserObject() instanceof RshdCommandVerb) {
            final RshdCommandVerb command = (RshdCommandVerb) ((DefaultMutableTreeNode) groupNode.getChildAt( jj ))
                .getUserObject();
            command.setIgnorePermission( aIgnorePermission );
            commandGroup.add( command );
          }
        }

        aScript.add( commandGroup );

      } else if (((DefaultMutableTreeNode) root.getChildAt( ii )).getUserObject() instanceof RshdScriptComponent) {
        final RshdScriptComponent verb = (RshdScriptComponent) ((DefaultMutableTreeNode) root.getChildAt( ii ))
            .getUserObject();

        aScript.add( verb );
      }
    }
  }

  /**
   * Any exception from the selection call is caught and ignored, so callers need no guard of their
   * own.
   */
  public void resetRowSelection()
  {
    try {
      this.tree.setSelectionRow( 0 );
    } catch (final Exception e) {
      // Do nothing
    }
  }

  /**
   * Selects the row just below the first selected row and scrolls to it; for example, with row 4
   * selected, row 5 becomes the selection. Any exception, for instance when no row is selected, is
   * caught and ignored.
   */
  public void selectNextRow()
  {
    try {
      this.tree.setSelectionRow( this.tree.getSelectionRows()[ 0 ] + 1 );

      this.tree.scrollRowToVisible( this.tree.getSelectionRows()[ 0 ] );
    } catch (final Exception e) {
      // Do nothing
    }
  }

  /**
   * @param aHostDefinition
   *        the hostDefinition to set
   */

  public void setHostDefinition( final CaldaNixSmartHostDef aHostDefinition )
  {
    // Replaces every node by building a new root from the new definition; this method does not
    // select a row, so button states stay as the last selection event left them.
    this.hostDefinition = aHostDefinition;
    ((DefaultTreeModel) this.tree.getModel()).setRoot( makeCommandTree() );
  }

  public void setTreeDataTransferHandler( final TransferHandler aVerificationTransferHandler )
  {
    // Replaces the JTree's TransferHandler, so drag-and-drop and clipboard behaviour of the tree
    // follow whatever the supplied handler defines.
    this.tree.setTransferHandler( aVerificationTransferHandler );
  }

  /**
   * Governs double-click editing only. Starts true and follows the value passed to
   * setTreeEnabled.
   */
  private boolean         isTreeEditabled = true;
  /**
   * @param aEnabled
   *        the tree enabled to set
   */
  public void setTreeEnabled( final boolean aEnabled )
  {
    this.tree.setEnabled( aEnabled );
    // The buttons are not touched here, and the renderer still paints every cell enabled, so a
    // disabled tree looks unchanged apart from refusing input.
    this.isTreeEditabled = aEnabled;
  }

  /**
   * Used for command and parameter-type lookups and passed to several editors; it is fixed at
   * construction, whereas some handlers read the schema version from the host definition's
   * metadata instead, which setHostDefinition can change.
   */
  private final G2SSchemaVersion schemaVersion;

  /**
   * When true no button panel is added and the preferred size is not set; the buttons are still
   * created, because the selection listener and the Delete key handler use them unconditionally.
   */
  private final boolean          readOnly;

  /**
   * Created once in initComponent; setHostDefinition changes only its model's root, not the tree
   * object or its listeners.
   */
  private JTree                  tree;

  private JButton                jbVariables;

  private JButton                jbDelete;

  private JButton                jbDuplicate;

  private JButton                jbAddGroup;

  private JButton                jbMoveUp;

  private JButton                jbMoveDown;

  /**
   * @return the jbAddGroup
   */
  protected JButton getJbAddGroup()
  {
    return this.jbAddGroup;
  }

  /**
   * @return the jbDelete
   */
  protected JButton getJbDelete()
  {
    return this.jbDelete;
  }

  /**
   * @return the jbDuplicate
   */
  protected JButton getJbDuplicate()
  {
    return this.jbDuplicate;
  }

  /**
   * @return the jbMoveDown
   */
  protected JButton getJbMoveDown()
  {
    return this.jbMoveDown;
  }

  /**
   * @return the jbMoveUp
   */
  protected JButton getJbMoveUp()
  {
    return this.jbMoveUp;
  }

  /**
   * @return the jbVariables
   */
  protected JButton getJbVariables()
  {
    return this.jbVariables;
  }

  /**
   * @return the tree
   */
  protected JTree getTree()
  {
    return this.tree;
  }

  /**
   * Moves each selected node one place down within its own parent, walking the selection from last
   * path to first. If any node is already its parent's last child, the method returns at once:
   * moves already made stay, and the selection is neither restored nor scrolled.
   */
  protected void moveSelectedNodesDown()
  {
    final TreePath selectedPaths[] = this.tree.getSelectionPaths();
    final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();

    // Example with children A, B, C, D and B and C selected in row order: C moves first, giving A,
    // B, D, C, then B, giving A, D, B, C; moving B first would swap it with C and undo the run.
    for (int ii = selectedPaths.length; ii > 0; ii--) {
      final DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPaths[ ii - 1 ].getLastPathComponent();
      DefaultMutableTreeNode parent;
      int currentIndex;

      parent = (DefaultMutableTreeNode) node.getParent();
      currentIndex = parent.getIndex( node );

      if (currentIndex == parent.getChildCount() - 1) {
        // We are at the bottom
        return;
      }
      // Removing and reinserting at currentIndex + 1 lands the node after its former next sibling,
      // because removal shifts later siblings up by one: A, B, C with A moved becomes B, A, C.
      model.removeNodeFromParent( node );
      model.insertNodeInto( node, parent, currentIndex + 1 );
    }

    // The same TreePath objects are reused because each moved node keeps its parent, so the paths
    // still lead to the moved nodes; the last one is scrolled into view.
    this.tree.setSelectionPaths( selectedPaths );
    this.tree.scrollPathToVisible( selectedPaths[ selectedPaths.length - 1 ] );
  }

  /**
   * Moves each selected node one place up within its parent, in the order getSelectionPaths
   * returns the paths. As with moving down, reaching the top returns at once, keeping moves
   * already made and skipping the reselection.
   */
  protected void moveSelectedNodesUp()
  {
    final TreePath selectedPaths[] = this.tree.getSelectionPaths();
    final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();

    for (final TreePath sp : selectedPaths) {
      final DefaultMutableTreeNode node = (DefaultMutableTreeNode) sp.getLastPathComponent();
      DefaultMutableTreeNode parent;
      int currentIndex;

      parent = (DefaultMutableTreeNode) node.getParent();
      currentIndex = parent.getIndex( node );

      // Top fence: in a start-up root the fixed nodes hold indices 0 and 1, so any index below 3
      // counts as the top; in other roots only index 0 does, and inside a group index 0 does.
      // Example: root children commsOnLineAck, commsDisabledAck, X, Y: moving Y from 3 gives index
      // 2, but X at index 2 stops. Other parents get no fence.
      if (((parent.getUserObject() instanceof String) && (currentIndex < (this.hostDefinition.getMetadata()
          .getScriptType() == SmartHostScriptType.STARTUP ? 3
          : 1)))
          || ((parent.getUserObject() instanceof RshdCommandGroupVerb) && (currentIndex < 1))) {
        // We are at the top
        return;
      }

      model.removeNodeFromParent( node );
      // Reinserting at currentIndex - 1 after the removal places the node before its former
      // previous sibling: A, B, C with B moved becomes B, A, C.
      model.insertNodeInto( node, parent, currentIndex - 1 );
    }

    this.tree.setSelectionPaths( selectedPaths );
    // Scrolls to the first path of the selection array, which with a single selection is the moved
    // node.
    this.tree.scrollPathToVisible( selectedPaths[ 0 ] );
  }

  /**
   * @param aJbDuplicate
   *        the jbDuplicate to set
   */
  protected void setJbDuplicate( final JButton aJbDuplicate )
  {
    this.jbDuplicate = aJbDuplicate;
  }

  /**
   * Adds one parameter whose value comes from a configuration. With no config, the second and
   * third addParameter arguments are both the schema default; with one, the second is the config's
   * name and the third its description plus its file name in parentheses, e.g. description Default
   * and file base.xml give Default (base.xml). A wrapper node is appended too.
   */
  private void addItIfItIsMissing( final DefaultMutableTreeNode aCommandNode, final RshdCommandVerb aCommand,
      final GenericMetadataSkeleton aConfig, final Parameter aG2sParameter )
  {
    ParameterSet.Parameter parameter = null;
    if (aConfig == null) {
      parameter = aCommand.addParameter( aG2sParameter.getName(), aG2sParameter.getDefaultValue(),
          aG2sParameter.getDefaultValue() );
    } else {
      parameter = aCommand.addParameter( aG2sParameter.getName(), aConfig.getName(), aConfig.getDescription() + " ("
          + aConfig.getFileName() + ")" );
    }

    aCommandNode.add( new DefaultMutableTreeNode( new ParameterWrapper( parameter, aG2sParameter ) ) );
  }

  /**
   * Inserts the verb as the next sibling of the lead selection at the selected node's index plus
   * one; with the selection at index 3, the verb lands at 4 and later siblings shift down.
   */
  private void addNodeAfterCurrentSelectNode( final RshdScriptComponent aVerb )
  {
    final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
    final TreePath selectedPath = this.tree.getSelectionPath();
    final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
    final DefaultMutableTreeNode newCommandNode = makeTreeVerbNode( aVerb );

    final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
    model.insertNodeInto( newCommandNode, parentNode, parentNode.getIndex( selectedNode ) + 1 );
    this.tree.setSelectionPath( new TreePath( newCommandNode.getPath() ) );
    this.tree.scrollPathToVisible( new TreePath( newCommandNode.getPath() ) );
  }

  private void addNodeAfterCurrentSelectNode( final String aQualifiedName )
  {
    final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
    final TreePath selectedPath = this.tree.getSelectionPath();
    final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
    // No parent group is passed, so device-id is filled as for a top-level command even when the
    // selected node sits inside a group.
    final DefaultMutableTreeNode newCommandNode = makeCommandNodeWithParameters( aQualifiedName );

    final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
    model.insertNodeInto( newCommandNode, parentNode, parentNode.getIndex( selectedNode ) + 1 );
    this.tree.setSelectionPath( new TreePath( newCommandNode.getPath() ) );
    this.tree.scrollPathToVisible( new TreePath( newCommandNode.getPath() ) );
  }

  private void addNodeAsChild( final RshdScriptComponent aVerb )
  {
    final TreePath selectedPath = this.tree.getSelectionPath();
    final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();

    // Appends at the end of the selected node by passing its current child count as the insertion
    // index.
    addNodeAsChild( aVerb, selectedNode.getChildCount() );
  }

  /**
   * Inserts under the lead selection at a caller-given index; insertCommandToSelectedNode passes 2
   * for a start-up root to skip the fixed nodes and 0 for other roots.
   */
  private void addNodeAsChild( final RshdScriptComponent aVerb, final int index )
  {
    final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
    final TreePath selectedPath = this.tree.getSelectionPath();
    final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
    final DefaultMutableTreeNode newCommandNode = makeTreeVerbNode( aVerb );
    model.insertNodeInto( newCommandNode, selectedNode, index );
    this.tree.setSelectionPath( new TreePath( newCommandNode.getPath() ) );
    this.tree.scrollPathToVisible( new TreePath( newCommandNode.getPath() ) );
  }

  private void addNodeAsChild( final String aQualifiedName )
  {
    final TreePath selectedPath = this.tree.getSelectionPath();
    final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();

    // Appends at the end of the selected node by passing its current child count as the position.
    addNodeAsChild( aQualifiedName, selectedNode.getChildCount() );
  }

  private void addNodeAsChild( final String aQualifiedName, final int position )
  {
    final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
    final TreePath selectedPath = this.tree.getSelectionPath();
    final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
    // When the selected node holds a command group, the group is passed on so the new command's
    // device-id becomes a locked Group Value parameter; under any other node the host's default
    // variable is used.
    final DefaultMutableTreeNode newCommandNode = makeCommandNodeWithParameters( aQualifiedName, selectedNode
        .getUserObject() instanceof RshdCommandGroupVerb ? (RshdCommandGroupVerb) selectedNode.getUserObject() : null );

    model.insertNodeInto( newCommandNode, selectedNode, position );
    this.tree.setSelectionPath( new TreePath( newCommandNode.getPath() ) );
    this.tree.scrollPathToVisible( new TreePath( newCommandNode.getPath() ) );
  }

  /**
   * Inserts the verb as the next sibling of the selected node's parent, inside the grandparent;
   * used for a selected parameter node, so the verb lands right after the command or verb owning
   * that parameter.
   */
  private void addNodeAsChildOfGrandParent( final RshdScriptComponent aVerb )
  {
    final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
    final TreePath selectedPath = this.tree.getSelectionPath();
    final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();

    final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
    final DefaultMutableTreeNode grandParentNode = (DefaultMutableTreeNode) parentNode.getParent();
    final DefaultMutableTreeNode newCommandNode = makeTreeVerbNode( aVerb );

    model.insertNodeInto( newCommandNode, grandParentNode, grandParentNode.getIndex( parentNode ) + 1 );
    this.tree.setSelectionPath( new TreePath( newCommandNode.getPath() ) );
    this.tree.scrollPathToVisible( new TreePath( newCommandNode.getPath() ) );
  }

  private void addNodeAsChildOfGrandParent( final String aQualifiedName )
  {
    final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
    final TreePath selectedPath = this.tree.getSelectionPath();
    final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();

    final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
    final DefaultMutableTreeNode grandParentNode = (DefaultMutableTreeNode) parentNode.getParent();
    // The command is built with no parent group even when the grandparent is a command group,
    // which is the case for a parameter of a group member or for a group member when the class
    // check fails.
    final DefaultMutableTreeNode newCommandNode = makeCommandNodeWithParameters( aQualifiedName );

    model.insertNodeInto( newCommandNode, grandParentNode, grandParentNode.getIndex( parentNode ) + 1 );
    this.tree.setSelectionPath( new TreePath( newCommandNode.getPath() ) );
    this.tree.scrollPathToVisible( new TreePath( newCommandNode.getPath() ) );
  }

  private void addNodeAsChildOfParent( final RshdScriptComponent aVerb )
  {
    final TreePath selectedPath = this.tree.getSelectionPath();
    final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
    // Appends at the end of the selected node's parent by passing that parent's current child
    // count.
    addNodeAsChildOfParent( aVerb, selectedNode.getParent().getChildCount() );
  }

  private void addNodeAsChildOfParent( final RshdScriptComponent aVerb, final int position )
  {
    final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
    final TreePath selectedPath = this.tree.getSelectionPath();
    final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
    final DefaultMutableTreeNode newCommandNode = makeTreeVerbNode( aVerb );

    // Inserts under the selection's parent at a given index; the fixed-node branch passes 2 for
    // start-up scripts, the first place after commsOnLineAck and commsDisabledAck.
    model.insertNodeInto( newCommandNode, (DefaultMutableTreeNode) selectedNode.getParent(), position );
    this.tree.setSelectionPath( new TreePath( newCommandNode.getPath() ) );
    this.tree.scrollPathToVisible( new TreePath( newCommandNode.getPath() ) );
  }

  private void addNodeAsChildOfParent( final String aQualifiedName )
  {
    final TreePath selectedPath = this.tree.getSelectionPath();
    final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
    // Appends at the end of the selected node's parent by passing that parent's current child
    // count as the position.
    addNodeAsChildOfParent( aQualifiedName, selectedNode.getParent().getChildCount() );
  }

  private void addNodeAsChildOfParent( final String aQualifiedName, final int position )
  {
    final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
    final TreePath selectedPath = this.tree.getSelectionPath();
    final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
    // The selection's parent decides the group argument: a command added beside a group member
    // gets a locked Group Value device-id, while one added under the root gets the default
    // variable.
    final DefaultMutableTreeNode newCommandNode = makeCommandNodeWithParameters( aQualifiedName, ((DefaultMutableTreeNode) selectedNode
        .getParent()).getUserObject() instanceof RshdCommandGroupVerb ? (RshdCommandGroupVerb) ((DefaultMutableTreeNode) selectedNode
        .getParent()).getUserObject() : null );

    model.insertNodeInto( newCommandNode, (DefaultMutableTreeNode) selectedNode.getParent(), position );

    this.tree.setSelectionPath( new TreePath( newCommandNode.getPath() ) );
    this.tree.scrollPathToVisible( new TreePath( newCommandNode.getPath() ) );
  }

  /**
   * Like addItIfItIsMissing except that, with a config, the second addParameter argument is the
   * config's file name rather than its name; the third argument is built the same way.
   * configSubscription uses it for the Name of Subscription parameter.
   */
  private void addSubscriptionIfItIsMissing( final DefaultMutableTreeNode aCommandNode, final RshdCommandVerb aCommand,
      final GenericMetadataSkeleton aConfig, final Parameter aG2sParameter )
  {
    ParameterSet.Parameter parameter = null;
    if (aConfig == null) {
      parameter = aCommand.addParameter( aG2sParameter.getName(), aG2sParameter.getDefaultValue(),
          aG2sParameter.getDefaultValue() );
    } else {
      parameter = aCommand.addParameter( aG2sParameter.getName(), aConfig.getFileName(), aConfig.getDescription()
          + " (" + aConfig.getFileName() + ")" );
    }
    aCommandNode.add( new DefaultMutableTreeNode( new ParameterWrapper( parameter, aG2sParameter ) ) );
  }

  /**
   * Walks every schema parameter of a subscription or load-content command and adds each to both
   * the command and the tree. Name of Subscription takes the config's file name, the selected
   * load-content and meter-delta parameters take the config's name, and all others take their
   * schema defaults. Unlike populateCommandWithParameters' general path, no parameter is skipped
   * or locked here, device-id included.
   */
  private void configSubscription( final DefaultMutableTreeNode aCommandNode, final RshdCommandVerb aCommand,
      final G2sCommandInfo aG2sCommand, final GenericMetadataSkeleton aConfig )
  {
    for (final Parameter p : aG2sCommand.getParameters()) {
      if ("Name of Subscription".equals( p.getName() )) {
        addSubscriptionIfItIsMissing( aCommandNode, aCommand, aConfig, p );
      } else if ("Selected Load Content".equals( p.getName() )
          || "Selected Meter Delta Subscription".equals( p.getName() )
          || "Selected Meter Delta Subscription".equals( p.getName() )) {
        addItIfItIsMissing( aCommandNode, aCommand, aConfig, p );
      } else {
        final ParameterSet.Parameter parameter = aCommand.addParameter( p.getName(), p.getDefaultValue(),
            p.getDefaultValue() );
        aCommandNode.add( new DefaultMutableTreeNode( new ParameterWrapper( parameter, p ) ) );
      }
    }
  }

  /**
   * Opens the editor for the lead selected node on double-click. The instanceof chain picks one
   * handler per verb class and the first matching test wins, so a test for a subclass must precede
   * any test for its superclass. Parameter nodes go to handleParameterWrapper, command nodes are
   * left alone, the two fixed acknowledgement names pass quietly, and anything else is logged as
   * unhandled.
   */
  private void editCurrentNode()
  {
    final TreePath selectedPath = this.tree.getSelectionPath();
    final DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
    final DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();

    final Object userObject = node.getUserObject();
    if (userObject instanceof ParameterWrapper) {
      handleParameterWrapper( node, model );
    } else if (userObject instanceof RshdPauseVerb) {
      handlePauseVerb( node, model );
    } else if (userObject instanceof RshdGamePlaySetActiveDenomsVerb) {
      handleGamePlaySetActiveDenomsVerb( node, model );
    } else if (userObject instanceof RshdDownloadSetScript) {
      handleDownloadSetScriptVerb( node, model );
    } else if (userObject instanceof RshdBonusSetBonusAward) {
      handleBonusSetBonusAward( node, model );
    } else if (userObject instanceof RshdGatDoVerificationVerb) {
      handleGatDoVerification( node, model );
    } else if (userObject instanceof RshdBonusSetBonusAwardMulticast) {
      handleBonusSetBonusAwardMulticast( node, model );
    } else if (userObject instanceof RshdCabinetSetOperatingHours) {
      handleCabinetSetOperatingHoursVerb( node, model );
    } else if (userObject instanceof RshdCabinetMasterReset) {
      handleCabinetMasterResetVerb( node, model );
    } else if (userObject instanceof RshdCabinetAuthorizeMasterReset) {
      handleCabinetAuthorizeMasterResetVerb( node, model );
    } else if (userObject instanceof RshdCabinetCancelMasterReset) {
      handleCabinetCancelMasterResetVerb( node, model );
    } else if (userObject instanceof RshdEventHandlerGetEventSubWildcard) {
      handleEventHandlerGetEventSubWildcard( node, model );
    } else if (userObject instanceof RshdEventHandlerClearEventSubWildcard) {
      handleEventHandlerClearEventSubWildcard( node, model );
    } else if (userObject instanceof RshdWatInitiateRequest) {
      handleWatInitiateRequest( node, model );
    } else if (userObject instanceof RshdIdReaderSetIdValidationVerb) {
      handleIdReaderSetIdValidationRequest( node, model );
    } else if (userObject instanceof RshdDmvDeleteAllSnapshotsVerb) {
      handleDeleteAllSnapshots( node, model );
    } else if (userObject instanceof RshdDmvSnapshotVerb) {
      handleDmvSnapshot( node, model );
    } else if (userObject instanceof RshdDmvSnapshotCompareVerb) {
      handleDmvSnapshotCompare( node, model );
    } else if (userObject instanceof RshdDmvSnapshotAnalyzeVerb) {
      handleDmvSnapshotAnalyze( node, model );
    } else if (userObject instanceof RshdDmvBalancedMetersAnalyzeVerb) {
      handleDmvBalancedMetersAnalyze( node, model );
    } else if (userObject instanceof RshdRunScriptVerb) {
      handleRunScript( node, model );
    } else if (userObject instanceof RshdSetActiveResponseConfiguration) {
      handleSetActiveResponseConfiguration( node, model );
    } else if (userObject instanceof RshdSetTimeToLiveVerb) {
      handleSetTimeToLive( node, model );
    } else if (userObject instanceof RshdEventSnapshotsVerb) {
      handleEventSnapshots( node, model );
    } else if (userObject instanceof RshdWaitForEventsAny) {
      handleWaitForEventsAny( node, model );
    } else if (userObject instanceof RshdWaitForEventsAll) {
      handleWaitForEventsAll( node, model );
    } else if (userObject instanceof RshdWaitForCommands) {
      handleWaitForCommands( node, model );
    } else if (userObject instanceof RshdWaitForComparesToCompleteVerb) {
      handleWaitForComparesToComplete( node, model );
    } else if ((userObject instanceof RshdRunScriptRunnerScriptVerb) || (userObject instanceof RshdRunMacroVerb)) {
      handleRunMacro( node, model );
    } else if (userObject instanceof RshdPromptVerb) {
      handlePrompt( node, model );
    } else if (userObject instanceof RshdSendRawCommandVerb) {
      handleSetRawCommand( node, model );
    } else {
      if (userObject instanceof RshdSendCustomMessageVerb) {
        handleSendCustomMessage( node, model );
      }
      if (userObject instanceof RshdSendMyCommandVerb) {
        handleSendMyCommand( node, model );
      } else if (userObject instanceof RshdNoticeVerb) {
        handleNotice( node, model );
      } else if (userObject instanceof RshdCommentVerb) {
        handleComment( node, model );
      } else if (userObject instanceof RshdEnableAllHostDisabledDevicesVerb) {
        handleEnableALlHostDisabledDevices( node, model );
      } else if (userObject instanceof RshdLogVerb) {
        handleLog( node, model );
      } else if (userObject instanceof RshdDmvAssertEqualsVerb) {
        handleDmvAssertEquals( node, model );
      } else if (userObject instanceof RshdTranscriptMarkerVerb) {
        handleTranscriptMarker( node, model );
      } else {
        if (userObject instanceof RshdSmartCardHostMsg) {
          handleSmartCardHostMsg( node, model );
        }
        if (userObject instanceof RshdCommandVerb) {
          // Command nodes are edited through their parameter nodes.
        } else if (userObject instanceof String) {
          // For "communications.commsOnLineAck"
          // For "communications.commsDisabledAck"
          switch ((String) userObject) {
            case "communications.commsOnLineAck":
            case "communications.commsDisabledAck": {
              // Current Known Valid
              break;
            }
            default: {
              LoggerFacade.warnf( "PnlAlgorithmCommandTree.editCurrentNode failed to handle %s [%s]", userObject,
                  userObject.getClass().getCanonicalName() );
            }
          }
        } else {
          LoggerFacade.warnf( "PnlAlgorithmCommandTree.editCurrentNode failed to handle %s [%s]", userObject,
              userObject.getClass().getCanonicalName() );
        }
      }
    }
  }

  /**
   * Expands row 0, the root, so its direct children are visible once the tree is built; deeper
   * nodes such as parameters and group members stay collapsed.
   */
  private void expandFirstLevelOfTree()
  {
    this.tree.expandRow( 0 );
  }

  /**
   * Every verb handler follows one pattern: build the editor from the node's current verb, show it
   * with loadAndGo, and only on a positive result replace the user object with consituteVerb's
   * result, call nodeChanged so the row re-renders, and reselect the node. Cancelling leaves the
   * node untouched. Here the editor receives only the verb's set-bonus-award info, not the verb
   * itself.
   */
  private void handleBonusSetBonusAward( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    final RshdBonusSetBonusAward verb = (RshdBonusSetBonusAward) aNode.getUserObject();

    final PnlBonusSetBonusAwardEditor editor = new PnlBonusSetBonusAwardEditor( verb.getSetBonusAwardInfo() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  /**
   * The multicast editor is seeded with both the award info and the multicast id read from the
   * existing verb, so reopening it starts from what was saved.
   */
  private void handleBonusSetBonusAwardMulticast( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    final RshdBonusSetBonusAwardMulticast rshdVerb = (RshdBonusSetBonusAwardMulticast) aNode.getUserObject();

    final PnlBonusSetBonusAwardMulticastEditor editor = new PnlBonusSetBonusAwardMulticastEditor( rshdVerb
        .getSetBonusAwardInfo(), rshdVerb.getMulticastId() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleCabinetAuthorizeMasterResetVerb( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Unlike the bonus handlers, this editor is given the whole verb; there is no try block, so an
    // exception from the editor propagates to editCurrentNode and the mouse handler.
    final PnlCabinetAuthorizeMasterResetEditor editor = new PnlCabinetAuthorizeMasterResetEditor(
        (RshdCabinetAuthorizeMasterReset) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleCabinetCancelMasterResetVerb( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Seeded with the whole cancel verb; the node keeps its old verb unless the dialog ends
    // positively.
    final PnlCabinetCancelMasterResetEditor editor = new PnlCabinetCancelMasterResetEditor(
        (RshdCabinetCancelMasterReset) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleCabinetMasterResetVerb( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Seeded with the whole master-reset verb; the edited verb is swapped in only on a positive
    // result.
    final PnlCabinetMasterResetEditor editor = new PnlCabinetMasterResetEditor( (RshdCabinetMasterReset) aNode
        .getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleCabinetSetOperatingHoursVerb( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // The operating-hours editor receives the existing verb, so the dialog opens on the hours
    // already saved.
    final PnlCabinetSetOperatingHoursEditor editor = new PnlCabinetSetOperatingHoursEditor(
        (RshdCabinetSetOperatingHours) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }

  }

  private void handleComment( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Comment verbs go through the same pattern; the new verb replaces the old one only on a
    // positive result.
    final PnlCommentVerbEditor editor = new PnlCommentVerbEditor( (RshdCommentVerb) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleDeleteAllSnapshots( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Like handleRunScript, this editor is built without the current verb, so the dialog always
    // opens on the editor's own starting state rather than on saved settings.
    final PnlDmvDeleteAllSnapshotsVerbEditor editor = new PnlDmvDeleteAllSnapshotsVerbEditor();
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleDmvAssertEquals( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // The assert editor is seeded with the existing assert-equals verb and returns a new one
    // through consituteVerb.
    final PnlDmvAssertVerbEditor editor = new PnlDmvAssertVerbEditor( (RshdDmvAssertEqualsVerb) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleDmvBalancedMetersAnalyze( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Seeded with the existing balanced-meters verb; the row is redrawn through nodeChanged after
    // a positive result.
    final PnlDmvBalancedMetersAnalyzeVerbEditor editor = new PnlDmvBalancedMetersAnalyzeVerbEditor(
        (RshdDmvBalancedMetersAnalyzeVerb) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleDmvSnapshot( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // The snapshot editor receives the current snapshot verb; nothing changes on cancel.
    final PnlDmvSnapshotVerbEditor editor = new PnlDmvSnapshotVerbEditor( (RshdDmvSnapshotVerb) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleDmvSnapshotAnalyze( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Besides the verb, the analyze editor receives the host definition's file name, so it depends
    // on the host definition currently set.
    final PnlDmvSnapshotAnalyzeVerbEditor editor = new PnlDmvSnapshotAnalyzeVerbEditor(
        (RshdDmvSnapshotAnalyzeVerb) aNode.getUserObject(), this.hostDefinition.getFileName() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleDmvSnapshotCompare( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Seeded with the existing snapshot-compare verb; the node is reselected after a positive
    // result so the button states refresh.
    final PnlDmvSnapshotCompareVerbEditor editor = new PnlDmvSnapshotCompareVerbEditor(
        (RshdDmvSnapshotCompareVerb) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleDownloadSetScriptVerb( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // The set-script editor receives the whole download verb and replaces it only on a positive
    // result.
    final PnlDownloadSetScriptEditor editor = new PnlDownloadSetScriptEditor(
        (RshdDownloadSetScript) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleEnableALlHostDisabledDevices( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Seeded with the existing enable-all verb; follows the same replace-on-positive pattern.
    final PnlEnableAllHostDisabledDevicesEditor editor = new PnlEnableAllHostDisabledDevicesEditor(
        (RshdEnableAllHostDisabledDevicesVerb) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleEventHandlerClearEventSubWildcard( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Uses the schema version stored in the host definition's metadata rather than the panel's
    // schemaVersion field; the two come from different places, one from the constructor and one
    // from the current host definition.
    final PnlEventHandlerClearEventSubWildcardEditor editor = new PnlEventHandlerClearEventSubWildcardEditor(
        this.hostDefinition.getMetadata().getSchemaVersion(), (RshdEventHandlerClearEventSubWildcard) aNode
            .getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleEventHandlerGetEventSubWildcard( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Same schema-version source as the clear-wildcard handler: the host definition's metadata,
    // not the panel's field.
    final PnlEventHandlerGetEventSubWildcardEditor editor = new PnlEventHandlerGetEventSubWildcardEditor(
        this.hostDefinition.getMetadata().getSchemaVersion(), (RshdEventHandlerGetEventSubWildcard) aNode
            .getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleEventSnapshots( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Building or running the editor can throw; any exception shows ERROR_MESSAGE under an event
    // snapshot title and is not logged.
    try {
      final PnlEventSnapshots editor = new PnlEventSnapshots( this.hostDefinition.getMetadata().getSchemaVersion(),
          (RshdEventSnapshotsVerb) aNode.getUserObject() );
      final DlgGenericDialog dlg = new DlgGenericDialog( editor );
      dlg.loadAndGo( this );

      if (dlg.isResultPositive()) {
        aNode.setUserObject( editor.consituteVerb() );
        aModel.nodeChanged( aNode );
        this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
      }
    } catch (final Exception e) {
      DialogFacade.alertError( this, ERROR_MESSAGE, "Event Compare Snapshot Editor Error" );
    }
  }

  private void handleGamePlaySetActiveDenomsVerb( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // The active-denomination editor receives the existing verb and returns its replacement
    // through consituteVerb.
    final PnlGamePlaySetActiveDenomEditor editor = new PnlGamePlaySetActiveDenomEditor(
        (RshdGamePlaySetActiveDenomsVerb) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleGatDoVerification( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // The verification editor is seeded with the existing verification verb; the node changes only
    // on a positive result.
    final PnlCustomDoVerification editor = new PnlCustomDoVerification( (RshdGatDoVerificationVerb) aNode
        .getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleIdReaderSetIdValidationRequest( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Seeded with the existing ID validation verb; cancelling leaves the node as it was.
    final PnlIdReaderSetIdValidationRequestEditor editor = new PnlIdReaderSetIdValidationRequestEditor(
        (RshdIdReaderSetIdValidationVerb) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleLog( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Log verbs follow the same replace-on-positive pattern with the whole verb as the editor's
    // input.
    final PnlLogVerbEditor editor = new PnlLogVerbEditor( (RshdLogVerb) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleNotice( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Notice verbs follow the same pattern; the new verb's text is what the renderer shows
    // afterwards.
    final PnlNoticeVerbEditor editor = new PnlNoticeVerbEditor( (RshdNoticeVerb) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  /**
   * Edits a single parameter in place rather than replacing its owner. Under a command the type
   * comes from lookupParameterType and the device class from the command; under a group it is
   * always DEVICE_ID with the group's device class; under any other component it is the wrapper's
   * own type. Read-only parameters and unresolved types are refused with an alert before any
   * editor opens.
   */
  private void handleParameterWrapper( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    ParameterWrapper parameter = null;
    ParameterType parameterType = null;

    InterfaceDialogable editor = null;

    DeviceClass parameterDeviceClass = null;
    // The parent checks run from specific to general; a group parent must be tested before the
    // general RshdScriptComponent branch, because a group is also a script component.
    if (((DefaultMutableTreeNode) aNode.getParent()).getUserObject() instanceof RshdCommandVerb) {
      final RshdCommandVerb parent = (RshdCommandVerb) ((DefaultMutableTreeNode) aNode.getParent()).getUserObject();
      parameter = (ParameterWrapper) aNode.getUserObject();
      parameterType = lookupParameterType( parameter, parent );

      // parameterDeviceClass stays null for parents that are not commands or groups; it is passed
      // only to the DEVICE_ID editor, together with the host definition.
      parameterDeviceClass = parent.getDeviceClass( this.schemaVersion );

    } else if (((DefaultMutableTreeNode) aNode.getParent()).getUserObject() instanceof RshdCommandGroupVerb) {
      final RshdCommandGroupVerb parent = (RshdCommandGroupVerb) ((DefaultMutableTreeNode) aNode.getParent())
          .getUserObject();
      parameter = (ParameterWrapper) aNode.getUserObject();
      parameterType = ParameterType.DEVICE_ID;

      parameterDeviceClass = DeviceClass.getInstance( parent.getDeviceClass() );
    } else if (((DefaultMutableTreeNode) aNode.getParent()).getUserObject() instanceof RshdScriptComponent) {

      parameter = (ParameterWrapper) aNode.getUserObject();
      parameterType = parameter.getParameterType();
    } else {
      DialogFacade.alertError( this, "Error : We have unknown node type for editing.", "Error" );
      return;
    }

    if (parameter.isReadOnly()) {
      DialogFacade.alertError( this, "Parameter can not be edited.", "Read Only Parameter" );
      return;
    }

    // A type that could not be found is refused like an unsupported one.
    if (parameterType == null) {
      DialogFacade.alertError( this, "Not sure how to edit parameter of type : " + parameterType, "Unsupported" );
      return;
    }

    // Maps each supported type to its editor; G2S_METER_VALUE and LONG share the long editor. A
    // type without a case gets an alert and leaves editor null, which ends the method below
    // without a dialog.
    switch (parameterType) {
      case BOOLEAN: {
        editor = new PnlEditBooleanParameter( parameter );
      }
        break;
      case CALENDAR: {
        editor = new PnlEditCalendarParameter( parameter );
      }
        break;
      case CREDIT_TYPE: {
        editor = new PnlEditCreditTypeParameter( parameter );
      }
        break;
      case DEVICE_CLASS: {
        editor = new PnlEditDeviceClassParameter( this.schemaVersion, parameter );
      }
        break;
      case DEVICE_ID: {
        editor = new PnlEditDeviceIdParameter( parameter, parameterDeviceClass, this.hostDefinition );
      }
        break;
      case DEVICE_ID_PARAMETER: {
        editor = new PnlEditDeviceIdParameter2( parameter );
      }
        break;
      case EVENT_SUBSCRIPTION_NAME: {
        editor = new PnlEditEventSubscriptionParameter( this.schemaVersion, parameter );
      }
        break;
      case G2S_HASH_ALGORITHM: {
        editor = new PnlEditG2sHashAlgorithmParameter( parameter );
      }
        break;
      case G2S_METER_VALUE: {
        editor = new PnlEditLongParameter( parameter );
      }
        break;
      case G2S_SALT: {
        editor = new PnlEditG2sSaltParameter( parameter );
      }
        break;
      case ID_READER_TYPE: {
        editor = new PnlEditIdReaderTypeParameter( parameter );
      }
        break;
      case ID_RESTRICTION: {
        editor = new PnlEditIdRestrictionTypeParameter( parameter );
      }
        break;
      case INTEGER: {
        editor = new PnlEditIntegerParameter( parameter );
      }
        break;
      case KEY_OFF_TYPE: {
        editor = new PnlEditIdKeyOffTypeParameter( parameter );
      }
        break;
      case LOAD_CONTENT_COMPONENT_NAME: {
        editor = new PnlEditMediaDisplayLoadContentParameter( this.schemaVersion, parameter );
      }
        break;
      case LONG: {
        editor = new PnlEditLongParameter( parameter );
      }
        break;
      case METER_SUB_TYPE: {
        editor = new PnlEditMeterSubscriptionTypeParameter( parameter );
      }
        break;
      case METER_SUBSCRIPTION_NAME: {
        editor = new PnlEditMeterSubscriptionParameter( this.schemaVersion, parameter );
      }
        break;
      case METER_DELTA_SUBSCRIPTION_NAME: {
        editor = new PnlEditMeterDeltaSubscriptionParameter( this.schemaVersion, parameter );
      }
        break;
      case MULTICAST_ID: {
        editor = new PnlEditMulticastIdParameter( parameter );
      }
        break;
      case SET_OPTION_CHANGE_COMPONENT_NAME: {
        editor = new PnlSetOptionChangeComponentParameter( this.schemaVersion, parameter );
      }
        break;
      case SET_COMM_CHANGE_COMPONENT_NAME: {
        editor = new PnlSetCommChangeComponentParameter( this.schemaVersion, parameter );
      }
        break;
      case STRING: {
        editor = new PnlEditStringParameter( parameter );
      }
        break;
      case TRANSFER_TYPE: {
        editor = new PnlEditTransferTypeParameter( parameter );
      }
        break;
      case APPLY_CONDITION: {
        editor = new PnlEditApplyConditionParameter( parameter );
      }
        break;
      case DISABLE_CONDITION: {
        editor = new PnlEditDisableConditionParameter( parameter );
      }
        break;
      case GTK_WEEKDAY: {
        editor = new PnlEditWeekdayParameter( parameter );
      }
        break;
      default: {
        DialogFacade.alertError( this, "Not sure how to edit parameter of type : " + parameterType, "Unsupported" );
        break;
      }
    }
    if (editor == null) {
      return;
    }
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    // The chosen value is written into the existing wrapper and nodeChanged repaints the row; no
    // node is replaced. Every editor in the switch must implement StartupEditorValueControl for
    // the cast to succeed. Subscription editors supply their own label; otherwise the label
    // repeats the value, so prompt Count with value 5 renders as Count : 5.
    if (dlg.isResultPositive()) {
      // Update the existing parameter in place
      parameter.setValue( ((StartupEditorValueControl) editor).getValue() );
      if (editor instanceof PnlEditEventSubscriptionParameter) {
        parameter.setLabel( ((PnlEditEventSubscriptionParameter) editor).getLabel() );
      } else if (editor instanceof PnlEditMeterSubscriptionParameter) {
        parameter.setLabel( ((PnlEditMeterSubscriptionParameter) editor).getLabel() );
      } else {
        parameter.setLabel( parameter.getValue() );
      }
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handlePauseVerb( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // The pause editor receives the existing pause verb and returns its replacement on a positive
    // result.
    final PnlPauseVerbEditor editor = new PnlPauseVerbEditor( (RshdPauseVerb) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handlePrompt( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Prompt verbs follow the same replace-on-positive pattern with the whole verb as input.
    final PnlPromptVerbEditor editor = new PnlPromptVerbEditor( (RshdPromptVerb) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleRunMacro( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // editCurrentNode sends both run-macro and script-runner nodes here, and the node object is
    // cast to RshdRunMacroVerb; any exception while building or showing the editor shows the macro
    // alert instead of a change.
    try {
      final PnlRunMacroVerbEditor editor = new PnlRunMacroVerbEditor( this.schemaVersion, (RshdRunMacroVerb) aNode
          .getUserObject() );
      final DlgGenericDialog dlg = new DlgGenericDialog( editor );
      dlg.loadAndGo( this );

      if (dlg.isResultPositive()) {
        aNode.setUserObject( editor.consituteVerb() );
        aModel.nodeChanged( aNode );
        this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
      }
    } catch (final Exception e) {
      DialogFacade.alertError( this, "You must define a macro script before you can configure this verb.",
          "Macro Editor Error" );
    }
  }

  private void handleRunScript( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    try {
      // The editor is built from the schema version and the host's file name, not from the current
      // verb. The node changes only when the dialog ends positively and the editor reports at
      // least one script, so a positive result with zero scripts keeps the old verb.
      final PnlRunScriptVerbEditor editor = new PnlRunScriptVerbEditor( this.schemaVersion,
          this.hostDefinition.getFileName() );
      final DlgGenericDialog dlg = new DlgGenericDialog( editor );
      dlg.loadAndGo( this );

      if (dlg.isResultPositive() && (editor.getScriptCount() > 0)) {
        aNode.setUserObject( editor.consituteVerb() );
        aModel.nodeChanged( aNode );
        this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
      }
    } catch (final Exception e) {
      DialogFacade.alertError( this, ERROR_MESSAGE, "Custom Script Editor Error" );
    }
  }

  private void handleSendCustomMessage( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {

    // The custom-message editor receives the existing verb; the node changes only on a positive
    // result.
    final PnlSendCustomMessageVerbEditor editor = new PnlSendCustomMessageVerbEditor(
        (RshdSendCustomMessageVerb) aNode.getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleSendMyCommand( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Seeded with the existing send-my-command verb; nothing changes on cancel.
    final PnlSendMyCommandVerbEditor editor = new PnlSendMyCommandVerbEditor( (RshdSendMyCommandVerb) aNode
        .getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleSetActiveResponseConfiguration( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // The editor gets only the response configuration file from the existing verb, and the
    // returned verb replaces the whole node object.
    final PnlSetActiveResponseConfiguration editor = new PnlSetActiveResponseConfiguration(
        ((RshdSetActiveResponseConfiguration) aNode.getUserObject()).getResponseConfigurationFile() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleSetRawCommand( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Raw-command verbs follow the same pattern with the whole verb as the editor's input.
    final PnlSendRawCommandVerbEditor editor = new PnlSendRawCommandVerbEditor( (RshdSendRawCommandVerb) aNode
        .getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleSetTimeToLive( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    try {
      // Wrapped in a try block like the other scripted editors; any exception shows ERROR_MESSAGE
      // titled for the time-to-live editor.
      final PnlSetTimeToLiveVerbEditor editor = new PnlSetTimeToLiveVerbEditor( (RshdSetTimeToLiveVerb) aNode
          .getUserObject() );
      final DlgGenericDialog dlg = new DlgGenericDialog( editor );
      dlg.loadAndGo( this );

      if (dlg.isResultPositive()) {
        aNode.setUserObject( editor.consituteVerb() );
        aModel.nodeChanged( aNode );
        this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
      }
    } catch (final Exception e) {
      DialogFacade.alertError( this, ERROR_MESSAGE, "Set Time To Live Editor Error" );
    }
  }

  private void handleSmartCardHostMsg( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // The smart-card editor receives the existing verb and returns its replacement on a positive
    // result.
    final PnlSmartCardHostMsgEditor editor = new PnlSmartCardHostMsgEditor( (RshdSmartCardHostMsg) aNode
        .getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleTranscriptMarker( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // Transcript-marker verbs follow the same replace-on-positive pattern.
    final PnlTranscriptMarkerVerbEditor editor = new PnlTranscriptMarkerVerbEditor( (RshdTranscriptMarkerVerb) aNode
        .getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  private void handleWaitForCommands( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    try {
      // The wait-for-commands editor gets the host definition's metadata schema version along with
      // the verb; any exception shows ERROR_MESSAGE.
      final PnlWaitForCommandsEditor editor = new PnlWaitForCommandsEditor(
          this.hostDefinition.getMetadata().getSchemaVersion(), (RshdWaitForCommands) aNode.getUserObject() );
      final DlgGenericDialog dlg = new DlgGenericDialog( editor );
      dlg.loadAndGo( this );

      if (dlg.isResultPositive()) {
        aNode.setUserObject( editor.consituteVerb() );
        aModel.nodeChanged( aNode );
        this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
      }
    } catch (final Exception e) {
      DialogFacade.alertError( this, ERROR_MESSAGE, "Wait for Commands Editor Error" );
    }
  }

  private void handleWaitForComparesToComplete( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    try {
      // Seeded with the existing wait verb; any exception while building or showing it shows
      // ERROR_MESSAGE under its own title.
      final PnlWaitForComparesToCompleteVerbEditor editor = new PnlWaitForComparesToCompleteVerbEditor(
          (RshdWaitForComparesToCompleteVerb) aNode.getUserObject() );

      final DlgGenericDialog dlg = new DlgGenericDialog( editor );
      dlg.loadAndGo( this );

      if (dlg.isResultPositive()) {
        aNode.setUserObject( editor.consituteVerb() );
        aModel.nodeChanged( aNode );
        this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
      }
    } catch (final Exception e) {
      DialogFacade.alertError( this, ERROR_MESSAGE, "Wait for Compares to Complete Error" );
    }
  }

  private void handleWaitForEventsAll( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    try {
      // Uses the host definition's metadata schema version, like the other wait editors;
      // exceptions produce an alert only.
      final PnlWaitForEventsAllVerbEditor editor = new PnlWaitForEventsAllVerbEditor(
          this.hostDefinition.getMetadata().getSchemaVersion(), (RshdWaitForEventsAll) aNode.getUserObject() );

      final DlgGenericDialog dlg = new DlgGenericDialog( editor );
      dlg.loadAndGo( this );

      if (dlg.isResultPositive()) {
        aNode.setUserObject( editor.consituteVerb() );
        aModel.nodeChanged( aNode );
        this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
      }
    } catch (final Exception e) {
      DialogFacade.alertError( this, ERROR_MESSAGE, "Wait for Events Editor Error" );
    }
  }

  private void handleWaitForEventsAny( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    try {
      // The only handler here that also logs the caught exception, with its message, in addition
      // to showing the alert.
      final PnlWaitForEventsAnyVerbEditor editor = new PnlWaitForEventsAnyVerbEditor(
          this.hostDefinition.getMetadata().getSchemaVersion(), (RshdWaitForEventsAny) aNode.getUserObject() );
      final DlgGenericDialog dlg = new DlgGenericDialog( editor );
      dlg.loadAndGo( this );

      if (dlg.isResultPositive()) {
        aNode.setUserObject( editor.consituteVerb() );
        aModel.nodeChanged( aNode );
        this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
      }
    } catch (final Exception e) {
      DialogFacade.alertError( this, ERROR_MESSAGE, "Wait for Events Editor Error" );
      LoggerFacade.errorf( e, "Wait for Events Editor Error %s", e.getMessage() );
    }
  }

  private void handleWatInitiateRequest( final DefaultMutableTreeNode aNode, final DefaultTreeModel aModel )
  {
    // The WAT request editor receives the existing verb; the node changes only on a positive
    // result.
    final PnlWatInitiateRequestEditor editor = new PnlWatInitiateRequestEditor( (RshdWatInitiateRequest) aNode
        .getUserObject() );
    final DlgGenericDialog dlg = new DlgGenericDialog( editor );
    dlg.loadAndGo( this );

    if (dlg.isResultPositive()) {
      aNode.setUserObject( editor.consituteVerb() );
      aModel.nodeChanged( aNode );
      this.tree.setSelectionPath( new TreePath( aNode.getPath() ) );
    }
  }

  /**
   * Builds the tree, wires its listeners, creates the six buttons and lays them out. The buttons
   * are created even in read-only mode because LocalSelectionListener and the Delete key handler
   * reach them through the getters without null checks. Start-up scripts leave the Variables
   * button out of the button panel.
   */
  private void initComponent()
  {
    this.setLayout( new BorderLayout() );
    this.tree = new JTree( makeCommandTree() );
    this.tree.setRowHeight( ROW_HEIGHT );
    this.tree.setCellRenderer( new LocalTreeCellRenderer() );
    this.tree.addTreeSelectionListener( new LocalSelectionListener() );
    // Installs JIDE's searchable support on the tree, so typing while the tree has focus finds
    // matching rows.
    SearchableUtils.installSearchable( this.tree );

    expandFirstLevelOfTree();

    this.tree.addMouseListener( new MouseAdapter() {

      @Override
      public void mousePressed( final MouseEvent aEvent )
      {

        // Only a double press opens an editor, and only while isTreeEditabled is true; the check
        // runs on press, not on release or click.
        if ((aEvent.getClickCount() == 2) && PnlAlgorithmCommandTree.this.isTreeEditabled) {
          editCurrentNode();
        }
      }
    } );
    this.tree.addKeyListener( new KeyAdapter() {

      @Override
      public void keyPressed( final KeyEvent aEvent )
      {
        // The Delete key reuses the Remove button's action by clicking it, so it follows the same
        // removal and reselection rules.
        if (aEvent.getKeyCode() == KeyEvent.VK_DELETE) {
          getJbDelete().doClick();
        }
      }
    } );

    this.jbVariables = ButtonFacade.getStockButtonById( BUTTON_VARIABLES, this, "Variables",
        "Edit Script Variables", true );
    this.jbDelete = ButtonFacade.getStockButtonById( BUTTON_REMOVE, this, "Remove", "Remove Current Command", false );
    this.jbDuplicate = ButtonFacade.getStockButtonById( BUTTON_DUPLICATE, this, "Duplicate",
        "Duplicate Current Command", false );
    this.jbAddGroup = ButtonFacade.getStockButtonById( BUTTON_ADD_GROUP, this, "Add Group", "Add G2S Command Group",
        false );
    this.jbMoveUp = ButtonFacade.getStockButtonById( BUTTON_UP, this, "Up", "Move Current Command Up", false );
    this.jbMoveDown = ButtonFacade.getStockButtonById( BUTTON_DOWN, this, "Down", "Move Current Command Down", false );

    // In read-only mode nothing is added to the north area, leaving only the scrolled tree.
    if (!this.readOnly) {
      if (this.hostDefinition.getMetadata().getScriptType() == SmartHostScriptType.STARTUP) {
        this.add( LayoutHelper.makeButtonPanel( new Component[] {
            this.jbDelete, this.jbDuplicate, this.jbAddGroup, this.jbMoveUp, this.jbMoveDown }), BorderLayout.NORTH );
      } else {
        this.add( LayoutHelper.makeButtonPanel( new Component[] {
            this.jbVariables, this.jbDelete, this.jbDuplicate, this.jbAddGroup, this.jbMoveUp, this.jbMoveDown }),
            BorderLayout.NORTH );
      }
    }

    this.add( new JScrollPane( this.tree ), BorderLayout.CENTER );

    if (!this.readOnly) {
      this.setPreferredSize( PREFERRED_SIZE );
    }
  }

  private ParameterType lookupParameterType( final ParameterWrapper aParameter, final RshdCommandVerb aCommand )
  {
    ParameterType result = null;

    // Type resolution prefers the wrapper's own type and falls back to a schema lookup by command
    // and parameter name. That lookup may return null, which the editor refuses as unsupported.
    if (aParameter.getParameterType() == null) {
      final String commandName = aCommand.getName();
      final String propertyName = aParameter.getName();
      result = SchemaFacade.getParameterTypeFor( this.schemaVersion, commandName, propertyName );
    } else {

      result = aParameter.getParameterType();
      if (result == null) {
        LoggerFacade.errorf( new UberLocationException(),
            "[PnlAlgorithmCommandTree] Please tell Alex we got here [parameter=%s]", aParameter );
      }
    }

    return result;
  }

  /**
   * Builds a command node with one child per saved parameter, each paired with its schema
   * definition. Start-up scripts leave device-id out; when lockParameters is true, as for group
   * members, device-id (name compared ignoring case) is marked locked. If a lookup throws, the
   * command is flagged not found, which the renderer marks with a delete overlay, and that
   * parameter gets no node.
   */
  private DefaultMutableTreeNode makeCommand( final RshdCommandVerb aCommand, final boolean lockParameters )
  {
    DefaultMutableTreeNode commandNode = null;

    commandNode = new DefaultMutableTreeNode( aCommand );
    if (!aCommand.getParameters().isEmpty()) {
      // Wrap each saved parameter with its schema definition.
      final Set<ParameterWrapper> result = CollectionUtil.newTreeSet( "result", ParameterWrapper.class );
      iterate_aCommand_getParameters: for ( final ParameterSet.Parameter p : aCommand.getParameters() ) {

        try {
          // Start-up scripts do not show the "device-id" parameter
          if (this.hostDefinition.getMetadata().getScriptType() == SmartHostScriptType.STARTUP) {
            if ("device-id".equals( p.getName() )) {
              continue iterate_aCommand_getParameters;
            }
          }
          // getCommand and getParameter are chained; a lookup that throws lands in the catch
          // below, which flags the command but keeps walking the remaining parameters.
          final Parameter param = this.schemaVersion.getCommandSet().getCommand( aCommand.getName() ).getParameter(
              p.getName() );
          final ParameterWrapper pw = new ParameterWrapper( p, param, (lockParameters && "device-id"
              .equalsIgnoreCase( p.getName() )) );
          result.add( pw );
        } catch (final Exception e) {
          aCommand.setCommandNotFound( true );
          LoggerFacade.errorf( "Unable to make command : %s", aCommand.getCommandName() );
        }

      }
      // Add the parameter as a child node to the command node
      for ( final ParameterWrapper pw : result ) {
        final DefaultMutableTreeNode parameterNode = new DefaultMutableTreeNode( pw );
        commandNode.add( parameterNode );
      }
    }
    return commandNode;
  }

  /**
   * Used by makeDuplicate: the group's own parameters come from the duplicated group object, while
   * the member nodes are built from the command objects held by the original node's command
   * children, each with device-id locked.
   */
  private DefaultMutableTreeNode makeCommandGroup( final DefaultMutableTreeNode aNode,
      final RshdCommandGroupVerb aCommandGroup )
  {
    DefaultMutableTreeNode commandGroupNode = null;

    commandGroupNode = new DefaultMutableTreeNode( aCommandGroup );
    for ( final ParameterSet.Parameter p : aCommandGroup.getParameters() ) {
      commandGroupNode.add( new DefaultMutableTreeNode( new ParameterWrapper( p, false ) ) );
    }
    for (int ii = 0; ii < aNode.getChildCount(); ii++) {
      if (((DefaultMutableTreeNode) aNode.getChildAt( ii )).getUserObject() instanceof RshdCommandVerb) {
        final RshdCommandVerb childCommand = (RshdCommandVerb) ((DefaultMutableTreeNode) aNode.getChildAt( ii ))
            .getUserObject();
        commandGroupNode.add( makeCommand( childCommand, true ) );
      }
    }
    return commandGroupNode;
  }

  /**
   * Builds a group node from a saved group: its own parameters first, then one command node per
   * member in the group's command order, each with device-id locked.
   */
  private DefaultMutableTreeNode makeCommandGroup( final RshdCommandGroupVerb aCommandGroup )
  {
    DefaultMutableTreeNode commandGroupNode = null;

    commandGroupNode = new DefaultMutableTreeNode( aCommandGroup );
    for ( final ParameterSet.Parameter p : aCommandGroup.getParameters() ) {
      commandGroupNode.add( new DefaultMutableTreeNode( new ParameterWrapper( p, false ) ) );
    }
    for ( final RshdCommandVerb c : aCommandGroup.getCommands() ) {
      commandGroupNode.add( makeCommand( c, true ) );
    }
    return commandGroupNode;
  }

  /**
   * Both overloads create a fresh command whose comment depends on the script type and fill its
   * parameters from the schema; this one passes no parent group.
   */
  private DefaultMutableTreeNode makeCommandNodeWithParameters( final String aCommandName )
  {
    final RshdCommandVerb newCommand = new RshdCommandVerb( aCommandName, makeComment() );
    final DefaultMutableTreeNode newCommandNode = new DefaultMutableTreeNode( newCommand );

    populateCommandWithParameters( newCommandNode, null );
    return newCommandNode;
  }

  private DefaultMutableTreeNode makeCommandNodeWithParameters( final String aCommandName,
      final RshdCommandGroupVerb aParentGroup )
  {
    final RshdCommandVerb newCommand = new RshdCommandVerb( aCommandName, makeComment() );
    final DefaultMutableTreeNode newCommandNode = new DefaultMutableTreeNode( newCommand );

    populateCommandWithParameters( newCommandNode, aParentGroup );
    return newCommandNode;
  }

  /**
   * With no host definition the root is a bare node with no user object. Otherwise the root holds
   * a label string chosen by script type, and start-up scripts get the two fixed acknowledgement
   * nodes first, which is why other methods offset start-up root indices by 2. Saved components
   * follow in order.
   */
  private DefaultMutableTreeNode makeCommandTree()
  {
    if (this.hostDefinition == null) {
      return new DefaultMutableTreeNode();
    }

    // We need to display
    // - The existing constant insert G2S commands
    // - The existing commands within the script
    final DefaultMutableTreeNode root = new DefaultMutableTreeNode(
        this.hostDefinition.getMetadata().getScriptType() == SmartHostScriptType.STARTUP ? "Startup Algoritm"
            : "Custom Script" );

    if (this.hostDefinition.getMetadata().getScriptType() == SmartHostScriptType.STARTUP) {
      root.add( new NoopActionTreeNode( "communications.commsOnLineAck" ) );
      root.add( new NoopActionTreeNode( "communications.commsDisabledAck" ) );
    }

    for ( final RshdScriptComponent t : this.hostDefinition.getHostScript().getComponents() ) {
      if (t instanceof RshdCommandVerb) {
        // Top-level commands are built with device-id unlocked, groups lock it on their members,
        // and any other component becomes a verb node.
        root.add( makeCommand( (RshdCommandVerb) t, false ) );
      } else if (t instanceof RshdCommandGroupVerb) {
        root.add( makeCommandGroup( (RshdCommandGroupVerb) t ) );
      } else {
        root.add( makeComponent( t ) );
      }
    }

    return root;
  }

  /**
   * Returns Custom Script for CUSTOM scripts and an empty string for every other type; the result
   * is the second RshdCommandVerb constructor argument.
   */
  private String makeComment()
  {
    String result = "";

    // Commands added to custom scripts carry a comment
    if (this.hostDefinition.getMetadata().getScriptType().equals( SmartHostScriptType.CUSTOM )) {
      result = "Custom Script";
    }

    return result;
  }

  private DefaultMutableTreeNode makeComponent( final RshdScriptComponent aComponent )
  {
    // Other components are shown exactly like verbs, with one child per parameter.
    return makeTreeVerbNode( aComponent );
  }

  /**
   * Copies through each component's duplicate method and wraps the copy in a new node. A command
   * is rebuilt with device-id unlocked even when the original was a group member; a group is
   * rebuilt from the original node's children; any other component becomes a verb node. Returns
   * null when the user object is none of these, such as the root's label.
   */
  private DefaultMutableTreeNode makeDuplicate( final DefaultMutableTreeNode aNode )
  {
    DefaultMutableTreeNode result = null;

    if (aNode.getUserObject() instanceof RshdCommandVerb) {
      final RshdCommandVerb command = (RshdCommandVerb) aNode.getUserObject();

      final RshdCommandVerb duplicateCommand = (RshdCommandVerb) command.duplicate();
      result = makeCommand( duplicateCommand, false );
    } else if (aNode.getUserObject() instanceof RshdCommandGroupVerb) {
      final RshdCommandGroupVerb commandGroup = (RshdCommandGroupVerb) aNode.getUserObject();

      final RshdCommandGroupVerb commandGroupDuplicate = (RshdCommandGroupVerb) commandGroup.duplicate();
      result = makeCommandGroup( aNode, commandGroupDuplicate );
    } else if (aNode.getUserObject() instanceof RshdScriptComponent) {

      final RshdScriptComponent scriptComponent = (RshdScriptComponent) aNode.getUserObject();

      result = makeComponent( scriptComponent.duplicate() );
    }

    return result;
  }

  /**
   * Each verb parameter becomes a child wrapper built with false as its second argument and,
   * unlike command parameters, with no schema definition attached.
   */
  private DefaultMutableTreeNode makeTreeVerbNode( final RshdScriptComponent aVerb )
  {
    final DefaultMutableTreeNode newVerbNode = new DefaultMutableTreeNode( aVerb );
    for ( final ParameterSet.Parameter p : aVerb.getParameters() ) {
      newVerbNode.add( new DefaultMutableTreeNode( new ParameterWrapper( p, false ) ) );
    }
    return newVerbNode;
  }

  /**
   * Adds one child per group parameter to the given node; it is called once for a new group before
   * insertion, so calling it again would add the parameter nodes twice.
   */
  private void populateCommandGroupWithParameters( final DefaultMutableTreeNode aGroupNode )
  {
    final RshdCommandGroupVerb group = (RshdCommandGroupVerb) aGroupNode.getUserObject();

    for ( final ParameterSet.Parameter p : group.getParameters() ) {
      aGroupNode.add( new DefaultMutableTreeNode( new ParameterWrapper( p, false ) ) );
    }
  }

  /**
   * Adds a new command's parameters both as entries on the command and as child nodes. The command
   * name must exist in the schema's command set, since the lookup result is used without a check.
   * Four subscription or load-content commands take values from the default configuration metadata
   * via configSubscription; all others go parameter by parameter.
   */
  private void populateCommandWithParameters( final DefaultMutableTreeNode aCommandNode,
      final RshdCommandGroupVerb aParentGroup )
  {
    final RshdCommandVerb command = (RshdCommandVerb) aCommandNode.getUserObject();
    final G2sCommandInfo g2sCommand = this.schemaVersion.getCommandSet().getCommand( command.getName() );
    if (g2sCommand.isCommand( "eventHandler.setEventSub" )) {
      configSubscription( aCommandNode, command, g2sCommand, EventSubscriptionConfigMetadata
          .getDefaultInstance( this.schemaVersion ) );
    } else if (g2sCommand.isCommand( "meters.setMeterSub" )) {
      configSubscription( aCommandNode, command, g2sCommand, MeterSubscriptionConfigMetadata
          .getDefaultInstance( this.schemaVersion ) );
    } else if (g2sCommand.isCommand( "mediaDisplay.loadContent" )) {
      configSubscription( aCommandNode, command, g2sCommand, MediaDisplayLoadContentComponentMetadata
          .getDefaultInstance( this.schemaVersion ) );
    } else if (g2sCommand.isCommand( "player.getMeterDeltaSub" )
        || g2sCommand.isCommand( "player.setMeterDeltaSub" )) {
      configSubscription( aCommandNode, command, g2sCommand, MeterDeltaSubscriptionConfigMetadata
          .getDefaultInstance( this.schemaVersion ) );

    } else {
      iterate_command_getParameters: for ( final Parameter p : g2sCommand.getParameters() ) {
        // For ordinary commands device-id is handled three ways, tested in this order: skipped in
        // start-up scripts even inside a group, set to a locked Group Value when a parent group is
        // given, and otherwise set to the host's default variable for the command's device class.
        // Every other parameter starts at its schema default.
        if ((this.hostDefinition.getMetadata().getScriptType() == SmartHostScriptType.STARTUP)
            && "device-id".equals( p.getName() )) {
          // Start-up scripts do not show the "device-id" parameter
          continue iterate_command_getParameters;
        } else if ((aParentGroup != null) && "device-id".equals( p.getName() )) {

          final ParameterSet.Parameter parameter = command.addParameter( p.getName(), "Group Value", "Group Value" );
          aCommandNode.add( new DefaultMutableTreeNode( new ParameterWrapper( parameter, p, true ) ) );
        } else {
          final ParameterSet.Parameter parameter = command.addParameter( p.getName(), p.getDefaultValue(), p
              .getDefaultValue() );
          if ("device-id".equals( parameter.getName() )) {
            parameter.setValue( this.hostDefinition.getVariableMap().getDefaultVariableWithFallback(
                command.getDeviceClass( this.schemaVersion ) ).getName() );
          }
          aCommandNode.add( new DefaultMutableTreeNode( new ParameterWrapper( parameter, p ) ) );
        }
      }
    }
  }

  /**
   * Enables the buttons to match the node in the event's first path. Commands, groups and other
   * script components allow remove, duplicate and both moves; fixed start-up nodes allow nothing;
   * nodes matching no check, such as the root, allow only Add Group.
   */
  private class LocalSelectionListener implements TreeSelectionListener
  {

    LocalSelectionListener()
    {
      super();
    }

    @Override
    public void valueChanged( final TreeSelectionEvent aEvent )
    {
      // The path comes from the event, not the tree's lead selection, so with multiple selection
      // the state reflects the path that changed.
      final TreePath path = aEvent.getPath();
      if ((((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof RshdCommandVerb)
          || (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof RshdCommandGroupVerb)) {
        PnlAlgorithmCommandTree.this.getJbDelete().setEnabled( true );
        PnlAlgorithmCommandTree.this.getJbDuplicate().setEnabled( true );
        PnlAlgorithmCommandTree.this.getJbAddGroup().setEnabled( false );
        PnlAlgorithmCommandTree.this.getJbMoveDown().setEnabled( true );
        PnlAlgorithmCommandTree.this.getJbMoveUp().setEnabled( true );
      } else if (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof ParameterSet.Parameter) {
        PnlAlgorithmCommandTree.this.getJbDelete().setEnabled( false );
        PnlAlgorithmCommandTree.this.getJbDuplicate().setEnabled( false );
        PnlAlgorithmCommandTree.this.getJbAddGroup().setEnabled( false );
        PnlAlgorithmCommandTree.this.getJbMoveDown().setEnabled( false );
        PnlAlgorithmCommandTree.this.getJbMoveUp().setEnabled( false );
      } else if (path.getLastPathComponent() instanceof NoopActionTreeNode) {
        PnlAlgorithmCommandTree.this.getJbDelete().setEnabled( false );
        PnlAlgorithmCommandTree.this.getJbDuplicate().setEnabled( false );
        PnlAlgorithmCommandTree.this.getJbAddGroup().setEnabled( false );
        PnlAlgorithmCommandTree.this.getJbMoveDown().setEnabled( false );
        PnlAlgorithmCommandTree.this.getJbMoveUp().setEnabled( false );
      } else if (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof RshdScriptComponent) {
        PnlAlgorithmCommandTree.this.getJbDelete().setEnabled( true );
        PnlAlgorithmCommandTree.this.getJbDuplicate().setEnabled( true );
        PnlAlgorithmCommandTree.this.getJbAddGroup().setEnabled( false );
        PnlAlgorithmCommandTree.this.getJbMoveDown().setEnabled( true );
        PnlAlgorithmCommandTree.this.getJbMoveUp().setEnabled( true );
      } else {
        PnlAlgorithmCommandTree.this.getJbDelete().setEnabled( false );
        PnlAlgorithmCommandTree.this.getJbDuplicate().setEnabled( false );

        PnlAlgorithmCommandTree.this.getJbAddGroup().setEnabled( true );
        PnlAlgorithmCommandTree.this.getJbMoveDown().setEnabled( false );
        PnlAlgorithmCommandTree.this.getJbMoveUp().setEnabled( false );
      }

    }
  }

  /**
   * Replaces the default text and icon by node kind: a command's name with an overlay for
   * schema-unknown commands, a group label with its device class, a component's toDisplayable
   * text, and for parameters the prompt and label with a lock icon when read-only. Fixed nodes and
   * the root keep their default text with their own icons.
   */
  private class LocalTreeCellRenderer extends DefaultTreeCellRenderer
  {

    /**
     * Length limit handed to TextUtil.substring for the parameter label part of a row's text; the
     * prompt is not cut.
     */
    private static final int MAX_LABEL_LENGTH = 80;
    private static final long serialVersionUID = 1L;

    LocalTreeCellRenderer()
    {
      super();
    }

    @Override
    public Component getTreeCellRendererComponent( final JTree aTree, final Object aValue, final boolean aSelected,
        final boolean aExpanded, final boolean aLeaf, final int aRow, final boolean aHasFocus )
    {
      final Component control = super.getTreeCellRendererComponent( aTree, aValue, aSelected, aExpanded, aLeaf, aRow,
          aHasFocus );

      // The type checks run in order, so groups and commands never reach the generic component
      // branch; that branch also requires Displayable, and components without it keep the default
      // text.
      if (((DefaultMutableTreeNode) aValue).getUserObject() instanceof RshdCommandVerb) {
        ((JLabel) control).setText( ((RshdCommandVerb) ((DefaultMutableTreeNode) aValue).getUserObject()).getName() );
        if (((RshdCommandVerb) ((DefaultMutableTreeNode) aValue).getUserObject()).isCommandNotFound()) {
          ((JLabel) control).setIcon( ImageRepository.getRepository().getByPathNameAndMakeHeavy(
              "16x16/Overlay-Delete.png" ).getImage() );
        } else {
          ((JLabel) control).setIcon( ImageRepository.getRepository().getByPathNameAndMakeHeavy( "16x16/Overlay-New.png" )
              .getImage() );
        }
      } else if (((DefaultMutableTreeNode) aValue).getUserObject() instanceof RshdCommandGroupVerb) {
        ((JLabel) control).setText( "Command Group : "
            + ((RshdCommandGroupVerb) ((DefaultMutableTreeNode) aValue).getUserObject()).getDeviceClass() );
        ((JLabel) control).setIcon( ImageRepository.getRepository().getByPathNameAndMakeHeavy( "16x16/File-New.png" )
            .getImage() );
      } else if ((((DefaultMutableTreeNode) aValue).getUserObject() instanceof RshdScriptComponent)
          && (((DefaultMutableTreeNode) aValue).getUserObject() instanceof Displayable)) {
        ((JLabel) control).setText( ((Displayable) ((DefaultMutableTreeNode) aValue).getUserObject()).toDisplayable() );
        ((JLabel) control).setIcon( ImageRepository.getRepository().getByPathNameAndMakeHeavy( "16x16/File-Property.png" )
            .getImage() );
      } else if (((DefaultMutableTreeNode) aValue).getUserObject() instanceof ParameterWrapper) {
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode) aValue;
        final ParameterWrapper parameter = (ParameterWrapper) node.getUserObject();

        ((JLabel) control).setText( parameter.getPrompt() + " : "
            + TextUtil.substring( (parameter).getLabel(), MAX_LABEL_LENGTH ) );
        ((JLabel) control).setIcon( parameter.isReadOnly() ? ImageRepository.getRepository()
            .getByPathNameAndMakeHeavy( "16x16/Overlay-Lock.png" ).getImage() : ImageRepository.getRepository()
            .getByPathNameAndMakeHeavy( "16x16/Overlay-Remove.png" ).getImage() );
      } else if (aValue instanceof NoopActionTreeNode) {
        ((JLabel) control).setIcon( ImageRepository.getRepository().getByPathNameAndMakeHeavy( "16x16/Overlay-Lock.png" )
            .getImage() );
      } else if (((DefaultMutableTreeNode) aValue).getUserObject() instanceof String) {
        ((JLabel) control).setIcon( ImageRepository.getRepository()
            .getByPathNameAndMakeHeavy( "16x16/View-SortAscending.png" ).getImage() );
      }
      // Forces every cell to paint enabled, so disabling the tree through setTreeEnabled does not
      // grey out its rows.
      control.setEnabled( true );
      return control;
    }
  }
}
