/*
 * Edits the parameters of a bonus set-bonus-award command in a Swing panel and turns them into a
 * script verb. The nested BonusSetBonusAwardInfoImpl converts between a typed award info and a
 * flat map of strings keyed by display labels. One of its constructors flattens an existing award
 * so the editor can be preloaded. The other wraps the edited map and parses each value on demand,
 * falling back to a default. setBonusAwardInfo must be set before initComponents runs, because
 * loadParameters reads it while building the editor. Changes to the payment method and bonus mode
 * combo boxes arrive through actionPerformed, which enables or disables the MJT and WM tabs and
 * zeroes the award amount.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.bonus.PnlSetBonusPropertyTabEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdBonusSetBonusAward;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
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
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfoRelative;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfoSkeleton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import uber.prime.types.UberEnum;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

public class PnlBonusSetBonusAwardEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl, ActionListener {

	/**
	 * Presents a map of label-to-string parameters as a BonusSetBonusAwardInfoRelative. Each
	 * getter reads the same key that the flattening constructor writes, so renaming a key on only
	 * one side silently drops that value to its default.
	 */
	protected static class BonusSetBonusAwardInfoImpl extends BonusSetBonusAwardInfoSkeleton implements BonusSetBonusAwardInfoRelative {

		/**
		 * Only stored and reported; none of the getters consult it.
		 */
		private final boolean isMulticast;
		/**
		 * Keyed by human-readable labels such as "Bonus Mode". Values are display strings: facets
		 * for enums, toDisplayable for meter values and toString for numbers and booleans.
		 */
		private final Map<String, String> params;

		/**
		 * Flattens every field of the given award into a new tree map so it can seed the editor.
		 * "Bonus ID" is never written, so getBonusId on the result falls back to 0.
		 */
		BonusSetBonusAwardInfoImpl(final BonusSetBonusAwardInfoRelative setBonusAwardInfo, final boolean isMulticast) {
			params = CollectionUtil.newTreeMap("params", String.class);
			params.put(BONUS_AWARD_AMOUNT, setBonusAwardInfo.getBonusAwardAmount().toDisplayable());
			params.put("Bonus Mode", setBonusAwardInfo.getBonusMode().getFacet());
			params.put("Credit Type", setBonusAwardInfo.getCreditType().getFacet());
			params.put("Expire Date/Time", setBonusAwardInfo.getRelativeExpireDateTime());
			params.put("ID Number", setBonusAwardInfo.getIdNumber());
			params.put("ID Reader Type", setBonusAwardInfo.getIdReaderType().getFacet());
			params.put("ID Restriction", setBonusAwardInfo.getIdRestriction().getFacet());
			params.put("Max Multi Win", setBonusAwardInfo.getMaxMultiWin().toDisplayable());
			params.put("Message Duration", Long.toString(setBonusAwardInfo.getMessageDuration()));
			params.put("Min Multi Win", setBonusAwardInfo.getMinMultWin().toDisplayable());
			params.put("Number Of Games", Integer.toString(setBonusAwardInfo.getNumberOfGames()));
			params.put("Override Eligible Timer", Boolean.toString(setBonusAwardInfo.getOverrideEligibleTimer()));
			params.put("Pay Method", setBonusAwardInfo.getPayMethod().getFacet());
			params.put("Player ID", setBonusAwardInfo.getPlayerId());
			params.put("Start Date/Time", setBonusAwardInfo.getRelativeStartTime());
			params.put("Stop Date/Time", setBonusAwardInfo.getRelativeStopTime());
			params.put("Text Message", setBonusAwardInfo.getTextMessage());
			params.put("Timeout", Integer.toString(setBonusAwardInfo.getTimeout()));
			params.put("Timeout Rule", setBonusAwardInfo.getTimeoutRule().getFacet());
			params.put("Transaction ID", Long.toString(setBonusAwardInfo.getTransactionId()));
			params.put("Wager Restriction", setBonusAwardInfo.getWagerRestriction().getFacet());
			params.put("Win Multiplier", Integer.toString(setBonusAwardInfo.getWinMultiplier()));
			params.put("WM Award Amount", setBonusAwardInfo.getWMAwardAmt().toDisplayable());

			params.put("Auto Play", Boolean.toString(setBonusAwardInfo.isAutoPlay()));
			params.put("Card Out End", Boolean.toString(setBonusAwardInfo.isCardOutEnd()));
			params.put("Cash Out End", Boolean.toString(setBonusAwardInfo.isCashOutEnd()));
			params.put("Expire Credits", Boolean.toString(setBonusAwardInfo.isExpireCredits()));
			params.put("Low Credit Reject", Boolean.toString(setBonusAwardInfo.isLowCreditReject()));

			this.isMulticast = isMulticast;
		}

		/**
		 * Keeps the caller's map itself rather than a copy, so each getter parses whatever the map
		 * holds at the time of the call.
		 */
		BonusSetBonusAwardInfoImpl(final Map<String, String> params, final boolean isMulticast) {
			this.params = params;
			this.isMulticast = isMulticast;
		}

		@Override
		public G2sMeterValue getBonusAwardAmount() {

			// The key is shared through BONUS_AWARD_AMOUNT because the outer panel also uses it to
			// find the amount field in the editor.
			return getValue(BONUS_AWARD_AMOUNT, G2sMeterValue.ZERO);
		}

		/**
		 * Ignores the map and returns whatever DateUtil.newInstance produces. The same holds for
		 * the expire, start and stop Calendar getters; the string forms of those dates come from
		 * the getRelative methods.
		 */
		public Calendar getBonusDateTime() {
			return DateUtil.newInstance();
		}

		public long getBonusId() {
			return getValue("Bonus ID", 0l);
		}

		@Override
		public BonusModes getBonusMode() {
			// Enum getters read the stored facet string, or the default constant's facet when the
			// key is absent, and resolve it with getInstance. For example, a missing "Bonus Mode"
			// yields BonusModes.STANDARD_MODE's facet, which resolves back to STANDARD_MODE.
			String s = getValue("Bonus Mode", BonusModes.STANDARD_MODE);
			return BonusModes.getInstance(s);
		}

		@Override
		public CreditType getCreditType() {
			String s = getValue("Credit Type", CreditType.CASHABLE);
			return CreditType.getInstance(s);
		}

		public Calendar getExpireDateTime() {
			return DateUtil.newInstance();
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
			return getValue("Message Duration", 0l);
		}

		@Override
		public G2sMeterValue getMinMultWin() {
			return getValue("Min Multi Win", G2sMeterValue.ZERO);
		}

		@Override
		public int getNumberOfGames() {
			return getValue("Number Of Games", 0);
		}

		@Override
		public boolean getOverrideEligibleTimer() {
			// Defaults to true when absent, unlike the other boolean getters, which default to
			// false.
			return getValue("Override Eligible Timer", true);
		}

		public Map<String, String> getParams() {
			return params;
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

		/**
		 * Always empty; no key is read.
		 */
		public String getRelativeBonusDateTime() {
			return "";
		}


		@Override
		public String getRelativeExpireDateTime() {
			// Has no default, so this returns null when the key is missing. The same applies to
			// the start time, stop time and text message getters.
			return getValue("Expire Date/Time");
		}


		@Override
		public String getRelativeStartTime() {
			return getValue("Start Date/Time");
		}


		@Override
		public String getRelativeStopTime() {
			return getValue("Stop Date/Time");
		}

		public Calendar getStartTime() {
			return DateUtil.newInstance();
		}

		public Calendar getStopTime() {
			return DateUtil.newInstance();
		}

		@Override
		public String getTextMessage() {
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
			return getValue("Transaction ID", 0l);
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

		public boolean isMulticast() {
			return isMulticast;
		}

		/**
		 * Base lookup that every typed overload builds on; it returns null for an absent key.
		 */
		private String getValue(final String key) {
			return params.get(key);
		}

		private boolean getValue(final String key, final boolean defaultValue) {
			String s = getValue(key);

			if (s == null) return defaultValue;

			// Boolean.parseBoolean is case-insensitive and gives false for anything other than
			// "true". For example, "yes" becomes false rather than raising an error.
			return Boolean.parseBoolean(s);
		}

		private G2sMeterValue getValue(final String key, final G2sMeterValue defaultValue) {
			String s = getValue(key);

			if (s == null) return defaultValue;

			// Only a missing key gets the default. A present but unparseable string goes to
			// G2sMeterValue.getInstance unchanged.
			return G2sMeterValue.getInstance(s);
		}

		private int getValue(final String key, final int defaultValue) {
			String s = getValue(key);

			if (s == null) return defaultValue;

			// A present but non-numeric value such as "" makes Integer.parseInt throw
			// NumberFormatException; only a missing key falls back to the default.
			return Integer.parseInt(s);
		}

		private long getValue(final String key, final long defaultValue) {
			String s = getValue(key);

			if (s == null) return defaultValue;

			// Same rule as the int overload: Long.parseLong throws on text such as "abc" instead
			// of returning the default.
			return Long.parseLong(s);
		}

		private String getValue(final String key, final String defaultValue) {
			String s = getValue(key);

			if (s == null) return defaultValue;

			return s;
		}

		/**
		 * Returns the string form, so callers still pass it to the matching enum's getInstance.
		 */
		private String getValue(final String key, final UberEnum defaultValue) {
			String s = getValue(key);

			if (s == null) return defaultValue.getFacet();

			return s;
		}
	}

	/**
	 * Used both as a map key and as the editor component name that updateForBonusMode and
	 * updateForPaymentMethod look up.
	 */
	private static final String BONUS_AWARD_AMOUNT = "Bonus Award Amount";
	private static final String BONUS_MODE = "Bonus Mode";

	/**
	 * Serves only as the component name for listener registration and event matching. The stored
	 * pay method value is read under the key "Pay Method".
	 */
	private static final String PAYMENT_METHOD = "Payment Method";

	private static final long serialVersionUID = 1L;

	/**
	 * Created in initComponents; getParameterMap and both update methods use it, so they cannot
	 * run before initComponents.
	 */
	private PnlSetBonusPropertyTabEditor editor;

	/**
	 * Seeded from the existing award by loadParameters before the editor is built from it.
	 */
	private CommandTilePanel.CommandTilePanelParams params;

	/**
	 * Source award used to preload the editor; null means the editor starts empty.
	 */
	private BonusSetBonusAwardInfoRelative setBonusAwardInfo;

	/**
	 * Opens the editor with no existing award to preload.
	 */
	public PnlBonusSetBonusAwardEditor() {
		this(null);
	}

	/**
	 * The award must be stored before initComponents, because loadParameters reads it there.
	 */
	public PnlBonusSetBonusAwardEditor(final BonusSetBonusAwardInfoRelative setBonusAwardInfo) {
		this.setBonusAwardInfo = setBonusAwardInfo;
		initComponents();
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {

		// Dispatches on the source component's name, compared case-insensitively. Both named
		// sources are assumed to be combo boxes, and their selected item's string is passed to the
		// matching update method.
		Object source = event.getSource();
		if (source instanceof Component) {
			String name = ((Component) source).getName();
			if (name.equalsIgnoreCase(PAYMENT_METHOD)) {
				JComboBox<?> comp = (JComboBox<?>) source;
				String selectedItem = comp.getSelectedItem().toString();
				updateForPaymentMethod(selectedItem);
				return;
			} else if (name.equalsIgnoreCase(BONUS_MODE)) {
				JComboBox<?> comp = (JComboBox<?>) source;
				String selectedItem = comp.getSelectedItem().toString();
				updateForBonusMode(selectedItem);
				return;
			}

		}

	}

	/**
	 * @inheritDoc
	 */
	@Override
	public RshdScriptComponent consituteVerb() {


		// Takes the editor's current values, so whatever the user last entered is what gets
		// wrapped.
		Map<String, String> bonusParams = getParameterMap();

		// create the bonus award info
		BonusSetBonusAwardInfoImpl bonusAwardInfo = new BonusSetBonusAwardInfoImpl(bonusParams, false);

		// and return it to the framework
		return new RshdBonusSetBonusAward(true, "Custom Script", bonusAwardInfo, true);

	}

	/**
	 * Return the Class of the Command we are wrapping
	 * @return	The class of the command
	 */
	public Class<? extends AbstractG2SCommand> getCommandClass() {
		// Tells the property editor which command's fields to build; the multicast subclass
		// returns its own command here.
		return BonusSetBonusAward.class;
	}

	/**
	 * @inheritDoc
	 */
	public JComponent getMainControl() {

		return this;
	}

	/**
	 * Return the Parameters for this command.
	 *
	 * @return map of parameters
	 */
	public Map<String, String> getParameterMap() {
		// Delegates to the editor, so it needs initComponents to have run.
		return editor.getParameterMap();
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	/**
	 * @inheritDoc
	 */
	public String getTitle() {

		return "Apply bonus.setBonusAward";
	}

	/**
	 * @inheritDoc
	 */
	public boolean validateControl() {

		// Accepts any input. No field is parsed or checked here.
		return true;
	}

	/**
	 * Create the GUI components.
	 */
	protected void initComponents() {
		// Order matters: params is created and loaded first, because the editor is built from it.
		setLayout(new BorderLayout());

		params = new CommandTilePanel.CommandTilePanelParams();

		loadParameters();

		// Bonus ID is kept out of the editor.
		List<String> hideParams = new ArrayList<>();
		hideParams.add("Bonus ID");
		editor = new PnlSetBonusPropertyTabEditor(getCommandClass(), null, "Set Bonus Award", params, hideParams, true);
		// Both special tabs start disabled; updateForBonusMode below decides which one, if either,
		// to enable.
		editor.setTabEditState("WM", false);
		editor.setTabEditState("MJT", false);
		// Registers this panel for combo changes; actionPerformed matches the sources by these
		// same names.
		editor.addActionListenerToComponent(PAYMENT_METHOD, this);
		editor.addActionListenerToComponent(BONUS_MODE, this);
		add(editor, BorderLayout.CENTER);

		// Falls back to "IGT_standardMode" when nothing was loaded, which leaves both tabs
		// disabled.
		String bonusMode = params.getParamValue(BONUS_MODE, "IGT_standardMode");
		updateForBonusMode(bonusMode);

		// The pay method is applied only when it is the multiplied jackpot, because that update
		// also toggles the MJT tab, which updateForBonusMode has just set.
		String payMethod = params.getParamValue("Pay Method", "G2S_payCredit");
		if (payMethod.equalsIgnoreCase("IGT_multipliedJackpot")) {

			updateForPaymentMethod(payMethod);
		}
		setPreferredSize(new Dimension(400, 350));
	}

	/**
	 * Is this a multicast obj or a direct command?
	 *
	 * @return is this a multicast obj
	 */
	protected boolean isMulticast() {
		return false;
	}

	/**
	 * Load the parameters from the given bonus award info.
	 */
	protected void loadParameters() {


		// Does nothing without a source award, so the editor keeps its own initial values.
		if (setBonusAwardInfo != null) {
			BonusSetBonusAwardInfoImpl bonusAward = new BonusSetBonusAwardInfoImpl(setBonusAwardInfo, isMulticast());
			// Flattens the award through the nested class and copies every label/value pair into
			// params.
			params.setParamValues(bonusAward.getParams());
		}

	}

	/**
	 * Lets the multicast subclass add its "Multicast ID" value after the base load.
	 */
	CommandTilePanel.CommandTilePanelParams getParams() {
		return params;
	}

	BonusSetBonusAwardInfoRelative getSetBonusAwardInfo() {
		return setBonusAwardInfo;
	}

	/**
	 * Used by the multicast subclass to supply the award before it calls initComponents.
	 */
	void setSetBonusAwardInfo(final BonusSetBonusAwardInfoRelative setBonusAwardInfo) {
		this.setBonusAwardInfo = setBonusAwardInfo;
	}

	/**
	 * Disables both tabs first so switching modes never leaves both enabled. "IGT_mjtMode" zeroes
	 * the award amount and enables MJT, and "IGT_wagerMatchMode" does the same for WM. Any other
	 * mode leaves both tabs off and the amount unchanged; for example, "IGT_standardMode" only
	 * disables the tabs.
	 */
	private void updateForBonusMode(final String selectedItem) {
		editor.setTabEditState("MJT", false);
		editor.setTabEditState("WM", false);
		if (selectedItem.equalsIgnoreCase("IGT_mjtMode")) {
			Component parameter = editor.getComponentFor(BONUS_AWARD_AMOUNT);
			((G2SMeterValueTextField) parameter).setValue(0l);
			editor.setTabEditState("MJT", true);
		} else if (selectedItem.equalsIgnoreCase("IGT_wagerMatchMode")) {
			Component parameter = editor.getComponentFor(BONUS_AWARD_AMOUNT);
			((G2SMeterValueTextField) parameter).setValue(0l);
			editor.setTabEditState("WM", true);
		}
	}

	/**
	 * For "IGT_multipliedJackpot" this sets the award amount text to "0" and enables MJT. Any
	 * other method disables MJT whatever the bonus mode, so choosing "G2S_payCredit" while in
	 * "IGT_mjtMode" turns the MJT tab off.
	 */
	private void updateForPaymentMethod(final String selectedItem) {
		if (selectedItem.equalsIgnoreCase("IGT_multipliedJackpot")) {
			Component parameter = editor.getComponentFor(BONUS_AWARD_AMOUNT);
			// already a text field
			((JTextField) parameter).setText("0");
			editor.setTabEditState("MJT", true);
		} else {
			editor.setTabEditState("MJT", false);
		}
	}

}
