/*
 * Shows, in a read-only HTML pane beside a column of radio buttons, the URLs at which the host's
 * services can be reached, with one line for each address that NetworkUtil returns per network
 * interface. Selecting a button fires actionPerformed, which dispatches on the button's action
 * command to one create method. Each create method rebuilds the whole HTML string from scratch and
 * replaces the pane's text, so nothing carries over between views. Ports come from the
 * DataModelManagerConfig singleton, and the host path, remote control port and help URL come from
 * ConfigOptions, all read again at each rebuild. Several views check the studentEdition license
 * feature before listing addresses.
 */
package com.caldanix.g2s.scope.gui.main.engine;

import com.jidesoft.dialog.ButtonPanel;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.UberStringBuilder;
import uber.prime.utils.NetworkUtil;

public class PnlHostUrlInfoV2 extends JPanel implements ActionListener {

	private static final String END_LIST = "</p>";
	private static final String GSA_TRANSPORT_OPTIONS = "gsaTransportOptions";
	private static final String REMOTE_CONTROL = "remoteControl";
	private static final String SCRATCH_PAD = "scratchPad";
	private static final String SECURE_SOAP = "secureSoap";
	private static final String SECURE_WEB_SOCKET = "secureWebSocket";
	private static final String SOAP = "soap";
	/**
	 * Passed to printf rather than append so that %n becomes a line separator; the paragraph it
	 * opens is closed by END_LIST after the address lines.
	 */
	private static final String START_LIST = "<p style='color:Blue; padding-left: 10px; font-family: monospace'>%n";
	private static final String WEB_HELP = "webHelp";
	private static final String WEB_SOCKET = "webSocket";
	/**
	 * Both configuration objects are fetched once when the panel is built, but their getters are
	 * called again on every rebuild, so changed ports or paths show up on the next click.
	 */
	final ConfigOptions config = ConfigOptions.getConfig();
	final DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
	private final JRadioButton gsaTransportOptions;
	private final JEditorPane pane = new JEditorPane();
	private final JRadioButton remoteControl;
	private final JRadioButton scratchPad;
	private final JRadioButton secureSoap;
	private final JRadioButton secureWebSocket;
	private final JRadioButton soap;
	private final JRadioButton webHelp;
	private final JRadioButton webSocket;

