/*
 * Wizard page that hosts a PnlScriptOptions and supplies its displayString to the completion
 * summary. The config given to the constructor is used only when createWizardContent builds the
 * editor, and the edit flag changes the FINISH button events in setupWizardButtons.
 */
package com.caldanix.g2s.scope.gui.main.wizard.downloadpackage;

import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardStyle;
import com.caldanix.common.gui.wizard.InterfaceSummaryText;
import com.caldanix.g2s.smarthost.v1.scriptrunner.download.DownloadScriptConfig;

import javax.swing.JComponent;

public final class ScriptOptionsPage extends AbstractWizardPage implements InterfaceSummaryText {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;

    private PnlScriptOptions editor;
    private DownloadScriptConfig config;
    private boolean isEdit;

    public ScriptOptionsPage(final String title, final String description) {
        super(title, description);
    }

    public ScriptOptionsPage(final String title, final String description,
            final DownloadScriptConfig config, final boolean isEdit) {
        this(title, description);
        this.isEdit = isEdit;
        this.config = config;
    }

    @Override
    public JComponent createWizardContent() {
        // The editor is created here rather than in the constructor, so getEditor returns null,
        // and getSummaryText cannot run, until the wizard has asked for this page's content.
        this.editor = new PnlScriptOptions(this.config);
        return this.editor;
    }

    public PnlScriptOptions getEditor() {
        return this.editor;
    }

    @Override
    public int getLeftPaneItems() {
        return WizardStyle.getStyle() == 2 ? 4 : super.getLeftPaneItems();
    }

    @Override
    public String getSummaryText() {
        return this.editor.displayString();
    }

    @Override
    public void setupWizardButtons() {
        this.fireButtonEvent(3301, "BACK");
        this.fireButtonEvent(3301, "NEXT");
        this.fireButtonEvent(3300, "FINISH");

        // In edit mode FINISH is fired a second time, with the code used for BACK and NEXT, after
        // the 3300 event above.
        if (this.isEdit) {
            this.fireButtonEvent(3301, "FINISH");
        }
    }
}
