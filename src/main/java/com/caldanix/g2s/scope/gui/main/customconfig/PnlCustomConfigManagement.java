/*
 * Shows a list of configuration page names beside a card panel and switches to the card whose key
 * equals the selected name. Which pages exist is decided once from two license features. With
 * neither, only the older event and meter pages appear in the list; otherwise eight pages built
 * from the schema version are offered. The same string constants serve as list entries and card
 * keys, so the two must stay in step or a selection shows nothing. Construction builds everything,
 * then selects the first entry.
 */
package com.caldanix.g2s.scope.gui.main.customconfig;

import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.panel.PnlCardSwitcher;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.configure.events.OldSchoolEventOptionsPage;
import com.caldanix.g2s.scope.gui.main.configure.meters.OldSchoolMeterOptionsPage;
import com.caldanix.g2s.scope.gui.main.customconfig.commconfig.PnlCustomSetCommChange;
import com.caldanix.g2s.scope.gui.main.customconfig.events.PnlCustomConfigEvents;
import com.caldanix.g2s.scope.gui.main.customconfig.mediadisplay.PnlCustomLoadContent;
import com.caldanix.g2s.scope.gui.main.customconfig.meterdeltas.PnlCustomConfigMeterDeltas;
import com.caldanix.g2s.scope.gui.main.customconfig.meters.PnlCustomConfigMeters;
import com.caldanix.g2s.scope.gui.main.customconfig.optionconfig.PnlCustomSetOptionChange;
import com.caldanix.g2s.scope.gui.main.scriptrunner.PnlScriptRunner;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.PnlVariableTable;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import uber.prime.radblue.common.license.LicenseInfoSkeleton;

/**
 * <p>
 * PnlCustomConfigManagement.java: Used to manage the framework options
 *
 */
public final class PnlCustomConfigManagement extends PnlFrameHarness implements ListSelectionListener {

    protected static final String EVENTS                = "Event Subscriptions";
    protected static final String GLOBAL                = "Global Variables";
    protected static final String MACROS                = "Macros";
    protected static final String MEDIA_LOAD_CONTENT    = "Media Load Content";
    protected static final String METER_DELTA           = "Meter Delta Subscriptions";
    protected static final String METERS                = "Meter Subscriptions";

    protected static final String SET_COMM_CHANGE       = "Set Comm Change";
    protected static final String SET_OPTION_CHANGE     = "Set Option Change";

    /**
     * Width and height of the stand-alone harness window opened by main.
     */
    private static final int      HEIGHT2             = 480;

    /** Serial Version UID */
    private static final long   serialVersionUID      = 1L;
    private static final int    WIDTH2              = 640;

    /** The event subscriptions page */
    private JPanel              events;

    /**
     * Global variables page: a variable table in the tester toolkit layout, an empty panel
     * otherwise.
     */
    private JPanel              globals;

    private JPanel              loadContents;

    /**
     * Macros page: a script runner when licensed, otherwise an empty panel that is added as a card
     * but never listed.
     */
    private JPanel              macros;

    private JPanel        meterDeltas;

    private JPanel              meters;

    /** The actual list control */
    private JList<String>         options;

    /** The schema version */
    private final G2SSchemaVersion schemaVersion;

    /**
     * Set comm change page. Like the other extended pages, it is only created and added as a card
     * when one of the two features is licensed; otherwise it stays null.
     */
    private JPanel              setCommChange;

    private JPanel              setOptionChange;

    /** The card switcher */
    private PnlCardSwitcher     switcher;

    /**
     * <p>
     * Our main routine
     *
     * @param args
     */
    public static void main(final String[] args) {
        // Runs the panel alone in a 640 by 480 harness window with no schema version, so the pages
        // receive null.
        new PnlCustomConfigManagement(null).executeHarness("", WIDTH2, HEIGHT2);
    } // main()

