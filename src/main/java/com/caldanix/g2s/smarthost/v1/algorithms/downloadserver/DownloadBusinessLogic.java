package com.caldanix.g2s.smarthost.v1.algorithms.downloadserver;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.egm.QueueEntry;
import com.caldanix.g2s.smarthost.v1.egm.Ticket;
import com.caldanix.g2s.smarthost.v1.egm.TicketFilter;
import com.caldanix.g2s.smarthost.v1.egm.TicketResult;
import com.caldanix.gsa.g2s.commands.download.DownloadAddPackage;
import com.caldanix.gsa.g2s.commands.download.DownloadDeletePackage;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageList;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageList;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGameDenomList;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGamePlayStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetGameDenoms;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetActiveDenoms;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetGamePlayState;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.OperationPackage;
import com.caldanix.gsa.g2s.core.enums.PackageState;
import com.caldanix.gsa.g2s.core.enums.ScriptState;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.IdGenerator;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.RandomUtil;

/**
 * {@link DownloadBusinessLogic} repeatedly uninstalls, deletes, adds and installs the configured download packages on
 * the EGM.
 */
public class DownloadBusinessLogic extends BusinessLogic<DownloadAlgorithmConfig> {
  private static final long SLEEP_INTERVAL = TimeUnit.SECONDS.toMillis(1);
  private static final long TIMEOUT = TimeUnit.SECONDS.toMillis(60);
  private static final long WAIT_TIMEOUT = TimeUnit.SECONDS.toMillis(60);
  private final Semaphore commsClosingSemaphore;
  private final DownloadCommands downloadCommands;
  private final GamePlayCommands gamePlayCommands;
  private final ModernLogger logger;

  /**
   * Construct an instance of {@link DownloadBusinessLogic}.
   * 
   * @param algorithm
   *          is a handle to the algorithm that owns this instance of {@link BusinessLogic}.
   * @param commsClosingSemaphore
   *          is a handle to a {@link Semaphore} that signals the close of comms. The business logic waits on it for up
   *          to {@link DownloadAlgorithmConfig#getCommsClosingTimeout()} before waiting for the comms channel to come
   *          back online.
   */
  public DownloadBusinessLogic(final DownloadAlgorithm algorithm, final Semaphore commsClosingSemaphore) {
    super("download", algorithm);
    this.commsClosingSemaphore = commsClosingSemaphore;

    final String id = IdGenerator.generateId(algorithm.getEgm().getCommsDevice());
    this.logger = LoggerFacade.getInstanceByClassName(DownloadBusinessLogic.class, id + "-download-bl");

    this.downloadCommands = new DownloadCommands();
    this.gamePlayCommands = new GamePlayCommands();
  }

  @Override
  public void execute() throws BusinessLogicException {
    startUp();

    ConfiguredPackage lastConfiguredPackage = null;
    while (isRunning()) {
      // Until the channel is ONLINE no steps run. A timeout just loops back, while isRunning() is
      // checked again each pass.
      final boolean onLine = waitForCommChannelToBeOnLine(TIMEOUT);
      if (!onLine) {
        continue;
      }

      // A null selection ends the loop rather than retrying, so a configuration with no usable
      // package stops the algorithm.
      final ConfiguredPackage configuredPackage = selectConfiguredPackage(lastConfiguredPackage);
      if (configuredPackage == null) {
        break;
      }

      // The last package only advances on a full successful run. After a failure the next pass
      // uninstalls and deletes the same previous package again.
      final boolean result = executeAlgorithm(lastConfiguredPackage, configuredPackage);
      if (result) {
        lastConfiguredPackage = configuredPackage;
      }

      processSleepInterval();
    }
  }

  /**
   * Each gaming machine must turn on the active denominations listed in the Game Play Device.
   */
  protected void activateGamePlayDenoms() {
    logger.infof("Step 7. Enable Active Denoms");
    for (final GamePlayDevice gamePlayDevice : getAllOwnedDevices(GamePlayDevice.class)) {
      gamePlayCommands.sendGamePlaySetActiveDenoms(gamePlayDevice);
    }
  }

