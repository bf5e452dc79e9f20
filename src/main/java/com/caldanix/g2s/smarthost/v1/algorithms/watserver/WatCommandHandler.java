/*
 * Answers the WAT commands an EGM sends to the host: key pair requests, account listing, balance
 * queries, transfer initiation and transfer commit, plus WAT configuration-change events. Each
 * command method builds a short-lived Logic object from one request and calls its execute method.
 * That method looks up the player, checks authorization or limits, and ends each path by sending
 * one response or error through the enclosing handler. When the anonymous-transfer flag is set,
 * commit treats an empty account ID as the DEFAULT account, and initiate reports a DEFAULT account
 * back to the EGM as an empty ID. The key pair path writes the device profile's hash type, which
 * later authorization reads.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.watserver;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairDatabase.KeyPairDefinition;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer.CaldaNixWatAccount;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabase;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabase.G2sWatAccountImpl;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceApi;
import com.caldanix.gsa.common.hash.GsaHashGenerator;
import com.caldanix.gsa.common.hash.GsaHashGeneratorFactory;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.wat.WatAuthorizeTransfer;
import com.caldanix.gsa.g2s.commands.wat.WatCommitTransfer;
import com.caldanix.gsa.g2s.commands.wat.WatCommitTransferAck;
import com.caldanix.gsa.g2s.commands.wat.WatGetKeyPair;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatAccounts;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatBalance;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatProfile;
import com.caldanix.gsa.g2s.commands.wat.WatInitiateTransfer;
import com.caldanix.gsa.g2s.commands.wat.WatKeyPair;
import com.caldanix.gsa.g2s.commands.wat.WatWatAccountList;
import com.caldanix.gsa.g2s.commands.wat.WatWatBalance;
import com.caldanix.gsa.g2s.commands.wat.WatWatProfile;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2SWatHostException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatAuthorizationCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatAuthorizeTransferInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatAuthorizeTransferInfoSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatDeviceWatBalance;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatDeviceWatBalanceSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatKeyPairCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatKeyPairCommandSkeleton;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.WATDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

/**
 * Holds the three services that the inner Logic classes reach through the protected getters.
 * Per-request state lives in the Logic objects, not in fields of the handler.
 */
public class WatCommandHandler extends HostAlgorithmCommandHandlerSkeleton<WatAlgorithmConfig> {

    /**
     * ID number that lookupPlayer falls back to, read as a magnetic card, when a request carries
     * no ID number, player ID or account ID.
     */
    public static final String DEFAULT_WAT_PLAYER = "00000000";
    /**
     * Account ID that stands in for an anonymous transfer. Commit uses it in place of an empty
     * account ID, and initiate turns it back into an empty ID in its reply, in both cases only
     * when the anonymous-transfer flag is on.
     */
    private static final String DEFAULT_ACCOUNT_ID = "DEFAULT";
    /**
     * Shared between the log text and the G2S error text of the G2S_WTX005 replies, so both read
     * the same.
     */
    private static final String ERROR_INVALID_AUTHORIZATION_CODE = "Invalid Authorization Code";
    private final KeyPairServiceApi keyPairServiceApi;
    private final PlayerServiceApi playerServiceApi;
    /**
     * Within this class only the commit path reads this service, to apply balance deltas.
     */
    @Deprecated
    private final WatDatabaseServiceApi watDatabaseServiceApi;

    /**
     * The source is passed to the superclass, which supplies config, logging and the send methods
     * used by every Logic class.
     */
    public WatCommandHandler(final WatAlgorithmSource source,
        final WatDatabaseServiceApi watDatabaseServiceApi, final PlayerServiceApi playerServiceApi,
        final KeyPairServiceApi keyPairServiceApi) {
        super(source);
        this.watDatabaseServiceApi = watDatabaseServiceApi;
        this.playerServiceApi = playerServiceApi;
        this.keyPairServiceApi = keyPairServiceApi;
    }

    /**
     * Only the two event codes below trigger any action; every other WAT event report is ignored
     * here.
     */
    @Override
    public void eventHandlerEventReport(final EventHandlerDevice device, final G2sCommsManager commsManager,
        final EventHandlerEventReport request) {
        final String eventCode = request.getEventCode();
        // Re-read the WAT profile when the EGM reports a configuration change
        if (eventCode.equals("G2S_WTE005") || eventCode.equals("G2S_WTE006")) {
            infof("Received a configuration change from %s. Sending a getWatProfile to synchronize host.", request.getEventReport().getDevice());
            // Resolves the WAT device named in the event through the event handler device's
            // manager, because the handler is given the event handler device, not the WAT device.
            final WATDevice watDevice = (device.getDeviceManager()).getDevice(WATDevice.class, request.getEventReport().getDevice().getDeviceId());
            final WatGetWatProfile getProfile = new WatGetWatProfile(watDevice);
            // Waits up to 5000 ms for the profile reply. Only the error flag of the result is
            // checked, and an error is logged, not retried.
            final ResponseAPICallResult2<WatWatProfile> result = sendRequest(5000L, getProfile, WatWatProfile.class);
            if (result.isError()) {
                warnf("Error retrieving the WAT profile for %s.", watDevice);
            }
        }
    }

    /**
     * The anonymous-transfer flag is read from config on each call, so a config change applies to
     * the next commit.
     */
    public void watCommitTransfer(final WATDevice device, final G2sCommsManager commsManager,
        final WatCommitTransfer request) {
        new CommitTransferLogic(this, device, request, this.getConfig().isEmptyIDForAnonymousTransfers()).execute();
    }

    /**
     * Reached by reflection, so the method name and signature must match what the dispatcher looks
     * up.
     */
    @ClassUtil.InvokedByReflection
    public void watGetKeyPair(final WATDevice device, final G2sCommsManager commsManager,
        final WatGetKeyPair request) {
        new GetKeyPairLogic(this, device, request).execute();
    }

    /* Transaction Commands */
    public void watGetWatAccounts(final WATDevice device, final G2sCommsManager commsManager,
        final WatGetWatAccounts request) {
        // A new Logic object is built per request, so no state carries over between calls.
        new GetWatAccountsLogic(this, device, request).execute();
    }

