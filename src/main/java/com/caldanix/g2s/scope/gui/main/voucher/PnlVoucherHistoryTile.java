/*
 * Shows a rolling table of recent voucher transactions received from the meta message bus. The
 * constructor checks the size limit, builds the table over the backing list and registers for
 * VoucherTransactionMBEvent. Each posted event is handled on the Swing event thread: it turns the
 * event into a transaction, drops the oldest row if the limit is reached, appends the new row and
 * refreshes the table. After confirmation, the Clear button swaps in a new empty list. The main
 * method opens the tile in a test harness and posts three sample events after a pause.
 */
package com.caldanix.g2s.scope.gui.main.voucher;

import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.mbevents.VoucherTransactionMBEvent;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import uber.prime.threads.ShortRunningThread;
import uber.prime.types.UberDuration;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.ValidateUtils;

public class PnlVoucherHistoryTile extends PnlFrameHarness implements Serializable, ActionListener,
		MessageBus.MessageBusListener {

	private static final int DEFAULT_VOUCHER_HISTORY_MAX_SIZE = 10;
	private static final int HEIGHT2 = 500;
	private static final long serialVersionUID = 1L;
	/**
	 * Pause in main between opening the harness window and posting the sample events.
	 */
	private static final UberDuration SLEEP_INTERVAL = UberDuration.newInstance(2L, TimeUnit.SECONDS);
	private static final int WIDTH2 = 700;

	public static void main(final String[] args) {
		new PnlVoucherHistoryTile(DEFAULT_VOUCHER_HISTORY_MAX_SIZE).executeHarness("Voucher History Tile", WIDTH2, HEIGHT2);

		ThreadUtil.sleep(SLEEP_INTERVAL);

		MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
				.post(new VoucherTransactionMBEvent(EgmId.getInstance("RBG_1234"), "Action 1", "123456789012345678",
						G2sMeterValue.ZERO));

		MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
				.post(new VoucherTransactionMBEvent(EgmId.getInstance("RBG_1234"), "Action 2", "123456789012345678",
						G2sMeterValue.ZERO));

		MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
				.post(new VoucherTransactionMBEvent(EgmId.getInstance("RBG_1234"), "Action 3", "123456789012345678",
						G2sMeterValue.ZERO));
	}

	/**
	 * The table is built over this same instance, so post changes the rows in place. Clear assigns
	 * a new list here and hands it to the table, so both still point at one list.
	 */
	private List<VoucherTransactionMBEvent.VoucherTransaction> list;

	private PnlBasicTable table;

	private final int voucherHistoryMaxSize;

	/**
	 * Limits of zero or less fail validation; a limit of 1 keeps only the latest transaction.
	 */
	public PnlVoucherHistoryTile(final int voucherHistoryMaxSize) {
		ValidateUtils.isTrue(voucherHistoryMaxSize > 0, "voucherHistoryMaxSize cannot be zero or less: %s",
				voucherHistoryMaxSize);

		this.voucherHistoryMaxSize = voucherHistoryMaxSize;
		// Must exist before initComponents, which gives this instance to the table.
		list = new LinkedList<>();
		initComponents();
		// Registration comes last, after the list and table that post relies on have been set.
		MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
				.addListener(this, VoucherTransactionMBEvent.class);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Only the Clear button is handled; any other action event does nothing.
		if (CaldaNixButtonFactory.CLEAR.isMatched(e)) {
			if (DialogFacade.askQuestion(this, "Are you sure that you want to clear the Voucher History?",
					"Confirm Clear")) {
				// Without the setList call that follows, the table would keep showing the old rows
				// while new events went into this list.
				list = new ArrayList<>();
				table.setList(list);
			}
			return;
		}

	}

	@Override
	public void post(final AbstractMBEvent event) {
		if (event instanceof VoucherTransactionMBEvent) {
			// The list is changed and the table refreshed on the Swing event thread, the same
			// thread that runs the Clear handler, so the two never touch the list at once.
			SwingUtilities.invokeLater(new ShortRunningThread() {
				@Override
				protected void execute() throws Exception {
					VoucherTransactionMBEvent ev = (VoucherTransactionMBEvent)event;
					// Drop the oldest entry once the history is full
					if (getList().size() >= getVoucherHistoryMaxSize()) {
						// With a limit of 10 and 10 rows held, index 0 (the earliest added) is
						// removed and the new row becomes the tenth, so the count stays at 10.
						getList().remove(0);
					}
					getList().add(ev.toTransaction());
					// The list was changed directly rather than through the table, so the table
					// must be told to redraw.
					getTable().getTable().fireUpdate();
				}
			});
		}
	}

	@Override
	public String toString() {
		return "PnlVoucherHistoryTile()";
	}

	protected List<VoucherTransactionMBEvent.VoucherTransaction> getList() {
		return list;
	}

	protected PnlBasicTable getTable() {
		return table;
	}

	protected int getVoucherHistoryMaxSize() {
		return voucherHistoryMaxSize;
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		// Row columns come from the VoucherTransaction class, and the rows are the live list held
		// in the field.
		table = new PnlBasicTable(VoucherTransactionMBEvent.VoucherTransaction.class, list);
		add(LayoutHelper.makeToolBar(new JButton[]{CaldaNixButtonFactory.CLEAR.getInstance("Clear All", this)}), BorderLayout.NORTH);
		add(table, BorderLayout.CENTER);
	}

}
