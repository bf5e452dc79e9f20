/*
 * Builds a Swing editor for an event-handler "get event subscriptions" script verb whose single
 * filter may use wildcards. The constructor creates the controls and then copies any supplied verb
 * into them. Choosing a device class resets the device-id spinner to -1. Every spinner change
 * rebuilds the event-code choices from the schema's event group for the selected class, so the
 * choices always match the current class and id. consituteVerb reads the controls back into a new
 * verb.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEventHandlerGetEventSubWildcard;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceClassSet;
import com.caldanix.gsa.g2s.core.types.G2sEvent;
import com.caldanix.gsa.g2s.core.types.G2sEventGroup;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilter;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilterImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEventImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class PnlEventHandlerGetEventSubWildcardEditor extends PnlFrameHarness
		implements InterfaceDialogable, RshdScriptComponentGuiControl, ActionListener, ChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when built through the one-argument constructor; the controls then keep the defaults
	 * set in initComponents.
	 */
	private final RshdEventHandlerGetEventSubWildcard commandVerb;
	private final G2SSchemaVersion schemaVersion;

	private JCheckBox getForcedSubs;
	private JCheckBox getHostSubs;
	private JComboBox<String> jcbDeviceClass;
	private JComboBox<Object> jcbEventCode;
	private NumericIntegerSpinner nisDeviceId;

	public PnlEventHandlerGetEventSubWildcardEditor(final G2SSchemaVersion schemaVersion) {
		this(schemaVersion, null);
	}

	public PnlEventHandlerGetEventSubWildcardEditor(final G2SSchemaVersion schemaVersion,
			final RshdEventHandlerGetEventSubWildcard commandVerb) {
		super();
		this.commandVerb = commandVerb;
		this.schemaVersion = schemaVersion;
		// Must run before loadCommandVerb, which writes into the controls this creates.
		this.initComponents();
		this.loadCommandVerb();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {

		// Only the device-class combo registers this listener, so only class changes reach
		// deviceClassChanged.
		if (this.jcbDeviceClass == e.getSource()) {
			this.deviceClassChanged();
		}

	}

	@Override
	public RshdScriptComponent consituteVerb() {

		final List<EventHandlerEventSubFilter> events = new ArrayList<EventHandlerEventSubFilter>();
		// The "G2S_all" String is the only non-event item in the combo; every other item is an
		// EventHandlerSupportedEventImplLocal, which the cast accepts because it extends
		// EventHandlerSupportedEventImpl.
		final String eventCode = (this.jcbEventCode.getSelectedItem() instanceof String)
				? "G2S_all"
				: ((EventHandlerSupportedEventImpl) this.jcbEventCode.getSelectedItem()).getEventCode();

		// Exactly one filter is produced, even if the loaded verb held several.
		final EventHandlerEventSubFilter select = new EventHandlerEventSubFilterImpl(
				DeviceClass.getInstance((String) this.jcbDeviceClass.getSelectedItem()),
				DeviceId.getInstance(this.nisDeviceId.getCurrentValue()), eventCode);

		events.add(select);

		// A new verb is built on each call; the "Custom Script" name and the two true flags are
		// fixed, and only the checkboxes and the filter come from the controls.
		return new RshdEventHandlerGetEventSubWildcard(true, "Custom Script",
				this.getForcedSubs.isSelected(), this.getHostSubs.isSelected(), events, true);
	}

	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	public String getTitle() {
		return "Apply eventHandler.getEventSub with Wildcard";
	}

	/**
	 * Fires for every spinner model change, including the setCurrentValue calls made by
	 * deviceClassChanged and loadCommandVerb.
	 */
	@Override
	public void stateChanged(final ChangeEvent e) {
		this.deviceIdChanged();
	}

	public boolean validateControl() {
		return true;
	}

	protected void deviceClassChanged() {
		// The explicit deviceIdChanged call rebuilds the event list even when no change event
		// reaches stateChanged.
		this.nisDeviceId.setCurrentValue(-1);
		this.deviceIdChanged();
	}

	protected void deviceIdChanged() {
		final String selectedClass = (String) this.jcbDeviceClass.getSelectedItem();
		final int selectedId = this.nisDeviceId.getCurrentValue();

		// Adding "G2S_all" first to the emptied combo makes it the first item and the default
		// selection.
		this.jcbEventCode.removeAllItems();
		this.jcbEventCode.addItem("G2S_all");

		// An id of -1 stands for any device, so only the wildcard code is offered.
		if (selectedId != -1) {
			// For example, with a class selected and id 3, every event in that class's group is
			// listed, each tagged with device id 3.
			final G2sEventGroup eventGroup = this.schemaVersion.getEventSet()
					.getEventGroup(DeviceClass.getInstance(selectedClass));

			if (eventGroup != null) {

				for (final G2sEvent event : eventGroup.getEvents()) {
					// The Local wrapper only changes toString, so the combo shows "code - text".
					this.jcbEventCode.addItem(new EventHandlerSupportedEventImplLocal(
							new EventHandlerSupportedEventImpl(event.getDeviceClass(),
									DeviceId.getInstance(this.nisDeviceId.getCurrentValue()), event.getEventCode(),
									event.getEventText())));
				}
			} else {
				this.jcbEventCode.setSelectedItem("G2S_all");
			}
		} else {
			this.jcbEventCode.setSelectedItem("G2S_all");
		}

	}

	private void initComponents() {
		this.setLayout(new BorderLayout());

		this.setBorder(new EmptyBorder(15, 5, 15, 5));

		this.getForcedSubs = new JCheckBox("", true);
		this.getForcedSubs.setName("Get Forced Subs : ");

		this.getHostSubs = new JCheckBox("", true);
		this.getHostSubs.setName("Get Host Subs : ");

		this.jcbDeviceClass = new JComboBox<String>(this.makeDeviceClassList());
		this.jcbDeviceClass.setName("Device Class : ");
		// The listener is added after the combo is filled, so the initial selection does not
		// trigger deviceClassChanged.
		this.jcbDeviceClass.addActionListener(this);

		// Starts at -1, the wildcard value, and cannot go below it.
		this.nisDeviceId = new NumericIntegerSpinner(-1, -1, Integer.MAX_VALUE, 1);
		this.nisDeviceId.setName("Device ID : ");
		this.nisDeviceId.getModel().addChangeListener(this);

		// Holds only "G2S_all" until the spinner first changes.
		this.jcbEventCode = new JComboBox<Object>(new Object[] {});
		this.jcbEventCode.setName("Event Code : ");

		this.jcbEventCode.addItem("G2S_all");

		this.add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
				new Component[] { this.getForcedSubs, this.getHostSubs, this.jcbDeviceClass, this.nisDeviceId,
						this.jcbEventCode }));

		this.setPreferredSize(new Dimension(600, 200));
	}

	/**
	 * The class is set before the id because selecting a class can reset the id to -1 through
	 * actionPerformed. Setting the id then rebuilds the event list, which is searched
	 * case-insensitively for the stored code. If a code such as "G2S_all" has no matching event,
	 * the wildcard stays selected. When there are several filters, the last one wins.
	 */
	private void loadCommandVerb() {

		if (this.commandVerb != null) {
			for (final EventHandlerEventSubFilter event : this.commandVerb.getEvents()) {
				this.jcbDeviceClass.setSelectedItem(event.getDevice().getDeviceClass().getFacet());
				this.nisDeviceId.setCurrentValue(event.getDevice().getDeviceId().getValue());

				EventHandlerSupportedEventImpl selectedEventCode = null;

				for (int i = 0; i < this.jcbEventCode.getItemCount(); ++i) {
					final Object selected = this.jcbEventCode.getItemAt(i);
					if ((selected instanceof EventHandlerSupportedEventImpl) && ((EventHandlerSupportedEventImpl) selected)
							.getEventCode().equalsIgnoreCase(event.getEventCode())) {
						selectedEventCode = (EventHandlerSupportedEventImpl) selected;
						break;
					}
				}

				if (selectedEventCode != null) {
					this.jcbEventCode.setSelectedItem(selectedEventCode);
				}
			}

			this.getForcedSubs.setSelected(this.commandVerb.isGetForcedSubs());
			this.getHostSubs.setSelected(this.commandVerb.isGetHostSubs());
		}
	}

	/**
	 * Collects the schema's device-class facets in the order the schema returns them; these are
	 * the strings that consituteVerb passes to DeviceClass.getInstance.
	 */
	private String[] makeDeviceClassList() {

		final List<String> list = new ArrayList<String>();

		for (final G2sDeviceClassSet.FakeDeviceClass f : this.schemaVersion.getDeviceClasses().getDeviceClasses()) {
			list.add(f.getFacet());
		}

		return list.toArray(new String[0]);
	}

	/**
	 * Subclassed only to give combo items a readable label.
	 */
	private class EventHandlerSupportedEventImplLocal extends EventHandlerSupportedEventImpl {

		public EventHandlerSupportedEventImplLocal(final EventHandlerSupportedEventImpl supportedEvent) {
			super(supportedEvent);
		}

		@Override
		public String toString() {
			return this.getEventCode() + " - " + this.getEventText();
		}
	}
}