    public void watGetWatBalance(final WATDevice device, final G2sCommsManager commsManager,
        final WatGetWatBalance request) {
        new GetWatBalanceLogic(this, device, request).execute();
    }

    public void watInitiateTransfer(final WATDevice device, final G2sCommsManager commsManager,
        final WatInitiateTransfer request) {
        // Takes the same anonymous-transfer flag as commit, so the two paths agree on how the
        // DEFAULT account maps to an empty ID.
        new WatInitiateTransferLogic(this, device, request, this.getConfig().isEmptyIDForAnonymousTransfers()).execute();
    }

    /**
     * Subscribes to every event from the WAT device class with all flags set. This is how
     * eventHandlerEventReport receives the configuration-change events.
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        final EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.WAT)
            .allFlags(true));
        return filterSet;
    }

    /* Convenience Getters */
    protected final KeyPairServiceApi getKeyPairServiceApi() { return this.keyPairServiceApi; }

    protected final PlayerServiceApi getPlayerServiceApi() { return this.playerServiceApi; }

    /**
     * Kept only for the commit path's balance update.
     */
    protected final WatDatabaseServiceApi getWatDatabaseServiceApi() { return this.watDatabaseServiceApi; }

    /**
     * Base for the per-command logic. It supplies the two checks shared by several commands.
     * Logging goes through the handler passed in as the logger.
     */
    private abstract class Logic extends LoggerProvider {
        Logic(final ModernLogger logger) {
            super(logger);
        }

        /**
         * Returns true only when the received authCode matches the hash of the player's password.
         * On every false return an error has already been sent, so callers must return without
         * sending anything else.
         */
        protected boolean authorizeRequest(final WATDevice device, final WatAuthorizationCommand authorizationInfo,
            final AbstractG2SCommand request, final CaldaNixPlayer player) {
            // These defaults apply when the device profile uses no hash: G2S_NONE with an empty
            // key. The expected code is then computed by the G2S_NONE generator instead of
            // skipping the check.
            G2sHashAlgorithm hashType = G2sHashAlgorithm.G2S_NONE;
            byte[] keyValue = new byte[0];
            // The hash type comes from the device profile, which GetKeyPairLogic overwrites with
            // the type the EGM last requested.
            if (!device.getProfile().getHashType().equals(G2sHashAlgorithm.G2S_NONE)) {
                final KeyPairDefinition keyPair = getKeyPairServiceApi()
                    .getKeyPair(request.getEgmId(), device, authorizationInfo.getKeyPairId());
                infof("* Key Pair     : %s", keyPair);
                if (keyPair == null) {
                    sendErrorResponse(
                        "Invalid Key Pair Identifier: [" + authorizationInfo.getKeyPairId()
                            .toDisplayable() + "]", request, "G2S_WTX011", "Invalid Key Pair Identifier");
                    return false;
                } else if (keyPair.isExpired()) {
                    sendErrorResponse(
                        "Key Pair Identifier Has Expired: [" + DateUtil.formatXML(keyPair.getKeyPairExpiry()) + "]", request, "G2S_WTX012", "Key Pair Identifier Has Expired");
                    return false;
                }
                hashType = keyPair.getHashType();
                keyValue = keyPair.getKeyValue();
            }
            // The player's password is turned into bytes with the platform's default charset, so
            // the host and EGM must agree on the encoding for the hashes to match.
            final GsaHashGenerator generator = GsaHashGeneratorFactory.getInstance(hashType.toGsaHashAlgorithm());
            final String expectedHash = generator.generatePlayerPinHash(keyValue, player.getPassword().getBytes());

            final String receivedHash = authorizationInfo.getAuthCode();
            infof("* Hash Type    : %s", hashType);
            infof("* Hash Match   : %s", expectedHash.equalsIgnoreCase(receivedHash));

            // The comparison ignores case, so hex codes in upper or lower case both match.
            if (!expectedHash.equalsIgnoreCase(receivedHash)) {
                sendErrorResponse(WatCommandHandler.ERROR_INVALID_AUTHORIZATION_CODE, request, "G2S_WTX005", WatCommandHandler.ERROR_INVALID_AUTHORIZATION_CODE);
                return false;
            }
            return true;
        }

        /**
         * Picks the first non-empty key in a fixed order: ID number, then player ID, then account
         * ID. With all three empty it falls back to the default WAT player, so an anonymous
         * request still resolves to a player record. Callers treat a null result as an unknown
         * player.
         */
        protected CaldaNixPlayer lookupPlayer(final G2sIdNumber idNumber, final String playerId,
            final String accountId) {
            if (!idNumber.isEmpty()) {
                return getPlayerServiceApi().getPlayer(idNumber, false);
            }
            if (!playerId.isEmpty()) {
                return getPlayerServiceApi().getPlayerByPlayerId(playerId);
            }
            if (!accountId.isEmpty()) {
                return getPlayerServiceApi().getPlayerByAccountId(accountId);
            }
            // An ID of 00000000 read as a magnetic card is the fallback identity for requests that
            // identify nobody.
            return WatCommandHandler.this.getPlayerServiceApi()
                .getPlayer(new G2sIdNumber(DEFAULT_WAT_PLAYER, IdReaderType.MAGNETIC_CARD), false);
        }
    }

    /**
     * Applies a finished transfer reported by the EGM. It updates the WAT database balance and
     * always replies with a commit ack, even when no player or account is found, so the EGM gets
     * its acknowledgement either way.
     */
    private class CommitTransferLogic extends Logic {
        private final WATDevice device;
        private final boolean emptyIDForAnonymousTransfers;
        private final WatCommitTransfer request;

        CommitTransferLogic(final ModernLogger logger, final WATDevice device,
            final WatCommitTransfer request, final boolean emptyIDForAnonymousTransfers) {
            super(logger);
            this.device = device;
            this.request = request;
            this.emptyIDForAnonymousTransfers = emptyIDForAnonymousTransfers;
        }