  /**
   * Add the package.
   * 
   * @param configuredPackage
   *          is a handle to the package to add.
   * 
   * @return true if the add package received a good response and false otherwise.
   */
  protected boolean addPackage(final ConfiguredPackage configuredPackage) {
    logger.infof("Step 4. Add Package %s [%s]", configuredPackage.getPackageId(), configuredPackage.getTransferLocation());
    return this.downloadCommands.sendDownloadAddPackage(configuredPackage);
  }

  protected boolean deletePackage(final ConfiguredPackage configuredPackage) {
    logger.infof("Step 3. Delete Package %s", configuredPackage.getPackageId());
    return this.downloadCommands.sendDownloadDeletePackage(configuredPackage.getPackageId());
  }

  /**
   * Each gaming machine must be disabled before deleting the package. Just in case, disabling at any point during an
   * install is also good practice.
   */
  protected void disableGamePlayDevices() {
    logger.infof("Step 1. Disable Game Play Devices");
    for (final GamePlayDevice gamePlayDevice : getAllOwnedDevices(GamePlayDevice.class)) {
      // Results are only logged, so one device that refuses to disable does not stop the run.
      gamePlayCommands.sendGamePlaySetGamePlayState(gamePlayDevice, false, "Disable Now");
    }
  }

  /**
   * Each gaming machine must be enabled before starting a new download.
   */
  protected void enableGamePlayDevices() {
    logger.infof("Step 8. Enable Game Play Devices");
    for (final GamePlayDevice gamePlayDevice : getAllOwnedDevices(GamePlayDevice.class)) {
      // An empty disable text goes with enable; the text only matters when a device is disabled.
      gamePlayCommands.sendGamePlaySetGamePlayState(gamePlayDevice, true, "");
    }
  }

  /**
   * Install the package that is identified by the matching package id.
   * 
   * @param configuredPackage
   *          is a handle to the package to install.
   * 
   * @return true if the install package received a good response and false otherwise.
   */
  protected boolean installPackage(final ConfiguredPackage configuredPackage) {
    logger.infof("Step 5. Install Package %s", configuredPackage.getPackageId());
    return downloadCommands.sendDownloadInstallPackage(configuredPackage.getPackageId());
  }

