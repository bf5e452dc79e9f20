/*
 * Swing panel that edits a smart-host script definition: a header form with the definition's
 * metadata and two checkboxes, a command tree on the left, and on the right a filtered list of
 * script verbs above a filtered list of schema commands. Selected commands or verbs reach the tree
 * through the two arrow buttons, a double click in a list, or a drop onto the tree, and each route
 * ends in performLeftMove or the append branch of actionPerformed. Commands that have their own
 * editor, and all verbs, pass through createAndPopulate, which opens a modal editor dialog and
 * inserts only what it returns after a positive result. The panel also serves as a dialog body
 * through InterfaceDialogable, supplying the title, the Save label and the description check.
 * hostDefinition must be assigned before initComponent runs, since every control is built from it.
 */
package com.caldanix.g2s.scope.gui.main.startup.caldanix;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.layout.PnlGradientLineBorder;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlBonusSetBonusAwardEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlBonusSetBonusAwardMulticastEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlCabinetAuthorizeMasterResetEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlCabinetCancelMasterResetEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlCabinetMasterResetEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlCabinetSetOperatingHoursEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlCustomDoVerification;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlDftRequestDftTransferEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlDownloadSetScriptEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlEventHandlerClearEventSubWildcardEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlEventHandlerGetEventSubWildcardEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlGamePlaySetActiveDenomEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlIdReaderSetIdValidationRequestEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlSmartCardHostMsgEditor;
import com.caldanix.g2s.scope.gui.main.startup.commands.PnlWatInitiateRequestEditor;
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
import com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl;
import com.caldanix.g2s.scope.gui.main.startup.verbs.ScriptVerbListWithFilter;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCommentVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEnableAllHostDisabledDevicesVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEventSnapshotsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdLogVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdNoticeVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdPauseVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdPromptVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdRunMacroVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdRunScriptVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdSetActiveResponseConfiguration;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdSetTimeToLiveVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdTranscriptMarkerVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForCommands;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForComparesToCompleteVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForEventsAll;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForEventsAny;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvAssertEqualsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvBalancedMetersAnalyzeVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvDeleteAllSnapshotsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvSnapshotAnalyzeVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvSnapshotCompareVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvSnapshotVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCustomMessageVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendMyCommandVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendRawCommandVerb;
import com.caldanix.gsa.common.gui.schemas.SchemaCommandListWithFilter;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.license.LicenseInfoSkeleton;
import uber.prime.utils.SystemUtil;

/**
 * Serves as its own action listener for both arrow buttons and as a mouse listener whose only
 * active handler is mouseClicked.
 */