        /**
         * Only logs and the WAT database update change state here; the player service account is
         * looked up only to log it.
         */
        void execute() {
            infof("The EGM is committing the WAT transfer");
            infof("* ID Number                        : %s", this.request.getCommitRequest().getIdNumber());
            infof("* Account ID                       : %s", this.request.getCommitRequest().getAccountId());
            infof("* Transferred Cashable             : %s", this.request.getCommitRequest().getTransferredCashableAmount()
                .format());
            infof("* Transferred Promo                : %s", this.request.getCommitRequest().getTransferredPromoAmount()
                .format());
            infof("* Transferred Non-Cashable         : %s", this.request.getCommitRequest().getTransferredNonCashableAmount()
                .format());
            infof("* WAT Direction                    : %s", this.request.getCommitRequest().getWatDirection()
                .getFacet());
            infof("* Empty ID for Anonymous Transfers : %s", this.emptyIDForAnonymousTransfers);
            // Example: the EGM sends an empty account ID with the flag on, so the DEFAULT account
            // is used. With the flag off the empty ID is kept and the database lookup below will
            // likely find nothing.
            final String responsibleAccountID = (this.request.getCommitRequest().getAccountId().isEmpty() && this.emptyIDForAnonymousTransfers) ? DEFAULT_ACCOUNT_ID : this.request.getCommitRequest().getAccountId();
            final G2sIdNumber idNumber = new G2sIdNumber(this.request.getCommitRequest().getIdNumber(), this.request.getCommitRequest().getIdReaderType());
            // The mapped account ID is passed here too, so an anonymous commit can resolve through
            // the DEFAULT account when no ID number or player ID is given.
            final CaldaNixPlayer player = lookupPlayer(idNumber, this.request.getCommitRequest().getPlayerId(), responsibleAccountID);
            // An unknown player still gets an ack, built from the request's transaction and
            // request IDs, so the EGM is not left waiting.
            if (player == null) {
                warnf("The ID Number is blank or is unknown.  No action will be taken.");
                final WatCommitTransferAck response = new WatCommitTransferAck(this.device,
                    this.request.getCommitRequest().getTransactionId(), this.request.getCommitRequest().getRequestId());
                sendResponse(this.request, response);
                return;
            }
            // Logging only: whether or not the player service finds the account, the update below
            // goes by the WAT database account.
            final CaldaNixWatAccount watAccount = player.getWatAccount(responsibleAccountID);
            if (watAccount != null) {
                infof("watCommitTransfer From Player Service: %s", watAccount);
            } else {
                warnf("watCommitTransfer From Player Service could not find Account with ID: %s", this.request.getCommitRequest().getAccountId());
            }
            // The balance change is keyed by account ID alone, not by the player found above.
            final WatDatabase.G2sWatAccountImpl account = getWatDatabaseServiceApi().getAccount(responsibleAccountID);
            if (account != null) {
                // Money leaving the EGM is credited to the account and money going to the EGM is
                // debited. Example: a TO_EGM commit of 20.00 cashable gives a cashable delta of
                // -20.00. The same rule gives the promo and non-cashable deltas.
                final G2sMeterValue cashableDelta = this.request.getCommitRequest().getWatDirection() == WATDirection.FROM_EGM ? this.request.getCommitRequest().getTransferredCashableAmount() : this.request.getCommitRequest().getTransferredCashableAmount().negate();
                final G2sMeterValue promoDelta = this.request.getCommitRequest().getWatDirection() == WATDirection.FROM_EGM ? this.request.getCommitRequest().getTransferredPromoAmount() : this.request.getCommitRequest().getTransferredPromoAmount().negate();
                final G2sMeterValue nonCashableDelta = this.request.getCommitRequest().getWatDirection() == WATDirection.FROM_EGM ? this.request.getCommitRequest().getTransferredNonCashableAmount() : this.request.getCommitRequest().getTransferredNonCashableAmount().negate();
                infof("* Account Before Transfer : %s", account);
                getWatDatabaseServiceApi().update(account, cashableDelta, promoDelta, nonCashableDelta);
                infof("* Account After Transfer  : %s", account);
            } else {
                warnf("The Account ID is blank.  No action will be taken.");
            }
            // Sent on both branches, so the ack does not depend on whether the database update
            // ran.
            final WatCommitTransferAck response2 = new WatCommitTransferAck(this.device,
                this.request.getCommitRequest().getTransactionId(), this.request.getCommitRequest().getRequestId());
            sendResponse(this.request, response2);
        }
    }

    /**
     * Answers the EGM's request for a WAT key pair. It records the requested hash type on the
     * device profile, then returns the matching key pair or a G2S_WTX011 error.
     */
    private class GetKeyPairLogic extends Logic {
        private final WATDevice device;
        private final WatGetKeyPair request;

        GetKeyPairLogic(final ModernLogger logger, final WATDevice device, final WatGetKeyPair request) {
            super(logger);
            this.device = device;
            this.request = request;
        }

        /**
         * The profile hash type is written before the lookup, so it changes even when the lookup
         * fails and the error path is taken.
         */
        void execute() {
            infof("The EGM has asked for a new WAT Key Pair");
            final G2sHashAlgorithm receivedHashType = this.request.getKeyPairRequest().getHashType();
            // authorizeRequest reads this profile value later to decide whether a key pair is
            // needed to check authorization codes.
            this.device.getProfile().setHashType(receivedHashType);
            final KeyPairDefinition keyPairDef = getKeyPairServiceApi()
                .getKeyPair(getEgmId(), this.request.getKeyPairRequest());
            // A null definition means the service has no key pair for this request; the EGM gets
            // G2S_WTX011 with the requested identifier in the text.
            if (keyPairDef == null) {
                sendErrorResponse("We got a bad Key Pair Identifier", this.request, "G2S_WTX011", "Invalid Key Pair Identifier [" + this.request.getKeyPairRequest()
                    .getKeyPairId()
                    .toString() + "]");
                return;
            }
            infof("* Key Pair ID     : %s", this.request.getKeyPairRequest().getKeyPairId());
            infof("* Hash Type       : %s", keyPairDef.getHashType());
            infof("* Key Pair Expiry : %s", keyPairDef.getKeyPairExpiry());
            // The response echoes the identifier from the request, and the hash type, expiry and
            // key value come from the stored definition.
            final WatKeyPairCommand keyPair = createWatKeyPair(keyPairDef);
            final WatKeyPair resposne = new WatKeyPair(this.device, keyPair);
            sendResponse(this.request, resposne);
        }

