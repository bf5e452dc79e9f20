/*
 * Runs the informed player side of a smart host: it tracks which EGMs are online, keeps player
 * session data in the informed player database, validates player PINs against key pairs from the
 * key pair service, and on a timer sends a chosen keep alive command to each online EGM's informed
 * player device. Callers reach it only through the nested API object, whose methods each forward
 * to a package-private method on the service. The key pair and database APIs are either passed
 * into the constructor or looked up in init, so init must run before any method that reads or
 * writes sessions or key pairs. Session changes always go through saveUserRecord, which saves and
 * then tells every registered listener. The nested business logic supplies the keep alive loop,
 * one sleep and one round of sends per call to execute.
 */
package com.caldanix.g2s.smarthost.v1.services.informedplayer;

import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerCommandHandler;
import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.state.IpCommandState;
import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.state.IpGamesPlayedCommandState;
import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.state.IpMinimalCommandState;
import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.state.IpMoneyLostCommandState;
import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.state.IpMoneyWageredCommandState;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.InformedPlayerDatabaseServiceApi;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.InformedPlayerDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.IpDatabase;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairDatabase;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceApi;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceConfig;
import com.caldanix.gsa.common.hash.GsaHashGenerator;
import com.caldanix.gsa.common.hash.GsaHashGeneratorFactory;
import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.core.types.GsaEnumType;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpStatus;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpMessageAck;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpStatus;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpMessage;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpState;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.KeyPairRequestInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpKeyPairInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpKeyPairInfoImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpPinInfoData;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpPinInfoDataImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpPinInfoDataSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerValidateIpAckInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerValidateIpAckInfoImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerValidateIpPinRequest;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

/**
 * The InformedPlayerService manages informed player sessions for the registered
 * EGMs and periodically sends a keep alive command to their informed player
 * devices.
 */
@PlatformServiceDependency(dependentServices = {KeyPairServiceConfig.class, InformedPlayerDatabaseServiceConfig.class})
public final class InformedPlayerService extends G2sPlatformService<InformedPlayerServiceConfig, InformedPlayerServiceApi>
{
    // Poll period in milliseconds, 5000, used only while the keep alive interval is configured as
    // 0, so the loop keeps checking the configuration without sending anything.
    protected static final long SLEEP_INTERVAL = TimeUnit.SECONDS.toMillis(5);

    // Auth tokens handed back by validateIpPin are this many random bytes, so 16 bytes gives 128
    // random bits per token.
    private static final int          AUTH_TOKEN_LENGTH = 16;
    // One shared generator for all auth tokens, so it is seeded once rather than on every PIN
    // request.
    private static final SecureRandom RANDOM            = new SecureRandom();

    // The service api implementation we return
    private final InformedPlayerServiceApiImpl api;
    
    // Online EGMs keyed by their EGM id; filled by register and commsOnLine, emptied by
    // unregister, commsClosing and commsLost, and read by the keep alive round.
    private final Map<EgmId, CoreSmartHostEgm>                                    egms;
    // Listeners that saveUserRecord notifies after each write so views of the active sessions can
    // refresh.
    private final List<InformedPlayerSessionListener>                             listeners;
    // One command state per host algorithm, built once in the constructor; getCommandState picks
    // the entry for the algorithm currently in the configuration.
    private final Map<InformedPlayerCommandHandler.IpHostAlgorithm, IpCommandState> states;
    // Per-EGM key pair history used by isValidPinInfo; an entry is created on the first PIN check
    // for an EGM and is left in place when that EGM unregisters.
    private final Map<EgmId, Tracker>                                             trackers;

    // Volatile so the API assigned in init is seen by other threads that later read it, such as
    // the keep alive thread.
    private volatile InformedPlayerDatabaseServiceApi ipDatabaseServiceApi;
    private volatile KeyPairServiceApi                keyPairServiceApi;
    
    // Passes null for both dependencies, so init must resolve them from the platform services
    // manager before the service is used.
    @ClassUtil.NewInstanceConstructor
    public InformedPlayerService (final InformedPlayerServiceConfig config)
    {
        this(config, null, null);
    }
    
    // Either dependency may be null; init fills in any null one, so tests can supply their own key
    // pair and database APIs and skip the lookup.
    public InformedPlayerService (final InformedPlayerServiceConfig config, 
                                  final KeyPairServiceApi keyPairServiceApi, 
                                  final InformedPlayerDatabaseServiceApi ipDatabaseServiceApi)
    {
        // The base class holds the configuration, which every later getConfig call reads,
        // including the log lines below.
        super(config);

        this.keyPairServiceApi   = keyPairServiceApi;
        this.ipDatabaseServiceApi = ipDatabaseServiceApi;
        this.trackers            = CollectionUtil.newMap("trackers", EgmId.class);
        this.egms                = CollectionUtil.newMap("egms", EgmId.class);
        // The API is created before the command states below because each state is given this API
        // object at construction.
        this.api                 = new InformedPlayerServiceApiImpl();
        this.listeners           = CollectionUtil.newConcurrentArrayList("listeners");               
        this.states              = CollectionUtil.newMap("states", InformedPlayerCommandHandler.IpHostAlgorithm.class);
        
        // Creates a collection of command states for easy access
        states.put(InformedPlayerCommandHandler.IpHostAlgorithm.GAMES_PLAYED, new IpGamesPlayedCommandState(this, api));
        states.put(InformedPlayerCommandHandler.IpHostAlgorithm.MINIMAL, new IpMinimalCommandState(this, api));
        states.put(InformedPlayerCommandHandler.IpHostAlgorithm.MONEY_WAGERED, new IpMoneyWageredCommandState(this, api));
        states.put(InformedPlayerCommandHandler.IpHostAlgorithm.MONEY_LOST, new IpMoneyLostCommandState(this, api));
        
        // Logs the effective settings once, at construction, so a later change to the
        // configuration is not reflected in this banner.
        infof("Informed Player Service");
        infof ("* IP Host Algorithm        : %s", getConfig().getIpHostAlgorithm());
        infof ("* Set Game Delay Percentage: %s", getConfig().getSetGameDelayPercentage().formatAsPercentage());
        infof ("* Set State Percentage     : %s", getConfig().getSetStatePercentage().formatAsPercentage());
        infof ("* Set State Session Limit  : $%s", getConfig().getSetStateSessionLimit().formatAsDollars());
        infof ("* No ID Readers Message    : %s", getConfig().getNoIdReadersMessage());
        infof ("* No Pins Message          : %s", getConfig().getNoPinsMessage());
        infof ("* Keep Alive Interval      : %s", DateUtil.deltaInHHMMSSmmm(getConfig().getKeepAliveInterval()));
        infof ("* Keep Alive Command       : %s", getConfig().getKeepAliveCommand());      
    }

