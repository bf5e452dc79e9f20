/*
 * Edits a verb that enables all host-disabled devices, identified by a device class and a device
 * id. The constructor keeps the verb being edited, or null for a new one, and initComponents fills
 * the combo box and spinner from that verb or from the ALL defaults. When the dialog applies,
 * consituteVerb reads the two controls back into a fresh verb. validateControl accepts any input.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEnableAllHostDisabledDevicesVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.utils.DateUtil;

public class PnlEnableAllHostDisabledDevicesEditor
	extends PnlFrameHarness
	implements InterfaceDialogable, RshdScriptComponentGuiControl
{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	/** Default time to live value to use */
	private static final long DEFAULT_TIME_TO_LIVE = 30 * 1000L; // 30 seconds
	
	/** Default width */
	private static final int WIDTH2 = 400;
	/** Default height */
	private static final int HEIGHT2 = 300;
	
	/** Maximum allowed device id */
	private static final int NIS_DEVICE_ID_MAX_VALUE = Integer.MAX_VALUE;
	
	/** Minimum allowed device id */
	private static final int NIS_DEVICE_ID_MIN_VALUE = -2;
	
	/** The verb we are editing */
	private final RshdEnableAllHostDisabledDevicesVerb verb;
	/** The device class given */
	private JComboBox<DeviceClass> jcbDeviceClass;
	/** The device id given */
	private NumericIntegerSpinner nisDeviceId;
	
/**
 * Shows the panel in the harness at 400 by 300, editing a newly constructed verb, so the verb
 * branch of initComponents runs.
 */
public static void main(String[] args)
{
	new PnlEnableAllHostDisabledDevicesEditor(new RshdEnableAllHostDisabledDevicesVerb()).executeHarness("Enable All Host Disabled Devices Editor", WIDTH2, HEIGHT2);
}

/**
 * Constructor for PnlEnableAllHostDisabledDevicesEditor.
 */
public PnlEnableAllHostDisabledDevicesEditor()
{
	// A null verb makes initComponents select DeviceClass.ALL and DeviceId.ALL_DEVICES.
	this(null);
}
/**
 * Constructor for PnlEnableAllHostDisabledDevicesEditor.
 * @param verb the verb to edit
 */
public PnlEnableAllHostDisabledDevicesEditor(RshdEnableAllHostDisabledDevicesVerb verb)
{
	this.verb = verb;
	
	// The verb has to be assigned first, because initComponents reads it to prefill the controls.
	initComponents();
}

@Override
public RshdScriptComponent consituteVerb()
{
	// Builds a new verb instead of changing the edited one. The spinner's integer is wrapped with
	// DeviceId.getInstance, and a cleared combo selection yields a null class.
	return new RshdEnableAllHostDisabledDevicesVerb((DeviceClass) jcbDeviceClass.getSelectedItem(), DeviceId.getInstance(nisDeviceId.getCurrentValue()));
}

@Override
public JComponent getMainControl()
{
	return this;
}

@Override
public String getPositiveButtonText()
{
	return "Apply";
}

@Override
public String getTitle()
{
	return "Enable All Host Disabled Devices";
}

@Override
public boolean validateControl()
{
	// No checks are made here; the only id range given is the spinner's limits of -2 to
	// Integer.MAX_VALUE.
	return true;
}

private void initComponents()
{
	setLayout(new BorderLayout());
	
	PnlFormattedDateSpinner jtTimeToLive = new PnlFormattedDateSpinner(TimeConfig.getFormat(), DateUtil.newInstance());
	jtTimeToLive.setValueInMilliseconds(DEFAULT_TIME_TO_LIVE);
	jtTimeToLive.setName("Time To Live :");
	
	// Starts with the edited verb's comment, or empty text for a new verb.
	JTextField jtxtComment = new JTextField(verb != null ? verb.getComment() : "");
	jtxtComment.setName("Comment :");
	
	jcbDeviceClass = new JComboBox<DeviceClass>();
	// DeviceClass.values() is copied into a list so it can be sorted by the class's natural
	// ordering before it fills the combo box.
	List<DeviceClass> list = new ArrayList<DeviceClass>(DeviceClass.values());
	Collections.sort(list);
	for (DeviceClass deviceClass : list)
	{
		// Only classes reporting isOriginal are offered; any other class from an existing verb
		// is added below so that it can still be selected.
		if (!deviceClass.isOriginal())
		{
			continue;
		}
		jcbDeviceClass.addItem(deviceClass);
	}
	
	// Starts at 1 with a step of 1; both branches below overwrite this starting value.
	nisDeviceId = new NumericIntegerSpinner(1, NIS_DEVICE_ID_MIN_VALUE, NIS_DEVICE_ID_MAX_VALUE, 1);
	nisDeviceId.setName("Device ID :");
	
	JPanel jpnlDevice = LayoutHelper.placeInHorizontalGrid(5, 5, new Component[] {jcbDeviceClass,
		new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {nisDeviceId})});
	jpnlDevice.setName("Device Class :");
	
	if (verb != null)
	{
		// The loop skipped any class that fails isOriginal, so such a class is appended after the
		// sorted entries. Without this, setSelectedItem on a non-editable JComboBox ignores an
		// item absent from its list, and the first class would stay selected.
		if (verb.getDeviceClass() != null && !verb.getDeviceClass().isOriginal())
		{
			jcbDeviceClass.addItem(verb.getDeviceClass());
		}
		jcbDeviceClass.setSelectedItem(verb.getDeviceClass());
		// The edited verb must carry a device id, since getDeviceId() is dereferenced here.
		nisDeviceId.setCurrentValue(verb.getDeviceId().getValue());
	}
	else
	{
		// If ALL were not among the offered classes, this call would be ignored, and the first
		// sorted class, selected when it was added, would remain.
		jcbDeviceClass.setSelectedItem(DeviceClass.ALL);
		nisDeviceId.setCurrentValue(DeviceId.ALL_DEVICES.getValue());
	}
	
	LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {jpnlDevice, jtxtComment});
	// Placing the panel at the north edge of the BorderLayout keeps it at its preferred height.
	add(LayoutHelper.addTitledBorderTo("", lcp), "North");
}
}
