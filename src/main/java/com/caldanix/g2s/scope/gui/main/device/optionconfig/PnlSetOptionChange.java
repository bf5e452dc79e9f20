/*
 * A Swing panel for editing the option-configuration values of a device, which it turns into an
 * option-change command. The constructor resets the shared option-config facade, loads it with the
 * device's option list, and only then builds the form, because the tree table and the inner
 * change-option class both read that facade. Edits from the property editors arrive in
 * propertyChange, which marks each backing value dirty and stores the pending value. getCommand
 * and validateControl refuse to go on when the tree table has no dirty options. Otherwise
 * convertControlToPojo reads the form, turns each modified parameter node into change requests
 * through OptionConfigChangeOptionImpl, and getCommand then fills in the session fields.
 */
package com.caldanix.g2s.scope.gui.main.device.optionconfig;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.MultilineLabel;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.annotations.editor.BoundFloatProperty;
import com.caldanix.common.gui.annotations.editor.BoundIntegerProperty;
import com.caldanix.common.gui.annotations.editor.BoundLongProperty;
import com.caldanix.common.gui.annotations.editor.GenericProperty;
import com.caldanix.common.gui.common.ColorPalette;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.LongTextField;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.device.CommandControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.device.G2sAuthorizeItemImpl;
import com.caldanix.g2s.scope.gui.main.device.PnlAuthItemTable;
import com.caldanix.g2s.scope.gui.main.device.optionconfig.v2.OptionConfigTreeTable;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigChangeRequestImpl;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigSetOptionChange;
import com.caldanix.gsa.g2s.commands.optionconfig.util.OptionConfigModifiedOptionItems;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsNewValues;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionConfigFacade;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionConfigFacadeImpl;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionConfigNodeType;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionConfigParameterNode;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionValueMap;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeOption;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeOptionSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeRequest;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.host.RgsOptionConfigDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

