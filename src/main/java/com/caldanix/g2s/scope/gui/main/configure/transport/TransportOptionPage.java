/*
 * Builds a configuration page that edits transport ports, encoding choices, two service ports and
 * two timeouts, and writes changed values back to DataModelManagerConfig and ConfigOptions.
 * getContent must run first: it fills the two static table holders from the stored config and
 * creates the port fields and timeout spinners that the other methods read. The typed-key, item,
 * action and change callbacks each enable the dialog's Apply button and mark the page dirty.
 * saveChanges runs verifyData and returns early when nothing is dirty. Otherwise it compares each
 * stored value with its edited one, writes only the differences, and requests a restart if
 * anything was written.
 */
package com.caldanix.g2s.scope.gui.main.configure.transport;

import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.configsupport.FirebirdOptionPage;
import com.caldanix.common.gui.configsupport.FirebirdOptionsGroup;
import com.caldanix.common.gui.controls.textfields.BoundIntegerTextField;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.configure.DlgConfigureScope;
import com.caldanix.g2s.scope.gui.main.configure.transport.TransportEncodingTable.TransportEncoding;
import com.caldanix.g2s.scope.gui.main.configure.transport.TransportPortsTable.TransportPorts;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uber.prime.utils.DateUtil;

/**
 * Serves as its own listener for keys typed into the two port fields and for changes in the two
 * timeout spinners, and is handed to both tables when they are built. The two tables are shared
 * through static holders, while the port fields and spinners belong to each instance.
 */
public final class TransportOptionPage extends FirebirdOptionPage implements ItemListener, KeyListener, ChangeListener, ActionListener {

    private static final int COMMAND_ID_RESET_VALUE_MAX_VALUE = 1;

    /**
     * Row keys for the encodings table: getContent creates rows under these names and
     * saveDataModelManagerConfig looks them up by the same strings, so a rename must change both
     * ends together.
     */
    private static final String ENCODING_EXI = "exi";

    private static final String ENCODING_XML = "xml";

    private static final String ENCODING_XML_GZIP = "xml-gzip";

    private static final String ENCODING_XML_GZIP_PAYLOAD = "xml-gzip-payload";

    /** The shared encodings table. */
    private static AtomicReference<TransportEncodingTable> encodings = new AtomicReference<TransportEncodingTable>();

    /**
     * Five digits are enough for the largest port, 65535; these three values are the bounds handed
     * to both BoundIntegerTextField port fields.
     */
    private static final int PORT_MAX_DIGITS = 5;

    private static final int PORT_MAX_VALUE = 65535;

    private static final int PORT_MIN_VALUE = 1;

    private static final long serialVersionUID = 1L;

    /**
     * Row keys for the transports table, used both to build the rows and to read ports, SSL ports,
     * priority and the enabled flag back in verifyData and saveOptionCofig.
     */
    private static final String TRANSPORT_SOAP = "SOAP";

    private static final String TRANSPORT_WEB_SOCKET = "Web Socket";

    /** The shared transports table. */
    private static AtomicReference<TransportPortsTable> transports = new AtomicReference<TransportPortsTable>();

    /** The Configure Scope Dialog. */
    private final DlgConfigureScope callback;

    /** The Default Timeout value. */
    private PnlFormattedDateSpinner defaultTimeout;

    /** The HTTP Receive Timeout value. */
    private PnlFormattedDateSpinner httpReceiveTimeout;

    /** The Remote Control Port. */
    private BoundIntegerTextField remoteControlPort;

    /** The Web Help Port. */
    private BoundIntegerTextField webHelpPort;

    /**
     * Set the visible height of the specified table, measured in number of rows.
     *
     * @param table The table in question.
     * @param rows The desired number of visible rows to show.
     */
    public static void setTableHeight(final JTable table, final int rows) {
        // Clamps the requested row count into 3..20: rows 1 gives 3, rows 50 gives 20, rows 8
        // stays 8.
        int preferredRows = Math.max(3, rows);
        preferredRows = Math.min(20, preferredRows);
        // Keeps the table's own preferred width and derives only the height, e.g. 8 rows at a row
        // height of 16 pixels gives a viewport 128 pixels high.
        final int width = table.getPreferredSize().width;
        final int height = preferredRows * table.getRowHeight();
        // Sets the scrollable viewport size, which a surrounding scroll pane uses for its visible
        // area, rather than the table's own size.
        table.setPreferredScrollableViewportSize(new Dimension(width, height));
    }

