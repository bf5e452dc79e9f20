/*
 * Simulates one patron's visit to a slot machine as a callable task, by driving a SmartEgm through
 * note, voucher, card and game-play calls. call() first checks floor load; an admitted run picks
 * or creates a player, marks the slot location as occupied and tops up the wallet with notes. It
 * then inserts a card if possible, plays random games until a limit, cashes out and frees the
 * location. Players whose ending balance stays between the walk-away ratios of the start balance
 * go into a static list, and later runners take them from it before any other choice.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.floor.repository.PlayerRepository;
import com.caldanix.g2s.egm.datamodel.engine.floor.repository.SlotLocationRepository;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Coordinates;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Note;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Player;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Voucher;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import uber.prime.types.UberCallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberOptional;

class PlayerSessionRunner
        implements Callable<Object> {

    /**
     * Note denominations in descending order, so that givePlayerMoney can break an amount into the
     * largest notes first.
     */
    private static final G2sDenomId TWENTY_DOLLARS = G2sDenomId.getInstance(G2sMeterValue.ONE_DOLLAR.multiplyBy(20));
    private static final G2sDenomId TEN_DOLLARS = G2sDenomId.getInstance(G2sMeterValue.ONE_DOLLAR.multiplyBy(10));
    private static final G2sDenomId FIVE_DOLLARS = G2sDenomId.getInstance(G2sMeterValue.ONE_DOLLAR.multiplyBy(5));
    private static final G2sDenomId ONE_DOLLAR = G2sDenomId.getInstance(G2sMeterValue.ONE_DOLLAR);

    /**
     * Static, so every runner in the process shares this list; getPlayer removes an entry when it
     * picks it, so each returning player is handed to one session.
     */
    static final List<Player> returningPlayers = CollectionUtil.newConcurrentArrayList("returing-players");

    public static final Object LOCK = new Object();

    private final PlayerRepository players = new PlayerRepository();
    private final SlotLocationRepository locations = new SlotLocationRepository();
    private final AtomicBoolean stopRequested = new AtomicBoolean();
    /**
     * Loaded once per runner at construction and read by the getters below for limits, ratios and
     * delays.
     */
    private final SlotFloorConfiguration engineConfig = SlotFloorConfiguration.load();

    private final SlotFloorEngineContext context;

    PlayerSessionRunner(final SlotFloorEngineContext context) {
        this.context = context;
    }

    /**
     * Runs the end-of-session delay whether or not a session was admitted. Any exception is logged
     * and rethrown wrapped in SlotFloorException.
     */
    @Override
    public Object call() throws SlotFloorException {
        try {
            String result = "Ok";
            if (okayToAddToLoad()) {
                result = playerSession();
            }
            ThreadUtil.sleep(getEndOfSessionDelay());
            return result;
        }
        catch (Exception e) {
            context.getLogger().errorf(e, "Received an exception during execution of the player runner.");
            throw new SlotFloorException(e);
        }
    }

    public double getCardedPlayers() {
        return engineConfig.getCardedPlayers();
    }

    /**
     * The order of steps matters: the location is marked occupied before money or play, and the
     * start balance is recorded after funding so that shouldPlayerReturn measures only the effect
     * of play.
     */
    protected String playerSession() {
        // Pick a returning, existing or new player
        Player player = getPlayer();
        context.getLogger().infof("Got player %s", player);

        if (isPlayerAlreadyPlaying(player)) {
            context.getLogger().infof("Player already playing. Sleeping 30 seconds");
            ThreadUtil.sleep(UberDuration.C_30_SECONDS);
            return "Player already playing";
        }

        startPlayerSession(player);

        if (shouldWeGivePlayerMoney(player)) {
            givePlayerMoney(player, initialPlayerFunds());
        }

        // Store initial state.  This will be used to determine whether the player returns
        context.setInitialMoney(player.getWallet().getBalance());

        insertCardIfAvailable(player);

        // Play
        playGames(player);

        // If a card was used, remove it.
        removeCardIfAvailable(player);

        stopPlayerSession();

        if (shouldPlayerReturn(player)) {
            context.getLogger().infof("Player is returning to the slot floor.");
            returningPlayers.add(player);
        }
        return "OK";
    }

    /**
     * Vouchers are tried first, one per credit type. Whatever is still on the credit meters
     * afterwards, including amounts whose voucher failed, goes to a handpay. That path expects a
     * handpay device to be present.
     */
    void cashOut(final Player player) {
        if (context.getVoucherDevice().isPresent()) {
            cashOutToVoucher(player);
        }

        if (!context.getCreditMeters().isZero()) {
            cashOutToHandpay();
        }
    }

    /**
     * The latest handpay log entry is read right after the cash-out call, because that entry
     * supplies the transaction ID and request amount needed to key the handpay off locally.
     */
    void cashOutToHandpay() {
        HandpayDevice handpayDevice = context.getHandpayDevice().get();
        context.getEgm().cashOut(handpayDevice.getDeviceId(), GameApi.CashOutAction.HANDPAY, true);
        HandpayLogEntry logEntry = context.getEgm().getLogManager().getHandpayLog().getLatest();

        context.getEgm().keyedOff(handpayDevice, logEntry.getTransactionId(), KeyOffType.LOCAL_HANDPAY, logEntry.getRequestAmount());

    }

    /**
     * Cashable, non-cash and promo credits each get their own voucher, and only when that meter is
     * positive. A failed creation adds nothing to the wallet and reports nothing.
     */
    void cashOutToVoucher(final Player player) {
        VoucherDevice voucherDevice = context.getVoucherDevice().get();
        IdReaderDevice idReaderDevice = context.getIdReaderDevice().orElse(null);
        if (context.getCreditMeters().getCashableAmount().isPositive()) {
            // Get cashable
            SmartEgm.CreateVoucherResult result = context.getEgm().createVoucher(voucherDevice, idReaderDevice, CreditType.CASHABLE);
            if (result.isSuccess()) {
                Voucher voucher = VoucherFactory.toVoucher(result, CreditType.CASHABLE);
                player.getWallet().addVoucher(voucher);
                context.getBean().reportVoucherIssued(voucher);
            }
        }

        if (context.getCreditMeters().getNonCashAmount().isPositive()) {
            // Get non-cashable
            SmartEgm.CreateVoucherResult result = context.getEgm().createVoucher(voucherDevice, idReaderDevice, CreditType.NON_CASHABLE);
            if (result.isSuccess()) {
                Voucher voucher = VoucherFactory.toVoucher(result, CreditType.NON_CASHABLE);
                player.getWallet().addVoucher(voucher);
                context.getBean().reportVoucherIssued(voucher);
            }
        }
        if (context.getCreditMeters().getPromoAmount().isPositive()) {
            // Get promo
            SmartEgm.CreateVoucherResult result = context.getEgm().createVoucher(voucherDevice, idReaderDevice, CreditType.PROMO);
            if (result.isSuccess()) {
                Voucher voucher = VoucherFactory.toVoucher(result, CreditType.PROMO);
                player.getWallet().addVoucher(voucher);
                context.getBean().reportVoucherIssued(voucher);
            }
        }
    }

    /**
     * Makes each choice at random from the enabled devices: device, then one of its active denoms,
     * then a wager category and a credit count inside that category's bounds. Empty device lists
     * are returned as errors, which end play.
     */
    UberCallResult<SelectGameRecord> findGame() {
        List<GamePlayDevice> activeDevices = context.getEgm().getDeviceManager()
                .getAllDevices(GamePlayDevice.class)
                .stream().filter(AbstractDevice::isEnabled).toList();

        if (activeDevices.isEmpty()) {
            return UberCallResult.newError("No active game play devices.  Nothing to do.");
        }

        GamePlayDevice device = RandomUtil.getRandomElement(activeDevices);
        if (device.getActiveGameDenoms().isEmpty()) {
            return UberCallResult.newError(" We found a device with no active game denoms.  Fishy, let's stop playing.");
        }
        // select a denom.
        G2sGameDenom denom = RandomUtil.getRandomElement(device.getActiveGameDenoms());
        G2sDenomId denomId = denom.getDenomId();

        // select wager category code
        WagerCategoryEntry wagerCategory = RandomUtil.getRandomElement(device.getWagerCategories());
        // Select credits for entry.
        int min = wagerCategory.getMinWagerCredits();
        int max = wagerCategory.getMaxWagerCredits();
        // Adding min moves the draw into the category's band. For min 1 and max 5 the bound passed
        // is 5, and with the offset credits fall in 1 to 5.
        int credits = RandomUtil.nextInt(max - min + 1) + min;

        // The wager amount is the denom times the credits, so a one-dollar denom with 3 credits
        // gives a three-dollar wager.
        G2sDenomId wagerAmt = denomId.multiplyBy(credits);

        return UberCallResult.newInstance(new SelectGameRecord(device, denomId, wagerCategory, credits, wagerAmt.toMeterValue()));
    }

    /**
     * Spends vouchers before notes and stops as soon as the cashable meter covers the wager. It
     * returns false when there is no note acceptor, when an insert fails, or when the wallet runs
     * dry first.
     */
    boolean fundTheCabinet(final Player player, final G2sMeterValue wagerAmt) {
        if (context.getNoteAcceptorDevice().isPresent()) {
            NoteAcceptorDevice noteAcceptorDevice = context.getNoteAcceptorDevice().get();

            if (context.getVoucherDevice().isPresent()) {
                VoucherDevice voucherDevice = context.getVoucherDevice().get();
                IdReaderDevice idReaderDevice = context.getIdReaderDevice().orElse(null);
                // Each voucher leaves the wallet before it is inserted. On failure it is not put
                // back, unlike a note below.
                while (!player.getWallet().getVouchers().isEmpty()) {
                    Voucher voucher = player.getWallet().removeVoucher();
                    SmartEgm.InsertVoucherResult result = context.getEgm().insertVoucher(voucherDevice,
                            idReaderDevice, noteAcceptorDevice,
                            voucher.getValidationId(),
                            GameApi.VoucherAction.DROP);

                    if (result.isError()) {
                        context.getLogger().warnf("Could not insert voucher. Think we lost this one Jim");
                        return false;
                    }
                    context.getBean().reportVoucherRedeemed(voucher);

                    // Only the cashable meter is checked, so non-cash or promo vouchers redeemed
                    // here may not count toward the wager.
                    if (playerHasEnoughCredits(wagerAmt)) {
                        return true;
                    }
                }
            }
            while (!player.getWallet().getNotes().isEmpty()) {
                Note note = player.getWallet().removeNote();
                SmartEgm.InsertNoteResult result = context.getEgm().insertNote(noteAcceptorDevice.getDeviceId(), note.getAmount(), GameApi.NoteAction.DROP);

                if (result.isError()) {
                    context.getLogger().warnf("Could not insert Note. Money is dropping on the floor.");
                    // A rejected note goes back into the wallet so its value is not lost from the
                    // player's balance.
                    player.getWallet().addNote(note);
                    return false;
                }
                context.getBean().reportNoteInserted(note);

                if (playerHasEnoughCredits(wagerAmt)) {
                    return true;
                }
            }
        }
        return false;
    }

    long getEndOfSessionDelay() {
        return engineConfig.getEndOfSessionDelay();
    }

    int getMaxNumberOfGames() {
        // Adding one means a zero draw still gives one game, so every admitted session plays at
        // least once.
        return RandomUtil.nextInt(engineConfig.getMaxGames()) + 1;
    }

    long getMaxPlayerCardId() {
        return engineConfig.getMaxPlayerCardId();
    }

    int getMaxPlayers() {
        return engineConfig.getMaxPlayers();
    }

    double getMaxWalkAwayRatio() {
        return engineConfig.getMaxWalkAwayRatio();
    }

    long getMinPlayerCardId() {
        return engineConfig.getMinPlayerCardId();
    }

    double getMinWalkAwayRation() {
        return engineConfig.getMinWalkAwayRatio();
    }

    /**
     * Tries three sources in order: any returning player, then an existing stored player with
     * probability stored/max, then a newly made player. For example, 40 stored players with a
     * maximum of 100 gives a 0.4 chance of reuse.
     */
    Player getPlayer() {
        double chance = players.size() * 1.0 / getMaxPlayers();

        if (!returningPlayers.isEmpty()) {
            int offset = RandomUtil.nextInt(returningPlayers.size());
            return returningPlayers.remove(offset);
        }

        if (RandomUtil.nextDouble() < chance) {
            int offset = RandomUtil.nextInt(players.size());
            // Randomly select an existing player.
            return players.values().unwrap().get(offset);
        }

        // Create a random player
        Player player = PlayerFactory.createPlayer();

        if (RandomUtil.nextDouble() < getCardedPlayers()) {
            // Set them up with a card.
            String playerCardId = getRandomPlayerCardId();
            // A random card ID can already belong to a stored player. In that case that player is
            // returned and the newly made one is thrown away without being saved.
            Optional<Player> optional = players.values().unwrap().stream().filter(item -> item.isPlayerCardId(playerCardId)).findAny();

            if (optional.isPresent()) {
                // Player exists.
                return optional.get();
            }
            // Player does not exist.
            player = Player.builder(player).playerCardId(playerCardId).build();
        }

        // Save this player for future use.
        players.save(player);
        return player;
    }

    String getRandomPlayerCardId() {
        // The card ID is drawn between the configured minimum and maximum and passed on as a
        // decimal string.
        long randomCardId = RandomUtil.nextLong(getMaxPlayerCardId() - getMinPlayerCardId()) + getMinPlayerCardId();
        return Long.toString(randomCardId);
    }

    /**
     * Pays the amount out greedily in twenty, ten, five and one dollar cashable notes, and reports
     * each note created. For 37 dollars the steps run 37→17→7→2→1→0, giving notes of 20, 10, 5, 1
     * and 1.
     */
    void givePlayerMoney(final Player player,
            final G2sMeterValue value) {

        G2sMeterValue toGive = G2sMeterValue.getInstance(value);
        CurrencyId currencyId = context.getEgm().getCabinetProfile().getCurrencyId();

        while (toGive.isPositive()) {
            if (toGive.greaterThanOrEqualTo(TWENTY_DOLLARS)) {
                Note twenty = NoteFactory.createNote(TWENTY_DOLLARS, currencyId, CreditType.CASHABLE);
                player.getWallet().addNote(twenty);
                context.getBean().reportNoteCreated(twenty);
                toGive = toGive.subtractBy(TWENTY_DOLLARS);
            }
            else if (toGive.greaterThanOrEqualTo(TEN_DOLLARS)) {
                Note ten = NoteFactory.createNote(TEN_DOLLARS, currencyId, CreditType.CASHABLE);
                player.getWallet().addNote(ten);
                context.getBean().reportNoteCreated(ten);
                toGive = toGive.subtractBy(TEN_DOLLARS);
            }
            else if (toGive.greaterThanOrEqualTo(FIVE_DOLLARS)) {
                Note five = NoteFactory.createNote(FIVE_DOLLARS, currencyId, CreditType.CASHABLE);
                player.getWallet().addNote(five);
                context.getBean().reportNoteCreated(five);
                toGive = toGive.subtractBy(FIVE_DOLLARS);
            }
            else if (toGive.greaterThanOrEqualTo(ONE_DOLLAR)) {
                Note one = NoteFactory.createNote(ONE_DOLLAR, currencyId, CreditType.CASHABLE);
                player.getWallet().addNote(one);
                context.getBean().reportNoteCreated(one);
                toGive = toGive.subtractBy(ONE_DOLLAR);
            }
            // Needed to end the loop, because an amount that is positive but below one dollar
            // matches no branch. Any fraction of a dollar is dropped.
            if (toGive.lessThan(ONE_DOLLAR)) {
                return;
            }
        }


    }

    G2sMeterValue initialPlayerFunds() {
        // The configured value is a count of whole dollars.
        return G2sMeterValue.ONE_DOLLAR.multiplyBy(engineConfig.getInitialPlayerFunds());
    }

    /**
     * When the reader accepts the card, the data in the result is merged into the player and
     * saved. The local player variable in playerSession keeps the earlier object.
     */
    void insertCardIfAvailable(final Player player) {
        if (context.getIdReaderDevice().isPresent() &&
                player.getPlayerCardId().isPresent()) {
            IdReaderDevice device = context.getIdReaderDevice().get();
            SmartEgm.InsertIDResult result = context.getEgm().insertID(device, player.getPlayerCardId().get());

            if (result.isSuccess()) {
                Player newPlayer = PlayerFactory.mergePlayer(player, PlayerFactory.toPlayer(result));
                players.save(newPlayer);
            }
        }
    }

    boolean isPlayerAlreadyPlaying(final Player player) {
        // Reads the occupancy written by startPlayerSession and stopPlayerSession across all
        // recorded locations.
        return locations.values().unwrap().stream().anyMatch(item -> item.isPlayerAtLocation(player));
    }

    boolean okayToAddToLoad() {
        long playersPresent = locations.values().unwrap().stream().filter(SlotLocation::isPlayerPresent).count();
        // Load is the share of occupied locations, for example 3 of 10 giving 0.3. With no
        // locations recorded it is 0.0, so the session is admitted.
        double load = locations.size() != 0 ? (playersPresent * 1.0 / locations.size()) : 0.0;
        // Load equal to the factor is still accepted; only a load strictly above it refuses the
        // session.
        if (load > context.getLoadFactor()) {
            return false;
        }
        return true;
    }

    boolean playerHasEnoughCredits(final G2sMeterValue wagerAmt) {
        return context.getCreditMeters().getCashableAmount().greaterThanOrEqualTo(wagerAmt);
    }

    /**
     * Plays until the random game limit is reached or a stop is requested. Every exit path,
     * including a failed game lookup, a failed funding attempt or a failed game, cashes the player
     * out.
     */
    void playGames(final Player player) {
        context.getLogger().infof(" Play games for player %s", player);

        int numberOfGames = 0;
        int maxGames = getMaxNumberOfGames();

        while (numberOfGames < maxGames &&
                !stopRequested.get()) {
            UberCallResult<SelectGameRecord> gameRecordOptional = findGame();
            if (gameRecordOptional.isErrorOrMissing()) {
                context.getLogger().warnf(gameRecordOptional.getErrorMessage());
                cashOut(player);
                return;
            }
            SelectGameRecord gameRecord = gameRecordOptional.unwrap();

            GamePlayDevice device = gameRecord.device();
            G2sDenomId denomId = gameRecord.denomId();
            WagerCategoryEntry wagerCategory = gameRecord.wagerCategory();
            int credits = gameRecord.credits();
            G2sMeterValue wagerAmt = gameRecord.wagerAmt();

            context.getLogger().debugf(" Selected denom %s", denomId);
            context.getLogger().debugf(" Selected wagerCategory %s", wagerCategory);
            context.getLogger().debugf(" Credits %s", credits);
            context.getLogger().debugf(" Wager Amount %s", wagerAmt);

            // The cabinet is funded only when the cashable meter cannot cover this wager;
            // otherwise the credits already on it are used.
            if (wagerAmt.greaterThan(context.getCreditMeters().getCashableAmount())) {
                boolean success = fundTheCabinet(player, wagerAmt);
                if (!success) {
                    context.getLogger().infof(" Player does not have enough money to fund the cabinet.");
                    cashOut(player);
                    return;
                }
            }

            // Only cashable credits are wagered, which is why funding and the credit check look at
            // the cashable meter alone.
            PullHandleParameters params = new PullHandleParameters.Builder().creditsToWagerCashable(credits)
                    .denomToBet(denomId)
                    .deviceId(device.getDeviceId())
                    .finalHandCount(1)
                    .outcomeRecord(new VerbOutcomeRecord("", false, false))
                    .seed(-1L)
                    .build();

            SmartEgm.PullHandleSimpleResult gameResult = context.getEgm().playPaytableGame(params);
            if (gameResult.isError()) {
                context.getLogger().warnf("Could not play a game.  Weird.  Let's stop");
                cashOut(player);
                return;
            }
            // The wager is reported for every game, but a win only when the primary win is
            // positive.
            context.getBean().reportGameWagered(gameResult.getWageredAmount());
            if (gameResult.getPrimaryWin().isPositive()) {
                context.getBean().reportGameWin(gameResult.getPrimaryWin());
            }

            ThreadUtil.sleep(UberDuration.C_3_SECONDS);
            numberOfGames++;
            context.getLogger().warnf("XXXX stop requested %s", stopRequested.get());
        }

        context.getLogger().infof(" The player played %s games.", maxGames);
        cashOut(player);

        context.getLogger().infof(" Done playing games for player %s", player);
    }

    /**
     * Uses the same guard as insertCardIfAvailable, so removal is attempted only where an insert
     * could have been.
     */
    void removeCardIfAvailable(final Player player) {
        if (context.getIdReaderDevice().isPresent() &&
                player.getPlayerCardId().isPresent()) {
            context.getIdReaderDevice().ifPresent(device -> context.getEgm().removeID(device));
        }
    }

    /**
     * Compares only the cashable balance with the configured funds, and playerSession then adds
     * the full amount rather than the shortfall. With funds of 100 and 40 in hand, the wallet
     * grows to 140.
     */
    boolean shouldWeGivePlayerMoney(final Player player) {
        return player.getWallet().getBalance().getCashableAmount().lessThan(initialPlayerFunds());
    }

    /**
     * Saves a copy of the context's slot location holding this player. isPlayerAlreadyPlaying and
     * okayToAddToLoad read this occupancy.
     */
    void startPlayerSession(final Player player) {
        locations.save(SlotLocation.builder(context.getSlotLocation())
                .player(UberOptional.of(player))
                .build());
    }

    /**
     * Saves the location with the player cleared, so the next load check counts it as free.
     */
    void stopPlayerSession() {
        locations.save(SlotLocation.builder(context.getSlotLocation())
                .player(UberOptional.empty())
                .build());
    }

    /**
     * Copies the zone, area, bank and position from the EGM's cabinet profile into Coordinates.
     */
    Coordinates toCoordinates(final SmartEgm egm) {
        CabinetDeviceProfile profile = egm.getCabinetProfile();
        return Coordinates.builder().zoneId(profile.getZoneId())
                .areaId(profile.getAreaId())
                .bankId(profile.getBankId())
                .position(profile.getEgmPosition())
                .build();
    }

    /**
     * Returns true only when the ending total lies strictly between the two ratios applied to the
     * starting total. With a start of 100, a maximum of 1.5 and a minimum of 0.5, only totals from
     * 51 to 149 bring the player back.
     */
    private boolean shouldPlayerReturn(final Player player) {
        G2sAmount initialWallet = context.getInitialMoney();

        G2sAmount currentWallet = player.getWallet().getBalance();

        double highWater = initialWallet.getTotalAmount().getValue() * getMaxWalkAwayRatio();
        double lowWater = initialWallet.getTotalAmount().getValue() * getMinWalkAwayRation();
        long current = currentWallet.getTotalAmount().getValue();
        return current < highWater && current > lowWater;
    }

    /**
     * Carries findGame's random choices to playGames. wagerAmt is the denom times the credits,
     * already turned into a meter value.
     */
    record SelectGameRecord(GamePlayDevice device,
            G2sDenomId denomId,
            WagerCategoryEntry wagerCategory,
            int credits,
            G2sMeterValue wagerAmt) {

    }

}
