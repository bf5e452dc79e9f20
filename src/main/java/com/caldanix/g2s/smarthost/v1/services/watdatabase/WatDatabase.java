/*
 * Keeps account records in one keyed XML database and lets callers look up, add, delete and adjust
 * their balances. The nested record is built either from a stored XML element, through
 * processRecord, or from constructor arguments, and writes itself back with toXML under the same
 * attribute names. Only one database exists at a time: the static getInstance methods create it on
 * the first call, and reset shuts it down and clears it so the next call builds a fresh one.
 * Construction reloads the stored records and, when a flag allows, seeds a fixed set of accounts
 * into an empty database.
 */
package com.caldanix.g2s.smarthost.v1.services.watdatabase;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.G2sWatAccount;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.core.database.xml.XmlKeyedDatabase;
import uber.core.database.xml.XmlKeyedDatabaseRecord;
import uber.prime.types.Displayable;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ValidateUtils;

public final class WatDatabase extends XmlKeyedDatabase<WatDatabase.G2sWatAccountImpl> {

    /**
     * A record's identity is its accountId alone: equals, hashCode and getKey all use it, so two
     * records with the same id but different balances count as equal and share a key.
     */
    public static class G2sWatAccountImpl extends XmlKeyedDatabaseRecord implements G2sWatAccount,
            Displayable {

        /**
         * These three defaults are used only by the argument constructors; the XML constructor
         * falls back to zero for the same limits. Each is a whole-dollar amount converted with
         * DOLLARS.toMillicents.
         */
        private static final G2sMeterValue DEFAULT_DEFAULT_WITHDRAWL_AMOUNT =
                G2sMeterValue.Utils.DOLLARS.toMillicents(20L);
        
        private static final G2sMeterValue DEFAULT_DEPOSIT_MAX = 
                G2sMeterValue.Utils.DOLLARS.toMillicents(5000L);

        private static final G2sMeterValue DEFAULT_WITHDRAWAL_MAX = 
                G2sMeterValue.Utils.DOLLARS.toMillicents(200L);

        private String accountDescription;

        /**
         * accountId, idNumber and playerId are final, so an account's identity can only change by
         * building a new record.
         */
        private final String accountId;

        /**
         * The flags and limits below are stored, exposed and serialized here; nothing in this
         * class checks a balance or amount against them.
         */
        private boolean authRequired;
        private G2sMeterValue cashableAmount;
        private boolean cashDepositOk;
        private G2sMeterValue defaultWithdrawlAmount;
        private G2sMeterValue depositMax;
        private boolean expireCredits;
        private String expireDateTime;
        private boolean frozen;

        private final String idNumber;

        private G2sMeterValue nonCashableAmount;
        private boolean nonCashDepositOk;
        private final String playerId;

        private G2sMeterValue promoAmount;
        private boolean promoDepositOk;
        private boolean selectAmount;
        private G2sMeterValue withdrawalMax;
        private boolean withdrawOk;

        /**
         * Reads one stored record. account-id is required, while every other attribute falls back
         * to a default when it is missing.
         */
        public G2sWatAccountImpl(final Element root) {
            
            this.accountId = getRequiredAttribute(root, "account-id");
            this.accountDescription = getAttribute(root, "account-description", "");

            this.cashableAmount = G2sMeterValue.getInstance(getAttribute(root, "cashable-amount", 0L));
            
            this.nonCashableAmount =
                    G2sMeterValue.getInstance(getAttribute(root, "non-cashable-amount", 0L));
            
            this.promoAmount = G2sMeterValue.getInstance(getAttribute(root, "promo-amount", 0L));

            this.idNumber = getAttribute(root, "id-number", "");
            
            this.playerId = getAttribute(root, "player-id", "");
            
            // Missing flags read as false here, unlike the argument constructor, which turns most
            // of them on; an element holding only account-id therefore yields an account with
            // withdrawals and every deposit kind disabled.
            this.authRequired = getAttribute(root, "auth-required", false);
            this.withdrawOk = getAttribute(root, "withdraw-ok", false);
            this.cashDepositOk = getAttribute(root, "cash-deposit-ok", false);
            this.promoDepositOk = getAttribute(root, "promo-deposit-ok", false);
            this.nonCashDepositOk = getAttribute(root, "non-cash-deposit-ok", false);
            this.selectAmount = getAttribute(root, "select-amount", false);
            this.defaultWithdrawlAmount = 
                    G2sMeterValue.getInstance(getAttribute(root, "default-withdrawal-amount", 0L));
            this.withdrawalMax = G2sMeterValue.getInstance(getAttribute(root, "withdrawal-max", 0L));
            this.depositMax = G2sMeterValue.getInstance(getAttribute(root, "deposit-max", 0L));
            this.frozen = getAttribute(root, "frozen", false);
            this.expireCredits = getAttribute(root, "expire-credits", false);
            // The same "+10 minutes" default as the argument constructor, so both creation paths
            // agree when the attribute is absent.
            this.expireDateTime = getAttribute(root, "expire-date-time", "+10 minutes");
        }
        
        /**
         * Shortcut that gives the account the description "General Account" and otherwise the full
         * constructor's defaults.
         */
        public G2sWatAccountImpl(
                final String accountId,
                final String idNumber,
                final String playerId,
                final G2sMeterValue cashableAmount,
                final G2sMeterValue promoAmount,
                final G2sMeterValue nonCashableAmount) {
            
            this(accountId, idNumber, playerId, "General Account", cashableAmount, promoAmount,
                    nonCashableAmount);
        }
        
        /**
         * Builds a new account with withdrawals and all three deposit kinds enabled, amount
         * selection on, no authorization required, not frozen, and limits taken from the DEFAULT_
         * constants. Arguments are stored as given; accountId must not be null, because equals and
         * hashCode dereference it.
         */
        public G2sWatAccountImpl(
                final String accountId,
                final String idNumber,
                final String playerId,
                final String accountDescription,
                final G2sMeterValue cashableAmount,
                final G2sMeterValue promoAmount,
                final G2sMeterValue nonCashableAmount) {
            
            this.accountId = accountId;
            this.idNumber = idNumber;
            this.playerId = playerId;
            this.cashableAmount = cashableAmount;
            this.promoAmount = promoAmount;
            this.nonCashableAmount = nonCashableAmount;
            this.accountDescription = accountDescription;
            this.authRequired = false;
            this.withdrawOk = true;
            this.cashDepositOk = true;
            this.promoDepositOk = true;
            this.nonCashDepositOk = true;
            this.selectAmount = true;
            this.defaultWithdrawlAmount = DEFAULT_DEFAULT_WITHDRAWL_AMOUNT;
            this.withdrawalMax = DEFAULT_WITHDRAWAL_MAX;
            this.depositMax = DEFAULT_DEPOSIT_MAX;
            this.frozen = false;
            this.expireCredits = false;
            this.expireDateTime = "+10 minutes";
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }

            if (obj == this) {
                return true;
            }

            if (!(obj instanceof G2sWatAccountImpl)) {
                return false;
            }

            final G2sWatAccountImpl account = (G2sWatAccountImpl) obj;

            // Balances, flags and description are ignored, so an edited copy still equals the
            // stored record with the same id.
            return this.accountId.equals(account.accountId);
        }
        
