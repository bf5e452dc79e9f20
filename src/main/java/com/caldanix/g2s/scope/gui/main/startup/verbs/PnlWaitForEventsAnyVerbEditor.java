/*
 * A Swing panel that edits a "wait for any events" script verb, made of a checkbox tree of schema
 * events and a timeout spinner. When an existing verb is given, both controls are seeded from it;
 * otherwise no events are ticked and the timeout starts at 30 seconds. initComponents runs from
 * the constructor, so both controls exist before validateControl or consituteVerb is called.
 * validateControl refuses an empty event selection with an error alert, and consituteVerb builds a
 * new verb from the spinner's milliseconds and the ticked events.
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
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForEventsAny;
import com.caldanix.gsa.common.gui.schemas.SchemaEventCheckboxTree;
import com.caldanix.gsa.common.gui.schemas.SchemaFacade;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;

import uber.prime.types.UberDuration;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;

public final class PnlWaitForEventsAnyVerbEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl {

  private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(400, 20);

  private static final long serialVersionUID = 1L;

  private SchemaEventCheckboxTree eventTree;
  private PnlFormattedDateSpinner fdsTimeout;
  private final G2SSchemaVersion schemaVersion;
  private final RshdWaitForEventsAny verb;

  /**
   * With verb null, the editor starts a new verb: nothing is pre-selected and the timeout starts
   * at 30 seconds.
   */
  public PnlWaitForEventsAnyVerbEditor (final G2SSchemaVersion schemaVersion) {
    this(schemaVersion, null);
  }

  public PnlWaitForEventsAnyVerbEditor (final G2SSchemaVersion schemaVersion, final RshdWaitForEventsAny verb) {
    // Both fields must be assigned before initComponents, which reads schemaVersion to pick the
    // event file and verb to seed the controls.
    this.schemaVersion = schemaVersion;
    this.verb = verb;
    initComponents();
  }

  @Override
  public RshdScriptComponent consituteVerb () {
    // Builds a fresh verb rather than changing the one passed in; it does no check of its own, so
    // an empty event list is refused only through validateControl.
    return new RshdWaitForEventsAny(fdsTimeout.getTimeInMilliseconds(), eventTree.getSelectedEventToWaitFor());
  }

  public JComponent getMainControl () {
    return this;
  }

  @Override
  public String getPositiveButtonText () {
    return "Apply";
  }

  public String getTitle () {
    return "Wait For Events - Any";
  }

  public boolean validateControl () {
    // Only the event tree is checked here; the timeout value is not examined.
    if (!eventTree.areAnyEventsSelected()) {
      DialogFacade.alertError(this, "You must select at least one event.  Please try again.", "Input Error");
      return false;
    }
    return true;
  }

  private void initComponents () {
    setLayout(new BorderLayout());

    // Fall back to the default G2S 1.0.3 event set when no event file is available for this schema
    String eventFile = SchemaFacade.getEventFileFor(schemaVersion);
    // The fallback runs when the schema version has no event file; it replaces the file with the
    // G2S 1.0.3 event set and tells the user.
    if (eventFile == null) {
      DialogFacade.alertError(
          this,
          TextUtil.format(
            "Unable to find schema events for : %s %s\nUsing default event set.",
            new Object[] { "G2S", schemaVersion.toDisplayable() }),
          "Event file not found.");
      eventFile = SchemaFacade.getEventFileFor("G2S", "1.0.3");

    }
    eventTree = new SchemaEventCheckboxTree(eventFile, null);

    if (verb != null) {
      // Ticks the edited verb's saved events so the editor reopens with its earlier choice.
      eventTree.applySelected(verb.getEvents());
    }

    // The upper bound comes from the configured millisecond display format, so the largest timeout
    // a user can enter depends on that setting; the same format is handed to the spinner on the
    // next line.
    final long maxTimeValue = TimeFormat.getTimeFormat(ConfigOptions.getConfig().getDefaultMillisecondsFormat()).getMaxValue();

    fdsTimeout = new PnlFormattedDateSpinner(ConfigOptions.getConfig().getDefaultMillisecondsFormat(), DateUtil.newInstance(), 0, maxTimeValue);
    // An edited verb keeps its own timeout; a new one gets 30 seconds, i.e. 30000 ms.
    fdsTimeout.setValueInMilliseconds(verb != null ? verb.getTimeout() : UberDuration.C_30_SECONDS.asMilliseconds());
    fdsTimeout.setName("Timeout :");
    fdsTimeout.setPreferredSize(DEFAULT_PREFERRED_SIZE);

    // The labelled timeout sits in the top strip; the tree, added without a constraint, takes
    // BorderLayout's CENTER region and so gets the remaining space.
    add(LayoutHelper.addTitledBorderTo("", new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, fdsTimeout)), BorderLayout.NORTH);
    add(LayoutHelper.addTitledBorderTo("Select Triggering Events", eventTree));
  }

}
