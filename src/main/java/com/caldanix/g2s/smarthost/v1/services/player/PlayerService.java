/*
 * Assembles a player view from four stores: each read wraps an ID-database IdInfo in a
 * CaldaNixPlayer, then loadExtraPlayerData fills its WAT accounts, informed-player record and
 * employee record. Writes go the other way, splitting the player back into separate add calls on
 * each store. init must run before the other methods: it creates the executor, resolves every API
 * not given to the constructor from the platform services manager, registers this object as a
 * listener on each store, and seeds default and missing employee accounts. Store change
 * notifications are relayed to registered listeners on the executor. Per-EGM session state lives
 * in a PlayerSessionDatabase.
 */
package com.caldanix.g2s.smarthost.v1.services.player;

import com.caldanix.g2s.smarthost.v1.services.employee.EmployeeDatabase;
import com.caldanix.g2s.smarthost.v1.services.employee.EmployeeServiceApi;
import com.caldanix.g2s.smarthost.v1.services.employee.CaldaNixEmployee;
import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabase;
import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabaseMode;
import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabaseServiceApi;
import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.InformedPlayerDatabaseServiceApi;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.IpDatabase;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabase;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceApi;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServiceListener;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetCountdownOverride;

import java.util.Collection;
import java.util.List;

import uber.core.database.xml.XmlDatabase;
import uber.core.database.xml.XmlDatabaseRecord;
import uber.prime.concurrent.ExecutorUtil;
import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Lists the ID, WAT and informed-player service configs as dependencies; the employee API is
 * resolved in init in the same way as these three.
 */
@PlatformServiceDependency(dependentServices = {IdDatabaseServiceConfig.class, WatDatabaseServiceConfig.class,
        InformedPlayerServiceConfig.class})
