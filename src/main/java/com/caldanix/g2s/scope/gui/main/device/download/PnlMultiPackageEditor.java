/*
 * Dialog panel that edits one package instruction of a download script: the operation, the package
 * ID, a command string of up to 256 characters, and whether the package is deleted afterwards. The
 * package ID combo is editable and seeded from the known packages. getPackageCommand builds a new
 * DownloadSetScript.PackageInstruction from the controls. setCommandData and saveCommandData copy
 * a DownloadScriptPackageCommandStatusImpl to and from the same controls and ignore objects of any
 * other type. validateControl only requires a non-empty package ID.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptPackageCommandStatusImpl;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.core.enums.OperationPackage;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * For editing the package instructions of a script on a Download Device.
 *
 */
public class PnlMultiPackageEditor extends JPanel implements InterfaceDialogable {

    /**
     * Constant indicating the maximum size of the CommandString field
     */
    private static final int MAX_COMMAND_STRING_LENGTH = 256;

    private static final long serialVersionUID = 1L;
    private BoundTextField commandString;
    /**
     * A Boolean choice offered as TRUE and FALSE entries, with FALSE as the default.
     */
    private JComboBox<Boolean> deleteAfter;
    /**
     * Read only while the package ID combo is filled.
     */
    private final Collection<? extends G2sDownloadPackage> knownPackages;
    private JComboBox<String> packageId;
    private JComboBox<OperationPackage> packageOperation;

    /**
     * Constructor.
     *
     * @param knownPackages known packages
     */
    public PnlMultiPackageEditor(final Collection<? extends G2sDownloadPackage> knownPackages) {
        super();
        this.knownPackages = knownPackages;
        initComponent();
    }

    public JComponent getMainControl() {
        return this;
    }

    // <--------------------- Public Methods -------------->

    /**
     * <p>
     * Get the completed DownloadSetScript.PackageInstruction instance from the controls.
     *
     * @return the DownloadSetScript.PackageInstruction
     */
    public DownloadSetScript.PackageInstruction getPackageCommand() {
        // An empty selection becomes an empty string rather than null.
        final String pkgId = packageId.getSelectedItem() == null ? "" : packageId.getSelectedItem().toString();

        // The arguments are package ID, operation, command string and delete flag. Unlike
        // saveCommandData, no sequence is set here.
        return new DownloadSetScript.PackageInstruction(pkgId, (OperationPackage) packageOperation.getSelectedItem(),
                commandString.getText(), (Boolean) deleteAfter.getSelectedItem());
    }

    @Override
    public String getPositiveButtonText() {
        return "Save";
    }

    public String getTitle() {
        return "Package Editor";
    }

    /**
     * <p>
     * Save the data currently in the screen to the passed command.
     *
     * @param obj             the passed object
     * @param commandSequence sequence number
     */
    public void saveCommandData(final Object obj, final int commandSequence) {
        if (obj instanceof DownloadScriptPackageCommandStatusImpl) {
            final DownloadScriptPackageCommandStatusImpl packageCommand = (DownloadScriptPackageCommandStatusImpl) obj;

            final String pkgId = packageId.getSelectedItem() == null ? "" : packageId.getSelectedItem().toString();
            // Every control's value is written over the command, so fields the user left untouched
            // are stored exactly as shown.
            packageCommand.setCommandSequence(commandSequence);
            packageCommand.setCommandString(commandString.getText());
            packageCommand.setDeletePackageAfter((Boolean) deleteAfter.getSelectedItem());
            packageCommand.setOperation((OperationPackage) packageOperation.getSelectedItem());
            packageCommand.setPackageId(pkgId);
        }
    }

    /**
     * <p>
     * Set the data from the passed command to the screen.
     *
     * @param obj command object
     */
    public void setCommandData(final Object obj) {
        if (obj instanceof DownloadScriptPackageCommandStatusImpl) {
            final DownloadScriptPackageCommandStatusImpl packageCommand = (DownloadScriptPackageCommandStatusImpl) obj;
            packageId.setSelectedItem(packageCommand.getPackageId());
            // If the command's package ID did not end up selected, it is added and selected, so
            // IDs outside the known packages still display.
            if (!packageId.getSelectedItem().equals(packageCommand.getPackageId())) {
                packageId.addItem(packageCommand.getPackageId());
                packageId.setSelectedItem(packageCommand.getPackageId());
            }
            commandString.setText(packageCommand.getCommandString());
            packageOperation.setSelectedItem(packageCommand.getOperation());
            deleteAfter.setSelectedItem(packageCommand.isDeletePackageAfter());
        }
    }

    /**
     * Validate the data before a new Package Instruction can be Created from the Create Package Command Dialog.
     *
     * @return true if the data is valid
     */
    public boolean validateControl() {
        // Only the package ID is checked. With no known packages and nothing typed, validation
        // fails here.
        if ((packageId.getSelectedItem() == null) || packageId.getSelectedItem().toString().isEmpty()) {
            DialogFacade.alertError(this, "Package ID is required.", "Field Required");
            return false;
        }
        return true;
    }

    // <------------------ Private Methods ------------------>

    /**
     * Initialize the components on the panel.
     */
    private void initComponent() {
        this.setLayout(new BorderLayout());

        packageId = new JComboBox<String>();
        packageId.setEditable(true);
        packageId.setName("Package ID : ");

        for (final G2sDownloadPackage p : knownPackages) {
            packageId.addItem(p.getPackageId());
        }
        // When known packages exist, the first one is preselected, so validation passes without
        // any typing.
        if (knownPackages.size() > 0) {
            packageId.setSelectedIndex(0);
        }

        // The 0 and MAX_COMMAND_STRING_LENGTH arguments bound the text, so it can hold up to 256
        // characters.
        commandString = new BoundTextField("Command String", "", 0, MAX_COMMAND_STRING_LENGTH);
        commandString.setName("Command String : ");

        packageOperation = new JComboBox<OperationPackage>(OperationPackage.values());
        packageOperation.setName("    Package Operation : ");
        // New instructions default to INSTALL.
        packageOperation.setSelectedItem(OperationPackage.INSTALL);

        deleteAfter = new JComboBox<Boolean>(new Boolean[] { Boolean.TRUE, Boolean.FALSE });
        deleteAfter.setName("Delete After : ");
        deleteAfter.setSelectedItem(Boolean.FALSE);

        // Rows appear in this order: operation, package ID, command string, delete flag.
        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE,
                new Component[] { packageOperation, packageId, commandString, deleteAfter });

        this.add(lcp, BorderLayout.CENTER);
    }

}
