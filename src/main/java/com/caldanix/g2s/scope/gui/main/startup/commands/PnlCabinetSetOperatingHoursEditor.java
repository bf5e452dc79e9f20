/*
 * Dialog content for building a cabinet.setOperatingHours script verb from a table of entries,
 * each with a weekday, a time and a state. The Add, Remove and Edit buttons are stock buttons made
 * from numeric IDs, and actionPerformed tells them apart by matching the event source against
 * those IDs. The inner PnlEditOperatingHours edits one entry in a dialog. It converts between the
 * entry's time in milliseconds and a time-of-day spinner. The list is re-sorted after each add and
 * after loading an existing verb, and consituteVerb copies the entries into a new verb.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import static uber.prime.utils.DateUtil.A_MINUTE_SECONDS;
import static uber.prime.utils.DateUtil.B_HOUR_SECONDS;
import static uber.prime.utils.DateUtil.newInstance;

import com.jidesoft.spinner.DateSpinner;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.device.cabinet.PnlSetOperatingHours.GtkCabinetOperatingHoursImpl;
import com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCabinetSetOperatingHours;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.gsa.g2s.core.enums.OperatingHoursState;
import com.caldanix.gsa.g2s.core.enums.Weekday;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetOperatingHours;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class PnlCabinetSetOperatingHoursEditor extends PnlFrameHarness implements InterfaceDialogable,
        RshdScriptComponentGuiControl, ActionListener {

    /**
     * These IDs are used both to create the buttons in initComponents and to match events in
     * actionPerformed, so each must stay distinct.
     */
    private static final int BUTTON_ADD = 108;
    private static final int BUTTON_EDIT = 110;
    private static final int BUTTON_REMOVE = 109;
    private static final long serialVersionUID = 1L;

    // Controls

    private final RshdCabinetSetOperatingHours commandVerb;
    /**
     * Kept as a field so that the double-click handler can fire the Edit button.
     */
    private JButton jbutEdit;
    /**
     * The list is created in initComponents before the table is bound to it. It is cleared and
     * refilled when an existing verb is loaded.
     */
    private List<GtkCabinetOperatingHoursImpl> list;
    private PnlBasicTable schedule;

    public PnlCabinetSetOperatingHoursEditor() {
        this(null);
    }

    /**
     * Controls must exist before loadCommandVerb fills the list and refreshes the table.
     */
    public PnlCabinetSetOperatingHoursEditor(final RshdCabinetSetOperatingHours commandVerb) {
        this.commandVerb = commandVerb;
        initComponents();
        loadCommandVerb();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {

        if (ButtonFacade.isMatch(e.getSource(), BUTTON_ADD)) {
            // A new entry starts as Monday, time 0 and ENABLE until the dialog edits it.
            GtkCabinetOperatingHoursImpl entry = new GtkCabinetOperatingHoursImpl(Weekday.D2_MONDAY, 0L, OperatingHoursState.ENABLE);
            PnlEditOperatingHours editor = new PnlEditOperatingHours(entry, "Add New Operating Hour Entry");
            DlgGenericDialog dlg = new DlgGenericDialog(editor);
            dlg.loadAndGo(this);
            if (dlg.isResultPositive()) {
                // The dialog values are written into the entry before the entry joins the list.
                editor.retrieveFields();

                list.add(entry);
                // Sorting uses the entries' natural ordering, so a new entry may land anywhere in
                // the table, not at the end.
                Collections.sort(list);
                schedule.getTable().fireUpdate();
                if (list.size() > 0) {
                    // After an add the list is never empty, and the selection moves to the first
                    // row rather than to the new entry.
                    schedule.getTable().getTable().setRowSelectionInterval(0, 0);
                }
            }
            return;
        }

        if (ButtonFacade.isMatch(e.getSource(), BUTTON_EDIT)) {
            if (schedule.getTable().isSomethingSelected()) {
                // The entry is taken from the table's selected object rather than by index, and
                // the dialog changes that object in place.
                GtkCabinetOperatingHoursImpl entry = (GtkCabinetOperatingHoursImpl) schedule.getTable().getSelectedObject();
                PnlEditOperatingHours editor = new PnlEditOperatingHours(entry, "Edit Operating Hour Entry");
                DlgGenericDialog dlg = new DlgGenericDialog(editor);
                dlg.loadAndGo(this);
                if (dlg.isResultPositive()) {
                    editor.retrieveFields();
                    schedule.getTable().fireUpdate();
                }
            }
            return;
        }

        if (ButtonFacade.isMatch(e.getSource(), BUTTON_REMOVE)) {
            if (schedule.getTable().isSomethingSelected()) {
                // Multi-row selection is enabled, so every selected entry is removed, each matched
                // by its equals method.
                for (Object row : schedule.getTable().getSelectedObjects()) {
                    list.remove(row);
                }
                schedule.getTable().fireUpdate();
                // Selects the first remaining row, if any, so the selection does not point past
                // the end of a shortened list.
                if (list.size() > 0) {
                    schedule.getTable().getTable().setRowSelectionInterval(0, 0);
                }
            }
            return;
        }
    }

    @Override
    public RshdScriptComponent consituteVerb() {
        // Builds a new list of the same entry objects, typed as the base CabinetOperatingHours
        // that the verb's constructor takes.
        List<CabinetOperatingHours> cOperatingHours = new ArrayList<>();
        cOperatingHours.addAll(list);
        return new RshdCabinetSetOperatingHours(true, "Custom Script", cOperatingHours, true);
    }

    @Override
    public JComponent getMainControl() {
        return this;
    }

    @Override
    public String getPositiveButtonText() {
        return "Apply";
    }

    @Override
    public String getTitle() {
        return "Apply cabinet.setOperatingHours";
    }

    @Override
    public boolean validateControl() {
        return true;
    }

    /**
     * Used by the double-click listener, which resolves the button when a click happens.
     */
    protected JButton getJbutEdit() {
        return jbutEdit;
    }

    private void initComponents() {
        setLayout(new BorderLayout(5, 5));
        list = new ArrayList<>();
        jbutEdit = ButtonFacade.getStockJideButtonById(BUTTON_EDIT, this, "Edit");

        // The table reads its rows directly from the list field.
        schedule = new PnlBasicTable(GtkCabinetOperatingHoursImpl.class, list);
        schedule.getTable().allowMultiRowSelection();
        schedule.getTable().setMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2) {
                    getJbutEdit().doClick();
                }
            }
        });

        // The button strip is placed in the table panel's north area, above the rows.
        schedule.add(LayoutHelper.makeButtonPanel(new Component[] { ButtonFacade.getStockJideButtonById(BUTTON_ADD, this, "Add"),
                ButtonFacade.getStockJideButtonById(BUTTON_REMOVE, this, "Remove"), jbutEdit }), BorderLayout.NORTH);
        add(schedule, BorderLayout.CENTER);
    }

    private void loadCommandVerb() {

        if (commandVerb != null) {
            // Each operating-hours value from the verb is wrapped in a new
            // GtkCabinetOperatingHoursImpl, then sorted like user-added entries.
            list.clear();
            for (CabinetOperatingHours operatingHour : commandVerb.getOperatingHours()) {
                list.add(new GtkCabinetOperatingHoursImpl(operatingHour));
            }
            Collections.sort(list);
            schedule.getTable().fireUpdate();
        }
    }

    /**
     * Edits one entry in a dialog. Its controls are created only in getMainControl, and
     * retrieveFields copies them back into the entry, so retrieveFields must run after the dialog
     * has been shown.
     */
    public class PnlEditOperatingHours implements InterfaceDialogable, ActionListener {
        /**
         * Reset is the only button wired to this editor, so actionPerformed does not check the
         * event's source.
         */
        private static final int BUTTON_RESET = 192;

        private JComboBox<Weekday> dayOfWeek;
        private final GtkCabinetOperatingHoursImpl entry;
        private JComboBox<OperatingHoursState> state;
        private final String title;
        private DateSpinner time;

        /**
         * The entry is changed only by retrieveFields; building or cancelling the dialog leaves it
         * as it was.
         */
        public PnlEditOperatingHours(final GtkCabinetOperatingHoursImpl entry, final String title) {
            this.entry = entry;
            this.title = title;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // Sets the spinner from the calendar that newInstance builds with all four fields
            // given as 0.
            time.setValue(newInstance(0, 0, 0, 0).getTime());
        }

        @Override
        public JComponent getMainControl() {
            JPanel main = new JPanel(new BorderLayout(2, 2));

            JPanel jpnlDate = new JPanel(new GridLayout());
            jpnlDate.setName("Time Stamp : ");
            // The pattern shows a 12-hour clock with seconds and an AM/PM marker, starting from
            // the entry's stored time.
            time = new DateSpinner("hh:mm:ssa", getEntryTime().getTime());
            time.setName("Time Stamp : ");
            // In overwrite mode, typed digits replace the characters in the field instead of being
            // inserted among them.
            time.setOverwriteMode(true);
            jpnlDate.add(time);
            jpnlDate.add(ButtonFacade.getStockButtonById(BUTTON_RESET, this, "Reset"));

            dayOfWeek = new JComboBox<>(Weekday.values());
            dayOfWeek.setName("Day of Week : ");
            dayOfWeek.setSelectedItem(entry.getWeekday());

            state = new JComboBox<>(OperatingHoursState.values());
            state.setName("State : ");
            state.setSelectedItem(entry.getState());

            LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, new Component[] { jpnlDate,
                    dayOfWeek, state });
            main.add(lcp, BorderLayout.CENTER);
            return main;
        }

        @Override
        public String getPositiveButtonText() {
            return "Save";
        }

        @Override
        public String getTitle() {
            return title;
        }

        /**
         * Copies state, weekday and time into the entry. It depends on the controls that
         * getMainControl created.
         */
        public void retrieveFields() {
            entry.setState((OperatingHoursState) state.getSelectedItem());
            entry.setWeekday((Weekday) dayOfWeek.getSelectedItem());
            // Construct time in milliseconds
            Calendar cal = newInstance(((Date) time.getValue()));
            // The stored time is the hour times B_HOUR_SECONDS, plus the minute times
            // A_MINUTE_SECONDS, plus the seconds, all multiplied by 1000. Milliseconds in the
            // spinner value are dropped.
            entry.setTime(1000L * (cal.get(Calendar.HOUR_OF_DAY) * B_HOUR_SECONDS + cal.get(Calendar.MINUTE) * A_MINUTE_SECONDS + cal
                    .get(Calendar.SECOND)));
        }

        @Override
        public boolean validateControl() {
            return true;
        }

        /**
         * Splits the entry's millisecond time into hour, minute, second and millisecond fields and
         * builds a calendar from them to start the spinner.
         */
        private Calendar getEntryTime() {
            long milliseconds = entry.getTime();
            int millis = (int) (milliseconds % 1000L);
            int seconds = (int) (milliseconds / 1000L % A_MINUTE_SECONDS);
            int minutes = (int) (milliseconds / (1000L * A_MINUTE_SECONDS) % B_HOUR_SECONDS);
            int hours = (int) (milliseconds / (1000L * B_HOUR_SECONDS * A_MINUTE_SECONDS));
            return newInstance(hours, minutes, seconds, millis);
        }

    }
}