public class PlayerService extends G2sPlatformService<PlayerServiceConfig, PlayerServiceApi> implements
        XmlDatabase.XmlDatabaseListener {

    // Seeds the ID and employee stores with a fixed set of accounts; createDefaultAccounts runs it
    // when the ID database reports itself as new.
    protected static class DefaultAccountCreator extends LoggerProvider {

        /**
         * Target values handed to IdInfo for each seeded account; Frodo's zero target goes with a
         * zero increment and a zero reward.
         */
        private static final int BILBO_PLAYER_TARGET = 10;

        private static final int ELVIS_PLAYER_TARGET = 25;

        private static final int FRODO_PLAYER_TARGET = 0;

        private static final int WAT_ACCOUNT_PLAYER_TARGET = 20;

        private final IdDatabaseServiceApi api;

        private final EmployeeServiceApi employeeApi;

        /**
         * PlayerService passes itself as the logger, so infof here writes through the service's
         * logger.
         */
        protected DefaultAccountCreator(final ModernLogger logger, final IdDatabaseServiceApi api,
                                        final EmployeeServiceApi employeeApi) {
            super(logger);
            this.api = api;
            this.employeeApi = employeeApi;
        }

        public void execute() {
            infof("Creating the Default Player Service Accounts");
            // The shared WAT account goes straight to createPlayerAccount with IdType.NONE,
            // because createDefaultPlayer always sets IdType.PLAYER.
            createPlayerAccount("00000000", IdReaderType.MAGNETIC_CARD, IdType.NONE, "P-00000000",
                    "Default WAT Account", "WAT", WAT_ACCOUNT_PLAYER_TARGET, G2sMeterValue.ONE_DOLLAR, 1);
            createDefaultPlayer(ID_NUMBER_FRODO_BAGGINS, IdReaderType.MAGNETIC_CARD, "P-11111111", "Frodo Baggins",
                    "Frodo", FRODO_PLAYER_TARGET, G2sMeterValue.ZERO, 0);
            createDefaultPlayer(ID_NUMBER_ELVIS_PRESLEY, IdReaderType.MAGNETIC_CARD, "P-12345678", "Elvis Presley",
                    "Elvis", ELVIS_PLAYER_TARGET, G2sMeterValue.ONE_DOLLAR, 2);
            createDefaultPlayer(ID_NUMBER_BILBO_BAGGINS, IdReaderType.MAGNETIC_CARD, "P-22222222", "Bilbo Baggins",
                    "Bilbo", BILBO_PLAYER_TARGET, G2sMeterValue.ONE_DOLLAR, 1);
            // These literal ID and player numbers equal the public ROY_BATTY and RICK_DECKARD
            // constants below; change both together.
            createDefaultEmployee(EMPLOYEE_ID_ROY_BATTY, "88888888", IdReaderType.MAGNETIC_CARD, "P-88888888",
                    "Roy Batty", "Roy");
            createDefaultEmployee(EMPLOYEE_ID_RICK_DECKARD, "99999999", IdReaderType.MAGNETIC_CARD, "P-99999999",
                    "Rick Deckard", "Rick");
        }

        /**
         * Overridable hook; the default simply delegates to the private createEmployeeAccount.
         */
        protected void createDefaultEmployee(final String employeeId, final String idNumber,
                                             final IdReaderType idReaderType, final String playerId,
                                             final String fullName, final String preferName) {
            createEmployeeAccount(employeeId, idNumber, idReaderType, playerId, fullName, preferName);
        }

        protected void createDefaultPlayer(final String idNumber, final IdReaderType idReaderType,
                                           final String playerId, final String fullName, final String preferName,
                                           final int playerTarget, final G2sMeterValue playerIncrement,
                                           final int playerReward) {
            createPlayerAccount(idNumber, idReaderType, IdType.PLAYER, playerId, fullName, preferName, playerTarget,
                    playerIncrement, playerReward);
        }

        /**
         * Only identity, reader type, ID type and the target/increment/reward triple vary; every
         * account gets the same "0" string, two zero meter values, the relative start and end
         * strings and the en_US locale.
         */
        protected void createPlayerAccount(final String idNumber, final IdReaderType idReaderType, final IdType idType,
                                           final String playerId, final String fullName, final String preferName,
                                           final int playerTarget, final G2sMeterValue playerIncrement,
                                           final int playerReward) {
            api.add(new IdDatabase.IdInfo(idNumber,
                    idReaderType,
                    idType,
                    playerId,
                    fullName,
                    preferName,
                    "0",
                    G2sMeterValue.ZERO,
                    G2sMeterValue.ZERO,
                    DEFAULT_PLAYER_START,
                    DEFAULT_PLAYER_END,
                    playerTarget,
                    playerIncrement,
                    playerReward,
                    DEFAULT_LOCALE));
        }

        /**
         * Writes two records in sequence: an ID record with IdType.EMPLOYEE, then an employee
         * record keyed by employeeNumber, e.g. "E-88888888", holding ID number "88888888". If
         * employeeApi.add fails, the ID record already added stays in place.
         */
        private void createEmployeeAccount(final String employeeNumber, final String idNumber,
                                           final IdReaderType idReaderType, final String playerId,
                                           final String fullName, final String preferName) {
            api.add(new IdDatabase.IdInfo(idNumber,
                    idReaderType,
                    IdType.EMPLOYEE,
                    playerId,
                    fullName,
                    preferName));
            EmployeeDatabase.EmployeeDatabaseRecord edr = new EmployeeDatabase.EmployeeDatabaseRecord(employeeNumber,
                    idReaderType,
                    idNumber);
            // Same required device and three activity groups that createMissingAccounts gives to
            // employees it creates; keep the two lists in step.
            edr.addRequiredDevice(IdReaderType.MAGNETIC_CARD, "1234");
            edr.addEmployeeActivityGroup("Slot Technician Group");
            edr.addEmployeeActivityGroup("Regulators Group");
            edr.addEmployeeActivityGroup("Revenue Services Group");
            employeeApi.add(edr);
        }
    }

    // Employee IDs are "E-" plus the ID number and player IDs are "P-" plus it, matching the
    // literals used in DefaultAccountCreator.execute.
    public static final String EMPLOYEE_ID_RICK_DECKARD = "E-99999999";

    public static final String EMPLOYEE_ID_ROY_BATTY = "E-88888888";

    public static final String ID_NUMBER_BILBO_BAGGINS = "22222222";

    public static final String ID_NUMBER_ELVIS_PRESLEY = "12345678";

    public static final String ID_NUMBER_FRODO_BAGGINS = "11111111";

    public static final String ID_NUMBER_RICK_DECKARD = "99999999";

    public static final String ID_NUMBER_ROY_BATTY = "88888888";

    public static final String PLAYER_ID_RICK_DECKARD = "P-99999999";

    public static final String PLAYER_ID_ROY_BATTY = "P-88888888";

    private static final String DEFAULT_LOCALE = "en_US";

    // Relative time strings are stored as given in each seeded IdInfo; nothing here parses them.
    private static final String DEFAULT_PLAYER_END = "+10 minutes";

    private static final String DEFAULT_PLAYER_START = "+0 seconds";

    // Each API field is either supplied by the five-argument constructor or, when null, fetched
    // from the platform in init.
    private EmployeeServiceApi employeeServiceApi;

    // Created in init; notifyChange submits to it, so it needs init to have run.
    private volatile ExecutorUtil.UberExecutorService executor;

    private volatile IdDatabaseServiceApi idDatabaseServiceApi;

    private volatile InformedPlayerDatabaseServiceApi ipDataServiceApi;

    // Concurrent list because callers add and remove listeners while the executor thread iterates
    // it in notifyChange.
    private final List<PlatformServiceListener> listeners;

    // Built with a reference to this service; getApi hands out this same instance.
    private final PlayerServiceApiImpl playerServiceApi;

    // Chosen by the configured database name and virtual flag; this service registers on it in the
    // constructor, so its changes also reach notifyChange.
    private final PlayerSessionDatabase playerSessionDatabase;

    private volatile WatDatabaseServiceApi watDatabaseServiceApi;

    // Used by the platform to create the service; all four APIs start null and are looked up in
    // init.
    @ClassUtil.NewInstanceConstructor
    public PlayerService(final PlayerServiceConfig config) {
        this(config, null, null, null, null);
    }

    // The session database listener is registered here, before init creates the executor.
    public PlayerService(final PlayerServiceConfig config, final IdDatabaseServiceApi idDatabaseServiceApi,
            final WatDatabaseServiceApi watDatabaseServiceApi,
            final InformedPlayerDatabaseServiceApi ipDataServieApi, final EmployeeServiceApi employeeServiceApi) {
        super(config);
        this.idDatabaseServiceApi = idDatabaseServiceApi;
        this.watDatabaseServiceApi = watDatabaseServiceApi;
        ipDataServiceApi = ipDataServieApi;
        this.employeeServiceApi = employeeServiceApi;
        listeners = CollectionUtil.newConcurrentArrayList("listeners");
        playerServiceApi = new PlayerServiceApiImpl(this);
        playerSessionDatabase = PlayerSessionDatabase.getInstance(config.getDatabaseName(), config.isVirtual());
        playerSessionDatabase.addListener(this);
    }

    @Override
    public PlayerServiceApi getApi() {
        return playerServiceApi;
    }

    @Override
    public void init() {
        super.init();
        // One worker thread, so notification tasks run one at a time in the order they were
        // submitted.
        executor = ExecutorUtil.newSingleThreadExecutor("player-service");
        if (idDatabaseServiceApi == null) {
            // Resolves the ID database API from the platform services manager only when none was
            // injected; the three blocks below do the same for their APIs.
            idDatabaseServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                    .waitForServiceApi(IdDatabaseServiceApi.class).get();
        }
        // Registering on each store routes its changes to notifyChange.
        idDatabaseServiceApi.addListener(this);
        if (watDatabaseServiceApi == null) {
            watDatabaseServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                    .waitForServiceApi(WatDatabaseServiceApi.class).get();
        }
        watDatabaseServiceApi.addListener(this);
        if (ipDataServiceApi == null) {
            ipDataServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                    .waitForServiceApi(InformedPlayerDatabaseServiceApi.class).get();
        }
        ipDataServiceApi.addListener(this);
        if (employeeServiceApi == null) {
            employeeServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                    .waitForServiceApi(EmployeeServiceApi.class).get();
        }
        employeeServiceApi.addListener(this);
        // Default accounts are seeded only on a new ID database; createMissingAccounts then runs
        // on every init and skips employees that already have records, including the two just
        // seeded.
        if (idDatabaseServiceApi.isNewDatabase()) {
            createDefaultAccounts();
        }
        createMissingAccounts();
    }

    public boolean isExtensible() {
        return true;
    }

    @Override
    public void notifyChange(final XmlDatabase<? extends XmlDatabaseRecord> database) {
        // Each change becomes one task on the executor rather than running listeners on the
        // store's calling thread; which database changed is not passed on to listeners.
        executor.submit(new ShortRunningThread() {

            @Override
            public void execute() throws Exception {
                for (PlatformServiceListener listener : PlayerService.this.getListeners()) {
                    listener.notifyChange();
                }
            }
        });
    }

    @Override
    public void shutdown() {
        // Each API is null-checked because init may not have run or may have stopped partway;
        // unregistering comes before the session database and executor are shut down.
        if (idDatabaseServiceApi != null) {
            idDatabaseServiceApi.removeListener(this);
        }
        if (watDatabaseServiceApi != null) {
            watDatabaseServiceApi.removeListener(this);
        }
        if (ipDataServiceApi != null) {
            ipDataServiceApi.removeListener(this);
        }
        if (employeeServiceApi != null) {
            employeeServiceApi.removeListener(this);
        }
        playerSessionDatabase.removeListener(this);
        playerSessionDatabase.shutdown();
        if (executor != null) {
            executor.shutdown();
        }
        super.shutdown();
    }

    @Override
    public String toString() {
        return "PlayerService()";
    }

    // Each store is written by its own call with no rollback; a failure partway leaves the earlier
    // writes in place.
    protected void add(final CaldaNixPlayer player) {
        ValidateUtils.notNull(player);
        idDatabaseServiceApi.add(player.toIdInfo());
        for (CaldaNixPlayer.CaldaNixWatAccount watAccount : player.getWatAccounts()) {
            watDatabaseServiceApi.add(watAccount.toWatAccount());
        }
        ipDataServiceApi.addUserRecord(player.getIpUserRecord());
        if (player.getEmployeeRecord() != null) {
            employeeServiceApi.add(player.getEmployeeRecord());
        }
        infof("Added player %s.", player);
    }

    protected void createDefaultAccounts() {
        new DefaultAccountCreator(this, idDatabaseServiceApi, employeeServiceApi).execute();
    }

    // For each ID record of type EMPLOYEE, looks up employee "E-" plus its ID number with the same
    // reader type, and creates the record when missing. For example, an ID record "88888888" with
    // no employee entry gets "E-88888888" with the default device and groups.
    protected void createMissingAccounts() {
        infof("Create Missing Accounts");
        for (CaldaNixPlayer player : playerServiceApi.getAllPlayers()) {
            infof("    Consider: [%s] %s", player.getIdType(), player);
            if (player.getIdType() == IdType.EMPLOYEE) {
                infof("        Employee ID: E-%s/%s", player.getIdNumber(), player.getIdReaderType());
                CaldaNixEmployee employee = employeeServiceApi.getEmployee("E-" + player.getIdNumber(),
                        player.getIdReaderType());
                infof("            Employee: %s", employee);
                if (employee == null) {
                    infof("            Create this Employee Database entry");
                    // An empty ID number would produce the bare key "E-", so the record is skipped
                    // with a warning.
                    if (player.getIdNumber().isEmpty()) {
                        warnf("            ID Number is empty.  Therefore we can't add a default Employee record.");
                        continue;
                    }
                    EmployeeDatabase.EmployeeDatabaseRecord edr = new EmployeeDatabase.EmployeeDatabaseRecord("E-" +
                            player.getIdNumber(), player.getIdReaderType(), player.getIdNumber());
                    infof("            EDR: %s", edr);
                    edr.addRequiredDevice(IdReaderType.MAGNETIC_CARD, "1234");
                    edr.addEmployeeActivityGroup("Slot Technician Group");
                    edr.addEmployeeActivityGroup("Regulators Group");
                    edr.addEmployeeActivityGroup("Revenue Services Group");
                    employeeServiceApi.add(edr);
                }
            }
        }
    }

    // Looks up with createIfMissing false so deleting an unknown ID number only logs a warning
    // instead of creating a record.
    protected void delete(final G2sIdNumber idNumber) {
        CaldaNixPlayer player = getPlayer(idNumber, false);
        if (player != null) {
            delete(player);
        } else {
            warnf("Failed to delete player.  ID Number %s not found.", idNumber);
        }
    }

    // Removes WAT accounts, then the ID record, then the informed-player record; the employee
    // record is not touched here.
    protected void delete(final CaldaNixPlayer player) {
        ValidateUtils.notNull(player);
        for (CaldaNixPlayer.CaldaNixWatAccount watAccount : player.getWatAccounts()) {
            watDatabaseServiceApi.delete(watAccount.getAccountId());
        }
        idDatabaseServiceApi.delete(player.getG2sIdNumber());
        ipDataServiceApi.deleteUserRecord(player.getG2sIdNumber());
        infof("Deleted player %s.", player);
    }

    // Builds a new list; each player costs one WAT, one informed-player and, for non-empty ID
    // numbers, one employee lookup.
    protected Collection<? extends CaldaNixPlayer> getAllPlayers() {
        List<CaldaNixPlayer> result = CollectionUtil.newArrayList("result");
        Collection<IdDatabase.IdInfo> players = idDatabaseServiceApi.getAllIdInfo();
        for (IdDatabase.IdInfo player : players) {
            CaldaNixPlayer newPlayer = new CaldaNixPlayer(player);
            loadExtraPlayerData(player, newPlayer);
            result.add(newPlayer);
        }
        debugf("Return all %d player(s).", result.size());
        return result;
    }

    // A session record whose player ID is empty counts as no current player; otherwise the player
    // is looked up by that ID and may still be null.
    protected CaldaNixPlayer getCurrentPlayer(final EgmId egmId) {
        PlayerSessionDatabase.PlayerSessionRecord sessionRecord = playerSessionDatabase.getRecord(egmId);
        if (sessionRecord != null && !sessionRecord.getPlayerId().isEmpty()) {
            return getPlayerByPlayerId(sessionRecord.getPlayerId());
        }
        return null;
    }

    // Returns 0 when the EGM has no session record; a record with an empty player ID still yields
    // its stored transaction ID.
    protected long getCurrentTransactionId(final EgmId egmId) {
        PlayerSessionDatabase.PlayerSessionRecord sessionRecord = playerSessionDatabase.getRecord(egmId);
        if (sessionRecord != null) {
            return sessionRecord.getTransactionId();
        }
        return 0L;
    }

    protected EmployeeServiceApi getEmployeeServiceApi() {
        return employeeServiceApi;
    }

    protected IdDatabaseServiceApi getIdDatabaseServiceApi() {
        return idDatabaseServiceApi;
    }

    // Returns the live listener list, not a copy.
    protected final Collection<PlatformServiceListener> getListeners() {
        return listeners;
    }

    // createIfMissing is passed through to the ID database; a null result is logged and returned
    // as null.
    protected CaldaNixPlayer getPlayer(final G2sIdNumber idNumber, final boolean createIfMissing) {
        ValidateUtils.notNull(idNumber);
        IdDatabase.IdInfo player = idDatabaseServiceApi.getIdInfo(idNumber, createIfMissing);
        if (player == null) {
            infof("Failed to located player with ID %s", idNumber);
            return null;
        }
        CaldaNixPlayer newPlayer = new CaldaNixPlayer(player);
        loadExtraPlayerData(player, newPlayer);
        infof("Return player %s.", newPlayer);
        return newPlayer;
    }

    // Looks up by full name and password; unlike the ID-number lookup, a miss returns null without
    // logging.
    protected CaldaNixPlayer getPlayer(final String fullName, final String password, final boolean createIfMissing) {
        IdDatabase.IdInfo player = idDatabaseServiceApi.getIdInfo(fullName, password, createIfMissing);
        if (player == null) {
            return null;
        }
        CaldaNixPlayer newPlayer = new CaldaNixPlayer(player);
        loadExtraPlayerData(player, newPlayer);
        infof("Return player %s.", newPlayer);
        return newPlayer;
    }

    protected CaldaNixPlayer getPlayerByAccountId(final String accountId) {
        ValidateUtils.notNull(accountId);
        WatDatabase.G2sWatAccountImpl account = watDatabaseServiceApi.getAccount(accountId);
        // Two-step lookup: account to player ID to player; null if either step finds nothing.
        return account != null ? getPlayerByPlayerId(account.getPlayerId()) : null;
    }

    protected CaldaNixPlayer getPlayerByPlayerId(final String playerId) {
        ValidateUtils.notNull(playerId);
        IdDatabase.IdInfo player = idDatabaseServiceApi.getIdInfoByPlayerId(playerId);
        if (player == null) {
            return null;
        }
        CaldaNixPlayer newPlayer = new CaldaNixPlayer(player);
        loadExtraPlayerData(player, newPlayer);
        infof("Return player %s.", newPlayer);
        return newPlayer;
    }

    // Calls the one-argument update on the session record; sessionStart below stores the player ID
    // and transaction ID for the EGM.
    protected void sessionEnd(final EgmId egmId) {
        playerSessionDatabase.update(egmId);
    }

    protected void sessionStart(final EgmId egmId, final CaldaNixPlayer player, final long transactionId) {
        // player must be non-null; only its player ID is stored, and getCurrentPlayer reloads the
        // full player from it.
        playerSessionDatabase.update(egmId, player.getPlayerId(), transactionId);
    }

    // Performs the same store writes as add through the same add calls; only the log message
    // differs.
    protected void update(final CaldaNixPlayer player) {
        ValidateUtils.notNull(player);
        idDatabaseServiceApi.add(player.toIdInfo());
        for (CaldaNixPlayer.CaldaNixWatAccount watAccount : player.getWatAccounts()) {
            watDatabaseServiceApi.add(watAccount.toWatAccount());
        }
        ipDataServiceApi.addUserRecord(player.getIpUserRecord());
        // As in add(), the employee record is saved only if the player has one. Players with an
        // empty ID number carry none from fetchEmployeeRecord.
        if (player.getEmployeeRecord() != null) {
            employeeServiceApi.add(player.getEmployeeRecord());
        }
        infof("Updated player %s.", player);
    }

    // Package-private; reached through PlayerServiceApiImpl, which is in the same package.
    void addListener(final PlatformServiceListener listener) {
        listeners.add(listener);
    }

    CaldaNixGenericOverrides getGenericOverrides() {
        // Wraps the ID database's countdown overrides; update below converts the wrapper back with
        // toGenericOverrides.
        PlayerDeviceSetCountdownOverride genericOverrides = idDatabaseServiceApi.getGenericOverrides();
        return new CaldaNixGenericOverrides(genericOverrides);
    }

    IdDatabaseMode getIdDatabaseMode() {
        return idDatabaseServiceApi.getIdDatabaseMode();
    }

    void removeListener(final PlatformServiceListener listener) {
        listeners.remove(listener);
    }

    void update(final CaldaNixGenericOverrides genericOverrides) {
        idDatabaseServiceApi.update(genericOverrides.toGenericOverrides());
    }

    // When no employee exists, a new in-memory record "E-" plus the ID number is attached, so
    // every player with a non-empty ID number carries one, and add or update then writes it. For
    // example, a player "12345678" with no employee entry saves "E-12345678" on update. An empty
    // ID number leaves the record unset.
    private void fetchEmployeeRecord(final CaldaNixPlayer newPlayer, final IdDatabase.IdInfo player) {
        if (player.getIdNumber().isEmpty()) {
            debugf("Player %s has an empty ID Number so we can't fetch it.", player);
            return;
        }
        CaldaNixEmployee employee = employeeServiceApi.getEmployeeByIdNumber(player.getIdNumber().getIdNumber());
        if (employee == null) {
            employee = new CaldaNixEmployee("E-" + player.getIdNumber().getIdNumber(),
                                           player.getIdNumber().getIdReaderType(),
                                           player.getIdNumber().getIdNumber());
        }
        newPlayer.setEmployeeRecord(employee.toEmployeeDatabaseRecord());
    }

    // A missing informed-player record is replaced by a new one keyed by the ID number, so add and
    // update always have one to write.
    private void fetchIpUserRecord(final CaldaNixPlayer newPlayer, final IdDatabase.IdInfo player) {
        IpDatabase.IpUserRecord ipUserRecord = ipDataServiceApi.getUserRecord(player.getIdNumber());
        if (ipUserRecord == null) {
            ipUserRecord = new IpDatabase.IpUserRecord(player.getIdNumber());
        }
        newPlayer.setIpUserRecord(ipUserRecord);
    }

    // A null or empty result leaves the player with no WAT accounts.
    private void fetchWatAccounts(final CaldaNixPlayer newPlayer, final IdDatabase.IdInfo player) {
        Collection<WatDatabase.G2sWatAccountImpl> watAccounts = watDatabaseServiceApi.getAccountsByIdNumber(player
                .getIdNumber().getIdNumber());
        if (watAccounts == null || watAccounts.isEmpty()) {
            return;
        }
        for (WatDatabase.G2sWatAccountImpl watAccount : watAccounts) {
            newPlayer.add(watAccount);
        }
    }

    // Called after each IdInfo is wrapped, so every player returned by the lookup methods carries
    // all three extra parts.
    private void loadExtraPlayerData(final IdDatabase.IdInfo player, final CaldaNixPlayer newPlayer) {
        fetchWatAccounts(newPlayer, player);
        fetchIpUserRecord(newPlayer, player);
        fetchEmployeeRecord(newPlayer, player);
    }
}