/**
 * The custom-editor annotation and the several interfaces let the surrounding framework host this
 * panel. getCommand fulfils the SetOptionChange contract: it returns a command, or null once an
 * error dialog has been shown.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetOptionChange extends CommandTilePanel implements InterfaceDialogable, CommandControlPanel,
		PropertyChangeListener, ConvertedToUseFilingCabinet, SetOptionChange {
    /**
     * Preferred size passed to the authorization-host table built in initComponents.
     */
    private static final Dimension AUTH_TABLE_DIMENSIONS = new Dimension(300, 200);

    /**
     * Fixed command id that getCommand places on every command it returns.
     */
    private static final int DEFAULT_COMMAND_ID = 100000;

    /**
     * Some hardcoded values to this for now
     */
    private static final EgmId DEFAULT_EGM_ID = EgmId.getInstance("RBG_1234");
    private static final Dimension DEFAULT_PREFERRED_SIZE2 = new Dimension(200, 60);
    /**
     * Initial value of the time-to-live spinner, built by DateUtil from 30000L.
     * convertControlToPojo reads the spinner back as milliseconds through getTimeInMilliseconds.
     */
    private static final Calendar DEFAULT_TIME_TO_LIVE = DateUtil.newInstance(30000L);

    /**
     * Minutes added to the current time for the default end date. For example, a panel opened at
     * 10:00 shows an end of 10:10.
     */
    private static final int END_DATE_TIME = 10;
    private static final int HEIGHT2 = 800;

    /**
     * A modified node is sent only when its parameter id splits on dots into exactly this many
     * parts. "a.b.c" gives three parts and is sent, while "a.b" gives two and is skipped.
     */
    private static final int PARAM_ID_LENGTH = 3;
    /**
     * Label under which setParamValue caches the time-to-live field.
     */
    private static final String PARAM_TIME_TO_LIVE = "Time To Live";
    private static final long serialVersionUID = 1L;

    /**
     * Minutes added to the current time for the default start date. With zero, the start defaults
     * to the moment the panel is built.
     */
    private static final int START_DATE_TIME = 0;
    private static final int WIDTH2 = 700;

    /**
     * Main entry point to this test harness
     * @param args
     */
    public static void main(final String[] args) {
        // Common GUI setup runs before the look and feel is installed and before the harness panel
        // is created.
        CommonGuiFacade.init();

        // force look and feel to jgoodies
        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

        // instantiate this panel and launch it as a test
        new PnlSetOptionChange(null).executeHarness("Option Config Editor", WIDTH2, HEIGHT2);
    }

    /**
     * This is the main root device we are editing
     */
    private final RgsOptionConfigDevice optionConfigDevice;

    /**
     * Source of the authorization items that convert copies into the command.
     */
    private PnlAuthItemTable authTable;

    /**
     * Defaults to ApplyCondition.IMMEDIATE. Its selected item is cast to ApplyCondition when the
     * command is built.
     */
    private JComboBox<ApplyCondition> jcbApplyCondition;

    /**
     * Defaults to DisableCondition.NONE.
     */
    private JComboBox<DisableCondition> jcbDisableCondition;

    /**
     * Defaults to now plus END_DATE_TIME minutes.
     */
    private DateComboBox jcbEndDateTime;

    /**
     * Starts unchecked. Its selection state becomes the command's restart-after flag.
     */
    private JCheckBox jcbRestartAfter;

    /**
     * Defaults to now plus START_DATE_TIME minutes.
     */
    private DateComboBox jcbStartDateTime;

    /**
     * Seeded from the "configurationId" sequence, so each new panel starts with the next number in
     * that sequence.
     */
    private LongTextField jtConfigurationId;
    /**
     * Holds the time to live, which is read back in milliseconds.
     */
    private PnlFormattedDateSpinner jtTimeToLive;

    /**
     * The main tree table for all of the option config items - must be set after device is created so we can generate
     * the tree table.
     */
    private OptionConfigTreeTable optionConfigTreeTable;

    /**
     * Standard constructor - the AbstractDevice constructor must be used - we could hide this in the docking framework
     * if we want.
     * @param device
     */
    @ClassUtil.NewInstanceConstructor
    public PnlSetOptionChange(final AbstractDevice device) {
        // The parent receives the device together with the command class this panel produces.
        super(device, OptionConfigSetOptionChange.class);

        // The cast throws ClassCastException for any device that is not an RgsOptionConfigDevice,
        // while a null device passes through the cast unchanged.
        optionConfigDevice = (RgsOptionConfigDevice)device; // odd, let parent class convert but we'll hang onto a copy of
        // the real deal

        // setup existing facade
        RgsOptionConfigFacadeImpl.reset();
        // The facade is reached through getInstance, so it is shared. It is reset and loaded with
        // this device's option list before initComponents runs, because the tree table is built
        // from this same instance.
        RgsOptionConfigFacadeImpl.getInstance().dataChanged(optionConfigDevice.getRgsOptionList());

        // Must follow the facade load above.
        initComponents();
    }

    /**
     * Returns null in two cases, each after an error dialog: when no option is dirty, and when
     * convertControlToPojo yields no command. A null from convertControlToPojo happens when no
     * modified node has a three-part id.
     */
    @Override
    public AbstractG2SCommand getCommand() throws Exception {
        // Check for a valid data change
        if (optionConfigTreeTable.getDirtyOptions().isEmpty()) {
            // The dirty check runs first, so saving with no edits never reaches the conversion
            // step.
            DialogFacade.alertError(this, "No data has changed.  Command can not be saved.", "Change Required");
            return null;
        }

        // This will do the work of compiling the input GUI into a usable command item
        AbstractG2SCommand command = convertControlToPojo(optionConfigDevice);
        if (command == null) {
            DialogFacade.alertErrorWithFormating(this, "Unable to convert GUI information to a command."
                    + "  Usually this means some required data is missing or is invalid."
                    + "  Try correcting or supply the proper data and trying again. ["
                    + this.getClass().getSimpleName() + "]", "Error sending command");
            return null;
        }

        // set any values needed for if we were to persist/log the command
        G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(ConfigOptions.getConfig().getSchemaVersion());
        // The schema version comes from the global configuration rather than from the device.
        command.setSchemaVersion(schemaVersion);
        // EGM id and command id are fixed constants, while the host id comes from the global
        // configuration.
        command.setEgmId(DEFAULT_EGM_ID);
        command.setCommandId(DEFAULT_COMMAND_ID);
        command.setHostId(ConfigOptions.getConfig().getHostId());
        // The session id is the current time in milliseconds, so commands built in the same
        // millisecond share a session id.
        command.setSessionId(DateUtil.getCurrentTimeMillis());
        command.setSessionType(G2sSessionType.REQUEST);
        return command;
    }

    /**
     * This is a property change event for changes to any of the generic editable fields. If the value has changed, then
     * the dirty flag will be set
     * 
     * @param evt
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // The event source decides how old and new values are compared. In every case the source's
        // user object is cast to the backing option value, which then receives the dirty flag and
        // the pending holding value.
        RgsOptionValueMap.RgsBaseOptionValue bov = null;
        // GenericProperty handles only String and Boolean backing values. A backing value of any
        // other type is left untouched.
        if (evt.getSource() instanceof GenericProperty) {
            bov = (RgsOptionValueMap.RgsBaseOptionValue)((GenericProperty)evt.getSource()).getUserObject();
            if (bov.getObjectValue() instanceof String) {
                String oldValue = (String)bov.getObjectValue();
                String newValue = (String)((GenericProperty)evt.getSource()).getValue();
                // The comparison ignores case. Editing "ABC" to "abc" therefore clears the dirty
                // flag, yet the holding value still becomes "abc".
                bov.setDirty(!oldValue.equalsIgnoreCase(newValue));
                bov.setHoldingValue(newValue);
            }
            else if (bov.getObjectValue() instanceof Boolean) {
                Boolean oldValue = (Boolean)bov.getObjectValue();
                Boolean newValue = (Boolean)((GenericProperty)evt.getSource()).getValue();
                bov.setDirty(oldValue.booleanValue() != newValue.booleanValue());
                bov.setHoldingValue(newValue);
            }
        }
        else if (evt.getSource() instanceof BoundIntegerProperty) {
            // Integer editors expect the backing value to be an Integer. Any other type fails with
            // ClassCastException.
            bov = (RgsOptionValueMap.RgsBaseOptionValue)((BoundIntegerProperty)evt.getSource()).getUserObject();
            Integer oldValue = (Integer)bov.getObjectValue();
            Integer newValue = (Integer)((BoundIntegerProperty)evt.getSource()).getValue();
            // Primitive values are compared because comparing the boxed objects with != would
            // compare identity.
            bov.setDirty(oldValue.intValue() != newValue.intValue());
            bov.setHoldingValue(newValue);
        }
        else if (evt.getSource() instanceof BoundLongProperty) {
            bov = (RgsOptionValueMap.RgsBaseOptionValue)((BoundLongProperty)evt.getSource()).getUserObject();
            Long oldValue = (Long)bov.getObjectValue();
            Long newValue = (Long)((BoundLongProperty)evt.getSource()).getValue();
            bov.setDirty(oldValue.longValue() != newValue.longValue());
            bov.setHoldingValue(newValue);
        }
        else if (evt.getSource() instanceof BoundFloatProperty) {
            bov = (RgsOptionValueMap.RgsBaseOptionValue)((BoundFloatProperty)evt.getSource()).getUserObject();
            BigDecimal oldValue = (BigDecimal)bov.getObjectValue();
            // The Float goes through its string form so that 1.5f becomes BigDecimal("1.5").
            // BigDecimal.equals also compares scale, so a stored 1.50 against an edited 1.5 counts
            // as dirty.
            BigDecimal newValue = new BigDecimal(((Float)((BoundFloatProperty)evt.getSource()).getValue()).toString());
            bov.setDirty(!oldValue.equals(newValue));
            bov.setHoldingValue(newValue);
        }
    }

    /**
     * This is a client side validation that can be performed before the command is generated.
     * 
     * @return
     */
    @Override
    public boolean validateControl() {
        // Check for a valid data change
        if (optionConfigTreeTable.getDirtyOptions().isEmpty()) {
            // This is the same dirty check as in getCommand, worded for sending rather than
            // saving.
            DialogFacade.alertError(this, "No data has changed.  Command can not be sent.", "Change Required");
            return false;
        }

        // Only the dirty check is done here. Field contents are not validated.
        return true;
    }

    /**
     * This is the main entry into the system used by the main command control panel for this framework. This will be
     * called if the user is ready to send the command and we need to convert the form fields into a pojo (e.g. abstract
     * command - which will be converted back into a form DIFFERENT from the one passed in at the parent level!!!
     * @param targetDevice
     * @return
     */
    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
        // Save cached data
        setParamValue("Configuration ID", jtConfigurationId);

        /**
         * Optional Fields
         */
        setParamValue("Apply Condition", jcbApplyCondition); // This one is simple, just save directly
        // Each field is cached under its label through the parent's setParamValue, and saveParams
        // runs once after all of them.
        setParamValue("Disable Condition", jcbDisableCondition);
        setParamValue("Start Date/Time", jcbStartDateTime);
        setParamValue("End Date/Time", jcbEndDateTime);
        setParamValue("Restart After", jcbRestartAfter);
        setParamValue(PARAM_TIME_TO_LIVE, jtTimeToLive);
        // Runs after every setParamValue call above, before the fields are read for the command.
        saveParams();

        // Reads the configuration id as typed, which may differ from the seeded sequence value.
        long configurationId = jtConfigurationId.getLongValue();

        ApplyCondition applyCondition = (ApplyCondition)jcbApplyCondition.getSelectedItem();
        DisableCondition disableCondition = (DisableCondition)jcbDisableCondition.getSelectedItem();
        
        // Both branches yield getCalendar(), so a picker with no date passes null into the
        // command.
        Calendar startDateTime = (jcbStartDateTime.getCalendar() == null ? null : jcbStartDateTime.getCalendar());
        Calendar endDateTime = (jcbEndDateTime.getCalendar() == null ? null : jcbEndDateTime.getCalendar());

        boolean restartAfter = jcbRestartAfter.isSelected();
        // The spinner value is converted to milliseconds for setTimeToLive.
        long timeToLive = jtTimeToLive.getTimeInMilliseconds();
        List<OptionConfigModifiedOptionItems> modifiedOptionItems = new ArrayList<OptionConfigModifiedOptionItems>();

        // The tree table supplies the modified nodes, and only these become change options.
        for (RgsOptionConfigParameterNode node : optionConfigTreeTable.findModifiedOptionsItems()) {
            // The dot is escaped because split takes a regular expression.
            String[] paramID = node.getParamId().split("\\.");

            // Nodes whose id does not split into exactly three parts are dropped silently.
            if (paramID.length == PARAM_ID_LENGTH) {
                // The three id parts are passed in order, along with the node whose subtree
                // becomes the change requests.
                OptionConfigModifiedOptionItems modifiedOptionItem = new OptionConfigModifiedOptionItems(paramID[0],
                        paramID[1], paramID[2], node);
                modifiedOptionItems.add(modifiedOptionItem);
            }

        }

        // If nothing survived the id filter, no command is built and null is returned.
        if (!modifiedOptionItems.isEmpty()) {
            RgsNewValues nv = new RgsNewValues(modifiedOptionItems);

            // Each modified item becomes an OptionConfigChangeOptionImpl, and the auth table's
            // list is copied into authorize items.
            AbstractG2SCommand command = new OptionConfigSetOptionChange(targetDevice, configurationId, applyCondition,
                    disableCondition, startDateTime, endDateTime, restartAfter, toChangeOptions(nv),
                    convert(authTable.getList()));

            // Add other optional fields which are not required
            command.setTimeToLive(timeToLive);
            // The time to live is set after construction because it is not a constructor argument.
            return command;
        }

        // getCommand turns this null into the "Unable to convert" dialog.
        return null;
    }

    /**
     * @param authItems
     * @return
     */
    private Collection<? extends G2sAuthorizeItem> convert(final List<G2sAuthorizeItemImpl> authItems) {
        // Copies into a list typed by the interface, and a null input gives an empty list. For
        // example, two table rows give a two-element list.
        List<G2sAuthorizeItem> result = new ArrayList<G2sAuthorizeItem>();
        if (authItems != null) {
            for (G2sAuthorizeItem authItem : authItems) {
                result.add(authItem);
            }
        }
        return result;
    }

    /**
     * This is used internally to initialize components for this panel.
     */
    private void initComponents() {
        // BorderLayout: the options grid goes north and the info label with the tree table takes
        // the center.
        setLayout(new BorderLayout());

        // MANDATORY - Setup fields one at a time
        long configurationId = SequenceGenerator.getNextSequenceNumberAsLong("configurationId");
        // The sequence number is fetched just before this field is created, so each panel consumes
        // one sequence value.
        jtConfigurationId = new LongTextField();
        jtConfigurationId.setLongValue(configurationId);
        jtConfigurationId.setName("Configuration Id ");

        // createJComboBox fills the box from the enum class and selects the given default.
        jcbApplyCondition = createJComboBox(ApplyCondition.class, ApplyCondition.IMMEDIATE, "Apply Condition ",
                "Apply Condition");

        /**
         * Optional settings can defaulted to blank until we put in a marker that triggers them on/or off.
         */
        jcbDisableCondition = createJComboBox(DisableCondition.class, DisableCondition.NONE, "Disable Condition ",
                "Disable Condition");

        // Shows date and time, with the time part in a 12-hour format.
        jcbStartDateTime = new DateComboBox();
        jcbStartDateTime.setName("Start Date ");
        jcbStartDateTime.setTimeDisplayed(true);
        jcbStartDateTime.setFormat(DateFormat.getDateTimeInstance());

        jcbStartDateTime.setTimeFormat("hh:mm:ss a");
        // The date set here is replaced a few lines below by the offset date.
        jcbStartDateTime.setDate(DateUtil.newInstance().getTime());

        // With START_DATE_TIME at zero, this adds nothing and the start is simply the current
        // time.
        Calendar startDate = DateUtil.newInstance();
        startDate.add(Calendar.MINUTE, START_DATE_TIME);
        jcbStartDateTime.setDate(startDate.getTime());

        jcbEndDateTime = new DateComboBox();
        jcbEndDateTime.setName("End Date");
        jcbEndDateTime.setTimeDisplayed(true);
        jcbEndDateTime.setFormat(DateFormat.getDateTimeInstance());

        jcbEndDateTime.setTimeFormat("hh:mm:ss a");
        jcbEndDateTime.setDate(DateUtil.newInstance().getTime());

        Calendar endDate = DateUtil.newInstance();
        // This addition is what sets the default end ten minutes after the start.
        endDate.add(Calendar.MINUTE, END_DATE_TIME);
        jcbEndDateTime.setDate(endDate.getTime());

        // The time-to-live spinner uses the format from TimeConfig and starts at
        // DEFAULT_TIME_TO_LIVE.
        jtTimeToLive = createPnlFormattedDateSpinner("Time To Live ", TimeConfig.getFormat(), DEFAULT_TIME_TO_LIVE,
                "Time To Live");
        // Created unchecked, with a blank label text next to the box.
        jcbRestartAfter = createJCheckBox("Restart After", " ", false, "Restart After");

        // The order of this array is the order in which the labeled controls appear.
        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {
                jtConfigurationId, jcbApplyCondition, jcbDisableCondition, jcbStartDateTime, jcbEndDateTime,
                jcbRestartAfter, jtTimeToLive });

        // Built from the facade loaded in the constructor, and it receives this panel.
        optionConfigTreeTable = new OptionConfigTreeTable(RgsOptionConfigFacadeImpl.getInstance(), this);

        // The table is created empty here, and its list is read back at conversion time.
        authTable = new PnlAuthItemTable(AUTH_TABLE_DIMENSIONS);

        // General options and authorization hosts sit side by side in one row.
        JPanel opt = LayoutHelper.placeInHorizontalGrid(new Component[] {
                LayoutHelper.addTitledBorderTo("General Options", lcp),
                LayoutHelper.addTitledBorderTo("Authorization Hosts", authTable) });

        // Add informational label to top of tree table
        MultilineLabel mlInfo = new MultilineLabel(
                "\n"
                        + "The current data is from the most recent optionList response. To update the cached data, just send an "
						+ "optionConfig.getOptionList command to this EGM.\n");

        // A fixed preferred size gives the notice label room above the tree table.
        mlInfo.setPreferredSize(DEFAULT_PREFERRED_SIZE2);
        mlInfo.setFont(FontFacade.STANDARD_ITALIC);
        mlInfo.setForeground(ColorPalette.FIREBRICK3);

        // The options row is placed across the top of the panel.
        add(opt, BorderLayout.NORTH);
        // The notice is pinned above the tree table inside one titled center panel.
        add(LayoutHelper.pinToTheNorthAndCenter(mlInfo,
                LayoutHelper.addTitledBorderTo("Configuration Options", optionConfigTreeTable)), BorderLayout.CENTER);
    }

    /**
     * @param nv
     * @return
     */
    private Collection<? extends OptionConfigChangeOption> toChangeOptions(final RgsNewValues nv) {
        // Produces one change option per modified item, in the order RgsNewValues returns them.
        List<OptionConfigChangeOption> result = new ArrayList<OptionConfigChangeOption>();
        for (OptionConfigModifiedOptionItems newOption : nv.getOptions()) {
            // The constructor walks the node tree at once, so every change request exists before
            // the command is built.
            OptionConfigChangeOptionImpl changeOption = new OptionConfigChangeOptionImpl(newOption);
            result.add(changeOption);
        }
        return result;
    }

    /**
     * Change option built from the modified items of one option.
     */
    private class OptionConfigChangeOptionImpl extends OptionConfigChangeOptionSkeleton {

        /** the change requests for this option */
        private final Collection<OptionConfigChangeRequest> changes;

        /** used for temporary processing */
        private final RgsOptionConfigFacade facade = RgsOptionConfigFacadeImpl.getInstance();

        /** the original reference to the item */
        private final OptionConfigModifiedOptionItems items;

        /**
         * The main constructor
         */
        OptionConfigChangeOptionImpl(final OptionConfigModifiedOptionItems items) {
            // The item must be stored and the list created before processOptionValue runs, because
            // the walk adds into changes.
            this.items = items;
            changes = new ArrayList<OptionConfigChangeRequest>();

            // The node held by the item is the root whose children become the change requests.
            RgsOptionConfigParameterNode paramNode = this.items.getOptionItems();
            processOptionValue(paramNode);
        }

        @Override
        public Collection<? extends OptionConfigChangeRequest> getChanges() {
            // Returns the list itself, filled during construction.
            return changes;
        }

        @Override
        public DeviceClass getDeviceClass() {
            // The device class, device id, group id and option id are all taken from the modified
            // item.
            return items.getOptionDeviceClass();
        }

        @Override
        public DeviceId getDeviceId() {
            return items.getOptionDeviceId();
        }

        @Override
        public String getOptionGroupId() {
            return items.getOptionGroupId();
        }

        @Override
        public String getOptionId() {
            return items.getOptionId();
        }

        @Override
        public String toDisplayable() {
            // The display form is the item's own toString.
            return items.toString();
        }

        /**
         * @param complexChange
         * @param root
         */
        private void processComplexOptionValue(final OptionConfigChangeRequestImpl.ComplexChangeRequest complexChange,
                final RgsOptionConfigParameterNode root) {
            // drill downn..all will be key values
            for (RgsOptionConfigParameterNode node : facade.getChildrenParameterNodes(root)) {
                // Values are parsed from the value node's text. Boolean.parseBoolean gives true
                // only for "true" in any case, so "yes" becomes false.
                if (node.getNodeType().equals(RgsOptionConfigNodeType.BOOLEAN_PARAMETER)) {
                    OptionConfigChangeRequestImpl.BooleanChangeRequest newValue = new OptionConfigChangeRequestImpl.BooleanChangeRequest(node.getShortParamId(),
                            Boolean.parseBoolean(facade.getValueNode(node).getValue()));
                    complexChange.add(newValue);
                }
                else if (node.getNodeType().equals(RgsOptionConfigNodeType.STRING_PARAMETER)) {
                    OptionConfigChangeRequestImpl.StringChangeRequest newValue = new OptionConfigChangeRequestImpl.StringChangeRequest(node.getShortParamId(),
                            facade.getValueNode(node).getValue());
                    complexChange.add(newValue);
                }
                else if (node.getNodeType().equals(RgsOptionConfigNodeType.DECIMAL_PARAMETER)) {
                    // Double.parseDouble throws NumberFormatException on text such as "abc".
                    OptionConfigChangeRequestImpl.DecimalChangeRequest newValue = new OptionConfigChangeRequestImpl.DecimalChangeRequest(node.getShortParamId(),
                            Double.parseDouble(facade.getValueNode(node).getValue()));
                    complexChange.add(newValue);
                }
                else if (node.getNodeType().equals(RgsOptionConfigNodeType.INTEGER_PARAMETER)) {
                    // The integer type is parsed as a long, so "42" becomes 42L, while "4.2"
                    // throws NumberFormatException.
                    OptionConfigChangeRequestImpl.IntegerChangeRequest newValue = new OptionConfigChangeRequestImpl.IntegerChangeRequest(node.getShortParamId(),
                            Long.parseLong(facade.getValueNode(node).getValue()));
                    complexChange.add(newValue);
                }
                else if (node.getNodeType().equals(RgsOptionConfigNodeType.COMPLEX_PARAMETER)) {
                    // The nested complex request is filled recursively before it is added, so it
                    // arrives complete.
                    OptionConfigChangeRequestImpl.ComplexChangeRequest newComplexValue = new OptionConfigChangeRequestImpl.ComplexChangeRequest(node.getShortParamId());

                    // recursively  call
                    processComplexOptionValue(newComplexValue, node);
                    complexChange.add(newComplexValue);
                }
                else if (node.getNodeType().equals(RgsOptionConfigNodeType.GROUP_ID)) {
                    // A group node adds no level of its own. Its children go into the current
                    // complex request.
                    processComplexOptionValue(complexChange, node);
                }
            }

        }

        /**
         * @param root
         */
        private void processOptionValue(final RgsOptionConfigParameterNode root) {
            // Walks the top level of one option. Leaf types become flat requests in changes, and
            // complex types nest.
            for (RgsOptionConfigParameterNode node : facade.getChildrenParameterNodes(root)) {
                // Skip the deleted nodes
                if (node.isDeleted()) {
                    // Deleted nodes, together with their whole subtree, produce no request.
                    continue;
                }

                if (node.getNodeType().equals(RgsOptionConfigNodeType.BOOLEAN_PARAMETER)) {
                    OptionConfigChangeRequestImpl.BooleanChangeRequest newValue = new OptionConfigChangeRequestImpl.BooleanChangeRequest(node.getShortParamId(),
                            Boolean.parseBoolean(facade.getValueNode(node).getValue()));
					// Each request is keyed by the short parameter id rather than the full dotted
					// id.
					changes.add(newValue);
                }
                else if (node.getNodeType().equals(RgsOptionConfigNodeType.STRING_PARAMETER)) {
                    OptionConfigChangeRequestImpl.StringChangeRequest newValue = new OptionConfigChangeRequestImpl.StringChangeRequest(node.getShortParamId(),
                            facade.getValueNode(node).getValue());
					changes.add(newValue);
                }
                else if (node.getNodeType().equals(RgsOptionConfigNodeType.DECIMAL_PARAMETER)) {
                    OptionConfigChangeRequestImpl.DecimalChangeRequest newValue = new OptionConfigChangeRequestImpl.DecimalChangeRequest(node.getShortParamId(),
                            Double.parseDouble(facade.getValueNode(node).getValue()));
					changes.add(newValue);
                }
                else if (node.getNodeType().equals(RgsOptionConfigNodeType.INTEGER_PARAMETER)) {
                    OptionConfigChangeRequestImpl.IntegerChangeRequest newValue = new OptionConfigChangeRequestImpl.IntegerChangeRequest(node.getShortParamId(),
                            Long.parseLong(facade.getValueNode(node).getValue()));
					changes.add(newValue);
                }
                else if (node.getNodeType().equals(RgsOptionConfigNodeType.COMPLEX_PARAMETER)) {
                    // Same nesting as in processComplexOptionValue: the subtree is built first,
                    // then added.
                    OptionConfigChangeRequestImpl.ComplexChangeRequest newComplexValue = new OptionConfigChangeRequestImpl.ComplexChangeRequest(node.getShortParamId());

                    // recursively  call
                    processComplexOptionValue(newComplexValue, node);
                    changes.add(newComplexValue);
                }
                else if (node.getNodeType().equals(RgsOptionConfigNodeType.GROUP_ID)) {
                    // A group is flattened, so its children land directly in changes.
                    processOptionValue(node);
                }
            }
        }
    }
}
