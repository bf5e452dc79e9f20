/*
 * Builds a dialog form that edits one WAT account of a player and writes the form back into that
 * same account object. The constructor stores the player, the account, the new-or-edit flag and
 * the player's account list, then initComponent fills each control from the account's current
 * values. The hosting dialog calls validateControl, which checks for a duplicate account ID only
 * when an account is being created. After a positive result the caller invokes populateFields to
 * copy every control's value into the account. Nothing reaches the account before populateFields
 * runs, so a cancelled dialog leaves it unchanged.
 */
package com.caldanix.g2s.scope.gui.main.player;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.controls.BooleanComboBox;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer.CaldaNixWatAccount;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.utils.UberOptional;

/**
 * Wat Editor
 *
 */
public class PnlPlayerWatEditor extends JPanel
    implements InterfaceDialogable
{
    private static final long serialVersionUID = 1L;
    /**
     * Owner of the account; populateFields copies its ID number and player ID onto the account, so
     * the pair always matches the player being edited.
     */
    private final CaldaNixPlayer player;
    private final CaldaNixWatAccount account;
    /**
     * True when creating an account; it enables the account ID field and turns on the duplicate
     * checks in validateControl.
     */
    private final boolean isNew;
    /**
     * Accounts already held for the player, read only by the new-account check, so an edit may
     * pass null here.
     */
    private final List<CaldaNixWatAccount> currentAccounts;
    private JTextField accountId;
    private JTextField accountDesc;
    private G2SMeterValueTextField cashableAmount;
    private G2SMeterValueTextField promoAmount;
    private G2SMeterValueTextField nonCashableAmount;
    private BooleanComboBox frozen;
    private BooleanComboBox authRequired;
    private BooleanComboBox withdrawOk;
    private BooleanComboBox cashDepositOk;
    private BooleanComboBox promoDepositOk;
    private BooleanComboBox nonCashDepositOk;
    private BooleanComboBox selectAmount;
    private G2SMeterValueTextField defaultWithdrawalAmount;
    private G2SMeterValueTextField withdrawalMax;
    private G2SMeterValueTextField depositMax;
    private BooleanComboBox expireCredits;
    private JTextField expireDateTime;

    /**
     * initComponent dereferences the account and each of its meter getters, so the account and
     * every amount it returns must be non-null or construction throws.
     */
    public PnlPlayerWatEditor(final CaldaNixPlayer player, final CaldaNixWatAccount account, final boolean isNewAccountEdit,
            final List<CaldaNixWatAccount> allAccounts)
    {
        this.player = player;
        this.account = account;
        this.isNew = isNewAccountEdit;
        this.currentAccounts = allAccounts;
        initComponent();
    }

    public JComponent getMainControl()
    {
        return this;
    }

    @Override
    public String getPositiveButtonText()
    {
        return "Save";
    }

    public String getTitle()
    {
        return "WAT Account Editor";
    }

    /**
     * Overwrites every account property from the controls, including the ID number and player ID
     * taken from the player. Meter amounts are rebuilt with G2sMeterValue.getInstance from each
     * field's value, and the expiry date/time is copied as raw text with no parsing.
     */
    public void populateFields()
    {
        this.account.setIdNumber(player.getIdNumber());
        this.account.setPlayerId(player.getPlayerId());
        this.account.setAccountId(accountId.getText());
        this.account.setDescription(accountDesc.getText());

        this.account.setCashableBalance(G2sMeterValue.getInstance(cashableAmount.getMeterValue()));
        this.account.setPromoBalance(G2sMeterValue.getInstance(promoAmount.getMeterValue()));
        this.account.setNonCashableBalance(G2sMeterValue.getInstance(nonCashableAmount.getMeterValue()));

        this.account.setFrozenFunds(frozen.getCurrentValue());
        this.account.setAuthenticationRequired(authRequired.getCurrentValue());
        this.account.setWithdrawalOk(withdrawOk.getCurrentValue());

        this.account.setCashableDepositOk(cashDepositOk.getCurrentValue());
        this.account.setPromoDespositOk(promoDepositOk.getCurrentValue());
        this.account.setNonCashableDepositOk(nonCashDepositOk.getCurrentValue());

        this.account.setSelectableAmount(selectAmount.getCurrentValue());
        this.account.setDefaultWithdrawalAmount(G2sMeterValue.getInstance(defaultWithdrawalAmount.getMeterValue()));

        this.account.setMaxWithdrawlAmount(G2sMeterValue.getInstance(withdrawalMax.getMeterValue()));
        this.account.setMaxDepositAmount(G2sMeterValue.getInstance(depositMax.getMeterValue()));
        this.account.setExpireCredits(expireCredits.getCurrentValue());
        this.account.setExpireDateTime(expireDateTime.getText());
    }

    /**
     * Returns false after showing an error when a new account's ID is already taken, otherwise
     * true; edits always pass, since their ID field is disabled. Two sources are checked in turn:
     * first the WAT database service when it is available, then the player's in-memory list, so an
     * ID added in this session but not yet saved is still caught. Example: a new account typed as
     * "00000001" while the list already holds that ID fails in the loop even if the database has
     * no such account.
     */
    public boolean validateControl()
    {
        if(isNew)
        {
            final UberOptional<WatDatabaseServiceApi> api = PlatformServicesManagerFactoryImpl.getServiceApi(
                    WatDatabaseServiceApi.class, true);

            // If the service is absent the database check is skipped rather than treated as a
            // failure.
            if(api.isPresent() && api.get().getAccount(accountId.getText()) != null)
            {
                DialogFacade.alertError(this, "The Account ID " + accountId.getText()
                        + " already exists.  Please change the Account ID to a unique value.", "Duplicate WAT Account");

                return false;
            }

            for(final CaldaNixWatAccount currentAccount : currentAccounts)
            {
                // Exact string equality, so IDs that differ only in case or surrounding spaces
                // count as distinct.
                if(currentAccount.getAccountId().equals(accountId.getText()))
                {
                    DialogFacade.alertError(this, "The Account ID " + accountId.getText()
                            + " already exists for this player.  Please change the Account ID to a unique value.", "Duplicate WAT Account");

                    return false;
                }
            }
        }
        return true;
    }

    private void initComponent()
    {
        setLayout(new BorderLayout());
        this.accountId = new JTextField(this.account.getAccountId());
        this.accountId.setName("Account ID : ");
        // The account ID is editable only for new accounts, which keeps an existing account's key
        // fixed and is why validateControl can skip duplicate checks on edits.
        this.accountId.setEnabled(this.isNew);

        this.accountDesc = new JTextField(this.account.getDescription());
        this.accountDesc.setName("Account Description : ");

        // Each amount field starts at the account's stored meter value and is given the bounds 0
        // and Long.MAX_VALUE, with the same trailing arguments as the other amount fields.
        this.cashableAmount = new G2SMeterValueTextField(this.account.getCashableBalance().getValue(), 0L, Long.MAX_VALUE, "G2SMeterValueAmount", "");
        this.cashableAmount.setName("Cashable Amount : ");
        this.promoAmount = new G2SMeterValueTextField(this.account.getPromoBalance().getValue(), 0L, Long.MAX_VALUE, "G2SMeterValueAmount", "");
        this.promoAmount.setName("Promo Amount : ");
        this.nonCashableAmount = new G2SMeterValueTextField(this.account.getNonCashableBalance().getValue(), 0L, Long.MAX_VALUE, "G2SMeterValueAmount", "");
        this.nonCashableAmount.setName("Non-Cashable Amount : ");

        this.frozen = new BooleanComboBox("Frozen : ", this.account.isFrozenFunds());
        this.authRequired = new BooleanComboBox("Auth Required : ", this.account.isAuthenticationRequired());
        this.withdrawOk = new BooleanComboBox("Withdrawal OK : ", this.account.isWithdrawalOk());
        this.cashDepositOk = new BooleanComboBox("Cash Deposit OK : ", this.account.isCashableDepositOk());
        this.promoDepositOk = new BooleanComboBox("Promo Deposit OK : ", this.account.isPromoDespositOk());
        this.nonCashDepositOk = new BooleanComboBox("Non-Cash Deposit OK : ", this.account.isNonCashableDepositOk());
        this.selectAmount = new BooleanComboBox("Select Amount : ", this.account.isSelectableAmount());

        this.defaultWithdrawalAmount = new G2SMeterValueTextField(this.account.getDefaultWithdrawalAmount().getValue(), 0L, Long.MAX_VALUE,
                "G2SMeterValueAmount", "");
        this.defaultWithdrawalAmount.setName("Default Withdrawal Amount : ");
        this.withdrawalMax = new G2SMeterValueTextField(this.account.getMaxWithdrawlAmount().getValue(), 0L, Long.MAX_VALUE, "G2SMeterValueAmount", "");
        this.withdrawalMax.setName("Withdrawal Max : ");
        this.depositMax = new G2SMeterValueTextField(this.account.getMaxDepositAmount().getValue(), 0L, Long.MAX_VALUE, "G2SMeterValueAmount", "");
        this.depositMax.setName("Deposit Max : ");
        this.expireCredits = new BooleanComboBox("Expire Credits : ", this.account.isExpireCredits());
        this.expireDateTime = new JTextField(this.account.getExpireDateTime());
        this.expireDateTime.setName("Expire Date/Time : ");
        // All seventeen control fields go into this array; a new control must be added both here
        // and in populateFields to be shown and saved.
        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[]{this.accountId,
                this.accountDesc, this.cashableAmount, this.promoAmount, this.nonCashableAmount, this.frozen, this.authRequired, this.withdrawOk,
                this.cashDepositOk, this.promoDepositOk, this.nonCashDepositOk, this.selectAmount, this.defaultWithdrawalAmount, this.withdrawalMax,
                this.depositMax, this.expireCredits, this.expireDateTime});
        add(LayoutHelper.pinToNorth(lcp), BorderLayout.CENTER);
    }
}
