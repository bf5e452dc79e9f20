package com.caldanix.g2s.scope.gui.main.device;

import com.caldanix.common.gui.annotations.editor.MeterValueAmountProperty;
import com.caldanix.common.gui.annotations.editor.PnlGenericPropertyEditor;
import com.caldanix.common.gui.common.FormattedDateSpinner;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.controls.BooleanComboBox;
import com.caldanix.common.gui.controls.textfields.BoundPatternTextField;
import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.common.gui.swing.IntegerTextField;
import com.caldanix.g2s.scope.engine.api.ApiManagerFactory;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.core.types.GsaEnumType;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.grid.Property;
import com.jidesoft.swing.JideLabel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import uber.prime.exceptions.UberException;
import uber.prime.types.StringType;
import uber.prime.types.UberCollection;
import uber.prime.types.UberEnum;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.MathUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.UberOptional;

/**
 * The base of the Send Command panels: it builds the panel's controls primed with the values last
 * sent from it (kept in the filing cabinet under the panel's class), turns the controls into the
 * command ({@link #convertControlToPojo}) and sends that command to the EGM through the scope
 * engine's API manager.
 */
public abstract class CommandTilePanel extends PnlFrameHarness
        implements InterfaceDialogable, CommandControlPanel, ActionListener {

    private static final long serialVersionUID = 1L;

    private final transient Class<? extends AbstractG2SCommand> commandClass;
    private final FilingCabinetId filingCabinetId;
    private final CommandTilePanelParams params;
    private transient AbstractDevice device;
    private transient Collection<AbstractDevice> activeDevices = new ArrayList<>();

    /**
     * A panel that sends commands of the given class to the given device; the values saved by the
     * last use of this panel class are loaded.
     */
    protected CommandTilePanel(final AbstractDevice device, final Class<? extends AbstractG2SCommand> commandClass) {
        this.device = device;
        this.commandClass = commandClass;
        // The id is keyed by the runtime subclass, so every instance of one panel class shares a
        // single saved set of values.
        this.filingCabinetId = new FilingCabinetId(getClass());
        final FilingCabinetServiceApi filingCabinet = getFilingCabinet();
        // fetchCommandTileParams is called from this constructor, so an override runs before the
        // subclass's own fields are initialized.
        final CommandTilePanelParams saved = (filingCabinet == null) ? null
                : fetchCommandTileParams(filingCabinet, this.filingCabinetId);
        // With no filing cabinet, or nothing saved, the panel starts from empty values and the
        // controls fall back to their defaults.
        this.params = (saved != null) ? saved : new CommandTilePanelParams();
    }

    /** Builds the command to send from the panel's controls (and saves the values used). */
    protected abstract AbstractG2SCommand convertControlToPojo(AbstractDevice targetDevice) throws Exception;

    /** Panels that listen to their own controls override this. */
    @Override
    public void actionPerformed(final ActionEvent event) {
        // Nothing to do by default.
    }

    /** Releases what the panel holds once its dialog is closed; panels that listen to something override this. */
    protected void cleanUp() {
        // This replaces the collection rather than clearing it, so a collection passed to
        // setActiveDeviceList is left unchanged.
        this.activeDevices = new ArrayList<>();
    }

    /** Shows the panel's main control in a frame of its own. */
    @Override
    public JFrame executeHarness(final String title, final int width, final int height) {
        final JComponent main = getMainControl();
        // When another component is the main control, the panel's own children are removed and
        // that component becomes its only content.
        if (main != this) {
            removeAll();
            setLayout(new BorderLayout());
            add(main, BorderLayout.CENTER);
        }
        return super.executeHarness(title, width, height);
    }

    /**
     * Loads the values saved by the last use of this panel class; panels that start afresh each
     * time answer null.
     */
    protected CommandTilePanelParams fetchCommandTileParams(final FilingCabinetServiceApi fileCabinet,
            final FilingCabinetId id) {
        // The constructor treats a null result as nothing saved.
        return fileCabinet.getValue(id, CommandTilePanelParams.class);
    }

    /** The saved values themselves (not a copy). */
    public CommandTilePanelParams fetchParams() {
        return this.params;
    }

    public Collection<AbstractDevice> getActiveDevices() {
        // This is the live collection, which may be the very one the caller passed to
        // setActiveDeviceList.
        return this.activeDevices;
    }

    public Class<? extends AbstractG2SCommand> getCommandClass() {
        return this.commandClass;
    }

    public AbstractDevice getDevice() {
        return this.device;
    }

    /** A copy of the saved values by name. */
    public Map<String, String> getParamsAsMap() {
        // The saved values are copied into a new map, so changes to the result do not reach them.
        final Map<String, String> map = CollectionUtil.newMap("params", String.class);
        map.putAll(this.params.getMap());
        return map;
    }

    /** Panels that build their controls into themselves show themselves; others override this. */
    @Override
    public JComponent getMainControl() {
        return this;
    }

    public String getParamValue(final String paramName) {
        return this.params.getParamValue(paramName);
    }

    public boolean getParamValue(final String paramName, final boolean defaultValue) {
        return this.params.getParamValue(paramName, defaultValue);
    }

    public int getParamValue(final String paramName, final int defaultValue) {
        return this.params.getParamValue(paramName, defaultValue);
    }

    public long getParamValue(final String paramName, final long defaultValue) {
        return this.params.getParamValue(paramName, defaultValue);
    }

    public String getParamValue(final String paramName, final String defaultValue) {
        return this.params.getParamValue(paramName, defaultValue);
    }

    @Override
    public String getPositiveButtonText() {
        return "Send";
    }

    /** The session type of the commands the panel sends; notification panels override this. */
    protected G2sSessionType getSessionType() {
        return G2sSessionType.REQUEST;
    }

    @Override
    public String getTitle() {
        return "Send Command " + AbstractG2SCommand.Util.getSummary(this.commandClass, this.commandClass.getSimpleName());
    }

    /**
     * Builds the command from the controls and submits it to the EGM without waiting for the
     * response.
     */
    @Override
    public void issueCommandAsync(final G2SSchemaVersion g2SVersion, final ApiManagerFactory apiManagerFactory,
            final EgmId targetEgm, final AbstractDevice deviceToIssueAgainst, final String commandAndResponse) {
        try {
            final AbstractG2SCommand command = convertControlToPojo(deviceToIssueAgainst);
            // A panel that answers null causes an exception instead of a silent no-send.
            if (command == null) {
                throw new UberException("Unable to convert GUI information to a command ["
                        + getClass().getSimpleName() + "]");
            }
            // Schema version and session type are set after conversion, so they override anything
            // the panel put on the command.
            command.setSchemaVersion(g2SVersion);
            command.setSessionType(getSessionType());
            final ConfigOptions configOptions = ConfigOptions.getConfig();
            // Time to live comes from the data model config. The timeout comes from the GUI
            // config.
            final GsaSendParameters sendParameters = new GsaSendParameters(
                    DataModelManagerConfig.getInstance().getTimeToLive(), configOptions.getDefaultTimeout(), 1);
            apiManagerFactory.getAPIManager().submitAsync(command, configOptions.getHostId(), targetEgm,
                    commandAndResponse, sendParameters);
        } catch (final RuntimeException e) {
            // Unchecked exceptions pass through unchanged.
            throw e;
        } catch (final Exception e) {
            // Checked exceptions are wrapped with their message and cause kept, so callers only
            // have to handle unchecked ones.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Files the saved values in the filing cabinet, to prime this panel class the next time. */
    public void saveParams() {
        final FilingCabinetServiceApi filingCabinet = getFilingCabinet();
        // Without a filing cabinet, the values live only in memory for this panel instance.
        if (filingCabinet != null) {
            filingCabinet.updateValue(this.filingCabinetId, this.params);
        }
    }

    /** Files a value the panel keeps as XML, beside its saved values. */
    public void saveParams(final FilingCabinetServiceApi.FilingCabinetObject object) {
        final FilingCabinetServiceApi filingCabinet = getFilingCabinet();
        if (filingCabinet != null) {
            // The id joins the panel class with the object's simple class name. Each panel class
            // therefore keeps one entry per object class, and a later save of the same class
            // overwrites it.
            filingCabinet.updateValue(new FilingCabinetId(getClass(), object.getClass().getSimpleName()), object);
        }
    }

    @Override
    public void setActiveDeviceList(final Collection<AbstractDevice> devices) {
        // Null is replaced with an empty list, so this setter never stores null.
        this.activeDevices = (devices == null) ? new ArrayList<>() : devices;
    }

    @Override
    public void setDevice(final AbstractDevice deviceToIssueAgainst) {
        this.device = deviceToIssueAgainst;
    }

    /** Saves every value of the command parameters. */
    public void setParamValue(final AbstractG2SCommand.CommandParams commandParams) {
        setParamValues(commandParams.getParams());
    }

    public void setParamValue(final String paramName, final boolean value) {
        this.params.setParamValue(paramName, value);
    }

    public void setParamValue(final String paramName, final DateComboBox control) {
        // The date is stored as XML text.
        this.params.setParamValue(paramName, DateUtil.formatXML(control.getCalendar()));
    }

    public void setParamValue(final String paramName, final FormattedDateSpinner control) {
        // The date is stored as milliseconds, the form that createFormattedDateSpinner reads back.
        this.params.setParamValue(paramName, control.getTimeInMilliseconds());
    }

    public void setParamValue(final String paramName, final G2SMeterValueTextField control) {
        this.params.setParamValue(paramName, control.getMeterValue());
    }

    /** Saves the facet of an enumerated value. */
    public void setParamValue(final String paramName, final UberEnum value) {
        this.params.setParamValue(paramName, value);
    }

    public void setParamValue(final String paramName, final int value) {
        this.params.setParamValue(paramName, value);
    }

    public void setParamValue(final String paramName, final JCheckBox control) {
        this.params.setParamValue(paramName, control.isSelected());
    }

    /** Saves the selected item: its facet, its text value, or its text. */
    public void setParamValue(final String paramName, final JComboBox<?> control) {
        final Object selected = control.getSelectedItem();
        // When nothing is selected, the earlier saved value stays.
        if (selected != null) {
            // This uses the same text form that select matches, so the saved item is reselected
            // when the panel is next built.
            this.params.setParamValue(paramName, toParamText(selected));
        }
    }

    public void setParamValue(final String paramName, final JLabel control) {
        this.params.setParamValue(paramName, control.getText());
    }

    public void setParamValue(final String paramName, final JTextField control) {
        this.params.setParamValue(paramName, control.getText());
    }

    public void setParamValue(final String paramName, final long value) {
        this.params.setParamValue(paramName, value);
    }

    public void setParamValue(final String paramName, final NumericIntegerSpinner control) {
        this.params.setParamValue(paramName, control.getCurrentValue());
    }

    public void setParamValue(final String paramName, final NumericLongSpinner control) {
        this.params.setParamValue(paramName, control.getCurrentValue());
    }

    public void setParamValue(final String paramName, final PnlFormattedDateSpinner control) {
        this.params.setParamValue(paramName, control.getTimeInMilliseconds());
    }

    public void setParamValue(final String paramName, final String value) {
        this.params.setParamValue(paramName, value);
    }

    /** Saves every value of the map, as text. */
    public void setParamValues(final Map<String, ?> values) {
        this.params.setParamValues(values);
    }

    @Override
    public boolean validateControl() {
        return true;
    }

    protected BooleanComboBox createBooleanComboBox(final boolean defaultValue, final String name, final String paramName) {
        return new BooleanComboBox(name, getParamValue(paramName, defaultValue));
    }

    protected BoundPatternTextField createBoundPatternTextField(final String name, final String paramName,
            final String defaultValue, final String pattern, final int minLength, final int maxLength, final String toolTip) {
        return new BoundPatternTextField(name, getParamValue(paramName, defaultValue), pattern, minLength, maxLength, toolTip);
    }

    protected BoundTextField createBoundTextField(final String name, final String paramName, final String defaultValue,
            final int minLength, final int maxLength, final String toolTip) {
        return new BoundTextField(name, getParamValue(paramName, defaultValue), minLength, maxLength, toolTip);
    }

    /** A date picker set to now plus the given amount of the given calendar field. */
    protected DateComboBox createDateComboBox(final String name, final int calendarField, final int amount) {
        // Always starts from the current time; saved values are not consulted.
        final Calendar calendar = DateUtil.newInstance();
        calendar.add(calendarField, amount);
        final DateComboBox control = new DateComboBox();
        control.setCalendar(calendar);
        control.setName(name);
        return control;
    }

    /** A time spinner primed with the saved milliseconds, else the default. */
    protected FormattedDateSpinner createFormattedDateSpinner(final String format, final Calendar defaultValue,
            final String paramName) {
        // The spinner accepts 0 up to Long.MAX_VALUE milliseconds.
        final FormattedDateSpinner control = new FormattedDateSpinner(format, defaultValue, 0L, Long.MAX_VALUE);
        // The control's own time, taken from defaultValue, is the fallback when nothing is saved
        // or the saved text does not parse.
        control.setValueInMilliseconds(getParamValue(paramName, control.getTimeInMilliseconds()));
        return control;
    }

    protected G2SMeterValueTextField createG2SMeterValueTextField(final String name, final long defaultValue,
            final long min, final long max, final String format, final String toolTip) {
        return new G2SMeterValueTextField(defaultValue, min, max, format, toolTip, name);
    }

    protected G2SMeterValueTextField createG2SMeterValueTextField(final String name, final long defaultValue,
            final long min, final long max, final String format, final String toolTip, final String paramName) {
        return createG2SMeterValueTextField(name, getParamValue(paramName, defaultValue), min, max, format, toolTip);
    }

    protected IntegerTextField createIntegerTextField(final String name, final int value) {
        final IntegerTextField control = new IntegerTextField();
        control.setIntValue(value);
        control.setName(name);
        return control;
    }

    protected JCheckBox createJCheckBox(final String name, final String text, final boolean defaultValue) {
        final JCheckBox control = new JCheckBox(text, defaultValue);
        control.setName(name);
        return control;
    }

    protected JCheckBox createJCheckBox(final String name, final String text, final boolean defaultValue,
            final String paramName) {
        return createJCheckBox(name, text, getParamValue(paramName, defaultValue));
    }

    protected JComboBox<Boolean> createJComboBox(final boolean defaultValue, final String name, final String paramName) {
        return createBooleanComboBox(defaultValue, name, paramName);
    }

    /** A combo box of every value of a GSA enumerated type, primed with the saved facet. */
    protected <T extends GsaEnumType> BaseEnumJComboBox<T> createJComboBox(final Class<T> type, final T defaultValue,
            final String paramName) {
        // paramName also serves as the control's name.
        return createJComboBox(type, defaultValue, paramName, paramName);
    }

    protected <T extends GsaEnumType> BaseEnumJComboBox<T> createJComboBox(final Class<T> type, final T defaultValue,
            final String name, final String paramName) {
        final BaseEnumJComboBox<T> control = new BaseEnumJComboBox<>(type);
        control.setName(name);
        // The default is selected first. select overrides it only when the saved text matches an
        // item, so a stale saved value falls back to the default.
        control.setSelectedItem(defaultValue);
        select(control, getParamValue(paramName));
        return control;
    }

    /** A combo box of every constant of an enum, primed with the saved facet. */
    protected <E extends Enum<E>> EnumJComboBox<E> createJComboBox(final Class<E> type, final E defaultValue,
            final String name, final String paramName) {
        final EnumJComboBox<E> control = new EnumJComboBox<>(type);
        control.setName(name);
        control.setSelectedItem(defaultValue);
        select(control, getParamValue(paramName));
        return control;
    }

    /** An empty combo box, filled later. */
    protected <T> JComboBox<T> createJComboBox(final String name) {
        final JComboBox<T> control = new JComboBox<>();
        control.setName(name);
        return control;
    }

    protected <T> JComboBox<T> createJComboBox(final String name, final T[] values) {
        final JComboBox<T> control = new JComboBox<>(values);
        control.setName(name);
        return control;
    }

    protected <T> JComboBox<T> createJComboBox(final String name, final T[] values, final String paramName) {
        final JComboBox<T> control = createJComboBox(name, values);
        // With no default given, an array-built combo box keeps its first item selected when
        // nothing saved matches.
        select(control, getParamValue(paramName));
        return control;
    }

    protected <T> JComboBox<T> createJComboBox(final String name, final T[] values, final T defaultValue,
            final String paramName) {
        final JComboBox<T> control = createJComboBox(name, values);
        control.setSelectedItem(defaultValue);
        select(control, getParamValue(paramName));
        return control;
    }

    protected JideLabel createJideLabel(final String name, final String text) {
        final JideLabel control = new JideLabel(text);
        control.setName(name);
        return control;
    }

    /** A label showing the saved text, else the default. */
    protected JLabel createJLabel(final String defaultValue, final String paramName) {
        return new JLabel(getParamValue(paramName, defaultValue));
    }

    protected JTextField createJTextField(final String name, final String defaultValue) {
        final JTextField control = new JTextField(defaultValue);
        control.setName(name);
        return control;
    }

    protected JTextField createJTextField(final String name, final String defaultValue, final String paramName) {
        return createJTextField(name, getParamValue(paramName, defaultValue));
    }

    /** A combo box of the multicast ids in use, primed with the saved one. */
    protected JComboBox<MulticastId> createMulticastIdComboBox(final String paramName) {
        // The params object itself is passed so the facade can read the saved id.
        return GuiDataModelFacade.getMulticastIdComboBox(this.params, paramName);
    }

    protected NumericIntegerSpinner createNumericIntegerSpinner(final String name, final int defaultValue,
            final int min, final int max, final int step) {
        final NumericIntegerSpinner control = new NumericIntegerSpinner(defaultValue, min, max, step);
        control.setName(name);
        return control;
    }

    protected NumericIntegerSpinner createNumericIntegerSpinner(final String name, final int defaultValue,
            final int min, final int max, final int step, final String paramName) {
        return createNumericIntegerSpinner(name, getParamValue(paramName, defaultValue), min, max, step);
    }

    protected NumericLongSpinner createNumericLongSpinner(final String name, final long defaultValue, final long min,
            final long max, final long step) {
        final NumericLongSpinner control = new NumericLongSpinner(defaultValue, min, max, step);
        control.setName(name);
        return control;
    }

    protected NumericLongSpinner createNumericLongSpinner(final String name, final long defaultValue, final long min,
            final long max, final long step, final String paramName) {
        return createNumericLongSpinner(name, getParamValue(paramName, defaultValue), min, max, step);
    }

    protected PnlFormattedDateSpinner createPnlFormattedDateSpinner(final String name, final String format,
            final Calendar defaultValue, final String paramName) {
        return createPnlFormattedDateSpinner(name, format, defaultValue, paramName, 0L, Long.MAX_VALUE);
    }

    /** A time spinner panel primed with the saved milliseconds, else the default. */
    protected PnlFormattedDateSpinner createPnlFormattedDateSpinner(final String name, final String format,
            final Calendar defaultValue, final String paramName, final long min, final long max) {
        final PnlFormattedDateSpinner control = new PnlFormattedDateSpinner(format, defaultValue, min, max);
        control.setValueInMilliseconds(getParamValue(paramName, control.getTimeInMilliseconds()));
        control.setName(name);
        return control;
    }

    /**
     * The command parameters held by a property editor: every value set, meter amounts as plain
     * numbers.
     */
    protected AbstractG2SCommand.CommandParams toCommandParams(final PnlGenericPropertyEditor editor) {
        final AbstractG2SCommand.CommandParams commandParams = new AbstractG2SCommand.CommandParams();
        for (final Property p : editor.getPropertyList()) {
            // Properties with a null value are left out of the command rather than sent as empty.
            if (p.getValue() != null) {
                if (p instanceof MeterValueAmountProperty) {
                    // The displayed meter amount is parsed into a plain long, so the command
                    // receives digits rather than formatted text.
                    commandParams.add(p.getName(),
                            Long.toString(TextUtil.parseMeterValueAmount(p.getValue().toString())));
                } else {
                    commandParams.add(p.getName(), p.getValue().toString());
                }
            }
        }
        return commandParams;
    }

    /** The filing cabinet, or null when the platform services are not running. */
    private static FilingCabinetServiceApi getFilingCabinet() {
        final UberOptional<FilingCabinetServiceApi> api = PlatformServicesManagerFactoryImpl
                .getServiceApi(FilingCabinetServiceApi.class, true);
        return api.isPresent() ? api.get() : null;
    }

    /** Selects the item whose saved form is the given text; nothing changes when none is. */
    private static void select(final JComboBox<?> control, final String text) {
        // Null means nothing was saved, and the current selection is kept.
        if (text == null) {
            return;
        }
        for (int i = 0; i < control.getItemCount(); i++) {
            // The first matching item wins. The match is exact and case-sensitive.
            if (text.equals(toParamText(control.getItemAt(i)))) {
                control.setSelectedIndex(i);
                return;
            }
        }
    }

    /** The saved form of a value: the facet of an enumerated value, the value of a text type, else its text. */
    static String toParamText(final Object value) {
        // UberEnum is tested first, so a value that is also a StringType is saved by its facet.
        if (value instanceof UberEnum) {
            return ((UberEnum) value).getFacet();
        }
        if (value instanceof StringType) {
            return ((StringType) value).getValue();
        }
        // A null value becomes the text "null".
        return String.valueOf(value);
    }

    /**
     * The values a panel saves: every value as text by name, filed in the filing cabinet as a map.
     */
    public static class CommandTilePanelParams implements FilingCabinetServiceApi.FilingCabinetRecord, UberCollection {

        private final Map<String, String> map = CollectionUtil.newMap("map", String.class);

        public CommandTilePanelParams() {
        }

        @ClassUtil.NewInstanceConstructor
        public CommandTilePanelParams(final FilingCabinetServiceApi.FilingCabinetMap map) {
            // The entries of the filed map are copied in, so later changes to that map do not
            // reach these values.
            this.map.putAll(map.toMap());
        }

        public String get(final String paramName) {
            return this.map.get(paramName);
        }

        public Map<String, String> getMap() {
            return this.map;
        }

        public String getParamValue(final String paramName) {
            return this.map.get(paramName);
        }

        /** A missing key gives the default; a present value is true only for "true" in any case. */
        public boolean getParamValue(final String paramName, final boolean defaultValue) {
            final String str = this.map.get(paramName);
            // Any present text other than "true" in some case, such as "yes" or "1", gives false,
            // not the default.
            return (str == null) ? defaultValue : Boolean.parseBoolean(str);
        }

        /** A missing key or unparsable text gives the default. */
        public int getParamValue(final String paramName, final int defaultValue) {
            final String str = this.map.get(paramName);
            return (str == null) ? defaultValue : MathUtil.parseInt(str, defaultValue);
        }

        /** A missing key or unparsable text gives the default. */
        public long getParamValue(final String paramName, final long defaultValue) {
            final String str = this.map.get(paramName);
            return (str == null) ? defaultValue : MathUtil.parseLong(str, defaultValue);
        }

        public String getParamValue(final String paramName, final String defaultValue) {
            final String str = this.map.get(paramName);
            // An empty string is returned as is, not replaced by the default.
            return (str == null) ? defaultValue : str;
        }

        @Override
        public int getSize() {
            return this.map.size();
        }

        @Override
        public boolean isEmpty() {
            return this.map.isEmpty();
        }

        public void put(final String paramName, final String value) {
            setParamValue(paramName, value);
        }

        public void setParamValue(final String paramName, final boolean value) {
            setParamValue(paramName, Boolean.toString(value));
        }

        /** Dates are stored in the XML format from DateUtil.formatXML. */
        public void setParamValue(final String paramName, final Date value) {
            setParamValue(paramName, DateUtil.formatXML(value));
        }

        /** Stores the enum's facet, not its Java name. */
        public void setParamValue(final String paramName, final UberEnum value) {
            // A null value throws NullPointerException here.
            setParamValue(paramName, value.getFacet());
        }

        public void setParamValue(final String paramName, final long value) {
            setParamValue(paramName, Long.toString(value));
        }

        public void setParamValue(final String paramName, final String value) {
            this.map.put(paramName, value);
        }

        public void setParamValue(final String paramName, final StringType value) {
            setParamValue(paramName, value.getValue());
        }

        /** Merges into the saved values: keys in the map overwrite, other keys stay. */
        public void setParamValues(final Map<String, ?> newMap) {
            for (final Map.Entry<String, ?> entry : newMap.entrySet()) {
                // Null entries are skipped, so they never erase a saved value.
                if (entry.getValue() != null) {
                    this.map.put(entry.getKey(), toParamText(entry.getValue()));
                }
            }
        }

        @Override
        public FilingCabinetServiceApi.FilingCabinetMap toFilingCabinetMap() {
            return new FilingCabinetServiceApi.FilingCabinetMapImpl(this.map);
        }

        @Override
        public String toString() {
            // Shows only the number of values, not the values themselves.
            return "CommandTilePanelParams( map=" + this.map.size() + " )";
        }
    }

    /**
     * A combo box of the constants of an enum.
     *
     * @param <E> the enum
     */
    public static class EnumJComboBox<E extends Enum<E>> extends JComboBox<E> {

        private static final long serialVersionUID = 1L;

        private final Class<E> type;

        public EnumJComboBox(final Class<E> type) {
            // The items are the enum constants in declaration order.
            super(type.getEnumConstants());
            this.type = type;
        }

        @Override
        public E getSelectedItem() {
            // Class.cast leaves null as null and throws ClassCastException for anything that is
            // not an E.
            return this.type.cast(super.getSelectedItem());
        }
    }

    /**
     * A combo box of the values of a GSA enumerated type.
     *
     * @param <T> the type
     */
    public static class BaseEnumJComboBox<T extends GsaEnumType> extends JComboBox<T> {

        private static final long serialVersionUID = 1L;

        private final Class<T> type;

        @SuppressWarnings("unchecked")
        public BaseEnumJComboBox(final Class<T> type) {
            // The array's runtime type is GsaEnumType[], not T[]. Because T erases to GsaEnumType,
            // the cast does not fail; JComboBox only reads the elements.
            super((T[]) GsaEnumType.fetchValues(type).toArray(new GsaEnumType[0]));
            this.type = type;
        }

        @Override
        public T getSelectedItem() {
            // Class.cast leaves null as null and throws ClassCastException for anything that is
            // not a T.
            return this.type.cast(super.getSelectedItem());
        }
    }
}
