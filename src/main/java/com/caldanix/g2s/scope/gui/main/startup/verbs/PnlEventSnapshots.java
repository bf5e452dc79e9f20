/*
 * Edits an event-snapshots verb from a schema-driven event checkbox tree, a compare checkbox and a
 * starting-snapshot field. initComponents loads the event file for the given schema version,
 * falling back to the G2S 1.0.3 set after an error dialog. It also preselects the edited verb's
 * events and wires the checkbox to setState. validateControl demands a snapshot name when
 * comparing and at least one selected event, and consituteVerb reads the three controls into a new
 * verb.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEventSnapshotsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngine;
import com.caldanix.gsa.common.gui.schemas.SchemaEventCheckboxTree;
import com.caldanix.gsa.common.gui.schemas.SchemaFacade;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import uber.prime.utils.TextUtil;

public final class PnlEventSnapshots
	extends PnlFrameHarness
	implements InterfaceDialogable, RshdScriptComponentGuiControl
{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Preferred size given to the starting snapshot field, 400 by 20.
	 */
	private static final Dimension DEFAULT_DIMENSIONS = new Dimension(400, 20);
	
	/**
	 * Its selected events become the events of the constituted verb.
	 */
	private SchemaEventCheckboxTree eventTree;
	
	private JCheckBox compare;
	private JTextField startingSnapshot;
	private JLabel jlblFileLocation;
	
	/**
	 * Used only during initComponents to choose the event file and, when none is found, to name
	 * the version in the error dialog.
	 */
	private final G2SSchemaVersion schemaVersion;
	
	private final RshdEventSnapshotsVerb verb;
	

/**
 * With no verb, compare starts selected and the snapshot field starts empty.
 */
public PnlEventSnapshots(G2SSchemaVersion schemaVersion)
{
	this(schemaVersion, null);
}

/**
 * Constructor.
 * 
 * @param schemaVersion The schema version to use
 * @param verb The verb to edit
 */
public PnlEventSnapshots(G2SSchemaVersion schemaVersion, RshdEventSnapshotsVerb verb)
{
	this.schemaVersion = schemaVersion;
	this.verb = verb;
	
	initComponents();
}

@Override
public RshdScriptComponent consituteVerb()
{
	// The snapshot text is passed even when compare is off, because disabling the field does not
	// clear it.
	return new RshdEventSnapshotsVerb(compare.isSelected(), startingSnapshot.getText(), eventTree.getSelectedEventToWaitFor());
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
	return "Event Snapshots Editor";
}

@Override
public boolean validateControl()
{
	// Validate the required fields...
	if (compare.isSelected())
	{
		// Ensure we have a value
		if (startingSnapshot.getText().isEmpty())
		{
			DialogFacade.alertError(this, "You must select a starting snapshot if you want to compare events.  Please try again.", "Input Error");
			return false;
		}
	}
	
	if (!eventTree.areAnyEventsSelected())
	{
		DialogFacade.alertError(this, "You must select at least one event.  Please try again.", "Input Error");
		return false;
	}
	
	return true;
}

protected void setState()
{
	// The field and label are enabled exactly when compare is selected.
	startingSnapshot.setEnabled(compare.isSelected());
	jlblFileLocation.setEnabled(compare.isSelected());
}

private void initComponents()
{
	setLayout(new BorderLayout());
	
	String eventFile = SchemaFacade.getEventFileFor(this.schemaVersion);
	// A null event file means SchemaFacade found no event file for this version.
	if (eventFile == null)
	{
		DialogFacade.alertError(this, TextUtil.format("Unable to find schema events for : %s %s\nUsing default event set.",
				"G2S", this.schemaVersion.toDisplayable()), "Event file not found.");
		eventFile = SchemaFacade.getEventFileFor("G2S", "1.0.3");
	}
	
	this.eventTree = new SchemaEventCheckboxTree(eventFile, null);
	if (this.verb != null)
	{
		this.eventTree.applySelected(this.verb.getEvents());
	}
	
	// New verbs default to comparing, so the field and label below start enabled.
	boolean compareSnapshots = (this.verb != null ? this.verb.isCompare() : true);
	
	this.startingSnapshot = new JTextField(this.verb != null ? this.verb.getStartingSnapshot() : "");
	this.startingSnapshot.setName("Starting Snapshot :");
	this.startingSnapshot.setPreferredSize(DEFAULT_DIMENSIONS);
	this.startingSnapshot.setEnabled(compareSnapshots);
	
	// Shows MarlieEngine's logs directory; the label is enabled and disabled together with the
	// snapshot field.
	this.jlblFileLocation = new JLabel(MarlieEngine.getLogsDirectory());
	this.jlblFileLocation.setName("File Location :");
	this.jlblFileLocation.setEnabled(compareSnapshots);
	
	this.compare = new JCheckBox();
	this.compare.setName("Compare Event Shapshots :");
	this.compare.setSelected(compareSnapshots);
	// The listener fires only on user clicks, which is why the initial enabled states are set
	// explicitly above.
	this.compare.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				PnlEventSnapshots.this.setState();
			}
		});
	
	// Layout controls
	add(LayoutHelper.addTitledBorderTo("Select Triggering Events", this.eventTree));
	// The event tree, added without a constraint, fills the BorderLayout center, while the compare
	// controls sit along the south edge.
	add(LayoutHelper.addTitledBorderTo("", new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {this.compare, this.startingSnapshot,
			this.jlblFileLocation})), BorderLayout.SOUTH);
}
}
