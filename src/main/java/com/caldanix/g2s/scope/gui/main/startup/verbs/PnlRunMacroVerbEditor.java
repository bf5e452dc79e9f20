/*
 * Lets the user pick a script runner macro for a run-macro verb, and create or edit those scripts
 * without leaving the panel. Construction loads every script metadata entry for the schema version
 * into a combo box and, when a verb is given, preselects its macro by file name. The Edit and New
 * buttons reach editSelected and addSelected through actionPerformed; each opens the wizard
 * matching the script type and, when Finish was hit, writes the config through a save or update
 * method. A newly saved script triggers reloadAvailableScripts and selectMacro, and consituteVerb
 * builds the verb from the selected entry.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.scriptrunner.PnlAskNameAndScriptType;
import com.caldanix.g2s.scope.gui.main.wizard.common.pages.PnlScriptDetails;
import com.caldanix.g2s.scope.gui.main.wizard.dmvupdate.DMVUpdateWizard;
import com.caldanix.g2s.scope.gui.main.wizard.dmvupdate.PnlClassDeviceSelection;
import com.caldanix.g2s.scope.gui.main.wizard.downloadpackage.DownloadPackageWizard;
import com.caldanix.g2s.scope.gui.main.wizard.downloadpackage.PnlDownloadScriptDetails;
import com.caldanix.g2s.scope.gui.main.wizard.downloadpackage.PnlDownloadServerInfo;
import com.caldanix.g2s.scope.gui.main.wizard.downloadpackage.PnlScriptOptions;
import com.caldanix.g2s.scope.gui.main.wizard.regression.PnlRegressionClassSelection;
import com.caldanix.g2s.scope.gui.main.wizard.regression.RegressionTestWizard;
import com.caldanix.g2s.smarthost.v1.core.enums.ScriptRunnerScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdRunMacroVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfigMetadata;
import com.caldanix.g2s.smarthost.v1.scriptrunner.dmvupdate.DmvUpdateScriptConfig;
import com.caldanix.g2s.smarthost.v1.scriptrunner.download.DownloadScriptConfig;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.RegressionScriptConfig;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

import uber.prime.logger.LoggerFacade;

public final class PnlRunMacroVerbEditor extends PnlFrameHarness implements InterfaceDialogable,
		RshdScriptComponentGuiControl, ActionListener {

	/**
	 * Ids given to ButtonFacade when the Edit and New buttons are created and matched against the
	 * event source in actionPerformed, so the two must stay distinct.
	 */
	private static final int BUTTON_EDIT = 138;
	private static final int BUTTON_NEW = 220;
	private static final int HEIGHT2 = 125;
	private static final long serialVersionUID = 1L;
	private static final int WIDTH2 = 400;
	/**
	 * Chooses which script metadata is listed and is stamped into every verb built by
	 * consituteVerb.
	 */
	private final G2SSchemaVersion schemaVersion;
	/**
	 * Left null when no macros load; the constructor and validateControl test for that, while the
	 * other methods use it directly.
	 */
	private JComboBox<PnlRunMacroVerbEditor.ScriptConfigMetadataWrapper> scriptNameField;
	private final RshdRunMacroVerb verb;

	/**
	 * Shows the selector standalone with the default schema version and no verb, so nothing is
	 * preselected.
	 */
	public static void main(final String[] args) throws Exception {
		new PnlRunMacroVerbEditor(G2SSchemaVersion.getDefault()).executeHarness(
				"Macro Selector", PnlRunMacroVerbEditor.WIDTH2, PnlRunMacroVerbEditor.HEIGHT2);
	}

	public PnlRunMacroVerbEditor(final G2SSchemaVersion schemaVersion) throws Exception {
		this(schemaVersion, null);
	}

	public PnlRunMacroVerbEditor(final G2SSchemaVersion schemaVersion, final RshdRunMacroVerb verb) throws Exception {
		super();

		this.schemaVersion = schemaVersion;
		this.verb = verb;
		this.initComponents();
		// Runs after initComponents because selectMacro walks the combo box. If no macros exist,
		// the combo box is null and this call is skipped.
		if (this.verb != null && this.scriptNameField != null) {
			this.selectMacro(this.verb.getMacroName());
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {

		// Edit with an empty selection does nothing; New needs no selection.
		if (ButtonFacade.isMatch(e.getSource(), PnlRunMacroVerbEditor.BUTTON_EDIT)) {
			if (this.scriptNameField.getSelectedItem() != null) {
				this.editSelected((PnlRunMacroVerbEditor.ScriptConfigMetadataWrapper) this.scriptNameField.getSelectedItem());
			}
			return;
		}

		if (ButtonFacade.isMatch(e.getSource(), PnlRunMacroVerbEditor.BUTTON_NEW)) {
			this.addSelected();
			return;
		}
	}

	@Override
	public RshdScriptComponent consituteVerb() {
		// Assumes validateControl already confirmed a selection; the metadata file name becomes
		// the macro name and its description travels with it.
		PnlRunMacroVerbEditor.ScriptConfigMetadataWrapper wrapper = (PnlRunMacroVerbEditor.ScriptConfigMetadataWrapper) this.scriptNameField.getSelectedItem();
		return new RshdRunMacroVerb(this.schemaVersion,
				wrapper.getMetadata().getFileName(),
				wrapper.getMetadata().getDescription());
	}

	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	public String getTitle() {
		return "Select Macro To Run";
	}

	/**
	 * The null test covers construction with no macros, where the combo box was never created.
	 */
	public boolean validateControl() {
		if (this.scriptNameField == null || this.scriptNameField.getSelectedItem() == null) {
			DialogFacade.alertError(this, "You must select a Macro.  Please try again.", "Selection Error");

			return false;
		}

		return true;
	}

	/**
	 * Runs the create flow: a name/type dialog first, then the wizard for the chosen type, then
	 * the matching save method. Cancelling the first dialog or any wizard leaves everything
	 * unchanged.
	 */
	protected void addSelected() {
		// Step 1:  Ask for name and script type
		PnlAskNameAndScriptType start = new PnlAskNameAndScriptType();
		DlgGenericDialog dlg1 = new DlgGenericDialog(start);

		dlg1.loadAndGo(this);

		// Determine next step
		if (dlg1.isResultPositive()) {
			// add an extension of ".xml", if it's not already there
			String fileName = (start.getScriptFileName().endsWith(".xml")) ? start.getScriptFileName()
					: start.getScriptFileName() + ".xml";
			// The wizards get false as their third argument here and true in editSelected; script
			// types other than these three fall through with no action.
			if (start.getScriptType() == ScriptRunnerScriptType.DOWNLOAD_ADD_PACKAGE) {
				DownloadPackageWizard wizard = new DownloadPackageWizard("Download A Package", fileName, false);
				// The wizard's outcome is read right after it is constructed, and a file is
				// written only when Finish was hit.
				if (wizard.isFinishHit()) {
					this.saveDownloadAPackageScriptFile(wizard);
				}
			} else if (start.getScriptType() == ScriptRunnerScriptType.DMV_UPDATE) {
				DMVUpdateWizard wizard = new DMVUpdateWizard("DMV Update", fileName, false);
				if (wizard.isFinishHit()) {
					this.saveDMVUpdateScriptFile(wizard);
				}
			} else if (start.getScriptType() == ScriptRunnerScriptType.REGRESSION_TEST) {
				RegressionTestWizard wizard = new RegressionTestWizard("Regression Wizard", fileName, false);
				if (wizard.isFinishHit()) {
					this.saveRegressionTestScriptFile(wizard);
				}
			}
		}
	}

	protected void editSelected(final ScriptConfigMetadataWrapper selected) {
		ScriptConfigMetadata scriptConfig = selected.getMetadata();
		// The stored script type string is compared with each enum's facet; anything unmatched
		// reaches the informational dialog below.
		if (scriptConfig.getScriptType().equals(ScriptRunnerScriptType.DOWNLOAD_ADD_PACKAGE.getFacet())) {
			DownloadPackageWizard editWizard = new DownloadPackageWizard("Edit - Download A Package Wizard",
					scriptConfig.getFileName(), true);
			if (editWizard.isFinishHit()) {
				// Download scripts are rewritten by updateScriptFile, which loads the existing
				// file by the same name.
				this.updateScriptFile(editWizard, scriptConfig.getFileName());
			}
		} else if (scriptConfig.getScriptType().equals(ScriptRunnerScriptType.DMV_UPDATE.getFacet())) {
			DMVUpdateWizard editWizard = new DMVUpdateWizard("Edit - DMV Update", scriptConfig.getFileName(), true);
			if (editWizard.isFinishHit()) {
				this.updateDMVUpdateScriptFile(editWizard, scriptConfig.getFileName());
			}
		} else if (scriptConfig.getScriptType().equals(ScriptRunnerScriptType.REGRESSION_TEST.getFacet())) {
			RegressionTestWizard editWizard = new RegressionTestWizard("Edit - Regression Test Script",
					scriptConfig.getFileName(), true);
			if (editWizard.isFinishHit()) {
				this.updateRegressionTestScriptFile(editWizard, scriptConfig.getFileName());
			}
		} else {
			DialogFacade.showInformational(this, "Editing script type " + scriptConfig.getScriptType()
					+ " is not supported in this release", "Not Supported");
		}
	}

	/**
	 * Clearing first keeps entries from doubling. If loading throws partway, the items already
	 * added stay in the list and the error is only logged.
	 */
	protected void reloadAvailableScripts() {
		this.scriptNameField.removeAllItems();
		try {
			for (ScriptConfigMetadata script : ScriptConfigMetadata.getInstances(this.schemaVersion)) {
				this.scriptNameField.addItem(new PnlRunMacroVerbEditor.ScriptConfigMetadataWrapper(script));
			}
		} catch (Exception e) {
			LoggerFacade.errorf(e, "Error while loading available Script Runner script files");
		}
	}

	/**
	 * Builds a brand-new DMV update config from the wizard's details and device pages, saves it,
	 * then reloads the list and selects the saved file. On any exception the error is logged and
	 * shown, and the list is not reloaded.
	 */
	protected void saveDMVUpdateScriptFile(final DMVUpdateWizard wizard) {
		try {
			PnlScriptDetails scriptDetails = wizard.getScriptDetails();
			PnlClassDeviceSelection classDeviceSelection = wizard.getClassDeviceSelection();

			DmvUpdateScriptConfig config = DmvUpdateScriptConfig.newInstance(scriptDetails.getFileName(), "");

			config.getMetadata().setAuthor(scriptDetails.getAuthor());
			config.getMetadata().setDescription(scriptDetails.getDescription());
			config.getMetadata().setVersion(scriptDetails.getVersion());
			for (DeviceClass deviceClass : classDeviceSelection.getSelectedClassDevices()) {
				config.addDevice(deviceClass);
			}
			config.save();

			this.reloadAvailableScripts();
			this.selectMacro(config.getMetadata().getFileName());
		} catch (Exception exp) {
			LoggerFacade.errorf(exp, "Error while saving the DMV Update script file");
			DialogFacade.alertError(this,
					"Error while saving the DMV Update script file",
					"Error while saving the DMV Update script file");
		}
	}

	/**
	 * Builds a new download config: transfer location, parameters and package id go to the
	 * factory, and the rest of the server, details and options pages are applied afterwards with
	 * setters. On success the list is reloaded and the new file selected.
	 */
	protected void saveDownloadAPackageScriptFile(final DownloadPackageWizard wizard) {
		try {
			PnlDownloadServerInfo downloadServer = wizard.getDownloadServerInfo();
			PnlDownloadScriptDetails scriptDetails = wizard.getScriptDetails();
			PnlScriptOptions scriptOptions = wizard.getScriptOptions();

			DownloadScriptConfig config =
					DownloadScriptConfig.newInstance(scriptDetails.getFileName(), "",
							downloadServer.getTransferLocation(), downloadServer.getTransferParameters(),
							downloadServer.getPackageId());

			config.getMetadata().setDescription(scriptDetails.getDescription());
			config.getMetadata().setAuthor(scriptDetails.getAuthor());
			config.getMetadata().setVersion(scriptDetails.getVersion());
			config.setTransferType(downloadServer.getTransferType());
			config.setReasonCode(downloadServer.getReasonCode());
			config.setCommand(downloadServer.getCommandString());
			config.setPackageSize(downloadServer.getPackageSize());

			config.configureGat(scriptOptions.isGATAuthenticate(), scriptOptions.getGATAlgorithmType());
			config.setInstallAfterDownload(scriptOptions.isInstallAfterDownload());
			config.setDeleteAfterInstall(scriptOptions.isDeleteAfterInstall());

			// The list holds zero, one or two hosts. The RGS entry uses this application's
			// configured host id and its own auto-authorize flag; the other-host entry is never
			// auto-authorized. enableAuthorization is called even when the list is empty.
			List<DownloadScriptConfig.AuthorizationHost> authorizeHostList =
					new ArrayList<DownloadScriptConfig.AuthorizationHost>();
			if (scriptOptions.isRGSAuthorizer()) {
				authorizeHostList.add(new DownloadScriptConfig.AuthorizationHost(
						ConfigOptions.getConfig().getHostId(),
						scriptOptions.isRGSAutoAuthorize(), scriptOptions.getRGSResponseTimeout()));
			}
			if (scriptOptions.isOtherHostAuthorizer()) {
				authorizeHostList.add(new DownloadScriptConfig.AuthorizationHost(
						HostId.getInstance(scriptOptions.getOtherHostID()),
						false, scriptOptions.getHostResponseTimeout()));
			}
			config.enableAuthorization(authorizeHostList);

			config.save();
			this.reloadAvailableScripts();
			this.selectMacro(config.getMetadata().getFileName());
		} catch (Exception exp) {
			LoggerFacade.errorf(exp, "Error while saving the download script file");
			DialogFacade.alertError(this,
					"Error while saving the download script file",
					"Error while saving the download script file");
		}
	}

	/**
	 * Same flow as the DMV save, except that the config is created through the constructor rather
	 * than a factory.
	 */
	protected void saveRegressionTestScriptFile(final RegressionTestWizard wizard) {
		try {
			PnlScriptDetails scriptDetails = wizard.getScriptDetails();
			PnlRegressionClassSelection classDeviceSelection = wizard.getClassDeviceSelection();

			RegressionScriptConfig config =
					new RegressionScriptConfig(scriptDetails.getFileName(), "");

			config.getMetadata().setAuthor(scriptDetails.getAuthor());
			config.getMetadata().setDescription(scriptDetails.getDescription());
			config.getMetadata().setVersion(scriptDetails.getVersion());
			for (DeviceClass deviceClass : classDeviceSelection.getSelectedClassDevices()) {
				config.addDevice(deviceClass);
			}
			config.save();

			this.reloadAvailableScripts();
			this.selectMacro(config.getMetadata().getFileName());
		} catch (Exception exp) {
			LoggerFacade.errorf(exp, "Error while saving the Regression Test script file");
			DialogFacade.alertError(this,
					"Error while saving the Regression Test script file",
					"Error while saving the Regression Test script file");
		}
	}

	/**
	 * Loads the existing file by name and returns silently when none is found. A wizard page that
	 * comes back null leaves its part of the config untouched. Unlike the save methods, this does
	 * not reload the combo box.
	 */
	protected void updateDMVUpdateScriptFile(final DMVUpdateWizard wizard, final String fileName) {
		try {
			PnlScriptDetails scriptDetails = wizard.getScriptDetails();
			PnlClassDeviceSelection classDeviceSelection = wizard.getClassDeviceSelection();

			DmvUpdateScriptConfig config = DmvUpdateScriptConfig.newInstance(fileName);

			if (config == null) {
				return;
			}
			if (scriptDetails != null) {
				config.getMetadata().setAuthor(scriptDetails.getAuthor());
				config.getMetadata().setDescription(scriptDetails.getDescription());
				config.getMetadata().setVersion(scriptDetails.getVersion());
			}
			if (classDeviceSelection != null) {
				// Clearing first makes the wizard's selection replace the stored device list
				// rather than add to it.
				config.removeAllDevices();
				for (DeviceClass deviceClass : classDeviceSelection.getSelectedClassDevices()) {
					config.addDevice(deviceClass);
				}
			}
			config.save();
		} catch (Exception exp) {
			LoggerFacade.errorf(exp, "Error while saving the DMV Update script file");
			DialogFacade.alertError(this,
					"Error while saving the DMV Update script file",
					"Error while saving the DMV Update script file");
		}
	}

	/**
	 * Mirrors updateDMVUpdateScriptFile for regression scripts: look up by file name, apply only
	 * the non-null pages, replace the device list and save.
	 */
	protected void updateRegressionTestScriptFile(final RegressionTestWizard wizard, final String fileName) {
		try {
			PnlScriptDetails scriptDetails = wizard.getScriptDetails();
			PnlRegressionClassSelection classDeviceSelection = wizard.getClassDeviceSelection();

			RegressionScriptConfig config = RegressionScriptConfig.getInstance(fileName);

			if (config == null) {
				return;
			}
			if (scriptDetails != null) {
				config.getMetadata().setAuthor(scriptDetails.getAuthor());
				config.getMetadata().setDescription(scriptDetails.getDescription());
				config.getMetadata().setVersion(scriptDetails.getVersion());
			}
			if (classDeviceSelection != null) {
				config.removeAllDevices();
				for (DeviceClass deviceClass : classDeviceSelection.getSelectedClassDevices()) {
					config.addDevice(deviceClass);
				}
			}
			config.save();
		} catch (Exception exp) {
			LoggerFacade.errorf(exp, "Error while updating Regression Test script file");
			DialogFacade.alertError(this,
					"Error while updating Regression Test script file",
					"Error while updating Regression Test script file");
		}
	}

	/**
	 * Applies each non-null wizard page to the download config loaded by file name, then saves it.
	 */
	protected void updateScriptFile(final DownloadPackageWizard wizard, final String fileName) {
		try {
			PnlDownloadServerInfo downloadServer = wizard.getDownloadServerInfo();
			PnlDownloadScriptDetails scriptDetails = wizard.getScriptDetails();
			PnlScriptOptions scriptOptions = wizard.getScriptOptions();

			DownloadScriptConfig config = DownloadScriptConfig.getInstance(fileName);

			if (scriptDetails != null) {
				config.getMetadata().setDescription(scriptDetails.getDescription());
				config.getMetadata().setAuthor(scriptDetails.getAuthor());
				config.getMetadata().setVersion(scriptDetails.getVersion());
			}
			if (downloadServer != null) {
				config.setTransferLocation(downloadServer.getTransferLocation());
				config.setTransferParameters(downloadServer.getTransferParameters());
				config.setPackageId(downloadServer.getPackageId());
				config.setPackageSize(downloadServer.getPackageSize());
				config.setTransferType(downloadServer.getTransferType());
				config.setReasonCode(downloadServer.getReasonCode());
				config.setCommand(downloadServer.getCommandString());
			}
			if (scriptOptions != null) {
				config.configureGat(scriptOptions.isGATAuthenticate(), scriptOptions.getGATAlgorithmType());
				config.setInstallAfterDownload(scriptOptions.isInstallAfterDownload());
				config.setDeleteAfterInstall(scriptOptions.isDeleteAfterInstall());

				// Authorization hosts are rebuilt from scratch from the options page, so hosts
				// stored earlier but no longer ticked are dropped.
				List<DownloadScriptConfig.AuthorizationHost> authorizeHostList =
						new ArrayList<DownloadScriptConfig.AuthorizationHost>();
				if (scriptOptions.isRGSAuthorizer()) {
					authorizeHostList.add(new DownloadScriptConfig.AuthorizationHost(
							ConfigOptions.getConfig().getHostId(),
							scriptOptions.isRGSAutoAuthorize(), scriptOptions.getRGSResponseTimeout()));
				}
				if (scriptOptions.isOtherHostAuthorizer()) {
					authorizeHostList.add(new DownloadScriptConfig.AuthorizationHost(
							HostId.getInstance(scriptOptions.getOtherHostID()),
							false, scriptOptions.getHostResponseTimeout()));
				}
				config.enableAuthorization(authorizeHostList);
			}
			config.save();
		} catch (Exception exp) {
			LoggerFacade.errorf(exp, "Error while saving the download script file");
			DialogFacade.alertError(this,
					"Error while saving the download script file",
					"Error while saving the download script file");
		}
	}

	/**
	 * Returns null when no metadata exists for the schema version or loading throws;
	 * initComponents treats null as "no macros defined".
	 */
	private JComboBox<PnlRunMacroVerbEditor.ScriptConfigMetadataWrapper> getScriptNameField() {
		JComboBox<PnlRunMacroVerbEditor.ScriptConfigMetadataWrapper> comboBox = null;

		try {
			Collection<ScriptConfigMetadata> metaDatas = ScriptConfigMetadata.getInstances(this.schemaVersion);

			if (!metaDatas.isEmpty()) {
				List<PnlRunMacroVerbEditor.ScriptConfigMetadataWrapper> wrappers = new ArrayList<PnlRunMacroVerbEditor.ScriptConfigMetadataWrapper>();

				for (ScriptConfigMetadata metadata : metaDatas) {
					wrappers.add(new PnlRunMacroVerbEditor.ScriptConfigMetadataWrapper(metadata));
				}

				// Each item's combo label comes from the wrapper's toString.
				comboBox = new JComboBox<PnlRunMacroVerbEditor.ScriptConfigMetadataWrapper>(
						wrappers.toArray(new PnlRunMacroVerbEditor.ScriptConfigMetadataWrapper[0]));
				comboBox.setName("Macro Name : ");
			}
		} catch (Exception e) {
			// Ignore
		}

		return comboBox;
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());
		this.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.scriptNameField = this.getScriptNameField();
		// On this path the panel is left without controls and scriptNameField stays null. Later
		// calls such as consituteVerb will then fail.
		if (this.scriptNameField == null) {
			DialogFacade.alertError(this,
					"You must define at least one Macro before you can configure this verb.",
					"Macro Editor Error");

			return;
		}

		// The combo box fills the center, with the Edit and New buttons side by side on its east.
		this.add(LayoutHelper.pinToCenterAndEast(this.scriptNameField,
				LayoutHelper.placeInHorizontalGrid(new Component[] {
						ButtonFacade.getStockJideButtonById(PnlRunMacroVerbEditor.BUTTON_EDIT, this, "Edit"),
						ButtonFacade.getStockJideButtonById(PnlRunMacroVerbEditor.BUTTON_NEW, this, "New") }), 5, 5),
				BorderLayout.CENTER);
	}

	/**
	 * Linear search for the first entry whose file name exactly equals the argument. For example,
	 * after saving "update.xml" the entry with that file name is selected; if nothing matches, the
	 * selection is set to null and so cleared.
	 */
	private void selectMacro(final String macroFileName) {
		PnlRunMacroVerbEditor.ScriptConfigMetadataWrapper selected = null;

		for (int i = 0; i < this.scriptNameField.getItemCount(); i++) {
			PnlRunMacroVerbEditor.ScriptConfigMetadataWrapper metadata = this.scriptNameField.getItemAt(i);

			if (macroFileName.equals(metadata.getMetadata().getFileName())) {
				selected = metadata;
				break;
			}
		}

		this.scriptNameField.setSelectedItem(selected);
	}

	/**
	 * Gives combo entries a readable label while keeping the metadata reachable; a script
	 * described as "Nightly check" in "check.xml" shows as "Nightly check (check.xml)".
	 */
	private class ScriptConfigMetadataWrapper {

		private final ScriptConfigMetadata metadata;

		ScriptConfigMetadataWrapper(final ScriptConfigMetadata metadata) {
			this.metadata = metadata;
		}

		public ScriptConfigMetadata getMetadata() {
			return this.metadata;
		}

		@Override
		public String toString() {
			return this.metadata.getDescription() + " (" + this.metadata.getFileName() +
					")";
		}
	}
}
