/*
 * Lets the user edit a cabinet device's operating-hours schedule and turn it into a
 * CabinetSetOperatingHours command. getMainControl copies the device's entries into the shared
 * list as mutable GtkCabinetOperatingHoursImpl rows, sorts them, and shows them in a table with
 * Add, Remove and Edit buttons. actionPerformed handles those buttons; Add and Edit open a
 * PnlEditOperatingHours dialog, which writes its widget values into one entry only when the dialog
 * ends positively. convertControlToPojo saves one copy of the list through saveParams and puts
 * another copy in the command. Rows sort and compare by weekday, then by time in milliseconds,
 * then by state.
 */
package com.caldanix.g2s.scope.gui.main.device.cabinet;

import com.jidesoft.spinner.DateSpinner;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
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
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetOperatingHours;
import com.caldanix.gsa.g2s.core.enums.OperatingHoursState;
import com.caldanix.gsa.g2s.core.enums.Weekday;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetOperatingHours;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;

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
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;

/**
 * Command tile for a cabinet's operating hours. The list field is the one working copy that the
 * table, the button handlers and the command conversion all read and change.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlSetOperatingHours extends CommandTilePanel implements InterfaceDialogable,
		CommandControlPanel, ActionListener, ConvertedToUseFilingCabinet
{
	/**
	 * Button ids given to ButtonFacade when the buttons are built and matched against the event
	 * source in actionPerformed, so each must stay distinct.
	 */
	private static final int BUTTON_ADD = 108;
	private static final int BUTTON_EDIT = 110;
	private static final int BUTTON_REMOVE = 109;
	private static final long serialVersionUID = 1L;
	private final CabinetDevice cabinetDevice;
	/**
	 * Kept in a field so the table's double-click listener can fire the same action as the Edit
	 * button.
	 */
	private JButton jbutEdit;
	/**
	 * The table is built over this same list, so adds, removes and edits show once fireUpdate
	 * runs.
	 */
	private final List<GtkCabinetOperatingHoursImpl> list;
	/**
	 * Null until getMainControl runs, so button events must not arrive before the control is
	 * built.
	 */
	private PnlBasicTable schedule;

	@ClassUtil.NewInstanceConstructor
	public PnlSetOperatingHours(final AbstractDevice device)
	{
		super(device, CabinetSetOperatingHours.class);
		// Throws ClassCastException if the device is not a CabinetDevice. The list stays empty
		// until getMainControl fills it.
		this.cabinetDevice = (CabinetDevice) (Object) device;
		this.list = new ArrayList<>();
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
		if (ButtonFacade.isMatch(e.getSource(), BUTTON_ADD))
		{
			// A new entry starts as Monday, time 0 and ENABLE. It joins the list only on a
			// positive result, so Cancel discards it.
			GtkCabinetOperatingHoursImpl entry = new GtkCabinetOperatingHoursImpl(
					Weekday.D2_MONDAY, 0, OperatingHoursState.ENABLE);
			PnlEditOperatingHours editor = new PnlEditOperatingHours(entry,
					"Add New Operating Hour Entry");
			DlgGenericDialog dlg = new DlgGenericDialog(editor);
			dlg.loadAndGo(this);
			if (dlg.isResultPositive())
			{
				// Copies the widget values into the entry before it is added, so the sort below
				// uses the chosen weekday and time.
				editor.retrieveFields();
				list.add(entry);
				Collections.sort(list);
				schedule.getTable().fireUpdate();
				if (list.size() > 0)
				{
					// Selects the first row after the sort, which need not be the added one.
					schedule.getTable().getTable().setRowSelectionInterval(0, 0);
				}
			}
			return;
		}
		// Edit needs a selected row. With no selection the event matches none of the branches and
		// nothing happens.
		if (ButtonFacade.isMatch(e.getSource(), BUTTON_EDIT) && schedule.getTable().isSomethingSelected())
		{
			// The selected object is the list element itself, so retrieveFields changes it in
			// place and no add is needed.
			GtkCabinetOperatingHoursImpl entry = (GtkCabinetOperatingHoursImpl) schedule.getTable().getSelectedObject();
			PnlEditOperatingHours editor = new PnlEditOperatingHours(entry,
					"Edit Operating Hour Entry");
			DlgGenericDialog dlg = new DlgGenericDialog(editor);
			dlg.loadAndGo(this);
			if (dlg.isResultPositive())
			{
				editor.retrieveFields();
				schedule.getTable().fireUpdate();
			}
			return;
		}
		if (ButtonFacade.isMatch(e.getSource(), BUTTON_REMOVE))
		{
			if (schedule.getTable().isSomethingSelected())
			{
				// list.remove drops the first element equal to each selected row, meaning the same
				// weekday, time and state.
				for (Object row : schedule.getTable().getSelectedObjects())
				{
					list.remove(row);
				}
				schedule.getTable().fireUpdate();
				// If rows remain, the first one is selected. An empty list is left with no
				// selection.
				if (list.size() > 0)
				{
					schedule.getTable().getTable().setRowSelectionInterval(0, 0);
				}
			}
			return;
		}
	}

	@Override
	public JComponent getMainControl()
	{
		JPanel main = new JPanel(new BorderLayout());
		// Each device entry is copied into a mutable row, so edits here change only these copies.
		Collection<? extends CabinetOperatingHours> operHours = cabinetDevice.getOperatingHours();
		for (CabinetOperatingHours oh : operHours)
		{
			list.add(new GtkCabinetOperatingHoursImpl(oh));
		}
		Collections.sort(list);
		this.jbutEdit = ButtonFacade.getStockJideButtonById(BUTTON_EDIT, this, "Edit");
		this.schedule = new PnlBasicTable(GtkCabinetOperatingHoursImpl.class, list);
		// Multi-row selection lets one Remove press delete several rows.
		schedule.getTable().allowMultiRowSelection();
		schedule.getTable().setMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(final MouseEvent e)
			{
				// A double click acts like the Edit button. doClick fires actionPerformed with
				// that button as the source.
				if (e.getClickCount() == 2)
				{
					getJbutEdit().doClick();
				}
			}
		});
		schedule.add(
				LayoutHelper.makeButtonPanel(new Component[] {
						ButtonFacade.getStockJideButtonById(BUTTON_ADD, this, "Add"),
						ButtonFacade.getStockJideButtonById(BUTTON_REMOVE, this, "Remove"), jbutEdit }),
				BorderLayout.NORTH);
		main.add(schedule, BorderLayout.CENTER);
		return main;
	}

	@Override
	public boolean validateControl()
	{
		return true;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice)
			throws Exception
	{
		// OperatingHoursCollection copies the list for the saved snapshot, but the entry objects
		// themselves are shared.
		saveParams(new OperatingHoursCollection(list));
		return new CabinetSetOperatingHours(targetDevice, toOperatingHours());
	}

	@Override
	protected CommandTilePanelParams fetchCommandTileParams(final FilingCabinetServiceApi fileCabinet,
			final FilingCabinetId id)
	{
		return null;
	}

	/**
	 * Used by the double-click listener to reach the Edit button.
	 */
	protected JButton getJbutEdit()
	{
		return jbutEdit;
	}

	/**
	 * Returns a new list holding the same entry objects, so later adds or removes on list leave
	 * the command's collection unchanged.
	 */
	private Collection<? extends CabinetOperatingHours> toOperatingHours()
	{
		List<GtkCabinetOperatingHoursImpl> result = new ArrayList<>();
		result.addAll(list);
		return result;
	}

	/**
	 * Mutable schedule row holding a weekday, a time as a millisecond offset, and a state. equals,
	 * hashCode and compareTo all use these three fields.
	 */
	public static class GtkCabinetOperatingHoursImpl implements CabinetOperatingHours,
			Comparable<GtkCabinetOperatingHoursImpl>
	{
		private OperatingHoursState state;
		private long time;
		private Weekday weekday;

		public GtkCabinetOperatingHoursImpl(final CabinetOperatingHours operHours)
		{
			this.weekday = operHours.getWeekday();
			this.time = operHours.getTime();
			this.state = operHours.getState();
		}

		public GtkCabinetOperatingHoursImpl(final Weekday weekday, final long time,
				final OperatingHoursState state)
		{
			this.weekday = weekday;
			this.time = time;
			this.state = state;
		}

		@Override
		public int compareTo(final GtkCabinetOperatingHoursImpl obj)
		{
			// A null argument compares as equal.
			if (obj == null)
			{
				return 0;
			}
			// Weekday and state compare in enum declaration order. For example, two Monday rows at
			// 3600000 and 1800000 sort with 1800000 first, and equal times fall back to state
			// order.
			int weekdayOrder = this.weekday.compareTo(obj.getWeekday());
			if (weekdayOrder != 0)
			{
				return weekdayOrder;
			}
			if (time < obj.time)
			{
				return -1;
			}
			if (time > obj.time)
			{
				return 1;
			}
			return this.state.compareTo(obj.state);
		}

		@Override
		public boolean equals(final Object obj)
		{
			if (obj == null)
			{
				return false;
			}
			if (obj == this)
			{
				return true;
			}
			if (!(obj instanceof GtkCabinetOperatingHoursImpl))
			{
				return false;
			}
			if (!this.weekday.equals(((GtkCabinetOperatingHoursImpl) obj).getWeekday()))
			{
				return false;
			}
			if (this.time != ((GtkCabinetOperatingHoursImpl) obj).getTime())
			{
				return false;
			}
			if (this.state != ((GtkCabinetOperatingHoursImpl) obj).getState())
			{
				return false;
			}
			return true;
		}

		@Override
		@AnnotationPresentation(name = "State", displayIndex = 1003, columnIndex = 2)
		public OperatingHoursState getState()
		{
			return state;
		}

		@Override
		public long getTime()
		{
			return time;
		}

		@AnnotationPresentation(name = "Time", displayIndex = 1002, columnIndex = 1)
		public String getTimeDisplay()
		{
			// Shows the formatted time followed by the raw millisecond value in brackets. A time
			// of 3600000 ends with " [3600000]".
			return DateUtil.formatMilliseconds(TimeFormat.HH_MM_SSA, time) + " [" + time + "]";
		}

		@Override
		@AnnotationPresentation(name = "Weekday", displayIndex = 1001, columnIndex = 0)
		public Weekday getWeekday()
		{
			return weekday;
		}

		@Override
		public int hashCode()
		{
			// Built from the same three fields as equals, so equal rows give equal hash codes.
			// Because the setters change those fields, the value changes after an edit.
			int retval = 17;
			retval = retval * 37 * weekday.hashCode();
			retval = retval * 37 * HashUtil.calculate(time);
			retval = retval * 37 * state.hashCode();
			return retval;
		}

		public void setState(final OperatingHoursState state)
		{
			this.state = state;
		}

		public void setTime(final long time)
		{
			this.time = time;
		}

		public void setWeekday(final Weekday weekday)
		{
			this.weekday = weekday;
		}

		/**
		 * Adds one entry element under root, with weekday, state and time attributes.
		 */
		void toXml(final XmlContentBuilder.XElement root)
		{
			XmlContentBuilder.XElement entry = root.addElement("entry");
			entry.addAttribute("weekday", this.weekday);
			entry.addAttribute("state", this.state);
			entry.addAttribute("time", this.time);
		}
	}

	public static class OperatingHoursCollection implements FilingCabinetServiceApi.FilingCabinetObject
	{
		private final List<GtkCabinetOperatingHoursImpl> collection;

		@ClassUtil.NewInstanceConstructor
		public OperatingHoursCollection(final Element root)
		{
			this.collection = new ArrayList<>();
		}

		OperatingHoursCollection(final List<GtkCabinetOperatingHoursImpl> list)
		{
			// Copies the list so later changes to the panel's list do not alter this snapshot. The
			// rows inside are still shared.
			this.collection = new ArrayList<>(list);
		}

		/**
		 * Returns the internal list itself, not a copy.
		 */
		public List<GtkCabinetOperatingHoursImpl> getOperatingHoursCollection()
		{
			return collection;
		}

		public void toXml(final XmlContentBuilder.XElement root)
		{
			// One operating-hours element holds an entry child per row, in list order.
			XmlContentBuilder.XElement operatingHoursElement = root.addElement("operating-hours");
			for (GtkCabinetOperatingHoursImpl entry : collection)
			{
				entry.toXml(operatingHoursElement);
			}
		}
	}

	/**
	 * Dialog body for one row. It changes the given entry only when retrieveFields is called, so
	 * the caller decides whether the edits apply.
	 */
	public class PnlEditOperatingHours implements InterfaceDialogable, ActionListener
	{
		private static final int BUTTON_RESET = 192;
		private JComboBox<Weekday> dayOfWeek;
		private final GtkCabinetOperatingHoursImpl entry;
		private JComboBox<OperatingHoursState> state;
		private DateSpinner time;
		private final String title;

		public PnlEditOperatingHours(final GtkCabinetOperatingHoursImpl entry, final String title)
		{
			this.entry = entry;
			this.title = title;
		}

		@Override
		public void actionPerformed(final ActionEvent event)
		{
			// Only the Reset button registers this listener, so any event sets the spinner to the
			// value DateUtil builds from zero hours, minutes, seconds and milliseconds. The entry
			// is untouched until retrieveFields runs.
			time.setValue(DateUtil.newInstance(0, 0, 0, 0).getTime());
		}

		/**
		 * Creates the widgets that retrieveFields reads, so this method must run first.
		 */
		public JComponent getMainControl()
		{
			JPanel main = new JPanel(new BorderLayout(2, 2));
			JPanel jpnlDate = new JPanel(new GridLayout());
			jpnlDate.setName("Time Stamp : ");
			// The spinner starts at the entry's stored offset, turned back into a Calendar by
			// getEntryTime.
			this.time = new DateSpinner("hh:mm:ssa", this.getEntryTime().getTime());
			time.setName("Time Stamp : ");
			time.setOverwriteMode(true);
			jpnlDate.add(time);
			jpnlDate.add(ButtonFacade.getStockButtonById(BUTTON_RESET, this, "Reset"));
			this.dayOfWeek = new JComboBox<>(Weekday.values());
			dayOfWeek.setName("Day of Week : ");
			// Preselects the entry's current values so that Save without changes keeps them.
			dayOfWeek.setSelectedItem(entry.getWeekday());
			this.state = new JComboBox<>(OperatingHoursState.values());
			state.setName("State : ");
			state.setSelectedItem(entry.getState());
			LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC,
					Color.BLUE, new Component[] { jpnlDate, dayOfWeek, state });
			main.add(lcp, BorderLayout.CENTER);
			return main;
		}

		@Override
		public String getPositiveButtonText()
		{
			return "Save";
		}

		public String getTitle()
		{
			return title;
		}

		public void retrieveFields()
		{
			entry.setState((OperatingHoursState) state.getSelectedItem());
			entry.setWeekday((Weekday) dayOfWeek.getSelectedItem());
			// HOUR_OF_DAY counts afternoon hours past noon. The spinner's milliseconds are
			// dropped, so the stored value is always a multiple of 1000.
			Calendar cal = DateUtil.newInstance((Date) time.getValue());
			// stored as milliseconds since midnight
			entry.setTime((((cal.get(Calendar.HOUR_OF_DAY) * DateUtil.B_HOUR_SECONDS)
					+ (cal.get(Calendar.MINUTE) * DateUtil.A_MINUTE_SECONDS) + cal
					.get(Calendar.SECOND)) * 1000L));
		}

		public boolean validateControl()
		{
			return true;
		}

		/**
		 * Does the reverse of retrieveFields. It splits the offset into parts using the DateUtil
		 * constants, and the millisecond part is the remainder modulo 1000, so 61500 gives 500.
		 */
		private Calendar getEntryTime()
		{
			long milliseconds = entry.getTime();
			int millis = (int) (milliseconds % 1000L);
			int seconds = (int) ((milliseconds / 1000L) % DateUtil.A_MINUTE_SECONDS);
			int minutes = (int) ((milliseconds / (DateUtil.A_MINUTE_SECONDS * 1000L)) % DateUtil.B_HOUR_SECONDS);
			int hours = (int) (milliseconds / (DateUtil.B_HOUR_SECONDS * DateUtil.A_MINUTE_SECONDS * 1000L));
			return DateUtil.newInstance(hours, minutes, seconds, millis);
		}
	}
}