    @Override
    public InformedPlayerServiceApi getApi ()
    {
        return api;
    }

    @Override
    public void init ()
    {
        // The base init runs first so the platform service is set up before the dependent APIs are
        // looked up.
        super.init();
    
        // If we need it, obtain the Api so that we can communicate with the
        // KeyPairService
        if (keyPairServiceApi == null) {
            // Only when no key pair API was injected; after init this field is read without
            // further null checks by getIpKeyPair, isExpired and validatePinInfo.
            this.keyPairServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().getServiceApi (KeyPairServiceApi.class).get();
        }

        // If we need it obtain the Api so that we can communicate with the
        // InformedPlayerDatabaseService
        if (ipDatabaseServiceApi == null) {
            // Only when no database API was injected; every session method reads this field
            // without a null check, so they must not run before init.
            this.ipDatabaseServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().getServiceApi (InformedPlayerDatabaseServiceApi.class).get();
        }
    }
    
    @Override
    protected PlatformService.PlatformServiceBusinessLogic createBusinessLogic ()
    {
        // The business logic is the keep alive loop defined at the end of this class.
        return new InformedPlayerServiceBusinessLogic();
    }
    
    protected Collection<? extends CoreSmartHostEgm> getEgms ()
    {
        // Read by the keep alive round to reach every online EGM.
        return egms.values();
    }
    
    protected boolean isEmpty ()
    {
        // Lets the keep alive round skip all work when no EGM is online.
        return egms.isEmpty();
    }
    
    protected void register (final CoreSmartHostEgm egm)
    {
        infof ("Register EGM %s", egm.getEgmId());

        // A second register with the same EGM id replaces the earlier instance, so the map holds
        // at most one EGM per id.
        egms.put(egm.getEgmId(), egm);
    }
    
    protected void unregister (final CoreSmartHostEgm egm)
    {
        infof ("Unregister EGM %s", egm.getEgmId());
        
        // Removal is by EGM id, so any instance with that id is dropped, not only the one passed
        // in.
        egms.remove(egm.getEgmId());
    }

    void addListener (final InformedPlayerSessionListener listener)
    {
        listeners.add (listener);
    }
    
    InformedPlayerSessionRecord getActiveSession (final EgmId egmId)
    {
        // Linear scan over a freshly built list of all active sessions; returns the first record
        // whose session EGM id matches, so each call reads every database record.
        for (final InformedPlayerSessionRecord record : getActiveSessions()) {
            if (record.getSessionEgmId().equals(egmId)) {
                return record;
            }
        }

        // No active session with that egm id found
        return null;
    }

    Collection<InformedPlayerSessionRecord> getActiveSessions ()
    {
        final List<InformedPlayerSessionRecord> result = new ArrayList<>();
        
        // Get all the user records that have an active session, i.e. a session
        // egm id that has been linked to the user record
        for (final IpDatabase.IpUserRecord record : ipDatabaseServiceApi.getAllRecords()) {
            // A record counts as an active session only while its session EGM id is set;
            // playerSessionStopped clears it back to UNDEFINED.
            if (!record.getSessionEgmId().equals(EgmId.UNDEFINED)) {
                // Each snapshot also carries the algorithm configured at the time of the call,
                // which the balance columns show beside the amounts.
                result.add (new InformedPlayerSessionRecord(record, getConfig().getIpHostAlgorithm()));
            }
        }
        
        // A new list each call, so callers may keep or change it without affecting the service.
        return result;
    }
    
    IpCommandState getCommandState ()
    {
        // Reads the algorithm from the configuration on each call, so a change to the configured
        // algorithm takes effect at the next command.
        return states.get (getConfig().getIpHostAlgorithm());
    }

    InformedPlayerIpKeyPairInfo getIpKeyPair (final EgmId egmId, final KeyPairRequestInfo requestInfo) 
    {
        // The key pair service decides which key pair applies to this EGM and request; its fields
        // are copied one by one into the protocol binding type returned to the caller.
        final KeyPairDatabase.KeyPairDefinition keyPairDefinition = keyPairServiceApi.getKeyPair(egmId, requestInfo);
        final G2sKeyPairId      keyPairId         = keyPairDefinition.getKeyPairId();
        final IdReaderType      idReaderType      = keyPairDefinition.getIdReaderType();
        final G2sHashAlgorithm  hashType          = keyPairDefinition.getHashType();
        final Calendar          keyPairExpiry     = keyPairDefinition.getKeyPairExpiry();
        final byte[]            keyValue          = keyPairDefinition.getKeyValue();

        return new InformedPlayerIpKeyPairInfoImpl(keyPairId, idReaderType, hashType, keyPairExpiry, keyValue);
    }
    
