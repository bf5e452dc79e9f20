/*
 * Dialog panel that edits one module command of a download script: an operation, a package ID and
 * a module ID. Both ID combo boxes are editable and seeded from the known packages and modules, so
 * a user can pick a listed ID or type a new one. Choosing an operation goes through the item
 * listener, which enables the package ID only for INSTALL. validateControl follows the same rule,
 * requiring a package ID only for INSTALL and a module ID for any chosen operation.
 * getModuleCommand builds a new command with the sequence fixed at construction, while
 * setCommandData and saveCommandData copy an existing command to and from the controls.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptModuleCommandStatusImpl;
import com.caldanix.gsa.g2s.core.enums.OperationModule;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModule;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class PnlMultiModuleEditor extends JPanel implements InterfaceDialogable, ItemListener {

    private static final long serialVersionUID = 1L;
    /**
     * Sources for the package and module ID lists; they are read only while the combo boxes are
     * built.
     */
    private final Collection<? extends G2sDownloadModule> knownModules;
    private final Collection<? extends G2sDownloadPackage> knownPackages;
    private JComboBox<String> moduleId;
    private JComboBox<OperationModule> moduleOperation;
    /**
     * Sequence that getModuleCommand assigns, fixed by the caller at construction, for example the
     * owning table's next free number.
     */
    private final int nextCommandSequence;
    private JComboBox<String> packageId;

    public PnlMultiModuleEditor(/*@formatter:off*/final int nextCommandSequence,
                                final Collection<? extends G2sDownloadPackage> knownPackages,
                                final Collection<? extends G2sDownloadModule> knownModules /*@formatter:on*/) {
        super();

        this.nextCommandSequence = nextCommandSequence;
        this.knownPackages = knownPackages;
        this.knownModules = knownModules;

        initComponent();
    }

    public JComponent getMainControl() {
        return this;
    }

    // <-------------- new Methods -------------->
    public DownloadScriptModuleCommandStatusImpl getModuleCommand() {
        // A null selection becomes an empty string, so the command never receives a null ID.
        final String pkgId = packageId.getSelectedItem() == null ? "" : packageId.getSelectedItem().toString();
        final String modId = moduleId.getSelectedItem() == null ? "" : moduleId.getSelectedItem().toString();

        return new DownloadScriptModuleCommandStatusImpl(pkgId, modId, nextCommandSequence,
                (OperationModule) moduleOperation.getSelectedItem());
    }

    @Override
    public String getPositiveButtonText() {
        return "Save";
    }

    public String getTitle() {
        return "Package Editor";
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        // Reacts only to the operation combo and only to SELECTED, because a change also fires
        // DESELECTED for the old item; one refresh per change is enough.
        if (e.getSource() == moduleOperation) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                setPackageIdState();
            }
        }
    }

    /**
     * Unlike getModuleCommand, the sequence comes from the caller, so an edited command can keep
     * its existing position.
     */
    public void saveCommandData(final Object obj, final int commandSequence) {
        if (obj instanceof DownloadScriptModuleCommandStatusImpl) {
            final DownloadScriptModuleCommandStatusImpl moduleCommand = (DownloadScriptModuleCommandStatusImpl) obj;

            moduleCommand.setCommandSequence(commandSequence);

            final String pkgId = packageId.getSelectedItem() == null ? "" : packageId.getSelectedItem().toString();
            final String modId = moduleId.getSelectedItem() == null ? "" : moduleId.getSelectedItem().toString();

            moduleCommand.setPackageId(pkgId);
            moduleCommand.setModuleId(modId);
            moduleCommand.setOperationModule((OperationModule) moduleOperation.getSelectedItem());
        }
    }

    public void setCommandData(final Object obj) {
        if (obj instanceof DownloadScriptModuleCommandStatusImpl) {
            final DownloadScriptModuleCommandStatusImpl moduleCommand = (DownloadScriptModuleCommandStatusImpl) obj;
            packageId.setSelectedItem(moduleCommand.getPackageId());
            // If the command's package ID did not end up selected, it is added to the list and
            // selected, so an ID outside the known packages still shows.
            if (!packageId.getSelectedItem().equals(moduleCommand.getPackageId())) {
                packageId.addItem(moduleCommand.getPackageId());
                packageId.setSelectedItem(moduleCommand.getPackageId());
            }
            moduleId.setSelectedItem(moduleCommand.getModuleId());
            // The same add-if-missing step, applied to the module ID.
            if (!moduleId.getSelectedItem().equals(moduleCommand.getModuleId())) {
                moduleId.addItem(moduleCommand.getModuleId());
                moduleId.setSelectedItem(moduleCommand.getModuleId());
            }
            moduleOperation.setSelectedItem(moduleCommand.getOperation());
        }
    }

    public boolean validateControl() {
        // With no operation chosen, nothing is checked and the dialog accepts.
        if (moduleOperation.getSelectedItem() == null) {
            return true;
        }

        // Example: INSTALL with an empty package field shows an error and returns false. Any other
        // operation skips this check, which matches the disabled package field.
        if (moduleOperation.getSelectedItem() == OperationModule.INSTALL) {
            if ((packageId.getSelectedItem() == null) || packageId.getSelectedItem().toString().isEmpty()) {
                DialogFacade.alertError(this, "Package ID is required when operation is INSTALL.", "Field Required");
                return false;
            }
        }

        // Only isEmpty is tested, so whitespace-only text passes as a module ID.
        if ((moduleId.getSelectedItem() == null) || moduleId.getSelectedItem().toString().isEmpty()) {
            DialogFacade.alertError(this, "Module ID is required.", "Field Required");
            return false;
        }
        return true;
    }

    private void initComponent() {
        this.setLayout(new BorderLayout());

        packageId = new JComboBox<String>();
        // Editable so that IDs missing from the known lists can be typed in.
        packageId.setEditable(true);
        packageId.setName("Package ID : ");

        for (final G2sDownloadPackage p : knownPackages) {
            packageId.addItem(p.getPackageId());
        }

        // Preselects the first known ID. With an empty collection the combo starts with no
        // selection, and validateControl rejects that wherever the ID is required.
        if (knownPackages.size() > 0) {
            packageId.setSelectedIndex(0);
        }

        moduleId = new JComboBox<String>();
        moduleId.setEditable(true);
        moduleId.setName("Module ID : ");

        for (final G2sDownloadModule p : knownModules) {
            moduleId.addItem(p.getModuleId());
        }

        if (knownModules.size() > 0) {
            moduleId.setSelectedIndex(0);
        }

        moduleOperation = new JComboBox<OperationModule>(OperationModule.values());
        moduleOperation.setName("       Module Operation : "); // $NON-NLS-1$
        // INSTALL is selected before the listener is added below, so this default fires no event;
        // the setPackageIdState call at the end applies the initial enabled state instead.
        moduleOperation.setSelectedItem(OperationModule.INSTALL);
        moduleOperation.addItemListener(this);

        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE,
                new Component[] { moduleOperation, packageId, moduleId });

        this.add(LayoutHelper.pinToNorth(lcp), BorderLayout.CENTER);

        setPackageIdState();
    }

    private void setPackageIdState() {
        // The package ID is enabled only for INSTALL. For every other operation, and for none, it
        // is disabled, yet getModuleCommand and saveCommandData still read its value.
        packageId.setEnabled(((OperationModule) moduleOperation.getSelectedItem()) == OperationModule.INSTALL);
    }
}
