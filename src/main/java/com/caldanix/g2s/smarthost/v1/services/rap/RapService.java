/*
 * Watches G2S event reports for the "IGT_GPE103" event and records the four-of-a-kind poker
 * outcomes of identified players in a RAP database table. post hands each report to a
 * single-thread executor. There a RapEventHandler filters the report, decodes the game-play
 * outcome log from the transaction log info, and classifies each final poker hand with
 * PokerHandMatcher. Hands that qualify are written through the JDBC service. init must run before
 * post, because init creates the executor and obtains the JDBC API; the annotation declares the
 * JDBC service as a dependency.
 */
package com.caldanix.g2s.smarthost.v1.services.rap;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.jdbc.JdbcServiceApi;
import com.caldanix.gsa.common.services.jdbc.JdbcServiceConfig;
import com.caldanix.gsa.g2s.commands.G2SEventLogFactory;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayOutcomeLogList;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayOutcomeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerCard;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHand;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.UberThreadFactoryImpl;
import uber.prime.utils.ClassUtil;

@PlatformServiceDependency(dependentServices = JdbcServiceConfig.class)
public final class RapService extends G2sPlatformService<RapServiceConfig, RapServiceApi> {
  /**
   * One task per event report; it holds the JDBC API, EGM and report captured at post time.
   */
  private static class RapEventHandler extends ShortRunningThread {
    private final CoreSmartHostEgm egm;
    private final JdbcServiceApi jdbcApi;
    private final EventHandlerEventReport request;

    RapEventHandler(final JdbcServiceApi jdbcApi, final CoreSmartHostEgm egm, final EventHandlerEventReport request) {
      super("rap-event-handler");
      this.jdbcApi = jdbcApi;
      this.egm = egm;
      this.request = request;
    }

    /**
     * Any of these checks ends processing, silently or with a warning: a different event, empty
     * transaction log info, no ID reader device, or a reader whose id type is not PLAYER.
     */
    protected void execute() throws Exception {
      if (!request.isEvent("IGT_GPE103")) {
        return;
      }
      if (request.getEventReport().getTransactionLogInfo().isEmpty()) {
        warnf("Something terribly wrong with event %s", "IGT_GPE103");
        return;
      }
      final IdReaderDevice idReaderDevice = egm.getFirstDevice(IdReaderDevice.class);
      if (idReaderDevice == null) {
        warnf("The EGM does not have an ID Reader device.");
        return;
      }
      // The reader status is read when the task runs on the executor, not when post was called.
      if (!idReaderDevice.getStatus().getIdType().equals(IdType.PLAYER)) {
        return;
      }
      final GamePlayOutcomeLogEntry logEntry = G2SEventLogFactory.getInstance(GamePlayOutcomeLogList.GamePlayOutcomeLogEntryImpl.class,
                                                                              request.getEventReport().getTransactionLogInfo());
      // If no log entry can be decoded, no hand is processed.
      if (logEntry != null) {
        for (final PokerHand.PokerFinalHand finalHand : logEntry.getPokerFinalHands()) {
          processFinalHand(idReaderDevice, finalHand);
        }
      }
    }

    /**
     * Logs the hand and each of its cards, then classifies the hand. Only FOUR_OF_A_KIND is
     * written to the database; every other level, including stronger ones such as straight flush,
     * is only logged.
     */
    private void processFinalHand(final IdReaderDevice idReaderDevice, final PokerHand.PokerFinalHand finalHand) {
      infof("Final Hand: %s", finalHand);
      for (final PokerCard.PokerFinalCard finalCard : finalHand.getFinalCardsSortedByRank()) {
        infof("--> Final Card: %s", finalCard.toCardDisplay());
      }
      final PokerHandMatcher.PokerHandWinLevel winLevel = new PokerHandMatcher(finalHand).match();
      infof("=== %s [%s]", winLevel, finalHand.getWinLevelCombo());
      if (winLevel.equals(PokerHandMatcher.PokerHandWinLevel.FOUR_OF_A_KIND)) {
        sendToDb(idReaderDevice, finalHand);
      }
    }

    /**
     * The player id comes from the ID reader's status. The insert runs inside jdbcApi.execute,
     * using a new RapTableDefinition to add the row on the connection it is given.
     */
    private void sendToDb(final IdReaderDevice idReaderDevice, final PokerHand.PokerFinalHand finalHand) {
      final RapDatabaseRow row = new RapDatabaseRow(egm.getEgmId(), idReaderDevice.getStatus().getPlayerId(), request,
                                                    finalHand);
      infof("New RAP Table Row");
      infof("* Event ID       : %d", row.getEventId());
      infof("* Event Date     : %s", row.getEventDateTime());
      infof("* Insertion Date : %s", row.getInsertionDate());
      infof("* Win Level Index: %d", row.getWinLevelIndex());
      infof("* Win Level Combo: %s", row.getWinLevelCombo());
      infof("* Final Hand     : %s", row.getFinalHand());
      infof("* Player ID      : %s", row.getPlayerId());
      infof("* EGM ID         : %s", row.getEgmId());
      jdbcApi.execute(connection -> new RapTableDefinition().addRow(connection, row));
    }
  }

  /**
   * Non-static so that post can forward each call to the enclosing service instance.
   */
  private class RapServiceApiImpl extends PlatformServiceApiSkeleton implements RapServiceApi {
    RapServiceApiImpl() {
    }

    @Override
    public void post(final CoreSmartHostEgm egm, final EventHandlerEventReport request) {
      RapService.this.post(egm, request);
    }
  }

  private final RapServiceApiImpl api;

  /**
   * Set only in init; post depends on init having run first.
   */
  private ExecutorUtil.UberExecutorService executor;

  private JdbcServiceApi jdbcApi;

  @ClassUtil.NewInstanceConstructor
  public RapService(final RapServiceConfig config) {
    super(config);
    this.api = new RapServiceApiImpl();
  }

  @Override
  public RapServiceApi getApi() {
    return api;
  }

  @Override
  public void init() {
    super.init();
    // A single thread means reports are handled one at a time, in the order they were submitted.
    executor = ExecutorUtil.newSingleThreadExecutor("rap-service", UberThreadFactoryImpl.newInstance("rap-service"));
    // Blocks until the JDBC service API is available, then registers the table definition with it
    // before any event can be posted.
    jdbcApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(JdbcServiceApi.class).get();
    jdbcApi.registerDatabase(new RapTableDefinition());
  }

  void post(final CoreSmartHostEgm egm, final EventHandlerEventReport request) {
    // Returns without waiting; all filtering, classification and database work happens on the
    // executor thread.
    executor.submit(new RapEventHandler(jdbcApi, egm, request));
  }
}
