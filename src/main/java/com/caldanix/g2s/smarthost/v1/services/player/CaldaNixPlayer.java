/*
 * Holds one player's host-side record in memory. It can be built from an IdDatabase.IdInfo row,
 * copied from another player, or filled with defaults from just an id number and reader type. It
 * carries identity and flag fields, a rating-info object for carry over and point balance, and a
 * map of wagering accounts. toIdInfo and CaldaNixWatAccount.toWatAccount turn the in-memory state
 * back into database records. toPlayerSessionStartAck wraps this player in an acknowledgement
 * whose values are read from the rating info each time a getter is called. Equality and hashing
 * rest on reader type plus id number, while ordering looks at the id number alone.
 */
package com.caldanix.g2s.smarthost.v1.services.player;

import com.caldanix.g2s.smarthost.v1.services.employee.EmployeeDatabase;
import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabase;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.IpDatabase;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabase;
import com.caldanix.gsa.g2s.core.enums.IDGender;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdSource;
import com.caldanix.gsa.g2s.core.enums.IdStatus;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDevicePlayerSessionStartAck;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDevicePlayerSessionStartAckSkeleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.Displayable;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

/**
 * compareTo uses only idNumber, while equals also checks idReaderType. So two players with the
 * same number but different reader types compare as 0 yet are not equal, and a sorted collection
 * would keep just one of them.
 */
public class CaldaNixPlayer implements Displayable, Comparable<CaldaNixPlayer> {
    /**
     * Age given to every player built by the id-number constructor; the other two constructors
     * copy the age from their source.
     */
    private static final int DEFAULT_AGE = 25;

    private String idNumber;
    private final CaldaNixPlayerRatingInfo playerRatingInfo;
    /**
     * Keyed by account id; getWatAccounts hands out a sorted copy of the values rather than the
     * map itself.
     */
    private final Map<String, CaldaNixWatAccount> watAccounts;
    private IdType idType;
    private String playerId;
    private IdStatus idState;
    private IdSource validationSource;
    /**
     * Held as text rather than a parsed date; the constructors store relative strings such as "+0
     * day" or "+0 days".
     */
    private String validationDateTime;
    private String idClass;
    private int idRank;
    private String fullName;
    private IDGender gender;
    private String preferredName;
    private int age;
    private String localeId;
    private boolean vip;
    private boolean anniversary;
    private boolean birthday;
    private boolean banned;
    private boolean privacy;
    private boolean idValidExpired;
    private G2sMeterValue lossLimit;
    private String lossLimitEnd;
    private String password;
    private IdReaderType idReaderType;
    /**
     * Built by the constructors from the id number and reader type they had at that time. Later
     * calls to setIdNumber or setIdReaderType do not rebuild it, whereas getG2sIdNumber always
     * reflects the current fields.
     */
    private IpDatabase.IpUserRecord ipUserRecord;

    /**
     * Optional employee record.  It is NOT stored when converting to an IdInfo object
     * for the IdDatabase.
     */
    private volatile EmployeeDatabase.EmployeeDatabaseRecord employeeRecord;

    /**
     * Loads a player from a database row. The row's id number must be non-null, since both
     * idNumber and idReaderType are read through it.
     */
    public CaldaNixPlayer(final IdDatabase.IdInfo player) {
        ValidateUtils.notNull(player);

        this.idNumber = player.getIdNumber().getIdNumber();
        // Starts empty because the IdInfo row carries no wagering accounts; they have to be added
        // afterwards through add.
        this.watAccounts = CollectionUtil.newMap("watAccounts", String.class);
        this.playerRatingInfo = new CaldaNixPlayerRatingInfo(player);
        this.idType = player.getIdType();
        this.playerId = player.getPlayerId();
        this.idState = player.getIdState();
        this.validationSource = player.getIdValidSource();
        // The row's validation time is not read; it is reset to "+0 day" on every load, and
        // toIdInfo does not write this field back either.
        this.validationDateTime = "+0 day";
        this.idClass = player.getIdClass();
        this.idRank = player.getIdRank();
        this.fullName = player.getFullName();
        this.preferredName = player.getPreferName();
        this.gender = player.getIdGender();
        this.age = player.getIdAge();
        this.localeId = player.getLocaleId();
        this.vip = player.isIdVIP();
        this.anniversary = player.isIdAnniversary();
        this.birthday = player.isIdBirthday();
        this.banned = player.isIdBanned();
        this.privacy = player.isIdPrivacy();
        this.idValidExpired = player.isIdValidExpired();
        // IdInfo keeps the loss limit as a raw value, which is wrapped here; toIdInfo reverses
        // this with lossLimit.getValue().
        this.lossLimit = G2sMeterValue.getInstance(player.getIdLossLimit());
        this.lossLimitEnd = player.getIdLossLimitEnd();
        this.password = player.getPassword();
        this.idReaderType = player.getIdNumber().getIdReaderType();
        this.ipUserRecord = new IpDatabase.IpUserRecord(
                new G2sIdNumber(idNumber, idReaderType), true, 0);
    }

