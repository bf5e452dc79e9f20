/*
 * Edits an SBX observed smart host definition through a dialog that holds a
 * PnlAlgorithmEditorSbxObserved, then saves it. edit builds a new panel and shows it, and on a
 * positive result copies the panel's values into the held definition, saves it and reports it
 * through notifySmartHostDefSaved. customButtonHit reads the panel that edit last stored, so edit
 * must have run first, and it writes a copy under a new name in the same directory, leaving the
 * held definition untouched.
 */
package com.caldanix.g2s.scope.gui.main.startup.sbx.observed;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlSaveAsPrompt;
import com.caldanix.g2s.scope.gui.main.startup.common.SmartHostDefEditorSkeleton;
import com.caldanix.g2s.smarthost.v1.hosts.SbxObservedSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;

import java.awt.Component;
import java.io.File;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.DateUtil;
import uber.prime.utils.SystemUtil;

public class SBXObservedSmartHostDefEditor extends SmartHostDefEditorSkeleton
{

  private final SbxObservedSmartHostDef hostDefinition;
  /**
   * Replaced on every call to edit, and volatile so a later customButtonHit reads the latest
   * panel.
   */
  private volatile PnlAlgorithmEditorSbxObserved editor;

  public SBXObservedSmartHostDefEditor(final SbxObservedSmartHostDef hostDefinition)
  {
    this.hostDefinition = hostDefinition;
  }

  /**
   * Returns true in every case, whether the prompt was cancelled or the save failed, and a save
   * failure is only shown in a dialog and printed.
   */
  public boolean customButtonHit(final Component parent)
  {
    final File originalFile = new File(hostDefinition.getMetadata().getAbsoluteFileName());
    final PnlSaveAsPrompt askName = new PnlSaveAsPrompt(SmartHostScriptType.STARTUP, originalFile.getParentFile());
    final DlgGenericDialog  dlg = new DlgGenericDialog(askName);
    dlg.loadAndGo(parent);
    if (dlg.isResultPositive())
    {
      // Appends .xml unless the name already ends with it, and the check is case-sensitive, so
      // "alpha" becomes "alpha.xml" while "alpha.XML" becomes "alpha.XML.xml".
      final String fileNameToUse = askName.getAlgorithmName().endsWith(".xml") ? askName.getAlgorithmName() : askName.getAlgorithmName() + ".xml";
      final File actualFile = new File(originalFile.getParentFile(), fileNameToUse);
      // The copy takes the metadata and the checkbox and count settings from the panel.
      final SbxObservedSmartHostDef newHost = new SbxObservedSmartHostDef(actualFile.getAbsolutePath(),
          editor.getScriptDescription(), SmartHostScriptType.STARTUP);
      newHost.setProcessSetCommChange(editor.isProcessSetCommChange());
      newHost.setProcessSetOptionChange(editor.isProcessSetOptionChange());
      newHost.setCommsDisabledCount(editor.getCommsDisabledCount());
      newHost.getMetadata().setAuthor(editor.getAuthor());
      // The copy is a new file, so it gets a fresh create date, and it is made writable even when
      // the source definition is read-only.
      newHost.getMetadata().setCreateDate(DateUtil.newInstance());
      newHost.getMetadata().setLastModifiedDate();
      // The description passed to the constructor above is replaced here by the one typed into the
      // save prompt.
      newHost.getMetadata().setDescription(askName.getAlgorithmDescription());
      newHost.getMetadata().setSchemaVersion(editor.getSchema());
      newHost.getMetadata().setVersion(editor.getAlgorithmVersion());
      newHost.getMetadata().setReadOnly(false);

      try
      {
        newHost.save();
        notifySmartHostDefSaved(newHost);
      }
      catch (final Exception e1)
      {
        DialogFacade.alertError(parent, "Save Error", "Unable to save file : " + fileNameToUse,
            "The following information may be useful to Examplesoft.", e1);
        SystemUtil.printStackTrace(e1);
      }

    }
    return true;
  }

  @Override
  public boolean edit(final Component parent, final boolean isNew, final SmartHostScriptType scriptType)
  {

    editor = new PnlAlgorithmEditorSbxObserved("Edit SBX Observed Algorithm" + (hostDefinition.getMetadata().isReadOnly() ? " [READ ONLY]" : ""),
        hostDefinition);

    // Existing definitions pass "Save As" to the dialog and new ones pass null.
    final DlgGenericDialog  dlg = new DlgGenericDialog(editor, isNew ? null : "Save As");
    dlg.loadAndGo(parent);
    // Returns true only after a successful save, and a cancel or a failed save returns false. A
    // failure can leave the definition's metadata partly updated in memory, because the setters
    // run before save.
    if (dlg.isResultPositive())
    {
      try
      {
        hostDefinition.getMetadata().setAuthor(editor.getAuthor());
        hostDefinition.getMetadata().setLastModifiedDate();
        // The create date is set only for new definitions; edits keep the original.
        if (isNew)
        {
          hostDefinition.getMetadata().setCreateDate(DateUtil.newInstance());
        }
        hostDefinition.getMetadata().setDescription(editor.getScriptDescription());
        hostDefinition.getMetadata().setSchemaVersion(editor.getSchema());
        hostDefinition.getMetadata().setVersion(editor.getAlgorithmVersion());

        hostDefinition.setProcessSetCommChange(editor.isProcessSetCommChange());
        hostDefinition.setProcessSetOptionChange(editor.isProcessSetOptionChange());
        hostDefinition.setCommsDisabledCount(editor.getCommsDisabledCount());

        hostDefinition.save();
        notifySmartHostDefSaved(hostDefinition);
        return true;
      }
      catch (final Exception e1)
      {
        DialogFacade.alertError(parent, "Save Error",
            "Error saving algorithm file.",
            "The following information may be useful to Examplesoft.", e1);
        LoggerFacade.errorf(e1, "Error saving algorithm file");
      }
    }
    return false;
  }
}
