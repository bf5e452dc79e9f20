/*
 * Builds the fixed set of event subscriptions that the documented SBX startup requires and hands
 * it to the inherited comparator, which also receives the current subscription list through the
 * constructor. The one override, createSbxRequiredEvents, starts with an empty list and calls one
 * private helper per device class in a set order; each helper appends its entries, and the method
 * then returns the list. Each entry is one builder call keyed by a device class and an event code.
 * Flags such as eventPersist, sendClassMeters, sendDeviceMeters, sendDeviceStatus, sendTransaction
 * and sendUpdatableMeters are switched on per event. No state is kept here beyond what the
 * superclass holds, so the set is rebuilt from scratch on every call.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.startup;

import static com.caldanix.gsa.g2s.core.enums.DeviceClass.BONUS;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.CABINET;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.COIN_ACCEPTOR;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.COMMUNICATIONS;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.DOWNLOAD;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.GAME_PLAY;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.GAT;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.HANDPAY;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.HOPPER;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.ID_READER;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.MEDIA_DISPLAY;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.NOTE_ACCEPTOR;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.NOTE_DISPENSER;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.PLAYER;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.PRINTER;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.VOUCHER;
import static com.caldanix.gsa.g2s.core.enums.DeviceClass.WAT;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.common.IgtSbxEventSubComparator;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventSubList;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.logger.ModernLogger;

/**
 * The {@link IgtSbxDocumentedEventSubComparator} is an implementation of the {@link IgtSbxEventSubComparator} that
 * provides the list of event subscriptions required by the documented SBX startup.
 */
public class IgtSbxDocumentedEventSubComparator extends IgtSbxEventSubComparator {

    /**
     * Passes the logger and the current subscription list straight to the superclass, with no
     * check or copy here, so null handling and any comparison against these subscriptions happen
     * in the superclass.
     */
    public IgtSbxDocumentedEventSubComparator(final ModernLogger logger,
                                              final EventHandlerEventSubList currentEventSubs) {
        super(logger, currentEventSubs);
    }

    /**
     * Returns a new ArrayList of 110 subscriptions on each call, so each caller gets its own
     * mutable collection and changes to one result never reach the next. The declared type is
     * Collection, but the concrete list keeps insertion order: communications first, media display
     * last, and within each class the order in which its helper adds the entries.
     */
    @Override
    protected Collection<EventHandlerDeviceEventSubscriptionImpl> createSbxRequiredEvents() {
        // Every helper below only appends to this list, so the list must exist before the first
        // helper runs, and no helper removes or replaces an entry added earlier.
        List<EventHandlerDeviceEventSubscriptionImpl> subs = new ArrayList<>();
        // Communications events go first, ahead of the mostly alphabetical run that follows.
        // Moving this call changes only where its eight entries sit in the returned list, not
        // which subscriptions it contains.
        addCommunicationsEvents(subs);
        addBonusEvents(subs);
        addCabinetEvents(subs);
        addCoinAcceptorEvents(subs);
        addDownloadEvents(subs);
        // GAT comes before game play here even though the helpers are declared the other way
        // round; the call order, not the declaration order, decides where entries land.
        addGatEvents(subs);
        addGamePlayEvents(subs);
        addHandpayEvents(subs);
        addHopperEvents(subs);
        addIdReaderEvents(subs);
        addNoteAcceptorEvents(subs);
        addNoteDispenserEvents(subs);
        addPlayerEvents(subs);
        addPrinterEvents(subs);
        addVoucherEvents(subs);
        addWatEvents(subs);
        // Media display is added last, and its event codes carry the IGT_ prefix rather than G2S_.
        // Any new device class helper must also be called from this method, or its events are
        // never included.
        addMediaDisplayEvents(subs);
        // No de-duplication is done, so a code added by two helpers would appear twice; with the
        // codes as written, every device class and code pair is distinct.
        return subs;
    }

