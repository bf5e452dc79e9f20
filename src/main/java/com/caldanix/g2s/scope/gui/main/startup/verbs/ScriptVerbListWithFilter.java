/*
 * A filterable, draggable palette of script verbs. initComponent fills a list model with one
 * template verb per entry, each built with empty text and default timeouts, using a short set for
 * startup scripts and a longer set otherwise. A QuickListFilterField wraps that model, and the
 * JList shows the field's display model, so typed text narrows what is visible. Each entry is
 * drawn with its toDisplayable text. A drag started on the list copies the selected entry's
 * toString text, while callers can also read getSelectedVerbs or react through the MouseListener
 * passed to the constructor.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.jidesoft.list.QuickListFilterField;
import com.jidesoft.swing.SearchableUtils;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCommentVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEnableAllHostDisabledDevicesVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdEventSnapshotsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdNoticeVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdPauseVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdPromptVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdRunMacroVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdRunScriptVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdSetActiveResponseConfiguration;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdSetTimeToLiveVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdTranscriptMarkerVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForCommands;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForComparesToCompleteVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForEventsAll;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdWaitForEventsAny;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvBalancedMetersAnalyzeVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvDeleteAllSnapshotsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvSnapshotCompareVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvSnapshotVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCustomMessageVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendMyCommandVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendRawCommandVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import uber.prime.types.Displayable;
import uber.prime.types.XmlContent;

/**
 * This class generates a control used to select RSHD Verbs within a container<br>
 * <br>
 * This component provides functionality to filter the avaliable verbs and provides drag n drop functionality<br>
 */
public final class ScriptVerbListWithFilter extends PnlFrameHarness implements DragSourceListener, DragGestureListener {

  /**
   * Ten seconds in milliseconds, 10000; it is cast to int for RshdPauseVerb, which it fits with
   * room to spare.
   */
  private static final long DEFAULT_PAUSE_INTERVAL = TimeUnit.SECONDS.toMillis(10);

  private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(300, 250);

  /**
   * Passed to RshdPromptVerb as it stands, with no TimeUnit conversion, unlike the millisecond
   * defaults around it.
   */
  private static final int DEFAULT_PROMPT_VERB_TIMEOUT = 5;

  /**
   * This and the following timeout defaults are milliseconds, e.g. 30 seconds gives 30000 and 60
   * seconds gives 60000; the send verbs use the same 30000 written inline as 30000L.
   */
  private static final long DEFAULT_SET_TIME_TO_LIVE_INTERVAL = TimeUnit.SECONDS.toMillis(30);

  private static final long DEFAULT_WAIT_FOR_COMMAND_TIMEOUT = TimeUnit.SECONDS.toMillis(30);

  private static final long DEFAULT_WAIT_FOR_COMPARES_TO_COMPLETE_TIMEOUT = TimeUnit.SECONDS.toMillis(60);

  private static final long DEFAULT_WAIT_FOR_EVENTS_ALL_TIMEOUT = TimeUnit.SECONDS.toMillis(30);

  private static final long DEFAULT_WAIT_FOR_EVENTS_ANY_TIMEOUT = TimeUnit.SECONDS.toMillis(30);

  private static final long serialVersionUID = 1L;

  /**
   * Created in initComponent and used by dragGestureRecognized to start each drag with this panel
   * as its listener.
   */
  private DragSource ds;

  /**
   * Fixed at construction; it decides which verb set initComponent loads.
   */
  private final boolean isStartupScript;

  /**
   * Backed by the filter field's display model, so its indexes and selection refer to the filtered
   * view, not to the full list model.
   */
  private JList<RshdScriptComponent> list;

  private final G2SSchemaVersion schemaVersion;

  /**
   * Both fields are set before initComponent because it reads them; ml is attached to the list so
   * the caller can react to clicks on entries.
   */
  public ScriptVerbListWithFilter (final G2SSchemaVersion schemaVersion, final boolean isStartupScript, final MouseListener ml) {
    this.schemaVersion = schemaVersion;
    this.isStartupScript = isStartupScript;
    initComponent(ml);
  }

  public void clearSelection () {
    list.clearSelection();
  }

  /**
   * This and the other empty drag source callbacks do nothing; only the start of a drag is acted
   * on.
   */
  @Override
  public void dragDropEnd (final DragSourceDropEvent dropEvent) {
    // empty
  }

  @Override
  public void dragEnter (final DragSourceDragEvent dragEvent) {
    // empty
  }

  @Override
  public void dragExit (final DragSourceEvent sourceEvent) {
    // empty
  }

  @Override
  public void dragGestureRecognized (final DragGestureEvent dge) {
    // The drag carries only the selected verb's toString text, not the verb object, so a drop
    // target receives plain text.
    final StringSelection transferable = new StringSelection(list.getSelectedValue().toString());
    // DefaultCopyDrop matches the ACTION_COPY recognizer set up in initComponent.
    ds.startDrag(dge, DragSource.DefaultCopyDrop, transferable, this);
  }

  @Override
  public void dragOver (final DragSourceDragEvent dragEvent) {
    // empty
  }

  @Override
  public void dropActionChanged (final DragSourceDragEvent dragEvent) {
    // empty
  }

  public JList<RshdScriptComponent> getListControl () {
    return list;
  }

  public RshdScriptComponent[] getSelectedVerbs () {
    // Collects the selected entries in increasing list order, as getSelectedValuesList returns
    // them, and hands them back as an array; with nothing selected the array is empty.
    final List<RshdScriptComponent> l = new ArrayList<RshdScriptComponent>();
    for (final Object o : list.getSelectedValuesList()) {
      l.add((RshdScriptComponent) o);
    }
    return l.toArray(new RshdScriptComponent[0]);
  }

