/*
 * Swing command tile that builds a multicast key-update command for a communications device. When
 * automated multicast is enabled in the engine configuration, the tile shows only an explanatory
 * message. Otherwise it offers a Multicast ID combo box and a PnlMulticastCoordination sub-panel.
 * Choosing an ID loads matching coordination values into the sub-panel, and the Re-populate button
 * replaces them with fresh ones. On submit the ID is checked against a pattern, and the edited
 * values are packaged into the command.
 */
package com.caldanix.g2s.scope.gui.main.device.communications;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.platform.MulticastSessionDb;
import com.caldanix.gsa.common.multicast.MTPCore;
import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsMcastKeyUpdate;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsDeviceMulticastEndPoint;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlMcastKeyUpdate extends CommandTilePanel implements ItemListener, ConvertedToUseFilingCabinet {

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor casts the device to this type, which getMainControl and setMtpCooridation
	 * use for endpoint lookups.
	 */
	private final CommunicationsDevice commsDevice;

	/**
	 * Created only in the manual-mode branch of getMainControl, so it stays null while automated
	 * multicast is enabled.
	 */
	private PnlMulticastCoordination coordination;

	private JComboBox<MulticastId> currentMulticast;

	/**
	 * Initial coordination object handed to the sub-panel; the reload action replaces it.
	 */
	private CMtpCoordination mtpCoordination;

	@ClassUtil.NewInstanceConstructor
	public PnlMcastKeyUpdate(final AbstractDevice device) {
		super(device, CommunicationsMcastKeyUpdate.class);

		// A device that is not a CommunicationsDevice fails here with ClassCastException.
		commsDevice = (CommunicationsDevice) device;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The reload button only exists in manual mode, so coordination is non-null whenever this
		// branch runs.
		if (CaldaNixButtonFactory.RELOAD.isMatched(e)) {
			mtpCoordination = MTPCore.createMTPCoordination();
			coordination.setMtpCoordination(mtpCoordination);
		}

	}

	@Override
	public JComponent getMainControl() {

		JPanel main = new JPanel(new BorderLayout());
		// In automated mode no editing controls are built; the caller gets only the HTML notice.
		if (DataModelManagerConfig.getInstance().isAutomateMulticast()) {
			JTextPane userText = new JTextPane();
			userText.setContentType("text/html");
			userText.setText("<html><body><center><b><br>\"Automate Multicast Host Behavior\" option is enabled.<br></b>Please use MTP Management Control panel to change automated multicast behavior.<br><br>" +
							"To disable automated multicast functionality, go to <b>Tools > Configure > Engine<br>" +
							"Options</b> and disable the \"Automated Multicast Host Behavior\" option.<br><br></center></body></html>");
			main.add(userText, BorderLayout.CENTER);

			return main;
		}

		mtpCoordination = new CMtpCoordination();
		coordination = new PnlMulticastCoordination(mtpCoordination);
		coordination.setBorder(new TitledBorder("Coordination"));

		// Collects distinct multicast IDs: those known to the platform session database, plus any
		// from this device's endpoints not already listed, then sorts them.
		MulticastSessionDb sessionInfoDb = SmartHostPlatformSingleton.getInstance().getMulticastSessionInfo();
		List<MulticastId> mcastIds = new ArrayList<MulticastId>(sessionInfoDb.getUniqueMulticastIds());
		for (final com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsDeviceMulticastEndPoint endPoint : commsDevice.getEndPoints()) {
			if (!mcastIds.contains(endPoint.getMulticastId())) {
				mcastIds.add(endPoint.getMulticastId());
			}
		}
		Collections.sort(mcastIds);
		currentMulticast = createMulticastIdComboBox("Multicast ID");
		// The listener reloads the coordination fields each time the selection changes.
		currentMulticast.addItemListener(this);
		currentMulticast.setEditable(!DataModelManagerConfig.getInstance().isAutomateMulticast());

		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.blue, currentMulticast);
		lcp.setBorder(new TitledBorder("General"));

		JToolBar bar = LayoutHelper.makeToolBar(CaldaNixButtonFactory.RELOAD.getInstance("Re-populate", this));

		main.add(LayoutHelper.addToTheNorth(bar, lcp), BorderLayout.NORTH);
		main.add(coordination, BorderLayout.CENTER);

		// Loads values for any ID already selected, since the item listener fires only on later
		// changes.
		setMtpCooridation();
		return main;
	}

	@Override
	public String getPositiveButtonText() {
		// Returns null rather than the inherited text in automated mode, where the tile has
		// nothing to submit.
		return DataModelManagerConfig.getInstance().isAutomateMulticast() ? null : super.getPositiveButtonText();
	}

	@Override
	public void itemStateChanged(final ItemEvent e) {
		setMtpCooridation();
	}

	@Override
	public boolean validateControl() {

		// Rejects a missing selection and also typed text that is empty.
		if ((currentMulticast.getSelectedItem() == null) || currentMulticast.getSelectedItem().toString().isEmpty()) {
			DialogFacade.alertError(this, "Multicast ID must be supplied.  Please enter a Multicast ID.", "Required Field Is Missing");
			return false;
		}

		// Three uppercase letters or digits, an underscore, then 1 to 28 printable ASCII
		// characters (space through tilde). For example, "AB1_zone 4" matches, while "ab1_x" fails
		// on the lowercase prefix and "AB1_" fails because it has no suffix.
		final Pattern pattern = Pattern.compile("[A-Z0-9]{3}_[ -~]{1,28}");
		final Matcher matcher = pattern.matcher(currentMulticast.getSelectedItem().toString());
		if (!matcher.matches()) {
			DialogFacade.alertError(this, "Invalid Multicast ID.  Please enter Multicast ID matching the pattern '[A-Z0-9]{3}_[ -~]{1,28}'.", "Invalid Multicast ID");
			return false;
		}

		return true;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
		MulticastId multicastId = null;

		// A typed entry in the editable combo box comes back as a String, so it is wrapped in a
		// new MulticastId.
		if (currentMulticast.getSelectedItem() instanceof MulticastId) {
			multicastId = (MulticastId) currentMulticast.getSelectedItem();
		}
		else {
			multicastId = new MulticastId((String) currentMulticast.getSelectedItem());
		}

		if (multicastId == null) {
			return null;
		}

		// Records the selection as a parameter and saves it before the command is built.
		setParamValue("Multicast ID", currentMulticast);
		saveParams();

		// Writes the edited fields into the sub-panel's held coordination object; the command then
		// receives a separate copy from getMtpCoordination.
		coordination.populate();

		return new CommunicationsMcastKeyUpdate(targetDevice, multicastId, coordination.getMtpCoordination());
	}

	private void setMtpCooridation() {
		// Typed String entries are skipped, because the lookups below need a MulticastId key.
		if ((currentMulticast.getSelectedItem() == null) || !(currentMulticast.getSelectedItem() instanceof MulticastId)) {
			return;
		}

		// Grab any assigned security parameters
		CMtpCoordination securityParameters = SmartHostPlatformSingleton.getInstance().getSecurityParameters((MulticastId) currentMulticast.getSelectedItem());
		// Values come from the first of three sources that has any: parameters the platform has
		// assigned to the ID, then the first matching endpoint on the device, then a new
		// coordination from MTPCore.
		if (securityParameters != null) {
			coordination.setMtpCoordination(securityParameters);
			return;
		}

		// Grab the security parameters that are in the comms device
		Iterator<CommunicationsDeviceMulticastEndPoint> iterator = commsDevice.getEndPoints((MulticastId) currentMulticast.getSelectedItem()).iterator();
		// If the device has no endpoint for this ID, the sub-panel keeps its current values.
		if (!iterator.hasNext()) {
			return;
		}

		CommunicationsDeviceMulticastEndPoint endPoints = iterator.next();
		if (endPoints.getSecurityParams() != null) {
			coordination.setMtpCoordination(endPoints.getSecurityParams());
			return;
		}

		coordination.setMtpCoordination(MTPCore.createMTPCoordination());

	}

}