    /**
     * Appends 17 bonus subscriptions, codes 001 to 008 and 101 to 109, each with eventPersist set;
     * only a few entries, noted below, add further flags.
     */
    private void addBonusEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE001").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE002").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE003").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE004").eventPersist(true).build());
        // Besides eventPersist, this entry sets sendClassMeters and sendUpdatableMeters; it is the
        // only one in the 00x range to set any further flag.
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE005")
                .eventPersist(true)
                .sendClassMeters(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE006").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE007").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE008").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE101").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE102").eventPersist(true).build());
        // The next three entries set sendTransaction: 103 adds it alone, 104 also adds both meter
        // flags, and 105 adds sendClassMeters but not sendUpdatableMeters.
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE103")
                .eventPersist(true)
                .sendTransaction(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE104")
                .eventPersist(true)
                .sendClassMeters(true)
                .sendTransaction(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE105")
                .eventPersist(true)
                .sendClassMeters(true)
                .sendTransaction(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE106").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE107").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE108").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(BONUS, "G2S_BNE109").eventPersist(true).build());
    }

    /**
     * Appends 10 cabinet subscriptions. The first four set no flags and so keep the builder's
     * defaults, while 006 and every 30x code set eventPersist.
     */
    private void addCabinetEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(CABINET, "G2S_CBE001").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(CABINET, "G2S_CBE002").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(CABINET, "G2S_CBE003").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(CABINET, "G2S_CBE004").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(CABINET, "G2S_CBE006").eventPersist(true).build());
        // Codes 303, 305, 307 and 308 share one flag set (eventPersist, sendClassMeters and
        // sendUpdatableMeters), while 304 between them sets eventPersist alone.
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(CABINET, "G2S_CBE303")
                .eventPersist(true)
                .sendClassMeters(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(CABINET, "G2S_CBE304").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(CABINET, "G2S_CBE305")
                .eventPersist(true)
                .sendClassMeters(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(CABINET, "G2S_CBE307")
                .eventPersist(true)
                .sendClassMeters(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(CABINET, "G2S_CBE308")
                .eventPersist(true)
                .sendClassMeters(true)
                .sendUpdatableMeters(true)
                .build());
    }

    /**
     * Appends three coin acceptor subscriptions, each setting sendClassMeters and
     * sendUpdatableMeters but not eventPersist.
     */
    private void addCoinAcceptorEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(COIN_ACCEPTOR, "G2S_CAE105")
                .sendClassMeters(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(COIN_ACCEPTOR, "G2S_CAE107")
                .sendClassMeters(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(COIN_ACCEPTOR, "G2S_CAE109")
                .sendClassMeters(true)
                .sendUpdatableMeters(true)
                .build());
    }

    /**
     * Appends eight communications subscriptions. Codes 003, 004, 102 and 105 use builder
     * defaults, 103 sets only the two meter flags, and 104, 121 and 122 set only eventPersist.
     */
    private void addCommunicationsEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(COMMUNICATIONS, "G2S_CME003").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(COMMUNICATIONS, "G2S_CME004").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(COMMUNICATIONS, "G2S_CME102").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(COMMUNICATIONS, "G2S_CME103")
                .sendClassMeters(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(COMMUNICATIONS, "G2S_CME105").build());
        // Code 104 is added after 105, so the list is not in numeric code order, and anything
        // reading the result should not assume sorted codes.
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(COMMUNICATIONS, "G2S_CME104")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(COMMUNICATIONS, "G2S_CME121")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(COMMUNICATIONS, "G2S_CME122")
                .eventPersist(true)
                .build());
    }

    /**
     * Appends two download subscriptions, both with builder defaults and no flags set.
     */
    private void addDownloadEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DOWNLOAD, "G2S_DLE301").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DOWNLOAD, "G2S_DLE302").build());
    }

    /**
     * Appends seven game play subscriptions. Game play and ID reader are the only classes that set
     * sendDeviceStatus; here codes 001 and 002 pair it with eventPersist.
     */
    private void addGamePlayEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(GAME_PLAY, "G2S_GPE001")
                .eventPersist(true)
                .sendDeviceStatus(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(GAME_PLAY, "G2S_GPE002")
                .eventPersist(true)
                .sendDeviceStatus(true)
                .build());
        // Code 103 is the widest game play entry, setting sendClassMeters, sendDeviceMeters,
        // sendTransaction and sendUpdatableMeters but not eventPersist; 109, 110 and 112 below set
        // the same flags minus sendTransaction.
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(GAME_PLAY, "G2S_GPE103")
                .sendClassMeters(true)
                .sendDeviceMeters(true)
                .sendTransaction(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(GAME_PLAY, "G2S_GPE109")
                .sendClassMeters(true)
                .sendDeviceMeters(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(GAME_PLAY, "G2S_GPE110")
                .sendClassMeters(true)
                .sendDeviceMeters(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(GAME_PLAY, "G2S_GPE112")
                .sendClassMeters(true)
                .sendDeviceMeters(true)
                .sendUpdatableMeters(true)
                .build());
        // Code 113 closes the class with builder defaults only.
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(GAME_PLAY, "G2S_GPE113").build());
    }

    /**
     * Appends two GAT subscriptions with builder defaults.
     */
    private void addGatEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(GAT, "G2S_GAE103").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(GAT, "G2S_GAE104").build());
    }

    /**
     * Appends 12 handpay subscriptions. The three flagged entries come first and the nine plain
     * ones follow, so the order again does not follow the codes.
     */
    private void addHandpayEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        // Codes 101, 104 and 106 each set eventPersist, sendDeviceMeters and sendTransaction; no
        // handpay entry sets either the class or the updatable meter flag.
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(HANDPAY, "G2S_JPE101")
                .eventPersist(true)
                .sendDeviceMeters(true)
                .sendTransaction(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(HANDPAY, "G2S_JPE104")
                .eventPersist(true)
                .sendDeviceMeters(true)
                .sendTransaction(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(HANDPAY, "G2S_JPE106")
                .eventPersist(true)
                .sendDeviceMeters(true)
                .sendTransaction(true)
                .build());
        // The remaining nine codes from here, 001 to 006 and 102, 103 and 105, use builder
        // defaults.
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(HANDPAY, "G2S_JPE001").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(HANDPAY, "G2S_JPE002").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(HANDPAY, "G2S_JPE003").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(HANDPAY, "G2S_JPE004").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(HANDPAY, "G2S_JPE005").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(HANDPAY, "G2S_JPE006").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(HANDPAY, "G2S_JPE102").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(HANDPAY, "G2S_JPE103").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(HANDPAY, "G2S_JPE105").build());
    }

    /**
     * Appends a single hopper subscription with eventPersist and sendClassMeters but without
     * sendUpdatableMeters, unlike most entries that set class meters.
     */
    private void addHopperEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(HOPPER, "G2S_HPE113")
                .eventPersist(true)
                .sendClassMeters(true)
                .build());
    }

    /**
     * Appends four ID reader subscriptions, all with eventPersist. Codes 101 and 103 also set
     * sendClassMeters, sendDeviceMeters, sendDeviceStatus and sendUpdatableMeters, while 102 and
     * 107 set eventPersist alone.
     */
    private void addIdReaderEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(ID_READER, "G2S_IDE101")
                .eventPersist(true)
                .sendClassMeters(true)
                .sendDeviceMeters(true)
                .sendDeviceStatus(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(ID_READER, "G2S_IDE102")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(ID_READER, "G2S_IDE103")
                .eventPersist(true)
                .sendClassMeters(true)
                .sendDeviceMeters(true)
                .sendDeviceStatus(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(ID_READER, "G2S_IDE107")
                .eventPersist(true)
                .build());
    }

    /**
     * Appends four media display subscriptions, each with eventPersist only.
     */
    private void addMediaDisplayEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(MEDIA_DISPLAY, "IGT_MDE002")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(MEDIA_DISPLAY, "IGT_MDE102")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(MEDIA_DISPLAY, "IGT_MDE103")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(MEDIA_DISPLAY, "IGT_MDE105")
                .eventPersist(true)
                .build());
    }

    /**
     * Appends 19 note acceptor subscriptions, the largest group in this class. Every one sets
     * eventPersist, and only 112 and 114 add sendClassMeters and sendUpdatableMeters.
     */
    private void addNoteAcceptorEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE101")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE102")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE103")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE104")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE105")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE107")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE110")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE111")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE112")
                .eventPersist(true)
                .sendClassMeters(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE113")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE114")
                .eventPersist(true)
                .sendClassMeters(true)
                .sendUpdatableMeters(true)
                .build());
        // Codes 901 to 908 follow the 1xx run as one block, each with eventPersist only. A code
        // can be inserted anywhere with no other change, because nothing here indexes the list.
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE901")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE902")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE903")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE904")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE905")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE906")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE907")
                .eventPersist(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_ACCEPTOR, "G2S_NAE908")
                .eventPersist(true)
                .build());
    }

    /**
     * Appends one note dispenser subscription with both meter flags and no eventPersist, the same
     * flag set the coin acceptor entries use.
     */
    private void addNoteDispenserEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(NOTE_DISPENSER, "G2S_NDE111")
                .sendClassMeters(true)
                .sendUpdatableMeters(true)
                .build());
    }

    /**
     * Appends seven player subscriptions; only 102 sets eventPersist, and codes 115 to 120 use
     * builder defaults.
     */
    private void addPlayerEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PLAYER, "G2S_PRE102").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PLAYER, "G2S_PRE115").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PLAYER, "G2S_PRE116").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PLAYER, "G2S_PRE117").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PLAYER, "G2S_PRE118").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PLAYER, "G2S_PRE119").build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PLAYER, "G2S_PRE120").build());
    }

    /**
     * Appends ten printer subscriptions, 205 to 207 and 901 to 907, all with eventPersist and no
     * other flag.
     */
    private void addPrinterEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PRINTER, "G2S_PTE205").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PRINTER, "G2S_PTE206").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PRINTER, "G2S_PTE207").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PRINTER, "G2S_PTE901").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PRINTER, "G2S_PTE902").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PRINTER, "G2S_PTE903").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PRINTER, "G2S_PTE904").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PRINTER, "G2S_PTE905").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PRINTER, "G2S_PTE906").eventPersist(true).build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(PRINTER, "G2S_PTE907").eventPersist(true).build());
    }

    /**
     * Appends two voucher subscriptions: 103 adds both meter flags to eventPersist, while 106 sets
     * eventPersist alone.
     */
    private void addVoucherEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(VOUCHER, "G2S_VCE103")
                .eventPersist(true)
                .sendClassMeters(true)
                .sendUpdatableMeters(true)
                .build());
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(VOUCHER, "G2S_VCE106").eventPersist(true).build());
    }

    /**
     * Appends one WAT subscription with sendClassMeters and sendUpdatableMeters and no
     * eventPersist, the last helper called before media display.
     */
    private void addWatEvents(final List<EventHandlerDeviceEventSubscriptionImpl> subs) {
        subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(WAT, "G2S_WTE107")
                .sendClassMeters(true)
                .sendUpdatableMeters(true)
                .build());
    }
}
