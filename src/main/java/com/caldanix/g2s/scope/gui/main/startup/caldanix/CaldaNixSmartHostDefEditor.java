/*
 * Lets a user edit a CaldaNix smart host definition in a resizable dialog and save it in place or,
 * for an existing definition, save a renamed copy in the same folder. edit builds a
 * PnlAlgorithmEditor and registers this object as the dialog's custom button callback. On a
 * positive result it copies the panel's values into the definition, saves it and calls
 * notifySmartHostDefSaved. customButtonHit runs through that callback and reads the editor field
 * that edit sets, so it depends on edit having run first. Both save paths turn both auto-send
 * acknowledgement flags off before writing.
 */
package com.caldanix.g2s.scope.gui.main.startup.caldanix;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlSaveAsPrompt;
import com.caldanix.g2s.scope.gui.main.startup.common.SmartHostDefEditorSkeleton;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;

import java.awt.Component;
import java.io.File;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.UberStringBuilder;
import uber.prime.utils.DateUtil;
import uber.prime.utils.SystemUtil;

/**
 * Edits one CaldaNixSmartHostDef in a dialog; "Save As" writes a copy beside the original file
 * instead of overwriting it.
 */
public class CaldaNixSmartHostDefEditor extends SmartHostDefEditorSkeleton {

	/**
	 * Replaced on every edit call; customButtonHit reads it, so it refers to the panel of the most
	 * recently opened edit dialog.
	 */
	private volatile PnlAlgorithmEditor editor;
	private final CaldaNixSmartHostDef hostDefinition;

	public CaldaNixSmartHostDefEditor(final CaldaNixSmartHostDef hostDefinition) {
		super();
		this.hostDefinition = hostDefinition;
	}