    InformedPlayerIpPinInfoData getPinInfo (final G2sIdNumber idNumber, final String playerId)
    {
        // The user record is found by id number together with id reader type.
        final IpDatabase.IpUserRecord userRecord = ipDatabaseServiceApi.getUserRecord(idNumber);
        if (userRecord == null) {
            // No record for this id means no PIN info; callers receive null rather than an empty
            // structure.
            return null;
        } else {
            // The user record is not copied here; the returned data reads required devices and PIN
            // flag from the record at each getter call.
            return new InformedPlayerIpPinInfoDataImpl (toPinInfo (idNumber, playerId, userRecord));
        }
    }
    
    IpDatabase.IpUserRecord getUserRecord (final EgmId egmId)
    {
        // A null EGM id returns null without touching the database.
        if (egmId == null) {
            return null;
        }
        return ipDatabaseServiceApi.getUserRecord(egmId);
    }
    
    IpDatabase.IpUserRecord getUserRecord  (final G2sIdNumber idNumber)
    {
        // A null id number returns null without touching the database.
        if (idNumber == null) {
            return null;
        }
        
        return ipDatabaseServiceApi.getUserRecord(idNumber);
    }

    boolean isExpired (final EgmId egmId, 
                       final InformedPlayerDevice device, 
                       final G2sKeyPairId keyPairId)
    {
        // Expiry is decided entirely by the key pair service for this EGM, device and key pair id.
        return keyPairServiceApi.isExpired(egmId, device, keyPairId);
    }
    
    boolean isValidPinInfo (final EgmId egmId, 
                            final InformedPlayerValidateIpPinRequest.InformedPlayerPlayerPin pinInfo)
    {
        // Key pair ids are checked per EGM, then per id reader type inside the tracker.
        Tracker tracker = trackers.get (egmId);

        // The first PIN seen for an EGM is always accepted and its key pair id becomes the
        // baseline for that reader type.
        if (tracker == null) {
            tracker = new Tracker (egmId);
            tracker.udpate(pinInfo);
            trackers.put(egmId, tracker);
            return true;
        }

        // Later PINs must carry a key pair id equal to or later than the last one accepted for the
        // same reader type; see Tracker.
        return tracker.isValidPinInfo(pinInfo);
    }

    void notifyChange ()
    {
        // Listeners are called on the calling thread, one after another, so a slow listener delays
        // the save that triggered it.
        for (final InformedPlayerSessionListener listener : listeners) {
            listener.notifyChange();
        }
    }

    void playerSessionStopped (final EgmId egmId)
    {
        // The record is found by the EGM it is linked to; if none is linked, nothing changes and
        // listeners are not notified.
        final IpDatabase.IpUserRecord userRecord = ipDatabaseServiceApi.getUserRecord(egmId);
        if (userRecord != null) {
            // Setting the session EGM id to UNDEFINED is what ends the session: getActiveSessions
            // and getActiveSession stop returning it.
            userRecord.setSessionEgmId (EgmId.UNDEFINED);
            
            // Save it back to the database
            saveUserRecord (userRecord);
        }
    }
    
    void removeListener (final InformedPlayerSessionListener listener)
    {
        listeners.remove(listener);
    }

    public interface InformedPlayerSessionListener
    {
        void notifyChange ();
    }

    void resetPlayerSession (final EgmId egmId, final G2sIdNumber idNumber)
    {
        // Get the existing user record based on the id number and id reader
        // type. Note if the id number and id reader type is different it is
        // treated as a different record.
        final IpDatabase.IpUserRecord record = ipDatabaseServiceApi.getUserRecord(idNumber);
        
        // Update the user record and then save it back to the database
        final boolean excluded = record.isExcluded();
        
        record.setPinRequired         (excluded ? false : record.isPinRequired());
        // A new session starts from zero: no balance, no game delay count or value, and the
        // session limit copied from the player's own session limit.
        record.setSessionBalance      (G2sMeterValue.ZERO);
        // Linking the record to this EGM makes it an active session immediately.
        record.setSessionEgmId        (egmId);
        record.setSessionGameDelayCount(0);
        record.setSessionGameDelayValue(0); 
        record.setSessionGamePlayEnabled(excluded ? false : record.isGamePlayEnabled());
        record.setSessionLimitValue(record.getPlayersSessionLimit());
        record.setSessionMoneyInEnabled (excluded ? false : record.isMoneyInEnabled());
        // Placeholder until updateSession stores the validation id received for this session.
        record.setSessionPinValidationId ("<not set>");
        
        // Save it back to the database
        saveUserRecord (record);
    }
    
    void saveUserRecord (final IpDatabase.IpUserRecord record)
    {
        // Save happens before notify so listeners that re-read the database see the new values.
        ipDatabaseServiceApi.saveUserRecord (record);
        notifyChange();
    }

    //-----------------------------------------------------------------------
    //
    // Implementation
    //
    //-----------------------------------------------------------------------

    void updateSession (final G2sIdNumber idNumber, 
                        final boolean moneyInEnabled, 
                        final boolean gamePlayEnabled, 
                        final G2sMeterValue sessionLimit)
    {
        // Get the existing user record based on the id number and id reader
        // type. Note if the id number and id reader type is different it is
        // treated as a different record.
        final IpDatabase.IpUserRecord record = ipDatabaseServiceApi.getUserRecord(idNumber);
        
        // An id number with no user record is ignored without error and listeners are not told.
        if (record != null) {
            // Only the session copies of the flags and limit change; the player's standing
            // settings, which resetPlayerSession copies from, stay as they were.
            record.setSessionGamePlayEnabled(gamePlayEnabled);
            record.setSessionMoneyInEnabled (moneyInEnabled);
            record.setSessionLimitValue (sessionLimit);
            
            // Save it back to the database
            saveUserRecord (record);
        }
    }
    
