/*
 * A Swing panel that runs GAT component verification against a connected EGM. The user picks a
 * component digest file and an EGM, fetches that EGM's component list into a tree, and sends a
 * verification command for the identified, enabled records. The tree and the record table share
 * lsVerificationRecords, which valueChanged rebuilds from the selected tree node, so code that
 * needs every record first selects the tree root. Verification replies arrive as message-bus
 * events in post and are applied only while verificationProcessing is set and the event carries
 * lastVerificationId. updateControls switches between the running and idle states, and on going
 * idle it computes the overall EGM result shown beside the Start and Stop buttons.
 */
package com.caldanix.g2s.scope.gui.main.gatcontrol.verification;

import com.jidesoft.combobox.TableExComboBox;
import com.jidesoft.combobox.TableExComboBoxSearchable;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.CellStyleProvider;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.buttons.ImageRepository;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.menus.MenuHelperFacade;
import com.caldanix.common.gui.tables.GenericFilterEntryTable;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.core.types.enums.Result;
import com.caldanix.g2s.scope.engine.api.ApiManagerFactoryImpl;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.gatcontrol.verification.report.VerificationResultsExportWriter;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentDigest;
import com.caldanix.g2s.smarthost.v1.services.gat.GatManagementServiceApi;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.gat.GatDoVerification;
import com.caldanix.gsa.g2s.commands.gat.GatGetComponentList;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationResultAck;
import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentInbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentAck;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentResult;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatVerificationResultInterface;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatVerificationStatusInterface;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.events.GatComponentListChangedMBEvent;
import com.caldanix.gsa.g2s.events.GatComponentVerficationResultMBEvent;
import com.caldanix.gsa.g2s.events.GatComponentVerificationStatusMBEvent;
import com.caldanix.gsa.g2s.events.GatErrorMBEvent;
import com.caldanix.gsa.g2s.events.GatVerificationResultAckMBEvent;
import com.caldanix.gsa.g2s.events.GatVerificationTerminalComponentMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.UserLogFacade;
import uber.prime.utils.FileUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ValidateUtils;

/**
 * The panel is its own action, tree-selection, message-bus, item and mouse listener, and each
 * callback dispatches on the event source or action command to the private workflow methods below.
 */