    /**
     * Copies another player. The rating info and every wagering account are rebuilt as new
     * objects, so editing an account on the copy does not touch the source's account objects.
     * lossLimit and ipUserRecord are shared references, and employeeRecord is not copied, so it
     * stays null until setEmployeeRecord is called.
     */
    public CaldaNixPlayer(CaldaNixPlayer player) {
        ValidateUtils.notNull(player, "player cannot be null");

        this.idNumber = player.getIdNumber();
        this.playerRatingInfo = new CaldaNixPlayerRatingInfo(player.getPlayerRatingInfo());
        this.idType = player.getIdType();
        this.playerId = player.getPlayerId();
        this.idState = player.getIdState();
        this.validationSource = player.getValidationSource();
        this.validationDateTime = player.getValidationDateTime();
        this.idClass = player.getIdClass();
        this.idRank = player.getIdRank();
        this.fullName = player.getFullName();
        this.preferredName = player.getPreferredName();
        this.gender = player.getGender();
        this.age = player.getAge();
        this.localeId = player.getLocaleId();
        this.vip = player.isVip();
        this.anniversary = player.isAnniversary();
        this.birthday = player.isBirthday();
        this.banned = player.isBanned();
        this.privacy = player.isPrivacy();
        this.idValidExpired = player.isIdValidExpired();
        this.lossLimit = player.getLossLimit();
        this.lossLimitEnd = player.getLossLimitEnd();
        this.password = player.getPassword();
        // The map is created before the loop below, because add writes into it.
        this.watAccounts = CollectionUtil.newMap("watAccounts", String.class);

        // Each clone goes through add, so the copy is keyed by accountId exactly as the source
        // was.
        for (CaldaNixWatAccount watAccount : player.getWatAccounts()) {
            add(watAccount.cloneAccount());
        }

        // Read straight from the fields, since there is no getter for these two in the source
        // instance beyond the ones used for display.
        this.idReaderType = player.idReaderType;
        this.ipUserRecord = player.ipUserRecord;
    }

    /**
     * Builds a stand-alone player with fixed defaults. For example, idNumber "1001" gives playerId
     * "P-1001" and fullName "Player 1001", an active host-validated PLAYER, age 25, zero loss
     * limit and an empty rating info. Both arguments are checked for null before use.
     */
    public CaldaNixPlayer(final String idNumber, final IdReaderType idReaderType) {
        ValidateUtils.notNull(idNumber);
        ValidateUtils.notNull(idReaderType);

        this.idNumber = idNumber;
        this.watAccounts = CollectionUtil.newMap("watAccounts", String.class);
        this.playerRatingInfo = new CaldaNixPlayerRatingInfo();
        this.idType = IdType.PLAYER;
        this.playerId = "P-" + idNumber;
        this.idState = IdStatus.ACTIVE;
        this.validationSource = IdSource.HOST;
        this.validationDateTime = "+0 days";
        this.idClass = "";
        this.idRank = 0;
        this.fullName = "Player " + this.idNumber;
        this.preferredName = "";
        this.gender = IDGender.MALE;
        this.age = DEFAULT_AGE;
        this.localeId = "en_US";
        this.vip = false;
        this.anniversary = false;
        this.birthday = false;
        this.banned = false;
        this.privacy = false;
        this.idValidExpired = false;
        this.lossLimit = G2sMeterValue.ZERO;
        this.lossLimitEnd = "+0 seconds";
        this.password = "1234";
        this.idReaderType = idReaderType;
        this.ipUserRecord = new IpDatabase.IpUserRecord(
                new G2sIdNumber(this.idNumber, this.idReaderType), true, 0);
    }

