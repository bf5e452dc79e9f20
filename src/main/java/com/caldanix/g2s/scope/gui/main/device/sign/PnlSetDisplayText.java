/*
 * Lets the user build a table of sign display-position text entries and sends them as a
 * SignSetDisplayText command. Add, Edit and Remove buttons above the table act on one list shared
 * by the table and the command: each change mutates that list and then calls fireUpdate so the
 * table redraws. Edit and Remove start disabled and follow the table selection, and a double click
 * presses Edit. An entry is edited through a RecordEditor inside a DlgGenericDialog, and its
 * values are copied into the entry only when the dialog ends positively.
 */
package com.caldanix.g2s.scope.gui.main.device.sign;

import com.jidesoft.dialog.ButtonPanel;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedDateSpinner;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.sign.SignSetDisplayText;
import com.caldanix.gsa.g2s.datamodel.bindings.sign.DisplayPositionText;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetDisplayText extends CommandTilePanel implements InterfaceDialogable, ConvertedToUseFilingCabinet
{
	/**
	 * Default for new entries; each entry stores it as int milliseconds.
	 */
	static final UberDuration DEFAULT_MESSAGE_DURATION = UberDuration.C_3_SECONDS;
	static final String PARAM_MESSAGE_DURATION = " Message Duration : ";
	
	private List<DisplayPositionTextImpl> list;
	/**
	 * dirty checks this for null before enabling it.
	 */
	private volatile JButton saveButton;
	private PnlBasicTable table;
	
	@ClassUtil.NewInstanceConstructor
	public PnlSetDisplayText(AbstractDevice device)
	{
		// The public constructor builds the controls but the protected one does not, so a subclass
		// that overrides initComponents calls it itself, once, from its own constructor.
		this(SignSetDisplayText.class, device);
		initComponents();
	}
	protected PnlSetDisplayText(Class<? extends AbstractG2SCommand> clazz, AbstractDevice device)
	{
		super(device, clazz);
	}

	@Override
	public boolean validateControl()
	{
		// No validation: any list, including an empty one, is accepted.
		return true;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(AbstractDevice targetDevice) throws Exception
	{
		// The command receives the same list the table edits, not a copy.
		return new SignSetDisplayText(targetDevice, list);
	}

	@Override
	protected FormattedDateSpinner createFormattedDateSpinner(String format, Calendar defaultValue, String paramName)
	{
		// Delegates unchanged to the superclass; RecordEditor calls it to build its duration
		// spinner.
		return super.createFormattedDateSpinner(format, defaultValue, paramName);
	}

	protected List<? extends DisplayPositionText> getValues()
	{
		return list;
	}

	protected void initComponents()
	{
		setLayout(new BorderLayout(5, 5));
		// Each button carries two listeners, its action and dirty, so dirty runs on every press
		// whether or not the dialog is then saved or the delete confirmed.
		JButton addButton = ButtonFacade.getStockButtonById(108, e -> doAdd(), "Add");
		addButton.addActionListener(e -> dirty());
		JButton editButton = ButtonFacade.getStockButtonById(110, e -> doEdit(), "Edit");
		// Edit and Remove stay disabled until the selection listener below sees a selected record.
		editButton.setEnabled(false);
		editButton.addActionListener(e -> dirty());
		JButton deleteButton = ButtonFacade.getStockButtonById(109, e -> doDelete(), "Remove");
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(e -> dirty());
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(addButton);
		buttonPanel.add(editButton);
		buttonPanel.add(deleteButton);

		// The list is created before the table so the table is built over it; later changes to the
		// list show only after fireUpdate.
		list = CollectionUtil.newArrayList("list");
		table = new PnlBasicTable(DisplayPositionTextImpl.class, list);
		table.setPreferredSize(new Dimension(640, 200));
		JScrollPane deviceScroll = new JScrollPane(table);
		// Both buttons are switched together from whether a record is selected; a cleared
		// selection disables them again.
		table.getTable().getTable().getSelectionModel().addListSelectionListener(e ->
		{
			DisplayPositionTextImpl record = getSelectedRecord();
			if (record != null)
			{
				editButton.setEnabled(true);
				deleteButton.setEnabled(true);
			}
			else
			{
				editButton.setEnabled(false);
				deleteButton.setEnabled(false);
			}	
		});
		table.getTable().setMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					// Going through doClick rather than calling doEdit directly also runs the
					// dirty listener attached to the button.
					editButton.doClick();
					return;
				}
			}
		});
		
		JPanel main = new JPanel(new BorderLayout(5, 5));
		main.add(LayoutHelper.pinToEast(buttonPanel), BorderLayout.NORTH);
		main.add(deviceScroll, BorderLayout.CENTER);
		add(main, BorderLayout.CENTER);
	}
	
	void dirty()
	{
		if (saveButton != null)
		{
			saveButton.setEnabled(true);
		}
	}
	
	void doAdd()
	{
		DisplayPositionTextImpl record = new DisplayPositionTextImpl();
		editRecord(record, true);
	}
	
	void doDelete()
	{
		if (DialogFacade.askQuestion(PnlSetDisplayText.this, "Are you sure you want delete this entry?", "Delete entry"))
		{
			// The entry class keeps Object.equals, so this removes exactly the selected object by
			// identity.
			list.remove(getSelectedRecord());
			table.getTable().fireUpdate();
		}
	}
	
	void doEdit()
	{
		DisplayPositionTextImpl record = getSelectedRecord();
		if (record != null)
		{
			editRecord(record, false);
		}
	}
	
	DisplayPositionTextImpl getSelectedRecord()
	{
		return (DisplayPositionTextImpl) table.getTable().getSelectedObject();
	}
	
	/**
	 * The editor works on its own controls; the record is written only on a positive result, so
	 * cancelling leaves an existing entry unchanged and drops a new one. A new record joins the
	 * list only after its fields are set.
	 */
	private void editRecord(DisplayPositionTextImpl record, boolean addRecord)
	{
		RecordEditor editor = new RecordEditor(record);
		DlgGenericDialog dlg = new DlgGenericDialog(editor, null, false);
		dlg.loadAndGo(this);
		if (dlg.isResultPositive())
		{
			record.setDisplayGroup(editor.getDisplayGroup());
			record.setDisplayIndex(editor.getDisplayIndex());
			record.setDisplayText(editor.getDisplayText());
			record.setMsgDuration(editor.getMsgDuration());
			if (addRecord)
			{
				list.add(record);
			}
			table.getTable().fireUpdate();
		}
	}

	/**
	 * Entry type listed by the table; the annotations on the getters give the four column names
	 * and their order. New entries start with empty group and text and index 0.
	 */
	public class DisplayPositionTextImpl implements DisplayPositionText
	{
		private String displayGroup = "";
		private int displayIndex = 0;
		private String displayText = "";
		/**
		 * Milliseconds taken from DEFAULT_MESSAGE_DURATION, narrowed to int.
		 */
		private int msgDuration = (int) DEFAULT_MESSAGE_DURATION.asMilliseconds();

		@AnnotationPresentation(name = "Display Group", columnIndex = 1)
		public String getDisplayGroup()
		{
			return displayGroup;
		}
		@AnnotationPresentation(name = "Display Index", columnIndex = 2)
		public int getDisplayIndex()
		{
			return displayIndex;
		}
		@AnnotationPresentation(name = "Display Text", columnIndex = 3)
		public String getDisplayText()
		{
			return displayText;
		}
		@AnnotationPresentation(name = "Msg Duration", columnIndex = 4)
		public int getMsgDuration()
		{
			return msgDuration;
		}
		public void setDisplayGroup(String displayGroup)
		{
			this.displayGroup = displayGroup;
		}
		public void setDisplayIndex(int displayIndex)
		{
			this.displayIndex = displayIndex;
		}
		public void setDisplayText(String displayText)
		{
			this.displayText = displayText;
		}
		public void setMsgDuration(int msgDuration)
		{
			this.msgDuration = msgDuration;
		}
	}

	/**
	 * Dialog content for one entry: it fills its controls from the record at construction and
	 * exposes their current values through the package getters. It never writes to the record, and
	 * validateControl accepts any input.
	 */
	private class RecordEditor extends JPanel implements InterfaceDialogable
	{
		private JTextField displayGroup;
		private NumericIntegerSpinner displayIndex;
		private JTextField displayText;
		private FormattedDateSpinner msgDuration;

		RecordEditor(DisplayPositionTextImpl record)
		{
			initComponent(record);
		}

		public JComponent getMainControl()
		{
			return this;
		}
		public String getPositiveButtonText()
		{
			return "Save";
		}
		public String getTitle()
		{
			return "Display Position Override";
		}
		public boolean validateControl()
		{
			return true;
		}

		String getDisplayGroup()
		{
			return displayGroup.getText();
		}
		int getDisplayIndex()
		{
			return displayIndex.getCurrentValue();
		}
		String getDisplayText()
		{
			return displayText.getText();
		}
		int getMsgDuration()
		{
			// Cast to int, so durations beyond Integer.MAX_VALUE milliseconds wrap around.
			return (int) msgDuration.getTimeInMilliseconds();
		}

		private void initComponent(DisplayPositionTextImpl record)
		{
			displayGroup = new JTextField(record.getDisplayGroup());
			displayGroup.setName(" Display Group : ");
			// Index range is 0 to Integer.MAX_VALUE in steps of 1.
			displayIndex = new NumericIntegerSpinner(record.getDisplayIndex(), 0, Integer.MAX_VALUE, 1);
			displayIndex.setName(" Display Index : ");
			displayText = new JTextField(record.getDisplayText());
			displayText.setName(" Display Text : ");
			
			// The duration is edited as a time value in the TimeConfig format: the record's
			// milliseconds become a Calendar through DateUtil.newInstance and come back through
			// getTimeInMilliseconds.
			String format = TimeConfig.getFormat();
			JLabel jlblFormat = new JLabel("[ " + format + " ]");
			jlblFormat.setName("");
			msgDuration = createFormattedDateSpinner(format, DateUtil.newInstance(record.getMsgDuration()), PARAM_MESSAGE_DURATION);
			msgDuration.setName(PARAM_MESSAGE_DURATION);
	
			LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { displayGroup, displayIndex, displayText, msgDuration });
			add(lcp, BorderLayout.CENTER);
		}
	}
}
