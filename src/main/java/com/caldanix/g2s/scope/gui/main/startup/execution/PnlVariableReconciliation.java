package com.caldanix.g2s.scope.gui.main.startup.execution;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.startup.execution.PnlCustomScriptExecution.VariableMapDeviceSourceImpl;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.ReconciliationResult;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap.Variable;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.ClassUtil.InvokedByReflection;

/**
 * Reconcile any variables.
 */
public final class PnlVariableReconciliation extends JPanel implements InterfaceDialogable {

    //------------- instance vars
    private static final int ROW_HEIGHT = 24;
    private static final long serialVersionUID = 1L;
    private List<CommonReconiledWrapper> commonList;
    private PnlBasicTable commonTable;
    private final VariableMapDeviceSourceImpl deviceSource;
    private final CaldaNixSmartHostDef hostDefinition;
    private CaldaNixSmartHostDef.ReconcilationOutcome outcome;

    /**
     * ctor
     *
     * @param hostDefinition
     * @param outcome
     * @param deviceSource
     */
    public PnlVariableReconciliation(final CaldaNixSmartHostDef hostDefinition, final CaldaNixSmartHostDef.ReconcilationOutcome outcome,
        final VariableMapDeviceSourceImpl deviceSource) {

        this.hostDefinition = hostDefinition;
        this.outcome = outcome;
        this.deviceSource = deviceSource;
        makeCommonList();
        initComponents();
    }

    /**
     * Must be implemented by all DialoagbleControls which provide
     * the main control to be shown to the user.  Will generally just
     * return this.
     *
     * @return the main control to display to the user.
     */
    public JComponent getMainControl() {

        return this;
    }

    /**
     * Returns the text to be displayed on the Positive button for the containing
     * dialog.
     *
     * @return the positive button text to use on the containing dialog.
     */
    @Override
    public String getPositiveButtonText() {

        return "Apply";
    }

    /**
     * Returns the title to be displayed in the Dialog's
     * title bar.
     *
     * @return the Dialogs title.
     */
    public String getTitle() {

        return "Select Variable Values";
    }

    /**
     * Allows the dialogable to perform any last minute
     * validation on the data controls.  This function
     * should provide the user with meaningful error
     * messages in the event that it declines to validate.
     *
     * @return true if this control is valid, false otherwise.
     */
    public boolean validateControl() {

        this.hostDefinition.reconcileVariables(this.deviceSource);
        // Variables are reconciled before the commands, so command checks see the current variable
        // values.
        this.outcome = this.hostDefinition.reconcile(this.hostDefinition.getMetadata().getSchemaVersion(), this.deviceSource);

        // Returning false keeps the dialog open so the user can fix the unreconciled rows and
        // press Apply again.
        if (!this.outcome.isReconciled()) {

            DialogFacade.alertError(
                this,
                "Commands in the script have not been reconciled.  Please try again.",
                "Script Errors");

            return false;
        }

        // Commands and variables are checked separately, each with its own message, and commands
        // are checked first.
        if (!this.hostDefinition.getVariableMap().isReconciled()) {

            DialogFacade.alertError(
                this,
                "Variables used in the script have not been reconciled.  Please try again.",
                "Variables Errors");

            return false;
        }

        return true;
    }

    /**
     * Invoked when the ScriptComponent is double-clicked on the common
     * table.
     *
     * @param wrapper  the double-clicked row.
     */
    protected void editComponent(final CommonReconiledWrapper wrapper) {

        final ReconciliationResult result = wrapper.getScriptComponent();
        final PnlScriptComponentReconciliationEditor editor =
            new PnlScriptComponentReconciliationEditor(result, this.deviceSource, this.hostDefinition.getMetadata().getSchemaVersion());
        final DlgGenericDialog dlg = new DlgGenericDialog(editor);

        dlg.setBannerTitle(editor.getBannerTitle());
        dlg.loadAndGo(this);

        if (dlg.isResultPositive()) {

            final String paramName = result.getParameterName();

            //---------- set the parameters value
            result.getScriptComponent().getParameter(paramName).setValue(editor.getReconciledValue());
            // The value is written into the script parameter and the row is marked reconciled,
            // which changes its icon and Value column at the next update.
            result.setReconciled(true);

            //---------- update the table.
            this.commonTable.getTable().fireUpdate();
        }
    }

    /**
     * Invoked when the Variable is double-clicked on the common
     * table.
     *
     * @param variable  the double-clicked variable.
     */
    protected void editVariable(final Variable variable) {

        final PnlVariableReconciliationEditor editor = new PnlVariableReconciliationEditor(variable, this.deviceSource);
        final DlgGenericDialog dlg = new DlgGenericDialog(editor);

        dlg.setBannerTitle(editor.getBannerTitle());
        dlg.loadAndGo(this);

        if (dlg.isResultPositive()) {

            variable.setReconciledValue(editor.getReconciledValue());

            //---------- update the table.
            this.commonTable.getTable().fireUpdate();
        }
    }

