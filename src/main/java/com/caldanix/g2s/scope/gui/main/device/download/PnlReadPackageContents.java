/*
 * Command tile that builds a DownloadReadPackageContents command, which asks a download device for
 * the contents of one package. The only input is a pattern-checked package ID field, prefilled
 * from the device's current package status when there is one. validateControl runs the inherited
 * checks first and then the field's pattern and length check. convertControlToPojo records the ID
 * as a saved parameter before creating the command for the target device, and main shows the panel
 * in a standalone harness.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.controls.textfields.BoundPatternTextField;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.scope.engine.devices.RgsDownloadDevice;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadReadPackageContents;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import uber.prime.utils.ClassUtil;

/**
 * *******************************************************************************************************************
 * This simple panel is used to send a command reading the contents of a specified package to a download device.
 * ****************************************************************************************************************
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlReadPackageContents extends CommandTilePanel implements ConvertedToUseFilingCabinet {
    /**
     * Harness window size used by main: WIDTH2 is 600 wide and HEIGHT2 is 700 high.
     */
    private static final int HEIGHT2 = 700;
    /**
     * Limit for the whole ID. The pattern allows 60 characters after the 4-character prefix, so
     * the total stays within 64.
     */
    private static final int PACKAGE_ID_MAX_LENGTH = 64;

    /**
     * The minimum bound for the Package Identifier to create a valid Download Package Command.
     */
    private static final int PACKAGE_ID_MIN_LENGTH = 1;
    private static final long serialVersionUID = 1L;
    private static final int WIDTH2 = 600;

    /**
     * <p>
     * Simple test.
     *
     * @param args ignored
     */
    static public void main(final String[] args) {
        // The GUI facade, the look and feel and the image search location are set up before the
        // panel is built.
        CommonGuiFacade.init();
        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
        CaldanixImageFactory.registerSearchLocation(ImageMarker.class);

        new PnlReadPackageContents(null).executeHarness("Read Package Contents", WIDTH2, HEIGHT2);
    }

    private final RgsDownloadDevice downloadDevice;

    private BoundPatternTextField packageId;

    /**
     * Create a new instance.
     *
     * @param device the AbstractDevice
     */
    @ClassUtil.NewInstanceConstructor
    public PnlReadPackageContents(final AbstractDevice device) {
        super(device, DownloadReadPackageContents.class);
        // The device must be an RgsDownloadDevice; any other AbstractDevice subtype fails this
        // cast.
        downloadDevice = (RgsDownloadDevice) device;
        initComponents();
    }

    @Override
    public boolean validateControl() {
        // The inherited checks run first, and if they fail the package ID is never checked.
        if (!super.validateControl()) {
            return false;
        }

        // Checks the text against the pattern and the length bounds given when the field was
        // created.
        if (!packageId.validateValue(this)) {
            return false;
        }

        return true;
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
        // The parameter is stored and saved before the command is built; the command itself reads
        // the text separately below.
        setParamValue("Package ID", packageId);
        saveParams();

        final String packageIdVal = packageId.getText();

        return new DownloadReadPackageContents(targetDevice, packageIdVal);
    }

    /**
     * Initialize the components of the panel.
     */
    private void initComponents() {
        this.setLayout(new BorderLayout());

        // Pattern: three uppercase letters or digits, an underscore, then 1 to 60 printable ASCII
        // characters from space through tilde. Example: the default "RBG_package1" is "RBG", then
        // "_", then 8 more characters, so it matches.
        packageId = createBoundPatternTextField("Package ID : ", "Package ID", "RBG_package1",
                /*@formatter:off*/ "[A-Z0-9]{3}_" +
                                    "[ !\"#$%&'()*+,\\-\\./" + "0-9:;<=>\\?@" + "A-Z\\[\\\\\\]\\^_`" + "a-z{\\|}~]" + "{" + PACKAGE_ID_MIN_LENGTH + "," +
                (PACKAGE_ID_MAX_LENGTH - 4) + "}" /*@formatter:on*/, PACKAGE_ID_MIN_LENGTH, PACKAGE_ID_MAX_LENGTH, "Package ID");

        // <-- put in the current active downloaded package if it is present ... this is probably the most likely one to want to be read
        final DownloadPackageStatus packageStatus = downloadDevice.getDownloadPackageStatus();
        // Without a package status, the field keeps its default text.
        if (packageStatus != null) {
            packageId.setText(packageStatus.getStatus().getPackageId());
        }

        // The titled border wraps the single labeled row, which is placed at the top of the panel.
        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { packageId });
        this.add(LayoutHelper.addTitledBorderTo("Read Package Contents", lcp), BorderLayout.NORTH);
    }

}
