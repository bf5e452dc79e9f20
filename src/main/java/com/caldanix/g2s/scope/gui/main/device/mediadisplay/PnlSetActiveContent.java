/*
 * Builds the form for a media display set-active-content command. Content IDs come from the
 * device's current content statuses, and choosing one copies that status's transaction ID into the
 * field. convertControlToPojo saves both values as parameters and creates a
 * MediaDisplaySetActiveContent command. With no statuses the controls give way to a "No Loaded
 * Contents" label, and the combo holds only ID 1.
 */
package com.caldanix.g2s.scope.gui.main.device.mediadisplay;

import com.jidesoft.swing.MultilineLabel;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.ColorPalette;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.controls.textfields.BoundLongTextField;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplaySetActiveContent;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDeviceContentStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlSetActiveContent extends CommandTilePanel implements ConvertedToUseFilingCabinet {

	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(200, 60);

	private static final int HEIGHT2 = 300;

	private static final long serialVersionUID = 1L;

	private static final int TRANSACTION_ID_CTL_DEFAULT_VALUE = 10;

	private static final long TRANSACTION_ID_CTL_MAX_VALUE = Long.MAX_VALUE;

	private static final long TRANSACTION_ID_CTL_MIN_VALUE = 1;

	private static final int WIDTH2 = 400;

	public static void main(final String[] args) {
		new PnlSetActiveContent(null).executeHarness("Set Active Content", WIDTH2, HEIGHT2);
	}

	private JComboBox<Long> contentIdCtl;
	/**
	 * Fetched once in initComponent and searched by setTransactionId; device status changes after
	 * construction are not reflected.
	 */
	private List<MediaDeviceContentStatus> currentStatues;

	private final MediaDisplayDevice mediaDisplayDevice;
	private BoundLongTextField transactionIdCtl;

	@ClassUtil.NewInstanceConstructor
	public PnlSetActiveContent(final AbstractDevice device) {
		super(device, MediaDisplaySetActiveContent.class);
		this.mediaDisplayDevice = (MediaDisplayDevice) device;

		initComponent();
	}

	/**
	 * The panel listens to its own content ID combo, and only events from it refresh the
	 * transaction field.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == contentIdCtl) {
			setTransactionId();
		}
	}

	/**
	 * A selection that cannot be read as a Long leaves the content ID at 1; the transaction ID is
	 * taken as currently shown, whether copied from a status or typed in.
	 */
	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
		setParamValue("Transaction ID", transactionIdCtl);
		setParamValue("Content ID", contentIdCtl);
		saveParams();

		long transactionId = transactionIdCtl.getCurrentValue();
		long contentId = 1;
		try {
			contentId = (Long) contentIdCtl.getSelectedItem();
		} catch (Exception e) { }
		return new MediaDisplaySetActiveContent(targetDevice, contentId, transactionId);
	}

	private void initComponent() {
		setLayout(new BorderLayout());
		currentStatues = mediaDisplayDevice.getCurrentStatues();

		// One entry per status in list order, duplicates included.
		List<Long> contentIds = new ArrayList<Long>();
		for (MediaDeviceContentStatus contentStatus : currentStatues) {
			contentIds.add(contentStatus.getContentId());
		}
		boolean loadedContents = true;
		// An empty status list still gives the combo one ID, 1, so a command can be built.
		if (contentIds.isEmpty()) {
			loadedContents = false;
			contentIds.add(1L);
		}

		contentIdCtl = new JComboBox<Long>(contentIds.toArray(new Long[0]));
		contentIdCtl.setName("Content ID : ");
		contentIdCtl.addActionListener(this);

		// Starts at 1, at most 10 digits, range 1 to Long.MAX_VALUE.
		transactionIdCtl = new BoundLongTextField("Transaction ID", 1L, 10, TRANSACTION_ID_CTL_MIN_VALUE, TRANSACTION_ID_CTL_MAX_VALUE);
		transactionIdCtl.setName("Transaction ID : ");

		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {
			contentIdCtl, transactionIdCtl
		});

		// Only the label is shown in this case; the hidden combo and field still supply content ID
		// 1 and transaction ID 1 on conversion.
		if (!loadedContents) {
			JLabel jlbl = new JLabel("No Loaded Contents", JLabel.CENTER);
			jlbl.setName("");
			jlbl.setFont(FontFacade.BIG_BOLD);
			lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {
				jlbl
			});
		}

		MultilineLabel mlInfo = new MultilineLabel("\nThe current data is based of the most recent contentStatus and contentLogList response.\n");
		mlInfo.setPreferredSize(DEFAULT_PREFERRED_SIZE);
		mlInfo.setFont(FontFacade.STANDARD_ITALIC);
		mlInfo.setForeground(ColorPalette.FIREBRICK3);

		this.add(LayoutHelper.addTitledBorderTo("General Options", lcp), BorderLayout.NORTH);

		// Fills the field for the combo's initial selection, its first ID.
		setTransactionId();

	}

	/**
	 * Compares the selected ID with every status, so with duplicate IDs the last match sets the
	 * field, and with no match the field is unchanged. Example: statuses (3, 8) and (3, 15),
	 * selecting 3 leaves 15.
	 */
	private void setTransactionId() {
		if (contentIdCtl.getSelectedItem() != null) {
			try {
				long contentId = (Long) contentIdCtl.getSelectedItem();
				for (MediaDeviceContentStatus status : currentStatues) {
					if (status.getContentId() == contentId) {
						transactionIdCtl.setLongValue(status.getTransactionId());
					}
				}
			} catch (Exception e) { }
		}

	}
}