@SuppressWarnings("serial")
public final class PnlGatComponentVerification extends PnlFrameHarness implements ActionListener, TreeSelectionListener, MessageBus.MessageBusListener,
                ItemListener, MouseListener {

   private static final long    serialVersionUID               = 1L;

   /**
    * Each id is given to ButtonFacade when a button is built and matched again in actionPerformed,
    * so the value used at build time and the one matched at dispatch must stay the same.
    */
   private static final int     BUTTON_GET_COMPONENT_LIST      = 151;
   /**
    * Both View buttons are built with this id, and initComponents creates both of them disabled.
    */
   private static final int     BUTTON_VIEW_VERIFICATION_RECORD= 226;
   private static final int     BUTTON_START_VERIFICATION      = 176;
   private static final int     BUTTON_STOP_VERIFICATION       = 214;
   private static final int     BUTTON_EDIT_VERIFICATION_RECORD= 138;
   private static final int     BUTTON_EXPORT_TO_EXCEL = 185;
   private static final int     BUTTON_COLLAPSE_ALL = 121;
   private static final int     BUTTON_EXPAND_ALL = 120;

   /**
    * Card names for jpnlMain: the hint label and the verification view.
    */
   private static final String  SELECT_PANEL         = "select";
   private static final String  VERIFICATION_PANEL   = "verification_panel";
   /**
    * Action commands carried by the context-menu items. actionPerformed matches them with equals,
    * so the menu and the dispatcher must use these same constants.
    */
   public static final String   EDIT                 = "edit";
   public static final String   ENABLE               = "enable";
   public static final String   DISABLE              = "disable";
   /**
    * getSelectedEgm treats any String item in the EGM combo as no EGM, so placeholders must stay
    * Strings and real entries must be CoreSmartHostEgm.
    */
   public static final String   SELECT_EGM           = "<Select an EGM>";
   /**
    * Background for identified, enabled records and for a PASS overall result. The second colour
    * marks unidentified records and FAIL or UNKNOWN results.
    */
   protected static final Color COLOR_IDENTIFIED     = new Color(230, 230, 255);
   protected static final Color COLOR_UNIDENTIFIED   = new Color(250, 225, 225);

   /**
    * Holds one placeholder String at index 0, followed by any CoreSmartHostEgm entries, as
    * maintained by updateEgmList.
    */
   private DefaultComboBoxModel<Object> egmsModel;
   private JPanel             jpnlMain;
   /**
    * Set once the verification card has been shown. Nothing resets it, so showCenterPanel switches
    * cards at most once.
    */
   private boolean            verificationPanelShown;
   private JPanel             jpnlEgmVerificationResult;
   private JLabel             jlblEgmVerificationResult;
   private JLabel             jlblInfo;
   private JButton            jbutEditVerificationRecord;
   private JButton            jbutStartVerification;
   private JButton            jbutStopVerification;
   private JButton            jbutGetComponents;
   private JButton            jbutRefresh;
   private JButton            jbutViewVerificationRecord;
   /**
    * Digest picker whose rows come from gatComponentDigestList. Its selected item is the display
    * name that getSelectedComponentDigest matches.
    */
   private TableExComboBox    tecbComponentDigest;
   private JProgressBar       jpbStatus;
   private JComboBox<Object>  jcbEgms;
   private JButton            jbutViewDigest;
   /**
    * PROCESSING serves both as the progress bar's text and as its card name in
    * jpnlEgmVerificationResult.
    */
   private static final String  PROCESSING           = "Processing...";
   private static final String  RESULT               = "Result";

   private GenericFilterEntryTable<VerificationRecord> table;
   private VerificationComponentTree jtComponents;

   /**
    * Cleared and refilled rather than replaced, because it is final and the digest combo's table
    * model was built from it.
    */
   private final List<GatComponentDigest>     gatComponentDigestList;
   /**
    * Volatile flag written only in updateControls. While it is true, verification events are
    * applied, editing and enable/disable are refused, and the selection controls are disabled.
    */
   private volatile boolean   verificationProcessing;
   /**
    * Id of the verification in flight, or -1 when none is running. Verification events carrying
    * any other id are logged and dropped.
    */
   private long               lastVerificationId            = -1;
   /**
    * Holds the records under the currently selected tree node. valueChanged rebuilds it, and the
    * update methods and enableVerificationRecords change it in place. The table renders this same
    * list.
    */
   private final List<VerificationRecord>     lsVerificationRecords;

   /**
    * The UI is built before the panel registers on the meta message bus, so the fields post uses
    * exist when the first event arrives. Six event types are subscribed, one addListener call
    * each.
    */
   public PnlGatComponentVerification() {
      super();
      gatComponentDigestList = new ArrayList<GatComponentDigest>();
      lsVerificationRecords = new ArrayList<VerificationRecord>();
      initComponents();
      MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).addListener(this,
                      GatComponentListChangedMBEvent.class);
      MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).addListener(this,
                      GatComponentVerficationResultMBEvent.class);
      MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).addListener(this,
                      GatComponentVerificationStatusMBEvent.class);
      MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).addListener(this,
                      GatErrorMBEvent.class);
      MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).addListener(this,
                      GatVerificationResultAckMBEvent.class);
      MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).addListener(this,
                      GatVerificationTerminalComponentMBEvent.class);
   }

   /**
    * Order matters: EDIT is tested before ENABLE and DISABLE, and the digest combo and Refresh are
    * compared by identity rather than by button id. Refresh reloads the digest files and then
    * reapplies the current selection to the tree and the config.
    */
   @Override
   public void actionPerformed(final ActionEvent e) {
      if (e.getSource() == tecbComponentDigest) {
         updateGatComponentDigest();
      } else if (e.getSource() == jbutRefresh) {
         reloadGatDigestFiles();
         updateGatComponentDigest();
      } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_GET_COMPONENT_LIST)) {
         requestGatComponentList();
      } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_EXPAND_ALL)) {
         expandComponentsTree(true);
      } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_COLLAPSE_ALL)) {
         expandComponentsTree(false);
      } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_EDIT_VERIFICATION_RECORD) || EDIT.equals(e.getActionCommand())) {
         editVerificationRecord();
      } else if (ENABLE.equals(e.getActionCommand())) {
         enableVerificationRecords(true);
      } else if (DISABLE.equals(e.getActionCommand())) {
         enableVerificationRecords(false);
      } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_START_VERIFICATION)) {
         startVerification();
      } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_STOP_VERIFICATION)) {
         stopVerification();
      } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_EXPORT_TO_EXCEL)) {
         processExportToExcel();
      }
   }

   /**
    * Acts only on SELECTED, so a change of EGM, which also fires DESELECTED for the old item,
    * triggers one component-list request. Get Component List stays disabled while a placeholder
    * String is chosen, and the result card is reset to blank.
    */
   @Override
   public void itemStateChanged(final ItemEvent e) {
      if (e.getSource() == jcbEgms) {
         if (e.getStateChange() == ItemEvent.SELECTED) {
            showCenterPanel();
            jbutGetComponents.setEnabled(!(jcbEgms.getSelectedItem() instanceof String));
            updateSmartEgm();
            showEgmVerificationResult("EMPTY");
         }
      }
   }

   /**
    * A double-click goes through the Edit button's doClick, so it edits only when mousePressed or
    * mouseReleased have left that button enabled.
    */
   @Override
   public void mouseClicked(final MouseEvent e) {
      if (e.getClickCount() == 2) {
         jbutEditVerificationRecord.doClick();
      }
   }

   @Override
   public void mouseEntered(final MouseEvent e) {
   }

   @Override
   public void mouseExited(final MouseEvent e) {
   }

   /**
    * Popup menus trigger on press on some platforms and on release on others, so both handlers
    * refresh the Edit button and show the menu. The menu's Edit item uses the same getButtonStatus
    * rule.
    */
   @Override
   public void mousePressed(final MouseEvent e) {
      setButtonStates(getButtonStatus());
      if (e.isPopupTrigger() && table.isSomethingSelected()) {
         final JPopupMenu jpm = new VerificationRecordMenu(this, getButtonStatus());
         jpm.show((JComponent) e.getSource(), e.getX(), e.getY());
      }
   }

   @Override
   public void mouseReleased(final MouseEvent e) {
      setButtonStates(getButtonStatus());
      if (e.isPopupTrigger() && table.isSomethingSelected()) {
         final JPopupMenu jpm = new VerificationRecordMenu(this, getButtonStatus());
         jpm.show((JComponent) e.getSource(), e.getX(), e.getY());
      }
   }

   /**
    * While a placeholder is selected, every event is dropped, including component lists. An error
    * during a run ends the run and logs its code and text. A component list is applied only when
    * its EGM id matches the selection, ignoring case. The remaining kinds apply only while
    * processing and when their verification id equals lastVerificationId.
    */
   @Override
   public void post(final AbstractMBEvent event) {
      if (getSelectedEgm() == null) {
         return;
      }
      if (event instanceof GatErrorMBEvent) {
         if (verificationProcessing) {
            lastVerificationId = -1;
            updateControls(false);
            final GatErrorMBEvent gatError = (GatErrorMBEvent) event;
            UserLogFacade.errorf("Received GAT Error [%s,%s]", gatError.getErrorCode(), gatError.getErrorText());
         }
      } else if (event instanceof GatComponentListChangedMBEvent) {
         final GatComponentListChangedMBEvent gatComponentList = (GatComponentListChangedMBEvent) event;
         if (getSelectedEgm().getEgmId().getEgmId().equalsIgnoreCase(gatComponentList.getEgmId())) {
            UserLogFacade.infof("Received GAT Component List from EGM %s", gatComponentList.getEgmId());
            jtComponents.updateGatComponentList(gatComponentList.getComponents());
         }
      } else if (event instanceof GatComponentVerificationStatusMBEvent) {
         final GatComponentVerificationStatusMBEvent gatComponentVerificationStatus = (GatComponentVerificationStatusMBEvent) event;
         if (verificationProcessing) {
            if (gatComponentVerificationStatus.getGatVerificationStatus().getVerificationId() == lastVerificationId) {
               UserLogFacade.infof("Received GAT Component Verification Status (verificationId %d). Updating Verify State.", lastVerificationId);
               update(gatComponentVerificationStatus.getGatVerificationStatus());
            } else {
               UserLogFacade.warnf("Received GAT Component Verification Status. Verification ID %s did not match.",
                               gatComponentVerificationStatus.getGatVerificationStatus().getVerificationId());
            }
         }
      } else if (event instanceof GatComponentVerficationResultMBEvent) {
         final GatComponentVerficationResultMBEvent gatComponentVerificationResult = (GatComponentVerficationResultMBEvent) event;
         if (verificationProcessing) {
            if (gatComponentVerificationResult.getVerificationResult().getVerificationId() == lastVerificationId) {
               UserLogFacade.infof("Received GAT Component Verification Results (verificationId %d). Updating Verify State.", lastVerificationId);
               update(gatComponentVerificationResult.getVerificationResult());
            } else {
               UserLogFacade.infof("Received and ignored GAT Component Verification Results (verificationId %s).",
                               gatComponentVerificationResult.getVerificationResult().getVerificationId());
            }
         }
      } else if (event instanceof GatVerificationResultAckMBEvent) {
         final GatVerificationResultAckMBEvent gatVerificationResultAck = (GatVerificationResultAckMBEvent) event;
         if (verificationProcessing) {
            if (gatVerificationResultAck.getCommand().getVerificationId() == lastVerificationId) {
               UserLogFacade.infof("Received GAT Verification Result ACK (verificationId %s). Updating Component Result.", lastVerificationId);
               update(gatVerificationResultAck.getCommand());
            } else {
               UserLogFacade.infof("Received and ignored GAT Verification Result Ack (verificationId %d).",
                               gatVerificationResultAck.getCommand().getVerificationId());
            }
         }
      } else if (event instanceof GatVerificationTerminalComponentMBEvent) {
         final GatVerificationTerminalComponentMBEvent gatVerificationTerminalComponent = (GatVerificationTerminalComponentMBEvent) event;
         if (verificationProcessing) {
            // Only PASSED and FAILED log entries change state here. After applying them,
            // checkIfShouldStop ends the run once every listed record is terminal.
            final GatLogEntry logEntry = gatVerificationTerminalComponent.getLogEntry();
            if (logEntry.getVerificationId() == lastVerificationId) {

               for (final GatComponentLogEntry component : logEntry.getComponentLog()) {
                  if ((component.getVerifyState() == VerifyState.PASSED) || (component.getVerifyState() == VerifyState.FAILED)) {
                     update(component);
                  }
               }
               checkIfShouldStop();
            } else {
               UserLogFacade.infof("Received and ignored GAT Verification Terminal Component Event (verificationId %d).",
                               logEntry.getVerificationId());
            }
         }
      }
   }

   /**
    * Keeps the combo as one placeholder String followed by EGMs. Example: ["<No Connected EGMs>"]
    * plus a connect of A gives ["<Select an EGM>", A]. Connecting A again removes it, and the
    * size-1 check rebuilds the placeholder before A is re-added. Disconnecting A leaves size 1, so
    * the list becomes ["<No Connected EGMs>"].
    */
   public void updateEgmList(final CoreSmartHostEgm egm, final boolean connected) {
      if (connected) {
         egmsModel.removeElement(egm);
         if (egmsModel.getSize() == 1) {
            egmsModel.removeAllElements();
            egmsModel.addElement(SELECT_EGM);
         }
         egmsModel.addElement(egm);
      } else {
         egmsModel.removeElement(egm);
         if (egmsModel.getSize() == 1) {
            egmsModel.removeAllElements();
            egmsModel.addElement("<No Connected EGMs>");
         }
      }
   }

   /**
    * Rebuilds the shared record list from the subtree of the newly selected node and refreshes the
    * table. Several methods select the root only so that this listener loads every record.
    */
   @Override
   public void valueChanged(final TreeSelectionEvent e) {
      final TreePath selectedPath = jtComponents.getSelectionPath();
      if (selectedPath == null) {
         return;
      }
      final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
      lsVerificationRecords.clear();
      updateVerificationRecords(selectedNode);
      table.fireUpdate();
   }

   /**
    * Ends the run when no record in the current list is non-terminal, and ends it at once on an
    * empty list. The check covers only records under the selected tree node.
    */
   protected void checkIfShouldStop() {
      boolean shouldStop = true;
      for (final VerificationRecord record : lsVerificationRecords) {
         if (!record.isTerminal()) {
            shouldStop = false;
            break;
         }
      }
      if (shouldStop) {
         lastVerificationId = -1;
         updateControls(false);
      }
   }

   /**
    * Returns null when the dialog is cancelled. The required ending comes from the filter's first
    * extension, and a chosen name whose FileUtil extension differs from ".xlsx" gets that suffix
    * appended to its absolute path.
    */
   protected File chooseExportToExcelFile(final String fileName) {
      final JFileChooser chooser = new JFileChooser();
      chooser.setSelectedFile(new File(fileName));
      final FileNameExtensionFilter xlsxFilter = new FileNameExtensionFilter("Export Workbook (*.xlsx)", "xlsx");
      chooser.addChoosableFileFilter(xlsxFilter);
      chooser.setFileFilter(xlsxFilter);
      final int returnVal = chooser.showSaveDialog(PnlGatComponentVerification.this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
         File file = chooser.getSelectedFile();
         final String extension = "." + xlsxFilter.getExtensions()[0];
         if (!FileUtil.getExtension(file).equals(extension)) {
            file = new File(file.getAbsoluteFile() + extension);
         }
         return file;
      }
      return null;
   }

   /**
    * Returns true only when no run is active and the selection holds exactly one row. This enables
    * Edit and the menu's Edit item.
    */
   protected boolean getButtonStatus() {
      if (!verificationProcessing && table.isSomethingSelected()) {
         return table.getSelectedObjects().length <= 1;
      }
      return false;
   }

   /**
    * Also may switch the main card through showCenterPanel as a side effect.
    */
   protected GatComponentDigest getSelectedComponentDigest() {
      showCenterPanel();
      return getSelectedComponentDigest((String) tecbComponentDigest.getSelectedItem());
   }

   /**
    * Linear search by display name that returns the first match. Returns null for a null or empty
    * name, or when nothing matches.
    */
   protected GatComponentDigest getSelectedComponentDigest(final String displayDigestFile) {
      if ((displayDigestFile != null) && (!displayDigestFile.isEmpty())) {
         for (final GatComponentDigest digest : gatComponentDigestList) {
            if (digest.getDisplayDigetFile().equals(displayDigestFile)) {
               return digest;
            }
         }
      }
      return null;
   }

   /**
    * Placeholder Strings map to null, so callers treat null as no EGM chosen.
    */
   protected CoreSmartHostEgm getSelectedEgm() {
      return (jcbEgms.getSelectedItem() instanceof String) ? null : (CoreSmartHostEgm) jcbEgms.getSelectedItem();
   }

   /**
    * Sets only the verify state. The result is derived later from the acknowledgement.
    */
   protected void update(final GatComponentLogEntry logEntry) {
      final VerificationRecord record = getVerificationRecord(logEntry.getComponentId());
      if (record != null) {
         record.setVerifyState(logEntry.getVerifyState());
      }
      table.fireUpdate();
      jtComponents.fireUpdate();
   }

   /**
    * Turns each acknowledged component's current verify state into a result. COMPLETE uses the
    * ack's passed flag, PASSED gives PASS, ERROR and FAILED give FAIL, and other states leave the
    * result unchanged. Example: state PASSED with passed=false in the ack still becomes PASS. This
    * depends on earlier status or result events having set the state.
    */
   protected void update(final GatVerificationResultAck verificationResultAck) {
      for (final GatComponentAck ack : verificationResultAck.getComponents()) {
         final VerificationRecord record = getVerificationRecord(ack.getComponentId());
         if (record != null) {
            switch (record.getVerifyState()) {
               case COMPLETE:
                  record.setResult(ack.isPassed() ? Result.PASS : Result.FAIL);
                  break;
               case PASSED:
                  record.setResult(Result.PASS);
                  break;
               case ERROR:
               case FAILED:
                  record.setResult(Result.FAIL);
                  break;
               default:
                  break;
            }
         }
      }
      table.fireUpdate();
      jtComponents.fireUpdate();
   }

   /**
    * Copies the verify state and the EGM's GAT exec and verify result onto matching records.
    * Components whose id has no record in the current list are skipped.
    */
   protected void update(final GatVerificationResultInterface gatVerificationResult) {
      for (final GatComponentResult result : gatVerificationResult.getComponentResults()) {
         final VerificationRecord record = getVerificationRecord(result.getComponentId());
         if (record != null) {
            record.setVerifyState(result.getVerifyState());
            record.setActualGatExec(result.getGATExec());
            record.setActualVerifyResult(result.getVerifyResult());
            if (SystemUtil.isAlwaysFalse("unknown")) {
               if (record.getExpectedVerifyResult().equalsIgnoreCase(result.getVerifyResult())) {
                  record.setResult(Result.PASS);
               } else {
                  record.setResult(Result.FAIL);
               }
            }
         }
      }

      table.fireUpdate();
      jtComponents.fireUpdate();
   }

   /**
    * Status updates change only the state column, so only the table is refreshed, not the tree.
    */
   protected void update(final GatVerificationStatusInterface gatVerificationStatus) {
      for (final GatComponentStatus componentStatus : gatVerificationStatus.getComponentStatuses()) {
         final VerificationRecord record = getVerificationRecord(componentStatus.getComponentId());
         if (record != null) {
            record.setVerifyState(componentStatus.getVerifyState());
         }
      }
      table.fireUpdate();
   }

   /**
    * Walks the tree depth-first. A VerificationComponentNode contributes its records and its
    * children are not visited, while other nodes recurse into every child. Records are appended,
    * so the caller must clear the list first.
    */
   protected void updateVerificationRecords(final TreeNode selectedNode) {
      if (selectedNode instanceof VerificationComponentTree.VerificationComponentNode) {
         lsVerificationRecords.addAll(((VerificationComponentTree.VerificationComponentNode) selectedNode).getVerificationRecords());
         return;
      }

      for (int i = 0; i < selectedNode.getChildCount(); i++) {
         updateVerificationRecords(selectedNode.getChildAt(i));
      }
   }

   /**
    * The editor works on the table's selected record, and both views refresh only when the dialog
    * ends positively.
    */
   private void editVerificationRecord() {
      if (!table.isSomethingSelected()) {
         DialogFacade.showInformational(PnlGatComponentVerification.this, "You must select a verification record to edit.",
                         "Select a verification record");
         return;
      }
      final PnlVerificationEditor editor = new PnlVerificationEditor(table.getSelectedObject());
      final DlgGenericDialog dlg = new DlgGenericDialog(editor);
      dlg.loadAndGo(PnlGatComponentVerification.this);
      if (dlg.isResultPositive()) {
         table.fireUpdate();
         jtComponents.fireUpdate();
      }
   }

   /**
    * Sets the flag on every selected row, but does nothing during a run or with no selection, so
    * the enabled set cannot change mid-run.
    */
   private void enableVerificationRecords(final boolean isEnabled) {
      if (!verificationProcessing && table.isSomethingSelected()) {
         for (final Object s : table.getSelectedObjects()) {
            ((VerificationRecord) s).setEnabled(isEnabled);
         }
         table.fireUpdate();
         jtComponents.fireUpdate();
      }
   }

   /**
    * Collapsing calls expandAll(false) and then re-expands the root, so its direct children stay
    * visible.
    */
   private void expandComponentsTree(final boolean expand) {
      if (expand) {
         jtComponents.expandAll(new TreePath(jtComponents.getModel().getRoot()), true);
      } else {
         jtComponents.expandAll(new TreePath(jtComponents.getModel().getRoot()), false);
         jtComponents.expandPath(new TreePath(jtComponents.getModel().getRoot()));
      }
   }

   /**
    * Selects the root first so the list holds every record. The first FAIL decides the result;
    * otherwise any PASS gives PASS; with no PASS or FAIL, an empty list included, the result is
    * UNKNOWN. Example: [EMPTY, PASS, FAIL] gives FAIL and [EMPTY, PASS] gives PASS.
    */
   private Result getEgmVerifiationResult() {
      Result result = Result.UNKNOWN;
      jtComponents.setSelectionPath(new TreePath(jtComponents.getModel().getRoot()));
      for (final VerificationRecord record : lsVerificationRecords) {
         if (record.getResult() == Result.FAIL) {
            result = Result.FAIL;
            break;
         } else if (record.getResult() == Result.PASS) {
            result = Result.PASS;
         }
      }
      return result;
   }

   /**
    * Case-insensitive linear search over the current list only. Returns the first match, or null.
    */
   private VerificationRecord getVerificationRecord(final String componentId) {
      for (final VerificationRecord record : lsVerificationRecords) {
         if (record.getComponentId().equalsIgnoreCase(componentId)) {
            return record;
         }
      }
      return null;
   }

   /**
    * Build order matters. Digest files load before the combo exists, so reloadGatDigestFiles skips
    * its model refresh. The EGM combo is built before the last step, whose
    * getSelectedComponentDigest call reads it through showCenterPanel.
    */
   private void initComponents() {
      setLayout(new BorderLayout(5, 5));
      setPreferredSize(new Dimension(900, 400));
      // GAT Component Digest File
      reloadGatDigestFiles();
      // The combo takes the table model of a PnlBasicTable over gatComponentDigestList and
      // displays it in its own SortableTable with a 200-pixel minimum first column.
      tecbComponentDigest = new TableExComboBox(new PnlBasicTable(GatComponentDigest.class, gatComponentDigestList).getTable().getTable()
                      .getModel()) {
         private static final long serialVersionUID = 1L;

         @Override
         protected JTable createTable(final TableModel model) {
            final SortableTable cbTable = new SortableTable(model);
            cbTable.getColumnModel().getColumn(0).setMinWidth(200);
            return cbTable;
         }
      };
      // Column 0 supplies the selected value, which is the display name later matched against the
      // digest list.
      tecbComponentDigest.setValueColumnIndex(0);
      tecbComponentDigest.setEditable(false);
      tecbComponentDigest.setMaximumRowCount(5);
      tecbComponentDigest.setFocusable(false);
      // Preselects the first digest, then the configured active digest if it is still in the list.
      tecbComponentDigest.setSelectedIndex((gatComponentDigestList.size() > 0) ? 0 : -1);
      if (getSelectedComponentDigest(ConfigOptions.getConfig().getActiveGatComponentDigest()) != null) {
         tecbComponentDigest.setSelectedItem(ConfigOptions.getConfig().getActiveGatComponentDigest());
      }
      tecbComponentDigest.addActionListener(this);
      final TableExComboBoxSearchable tecbSearchableGatComponent = new TableExComboBoxSearchable(tecbComponentDigest);
      ValidateUtils.neverUsed(tecbSearchableGatComponent);

      // GAT Verification Component Status
      jbutEditVerificationRecord = ButtonFacade.getStockJideButtonById(BUTTON_EDIT_VERIFICATION_RECORD, this, "Edit", "Edit Verification Record");
      jbutViewVerificationRecord = ButtonFacade.getStockJideButtonById(BUTTON_VIEW_VERIFICATION_RECORD, this, "View",
                      "View Verification Record");
      jbutViewVerificationRecord.setEnabled(false);
      final JLabel jlblGatComponents = new JLabel("GAT Components");
      jlblGatComponents.setFont(FontFacade.STANDARD_BOLD);
      jlblGatComponents.setBorder(new EmptyBorder(0, 5, 0, 0));
      final JPanel jpnlTableControls = LayoutHelper.pinToTheWestAndCenterAndEast(jlblGatComponents, new JLabel(),
                      LayoutHelper.placeInHorizontalGrid(1, 1, jbutEditVerificationRecord));

      // Shows model columns 0 to 6. GatVerificationCellStyleProvider reads columns 2, 3, 5 and 6
      // by position, so their order must be kept.
      table = new GenericFilterEntryTable<VerificationRecord>(VerificationRecord.class, lsVerificationRecords, new int[] { 0, 1, 2, 3,
                      4, 5, 6 }, "*", false);
      table.getTable().setCellStyleProvider(new GatVerificationCellStyleProvider());
      table.setPreferredSize(new Dimension(600, 400));
      table.setMouseListener(this);
      table.allowMultiRowSelection();
      final JPanel jpnlVerificationRecordTable = LayoutHelper.pinToTheNorthAndCenter(jpnlTableControls, table);

      // Starts with the no-EGM placeholder, which updateEgmList replaces as EGMs connect.
      egmsModel = new DefaultComboBoxModel<>();
      jcbEgms = new JComboBox<>(egmsModel);
      jcbEgms.setName("EGM :");
      jcbEgms.setRenderer(new MyBoxRenderer());
      egmsModel.addElement("<No Connected EGMs>");
      jcbEgms.addItemListener(this);

      jbutStartVerification = ButtonFacade.getStockButtonById(BUTTON_START_VERIFICATION, this, "Start Verification", true);
      jbutStartVerification.setRequestFocusEnabled(false);
      jbutStopVerification = ButtonFacade.getStockButtonById(BUTTON_STOP_VERIFICATION, this, "Stop Verification", false);
      jbutStopVerification.setRequestFocusEnabled(false);

      final JLabel jlblComponentDigestTitle = new JLabel(" Component Digest File");
      jlblComponentDigestTitle.setFont(FontFacade.STANDARD_BOLD);
      jlblComponentDigestTitle.setForeground(Color.BLUE);
      jbutViewDigest = ButtonFacade.getStockJideButtonById(BUTTON_VIEW_VERIFICATION_RECORD, this, "View", "View Component Digest File");
      jbutViewDigest.setEnabled(false);
      // actionPerformed matches Refresh by object identity, not by this id.
      jbutRefresh = ButtonFacade.getStockJideButtonById(182, this, "Refresh", "Reload Component Digest Files");
      jbutRefresh.setFocusable(false);
      final JPanel jpnlComponentDigestTitle = LayoutHelper.pinToTheWestAndEast(jlblComponentDigestTitle,
                      LayoutHelper.placeInHorizontalGrid(1, 1, jbutRefresh));

      final JPanel jpnlComponentDigest = LayoutHelper.placeInVerticalGrid(0, 0, jpnlComponentDigestTitle, tecbComponentDigest);
      jpnlComponentDigest.setBorder(new EmptyBorder(1, 1, 1, 1));

      final JLabel jlblConnectedEgm = new JLabel(" Connected EGM");
      jlblConnectedEgm.setFont(FontFacade.STANDARD_BOLD);
      jlblConnectedEgm.setForeground(Color.BLUE);
      jbutGetComponents = ButtonFacade.getStockJideButtonById(BUTTON_GET_COMPONENT_LIST, this, "Get Component List", "Get Component List");
      jbutGetComponents.setEnabled(false);
      final JPanel jpnlEgmSelection = LayoutHelper.placeInVerticalGrid(0, 0,
                      LayoutHelper.pinToTheWestAndEast(jlblConnectedEgm, jbutGetComponents), jcbEgms);
      jpnlEgmSelection.setBorder(new EmptyBorder(1, 1, 1, 1));

      final BannerPanel bpTitle = new BannerPanel("GAT Component Verification");
      bpTitle.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      bpTitle.setBackground(Color.WHITE);
      bpTitle.setTitleColor(Color.BLUE);

      final JPanel jpnlTop = LayoutHelper.placeInHorizontalGrid(2, 2, jpnlComponentDigest, jpnlEgmSelection);

      jtComponents = new VerificationComponentTree();
      jtComponents.addTreeSelectionListener(this);
      final JPanel buttons = LayoutHelper.placeInHorizontalGrid(
                      ButtonFacade.getStockJideButtonById(BUTTON_EXPAND_ALL, this, "", "Expand All"),
                      ButtonFacade.getStockJideButtonById(BUTTON_COLLAPSE_ALL, this, "", "Collapse All"));
      final JPanel jpnlTreeComponents = LayoutHelper.pinToTheNorthAndCenter(
                      LayoutHelper.pinToWest(buttons),
                      new JScrollPane(jtComponents));
      jpnlTreeComponents.setPreferredSize(new Dimension(200, 10));

      // Unwraps the filtered table model down to its sortable layer to switch off sorting for
      // column 0.
      final SortableTableModel sortableTableModel = (SortableTableModel) TableModelWrapperUtils.getActualTableModel(table.getTable()
                      .getModel(), SortableTableModel.class);
      sortableTableModel.setColumnSortable(0, false);

      // Verification Result
      jpbStatus = new JProgressBar(0, 100);
      jpbStatus.setStringPainted(true);
      jpbStatus.setString(PROCESSING);

      jlblEgmVerificationResult = new JLabel("", JLabel.CENTER);
      jlblEgmVerificationResult.setFont(FontFacade.BIG_BOLD);
      jlblEgmVerificationResult.setOpaque(true);
      jlblEgmVerificationResult.setBorder(new LineBorder(Color.GRAY, 1, true));
      // Three cards: a blank "EMPTY", the result label with the export button under RESULT, and
      // the progress bar under PROCESSING.
      jpnlEgmVerificationResult = new JPanel(new CardLayout());
      jpnlEgmVerificationResult.add(new JLabel(), "EMPTY");
      jpnlEgmVerificationResult.add(LayoutHelper.pinToCenterAndSouth(jlblEgmVerificationResult, ButtonFacade.getStockButtonById(
                      BUTTON_EXPORT_TO_EXCEL, this, "Export to Excel", true)), RESULT);
      jpnlEgmVerificationResult.add(jpbStatus, PROCESSING);
      final JPanel pnlVerificationResults = LayoutHelper.pinToCenterAndEast(jpnlEgmVerificationResult,
                      LayoutHelper.placeInVerticalGrid(
                                      LayoutHelper.placeInHorizontalGrid(jbutStartVerification, jbutStopVerification)),
                      1, 1);
      pnlVerificationResults.setPreferredSize(new Dimension(200, 55));

      final JPanel jpnlCenter = LayoutHelper.addTitledBorderTo("", LayoutHelper.pinToTheWestAndCenter(
                      jpnlTreeComponents,
                      LayoutHelper.pinToCenterAndSouth(jpnlVerificationRecordTable, pnlVerificationResults)));

      jlblInfo = new JLabel("Select a Component Digest File and an EGM to Start Verification", SwingConstants.CENTER);
      jlblInfo.setFont(FontFacade.STANDARD_BOLD);
      // CardLayout shows the first card added, so the hint appears until showCenterPanel switches
      // to the verification view.
      jpnlMain = new JPanel(new CardLayout());
      jpnlMain.add(jlblInfo, SELECT_PANEL);
      jpnlMain.add(jpnlCenter, VERIFICATION_PANEL);

      add(LayoutHelper.pinToTheNorthAndCenter(jpnlTop, jpnlMain));

      // Must run after jcbEgms exists, because getSelectedComponentDigest calls showCenterPanel,
      // which reads the EGM combo.
      jtComponents.setSelectedGatComponentDigest(getSelectedComponentDigest());

      LoggerFacade.debugf("GAT Verification is ready.");
   }

   /**
    * Selects the root so the writer receives every record. It then passes the digest name, the EGM
    * id (empty if none), the overall result and the records. A save failure is only logged; no
    * dialog reports it.
    */
   private void processExportToExcel() {
      final File f = chooseExportToExcelFile("GatVerificationResults.xlsx");
      if (f != null) {
         jtComponents.setSelectionPath(new TreePath(jtComponents.getModel().getRoot()));
         final VerificationResultsExportWriter exportWriter = new VerificationResultsExportWriter();
         final String selectedEgm = (getSelectedEgm() != null) ? getSelectedEgm().getEgmId().toDisplayable() : "";
         exportWriter.execute((String) tecbComponentDigest.getSelectedItem(), selectedEgm, getEgmVerifiationResult().toDisplayable(),
                         lsVerificationRecords);
         try {
            exportWriter.saveAs(f);
            DialogFacade.showInformational(PnlGatComponentVerification.this,
                            "Verification Results exported to " + f.getAbsolutePath(), "Export to Excel");
         } catch (final Exception e) {
            LoggerFacade.errorf(e, "Unable to generate export file %s", f.getName());
         }

      }
   }

   /**
    * Clears and refills the list in place. On a load error the user is alerted and the list stays
    * empty. The combo model is told to redraw only once the combo exists.
    */
   private void reloadGatDigestFiles() {
      gatComponentDigestList.clear();
      try {
         gatComponentDigestList.addAll(GatComponentDigest.getGatComponentDigests());
      } catch (final GatComponentDigest.GatComponentDigestException e1) {
         DialogFacade.alertError(this, "Exception while loading GAT Digest files", "Load Error");
         LoggerFacade.errorf(e1, "Exception while loading GAT Digest files");
      }
      if (tecbComponentDigest != null) {
         ((AbstractTableModel) tecbComponentDigest.getTableModel()).fireTableDataChanged();
      }
   }

   /**
    * Send parameters come from the EGM's comms device, or from the data model's time-to-live and
    * the configured default timeout when there is none. The command targets the GAT device owned
    * by this host; without one the user is told and nothing is sent. With no EGM selected the tree
    * is emptied instead. Send failures are only logged.
    */
   private void requestGatComponentList() {
      final CoreSmartHostEgm selectedEgm = getSelectedEgm();
      if (selectedEgm != null) {
         final ConfigOptions configOptions = ConfigOptions.getConfig();
         final DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
         final CommunicationsDevice commsDevice = selectedEgm.getCommsDevice();
         final GsaSendParameters sendParameters = (commsDevice != null) ? commsDevice.getEffectiveSendParameters() : new GsaSendParameters(
                         dataModel.getTimeToLive(), configOptions.getDefaultTimeout());
         final GATDevice gatDevice = selectedEgm.getDevice(GATDevice.class, configOptions.getHostId());
         if (gatDevice == null) {
            DialogFacade.showInformational(PnlGatComponentVerification.this,
                            selectedEgm.getEgmId().toDisplayable() + " has no host owned GAT device.", "No Host Owned GAT Device");
            return;
         }
         try {
            UserLogFacade.infof("Sending gat.getComponentList command to EGM %s", selectedEgm.getEgmId());
            ApiManagerFactoryImpl.newInstance().getAPIManager().submitAsync(new GatGetComponentList(gatDevice), ConfigOptions.getConfig().getHostId(), selectedEgm.getEgmId(), "gat.componentList", sendParameters);

         } catch (final Exception e1) {
            LoggerFacade.errorf(e1, "Exception while sending the command get.getComponentList %s", e1.getMessage());
         }
      } else {
         jtComponents.updateGatComponentList(new ArrayList<>());
      }
   }

   private void setButtonStates(final boolean state) {
      jbutEditVerificationRecord.setEnabled(state);
   }

   /**
    * Shows the verification card once both a digest and a real EGM are selected. Otherwise, or
    * once the card has already been shown, jpnlMain is left as it is.
    */
   private void showCenterPanel() {
      final String card = ((tecbComponentDigest.getSelectedIndex() > -1) && !(jcbEgms.getSelectedItem() instanceof String)) ? VERIFICATION_PANEL
                      : SELECT_EGM;
      if (VERIFICATION_PANEL.equals(card) && !verificationPanelShown) {
         final CardLayout cl = (CardLayout) jpnlMain.getLayout();
         cl.show(jpnlMain, card);
         verificationPanelShown = true;
      }
   }

   private void showEgmVerificationResult(final String card) {
      final CardLayout cl = (CardLayout) jpnlEgmVerificationResult.getLayout();
      cl.show(jpnlEgmVerificationResult, card);
   }

   /**
    * Selects the root so every record is considered, then resets and sends only the identified,
    * enabled records. A fresh id from the "verificationId" sequence becomes lastVerificationId
    * before the command is registered and submitted. updateControls(true) runs only if nothing
    * throws; otherwise verificationProcessing stays false and later events for that id are
    * ignored.
    */
   private void startVerification() {
      final CoreSmartHostEgm selectedEgm = getSelectedEgm();
      if (selectedEgm != null) {
         final ConfigOptions configOptions = ConfigOptions.getConfig();
         final DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
         final CommunicationsDevice commsDevice = selectedEgm.getCommsDevice();
         final GsaSendParameters sendParameters = (commsDevice != null) ? commsDevice.getEffectiveSendParameters() : new GsaSendParameters(
                         dataModel.getTimeToLive(), configOptions.getDefaultTimeout());
         final GATDevice gatDevice = selectedEgm.getDevice(GATDevice.class, configOptions.getHostId());
         if (gatDevice == null) {
            DialogFacade.showInformational(PnlGatComponentVerification.this,
                            selectedEgm.getEgmId().toDisplayable() + " has no host owned GAT device.", "No Host Owned GAT Device");
            UserLogFacade.warnf("%s has no host owned GAT device", selectedEgm.getEgmId());
            return;
         }
         UserLogFacade.infof("Starting %s GAT Verification Process.", selectedEgm.getEgmId());
         try {
            final List<G2sGatComponentInbound> lsGatComponent = new ArrayList<>();
            jtComponents.setSelectionPath(new TreePath(jtComponents.getModel().getRoot()));
            for (final VerificationRecord verificationRecord : lsVerificationRecords) {
               if (verificationRecord.isIdentified() && verificationRecord.isEnabled()) {
                  // Records left out of the send keep their previous state and result.
                  verificationRecord.setVerifyState(null);
                  verificationRecord.setResult(Result.EMPTY);
                  lsGatComponent.add(new LocalGatComponentInboundImpl(verificationRecord));
               }
            }
            table.fireUpdate();
            jtComponents.fireUpdate();
            lastVerificationId = SequenceGenerator.getNextSequenceNumberAsLong("verificationId");
            final GatDoVerification gatDoVerification = new GatDoVerification(gatDevice, lastVerificationId, lsGatComponent);
            final GatManagementServiceApi api = PlatformServicesManagerFactoryImpl.getServiceApi(GatManagementServiceApi.class).get();
            // The command is registered with the GAT management service, together with the EGM id
            // and the selected digest, before it is submitted.
            api.register(selectedEgm.getEgmId(), getSelectedComponentDigest(), gatDoVerification);
            UserLogFacade.infof("Sending gat.doVerification command with identified components to EGM %s", selectedEgm.getEgmId());
            ApiManagerFactoryImpl.newInstance().getAPIManager().submitAsync(gatDoVerification, ConfigOptions.getConfig().getHostId(), selectedEgm.getEgmId(), "gat.verificationStatus", sendParameters);
            UserLogFacade.infof("Waiting for the verification results from EGM %s", selectedEgm.getEgmId());
            updateControls(true);
         } catch (final Exception e1) {
            LoggerFacade.errorf(e1, "Exception while sending the command get.doVerification %s", e1.getMessage());
         }
      }
   }

   /**
    * After confirmation, clearing the id and the flag makes post drop any further replies for the
    * abandoned run. Nothing is sent to the EGM.
    */
   private void stopVerification() {
      final boolean confirmed = DialogFacade.askQuestion(PnlGatComponentVerification.this,
                      "Are you sure that you want to stop the verification process?", "Confirm Stop Verification");
      if (confirmed) {
         UserLogFacade.infof("Stopping Verification Process. Verification Results for verificationId %s will be ignored.", lastVerificationId);
         lastVerificationId = -1;
         updateControls(false);
      }
   }

   /**
    * Sets the flag first, then flips the buttons and combos, recomputes the overall result and
    * shows either the progress card or the result card. Every start and end of a run passes
    * through here.
    */
   private void updateControls(final boolean started) {
      verificationProcessing = started;
      jbutStartVerification.setEnabled(!started);
      jbutStopVerification.setEnabled(started);
      jpbStatus.setIndeterminate(started);
      updateEgmVerificationResult(started);
      showEgmVerificationResult(started ? PROCESSING : RESULT);
      jcbEgms.setEnabled(!started);
      tecbComponentDigest.setEnabled(!started);
      jbutGetComponents.setEnabled(!started);
      jbutRefresh.setEnabled(!started);
      jbutEditVerificationRecord.setEnabled(!started);
   }

   /**
    * Shows UNKNOWN on light gray while a run is active. When idle it shows the computed result,
    * with PASS in the identified colour and FAIL or UNKNOWN in the unidentified colour. Computing
    * it selects the tree root as a side effect.
    */
   private void updateEgmVerificationResult(final boolean started) {
      jlblEgmVerificationResult.setText(Result.UNKNOWN.toDisplayable());
      jlblEgmVerificationResult.setBackground(Color.LIGHT_GRAY);
      if (!started) {
         final Result result = getEgmVerifiationResult();
         jlblEgmVerificationResult.setText(result.toDisplayable());

         switch (result) {
            case FAIL:
               jlblEgmVerificationResult.setBackground(COLOR_UNIDENTIFIED);
               break;
            case PASS:
               jlblEgmVerificationResult.setBackground(COLOR_IDENTIFIED);
               break;
            case UNKNOWN:
               jlblEgmVerificationResult.setBackground(COLOR_UNIDENTIFIED);
               break;
            default:
               break;
         }
      }
   }

   /**
    * Ignores an empty selection. Otherwise it gives the digest to the tree, saves its name as the
    * active digest in the config and blanks the result card.
    */
   private void updateGatComponentDigest() {
      if (tecbComponentDigest.getSelectedIndex() > -1) {
         jtComponents.setSelectedGatComponentDigest(getSelectedComponentDigest());
         ConfigOptions.getConfig().setActiveGatComponentDigest((String) tecbComponentDigest.getSelectedItem());
         ConfigOptions.getConfig().save();
         showEgmVerificationResult("EMPTY");
      }
   }

   /**
    * Changing the EGM fetches that EGM's component list.
    */
   private void updateSmartEgm() {
      requestGatComponentList();
   }

   /**
    * Shows a CoreSmartHostEgm by its raw EGM id string and any placeholder by toString.
    */
   private class MyBoxRenderer extends DefaultListCellRenderer {
      private static final long serialVersionUID = 1L;

      @Override
      public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected,
                      final boolean cellHasFocus) {
         final JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
         if (value != null) {
            if (value instanceof CoreSmartHostEgm) {
               comp.setText(((CoreSmartHostEgm) value).getEgmId().getEgmId());
            } else {
               comp.setText(value.toString());
            }
         }
         return comp;
      }
   }

   /**
    * Reads columns 2 and 3 as "true"/"false" strings for enabled and identified, column 5 as
    * verify-state text and column 6 as result text. The casts require String values, and column 5
    * must not be null. Identified, enabled rows get the identified colour with bold columns 2 to
    * 4; identified but disabled rows are light gray; unidentified rows get the unidentified
    * colour.
    */
   protected static class GatVerificationCellStyleProvider implements CellStyleProvider {
      @Override
      public CellStyle getCellStyleAt(final TableModel tableModel, final int rowIndex, final int columnIndex) {
         final CellStyle cs = new CellStyle();
         final String strVerifyState = (String) tableModel.getValueAt(rowIndex, 5);
         final String enabled = (String) tableModel.getValueAt(rowIndex, 2);
         final String identified = (String) tableModel.getValueAt(rowIndex, 3);

         if (Boolean.parseBoolean(identified)) {
            cs.setBackground(Color.LIGHT_GRAY);
            if (Boolean.parseBoolean(enabled)) {
               cs.setBackground(COLOR_IDENTIFIED);
               if ((columnIndex > 1) && (columnIndex < 5)) {
                  cs.setFont(FontFacade.STANDARD_BOLD);
               }
            }
         } else {
            cs.setBackground(COLOR_UNIDENTIFIED);
         }

         // An empty verify state keeps the default foreground; otherwise the text is coloured by
         // state.
         if ((columnIndex == 5) && !strVerifyState.isEmpty()) {
            cs.setForeground(Color.BLACK);
            final VerifyState verifyState = VerifyState.getInstance(strVerifyState);
            switch (verifyState) {
               case PASSED:
                  cs.setForeground(Color.GREEN);
                  break;
               case ERROR:
                  cs.setForeground(Color.RED);
                  break;
               case FAILED:
                  cs.setForeground(Color.RED);
                  break;
               case QUEUED:
                  cs.setForeground(Color.MAGENTA.darker());
                  break;
               case IN_PROCESS:
                  cs.setForeground(Color.BLUE);
                  break;
               default:
                  break;
            }
         } else if (columnIndex == 6) {
            // Picks the icon by result. EMPTY, NOT_TESTED and UNKNOWN share the remove overlay.
            final Result result = Result.getInstance((String) tableModel.getValueAt(rowIndex, 6));
            switch (result) {
               case EMPTY:
                  cs.setIcon(ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Overlay-Remove.png").getImage());
                  break;
               case FAIL:
                  cs.setIcon(ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Overlay-Error.png").getImage());
                  break;
               case NOT_TESTED:
                  cs.setIcon(ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Overlay-Remove.png").getImage());
                  break;
               case PASS:
                  cs.setIcon(ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Overlay-Valid.png").getImage());
                  break;
               case UNKNOWN:
                  cs.setIcon(ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Overlay-Remove.png").getImage());
                  break;
               case NOT_TESTABLE:
                  cs.setIcon(ImageRepository.getRepository().getByPathNameAndMakeHeavy("16x16/Overlay-Warning.png").getImage());
                  break;
               default:
                  break;
            }
         }
         return cs;
      }
   }

   /**
    * Copies a record's id, hash algorithm, seed, salt and offsets into final fields when
    * startVerification builds the command, so later edits to the record do not alter the sent
    * component. The serial number is always 0.
    */
   private static class LocalGatComponentInboundImpl implements G2sGatComponentInbound {

      private final G2sHashAlgorithm algType;
      private final String           compId;
      private final long             eOffset;
      private final G2sSalt          g2sSalt;
      private final String           g2sSeed;
      private final int              serialNumber;
      private final long             sOffset;

      LocalGatComponentInboundImpl(final VerificationRecord verificationRecord) {
         compId = verificationRecord.getComponentId();
         algType = verificationRecord.getAlgorithmType();
         g2sSeed = verificationRecord.getSeed();
         g2sSalt = verificationRecord.getSalt();
         sOffset = verificationRecord.getStartOffset();
         eOffset = verificationRecord.getEndOffset();
         serialNumber = 0;
      }

      /**
       * Equal to any G2sGatComponentInbound with the same component id, compared case-sensitively,
       * unlike the case-insensitive getVerificationRecord lookup.
       */
      @Override
      public boolean equals(final Object obj) {
         if (obj == null) {
            return false;
         } else if (obj == this) {
            return true;
         } else if (obj instanceof G2sGatComponentInbound) {
            final G2sGatComponentInbound component = (G2sGatComponentInbound) obj;
            return compId.equals(component.getComponentId());
         }
         return false;
      }

      /**
       * @return algType - the algType
       */
      @Override
      public G2sHashAlgorithm getAlgorithmType() {
         return algType;
      }

      /**
       * @return compId - the compId
       */
      @Override
      public String getComponentId() {
         return compId;
      }

      /**
       * @return eOffset - the eOffset
       */
      @Override
      public long getEndOffset() {
         return eOffset;
      }

      /**
       * @return g2sSalt - the g2sSalt
       */
      @Override
      public G2sSalt getSalt() {
         return g2sSalt;
      }

      /**
       * @return g2sSeed - the g2sSeed
       */
      @Override
      public String getSeed() {
         return g2sSeed;
      }

      @Override
      public int getSerialNumber() {
         return serialNumber;
      }

      /**
       * @return sOffset - the sOffset
       */
      @Override
      public long getStartOffset() {
         return sOffset;
      }

      /**
       * Matches equals by hashing only compId: 37 * 17 + compId.hashCode(), that is 629 plus the
       * id's hash.
       */
      @Override
      public int hashCode() {
         int retval = 17;
         retval = 37 * retval + compId.hashCode();
         return retval;
      }

      @Override
      public String toString() {
         return "GatComponentInboundImpl( id=" + compId + " )";
      }
   }

   /**
    * Enable and Disable are always active, Edit follows canEdit (the getButtonStatus value when
    * the popup opened), and Close has no listener.
    */
   private static class VerificationRecordMenu extends JPopupMenu {
      private static final long    serialVersionUID = 1L;
      private final ActionListener l;
      private final boolean        canEdit;

      VerificationRecordMenu(final ActionListener l, final boolean canEdit) {
         super();
         this.l = l;
         this.canEdit = canEdit;
         buildMenu();
      }

      private void buildMenu() {
         add(MenuHelperFacade.getMenuItem("Enable", null, ENABLE, l, true));
         add(MenuHelperFacade.getMenuItem("Disable", null, DISABLE, l, true));
         addSeparator();
         add(MenuHelperFacade.getMenuItem("Edit", ButtonFacade.getStockButtonById(BUTTON_EDIT_VERIFICATION_RECORD).getIcon(), EDIT, l, canEdit));
         addSeparator();
         add(MenuHelperFacade.getMenuItem("Close", null, "None", null, true));
      }
   }
}