    /**
     * Instantiates a new transport option page.
     *
     * @param callback the configure scope dialog.
     */
    public TransportOptionPage(DlgConfigureScope callback) {
        super("Transport Options", CaldanixImageFactory.getProductionIcon("firebird/connection.png"));

        // The dialog is kept so that every edit callback can enable its Apply button.
        this.callback = callback;
        // Starts with no restart pending; only saveChanges sets this to true, and nothing in this
        // class sets it back to false.
        setRestartRequired(false);
    }

    /**
     * {@inheritDoc}
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Any action event reaching this page counts as an edit; the page does not check which
        // control fired or whether a value really changed.
        callback.enableApplyButton();
        setDirty(true);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.caldanix.common.gui.configsupport.FirebirdOptionPage#getContent()
     */
    public JComponent getContent() {
        // A fresh panel and fresh controls are created on every call, and the port fields and
        // spinners are reassigned, so verifyData and saveChanges read the controls from the latest
        // call.
        final DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
        final JPanel panel = new JPanel(new BorderLayout());

        // Holds the two transport rows, SOAP first and then Web Socket, each pairing the stored
        // enabled flag with its ports and priority.
        final List<TransportPorts> transportList = new ArrayList<TransportPorts>();
        final int soapPort = dataModel.getSoapPort();
        final int soapSslPort = dataModel.getSslPort();
        final int wsPort = dataModel.getWebSocketPort();
        final int wsSslPort = dataModel.getWebSocketSslPort();

        final boolean soapEnabled = dataModel.isSoapTransportEnabled();
        final boolean webSocketEnabled = dataModel.isWebSocketTransportEnabled();

        // The tables live in static fields, and are rebuilt from the config each time a page
        // instance calls getContent, so they report to this page and show no stale edits.
        transports.set(null);
        encodings.set(null);
        // Both holders were just cleared, so this branch and the encodings branch below run on
        // every call.
        if (transports.get() == null) {
            final int soapPriority = DataModelManagerConfig.getInstance().getSoapPriority();
            final int wsPriority = DataModelManagerConfig.getInstance().getWebSocketPriority();

            transportList.add(new TransportPorts(soapEnabled, TRANSPORT_SOAP, soapPort, soapSslPort, soapPriority));
            transportList.add(new TransportPorts(webSocketEnabled, TRANSPORT_WEB_SOCKET, wsPort, wsSslPort, wsPriority));

            // The page itself is passed to the new table, which ties the shared table to the most
            // recent page instance.
            transports.set(new TransportPortsTable(transportList, this));
        }

        // The encodings table follows the same rule as the transports table: it is filled from
        // the config each time getContent runs.
        if (encodings.get() == null) {
            // Each encoding row pairs a stored flag with its stored priority: xml uses the XML
            // flag and text priority, xml-gzip the HTTP-stack gzip flag, xml-gzip-payload the
            // payload flag, and exi the EXI flag.
            final boolean xmlEncoding = DataModelManagerConfig.getInstance().isXmlEncoding();
            final boolean gzipInStack = DataModelManagerConfig.getInstance().isGzipInHttpStack();
            final boolean gzipInPayload = DataModelManagerConfig.getInstance().isGZipPayload();
            final boolean exiEncoding = DataModelManagerConfig.getInstance().isExiEncoding();
            final int textPriority = DataModelManagerConfig.getInstance().getTextPriority();
            final int gzipPriority = DataModelManagerConfig.getInstance().getGzipPriority();
            final int payloadPriority = DataModelManagerConfig.getInstance().getPayloadPriority();
            final int exiPriority = DataModelManagerConfig.getInstance().getExiPriority();

            final List<TransportEncoding> encodingList = new ArrayList<TransportEncoding>();
            encodingList.add(new TransportEncoding(xmlEncoding, ENCODING_XML, "XML encoded.", textPriority));
            encodingList.add(new TransportEncoding(gzipInStack, ENCODING_XML_GZIP, "XML encoded and then GZIP compressed.", gzipPriority));
            encodingList.add(new TransportEncoding(gzipInPayload, ENCODING_XML_GZIP_PAYLOAD, "XML encoded and then GZIP compressed in the payload.", payloadPriority));
            encodingList.add(new TransportEncoding(exiEncoding, ENCODING_EXI, "EXI encoded.", exiPriority));
            encodings.set(new TransportEncodingTable(encodingList, this));
        }

        // Four-row grid for the remote control port, web help port and the two timeouts; when the
        // remote control feature is not licensed, only three groups are added.
        final JPanel otherPanel = new JPanel();
        otherPanel.setLayout(new GridLayout(4, 1));

        // One millisecond display format from ConfigOptions is shared by both timeout spinners.
        final String format = ConfigOptions.getConfig().getDefaultMillisecondsFormat();

        // The remote control field is always created and listened to, even when the license hides
        // it, because verifyData and saveOptionCofig read its value without checking the license.
        remoteControlPort = new BoundIntegerTextField("Remote Control Port", ConfigOptions.getConfig().getRemoteControlPort(), PORT_MAX_DIGITS, PORT_MIN_VALUE, PORT_MAX_VALUE);
        remoteControlPort.addKeyListener(this);

        // Only the display depends on the remoteControl license feature; the port is still checked
        // for clashes and saved.
        if (ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense().isFeatureEnabled("remoteControl")) {
            otherPanel.add(new FirebirdOptionsGroup("Remote Control Port", "Type the Remote Control Port to use.", remoteControlPort), BorderLayout.NORTH);
        }

        // Typing in either port field reaches keyTyped and marks the page dirty.
        webHelpPort = new BoundIntegerTextField("Web Help Port", ConfigOptions.getConfig().getWebHelpPort(), PORT_MAX_DIGITS, PORT_MIN_VALUE, PORT_MAX_VALUE);
        webHelpPort.addKeyListener(this);
        otherPanel.add(new FirebirdOptionsGroup("Web Help Port", "Type the Web Help Port to use.", webHelpPort));

        // The timeout spinners take 0 ms and up (as in OldSchoolTransportPage) and are initialised
        // from the stored millisecond values.
        httpReceiveTimeout = new PnlFormattedDateSpinner(format, DateUtil.newInstance(), 0L, Long.MAX_VALUE);
        // The HTTP receive timeout mirrors the data model's ACK timeout, in milliseconds.
        httpReceiveTimeout.setValueInMilliseconds(dataModel.getAckTimeout());
        // The change listener is added after the value is set, so loading the stored value does
        // not itself mark the page dirty.
        httpReceiveTimeout.getDateSpinner().addChangeListener(this);
        otherPanel.add(new FirebirdOptionsGroup("HTTP Receive Timeout", "Maximum time, for the G2S ACK to be received.", httpReceiveTimeout));

        defaultTimeout = new PnlFormattedDateSpinner(format, DateUtil.newInstance(), 0L, Long.MAX_VALUE);
        // The default timeout comes from ConfigOptions rather than the data model, and is saved
        // back there.
        defaultTimeout.setValueInMilliseconds(ConfigOptions.getConfig().getDefaultTimeout());
        defaultTimeout.getDateSpinner().addChangeListener(this);
        otherPanel.add(new FirebirdOptionsGroup("Default G2S Timeout", "The default G2S timeout value.", defaultTimeout));

        // Stacks Transports above Encodings above the port and timeout grid, all wrapped by
        // LayoutHelper.pinToNorth and placed in the centre of the outer panel.
        panel.add(LayoutHelper.pinToNorth(//
        LayoutHelper.pinToTheNorthAndCenter(LayoutHelper.addTitledBorderTo("Transports", transports.get()), //
        LayoutHelper.pinToTheNorthAndCenter(LayoutHelper.addTitledBorderTo("Encodings", encodings.get()), otherPanel) //
        )), BorderLayout.CENTER);

        return panel;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.caldanix.common.gui.configsupport.FirebirdOptionPage#isDirty()
     */
    @Override
    public boolean isDirty() {
        // The table holders are null until getContent runs; until then only the page's own flag
        // decides.
        final boolean encodingsDirty = !(encodings.get() == null) && encodings.get().isDirty();
        final boolean transportsDirty = !(transports.get() == null) && transports.get().isDirty();

        // Any one of the three sources is enough; the tables keep their own dirty state apart from
        // setDirty.
        return super.isDirty() || encodingsDirty || transportsDirty;
    }

    /**
     * {@inheritDoc}
     *
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Item events get the same handling as action events: Apply is enabled and the page is
        // marked dirty.
        callback.enableApplyButton();
        setDirty(true);
    }

    /**
     * {@inheritDoc}
     *
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * {@inheritDoc}
     *
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public void keyReleased(KeyEvent e) {
    }

    /**
     * {@inheritDoc}
     *
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    @Override
    public void keyTyped(KeyEvent e) {
        // Only keyTyped reacts. Pressed and released events are ignored, so keys that produce no
        // typed event, such as arrows, do not mark the page dirty.
        callback.enableApplyButton();
        setDirty(true);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.caldanix.common.gui.configsupport.FirebirdOptionPage#saveChanges()
     */
    public boolean saveChanges() {
        // Validation comes first, so an invalid page writes nothing and returns false to the
        // dialog.
        if (!verifyData()) {
            return false;
        }

        // A clean page is accepted without touching any stored value.
        if (!isDirty()) {
            return true;
        }

        // The |= operator, unlike ||, evaluates both calls, so the option config is saved even
        // when the data model save has already asked for a restart.
        boolean restart = false;
        restart |= saveDataModelManagerConfig();
        restart |= saveOptionCofig();

        // The restart flag is only ever raised here, so a save that changes nothing leaves an
        // earlier pending restart in place.
        if (restart) {
            setRestartRequired(true);
        }

        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Edits to either timeout spinner arrive here once the stored value has been loaded.
        callback.enableApplyButton();
        setDirty(true);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.caldanix.common.gui.configsupport.FirebirdOptionPage#verifyData()
     */
    public boolean verifyData() {
        // Before getContent has built the tables, the whole check is skipped and the data passes.
        if (!(transports.get() == null)) {
            // Ports are read from the table whether or not that transport is enabled there, so a
            // disabled transport's ports still take part in the clash checks.
            final int soapPort = transports.get().getPort(TRANSPORT_SOAP);
            final int soapSslPort = transports.get().getSslPort(TRANSPORT_SOAP);
            final int wsPort = transports.get().getPort(TRANSPORT_WEB_SOCKET);
            final int wsSslPort = transports.get().getSslPort(TRANSPORT_WEB_SOCKET);

            final int rcPort = remoteControlPort.getCurrentValue();
            final int helpPort = webHelpPort.getCurrentValue();

            // Checks run pairwise in a fixed order and stop at the first clash, so each later test
            // compares only pairs not covered yet. For example, SOAP 8080 with web help 8080 fails
            // here with the SOAP message.
            if (soapPort == soapSslPort || soapPort == wsPort || soapPort == wsSslPort || soapPort == rcPort || soapPort == helpPort) {
                DialogFacade.alertError(this, "The SOAP port must be unique.", "Error saving options");
                return false;
            }

            if (soapSslPort == wsPort || soapSslPort == wsSslPort || soapSslPort == rcPort || soapSslPort == helpPort) {
                DialogFacade.alertError(this, "The SOAP SSL port must be unique.", "Error saving options");
                return false;
            }

            // The ternary binds more loosely than ||, so a Web Socket port of 0 skips all three
            // comparisons; a non-zero one is compared with the Web Socket SSL, remote control and
            // help ports.
            if (wsPort == 0 ? false : wsPort == wsSslPort || wsPort == rcPort || wsPort == helpPort) {
                DialogFacade.alertError(this, "The Web Socket port must be unique.", "Error saving options");
                return false;
            }

            // Same pattern for the Web Socket SSL port, where 0 skips its checks. Example: SOAP
            // 8080, SOAP SSL 8443, Web Socket 0, Web Socket SSL 0, remote 9000 and help 9001
            // passes every clash test.
            if (wsSslPort == 0 ? false : wsSslPort == rcPort || wsSslPort == helpPort) {
                DialogFacade.alertError(this, "The Web Socket SSL port must be unique.", "Error saving options");
                return false;
            }

            if (rcPort == helpPort) {
                DialogFacade.alertError(this, "The remote control port must be unique.", "Error saving options");
                return false;
            }

            // Range and format checks on the fields and spinners run only after all clash checks
            // pass; the spinner checks also receive a display name for their messages.
            if (!remoteControlPort.validateValue(this) || !webHelpPort.validateValue(this) || !defaultTimeout.validateValue(this, "Default Timeout") || !httpReceiveTimeout.validateValue(this, "HTTP Receive Timeout")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Has changed.
     *
     * @param original the original
     * @param current the current
     * @return true if the values differ
     */
    private boolean hasChanged(final boolean original, final boolean current) {
        // The three overloads let each comparison keep its own primitive type; the long one serves
        // the millisecond timeouts, so they are not narrowed before comparing.
        return original != current;
    }

    /**
     * Has changed.
     *
     * @param original the original
     * @param current the current
     * @return true if the values differ
     */
    private boolean hasChanged(final int original, final int current) {
        return original != current;
    }

    /**
     * Has changed.
     *
     * @param original the original
     * @param current the current
     * @return true if the values differ
     */
    private boolean hasChanged(final long original, final long current) {
        return original != current;
    }

    /**
     * Save data model manager config.
     *
     * @return true if a restart is required
     */
    private boolean saveDataModelManagerConfig() {
        // Compares each of the eight encoding settings, four flags and four priorities, with its
        // stored value and writes only those that differ; any write asks for a restart.
        boolean restart = false;

        final boolean originalXmlEncoding = DataModelManagerConfig.getInstance().isXmlEncoding();
        final boolean originalGzipInStack = DataModelManagerConfig.getInstance().isGzipInHttpStack();
        final boolean originalGzipInPayload = DataModelManagerConfig.getInstance().isGZipPayload();
        final boolean originalExiEncoding = DataModelManagerConfig.getInstance().isExiEncoding();

        final int originalTextPriority = DataModelManagerConfig.getInstance().getTextPriority();
        final int originalGzipPriority = DataModelManagerConfig.getInstance().getGzipPriority();
        final int originalPayloadPriority = DataModelManagerConfig.getInstance().getPayloadPriority();
        final int originalExiPriority = DataModelManagerConfig.getInstance().getExiPriority();

        // Without a table, the fallback is XML on and all other encodings off, with priorities 0
        // to 3 in row order; these fallbacks are then compared with the stored config just like
        // edited values.
        final boolean currentXmlEncoding = encodings.get() != null ? encodings.get().isEncodingEnabled(ENCODING_XML) : true;
        final boolean currentGzipInStack = encodings.get() != null ? encodings.get().isEncodingEnabled(ENCODING_XML_GZIP) : false;
        final boolean currentGzipInPayload = encodings.get() != null ? encodings.get().isEncodingEnabled(ENCODING_XML_GZIP_PAYLOAD) : false;
        final boolean currentExiEncoding = encodings.get() != null ? encodings.get().isEncodingEnabled(ENCODING_EXI) : false;

        final int currentTextPriority = encodings.get() != null ? encodings.get().getPriority(ENCODING_XML) : 0;
        final int currentGzipPriority = encodings.get() != null ? encodings.get().getPriority(ENCODING_XML_GZIP) : 1;
        final int currentPayloadPriority = encodings.get() != null ? encodings.get().getPriority(ENCODING_XML_GZIP_PAYLOAD) : 2;
        final int currentExiPriority = encodings.get() != null ? encodings.get().getPriority(ENCODING_EXI) : 3;

        // Each flag or priority is written with its own setter only when it differs, e.g. changing
        // the GZIP priority from 1 to 2 calls setGzipPriority(2) and leaves the other seven
        // untouched.
        if (hasChanged(originalXmlEncoding, currentXmlEncoding)) {
            DataModelManagerConfig.getInstance().setXmlEncoding(currentXmlEncoding);
            restart = true;
        }

        if (hasChanged(originalTextPriority, currentTextPriority)) {
            DataModelManagerConfig.getInstance().setTextPriority(currentTextPriority);
            restart = true;
        }

        if (hasChanged(originalGzipInStack, currentGzipInStack)) {
            DataModelManagerConfig.getInstance().setGzipInHttpStack(currentGzipInStack);
            restart = true;
        }

        if (hasChanged(originalGzipPriority, currentGzipPriority)) {
            DataModelManagerConfig.getInstance().setGzipPriority(currentGzipPriority);
            restart = true;
        }

        if (hasChanged(originalGzipInPayload, currentGzipInPayload)) {
            DataModelManagerConfig.getInstance().setGZipPayload(currentGzipInPayload);
            restart = true;
        }

        if (hasChanged(originalPayloadPriority, currentPayloadPriority)) {
            DataModelManagerConfig.getInstance().setPayloadPriority(currentPayloadPriority);
            restart = true;
        }

        if (hasChanged(originalExiEncoding, currentExiEncoding)) {
            DataModelManagerConfig.getInstance().setExiEncoding(currentExiEncoding);
            restart = true;
        }

        if (hasChanged(originalExiPriority, currentExiPriority)) {
            DataModelManagerConfig.getInstance().setExiPriority(currentExiPriority);
            restart = true;
        }

        return restart;
    }

    /**
     * Save option config.
     *
     * @return true if a restart is required
     */
    private boolean saveOptionCofig() {
        // Returns true when any transport, port or timeout setting was written.
        boolean restart = false;
        final ConfigOptions config = ConfigOptions.getConfig();

        final DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();

        // SOAP
        final boolean originalSoapEnabled = dataModel.isSoapTransportEnabled();
        // Reads the transports table built by getContent; the enabled flag is compared and saved
        // first, on its own.
        final boolean currentSoapEnabled = transports.get().isTransportEnabled(TRANSPORT_SOAP);

        if (hasChanged(originalSoapEnabled, currentSoapEnabled)) {
            dataModel.setSoapTransportEnabled(currentSoapEnabled);
            restart = true;
        }

        // SOAP's port, SSL port and priority are written only while SOAP is enabled in the table,
        // so edits to a disabled transport's row are not stored.
        if (currentSoapEnabled) {
            final int originalSoapPort = dataModel.getSoapPort();
            final int currentSoapPort = transports.get().getPort(TRANSPORT_SOAP);
            final int originalSslPort = dataModel.getSslPort();
            final int currentSslPort = transports.get().getSslPort(TRANSPORT_SOAP);
            final int originalSoapPriority = dataModel.getSoapPriority();
            final int currentSoapPriority = transports.get().getPriority(TRANSPORT_SOAP);

            if (hasChanged(originalSoapPort, currentSoapPort)) {
                dataModel.setSoapPort(currentSoapPort);
                restart = true;
            }

            if (hasChanged(originalSslPort, currentSslPort)) {
                dataModel.setSslPort(currentSslPort);
                restart = true;
            }

            if (hasChanged(originalSoapPriority, currentSoapPriority)) {
                dataModel.setSoapPriority(currentSoapPriority);
                restart = true;
            }
        }

        // Web Socket
        final boolean originalWsEnabled = dataModel.isWebSocketTransportEnabled();
        final boolean currentWsEnabled = transports.get().isTransportEnabled(TRANSPORT_WEB_SOCKET);

        if (hasChanged(originalWsEnabled, currentWsEnabled)) {
            dataModel.setWebSocketTransportEnabled(currentWsEnabled);
            restart = true;
        }

        // Same rule for Web Socket: its ports and priority are stored only when it is enabled in
        // the table.
        if (currentWsEnabled) {
            final int originalWsPort = dataModel.getWebSocketPort();
            final int currentWsPort = transports.get().getPort(TRANSPORT_WEB_SOCKET);
            final int originalSslPort = dataModel.getWebSocketSslPort();
            final int currentSslPort = transports.get().getSslPort(TRANSPORT_WEB_SOCKET);
            final int originalWsPriority = dataModel.getWebSocketPriority();
            final int currentWsPriority = transports.get().getPriority(TRANSPORT_WEB_SOCKET);

            if (hasChanged(originalWsPort, currentWsPort)) {
                dataModel.setWebSocketPort(currentWsPort);
                restart = true;
            }

            if (hasChanged(originalSslPort, currentSslPort)) {
                dataModel.setWebSocketSslPort(currentSslPort);
                restart = true;
            }

            if (hasChanged(originalWsPriority, currentWsPriority)) {
                dataModel.setWebSocketPriority(currentWsPriority);
                restart = true;
            }
        }

        // The remote control and web help ports go to ConfigOptions, not to the data model.
        final int originalRcPort = config.getRemoteControlPort();
        final int currentRcPort = remoteControlPort.getCurrentValue();

        if (hasChanged(originalRcPort, currentRcPort)) {
            config.setRemoteControlPort(remoteControlPort.getCurrentValue());
            restart = true;
        }

        final int originalWebHelpPort = config.getWebHelpPort();
        final int currentWebHelpPort = webHelpPort.getCurrentValue();

        if (hasChanged(originalWebHelpPort, currentWebHelpPort)) {
            config.setWebHelpPort(currentWebHelpPort);
            restart = true;
        }

        // Both timeouts are compared as long millisecond values.
        final long originalTimeout = dataModel.getAckTimeout();
        final long currentTimeout = httpReceiveTimeout.getTimeInMilliseconds();

        if (hasChanged(originalTimeout, currentTimeout)) {
            // setAckTimeout takes an int, so the value is narrowed by the cast; anything up to
            // Integer.MAX_VALUE ms, about 24.8 days, keeps its value.
            dataModel.setAckTimeout((int) currentTimeout);
            restart = true;
        }

        final long originalDefault = config.getDefaultTimeout();
        final long currentDefault = defaultTimeout.getTimeInMilliseconds();

        if (hasChanged(originalDefault, currentDefault)) {
            // The default timeout is stored as a long in ConfigOptions; a change to either timeout
            // also asks for a restart.
            config.setDefaultTimeout(currentDefault);
            restart = true;
        }
        return restart;
    }
}
