package com.caldanix.g2s.smarthost.v1.services.iddatabase;

import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetCountdownOverride;

import java.util.Collection;

import uber.core.database.xml.XmlDatabase.XmlDatabaseListener;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;

/**
 * ID database platform service: keeps the ID records of players and employees in the XML ID
 * database named by its config, and tells the ID reader algorithms which validation mode is in
 * force.
 *
 * @see IdDatabaseServiceConfig
 */
public class IdDatabaseService extends G2sPlatformService<IdDatabaseServiceConfig, IdDatabaseServiceApi> {

    /** Width of the ID numbers made for new records found by name and password. */
    private static final int NEW_ID_NUMBER_DIGITS = 8;

    /**
     * Created in the constructor, so getApi() returns it before init(). Its calls reach the
     * database field and need init() to have run first.
     */
    private final IdDatabaseServiceApiImpl api;

    /** Opened in init(); every database call needs init() to have run. */
    private volatile IdDatabase database;

    @ClassUtil.NewInstanceConstructor
    public IdDatabaseService(final IdDatabaseServiceConfig config) {
        super(config);
        this.api = new IdDatabaseServiceApiImpl();
        infof("ID Database          : %s", config.getDatabaseName());
        infof("ID Database Mode     : %s", config.getMode());
    }

    @Override
    public IdDatabaseServiceApi getApi() {
        return api;
    }

    @Override
    public void init() {
        super.init();
        // The volatile field lets API calls on other threads see the instance opened here.
        this.database = IdDatabase.getInstance(getConfig().getDatabaseName(), getConfig().isVirtual());
    }

    @Override
    public void shutdown() {
        // Reset runs before the parent shutdown. The database field is not cleared here, so it
        // still refers to the instance fetched in init().
        IdDatabase.reset();
        super.shutdown();
    }

    @Override
    public String toString() {
        return "IdDatabaseService()";
    }

    IdDatabase.IdInfo getIdInfo(final G2sIdNumber idNumber, final boolean createIfMissing) {
        ValidateUtils.notNull(idNumber, "idNumber argument cannot be null");
        final IdDatabase.IdInfo found = database.getIdInfo(idNumber);
        if (found != null || !createIfMissing) {
            return found;
        }
        final String number = idNumber.getIdNumber();
        // Three of the fields are built from the number, so ID number 1234 gives "P-1234", "Player
        // 1234" and 1234.
        final IdDatabase.IdInfo created = new IdDatabase.IdInfo(number, idNumber.getIdReaderType(), IdType.PLAYER,
                "P-" + number, "Player " + number, number);
        database.add(created);
        infof("Created ID record %s.", created.getKey());
        return created;
    }

    /**
     * Looks up a record by full name and password. A new record gets the next free eight-digit
     * number and the magnetic card reader type. Unlike the ID overload, neither argument is
     * checked for null here.
     */
    IdDatabase.IdInfo getIdInfo(final String fullName, final String password, final boolean createIfMissing) {
        final IdDatabase.IdInfo found = database.getIdInfo(fullName, password);
        if (found != null || !createIfMissing) {
            return found;
        }
        final String number = newIdNumber();
        final IdDatabase.IdInfo created = new IdDatabase.IdInfo(number, IdReaderType.MAGNETIC_CARD, IdType.PLAYER,
                "P-" + number, fullName, fullName, password);
        database.add(created);
        infof("Created ID record %s for %s.", created.getKey(), fullName);
        return created;
    }

    /** The lowest ID number of the fixed width that no magnetic card record holds yet. */
    private String newIdNumber() {
        // Counts up from 1 and returns the first free number. For example, with 00000001 and
        // 00000002 already held it returns 00000003. Each step is a separate database check.
        for (long n = 1;; n++) {
            // The format pads with zeros to eight digits, so n = 42 gives 00000042.
            final String number = String.format("%0" + NEW_ID_NUMBER_DIGITS + "d", n);
            if (database.isIdNumberUnique(new G2sIdNumber(number, IdReaderType.MAGNETIC_CARD))) {
                return number;
            }
        }
    }

    /** Forwards the API to the database opened in init(). */
    private final class IdDatabaseServiceApiImpl implements IdDatabaseServiceApi {

        @Override
        public void add(final IdDatabase.IdInfo idInfo) {
            ValidateUtils.notNull(idInfo, "idInfo argument cannot be null");
            database.add(idInfo);
        }

        @Override
        public void addListener(final XmlDatabaseListener listener) {
            database.addListener(listener);
        }

        @Override
        public void delete(final G2sIdNumber idNumber) {
            database.delete(idNumber);
        }

        @Override
        public Collection<IdDatabase.IdInfo> getAllIdInfo() {
            return database.getAllIdInfo();
        }

        @Override
        public PlayerDeviceSetCountdownOverride getGenericOverrides() {
            return database.getGenericOverrides();
        }

        @Override
        public IdDatabaseMode getIdDatabaseMode() {
            // Read from config on each call. Nothing in this service changes it.
            return getConfig().getMode();
        }

        @Override
        public IdDatabase.IdInfo getIdInfo(final G2sIdNumber idNumber, final boolean createIfMissing) {
            return IdDatabaseService.this.getIdInfo(idNumber, createIfMissing);
        }

        @Override
        public IdDatabase.IdInfo getIdInfo(final String fullName, final String password, final boolean createIfMissing) {
            return IdDatabaseService.this.getIdInfo(fullName, password, createIfMissing);
        }

        @Override
        public IdDatabase.IdInfo getIdInfoByPlayerId(final String playerId) {
            return database.getIdInfoByPlayerId(playerId);
        }

        @Override
        public boolean isNewDatabase() {
            return database.isNewDatabase();
        }

        @Override
        public void removeListener(final XmlDatabaseListener listener) {
            database.removeListener(listener);
        }

        @Override
        public void update(final IdDatabase.PlayerDeviceSetCountdownOverrideImpl genericOverrides) {
            database.update(genericOverrides);
        }
    }
}
