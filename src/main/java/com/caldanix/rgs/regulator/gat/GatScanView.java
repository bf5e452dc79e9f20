/*
 * Offers four actions that open dialogs for GAT scanning, and runs a simulated scan for the quick
 * and full actions. Each scan action wraps the chosen EGMs in GatScanDetail objects, builds a
 * GatScanDetailView on them and starts a GatScanWorker on the same list. The worker keeps picking
 * an unfinished detail, advances its state by one step and publishes it, and SwingWorker delivers
 * those batches to the view on the event thread. The view and the worker hold the same detail
 * objects, so a state change is already on the cached row when the view refreshes it.
 */
package com.caldanix.rgs.regulator.gat;

import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.rgs.regulator.model.RegulatorEgm;
import com.caldanix.rgs.regulator.model.RegulatorModel;
import com.caldanix.rgs.regulator.util.DialogUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberOptional;

/**
 * Provides a view into the GAT scan tools.
 *
 */
public class GatScanView extends JPanel
{

	/**
	 * Both grids have four rows, so each button lines up with its description.
	 */
	public GatScanView()
	{
		final JButton quick = new JButton("Quick");
		quick.addActionListener(event -> doQuick());

		final JButton full = new JButton("Full");
		full.addActionListener(event -> doFull());

		final JButton custom = new JButton("Custom Scan");
		custom.addActionListener(event -> doCustom());

		final JButton task = new JButton("Custom Task");
		task.addActionListener(event -> doTask());

		final JPanel panel = new JPanel(new BorderLayout(5, 5));
		final JPanel left = new JPanel(new GridLayout(4, 1));
		final JPanel right = new JPanel(new GridLayout(4, 1));

		left.add(quick);
		left.add(full);
		left.add(custom);
		left.add(task);

		right.add(new JLabel("<html>Perform a <b>quick</b> scan of random EGMs.</html>"));
		right.add(new JLabel("<html>Perform a <b>full</b> scan of all EGMs.</html>"));
		right.add(new JLabel("<html>Perform a <b>custom</b> scan of selected EGM and component IDs.</html>"));
		right.add(new JLabel("<html>Manage <b>custom tasks</b> to schedule EGMs scans.</html>"));

		panel.add(left, BorderLayout.WEST);
		panel.add(right, BorderLayout.CENTER);

		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		this.setLayout(new BorderLayout());
		add(panel);
		this.setPreferredSize(new Dimension(640, 480));
	}

	private void doCustom()
	{
		final GatCustomScanView view = new GatCustomScanView(RegulatorModel.getInstance().getEgms());

		DialogUtil.showDialog("Custom Scan", this, view);
	}

	private void doFull()
	{
		final List<GatScanDetail> details = RegulatorModel.getInstance().getEgms().stream().sorted()
		        .map(GatScanDetail::new)
		        .collect(Collectors.toList());

		final GatScanDetailView view = new GatScanDetailView(details);

		new GatScanWorker(view, details).execute();

		DialogUtil.showDialog("Full Scan", this, view);
	}

	private void doQuick()
	{
		final List<RegulatorEgm> egms = RegulatorModel.getInstance().getEgms();
		// shuffle reorders the list returned by getEgms in place. limit(100) then takes the first
		// hundred of that random order, and sorted() restores a stable display order. With fewer
		// than 100 EGMs, all of them are scanned.
		Collections.shuffle(egms);
		final List<GatScanDetail> details = egms.stream().limit(100).sorted().map(GatScanDetail::new)
		        .collect(Collectors.toList());

		final GatScanDetailView view = new GatScanDetailView(details);

		new GatScanWorker(view, details).execute();

		DialogUtil.showDialog("Quick Scan", this, view);
	}

	private void doTask()
	{
		DialogUtil.showDialog("Custom Task", this, new GatAdvancedView());
	}

	/**
	 * Provides a worker class to simulate status changes for each GatScanDetail item.
	 */
	static class GatScanWorker extends SwingWorker<String, GatScanDetail>
	{

		private final ModernLogger      logger = LoggerFacade.getInstance(GatScanWorker.class);
		private final List<GatScanDetail> scanDetails;
		private final GatScanDetailView view;