        private WatKeyPairCommand createWatKeyPair(final KeyPairDefinition keyPairDef) {
            return new WatKeyPairCommandImpl(this.request, keyPairDef);
        }

        /**
         * Read-only adapter that exposes one stored key pair as the command body. It holds
         * references to the definition and request and copies nothing.
         */
        private class WatKeyPairCommandImpl extends WatKeyPairCommandSkeleton {
            private final KeyPairDefinition keyPairDef;
            private final WatGetKeyPair commandRequest;

            WatKeyPairCommandImpl(final WatGetKeyPair request, final KeyPairDefinition keyPairDef) {
                this.commandRequest = request;
                this.keyPairDef = keyPairDef;
            }

            @Override
            public G2sHashAlgorithm getHashType() { return this.keyPairDef.getHashType(); }

            @Override
            public Calendar getKeyPairExpiry() { return this.keyPairDef.getKeyPairExpiry(); }

            /**
             * Taken from the request, not the definition, so the reply carries the identifier
             * exactly as the EGM sent it.
             */
            @Override
            public G2sKeyPairId getKeyPairId() { return this.commandRequest.getKeyPairRequest().getKeyPairId(); }

            @Override
            public byte[] getKeyValue() { return this.keyPairDef.getKeyValue(); }
        }
    }

    /**
     * Lists a player's WAT accounts. When the device profile requires it, the request's auth code
     * is checked first.
     */
    private class GetWatAccountsLogic extends Logic {
        private final WATDevice device;
        private final WatGetWatAccounts request;

        GetWatAccountsLogic(final ModernLogger logger, final WATDevice device,
            final WatGetWatAccounts request) {
            super(logger);
            this.device = device;
            this.request = request;
        }

        /**
         * Any failed lookup or authorization ends with an error and no account list.
         */
        void execute() {
            infof("EGM is asking for WAT Accounts");
            infof("* ID Number : %s", this.request.getIdNumber());
            infof("* Player ID : %s", this.request.getPlayerId());
            // The ID number is always read as a magnetic card here and no account ID is passed.
            // With an empty ID number and player ID, the default WAT player is used.
            final CaldaNixPlayer player = lookupPlayer(new G2sIdNumber(this.request.getIdNumber(), IdReaderType.MAGNETIC_CARD), this.request.getPlayerId(), "");
            if (player == null) {
                sendErrorResponse("The EGM did not specify an Account ID", this.request, "G2S_WTX006", "Invalid Wagering Account [no wagering account given]");
                return;
            }
            // Authentication is decided per device here, unlike the balance path, which decides
            // per account.
            if (this.device.getProfile().isAuthenticationRequired()) {
                if (!authorizeRequest(this.device, this.request, this.request, player)) {
                    return;
                }
            }
            // A null collection from the player is treated as empty, so the EGM gets an empty
            // account list instead of an error.
            Collection<CaldaNixWatAccount> watAccounts = player.getWatAccounts();
            if (watAccounts == null) {
                watAccounts = new ArrayList<>();
            }
            final Collection<G2sWatAccountImpl> finalWatAccounts = createListOfWatAccounts(watAccounts);
            final WatWatAccountList response = new WatWatAccountList(this.device, this.request.getIdReaderType(), this.request.getIdNumber(), this.request.getPlayerId(), finalWatAccounts);
            sendResponse(this.request, response);
        }

        /**
         * Converts each player account in iteration order and logs it. An empty input gives an
         * empty list and a log line, not an error.
         */
        private Collection<G2sWatAccountImpl> createListOfWatAccounts(
            final Collection<CaldaNixWatAccount> watAccounts) {
            final List<G2sWatAccountImpl> finalWatAccounts = new ArrayList<>();
            infof("WAT Accounts:");
            for (final CaldaNixWatAccount watAccount : watAccounts) {
                infof("* Account : %s", watAccount);
                finalWatAccounts.add(watAccount.toWatAccount());
            }
            if (watAccounts.isEmpty()) {
                infof("This player has no WAT accounts");
            }
            return finalWatAccounts;
        }
    }

    /**
     * Returns one account's balances. Both the player and the named account must exist, and the
     * request must pass authorization when the account requires it.
     */
    private class GetWatBalanceLogic extends Logic {
        private final WATDevice device;
        private final WatGetWatBalance request;

        GetWatBalanceLogic(final ModernLogger logger, final WATDevice device,
            final WatGetWatBalance request) {
            super(logger);
            this.device = device;
            this.request = request;
        }

        /**
         * The player lookup may use the account ID, but the balance always comes from the account
         * the request names on that player.
         */
        void execute() {
            infof("EGM is asking for WAT Balance");
            infof("* ID Number  : %s", this.request.getIdNumber());
            infof("* Account ID : %s", this.request.getAccountId());
            // The request's ID reader type is ignored for the lookup; the ID number is always
            // treated as a magnetic card.
            final CaldaNixPlayer player = lookupPlayer(new G2sIdNumber(this.request.getIdNumber(), IdReaderType.MAGNETIC_CARD), this.request.getPlayerId(), this.request.getAccountId());
            if (player == null) {
                sendErrorResponse("The EGM did not specify an Account ID", this.request, "G2S_WTX006", "Invalid Wagering Account [no wagering account given]");
                return;
            }
            // Looking up the account on the found player means a valid account ID under a
            // different player still fails with G2S_WTX006.
            final CaldaNixWatAccount watAccount = player.getWatAccount(this.request.getAccountId());
            if (watAccount == null) {
                sendErrorResponse("The EGM gave an invalid Account ID: " + this.request.getAccountId(), this.request, "G2S_WTX006", "Invalid Wagering Account [Account Id=" + this.request.getAccountId() + "]");
                return;
            }
            infof("* Account    : %s", watAccount);
            // An empty auth code is rejected at once, without looking up a key pair or computing a
            // hash.
            if (watAccount.isAuthenticationRequired() && this.request.getAuthCode()
                .isEmpty()) {
                sendErrorResponse(WatCommandHandler.ERROR_INVALID_AUTHORIZATION_CODE, this.request, "G2S_WTX005", WatCommandHandler.ERROR_INVALID_AUTHORIZATION_CODE);
                return;
            }
            // A non-empty code then goes through the full hash check, which sends its own error on
            // failure.
            if (watAccount.isAuthenticationRequired() && !authorizeRequest(this.device, this.request, this.request, player)) {
                return;
            }
            // The reply combines balances from the account with the ID number and reader type
            // echoed from the request.
            final WatWatBalance response = new WatWatBalance(this.device, createWatBalance(watAccount.toWatAccount()));
            sendResponse(this.request, response);
        }