    /**
     * Wraps a database account in a CaldaNixWatAccount and stores it. An account with the same
     * accountId replaces the earlier one.
     */
    public final void add(WatDatabase.G2sWatAccountImpl watAccount) {
        CaldaNixWatAccount newWatAccount = new CaldaNixWatAccount(watAccount);
        add(newWatAccount);
    }

    /**
     * Keyed by accountId only. Two accounts with the same accountId but different playerIds cannot
     * both be held, even though CaldaNixWatAccount.equals tells them apart.
     */
    public final void add(CaldaNixWatAccount watAccount) {
        // put replaces any account already held under the same accountId. A null argument fails on
        // getAccountId before the map is touched.
        watAccounts.put(watAccount.getAccountId(), watAccount);
    }

    /**
     * Adds the given amount to the host carry over of the player rating info.
     *
     * @param sessionCarryOver the amount to add, NOT the new host carry over
     */
    public void addHostCarryOver(G2sMeterValue sessionCarryOver) {
        playerRatingInfo.addHostCarryOver(sessionCarryOver);
    }

    /**
     * Forwards to the rating info, so getPointBalance and the session acknowledgement see the
     * change at once.
     */
    public final void addPointBalance(G2sMeterValue pointBalance) {
        playerRatingInfo.addPointBalance(pointBalance);
    }

    /**
     * Only empties this object's map; it leaves the account objects and any other holder of them
     * alone.
     */
    public final void clearWatAccounts() {
        watAccounts.clear();
    }

