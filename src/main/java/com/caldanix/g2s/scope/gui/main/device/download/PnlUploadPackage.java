/*
 * Builds the entry form for an upload-package command and turns it into a DownloadUploadPackage
 * for a target device. initComponents creates the fields, fills the package ID from the device's
 * current package status when there is one, and seeds the transfer ID from the clock.
 * validateControl checks the text fields in order. convertControlToPojo passes every control to
 * setParamValue, calls saveParams, and then reads the values into the command.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.controls.textfields.BoundPatternTextField;
import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.scope.engine.devices.RgsDownloadDevice;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadUploadPackage;
import com.caldanix.gsa.g2s.core.enums.TransferType;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlUploadPackage extends CommandTilePanel implements ConvertedToUseFilingCabinet {

	private static final int HEIGHT2 = 700;
	/**
	 * Divisor used to reduce the clock value when seeding the transfer ID.
	 */
	private static final int MAX_TRANSFER_ID = 999999;

	private static final int PACKAGE_ID_MAX_LENGTH = 64;

	private static final int PACKAGE_ID_MIN_LENGTH = 1;

	private static final int REASON_CODE_MAX_LENGTH = 10;

	private static final int REASON_CODE_MIN_LENGTH = 0;

	private static final long serialVersionUID = 1L;

	/**
	 * The location needs 1 to 256 characters; the parameters field may be empty and is capped at
	 * 128.
	 */
	private static final int TRANSFER_LOCATION_MAX_LENGTH = 256;

	private static final int TRANSFER_LOCATION_MIN_LENGTH = 1;

	private static final int TRANSFER_PAYMENTS_MAX_LENGTH = 128;

	private static final int TRANSFER_PAYMENTS_MIN_LENGTH = 0;
	private static final int WIDTH2 = 600;

	private JComboBox<Boolean> deleteAfter;
	private final RgsDownloadDevice downloadDevice;
	private BoundPatternTextField packageId;
	private BoundTextField reasonCode;
	private NumericIntegerSpinner transferId;
	private BoundTextField transferLocation;
	private BoundTextField transferParameters;
	private JComboBox<TransferType> transferType;

	public static void main(final String[] args) {
		CommonGuiFacade.init();
		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		CaldanixImageFactory.registerSearchLocation(ImageMarker.class);
		final PnlUploadPackage imp = new PnlUploadPackage(null);
		imp.executeHarness("Upload Package", WIDTH2, HEIGHT2);
	}

	@ClassUtil.NewInstanceConstructor
	public PnlUploadPackage(final AbstractDevice device) {
		super(device, DownloadUploadPackage.class);
		downloadDevice = (RgsDownloadDevice)(Object)device;
		initComponents();
	}

	@Override
	public boolean validateControl() {
		if (!super.validateControl()) {
			return false;
		}

		if (!packageId.validateValue(this)) {
			return false;
		}
		if (!transferLocation.validateValue(this)) {
			return false;
		}
		if (!transferParameters.validateValue(this)) {
			return false;
		}
		if (!reasonCode.validateValue(this)) {
			return false;
		}
		return true;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
		setParamValue("Transfer Type", transferType);
		setParamValue("Package ID", packageId);
		setParamValue("Reason Code", reasonCode);
		setParamValue("Transfer ID", transferId);
		setParamValue("Transfer Location", transferLocation);
		setParamValue("Transfer Parameters", transferParameters);
		setParamValue("Delete After", deleteAfter);
		saveParams();

		final TransferType tType = (TransferType)transferType.getSelectedItem();
		final String lastTransferLocation = transferLocation.getText();
		final String lastTransferParameters = transferParameters.getText();
		final int tId = transferId.getCurrentValue();
		final String originalPackageId = packageId.getText();
		final String rc = reasonCode.getText();
		// deleteAfter holds Boolean items, so the selection is cast straight to Boolean.
		final Boolean da = (Boolean)deleteAfter.getSelectedItem();
		return new DownloadUploadPackage(targetDevice, originalPackageId, tId, lastTransferLocation,
			lastTransferParameters, tType, da, rc);
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		// Upload-put is the default transfer type.
		transferType = createJComboBox(TransferType.class, TransferType.UPLOAD_PUT, "Transfer Type : ", "Transfer Type");

		// Same package ID pattern as the set-script form: three uppercase letters or digits, an
		// underscore and 1 to 60 printable ASCII characters. Here it starts empty.
		packageId = createBoundPatternTextField("Package ID : ", "Package ID", "",
				"[A-Z0-9]{3}_[ !\"#$%&'()*+,\\-\\./0-9:;<=>\\?@A-Z\\[\\\\\\]\\^_`a-z{\\|}~]{1,60}",
				PACKAGE_ID_MIN_LENGTH, PACKAGE_ID_MAX_LENGTH, "Package ID");
		final DownloadPackageStatus packageStatus = this.downloadDevice.getDownloadPackageStatus();
		if (packageStatus != null) {
			packageId.setText(packageStatus.getStatus().getPackageId());
		}
		reasonCode = createBoundTextField("Reason Code : ", "Reason Code", "", REASON_CODE_MIN_LENGTH, REASON_CODE_MAX_LENGTH, "Reason Code");
		// Seeds the transfer ID from the clock: the time is narrowed to int, taken mod 999999,
		// increased by 1 and passed through Math.abs. Example: an int time of 2,000,005 leaves 7,
		// giving 8. The narrowing cast can give a negative int, which is why Math.abs wraps the
		// result.
		transferId = createNumericIntegerSpinner("Transfer Id : ", Math.abs((int)DateUtil.getCurrentTimeMillis() % MAX_TRANSFER_ID+1), 1, Integer.MAX_VALUE, 1);
		transferLocation =
		createBoundTextField("Transfer Location : ", "Transfer Location", "", TRANSFER_LOCATION_MIN_LENGTH, TRANSFER_LOCATION_MAX_LENGTH,
			"Transfer Location");
		transferParameters =
		createBoundTextField("Transfer Parameters : ", "Transfer Parameters", "", TRANSFER_PAYMENTS_MIN_LENGTH, TRANSFER_PAYMENTS_MAX_LENGTH,
			"Transfer Parameters");
		// Delete-after starts as false.
		deleteAfter = createJComboBox(false, "Delete After : ", "Delete After");

		// Only the labeled field panel is added, in the north of the border layout; this form has
		// no tab area.
		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, new Component[] {
			packageId
			, reasonCode
			, transferId
			, transferType, transferLocation, transferParameters, deleteAfter
		});
		add(lcp, BorderLayout.NORTH);
	}
}
