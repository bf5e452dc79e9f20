/*
 * Monitors and controls the RGE through a watchdog reached over JMX rather than through the OS
 * service manager. A background EngineStatusUpdater calls updateStatus, which opens proxies to the
 * watchdog, the watched app and the RGE service and reads their values on the polling thread. It
 * then hands copies of those values to the Swing event thread through invokeLater and releases the
 * proxies. Button clicks open their own watchdog proxy to start or stop the app or to switch
 * restarting. A selected toggle means restarting is off, and the labelling methods read that
 * state.
 */
package com.caldanix.rge.gui.gadgets;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.rge.endpoints.common.response.EngineStatus;
import com.caldanix.rge.platform.services.rge.RgeServiceMXBean;
import com.caldanix.rge.watchdog.WatchDogMXBean;
import com.caldanix.rge.watchdog.WatchDogMXBean.AppStatus;
import com.caldanix.rge.watchdog.WatchedAppMXBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.UndeclaredThrowableException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import uber.prime.logger.LoggerFacade;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.OperatingSystemUtil;
import uber.prime.utils.OperatingSystemUtil.OsServiceRunState;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

public final class PnlWatchDogStatus extends PnlFrameHarness implements ActionListener {
	
	/**
	 * Each execute waits 2000 ms and then runs updateStatus on the worker thread, which is why
	 * that method queues all control changes through invokeLater.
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
	
	static final String PROGRAM = "WatchDog";
	
	private static final long serialVersionUID = 1L;

	/**
	 * Host used for all three JMX proxies. Only the RGE service bean takes its object name from
	 * rgeServiceObjectName; the other two names are fixed.
	 */
	private final String hostName;
	private final String rgeServiceObjectName;
	
	private JButton jbutStart;
	private JButton jbutStop;
	private JLabel jlblWatchDogStatus;
	private JLabel jlblEngineStatus;
	private JLabel jlblSystemStatus;
	private JToggleButton jtbWatchDogStatus;
	
	private EngineStatusUpdater statusUpdaterThread;
	