        public String getAccountDescription() {
            return this.accountDescription;
        }
        
        public final String getAccountId() {
            return this.accountId;
        }
        
        public final G2sMeterValue getCashableAmount() {
            return this.cashableAmount;
        }
        
        public G2sMeterValue getDefaultAmt() {
            return this.defaultWithdrawlAmount;
        }

        public G2sMeterValue getDepositMax() {
            return this.depositMax;
        }
        
        public String getExpireDateTime() {
            return this.expireDateTime;
        }
        
        public String getIdNumber() {
            return this.idNumber;
        }
        
        /**
         * The key the keyed database files this record under; getAccount and delete pass an
         * accountId to reach it, matching equals and hashCode.
         */
        public String getKey() {
            return this.accountId;
        }
        
        public final G2sMeterValue getNonCashableAmount() {
            return this.nonCashableAmount;
        }
       
        public final String getPlayerId() {
            return this.playerId;
        }
        
        public final G2sMeterValue getPromoAmount() {
            return this.promoAmount;
        }
        
        public G2sMeterValue getWithdrawMax() {
            return this.withdrawalMax;
        }

        @Override
        public int hashCode() {
            // Depends on accountId only, which keeps it consistent with equals. For accountId "A",
            // whose String hash is 65, the result is 17 + 37 * 65 = 2422.
            int hashCode = 17;
            hashCode += 37 * this.accountId.hashCode();
            return hashCode;
        }