		GatScanWorker(final GatScanDetailView view, final List<GatScanDetail> scanDetails)
		{
			this.view = view;
			// The worker keeps its own list holding the same detail objects, so later changes to
			// the caller's list do not change which details it scans.
			this.scanDetails = CollectionUtil.newArrayList("scanDetails", scanDetails.size());
			this.scanDetails.addAll(scanDetails);
		}

		// @formatter:off
		/*
		 * we want to find a non terminal state and run through the progression
		 * none -> Queued -> In_Process -> Completed -> Passed
		 * In_Process -> Error -> Failed
		 * Completed -> Failed
		 */
		@Override
		protected String doInBackground() throws Exception
		{
			// Each pass advances one unfinished detail. A detail starting with no state needs
			// exactly four steps by any path to reach PASSED or FAILED, so 100 such details take
			// 400 passes, each followed by a sleep.
			boolean done = false;

			while (!done)
			{
				final UberOptional<GatScanDetail> detail = find();
				logger.debugf("Found an entry ? %s", detail.isPresent());

				if (detail.isMissing())
				{
					done = true;
				}
				else
				{
					this.progress(detail.get());
				}
			}

			return "";
		}

		@Override
		protected void process(final List<GatScanDetail> details)
		{
			this.view.process(details);
		}

		/**
		 * The draw from RandomUtil.nextInt(100) decides the branch. From IN_PROCESS, values 0 to
		 * 96 give COMPLETE and higher values give ERROR. From COMPLETE, values 0 to 97 give PASSED
		 * and higher values give FAILED with a random result of the expected result's length.
		 */
		void progress(final GatScanDetail detail)
		{
			logger.debugf("Moving state for %s", detail.getEgm().getEgmId());
			logger.debugf("\t %s", detail.getStateAsString());
			final UberOptional<VerifyState> optionalState = detail.getState();

			if (optionalState.isMissing())
			{
				detail.update(VerifyState.QUEUED, "");
			}
			else
			{
				final int random = RandomUtil.nextInt(100);
				final VerifyState state = optionalState.get();

				if (state == VerifyState.QUEUED)
				{
					detail.update(VerifyState.IN_PROCESS, "");
				}
				else if (state == VerifyState.IN_PROCESS)
				{
					// simulate a successful run
					if (random < 97)
					{
						detail.update(VerifyState.COMPLETE, detail.getExpectedResult());
					}
					else
					{
						detail.update(VerifyState.ERROR, "");
					}
				}
				else if (state == VerifyState.ERROR)
				{
					detail.update(VerifyState.FAILED, "error");
				}
				else if (state == VerifyState.COMPLETE)
				{
					if (random < 98)
					{
						detail.update(VerifyState.PASSED, detail.getExpectedResult());
					}
					else
					{
						detail.update(VerifyState.FAILED, RandomUtil.getRandomString(detail.getExpectedResult().length()));
					}
				}
			}

			logger.debugf("\t %s", detail.getStateAsString());
			this.publish(detail);
			// Paces the steps so each change stays visible. The pause is bounded by 500 in
			// UberDuration's units and runs on the worker thread, not the event thread.
			ThreadUtil.sleep(UberDuration.newRandomInstance(500));
		}

		/**
		 * A detail with no state is still pending.
		 */
		boolean terminal(final GatScanDetail detail)
		{
			if (detail.getState().isPresent())
			{
				final VerifyState state = detail.getState().get();

				if (state == VerifyState.PASSED || state == VerifyState.FAILED)
				{
					return true;
				}
			}

			return false;
		}

		/**
		 * Rebuilds the pending list on every call, so a detail that just finished is never picked
		 * again, and returns empty only when none remain. Picking at random among pending details
		 * interleaves their progress instead of finishing one detail at a time.
		 */
		private UberOptional<GatScanDetail> find()
		{
			final List<GatScanDetail> pending = this.scanDetails.stream().filter(detail -> !terminal(detail))
			        .collect(Collectors.toList());

			if (pending.isEmpty())
			{
				return UberOptional.empty();
			}
			else
			{
				final int offset = RandomUtil.nextInt(pending.size());
				return UberOptional.of(pending.get(offset));
			}
		}

		// @formatter:on
	}
}