        private WatDeviceWatBalance createWatBalance(final G2sWatAccountImpl watAccount) {
            return new WatDeviceWatBalanceImpl(this.request, watAccount);
        }

        /**
         * Read-only view for the balance reply. Amounts, frozen flag, account ID and player ID
         * come from the account; ID number and reader type come from the request.
         */
        private class WatDeviceWatBalanceImpl extends WatDeviceWatBalanceSkeleton {
            private final WatGetWatBalance commandRequest;
            private final G2sWatAccountImpl watAccount;

            WatDeviceWatBalanceImpl(final WatGetWatBalance request,
                final G2sWatAccountImpl watAccount) {
                this.commandRequest = request;
                this.watAccount = watAccount;
            }

            @Override
            public String getAccountId() { return this.watAccount.getAccountId(); }

            @Override
            public G2sMeterValue getCashableAmount() { return this.watAccount.getCashableAmount(); }

            /**
             * Echoes the request instead of the account, so the EGM sees the identifiers it sent.
             */
            @Override
            public String getIdNumber() { return this.commandRequest.getIdNumber(); }

            @Override
            public IdReaderType getIdReaderType() { return this.commandRequest.getIdReaderType(); }

            @Override
            public G2sMeterValue getNonCashableAmount() { return this.watAccount.getNonCashableAmount(); }

            @Override
            public String getPlayerId() { return this.watAccount.getPlayerId(); }

            @Override
            public G2sMeterValue getPromoAmount() { return this.watAccount.getPromoAmount(); }

            @Override
            public boolean isFrozen() { return this.watAccount.isFrozen(); }
        }
    }

    /**
     * Decides whether to authorize a transfer the EGM is starting and for how much. It finds the
     * account, trims the amounts to the request maximum if allowed, runs the checks, and replies
     * with the amounts left and a host exception.
     */
    private class WatInitiateTransferLogic extends Logic {
        private final WATDevice device;
        private final boolean emptyIDForAnonymousTransfers;
        private final WatInitiateTransfer request;

        WatInitiateTransferLogic(final ModernLogger logger, final WATDevice device,
            final WatInitiateTransfer request, final boolean emptyIDForAnonymousTransfers) {
            super(logger);
            this.device = device;
            this.request = request;
            this.emptyIDForAnonymousTransfers = emptyIDForAnonymousTransfers;
        }

        /**
         * The check order matters. Every denial zeroes all three amounts, and a later denial
         * replaces the exception set by an earlier one.
         */
        void execute() {
            logIt();
            final CaldaNixPlayer player = lookupPlayer(new G2sIdNumber(this.request.getTransferRequest().getIdNumber(), IdReaderType.MAGNETIC_CARD), this.request.getTransferRequest().getPlayerId(), this.request.getTransferRequest().getAccountId());
            // A null player also leads to a null account here, so an unknown player gets the same
            // NO_ACCOUNT_AVAILABLE reply as an unknown account.
            final CaldaNixWatAccount account = lookupAccount(player);
            if (account == null) {
                warnf("The WAT Account we received is invalid: %s", this.request.getTransferRequest().getAccountId());
                final WatAuthorizeTransfer response = new WatAuthorizeTransfer(this.device, createAuthorizeTransfer(G2sMeterValue.ZERO, G2sMeterValue.ZERO, G2sMeterValue.ZERO, "", G2SWatHostException.NO_ACCOUNT_AVAILABLE, account));
                WatCommandHandler.this.sendResponse(this.request, response);
                return;
            }
            // Arguments starts as a mutable copy of the three requested amounts with
            // TRANSFER_AUTHORIZED. The checks below reduce or zero it in place.
            final Arguments arguments = new Arguments(this.request);
            // The first total is taken before any trimming and only feeds reduceAmounts.
            G2sMeterValue transferAmount = calculateTransferAmount(arguments);
            reduceAmounts(arguments, transferAmount);
            validateAmounts(account, arguments);
            if (this.request.getTransferRequest().getWatDirection().equals(WATDirection.FROM_EGM)) {
                validateTransferFromEgm(account, arguments);
            }
            // The total is recomputed because reduceAmounts and any denial so far may have changed
            // the amounts. After a denial it is zero, so the limit and balance checks below
            // compare zero.
            transferAmount = calculateTransferAmount(arguments);
            validateMaxAmounts(account, arguments, transferAmount);
            if (this.request.getTransferRequest().getWatDirection().equals(WATDirection.TO_EGM)) {
                validateTransferToEgm(account, arguments, transferAmount);
            }
            sendResponse(account, arguments);
        }

        /**
         * Sum of the three current requested amounts. Example: 50 + 30 + 20 gives 100.
         */
        private G2sMeterValue calculateTransferAmount(final Arguments arguments) {
            return arguments.getReqCashableAmount().addTo(arguments.getReqPromoAmount())
                .addTo(arguments.getReqNonCashableAmount());
        }

        private WatAuthorizeTransferInfo createAuthorizeTransfer(
            final G2sMeterValue authorizedCashableAmount, final G2sMeterValue authorizedPromoAmount,
            final G2sMeterValue authorizedNonCashableAmount, final String responseAccountId,
            final G2SWatHostException hostException, final CaldaNixPlayer.CaldaNixWatAccount account) {
            return new WatAuthorizeTransferInfoImpl(this.request, authorizedCashableAmount, authorizedPromoAmount, authorizedNonCashableAmount, responseAccountId, hostException, account);
        }

