/*
 * Swing editor for an eventHandler.clearEventSub command that selects one device class, one device
 * id and one event code (or the "G2S_all" wildcard). Changing the class combo resets the id to -1,
 * and any id change repopulates the event combo from the schema version's event group for the
 * selected class. The event combo mixes the wildcard string with event objects, and consituteVerb
 * tells them apart by type when it builds the single filter it sends. initComponents must run
 * before loadCommandVerb, which selects class, id and event in that order so that the listeners
 * have rebuilt the event list before it is searched.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEventHandlerClearEventSubWildcard;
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
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers itself as the class combo's ActionListener and the id spinner model's ChangeListener.
 */
public final class PnlEventHandlerClearEventSubWildcardEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl, ActionListener, ChangeListener{
	// ----------------------------------------------------------------
	private static final long							serialVersionUID = 1L;
	private final RshdEventHandlerClearEventSubWildcard	commandVerb;
	/**
	 * Supplies both the device class names and the event groups offered in the combos.
	 */
	private final G2SSchemaVersion				schemaVersion;

	private JComboBox<String>							jcbDeviceClass;
	private NumericIntegerSpinner						nisDeviceId;
	/**
	 * Holds the "G2S_all" string first, followed by EventHandlerSupportedEventImplLocal items when
	 * a device id other than -1 is chosen.
	 */
	private	JComboBox<Object>							jcbEventCode;
	// ==========================================================================
	//	Constructor Methods
	// --------------------------------------------------------------------------
	public PnlEventHandlerClearEventSubWildcardEditor(final G2SSchemaVersion schemaVersion) {
		this(schemaVersion, null);
	}//PnlEventHandlerClearEventSubWildcardEditor
	// --------------------------------------------------------------------------
	public PnlEventHandlerClearEventSubWildcardEditor(final G2SSchemaVersion schemaVersion,
			                                          final RshdEventHandlerClearEventSubWildcard commandVerb){
		super();
		this.commandVerb = commandVerb;
		this.schemaVersion	 = schemaVersion;

		initComponents();
		loadCommandVerb();
	}//PnlEventHandlerClearEventSubWildcardEditor
	// --------------------------------------------------------------------------
	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
        // Only the class combo is registered; the source check keeps other action sources from
        // resetting the id.
        if (jcbDeviceClass == e.getSource())
        	deviceClassChanged();
	}//actionPerformed
	// --------------------------------------------------------------------------
	/**
	 * @see RshdScriptComponentGuiControl#consituteVerb()
	 */
	@Override
	public RshdScriptComponent consituteVerb(){					  
		
		java.util.List<EventHandlerEventSubFilter> events = new ArrayList<>();

		// A String selection can only be the wildcard entry; anything else is an event item, and
		// the cast works because the local items extend EventHandlerSupportedEventImpl.
		String eventCode = (jcbEventCode.getSelectedItem() instanceof String) ?
					"G2S_all" :
					((EventHandlerSupportedEventImpl)jcbEventCode.getSelectedItem()).getEventCode();

		// The class combo holds facet strings from makeDeviceClassList, which are turned back into
		// a DeviceClass here.
		EventHandlerEventSubFilter select = new EventHandlerEventSubFilterImpl(
					DeviceClass.getInstance((String)jcbDeviceClass.getSelectedItem()),
					DeviceId.getInstance(nisDeviceId.getCurrentValue()), 
					eventCode);

		// The list always carries exactly one filter.
		events.add(select);
		
		return new RshdEventHandlerClearEventSubWildcard(true, "Custom Script",
					events,							
					true);
	}//consituteVerb
	// ----------------------------------------------------------------
	/**
	 * @see InterfaceDialogable#getMainControl()
	 */
	public JComponent getMainControl() {
		return this;
	}//getMainControl
	// --------------------------------------------------------------------------
	/**
	 * @see InterfaceDialogable#getPositiveButtonText()
	 */
	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}//getPositiveButtonText
	// --------------------------------------------------------------------------
	/**
	 * @see InterfaceDialogable#getTitle()
	 */
	public String getTitle() {
		return "Apply eventHandler.clearEventSub with Wildcard";
	}//getTitle
	// --------------------------------------------------------------------------
	/**
	 * @see ChangeListener#stateChanged(ChangeEvent)
	 */
	@Override
	public void stateChanged(final ChangeEvent e) {
		// Any spinner model change rebuilds the event list for the new id.
		deviceIdChanged();
	}//stateChanged
	// --------------------------------------------------------------------------
	/**
	 * @see InterfaceDialogable#validateControl()
	 */
	public boolean validateControl() {
		// Every combination is accepted, including the wildcard with id -1.
		return true;
	}//validateControl
	// --------------------------------------------------------------------------
	/**
	 * device Class changed
	 */
	protected void deviceClassChanged() {
		// A new class invalidates the chosen id, so it drops back to -1, which limits the event
		// list to the wildcard.
		nisDeviceId.setCurrentValue(-1);
		deviceIdChanged();
	}//deviceClassChanged
	// --------------------------------------------------------------------------
	/**
	 * device Id changed
	 */
	protected void deviceIdChanged() {
		String selectedClass = (String)jcbDeviceClass.getSelectedItem();
		int	   selectedId    = nisDeviceId.getCurrentValue();

		// The combo is rebuilt from scratch each time, with "G2S_all" re-added first so the
		// wildcard is always index 0.
		jcbEventCode.removeAllItems();
		jcbEventCode.addItem("G2S_all");

		// With id -1, only the wildcard is offered. With id 3, each event of the class's group is
		// added as an item carrying DeviceId 3.
		if (selectedId != -1){
			G2sEventGroup eventGroup = schemaVersion.getEventSet().getEventGroup(DeviceClass.getInstance(selectedClass));

			// If the schema has no event group for the class, the combo holds only the selected
			// wildcard.
			if (eventGroup != null)
				for (G2sEvent event : eventGroup.getEvents())
					jcbEventCode.addItem(new EventHandlerSupportedEventImplLocal(new EventHandlerSupportedEventImpl(event.getDeviceClass(), DeviceId.getInstance(nisDeviceId.getCurrentValue()), event.getEventCode(), event.getEventText())));
			else
				jcbEventCode.setSelectedItem("G2S_all");
		}
		else
			jcbEventCode.setSelectedItem("G2S_all");
	}//deviceIdChanged
	// ==========================================================================
	private void initComponents(){
		this.setLayout(new BorderLayout());
		this.setBorder(new EmptyBorder(15, 5, 15, 5));
		
		jcbDeviceClass	= new JComboBox<>(makeDeviceClassList());
		jcbDeviceClass.setName("Device Class : ");
		// The listener is added after the combo is built, so its initial selection does not
		// trigger deviceClassChanged.
		jcbDeviceClass.addActionListener(this);
		
		// The spinner starts at -1 and ranges from -1 to Integer.MAX_VALUE, so -1 is the lowest
		// value it offers.
		nisDeviceId 	= new NumericIntegerSpinner(-1, -1, Integer.MAX_VALUE, 1);
		nisDeviceId.setName("Device ID : ");
		// The listener is attached to the spinner's model, so stateChanged follows value changes.
		nisDeviceId.getModel().addChangeListener(this);
		
		jcbEventCode = new JComboBox<Object>(new Object[] {});
		jcbEventCode.setName("Event Code : ");
		// The initial list holds only the wildcard, matching the starting id of -1.
		jcbEventCode.addItem("G2S_all");

		add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, jcbDeviceClass, nisDeviceId, jcbEventCode));
		setPreferredSize(new Dimension(600, 150));
	}//initComponents
	// --------------------------------------------------------------------------
	/**
	 * Load <code>PnlEventHandlerClearEventSubWildcardEditor</code> compoments
	 * e.g The properties from <code>RshdEventHandlerClearEventSubWildcard</code>
	 */
	private void loadCommandVerb(){
		if(commandVerb != null){
			for(EventHandlerEventSubFilter event : commandVerb.getEvents()){
				// The class is set before the id because selecting a class fires actionPerformed,
				// which resets the id to -1 and would otherwise wipe a loaded id.
				jcbDeviceClass.setSelectedItem(event.getDevice().getDeviceClass().getFacet());
				nisDeviceId.setCurrentValue(event.getDevice().getDeviceId().getValue());

				EventHandlerSupportedEventImpl	  selectedEventCode = null;
				Object selected;

				// The search runs over the items jcbEventCode holds after the class and id changes
				// above. With several filters, each pass overwrites the controls, so the last
				// filter wins.
				for (int i = 0; i < jcbEventCode.getItemCount(); i++){
					selected = jcbEventCode.getItemAt(i);
					// The instanceof check skips the wildcard string, and the event codes are
					// matched without regard to case.
					if ((selected instanceof EventHandlerSupportedEventImpl) &&
						((EventHandlerSupportedEventImpl)selected).getEventCode().equalsIgnoreCase(event.getEventCode())){
						selectedEventCode = (EventHandlerSupportedEventImpl)selected;
						break;
					}
				}
				// With no match, the event combo keeps its current selection.
				if (selectedEventCode != null)
					jcbEventCode.setSelectedItem(selectedEventCode);
			}
		}
	}//loadCommandVerb
	// --------------------------------------------------------------------------
    private String [] makeDeviceClassList(){
        // Facet strings of the schema version's device classes; consituteVerb turns them back into
        // a DeviceClass.
        List<String> list = new ArrayList<>();

        for (G2sDeviceClassSet.FakeDeviceClass f : schemaVersion.getDeviceClasses().getDeviceClasses())
            list.add(f.getFacet());

        return list.toArray(new String[0]);
    }//makeDeviceClassList
	// ==========================================================================
	// Inner Classes
	// ==========================================================================
	private class EventHandlerSupportedEventImplLocal extends EventHandlerSupportedEventImpl{
		/**
		 * Constructor Method
		 */
		EventHandlerSupportedEventImplLocal(final EventHandlerSupportedEventImpl supportedEvent){
			// Copies the supplied event's fields through the superclass copy constructor.
			super(supportedEvent);
		}//EventHandlerSupportedEventImplLocal
		// --------------------------------------------------------------------------
		@Override
		public String toString(){
			// The combo shows each event as its code and text, joined by " - ".
			return getEventCode() + " - " + getEventText();
		}//toString
		// --------------------------------------------------------------------------
	}//EventHandlerSupportedEventImplLocal
	// ==========================================================================
}//PnlEventHandlerClearEventSubWildcardEditor