    void updateSession (final G2sIdNumber idNumber, 
                        final String pinValidationId, 
                        final EgmId egmId)
    {        
        // Get the existing user record based on the id number and id reader
        // type. Note if the id number and id reader type is different it is
        // treated as a different record.
        final IpDatabase.IpUserRecord record = ipDatabaseServiceApi.getUserRecord(idNumber);
        
        // An unknown id number is ignored without error.
        if (record != null) {
            // Update the user record and then save it back to the database
            record.setSessionPinValidationId (pinValidationId);
            // Linking the record to the EGM here also makes it an active session, as
            // resetPlayerSession does.
            record.setSessionEgmId (egmId);
            
            // Save it back to the database
            saveUserRecord (record);
        }
    }

    // Builds the validate ack info for a pin request
    InformedPlayerValidateIpAckInfo validateIpPin (final EgmId egmId, 
                                                   final InformedPlayerValidateIpPinRequest pinRequest)
    {
        // A fresh token per call, filled by the shared secure generator, so two acknowledgements
        // never share a token unless the random bytes repeat.
        final byte[] authToken = new byte[AUTH_TOKEN_LENGTH];
        RANDOM.nextBytes(authToken);
        
        // The id number, player id and reader type are echoed from the request; the EGM id does
        // not enter the result.
        return new InformedPlayerValidateIpAckInfoImpl(pinRequest.getIdNumber(),
                                                       pinRequest.getPlayerId(),
                                                       pinRequest.getIdReaderType(),
                                                       authToken);
    }

    boolean validatePinInfo (final EgmId egmId, 
                             final G2sDeviceIdentifier device, 
                             final InformedPlayerValidateIpPinRequest pinRequest,
                             final InformedPlayerValidateIpPinRequest.InformedPlayerPlayerPin pinInfo)
    {
        // Argument checks run before the configuration shortcut, so a malformed request fails even
        // when every PIN is accepted.
        ValidateUtils.notNull(egmId);
        
        ValidateUtils.notNull(device);
        ValidateUtils.notNull(device.getDeviceClass());
        // The device must be of the informed player class; any other device class fails this
        // check.
        ValidateUtils.isTrue(device.getDeviceClass().equals(DeviceClass.INFORMED_PLAYER));
        ValidateUtils.notNull(device.getDeviceId());

        ValidateUtils.notNull(pinRequest);

        ValidateUtils.notNull(pinInfo);

        // Accept every pin when the configuration says so
        if (getConfig().areAllPinsValid()) {
            return true;
        }

        ValidateUtils.notNull(egmId);
        ValidateUtils.notNull(pinRequest);
        ValidateUtils.notNull(pinInfo);

        // The key pair is chosen by the key pair id the PIN carries for this EGM and device; an
        // unknown id means the PIN cannot be checked and is rejected.
        final KeyPairDatabase.KeyPairDefinition keyPair = keyPairServiceApi.getKeyPair (egmId, device, pinInfo.getKeyPairId());
        if (keyPair == null) {
            return false;
        } 
        
        // The user is found by the request's id number and reader type, the same key used by
        // resetPlayerSession and updateSession.
        final IpDatabase.IpUserRecord userRecord = ipDatabaseServiceApi.getUserRecord (new G2sIdNumber (pinRequest.getIdNumber(), pinRequest.getIdReaderType()));
        if (userRecord == null) {
            return false;
        }

        // The required device is selected by the reader type in the PIN, which may differ from the
        // reader type in the request; no matching required device rejects the PIN.
        final IpDatabase.IpUserRecord.RequiredIdDevice requiredDevice = userRecord.getRequiredIdDevice (pinInfo.getIdReaderType());
        if (requiredDevice == null) {
            return false;
        }
        
        // The hash algorithm comes from the key pair, so each key pair can use its own algorithm.
        final GsaHashGenerator generator = GsaHashGeneratorFactory.getInstance(keyPair.getHashType().toGsaHashAlgorithm());
        
        // The expected hash combines the key pair's key value with the stored password of the
        // required device, converted with the platform default charset.
        final String expectedHash = generator.generatePlayerPinHash (keyPair.getKeyValue(), requiredDevice.getPassword().getBytes());
        final String receivedHash = pinInfo.getAuthCode();
        
        // The comparison ignores letter case, so a received hash that differs from the expected
        // one only in upper or lower case is accepted.
        if (expectedHash.equalsIgnoreCase(receivedHash)) {
            return true;
        }

        return false;
    }
    
    private InformedPlayerIpPinInfoData createData (final G2sIdNumber          idNumber, 
                                                    final String               playerId, 
                                                    final IpDatabase.IpUserRecord userRecord)
    {
        // Builds the skeleton-based view that reads its values lazily from the user record and the
        // configuration.
        return new InformedPlayerIpPinInfoDataImpl2 (idNumber, playerId, userRecord);
    }

    private InformedPlayerIpPinInfoData toPinInfo (final G2sIdNumber          idNumber, 
                                                   final String               playerId, 
                                                   final IpDatabase.IpUserRecord userRecord)
    {
        // Wraps the lazy view in the binding implementation type.
        return new InformedPlayerIpPinInfoDataImpl(createData(idNumber, playerId, userRecord));
    }

