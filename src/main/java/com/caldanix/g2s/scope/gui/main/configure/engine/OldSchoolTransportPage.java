/*
 * Builds the transport settings panel: three port fields, two millisecond timeout spinners and two
 * GZIP check boxes. Each control is seeded from the current configuration when the page is
 * constructed. Any edit in any control is forwarded to the one ActionListener given to the
 * constructor, as an ActionEvent whose source is this page, so the owner learns only that
 * something changed, not what. The page never writes settings back itself; the owner calls
 * verifyData and then reads each value through the package-private getters. SOAP, SSL,
 * receive-timeout and GZIP values come from DataModelManagerConfig, while the remote-control port
 * and default timeout come from ConfigOptions.
 */
package com.caldanix.g2s.scope.gui.main.configure.engine;

import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.configsupport.FirebirdOptionsGroup;
import com.caldanix.common.gui.controls.textfields.BoundIntegerTextField;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uber.prime.utils.DateUtil;

class OldSchoolTransportPage
    extends JPanel
    implements ItemListener, KeyListener, ChangeListener
{
    // =========================================================================
    //                               constants
    // =========================================================================

    static private final long COMMAND_ID_RESET_VALUE_MAX_VALUE = Long.MAX_VALUE;

    /**
     * Each port is limited to five digits and to 1 through 65535, the valid TCP port range; the
     * SOAP and SSL ports below use the same bounds.
     */
    static private final int  RC_PORT_MAX_DIGITS               = 5;
    static private final int  RC_PORT_MAX_VALUE                = 65535;
    static private final int  RC_PORT_MIN_VALUE                = 1;

    static private final int  SOAP_PORT_MAX_DIGITS             = 5;
    static private final int  SOAP_PORT_MAX_VALUE              = 65535;
    static private final int  SOAP_PORT_MIN_VALUE              = 1;

    static private final int  SSL_PORT_MAX_DIGITS              = 5;
    static private final int  SSL_PORT_MAX_VALUE               = 65535;
    static private final int  SSL_PORT_MIN_VALUE               = 1;

    // =========================================================================
    //                                  fields
    // =========================================================================

    private final PnlFormattedDateSpinner defaultTimeout;
    private final PnlFormattedDateSpinner httpReceiveTimeout;
    /**
     * Receives every change notification from this page; it is fixed at construction and must not
     * be null, since each handler calls it without a check.
     */
    private final ActionListener          listener;
    private final JCheckBox               gZipInStack;
    private final JCheckBox               gZipPayload;
    private final BoundIntegerTextField   rcPort;
    private final BoundIntegerTextField   soapPort;
    private final BoundIntegerTextField   sslPort;

    // =========================================================================
    //                              constructors
    // =========================================================================

    OldSchoolTransportPage(final ActionListener listener) {
        // Six single-column rows with one-pixel gaps: SOAP, SSL, optional remote control, HTTP
        // receive timeout, default timeout and the GZIP pair; without the remote-control row only
        // five are filled.
        super(new GridLayout(6, 1, 1, 1));

        final DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
        this.listener = listener;

        this.soapPort = new BoundIntegerTextField(
            "SOAP Port", dataModel.getSoapPort(), OldSchoolTransportPage.SOAP_PORT_MAX_DIGITS,
            OldSchoolTransportPage.SOAP_PORT_MIN_VALUE, OldSchoolTransportPage.SOAP_PORT_MAX_VALUE);
        // Key listeners fire on press, release and type, so one keystroke in a port field produces
        // three change notifications.
        this.soapPort.addKeyListener(this);
        this.add(new FirebirdOptionsGroup(
            "SOAP Port", "Type the port that the G2S host will listen on.", this.soapPort));

        this.sslPort = new BoundIntegerTextField(
            "SSL Port", dataModel.getSslPort(), OldSchoolTransportPage.SSL_PORT_MAX_DIGITS,
            OldSchoolTransportPage.SSL_PORT_MIN_VALUE, OldSchoolTransportPage.SSL_PORT_MAX_VALUE);
        this.sslPort.addKeyListener(this);
        this.add(new FirebirdOptionsGroup(
            "SSL Port", "Type the SSL port that the G2S host will listen on.", this.sslPort));

        // The remote-control field is created and listened to even when it is not shown, so
        // getRcPort and verifyData still work on it and return or check the configured port.
        this.rcPort = new BoundIntegerTextField(
            "Remote Control Port", ConfigOptions.getConfig().getRemoteControlPort(), OldSchoolTransportPage.RC_PORT_MAX_DIGITS,
            OldSchoolTransportPage.RC_PORT_MIN_VALUE, OldSchoolTransportPage.RC_PORT_MAX_VALUE);
        this.rcPort.addKeyListener(this);
        // Only a licence with the remoteControl feature puts this row on screen.
        if (ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense().isFeatureEnabled(
            "remoteControl"))
        {
            this.add(
                new FirebirdOptionsGroup(
                    "Remote Control Port",
                    "Type the Remote Control Port to use.",
                    this.rcPort));
        }

        final String format = ConfigOptions.getConfig().getDefaultMillisecondsFormat();
        // Both spinners share the configured millisecond format and accept 0 up to Long.MAX_VALUE
        // milliseconds.
        this.httpReceiveTimeout = new PnlFormattedDateSpinner(format, DateUtil.newInstance(), 0L, Long.MAX_VALUE);
        // The receive timeout is seeded from the data model's ACK timeout.
        this.httpReceiveTimeout.setValueInMilliseconds(dataModel.getAckTimeout());
        // The listener goes on the inner date spinner, whose change events stand for edits to the
        // timeout.
        this.httpReceiveTimeout.getDateSpinner().addChangeListener(this);
        this.add(new FirebirdOptionsGroup("HTTP Receive Timeout", "Maximum time, for the G2S ACK to be received.", this.httpReceiveTimeout));

        this.defaultTimeout = new PnlFormattedDateSpinner(format, DateUtil.newInstance(), 0L, Long.MAX_VALUE);
        this.defaultTimeout.setValueInMilliseconds(ConfigOptions.getConfig().getDefaultTimeout());
        this.defaultTimeout.getDateSpinner().addChangeListener(this);
        this.add(new FirebirdOptionsGroup("Default G2S Timeout", "The default G2S timeout value.", this.defaultTimeout));


        this.gZipInStack = new JCheckBox("Enable GZIP_IN_HTTP_STACK");
        this.gZipInStack.setSelected(DataModelManagerConfig.getInstance().isGzipInHttpStack());
        this.gZipInStack.addItemListener(this);

        this.gZipPayload = new JCheckBox("Enable GZIP_PAYLOAD");
        this.gZipPayload.setSelected(DataModelManagerConfig.getInstance().isGZipPayload());
        this.gZipPayload.addItemListener(this);

        // The two check boxes share one row side by side, which keeps the layout within its six
        // rows.
        this.add(LayoutHelper.placeInHorizontalGrid(
            new Component[]
            {
                new FirebirdOptionsGroup(
                    "Enable GZIP in HTTP Stack",
                    "Select to enable GZIP in HTTP stack compression <br>for all requests.",
                    this.gZipInStack),
                new FirebirdOptionsGroup(
                    "Enable GZIP Payload",
                    "Select to enable GZIP payload compression <br>for all requests.",
                    this.gZipPayload)
            }
        ));
    }

    // =========================================================================
    //                           invocation methods
    // =========================================================================

    @Override
    public void itemStateChanged(final ItemEvent e) {
        // Event id 0 and an empty command carry no detail; a listener can rely only on the source,
        // which is this page.
        this.listener.actionPerformed(new ActionEvent(this, 0, ""));
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        this.listener.actionPerformed(new ActionEvent(this, 0, ""));
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        this.listener.actionPerformed(new ActionEvent(this, 0, ""));
    }

    @Override
    public void keyTyped(final KeyEvent e) {
        this.listener.actionPerformed(new ActionEvent(this, 0, ""));
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        // Fired by either timeout spinner.
        this.listener.actionPerformed(new ActionEvent(this, 0, ""));
    }

    // =========================================================================
    //                               accessors
    // =========================================================================

    long getDefaultTimeout() {
        return this.defaultTimeout.getTimeInMilliseconds();
    }

    int getHttpReceiveTimeout() {
        // The spinner's long millisecond value is narrowed to int by the cast, so only values up
        // to Integer.MAX_VALUE milliseconds come through unchanged.
        return (int)OldSchoolTransportPage.this.httpReceiveTimeout.getTimeInMilliseconds();
    }

    int getRcPort() {
        return this.rcPort.getCurrentValue();
    }

    int getSoapPort() {
        return this.soapPort.getCurrentValue();
    }

    int getSslPort() {
        return this.sslPort.getCurrentValue();
    }

    boolean isGzipInStack() {
        return this.gZipInStack.isSelected();
    }

    boolean isGzipPayload() {
        return this.gZipPayload.isSelected();
    }

    /**
     * Checks the fields in display order and returns false at the first failure, so later fields
     * are not checked once one fails; the remote-control port is checked even when its row is
     * hidden.
     */
    boolean verifyData()
    {
        if (!this.soapPort.validateValue(this)) {
            return false;
        }

        if (!this.sslPort.validateValue(this)) {
            return false;
        }

        if (!this.rcPort.validateValue(this)) {
            return false;
        }

        // Spinner validation takes a label naming the value, unlike the port fields.
        if (!this.httpReceiveTimeout.validateValue(this, "HTTP Receive Timeout")) {
            return false;
        }

        if (!this.defaultTimeout.validateValue(this, "Default Timeout")) {
            return false;
        }

        // and all done
        return true;
    }

}