        public boolean isAuthRequired() {
            return this.authRequired;
        }

        public boolean isCashDepositOk() {
            return this.cashDepositOk;
        }

        public boolean isExpireCredits() {
            return this.expireCredits;
        }

        public boolean isFrozen() {
            return this.frozen;
        }

        public boolean isNonCashDepositOk() {
            return this.nonCashDepositOk;
        }

        public boolean isPromoDepositOk() {
            return this.promoDepositOk;
        }

        public boolean isSelectAmt() {
            return this.selectAmount;
        }

        public boolean isWithdrawOk() {
            return this.withdrawOk;
        }

        public void setAccountDescription(final String accountDescription) {
            this.accountDescription = accountDescription;
        }

        public void setAuthRequired(final boolean authRequired) {
            this.authRequired = authRequired;
        }

        public void setCashableAmount(final G2sMeterValue cashableAmount) {
            this.cashableAmount = cashableAmount;
        }

        public void setCashDepositOk(final boolean cashDepositOk) {
            this.cashDepositOk = cashDepositOk;
        }

        public void setDefaultWithdrawlAmount(final G2sMeterValue defaultWithdrawlAmount) {
            this.defaultWithdrawlAmount = defaultWithdrawlAmount;
        }

        public void setDepositMax(final G2sMeterValue depositMax) {
            this.depositMax = depositMax;
        }

        public void setExpireCredits(final boolean expireCredits) {
            this.expireCredits = expireCredits;
        }

        public void setExpireDateTime(final String expireDateTime) {
            this.expireDateTime = expireDateTime;
        }

        public void setFrozen(final boolean frozen) {
            this.frozen = frozen;
        }

        public void setNonCashableAmount(final G2sMeterValue nonCashableAmount) {
            this.nonCashableAmount = nonCashableAmount;
        }

        public void setNonCashDepositOk(final boolean nonCashDepositOk) {
            this.nonCashDepositOk = nonCashDepositOk;
        }

        public void setPromoAmount(final G2sMeterValue promoAmount) {
            this.promoAmount = promoAmount;
        }

        public void setPromoDepositOk(final boolean promoDepositOk) {
            this.promoDepositOk = promoDepositOk;
        }

        public void setSelectAmount(final boolean selectAmount) {
            this.selectAmount = selectAmount;
        }

        public void setWithdrawalMax(final G2sMeterValue withdrawalMax) {
            this.withdrawalMax = withdrawalMax;
        }

        public void setWithdrawOk(final boolean withdrawOk) {
            this.withdrawOk = withdrawOk;
        }

        @Override
        public String toDisplayable() {
            // Calls format on all three balances, so each must be non-null when this is displayed.
            return "Account ID: " + this.accountId + ", Cashable: " + this.cashableAmount.format()
                    + ", Promo: " + this.promoAmount.format() + ", Non-Cashable: "
                    + this.nonCashableAmount.format();
        }

        @Override
        public String toString() {
            // Shows only id, description and cashable balance; promo and non-cashable balances
            // appear only in toDisplayable.
            return "G2sWatAccountImpl( accountId=" + this.accountId + ", description="
                    + this.accountDescription + ", cashable=" + this.cashableAmount.format() + " )";
        }

        public void toXML(final XmlContentBuilder.XElement root) {
            
            // Writes one wat-account child under root, using exactly the attribute names the
            // Element constructor reads, so a written record can be loaded back with every field.
            final XmlContentBuilder.XElement element = root.addElement("wat-account");
            
            element.addAttribute("account-id", this.accountId);
            element.addAttribute("id-number", this.idNumber);
            element.addAttribute("player-id", this.playerId);
            element.addAttribute("account-description", this.accountDescription);
            element.addAttribute("cashable-amount", this.cashableAmount);
            element.addAttribute("promo-amount", this.promoAmount);
            element.addAttribute("non-cashable-amount", this.nonCashableAmount);
            element.addAttribute("auth-required", this.authRequired);
            element.addAttribute("withdraw-ok", this.withdrawOk);
            element.addAttribute("cash-deposit-ok", this.cashDepositOk);
            element.addAttribute("promo-deposit-ok", this.promoDepositOk);
            element.addAttribute("non-cash-deposit-ok", this.nonCashDepositOk);
            element.addAttribute("select-amount", this.selectAmount);
            element.addAttribute("default-withdrawal-amount", this.defaultWithdrawlAmount);
            element.addAttribute("withdrawal-max", this.withdrawalMax);
            element.addAttribute("deposit-max", this.depositMax);
            element.addAttribute("frozen", this.frozen);
            element.addAttribute("expire-credits", this.expireCredits);
            element.addAttribute("expire-date-time", this.expireDateTime);
        }