    // Private nested class that implements the skeleton
    private class InformedPlayerIpPinInfoDataImpl2 extends InformedPlayerIpPinInfoDataSkeleton
    {
        /**
         * Holds both the id number and the reader type returned by the two getters below.
         */
        private final G2sIdNumber            idNumber;
        private final String                 playerId;
        /**
         * Kept by reference, so the required devices and PIN flag reflect the record's state at
         * the time each getter runs.
         */
        private final IpDatabase.IpUserRecord userRecord;

        InformedPlayerIpPinInfoDataImpl2 (final G2sIdNumber idNumber, 
                                          final String playerId, 
                                          final IpDatabase.IpUserRecord userRecord)
        {
            this.idNumber   = idNumber;
            this.playerId   = playerId;
            this.userRecord = userRecord;
        }

        @Override
        public String getIdNumber ()
        {
            return idNumber.getIdNumber();
        }

        public IdReaderType getIdReaderType ()
        {
            return idNumber.getIdReaderType();
        }

        public String getNoIdReadersMessage ()
        {
            // Read from the live configuration on each call, not captured at construction.
            return InformedPlayerService.this.getConfig().getNoIdReadersMessage();
        }

        public String getNoPinMessage ()
        {
            // Read from the live configuration on each call, not captured at construction.
            return InformedPlayerService.this.getConfig().getNoPinsMessage();
        }

        public String getPlayerId ()
        {
            return playerId;
        }

        @Override
        public int getRequiredDevices ()
        {
            // Passed straight from the user record; the list from getRequiredIdReaders is built
            // separately.
            return userRecord.getRequiredDevices();
        }

        public Collection<? extends InformedPlayerIpPinInfoData.InformedPlayerRequiredIdReader> getRequiredIdReaders ()
        {
            // A new list each call, with one entry per required device of the user, each exposing
            // only that device's reader type.
            final List<InformedPlayerIpPinInfoData.InformedPlayerRequiredIdReader> result = new ArrayList<>();

            for (final IpDatabase.IpUserRecord.RequiredIdDevice requiredIdDevice : userRecord.getRequiredIdDevices()) {
                result.add(new InformedPlayerIpPinInfoData.InformedPlayerRequiredIdReader()
                {
                    public IdReaderType getIdReaderType ()
                    {
                        return requiredIdDevice.getIdReaderType();
                    }

                });
            }

            return result;
        }

        @Override
        public boolean isPinEntry ()
        {
            // PIN entry is requested when the user record requires a PIN; resetPlayerSession turns
            // this off for excluded players.
            return userRecord.isPinRequired();
        }
    }

    // Tracks the last key pair id seen per id reader type for one egm
    private class Tracker
    {

        /**
         * Used only for the toString text.
         */
        private final EgmId                                  egmId;
        
        /**
         * Last accepted key pair id for each id reader type on this EGM.
         */
        private final Map<IdReaderType,G2sKeyPairId> history;
        
        Tracker(final EgmId egmId)
        {
            this.egmId   = egmId;
            this.history = CollectionUtil.newMap("history", IdReaderType.class);
        }
        
        public boolean isValidPinInfo (final InformedPlayerValidateIpPinRequest.InformedPlayerPlayerPin pinInfo)
        {
            // Reader types are tracked separately, so a PIN from one reader type never blocks or
            // advances another.
            final G2sKeyPairId lastKeyPairId = history.get (pinInfo.getIdReaderType());
            // The first PIN for a reader type is accepted and recorded as the baseline.
            if (lastKeyPairId == null) {
                history.put(pinInfo.getIdReaderType(), pinInfo.getKeyPairId());
                return true;
            }
            
            // Accept a key pair id that is the same as or later than the last
            // one seen for this id reader type
            if (lastKeyPairId.compareTo(pinInfo.getKeyPairId()) <= 0) {
                history.put (pinInfo.getIdReaderType(), pinInfo.getKeyPairId());
                return true;
            }
            
            return false;
        }
        
        public String toString ()
        {
            return "Tracker( egmId="+egmId.toDisplayable()+" )";
        }

        /**
         * Overwrites the stored id without comparing, unlike isValidPinInfo; the service uses it
         * to seed a new tracker.
         */
        public void udpate (final InformedPlayerValidateIpPinRequest.InformedPlayerPlayerPin pinInfo)
        {
            history.put (pinInfo.getIdReaderType(), pinInfo.getKeyPairId());
        }
    }

    // Every method forwards to the service method of the same purpose, so the service's own
    // members are not exposed to callers.
    private class InformedPlayerServiceApiImpl implements InformedPlayerServiceApi
    {
        InformedPlayerServiceApiImpl ()
        {
        }

        @Override
        public void addListener (final InformedPlayerSessionListener listener)
        {
            InformedPlayerService.this.addListener(listener);
        }
        
        @Override
        public void commsClosing (final CoreSmartHostEgm egm)
        {
            // Closing and lost communications both just drop the EGM, so it receives no more keep
            // alive commands.
            unregister(egm);
        }

        @Override
        public void commsLost (final CoreSmartHostEgm egm)
        {
            unregister(egm);
        }

        @Override
        public void commsOnLine (final CoreSmartHostEgm egm)
        {
            // Coming online registers the EGM, after which the keep alive round can reach it.
            register(egm);
        }

        @Override
        public InformedPlayerSessionRecord getActiveSession (final EgmId egmId)
        {
            return InformedPlayerService.this.getActiveSession (egmId);
        }
        
        @Override
        public Collection<InformedPlayerSessionRecord> getActiveSessions ()
        {
            return InformedPlayerService.this.getActiveSessions();
        }

