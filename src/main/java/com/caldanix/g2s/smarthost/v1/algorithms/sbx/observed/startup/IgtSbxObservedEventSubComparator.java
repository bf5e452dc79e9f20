/*
 * Builds the fixed set of device event subscriptions that the comparator treats as required, by
 * overriding one factory hook of its base comparator. The constructor hands the logger and the
 * current subscription list straight to the base class and keeps no state of its own.
 * createSbxRequiredEvents starts an empty list and passes it to one private helper per device
 * class, in a fixed order. Each helper appends subscriptions built from a device class, an event
 * code and a chosen set of send and persist flags. The finished list, 137 entries in all, is
 * returned to the caller.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.common.IgtSbxEventSubComparator;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventSubList;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.logger.ModernLogger;

/**
 * Only the content of the required list is specialised here; the comparison against the current
 * subscriptions lives in the base class, which receives that list through the constructor.
 */
public class IgtSbxObservedEventSubComparator extends IgtSbxEventSubComparator
{
  /**
   * Both arguments are forwarded unchanged, so any null handling for the logger or the current
   * subscription list is whatever the base constructor does.
   */
  public IgtSbxObservedEventSubComparator(final ModernLogger aLogger, final EventHandlerEventSubList currentEventSubs)
  {
    super(aLogger, currentEventSubs);
  }

  /**
   * Each call builds a new list from scratch, so callers get separate instances and changing one
   * returned collection does not affect a later call.
   */
  @Override
  protected Collection<EventHandlerDeviceEventSubscriptionImpl> createSbxRequiredEvents()
  {
    // The helpers append to this single list, and the order of the calls below sets the order of
    // the entries in it.
    List<EventHandlerDeviceEventSubscriptionImpl> subs = new ArrayList<EventHandlerDeviceEventSubscriptionImpl>();
    // The helpers run in this order, not in the order they are declared, so bonus entries come
    // first. Tracing the running size: 17 after bonus, 39 after cabinet, 46 after coin acceptor,
    // and 52 after communications.
    addBonusSubs(subs);
    addCabinetSubs(subs);
    addCoinAcceptorSubs(subs);
    addCommunicationsSubs(subs);
    addDownloadSubs(subs);
    // Game play brings the running size from 54 to 65, after the two download entries. GAT then
    // adds 2 for 67, and handpay adds 12 for 79.
    addGamePlaySubs(subs);
    addGatSubs(subs);
    addHandpaySubs(subs);
    addHopperSubs(subs);
    addIdReaderSubs(subs);
    // The note acceptor helper is the largest, taking the list from 88 to 108. Option config,
    // player, printer, progressive and voucher then raise it to 110, 117, 131, 135 and 137.
    addNoteAcceptorSubs(subs);
    addOptionConfigSubs(subs);
    addPlayerSubs(subs);
    addPrinterSubs(subs);
    addProgressiveSubs(subs);
    addVoucherSubs(subs);
    // Media display is called last, although its helper is declared between the ID reader and note
    // acceptor helpers. Its four entries therefore sit at the end of the list, after the voucher
    // entries.
    addMediaDisplaySubs(subs);

    // The list goes back as a mutable ArrayList. Each event code is added once in the shown code,
    // so the result has no duplicate entries.
    return subs;
  }