        /**
         * Used when the request names no account. It defaults to the player's first account; for a
         * withdrawal it switches to the first account whose three balances each cover the matching
         * requested amount.
         */
        private CaldaNixWatAccount getWatAccount(final CaldaNixPlayer player) {
            CaldaNixWatAccount result = null;
            final Collection<CaldaNixWatAccount> accounts = player.getWatAccounts();
            // With no accounts the result stays null and the caller replies NO_ACCOUNT_AVAILABLE.
            if (!accounts.isEmpty()) {
                result = CollectionUtil.getFirst(accounts);
            }
            // If no account covers the whole withdrawal, the first account is kept, and the
            // balance check later reports INSUFFICIENT_FUNDS.
            if (this.request.getTransferRequest().getWatDirection().equals(WATDirection.TO_EGM)) {
                final G2sMeterValue requestedCashable = this.request.getTransferRequest().getRequestCashableAmount();
                final G2sMeterValue requestedNonCash = this.request.getTransferRequest().getRequestNonCashableAmount();
                final G2sMeterValue requestedPromo = this.request.getTransferRequest().getRequestPromoAmount();
                // Prefer the first account that can cover the whole withdrawal
                for (final CaldaNixPlayer.CaldaNixWatAccount account : accounts) {
                    if (account.getCashableBalance().greaterThanOrEqualTo(requestedCashable) && account.getNonCashableBalance()
                        .greaterThanOrEqualTo(requestedNonCash) && account.getPromoBalance().greaterThanOrEqualTo(requestedPromo)) {
                        result = account;
                        break;
                    }
                }
            }
            return result;
        }

        private void logIt() {
            infof("The EGM is initiating a transfer of WAT funds");
            infof("* Account ID                       : %s", this.request.getTransferRequest().getAccountId());
            infof("* ID Number                        : %s", this.request.getTransferRequest().getIdNumber());
            infof("* Player ID                        : %s", this.request.getTransferRequest().getPlayerId());
            infof("* Request Cashable                 : %s", this.request.getTransferRequest().getRequestCashableAmount()
                .format());
            infof("* Request Promo                    : %s", this.request.getTransferRequest().getRequestPromoAmount()
                .format());
            infof("* Request Non-Cashable             : %s", this.request.getTransferRequest().getRequestNonCashableAmount()
                .format());
            infof("* Direction                        : %s", this.request.getTransferRequest().getWatDirection()
                .getFacet());
            infof("* Empty ID for Anonymous Transfers : %s", this.emptyIDForAnonymousTransfers);
        }

        /**
         * A named account is looked up only by that ID; the first-account and covering-account
         * choice applies only when the account ID is empty.
         */
        private CaldaNixWatAccount lookupAccount(final CaldaNixPlayer player) {
            CaldaNixWatAccount account = null;
            if (player != null) {
                // Unlike the commit path, an empty account ID is not mapped to DEFAULT here.
                if (!this.request.getTransferRequest().getAccountId().isEmpty()) {
                    account = player.getWatAccount(this.request.getTransferRequest().getAccountId());
                } else {
                    account = getWatAccount(player);
                }
            }
            if (account != null) {
                infof("* WAT Account : %s", account);
            }
            return account;
        }

        /**
         * Cuts the requested total down to the request's maximum, only when the EGM allows
         * reductions and the total is over the maximum. Cashable is cut first, then promo, then
         * non-cashable. Example: 10, 30 and 20 with a maximum of 25 gives a difference of 35.
         * Cashable goes to 0, leaving 25, and promo goes to 5, so the result is 0, 5 and 20, which
         * totals 25.
         */
        private void reduceAmounts(final Arguments arguments, final G2sMeterValue transferAmount) {
            G2sMeterValue difference = transferAmount.addTo(this.request.getTransferRequest()
                .getMaximumRequestAmount()
                .negate());
            // Without isReduceAmounts, an over-maximum request is left as is, and validateAmounts
            // then denies it.
            if (difference.greaterThan(G2sMeterValue.ZERO) && this.request.getTransferRequest()
                .isReduceAmounts()) {
                // If the remaining excess is larger than cashable, cashable is dropped to zero and
                // the rest carries on. Otherwise cashable absorbs all of it and the difference
                // becomes zero.
                if (difference.greaterThan(arguments.getReqCashableAmount())) {
                    difference = difference.addTo(arguments.getReqCashableAmount()
                        .negate());
                    arguments.setReqCashableAmount(G2sMeterValue.ZERO);
                } else {
                    arguments.setReqCashableAmount(arguments.getReqCashableAmount()
                        .addTo(difference.negate()));
                    difference = G2sMeterValue.ZERO;
                }
                // Once the difference is zero, this branch and the next subtract zero, leaving
                // promo and non-cashable unchanged.
                if (difference.greaterThan(arguments.getReqPromoAmount())) {
                    difference = difference.addTo(arguments.getReqPromoAmount()
                        .negate());
                    arguments.setReqPromoAmount(G2sMeterValue.ZERO);
                } else {
                    arguments.setReqPromoAmount(arguments.getReqPromoAmount()
                        .addTo(difference.negate()));
                    difference = G2sMeterValue.ZERO;
                }
                if (difference.greaterThan(arguments.getReqNonCashableAmount())) {
                    difference = difference.addTo(arguments.getReqNonCashableAmount()
                        .negate());
                    arguments.setReqNonCashableAmount(G2sMeterValue.ZERO);
                } else {
                    arguments.setReqNonCashableAmount(arguments.getReqNonCashableAmount()
                        .addTo(difference.negate()));
                    difference = G2sMeterValue.ZERO;
                }
            }
        }

        /**
         * The authorized amounts are whatever the checks left. Any denial zeroed them, so a denied
         * transfer is always reported with zero amounts.
         */
        private void sendResponse(final CaldaNixWatAccount account, final Arguments arguments) {
            final G2sMeterValue authorizedCashableAmount = arguments.getReqCashableAmount();
            final G2sMeterValue authorizedPromoAmount = arguments.getReqPromoAmount();
            final G2sMeterValue authorizedNonCashableAmount = arguments.getReqNonCashableAmount();
            // A DEFAULT account is reported back as an empty ID when the anonymous flag is on,
            // matching the commit path, which maps an empty ID back to DEFAULT.
            final String responseAccountId = (DEFAULT_ACCOUNT_ID.equals(account.getAccountId()) && this.emptyIDForAnonymousTransfers) ? "" : account.getAccountId();
            final WatAuthorizeTransfer response = new WatAuthorizeTransfer(this.device, createAuthorizeTransfer(authorizedCashableAmount, authorizedPromoAmount, authorizedNonCashableAmount, responseAccountId, arguments.getHostException(), account));
            WatCommandHandler.this.sendResponse(this.request, response);
        }