        @Override
        public IpCommandState getCommandState ()
        {
            return InformedPlayerService.this.getCommandState();
        }
        
        @Override
        public InformedPlayerServiceConfig getConfig ()
        {
            return InformedPlayerService.this.getConfig();
        }

        @Override
        public InformedPlayerIpKeyPairInfo getIpKeyPair (final EgmId egmId, 
                                                         final KeyPairRequestInfo requestInfo)
        {
            return InformedPlayerService.this.getIpKeyPair(egmId, requestInfo);
        }

        @Override
        public InformedPlayerIpPinInfoData getPinInfo (final EgmId egmId, 
                                                       final G2sIdNumber idNumber, 
                                                       final String playerId)
        {
            // The PIN info is built from the id number and player id alone.
            return InformedPlayerService.this.getPinInfo (idNumber, playerId);
        }
        
        @Override
        public IpDatabase.IpUserRecord getUserRecord (final EgmId egmId)
        {
            return InformedPlayerService.this.getUserRecord (egmId);
        }
        
        @Override
        public IpDatabase.IpUserRecord getUserRecord (final G2sIdNumber idNumber)
        {
            return InformedPlayerService.this.getUserRecord (idNumber);
        }
        
        @Override
        public boolean isExpired (final EgmId egmId, 
                                  final InformedPlayerDevice device, 
                                  final G2sKeyPairId keyPairId)
        {
            return InformedPlayerService.this.isExpired(egmId, device, keyPairId);
        }
        
        @Override
        public boolean isValidPinInfo (final EgmId egmId, 
                                       final InformedPlayerValidateIpPinRequest.InformedPlayerPlayerPin pinInfo)
        {
            return InformedPlayerService.this.isValidPinInfo(egmId, pinInfo);
        }

        @Override
        public void playerSessionStopped (final EgmId egmId)
        {
            InformedPlayerService.this.playerSessionStopped(egmId);
        }

        @Override
        public void register (final CoreSmartHostEgm egm)
        {
            InformedPlayerService.this.register (egm);
        }

        @Override
        public void removeListener (final InformedPlayerSessionListener listener)
        {
            InformedPlayerService.this.removeListener(listener);
        }

        @Override
        public void resetPlayerSession (final EgmId egmId, final G2sIdNumber idNumber)
        {
            InformedPlayerService.this.resetPlayerSession (egmId, idNumber);
        }

        @Override
        public void saveUserRecord (final IpDatabase.IpUserRecord record)
        {
            InformedPlayerService.this.saveUserRecord (record);
        }

        @Override
        public void unregister (final CoreSmartHostEgm egm)
        {
            InformedPlayerService.this.unregister(egm);
        }

        @Override
        public void updateSession (final G2sIdNumber idNumber,
                                   final boolean moneyInEnabled, 
                                   final boolean gamePlayEnable, 
                                   final G2sMeterValue sessionLimit)
        {
            InformedPlayerService.this.updateSession(idNumber, moneyInEnabled, gamePlayEnable, sessionLimit);
        }
        
        @Override
        public void updateSession (final G2sIdNumber idNumber, 
                                   final String pinValidationId, 
                                   final EgmId egmId)
        {
            InformedPlayerService.this.updateSession (idNumber, pinValidationId, egmId);
        }

        @Override
        public InformedPlayerValidateIpAckInfo validateIpPin (final EgmId egmId, 
                                                              final InformedPlayerValidateIpPinRequest pinRequest)
        {
            return InformedPlayerService.this.validateIpPin (egmId, pinRequest);
        }

        @Override
        public boolean validatePinInfo (final EgmId egmId, 
                                        final G2sDeviceIdentifier device, 
                                        final InformedPlayerValidateIpPinRequest pinRequest,
                                        final InformedPlayerValidateIpPinRequest.InformedPlayerPlayerPin pinInfo)
        {
            return InformedPlayerService.this.validatePinInfo (egmId, device, pinRequest, pinInfo);
        }
    }

    /**
     * Immutable snapshot of an active informed player session, built from a
     * user record and the configured host algorithm, with the presentation
     * annotations used to display it.
     */
    public static final class InformedPlayerSessionRecord
    {
        /**
         * Shown beside the configured host algorithm in the Balance Limit column.
         */
        private final G2sMeterValue            balanceReset;
        /**
         * The algorithm configured when the snapshot was taken, not necessarily the current one.
         */
        private final InformedPlayerCommandHandler.IpHostAlgorithm hostAlgorithm;
        
        private final String                   idNumber;
        private final IdReaderType             idReaderType;

        private final G2sMeterValue            sessionBalance;
        private final EgmId                    sessionEgmId;
        private final int                      sessionGameDelayCount;
        private final int                      sessionGameDelayValue;
        private final boolean                  sessionGamePlayEnabled;
        private final G2sMeterValue            sessionLimitValue;
        private final boolean                  sessionMoneyInEnabled;
        private final String                   sessionPinValidationId;

        public InformedPlayerSessionRecord (final IpDatabase.IpUserRecord record, final InformedPlayerCommandHandler.IpHostAlgorithm hostAlgorithm)
        {
            // The session values
            this.idNumber               = record.getIdNumber();  
            // Every value is copied at construction, so later database changes do not alter an
            // existing snapshot.
            this.sessionBalance         = record.getSessionBalance();        
            this.sessionEgmId           = record.getSessionEgmId();
            this.sessionGameDelayValue  = record.getSessionGameDelayValue();
            this.sessionGameDelayCount  = record.getSessionGameDelayCount();
            this.sessionGamePlayEnabled = record.isSessionGamePlayEnabled();
            this.sessionLimitValue      = record.getSessionLimitValue();
            this.sessionMoneyInEnabled  = record.isSessionMoneyInEnabled();
            this.sessionPinValidationId = record.getSessionPinValidationId();

            // The host algorithm state
            this.hostAlgorithm   = hostAlgorithm;

            this.balanceReset    = record.getBalanceReset();
            this.idReaderType    = record.getIdReaderType();
        }