	public PnlWatchDogStatus(final String hostName, final String rgeServiceObjectName) {
		this.hostName = hostName;
		this.rgeServiceObjectName = rgeServiceObjectName;
		
		initComponents();
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {

		// A proxy is opened for each click. When it cannot be created, the dialog is the only
		// feedback and no action is attempted.
		WatchDogMXBean proxy = getWatchDogProxy();
		
		if (proxy == null) {
			DialogFacade.alertError(this, "Failed to connect to WatchDog.\nCheck logs for more information.",
					"WatchDog Error");
			return;
		}
		
		boolean status = true;
		
		try {

			if (e.getSource() == jtbWatchDogStatus) {
				// The flag is the inverse of the toggle: selecting it sends false, meaning no
				// restart. The label is refreshed at once instead of on the next poll.
				proxy.setRestartApp(!jtbWatchDogStatus.isSelected());
				setWatchDogStatus();
			}

			// Any exception from startApp only clears status so that the error dialog appears.
			// This branch releases the proxy itself and returns early, while the toggle and stop
			// paths reach the release at the end of the method.
			if (ButtonFacade.isMatch(e.getSource(), 215)) {

				try {
					proxy.startApp();
				}
				catch (Exception excp) {
					status = false;
				}

				if (status == false) {
					DialogFacade.alertError(this, "Failed to Start Engine.\nCheck logs for more information.",
							"Start Engine Error");
				}
				JMXUtil.releaseProxySilent(proxy);
				return;
			}

			if (ButtonFacade.isMatch(e.getSource(), 143)) {

				try {
					proxy.stopApp();
				}
				catch (Exception excp) {
					status = false;
				}

				if (status == false) {
					DialogFacade.alertError(this, "Failed to Stop Engine.\nCheck log for more information",
							"Stop Engine Error");
				}
			}
	
		}catch (UndeclaredThrowableException e1) {
		}
		
		JMXUtil.releaseProxySilent(proxy);
	}
	
	protected void startUpdater() {
		if (statusUpdaterThread == null || statusUpdaterThread.isRunning() == false) {
			statusUpdaterThread = new EngineStatusUpdater("Watch Dog Status Updater Thread");
			ThreadManagerUtil.newInstance(statusUpdaterThread, "Watch Dog Status Updater Thread").start();
		}
	}
	
	/**
	 * Called every two seconds from the updater thread; each pass opens up to three JMX proxies
	 * and releases them before it returns. The controls are changed on the event thread.
	 */
	void updateStatus() {
		OsServiceRunState state = OsServiceRunState.UNKNOWN;
		String appUpTime = "";

		AppStatus appStatus = AppStatus.UNKNOWN;
		
		WatchDogMXBean watchDogProxy = getWatchDogProxy();
		
		if (watchDogProxy != null) {
			// The watchdog reports the app status as a name string, which valueOf maps onto
			// AppStatus. With no proxy the status stays UNKNOWN.
			appStatus = AppStatus.valueOf(watchDogProxy.getAppStatus());
		}
		
		// Any known app status shows that the watchdog answered, so the watchdog is shown RUNNING.
		// UNKNOWN, including the case of a missing proxy, is shown as STOPPED.
		if (appStatus != AppStatus.UNKNOWN) {
			state = OsServiceRunState.RUNNING;
		}
		else {
			state = OsServiceRunState.STOPPED;
		}
		if (state == OsServiceRunState.STOPPED || state == OsServiceRunState.UNKNOWN) {

			// On this path only the watchdog proxy has been opened, so it is the only one released
			// before returning.
			if (watchDogProxy != null) {
				JMXUtil.releaseProxySilent(watchDogProxy);
			}

			final OsServiceRunState stoppedState = state;
			// All three controls are disabled before setStatus runs, so setWatchDogStatus sees the
			// toggle disabled and labels it Watch Dog Not Running in gray.
			SwingUtilities.invokeLater(() -> {
				jbutStart.setEnabled(false);
				jbutStop.setEnabled(false);
				jtbWatchDogStatus.setEnabled(false);
				
				setStatus(stoppedState, AppStatus.UNKNOWN, EngineStatus.UNKNOWN, "");
			});
			return;
		}

		// Queued before the setSelected task below. Because invokeLater runs tasks in order, the
		// toggle is enabled before its selection is restored, and that selection is the inverse of
		// isRestartApp.
		SwingUtilities.invokeLater(() -> jtbWatchDogStatus.setEnabled(true));
		EngineStatus systemStatus = EngineStatus.UNKNOWN;
		
		if (watchDogProxy != null) {
			try {
				final boolean restartApp = watchDogProxy.isRestartApp();
				SwingUtilities.invokeLater(() -> jtbWatchDogStatus.setSelected(!restartApp));
			}
			catch (UndeclaredThrowableException e) {
				LoggerFacade.errorf("Error using watchdog status. %s.", e.getUndeclaredThrowable().getMessage());
			}
		}
		
		// Each remaining proxy is optional. A null proxy, or an UndeclaredThrowableException from
		// its call, is logged and leaves the default in place: an empty uptime or an UNKNOWN
		// system status.
		WatchedAppMXBean watchedAppProxy = getWatchedAppProxy();
		
		if (watchedAppProxy != null) {
			try {
				appUpTime += "<BR><font color=blue>" + DateUtil.getDurationBreakdown(watchedAppProxy.getUpTime(), false) + "</font>";
			}
			catch (UndeclaredThrowableException e) {
				LoggerFacade.errorf("Error using watched API. %s.", e.getUndeclaredThrowable().getMessage());
			}
		}
		
		RgeServiceMXBean rgeServiceProxy = getRgeServiceProxy();
		
		if (rgeServiceProxy != null) {
			try {
				systemStatus = rgeServiceProxy.isConnectedToSystem() ? EngineStatus.CONNECTED : EngineStatus.NOT_CONNECTED;
			} catch (UndeclaredThrowableException e) {
				LoggerFacade.errorf("Error getting RGE Service status %s.", e.getUndeclaredThrowable().getMessage());
			}
		}
		
		
		// Copies are needed because state, appStatus, systemStatus and appUpTime are reassigned
		// above, so the lambda cannot capture them directly.
		final OsServiceRunState runState = state;
		final AppStatus shownAppStatus = appStatus;
		final EngineStatus shownSystemStatus = systemStatus;
		final String shownUpTime = appUpTime;
		SwingUtilities.invokeLater(() -> {
			jtbWatchDogStatus.setEnabled(!shownAppStatus.equals(AppStatus.UNKNOWN));
			// Start is offered unless the app is RUNNING, and Stop only when it is; for example,
			// STOPPED enables Start and disables Stop.
			jbutStart.setEnabled(!shownAppStatus.equals(AppStatus.RUNNING));
			jbutStop.setEnabled(shownAppStatus.equals(AppStatus.RUNNING));
			
			setStatus(runState, shownAppStatus, shownSystemStatus, shownUpTime);
		});
		
		// Released after the task is queued. The task uses only the copied values, so releasing
		// the proxies here does not affect it.
		if (watchDogProxy != null) {
			JMXUtil.releaseProxySilent(watchDogProxy);
		}
		
		if (watchedAppProxy != null) {
			JMXUtil.releaseProxySilent(watchedAppProxy);
		}
		
		if (rgeServiceProxy != null) {
			JMXUtil.releaseProxySilent(rgeServiceProxy);
		}

	}
	
	/**
	 * Returns null after logging when proxy creation throws UndeclaredThrowableException or
	 * JMXUtilException, so each caller checks for null.
	 */
	private RgeServiceMXBean getRgeServiceProxy() {
		try {
			return JMXUtil.newProxy(RgeServiceMXBean.class, hostName, 30401, rgeServiceObjectName);
		} catch (UndeclaredThrowableException e) {
			LoggerFacade.errorf("Error getting rge service proxy");
		} catch (JMXUtilException e) {
			LoggerFacade.errorf("Error getting rge service proxy");
		}
		return null;
	}
	
	private WatchDogMXBean getWatchDogProxy() {
		try {
			// The watchdog bean is reached on a different port from the watched-app and
			// RGE-service beans, which share one port.
			return JMXUtil.newProxy(WatchDogMXBean.class, hostName,
					30403, "com.caldanix:Thing=RGE Watchdog,Type=Watchdog,Name=Stats");
		}
		catch (UndeclaredThrowableException e) {
			LoggerFacade.errorf("Error getting watchdog service proxy");
		}
		catch (JMXUtilException e) {
			// A JMXUtilException is logged only when EclipseUtil.isInsideOfEclipse returns false.
			if (EclipseUtil.isInsideOfEclipse() == false) {
				LoggerFacade.errorf("Error getting watchdog proxy");
			}
		}
		return null;
	}
	
	private WatchedAppMXBean getWatchedAppProxy() {
		try {
			return JMXUtil.newProxy(WatchedAppMXBean.class, hostName, 30401, "com.caldanix:Thing=RGE Watchdog,Type=Watched App,Name=Stats");
		} catch (UndeclaredThrowableException e) {
			LoggerFacade.errorf("Error getting rge service proxy");
		} catch (JMXUtilException e) {
			LoggerFacade.errorf("Error getting rge service proxy");
		}
		return null;
	}
	
	private void initComponents() {
		setLayout(new BorderLayout());
		
		// The toggle starts disabled, and the label set at the end of this method reads Watch Dog
		// Not Running until a poll finds the watchdog.
		jtbWatchDogStatus =  ButtonFacade.getStockButtonByIdAsToggleButton(136,
				154, this, "Watch Dog Not Running");
		
		jtbWatchDogStatus.setEnabled(false);
		
		jbutStart = ButtonFacade.getStockButtonById(215, this, "Start RGE", "Start CaldaNix G2S Engine", false);
		jbutStop = ButtonFacade.getStockButtonById(143, this, "Stop RGE", "Stop CaldaNix G2S Engine", false);
		
		add(LayoutHelper.addTitledBorderTo("", LayoutHelper.placeInVerticalGrid(2, 2, new Component[] {jtbWatchDogStatus, LayoutHelper.placeInHorizontalGrid(2, 2, new Component[] {jtbWatchDogStatus, jbutStart, jbutStop})})), BorderLayout.NORTH);

		jlblWatchDogStatus 	= new JLabel();
		jlblWatchDogStatus.setIconTextGap(8);
		
		jlblEngineStatus 	= new JLabel();
		jlblEngineStatus.setIconTextGap(8);

		jlblSystemStatus 	= new JLabel();
		jlblSystemStatus.setIconTextGap(8);
		
		add(LayoutHelper.pinToNorth(LayoutHelper.placeInVerticalGrid(new Component[] {jlblWatchDogStatus, jlblEngineStatus, jlblSystemStatus})));
		
		setPreferredSize(new Dimension(200, 200));
		
		setWatchDogStatus();
		
		startUpdater();
	}
	
	private void setEngineStatus(final Icon icon, final String message) {
		this.jlblEngineStatus.setIcon(icon);
		this.jlblEngineStatus.setText(message);
	}
	
	/**
	 * Runs on the event thread from the updater's queued tasks. It first refreshes the toggle and
	 * stop-button text from the enabled and selected states just set, and then the three labels.
	 */
	private void setStatus(final OperatingSystemUtil.OsServiceRunState state, final AppStatus appStatus, final EngineStatus systemStatus, final String appUpTime) {

		setWatchDogStatus();
		
		setStopButtonText();
	
		setWatchDogStatus(CaldanixImageFactory.getProductionIcon(state.getIconName()), "<html><body><b>Watch Dog Status</b><br>" + state.getFacet() + "</body></html>");
		setEngineStatus(CaldanixImageFactory.getProductionIcon(appStatus.getIconName()), "<html><body><b>RGE Status</b><br>" + appStatus.getFacet() + appUpTime + "</body></html>");
		setSystemStatus(CaldanixImageFactory.getProductionIcon(systemStatus.getIconName()), "<html><body><b>System Status</b><br>" + systemStatus.getFacet() + "</body></html>");
	}
	
	private void setStopButtonText() {
		// A selected toggle means the watchdog will not restart the app, so the button reads Stop
		// RGE; otherwise it reads Restart RGE.
		if (jtbWatchDogStatus.isSelected()) {
			jbutStop.setText("Stop RGE");
		}
		else {
			jbutStop.setText("Restart RGE");
		}
	}
	
	private void setSystemStatus(final Icon icon, final String message) {
		this.jlblSystemStatus.setIcon(icon);
		this.jlblSystemStatus.setText(message);
	}
	
	/**
	 * There are three looks. A disabled toggle gives gray Not Running, an enabled and selected
	 * toggle gives red Disabled, and an enabled, unselected toggle gives black Enabled.
	 */
	private void setWatchDogStatus() {
		if (jtbWatchDogStatus.isEnabled()) {
			if (jtbWatchDogStatus.isSelected() ) {
				jtbWatchDogStatus.setText("Watch Dog Disabled");
				jtbWatchDogStatus.setForeground(Color.RED);
				jtbWatchDogStatus.setToolTipText("Restarting of the RGE when it stops is disabled, click to enable restarting.");
			}
			else {
				jtbWatchDogStatus.setText("Watch Dog Enabled");
				jtbWatchDogStatus.setForeground(Color.BLACK);
				jtbWatchDogStatus.setToolTipText("Restarting of the RGE when it stops is enabled, click to disable restarting.");
			}
		}
		else {
			jtbWatchDogStatus.setText("Watch Dog Not Running");
			jtbWatchDogStatus.setForeground(Color.GRAY);
		}
		
	}
	
	private void setWatchDogStatus(final Icon icon, final String message) {
		this.jlblWatchDogStatus.setIcon(icon);
		this.jlblWatchDogStatus.setText(message);
	}
}
