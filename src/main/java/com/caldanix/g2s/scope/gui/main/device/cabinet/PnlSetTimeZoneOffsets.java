/*
 * Builds a cabinet command that sends a schedule of time zone changes, each a start date-time
 * paired with a clock offset in milliseconds. Users add, edit and remove entries in a table; each
 * add or edit goes through a modal dialog around a nested editor panel. The entries live in one
 * list that the table displays and that is re-sorted after each add. When the command is built,
 * the list is saved as a filing-cabinet object and copied into the command. getMainControl must
 * run before any button action, because it creates the table and the edit button that
 * actionPerformed and the double-click handler use.
 */
package com.caldanix.g2s.scope.gui.main.device.cabinet;

import com.jidesoft.combobox.DateComboBox;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.device.CommandControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetTimeZoneOffsets;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sTimeZoneChange;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.ValidateUtils;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlSetTimeZoneOffsets extends CommandTilePanel implements InterfaceDialogable, CommandControlPanel, ActionListener,
        ConvertedToUseFilingCabinet {
   /**
    * Both icons serve as the sign choices in the editor's combo box, and retrieveFields compares
    * the selected item to these same instances by identity.
    */
   static final Icon NEGATIVE_ICON = ButtonFacade.getStockButtonById(225).getIcon();
   static final Icon POSITIVE_ICON = ButtonFacade.getStockButtonById(220).getIcon();
   private static final int BUTTON_ADD = 108;
   private static final int BUTTON_EDIT = 110;
   private static final int BUTTON_REMOVE = 109;
   private static final long serialVersionUID = 1L;
   private JButton jbutEdit;
   /**
    * The same list instance is handed to the table in getMainControl. Each branch of
    * actionPerformed changes the list and then calls fireUpdate so the table shows the change.
    */
   private final List<G2sTimeZoneChangeImpl> list = new ArrayList<>();
   private PnlBasicTable schedule;

   @ClassUtil.NewInstanceConstructor
   public PnlSetTimeZoneOffsets(final AbstractDevice device) {
      super(device, CabinetSetTimeZoneOffsets.class);
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      if (ButtonFacade.isMatch(e.getSource(), BUTTON_ADD)) {
         // The new entry starts at the current time and the current offset. It joins the list only
         // if the dialog ends positively, so cancelling discards it.
         final G2sTimeZoneChangeImpl entry = new G2sTimeZoneChangeImpl(DateUtil.newInstance(), DateUtil.getCurrentTimeOffset());
         final PnlEditTimeZoneChange editor = new PnlEditTimeZoneChange(entry, "Add New Time Zone Change Entry");
         final DlgGenericDialog dlg = new DlgGenericDialog(editor);
         dlg.loadAndGo(this);
         // take action if required
         if (dlg.isResultPositive()) {
            // The editor's values are written into the entry before it is added, so the sort below
            // orders it by its final start time.
            editor.retrieveFields();
            list.add(entry);
            // The list is ordered by start time, then by offset (see compareTo).
            Collections.sort(list);
            schedule.getTable().fireUpdate();
            // After an add the list is never empty, so the first row is always selected, which
            // need not be the new entry.
            if (list.size() > 0) {
               schedule.getTable().getTable().setRowSelectionInterval(0, 0);
            }
         }
      } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_EDIT) && schedule.getTable().isSomethingSelected()) {
         // The selected entry is edited in place and changes only if the dialog ends positively.
         // Nothing re-sorts after an edit, so the order may be off until the next add.
         final G2sTimeZoneChangeImpl entry = (G2sTimeZoneChangeImpl) schedule.getTable().getSelectedObject();
         // create the editor
         final PnlEditTimeZoneChange editor = new PnlEditTimeZoneChange(entry, "Edit Time Zone Change Entry");
         // now create the dialog
         final DlgGenericDialog dlg = new DlgGenericDialog(editor);
         dlg.loadAndGo(this);
         // take action if required
         if (dlg.isResultPositive()) {
            editor.retrieveFields();
            schedule.getTable().fireUpdate();
         }
      } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_REMOVE)) {
         if (schedule.getTable().isSomethingSelected()) {
            for (final Object row : schedule.getTable().getSelectedObjects()) {
               // remove(Object) uses equals, so it drops the first entry with the same start and
               // offset. With duplicates this removes an equal copy rather than necessarily the
               // selected row itself.
               list.remove(row);
            }
            schedule.getTable().fireUpdate();
            // The first remaining row is selected again; an emptied list leaves nothing selected.
            if (list.size() > 0) {
               schedule.getTable().getTable().setRowSelectionInterval(0, 0);
            }
         }
      }
   }

   @Override
   public JComponent getMainControl() {
      final JPanel main = new JPanel(new BorderLayout());
      // Kept in a field so the double-click handler can trigger the same edit path through
      // doClick.
      jbutEdit = ButtonFacade.getStockJideButtonById(BUTTON_EDIT, this, "Edit");
      schedule = new PnlBasicTable(G2sTimeZoneChangeImpl.class, list);
      schedule.getTable().allowMultiRowSelection();
      schedule.getTable().setMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(final MouseEvent e) {
            if (e.getClickCount() == 2) {
               // doClick fires actionPerformed with the edit button as source, and the edit branch
               // still requires a selected row.
               getJbutEdit().doClick();
            }
         }
      });
      schedule.add(
            LayoutHelper.makeButtonPanel(new Component[] {ButtonFacade.getStockJideButtonById(BUTTON_ADD, this, "Add"),
                  ButtonFacade.getStockJideButtonById(BUTTON_REMOVE, this, "Remove"), jbutEdit}),
            BorderLayout.NORTH);
      main.add(schedule, BorderLayout.CENTER);
      return main;
   }

   @Override
   public boolean validateControl() {
      return true;
   }

   @Override
   protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
      // The current list is stored as a snapshot before the command gets its own copy of the
      // entries.
      saveParams(new TimeZoneChangeCollection(list));
      return new CabinetSetTimeZoneOffsets(targetDevice, toTimeZoneChanges());
   }

   @Override
   protected CommandTilePanelParams fetchCommandTileParams(final FilingCabinetServiceApi fileCabinet, final FilingCabinetId id) {
      return null;
   }

   protected JButton getJbutEdit() {
      return jbutEdit;
   }

   /**
    * Copies the entries into a list typed by the interface, so the command does not hold this
    * panel's list.
    */
   private Collection<G2sTimeZoneChange> toTimeZoneChanges() {
      final List<G2sTimeZoneChange> result = new ArrayList<>();
      result.addAll(list);
      return result;
   }

   /**
    * A mutable schedule entry whose equals, hashCode and compareTo all use the start date-time and
    * the offset. Changing either field through the setters changes its equality and its place in
    * the sort order.
    */
   public static class G2sTimeZoneChangeImpl implements G2sTimeZoneChange, Comparable<G2sTimeZoneChangeImpl> {
      private Calendar startDateTime;
      private long timeZoneOffset;

      G2sTimeZoneChangeImpl(final Calendar startDateTime, final long timeZoneOffset) {
         this.startDateTime = ValidateUtils.notNull(startDateTime);
         this.timeZoneOffset = timeZoneOffset;
      }

      @Override
      public int compareTo(final G2sTimeZoneChangeImpl obj) {
         // A null argument compares as equal.
         if (obj == null) {
            return 0;
         }
         int rc = startDateTime.compareTo(obj.startDateTime);
         if (rc != 0) {
            return rc;
         }
         // Ties on the start time are broken by offset. For example, an entry at -3600000 sorts
         // before one at 0 with the same start.
         return Long.compare(timeZoneOffset, obj.timeZoneOffset);
      }

      @Override
      public boolean equals(final Object obj) {
         if (this == obj) {
            return true;
         }
         if (obj == null) {
            return false;
         }
         if (getClass() != obj.getClass()) {
            return false;
         }
         final G2sTimeZoneChangeImpl other = (G2sTimeZoneChangeImpl) obj;
         if (!startDateTime.equals(other.startDateTime)) {
            return false;
         }
         return timeZoneOffset == other.timeZoneOffset;
      }

      @AnnotationPresentation(name = "Start Date Time", displayIndex = 1001, columnIndex = 1)
      public Calendar getStartDateTime() {
         return startDateTime;
      }

      @AnnotationPresentation(name = "Time Zone Offset", displayIndex = 1002, columnIndex = 2)
      public String getTimeZoneOffset() {
         try {
            return DateUtil.toTimeZoneOffsetFromMilliSeconds(timeZoneOffset);
         } catch (final UberException e) {
            LoggerFacade.warnf("Invalid timezone offset of %d.", timeZoneOffset);
            timeZoneOffset = 0;
            return "+00:00";
         }
      }

      @Override
      public int hashCode() {
         final int prime = 37;
         int result = 17;
         result = prime * result + HashUtil.calculate(startDateTime);
         result = prime * result + HashUtil.calculate(timeZoneOffset);
         return result;
      }

      public void setStartDateTime(final Calendar startDateTime) {
         this.startDateTime = startDateTime;
      }

      public void setTimeZoneOffset(final long timeZoneOffset) {
         this.timeZoneOffset = timeZoneOffset;
      }

      long getTimeZoneOffsetValue() {
         return timeZoneOffset;
      }

      /**
       * Appends one "entry" element with the raw millisecond offset and the start date-time as
       * attributes.
       */
      void toXml(final XmlContentBuilder.XElement root) {
         final XmlContentBuilder.XElement entry = root.addElement("entry");
         entry.addAttribute("time-zone-offset", timeZoneOffset);
         entry.addAttribute("start-date-time", startDateTime);
      }
   }

   /**
    * An inner class that reads the outer sign icons. It changes its entry only when retrieveFields
    * is called.
    */
   public class PnlEditTimeZoneChange implements InterfaceDialogable, ActionListener {
      private static final int BUTTON_RESET = 192;
      private JComboBox<Icon> clockOffsetOperation;
      private final G2sTimeZoneChangeImpl entry;
      private DateComboBox startDateTime;
      private PnlFormattedDateSpinner timeZone;
      private final String title;

      public PnlEditTimeZoneChange(final G2sTimeZoneChangeImpl entry, final String title) {
         this.entry = entry;
         this.title = title;
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
         // The reset button is the only source registered with this listener, so any action sets
         // the start to the current time.
         startDateTime.setCalendar(DateUtil.newInstance());
      }

      public JComponent getMainControl() {
         final JPanel main = new JPanel(new BorderLayout(2, 2));
         final JPanel startDateTimePanel = new JPanel(new GridLayout());
         startDateTimePanel.setName(" Start Date Time : ");
         startDateTime = new DateComboBox();
         startDateTime.setTimeDisplayed(true);
         startDateTime.setFormat(DateFormat.getDateTimeInstance());
         startDateTime.setCalendar(entry.getStartDateTime());
         startDateTimePanel.add(startDateTime);
         startDateTimePanel.add(ButtonFacade.getStockButtonById(BUTTON_RESET, this, "Reset"));
         clockOffsetOperation = new JComboBox<>();
         clockOffsetOperation.addItem(POSITIVE_ICON);
         clockOffsetOperation.addItem(NEGATIVE_ICON);
         clockOffsetOperation.setSelectedItem(POSITIVE_ICON);
         clockOffsetOperation.setRequestFocusEnabled(false);
         // The sign and the magnitude are shown separately. For example, -18000000 formats with a
         // leading "-", so the negative icon is selected and the spinner gets 18000000, which
         // shows as 05:00.
         long currentOffset = entry.getTimeZoneOffsetValue();
         if (entry.getTimeZoneOffset().startsWith("-")) {
            clockOffsetOperation.setSelectedItem(NEGATIVE_ICON);
            currentOffset = Math.abs(currentOffset);
         }
         // The spinner holds only the magnitude, from 0 to 43,200,000 ms (12 hours); the combo box
         // supplies the sign.
         timeZone = new PnlFormattedDateSpinner(TimeFormat.HH_MM.getFormat(), DateUtil.newInstance(), 0, 43_200_000);
         timeZone.setValueInMilliseconds(currentOffset);
         final JPanel timeZonePanel = LayoutHelper.pinToTheWestAndCenter(clockOffsetOperation, timeZone, 5, 5);
         timeZonePanel.setName(" Time Zone Offset : ");
         final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE,
               new Component[] {startDateTimePanel, timeZonePanel});
         main.add(lcp, BorderLayout.CENTER);
         return main;
      }

      @Override
      public String getPositiveButtonText() {
         return "Save";
      }

      public String getTitle() {
         return title;
      }

      public void retrieveFields() {
         // Rebuilds the signed offset. For example, 05:30 is 19800000 ms, which becomes -19800000
         // when the negative icon is selected.
         long offset = timeZone.getTimeInMilliseconds();
         if (clockOffsetOperation.getSelectedItem() == NEGATIVE_ICON) {
            offset *= -1;
         }
         entry.setTimeZoneOffset(offset);
         // The start is rebuilt from the combo box's Date through DateUtil rather than reusing the
         // combo box's Calendar.
         final Calendar cal = DateUtil.newInstance(startDateTime.getDate());
         entry.setStartDateTime(cal);
      }

      public boolean validateControl() {
         return true;
      }
   }

   /**
    * Filing-cabinet wrapper that holds the schedule and writes it out as a "time-zone-change"
    * element with one child per entry.
    */
   public static class TimeZoneChangeCollection implements FilingCabinetServiceApi.FilingCabinetObject {
      private final List<G2sTimeZoneChangeImpl> collection;

      @ClassUtil.NewInstanceConstructor
      public TimeZoneChangeCollection(final Element root) {
         collection = new ArrayList<>();
      }

      TimeZoneChangeCollection(final List<G2sTimeZoneChangeImpl> list) {
         // Copies the list, so later adds and removes on the panel do not change this snapshot.
         // The entry objects themselves are shared, so in-place edits still show through.
         collection = new ArrayList<>(list);
      }

      public List<G2sTimeZoneChangeImpl> getTimeZoneChangeList() {
         return collection;
      }

      public void toXml(final XmlContentBuilder.XElement root) {
         final XmlContentBuilder.XElement timeZoneChangeElement = root.addElement("time-zone-change");
         for (final G2sTimeZoneChangeImpl entry : collection) {
            entry.toXml(timeZoneChangeElement);
         }
      }
   }
}