    protected PnlBasicTable getCommonTable() {

        return this.commonTable;
    }

    boolean isEverythingReconciled() {

        // This runs the same checks as validateControl without any dialogs, for callers that only
        // need a yes or no.
        this.hostDefinition.reconcileVariables(this.deviceSource);
        this.outcome = this.hostDefinition.reconcile(this.hostDefinition.getMetadata().getSchemaVersion(), this.deviceSource);

        if (!this.outcome.isReconciled()) {

            return false;
        }

        if (!this.hostDefinition.getVariableMap().isReconciled()) {

            return false;
        }

        return true;
    }

    /**
     * builds the GUI.
     */
    private void initComponents() {

        setLayout(new BorderLayout());

        this.commonTable = new PnlBasicTable(CommonReconiledWrapper.class, this.commonList);
        this.commonTable.getTable().getTable().setRowHeight(ROW_HEIGHT);
        this.commonTable.getTable().setMouseListener(new MouseAdapterImpl());

        add(new JLabel("You must resolve the following values before you can run the script"), BorderLayout.NORTH);
        add(this.commonTable, BorderLayout.CENTER);

        return;
    }

    /**
     * Makes a common list.
     */
    private void makeCommonList() {

        this.commonList = new ArrayList<CommonReconiledWrapper>();

        // Command results are listed first and variables after them, which sets the table's row
        // order.
        for (ReconciliationResult r : this.outcome.getResults()) {

            this.commonList.add(new CommonReconiledWrapper(r));
        }

        for (Variable v : this.hostDefinition.getVariableMap().getVariables()) {

            // Read-only and unused variables never get a row, so the user cannot edit them here.
            if (!v.isReadOnly() && !v.isNotInUse()) {

                this.commonList.add(new CommonReconiledWrapper(v));
            }
        }

        return;
    }

    private class MouseAdapterImpl extends MouseAdapter {

        /**
         * ctor
         */
        MouseAdapterImpl() {

            //---------- do nothing
        }

        /**
         * Invoked when a mouse button has been pressed and released
         * on a component.
         *
         * @param e MouseEvent.
         */
        @Override
        public void mouseClicked(final MouseEvent e) {

            // Only a double click opens an editor; nothing happens if no row is selected.
            if (e.getClickCount() == 2) {

                CommonReconiledWrapper wrapper = (CommonReconiledWrapper)getCommonTable().getTable().getSelectedObject();

                if (wrapper == null) {

                    return;
                }

                if (wrapper.isScriptComponentWrapped()) {

                    editComponent(wrapper);
                } else {

                    editVariable(wrapper.getVariableComponent());
                }
            }

            return;
        }
    }

    /**
     * Used to display a common object to the user.
     */
    public static class CommonReconiledWrapper {

        /**
         * Width bounds, in pixels, for the status icon column.
         */
        private static final int REPRESENTING_IMAGE_MAX_WIDTH = 30;
        private static final int REPRESENTING_IMAGE_MIN_WIDTH = 20;
        private final ReconciliationResult scriptComponent;
        private final Variable variableComponent;

        /**
         * ctor
         */
        public CommonReconiledWrapper(final ReconciliationResult component) {

            this.scriptComponent = component;
            this.variableComponent = null;
        }

        /**
         * ctor
         */
        public CommonReconiledWrapper(final Variable component) {

            this.variableComponent = component;
            this.scriptComponent = null;
        }

        /**
         * @return the command name or the variable name
         */
        @AnnotationPresentation(name = "Name", columnIndex = 1)
        @InvokedByReflection
        public String getCommandName() {

            if (this.scriptComponent != null) {
                return this.scriptComponent.getScriptComponent().getCommandName();
            } else {
                // With no script component, this wrapper always holds a variable, given how the
                // constructors are built.
                return this.variableComponent.getName();
            }
        }

        /**
         * @return the image showing the reconciliation state
         */
        @AnnotationPresentation(name = "", columnIndex = 0, customClass = ImageIcon.class, minWidth = REPRESENTING_IMAGE_MIN_WIDTH,
            maxWidth = REPRESENTING_IMAGE_MAX_WIDTH)
        @InvokedByReflection
        public String getRepresentingImage() {

            // This path is a resource name; the customClass in the annotation turns it into an
            // ImageIcon.
            return isReconciled() ? "standard/ok.png" : "standard/error.png";
        }

        /**
         * @return the scriptComponent
         */
        public ReconciliationResult getScriptComponent() {

            return this.scriptComponent;
        }

