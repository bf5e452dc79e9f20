/*
 * Edits a wait-for-all-events verb in the same shape as the command editor: a timeout spinner at
 * the top and a checkbox tree of the schema version's events below it. A missing event file
 * triggers an error dialog and a fallback to the G2S 1.0.3 event set. An existing verb's events
 * and timeout are preselected. validateControl requires at least one checked event, and
 * consituteVerb builds a new verb from the spinner's milliseconds and the tree's selection.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForEventsAll;
import com.caldanix.gsa.common.gui.schemas.SchemaEventCheckboxTree;
import com.caldanix.gsa.common.gui.schemas.SchemaFacade;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;

import uber.prime.types.UberDuration;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;

public final class PnlWaitForEventsAllVerbEditor extends PnlFrameHarness implements
		InterfaceDialogable, RshdScriptComponentGuiControl {

	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(400, 20);

	private static final long serialVersionUID = 1L;

	private SchemaEventCheckboxTree eventTree;

	private PnlFormattedDateSpinner fdsTimeout;

	private final G2SSchemaVersion schemaVersion;

	private final RshdWaitForEventsAll verb;

	public PnlWaitForEventsAllVerbEditor(final G2SSchemaVersion schemaVersion) {
		this(schemaVersion, null);
	}

	public PnlWaitForEventsAllVerbEditor(final G2SSchemaVersion schemaVersion,
			final RshdWaitForEventsAll verb) {
		// Both fields must be assigned before initComponents, which reads the schema version to
		// locate the event file and the verb to seed the controls.
		this.schemaVersion = schemaVersion;
		this.verb = verb;
		initComponents();
	}

	@Override
	public RshdScriptComponent consituteVerb() {
		// The timeout is read in milliseconds, and the event selection is read from the tree at
		// the moment Apply is pressed.
		return new RshdWaitForEventsAll(fdsTimeout.getTimeInMilliseconds(), eventTree
				.getSelectedEventToWaitFor());
	}

	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	public String getTitle() {
		return "Wait For Events - All";
	}

	public boolean validateControl() {
		// With nothing checked, the panel shows an error dialog and reports invalid, so no verb
		// with an empty event set passes this check.
		if (!eventTree.areAnyEventsSelected()) {
			DialogFacade.alertError(this, "You must select at least one event.  Please try again.",
					"Input Error");
			return false;
		}
		return true;
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		String eventFile = SchemaFacade.getEventFileFor(schemaVersion);

		// When no event file exists for this version, the user is told and the fixed G2S 1.0.3
		// event set is loaded instead, so the tree is not left empty.
		if (eventFile == null) {
			DialogFacade.alertError(this, TextUtil.format(
					"Unable to find schema events for : %s %s\nUsing default event set.",
					"G2S", schemaVersion.toDisplayable()), "Event file not found.");

			eventFile = SchemaFacade.getEventFileFor("G2S", "1.0.3");
		}

		eventTree = new SchemaEventCheckboxTree(eventFile, null);

		if (verb != null) {
			// Preselection runs only when editing, after the tree has been built from the chosen
			// file.
			eventTree.applySelected(verb.getEvents());
		}

		// The spinner's upper bound is the maximum value of the configured milliseconds format,
		// and its lower bound is 0.
		final long maxTimeValue = TimeFormat.getTimeFormat(ConfigOptions.getConfig()
				.getDefaultMillisecondsFormat()).getMaxValue();

		fdsTimeout = new PnlFormattedDateSpinner(ConfigOptions.getConfig()
				.getDefaultMillisecondsFormat(), DateUtil.newInstance(), 0, maxTimeValue);

		// An existing verb keeps its timeout; a new one starts at 30 seconds, that is 30,000 ms.
		fdsTimeout.setValueInMilliseconds((verb != null) ? verb.getTimeout() : UberDuration.C_30_SECONDS.asMilliseconds());

		fdsTimeout.setName("Timeout :");
		fdsTimeout.setPreferredSize(DEFAULT_PREFERRED_SIZE);
		// The spinner takes the NORTH region. The tree, added without a constraint, lands in
		// BorderLayout's CENTER and fills the rest.
		add(LayoutHelper.addTitledBorderTo("", new LabeledControlPanel(FontFacade.STANDARD,
				Color.BLUE, fdsTimeout)), BorderLayout.NORTH);
		add(LayoutHelper.addTitledBorderTo("Select Triggering Events", eventTree));

	}
}
