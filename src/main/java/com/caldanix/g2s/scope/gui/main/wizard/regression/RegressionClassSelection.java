/*
 * Wizard page that hosts a PnlRegressionClassSelection and supplies its displayString to the
 * completion summary. It registers itself as its own page listener, although pageEventFired does
 * nothing. It builds the editor from the stored config only when createWizardContent is called.
 */
package com.caldanix.g2s.scope.gui.main.wizard.regression;

import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardStyle;
import com.caldanix.common.gui.wizard.InterfaceSummaryText;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.RegressionScriptConfig;

import javax.swing.JComponent;

public class RegressionClassSelection extends AbstractWizardPage implements InterfaceSummaryText,
        PageListener {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;

    private PnlRegressionClassSelection editor;
    private RegressionScriptConfig config;
    private boolean isEdit;

    public RegressionClassSelection(final String title, final String description) {
        super(title, description);
        this.addPageListener(this);
    }

    public RegressionClassSelection(final String title, final String description,
            final RegressionScriptConfig config, final boolean isEdit) {
        this(title, description);
        this.config = config;
        this.isEdit = isEdit;
    }

    @Override
    public JComponent createWizardContent() {
        this.editor = new PnlRegressionClassSelection(this.config);
        return this.editor;
    }

    public PnlRegressionClassSelection getEditor() {
        return this.editor;
    }

    @Override
    public int getLeftPaneItems() {
        return WizardStyle.getStyle() == 2 ? 4 : super.getLeftPaneItems();
    }

    @Override
    public String getSummaryText() {
        // Needs createWizardContent to have run first, since the editor is created there and is
        // null before that.
        return this.editor.displayString();
    }

    @Override
    public void pageEventFired(final PageEvent event) {}

    @Override
    public void setupWizardButtons() {
        this.fireButtonEvent(3301, "BACK");
        this.fireButtonEvent(3301, "NEXT");
        // Unlike ScriptOptionsPage, FINISH gets the same 3301 code as BACK and NEXT, so the edit
        // branch below only repeats an identical event.
        this.fireButtonEvent(3301, "FINISH");

        if (this.isEdit) {
            this.fireButtonEvent(3301, "FINISH");
        }
    }
}