  public boolean isSomethingSelected () {
    // True when one or more entries are selected in the filtered view.
    return list.getSelectedValuesList().size() > 0;
  }

  private void initComponent (final MouseListener ml) {
    setLayout(new BorderLayout());
    final DefaultListModel<RshdScriptComponent> listModel = new DefaultListModel<RshdScriptComponent>();

    // The startup set has four entries; the other set adds comment, snapshot, prompt, macro,
    // script, marker, configuration and wait verbs.
    if (isStartupScript) {
      listModel.addElement(new RshdEnableAllHostDisabledDevicesVerb());
      // The cast narrows the 10-second default to the int 10000.
      listModel.addElement(new RshdPauseVerb((int) DEFAULT_PAUSE_INTERVAL));
      listModel.addElement(new RshdSendCustomMessageVerb(true, "", XmlContent.EMPTY, true, 30000L));
      listModel.addElement(new RshdSendMyCommandVerb(true, "", G2sDeviceIdentifier.ALL, XmlContent.EMPTY, true, 30000L));
    }
    else {
      listModel.addElement(new RshdCommentVerb(""));
      listModel.addElement(new RshdDmvDeleteAllSnapshotsVerb());
      listModel.addElement(new RshdEnableAllHostDisabledDevicesVerb());
      listModel.addElement(new RshdEventSnapshotsVerb(true, "", new ArrayList<>()));
      listModel.addElement(new RshdNoticeVerb(""));
      listModel.addElement(new RshdPauseVerb((int) DEFAULT_PAUSE_INTERVAL));

      listModel.addElement(new RshdDmvBalancedMetersAnalyzeVerb("", "", ""));
      // snapshot.xml and snapshot_delta.xml are only the starting file names for the two snapshot
      // verbs.
      listModel.addElement(new RshdDmvSnapshotVerb("", false, false, "snapshot.xml"));
      listModel.addElement(new RshdDmvSnapshotCompareVerb("", "", false, true, "snapshot_delta.xml"));

      listModel.addElement(new RshdPromptVerb("", "", DEFAULT_PROMPT_VERB_TIMEOUT));
      // Among the entries, only the macro verb receives the schema version.
      listModel.addElement(new RshdRunMacroVerb(schemaVersion, "", ""));
      listModel.addElement(new RshdRunScriptVerb("", ""));
      listModel.addElement(new RshdTranscriptMarkerVerb(""));

      listModel.addElement(new RshdSendCustomMessageVerb(true, "", XmlContent.EMPTY, true, 30000L));
      listModel.addElement(new RshdSendMyCommandVerb(true, "", G2sDeviceIdentifier.ALL, XmlContent.EMPTY, true, 30000L));
      listModel.addElement(new RshdSendRawCommandVerb(true, "", XmlContent.EMPTY, true, 30000L));
      listModel.addElement(new RshdSendCustomMessageVerb(true, "", XmlContent.EMPTY, true, 30000L));

      listModel.addElement(new RshdSetActiveResponseConfiguration());
      listModel.addElement(new RshdSetTimeToLiveVerb(DEFAULT_SET_TIME_TO_LIVE_INTERVAL));
      listModel.addElement(new RshdWaitForCommands(DEFAULT_WAIT_FOR_COMMAND_TIMEOUT, new ArrayList<>()));

      listModel.addElement(new RshdWaitForEventsAny(DEFAULT_WAIT_FOR_EVENTS_ANY_TIMEOUT, new ArrayList<>()));
      listModel.addElement(new RshdWaitForEventsAll(DEFAULT_WAIT_FOR_EVENTS_ALL_TIMEOUT, new ArrayList<>()));
      listModel.addElement(new RshdWaitForComparesToCompleteVerb(DEFAULT_WAIT_FOR_COMPARES_TO_COMPLETE_TIMEOUT));
    }
    // listModel goes to the filter field, not straight to the JList; only entries matching the
    // typed text reach the display model the list shows.
    final QuickListFilterField field = new QuickListFilterField(listModel);
    field.setHintText("Type here to filter commands");
    list = new JList<RshdScriptComponent>(field.getDisplayListModel());
    list.setCellRenderer(new MyListCellRenderer());
    list.addMouseListener(ml);
    field.setList(list);
    // Adds type-to-search on the list itself, separate from the filter field above it.
    SearchableUtils.installSearchable(list);
    ds = new DragSource();
    // The recognizer calls dragGestureRecognized when the user drags on the list, and it allows
    // copying only.
    ds.createDefaultDragGestureRecognizer(list, DnDConstants.ACTION_COPY, this);
    setVisible(true);
    add(field, BorderLayout.NORTH);
    // The list is wrapped in a scroll pane and fills the center, below the filter field.
    add(new JScrollPane(list), BorderLayout.CENTER);
    setPreferredSize(DEFAULT_PREFERRED_SIZE);
  }

  /**
   * This class has been designed to allow the developer to control the rendering of the RSHD Verbs list
   */
  private static class MyListCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    MyListCellRenderer () {
      // empty
    }

    @Override
    public Component getListCellRendererComponent (final JList<?> l, final Object value, final int index, final boolean isSelected,
        final boolean cellHasFocus) {
      // The default renderer still supplies the label with its selection colours and focus border;
      // only the text is replaced.
      final JLabel control = (JLabel) super.getListCellRendererComponent(l, value, index, isSelected, cellHasFocus);
      // Shown text comes from toDisplayable, while a drag carries toString, so what is seen and
      // what is dropped may differ.
      control.setText(((Displayable) value).toDisplayable());
      return control;
    }
  }

}