        /**
         * @return the readable value, or a prompt to select one
         */
        @AnnotationPresentation(name = "Value", columnIndex = 2)
        @InvokedByReflection
        public String getValue() {

            String value;

            if (this.scriptComponent != null) {

                if (this.scriptComponent.isReconciled()) {

                    value = this.scriptComponent.getScriptComponent().getParameter(this.scriptComponent.getParameterName())
                        .toReadable(this.scriptComponent.getDeviceClass());
                } else {

                    value = this.scriptComponent.getMessage();
                    // Both "pick a device" style messages show as one common hint; other messages
                    // show unchanged.
                    value = rewriteMessage(value);
                }
            } else {

                value = this.variableComponent.toReadable();
                value = rewriteMessage(value);
            }

            return value;
        }

        /**
         * @return the variableComponent
         */
        public Variable getVariableComponent() {

            return this.variableComponent;
        }

        public boolean isReconciled() {

            if (this.scriptComponent != null) {

                return this.scriptComponent.isReconciled();
            } else {

                return this.variableComponent.isReconciled();
            }
        }

        public boolean isScriptComponentWrapped() {

            return (this.scriptComponent != null);
        }

        public boolean isVariableWrapped() {

            return (this.variableComponent != null);
        }

        private String rewriteMessage(final String message) {

            // A null message throws here, so both the result message and the variable text must be
            // non-null.
            if (message.startsWith("Pick A Device") || message.startsWith("You must pick a ")) {

                return "Click here to select value";
            } else {

                return message;
            }
        }
    }

    /**
     * Used to display a reconciled object to the user.
     */
    public static class ReconciledWrapper {

        private static final int REPRESENTING_IMAGE_MAX_WIDTH = 30;
        private static final int REPRESENTING_IMAGE_MIN_WIDTH = 20;
        /**
         * This flag starts false and changes only through setReconciled; it does not track the
         * wrapped result.
         */
        private boolean isReconciled;
        private final ReconciliationResult result;

        /**
         * ctor
         */
        ReconciledWrapper(final ReconciliationResult result) {

            this.result = result;
        }

        /**
         * @return the command name
         */
        @AnnotationPresentation(name = "Command Name", columnIndex = 1)
        @InvokedByReflection
        public String getCommandName() {

            return this.result.getScriptComponent().getCommandName();
        }

        /**
         * @return the device class of the result
         */
        public DeviceClass getDeviceClass() {

            return this.result.getDeviceClass();
        }

        /**
         * @return the result message
         */
        @AnnotationPresentation(name = "Action", columnIndex = 2)
        @InvokedByReflection
        public String getError() {

            return this.result.getMessage();
        }

        /**
         * @return the image showing the reconciliation state
         */
        @AnnotationPresentation(name = "", columnIndex = 0, customClass = ImageIcon.class, minWidth = REPRESENTING_IMAGE_MIN_WIDTH,
            maxWidth = REPRESENTING_IMAGE_MAX_WIDTH)
        @InvokedByReflection
        public String getRepresentingImage() {

            return isReconciled() ? "standard/ok.png" : "standard/error.png";
        }

        /**
         * @return the result
         */
        public ReconciliationResult getResult() {

            return this.result;
        }

        public boolean isReconciled() {

            return this.isReconciled;
        }

        public void setReconciled(final boolean isReconciled) {

            this.isReconciled = isReconciled;
        }
    }

    /**
     * Used to wrap a VariableMapEntry
     */
    public static class VariableWrapper {

        private static final int REPRESENTING_IMAGE_MAX_WIDTH = 30;
        private static final int REPRESENTING_IMAGE_MIN_WIDTH = 20;
        private final Variable theVariable;

        /**
         * ctor
         */
        VariableWrapper(final Variable v) {

            this.theVariable = v;
        }

        /**
         * @return the variable name
         */
        @AnnotationPresentation(name = "Variable Name", columnIndex = 1)
        @InvokedByReflection
        public String getName() {

            return this.theVariable.getName();
        }

        /**
         * @return the image showing the variable state
         */
        @AnnotationPresentation(name = "", columnIndex = 0, customClass = ImageIcon.class, minWidth = REPRESENTING_IMAGE_MIN_WIDTH, maxWidth = REPRESENTING_IMAGE_MAX_WIDTH)
        @InvokedByReflection
        public String getRepresentingImage() {

            if (this.theVariable.isReadOnly()) {

                return "standard/Overlay-Lock.png";
            } else if (!this.theVariable.isReconciled()) {

                return "standard/error.png";
            } else {

                return "standard/ok.png";
            }
        }

        /**
         * @return the theVariable
         */
        public Variable getTheVariable() {

            return this.theVariable;
        }

        /**
         * @return the reconciled value
         */
        @AnnotationPresentation(name = "Reconciled Value", columnIndex = 1)
        @InvokedByReflection
        public String getValue() {

            // The value column is also at index 1, the same index as the name column.
            return this.theVariable.getReconciledValue();
        }

        public boolean isReconciled() {

            return this.theVariable.isReconciled();
        }
    }
}
