package com.caldanix.g2s.scope.gui.main.device;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.SearchableUtils;
import com.caldanix.common.configurator.ConfiguratorFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.annotations.editor.MeterValueAmountProperty;
import com.caldanix.common.gui.annotations.editor.PnlGenericPropertyEditor;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedDateSpinner;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.configurator.GlobalGUIConfigOptions;
import com.caldanix.common.gui.controls.editor.text.InterfaceTextEditorConfig;
import com.caldanix.common.gui.controls.editor.text.PnlTextEditor;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.dialogs.PnlTextBox;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.GenericFilterEntryTable;
import com.caldanix.g2s.scope.engine.api.ApiManagerFactory;
import com.caldanix.g2s.scope.engine.api.ApiManagerFactoryImpl;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.device.wat.PnlDeviceDetails;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sBadXmlWrapper;
import com.caldanix.gsa.g2s.commands.G2sRawXmlWrapper;
import com.caldanix.gsa.g2s.commands.G2sSendCustomMessageContainer;
import com.caldanix.gsa.g2s.commands.G2sSendMyCommand;
import com.caldanix.gsa.g2s.commands.G2sXmlWrapper;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.ThirdPartyDevice;
import com.caldanix.gsa.g2s.events.DeviceProfileChangedMBEvent;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManager;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManagerConfig;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManagerImpl;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContent;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XPathUtils;

/**
 * Lists all of the EGMs and their respective devices on the GUI for a live system.
 */