    /**
     * <p>
     * Ctor
     */
    public PnlCustomConfigManagement(final G2SSchemaVersion schemaVersion) {
        this.schemaVersion = schemaVersion;

        // The selection listener is registered inside initComponents, so the setSelectedIndex(0)
        // that follows fires valueChanged and shows the Events card.
        initComponents();

        // Default to the first option
        options.setSelectedIndex(0);
    } // PnlCustomConfigManagement()

    @Override
    public void valueChanged(final ListSelectionEvent e) {
        // Nothing is selected after the selection is cleared
        if (options.getSelectedValue() == null) {
            // A cleared selection yields null; returning here keeps the current card instead of
            // failing on toString.
            return;
        } // if
        switcher.viewCard(options.getSelectedValue().toString());
    } // valueChanged()

    /**
     * <p>
     * Helper method used to initialize our controls
     */
    private void initComponents() {
        // Set the layout
        setLayout(new BorderLayout());

        // Initialize the base controls
        switcher = new PnlCardSwitcher();

        // The license is read only here. The branch below and the card block further down test the
        // same two flags.
        final LicenseInfoSkeleton license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager()
                .getLicense();
        final boolean marlieScripting = license.isFeatureEnabled("marlieScripting");
        final boolean testerToolkit = license.isFeatureEnabled("testerToolkit");
        if (!marlieScripting && !testerToolkit) {
            // Go old school
            options = new JList<>(new String[] { EVENTS, METERS });
            // The older pages are given null rather than the schema version.
            events = new OldSchoolEventOptionsPage(null);
            meters = new OldSchoolMeterOptionsPage(null);
            // Macros and globals get empty placeholder panels so their cards can still be added
            // below, though the old school list never offers them.
            macros = new JPanel();
            globals = new JPanel();
        } else {
            // Go tester toolkit
            options = new JList<>(new String[] {
                    EVENTS, METERS,
                    SET_COMM_CHANGE,
                    SET_OPTION_CHANGE,
                    MEDIA_LOAD_CONTENT,
                    METER_DELTA,
                    MACROS,
                    GLOBAL });
            events = new PnlCustomConfigEvents(schemaVersion);
            meters = new PnlCustomConfigMeters(schemaVersion);
            setCommChange = new PnlCustomSetCommChange(schemaVersion);
            setOptionChange = new PnlCustomSetOptionChange(schemaVersion);
            loadContents = new PnlCustomLoadContent(schemaVersion);
            meterDeltas = new PnlCustomConfigMeterDeltas(schemaVersion);
            macros = new PnlScriptRunner(schemaVersion);

            // Watch out for a null configuration
            if (ConfigOptions.getConfig() == null) {
                globals = new PnlVariableTable(new CaldaNixSmartHostDef.VariableMap(), GLOBAL, true);
            } else {
                globals = new PnlVariableTable(ConfigOptions.getConfig().getGlobalVariables(), GLOBAL, true);
            } // if
        } // else

        // Registered before the constructor's setSelectedIndex, so that initial selection reaches
        // valueChanged.
        options.getSelectionModel().addListSelectionListener(this);

        // Add as cards
        switcher.addCard(EVENTS, events);
        switcher.addCard(METERS, meters);
        // Exact inverse of the old school test above, so these four fields are non-null whenever
        // they are added here.
        if (marlieScripting || testerToolkit) {
            switcher.addCard(SET_COMM_CHANGE, setCommChange);
            switcher.addCard(SET_OPTION_CHANGE, setOptionChange);
            switcher.addCard(MEDIA_LOAD_CONTENT, loadContents);
            switcher.addCard(METER_DELTA, meterDeltas);
        } // if
        switcher.addCard(MACROS, macros);
        switcher.addCard(GLOBAL, globals);

        // Switch to the first view
        switcher.viewCard(EVENTS);

        // Add to the panel
        add(LayoutHelper.addTitledBorderTo("", options), BorderLayout.WEST);
        // The list goes on the left and the card area fills the rest, each wrapped by LayoutHelper
        // in a titled border.
        add(LayoutHelper.addTitledBorderTo("", switcher), BorderLayout.CENTER);

    } // initComponents()

} // PnlCustomConfigManagement
