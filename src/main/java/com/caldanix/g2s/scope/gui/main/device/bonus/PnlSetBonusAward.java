/*
 * Lets the user fill in a set-bonus-award request through a tabbed property editor and turns it
 * into a command. At construction the panel draws a fresh bonus ID from the sequence generator and
 * builds the editor from the saved parameters. It also listens to the payment method and bonus
 * mode selectors, so that the MJT and WM tabs are enabled only for the matching choices. On send,
 * the bonus ID is added to the editor's name-to-string map, the map is saved, and it is wrapped in
 * an inner adapter whose getters parse each field on demand, with a default for missing keys.
 */
package com.caldanix.g2s.scope.gui.main.device.bonus;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusAward;
import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.TimeoutRule;
import com.caldanix.gsa.g2s.core.enums.WagerRestriction;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfoSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import uber.prime.types.UberEnum;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

/**
 * <p>
 * This class provides a GUI entry point for the {@link BonusSetBonusAward} command.
 * </p>
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetBonusAward extends CommandTilePanel implements ConvertedToUseFilingCabinet {

    /**
     * Editor field names; getComponentFor looks components up by them, and actionPerformed
     * compares event source names against them.
     */
    private static final String BONUS_AWARD_AMOUNT = "Bonus Award Amount";
    private static final String BONUS_MODE = "Bonus Mode";
    private static final String PAYMENT_METHOD = "Payment Method";

    private static final long serialVersionUID = 1L;

    /**
     * Drawn once per panel from the "bonusId" sequence, so every command sent from the same panel
     * carries the same bonus ID.
     */
    private long bonusId;
    private PnlSetBonusPropertyTabEditor editor;

    @ClassUtil.NewInstanceConstructor
    public PnlSetBonusAward(final AbstractDevice device) {
        this(BonusSetBonusAward.class, device);
    }

    /**
     * Lets a subclass supply its own command class; the editor is built here in the constructor,
     * so subclasses get the same controls.
     */
    protected PnlSetBonusAward(final Class<? extends AbstractG2SCommand> clazz, final AbstractDevice device) {
        super(device, clazz);
        initComponent();
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        // Events are told apart by the source component's name, compared against the two
        // registered selectors without regard to case; sources with other names are ignored.
        Object source = event.getSource();

        if (source instanceof Component) {
            String name = ((Component) source).getName();

            // Update the UI when selecting the different fields
            if (name.equalsIgnoreCase(PAYMENT_METHOD)) {

                @SuppressWarnings("unchecked")
                JComboBox<Object> comp = (JComboBox<Object>) source;
                // The selection is reduced to its toString form, which the update methods compare
                // against strings such as "IGT_mjtMode".
                String selectedItem = comp.getSelectedItem().toString();
                updateForPaymentMethod(selectedItem);
            } else if (name.equalsIgnoreCase(BONUS_MODE)) {
                @SuppressWarnings("unchecked")
                JComboBox<Object> comp = (JComboBox<Object>) source;
                String selectedItem = comp.getSelectedItem().toString();
                updateForBonusMode(selectedItem);
            }
        }

    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {

        // The bonus ID generated at construction is put into the map before the values are
        // recorded and saved, and it replaces any "Bonus ID" entry that came from the editor.
        Map<String, String> params = editor.getParameterMap();
        params.put("Bonus ID", Long.toString(bonusId));

        setParamValues(params);
        saveParams();

        return convertPojo(targetDevice, params);
    }

    protected AbstractG2SCommand convertPojo(final AbstractDevice targetDevice, final Map<String, String> params) {
        return new BonusSetBonusAward(targetDevice, toBonusAward(params));
    }

    protected BonusSetBonusAwardInfo toBonusAward(final Map<String, String> params) {
        // The adapter keeps a reference to the map rather than a copy, so its getters read the map
        // at the moment they are called.
        return new BonusSetBonusAwardInfoImpl(params);
    }

    private void initComponent() {

        setLayout(new BorderLayout());

        // The ID is recorded as a parameter before fetchParams runs and before the editor is built
        // from the fetched parameters.
        bonusId = SequenceGenerator.getNextSequenceNumberAsLong("bonusId");
        setParamValue("Bonus ID", bonusId);

        final CommandTilePanelParams params = fetchParams();

        editor = new PnlSetBonusPropertyTabEditor(getCommandClass(), "Send Command", "Set Bonus Award", params);

        // Both optional tabs start disabled; the calls below re-enable them only for matching
        // saved choices.
        editor.setTabEditState("WM", false);
        editor.setTabEditState("MJT", false);

        // Registering this panel as listener routes later changes of the two selectors into
        // actionPerformed.
        editor.addActionListenerToComponent(PAYMENT_METHOD, this);
        editor.addActionListenerToComponent(BONUS_MODE, this);

        add(editor, BorderLayout.CENTER);

        // With no saved mode, the default "IGT_standardMode" matches neither branch of
        // updateForBonusMode, so both tabs stay disabled.
        String bonusMode = getParamValue(BONUS_MODE, "IGT_standardMode");

        updateForBonusMode(bonusMode);
        // This reapplies the saved pay method only when the saved pay method is
        // "IGT_multipliedJackpot". updateForBonusMode never tests for that string.
        String payMethod = getParamValue("Pay Method", "G2S_payCredit");
        if (payMethod.equalsIgnoreCase("IGT_multipliedJackpot"))
            updateForPaymentMethod(payMethod);

    }

    private void updateForBonusMode(final String selectedItem) {
        // Both tabs are switched off first, so changing the mode never leaves the previous mode's
        // tab enabled.
        editor.setTabEditState("MJT", false);
        editor.setTabEditState("WM", false);

        // Example: "IGT_mjtMode" sets the Bonus Award Amount field to 0 and enables only the MJT
        // tab, "IGT_wagerMatchMode" does the same for WM, and any other mode leaves both tabs off.
        // The amount component must be a G2SMeterValueTextField, or the cast throws.
        if (selectedItem.equalsIgnoreCase("IGT_mjtMode")) {
            Component parameter = editor.getComponentFor(BONUS_AWARD_AMOUNT);
            ((G2SMeterValueTextField) parameter).setValue(0L);
            editor.setTabEditState("MJT", true);
        } else if (selectedItem.equalsIgnoreCase("IGT_wagerMatchMode")) {
            Component parameter = editor.getComponentFor(BONUS_AWARD_AMOUNT);
            ((G2SMeterValueTextField) parameter).setValue(0L);
            editor.setTabEditState("WM", true);
        }
    }

    private void updateForPaymentMethod(final String selectedItem) {

        // Only the MJT tab is touched: any other pay method disables MJT even if the bonus mode
        // enabled it, and WM is left as it was. Here the amount component is cast to JTextField
        // and given the text "0".
        if (selectedItem.equalsIgnoreCase("IGT_multipliedJackpot")) {
            Component parameter = editor.getComponentFor(BONUS_AWARD_AMOUNT);
            ((JTextField) parameter).setText("0");
            editor.setTabEditState("MJT", true);
        } else {
            editor.setTabEditState("MJT", false);
        }
    }

    /**
     * Read-only view of the editor's parameter map in the shape BonusSetBonusAwardInfoSkeleton
     * expects; each getter looks up one field name and converts its string, using a default when
     * the key is absent.
     */
    private static class BonusSetBonusAwardInfoImpl extends BonusSetBonusAwardInfoSkeleton {

        private final Map<String, String> params;

        BonusSetBonusAwardInfoImpl(final Map<String, String> params) {
            this.params = params;
        }

        @Override
        public G2sMeterValue getBonusAwardAmount() {
            return getValue("Bonus Award Amount", G2sMeterValue.ZERO);
        }

        @Override
        public Calendar getBonusDateTime() {
            // This value is not read from the map; it comes from a fresh DateUtil.newInstance()
            // call each time the getter is called.
            return DateUtil.newInstance();
        }

        @Override
        public long getBonusId() {
            return getValue("Bonus ID", 0L);
        }

        @Override
        public BonusModes getBonusMode() {
            // A missing mode falls back to the STANDARD_MODE default, and the string is then
            // turned back into an enum with BonusModes.getInstance; the other enum getters follow
            // the same pattern.
            String s = getValue("Bonus Mode", BonusModes.STANDARD_MODE);
            return BonusModes.getInstance(s);
        }

        @Override
        public CreditType getCreditType() {
            String s = getValue("Credit Type", CreditType.CASHABLE);
            return CreditType.getInstance(s);
        }

        @Override
        public Calendar getExpireDateTime() {
            // A missing date key gives null and a present one is parsed by DateUtil.parseXML; the
            // start and stop times below work the same way.
            final String s = getValue("Expire Date/Time");
            if (s == null) {
                return null;
            }
            return DateUtil.parseXML(s);
        }

        @Override
        public String getIdNumber() {
            return getValue("ID Number", "");
        }

        @Override
        public IdReaderType getIdReaderType() {
            String s = getValue("ID Reader Type", IdReaderType.NONE);
            return IdReaderType.getInstance(s);
        }

        @Override
        public IDRestriction getIdRestriction() {
            String s = getValue("ID Restriction", IDRestriction.NONE);
            return IDRestriction.getInstance(s);
        }

        @Override
        public G2sMeterValue getMaxMultiWin() {
            return getValue("Max Multi Win", G2sMeterValue.ZERO);
        }

        @Override
        public long getMessageDuration() {
            return getValue("Message Duration", 0L);
        }

        @Override
        public G2sMeterValue getMinMultWin() {
            return getValue("Min Multi Win", G2sMeterValue.ZERO);
        }

        @Override
        public int getNumberOfGames() {
            // Numeric fields are parsed with Integer.parseInt or Long.parseLong, so a value of "5"
            // gives 5, while non-numeric text throws NumberFormatException.
            return getValue("Number Of Games", 0);
        }

        @Override
        public boolean getOverrideEligibleTimer() {
            return getValue("Override Eligible Timer", true);
        }

        @Override
        public BonusPayMethod getPayMethod() {
            String s = getValue("Pay Method", BonusPayMethod.PAY_CREDIT);
            return BonusPayMethod.getInstance(s);
        }

        @Override
        public String getPlayerId() {
            return getValue("Player ID", "");
        }

        @Override
        public Calendar getStartTime() {
            final String s = getValue("Start Date/Time");
            if (s == null) {
                return null;
            }
            return DateUtil.parseXML(s);
        }

        @Override
        public Calendar getStopTime() {
            final String s = getValue("Stop Date/Time");
            if (s == null) {
                return null;
            }
            return DateUtil.parseXML(s);
        }

        @Override
        public String getTextMessage() {
            // Unlike the other string getters, this one has no default and returns null when the
            // key is missing.
            return getValue("Text Message");
        }

        @Override
        public int getTimeout() {
            return getValue("Timeout", 0);
        }

        @Override
        public TimeoutRule getTimeoutRule() {
            String s = getValue("Timeout Rule", TimeoutRule.IGNORE_TIMEOUT);
            return TimeoutRule.getInstance(s);
        }

        @Override
        public long getTransactionId() {
            return getValue("Transaction ID", 0L);
        }

        @Override
        public WagerRestriction getWagerRestriction() {
            String s = getValue("Wager Restriction", WagerRestriction.USE_CURRENT_BET);
            return WagerRestriction.getInstance(s);
        }

        @Override
        public int getWinMultiplier() {
            return getValue("Win Multiplier", 0);
        }

        @Override
        public G2sMeterValue getWMAwardAmt() {
            return getValue("WM Award Amount", G2sMeterValue.ZERO);
        }

        @Override
        public boolean isAutoPlay() {
            return getValue("Auto Play", false);
        }

        @Override
        public boolean isCardOutEnd() {
            return getValue("Card Out End", false);
        }

        @Override
        public boolean isCashOutEnd() {
            return getValue("Cash Out End", false);
        }

        @Override
        public boolean isExpireCredits() {
            return getValue("Expire Credits", false);
        }

        @Override
        public boolean isLowCreditReject() {
            return getValue("Low Credit Reject", false);
        }

        @Override
        public boolean isMulticast() {
            return false;
        }

        private String getValue(String key) {
            return params.get(key);
        }

        /**
         * Boolean.parseBoolean gives true only for "true" in any case, so any other text that is
         * present, such as "yes", gives false rather than the default.
         */
        private boolean getValue(final String key, final boolean defaultValue) {
            String s = getValue(key);
            if (s == null) {
                return defaultValue;
            }
            return Boolean.parseBoolean(s);
        }
        
        private G2sMeterValue getValue(final String key, final G2sMeterValue defaultValue) {
            String s = getValue(key);
            if (s == null) {
                return defaultValue;
            }
            return G2sMeterValue.getInstance(s);
        }

        private int getValue(final String key, final int defaultValue) {
            String s = getValue(key);
            if (s == null) {
                return defaultValue;
            }
            return Integer.parseInt(s);
        }

        private long getValue(final String key, final long defaultValue) {
            String s = getValue(key);
            if (s == null) {
                return defaultValue;
            }
            return Long.parseLong(s);
        }

        /**
         * When the key is missing this returns the default's facet string, so the caller's
         * getInstance converts the default the same way as a stored value.
         */
        private String getValue(final String key, final UberEnum defaultValue) {
            String s = getValue(key);
            if (s == null) {
                return defaultValue.getFacet();
            }
            return s;
        }

        private String getValue(final String key, final String defaultValue) {
            String s = getValue(key);
            if (s == null) {
                return defaultValue;
            }
            return s;
        }

    }

}
