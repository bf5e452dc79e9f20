/*
 * Dialog content for editing a single print region. It fills an index spinner and a data text
 * field from the given region and limits the index to the printer device's region index range. It
 * returns the edited values through getters, and the caller copies them back into the region only
 * after the dialog closes with a positive result.
 */
package com.caldanix.g2s.scope.gui.main.device.printer;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.PrinterPrintRegionImpl;
import com.caldanix.gsa.g2s.devices.PrinterDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PnlPrintRegionEditor extends JPanel implements InterfaceDialogable {

	private static final long serialVersionUID = 1L;

	private JTextField regionData;

	private NumericIntegerSpinner regionIndex;

	/**
	 * The region is only read here; edits stay in the controls until a caller reads getRegionIndex
	 * and getRegionData.
	 */
	public PnlPrintRegionEditor(PrinterDevice device, PrinterPrintRegionImpl region) {
		initComponent(device, region);
	}

	@Override
	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Save";
	}

	public String getRegionData() {
		return regionData.getText();
	}

	public int getRegionIndex() {
		return regionIndex.getCurrentValue();
	}

	@Override
	public String getTitle() {
		return "Print Region Editor";
	}

	@Override
	public boolean validateControl() {
		// Always accepts, so any spinner value within its bounds and any text, empty included, can
		// be saved.
		return true;
	}

	private void initComponent(PrinterDevice device, PrinterPrintRegionImpl region) {
		setLayout(new BorderLayout());
		// Starts at the region's current index, bounded by the device's minimum and maximum region
		// index, with a step of 1.
		regionIndex = new NumericIntegerSpinner(region.getRegionIndex(), device.getMinPrinterRegionIndex(), device.getMaxPrinterRegionIndex(), 1);
		regionIndex.setName("Region Index : ");
		regionData = new JTextField(region.getRegionData());
		regionData.setName("Region Data : ");
		// Both controls go into one labeled panel, index first, which is then wrapped in a titled
		// border.
		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { regionIndex, regionData });
		add(LayoutHelper.addTitledBorderTo("Print Region Details", lcp), BorderLayout.CENTER);
	}
}
