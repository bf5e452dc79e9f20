/*
 * Gives platform callers access to an informed-player user database through the object returned by
 * getApi. Each of that object's methods forwards to a package-private method here, which in turn
 * forwards to the IpDatabase instance. The instance is obtained only in init, from the configured
 * name and virtual flag, so every data method needs init to have run first; before that the field
 * is null. At start-up init marks every stored user as having no session EGM and saves. After
 * that, saveUserRecord copies session values from a caller's record onto the stored record with
 * the same ID number.
 */
package com.caldanix.g2s.smarthost.v1.services.ipdatabase;

import com.caldanix.g2s.smarthost.v1.services.ipdatabase.IpDatabase.IpUserRecord;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;

import java.util.Collection;

import uber.core.database.xml.XmlDatabase.XmlDatabaseListener;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Informed Player Platform Service.
 *
 * @see com.caldanix.g2s.smarthost.v1.services.ipdatabase.InformedPlayerDatabaseServiceConfig
 */
public final class InformedPlayerDatabaseService extends G2sPlatformService<InformedPlayerDatabaseServiceConfig, InformedPlayerDatabaseServiceApi>
{
    // Private implementation of this service's API.
    private final InformedPlayerDatabaseServiceApiImpl api;
    /**
     * Stays null until init assigns it. It is volatile so that a thread calling the API after init
     * sees the assigned instance.
     */
    private volatile IpDatabase database;

    /**
     * Dynamically instantiated in response to a 'G2sPlatformServiceDefinition' object that specifies an Informed Player Platform Service.
     *
     * @param config the platform service configuration data.
     */
    @ClassUtil.NewInstanceConstructor
    public InformedPlayerDatabaseService(final InformedPlayerDatabaseServiceConfig config)
    {
        super(config);
        // The API object is created here rather than in init, so getApi can hand it out before the
        // database exists, but its calls still need init to have run.
        this.api = new InformedPlayerDatabaseServiceApiImpl();
        infof("IP Database          : %s", config.getDatabaseName());
    }

    /**
     * @return this service's API.
     */
    @Override
    public InformedPlayerDatabaseServiceApi getApi()
    {
        return api;
    }

    /**
     * Opens the database, clears every user's session EGM and saves the database.
     */
    @Override
    public void init()
    {
        super.init();
        // Both the name and the virtual flag come from the configuration, and the returned
        // instance is kept for every later call.
        this.database = IpDatabase.getInstance(getConfig().getDatabaseName(), getConfig().isVirtual());
        // Resets each user's session EGM so that no record read after init carries an EGM from an
        // earlier run.
        for (IpUserRecord userRecord : getAllRecords())
        {
            userRecord.setSessionEgmId(EgmId.UNDEFINED);
        }
        // One save after the loop writes all of the cleared session EGMs together rather than
        // saving per record.
        database.saveDatabase();
    }

    void addListener(final XmlDatabaseListener listener)
    {
        this.database.addListener(listener);
    }

    void addUserRecord(final IpUserRecord userRecord)
    {
        ValidateUtils.notNull(userRecord, "userRecord argument cannot be null");
        this.database.addUserRecord(userRecord);
    }

    void deleteAll()
    {
        this.database.deleteAll();
    }

    void deleteUserRecord(final G2sIdNumber idNumber)
    {
        // The database is keyed by the text form of the ID, which is the same key the deprecated
        // String overload passes directly.
        database.deleteUserRecord(idNumber.getIdNumber());
    }

    Collection<IpUserRecord> getAllRecords()
    {
        return this.database.getAllUserRecords();
    }

    IpUserRecord getUserRecord(final EgmId egmId)
    {
        return this.database.getUserRecord(egmId);
    }

    IpUserRecord getUserRecord(final G2sIdNumber idNumber)
    {
        return this.database.getUserRecord(idNumber.getIdNumber());
    }

    @Deprecated
    IpUserRecord getUserRecord(final String idNumber)
    {
        return database.getUserRecord(idNumber);
    }

    void removeListener(final XmlDatabaseListener listener)
    {
        this.database.removeListener(listener);
    }

    /**
     * Updates the stored record in place instead of replacing it. The stored record is found by
     * the caller's G2S ID number, and only the eight session fields below are copied, so its other
     * fields keep their stored values. For example, a caller record with session balance 500
     * leaves the stored record with balance 500 and its own non-session values unchanged.
     */
    void saveUserRecord(final IpUserRecord record)
    {
        final IpUserRecord dbRecord = getUserRecord(record.getG2sIdNumber());
        dbRecord.setSessionBalance(record.getSessionBalance());
        dbRecord.setSessionEgmId(record.getSessionEgmId());
        dbRecord.setSessionGameDelayCount(record.getSessionGameDelayCount());
        dbRecord.setSessionGameDelayValue(record.getSessionGameDelayValue());
        dbRecord.setSessionGamePlayEnabled(record.isSessionGamePlayEnabled());
        dbRecord.setSessionLimitValue(record.getSessionLimitValue());
        dbRecord.setSessionMoneyInEnabled(record.isSessionMoneyInEnabled());
        dbRecord.setSessionPinValidationId(record.getSessionPinValidationId());
    }

    /**
     * Lets callers outside the package reach the package-private methods only through the
     * interface. Each method forwards its arguments to the outer instance and returns that
     * method's result unchanged.
     */
    private class InformedPlayerDatabaseServiceApiImpl implements InformedPlayerDatabaseServiceApi
    {
        InformedPlayerDatabaseServiceApiImpl()
        {
        }

        @Override
        public void addListener(final XmlDatabaseListener listener)
        {
            InformedPlayerDatabaseService.this.addListener(listener);
        }

        @Override
        public void addUserRecord(final IpUserRecord userRecord)
        {
            InformedPlayerDatabaseService.this.addUserRecord(userRecord);
        }

        @Override
        public void deleteAll()
        {
            InformedPlayerDatabaseService.this.deleteAll();
        }

        @Override
        public void deleteUserRecord(final G2sIdNumber idNumber)
        {
            InformedPlayerDatabaseService.this.deleteUserRecord(idNumber);
        }

        @Override
        public Collection<IpUserRecord> getAllRecords()
        {
            return InformedPlayerDatabaseService.this.getAllRecords();
        }

        @Override
        public IpUserRecord getUserRecord(final EgmId egmId)
        {
            return InformedPlayerDatabaseService.this.getUserRecord(egmId);
        }

        @Override
        public IpUserRecord getUserRecord(final G2sIdNumber idNumber)
        {
            return InformedPlayerDatabaseService.this.getUserRecord(idNumber);
        }

        @Override
        @Deprecated
        public IpUserRecord getUserRecord(final String idNumber)
        {
            return InformedPlayerDatabaseService.this.getUserRecord(idNumber);
        }

        @Override
        public void removeListener(final XmlDatabaseListener listener)
        {
            InformedPlayerDatabaseService.this.removeListener(listener);
        }

        @Override
        public void saveUserRecord(final IpUserRecord userRecord)
        {
            InformedPlayerDatabaseService.this.saveUserRecord(userRecord);
        }
    }
}