    /**
     * A null argument returns 0, meaning equal, instead of throwing. Otherwise the result is the
     * plain String comparison of id numbers, for example "1001" before "999" because '1' sorts
     * before '9'.
     */
    public int compareTo(CaldaNixPlayer obj) {
        if (obj == null) {
            return 0;
        }

        return idNumber.compareTo(obj.idNumber);
    }

    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof CaldaNixPlayer)) {
            return false;
        }

        final CaldaNixPlayer player = (CaldaNixPlayer) obj;

        // The reader type is checked first, so the same number read by different reader types
        // counts as a different player; this matches the two fields mixed in hashCode.
        if (!idReaderType.equals(player.idReaderType)) {
            return false;
        }

        return idNumber.equals(player.idNumber);
    }

    public final int getAge() {
        return age;
    }

    public EmployeeDatabase.EmployeeDatabaseRecord getEmployeeRecord() {
        return employeeRecord;
    }

    /**
     * The presentation annotations on the getters define display columns: ID Number 0, Name 1,
     * Type 2, ID Reader Type 3 and Point Balance 4.
     */
    @ClassUtil.InvokedByReflection
    @AnnotationPresentation(name = "Name", columnIndex = 1)
    public final String getFullName() {
        return fullName;
    }

    /**
     * A new G2sIdNumber is built on each call from the current fields, so it follows setIdNumber
     * and setIdReaderType.
     */
    public G2sIdNumber getG2sIdNumber() {
        return new G2sIdNumber(idNumber, idReaderType);
    }

    public final IDGender getGender() {
        return gender;
    }

    public final String getIdClass() {
        return idClass;
    }

    @ClassUtil.InvokedByReflection
    @AnnotationPresentation(name = "ID Number", columnIndex = 0)
    public final String getIdNumber() {
        return idNumber;
    }

    public final int getIdRank() {
        return idRank;
    }

    @ClassUtil.InvokedByReflection
    @AnnotationPresentation(name = "ID Reader Type", columnIndex = 3)
    public final IdReaderType getIdReaderType() {
        return idReaderType;
    }

    public final IdStatus getIdState() {
        return idState;
    }

    @ClassUtil.InvokedByReflection
    @AnnotationPresentation(name = "Type", columnIndex = 2)
    public final IdType getIdType() {
        return idType;
    }

    public IpDatabase.IpUserRecord getIpUserRecord() {
        return ipUserRecord;
    }

    public final String getLocaleId() {
        return localeId;
    }

    public final G2sMeterValue getLossLimit() {
        return lossLimit;
    }

    public final String getLossLimitEnd() {
        return lossLimitEnd;
    }

    public final String getPassword() {
        return password;
    }

    public final String getPlayerId() {
        return playerId;
    }

    public final CaldaNixPlayerRatingInfo getPlayerRatingInfo() {
        return playerRatingInfo;
    }

    /**
     * Not a stored field; it reads the live balance from the rating info each time.
     */
    @ClassUtil.InvokedByReflection
    @AnnotationPresentation(name = "Point Balance", columnIndex = 4)
    public final G2sMeterValue getPointBalance() {
        return playerRatingInfo.getPointBalance();
    }

    public final String getPreferredName() {
        return preferredName;
    }

    public final String getValidationDateTime() {
        return validationDateTime;
    }

    public final IdSource getValidationSource() {
        return validationSource;
    }

    /**
     * Looks up by account id only; it returns null when no account has that id.
     */
    public final CaldaNixWatAccount getWatAccount(final String accountNum) {
        return watAccounts.get(accountNum);
    }

    /**
     * Returns a new list sorted by accountId, then by playerId, so reordering or clearing it
     * leaves the map unchanged. The account objects inside are the held ones, though, so changing
     * their balances changes this player's accounts.
     */
    public final Collection<CaldaNixWatAccount> getWatAccounts() {
        List<CaldaNixWatAccount> accounts = new ArrayList<>(watAccounts.values());
        Collections.sort(accounts);
        return accounts;
    }

    /**
     * Mixes the same two fields that equals compares. With reader-type hash a and id-number hash b
     * the result is (17 * 37 + a) * 37 + b, that is 23273 + 37a + b, wrapping on int overflow.
     */
    public int hashCode() {
        int retval = 17;
        retval = retval * 37 + idReaderType.hashCode();
        retval = retval * 37 + idNumber.hashCode();
        return retval;
    }

    public final boolean isAnniversary() {
        return anniversary;
    }

    public final boolean isBanned() {
        return banned;
    }

    public final boolean isBirthday() {
        return birthday;
    }

    public final boolean isIdValidExpired() {
        return idValidExpired;
    }

    public final boolean isPrivacy() {
        return privacy;
    }

    public final boolean isVip() {
        return vip;
    }

    /**
     * No range check; any int is stored and later written unchanged by toIdInfo.
     */
    public final void setAge(int age) {
        this.age = age;
    }

    public void setAnniversary(boolean anniversary) {
        this.anniversary = anniversary;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public void setBirthday(boolean birthday) {
        this.birthday = birthday;
    }

    public void setEmployeeRecord(EmployeeDatabase.EmployeeDatabaseRecord employeeRecord) {
        this.employeeRecord = employeeRecord;
    }

    public final void setFullName(final String fullName) {
        this.fullName = fullName;
    }

    public final void setGender(IDGender gender) {
        this.gender = gender;
    }

    /**
     * Unlike addHostCarryOver, this replaces the carry over rather than adding to it, and it
     * rejects null.
     */
    public final void setHostCarryOver(final G2sMeterValue hostCarryOver) {
        ValidateUtils.notNull(hostCarryOver);
        playerRatingInfo.setCarryOver(hostCarryOver);
    }

    public final void setIdClass(String idClass) {
        this.idClass = idClass;
    }

    /**
     * idNumber and idReaderType feed equals and hashCode, so they must not be changed while the
     * player is held in a hash-based set or used as a map key.
     */
    public final void setIdNumber(final String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdRank(int idRank) {
        this.idRank = idRank;
    }

    public final void setIdReaderType(final IdReaderType idReaderType) {
        this.idReaderType = idReaderType;
    }

    public final void setIdState(IdStatus idState) {
        this.idState = idState;
    }

    public final void setIdType(final IdType idType) {
        this.idType = idType;
    }

    public final void setIdValidExpired(boolean idValidExpired) {
        this.idValidExpired = idValidExpired;
    }

    /**
     * Replaces the record the constructor built; later id changes still do not update whatever is
     * set here.
     */
    public void setIpUserRecord(IpDatabase.IpUserRecord ipUserRecord) {
        this.ipUserRecord = ipUserRecord;
    }

    public final void setLocaleId(String localeId) {
        this.localeId = localeId;
    }

    public final void setLossLimit(final G2sMeterValue lossLimit) {
        this.lossLimit = lossLimit;
    }

    public final void setLossLimitEnd(final String lossLimitEnd) {
        this.lossLimitEnd = lossLimitEnd;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setPlayerId(final String playerId) {
        this.playerId = playerId;
    }

    public final void setPreferredName(final String preferredName) {
        this.preferredName = preferredName;
    }

    public final void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }

    public final void setValidationDateTime(final String validationDateTime) {
        this.validationDateTime = validationDateTime;
    }

    public final void setValidationSource(final IdSource validationSource) {
        this.validationSource = validationSource;
    }

    public final void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * For example "Player 1001 [1001]" for a player built by the id-number constructor.
     */
    public String toDisplayable() {
        return fullName + " [" + idNumber + "]";
    }

    /**
     * Writes the player back into a database row. The override id is turned into text by
     * concatenating it with an empty string. Wagering accounts, the IP record, the employee record
     * and validationDateTime are not carried into the row.
     */
    public final IdDatabase.IdInfo toIdInfo() {
        IdDatabase.IdInfo idInfo = new IdDatabase.IdInfo(idNumber, idReaderType, idType, playerId, fullName,
                preferredName,
                "" + playerRatingInfo.getPlayerOverrideId(),
                playerRatingInfo.getCarryOver(),
                playerRatingInfo.getPointBalance(),
                playerRatingInfo.getPlayerOverrideStart(),
                playerRatingInfo.getPlayerOverrideEnd(),
                playerRatingInfo.getOverrideTarget(),
                playerRatingInfo.getPlayerIncrement(),
                playerRatingInfo.getPlayerAward(),
                localeId
        );

        idInfo.setIdRank(idRank);
        idInfo.setIdAge(age);
        idInfo.setIdAnniversary(anniversary);
        idInfo.setIdBanned(banned);
        idInfo.setIdBirthday(birthday);
        idInfo.setIdClass(idClass);
        idInfo.setIdValidSource(validationSource);
        idInfo.setIdGender(gender);
        // Stores the raw meter value, the form the IdInfo constructor of this class reads back
        // through G2sMeterValue.getInstance.
        idInfo.setIdLossLimit(lossLimit.getValue());
        idInfo.setIdLossLimitEnd(lossLimitEnd);
        idInfo.setIdPrivacy(privacy);
        idInfo.setIdState(idState);
        idInfo.setIdVIP(vip);
        idInfo.setIdValidExpired(idValidExpired);
        idInfo.setPassword(password);

        return idInfo;
    }

    /**
     * The acknowledgement is an inner object bound to this player. It keeps only the transaction
     * id, and every other value is read from the rating info when its getter is called, not when
     * the acknowledgement is made.
     */
    public final PlayerDevicePlayerSessionStartAck toPlayerSessionStartAck(long transactionId) {
        return new PlayerDevicePlayerSessionStartAckImpl(transactionId);
    }

    public String toString() {
        return "CaldaNixPlayer( " +
                "idNumber=" + idNumber + ", " +
                "idReaderType=" + idReaderType + ", " +
                "fullName=" + fullName + " )";
    }

    /**
     * One wagering account owned by a player. equals, hashCode and compareTo all use accountId
     * followed by playerId, whereas the player's map uses accountId alone.
     */
    public static class CaldaNixWatAccount implements Displayable, Comparable<CaldaNixWatAccount> {
        /**
         * The default balance and both maximums are given in dollars and converted to millicents.
         * The default withdrawal amount is given as a raw meter value instead.
         */
        private static final G2sMeterValue DEFAULT_BALANCE = G2sMeterValue.Utils.DOLLARS.toMillicents(1000L);
        private static final G2sMeterValue DEFAULT_DEFAULT_WITHDRAWL_AMOUNT = G2sMeterValue.getInstance(20000000);
        private static final G2sMeterValue DEFAULT_MAX_DEPOSIT_AMOUNT = G2sMeterValue.Utils.DOLLARS.toMillicents(5000L);
        private static final G2sMeterValue DEFAULT_MAX_WITHDRAWAL_AMOUNT = G2sMeterValue.Utils.DOLLARS.toMillicents(5000L);

        private String idNumber;
        private String playerId;
        private String accountId;
        private String description;
        private G2sMeterValue cashableBalance;
        private G2sMeterValue promoBalance;
        private G2sMeterValue nonCashableBalance;
        private boolean frozenFunds;
        private boolean authenticationRequired;
        private boolean withdrawalOk;
        private boolean cashableDepositOk;
        private boolean promoDespositOk;
        private boolean nonCashableDepositOk;
        private boolean selectableAmount;
        private G2sMeterValue defaultWithdrawalAmount;
        private G2sMeterValue maxDepositAmount;
        private G2sMeterValue maxWithdrawlAmount;
        private boolean expireCredits;
        private String expireDateTime;

        /**
         * Field-by-field copy used by cloneAccount. The G2sMeterValue and String references are
         * shared with the source rather than rebuilt.
         */
        CaldaNixWatAccount(CaldaNixWatAccount watAccount) {
            this.idNumber = watAccount.getIdNumber();
            this.playerId = watAccount.getPlayerId();
            this.accountId = watAccount.getAccountId();
            this.description = watAccount.getDescription();
            this.cashableBalance = watAccount.getCashableBalance();
            this.promoBalance = watAccount.getPromoBalance();
            this.nonCashableBalance = watAccount.getNonCashableBalance();
            this.frozenFunds = watAccount.isFrozenFunds();
            this.authenticationRequired = watAccount.isAuthenticationRequired();
            this.withdrawalOk = watAccount.isWithdrawalOk();
            this.cashableDepositOk = watAccount.isCashableDepositOk();
            this.promoDespositOk = watAccount.isPromoDespositOk();
            this.nonCashableDepositOk = watAccount.isNonCashableDepositOk();
            this.selectableAmount = watAccount.isSelectableAmount();
            this.defaultWithdrawalAmount = watAccount.getDefaultWithdrawalAmount();
            this.maxDepositAmount = watAccount.getMaxDepositAmount();
            this.maxWithdrawlAmount = watAccount.getMaxWithdrawlAmount();
            this.expireCredits = watAccount.isExpireCredits();
            this.expireDateTime = watAccount.getExpireDateTime();
        }

        /**
         * Maps the database account's getter names onto this class's fields, for example
         * getDefaultAmt into defaultWithdrawalAmount and getWithdrawMax into maxWithdrawlAmount.
         */
        CaldaNixWatAccount(final WatDatabase.G2sWatAccountImpl watAccount) {
            this.idNumber = watAccount.getIdNumber();
            this.playerId = watAccount.getPlayerId();
            this.accountId = watAccount.getAccountId();
            this.description = watAccount.getAccountDescription();
            this.cashableBalance = watAccount.getCashableAmount();
            this.promoBalance = watAccount.getPromoAmount();
            this.nonCashableBalance = watAccount.getNonCashableAmount();
            this.frozenFunds = watAccount.isFrozen();
            this.authenticationRequired = watAccount.isAuthRequired();
            this.withdrawalOk = watAccount.isWithdrawOk();
            this.cashableDepositOk = watAccount.isCashDepositOk();
            this.promoDespositOk = watAccount.isPromoDepositOk();
            this.nonCashableDepositOk = watAccount.isNonCashDepositOk();
            this.selectableAmount = watAccount.isSelectAmt();
            this.defaultWithdrawalAmount = watAccount.getDefaultAmt();
            this.maxDepositAmount = watAccount.getDepositMax();
            this.maxWithdrawlAmount = watAccount.getWithdrawMax();
            this.expireCredits = watAccount.isExpireCredits();
            this.expireDateTime = watAccount.getExpireDateTime();
        }

        /**
         * New account with defaults: all three balances set to the default balance, deposits and
         * withdrawals allowed, authentication required, selectable amounts and credits that do not
         * expire.
         */
        public CaldaNixWatAccount(String idNumber, String playerId, String accountId) {
            this.idNumber = idNumber;
            this.playerId = playerId;
            this.accountId = accountId;
            this.description = "Wagering Account";
            this.cashableBalance = DEFAULT_BALANCE;
            this.promoBalance = DEFAULT_BALANCE;
            this.nonCashableBalance = DEFAULT_BALANCE;
            this.frozenFunds = false;
            this.authenticationRequired = true;
            this.withdrawalOk = true;
            this.cashableDepositOk = true;
            this.promoDespositOk = true;
            this.nonCashableDepositOk = true;
            this.selectableAmount = true;
            this.defaultWithdrawalAmount = DEFAULT_DEFAULT_WITHDRAWL_AMOUNT;
            this.maxDepositAmount = DEFAULT_MAX_DEPOSIT_AMOUNT;
            this.maxWithdrawlAmount = DEFAULT_MAX_WITHDRAWAL_AMOUNT;
            this.expireCredits = false;
            this.expireDateTime = "+10 minutes";
        }

        /**
         * Orders by accountId, then playerId, using String order, so "A10" sorts before "A2". A
         * null argument or null id fails with a NullPointerException.
         */
        public int compareTo(CaldaNixWatAccount obj) {
            int x = accountId.compareTo(obj.accountId);
            if (x != 0) {
                return x;
            }

            return playerId.compareTo(obj.playerId);
        }

        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }

            if (obj == this) {
                return true;
            }

            if (!(obj instanceof CaldaNixWatAccount)) {
                return false;
            }

            CaldaNixWatAccount account = (CaldaNixWatAccount) obj;

            // The account id is compared before the player id, in the same order as compareTo, so
            // equal accounts always compare as 0.
            if (!accountId.equals(account.accountId)) {
                return false;
            }

            return playerId.equals(account.playerId);
        }

        @AnnotationPresentation(name = "Account ID", columnIndex = 0)
        public String getAccountId() {
            return accountId;
        }

        public G2sMeterValue getCashableBalance() {
            return cashableBalance;
        }

        public G2sMeterValue getDefaultWithdrawalAmount() {
            return defaultWithdrawalAmount;
        }

        @AnnotationPresentation(name = "Description", columnIndex = 2)
        public String getDescription() {
            return description;
        }

        public String getExpireDateTime() {
            return expireDateTime;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public G2sMeterValue getMaxDepositAmount() {
            return maxDepositAmount;
        }

        public G2sMeterValue getMaxWithdrawlAmount() {
            return maxWithdrawlAmount;
        }

        public G2sMeterValue getNonCashableBalance() {
            return nonCashableBalance;
        }

        @AnnotationPresentation(name = "Player ID", columnIndex = 1)
        public String getPlayerId() {
            return playerId;
        }

        public G2sMeterValue getPromoBalance() {
            return promoBalance;
        }

        /**
         * Built from the same two fields as equals, using the same 17 and 37 scheme as the
         * player's hashCode.
         */
        public int hashCode() {
            int retval = 17;
            retval = retval * 37 + accountId.hashCode();
            retval = retval * 37 + playerId.hashCode();
            return retval;
        }

        public boolean isAuthenticationRequired() {
            return authenticationRequired;
        }

        public boolean isCashableDepositOk() {
            return cashableDepositOk;
        }

        public boolean isExpireCredits() {
            return expireCredits;
        }

        public boolean isFrozenFunds() {
            return frozenFunds;
        }

        public boolean isNonCashableDepositOk() {
            return nonCashableDepositOk;
        }

        public boolean isPromoDespositOk() {
            return promoDespositOk;
        }

        public boolean isSelectableAmount() {
            return selectableAmount;
        }

        public boolean isWithdrawalOk() {
            return withdrawalOk;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public void setAuthenticationRequired(boolean authenticationRequired) {
            this.authenticationRequired = authenticationRequired;
        }

        public void setCashableBalance(G2sMeterValue cashableBalance) {
            this.cashableBalance = cashableBalance;
        }

        public void setCashableDepositOk(boolean cashableDepositOk) {
            this.cashableDepositOk = cashableDepositOk;
        }

        public void setDefaultWithdrawalAmount(G2sMeterValue defaultWithdrawalAmount) {
            this.defaultWithdrawalAmount = defaultWithdrawalAmount;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setExpireCredits(boolean expireCredits) {
            this.expireCredits = expireCredits;
        }

        public void setExpireDateTime(String expireDateTime) {
            this.expireDateTime = expireDateTime;
        }

        public void setFrozenFunds(boolean frozenFunds) {
            this.frozenFunds = frozenFunds;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public void setMaxDepositAmount(G2sMeterValue maxDepositAmount) {
            this.maxDepositAmount = maxDepositAmount;
        }

        public void setMaxWithdrawlAmount(G2sMeterValue maxWithdrawlAmount) {
            this.maxWithdrawlAmount = maxWithdrawlAmount;
        }

        public void setNonCashableBalance(G2sMeterValue nonCashableBalance) {
            this.nonCashableBalance = nonCashableBalance;
        }

        public void setNonCashableDepositOk(boolean nonCashableDepositOk) {
            this.nonCashableDepositOk = nonCashableDepositOk;
        }

        public void setPlayerId(String playerId) {
            this.playerId = playerId;
        }

        public void setPromoBalance(G2sMeterValue promoBalance) {
            this.promoBalance = promoBalance;
        }

        public void setPromoDespositOk(boolean promoDespositOk) {
            this.promoDespositOk = promoDespositOk;
        }

        public void setSelectableAmount(boolean selectableAmount) {
            this.selectableAmount = selectableAmount;
        }

        public void setWithdrawalOk(boolean withdrawalOk) {
            this.withdrawalOk = withdrawalOk;
        }

        public String toDisplayable() {
            // Only the cashable balance is shown; the promo and non-cashable balances are left
            // out.
            return "Account ID: " + accountId + ", ID Number: " + idNumber + ", Cashable: " + cashableBalance.format();
        }

        public String toString() {
            return "CaldaNixWatAccount( " +
                    "accountId=" + accountId + ", " +
                    "idNumber=" + idNumber + ", " +
                    "cashable=" + cashableBalance.format() + " )";
        }

        /**
         * Builds a database account from this one. Note the constructor argument order here:
         * accountId, idNumber, playerId, then cashable, promo and non-cashable balances. The
         * remaining fields are then set one by one, and the returned object shares this account's
         * value references.
         */
        public WatDatabase.G2sWatAccountImpl toWatAccount() {
            WatDatabase.G2sWatAccountImpl watAccount = new WatDatabase.G2sWatAccountImpl(accountId, idNumber, playerId,
                    cashableBalance, promoBalance, nonCashableBalance);
            watAccount.setAccountDescription(description);
            watAccount.setAuthRequired(authenticationRequired);
            watAccount.setCashDepositOk(cashableDepositOk);
            watAccount.setDefaultWithdrawlAmount(defaultWithdrawalAmount);
            watAccount.setDepositMax(maxDepositAmount);
            watAccount.setFrozen(frozenFunds);
            watAccount.setNonCashDepositOk(nonCashableDepositOk);
            watAccount.setPromoDepositOk(promoDespositOk);
            watAccount.setSelectAmount(selectableAmount);
            watAccount.setWithdrawOk(withdrawalOk);
            watAccount.setWithdrawalMax(maxWithdrawlAmount);
            watAccount.setExpireCredits(expireCredits);
            watAccount.setExpireDateTime(expireDateTime);

            return watAccount;
        }

        /**
         * Used by the player's copy constructor so each copy holds its own account objects.
         */
        CaldaNixWatAccount cloneAccount() {
            return new CaldaNixWatAccount(this);
        }
    }

    /**
     * Non-static so its getters can reach the enclosing player's rating info through
     * getPlayerRatingInfo.
     */
    private class PlayerDevicePlayerSessionStartAckImpl extends PlayerDevicePlayerSessionStartAckSkeleton {
        private final long transactionId;

        PlayerDevicePlayerSessionStartAckImpl(long transactionId) {
            this.transactionId = transactionId;
        }

        /**
         * Reads the carry over at call time, so a later setHostCarryOver or addHostCarryOver on
         * the player changes what this returns.
         */
        public G2sMeterValue getHostCarryOver() {
            return getPlayerRatingInfo().getCarryOver();
        }

        public long getOverrideId() {
            return getPlayerRatingInfo().getPlayerOverrideId();
        }

        public int getPlayerAward() {
            return getPlayerRatingInfo().getPlayerAward();
        }

        /**
         * The override start and end are held as strings in the rating info and are parsed by
         * DateUtil on every call, not once at construction.
         */
        public Calendar getPlayerEnd() {
            return DateUtil.parseDate(getPlayerRatingInfo().getPlayerOverrideEnd());
        }

        public G2sMeterValue getPlayerIncrement() {
            return getPlayerRatingInfo().getPlayerIncrement();
        }

        public Calendar getPlayerStart() {
            return DateUtil.parseDate(getPlayerRatingInfo().getPlayerOverrideStart());
        }

        public int getPlayerTarget() {
            return getPlayerRatingInfo().getOverrideTarget();
        }

        public G2sMeterValue getPointBalance() {
            return getPlayerRatingInfo().getPointBalance();
        }

        /**
         * The only value fixed when the acknowledgement is created.
         */
        public long getTransactionId() {
            return transactionId;
        }
    }
}
