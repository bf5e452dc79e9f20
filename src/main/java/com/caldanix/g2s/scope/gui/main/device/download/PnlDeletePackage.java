package com.caldanix.g2s.scope.gui.main.device.download;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.controls.textfields.BoundPatternTextField;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.scope.engine.devices.RgsDownloadDevice;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.download.DownloadDeletePackage;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComboBox;

import uber.prime.utils.ClassUtil;

/**
 * Command panel for the delete package command.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlDeletePackage extends CommandTilePanel
        implements ConvertedToUseFilingCabinet {

    private static final int HEIGHT2 = 700;
    private static final int REASON_CODE_MAX_LENGTH = 10;
    private static final int REASON_CODE_MIN_LENGTH = 0;

    /** The serial version UID. */
    private static final long serialVersionUID = 1L;

    private static final int WIDTH2 = 600;

    /**
     * The main method.
     *
     * @param args
     *            the arguments
     */
    @SuppressWarnings("null")
    public static void main(final String[] args) {
        /*
         * init callback interface to parent, then init layout engine before you
         * try to show anything
         */
        CommonGuiFacade.init();
        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
        CaldanixImageFactory.registerSearchLocation(ImageMarker.class);

        // This test harness runs without a device; the constructor hands null to initComponents,
        // which reads the device.
        new PnlDeletePackage(null).executeHarness("Delete Package", WIDTH2,
                HEIGHT2);
    }

    /** The download device. */
    private final RgsDownloadDevice downloadDevice;

    /** The combo box with package IDs */
    private JComboBox<String> jcbPackageId;

    /** The reason code text field. */
    private BoundPatternTextField reasonCode;

    /**
     * Instantiates a new dialog panel.
     *
     * @param device
     *            the device
     */
    @SuppressWarnings("boxing")
    @ClassUtil.NewInstanceConstructor
    public PnlDeletePackage(final AbstractDevice device) {
        super(device, DownloadDeletePackage.class);
        this.downloadDevice = (RgsDownloadDevice) (Object) device;

        initComponents();
    }

    /**
     * This validates the parameters using the specified syntax.
     */
    @Override
    public boolean validateControl() {

        if (!super.validateControl()) {
            return false;
        }

        // The combo box is editable, so the selected item can be typed text, empty text or null;
        // each of these is rejected.
        if (this.jcbPackageId.getSelectedItem() == null
                || this.jcbPackageId.getSelectedItem().toString().isEmpty()) {
            DialogFacade.alertError(this, "Package ID is required.",
                    "Field Required");
            return false;
        }

        if (!this.reasonCode.validateValue(this)) {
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
        setParamValue("Package ID", this.jcbPackageId); // JComboBox<String>
        setParamValue("Reason Code", this.reasonCode); // BoundPatternTextField
        saveParams();

        // With an editable combo box, typed text is returned as a String, which makes this cast
        // valid.
        final String packageIdVal =
                (String) this.jcbPackageId.getSelectedItem();
        final String reasonCodeVal = this.reasonCode.getText();

        return new DownloadDeletePackage(targetDevice, packageIdVal,
                reasonCodeVal);
    }

    /**
     * Inits the components.
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        this.jcbPackageId = new JComboBox<String>();
        // Editable so the user can delete a package the device list does not contain.
        this.jcbPackageId.setEditable(true);
        this.jcbPackageId.setName("Package ID : ");
        for (final G2sDownloadPackage p : this.downloadDevice.getPackages()) {
            this.jcbPackageId.addItem(p.getPackageId());
        }
        // When the device list is empty, the last package-status reply is used as the only
        // suggestion, or the box stays empty.
        if (this.jcbPackageId.getItemCount() == 0) {
            // In case the device is not keeping track of the packages, populate
            // package ID with last used package ID.
            if (this.downloadDevice.getDownloadPackageStatus() != null) {
                this.jcbPackageId.addItem(
                        this.downloadDevice.getDownloadPackageStatus()
                                .getStatus().getPackageId());
            }
        } else {
            // Choose the first known package so a valid ID is selected from the start.
            this.jcbPackageId.setSelectedIndex(0);
        }

        // The pattern accepts any 0 to 10 characters, matching the length limits.
        this.reasonCode = createBoundPatternTextField("Reason Code : ",
                "Reason Code",
                "", ".{0," + REASON_CODE_MAX_LENGTH + "}",
                REASON_CODE_MIN_LENGTH, REASON_CODE_MAX_LENGTH, "Reason Code");

        final LabeledControlPanel lcp = new LabeledControlPanel(
                FontFacade.STANDARD, Color.BLUE, this.jcbPackageId,
                this.reasonCode);

        add(LayoutHelper.addTitledBorderTo("Delete Package", lcp),
                BorderLayout.NORTH);
    }
}
