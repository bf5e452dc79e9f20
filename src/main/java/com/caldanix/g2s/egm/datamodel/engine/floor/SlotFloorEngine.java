/*
 * Runs one session pass for an EGM on a simulated slot floor while keeping shared floor state:
 * repositories of EGMs, players and slot locations, plus a static JMX bean that gathers
 * statistics. execute() subscribes to the message bus for the EGM, fills the context with the
 * EGM's devices and the bean, and registers the EGM at the location derived from its cabinet
 * profile. It then runs an attendant session if the note acceptor's stacker is full, or else a
 * player session when the floor load is within the context's load factor, sleeps the configured
 * end-of-session delay and unsubscribes. A stopped-EGM bus event removes that EGM under the static
 * LOCK that register() also holds.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.floor.events.TigerScriptStoppingMBEvent;
import com.caldanix.g2s.egm.datamodel.engine.floor.jmx.GameStats;
import com.caldanix.g2s.egm.datamodel.engine.floor.jmx.NoteStats;
import com.caldanix.g2s.egm.datamodel.engine.floor.jmx.SlotFloorEngineMXBean;
import com.caldanix.g2s.egm.datamodel.engine.floor.jmx.VoucherStats;
import com.caldanix.g2s.egm.datamodel.engine.floor.repository.EgmRepository;
import com.caldanix.g2s.egm.datamodel.engine.floor.repository.PlayerRepository;
import com.caldanix.g2s.egm.datamodel.engine.floor.repository.SlotLocationRepository;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Coordinates;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Note;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Player;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Voucher;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetDeviceProfile;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.events.EGMStoppedMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.UberCallResult;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.jmx.JMXUtil;

public class SlotFloorEngine implements MessageBus.MessageBusListener {

    /**
     * One bean per class, shared by every engine instance, so its counters sum activity across all
     * of them; it is published once at class load and a publishing failure is only logged, leaving
     * the bean usable but not visible over JMX.
     */
    static SlotFloorEngineMXBeanImpl bean = new SlotFloorEngineMXBeanImpl();

    static {
        try {
            JMXUtil.publish(JMXUtil.newObjectName("com.caldanix:Thing=Slot Floor Engine,Type=Stats"), bean);
        } catch (Exception e) {
            LoggerFacade.errorf(e, "Can't add MetricHolder to MBeanServer %s", e.getMessage());
        }
    }
    /**
     * Static and public, so every engine instance shares it; it keeps register()'s check-then-save
     * on a location and post()'s cleanup of a stopped EGM from interleaving.
     */
    public static final Object LOCK = new Object();

    EgmRepository egms = new EgmRepository();
    PlayerRepository players = new PlayerRepository();
    SlotLocationRepository locations = new SlotLocationRepository();

    private final AtomicBoolean stopRequested = new AtomicBoolean();
    private final SlotFloorConfiguration engineConfig;

    /**
     * The configuration is read once per engine, so edits to the file take effect only for engines
     * created afterwards.
     */
    public SlotFloorEngine() {
        this.engineConfig = SlotFloorConfiguration.load();
    }

    /**
     * Subscribes before doing anything else so a stop event sent during the session reaches
     * post(); the finally block unsubscribes on every path, including failures. Any exception,
     * even a SlotFloorException from register(), is logged and wrapped in a new
     * SlotFloorException.
     */
    public Object execute(final SlotFloorEngineContext context) throws SlotFloorException {
        try {
            registerMessageBus(context);

            updateContext(context);

            // The location is stored in the context before either runner is created.
            SlotLocation slotLocation = register(context.getEgm());
            context.setSlotLocation(slotLocation);

            // Stays "Ok" when neither runner runs, that is when the stacker is not full and the
            // floor load is above the load factor.
            Object result = "Ok";

            // Attention takes precedence: with a full stacker no player session runs in this call,
            // whatever the load.
            if (egmNeedsAttention(context)) {
                result = new AttendantSessionRunner(context).call();
            } else if (okayToAddToLoad(context)) {
                result = new PlayerSessionRunner(context).call();
            }

            // Runs even when no session ran, so a successful call lasts at least the configured
            // delay; if a runner throws, the sleep is skipped.
            ThreadUtil.sleep(getEndOfSessionDelay());

            return result;
        } catch (Exception e) {
            context.getLogger().errorf(e, "Received an exception during execution of the slot floor.");
            throw new SlotFloorException(e);
        } finally {
            unregisterMessageBus(context);
        }
    }

    public double getCardedPlayers() {
        return this.engineConfig.getCardedPlayers();
    }

    @Override
    public void post(final AbstractMBEvent event) {
        if (event instanceof EGMStoppedMBEvent stopEvent) {
            synchronized (LOCK) {
                this.stopRequested.set(true);

                // forget the EGM and clear it from every location it occupied
                this.egms.delete(stopEvent.getEgmId());
                // Matching locations are gathered with toList() before any save, so the saves run
                // after the stream over values() has finished.
                List<SlotLocation> egmLocations = this.locations.values()
                    .unwrap()
                    .stream()
                    .filter(item -> {
                        if (item.getEgm().isPresent() && item.getEgm().get().getEgmId().equals(stopEvent.getEgmId())) {
                            return true;
                        }
                        return false;
                    })
                    .toList();
                for (SlotLocation egmLocation : egmLocations) {
                    // The replacement is built with coordinates only, so its EGM is whatever the
                    // SlotLocation builder leaves by default.
                    this.locations.save(SlotLocation.builder().coordinates(egmLocation.getCoordinates()).build());
                }
            }
        } else if (event instanceof TigerScriptStoppingMBEvent) {
            SystemUtil.println("XXXX RECEIVED STOPPING EVENT");
            this.stopRequested.set(true);
        }
    }

    /**
     * Removes this listener for every EGM id still held, then empties the EGM repository;
     * locations and players are left as they are.
     */
    public void shutdown() {
        this.egms.keys().unwrap()
            .forEach(egmId -> MessageBusFactoryImpl.getInstance().removeListener(egmId, this));
        this.egms.clear();
    }

    long getEndOfSessionDelay() {
        return this.engineConfig.getEndOfSessionDelay();
    }

    /**
     * Load is the share of locations with a player present, compared with the context's factor
     * rather than this engine's configuration. Example: 7 of 10 locations occupied gives 0.7,
     * allowed under a factor of 1.0; a load equal to the factor is also allowed because the test
     * is strictly greater; with no locations the load stays 0.
     */
    boolean okayToAddToLoad(final SlotFloorEngineContext context) {
        long playersPresent = this.locations.values()
            .unwrap()
            .stream()
            .filter(SlotLocation::isPlayerPresent)
            .count();

        double load = 0;
        if (this.locations.size() != 0) {
            load = (playersPresent * 1.0 / this.locations.size());
        }

        if (load > context.getLoadFactor()) {
            return false;
        }

        return true;
    }

    /**
     * Coordinates are computed outside the lock; the occupancy check and both saves are inside it,
     * so two EGMs racing for the same coordinates cannot both succeed.
     */
    SlotLocation register(final SmartEgm egm) throws SlotFloorException {
        Coordinates egmCoordinates;
        SlotLocation location;

        egmCoordinates = toCoordinates(egm);

        synchronized (LOCK) {
            UberCallResult<SlotLocation> optional = this.locations.get(egmCoordinates);
            // Fails only when the location exists, holds an EGM, and that EGM is a different one;
            // re-registering the same EGM at its own coordinates simply saves the location again.
            if (optional.isOK() && optional.unwrap().getEgm().isPresent() && !optional.unwrap().isEgmAtLocation(egm.getEgmId())) {
                throw new SlotFloorException("Location %s already has an EGM (%s) associated with it.",
                    egmCoordinates, optional.unwrap().getEgm().get().getEgmId());
            }
            UberCallResult<SlotLocation> slotLocation =
                this.locations.save(SlotLocation.builder().coordinates(egmCoordinates).egm(UberOptional.of(egm)).build());
            this.egms.save(egm);
            location = slotLocation.unwrap();
        }

        return location;
    }

    /**
     * The four cabinet profile values together form the location key, so two EGMs reporting the
     * same zone, area, bank and position collide in register().
     */
    Coordinates toCoordinates(final SmartEgm egm) {
        CabinetDeviceProfile profile = egm.getCabinetProfile();
        return Coordinates.builder()
            .zoneId(profile.getZoneId())
            .areaId(profile.getAreaId())
            .bankId(profile.getBankId())
            .position(profile.getEgmPosition())
            .build();
    }

    /**
     * Only the first ID reader of type MAGNETIC_CARD is used; without one, the context's ID reader
     * is left as it was rather than cleared. The bean is put in the context here.
     */
    void updateContext(final SlotFloorEngineContext context) {
        Optional<IdReaderDevice> idReader = context
            .getEgm()
            .getDeviceManager()
            .getAllDevices(IdReaderDevice.class)
            .stream()
            .filter(item -> item.getProfile().getIdReaderType() == IdReaderType.MAGNETIC_CARD)
            .findFirst();
        if (idReader.isPresent()) {
            context.setIdReaderDevice(idReader.get());
        }

        VoucherDevice voucher = context
            .getEgm()
            .getDeviceManager()
            .getFirstDevice(VoucherDevice.class);
        context.setVoucherDevice(voucher);

        HandpayDevice handpay = context
            .getEgm()
            .getDeviceManager()
            .getFirstDevice(HandpayDevice.class);
        context.setHandpayDevice(handpay);

        NoteAcceptorDevice noteAcceptor = context
            .getEgm()
            .getDeviceManager()
            .getFirstDevice(NoteAcceptorDevice.class);
        context.setNoteAcceptorDevice(noteAcceptor);

        context.setBean(bean);
    }

    private boolean egmNeedsAttention(final SlotFloorEngineContext context) {

        // False when the context has no note acceptor, so a missing device never triggers an
        // attendant session.
        return context.getNoteAcceptorDevice()
            .map(device -> device.getStatus().isStackerFull())
            .orElse(false);
    }

    /**
     * Both registrations use the EGM id, and unregisterMessageBus removes this listener for that
     * id with a single call.
     */
    private void registerMessageBus(final SlotFloorEngineContext context) {
        SmartEgm egm = context.getEgm();
        MessageBusFactoryImpl.getInstance().addListener(egm.getEgmId(), this, EGMStoppedMBEvent.class);
        MessageBusFactoryImpl.getInstance().addListener(egm.getEgmId(), this, TigerScriptStoppingMBEvent.class);
    }

    private void unregisterMessageBus(final SlotFloorEngineContext context) {
        SmartEgm egm = context.getEgm();
        MessageBusFactoryImpl.getInstance().removeListener(egm.getEgmId(), this);
    }


    /**
     * Stats objects and the money counter live as long as the class, accumulating across every
     * engine; the count and wallet getters build fresh repositories on each call instead of
     * reading any engine's fields.
     */
    static class SlotFloorEngineMXBeanImpl implements SlotFloorEngineMXBean {

        private final AtomicLong moneyGivenToPlayers = new AtomicLong();
        private final NoteStats noteStats = new NoteStats();
        private final VoucherStats voucherStats = new VoucherStats();
        private final GameStats gameStats = new GameStats();

        public SlotFloorEngineMXBeanImpl() {
        }

        @Override
        public SlotFloorConfiguration getConfiguration() {
            // Reloads the file on each call, so it shows the file's current content, or defaults,
            // not the configuration an engine loaded at construction.
            return SlotFloorConfiguration.load();
        }

        @Override
        public GameStats getGameStats() {
            return this.gameStats;
        }

        @Override
        public String getMoneyGivenToPlayers() {
            return G2sMeterValue.getInstance(this.moneyGivenToPlayers.get()).formatAsDollars();
        }

        @Override
        public NoteStats getNoteStats() {
            return this.noteStats;
        }

        @Override
        public int getNumberOfEgms() {
            return new EgmRepository().size();
        }

        @Override
        public int getNumberOfLocations() {
            return new SlotLocationRepository().size();
        }

        @Override
        public int getNumberOfPlayers() {
            return new PlayerRepository().size();
        }

        @Override
        public String getPlayerFunds() {
            PlayerRepository players = new PlayerRepository();
            // Sums the total wallet balance of every player as raw meter values before formatting
            // the sum as dollars.
            long value = players.values().unwrap()
                .stream()
                .mapToLong(player -> player.getWallet().getBalance().getTotalAmount().getValue())
                .reduce(0, (a, b) -> a + b);
            return G2sMeterValue.getInstance(value).formatAsDollars();
        }

        @Override
        public int getPlayerNoteCount() {
            PlayerRepository players = new PlayerRepository();
            return players.values().unwrap()
                .stream()
                .map(Player::getWallet)
                .mapToInt(wallet -> wallet.getNotes().size())
                .reduce(0, (a, b) -> a + b);
        }

        @Override
        public int getPlayerVoucherCount() {
            PlayerRepository players = new PlayerRepository();
            return players.values().unwrap()
                .stream()
                .map(Player::getWallet)
                .mapToInt(wallet -> wallet.getVouchers().size())
                .reduce(0, (a, b) -> a + b);
        }

        @Override
        public VoucherStats getVoucherStats() {
            return this.voucherStats;
        }

        void reportGameWagered(final G2sMeterValue wagered) {
            this.gameStats.wagered(wagered);
        }

        void reportGameWin(final G2sMeterValue win) {
            this.gameStats.won(win);
        }

        /**
         * Only created notes add to moneyGivenToPlayers, using the value of the note's
         * denomination id; dropped or inserted notes, vouchers and game wins leave it unchanged.
         */
        void reportNoteCreated(final Note note) {
            this.noteStats.created(note);
            this.moneyGivenToPlayers.addAndGet(note.getAmount().getDenomId().getValue());
        }

        void reportNoteDropped(final Note note) {
            this.noteStats.dropped(note);
        }

        void reportNoteInserted(final Note note) {
            this.noteStats.inserted(note);
        }

        void reportVoucherIssued(final Voucher voucher) {
            this.voucherStats.issued(voucher);
        }

        void reportVoucherRedeemed(final Voucher voucher) {
            this.voucherStats.redeemed(voucher);
        }
    }
}
