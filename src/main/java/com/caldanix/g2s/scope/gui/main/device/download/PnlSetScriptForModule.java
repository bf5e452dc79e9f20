/*
 * Builds a Swing panel for composing a DownloadSetScript command that installs modules only,
 * together with a script ID, a reason code, a schedule and authorizing hosts. Its modules list is
 * shared with the "Modules" tab's PnlMultiModuleTable and is later passed straight into the
 * command. A fresh empty package list and a fresh empty system-command list are supplied on each
 * conversion. Changing the apply condition runs checkDisableCondition, which resets the dates and
 * refills the disable choices. convertControlToPojo records the controls through setParamValue and
 * saveParams before reading them to build the command.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.scope.engine.devices.RgsDownloadDevice;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.device.G2sAuthorizeItemImpl;
import com.caldanix.g2s.scope.gui.main.device.PnlAuthItemTable;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptModuleCommandStatusImpl;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptPackageCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptSystemCommandStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlSetScriptForModule extends CommandTilePanel implements
        ConvertedToUseFilingCabinet {
    /**
     * Minutes added to now for the default end date; set to 10 in the static initializer, so a
     * panel opened at 14:30 starts with an end of 14:40.
     */
    private static final int END_DATE;

    private static final int HEIGHT2;

    /**
     * Handed to createBoundTextField as the length range, 0 to 10 characters.
     */
    private static final int REASON_CODE_MAX_LENGTH = 10;

    private static final int REASON_CODE_MIN_LENGTH = 0;

    private static final long serialVersionUID = 1;

    private static final int START_DATE;

    private static final int WIDTH2;

    /**
     * Harness entry point that prepares the GUI, look and feel and images, then shows this panel
     * with no device at WIDTH2 by HEIGHT2.
     */
    public static void main(final String[] args) {
        CommonGuiFacade.init();
        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
        CaldanixImageFactory.registerSearchLocation(ImageMarker.class);
        new PnlSetScriptForModule(null).executeHarness(
                "Set Script For Module", PnlSetScriptForModule.WIDTH2,
                PnlSetScriptForModule.HEIGHT2);
    }

    private JComboBox<ApplyCondition> applyCondition;
    private PnlAuthItemTable authItemTable;
    private JComboBox<DisableCondition> disableCondition;
    private final RgsDownloadDevice downloadDevice;
    private DateComboBox endDateTime;
    /**
     * The same list object is given to PnlMultiModuleTable and to DownloadSetScript, and
     * validateControl reads its size.
     */
    private final List<DownloadScriptModuleCommandStatusImpl> modules;
    private BoundTextField reasonCode;
    private NumericIntegerSpinner scriptId;
    private DateComboBox startDateTime;

    /**
     * Constructor.
     *
     * @param device
     */
    @ClassUtil.NewInstanceConstructor
    public PnlSetScriptForModule(final AbstractDevice device) {
        super(device, DownloadSetScript.class);
        // A non-RgsDownloadDevice throws ClassCastException here, while null passes through
        // unchanged.
        downloadDevice = (RgsDownloadDevice) device;
        // Created before initComponent because that method passes the list to PnlMultiModuleTable.
        modules = new ArrayList<>();
        initComponent();
    }

    @Override
    public boolean validateControl() {
        // The else-if means the reason code is checked only once at least one module is present.
        if (modules.isEmpty()) {
            DialogFacade.alertError(this,
                    "You must specify at least one module to install.",
                    "Missing Data");
            return false;
        } else if (!reasonCode.validateValue(this)) {
            return false;
        }
        return true;
    }

    /**
     * Fired by each applyCondition action. Both dates are reset to now plus START_DATE and
     * END_DATE minutes, which overwrites any user choice. The disable choices are cleared first,
     * then refilled: every value but NONE under DISABLE, otherwise NONE alone. The dates are
     * unlocked only in the DISABLE case.
     */
    protected void checkDisableCondition() {
        disableCondition.removeAllItems();

        final Calendar startDate = DateUtil.newInstance();
        startDate.add(Calendar.MINUTE, START_DATE);
        startDateTime.setDate(startDate.getTime());

        final Calendar endDate = DateUtil.newInstance();
        endDate.add(Calendar.MINUTE, END_DATE);
        endDateTime.setDate(endDate.getTime());
        if (applyCondition.getSelectedItem() == ApplyCondition.DISABLE) {
            for (final DisableCondition dc : DisableCondition.values()) {
                if (dc != DisableCondition.NONE) {
                    disableCondition.addItem(dc);
                }
            }
            disableCondition.setEnabled(true);
            startDateTime.setEnabled(true);
            endDateTime.setEnabled(true);
        } else {
            disableCondition.addItem(DisableCondition.NONE);
            disableCondition.setSelectedItem(DisableCondition.NONE);
            disableCondition.setEnabled(false);
            startDateTime.setEnabled(false);
            endDateTime.setEnabled(false);
        }
    }

    /**
     * The parameters are written and saved before the command is built, using the same names that
     * PnlSetScript uses.
     */
    @Override
    protected AbstractG2SCommand convertControlToPojo(
            final AbstractDevice targetDevice) {
        // Save out changes to execution context.
        setParamValue("Apply Condition", applyCondition);
        setParamValue("Disable Condition", disableCondition);
        setParamValue("Start Date/Time", startDateTime);
        setParamValue("End Date/Time", endDateTime);
        setParamValue("Reason Code", reasonCode);
        setParamValue("Script ID", scriptId);
        saveParams();

        final ApplyCondition ac = (ApplyCondition) applyCondition
                .getSelectedItem();
        final DisableCondition dc = (DisableCondition) disableCondition
                .getSelectedItem();
        // A cleared date picker becomes null here, and a set one becomes a Calendar through
        // DateUtil.newInstance.
        final Calendar st = startDateTime.getDate() == null ? null : DateUtil
                .newInstance(startDateTime.getDate());
        final Calendar et = endDateTime.getDate() == null ? null : DateUtil
                .newInstance(endDateTime.getDate());
        final Collection<G2sAuthorizeItemImpl> ai = authItemTable.getList();
        final String rc = reasonCode.getText();
        final int sid = scriptId.getCurrentValue();
        // Each call supplies new empty package and system lists, so the command always gets empty
        // collections rather than null for those kinds.
        final List<DownloadScriptPackageCommandStatus> packageCommandStatuses = new ArrayList<>();
        final List<DownloadScriptSystemCommandStatus> systemCommandStatuses = new ArrayList<>();
        // The argument order matches PnlSetScript, with modules as the only populated command
        // list.
        return new DownloadSetScript(targetDevice, sid, st, et, dc, ac, rc,
                convert(ai), packageCommandStatuses, modules,
                systemCommandStatuses);
    }

    /**
     * Returns a new list of the table's items in iteration order; no items gives an empty list.
     */
    private Collection<? extends G2sAuthorizeItem> convert(
            final Collection<G2sAuthorizeItemImpl> authItems) {
        final List<G2sAuthorizeItem> result = new ArrayList<>();
        for (final G2sAuthorizeItemImpl authItem : authItems) {
            result.add(authItem);
        }
        return result;
    }

    /**
     * Initializes GUI.
     */
    private void initComponent() {
        setLayout(new BorderLayout());

        // The script ID spinner's initial value comes from SequenceGenerator under the key
        // "scriptId".
        final int initScriptId = SequenceGenerator
                .getNextSequenceNumberAsInt("scriptId");

        // first initialize the general properties
        // -------------------------------------------------
        scriptId = createNumericIntegerSpinner("Script ID : ", initScriptId, 1,
                Integer.MAX_VALUE, 1);

        reasonCode = createBoundTextField("Reason Code : ", "Reason Code", "",
                REASON_CODE_MIN_LENGTH, REASON_CODE_MAX_LENGTH, "Reason Code");
        applyCondition = createJComboBox(ApplyCondition.class,
                ApplyCondition.IMMEDIATE, "Apply Condition : ",
                "Apply Condition");
        disableCondition = createJComboBox(DisableCondition.class,
                DisableCondition.NONE, "Disable Condition : ",
                "Disable Condition");

        // The date pickers display time and use the default locale's date-time format; they start
        // at the same offsets that checkDisableCondition applies.
        startDateTime = new DateComboBox();
        startDateTime.setTimeDisplayed(true);
        startDateTime.setFormat(DateFormat.getDateTimeInstance());
        startDateTime.setName("Start Date Time : ");

        final Calendar startDate = DateUtil.newInstance();
        startDate.add(Calendar.MINUTE, START_DATE);
        startDateTime.setDate(startDate.getTime());

        endDateTime = new DateComboBox();
        endDateTime.setTimeDisplayed(true);
        endDateTime.setFormat(DateFormat.getDateTimeInstance());
        endDateTime.setName("End Date Time : ");

        final Calendar endDate = DateUtil.newInstance();
        endDate.add(Calendar.MINUTE, END_DATE);
        endDateTime.setDate(endDate.getTime());
        // The listener is attached after all controls that checkDisableCondition uses have been
        // assigned.
        applyCondition.addActionListener(e -> checkDisableCondition());
        // -------------------------------------------------
        final JTabbedPane tabs = new JTabbedPane();
        // The table receives this panel's modules list together with the device's available
        // packages and modules.
        final PnlMultiModuleTable multiTable = new PnlMultiModuleTable(modules,
                downloadDevice.getPackages(), downloadDevice.getModules());
        authItemTable = new PnlAuthItemTable();
        tabs.add("Modules", multiTable);
        tabs.add("Authorizing Host", authItemTable);

        final LabeledControlPanel lcp = new LabeledControlPanel(
                FontFacade.STANDARD_ITALIC, Color.BLUE,
                new Component[] { scriptId, reasonCode, disableCondition,
                        startDateTime, endDateTime, applyCondition });
        add(lcp, BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);
    }

    static {
        // these 2 values are in minutes , used for the date objects relative to
        // now
        START_DATE = 0;
        // With the current time at 10:00, this yields a default start of 10:00 and an end of
        // 10:10.
        END_DATE = 10;

        // height and width for the test harness
        WIDTH2 = 600;
        HEIGHT2 = 700;
    }
}