        /**
         * Presentation annotations give each column's title and its place in the table by display
         * index, from ID Number at 0 to PIN Validation ID at 10.
         */
        @AnnotationPresentation(name = "Balance Limit", displayIndex = 6, isEditable = false)
        public String getBalanceResetAsString()
        {
            // A reset amount of 25 dollars under an algorithm displayed as Money Lost would read
            // "$25.00 (Money Lost)" if formatAsDollars renders dollars that way.
            return balanceReset.formatAsDollars() + " (" + hostAlgorithm.toDisplayable() + ")";
        }
        
        public G2sIdNumber getG2sIdNumber ()
        {
            // A new id number object per call, rebuilt from the two stored parts so it can be used
            // as a database key.
            return new G2sIdNumber (idNumber, idReaderType);
        }
        
        /**
         * The table sorts by this column when first shown.
         */
        @AnnotationPresentation(name = "ID Number", displayIndex = 0, initialSortColumn = true, isEditable = false)
        public String getIdNumber ()
        {
            return idNumber;
        }

        @AnnotationPresentation(name = "ID Reader Type", displayIndex = 1, isEditable = false)
        public IdReaderType getIdReaderType ()
        {
            return idReaderType;
        }

        public G2sMeterValue getSessionBalance ()
        {
            return sessionBalance;
        }
        
        @AnnotationPresentation(name = "Balance", displayIndex = 5, isEditable = false)
        public String getSessionBalanceAsString()
        {
            // Shows the balance with the algorithm it belongs to, in the same form as the balance
            // limit.
            return sessionBalance.formatAsDollars() + " (" + hostAlgorithm.toDisplayable() + ")";
        }

        @AnnotationPresentation(name = "EGM ID", displayIndex = 2, isEditable = false)
        public EgmId getSessionEgmId ()
        {
            return sessionEgmId;
        }
        
        @AnnotationPresentation(name = "Delay Count", displayIndex = 9, isEditable = false)
        public int getSessionGameDelayCount ()
        {
            return sessionGameDelayCount;
        }

        @AnnotationPresentation(name = "Delay Value", displayIndex = 8, isEditable = false)
        public int getSessionGameDelayValue ()
        {
            return sessionGameDelayValue;
        }

        public G2sMeterValue getSessionLimitValue ()
        {
            return sessionLimitValue;
        }
        
        @AnnotationPresentation(name = "Session Limit", displayIndex = 7, isEditable = false)
        public String getSessionLimitValueAsString()
        {
            // Unlike the two balance columns, the session limit is shown without the algorithm.
            return sessionLimitValue.formatAsDollars();
        }

        @AnnotationPresentation(name = "PIN Validation ID", displayIndex = 10, isEditable = false)        
        public String getSessionPinValidationId ()
        {
            return sessionPinValidationId;
        }

        @AnnotationPresentation(name = "Game Play Enabled?", displayIndex = 3, isEditable = false)
        public boolean isSessionGamePlayEnabled ()
        {
            return sessionGamePlayEnabled;
        }

        @AnnotationPresentation(name = "Money In Enabled?", displayIndex = 4, isEditable = false)
        public boolean isSessionMoneyInEnabled ()
        {
            return sessionMoneyInEnabled;
        }
        
        @Override
        public String toString ()
        {
            // Lists the session fields; the balance reset, reader type and host algorithm are not
            // included.
            final StringBuilder buffer = new StringBuilder();

            buffer.append ("InformedPlayerSessionRecord [");

            buffer.append ("idNumber=")              .append (idNumber)                 .append (", ");
            buffer.append ("sessionBalance=")        .append (sessionBalance)           .append (", ");
            buffer.append ("sessionEgmId=")          .append (sessionEgmId)             .append (", ");
            buffer.append ("sessionGameDelayCount=") .append (sessionGameDelayCount)    .append (", ");
            buffer.append ("sessionGameDelayValue=") .append (sessionGameDelayValue)    .append (", ");
            buffer.append ("sessionGamePlayEnabled=").append (sessionGamePlayEnabled)   .append (", ");
            buffer.append ("sessionLimitValue=")     .append (sessionLimitValue)        .append (", ");
            buffer.append ("sessionMoneyInEnabled=").append (sessionMoneyInEnabled)     .append (", ");
            buffer.append ("sessionPinValidationId=").append (sessionPinValidationId)   .append (']');
            
            return buffer.toString();
        }
    }

    private class InformedPlayerServiceBusinessLogic extends PlatformService.PlatformServiceBusinessLogic
    {

        protected InformedPlayerServiceBusinessLogic ()
        {
            // The name string identifies this business logic to the platform service base class.
            super(InformedPlayerServiceBusinessLogic.class, "informed-player-platform-service");
        }
        
        @Override
        public void execute () throws Exception
        {
            // An interval of 0 turns the keep alive off; the call still sleeps the poll period so
            // repeated calls do not spin.
            if (getConfig().getKeepAliveInterval() == 0) {
                debugf ("Keep Alive Interval is disabled.");
                
                Thread.sleep (SLEEP_INTERVAL);
                return;
            }
            
            // Sleeps before sending, so with a 30000 ms interval the first keep alive goes out 30
            // seconds after the loop starts.
            Thread.sleep (getConfig().getKeepAliveInterval());
            
            // No online EGMs means no round at all.
            if (!isEmpty()) {
                sendKeepAlive();
            }
        }
        
