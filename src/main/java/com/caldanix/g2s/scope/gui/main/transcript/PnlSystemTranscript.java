package com.caldanix.g2s.scope.gui.main.transcript;

import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideButton;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.GenericFilterEntryTable;
import com.caldanix.rge.gui.common.DlgRgeTranscriptMessage;
import com.caldanix.rge.transcript.engine.RgeRestTranscriptEngineImplFacade;
import com.caldanix.rge.transcript.engine.RgeRestTranscriptEngineListener;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessageImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import uber.prime.types.XmlContent;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

/**
 * This panel is used to display the system transcript information in the
 * application.
 */ 

public final class PnlSystemTranscript extends JPanel 
	implements RgeRestTranscriptEngineListener, ActionListener, MouseListener 
{
	private static final Color ALTERNATE_ROW_COLOR = new Color(230,230,255);
	/**
	 * Numbers each panel so that every instance gets its own JMX name; shared across all instances
	 * and starts at 1.
	 */
	private static final AtomicInteger NEXT_SERIAL_NUMBER = new AtomicInteger(1);
	private static final long serialVersionUID = 1L;
	private JCheckBox jcbRealtimeUpdate;
	private final int lineLimit;
	private List<RgeRestTranscriptableMessageImpl> list;
	private GenericFilterEntryTable<RgeRestTranscriptableMessageImpl> table;
	
	/**
	 * lineLimit caps how many rows the panel keeps; a value of 0 or less still lets each new
	 * record in after removing the oldest one.
	 */
	public PnlSystemTranscript(final int lineLimit) {
		this.lineLimit = lineLimit;
		// Components must exist before the listener is registered, because post() reads the
		// checkbox and the list as soon as the engine calls back.
		initComponents();
		RgeRestTranscriptEngineImplFacade.getEngine().addListener(this); 
		final int serialNumber = NEXT_SERIAL_NUMBER.getAndIncrement();
		try {
			// The key holds the serial number, so two panels never publish under the same JMX
			// name.
			JMXUtil.publish("com.caldanix:Thing="+"RGE Transcript Message Panel"+",Key="+serialNumber, this, true);
		} catch (final JMXUtilException e) {
			// Publishing failures are ignored.
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Matches the command set on the Clear button; any other command is ignored.
		if (e.getActionCommand().equalsIgnoreCase("CMD_CLEAR")) {
			list.clear();			
			table.fireUpdate();
			// Columns are resized again after clearing so that widths no longer follow the removed
			// rows.
			TableUtils.autoResizeAllColumns(table.getTable());
		}
	}
	
	/**
	 * Keeps at most lineLimit records by dropping the oldest first. For example, with a limit of 3
	 * and rows A,B,C, adding D leaves B,C,D.
	 */
	public void addRecord(final RgeRestTranscriptableMessageImpl record) {
		// Check to make sure the total lines in the controller are not more than the
		// line limit we want it to display.
		if (list.size()>=lineLimit) {
			// Removing from the front of an ArrayList shifts every remaining element, so each trim
			// costs time in proportion to the list size.
			list.remove(0);
		}
		list.add(record);
		// The table shares this list, so it must be told to refresh after every change.
		table.fireUpdate();
	}

	/**
	 * Override of the mouse click - a double click opens the selected message
	 * in a dialog.
	 * 
	 * @param e
	 *            The mouse event that triggered this event.
	 */
	@Override
	public void mouseClicked(final MouseEvent e) {
		// Only a double click opens the dialog; single clicks are left to the table's selection
		// handling.
		if (e.getClickCount()==2) {
			final RgeRestTranscriptableMessageImpl message = table.getSelectedObject();
			// A message with no body is shown as empty XML content instead of null.
			final DlgRgeTranscriptMessage dlg = new DlgRgeTranscriptMessage("API Transcript Message - "+message.getSummary(), message.getMessage()==null ? XmlContent.EMPTY : message.getMessage());
			dlg.showCancelButton(false);
			dlg.loadAndGo(this);
		}
	}
	
	@Override
	public void mouseEntered(final MouseEvent e) {
		// Action not required.
	}

	/**
	 * Unused method but required for the listener to work properly.
	 * 
	 * @param e
	 *            The mouse event that triggered this event.
	 */
	@Override
	public void mouseExited(final MouseEvent e) {
		// Action not required.
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		// Action not required.
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		// Action not required.
	}
	
	/**
	 * Engine callback. Null messages are dropped, and nothing is recorded while realtime update is
	 * unchecked, so those messages are lost rather than queued.
	 */
	public void post(final RgeRestTranscriptableMessage message) {
		if (message!=null && jcbRealtimeUpdate.isSelected()) {
			// The cast assumes the engine only posts the Impl type; any other implementation would
			// throw ClassCastException.
			addRecord((RgeRestTranscriptableMessageImpl) message);
		}
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		jcbRealtimeUpdate = new JCheckBox("Realtime Update", true);
		jcbRealtimeUpdate.setFocusPainted(false);
		final JideButton clearDisplay = new JideButton("Clear", CaldanixImageFactory.getProductionIcon("standard/delete.png"));
		clearDisplay.addActionListener(this);
		clearDisplay.setActionCommand("CMD_CLEAR");		
		list = new ArrayList<RgeRestTranscriptableMessageImpl>();
	    // The table wraps this same list instance, so addRecord and clear change what the table
	    // shows.
	    table = new GenericFilterEntryTable<RgeRestTranscriptableMessageImpl>(RgeRestTranscriptableMessageImpl.class, list, new int[] {0, 1},"*",false);
		table.setMouseListener(this);
	    // Starts sorted on column 1.
	    table.getTable().sortColumn(1,true,false);
		table.getTable().setColumnAutoResizable(true);
		table.getTable().setAutoResizeMode(256);
		table.getTable().setTableStyleProvider(new RowStripeTableStyleProvider(new Color[] { Color.WHITE, ALTERNATE_ROW_COLOR }));		
		table.setFilterHintText("Type here to filter API Transcript");
		add(LayoutHelper.pinToTheWestAndEast(clearDisplay, jcbRealtimeUpdate),BorderLayout.NORTH);
		add(table,BorderLayout.CENTER);
	}
}
