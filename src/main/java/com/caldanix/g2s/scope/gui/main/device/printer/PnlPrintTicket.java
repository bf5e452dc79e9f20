/*
 * Command tile for a printer print-ticket command. It holds a form for template index, ID number,
 * player ID, ID reader type, ID restriction and request ID, plus a table of print regions kept in
 * the tickets list. Stock buttons add, remove or edit regions through PnlPrintRegionEditor
 * dialogs, change the list in place and refresh the table. On conversion the form values are
 * stored as params and a PrinterPrintTicket is built around a value object that reads the controls
 * when queried.
 */
package com.caldanix.g2s.scope.gui.main.device.printer;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrintTicket;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintRegion;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintRegionImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintTicketValue;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintTicketValueSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.PrinterDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTextField;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlPrintTicket extends CommandTilePanel implements ActionListener, ConvertedToUseFilingCabinet {

	/**
	 * Value view that holds no data of its own; each getter reads the outer panel's control at
	 * call time, so it reports whatever the form holds when it is read.
	 */
	private class PrinterPrintTicketValueImpl extends PrinterPrintTicketValueSkeleton {

		PrinterPrintTicketValueImpl() {
		}

		@Override
		public String getIdNumber() {
			return PnlPrintTicket.this.getIdNumber().getText();
		}

		@Override
		public IdReaderType getIdReaderType() {
			return PnlPrintTicket.this.getIdReaderType().getSelectedItem();
		}

		@Override
		public IDRestriction getIdRestriction() {
			return PnlPrintTicket.this.getIdRestrict().getSelectedItem();
		}

		@Override
		public String getPlayerId() {
			return PnlPrintTicket.this.getPlayerId().getText();
		}

		@Override
		public Collection<? extends PrinterPrintRegion> getPrintRegions() {
			// Hands out the live tickets list itself, so regions added or removed later are
			// visible through this value.
			return PnlPrintTicket.this.getTickets();
		}

		@Override
		public long getRequestId() {
			return PnlPrintTicket.this.getRequestId().getCurrentValue();
		}

		@Override
		public int getTemplateIndex() {
			return PnlPrintTicket.this.getTemplateIndex().getCurrentValue();
		}
	}

	/**
	 * Applied in initComponents through setPreferredSize.
	 */
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(400, 400);

	private static final long serialVersionUID = 1L;

	private JTextField idNumber;

	private BaseEnumJComboBox<IdReaderType> idReaderType;

	private EnumJComboBox<IDRestriction> idRestrict;

	private JTextField playerId;

	private final PrinterDevice printerDevice;

	private NumericLongSpinner requestId;

	private PnlBasicTable table;

	private NumericIntegerSpinner templateIndex;

	/**
	 * Passed to the region table at construction; the add, remove and edit buttons change this
	 * list in place and then call fireUpdate.
	 */
	private final List<PrinterPrintRegionImpl> tickets;

	@ClassUtil.NewInstanceConstructor
	public PnlPrintTicket(AbstractDevice device) {
		this(device, PrinterPrintTicket.class);
	}

	private PnlPrintTicket(AbstractDevice device, Class<? extends AbstractG2SCommand> clazz) {
		super(device, clazz);
		// The cast requires every device given to this panel to be a PrinterDevice; any other type
		// throws ClassCastException here.
		printerDevice = (PrinterDevice) device;
		// Must exist before initComponents runs, because that method hands it to the table.
		tickets = new ArrayList<>();
		initComponents();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// add a new print region
		if (ButtonFacade.isMatch(e.getSource(), 108)) {
			// A new region starts at the device's minimum region index with empty data and joins
			// the list only on a positive result; cancelling discards it.
			PrinterPrintRegionImpl region = new PrinterPrintRegionImpl(printerDevice.getMinPrinterRegionIndex(), "");
			PnlPrintRegionEditor editor = new PnlPrintRegionEditor(printerDevice, region);
			DlgGenericDialog dlg = new DlgGenericDialog(editor);
			dlg.loadAndGo(this);
			if (dlg.isResultPositive()) {
				region.setRegionIndex(editor.getRegionIndex());
				region.setRegionData(editor.getRegionData());
				tickets.add(region);
				table.getTable().fireUpdate();
			}
			return;
		}
		// remove the selected print region
		if (ButtonFacade.isMatch(e.getSource(), 109)) {
			if (table.isSomethingSelected()) {
				// Removal matches the selected row object by equality; with no selection nothing
				// changes.
				tickets.remove(table.getTable().getSelectedObject());
				table.getTable().fireUpdate();
			}
			return;
		}
		// edit the selected print region
		if (ButtonFacade.isMatch(e.getSource(), 110)) {
			if (table.isSomethingSelected()) {
				// Edits the selected object in place, so it keeps its position in the list and
				// only its index and data change.
				PrinterPrintRegionImpl region = (PrinterPrintRegionImpl) table.getTable().getSelectedObject();
				PnlPrintRegionEditor editor = new PnlPrintRegionEditor(printerDevice, region);
				DlgGenericDialog dlg = new DlgGenericDialog(editor);
				dlg.loadAndGo(this);
				if (dlg.isResultPositive()) {
					region.setRegionIndex(editor.getRegionIndex());
					region.setRegionData(editor.getRegionData());
				}
				// Refreshes whether or not the edit was saved.
				table.getTable().fireUpdate();
			}
			return;
		}
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(AbstractDevice targetDevice) {
		// Each control's value is recorded under a fixed key, and saveParams stores them before
		// the command is built; the print regions are not among these params.
		setParamValue("Template Index", templateIndex);
		setParamValue("ID Number", idNumber);
		setParamValue("Player ID", playerId);
		setParamValue("ID Reader Type", idReaderType);
		setParamValue("ID Restriction", idRestrict);
		setParamValue("Request ID", requestId);
		saveParams();
		// The value object reads the controls whenever the command queries it, not at this moment.
		return new PrinterPrintTicket(targetDevice, toPrintTicketValue());
	}

	JTextField getIdNumber() {
		return idNumber;
	}

	BaseEnumJComboBox<IdReaderType> getIdReaderType() {
		return idReaderType;
	}

	EnumJComboBox<IDRestriction> getIdRestrict() {
		return idRestrict;
	}

	JTextField getPlayerId() {
		return playerId;
	}

	PrinterDevice getPrinterDevice() {
		return printerDevice;
	}

	NumericLongSpinner getRequestId() {
		return requestId;
	}

	PnlBasicTable getTable() {
		return table;
	}

	NumericIntegerSpinner getTemplateIndex() {
		return templateIndex;
	}

	List<PrinterPrintRegionImpl> getTickets() {
		return tickets;
	}

	private Dimension getPreferredSizeForDIsplay() {
		return DEFAULT_PREFERRED_SIZE;
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		int minTemplate = printerDevice.getMinPrinterTemplateIndex();
		int maxTemplate = printerDevice.getMaxPrinterTemplateIndex();

		// Starts at the device's minimum template index, bounded by its minimum and maximum with a
		// step of 1.
		templateIndex = createNumericIntegerSpinner("Template Index : ", minTemplate, minTemplate, maxTemplate, 1, "Template Index");
		idNumber = createJTextField("Id Number : ", "", "ID Number");
		playerId = createJTextField("Player ID : ", "", "Player ID");
		idReaderType = createJComboBox(IdReaderType.class, IdReaderType.NONE, "ID Reader Type", "ID Reader Type");
		idRestrict = createJComboBox(IDRestriction.class, IDRestriction.NONE, "ID Restriction", "ID Restriction");

		// Taken from the requestId sequence each time a panel is built, so a new panel starts from
		// the sequence's next value.
		long nextRequestId = SequenceGenerator.getNextSequenceNumberAsLong("requestId");

		// Accepts 1 up to Long.MAX_VALUE in steps of 1; the user can still overwrite the proposed
		// value.
		requestId = new NumericLongSpinner(nextRequestId, 1, Long.MAX_VALUE, 1);
		requestId.setName("Request ID :");

		List<Component> components = new ArrayList<>();
		components.add(templateIndex);
		components.add(idNumber);
		components.add(playerId);
		components.add(idReaderType);
		components.add(idRestrict);
		components.add(requestId);

		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, components);

		// The table shows the same tickets list that actionPerformed changes.
		table = new PnlBasicTable(PrinterPrintRegionImpl.class, tickets);

		add(LayoutHelper.addTitledBorderTo("Template Index", lcp), BorderLayout.NORTH);
		// The button panel is given this panel as listener, and actionPerformed tells the buttons
		// apart by ids 108, 109 and 110 for add, remove and edit.
		add(LayoutHelper.addTitledBorderTo("Print Regions", LayoutHelper.pinToTheNorthAndCenter(LayoutHelper.makeStockButtonPanel(this), table)),
				BorderLayout.CENTER);
		setPreferredSize(getPreferredSizeForDIsplay());
	}

	private PrinterPrintTicketValue toPrintTicketValue() {
		return new PrinterPrintTicketValueImpl();
	}

}
