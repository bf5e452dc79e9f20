/*
 * Shows and controls the local rge operating-system service from a dashboard panel. The Start and
 * Stop buttons call OperatingSystemUtil directly. A background EngineStatusUpdater calls
 * updateStatus, which reads the service run state and asks the RgeEngineEndpointService for the
 * engine's status and uptime. One label shows the service state with the uptime, and the other
 * shows the engine status.
 */
package com.caldanix.rge.gui.gadgets;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.rge.endpoints.common.response.EngineStatus;
import com.caldanix.rge.endpoints.common.response.EngineStatusResponse;
import com.caldanix.rge.endpoints.engine.RgeEngineEndpointService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;

import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.OperatingSystemUtil;
import uber.prime.utils.OperatingSystemUtil.OsServiceRunState;
import uber.prime.utils.ThreadUtil;

public final class PnlServerStatus extends PnlFrameHarness implements ActionListener {
	
	/**
	 * Each execute waits 2000 ms and then calls the enclosing updateStatus on this worker thread,
	 * not on the Swing event thread.
	 */
	class EngineStatusUpdater extends LongRunningThreadSkeleton {

		EngineStatusUpdater(final String title) {
			super(title);			
		}

		@Override
		public void execute() throws Exception {
			ThreadUtil.sleep(2000);
			updateStatus();
		}
		
	}
	
	/**
	 * Service name passed to every OperatingSystemUtil state, start and stop call in this panel.
	 */
	static final String PROGRAM = "rge";
	
	private static final long serialVersionUID = 1L;
	
	private final RgeEngineEndpointService client;
	private JButton jbutStart;
	private JButton jbutStop;
	private JLabel jlblClientStatus;
	private JLabel jlblEngineStatus;

	private EngineStatusUpdater statusUpdaterThread;
	
	public PnlServerStatus(final RgeEngineEndpointService client) {
		this.client = client;
		
		initComponents();
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		// Id 215 is the one initComponents gives jbutStart, and the start is attempted only when
		// the service is not already RUNNING.
		if (ButtonFacade.isMatch(e.getSource(), 215)) {
			if (OperatingSystemUtil.getOsServiceRunState(PROGRAM) != OsServiceRunState.RUNNING) {
				boolean status = OperatingSystemUtil.startOsService(PROGRAM);

				if (status == false) {
					DialogFacade.alertError(this, "Failed to Start Engine.\nCheck logs for more information.",
							"Start Engine Error");
				}
			}
			return;
		}
		
		// Id 143 matches jbutStop. Neither branch refreshes the display; the next updater pass
		// does that.
		if (ButtonFacade.isMatch(e.getSource(), 143)) {
			if (OperatingSystemUtil.getOsServiceRunState(PROGRAM) != OsServiceRunState.STOPPED) {
				boolean status = OperatingSystemUtil.stopOsService(PROGRAM);
				
				if (status == false) {
					DialogFacade.alertError(this, "Failed to Stop Engine.\nCheck log for more information",
							"Stop Engine Error");
				}
			}
			return;
		}
	}

	public void setClientStatus(final Icon icon, final String message) {
		this.jlblClientStatus.setIcon(icon);
		this.jlblClientStatus.setText(message);
	}
	
	public void setEngineStatus(final Icon icon, final String message) {
		this.jlblEngineStatus.setIcon(icon);
		this.jlblEngineStatus.setText(message);
	}
	
	public void updateStatus() {
		// Outside Windows this returns at once, so the labels stay empty and the buttons keep the
		// state they were created with.
		if (OperatingSystemUtil.isWindows() == false) {
			return;
		}
		
		OsServiceRunState state = OperatingSystemUtil.getOsServiceRunState(PROGRAM);
		
		// Each button needs admin rights and is enabled only when it would change the state, so
		// RUNNING gives Start off and Stop on, and STOPPED gives the reverse.
		jbutStart.setEnabled(OperatingSystemUtil.isWindowsAdmin() && (state != OsServiceRunState.RUNNING));
		jbutStop.setEnabled(OperatingSystemUtil.isWindowsAdmin() && (state != OsServiceRunState.STOPPED));

		// When the endpoint returns null, the engine status stays UNKNOWN and no uptime line is
		// added, but both labels are still set.
		EngineStatus engineStatus = EngineStatus.UNKNOWN;
		
		EngineStatusResponse status = client.engineStatus();
		
		String upTime = "";
	
		if (status != null) {
			engineStatus = status.getEngineStatus();
			upTime += "<BR><font color=blue>" + DateUtil.getDurationBreakdown(status.getEngineUpTime(), false) + "</font>";
		}

		// The service state comes from the OS, while the uptime and the second label come from the
		// endpoint response.
		setEngineStatus(CaldanixImageFactory.getProductionIcon(state.getIconName()), "<html></body><b>RGE Status</b><br>" + state.getFacet() + upTime + "</body></html>");
		setClientStatus(CaldanixImageFactory.getProductionIcon(engineStatus.getIconName()), "<html></body><b>System Status</b><br>" + engineStatus.getFacet() + "</body></html>");
	}
	
	protected void startUpdater() {
		// A new worker is created only when none exists or the last one is no longer running, so a
		// call while one is running starts nothing new.
		if (statusUpdaterThread == null || statusUpdaterThread.isRunning() == false) {
			statusUpdaterThread = new EngineStatusUpdater("Engine Status Updater Thread");
			ThreadManagerUtil.newInstance(statusUpdaterThread, "Engine Status Updater Thread").start();
		}
	}
	
	private void initComponents() {
		setLayout(new BorderLayout());
		
		jbutStart = ButtonFacade.getStockButtonById(215, this, "Start RGE", "Start CaldaNix G2S Engine", false);
		jbutStop = ButtonFacade.getStockButtonById(143, this, "Stop RGE", "Stop CaldaNix G2S Engine", false);
		
		add(LayoutHelper.addTitledBorderTo("", LayoutHelper.placeInHorizontalGrid(2, 2, new Component[] {jbutStart, jbutStop})), BorderLayout.NORTH);

		jlblEngineStatus 	= new JLabel();
		jlblEngineStatus.setIconTextGap(8);
		
		jlblClientStatus 	= new JLabel();
		jlblClientStatus.setIconTextGap(8);
		
		add(LayoutHelper.pinToNorth(LayoutHelper.placeInVerticalGrid(new Component[] {jlblEngineStatus, jlblClientStatus})));
		
		setPreferredSize(new Dimension(200, 200));
		
		// Runs last because updateStatus uses every control created above.
		startUpdater();
	}
	
}
