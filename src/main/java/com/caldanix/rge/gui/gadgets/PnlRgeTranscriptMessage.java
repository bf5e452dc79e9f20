/*
 * Keeps a bounded, filterable table of API transcript records received from the admin observable,
 * dropping the oldest record once lineLimit is reached. Records are added only while Realtime
 * Update is ticked, and the Clear button empties the list. Double-clicking a row opens a dialog
 * with that record's XML. The table is built over the same list object, so each change to list is
 * followed by fireUpdate. Each instance is also published as a JMX MXBean, keyed by a process-wide
 * serial, that reports the limit, list size, table row count and checkbox state.
 */
package com.caldanix.rge.gui.gadgets;

import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideButton;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.GenericFilterEntryTable;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointListener;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointObservable;
import com.caldanix.rge.endpoints.common.request.LogMessageRequest;
import com.caldanix.rge.endpoints.common.request.RgeTranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.request.TranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.response.Egm;
import com.caldanix.rge.gui.common.DlgRgeTranscriptMessage;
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

import uber.prime.threads.ShortRunningThread;
import uber.prime.types.XmlContent;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

public final class PnlRgeTranscriptMessage extends JPanel
		implements RgeAdminEndpointListener, ActionListener, MouseListener, PnlRgeTranscriptMessageMXBean
{
	/**
	 * Starts at 1 and gives every instance a distinct JMX key within the JVM.
	 */
	private static final AtomicInteger NEXT_SERIAL_NUMBER = new AtomicInteger(1);

	private static final long serialVersionUID = 1L;

	private JCheckBox jcbRealtimeUpdate;
	private final int lineLimit;

	/**
	 * Shared with the table, which was built over this same list; edits here show only after
	 * fireUpdate.
	 */
	private List<RgeRestTranscriptableMessageImpl> list;

	private final int serialNumber;

	private GenericFilterEntryTable<RgeRestTranscriptableMessageImpl> table;

	public PnlRgeTranscriptMessage(RgeAdminEndpointObservable observable, int lineLimit)
	{
		this.lineLimit = lineLimit;

		initComponents();
		observable.addListener(this);

		// Taken after initComponents and addListener, just before JMX publishing, which is its
		// only use here.
		serialNumber = NEXT_SERIAL_NUMBER.getAndIncrement();
		try
		{
			JMXUtil.publish("com.caldanix:Thing=RGE Transcript Message Panel" + ",Key=" + serialNumber, this, true);
		}
		catch (JMXUtilException e)
		{
			// a failed JMX registration is ignored
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		// The command is matched ignoring case; after clearing, the columns are resized to fit the
		// now empty table.
		if (e.getActionCommand().equalsIgnoreCase("CMD_CLEAR"))
		{
			// clear the list of records.
			list.clear();
			table.fireUpdate();
			TableUtils.autoResizeAllColumns(table.getTable());
		}
	}

	public void addRecord(RgeRestTranscriptableMessageImpl record)
	{
		// Drops the oldest record first, e.g. with limit 3 and [a,b,c] adding d gives [b,c,d].
		// With a limit of 0 the first call would remove from an empty list and throw, so the limit
		// is expected to be positive.
		if (list.size() >= lineLimit)
			list.remove(0);
		list.add(record);

		table.fireUpdate();
	}

	public void clear()
	{
	}

	public void egmCommsStateChanged(Egm request)
	{
	}

	public long getLineLimit()
	{
		return lineLimit;
	}

	public long getListSize()
	{
		return list.size();
	}

	public long getTableSize()
	{
		return table.getRowCount();
	}

	public boolean isRealtimeUpdate()
	{
		return jcbRealtimeUpdate.isSelected();
	}

	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2)
		{
			// On a double-click the selected record's summary goes into the dialog title. A null
			// message is replaced by XmlContent.EMPTY so the dialog always gets content.
			RgeRestTranscriptableMessageImpl message = table.getSelectedObject();

			DlgRgeTranscriptMessage dlg = new DlgRgeTranscriptMessage(
					"API Transcript Message - " + message.getSummary(),
					message.getMessage() == null ? XmlContent.EMPTY : message.getMessage());
			dlg.showCancelButton(false);
			dlg.loadAndGo(this);
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void postLogMessage(LogMessageRequest logMessage)
	{
	}

	public void postRgeTranscriptMessage(RgeTranscriptMessageRequest request)
	{
		// Records arriving while the checkbox is cleared are dropped, not queued.
		if (request != null && jcbRealtimeUpdate.isSelected())
		{
			addRecord(request.getMessage());
		}
	}

	public void postTranscriptMessage(TranscriptMessageRequest transcriptMessage)
	{
	}

	private void initComponents()
	{
		setLayout(new BorderLayout());

		jcbRealtimeUpdate = new JCheckBox("Realtime Update", true);
		jcbRealtimeUpdate.setFocusPainted(false);

		JideButton clearDisplay = new JideButton("Clear", CaldanixImageFactory.getProductionIcon("standard/delete.png"));
		clearDisplay.addActionListener(this);
		clearDisplay.setActionCommand("CMD_CLEAR");

		list = new ArrayList<RgeRestTranscriptableMessageImpl>();
		// The table filters on columns 0 and 1 and is sorted ascending on column 1.
		table = new GenericFilterEntryTable<RgeRestTranscriptableMessageImpl>(RgeRestTranscriptableMessageImpl.class,
				list, new int[]
				{ 0, 1 }, "*", false);
		table.setMouseListener(this);
		table.getTable().sortColumn(1, true, false);
		table.getTable().setColumnAutoResizable(true);
		table.getTable().setAutoResizeMode(256);
		table.getTable().setTableStyleProvider(new RowStripeTableStyleProvider(
				new Color[]
				{ Color.WHITE, new Color(0xe6, 0xe6, 0xff) }));
		table.setFilterHintText("Type here to filter API Transcript");
		add(LayoutHelper.pinToTheWestAndEast(clearDisplay, jcbRealtimeUpdate), BorderLayout.NORTH);
		add(table, BorderLayout.CENTER);
	}

	/**
	 * When run, adds its record through addRecord, so the same line limit applies.
	 */
	protected class RgeTranscriptMessageWorker extends ShortRunningThread
	{
		RgeRestTranscriptableMessageImpl record;

		public RgeTranscriptMessageWorker(RgeRestTranscriptableMessageImpl record)
		{
			this.record = record;
		}

		@Override
		protected void execute() throws Exception
		{
			addRecord(record);
		}
	}
}