  /**
   * Adds 17 bonus subscriptions, codes 001 to 008 and 101 to 109, and every one of them is
   * persisted. Only a few also request meters or a transaction, as the entries below show.
   */
  private void addBonusSubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE001").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE002").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE003").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE004").eventPersist(true)
            .build());
    // Event 005 is the only one in the first group that also asks for class and updatable meters
    // alongside persistence.
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE005").eventPersist(true)
        .sendClassMeters(true).sendUpdatableMeters(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE006").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE007").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE008").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE101").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE102").eventPersist(true)
            .build());
    // Entries 103 to 105 add the transaction to the report. 103 sends the transaction alone, 104
    // adds class and updatable meters, and 105 adds only class meters.
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE103").eventPersist(true)
            .sendTransaction(true).build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE104").eventPersist(true)
        .sendClassMeters(true).sendTransaction(true).sendUpdatableMeters(true).build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE105").eventPersist(true)
        .sendClassMeters(true).sendTransaction(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE106").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE107").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE108").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.BONUS, "G2S_BNE109").eventPersist(true)
            .build());
  }

  /**
   * Adds 22 cabinet subscriptions. Most are bare subscriptions with no flags set, so they take
   * whatever the builder leaves as defaults; only the entries marked below persist or request
   * meters.
   */
  private void addCabinetSubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE001").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE002").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE003").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE004").build());
    // Event 006 is persisted but sends no extra data, unlike the other low-numbered cabinet events
    // added just above it.
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE006").eventPersist(true)
        .build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE202").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE208").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE209").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE301").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE302").build());
    // Codes 303, 305, 307 and 308 persist and request class and updatable meters. 304, in between
    // them, persists with no meters.
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE303").eventPersist(true)
            .sendClassMeters(true).sendUpdatableMeters(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE304").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE305").eventPersist(true)
            .sendClassMeters(true).sendUpdatableMeters(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE307").eventPersist(true)
            .sendClassMeters(true).sendUpdatableMeters(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE308").eventPersist(true)
            .sendClassMeters(true).sendUpdatableMeters(true).build());
    // The remaining cabinet entries, 309 through 325, are bare subscriptions with no flags set.
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE309").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE316").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE317").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE318").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE319").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE323").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.CABINET, "G2S_CBE325").build());
  }

  /**
   * Adds 7 coin acceptor subscriptions, and all of them use the same flags. Each requests class
   * and updatable meters, and none is persisted, which sets this helper apart from most of the
   * others.
   */
  private void addCoinAcceptorSubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.COIN_ACCEPTOR, "G2S_CAE107")
            .sendClassMeters(true).sendUpdatableMeters(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.COIN_ACCEPTOR, "G2S_CAE108")
            .sendClassMeters(true).sendUpdatableMeters(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.COIN_ACCEPTOR, "G2S_CAE109")
            .sendClassMeters(true).sendUpdatableMeters(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.COIN_ACCEPTOR, "G2S_CAE903")
            .sendClassMeters(true).sendUpdatableMeters(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.COIN_ACCEPTOR, "G2S_CAE904")
            .sendClassMeters(true).sendUpdatableMeters(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.COIN_ACCEPTOR, "G2S_CAE905")
            .sendClassMeters(true).sendUpdatableMeters(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.COIN_ACCEPTOR, "G2S_CAE908")
            .sendClassMeters(true).sendUpdatableMeters(true).build());
  }

  /**
   * Adds 6 communications subscriptions with mixed flags. 102 and 105 are bare, 103 requests class
   * and updatable meters without persistence, and 104, 121 and 122 are persisted only.
   */
  private void addCommunicationsSubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {

    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.COMMUNICATIONS, "G2S_CME102").build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.COMMUNICATIONS, "G2S_CME103")
            .sendClassMeters(true).sendUpdatableMeters(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.COMMUNICATIONS, "G2S_CME104").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.COMMUNICATIONS, "G2S_CME105").build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.COMMUNICATIONS, "G2S_CME121").eventPersist(true)
            .build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.COMMUNICATIONS, "G2S_CME122").eventPersist(true)
            .build());
  }

  /**
   * Adds 2 download subscriptions, both bare.
   */
  private void addDownloadSubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.DOWNLOAD, "G2S_DLE301").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.DOWNLOAD, "G2S_DLE302").build());
  }

  /**
   * Adds 11 game play subscriptions. It is one of only two helpers that request device status, and
   * the only one that combines device meters with class and updatable meters.
   */
  private void addGamePlaySubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    // Events 001 and 002 persist and send device status but request no meters.
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.GAME_PLAY, "G2S_GPE001")
        .eventPersist(true).sendDeviceStatus(true).build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.GAME_PLAY, "G2S_GPE002")
        .eventPersist(true).sendDeviceStatus(true).build());
    // Codes 005, 006, 103 and 105 request all four kinds of data: class meters, device meters, the
    // transaction and updatable meters. None of them is persisted.
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.GAME_PLAY, "G2S_GPE005")
        .sendClassMeters(true).sendDeviceMeters(true).sendTransaction(true).sendUpdatableMeters(true).build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.GAME_PLAY, "G2S_GPE006")
        .sendClassMeters(true).sendDeviceMeters(true).sendTransaction(true).sendUpdatableMeters(true).build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.GAME_PLAY, "G2S_GPE103")
        .sendClassMeters(true).sendDeviceMeters(true).sendTransaction(true).sendUpdatableMeters(true).build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.GAME_PLAY, "G2S_GPE105")
        .sendClassMeters(true).sendDeviceMeters(true).sendTransaction(true).sendUpdatableMeters(true).build());
    // Codes 109, 110 and 112 match the group above except that they omit the transaction.
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.GAME_PLAY, "G2S_GPE109")
        .sendClassMeters(true).sendDeviceMeters(true).sendUpdatableMeters(true).build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.GAME_PLAY, "G2S_GPE110")
        .sendClassMeters(true).sendDeviceMeters(true).sendUpdatableMeters(true).build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.GAME_PLAY, "G2S_GPE112")
        .sendClassMeters(true).sendDeviceMeters(true).sendUpdatableMeters(true).build());
    // The last two game play entries are bare subscriptions.
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.GAME_PLAY, "G2S_GPE113").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.GAME_PLAY, "G2S_GPE202").build());
  }

  /**
   * Adds 2 GAT subscriptions, both bare.
   */
  private void addGatSubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.GAT, "G2S_GAE103").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.GAT, "G2S_GAE104").build());
  }

  /**
   * Adds 12 handpay subscriptions. The three data-carrying events are added first, ahead of the
   * lower-numbered bare ones, so list order is not numeric here.
   */
  private void addHandpaySubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    // Events 101, 104 and 106 persist and send device meters with the transaction. They are the
    // only entries that request device meters without class meters.
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.HANDPAY, "G2S_JPE101").eventPersist(true)
            .sendDeviceMeters(true).sendTransaction(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.HANDPAY, "G2S_JPE104").eventPersist(true)
            .sendDeviceMeters(true).sendTransaction(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.HANDPAY, "G2S_JPE106").eventPersist(true)
            .sendDeviceMeters(true).sendTransaction(true).build());
    // The nine remaining handpay codes, from 001 to 006 and 102, 103 and 105, carry no flags.
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.HANDPAY, "G2S_JPE001").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.HANDPAY, "G2S_JPE002").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.HANDPAY, "G2S_JPE003").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.HANDPAY, "G2S_JPE004").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.HANDPAY, "G2S_JPE005").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.HANDPAY, "G2S_JPE006").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.HANDPAY, "G2S_JPE102").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.HANDPAY, "G2S_JPE103").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.HANDPAY, "G2S_JPE105").build());
  }

  /**
   * Adds the single hopper subscription. It persists and sends class meters only, without
   * updatable meters.
   */
  private void addHopperSubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.HOPPER, "G2S_HPE113").eventPersist(true)
            .sendClassMeters(true).build());
  }

  /**
   * Adds 4 ID reader subscriptions, and all of them are persisted. Events 101 and 103 also set
   * every meter flag and device status, so they request the most data of any entry here apart from
   * the transaction.
   */
  private void addIdReaderSubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.ID_READER, "G2S_IDE101").eventPersist(true)
            .sendClassMeters(true).sendDeviceMeters(true).sendDeviceStatus(true).sendUpdatableMeters(true)
            .build());
    // Events 102 and 107 persist only, in contrast to the fully loaded 101 and 103 entries.
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.ID_READER, "G2S_IDE102").eventPersist(true)
            .build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.ID_READER, "G2S_IDE103").eventPersist(true)
            .sendClassMeters(true).sendDeviceMeters(true).sendDeviceStatus(true).sendUpdatableMeters(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.ID_READER, "G2S_IDE107").eventPersist(true)
            .build());
  }

  /**
   * Adds 4 media display subscriptions, all persisted with no data flags. Unlike every other
   * helper, its event codes carry a different prefix from the rest.
   */
  private void addMediaDisplaySubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.MEDIA_DISPLAY, "IGT_MDE002").eventPersist(true)
            .build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.MEDIA_DISPLAY, "IGT_MDE102").eventPersist(true)
            .build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.MEDIA_DISPLAY, "IGT_MDE103").eventPersist(true)
            .build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.MEDIA_DISPLAY, "IGT_MDE105").eventPersist(true)
            .build());
  }

  /**
   * Adds 20 note acceptor subscriptions, and every one is persisted. The codes run in three
   * blocks: 101 to 107, 110 to 114 and 901 to 908.
   */
  private void addNoteAcceptorSubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE101")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE102")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE103")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE104")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE105")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE106")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE107")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE110")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE111")
            .eventPersist(true).build());
    // Codes 112 and 114 are the only note acceptor entries that also request class and updatable
    // meters.
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE112")
            .eventPersist(true).sendClassMeters(true).sendUpdatableMeters(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE113")
            .eventPersist(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE114")
            .eventPersist(true).sendClassMeters(true).sendUpdatableMeters(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE901")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE902")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE903")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE904")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE905")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE906")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE907")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.NOTE_ACCEPTOR, "G2S_NAE908")
            .eventPersist(true).build());
  }

  /**
   * Adds 2 option config subscriptions, both persisted only.
   */
  private void addOptionConfigSubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.OPTION_CONFIG, "G2S_OCE101")
            .eventPersist(true).build());
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.OPTION_CONFIG, "G2S_OCE102")
            .eventPersist(true).build());
  }

  /**
   * Adds 7 player subscriptions. Only the first is persisted.
   */
  private void addPlayerSubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    subs.add(
        new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PLAYER, "G2S_PRE102").eventPersist(true)
            .build());
    // Codes 115 to 120 are bare subscriptions with no flags.
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PLAYER, "G2S_PRE115").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PLAYER, "G2S_PRE116").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PLAYER, "G2S_PRE117").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PLAYER, "G2S_PRE118").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PLAYER, "G2S_PRE119").build());
    subs.add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PLAYER, "G2S_PRE120").build());
  }

  /**
   * Adds 14 printer subscriptions, all persisted with no data flags. The codes fall into a 0xx/2xx
   * block and a 901 to 907 block.
   */
  private void addPrinterSubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PRINTER, "G2S_PTE001").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PRINTER, "G2S_PTE003").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PRINTER, "G2S_PTE201").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PRINTER, "G2S_PTE203").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PRINTER, "G2S_PTE205").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PRINTER, "G2S_PTE206").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PRINTER, "G2S_PTE207").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PRINTER, "G2S_PTE901").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PRINTER, "G2S_PTE902").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PRINTER, "G2S_PTE903").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PRINTER, "G2S_PTE904").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PRINTER, "G2S_PTE905").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PRINTER, "G2S_PTE906").eventPersist(true)
            .build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PRINTER, "G2S_PTE907").eventPersist(true)
            .build());
  }

  /**
   * Adds 4 progressive subscriptions, codes 101, 102, 104 and 106, all persisted with no data
   * flags.
   */
  private void addProgressiveSubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PROGRESSIVE, "G2S_PGE101")
            .eventPersist(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PROGRESSIVE, "G2S_PGE102")
            .eventPersist(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PROGRESSIVE, "G2S_PGE104")
            .eventPersist(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.PROGRESSIVE, "G2S_PGE106")
            .eventPersist(true).build());
  }

  /**
   * Adds the 2 voucher subscriptions. Event 103 persists and sends class and updatable meters, and
   * 108 persists only.
   */
  private void addVoucherSubs(final List<EventHandlerDeviceEventSubscriptionImpl> subs)
  {
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.VOUCHER, "G2S_VCE103").eventPersist(true)
            .sendClassMeters(true).sendUpdatableMeters(true).build());
    subs
        .add(new EventHandlerDeviceEventSubscriptionImpl.Builder(DeviceClass.VOUCHER, "G2S_VCE108").eventPersist(true)
            .build());
  }
}
