/*
 * Dialog-capable panel with two tabs, GAT component digest and GAT component verification, placed
 * above a user log console in a vertical split. The constructor builds the components before
 * registering for platform events, so the tab panels exist before post can reach them. On each EGM
 * connect or disconnect, post logs the EGM id and passes the EGM with a connected flag to both tab
 * panels so their EGM lists stay in step. The panel also listens to its own tabs and retitles the
 * banner shown beside the tab strip. main runs the panel standalone in a harness frame.
 */
package com.caldanix.g2s.scope.gui.main.gatcontrol;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.pane.FloorTabbedPane;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.gui.main.gatcontrol.digest.PnlGatComponentDigest;
import com.caldanix.g2s.scope.gui.main.gatcontrol.verification.PnlGatComponentVerification;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;
import com.caldanix.gsa.common.gui.logging.PnlUserConsole;
import com.caldanix.gsa.common.gui.logging.UserConsoleFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;

import uber.prime.logger.UserLogFacade;

public final class PnlGatManagementControl extends PnlFrameHarness implements
		InterfaceDialogable, ChangeListener, SmartHostPlatformListener {

	/**
	 * Banner shown as the tab strip's trailing component. It starts with the title "GAT Management
	 * Control" until a tab change sets a new one.
	 */
	class GatBannerTitle extends JPanel implements UIResource {

		private static final long serialVersionUID = 1L;
		private BannerPanel bpTitle;

		GatBannerTitle() {
			super();
			initComponents();
		}

		public void setBannerTitle(final String title) {
			bpTitle.setTitle(title);
		}

		private void initComponents() {
			setLayout(new BorderLayout());
			bpTitle = new BannerPanel("GAT Management Control");
			bpTitle.setTitleFont(FontFacade.BIG_BOLD);
			bpTitle.setTitleColor(Color.BLUE);
			add(bpTitle);
		}
	}

	private static final long serialVersionUID = 1L;

	public static void main(final String[] args) {
		new PnlGatManagementControl().executeHarness("GAT ManagementControl",
				600, 250);
	}

	private GatBannerTitle gatBannerTitle;

	private PnlGatComponentDigest pnlGatDigest;
	private PnlGatComponentVerification pnlGatVerification;

	private JideTabbedPane tabs;

	public PnlGatManagementControl() {
		super();
		initComponents();
		SmartHostPlatformSingleton.getInstance().addListener(this);
	}

	@Override
	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return null;
	}

	@Override
	public String getTitle() {
		return "GAT Management Control";
	}

	@Override
	public void post(final SmartHostPlatformEvent event) {
		if (event instanceof EgmConnectedEvent) {
			final CoreSmartHostEgm egm = ((EgmConnectedEvent) event).getEgm();
			UserLogFacade.infof("Connected EGM %s", egm.getEgmId());
			pnlGatDigest.updateEgmList(egm, true);
			pnlGatVerification.updateEgmList(egm, true);
		} else if (event instanceof EgmDisconnectedEvent) {
			final CoreSmartHostEgm egm = ((EgmDisconnectedEvent) event)
					.getEgm();
			UserLogFacade.infof("Disconnected EGM %s", egm.getEgmId());
			pnlGatDigest.updateEgmList(egm, false);
			pnlGatVerification.updateEgmList(egm, false);
		}
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		// Index 0 is the digest tab. Any other index gives the verification title, including -1
		// when no tab is selected.
		gatBannerTitle.setBannerTitle(tabs.getSelectedIndex() == 0 ? "GAT Component Digest"
				: "GAT Component Verification");
	}

	@Override
	public boolean validateControl() {
		return true;
	}

	private void initComponents() {
		setLayout(new BorderLayout(5, 5));
		final FloorTabbedPane ftpGatManagementControl = new FloorTabbedPane();
		ftpGatManagementControl.setOrientation(0);
		ftpGatManagementControl.setBorder(null);
		ftpGatManagementControl.setSelectedIndex(
				ftpGatManagementControl.getTabCount() - 1);
		pnlGatDigest = new PnlGatComponentDigest();
		pnlGatVerification = new PnlGatComponentVerification();

		tabs = new JideTabbedPane();
		tabs.setBoldActiveTab(true);
		tabs.add("GAT Component Digest",
				LayoutHelper.addTitledBorderTo("", pnlGatDigest));
		tabs.add("GAT Component Verification",
				LayoutHelper.addTitledBorderTo("", pnlGatVerification));

		gatBannerTitle = new GatBannerTitle();
		tabs.setTabTrailingComponent(gatBannerTitle);
		// The listener is added before the final tab selection at the end of initComponents, so
		// that selection already updates the banner.
		tabs.addChangeListener(this);
		tabs.setFocusable(false);

		UserConsoleFactory.init(1000);
		final PnlUserConsole pnlConsole = UserConsoleFactory.getUserConsole();
		pnlConsole.setPreferredSize(new Dimension(500, 200));

		final JideSplitPane split = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
		split.setProportionalLayout(true);
		split.setShowGripper(true);
		split.add(tabs);
		split.add(pnlConsole);
		// A single proportion splits two panes: the tabs get about 75% of the height and the
		// console the rest. For example, 600 pixels gives roughly 450 to the tabs and 150 to the
		// console, less the divider.
		split.setProportions(new double[] { 0.75 });
		split.setName("User Log");
		add(split);
		// The first tab added was selected automatically, so moving to index 1 fires stateChanged.
		// At startup the verification tab shows and the banner reads "GAT Component Verification".
		tabs.setSelectedIndex(tabs.getTabCount() - 1);
	}
}