public final class PnlAlgorithmEditor extends PnlFrameHarness implements ActionListener, InterfaceDialogable,
		MouseListener {
	/**
	 * Transfer handler installed on the command tree; it accepts any transfer offering the plain
	 * string flavor and treats a successful drop as a request to move the current list selection
	 * into the tree.
	 */
	class DataTransferHandler extends TransferHandler {
		private static final long serialVersionUID = 1L;

		/**
		 * The only flavor tested and read; it is compared with equals against each offered flavor.
		 */
		private final DataFlavor dataFlavor = DataFlavor.stringFlavor;

		/**
		 * Returns true exactly when hasDataFlavor finds stringFlavor among the offered flavors;
		 * the target component is not consulted.
		 */
		public boolean canImport(final JComponent c, final DataFlavor[] flavors) {
			if (hasDataFlavor(flavors)) {
				return true;
			}
			return false;
		}

		/**
		 * Both copy and move are allowed, so a drag with either gesture is accepted.
		 */
		public int getSourceActions(final JComponent c) {
			return TransferHandler.COPY_OR_MOVE;
		}

		/**
		 * The transferred string is read but not used: what lands in the tree is decided by
		 * performLeftMove from the current selections in the command and verb lists, not by the
		 * dragged text. The flavor test inside the try repeats canImport's check. If reading the
		 * data throws, the message is printed and false is returned, so nothing is inserted.
		 */
		public boolean importData(final JComponent c, final Transferable t) {
			if (!canImport(c, t.getTransferDataFlavors())) {
				return false;
			}
			try {
				if (!hasDataFlavor(t.getTransferDataFlavors())) {
					return false;
				}
				// This read can throw UnsupportedFlavorException or IOException, both caught
				// below; the returned value is discarded.
				t.getTransferData(dataFlavor);
				PnlAlgorithmEditor.this.performLeftMove();
				return true;

			} catch (UnsupportedFlavorException ufe) {
				SystemUtil.println("importData: Unsupported Flavor Exception " + ufe.getMessage());
			} catch (IOException ioe) {
				SystemUtil.println("importData: I/O exception " + ioe.getMessage());
			}
			return false;
		}

		/**
		 * Linear scan over the offered flavors; an empty array returns false.
		 */
		private boolean hasDataFlavor(final DataFlavor[] flavors) {
			for (DataFlavor flavor : flavors) {
				if (dataFlavor.equals(flavor)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Stock button ids handed to ButtonFacade in initComponent and matched against the event
	 * source in actionPerformed; the two values must stay distinct for the branches to be told
	 * apart.
	 */
	private static final int BUTTON_LEFT = 0x90;

	private static final int BUTTON_LEFT_AND_END = 0x95;

	/**
	 * Ten rows of one column with one-pixel gaps; the button column fills six cells and the
	 * remaining rows stay empty, so the buttons sit in the upper part.
	 */
	private static final GridLayout DEFAULT_LAYOUT = new GridLayout(10, 1, 1, 1);

	/**
	 * Shared alert text for editors whose construction throws; the macro branch uses its own text.
	 */
	private static final String ERROR_MESSAGE = "You must define a Custom Script before you can configure this verb.";

	private static final long serialVersionUID = 1L;

	private JTextField algorithmVersion;

	private JTextField author;

	private SchemaCommandListWithFilter commandList;

	private PnlAlgorithmCommandTree commandTree;

	private JTextField description;

	private CaldaNixSmartHostDef hostDefinition;

	private JCheckBox ignorePermission;

	/**
	 * Fixed at construction; isStartupScript compares it with STARTUP, and that result drives
	 * titles, checkbox visibility and the list filters.
	 */
	private final SmartHostScriptType scriptType;

	/**
	 * Returned by getTitle for the hosting dialog.
	 */
	private final String title;

	private ScriptVerbListWithFilter verbList;

	private JCheckBox verbose;

	/**
	 * Title and scriptType are set before the try, so they stay set even if building the UI fails;
	 * any exception from initComponent is shown in an error dialog naming the host definition, its
	 * stack trace is printed, and the panel is left partly built.
	 */
	public PnlAlgorithmEditor(final String title, final CaldaNixSmartHostDef hostDefinition,
			final SmartHostScriptType scriptType) {
		this.title = title;
		this.scriptType = scriptType;
		try {
			this.hostDefinition = hostDefinition;
			initComponent();
		} catch (Exception e) {
			DialogFacade.alertError(this, "Load Error", "Unable to load host definition file - "
					+ hostDefinition, "The following information may be useful to Northwind Labs.", e);
			SystemUtil.printStackTrace(e);
		}
	}

	/**
	 * Sources are matched through ButtonFacade. The append button adds every selected command and
	 * every selected verb to the end of the tree: commands are inserted as they come, while each
	 * verb first goes through its editor dialog and is skipped when that yields null. The left
	 * button delegates to performLeftMove, which inserts at the selected node instead.
	 */
	public void actionPerformed(final ActionEvent e) {
		if (ButtonFacade.isMatch(e.getSource(), BUTTON_LEFT_AND_END)) {
			if (commandList.isSomethingSelected()) {
				for (G2sCommandInfo c : commandList.getSelectedCommands()) {
					commandTree.insertCommandAtEnd(c);
				}
			}
			if (verbList.isSomethingSelected()) {
				for (RshdScriptComponent c : verbList.getSelectedVerbs()) {
					// A cancelled dialog or a verb without an editor yields null, and that verb is
					// left out.
					RshdScriptComponent verb = createAndPopulate(c);
					if (verb != null) {
						commandTree.insertCommandAtEnd(verb);
					}
				}
			}
		} else if (ButtonFacade.isMatch(e.getSource(), BUTTON_LEFT)) {
			performLeftMove();
		}
	}

	/**
	 * Picks an editor by case-insensitive match on the qualified command name, so
	 * "CABINET.masterReset" still maps to PnlCabinetMasterResetEditor. The names here and in
	 * isCustomCommandVerb are the same fifteen, and a new one must be added to both. An unknown
	 * name leaves editor null and returns null without opening a dialog. With an editor, a modal
	 * DlgGenericDialog is opened with this panel as parent, and the verb built by consituteVerb is
	 * returned only on a positive result; cancelling returns null.
	 */
	public RshdScriptComponent createAndPopulate(final G2sCommandInfo c) {
		RshdScriptComponentGuiControl editor = null;
		if (c.getQualifiedCommandName().equalsIgnoreCase("gamePlay.setActiveDenoms")) {
			editor = new PnlGamePlaySetActiveDenomEditor();
		} else if (c.getQualifiedCommandName().equalsIgnoreCase("download.setScript")) {
			editor = new PnlDownloadSetScriptEditor();
		} else if (c.getQualifiedCommandName().equalsIgnoreCase("cabinet.setOperatingHours")) {
			editor = new PnlCabinetSetOperatingHoursEditor();
		}
		if (c.getQualifiedCommandName().equalsIgnoreCase("wat.initiateRequest")) {
			editor = new PnlWatInitiateRequestEditor();
		}
		if (c.getQualifiedCommandName().equalsIgnoreCase("idReader.setIdValidation")) {
			editor = new PnlIdReaderSetIdValidationRequestEditor();
		}

		if (c.getQualifiedCommandName().equalsIgnoreCase("dft.requestDftTransfer")) {
			editor = new PnlDftRequestDftTransferEditor();
		}
		if (c.getQualifiedCommandName().equalsIgnoreCase("eventHandler.getEventSub")) {
			// The two event-subscription editors receive the definition's schema version; the
			// other command editors take no arguments.
			editor = new PnlEventHandlerGetEventSubWildcardEditor(hostDefinition.getMetadata().getSchemaVersion());
		}
		if (c.getQualifiedCommandName().equalsIgnoreCase("eventHandler.clearEventSub")) {
			editor = new PnlEventHandlerClearEventSubWildcardEditor(hostDefinition.getMetadata().getSchemaVersion());
		}
		if (c.getQualifiedCommandName().equalsIgnoreCase("bonus.setBonusAward")) {
			editor = new PnlBonusSetBonusAwardEditor();
		}
		if (c.getQualifiedCommandName().equalsIgnoreCase("bonusMulticast.setBonusAward")) {
			editor = new PnlBonusSetBonusAwardMulticastEditor();
		}
		if (c.getQualifiedCommandName().equalsIgnoreCase("gat.doVerification")) {
			editor = new PnlCustomDoVerification();
		}
		if (c.getQualifiedCommandName().equalsIgnoreCase("cabinet.masterReset")) {
			editor = new PnlCabinetMasterResetEditor();
		}
		if (c.getQualifiedCommandName().equalsIgnoreCase("cabinet.authorizeMasterReset")) {
			editor = new PnlCabinetAuthorizeMasterResetEditor();
		}
		if (c.getQualifiedCommandName().equalsIgnoreCase("cabinet.cancelMasterReset")) {
			editor = new PnlCabinetCancelMasterResetEditor();
		}
		if (c.getQualifiedCommandName().equalsIgnoreCase("smartCard.hostMsg")) {
			editor = new PnlSmartCardHostMsgEditor();
		}

		if (editor != null) {
			// The cast requires every editor chosen above to implement InterfaceDialogable as
			// well; otherwise a ClassCastException is thrown here.
			DlgGenericDialog dlg = new DlgGenericDialog((InterfaceDialogable) editor);
			dlg.loadAndGo(this);
			if (dlg.isResultPositive()) {
				return editor.consituteVerb();
			}
		}
		return null;
	}

	/**
	 * Maps the template verb picked from the verb list to its editor by instanceof. Each check
	 * assigns without else, so a verb matching several checks would get the editor of the last
	 * match. When an editor's constructor throws, an alert is shown and editor is set back to
	 * null, which also leads to the warning at the end. The dialog flow matches the command
	 * overload: null on cancel or with no editor, otherwise the verb the editor builds.
	 */
	public RshdScriptComponent createAndPopulate(final RshdScriptComponent verb) {
		RshdScriptComponentGuiControl editor = null;
		if (verb instanceof RshdPauseVerb) {
			editor = new PnlPauseVerbEditor();
		}
		if (verb instanceof RshdDmvSnapshotVerb) {
			editor = new PnlDmvSnapshotVerbEditor();
		}
		if (verb instanceof RshdDmvSnapshotCompareVerb) {
			editor = new PnlDmvSnapshotCompareVerbEditor();
		}
		if (verb instanceof RshdDmvSnapshotAnalyzeVerb) {
			// The snapshot-analyze and run-script editors also receive the definition's file name.
			editor = new PnlDmvSnapshotAnalyzeVerbEditor(hostDefinition.getFileName());
		}
		if (verb instanceof RshdDmvDeleteAllSnapshotsVerb) {
			editor = new PnlDmvDeleteAllSnapshotsVerbEditor();
		}
		if (verb instanceof RshdSetActiveResponseConfiguration) {
			editor = new PnlSetActiveResponseConfiguration();
		}

		if (verb instanceof RshdRunMacroVerb) {
			// The macro editor's constructor may throw; its alert wording differs from
			// ERROR_MESSAGE.
			try {
				editor = new PnlRunMacroVerbEditor(hostDefinition.getMetadata().getSchemaVersion());
			} catch (Exception e) {
				DialogFacade.alertError(this,
						"You must define a Macro before you can configure this verb.",
						"Macro Editor Error");
				editor = null;
			}
		}
		if (verb instanceof RshdRunScriptVerb) {
			try {
				editor = new PnlRunScriptVerbEditor(hostDefinition.getMetadata().getSchemaVersion(),
						hostDefinition.getFileName());
			} catch (Exception e) {
				DialogFacade.alertError(this, ERROR_MESSAGE, "Custom Script Editor Error");
				editor = null;
			}
		}
		if (verb instanceof RshdSetTimeToLiveVerb) {
			try {
				editor = new PnlSetTimeToLiveVerbEditor();
			} catch (Exception e) {
				DialogFacade.alertError(this, ERROR_MESSAGE, "Set Time To Live Editor Error");
				editor = null;
			}
		}
		if (verb instanceof RshdWaitForComparesToCompleteVerb) {
			try {
				editor = new PnlWaitForComparesToCompleteVerbEditor();
			} catch (Exception e) {
				DialogFacade.alertError(this, ERROR_MESSAGE,
						"Wait for Compares to Complete Editor Error");
				editor = null;
			}
		}
		if (verb instanceof RshdWaitForEventsAny) {
			try {
				editor = new PnlWaitForEventsAnyVerbEditor(hostDefinition.getMetadata().getSchemaVersion());
			} catch (Exception e) {
				DialogFacade.alertError(this, ERROR_MESSAGE, "Wait for Events Any Editor Error");
				editor = null;
			}
		}
		if (verb instanceof RshdWaitForEventsAll) {
			try {
				editor = new PnlWaitForEventsAllVerbEditor(hostDefinition.getMetadata().getSchemaVersion());
			} catch (Exception e) {
				DialogFacade.alertError(this, ERROR_MESSAGE, "Wait for Events All Editor Error");
				editor = null;
			}
		}
		if (verb instanceof RshdWaitForCommands) {
			try {
				editor = new PnlWaitForCommandsEditor(hostDefinition.getMetadata().getSchemaVersion());
			} catch (Exception e) {
				DialogFacade.alertError(this,
						"You must define a Custom Script before you can configure this verb.",
						"Wait for Commands Editor Error");
				editor = null;
			}
		}

		if (verb instanceof RshdDmvBalancedMetersAnalyzeVerb) {
			editor = new PnlDmvBalancedMetersAnalyzeVerbEditor();
		}
		if (verb instanceof RshdLogVerb) {
			editor = new PnlLogVerbEditor();
		}
		if (verb instanceof RshdPromptVerb) {
			editor = new PnlPromptVerbEditor();
		}
		if (verb instanceof RshdSendRawCommandVerb) {
			editor = new PnlSendRawCommandVerbEditor();
		}
		if (verb instanceof RshdSendCustomMessageVerb) {
			editor = new PnlSendCustomMessageVerbEditor();
		}
		if (verb instanceof RshdSendMyCommandVerb) {
			editor = new PnlSendMyCommandVerbEditor();
		}
		if (verb instanceof RshdDmvAssertEqualsVerb) {
			editor = new PnlDmvAssertVerbEditor();
		}
		if (verb instanceof RshdNoticeVerb) {
			editor = new PnlNoticeVerbEditor();
		}
		if (verb instanceof RshdCommentVerb) {
			editor = new PnlCommentVerbEditor();
		}
		if (verb instanceof RshdEnableAllHostDisabledDevicesVerb) {
			editor = new PnlEnableAllHostDisabledDevicesEditor();
		}
		if (verb instanceof RshdEnableAllHostDisabledDevicesVerb) {
			editor = new PnlEnableAllHostDisabledDevicesEditor();
		}
		if (verb instanceof RshdTranscriptMarkerVerb) {
			editor = new PnlTranscriptMarkerVerbEditor();
		}
		if (verb instanceof RshdEventSnapshotsVerb) {
			try {
				editor = new PnlEventSnapshots(hostDefinition.getMetadata().getSchemaVersion());
			} catch (Exception e) {
				DialogFacade.alertError(this, ERROR_MESSAGE, "Event Compare Snapshot Editor Error");
				editor = null;
			}
		}
		if (editor != null) {
			DlgGenericDialog dlg = new DlgGenericDialog((InterfaceDialogable) editor);
			dlg.loadAndGo(this);
			if (dlg.isResultPositive()) {
				return editor.consituteVerb();
			}
		} else {
			// Reached both for verb types with no editor and after an editor construction failure
			// above.
			LoggerFacade.warnf("PnlAlgorithmEditor.createAndPopulate - unhandled verb %s", verb);
		}
		return null;
	}

	public String getAlgorithmVersion() {
		return algorithmVersion.getText();
	}

	public String getAuthor() {
		return author.getText();
	}

	/**
	 * The panel itself is the dialog body.
	 */
	public JComponent getMainControl() {
		return this;
	}

	/**
	 * For a read-only definition, null is returned in place of the "Save" label.
	 */
	public String getPositiveButtonText() {
		return hostDefinition.getMetadata().isReadOnly() ? null : "Save";
	}

	public G2SSchemaVersion getSchemaVersion() {
		return hostDefinition.getMetadata().getSchemaVersion();
	}

	public String getScriptDescription() {
		return description.getText();
	}

	public String getTitle() {
		return title;
	}

	/**
	 * True for the fifteen command names that need an editor dialog instead of direct insertion;
	 * the comparison is case-insensitive. This list must mirror createAndPopulate(G2sCommandInfo),
	 * or a listed name would get a null verb and never be inserted.
	 */
	public boolean isCustomCommandVerb(final G2sCommandInfo c) {
		if (c.getQualifiedCommandName().equalsIgnoreCase("gamePlay.setActiveDenoms")
				|| c.getQualifiedCommandName().equalsIgnoreCase("download.setScript")
				|| c.getQualifiedCommandName().equalsIgnoreCase("cabinet.setOperatingHours")
				|| c.getQualifiedCommandName().equalsIgnoreCase("wat.initiateRequest")
				|| c.getQualifiedCommandName().equalsIgnoreCase("eventHandler.getEventSub")
				|| c.getQualifiedCommandName().equalsIgnoreCase("eventHandler.clearEventSub")
				|| c.getQualifiedCommandName().equalsIgnoreCase("bonus.setBonusAward")
				|| c.getQualifiedCommandName().equalsIgnoreCase("bonusMulticast.setBonusAward")
				|| c.getQualifiedCommandName().equalsIgnoreCase("gat.doVerification")
				|| c.getQualifiedCommandName().equalsIgnoreCase("dft.requestDftTransfer")
				|| c.getQualifiedCommandName().equalsIgnoreCase("cabinet.masterReset")
				|| c.getQualifiedCommandName().equalsIgnoreCase("cabinet.authorizeMasterReset")
				|| c.getQualifiedCommandName().equalsIgnoreCase("cabinet.cancelMasterReset")
				|| c.getQualifiedCommandName().equalsIgnoreCase("idReader.setIdValidation")
				|| c.getQualifiedCommandName().equalsIgnoreCase("smartCard.hostMsg")) {
			return true;
		}

		return false;
	}

	public boolean isIgnorePermission() {
		return ignorePermission.isSelected();
	}

	public boolean isVerbose() {
		return verbose.isSelected();
	}

	/**
	 * Builds the tree from the script using the checkbox's current state, so the checkbox must
	 * reflect the script before this call; initComponent sets it from the host script.
	 */
	public void makeAlgorithmTree(final CaldaNixSmartHostDef.HostScript script) {
		commandTree.makeAlgorithmTree(script, isIgnorePermission());
	}

	/**
	 * Only double clicks on a JList act, running the same move as the left button; single clicks
	 * and other sources are ignored.
	 */
	public void mouseClicked(final MouseEvent e) {
		if (e.getSource() instanceof JList) {
			if (e.getClickCount() == 2) {
				performLeftMove();
			}
		}
	}

	public void mouseEntered(final MouseEvent e) {

	}

	public void mouseExited(final MouseEvent e) {

	}

	public void mousePressed(final MouseEvent e) {

	}

	public void mouseReleased(final MouseEvent e) {

	}

	/**
	 * Inserts the current selections at the tree's selected node. Commands come first: plain ones
	 * are inserted directly, even while a command group is selected; custom ones are refused with
	 * a notice under a command group, otherwise edited and inserted. After the first custom
	 * command is inserted the method returns, so later selected commands and any selected verbs
	 * are not handled in that call. Verbs are then all refused under a command group, or otherwise
	 * edited one by one and inserted when not null. Example: selecting a custom command and then a
	 * plain one inserts only the custom command if its dialog ends positively.
	 */
	public void performLeftMove() {
		// getSelectedCommands is called twice, once for the null test and again for the loop.
		if (commandList.getSelectedCommands() != null) {
			for (G2sCommandInfo c : commandList.getSelectedCommands()) {
				if (isCustomCommandVerb(c)) {
					if (commandTree.isCommandGroupSelected()) {
						DialogFacade
								.showInformational(
										this,
										"Command " + c.getQualifiedCommandName()
												+ " is currently not supported as part of Command Group.\n"
												+ "You can add it to the main branch.",
										"Not Supported");
					} else {
						RshdScriptComponent commandVerb = createAndPopulate(c);
						if (commandVerb != null) {
							commandTree.insertCommandToSelectedNode(commandVerb);
							return;
						}
					}
				} else {
					commandTree.insertCommandToSelectedNode(c);
				}
			}
		}
		if (verbList.isSomethingSelected()) {
			for (RshdScriptComponent c : verbList.getSelectedVerbs()) {
				if (commandTree.isCommandGroupSelected()) {
					DialogFacade.showInformational(this, "Script Verb '" + c.toDisplayable()
							+ "' is not supported as part of Command Group.", "Not Supported");
				} else {
					RshdScriptComponent verb = createAndPopulate(c);
					if (verb != null) {
						commandTree.insertCommandToSelectedNode(verb);
					}
				}
			}
		}
	}

	/**
	 * Blocks the dialog's positive result while the description is empty; whitespace-only text
	 * passes, since only isEmpty is checked.
	 */
	public boolean validateControl() {
		if (description.getText().isEmpty()) {
			DialogFacade.alertError(null, "Description field is required.  Please enter a description",
					"Missing Required Field");
			return false;
		}
		return true;
	}

	/**
	 * Used by the anonymous focus listeners in initComponent, together with getVerbList.
	 */
	protected SchemaCommandListWithFilter getCommandList() {
		return commandList;
	}

	protected ScriptVerbListWithFilter getVerbList() {
		return verbList;
	}

	/**
	 * Builds the header in NORTH and the command area in CENTER, with the tree WEST, the buttons
	 * CENTER and the two lists EAST. commandList, verbList and commandTree are assigned only here,
	 * and the other methods use them without null checks, so they depend on this having run.
	 */
	private void initComponent() {
		setLayout(new BorderLayout());

		// The file name and schema fields are display only: disabled, with black disabled text so
		// they stay readable.
		JTextField fileName = LayoutHelper.getNamedTextField("File Name : ", hostDefinition.getFileName());
		fileName.setEnabled(false);
		fileName.setDisabledTextColor(Color.BLACK);
		description = LayoutHelper.getNamedTextField("Description : ", hostDefinition.getMetadata().getDescription());
		author = LayoutHelper.getNamedTextField("Author : ", hostDefinition.getMetadata().getAuthor());
		algorithmVersion = LayoutHelper.getNamedTextField("Algorithm Version : ", hostDefinition.getMetadata()
				.getVersion());

		verbose = new JCheckBox("Verbose Algorithm");
		verbose.setName(" ");
		verbose.setSelected(hostDefinition.getHostScript().isVerbose());
		verbose.setToolTipText("Select to enable all devices at startup.");
		// The verbose box shows only for startup scripts, and ignorePermission only for other
		// scripts.
		verbose.setVisible(isStartupScript());

		ignorePermission = new JCheckBox("Ignore Device Permission");
		ignorePermission.setName("");
		// For a startup script the box is forced clear even if the stored script has the flag set,
		// so makeAlgorithmTree then passes false.
		ignorePermission.setSelected(!isStartupScript() && hostDefinition.getHostScript().isIgnorePermission());
		ignorePermission.setToolTipText(
				"Select to ignore device permission when sending commands.  Useful for negative testing.");
		ignorePermission.setVisible(!isStartupScript());

		JTextField schema = LayoutHelper.getNamedTextField("G2S Version : ", hostDefinition.getMetadata()
				.getSchemaVersion().toDisplayable());
		schema.setEnabled(false);
		schema.setDisabledTextColor(Color.BLACK);

		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {
				description, author, algorithmVersion, fileName, schema, ignorePermission, verbose
		});
		PnlGradientLineBorder gradient = new PnlGradientLineBorder(4);
		gradient.setLayout(new BorderLayout());
		gradient.add(lcp);
		add(LayoutHelper.addTitledBorderTo(isStartupScript() ? "Algorithm Information"
				: "Custom Script Information",
				LayoutHelper.placeInHorizontalGrid(new Component[] {
						gradient, new PnlAlgorithmScriptDetails(hostDefinition)
				})), BorderLayout.NORTH);

		JPanel commandArea = new JPanel(new BorderLayout());

		// The current license is fetched once and passed to the command list together with the
		// schema version and script type, which decide which commands are offered.
		final LicenseInfoSkeleton license = ApplicationLicenseManagerFactoryImpl.newInstance()
				.getLicenseManager().getCurrentLicense();
		commandList = new SchemaCommandListWithFilter(hostDefinition.getMetadata().getSchemaVersion(), license,
				isStartupScript(), this);
		verbList = new ScriptVerbListWithFilter(hostDefinition.getMetadata().getSchemaVersion(),
				isStartupScript(), this);
		commandTree = new PnlAlgorithmCommandTree(hostDefinition.getMetadata().getSchemaVersion(), hostDefinition);
		// Drops onto the tree go through DataTransferHandler above.
		commandTree.setTreeDataTransferHandler(new DataTransferHandler());

		// When one list gains focus the other's selection is cleared, so a move normally acts on
		// one list at a time.
		commandList.getListControl().addFocusListener(new FocusListener() {
			public void focusGained(final FocusEvent e) {
				getVerbList().clearSelection();
			}

			public void focusLost(final FocusEvent e) {

			}
		});
		verbList.getListControl().addFocusListener(new FocusListener() {
			public void focusGained(final FocusEvent e) {
				getCommandList().clearSelection();
			}

			public void focusLost(final FocusEvent e) {

			}
		});

		// Three blank labels push the left button down to the fourth row, and one more blank
		// separates it from the append button in the sixth.
		JPanel buttons = new JPanel(DEFAULT_LAYOUT);
		buttons.add(new JLabel());
		buttons.add(new JLabel());
		buttons.add(new JLabel());
		buttons.add(ButtonFacade.getStockButtonById(BUTTON_LEFT, this, ""));
		buttons.add(new JLabel());
		buttons.add(ButtonFacade.getStockButtonById(BUTTON_LEFT_AND_END, this, ""));

		commandArea.add(LayoutHelper.addTitledBorderTo(isStartupScript() ? "Algorithm Commands"
				: "Custom Script Commands", commandTree), BorderLayout.WEST);
		commandArea.add(buttons, BorderLayout.CENTER);
		commandArea.add(LayoutHelper.placeInVerticalGrid(new Component[] {
				LayoutHelper.addTitledBorderTo("Script Verbs", verbList),
				LayoutHelper.addTitledBorderTo("Available Commands", commandList)
		}), BorderLayout.EAST);
		add(commandArea, BorderLayout.CENTER);
	}

	/**
	 * True only for STARTUP; every other type is treated as a custom script in labels, visibility
	 * and filters.
	 */
	private boolean isStartupScript() {
		return scriptType == SmartHostScriptType.STARTUP;
	}
}