  /**
   * Determine whether the package is in the configuration by its unique identifier.
   * 
   * @param downloadPackage
   *          is a handle to the package to test.
   * 
   * @return true if the package is in the configuration and false otherwise.
   */
  protected boolean isPackageConfigured(final G2sDownloadPackage downloadPackage) {
    // Matching is on package id only; other fields of the configured entry do not affect the
    // result.
    for (final ConfiguredPackage configuredPackage : getConfig().getConfiguredPackages()) {
      if (configuredPackage.getPackageId().equals(downloadPackage.getPackageId())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Determine whether the package is reserved and should not be deleted on the EGM.
   * 
   * @param downloadPackage
   *          is a handle to the package to test.
   * 
   * @return true if the package is reserved and false otherwise.
   */
  protected boolean isPackageReserved(final G2sDownloadPackage downloadPackage) {
    // The first configured entry with a matching id decides; later duplicates of the same id are
    // not consulted.
    for (final ConfiguredPackage configuredPackage : getConfig().getConfiguredPackages()) {
      /*
       * Find the matching package in the configuration.
       */
      if (configuredPackage.getPackageId().equals(downloadPackage.getPackageId())) {
        return configuredPackage.isReserved();
      }
    }
    // An id that is not in the configuration counts as reserved, so callers never delete or
    // uninstall packages the configuration does not list.
    return true;
  }

  protected boolean uninstallPackage(final ConfiguredPackage configuredPackage) {
    logger.infof("Step 2. Uninstall Package %s", configuredPackage.getPackageId());
    return downloadCommands.sendDownloadUninstallPackage(configuredPackage.getPackageId());
  }

  /**
   * Execute the algorithm with the provided configured package. It is assumed that the configured package
   * <code>must</code> produce a successful run.
   * 
   * @param lastConfiguredPackage
   *          is a handle to the last run configured package. It may be null to indicate that there is no last package.
   * @param configuredPackage
   *          is a handle to the selected package to run.
   * 
   * @return true if the algorithm was executed and false otherwise. It is a good idea to check the status of this flag
   *         before attempting to reassign the last configured package.
   */
  private boolean executeAlgorithm(final ConfiguredPackage lastConfiguredPackage, final ConfiguredPackage configuredPackage) {
    // Disabling comes first so that no game is in play while the previous package is uninstalled
    // and deleted. On every failure path below the devices stay disabled until a later run
    // succeeds.
    disableGamePlayDevices();

    // On the first run there is no previous package, so steps 2 and 3 are skipped and the run
    // starts at Add.
    if (lastConfiguredPackage != null) {
      if (!uninstallPackage(lastConfiguredPackage)) {
        DateUtil.newInstance();
      }

      // An uninstall may close the comms link, so the delete is held until the link has closed and
      // come back ONLINE. When this wait fails the run returns false and the last package stays
      // the same for the next pass.
      final boolean commsChannelOnLine = waitForCommsToComeUp();
      if (!commsChannelOnLine) {
        return false;
      }

      boolean result = deletePackage(lastConfiguredPackage);
      if (!result) {
        return false;
      }
    }
    /*
     * Add the package before attempting to install it.
     */
    boolean result = addPackage(configuredPackage);
    if (!result) {
      return false;
    }

    /*
     * Throw away any earlier permits before sending the install, which may close the communications link.
     */
    this.commsClosingSemaphore.drainPermits();
    result = installPackage(configuredPackage);
    if (!result) {
      return false;
    }

    /*
     * Wait for the package to be installed by waiting for the comms channel to come up and then send the get package
     * list command.
     */
    boolean commsChannelOnLine = waitForCommsToComeUp();
    if (!commsChannelOnLine) {
      return false;
    }

    // Refreshing the package list after install updates the download device's cached packages
    // before denoms and play are re-enabled.
    getPackageList();
    activateGamePlayDenoms();
    enableGamePlayDevices();
    return true;
  }

  /**
   * Compose and send the initial commands to the EGM that are necessary to ensure that all game play devices report
   * their available game denoms.
   */
  private void fetchGamePlayInformation() {
    for (final GamePlayDevice gamePlayDevice : getAllOwnedDevices(GamePlayDevice.class)) {
      sendGamePlayGetGameDenoms(gamePlayDevice);
    }
  }

  private void getPackageList() {
    logger.infof("Step 6. Get New Package List");
    downloadCommands.sendDownloadGetPackageList();
  }

  private void processSleepInterval() {
    // The sleep is skipped while comms are not ONLINE, and it ends early as soon as they drop, so
    // the outer loop can wait for the channel without delay.
    if (getCommsDevice().getCommsState() != CommunicationsState.ONLINE) {
      return;
    }

    logger.debugf("Sleep for %l milliseconds...", getConfig().getSleepInterval());
    // The configured interval is polled in SLEEP_INTERVAL steps of one second, so a 5000 ms
    // interval ends after about five checks of the comms state.
    final long endTime = DateUtil.getCurrentTimeMillis() + getConfig().getSleepInterval();
    while (DateUtil.getCurrentTimeMillis() < endTime) {
      if (getCommsDevice().getCommsState() != CommunicationsState.ONLINE) {
        return;
      }

      // A normal sleep continues polling; an interrupt falls through to the break and ends the
      // sleep at once without stopping the algorithm.
      try {
        Thread.sleep(SLEEP_INTERVAL);
        continue;
      } catch (final InterruptedException ie) {
      }
      break;
    }
  }

  /**
   * Select the configured package for the next test run.
   * 
   * @param lastConfiguredPackage
   *          is a handle to the last configured package successfully run.
   * 
   * @return a handle to the selected configured package of null to indicate that the algorithm should stop.
   */
  private ConfiguredPackage selectConfiguredPackage(final ConfiguredPackage lastConfiguredPackage) {
    final List<ConfiguredPackage> result = new ArrayList<>();
    for (final ConfiguredPackage configuredPackage : getConfig().getConfiguredPackages()) {
      /*
       * If the last configured package is not null then we must make sure that we don't double-run it!
       */
      if (lastConfiguredPackage != null && lastConfiguredPackage.getPackageId().equals(configuredPackage.getPackageId())) {
        continue;
      }

      /*
       * Only packages that are not reserved are of interest.
       */
      if (configuredPackage.isReserved() == true) {
        continue;
      }
      result.add(configuredPackage);
    }

    if (result.isEmpty()) {
      logger.errorf("There is something fatally wrong with selectConfiguredPackage()");
    }
    // The choice is random among the candidates. A null result makes execute() break out of its
    // loop and stop the algorithm.
    return CollectionUtil.getRandom(result);
  }

  /**
   * Compose and send the Game Play Get Game Denom List command to the game play device. This method waits for the
   * response and processes the returned game denoms if it succeeds.
   * 
   * @param gamePlayDevice
   *          is a handle to the game play device to query.
   */
  private void sendGamePlayGetGameDenoms(final GamePlayDevice gamePlayDevice) {
    final GamePlayGetGameDenoms request = new GamePlayGetGameDenoms(gamePlayDevice);
    final ResponseAPICallResult2<GamePlayGameDenomList> result = sendRequest(request, GamePlayGameDenomList.class);
    if (result.isError()) {
      logger.errorf("Game Play Denom List Result: %s", result);
      return;
    }

    // The device's cached denoms are replaced only on success. On error they keep their previous
    // value, which Step 7 then activates.
    gamePlayDevice.updateGameDenoms(result.getResponse().getGameDenoms());
  }

  /**
   * Do whatever we need to do to make sure the EGM is initialized to run the algorithm.
   */
  private void setUpEgm() {
    // Denoms are fetched once at start-up; Step 7 later enables exactly the denoms cached on each
    // game play device by this call.
    fetchGamePlayInformation();
  }

  private void startUp() {
    setUpEgm();

    // Without a download device none of the package commands can be addressed, so start-up stops
    // the algorithm here and execute() leaves its loop on the first isRunning() check.
    final DownloadDevice downloadDevice = getFirstDevice(DownloadDevice.class);
    if (downloadDevice == null) {
      logger.errorf("There is no Download device in the Device Manager");
      /*
       * There is no reason to run this algorithm without a download device!
       */
      setRunning(false);
      return;
    }

    /*
     * Wait for comms channel to get ONLINE before getting the list of packages.
     */
    while (waitForCommChannelToBeOnLine(WAIT_TIMEOUT) == false) {
      if (!isRunning()) {
        return;
      }
      DateUtil.newInstance();
    }

    final DownloadPackageList packageList = downloadCommands.sendDownloadGetPackageList();
    // A failed package list request yields null and is treated the same as an EGM with no
    // packages, so no cleanup runs.
    if (packageList != null && packageList.getPackages().isEmpty() == false) {
      logger.infof("Current packages registered on the EGM");
      for (final G2sDownloadPackage downloadPackage : packageList.getPackages()) {
        logger.infof("** Package: %s", downloadPackage);
      }

      /*
       * Clean up the packages: uninstall them, wait for the comms channel to close, then delete them.
       */
      commsClosingSemaphore.drainPermits();
      downloadCommands.uninstallPackages(packageList);
      try {
        // The result of tryAcquire is ignored, so the deletes go ahead whether the comms closed or
        // the uninstall timeout elapsed. An interrupt is logged and the deletes still run.
        commsClosingSemaphore.tryAcquire(1, getConfig().getUninstallPackageTimeout(), TimeUnit.MILLISECONDS);
      } catch (final InterruptedException ie) {
        logger.errorf(ie, "DownloadBusinessLogic.startUp: threw an exception");
      }

      // Only configured, unreserved packages are deleted; the same filter was applied to the
      // uninstall, so both steps act on the same packages.
      downloadCommands.deletePackages(packageList);
    } else {
      logger.infof("There are no packages registered on the EGM");
    }

    logger.infof("Start Up is done.");
    logger.infof("----------------------------------------------------------------");
  }

  private boolean waitForCommChannelToBeOnLine(final long timeout) {
    boolean reported = false;
    final long endTime = DateUtil.getCurrentTimeMillis() + timeout;
    // The loop also exits when the algorithm is stopped, and that case returns false as a timeout
    // does. With a 60000 ms timeout the state is polled about sixty times.
    while (DateUtil.getCurrentTimeMillis() < endTime && isRunning()) {
      if (getCommsDevice().getCommsState() == CommunicationsState.ONLINE) {
        return true;
      }

      // The waiting message is logged once per call rather than on every one-second poll.
      if (reported == false) {
        logger.infof("Waiting for the comms device to go ONLINE...");
        reported = true;
      }

      try {
        Thread.sleep(SLEEP_INTERVAL);
      } catch (final InterruptedException ie) {
        logger.warnf("waitForCommChannelToBeOnLine was interrupted, time to shutdown");
        setRunning(false);
        return false;
      }
    }

    logger.warnf("We timed out waiting for the comms channel to go ONLINE");
    return false;
  }

  private boolean waitForCommsToComeUp() {
    try {
      // Two stages: first wait up to the comms closing timeout for the link to close, signalled by
      // a permit, then wait up to the same timeout again for the channel to return ONLINE. A
      // missing permit fails the wait even if comms never dropped.
      if (!commsClosingSemaphore.tryAcquire(1, getConfig().getCommsClosingTimeout(), TimeUnit.MILLISECONDS)) {
        logger.warnf("Failed to obtain the comms closing semaphore.  This means trouble.");
        return false;
      }

      final boolean comsBackOnline = waitForCommChannelToBeOnLine(getConfig().getCommsClosingTimeout());
      if (!comsBackOnline) {
        return false;
      }
    } catch (final InterruptedException ie) {
      return false;
    }
    return true;
  }

  protected abstract class TicketFilterSkeleton implements TicketFilter {
    private final DownloadSetScript request;

    TicketFilterSkeleton(final DownloadSetScript request) {
      this.request = request;
    }

    boolean isRightPackage(final DownloadScriptStatus status) {
      // Script status events are matched on the script id of the request, so status for other
      // scripts on the same device does not complete this ticket.
      return status.getStatus().getScriptId() == this.request.getScriptId();
    }

    boolean isScriptStatusTerminal(final DownloadScriptStatus status) {
      // Only a terminal script status completes the ticket; intermediate status events are ignored
      // and the wait continues.
      return status.getStatus().getScriptStatus().isTerminal();
    }
  }

  private class DownloadCommands {
    private static final String WAIT_MESSAGE = "Wait For Final Package Status";

    /**
     * Construct an instance of {@link DownloadCommands}.
     */
    DownloadCommands() {
    }

    /**
     * Of the terminal script states only a completed script is a success.
     */
    private boolean isScriptCompleted(final TicketResult ticketResult) {
      return ticketResult.getQueueEntry().getCommand() instanceof DownloadScriptStatus status
          && status.getStatus().getScriptStatus() == ScriptState.COMPLETED;
    }

    void deletePackages(final DownloadPackageList packageList) {
      for (final G2sDownloadPackage downloadPackage : packageList.getPackages()) {
        if (isPackageConfigured(downloadPackage) == false) {
          warnf("Do not delete Package %s [It is not in the configuration.]", downloadPackage.getPackageId());
          continue;
        }

        final boolean reserved = isPackageReserved(downloadPackage);
        if (reserved == true) {
          warnf("Do not delete Package %s [It is reserved.]", downloadPackage.getPackageId());
          continue;
        }

        sendDownloadDeletePackage(downloadPackage.getPackageId());
      }
    }

    boolean sendDownloadAddPackage(final ConfiguredPackage configuredPackage) {
      final DownloadDevice downloadDevice = getFirstDevice(DownloadDevice.class);
      final DownloadAddPackage.Builder builder =
                                               new DownloadAddPackage.Builder(downloadDevice, configuredPackage.getPackageId(),
                                                                              configuredPackage.getTransferLocation());
      builder.transferParameters(configuredPackage.getTransferParameters()).reasonCode("New Pkg");
      builder.transferType(configuredPackage.getTransferType());
      final DownloadAddPackage request = builder.build();
      // The ticket is created before the request is sent, so a package status event that arrives
      // before the response is still caught.
      final Ticket ticket = createTicket("download.packageStatus", new AddPackageTicketFilter(request));

      ResponseAPICallResult2<DownloadPackageStatus> result =
                                                           sendRequest(getConfig().getAddPackageTimeout(),
                                                                       request,
                                                                       DownloadPackageStatus.class);
      logResult(result, "Add Package");
      if (result.isError()) {
        return false;
      }

      DownloadPackageStatus response = result.getResponse();
      debugf("Initial Package Status: %s", response.getStatus());
      // The synchronous response only gives the initial status; the outcome is the terminal status
      // event, which gets a second full add timeout of its own.
      final TicketResult ticketResult = ticket.waitForResult(getConfig().getAddPackageTimeout());
      logResult(ticketResult, WAIT_MESSAGE);
      if (ticketResult.isError()) {
        return false;
      }

      response = (DownloadPackageStatus) ticketResult.getQueueEntry().getCommand();
      // Any terminal state other than AVAILABLE counts as a failed add.
      if (response.getStatus().getPackageState() == PackageState.AVAILABLE) {
        return true;
      }

      warnf("Failed to successfully add package %s [%s]", configuredPackage.getPackageId(), response);
      return false;
    }

    boolean sendDownloadDeletePackage(final DownloadDevice downloadDevice, final String packageId) {
      final DownloadDeletePackage request = new DownloadDeletePackage(downloadDevice, packageId, "Because");
      final ResponseAPICallResult2<DownloadPackageStatus> result =
                                                                 sendRequest(getConfig().getDeletePackageTimeout(),
                                                                             request,
                                                                             DownloadPackageStatus.class);
      logResult(result, "Delete Package");
      return true;
    }

    boolean sendDownloadDeletePackage(final String packageId) {
      final DownloadDevice downloadDevice = getFirstDevice(DownloadDevice.class);
      return sendDownloadDeletePackage(downloadDevice, packageId);
    }

    DownloadPackageList sendDownloadGetPackageList() {
      final DownloadDevice downloadDevice = getFirstDevice(DownloadDevice.class);
      final DownloadGetPackageList request = new DownloadGetPackageList(downloadDevice);
      final ResponseAPICallResult2<DownloadPackageList> result = sendRequest(request, DownloadPackageList.class);
      logResult(result, "Get Package List");
      if (result.isError()) {
        return null;
      }

      final DownloadPackageList response = result.getResponse();
      for (final G2sDownloadPackage downloadPackage : response.getPackages()) {
        debugf("Registered Package: %s", downloadPackage);
      }

      downloadDevice.updatePackages(response.getPackages());
      return response;
    }

    boolean sendDownloadInstallPackage(final String packageId) {
      final DownloadDevice downloadDevice = getFirstDevice(DownloadDevice.class);
      final DownloadSetScript request =
                                      new DownloadSetScript(downloadDevice, OperationPackage.INSTALL, packageId, "", false);

      // The ticket is registered before the install is sent so that a terminal script status sent
      // right after the response is not missed.
      final Ticket ticket = createTicket("download.scriptStatus", new TicketFilterSkeleton(request) {
        @Override
        public boolean isMatch(final QueueEntry theQueueEntry, final Ticket theTicket) {
          final DownloadScriptStatus status = (DownloadScriptStatus) theQueueEntry.getCommand();
          if (isRightPackage(status) == true && isScriptStatusTerminal(status) == true) {
            return true;
          }

          return false;
        }
      });

      ResponseAPICallResult2<DownloadScriptStatus> result =
                                                          sendRequest(getConfig().getInstallPackageTimeout(),
                                                                      request,
                                                                      DownloadScriptStatus.class);
      logResult(result, "Install Package");
      if (result.isError()) {
        return false;
      }

      DownloadScriptStatus response = result.getResponse();
      debugf("Install Package Status: %s", response.getStatus());

      final TicketResult ticketResult = ticket.waitForResult(getConfig().getInstallPackageTimeout());
      logResult(ticketResult, WAIT_MESSAGE);
      if (ticketResult.isError()) {
        return false;
      }

      return isScriptCompleted(ticketResult);
    }

    boolean sendDownloadUninstallPackage(final String packageId) {
      final DownloadDevice downloadDevice = getFirstDevice(DownloadDevice.class);
      final DownloadSetScript request =
                                      new DownloadSetScript(downloadDevice, OperationPackage.UNINSTALL, packageId, "", false);

      final Ticket ticket = createTicket("download.scriptStatus", new TicketFilterSkeleton(request) {
        @Override
        public boolean isMatch(final QueueEntry theQueueEntry, final Ticket theTicket) {
          final DownloadScriptStatus status = (DownloadScriptStatus) theQueueEntry.getCommand();
          if (isRightPackage(status) == true && isScriptStatusTerminal(status) == true) {
            return true;
          }

          return false;
        }
      });

      ResponseAPICallResult2<DownloadScriptStatus> result =
                                                          sendRequest(getConfig().getUninstallPackageTimeout(),
                                                                      request,
                                                                      DownloadScriptStatus.class);
      logResult(result, "Uninstall Package");
      if (result.isError()) {
        return false;
      }

      DownloadScriptStatus response = result.getResponse();
      debugf("Uninstall Package Status: %s", response.getStatus());

      final TicketResult ticketResult = ticket.waitForResult(getConfig().getUninstallPackageTimeout());
      logResult(ticketResult, WAIT_MESSAGE);
      if (ticketResult.isError()) {
        return false;
      }

      return isScriptCompleted(ticketResult);
    }

    /**
     * Packages outside the configuration or marked reserved are skipped, leaving only those this
     * algorithm is allowed to remove.
     */
    void uninstallPackages(final DownloadPackageList packageList) {
      final List<G2sDownloadPackage> packages = new ArrayList<>();
      for (final G2sDownloadPackage downloadPackage : packageList.getPackages()) {
        if (isPackageConfigured(downloadPackage) == false) {
          warnf("Do not delete Package %s [It is not in the configuration.]", downloadPackage.getPackageId());
          continue;
        }

        final boolean reserved = isPackageReserved(downloadPackage);
        if (reserved == true) {
          warnf("Do not delete Package %s [It is reserved.]", downloadPackage.getPackageId());
          continue;
        }

        packages.add(downloadPackage);
      }

      uninstallPackages(packages);
    }

    /**
     * Send a batch download uninstall command for the packages. The packages parameter is not parsed further, so be
     * warned.
     * 
     * @param packages
     *          is a list of packages to uninstall.
     * 
     * @return true if the packages were uninstalled correctly and false otherwise.
     */
    private boolean sendDownloadUninstallPackages(final Collection<G2sDownloadPackage> packages) {
      final List<DownloadSetScript.PackageInstruction> packageInstructions = new ArrayList<>();
      for (final G2sDownloadPackage downloadPackage : packages) {
        infof("Uninstall Package: %s", downloadPackage.getPackageId());
        packageInstructions.add(new DownloadSetScript.PackageInstruction(downloadPackage, OperationPackage.UNINSTALL));
      }

      final DownloadDevice downloadDevice = getFirstDevice(DownloadDevice.class);
      // The script id is random and made non-negative; it is the key the ticket filter uses to
      // match status events for this batch.
      final int scriptId = Math.abs(RandomUtil.nextInt());

      final DownloadSetScript request = new DownloadSetScript(downloadDevice, scriptId, packageInstructions);
      final Ticket ticket = createTicket("download.scriptStatus", new TicketFilterSkeleton(request) {
        @Override
        public boolean isMatch(final QueueEntry theQueueEntry, final Ticket theTicket) {
          final DownloadScriptStatus status = (DownloadScriptStatus) theQueueEntry.getCommand();
          if (isRightPackage(status) == true && isScriptStatusTerminal(status) == true) {
            return true;
          }

          return false;
        }
      });

      final ResponseAPICallResult2<DownloadScriptStatus> result =
                                                                sendRequest(getConfig().getUninstallPackageTimeout(),
                                                                            request,
                                                                            DownloadScriptStatus.class);
      logResult(result, "Uninstall Package");
      if (result.isError()) {
        return false;
      }

      final DownloadScriptStatus response = result.getResponse();
      debugf("Uninstall Package Status: %s", response.getStatus());

      final TicketResult ticketResult = ticket.waitForResult(getConfig().getUninstallPackageTimeout());
      logResult(ticketResult, WAIT_MESSAGE);
      if (ticketResult.isError()) {
        return false;
      }

      return isScriptCompleted(ticketResult);
    }

    private boolean uninstallPackages(final List<G2sDownloadPackage> packages) {
      // An empty list sends no command and counts as success, so an EGM holding only reserved or
      // unconfigured packages needs no script.
      if (packages.isEmpty()) {
        return true;
      }

      return sendDownloadUninstallPackages(packages);
    }

    private class AddPackageTicketFilter implements TicketFilter {
      private final DownloadAddPackage request;

      AddPackageTicketFilter(final DownloadAddPackage request) {
        this.request = request;
      }

      @Override
      public boolean isMatch(final QueueEntry theQueueEntry, final Ticket theTicket) {
        final DownloadPackageStatus status = (DownloadPackageStatus) theQueueEntry.getCommand();
        // Status events without transfer status cannot be tied to a transfer id, so they are
        // rejected before the id comparison dereferences it.
        if (status.getStatus().getPackageTransferStatus() == null) {
          return false;
        }
        if (isRightPackage(status) == true && isPackageStateTerminal(status) == true) {
          return true;
        }

        return false;
      }

      private boolean isPackageStateTerminal(final DownloadPackageStatus status) {
        return status.getStatus().getPackageState().isTerminal();
      }

      private boolean isRightPackage(final DownloadPackageStatus status) {
        // Matching is by the transfer id of the add request rather than the package id, so status
        // events from other transfers of the same package are ignored.
        return status.getStatus().getPackageTransferStatus().getTransferId() == this.request.getTransferId();
      }
    }
  }

  private class GamePlayCommands {
    /**
     * Construct an instance of {@link GamePlayCommands}.
     */
    GamePlayCommands() {
    }

    void sendGamePlaySetActiveDenoms(final GamePlayDevice gamePlayDevice) {
      final List<G2sDenomId> denoms = new ArrayList<>();

      debugf("* Game Play Device: %s", gamePlayDevice);
      // Every denom the device reported is made active; a device with no cached denoms gets a
      // request with an empty list.
      for (final G2sGameDenom gameDenom : gamePlayDevice.getGameDenoms()) {
        debugf("** Enable Denom: %s", gameDenom.getDenomId().format());
        denoms.add(gameDenom.getDenomId());
      }

      final GamePlaySetActiveDenoms request = new GamePlaySetActiveDenoms(gamePlayDevice, denoms);
      final ResponseAPICallResult2<GamePlayGameDenomList> result = sendRequest(request, GamePlayGameDenomList.class);
      logResult(result, "Set Active Denoms");
    }

    void sendGamePlaySetGamePlayState(final GamePlayDevice gamePlayDevice, final boolean enable, final String disableText) {
      final GamePlaySetGamePlayState request = new GamePlaySetGamePlayState(gamePlayDevice, enable, disableText);
      final ResponseAPICallResult2<GamePlayGamePlayStatus> result = sendRequest(request, GamePlayGamePlayStatus.class);
      logResult(result, "Set Game Play Set State (" + (enable == true ? "enable" : "disable") + ")");
    }
  }
}
