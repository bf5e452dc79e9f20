package com.caldanix.g2s.scope.gui.main.device.download;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.controls.textfields.BoundPatternTextField;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.scope.engine.devices.RgsDownloadDevice;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;

import uber.prime.utils.ClassUtil;

/**
 * Command panel for the get package status command.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlGetPackageStatus extends CommandTilePanel
        implements ConvertedToUseFilingCabinet {

    private static final int HEIGHT2 = 700;
    private static final int PACKAGE_ID_MAX_LENGTH = 64;
    private static final int PACKAGE_ID_MIN_LENGTH = 1;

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

        // Harness only; it is started with a null device, which initComponents dereferences.
        new PnlGetPackageStatus(null).executeHarness("Get Package Status",
                WIDTH2, HEIGHT2);
    }

    /** The download device. */
    private final RgsDownloadDevice downloadDevice;

    /** The package id text field. */
    private BoundPatternTextField packageId;

    /**
     * Instantiates a new dialog panel.
     *
     * @param device
     *            the device
     */
    @SuppressWarnings("boxing")
    @ClassUtil.NewInstanceConstructor
    public PnlGetPackageStatus(final AbstractDevice device) {
        super(device, DownloadGetPackageStatus.class);
        this.downloadDevice = (RgsDownloadDevice) (Object) device;

        initComponents();
    }

    /**
     * This validates the parameters using the specified syntax.
     */
    @Override
    public boolean validateControl() {
        /*
         * need to call this first, this verifies that all of the manual
         * components are good
         */
        if (!super.validateControl()) {
            return false;
        }

        if (!this.packageId.validateValue(this)) {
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
        saveParams();

        final String pid = this.packageId.getText();

        return new DownloadGetPackageStatus(targetDevice, pid);
    }

    /**
     * Inits the components.
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        // The pattern is three uppercase letters or digits, an underscore, then up to 64 - 4 = 60
        // printable characters, for at most 64 in total.
        this.packageId = createBoundPatternTextField("Package ID : ",
                "Package ID",
                "RBG_package1", "[A-Z0-9]{3}_" + "[ !\"#$%&'()*+,\\-\\."
                        + "/0-9:;<=>\\?@A-Z\\[\\\\\\]" + "\\^_`a-z{\\|}~]{1,"
                        + (PACKAGE_ID_MAX_LENGTH - 4) + "}", PACKAGE_ID_MIN_LENGTH,
                        PACKAGE_ID_MAX_LENGTH, "Package ID");

        // populate package ID with the last used package ID, if any
        final DownloadPackageStatus packageStatus =
                this.downloadDevice.getDownloadPackageStatus();
        // This overrides the sample default only if the device has already received a package
        // status.
        if (packageStatus != null) {
            this.packageId.setText(packageStatus.getStatus().getPackageId());
        }

        final LabeledControlPanel lcp = new LabeledControlPanel(
                FontFacade.STANDARD_ITALIC, Color.BLUE, this.packageId);

        add(lcp, BorderLayout.NORTH);
    }
}