        /**
         * Three denials: all amounts zero after trimming, a total still over the request maximum,
         * and a withdrawal from an account that disallows withdrawals. The withdrawal check runs
         * even if an earlier one already denied.
         */
        private void validateAmounts(final CaldaNixWatAccount account, final Arguments arguments) {
            if (arguments.getReqCashableAmount().isZero() && arguments.getReqPromoAmount()
                .isZero() && arguments.getReqNonCashableAmount()
                    .isZero()) {
                arguments.setHostException(G2SWatHostException.TRANSFER_DENIED);
                warnf("All transfer amounts are $0.00.  There is nothing to transfer.  This is illegal.");
            } else if (calculateTransferAmount(arguments).greaterThan(this.request.getTransferRequest()
                .getMaximumRequestAmount())) {
                warnf("The request amount is greater than the maximum request amount of %s", this.request.getTransferRequest()
                    .getMaximumRequestAmount()
                    .format());
                arguments.setHostException(G2SWatHostException.TRANSFER_DENIED);
            }
            // Checks direction only against the account flag. The amounts may already be zero
            // here.
            if (this.request.getTransferRequest().getWatDirection().equals(WATDirection.TO_EGM) && !account.isWithdrawalOk()) {
                warnf("The EGM is attempting to withdrawal funds but the account does not allow withdrawals.");
                arguments.setHostException(G2SWatHostException.TRANSFER_DENIED);
            }
        }

        /**
         * Checks the total against the account's maximum for the transfer's direction. Only an
         * over-limit deposit gets its own exception; an over-limit withdrawal is a plain
         * TRANSFER_DENIED.
         */
        private void validateMaxAmounts(final CaldaNixWatAccount account,
            final Arguments arguments, final G2sMeterValue transferAmount) {
            if (this.request.getTransferRequest().getWatDirection().equals(WATDirection.TO_EGM) && transferAmount.greaterThan(account.getMaxWithdrawlAmount())) {
                warnf("The EGM is attempting to withdraw %s but the account maximum withdraw amount is %s.", transferAmount.formatAsDollars(), account.getMaxWithdrawlAmount()
                    .formatAsDollars());
                arguments.setHostException(G2SWatHostException.TRANSFER_DENIED);
            }
            // Example: a 600.00 deposit against a 500.00 maximum deposit sets
            // AMOUNT_EXCEEDS_MAXIMUM_DEPOSIT and zeroes the amounts.
            if (this.request.getTransferRequest().getWatDirection().equals(WATDirection.FROM_EGM) && transferAmount.greaterThan(account.getMaxDepositAmount())) {
                warnf("The EGM is attempting to deposit %s but the account maximum deposit amount is %s.", transferAmount.formatAsDollars(), account.getMaxDepositAmount()
                    .formatAsDollars());
                arguments.setHostException(G2SWatHostException.AMOUNT_EXCEEDS_MAXIMUM_DEPOSIT);
            }
        }

        /**
         * Each non-zero amount must have its kind of deposit allowed on the account. A zero amount
         * is not checked, so an account that disallows promo deposits still accepts a
         * cashable-only deposit.
         */
        private void validateTransferFromEgm(final CaldaNixWatAccount account,
            final Arguments arguments) {
            if (!arguments.getReqCashableAmount().isZero() && !account.isCashableDepositOk()) {
                warnf("The EGM is attempting to deposit cashable funds but the account does not allow cashable deposits.");
                arguments.setHostException(G2SWatHostException.TRANSFER_DENIED);
            }
            if (!arguments.getReqPromoAmount().isZero() && !account.isPromoDespositOk()) {
                warnf("The EGM is attempting to deposit promotional funds but the account does not allow promotional deposits.");
                arguments.setHostException(G2SWatHostException.TRANSFER_DENIED);
            }
            if (!arguments.getReqNonCashableAmount().isZero() && !account.isNonCashableDepositOk()) {
                warnf("The EGM is attempting to deposit non-cash funds but the account does not allow non-cash deposits.");
                arguments.setHostException(G2SWatHostException.TRANSFER_DENIED);
            }
        }

        /**
         * Withdrawal checks in order: frozen account, fixed-amount rule, then balance per amount
         * type. A later failure replaces the earlier exception.
         */
        private void validateTransferToEgm(final CaldaNixWatAccount account,
            final Arguments arguments, final G2sMeterValue transferAmount) {
            if (account.isFrozenFunds()) {
                warnf("The EGM is attempting to withdraw funds on a frozen account.");
                arguments.setHostException(G2SWatHostException.TRANSFER_DENIED);
            }
            // When the account does not allow selectable amounts, the total must equal the default
            // withdrawal amount exactly. After an earlier denial the total is zero, so this check
            // fails again unless the default is zero.
            if (!account.isSelectableAmount() && !account.getDefaultWithdrawalAmount()
                .equals(transferAmount)) {
                warnf("The player is not allowed to the select the amount of the withdrawal and the requested %s amount does not equals the default withdrawal %s amount.", transferAmount.formatAsDollars(), account.getDefaultWithdrawalAmount()
                    .formatAsDollars());
                arguments.setHostException(G2SWatHostException.TRANSFER_DENIED);
            }
            // Each amount type is compared with its own balance, so a surplus in one type does not
            // cover a shortfall in another.
            boolean exceedsLimits = false;
            if (arguments.getReqCashableAmount().greaterThan(account.getCashableBalance())) {
                exceedsLimits = true;
            }
            if (arguments.getReqPromoAmount().greaterThan(account.getPromoBalance())) {
                exceedsLimits = true;
            }
            if (arguments.getReqNonCashableAmount().greaterThan(account.getNonCashableBalance())) {
                exceedsLimits = true;
            }
            if (exceedsLimits) {
                warnf("The requested amount exceeds the player's available balance.");
                arguments.setHostException(G2SWatHostException.INSUFFICIENT_FUNDS);
            }
        }