        private void sendGetIpStatus (final InformedPlayerDevice device, final CoreSmartHostEgm egm)
        {
            final InformedPlayerGetIpStatus command = new InformedPlayerGetIpStatus (device);
            // The response type is requested so that an error can be reported; the status content
            // itself is not used.
            final ResponseAPICallResult2<InformedPlayerIpStatus> result = egm.getCommsManager().sendRequestMessage (getEffectiveSendParameters(egm), command, InformedPlayerIpStatus.class);

            // Errors are only logged; the EGM stays registered and is tried again next round.
            if (result.isError()) {
                warnf ("%s send command result = %s", command.getCommandName(), result);
            }
        }
        
        private void sendKeepAlive ()
        {
            // This host's id selects the communications device that represents the channel to this
            // host on each EGM.
            final HostId hostId = getConfig().getHostId();

            for (final CoreSmartHostEgm egm : getEgms()) {
                // We only use the egm if its comms channel to this host is up
                final CommunicationsDevice commsDevice = egm.getDevice(CommunicationsDevice.class, DeviceId.getInstance(hostId));
                // EGMs without a communications device for this host, or whose channel is down,
                // are skipped this round.
                if ((commsDevice == null) || !commsDevice.isChannelUp()) {
                    continue;
                }
                
                // Only the first informed player device of each EGM receives the keep alive.
                final InformedPlayerDevice device = egm.getFirstDevice(InformedPlayerDevice.class);
                if (device == null) {
                    continue;
                }

                // Skip devices that are not owned by this host
                if (!device.isDeviceOwner(getConfig().getHostId())) {
                    continue;
                }
                
                // The configured name is matched exactly against three command names; any other
                // value logs a warning for every eligible EGM on every round.
                final String command = getConfig().getKeepAliveCommand();

                if (command.equals("informedPlayer.setIpState")) {
                    sendSetIpState(device, egm);
                } 
                else if (command.equals("informedPlayer.getIpStatus")) {
                    sendGetIpStatus(device, egm);
                }
                else if (command.equals("informedPlayer.setIpMessage")) {
                    sendSetIpMessage(device, egm);
                }
                else {
                    warnf ("Unknown keep alive command of %s", command);
                }
            }
        }
        
        private void sendSetIpMessage (final InformedPlayerDevice device, final CoreSmartHostEgm egm)
        {
            // Named parameters for the message command; the values send an empty message with no
            // duration, no id restriction, no reader type and no id or player.
            final AbstractG2SCommand.CommandParams params = new AbstractG2SCommand.CommandParams();
            
            // Command specific opts
            params.add("IP Ref ID", DateUtil.getCurrentTimeMillis());
            params.add("Text Message", "");
            params.add("Message Duration", 0);
            params.add("ID Restriction", IDRestriction.NONE);
            params.add("ID Reader Type", (GsaEnumType) IdReaderType.NONE);
            params.add("ID Number", "");
            params.add("Player ID", "");
            
            final InformedPlayerSetIpMessage command = new InformedPlayerSetIpMessage (device, params);
            final ResponseAPICallResult2<InformedPlayerIpMessageAck> result = egm.getCommsManager().sendRequestMessage (getEffectiveSendParameters(egm), command, InformedPlayerIpMessageAck.class);

            // Only error code G2S_IPX006 is logged; any other error, or an error with no code,
            // passes without a log.
            if (result.isError() && (result.getErrorCode() != null)) {
                if (result.getErrorCode().equals("G2S_IPX006")) {
                    warnf ("%s send command result = %s", command.getCommandName(), result);
                }
            }
        }

        private void sendSetIpState (final InformedPlayerDevice device, final CoreSmartHostEgm egm)
        {
        	// Goes through the API object so the lookup matches what external callers see.
        	final InformedPlayerServiceApi service = getApi();
        	
        	// Get the user record
        	final IpDatabase.IpUserRecord userRecord = service.getUserRecord (egm.getEgmId());
        	
        	// create the command (with guest booleans if there is no user record - i.e. [no user]
        	final InformedPlayerSetIpState command;
        	
        	// With no user record linked to this EGM, the command carries the device profile's
        	// uncarded money in and game play settings and its session start limit.
        	if (userRecord == null) {
        		final InformedPlayerDevice.InformedPlayerDeviceProfileImpl deviceProfile = (InformedPlayerDevice.InformedPlayerDeviceProfileImpl) (Object) device.getDeviceProfile();
        		command = new InformedPlayerSetIpState (device, true, "From the IP Service Keep Alive thread [no ID]", deviceProfile.isUncardedMoneyIn(), deviceProfile.isUncardedGamePlay(), deviceProfile.getSessionStartLimit());
        	} else {
        		// With a linked user, the command carries that user's current session flags and
        		// session limit, and the text names the id number.
        		command = new InformedPlayerSetIpState (device, true, "From the IP Service Keep Alive thread [" + userRecord.getIdNumber() + "]", userRecord.isSessionMoneyInEnabled(), userRecord.isSessionGamePlayEnabled(), userRecord.getSessionLimitValue());
        	}
        	
        	// Errors are logged and the round continues with the next EGM.
        	final ResponseAPICallResult2<InformedPlayerIpStatus> result = egm.getCommsManager().sendRequestMessage (getEffectiveSendParameters(egm), command, InformedPlayerIpStatus.class);

            if (result.isError()) {
                warnf ("%s send command result = %s", command.getCommandName(), result);
            }
        }
    }
}
