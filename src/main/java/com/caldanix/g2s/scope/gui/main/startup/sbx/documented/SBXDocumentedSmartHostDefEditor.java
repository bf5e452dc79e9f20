/*
 * Edits a documented SBX smart host definition through PnlAlgorithmEditorSbxDocumented, saving it
 * in place or as a copy next to the original file. edit builds the panel with a title and opens
 * the dialog, labelling the custom button "Save As" only for existing definitions. On a positive
 * result it copies metadata and the two processing flags into the definition and saves it.
 * customButtonHit reads the editor field set by edit. Of the two save paths, only Save As calls
 * notifySmartHostDefSaved.
 */
package com.caldanix.g2s.scope.gui.main.startup.sbx.documented;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlSaveAsPrompt;
import com.caldanix.g2s.scope.gui.main.startup.common.SmartHostDefEditor;
import com.caldanix.g2s.scope.gui.main.startup.common.SmartHostDefEditorSkeleton;
import com.caldanix.g2s.smarthost.v1.hosts.SbxDocumentedSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;

import java.awt.Component;
import java.io.File;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.DateUtil;
import uber.prime.utils.SystemUtil;

public class SBXDocumentedSmartHostDefEditor extends
		SmartHostDefEditorSkeleton {

	/**
	 * Replaced on every edit call; customButtonHit reads it to fill in the copy.
	 */
	private volatile PnlAlgorithmEditorSbxDocumented editor;
	private final SbxDocumentedSmartHostDef hostDefinition;

	public SBXDocumentedSmartHostDefEditor(final SbxDocumentedSmartHostDef hostDefinition) {
		super();
		this.hostDefinition = hostDefinition;
	}

	/**
	 * Unlike the CaldaNix editor, this returns true even when the name prompt is cancelled.
	 */
	public boolean customButtonHit(final Component parent) {

		File originalFile = new File(hostDefinition.getMetadata().getAbsoluteFileName());

		PnlSaveAsPrompt askName = new PnlSaveAsPrompt(
				hostDefinition.getMetadata().getScriptType(),
				originalFile.getParentFile());

		DlgGenericDialog dlg = new DlgGenericDialog(askName);
		dlg.loadAndGo(parent);

		if (dlg.isResultPositive()) {

			// Adds ".xml" only when missing: "probe" becomes "probe.xml", and "probe.xml" stays
			// unchanged.
			String fileNameToUse = (askName.getAlgorithmName()
					.endsWith(".xml")) ? askName.getAlgorithmName()
					: askName.getAlgorithmName() + ".xml";

			File actualFile = new File(originalFile.getParentFile(),
					fileNameToUse);

			// The constructor gets the panel's description, but the description set from the
			// prompt a few lines below replaces it in the metadata.
			SbxDocumentedSmartHostDef newHost = new SbxDocumentedSmartHostDef(
					actualFile.getAbsolutePath(),
					editor.getScriptDescription(),
					hostDefinition.getMetadata().getScriptType());

			// The processing flags are copied from the editor.
			newHost.setProcessSetCommChange(editor.isProcessSetCommChange());
			// The option-change flag comes from a disabled check box, so the copy keeps the
			// original's loaded value.
			newHost.setProcessSetOptionChange(editor.isProcessSetOptionChange());
			// The create date is always new for the copy, and the schema version passes through
			// from the original via getSchema.
			newHost.getMetadata().setAuthor(editor.getAuthor());
			newHost.getMetadata().setCreateDate(DateUtil.newInstance());
			newHost.getMetadata().setLastModifiedDate();
			newHost.getMetadata().setDescription(askName.getAlgorithmDescription());
			newHost.getMetadata().setSchemaVersion(editor.getSchema());
			newHost.getMetadata().setVersion(editor.getAlgorithmVersion());
			// should never be readonly if using Save As...
			newHost.getMetadata().setReadOnly(false);

			// A failed save shows an error dialog and skips the notify, but the method still
			// returns true.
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
		}

		return true;
	}

	@Override
	public boolean edit(final Component parent, final boolean isNew,
			final SmartHostScriptType scriptType) {

		// For example, an existing read-only definition gives "Edit a Custom Algorithm [READ
		// ONLY]"; scriptType does not affect the title.
		editor = new PnlAlgorithmEditorSbxDocumented((isNew ? "Add" : "Edit")
				+ " a Custom Algorithm"
				+ (hostDefinition.getMetadata().isReadOnly() ? " [READ ONLY]" : ""),
				hostDefinition);

		DlgGenericDialog dlg = new DlgGenericDialog(editor, isNew ? null : "Save As");

		dlg.loadAndGo(parent);

		// No dialog size is passed or stored here, unlike the CaldaNix editor.
		if (dlg.isResultPositive()) {
			try {

				hostDefinition.getMetadata().setAuthor(editor.getAuthor());
				hostDefinition.getMetadata().setLastModifiedDate();
				// The create date is set only when a new definition is added, as in the CaldaNix editor.
				if (isNew) {
					hostDefinition.getMetadata().setCreateDate(DateUtil.newInstance());
				}
				hostDefinition.getMetadata().setDescription(editor.getScriptDescription());
				hostDefinition.getMetadata().setSchemaVersion(editor.getSchema());
				hostDefinition.getMetadata().setVersion(editor.getAlgorithmVersion());

				hostDefinition.setProcessSetCommChange(editor.isProcessSetCommChange());
				hostDefinition.setProcessSetOptionChange(editor.isProcessSetOptionChange());

				// On any exception, the user gets an error dialog, the error is logged, and the
				// method returns false.
				hostDefinition.save();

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

	@Override
	public void setListener(final SmartHostDefEditor.SmartHostDefEditorListener listener) {
	}
}
