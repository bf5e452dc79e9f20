/*
 * Provides a settings page with one value, the player session timeout in minutes, edited through a
 * spinner limited to 1 to 720. getContent builds the spinner from the current ConfigOptions value
 * and registers the dialog callback as both a key listener and a change listener, so edits reach
 * the dialog. When the page is dirty, saveChanges writes the spinner value to ConfigOptions and
 * then sends it, in minutes, to the PlayerDemoServiceApi if the lookup returns one.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator.configure;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.configsupport.FirebirdOptionPage;
import com.caldanix.common.gui.configsupport.FirebirdOptionsGroup;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.configure.DlgConfigureScope;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;

import uber.prime.utils.UberOptional;

public class OperatorOptionPage extends FirebirdOptionPage {

	/**
	 * Spinner bounds are in minutes, so the upper limit of 720 allows a timeout of up to 12 hours.
	 */
	private static final int PLAYER_SESSION_TIMEOUT_MIN = 1,
			PLAYER_SESSION_TIMEOUT_MAX = 720;

	private static final long serialVersionUID = 1L;
	private final DlgConfigureScope callback;
	private NumericLongSpinner playerSessionTimeout;

	public OperatorOptionPage(final DlgConfigureScope callback) {
		super("Operator Options", CaldanixImageFactory
				.getProductionIcon("firebird/handlers.png"));
		this.callback = callback;
	}

	@Override
	public JComponent getContent() {
		final JPanel panel = new JPanel(new GridLayout(1, 1, 1, 1));

		/**
		 * The player session timeout
		 */
		playerSessionTimeout = new NumericLongSpinner(ConfigOptions.getConfig()
				.getPlayerSessionTimeout(), PLAYER_SESSION_TIMEOUT_MIN,
				PLAYER_SESSION_TIMEOUT_MAX, 1);
		playerSessionTimeout
				.setName("Player Session Timeout (mins)");
		((JSpinner.DefaultEditor) playerSessionTimeout.getEditor()).getTextField()
				.addKeyListener(callback);
		// The key listener sees typing in the text field, while this model listener sees committed
		// value changes, such as clicks on the arrow buttons.
		playerSessionTimeout.getModel().addChangeListener(callback);
		panel.add(new FirebirdOptionsGroup(
				"Demo Options",
				"Here you can specify the player session timeout.",
				new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
						new Component[] { playerSessionTimeout })));
		return new JScrollPane(LayoutHelper.pinToNorth(panel));
	}

	@Override
	public boolean saveChanges() {
		if (isDirty()) {
			// The value is stored first and then read back from ConfigOptions below, so the
			// service gets exactly the value that was saved.
			ConfigOptions.getConfig().setPlayerSessionTimeout(
					playerSessionTimeout.getCurrentValue());
			UberOptional<PlayerDemoServiceApi> api = PlatformServicesManagerFactoryImpl
					.newInstance().getInstance()
					.waitForServiceApi(PlayerDemoServiceApi.class);
			// With no service present, the new timeout is saved in the configuration but not sent
			// anywhere.
			if (api.isPresent()) {
				api.get().setPlayerUncardedSessionTimeout(
						ConfigOptions.getConfig().getPlayerSessionTimeout(),
						TimeUnit.MINUTES);
			}
		}
		// Returns true on every path, whether or not anything changed or the service was found.
		return true;
	}

	@Override
	public boolean verifyData() {
		return true;
	}

}