        /**
         * Working state for one initiate request: the three amounts being authorized and the host
         * exception to report. Owned by a single execute call and not shared.
         */
        private class Arguments {
            private G2SWatHostException hostException;
            private G2sMeterValue reqCashableAmount;
            private G2sMeterValue reqNonCashableAmount;
            private G2sMeterValue reqPromoAmount;

            /**
             * Starts from the requested amounts with TRANSFER_AUTHORIZED; only a check calling
             * setHostException changes the outcome.
             */
            Arguments(final WatInitiateTransfer request) {
                this(request.getTransferRequest().getRequestCashableAmount(), request.getTransferRequest()
                    .getRequestPromoAmount(), request.getTransferRequest()
                    .getRequestNonCashableAmount(), G2SWatHostException.TRANSFER_AUTHORIZED);
            }

            private Arguments(final G2sMeterValue reqCashableAmount, final G2sMeterValue reqPromoAmount,
                final G2sMeterValue reqNonCashableAmount, final G2SWatHostException hostException) {
                this.reqCashableAmount = reqCashableAmount;
                this.reqPromoAmount = reqPromoAmount;
                this.reqNonCashableAmount = reqNonCashableAmount;
                this.hostException = hostException;
            }

            protected final G2SWatHostException getHostException() { return this.hostException; }

            protected final G2sMeterValue getReqCashableAmount() { return this.reqCashableAmount; }

            protected final G2sMeterValue getReqNonCashableAmount() { return this.reqNonCashableAmount; }

            protected final G2sMeterValue getReqPromoAmount() { return this.reqPromoAmount; }

            protected final void setReqCashableAmount(final G2sMeterValue reqCashableAmount) { this.reqCashableAmount = reqCashableAmount; }

            protected final void setReqNonCashableAmount(final G2sMeterValue reqNonCashableAmount) { this.reqNonCashableAmount = reqNonCashableAmount; }

            protected final void setReqPromoAmount(final G2sMeterValue reqPromoAmount) { this.reqPromoAmount = reqPromoAmount; }

            /**
             * Setting any exception zeroes all three amounts as well, so a denial can never be
             * sent with non-zero authorized amounts.
             */
            void setHostException(final G2SWatHostException hostException) {
                this.hostException = hostException;
                this.reqCashableAmount = G2sMeterValue.ZERO;
                this.reqNonCashableAmount = G2sMeterValue.ZERO;
                this.reqPromoAmount = G2sMeterValue.ZERO;
            }
        }

        /**
         * Read-only body of the authorize-transfer reply. Amounts, account ID and exception come
         * from the decision; IDs, pay method and direction are echoed from the request. The
         * account may be null when no account was found.
         */
        private class WatAuthorizeTransferInfoImpl extends WatAuthorizeTransferInfoSkeleton {
            private final CaldaNixPlayer.CaldaNixWatAccount account;
            private final G2sMeterValue authorizedCashableAmount;
            private final G2sMeterValue authorizedNonCashableAmount;
            private final G2sMeterValue authorizedPromoAmount;
            private final G2SWatHostException hostException;
            private final WatInitiateTransfer commandRequest;
            private final String responseAccountId;

            WatAuthorizeTransferInfoImpl(final WatInitiateTransfer request,
                final G2sMeterValue authorizedCashableAmount,
                final G2sMeterValue authorizedPromoAmount,
                final G2sMeterValue authorizedNonCashableAmount, final String responseAccountId,
                final G2SWatHostException hostException,
                final CaldaNixPlayer.CaldaNixWatAccount account) {
                this.commandRequest = request;
                this.authorizedCashableAmount = authorizedCashableAmount;
                this.authorizedPromoAmount = authorizedPromoAmount;
                this.authorizedNonCashableAmount = authorizedNonCashableAmount;
                this.responseAccountId = responseAccountId;
                this.hostException = hostException;
                this.account = account;
            }

            @Override
            public String getAccountId() { return this.responseAccountId; }

            @Override
            public G2sMeterValue getAuthorizedCashableAmount() { return this.authorizedCashableAmount; }

            @Override
            public G2sMeterValue getAuthorizedNonCashableAmount() { return this.authorizedNonCashableAmount; }

            @Override
            public G2sMeterValue getAuthorizedPromoAmount() { return this.authorizedPromoAmount; }

            /**
             * Falls back to the default expiry when there is no account or its credits do not
             * expire. Otherwise it parses the account's expiry string with DateUtil.
             */
            @Override
            public Calendar getExpireDateTime() {
                if (this.account == null) {
                    return WatAuthorizeTransfer.DEFAULT_EXPIRE_DATE_TIME;
                } else if (!this.account.isExpireCredits()) {
                    return WatAuthorizeTransfer.DEFAULT_EXPIRE_DATE_TIME;
                } else {
                    return DateUtil.parseDate(this.account.getExpireDateTime());
                }
            }

            @Override
            public G2SWatHostException getHostException() { return this.hostException; }

            @Override
            public String getIdNumber() { return this.commandRequest.getTransferRequest().getIdNumber(); }

            @Override
            public IdReaderType getIdReaderType() { return this.commandRequest.getTransferRequest().getIdReaderType(); }

            @Override
            public WATPaymentMethod getPayMethod() { return this.commandRequest.getTransferRequest().getPayMethod(); }

            @Override
            public String getPlayerId() { return this.commandRequest.getTransferRequest().getPlayerId(); }

            @Override
            public long getRequestId() { return this.commandRequest.getTransferRequest().getRequestId(); }

            @Override
            public long getTransactionId() { return this.commandRequest.getTransferRequest().getTransactionId(); }

            @Override
            public WATDirection getWatDirection() { return this.commandRequest.getTransferRequest().getWatDirection(); }

            /**
             * With no account, credits are reported as not expiring, which matches the default
             * expiry above.
             */
            @Override
            public boolean isExpireCredits() {
                if (this.account == null) {
                    return false;
                }
                return this.account.isExpireCredits();
            }
        }
    }
}