	/**
	 * Create the panel.
	 */
	public PnlHostUrlInfoV2() {
		pane.setEditable(false);
		pane.setContentType("text/html");

		// Only SOAP starts selected, which matches the createSoap call at the end of the
		// constructor that fills the pane before any click.
		soap = new JRadioButton("SOAP URLs", true);
		soap.setActionCommand(SOAP);
		soap.addActionListener(this);

		secureSoap = new JRadioButton("Secure SOAP URLs");
		secureSoap.setActionCommand(SECURE_SOAP);
		secureSoap.addActionListener(this);

		webSocket = new JRadioButton("WebSocket URLs");
		webSocket.setActionCommand(WEB_SOCKET);
		webSocket.addActionListener(this);

		secureWebSocket = new JRadioButton("Secure WebSocket URLs");
		secureWebSocket.setActionCommand(SECURE_WEB_SOCKET);
		secureWebSocket.addActionListener(this);

		gsaTransportOptions = new JRadioButton("GSA Transport Options URLs");
		gsaTransportOptions.setActionCommand(GSA_TRANSPORT_OPTIONS);
		gsaTransportOptions.addActionListener(this);

		remoteControl = new JRadioButton("Remote Control");
		remoteControl.setActionCommand(REMOTE_CONTROL);
		remoteControl.addActionListener(this);

		scratchPad = new JRadioButton("Scratch Pad URLs");
		scratchPad.setActionCommand(SCRATCH_PAD);
		scratchPad.addActionListener(this);

		webHelp = new JRadioButton("Web Help URL");
		webHelp.setActionCommand(WEB_HELP);
		webHelp.addActionListener(this);

		// The group makes the eight buttons mutually exclusive; the ButtonPanel below only lays
		// them out, in the same order.
		ButtonGroup bg = new ButtonGroup();
		bg.add(soap);
		bg.add(secureSoap);
		bg.add(webSocket);
		bg.add(secureWebSocket);
		bg.add(gsaTransportOptions);
		bg.add(remoteControl);
		bg.add(scratchPad);
		bg.add(webHelp);

		ButtonPanel buttons = new ButtonPanel(1);
		buttons.add(soap);
		buttons.add(secureSoap);
		buttons.add(webSocket);
		buttons.add(secureWebSocket);
		buttons.add(gsaTransportOptions);
		buttons.add(remoteControl);
		buttons.add(scratchPad);
		buttons.add(webHelp);

		buttons.setBorder(BorderFactory.createLineBorder(Color.black));
		setLayout(new BorderLayout(10, 10));
		add(buttons, BorderLayout.WEST);
		add(new JScrollPane(pane), BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Fills the pane for the preselected SOAP button, because a button created already
		// selected fires no action event.
		createSoap();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Each case string is one of the constants set with setActionCommand in the constructor;
		// any other command only logs a warning and leaves the pane unchanged.
		switch (e.getActionCommand()) {
		case SOAP:
			createSoap();
			break;
		case SECURE_SOAP:
			createSecureSoap();
			break;
		case WEB_SOCKET:
			createWebSocket();
			break;
		case SECURE_WEB_SOCKET:
			createSecureWebSocket();
			break;
		case GSA_TRANSPORT_OPTIONS:
			createGsaTransportOptions();
			break;
		case REMOTE_CONTROL:
			createRemoteControl();
			break;
		case SCRATCH_PAD:
			createScratchPad();
			break;
		case WEB_HELP:
			createWebHelp();
			break;
		default:
			LoggerFacade.warnf("Unknown action command : %s.", e.getActionCommand());
			break;
		}
	}

	private void createGsaTransportOptions() {
		final UberStringBuilder sb = new UberStringBuilder();
		sb.append(preamble("GSA Transport Options URLs:"));
		sb.printf(START_LIST);

		if (!ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense()
				.isFeatureEnabled("studentEdition")) {
			for (final String ipAddress : NetworkUtil.getOneInetAddressesPerNetworkInterface()) {
				sb.printf("http://%s:%d%s/gsaTransportOptions<br/>%n", ipAddress, dataModel.getSoapPort(),
						config.getHostPath());
			}
		}

		for (final String ipAddress : NetworkUtil.getOneInetAddressesPerNetworkInterface()) {
			sb.printf("https://%s:%d%s/gsaTransportOptions<br/>%n", ipAddress, dataModel.getSslPort(),
					config.getHostPath());
		}

		// Unlike the other views, no postamble follows the list here.
		sb.append(END_LIST);
		pane.setText(sb.toString());
	}

	private void createRemoteControl() {
		final UberStringBuilder sb = new UberStringBuilder();
		sb.append(preamble("Remote Control URLs:"));
		sb.printf(START_LIST);

		for (final String ipAddress : NetworkUtil.getOneInetAddressesPerNetworkInterface()) {
			// The path is a fixed /remote rather than the configured host path, and the port is
			// the remote control port, not the SOAP port.
			sb.printf("http://%s:%d%s<br/>%n", ipAddress, config.getRemoteControlPort(), "/remote");
		}

		sb.append(END_LIST);
		sb.append(postamble());

		pane.setText(sb.toString());
	}

	private void createScratchPad() {
		final UberStringBuilder sb = new UberStringBuilder();
		sb.append(preamble("Scratch Pad URLs:"));
		sb.printf(START_LIST);

		for (final String ipAddress : NetworkUtil.getOneInetAddressesPerNetworkInterface()) {
			// Uses the same port as the remote control view, with a fixed page path appended.
			sb.printf("http://%s:%d%s<br/>%n", ipAddress, config.getRemoteControlPort(),
					"/RGS/remotecontrol/ScratchPad.html");
		}

		sb.append(END_LIST);
		sb.append(postamble());

		pane.setText(sb.toString());
	}

	private void createSecureSoap() {
		final UberStringBuilder sb = new UberStringBuilder();
		sb.append(preamble("RGS is listening on these URLs:"));
		sb.printf(START_LIST);

		for (final String ipAddress : NetworkUtil.getOneInetAddressesPerNetworkInterface()) {
			sb.printf("https://%s:%d%s<br/>%n", ipAddress, dataModel.getSslPort(), config.getHostPath());
		}

		sb.append(END_LIST);
		sb.append(postamble());

		pane.setText(sb.toString());
	}

	private void createSecureWebSocket() {
		final UberStringBuilder sb = new UberStringBuilder();

		// With studentEdition enabled, the builder stays empty and the pane is set to empty text,
		// clearing whatever the last view showed.
		if (!ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense()
				.isFeatureEnabled("studentEdition")) {
			sb.append(preamble("RGS is listening on these URLs:"));
			sb.printf(START_LIST);

			for (final String ipAddress : NetworkUtil.getOneInetAddressesPerNetworkInterface()) {
				sb.printf("wss://%s:%d<br/>%n", ipAddress, dataModel.getWebSocketSslPort());
			}

			sb.append(END_LIST);
			sb.append(postamble());

		}

		pane.setText(sb.toString());
	}

	private void createSoap() {
		final UberStringBuilder sb = new UberStringBuilder();
		// Under studentEdition nothing is appended, so the initial view the constructor builds is
		// blank for that license.
		if (!ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense()
				.isFeatureEnabled("studentEdition")) {
			sb.append(preamble("RGS is listening on these URLs:"));
			sb.printf(START_LIST);

			for (final String ipAddress : NetworkUtil.getOneInetAddressesPerNetworkInterface()) {
				sb.printf("http://%s:%d%s<br/>%n", ipAddress, dataModel.getSoapPort(), config.getHostPath());
			}

			sb.append(END_LIST);
			sb.append(postamble());
		}

		pane.setText(sb.toString());
	}

	private void createWebHelp() {
		final UberStringBuilder sb = new UberStringBuilder();
		sb.append(preamble("Web help URL:"));
		sb.printf(START_LIST);

		// The configured URL is appended as it is, with no line break and no per-interface loop,
		// so exactly one entry shows.
		sb.append(config.getWebHelpUrl());

		sb.append(END_LIST);
		sb.append(postamble());

		pane.setText(sb.toString());
	}

	private void createWebSocket() {
		final UberStringBuilder sb = new UberStringBuilder();

		if (!ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense()
				.isFeatureEnabled("studentEdition")) {
			sb.append(preamble("RGS is listening on these URLs:"));
			sb.printf(START_LIST);

			for (final String ipAddress : NetworkUtil.getOneInetAddressesPerNetworkInterface()) {
				sb.printf("ws://%s:%d<br/>%n", ipAddress, dataModel.getWebSocketPort());
			}

			sb.append(END_LIST);
			sb.append(postamble());

		}
		pane.setText(sb.toString());
	}

	/**
	 * Closes the body that preamble opens.
	 */
	private String postamble() {
		final UberStringBuilder sb = new UberStringBuilder();
		sb.append("</body>");
		return sb.toString();
	}

	/**
	 * Opens the body and puts the title in bold ahead of the address list; the title is
	 * concatenated without escaping, so it has to be valid HTML text already.
	 */
	private String preamble(final String title) {
		final UberStringBuilder sb = new UberStringBuilder();
		sb.append("<body style='font-family: 'Times New Roman'>");
		sb.append("<b>" + title + "</b>");
		sb.append("</p>");
		return sb.toString();
	}

}
