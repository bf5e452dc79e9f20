package com.caldanix.g2s.scope.gui.main.device.download;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.scope.engine.devices.RgsDownloadDevice;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;

import uber.prime.utils.ClassUtil;

/**
 * The Class PnlGetScriptStatus
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlGetScriptStatus extends CommandTilePanel
        implements ConvertedToUseFilingCabinet {

    private static final int HEIGHT2 = 700;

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

        new PnlGetScriptStatus(null).executeHarness("Get Script Status", WIDTH2,
                HEIGHT2);
    }

    /** The download device. */
    private final RgsDownloadDevice downloadDevice;

    /** The script id numeric spinner. */
    private NumericIntegerSpinner scriptId;

    /**
     * Instantiates a new dialog panel.
     *
     * @param device
     *            the device
     */
    @SuppressWarnings("boxing")
    @ClassUtil.NewInstanceConstructor
    public PnlGetScriptStatus(final AbstractDevice device) {
        super(device, DownloadGetScriptStatus.class);
        this.downloadDevice = (RgsDownloadDevice) (Object) device;

        initComponents();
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
        setParamValue("Script ID", this.scriptId); // NumericIntegerSpinner
        saveParams();

        // The value is read after saveParams, so the saved preference and the sent command match.
        final int sid = this.scriptId.getCurrentValue();

        return new DownloadGetScriptStatus(targetDevice, sid);
    }

    /**
     * Inits the components.
     */
    @SuppressWarnings("boxing")
    private void initComponents() {
        setLayout(new BorderLayout());

        // Starts at 0 with a range of 0 to Integer.MAX_VALUE and a step of 1.
        this.scriptId = createNumericIntegerSpinner("Script ID : ", 0, 0,
                Integer.MAX_VALUE, 1, "Script ID");
        // The name is set again to the same label text as the creation argument.
        this.scriptId.setName("Script ID : ");

        // In case the device is not keeping track of the scripts,
        // populate script ID with last used script ID.
        final DownloadScriptStatus scriptStatus =
                this.downloadDevice.getDownloadScriptStatus();
        // Without a stored script status the spinner keeps its default value of 0.
        if (scriptStatus != null) {
            this.scriptId.setCurrentValue(scriptStatus.getStatus().getScriptId());
        }

        final LabeledControlPanel lcp = new LabeledControlPanel(
                FontFacade.STANDARD_ITALIC, Color.BLUE, this.scriptId);

        add(lcp, BorderLayout.NORTH);
    }
}