public final class PnlDeviceTile extends PnlFrameHarness implements ActionListener, ListSelectionListener,
                                                                    SmartHostPlatformListener, ChangeListener,
                                                                    MessageBus.MessageBusListener {
    /**
     * Used to generate serial numbers. This is used for reference only.
     */
    private static final AtomicInteger AAA_NEXT_SERIAL_NUMBER = new AtomicInteger(1);
    /** The id for the send custom message button. */
    private static final int BUTTON_SEND_CUSTOM_MESSAGE = 186;
    /** The id for the send raw xml button. */
    private static final int BUTTON_SEND_RAW_XML = 134;
    /** Action command for the configurator. */
    private static final String CMD_CONFIGURE_G2S_ACK = "CONFIGURE G2S ACK";
    /** Action command for forcing an MSX003 error. */
    private static final String CMD_FORCE_MSX003 = "FORCE MSX003";
    /** Used to define the default commandId for a custom command. */
    private static final long DEFAULT_COMMAND_ID = 100000L;
    /** The default initial size of the Send My Command editor. */
    private static final Dimension DEFAULT_INITIAL_SIZE = new Dimension(800, 400);

    /** The preferred size of the EGM selector. */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(200, 5);
    /** The default initial size for the viewer. */
    private static final Dimension INITIAL_SIZE = new Dimension(500, 400);
    /** The singleton instance. */
    private static PnlDeviceTile instance = new PnlDeviceTile();
    /** Shared label for third party classes that are not implemented. */
    private static final String LABEL = "Third Party Class Not Implemented";
    /** The number of threads in the send pool. */
    private static final int MAX_POOL_SIZE = 5;

    /** The preferred size of the time-to-live panel. */
    private static final Dimension PREFERRED_SIZE = new Dimension(175, 5);
    // For Java Serialization
    private static final long serialVersionUID = 1L;

    /**
     * Singleton accessor method.
     *
     * @return the display.
     */
    public static PnlDeviceTile getInstance() {
        return instance;
    }

    /** The tile for controlling the time-to-live. */
    private PnlFormattedDateSpinner defaultTimeToLive;

    /** The device list. */
    private List<DeviceWrapper> deviceList;

    /** The actual table. */
    private GenericFilterEntryTable<DeviceWrapper> deviceTable;
    /** The tabbed pane selector. */
    private JTabbedPane deviceTabSelector;
    /** The EGM ID. */
    private volatile EgmId egmId;
    /** The egm ID's. */
    private JComboBox<EgmId> egms;
    /** The executor for background sends. */
    private final ExecutorUtil.UberExecutorService executor;
    /** The API manager factory. */
    private final ApiManagerFactory factory;
    /** Button to send g2sAck errors. */
    private JideSplitButton g2sAckError;
    /** List of Game Play Devices. */
    private final List<GamePlayDeviceWrapper> gamePlayDeviceList;
    /** The game play device table. */
    private GenericFilterEntryTable<GamePlayDeviceWrapper> gamePlayDeviceTable;

    /** The jb clear history button. */
    private JButton jbClearHistory;
    /** The send Button. */
    private JButton jbSend;
    /** The send custom message button. */
    private JButton jbSendCustomMessage;
    /** The send my command button. */
    private JButton jbSendMyCommand;
    /** The send raw command button. */
    private JButton jbSendRawXml;
    /** So we can see if the user set the EGM ID. */
    private JLabel jlEgmId;
    /** Who we log to. */
    private final ModernLogger logger = LoggerFacade.getInstanceByClassName(PnlDeviceTile.class);

    /** These are the EGMs registered with this component. */
    private final Map<CoreSmartHostEgm, List<DeviceWrapper>> registered;
    /** The command registry. */
    private final CommandRegistry registry;
    /** The serial number is used to identify the panel (reference only). */
    private final int serialNumber = AAA_NEXT_SERIAL_NUMBER.getAndIncrement();

    /** The model for the command table. */
    private LocalTableModel validCommandModel;
    /** The commands for the device at the selected row. */
    private SortableTable validCommandTable;

    /**
     * Default constructor.
     */
    private PnlDeviceTile() {
        // Registers with the platform before the maps and lists exist, so an event delivered
        // during construction would see null fields; the order relies on events not arriving until
        // the constructor returns.
        SmartHostPlatformSingleton.getInstance().addListener(this);

        // Keys are the EGM objects themselves, so lookups by EgmId must walk the key set (see
        // findEgm and findCurrentEgm).
        registered = CollectionUtil.newMap("registered", CoreSmartHostEgm.class);
        deviceList = new ArrayList<>();
        gamePlayDeviceList = new ArrayList<>();

        registry = new CommandRegistry();
        // The loader may be null for a schema version with no vendor registry; the command
        // registry then stays empty and every device shows the fallback text.
        GsaCommandRegistryLoader loader = getCommandRegistryLoader();
        if (loader != null) {
            loader.load();
        }

        factory = ApiManagerFactoryImpl.newInstance();
        // At most five sends run at once; further submissions queue in the executor rather than
        // blocking the GUI thread.
        executor = ExecutorUtil.newFixedThreadPoolExecutor("PnlDeviceTile", MAX_POOL_SIZE);

        // Only DeviceProfileChangedMBEvent is delivered to post(AbstractMBEvent); other bus events
        // never reach this panel.
        MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
                             .addListener(this, DeviceProfileChangedMBEvent.class);

        // Components must exist before autoUpdate, because populateEgm and addDevice touch the
        // combo box and tables.
        initComponents();
        // Catches up on EGMs and devices that connected before this panel was built, since the
        // listener only sees later events.
        autoUpdate();
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        try {
            // Any throwable is caught so a failing button or menu item cannot escape into the
            // Swing event thread.
            performAction(e);
        } catch (Throwable t) {
            SystemUtil.printStackTrace(t);
            logger.errorf(t, "Unable to perform action - %s", t.getMessage());
        }
    }

    /**
     * Find the EGM that we are showing in the window.
     *
     * @return the matching EGM or null.
     */
    public CoreSmartHostEgm findCurrentEgm() {
        // Compares against the volatile egmId, so a background send reads whichever EGM is
        // selected at the moment it runs, not when it was submitted.
        for (CoreSmartHostEgm egm : registered.keySet()) {
            if (egm.getEgmId().equals(egmId)) {
                return egm;
            }
        }
        logger.errorf("PnlDeviceTile.findCurrentEgm is about to return null.  "
                      + "Bad things are about to happen.  Please tell Dana.");
        // Callers on the send path dereference the result without a check, so a null here surfaces
        // as a NullPointerException in the background task.
        return null;
    }

    /**
     * @see com.caldanix.gsa.messagebus.MessageBus.MessageBusListener#post(com.caldanix.gsa.messagebus.events.AbstractMBEvent)
     */
    public void post(final AbstractMBEvent event) {
        if (event instanceof DeviceProfileChangedMBEvent ev) {
            // Assumes an item is selected; with an empty combo box getSelectedItem returns null
            // and this throws.
            if ((egms.getSelectedItem()).equals(ev.getEgmId())
                && ev.getDevice().getDeviceClass().equals(DeviceClass.GAME_PLAY)) {
                // Find the matching device...
                boolean found = false;
                // Locks deviceList, but other methods read and replace it without this lock, so
                // the lock only orders callers of this method.
                synchronized (deviceList) {
                    for (DeviceWrapper w : deviceList) {
                        if (w.getDevice().equals(ev.getDevice())) {
                            // Replace ...
                            GamePlayDeviceWrapper gpdw = new GamePlayDeviceWrapper(w);
                            // Remove then add relies on GamePlayDeviceWrapper equality matching
                            // the old entry; the refreshed wrapper ends up at the end of the list.
                            gamePlayDeviceList.remove(gpdw);
                            gamePlayDeviceList.add(gpdw);
                            gamePlayDeviceTable.setList(gamePlayDeviceList);
                            found = true;
                            break;
                        }
                    }
                }
                // A miss is only logged; the game play table keeps its old entry for that device.
                if (!found)
                    LoggerFacade.warnf("Please tell Dana that PnlDeviceTile failed to find Game Play device %s",
                                       ev.getDevice());
            }
        }
    }

    /**
     * @see com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener#post(com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener.SmartHostPlatformEvent)
     */
    public void post(final SmartHostPlatformEvent event) {
        // The cast to Object lets pattern matching test subtypes that the declared event type
        // would otherwise reject at compile time.
        if ((Object) event instanceof EgmConnectedEvent ev) {
            populateEgm(ev.getEgm());

        } else if ((Object) event instanceof EgmDisconnectedEvent egmDisconnected) {
            egmHasDisconnected(egmDisconnected.getEgm());

        } else if ((Object) event instanceof DeviceAddedEvent deviceAdded) {
            populateDevice(deviceAdded.getEgm(), deviceAdded.getDevice());
        } else if ((Object) event instanceof DeviceRemovedEvent deviceRemoved) {
            removeDevice(deviceRemoved.getEgm(), deviceRemoved.getDevice());

        }
    }

    /**
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void stateChanged(final ChangeEvent e) {
        if (e.getSource() instanceof FormattedDateSpinner) {
            // Writes the spinner value into the shared data model config, so every later send
            // built by assignAttributes uses it.
            DataModelManagerConfig.getInstance().setTimeToLive(defaultTimeToLive.getTimeInMilliseconds());
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "PnlDeviceTile( serialNumber=" + serialNumber + " )";
    }

    /**
     * Handle changes to the table selection.
     *
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    @Override
    public void valueChanged(final ListSelectionEvent e) {
        try {
            // Ignores intermediate events while the user drags, acting once the selection settles.
            if ((e.getSource() == deviceTable.getTable().getSelectionModel()) && !e.getValueIsAdjusting()) {
                // getActualRowSelected maps the view row to the model row, so sorting or filtering
                // the table still picks the right device.
                if (deviceTable.getActualRowSelected() != -1) {
                    int x = deviceTable.getActualRowSelected();
                    if (x >= 0) {
                        // Deselect so it looks right.
                        gamePlayDeviceTable.getTable().clearSelection();
                        // The returned list is changed below (an item is added or it is sorted),
                        // so it must be a mutable copy from the registry.
                        List<String> list = registry.getCommandsFor(deviceList.get(x).getDeviceClass());
                        if (list.isEmpty()) {
                            // This tells the user that the device class for the current device is not known
                            // by the RGS...
                            if (deviceList.get(x).getDevice() instanceof ThirdPartyDevice) {
                                // The LABEL text doubles as a marker: sendTheCommand and
                                // sendMyCommand compare the selected row against it to show the
                                // not-implemented dialog.
                                list.add(LABEL);
                            } else {
                                list.add("This Device Class Does Not Have Any G2S Commands.");
                            }
                        } else {
                            Collections.sort(list);
                        }
                        // Replacing the list fires tableDataChanged, which clears the command
                        // selection and so the send buttons' enabled state follows the next
                        // selection event.
                        validCommandModel.setList(list);
                    }
                }

            } else if ((e.getSource() == validCommandTable.getSelectionModel()) && !e.getValueIsAdjusting()) {
                // Enable/disable the action buttons depending on whether or not there is a selected row.
                jbSend.setEnabled((validCommandTable.getSelectedRow() != -1));
                // Both buttons act on the selected command row, so they share one enabled rule.
                jbSendMyCommand.setEnabled((validCommandTable.getSelectedRow() != -1));

            } else if ((e.getSource() == gamePlayDeviceTable.getTable().getSelectionModel())
                       && !e.getValueIsAdjusting()) {
                GamePlayDeviceWrapper gpDevice = gamePlayDeviceTable.getSelectedObject();
                if (gpDevice != null) {
                    for (DeviceWrapper device : deviceList) {
                        // Matches by device class and id rather than object identity, since the
                        // game play wrapper may hold an older device object.
                        if (device.getDevice().getDeviceClass().equals(gpDevice.getDevice().getDeviceClass())
                            && device.getDevice().getDeviceId().equals(gpDevice.getDevice().getDeviceId())) {
                            deviceTable.getTable().clearSelection();
                            List<String> list = registry.getCommandsFor(device.getDeviceClass());
                            if (list.isEmpty()) {
                                // Unlike the device tab, every empty result here shows LABEL,
                                // because a game play device with no commands is treated as not
                                // implemented.
                                list.add(LABEL);
                            } else {
                                Collections.sort(list);
                            }
                            validCommandModel.setList(list);
                            break;
                        }
                    }
                }
            }

        } catch (Throwable t) {
            // Swallowed after printing so a bad row index cannot break later selection events.
            SystemUtil.printStackTrace(t);
        }
    }

    /**
     * Rebuild the game play device list from the current device list.
     */
    protected void buildGamePlayList() {
        // Rebuilt from scratch, so the order follows deviceList, which addDevice keeps sorted.
        gamePlayDeviceList.clear();
        for (DeviceWrapper w : deviceList) {
            if (w.getDeviceClass().equals(DeviceClass.GAME_PLAY)) {
                gamePlayDeviceList.add(new GamePlayDeviceWrapper(w));
            }
        }
    }

    /**
     * Given an EgmId, find the registered CoreSmartHostEgm object.
     *
     * @param theEgmId
     *
     * @return the matching EGM or null.
     */
    protected CoreSmartHostEgm findEgm(final EgmId theEgmId) {
        for (CoreSmartHostEgm egm : registered.keySet()) {
            if (egm.getEgmId().equals(theEgmId)) {
                return egm;
            }
        }
        // Null when the EGM has disconnected or was never registered; the combo box listener
        // passes that null straight into registered.get.
        return null;
    }

    /**
     * Getter method.
     *
     * @return the deviceList
     */
    protected List<DeviceWrapper> getDeviceList() {
        // Returns the live list shared with the device table and the registered map, not a copy.
        return deviceList;
    }

    /**
     * Getter method. This allows the generic device list panel to have the actual table that is being displayed for
     * this panel, which allows correct row selections in sorted lists.
     *
     * @return the deviceTable
     */
    protected GenericFilterEntryTable<DeviceWrapper> getDeviceTable() {
        return deviceTable;
    }

    /**
     * Getter method.
     *
     * @return the gamePlayDeviceTable
     */
    protected GenericFilterEntryTable<GamePlayDeviceWrapper> getGamePlayDeviceTable() {
        return gamePlayDeviceTable;
    }

    /**
     * @return the jbSendCustomMessage
     */
    protected JButton getJbSendCustomMessage() {
        return jbSendCustomMessage;
    }

    /**
     * Now return the send raw XML button.
     *
     * @return the jbSendRawXml
     */
    protected JButton getJbSendRawXml() {
        return jbSendRawXml;
    }

    /**
     * Getter method.
     *
     * @return the registered
     */
    protected Map<CoreSmartHostEgm, List<DeviceWrapper>> getRegistered() {
        return registered;
    }

    /**
     * Getter method.
     *
     * @return g2sAckError
     */
    protected JideSplitButton getSendLostCommand() {
        return g2sAckError;
    }

    /**
     * Fetch the defaultTimeToLive in milliseconds.
     *
     * @return the time to live
     */
    protected long getTimeToLive() {
        // Reads the spinner directly, which may differ from the data model value if no change
        // event has fired yet.
        return defaultTimeToLive.getTimeInMilliseconds();
    }

    /**
     * Display the message so the user can edit it and then return the modified value.
     *
     * @param content to edit
     *
     * @return null if the user cancels
     */
    protected XmlContent modifyMessage(final XmlContent content) {
        // The user edits pretty-printed XML; whatever they type comes back unparsed.
        PnlTextEditor editor = new PnlTextEditor(content.prettyPrint());
        editor.setEditable(true);
        editor.setDefaultFont(FontFacade.FIXED_FONT);
        editor.setInformationText("Note: The commandId attribute value is ignored.  "
                                  + "The RGS will supply a valid value.");

        DlgGenericDialog dlg = new DlgGenericDialog(editor);
        dlg.loadAndGo(this);

        // Any result other than positive, including closing the dialog, counts as cancel and
        // returns null.
        if (dlg.isResultPositive()) {
            return new XmlContent(editor.getText());
        }
        return null;
    }

    /**
     * Setter method.
     *
     * @param deviceList the deviceList to set
     */
    protected void setDeviceList(final List<DeviceWrapper> deviceList) {
        // The assigned list is the same instance stored in the registered map, so later changes
        // through addDevice show here too.
        this.deviceList = deviceList;
    }

    /**
     * Display the device details.
     */
    protected void showDeviceDetails() {
        // With no selected row the wrapper is null and is passed on unchanged to the details
        // panel.
        DeviceWrapper wrapper = deviceTable.getSelectedObject();
        PnlDeviceDetails editor = new PnlDeviceDetails(wrapper);
        DlgGenericDialog dlg = new DlgGenericDialog(editor);
        dlg.loadAndGo(this);
        if (dlg.isResultPositive()) {
        }
    }

    /**
     * Display the device details.
     */
    protected void showGamePlayDeviceDetails() {
        GamePlayDeviceWrapper wrapper = gamePlayDeviceTable.getSelectedObject();
        PnlDeviceDetails editor = new PnlDeviceDetails(wrapper);
        DlgGenericDialog dlg = new DlgGenericDialog(editor);
        dlg.loadAndGo(this);
        if (dlg.isResultPositive()) {
        }
    }

    /**
     * Here we will get the default and then ask the device for its level... typically, the
     * EGM or a peripheral device will roll up to it's parent.
     *
     * @return millis
     */
    long getEffectiveTimeTolive() {
        // Starts from the global default and is replaced by the comms device value only when the
        // builder service, the EGM and its comms device are all found.
        long timeToLive = DataModelManagerConfig.getInstance().getTimeToLive();
        UberOptional<EgmBuilderServiceApi> optional = PlatformServicesManagerFactoryImpl.getServiceApi(EgmBuilderServiceApi.class, true);
        if (optional.isPresent()) {
            // Reads the volatile egmId once per call; a selection change mid-send can pick a
            // different EGM than the one the command was built for.
            CommsManagerEGM egm = optional.get().getEgm(ConfigOptions.getConfig().getHostId(), egmId);
            if (egm!=null) {
                CommunicationsDevice commsDevice = (egm.getDevice(CommunicationsDevice.class, ConfigOptions.getConfig().getHostId()));
                if (commsDevice != null) {
                    timeToLive = commsDevice.getEffectiveTimeToLive();
                }
            }
        }
        return timeToLive;
    }

    /**
     * Getter method.
     *
     * @return the egm id.
     */
    EgmId getEgmId() {
        return egmId;
    }

    /**
     * EGM IDs Getter
     *
     * @return the ID's or null
     */
    JComboBox<EgmId> getEgms() {
        return egms;
    }

    /**
     * @return the factory.
     */
    ApiManagerFactory getFactory() {
        return factory;
    }

    /**
     * Getter method.
     *
     * @return the gamePlayDeviceList
     */
    List<GamePlayDeviceWrapper> getGamePlayDeviceList() {
        return gamePlayDeviceList;
    }

    /**
     * @return the jbSend
     */
    JButton getJbSend() {
        return jbSend;
    }

    /**
     * @return the jlEgmId
     */
    JLabel getJlEgmId() {
        return jlEgmId;
    }

    /**
     * Accessor method.
     *
     * @return the logger to use.
     */
    ModernLogger getLogger() {
        return logger;
    }

    /**
     * Getter method.
     *
     * @return the validCommandModel
     */
    LocalTableModel getValidCommandModel() {
        return validCommandModel;
    }

    /**
     * Setter method.
     *
     * @param egmId the egmId to set
     */
    void setEgmId(final EgmId egmId) {
        this.egmId = egmId;
    }

    /**
     * Register the device.
     *
     * @param egm The registered EGM from the host. This is the EGM that this device is keyed to.
     * @param device The non-null device to add to the list.
     */
    private void addDevice(final CoreSmartHostEgm egm, final AbstractDevice device) {
        // Devices for an EGM that was never populated are dropped with an error, so populateEgm
        // must run before any device for that EGM.
        List<DeviceWrapper> dList = registered.get(egm);
        if (dList == null) {
            logger.errorf("Unable to add device to device list.  Device list for EGM [%s] is blank.", egm.getEgmId());
        } else {
            DeviceWrapper wrapper = new DeviceWrapper(device);
            // Remove then add replaces an existing entry for the same device rather than listing
            // it twice, given DeviceWrapper equality.
            dList.remove(wrapper);
            dList.add(wrapper);
            // Sorting keeps the device table and the game play list in a stable order after each
            // addition.
            Collections.sort(dList);

            // Only the visible EGM refreshes the tables; other EGMs update their stored list
            // quietly.
            if (egms.getSelectedItem().equals(egm.getEgmId())) {
                // Passes deviceList, which is the selected EGM's entry in the registered map, so
                // dList and deviceList are the same list here.
                deviceTable.setList(deviceList);
                // Selects the first row after each addition, which replaces the user's current
                // selection.
                deviceTable.getTable().setRowSelectionInterval(0, 0);
                buildGamePlayList();
                gamePlayDeviceTable.setList(gamePlayDeviceList);
            }
        }

    }

    /**
     * Add the specified EGM ID to the drop down list.
     *
     * @param eid The EGM ID to add.
     */
    private void addEgmIdToList(final EgmId eid) {
        if (egms != null) {
            boolean added = false;
            for (int ii = 0; ii < egms.getItemCount(); ii++) {
                // Inserts before the first larger id, ignoring case, so the combo box stays
                // sorted; for items A, C and new id B it goes in at index 1.
                if ((egms.getItemAt(ii)).compareToIgnoreCase(eid) > 0) {
                    egms.insertItemAt(eid, ii);
                    added = true;
                    break;
                }
            }
            if (!added) {
                // Reached when the box is empty or every existing id sorts before this one.
                egms.addItem(eid);
            }
        }
    }

    /**
     * Assign the common attributes of a command.
     *
     * @param command Something to which we can assign our data to
     */
    private void assignAttributes(final AbstractG2SCommand command) {

        G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(ConfigOptions.getConfig().getSchemaVersion());
        command.setSchemaVersion(schemaVersion);
        command.setEgmId(egmId);
        // Every built command carries the same id; the outgoing editor tells the user the RGS
        // supplies the real one.
        command.setCommandId(DEFAULT_COMMAND_ID);
        command.setHostId(ConfigOptions.getConfig().getHostId());
        // Uses the current time in milliseconds as the session id, so two commands built in the
        // same millisecond share one.
        command.setSessionId(DateUtil.getCurrentTimeMillis());
        command.setSessionType(G2sSessionType.REQUEST);
        // Later overwritten with zero by both custom send paths before the XML is produced.
        command.setTimeToLive(DataModelManagerConfig.getInstance().getTimeToLive());

    }

    /**
     * Make sure all EGMs and devices are populated now.
     */
    private void autoUpdate() {
        for (CoreSmartHostEgm egm : SmartHostPlatformSingleton.getInstance().getEgms()) {
            populateEgm(egm);
            for (AbstractDevice device : egm.getAllDevices(DeviceClass.ALL)) {
                populateDevice(egm, device);
            }
        }
    }

    /**
     * Given some class definitions, construct the message and execute.
     *
     * @param commandClass The command class we are attempting to simulate
     * @param device The device.
     *
     * @return the created command.
     *
     * @throws ClassUtil.ClassUtilException There was a problem locating the associated constructor.
     * @throws UberException There was a problem locating the associated constructor.
     */
    private AbstractG2SCommand constructCommandPojo(final Class<? extends AbstractG2SCommand> commandClass,
                                                    final AbstractDevice device, final PnlGenericPropertyEditor editor)
            throws ClassUtil.ClassUtilException, UberException {

        AbstractG2SCommand command = null;

        ClassUtil.UberConstructor<? extends AbstractG2SCommand> constructor;

        // Prefers the constructor that takes editor parameters; without it the command is built
        // from the device alone and the editor values are ignored.
        constructor = ClassUtil.getConstructorByBaseType(commandClass,
                new Class<?>[] { G2sCommandDevice.class, AbstractG2SCommand.CommandParams.class });
        if (constructor != null) {
            // First turn the editor into a map then send that into the
            // constructor so we can ignore the stuff we don't need
            Map<String, String> params = toMap(editor);
            // The map holds every non-null editor value as a string, and the command keeps only
            // the keys it knows.
            command = constructor.newInstance(device, new AbstractG2SCommand.CommandParams(params));
        } else {
            constructor = ClassUtil.getConstructorByBaseType(commandClass, new Class<?>[] { G2sCommandDevice.class });
            if (constructor != null) {
                command = constructor.newInstance(device);
            }
        }

        if (command == null) {
            // Reached when neither constructor shape exists or the call returned null.
            throw new UberException("Unable to produce command POJO for class " + commandClass.getCanonicalName());
        }

        // Assign any attributes for the command pojo...
        assignAttributes(command);

        // Return all that we have assigned...
        return command;
    }

    /**
     * Create the default message.
     *
     * @return the default message
     */
    private String createDefaultCustomMessage() {
        // The host id fills the deviceId attribute of the communications element, so the default
        // template targets the host's comms device.
        return TextUtil.format("<g2s:g2sMessage xmlns:g2s=\"http://www.gamingstandards.com/g2s/schemas/v1.0.3\">\r\n"
                                       + "   <g2s:g2sBody>\r\n"
                                       + "      <g2s:communications g2s:deviceId=\"%d\" >\r\n"
                                       + "         <g2s:keepAlive/>\r\n"
                                       + "      </g2s:communications>\r\n"
                                       + "   </g2s:g2sBody>\r\n"
                                       + "</g2s:g2sMessage>", ConfigOptions.getConfig().getHostId().getValue());

    }

    /**
     * Display the custom GUI for the command, if any.
     *
     * @param entry The entry object we are trying to deal with.
     * @param commandClass The command class to use.
     */
    private void displayCustomGuiControl(final CommandRegistry.CommandEntry entry, final Class<?> commandClass) {

        AbstractG2SCommand command = null;
        try {

            // Tab 0 is the full device table and any other tab the game play table; the index must
            // come from the table on the visible tab.
            int index = deviceTabSelector.getSelectedIndex() == 0 ? deviceTable.getActualRowSelected()
                    : gamePlayDeviceTable.getActualRowSelected();
            if (index < 0) {
                logger.errorf("The PnlDeviceTile control is confused.  The user needs to change the EGM.");
                return;
            }

            AbstractDevice device;
            if (deviceTabSelector.getSelectedIndex() == 0) {
                // get throws for an out-of-range index instead of returning null, so this null
                // check only catches null entries.
                DeviceWrapper deviceWrapper = deviceList.get(index);
                if (deviceWrapper == null) {
                    logger.errorf("The PnlDeviceTile control failed to find the device with index %d", index);
                    return;
                }
                device = deviceWrapper.getDevice();
            } else {
                GamePlayDeviceWrapper deviceWrapper = gamePlayDeviceList.get(index);
                if (deviceWrapper == null) {
                    logger.errorf("The PnlDeviceTile control failed to find the device with index %d", index);
                    return;
                }
                device = deviceWrapper.getDeviceWrapper().getDevice();
            }

            // Some panels may be built for two interfaces (which makes little sense)
            // but we have to support it... OTOH, the generic dialog does NOT support
            // multiple panels, so in the case where there is a possible positive button
            // text, we should use that instead of allowing the dialog to give the user
            // another button.

            Object control = fetchControl(commandClass, device, toDeviceList(deviceList));
            ((CommandControlPanel) control).setDevice(device);
            ((CommandControlPanel) control).setActiveDeviceList(toDeviceList(deviceList));

            DlgGenericDialog dlg;
            // A tile panel that names its own positive button gets a title, and the dialog does
            // not add a second positive button beside it.
            if (control instanceof CommandTilePanel && ((InterfaceDialogable) control).getPositiveButtonText() != null) {
                // If the tile panel supports the positive usage, then we don't
                // show one on the dialog because it's confusing...
                dlg = new DlgGenericDialog((InterfaceDialogable) control, "Custom Send");
            } else {
                dlg = new DlgGenericDialog((InterfaceDialogable) control, null);
            }
            // We don't allow this because created objects will be submitted
            // and we don't want that for this activity (we'll handle that separately).
            dlg.enableCustomButton(false);

            dlg.loadAndGo(this);
            // The custom result edits the XML before sending; the positive result sends through
            // the panel itself without showing XML.
            if (dlg.isResultCustom()) {
                // Here we will convert the values into a command POJO...
                CommandTilePanel ctp = (CommandTilePanel) control;
                command = ctp.convertControlToPojo(device);
                if (command == null) {
                    DialogFacade.alertErrorWithFormating(this,
                                                         "Unable to convert GUI information to a command.  Usually this means "
                                                                 + "some required data is missing or is invalid.  Try correcting or supply"
                                                                 + " the proper data and trying again. ["
                                                                 + ctp.getClass().getSimpleName() + "]",
                                                         "Error sending command");
                    return;
                } else {

                    // Now that we have our POJO, we can produce the XmlContent that is
                    // expected to be sent along...
                    assignAttributes(command);
                    // Make sure the timeToLive is in check too...
                    command.setTimeToLive(0L);
                    XmlContent newMessageContent = editCommand(command);
                    if (newMessageContent != null) {
                        // There is no need to parse the XML because it was generated from
                        // our internal POJO... no need to check for bad XML as can be
                        // done with other panels where the user just enters the XML.
                        G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(ConfigOptions.getConfig()
                                                                                                    .getSchemaVersion());
                        G2sXmlWrapper wrapper = new G2sXmlWrapper(schemaVersion, newMessageContent);
                        wrapper.setComment("Send Custom XML");
                        // Sent without parsing because the XML came from the POJO, even though the
                        // user may have edited it in modifyMessage.
                        submitCustomCommand(wrapper,
                                            AbstractG2SCommand.Util.getExpectedResponse(ctp.getCommandClass(),
                                                                                        "unknown.unknown"));
                    }
                }
            } else if (dlg.isResultPositive()) {
                submitCommandAsync(entry, device, (CommandControlPanel) control);
            }

            // Clean-up runs only when no earlier return or exception left the method.
            if (control instanceof CommandTilePanel) {
                ((CommandTilePanel) control).cleanUp();
            }

        } catch (Throwable t) {
            logger.errorf("PnlDeviceTile.displayCustomGuiControl: "
                                  + "Unable to perform action - entry: %s, class: %s, command: %s", entry,
                          commandClass,
                          command);
            logger.errorf(t, "%s", t.getMessage());
            // Any failure, including a failed cast to CommandControlPanel, ends here with an error
            // dialog.
            DialogFacade.alertErrorWithFormating(this, t.getMessage(), "Error sending command", t);
        }
    }

    /**
     * Display the canned GUI to collect the parameters for the command and launch it.
     *
     * @param entry The entry object we are trying to deal with.
     * @param commandClass The command class to use.
     */
    private void displayGenericGuiControl(final CommandRegistry.CommandEntry entry,
                                           final Class<? extends AbstractG2SCommand> commandClass) {

        String commandName = null;
        try {

            int index = deviceTabSelector.getSelectedIndex() == 0 ? deviceTable.getActualRowSelected()
                    : gamePlayDeviceTable.getActualRowSelected();
            if (index < 0) {
                logger.errorf("The PnlDeviceTile control is confused.  The user needs to change the EGM.");
                return;
            }

            AbstractDevice device;
            if (deviceTabSelector.getSelectedIndex() == 0) {
                DeviceWrapper deviceWrapper = deviceList.get(index);
                if (deviceWrapper == null) {
                    logger.errorf("The PnlDeviceTile control failed to find the device with index %d", index);
                    return;
                }
                device = deviceWrapper.getDevice();
            } else {
                GamePlayDeviceWrapper deviceWrapper = gamePlayDeviceList.get(index);
                if (deviceWrapper == null) {
                    logger.errorf("The PnlDeviceTile control failed to find the device with index %d", index);
                    return;
                }
                device = deviceWrapper.getDeviceWrapper().getDevice();
            }

            commandName = generateCommandName(commandClass);

            // Get the last used parameters and use them if they exist...
            FilingCabinetServiceApi filingCabinet = PlatformServicesManagerFactoryImpl
                                                                                                               .newInstance()
                                                                                                               .getInstance()
                                                                                                               .getServiceApi(FilingCabinetServiceApi.class)
                                                                                                               .get();
            // Null when nothing has been saved for this command class; the editor then starts with
            // its defaults.
            Map<String, String> prevParams = filingCabinet.getValue(new FilingCabinetId(commandClass),
                                                                    (Map<String, String>) null);

            PnlGenericPropertyEditor editor = new PnlGenericPropertyEditor(commandClass, "Send Command",
                                                                           "Send Command " + commandName
                                                                                   + " to " + device.toDisplayable() + "]",
                                                                           prevParams);
            DlgGenericDialog dlg = new DlgGenericDialog(editor, "Custom Send");

            // There is no point in submitting these as the results must be parsed
            // by the control
            dlg.enableCustomButton(false);

            dlg.loadAndGo(this);
            // The editor needs to finish editing before its values are read.
            editor.finishEditing();
            if (dlg.isResultCustom()) {
                AbstractG2SCommand command = constructCommandPojo(commandClass, device, editor);

                // Produce the XML
                // Make sure the timeToLive is in check too...
                command.setTimeToLive(0L);
                XmlContent newMessageContent = editCommand(command);
                if (newMessageContent != null) {
                    G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(ConfigOptions.getConfig()
                                                                                                .getSchemaVersion());
                    AbstractG2SCommand customCommand;
                    try {
                        // The user may have edited the XML, so check that it still parses
                        W3CUtils.parse(newMessageContent);
                        customCommand = new G2sXmlWrapper(schemaVersion, newMessageContent);
                        // Make this stand out from ordinary messages...
                        customCommand.setComment("Send Custom XML");
                    } catch (Exception e) {
                        // Unparsable XML is still sent, wrapped as bad XML, rather than rejected.
                        customCommand = new G2sBadXmlWrapper(schemaVersion, newMessageContent);
                    }
                    submitCustomCommand(customCommand,
                                        AbstractG2SCommand.Util.getExpectedResponse(commandClass, "unknown.unknown"));
                }
            } else if (dlg.isResultPositive()) {
                // Save the parameters for next time...
                Map<String, String> params = toMap(editor);
                // Parameters are saved only on a positive result, so a custom send never changes
                // the stored defaults.
                filingCabinet.updateValue(new FilingCabinetId(commandClass), params);
                submitCommandSync(entry, commandClass, device, params);
            }

        } catch (Throwable t) {
            logger.errorf("PnlDeviceTile.displayGenericGuiControl: "
                                  + "Unable to perform action - entry: %s, class: %s, commandName: %s", entry,
                          commandClass, commandName);
            logger.errorf(t, "%s", t.getMessage());
            DialogFacade.alertErrorWithFormating(this, t.getMessage(), "Error executing the Custom Send panel");
        }
    }

    /**
     * Put this method here so that all panels use the same editor.
     *
     * @param command to be edited
     *
     * @return the modified version
     *
     * @throws Exception an exception occurred while producing the XML.
     */
    private XmlContent editCommand(final AbstractG2SCommand command) throws Exception {
        // toXML runs before the dialog opens, so any attributes set on the command must already be
        // in place.
        XmlContent newMessageContent = command.toXML();
        newMessageContent = modifyMessage(newMessageContent);
        return newMessageContent;
    }

    /**
     * When the egm disconnects, remove all the devices.
     *
     * @param egm to use.
     */
    private void egmHasDisconnected(final CoreSmartHostEgm egm) {

        // No egmId, end of story if disconnect happens
        if (egmId.equals(EgmId.UNDEFINED)) {
            logger.warnf("PnlDeviceTile: looks like we are double disconnecting. Please tell Dana.");
        }

        // A non-selected EGM just leaves the combo box and the map; the tables need no change
        // because they show another EGM.
        if (!egmId.equals(egm.getEgmId())) {
            // Remove the EGM from the registered EGMs
            for (int ii = 0; ii < egms.getItemCount(); ii++) {
                if (egms.getItemAt(ii).equals(egm.getEgmId())) {
                    egms.removeItemAt(ii);
                    break;
                }
            }
            registered.remove(egm);
        } else {

            // This means when the EGM disconnects, we clean things up ...
            int selected = egms.getSelectedIndex();
            registered.remove(egm);
            // Fresh empty lists are given to the tables, so deviceList still points at the removed
            // EGM's old list until the next combo box selection.
            deviceTable.setList(new ArrayList<>());
            gamePlayDeviceTable.setList(new ArrayList<>());

            // We need to empty it out.
            validCommandModel.setList(new ArrayList<>());
            // And disable the send buttons.
            jbSendRawXml.setEnabled(false);
            jbSendCustomMessage.setEnabled(false);
            jlEgmId.setText("<not set>");

            // Removing the selected item fires the combo box listener, which may already select
            // another EGM before the lines below run.
            egms.removeItemAt(selected);
            // When no EGMs remain, every leftover item is cleared so the box cannot offer an id
            // with no registered EGM.
            if (registered.isEmpty())
                egms.removeAllItems();
            // Selects the first remaining EGM so the tables show a live one; setSelectedIndex
            // fires the listener again.
            if (egms.getItemCount() > 0)
                egms.setSelectedIndex(0);
        }
    }

    /**
     * Return the GUI for the command class via
     *
     * <pre>
     * public XYZPanel( AbstractDevice device, List<AbstractDevice> deviceList )
     * </pre>
     *
     * OR
     *
     * <pre>
     * public XYZPanel( AbstractDevice device, EgmId egmId )
     * </pre>
     *
     * OR
     *
     * <pre>
     * public XYZPanel( AbstractDevice device )
     * </pre>
     *
     * falling back to the no arg constructor if these fail.
     *
     * @param commandClass
     * @param device
     * @param theDeviceList
     *
     * @return the control.
     *
     * @throws ClassUtil.ClassUtilException
     */
    private Object fetchControl(final Class<?> commandClass,
                                final AbstractDevice device, final Collection<AbstractDevice> theDeviceList)
            throws ClassUtil.ClassUtilException {
        Object control = null;
        try {
            ClassUtil.UberConstructor<? extends CommandControlPanel> constructor;

            // Tried in order: (device, list), then (device, EgmId), then (device); the first match
            // wins.
            constructor = ClassUtil.getConstructorByBaseType(commandClass,
                    new Class<?>[] { AbstractDevice.class, List.class });
            if (constructor == null) {
                constructor = ClassUtil.getConstructorByBaseType(commandClass,
                        new Class<?>[] { AbstractDevice.class, EgmId.class });
                if (constructor == null) {
                    // getConstructor throws when no single-device constructor exists, which moves
                    // to the no-argument fallback below.
                    constructor = ClassUtil.getConstructor(commandClass, new Class<?>[] { AbstractDevice.class });
                    control = constructor.newInstance(device);
                } else {
                    control = constructor.newInstance(device, egmId);
                }
            } else {
                control = constructor.newInstance(device, theDeviceList);
            }
        } catch (ClassUtil.ClassUtilException e) {
            // The failure is logged as an error even when the no-argument fallback below then
            // succeeds.
            logger.errorf(e, "PnlDeviceTile.fetchControl has failed for class %s, will try no arg constructor",
                          commandClass.getSimpleName());
            // This call is outside the try, so a class with no usable constructor throws to the
            // caller.
            control = ClassUtil.newInstance(commandClass);
        }
        return control;
    }

    /**
     * Generate the command name...
     *
     * @param commandClass to use
     *
     * @return the command name
     */
    private String generateCommandName(final Class<? extends AbstractG2SCommand> commandClass) {
        // Falls back to the simple class name when the command class has no summary.
        return AbstractG2SCommand.Util.getSummary(commandClass, commandClass.getSimpleName());
    }

    /**
     *
     * @return the cmds loader to use or null.
     */
    private GsaCommandRegistryLoader getCommandRegistryLoader() {
        G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(ConfigOptions.getConfig().getSchemaVersion());
        return VendorGuiComponentRegistryFactory.getInstance(schemaVersion).getCommandRegistryLoader(registry);
    }

    /**
     * Setup the components.
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        // == The EGM IDs goes here
        egms = new JComboBox<>();
        egms.setPreferredSize(DEFAULT_PREFERRED_SIZE);
        egms.addActionListener(new ActionListenerImpl());

        // == And the send button
        jbSend = CaldaNixButtonFactory.SEND.getInstance("Send Selected Command", this);
        jbSend.setEnabled(false);

        // == And the send my command button
        jbSendMyCommand = CaldaNixButtonFactory.FORWARD.getInstance("Send My Command", this);
        jbSendMyCommand.setToolTipText("Send a G2S Command to the EGM.");
        jbSendMyCommand.setEnabled(false);

        // == And the new send raw command button
        jbSendRawXml = ButtonFacade.getStockButtonById(BUTTON_SEND_RAW_XML, this, "Send Raw XML");
        jbSendRawXml.setToolTipText("Send Raw XML to the EGM.");
        jbSendRawXml.setEnabled(false);

        // == And the new send custom message button
        jbSendCustomMessage = ButtonFacade.getStockButtonById(BUTTON_SEND_CUSTOM_MESSAGE, this, "Send Custom Message");
        jbSendCustomMessage.setToolTipText("Send Custom Message to the EGM.");
        jbSendCustomMessage.setEnabled(false);

        // == The g2sAck error button
        g2sAckError = new JideSplitButton("Send g2sAck Error",
                                          CaldanixImageFactory.getProductionIcon("standard/delete.png"));
        g2sAckError.setAlwaysDropdown(true);
        g2sAckError.setBorderPainted(true);
        // Style zero is passed as a plain number, matching the split button's basic style
        // constant.
        g2sAckError.setButtonStyle(0);
        g2sAckError.setBorder(new MetalBorders.ButtonBorder());
        g2sAckError.setToolTipText("Cause the RGS to send a g2sAck error to the selected EGM.");
        // Stays disabled until the combo box listener finds a registered EGM.
        g2sAckError.setEnabled(false);

        JMenuItem forceMsx003 = new JMenuItem("Force MSX003");
        forceMsx003.addActionListener(this);
        forceMsx003.setActionCommand(CMD_FORCE_MSX003);
        forceMsx003.setToolTipText("Cause the RGS to send an MSX003 error on next request from the selected EGM.");
        g2sAckError.add(forceMsx003);

        JMenuItem sendG2sAckError = new JMenuItem("Configure g2sAck error");
        sendG2sAckError.addActionListener(this);
        sendG2sAckError.setActionCommand(CMD_CONFIGURE_G2S_ACK);
        sendG2sAckError.setToolTipText("Cause the RGS to send a g2sAck error to the selected EGM for a command.");
        g2sAckError.add(sendG2sAckError);

        // == Label for the current EGM ID
        jlEgmId = new JLabel("<not set>");

        // == Clear the send history.
        jbClearHistory = CaldaNixButtonFactory.CLEAR.getInstance("Clear History", this);
        jbClearHistory.setToolTipText("Clear the saved send command parameters.");
        jbClearHistory.setEnabled(true);

        // Create the default time-to-live control...
        long maxTimeValue = TimeFormat.getTimeFormat(ConfigOptions.getConfig().getDefaultMillisecondsFormat())
                                      .getMaxValue();
        defaultTimeToLive = new PnlFormattedDateSpinner(ConfigOptions.getConfig().getDefaultMillisecondsFormat(),
                                                        DateUtil.newInstance(), 0L, maxTimeValue);
        // Starts from the stored data model value, so the spinner and the config agree before any
        // change event.
        defaultTimeToLive.setValueInMilliseconds(DataModelManagerConfig.getInstance().getTimeToLive());
        defaultTimeToLive.setName("Time To Live :");
        // Listens on the inner date spinner, which is why stateChanged checks for a
        // FormattedDateSpinner source.
        defaultTimeToLive.getDateSpinner().addChangeListener(this);

        JPanel jpnlTimeToLive = LayoutHelper.addTitledBorderTo(new LineBorder(Color.BLACK, 0), "", defaultTimeToLive);
        jpnlTimeToLive.setPreferredSize(PREFERRED_SIZE);

        // == Now the bottom stuff
        validCommandModel = new LocalTableModel(null);
        validCommandTable = new SortableTable(validCommandModel);
        validCommandTable.sortColumn(0);
        validCommandTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        SearchableUtils.installSearchable(validCommandTable);
        validCommandTable.getSelectionModel().addListSelectionListener(this);

        // If the user double clicks a command, make it appear they have selected
        // the command and clicked Send
        validCommandTable.addMouseListener(new MouseAdapter() {
            /**
             * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // Double-click runs the same path as the Send button, including its enabled
                    // state check by doClick.
                    getJbSend().doClick();
                }
            }
        });

        JPanel commandControl = LayoutHelper.placeInVerticalGrid(new Component[] {
                                                                                  LayoutHelper.addTitledBorderTo(
                                                                                                                 "Available Commands",
                                                                                                                 LayoutHelper
                                                                                                                             .addToTheNorth(LayoutHelper
                                                                                                                                                        .makeToolBar(
                                                                                                                                                                     jbSend,
                                                                                                                                                                     jbSendMyCommand,
                                                                                                                                                                     jbClearHistory),
                                                                                                                                            new JScrollPane(
                                                                                                                                                    validCommandTable))) },
                                                                 null);

        // Columns 0 and 1 are passed to the filter table, and the wildcard starts with nothing
        // filtered out.
        deviceTable = new GenericFilterEntryTable<>(DeviceWrapper.class, null, new int[] { 0, 1 }, "*", false);
        deviceTable.getTable().getSelectionModel().addListSelectionListener(this);

        Color hightlightBackground = UIManager.getColor("textHighlight");
        // Devices with a comment are shown in red with the comment as tooltip
        deviceTable.getTable().setDefaultCellRenderer((table, value, isSelected, hasFocus, row, column) -> {
            JLabel label = new JLabel(value.toString());
            label.setForeground(isSelected ? Color.WHITE : Color.BLACK);
            label.setBackground(isSelected ? hightlightBackground : Color.WHITE);
            label.setOpaque(true);

            // The renderer's row is a view row, while deviceList is indexed by model row, so the
            // row is mapped to the model before the lookup.
            String comment = deviceList.get(deviceTable.getTable().getActualRowAt(row)).getDevice().getComment();
            // Assumes getComment never returns null; an empty string means no highlight.
            if (!comment.isEmpty()) {
                label.setToolTipText(comment);

                // Backgrounds are distracting and too dark when selected, so highlight the text
                label.setForeground(isSelected ? Color.WHITE : Color.RED);
                label.setBackground(isSelected ? Color.RED : Color.WHITE);
            }

            return label;
        });

        deviceTable.setMouseListener(new MouseAdapter() {
            /**
             * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2) {
                    showDeviceDetails();
                }
            }
        });

        gamePlayDeviceTable = new GenericFilterEntryTable<>(GamePlayDeviceWrapper.class, null, new int[] { 0, 1 }, "*",
                                                            false);
        gamePlayDeviceTable.getTable().getSelectionModel().addListSelectionListener(this);

        gamePlayDeviceTable.setMouseListener(new MouseAdapter() {
            /**
             * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2) {
                    showGamePlayDeviceDetails();
                }
            }
        });

        deviceTabSelector = new JTabbedPane();
        deviceTabSelector.add("Current Devices", deviceTable);
        deviceTabSelector.add("Game Play Devices", gamePlayDeviceTable);

        // Render it out
        JPanel main = LayoutHelper.addToTheNorth(LayoutHelper.addTitledBorderTo("Current EGM",
                                                                                LayoutHelper.pinToTheWestAndCenterAndEast(LayoutHelper.pinToTheWestAndCenter(egms,
                                                                                                                                                             LayoutHelper
                                                                                                                                                                         .placeInHorizontalGrid(jbSendRawXml,
                                                                                                                                                                                                jbSendCustomMessage,
                                                                                                                                                                                                g2sAckError)),
                                                                                                                          new JLabel(),
                                                                                                                          LayoutHelper.pinToTheWestAndCenter(new JLabel("Time To Live : "),
                                                                                                                                                             jpnlTimeToLive))),
                                                         LayoutHelper.placeInHorizontalGrid(deviceTabSelector,
                                                                                            commandControl));
        add(main, BorderLayout.CENTER);
    }

    /**
     * Handle the action command.
     *
     * @param e the clicked action.
     */
    private void performAction(final ActionEvent e) {
        // Menu items are matched by their action command; the toolbar buttons below use the
        // factory's command strings or stock button ids.
        if (CMD_FORCE_MSX003.equals(e.getActionCommand())) {
            // Asks for confirmation because marking the channel lost affects the live EGM at once.
            if (DialogFacade.askQuestion(this, "Do you want to mark the comms channel LOST?", "Comms Channel Lost")) {
                EgmId eid = (EgmId) egms.getSelectedItem();
                if (eid != null) {
                    CoreSmartHostEgm egm = findCurrentEgm();
                    if (egm != null) {
                        egm.markChannelLost();
                        DialogFacade.showInformational(this, "The comms channel has been marked LOST",
                                                       "Comms Channel LOST");
                    }
                }
            }
        } else if (CMD_CONFIGURE_G2S_ACK.equals(e.getActionCommand())) {
            EgmId eid = (EgmId) egms.getSelectedItem();
            if (eid != null) {
                CoreSmartHostEgm egm = findCurrentEgm();
                if (egm != null) {
                    PnlG2sAckResponseManagerEditor editor = new PnlG2sAckResponseManagerEditor(egm.getSchemaVersion());
                    DlgGenericDialog dlg = new DlgGenericDialog(editor,
                                                                "g2sAck error to return when the selected command is received",
                                                                true);
                    dlg.loadAndGo(this);
                    if (dlg.isResultPositive()) {
                        G2sAckResponseManager manager = egm.getCommsManager()
                                                           .getG2sAckResponseManager();
                        G2sAckResponseManagerConfig config = editor.retrieveConfig();
                        manager.setResponseManagerConfig(config);

                        // Switches the response manager on only when the configuration has
                        // entries, and off again when it is empty.
                        G2sAckResponseManagerImpl.setEnabled(!config.isEmpty());

                        DialogFacade.showInformational(this, "The g2sAck response manager has been configured.",
                                                       "g2sAck Response Manager");
                    }
                }
            }
        } else if ("CMD_FORWARD".equalsIgnoreCase(e.getActionCommand())) {
            // Submits the command for sending
            sendMyCommand();

        } else if ("CMD_CLEAR".equalsIgnoreCase(e.getActionCommand())) {
            if (DialogFacade.askQuestion(this, "Are you sure you want to clear the saved parameters?",
                                         "Clear Parameters")) {
                FilingCabinetServiceApi filingCabinet = PlatformServicesManagerFactoryImpl
                                                                                                                   .newInstance()
                                                                                                                   .getInstance()
                                                                                                                   .getServiceApi(FilingCabinetServiceApi.class)
                                                                                                                   .get();
                // Clears only the records the command panels save; parameters saved by
                // displayGenericGuiControl under command-class ids are left alone.
                int result = filingCabinet.removeDataByRecordClass(CommandTilePanel.CommandTilePanelParams.class.getSimpleName());
                logger.infof("Send Panel history has been cleared.  %d entries were deleted.", result);
            }
        } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_SEND_RAW_XML)) {
            // Submits the command for sending
            sendRawXml();

        } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_SEND_CUSTOM_MESSAGE)) {
            // Submits the command for sending
            sendCustomMessage();
        } else if (("CMD_SEND").equalsIgnoreCase(e.getActionCommand())) {
            sendTheCommand();
        }
    }

    /**
     * Register the device.
     *
     * @param egm
     * @param device
     */
    private void populateDevice(final CoreSmartHostEgm egm, final AbstractDevice device) {
        addDevice(egm, device);
    }

    /**
     * Register the EGM.
     *
     * @param egm The registered EGM from the host. This is the EGM that this device is keyed to.
     */
    private void populateEgm(final CoreSmartHostEgm egm) {

        // An EGM that connects again is treated as disconnected first, so its old device list is
        // discarded before a new one is built.
        List<DeviceWrapper> dlist = registered.get(egm);
        if (dlist != null) {
            // We get this if we already have the EGM registered for this host ...
            // it means we should clean up the devices because we will add them
            // to the list again (makes no sense to keep old data).
            egmHasDisconnected(egm);
        }

        // Set up the device list for the EGM
        registered.put(egm, new ArrayList<>());
        addEgmIdToList(egm.getEgmId());
        if (egms.getSelectedItem() == null) {
            // The first EGM becomes the selection automatically; later EGMs wait until the user
            // picks them.
            egms.setSelectedItem(egm.getEgmId());
        }

        // And we always start with the comms device
        addDevice(egm, egm.getCommsDevice());
    }

    /**
     * Remove a single device from the EGM.
     *
     * @param egm whose device is to be removed.
     * @param device to remove.
     */
    private void removeDevice(final CoreSmartHostEgm egm, final AbstractDevice device) {
        List<DeviceWrapper> dList = registered.get(egm);
        if (dList != null) {
            // This has noop if not in the list
            dList.remove(new DeviceWrapper(device));
            // The list stays sorted after the removal, as after an addition.
            Collections.sort(dList);

            // Assumes an item is selected; a null selection throws here.
            if ((egms.getSelectedItem()).equals(egm.getEgmId())) {
                deviceTable.setList(deviceList);
            }
        }
    }

    /**
     * Send a hunk of XML.
     */
    private void sendCustomMessage() {

        Dimension initialSize = INITIAL_SIZE;
        // Dialog bounds are stored per dialog name, so custom message and raw XML keep separate
        // sizes.
        Rectangle startingSize = ConfigOptions.getConfig().getBounds().get("SEND_CUSTOM_MESSAGE");
        if (startingSize != null) {
            initialSize = startingSize.getSize();
        }
        PnlTextEditor editor = new PnlTextEditor("", "Send Custom Message", "Enter the G2S message you wish to send.");
        editor.setEditable(true);
        editor.setDefaultFont(FontFacade.FIXED_FONT);

        // Get the template.
        FilingCabinetServiceApi filingCabinet = PlatformServicesManagerFactoryImpl
                                                                                                           .newInstance()
                                                                                                           .getInstance()
                                                                                                           .getServiceApi(FilingCabinetServiceApi.class)
                                                                                                           .get();
        // The last message sent is stored under this panel's class id; the keepAlive template is
        // used only when none has been saved.
        String command = filingCabinet.getValue(new FilingCabinetId(PnlDeviceTile.class), createDefaultCustomMessage());
        // The stored text is pretty printed when it parses as XML; otherwise it is shown as saved.
        String text;
        try {
            text = new XmlContent(command).prettyPrint();
        } catch (Exception e) {
            logger.warnf(e, "Unable to format the saved custom message - %s", e.getMessage());
            text = command;
        }
        editor.loadFromString(text);
        DlgGenericDialog dlg = new DlgGenericDialog(editor);
        dlg.setInitialHieght((int) initialSize.getHeight());
        dlg.setInitialWidth((int) initialSize.getWidth());
        dlg.loadAndGo(this);
        if (dlg.isResultPositive()) {
            // Save the command for next time in the filing cabinet ...
            command = editor.getText();
            // Saved before the emptiness check, so an empty entry replaces the stored template.
            filingCabinet.updateValue(new FilingCabinetId(PnlDeviceTile.class), command);
            // It doesn't matter if we parse it ... we are supposed to be building it
            XmlContent message = new XmlContent(command);
            // Empty input is not sent but has still been saved as the template.
            if (!message.isEmpty()) {
                G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(ConfigOptions.getConfig()
                                                                                            .getSchemaVersion());
                G2sSendCustomMessageContainer wrapper = new G2sSendCustomMessageContainer(ConfigOptions.getConfig().getHostId(),
                                                                                          getEgmId(), schemaVersion, message,
                                                                                          getTimeToLive());
                wrapper.setComment("Send Custom Message");
                submitCustomMessage(wrapper);
            }
        }

        // Remember the size
        Rectangle rect = new Rectangle((int) dlg.getSize().getWidth(), (int) dlg.getSize().getHeight());
        ConfigOptions.getConfig().getBounds().put("SEND_CUSTOM_MESSAGE", rect);
    }

    /**
     * Send the input command ...
     */
    private void sendMyCommand() {
        // Reject the command if the third party class is not implemented
        if (validCommandTable.getSelectedRow() > -1) {
            // Column 0 holds the command name, and the row index is a view row, which matches the
            // model only while sorting has not reordered it.
            String commandName = (String) validCommandTable.getValueAt(validCommandTable.getSelectedRow(), 0);
            if (LABEL.equals(commandName)){
                tellUserThirdPartyClassNotImplemented();
                return;
            }
        }

        Dimension initialSize = DEFAULT_INITIAL_SIZE;
        InterfaceTextEditorConfig config = (InterfaceTextEditorConfig) ConfiguratorFacade.getConfigurator()
                                                             .retrieveConfig(GlobalGUIConfigOptions.MODULE_NAME);
        if (config != null) {
            if (config.getTextViewerSize() != null) {
                initialSize = config.getTextViewerSize();
            }
        }

        int index = deviceTabSelector.getSelectedIndex() == 0 ? deviceTable.getActualRowSelected()
                : gamePlayDeviceTable.getActualRowSelected();
        if (index < 0) {
            logger.errorf("The PnlDeviceTile control is confused.  The user needs to change the EGM.");
            return;
        }

        AbstractDevice device;
        if (deviceTabSelector.getSelectedIndex() == 0) {
            DeviceWrapper deviceWrapper = deviceList.get(index);
            if (deviceWrapper == null) {
                logger.errorf("The PnlDeviceTile control failed to find the device with index %d", index);
                return;
            }
            device = deviceWrapper.getDevice();
        } else {
            GamePlayDeviceWrapper deviceWrapper = gamePlayDeviceList.get(index);
            if (deviceWrapper == null) {
                logger.errorf("The PnlDeviceTile control failed to find the device with index %d", index);
                return;
            }
            device = deviceWrapper.getDeviceWrapper().getDevice();
        }

        G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(ConfigOptions.getConfig().getSchemaVersion());

        UberStringBuilder sb = new UberStringBuilder();
        sb.append("<g2s:command \n");
        // Declares every namespace for the schema version, so the user can write any prefixed
        // command without adding declarations.
        for (XPathUtils.Namespace namespace : schemaVersion.getNamespaces()) {
            sb.append("    xmlns:" + namespace.getNamespacePrefix() + "=\"" + namespace.getNamespaceURI()
                          + "\"\n");
        }
        // The template is a self-closing element the user is told to replace with a real command.
        sb.append("/>");

        PnlTextEditor editor = new PnlTextEditor(sb.toString(), "Send My Command",
                                                 "Replace \"g2s:command\" with a valid G2S command "
                                                         + "for device " + device.toDisplayable());
        editor.setPreferredSize(initialSize);
        editor.setEditable(true);
        editor.setDefaultFont(FontFacade.FIXED_FONT);
        DlgGenericDialog dlg = new DlgGenericDialog(editor);

        dlg.loadAndGo(this);
        if (dlg.isResultPositive()) {
            // Build a document from the input ...
            Document document;
            try {
                // Parsing happens on the GUI thread, so bad XML is reported before anything is
                // queued.
                document = W3CUtils.parse(new XmlContent(editor.getText()));
            } catch (Exception e) {
                logger.errorf(e, "The text from the user does not look like valid XML - %s", e.getMessage());
                DialogFacade.alertError(this,
                                        "The text does not look like valid XML.  Please enter a valid G2S command.",
                                        "Invalid Input");
                return;
            }
            // Only the root element is sent; the device was captured before the dialog, so a later
            // selection change does not redirect it.
            submitMyCommandAsync(device, document.getDocumentElement());
        }
    }

    /**
     * Send a hunk of XML.
     */
    private void sendRawXml() {

        Dimension initialSize = INITIAL_SIZE;
        Rectangle startingSize = ConfigOptions.getConfig().getBounds().get("SEND_RAW_XML");
        if (startingSize != null) {
            initialSize = startingSize.getSize();
        }
        PnlTextEditor editor = new PnlTextEditor("", "Send Raw XML", "Enter the G2S message you wish to send.");
        editor.setEditable(true);
        editor.setDefaultFont(FontFacade.FIXED_FONT);
        DlgGenericDialog dlg = new DlgGenericDialog(editor);
        dlg.setInitialHieght((int) initialSize.getHeight());
        dlg.setInitialWidth((int) initialSize.getWidth());
        dlg.loadAndGo(this);
        if (dlg.isResultPositive()) {
            // This is where we will build the wrapper and send
            // We don't parse the XML yet...
            XmlContent message = new XmlContent(editor.getText());
            // Nothing is sent for empty input, but the dialog size is still remembered below.
            if (!message.isEmpty()) {
                G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(ConfigOptions.getConfig()
                                                                                            .getSchemaVersion());
                G2sRawXmlWrapper wrapper = new G2sRawXmlWrapper(schemaVersion, message);
                wrapper.setComment("Send Raw XML");
                // The raw text goes out unparsed; any XML errors surface only during sending.
                submitRawXmlAsync(wrapper);
            }
        }
        // Remember the size
        Rectangle rect = new Rectangle((int) dlg.getSize().getWidth(), (int) dlg.getSize().getHeight());
        ConfigOptions.getConfig().getBounds().put("SEND_RAW_XML", rect);
    }

    /**
     * Run the add command.
     */
    private void sendTheCommand() {

        // If there is a selected row, then get the matching entry.
        if (validCommandTable.getSelectedRow() > -1) {
            String commandName = (String) validCommandTable.getValueAt(validCommandTable.getSelectedRow(), 0);
            if (LABEL.equals(commandName)){
                tellUserThirdPartyClassNotImplemented();
                return;
            }
            // Names with no registry entry or no GUI class are ignored without telling the user.
            CommandRegistry.CommandEntry entry = registry.getEntryByName(commandName);
            if (entry == null) {
                return;
            }
            Class<?> guiClass = entry.getGuiClass();
            if (guiClass == null) {
                return;
            }

            // Classes marked with the property editor annotation get their own panel; others get
            // the generic property editor built from the command class.
            if (ClassUtil.isAnnotationSupported(guiClass, AnnotationPropertyEditor.class)) {
                // We are very lenient at this time as any annotation-based
                // class does NOT need to be a panel presently
                displayCustomGuiControl(entry, guiClass);
            } else {
                // Use the generic dialog that asks leading questions
                displayGenericGuiControl(entry, (Class<? extends AbstractG2SCommand>) guiClass);
            }
        }
    }

    /**
     * Bundle up the command and submit as an asynchronous update. The UI will continue to work while the command is
     * submitted.
     *
     * @param entry The entry object we are trying to deal with.
     * @param device The device.
     * @param control The control. In most cases, the control is a CommandTilePanel.
     */
    private void submitCommandAsync(final CommandRegistry.CommandEntry entry, final AbstractDevice device,
                                    final CommandControlPanel control) {
        // No parameters for this type, so run as an asynchronous request.
        executor.submit(new ShortRunningThread() {
            public void execute() {
                try {
                    // Runs on a pool thread, so getEgmId reads the selection at send time, and the
                    // error dialog below is raised from off the Swing thread.
                    control.issueCommandAsync(device.getSchemaVersion(), getFactory(), getEgmId(), device,
                                              entry.getExpectedResponse());
                } catch (Exception t) {
                    getLogger().errorf(t, "Unable to perform action - %s", t.getMessage());
                    DialogFacade.alertErrorWithFormating(PnlDeviceTile.this, t.getMessage(),
                                                         "Error sending command", t);
                }
            }
        });
    }

    /**
     * Bundle up the command into a hashmap and go.
     *
     * @param entry to use.
     * @param commandClass to use
     * @param device to use
     * @param params used to create the command
     */
    private void submitCommandSync(final CommandRegistry.CommandEntry entry,
                                   final Class<? extends AbstractG2SCommand> commandClass,
                                   final AbstractDevice device, final Map<String, String> params) {
        // Do this in the background so as to not hang the GUI
        executor.submit(new ShortRunningThread() {
            public void execute() {
                try {
                    // A null EGM from findCurrentEgm makes the next line throw, which is caught
                    // and reported as a send error.
                    CoreSmartHostEgm egm = findCurrentEgm();
                    ConfigOptions configOptions = ConfigOptions.getConfig();
                    // Time-to-live comes from the comms device of the EGM; the 1 is passed
                    // unchanged to the send parameters.
                    GsaSendParameters sendParameters = new GsaSendParameters(egm.getCommsDevice()
                                                                                .getEffectiveTimeToLive(),
                                                                             configOptions.getDefaultTimeout(),
                                                                             1);
                    getFactory().getAPIManager().submitAsync(commandClass, ConfigOptions.getConfig().getHostId(),
                                                             egm.getEgmId(), device, params,
                                                             entry.getExpectedResponse(), sendParameters);

                } catch (Exception t) {
                    getLogger().errorf(t, "Unable to perform action - %s", t.getMessage());
                    DialogFacade.alertErrorWithFormating(PnlDeviceTile.this, t.getMessage(),
                                                         "Error sending command", t);
                }
            }
        });
    }

    /**
     * Take the POJO that was built via the GUI and send it!
     *
     * @param command The command pojo.
     * @param expectedResponse The expected response as built via the entry object.
     */
    private void submitCustomCommand(final AbstractG2SCommand command, final String expectedResponse) {
        executor.submit(new ShortRunningThread() {

            public void execute() {
                try {
                    ConfigOptions configOptions = ConfigOptions.getConfig();
                    // Each send recomputes the effective time-to-live, since the selected EGM or
                    // its comms device may have changed since submission.
                    GsaSendParameters sendParameters = new GsaSendParameters(getEffectiveTimeTolive(),
                                                                             configOptions.getDefaultTimeout(),
                                                                             1);
                    getFactory().getAPIManager().submitAsync(command, ConfigOptions.getConfig().getHostId(),
                                                             getEgmId(), expectedResponse, sendParameters);

                } catch (Exception t) {
                    getLogger().errorf(t, "Unable to perform action - %s", t.getMessage());
                    DialogFacade.alertErrorWithFormating(PnlDeviceTile.this, t.getMessage(),
                                                         "Error sending command", t);
                }
            }
        });
    }

    /**
     * Send the message.
     *
     * @param wrapper info to send
     */
    private void submitCustomMessage(final TransportMessageOutbound wrapper) {
        executor.submit(new ShortRunningThread() {
            public void execute() {
                try {
                    ConfigOptions configOptions = ConfigOptions.getConfig();
                    GsaSendParameters sendParameters = new GsaSendParameters(getEffectiveTimeTolive(),
                                                                             configOptions.getDefaultTimeout(),
                                                                             1);
                    getFactory().getAPIManager().submitAsync(ConfigOptions.getConfig()
                                                                          .getHostId(), getEgmId(), wrapper,
                                                             sendParameters);
                } catch (Exception t) {
                    getLogger().errorf(t, "Unable to perform action - %s", t.getMessage());
                    DialogFacade.alertErrorWithFormating(PnlDeviceTile.this, t.getMessage(),
                                                         "Error sending command", t);
                }
            }
        });
    }

    /**
     * Execute in the background to not lock up the display...
     *
     * @param device
     * @param commandElement
     */
    private void submitMyCommandAsync(final AbstractDevice device, final Element commandElement) {
        executor.submit(new ShortRunningThread() {
            public void execute() {
                try {
                    G2sSendMyCommand command = new G2sSendMyCommand(device, commandElement);
                    getFactory().getAPIManager().submitAsync(ConfigOptions.getConfig()
                                                                          .getHostId(), getEgmId(), command,
                                                             new GsaSendParameters(getEffectiveTimeTolive()));

                } catch (Exception t) {
                    getLogger().errorf(t, "Unable to perform Submit My Command - %s", t.getMessage());
                    DialogFacade.alertErrorWithFormating(PnlDeviceTile.this, t.getMessage(),
                                                         "Error Submitting My Command", t);
                }
            }
        });
    }

    /**
     * Send the raw XML wrapper in the background.
     *
     * @param wrapper The gsaCommand to send
     */
    private void submitRawXmlAsync(final G2sRawXmlWrapper wrapper) {
        executor.submit(new ShortRunningThread() {
            public void execute() {
                try {
                    ConfigOptions configOptions = ConfigOptions.getConfig();
                    GsaSendParameters sendParameters = new GsaSendParameters(getEffectiveTimeTolive(),
                                                                             configOptions.getDefaultTimeout(),
                                                                             1);
                    getFactory().getAPIManager().submitAsync(wrapper, ConfigOptions.getConfig().getHostId(),
                                                             getEgmId(), "unknown.unknown", sendParameters);

                } catch (Exception t) {
                    getLogger().errorf(t, "Unable to perform action - %s", t.getMessage());
                    DialogFacade.alertErrorWithFormating(PnlDeviceTile.this, t.getMessage(),
                                                         "Error sending command", t);
                }
            }
        });
    }

    /**
     * Notify the user that the class is not implemented ...
     */
    private void tellUserThirdPartyClassNotImplemented() {
        PnlTextBox textBox = new PnlTextBox("", "Third Party Class Not Implemented",
                                            Arrays.asList("This third party class has not been implemented by Acme Systems.", "",
                                                          "Please contact Acme if you would like this class implemented and added to the RGS.",
                                                          ""));
        DlgGenericDialog dlg = new DlgGenericDialog(textBox);
        dlg.enableCustomButton(false);
        dlg.loadAndGo(this);
    }

    /**
     * Convert a list of device wrappers to a list of devices
     *
     * @param devList
     *
     * @return a list of devices
     */
    private Collection<AbstractDevice> toDeviceList(final List<DeviceWrapper> devList) {
        List<AbstractDevice> result = new ArrayList<>();
        for (DeviceWrapper dw : devList) {
            result.add(dw.getDevice());
        }
        return result;
    }

    /**
     * @param editor
     *
     * @return map of editor properties
     */
    private Map<String, String> toMap(final PnlGenericPropertyEditor editor) {
        // A tree map keeps the parameters sorted by name, giving a stable order when they are
        // stored and reused.
        Map<String, String> params = CollectionUtil.newTreeMap("params", String.class);
        for (Property p : editor.getPropertyList()) {
            // Properties left empty are left out, so the command falls back to its own default for
            // them.
            if (p.getValue() != null) {
                if (p instanceof MeterValueAmountProperty) {
                    // Meter amounts are parsed from their display text into a long, so the command
                    // gets a plain number.
                    params.put(p.getName(), Long
                                                        .toString(TextUtil.parseMeterValueAmount(p.getValue()
                                                                                                  .toString())));
                } else {
                    params.put(p.getName(), p.getValue().toString());
                }
            }
        }
        return params;
    }

    /**
     * This listens to the event the the user selects the EGM and matches it up against the list.
     */
    private class ActionListenerImpl implements ActionListener {
        /**
         * Default constructor
         */
        ActionListenerImpl() {
            // Nothing
        }

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(final ActionEvent e) {
            // Fires on every selection change, including those made by addItem, insertItemAt and
            // removeItemAt.
            if (!getRegistered().isEmpty()) {
                EgmId theEgmId = (EgmId) getEgms().getSelectedItem();
                // A selection with no matching EGM gives null, and registered.get(null) then
                // leaves deviceList null, which the next calls dereference.
                CoreSmartHostEgm theEgm = findEgm(theEgmId);
                // The data actually comes from the model ...
                setDeviceList(getRegistered().get(theEgm));

                // Initially, no validCommand models are in place...
                getValidCommandModel().setList(new ArrayList<>());

                getDeviceTable().setList(getDeviceList());
                getDeviceTable().fireUpdate();
                buildGamePlayList();
                getGamePlayDeviceTable().setList(getGamePlayDeviceList());

                if (!getDeviceList().isEmpty()) {
                    // Selecting the first row fills the command list through valueChanged.
                    getDeviceTable().getTable().setRowSelectionInterval(0, 0);
                }

                // egmId is set only after the tables are refreshed, so background sends during
                // this window still use the previous EGM.
                setEgmId((EgmId) getEgms().getSelectedItem());
                getJlEgmId().setText(getEgmId().getValue());
                getJbSendRawXml().setEnabled(true);
                getJbSendCustomMessage().setEnabled(true);
                // Ensure the g2sAck error button is enabled ...
                getSendLostCommand().setEnabled(true);
            } else {
                // Without a registered EGM, the button is disabled
                getSendLostCommand().setEnabled(false);
            }
        }
    }

    /**
     * This holds the list of commands for the current device.
     */
    private static class LocalTableModel extends AbstractTableModel {
        /**
         * The serial version UID
         */
        private static final long serialVersionUID = 1L;

        /** All possible info goes into this field. */
        private List<String> list;

        /**
         * Default constructor
         *
         * @param list
         */
        LocalTableModel(final List<String> list) {
            this.list = list;
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        /**
         * @param column
         *
         * @return the desired name.
         */
        @Override
        public String getColumnName(final int column) {
            return "Commands";
        }

        /**
         * @return The current row count.
         *
         * @see javax.swing.table.TableModel#getRowCount()
         */
        @Override
        public int getRowCount() {
            // A null list, as at construction, reads as an empty table.
            return list == null ? 0 : list.size();
        }

        /**
         * @param row
         * @param col
         *
         * @return the desired object.
         */
        @Override
        public Object getValueAt(final int row, final int col) {
            // Ignores the column because the model has exactly one.
            return list.get(row);
        }

        /**
         * Let's set the info.
         *
         * @param list Provides the commands to display in the table.
         */
        public void setList(final List<String> list) {
            this.list = list;
            // Fires a full data change, which drops the table's current selection.
            fireTableDataChanged();
        }
    }
}