        /**
         * Package-private, so balance changes from outside this file go through
         * WatDatabase.update, which also calls save. Each balance is replaced by what addTo
         * returns for it and its delta; the three deltas are independent.
         */
        void update(
                final G2sMeterValue cashableDelta,
                final G2sMeterValue promoDelta,
                final G2sMeterValue nonCashableDelta) {
        
            this.cashableAmount = this.cashableAmount.addTo(cashableDelta);
            this.promoAmount = this.promoAmount.addTo(promoDelta);
            this.nonCashableAmount = this.nonCashableAmount.addTo(nonCashableDelta);
        }
    }

    // --------- Static Methods ---------

    public synchronized static WatDatabase getInstance(final File file) {
        // Resolves the File to an absolute path before delegating, so a relative File is fixed
        // against the working directory at this call.
        return getInstance(file.getAbsolutePath());
    }

    public synchronized static WatDatabase getInstance(final String fileName) {
        // Defaults to a non-virtual database.
        return getInstance(fileName, false);
    }

    /**
     * Returns the existing instance whenever there is one, ignoring fileName and virtual, so only
     * the first call's arguments count until reset. Class-level synchronization keeps two
     * concurrent first calls from building two databases.
     */
    public synchronized static WatDatabase getInstance(final String fileName, final boolean virtual) {

        if (database != null) {
            return database;
        }

        database = new WatDatabase(fileName, virtual);

        return database;
    }

    public synchronized static void reset() {
        // Shuts down and drops the singleton so the next getInstance creates a fresh one
        if (database != null) {
            database.shutdown();
            database = null;
        }
    }

    /**
     * The shared instance, read and written only inside the synchronized static methods above.
     */
    private static WatDatabase database;

    // --------------------------------------------------------------------------------------------

    private WatDatabase(final String fileName, final boolean virtual) {
        // Hands the record class, file name and root element name "wat-database" to the base
        // class; allocateWATAccounts runs next, so records are loaded as soon as the instance
        // exists.
        super(G2sWatAccountImpl.class, fileName, "wat-database", virtual);
        this.allocateWATAccounts();
    }

    public G2sWatAccountImpl addAccount(final G2sWatAccountImpl account) {
        // Returns the same object it was given, so callers can keep a reference to the stored
        // record.
        this.addRecord(account);
        return account;
    }

    public G2sWatAccountImpl addAccount(String accountId, String idNumber, String playerId) {
        
        // Starts all three balances at G2sMeterValue.ZERO, with the argument constructor's default
        // description, flags and limits.
        return this.addAccount(accountId, idNumber, playerId,
                G2sMeterValue.ZERO, G2sMeterValue.ZERO, G2sMeterValue.ZERO);
    }

    public G2sWatAccountImpl addAccount(
            String accountId,
            String idNumber,
            String playerId,
            G2sMeterValue cashableAmount,
            G2sMeterValue promoAmount,
            G2sMeterValue nonCashableAmount) {
        
        final G2sWatAccountImpl account = new G2sWatAccountImpl(
                accountId, idNumber, playerId, cashableAmount, promoAmount, nonCashableAmount);
        
        return this.addAccount(account);
    }

    public synchronized void delete(final String accountId) {
        
        // Removes by the same key getKey returns, i.e. the accountId.
        this.removeRecord(accountId);
    }

    public G2sWatAccountImpl getAccount(final String accountId) {
        return this.get(accountId);
    }

    public synchronized Collection<G2sWatAccountImpl> getAccountsByIdNumber(final String idNumber) {

        // Checks the argument with ValidateUtils.notNull before scanning.
        ValidateUtils.notNull(idNumber);

        final List<G2sWatAccountImpl> result = CollectionUtil.newArrayList("result");

        // Linear scan over every record, comparing idNumber exactly; matches are returned in
        // iteration order, and the list is empty when none match. Several accounts may share one
        // idNumber, as the seeded A- accounts do.
        for (G2sWatAccountImpl account : this.toIterator()) {
            if (account.getIdNumber().equals(idNumber)) {
                result.add(account);
            }
        }

        return result;
    }

    public synchronized Collection<G2sWatAccountImpl> getAccountsByPlayerId(final String playerId) {

        ValidateUtils.notNull(playerId);

        final List<G2sWatAccountImpl> result = CollectionUtil.newArrayList("result");

        // Same scan keyed on playerId; with the seeded data, A-1111, A-2222 and A-3333 all come
        // back for "P-12345678".
        for (G2sWatAccountImpl account : this.toIterator()) {
            if (account.getPlayerId().equals(playerId)) {
                result.add(account);
            }
        }

        return result;
    }

    public Collection<G2sWatAccountImpl> getAllAccounts() {
        return this.getAll();
    }

    @Override
    protected G2sWatAccountImpl processRecord(Element root) {
        
        // Turns one stored element into a record through the XML constructor, where missing
        // attributes take that constructor's defaults.
        return new G2sWatAccountImpl(root);
    }

    public synchronized void update(G2sWatAccountImpl account, G2sMeterValue cashableDelta,
            G2sMeterValue promoDelta, G2sMeterValue nonCashableDelta) {

        // The change is made in place on the object passed in, so it should be the instance this
        // database holds; the database lock keeps its other synchronized methods from running
        // between the change and the save.
        account.update(cashableDelta, promoDelta, nonCashableDelta);
        this.save();
    }

    private void allocateWATAccounts() {
        
        // reload runs first so that isEmpty below reflects the stored records.
        this.reload();
        
        // Seeding and the save after it run only when this call returns true; otherwise the
        // database holds just what reload found.
        final boolean genDefaultWatRecord = SystemUtil.isAlwaysFalse("unknown");
        
        if (genDefaultWatRecord) {
            
            // Seeds only an empty database, so existing records are never overwritten or
            // duplicated.
            if (this.isEmpty()) {
                
                // One amount shared by every seeded balance below.
                final G2sMeterValue defaultAmt = G2sMeterValue.getInstance(50000000L);
                
                // Records go in through addRecordDirect rather than addAccount; the single save at
                // the end of the block writes them all.
                this.addRecordDirect(new G2sWatAccountImpl("1234", "11111111", "P-11111111",
                        defaultAmt, defaultAmt, defaultAmt));
                
                this.addRecordDirect(new G2sWatAccountImpl("1111", "11111111", "P-11111111",
                        defaultAmt, defaultAmt, defaultAmt));
                
                this.addRecordDirect(new G2sWatAccountImpl("2222", "22222222", "P-22222222",
                        defaultAmt, defaultAmt, defaultAmt));
                
                this.addRecordDirect(new G2sWatAccountImpl("8888", "88888888", "P-88888888",
                        defaultAmt, defaultAmt, defaultAmt));
                
                this.addRecordDirect(new G2sWatAccountImpl("9999", "999999999", "P-999999999",
                        defaultAmt, defaultAmt, defaultAmt));
                
                // These three share idNumber and playerId, and each holds only one kind of
                // balance, so the id and player lookups return more than one match.
                this.addRecordDirect(new G2sWatAccountImpl("A-1111", "12345678", "P-12345678",
                        "Cashable Credit Account", defaultAmt, G2sMeterValue.ZERO, G2sMeterValue.ZERO));
                
                this.addRecordDirect(new G2sWatAccountImpl("A-2222", "12345678", "P-12345678",
                        "Promo Credit Account", G2sMeterValue.ZERO, defaultAmt, G2sMeterValue.ZERO));
                
                this.addRecordDirect(new G2sWatAccountImpl("A-3333", "12345678", "P-12345678",
                        "Non-Cashable Credit Account", G2sMeterValue.ZERO, G2sMeterValue.ZERO, defaultAmt));
                
                this.addRecordDirect(new G2sWatAccountImpl("DEFAULT", "00000000", "P-00000000",
                        "Default WAT Account", defaultAmt, defaultAmt, defaultAmt));
            }
            
            // Runs whenever the seeding flag is set, even if nothing was added because records
            // already existed.
            this.save();
        }
    }
}