	/**
	 * Returns true once the name prompt is confirmed, even if the save then fails, and false only
	 * when the prompt is cancelled; edit labels the button "Save As" only for existing
	 * definitions.
	 */
	public boolean customButtonHit(final Component parent) {

		File originalFile = new File(hostDefinition.getMetadata().getAbsoluteFileName());

		PnlSaveAsPrompt askName = new PnlSaveAsPrompt(
				hostDefinition.getMetadata().getScriptType(),
				originalFile.getParentFile());

		DlgGenericDialog dlg = new DlgGenericDialog(askName);
		dlg.loadAndGo(parent);

		if (dlg.isResultPositive()) {

			// Adds ".xml" only when it is missing: "probe" becomes "probe.xml", while "probe.xml"
			// is kept as is; the test is case-sensitive.
			String fileNameToUse = (askName.getAlgorithmName()
					.endsWith(".xml")) ? askName.getAlgorithmName()
					: askName.getAlgorithmName() + ".xml";

			// The copy always goes into the original file's directory, which is the same directory
			// the prompt was given.
			File actualFile = new File(originalFile.getParentFile(),
					fileNameToUse);

			// The new definition's name is the text as typed, without any added ".xml", while its
			// path carries the extension; the smart host type and script type come from the
			// original.
			CaldaNixSmartHostDef newHost = new CaldaNixSmartHostDef(
					actualFile.getAbsolutePath(),
					askName.getAlgorithmName(),
					hostDefinition.getMetadata().getSmartHostType(),
					hostDefinition.getMetadata().getScriptType());

			// force an off if you're saving
			newHost.getCommsConfig().setAutoSendCommsDisabledAck(false);
			// Both acknowledgement flags are cleared on the copy, the same way edit clears them on
			// the original before saving.
			newHost.getCommsConfig().setAutoSendCommsOnLineAck(false);

			// Most metadata comes from the open editor panel, but the description comes from the
			// prompt, and the create date is always new because this is a new file.
			newHost.getMetadata().setAuthor(editor.getAuthor());
			newHost.getMetadata().setCreateDate(DateUtil.newInstance());
			newHost.getMetadata().setLastModifiedDate();
			newHost.getMetadata().setDescription(askName.getAlgorithmDescription());
			newHost.getMetadata().setSchemaVersion(editor.getSchemaVersion());
			newHost.getMetadata().setVersion(editor.getAlgorithmVersion());
			// should never be readonly if using Save As...
			newHost.getMetadata().setReadOnly(false);

			newHost.getHostScript().setVerbose(editor.isVerbose());
			// The script tree is built from the editor into the copy only; hostDefinition itself
			// is not changed by Save As.
			editor.makeAlgorithmTree(newHost.getHostScript());

			try {
				newHost.save();
				notifySmartHostDefSaved(newHost);
			} catch (Exception e1) {
				DialogFacade.alertError(parent, "Save Error",
						"Unable to save file : "
								+ fileNameToUse,
						"The following information may be useful to Contoso.", e1);
				SystemUtil.printStackTrace(e1);
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean edit(final Component parent, final boolean isNew,
			final SmartHostScriptType scriptType) {

		// The dialog size comes from ConfigOptions, and a null custom button label is passed when
		// adding a new definition.
		editor = new PnlAlgorithmEditor(makeTitle(isNew, scriptType),
				hostDefinition, scriptType);
		DlgGenericDialog dlg = new DlgGenericDialog(editor, ConfigOptions.getConfig().getScriptWindowWidth(),
				ConfigOptions.getConfig().getScriptWindowHeight(), isNew ? null : "Save As");

		// Makes the dialog's custom button call back into customButtonHit.
		dlg.setCustomButtonCallback(this);
		dlg.loadAndGo(parent);

		if (dlg.isResultPositive()) {

			// The dialog size is stored for the next edit only when the dialog ends positively.
			ConfigOptions.getConfig().setScriptWindowWidth(dlg.getWidth());
			ConfigOptions.getConfig().setScriptWindowHeight(dlg.getHeight());

			try {
				hostDefinition.getCommsConfig().setAutoSendCommsDisabledAck(false);
				hostDefinition.getCommsConfig().setAutoSendCommsOnLineAck(false);

				// The create date is set only when a new definition is added; edits keep the original.
				hostDefinition.getMetadata().setScriptType(scriptType);
				hostDefinition.getMetadata().setAuthor(editor.getAuthor());
				hostDefinition.getMetadata().setLastModifiedDate();
				if (isNew) {
					hostDefinition.getMetadata().setCreateDate(DateUtil.newInstance());
				}
				hostDefinition.getMetadata().setDescription(editor.getScriptDescription());
				hostDefinition.getMetadata().setSchemaVersion(editor.getSchemaVersion());
				hostDefinition.getMetadata().setVersion(editor.getAlgorithmVersion());

				hostDefinition.getHostScript().setVerbose(editor.isVerbose());
				hostDefinition.getHostScript().setIgnorePermission(editor.isIgnorePermission());
				editor.makeAlgorithmTree(hostDefinition.getHostScript());

				// On any exception, the user gets an error dialog, the error is logged,
				// notifySmartHostDefSaved is skipped, and the method returns false.
				hostDefinition.save();

				notifySmartHostDefSaved(hostDefinition);

			} catch (Exception e1) {
				DialogFacade.alertError(parent, "Save Error",
						"Error saving algorithm file.",
						"The following information may be useful to Contoso.", e1);
				LoggerFacade.errorf(e1, "Error saving algorithm file");
				SystemUtil.printStackTrace(e1);
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Make a script-type-aware title for the dialog.
	 * 
	 * @param isNew whether a new definition is being added
	 * @param scriptType the type of script being edited
	 * @return the dialog title
	 */
	private String makeTitle(final boolean isNew, final SmartHostScriptType scriptType) {

		// For example, isNew false, STARTUP and a read-only definition give "Edit a Startup
		// Algorithm [READ ONLY]"; any script type other than STARTUP gives "Custom Script".
		UberStringBuilder sb = new UberStringBuilder();

		if (isNew) {
			sb.append("Add");
		} else {
			sb.append("Edit");
		}

		sb.append(" a ");

		if (scriptType == SmartHostScriptType.STARTUP) {
			sb.append("Startup Algorithm");
		} else {
			sb.append("Custom Script");
		}

		if (hostDefinition.getMetadata().isReadOnly()) {
			sb.append(" ");
			sb.append("[READ ONLY]");
		}

		return sb.toString();
	}
}
