/*
 * Builds the Swing form for a media display load-content command and turns its state into a
 * MediaDisplayLoadContent command. initComponent waits for the media display database service to
 * fill the URI choices and restores saved parameter values. It can also draw fresh content ID and
 * access token numbers from the sequence generator, while the device profile supplies the command
 * and event checkbox lists. convertControlToPojo saves the current control values as parameters
 * and wraps a snapshot of them in the inner content class. That class reads the checked commands
 * and events from the panel each time they are asked for.
 */
package com.caldanix.g2s.scope.gui.main.device.mediadisplay;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.controls.checkbox.PnlCheckBoxList;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.services.mediadisplaydatabase.MediaContent;
import com.caldanix.g2s.smarthost.v1.services.mediadisplaydatabase.MediaDisplayDatabaseServiceApi;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayLoadContent;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceLoadMediaContent;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceLoadMediaContentSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayEvent;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlLoadMediaDisplayContent extends CommandTilePanel implements ConvertedToUseFilingCabinet {

	/**
	 * Parameter keys for the two auto-increment checkboxes; convertControlToPojo writes them as
	 * booleans and initComponent reads them back with a default of true.
	 */
	private static final String PARAM_AUTO_INCREMENT_CONTENT_ID = "Auto Increment Content ID";
	private static final String PARAM_AUTO_INCREMENT_MD_ACCESS_TOKEN = "Auto Increment MD Access Token";
	private static final long serialVersionUID = 1L;

	private JCheckBox autoIncrementContentId;
	private JCheckBox autoIncrementMdAccessToken;
	private PnlCheckBoxList commands;
	private NumericLongSpinner contentId;
	private JCheckBox emdiConnectionRequired;
	private NumericLongSpinner emdiReconnectTimer;
	private PnlCheckBoxList events;
	private NumericLongSpinner mdAccessToken;
	private NumericLongSpinner mdContentToken;
	private JComboBox<MediaContent> mediaUri;

	/**
	 * The device goes to initComponent, which uses it only to look up the profile's commands and
	 * events; a null device yields empty checkbox lists.
	 */
	@ClassUtil.NewInstanceConstructor
	public PnlLoadMediaDisplayContent(final AbstractDevice device) {
		super(device, MediaDisplayLoadContent.class);
		initComponent(device);
	}

	/**
	 * The checkbox states are stored as booleans and the other controls under the names
	 * initComponent reads them by, all before saveParams, so a panel built later starts from these
	 * values. The command content is built afterwards from the same controls.
	 */
	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
		setParamValue(PARAM_AUTO_INCREMENT_CONTENT_ID, autoIncrementContentId.isSelected());
		setParamValue(PARAM_AUTO_INCREMENT_MD_ACCESS_TOKEN, autoIncrementMdAccessToken.isSelected());
		setParamValue("Content ID", contentId);
		setParamValue("Media URI", mediaUri);
		setParamValue("MD Access Token", mdAccessToken);
		setParamValue("EMDI Connection Required", emdiConnectionRequired);
		setParamValue("EMDI Reconnect Timer", emdiReconnectTimer);
		setParamValue("MD Content Token", mdContentToken);
		saveParams();

		return new MediaDisplayLoadContent(targetDevice, buildContent());
	}

	protected NumericLongSpinner getContentId() {
		return contentId;
	}

	protected JCheckBox getEmdiConnectionRequired() {
		return emdiConnectionRequired;
	}

	protected NumericLongSpinner getEmdiReconnectTimer() {
		return emdiReconnectTimer;
	}

	protected NumericLongSpinner getMdAccessToken() {
		return mdAccessToken;
	}

	protected NumericLongSpinner getMdContentToken() {
		return mdContentToken;
	}

	protected JComboBox<MediaContent> getMediaUri() {
		return mediaUri;
	}

	/**
	 * Each checked entry is cast back to the command type its list was built from; with no profile
	 * the list is empty and so is the result.
	 */
	protected Collection<MediaDisplayDeviceCommand> getSelectedCommands() {
		List<MediaDisplayDeviceCommand> comms = new ArrayList<>();
		for (Object c : commands.getSelectedObjects()) {
			comms.add((MediaDisplayDeviceCommand) c);
		}

		return comms;
	}

	/**
	 * Same conversion as getSelectedCommands, for the event list.
	 */
	protected Collection<MediaDisplayEvent> getSelectedEvents() {
		List<MediaDisplayEvent> comms = new ArrayList<>();
		for (Object c : events.getSelectedObjects()) {
			comms.add((MediaDisplayEvent) c);
		}

		return comms;
	}

	/**
	 * The new inner instance captures the control values at this moment, so it must be built after
	 * the controls hold their final values.
	 */
	private MediaDisplayDeviceLoadMediaContent buildContent() {
		return new MediaDisplayDeviceLoadMediaContentImpl();
	}

	/**
	 * Waits up to 30 seconds for the media display database service; if none is returned, the
	 * method exits before any control is created or the layout is set.
	 */
	@SuppressWarnings("unchecked")
	private void initComponent(final AbstractDevice dev) {

		MediaDisplayDatabaseServiceApi mediaContentDatabaseApi = SmartHostPlatformSingleton.getInstance().waitForPlatformServiceApi(MediaDisplayDatabaseServiceApi.class, UberDuration.C_30_SECONDS);
		if (mediaContentDatabaseApi == null) {
			return;
		}

		this.setLayout(new BorderLayout());

		// Access token starts at 0 within 0 to Long.MAX_VALUE with step 1; the last argument
		// matches the parameter key used in convertControlToPojo.
		mdAccessToken = createNumericLongSpinner("Access Token : ", 0, 0, Long.MAX_VALUE, 1, "MD Access Token");
		autoIncrementMdAccessToken = new JCheckBox("Auto Increment");
		autoIncrementMdAccessToken.setSelected(getParamValue(PARAM_AUTO_INCREMENT_MD_ACCESS_TOKEN, true));
		autoIncrementMdAccessToken.setName("Auto Increment Access Token");
		// Unchecking enables the spinner for manual entry; checking again only disables it,
		// because a new sequence number is drawn only by updateDisplay during construction.
		autoIncrementMdAccessToken.addActionListener(e -> mdAccessToken.setEnabled(!autoIncrementMdAccessToken.isSelected()));

		// Content ID is restored from its saved parameter with a default of 1, and unlike the
		// tokens its range starts at 1, not 0.
		long contentIdValue = getParamValue("Content ID", 1);
		contentId = new NumericLongSpinner(contentIdValue, 1, Long.MAX_VALUE, 1);
		contentId.setName("Content ID : ");
		autoIncrementContentId = new JCheckBox("Auto Increment");
		autoIncrementContentId.setSelected(getParamValue(PARAM_AUTO_INCREMENT_CONTENT_ID, true));
		autoIncrementContentId.setName("Auto Increment Content ID");
		autoIncrementContentId.addActionListener(e -> contentId.setEnabled(!autoIncrementContentId.isSelected()));

		// The list comes from the media database, and the combo is editable so any URI can be
		// typed; a saved URI String is selected even when it matches no listed entry.
		mediaUri = createJComboBox("Media URI : ", mediaContentDatabaseApi.getMediaContent().toArray(new MediaContent[0]));
		mediaUri.setEditable(true);
		String uri = getParamValue("Media URI");
		if (uri != null) {
			mediaUri.setSelectedItem(uri);
		}

		// Reconnect timer defaults to 30000 within 0 to Long.MAX_VALUE.
		emdiReconnectTimer = createNumericLongSpinner("EMDI Reconnect Timer : ", 30000, 0, Long.MAX_VALUE, 1, "EMDI Reconnect Timer");

		boolean connectionRequired = getParamValue("EMDI Connection Required", false);
		emdiConnectionRequired = new JCheckBox();
		emdiConnectionRequired.setName("EMDI Connection Required : ");
		emdiConnectionRequired.setSelected(connectionRequired);

		mdContentToken = createNumericLongSpinner("Content Token : ", 0, 0, Long.MAX_VALUE, 1, "MD Content Token");

		// Must run after both checkboxes and spinners exist, because it reads the checkboxes and
		// overwrites the spinners' values.
		updateDisplay();

		// Each auto-increment checkbox sits beside its spinner in one row, and the row panel takes
		// the same name text the lone controls use.
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(contentId, BorderLayout.CENTER);
		contentPanel.add(autoIncrementContentId, BorderLayout.EAST);
		contentPanel.setName("Content ID : ");

		JPanel mdAccessTokenPanel = new JPanel(new BorderLayout());
		mdAccessTokenPanel.add(mdAccessToken, BorderLayout.CENTER);
		mdAccessTokenPanel.add(autoIncrementMdAccessToken, BorderLayout.EAST);
		mdAccessTokenPanel.setName("Access Token : ");

		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {
			contentPanel, mdAccessTokenPanel, mediaUri, emdiConnectionRequired, emdiReconnectTimer, mdContentToken
		});

		// Only a given device is asked for a profile, and the cast requires it to be a
		// MediaDisplayDevice.
		MediaDisplayDeviceProfile profile = null;
		if (dev != null) {
			MediaDisplayDevice mediaDisplayDevice = (MediaDisplayDevice) dev;
			profile = mediaDisplayDevice.getProfile();
		}

		if (profile != null) {
			commands = new PnlCheckBoxList(profile.getCommands().toArray(new MediaDisplayDeviceCommand[0]));
			events = new PnlCheckBoxList(profile.getEvents().toArray(new MediaDisplayEvent[0]));
		} else {
			// Without a profile both lists are built from empty arrays, so nothing can be checked.
			commands = new PnlCheckBoxList(new String[0]);
			events = new PnlCheckBoxList(new String[0]);
		}

		// General options go on top, with the command and event lists side by side below them.
		this.add(LayoutHelper.addTitledBorderTo("General Options", lcp), BorderLayout.NORTH);
		this.add(LayoutHelper.placeInHorizontalGrid(new Component[] {
				LayoutHelper.addTitledBorderTo("Commands", commands),
				LayoutHelper.addTitledBorderTo("Events", events)
			}), BorderLayout.CENTER);
	}

	/**
	 * For each checked auto-increment box, takes the next number from its named sequence,
	 * "contentId" or "mediaDisplayAccessToken", and disables the spinner so that drawn number is
	 * the one sent. Unchecked boxes leave the restored or default value.
	 */
	private void updateDisplay() {
		if (autoIncrementContentId.isSelected()) {
			long contentIdValue = SequenceGenerator.getNextSequenceNumberAsLong("contentId");
			contentId.setCurrentValue(contentIdValue);
			contentId.setEnabled(false);
		}

		if (autoIncrementMdAccessToken.isSelected()) {
			long mediaDisplayAccessToken = SequenceGenerator.getNextSequenceNumberAsLong("mediaDisplayAccessToken");
			mdAccessToken.setCurrentValue(mediaDisplayAccessToken);
			mdAccessToken.setEnabled(false);
		}
	}

	/**
	 * The scalar fields are copied when constructed, so editing the form afterwards does not
	 * change an already built command, while getCommands and getEvents delegate to the panel and
	 * reflect the checkboxes at the time they are called.
	 */
	private class MediaDisplayDeviceLoadMediaContentImpl extends MediaDisplayDeviceLoadMediaContentSkeleton {
		private final long cid;
		private final boolean connectionRequired;
		private final long contentToken;
		private final long mdToken;
		private final long reconnectTimer;
		private final String uriText;

		MediaDisplayDeviceLoadMediaContentImpl() {
			this.mdToken = PnlLoadMediaDisplayContent.this.getMdAccessToken().getCurrentValue();
			this.cid = PnlLoadMediaDisplayContent.this.getContentId().getCurrentValue();
			// The editable combo may hold a MediaContent from the list or a typed or restored
			// String; toString turns either into the URI text.
			this.uriText = PnlLoadMediaDisplayContent.this.getMediaUri().getSelectedItem().toString();
			this.connectionRequired = PnlLoadMediaDisplayContent.this.getEmdiConnectionRequired().isSelected();
			this.reconnectTimer = PnlLoadMediaDisplayContent.this.getEmdiReconnectTimer().getCurrentValue();
			this.contentToken = PnlLoadMediaDisplayContent.this.getMdContentToken().getCurrentValue();
		}

		@Override
		public Collection<? extends MediaDisplayDeviceCommand> getCommands() {
			return PnlLoadMediaDisplayContent.this.getSelectedCommands();
		}

		@Override
		public long getContentId() {
			return cid;
		}

		@Override
		public long getEmdiReconnectTimer() {
			return reconnectTimer;
		}

		@Override
		public Collection<? extends MediaDisplayEvent> getEvents() {
			return PnlLoadMediaDisplayContent.this.getSelectedEvents();
		}

		@Override
		public long getMdAccessToken() {
			return mdToken;
		}

		@Override
		public long getMdContentToken() {
			return contentToken;
		}

		@Override
		public String getMediaURI() {
			return uriText;
		}

		@Override
		public boolean isEmdiConnectionRequired() {
			return connectionRequired;
		}
	}

}
