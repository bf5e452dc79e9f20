/*
 * Builds the command tile for a download device's create-package command. The constructor requires
 * the device to be an RgsDownloadDevice and then lays out six input controls, using the device's
 * first known module as the default module ID. validateControl runs the base checks and then the
 * four text fields in a fixed order. convertControlToPojo saves every control's value as a
 * parameter and builds a DownloadCreatePackage that carries a single module ID.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.controls.textfields.BoundPatternTextField;
import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.g2s.scope.engine.devices.RgsDownloadDevice;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.download.DownloadCreatePackage;
import com.caldanix.gsa.g2s.core.enums.PackageFormat;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

/**
 * Command panel for the create package command.
 */
@SuppressWarnings("unused")
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlCreatePackage extends CommandTilePanel
        implements ConvertedToUseFilingCabinet {

    private static final int MODULE_ID_MAX_LENGTH = 64;

    private static final int MODULE_ID_MIN_LENGTH = 1;

    private static final int PACKAGE_DESCRIPTION_MAX_LENGTH = 128;

    private static final int PACKAGE_DESCRIPTION_MIN_LENGTH = 0;

    /**
     * With the pattern built in initComponents, an ID is 3 leading characters, an underscore and
     * up to 60 more, so 3 + 1 + 60 = 64 matches this maximum.
     */
    private static final int PACKAGE_ID_MAX_LENGTH = 64;

    private static final int PACKAGE_ID_MIN_LENGTH = 1;

    private static final int REASON_CODE_MAX_LENGTH = 10;

    /**
     * A minimum of 0 lets the reason code be left empty.
     */
    private static final int REASON_CODE_MIN_LENGTH = 0;

    /** The serial version UID. */
    private static final long serialVersionUID = 1L;

    /** The download device. */
    private final RgsDownloadDevice downloadDevice;

    /** The module id. */
    private BoundPatternTextField moduleId;

    /** The overwrite check box. */
    private JCheckBox overwrite;

    /** The package description. */
    private BoundTextField packageDescription;

    /** The package format combo box. */
    private EnumJComboBox<PackageFormat> packageFormat;

    /** The package id text field. */
    private BoundPatternTextField packageId;

    /** The reason code text field. */
    private BoundTextField reasonCode;

    /**
     * Instantiates a new dialog panel.
     *
     * @param device
     *            the device
     */
    @ClassUtil.NewInstanceConstructor
    public PnlCreatePackage(final AbstractDevice device) {
        super(device, DownloadCreatePackage.class);
        // The cast through Object compiles for any type but throws ClassCastException at run time
        // unless the device is an RgsDownloadDevice; initComponents reads the device's modules, so
        // it must not be null.
        this.downloadDevice = (RgsDownloadDevice) (Object) device;

        // This runs after downloadDevice is assigned because initComponents reads the device's
        // module list.
        initComponents();
    }

    /**
     * This validates the parameters using the specified syntax.
     */
    @Override
    public boolean validateControl() {

        // The base checks run first, and the field checks stop at the first failure in the order
        // package ID, description, reason code, module ID.
        if (!super.validateControl()) {
            return false;
        }

        // packageId, packageDescription, reasonCode and moduleId are each checked here.
        if (!this.packageId.validateValue(this)) {
            return false;
        }

        if (!this.packageDescription
                .validateValue(this)) {
            return false;
        }

        if (!this.reasonCode.validateValue(this)) {
            return false;
        }

        if (!this.moduleId.validateValue(this)) {
            return false;
        }

        return true;
    }

    /**
     * Convert control to pojo.
     *
     * @param targetDevice
     *            the target device
     * @return the abstract g2 s command
     */
    @Override
    protected AbstractG2SCommand convertControlToPojo(
            final AbstractDevice targetDevice) {

        // build the user preference entity
        setParamValue("Package ID", this.packageId); // BoundPatternTextField
        // The parameter keys match the names given to each control when it was created in
        // initComponents; saveParams runs after all six are set.
        setParamValue("Package Format", this.packageFormat); // JComboBox
        setParamValue("Package Description", this.packageDescription); // BoundTextField
        setParamValue("Overwrite", this.overwrite); // JCheckBox
        setParamValue("Reason Code", this.reasonCode); // BoundTextField
        setParamValue("Module ID", this.moduleId); // BoundPatternTextField
        saveParams();

        // DownloadCreatePackage takes a list, but this panel always supplies exactly one module
        // ID, taken from the text field.
        final List<String> moduleIds = new ArrayList<String>();
        moduleIds.add(this.moduleId.getText());

        // The arguments follow the constructor's order (modules, overwrite, description, format,
        // package ID, reason code), not the on-screen order.
        return new DownloadCreatePackage(targetDevice, moduleIds,
                this.overwrite.isSelected(), this.packageDescription.getText(),
                this.packageFormat.getSelectedItem(), this.packageId.getText(),
                this.reasonCode.getText());
    }

    /**
     * Inits the components.
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        // The literal is used only when the device knows no modules; otherwise the first module's
        // ID replaces it.
        String defaultModuldId = "RBG_module1";
        if (!this.downloadDevice.getModules().isEmpty()) {
            defaultModuldId = CollectionUtil.getFirst(this.downloadDevice.getModules()).getModuleId();
        }

        // The pattern requires three characters from A-Z or 0-9, then an underscore, then 1 to 60
        // listed printable characters; the default "RBG_newPackage" matches with 10 characters
        // after the underscore.
        this.packageId = createBoundPatternTextField("Package ID : ",
                "Package ID", "RBG_newPackage", "[A-Z0-9]{3}_"
                        + "[ !\"#$%&'()*+,\\-\\./0-9:;<=>\\?@A-Z\\[\\\\\\]\\^_`"
                        + "a-z{\\|}~]{1," + (PACKAGE_ID_MAX_LENGTH - 4) + "}",
                        PACKAGE_ID_MIN_LENGTH, PACKAGE_ID_MAX_LENGTH,
                        "Package ID");

        // ZIP is preselected as the package format.
        this.packageFormat = createJComboBox(PackageFormat.class,
                PackageFormat.ZIP, "Package Format", "Package Format");

        this.packageDescription = createBoundTextField("Package Description : ",
                "Package Description", "", PACKAGE_DESCRIPTION_MIN_LENGTH,
                PACKAGE_DESCRIPTION_MAX_LENGTH, "Package Description");

        // The overwrite flag starts cleared, so by default an existing package is not replaced.
        this.overwrite = createJCheckBox("", "Overwrite", false, "Overwrite");

        this.reasonCode = createBoundTextField("Reason Code : ", "Reason Code",
                "", REASON_CODE_MIN_LENGTH, REASON_CODE_MAX_LENGTH,
                "Reason Code");

        // The 60 here is the same limit that the package ID pattern derives from
        // MODULE_ID_MAX_LENGTH's counterpart, 64 - 4.
        this.moduleId = createBoundPatternTextField("Module ID : ", "Module ID",
                defaultModuldId,
                "[A-Z0-9]{3}_[ !\"#$%&'()*+,\\-\\./0-9:;<=>\\?@A-Z\\[\\\\\\]"
                        + "\\^_`a-z{\\|}~]{1,60}",
                        MODULE_ID_MIN_LENGTH, MODULE_ID_MAX_LENGTH, "Module ID");

        // The controls appear in the form in this order.
        final LabeledControlPanel lcp = new LabeledControlPanel(
                FontFacade.STANDARD_ITALIC, Color.BLUE, this.packageId,
                this.packageFormat, this.packageDescription, this.overwrite,
                this.reasonCode, this.moduleId);

        add(lcp, BorderLayout.NORTH);
    }
}
