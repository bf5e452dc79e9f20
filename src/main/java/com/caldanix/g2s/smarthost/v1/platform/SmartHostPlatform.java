/*
 * Runs a SmartHost inside the process and serves as its entry point for sending G2S commands and
 * for lifecycle events. start or startAsync builds a SmartHostMain and runs it on a separate
 * launcher thread, which records whether startup succeeded; waitForStart lets a caller block on
 * that thread. When the EGM factory reports a new CoreSmartHostEgm, an attached listener turns
 * connection, comms-disabled and device changes into platform events and message bus events, and
 * turns descriptor-list processing into bus events only. Platform events are delivered in order on
 * a single-thread executor. Outbound commands are routed by type: multicast join, leave, key
 * update and other multicast traffic go through the MTP platform service, and everything else goes
 * point-to-point through the target EGM's comms manager.
 */
package com.caldanix.g2s.smarthost.v1.platform;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.config.SmartHostConfigIO;
import com.caldanix.g2s.smarthost.main.SmartHostMain;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.platform.mbevents.SmartHostEgmCommsDisabledMBEvent;
import com.caldanix.g2s.smarthost.v1.platform.mbevents.SmartHostEgmStartedMBEvent;
import com.caldanix.g2s.smarthost.v1.platform.mbevents.SmartHostEgmStoppedMBEvent;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixGenericOverrides;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sXmlWrapper;
import com.caldanix.gsa.g2s.commands.MulticastCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsJoinMcast;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsLeaveMcast;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsMcastKeyUpdate;
import com.caldanix.gsa.g2s.commands.player.PlayerSetCountdownOverride;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.events.DescriptorListProcessingStarted;
import com.caldanix.gsa.g2s.events.DescriptorListProcessingStopped;
import com.caldanix.gsa.g2s.events.DeviceAddedMBEvent;
import com.caldanix.gsa.g2s.events.DeviceRemovedMBEvent;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;
import com.caldanix.gsa.g2s.transport.soap.HostSoapServiceListener;
import com.caldanix.gsa.g2s.transport.types.AsyncTransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.io.File;
import java.util.Collection;
import java.util.List;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.LoggerProvider;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.threads.UberThreadFactoryImpl;
import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.ValidateUtils;

public final class SmartHostPlatform extends LoggerProvider
{

  /**
   * Wraps a configuration-validation or SmartHostMain construction failure thrown by start; its
   * constructor is package-private, so only code in this package creates one.
   */
  public static final class SmartHostPlatformException extends UberException
  {

    private static final long serialVersionUID = 1L;

    SmartHostPlatformException(Exception e)
    {
      super(e);
    }

  }

  /**
   * Attached to each CoreSmartHostEgm by EgmFactoryListenerImpl; each report except comms-online
   * is forwarded to the platform listeners through post, to the message bus through postAsync, or
   * to both.
   */
  private class BaseEgmListenerImpl implements CoreSmartHostEgm.CoreSmartHostEgmListener
  {

    BaseEgmListenerImpl()
    {
      super();
    }

    @Override
    public boolean equals(Object obj)
    {
      // Any two instances compare equal, whatever EGM they were attached to.
      return obj instanceof BaseEgmListenerImpl;
    }

    @Override
    public int hashCode()
    {
      int retval = 17;

      retval = retval * 37 + super.hashCode();

      return retval;
    }

    @Override
    public void reportCommsDisabled(CoreSmartHostEgm egm)
    {
      SmartHostPlatform.this.post(new SmartHostPlatformListener.CommsDisabledEvent(egm));
      MessageBusFactoryImpl.getInstance().postAsync(new SmartHostEgmCommsDisabledMBEvent(egm));
    }

    /**
     * Comms-online produces no event on either path.
     */
    @Override
    public void reportCommsOnline(CoreSmartHostEgm egm, CommunicationsCommsOnLine commsOnLine)
    {}

    /**
     * Descriptor-list processing, both start and stop, is reported only on the message bus, keyed
     * by EGM id; platform listeners never see it.
     */
    @Override
    public void reportDesciptorListProcessingStarted(CoreSmartHostEgm egm)
    {
      MessageBusFactoryImpl.getInstance().postAsync(new DescriptorListProcessingStarted(egm.getEgmId()));
    }

    @Override
    public void reportDesciptorListProcessingStopped(CoreSmartHostEgm egm)
    {
      MessageBusFactoryImpl.getInstance().postAsync(new DescriptorListProcessingStopped(egm.getEgmId()));
    }

    @Override
    public void reportDeviceAdded(CoreSmartHostEgm egm, AbstractDevice device)
    {
      SmartHostPlatform.this.post(new SmartHostPlatformListener.DeviceAddedEvent(egm, device));
      MessageBusFactoryImpl.getInstance().postAsync(new DeviceAddedMBEvent(egm.getEgmId(), device));
    }

    @Override
    public void reportDeviceRemoved(CoreSmartHostEgm egm, AbstractDevice device)
    {
      SmartHostPlatform.this.post(new SmartHostPlatformListener.DeviceRemovedEvent(egm, device));
      // The bus event carries only the device, unlike DeviceAddedMBEvent, which also carries the
      // EGM id.
      MessageBusFactoryImpl.getInstance().postAsync(new DeviceRemovedMBEvent(device));
    }

    /**
     * Connection and disconnection go to both paths: platform listeners get EgmConnectedEvent or
     * EgmDisconnectedEvent, and the bus gets the started or stopped event.
     */
    @Override
    public void reportEgmConnected(CoreSmartHostEgm egm)
    {
      SmartHostPlatform.this.post(new SmartHostPlatformListener.EgmConnectedEvent(egm));
      MessageBusFactoryImpl.getInstance().postAsync(new SmartHostEgmStartedMBEvent(egm));
    }

    @Override
    public void reportEgmDisconnected(CoreSmartHostEgm egm)
    {
      SmartHostPlatform.this.post(new SmartHostPlatformListener.EgmDisconnectedEvent(egm));
      MessageBusFactoryImpl.getInstance().postAsync(new SmartHostEgmStoppedMBEvent(egm));
    }

    @Override
    public String toString()
    {
      return "SmartHostPlatform.BaseEgmListenerImpl()";
    }

  }

  /**
   * Only reportNewEgm acts; the connect, disconnect and comms-disabled hooks are empty here, and
   * those changes reach the platform through the BaseEgmListenerImpl attached in reportNewEgm.
   */
  private class EgmFactoryListenerImpl extends CommsManagerEgmFactory.EgmFactoryListenerSkeleton
  {

    EgmFactoryListenerImpl()
    {
      super();
    }

    @Override
    public void reportCommsDisabled(CommsManagerEGM egm)
    {}

    @Override
    public void reportEgmConnected(CommsManagerEGM egm)
    {}

    @Override
    public void reportEgmDisconnected(CommsManagerEGM egm)
    {}

    @Override
    public void reportNewEgm(CommsManagerEGM egm)
    {
      // EGMs of any other CommsManagerEGM type get no listener, so they raise no platform or bus
      // events.
      if (egm instanceof CoreSmartHostEgm) {
        final CoreSmartHostEgm baseEgm = (CoreSmartHostEgm) egm;
        baseEgm.addListener(new BaseEgmListenerImpl());
      }
    }

    @Override
    public String toString()
    {
      return "SmartHostPlatform.EgmFactoryListenerImpl()";
    }

  }

  /**
   * Body of the smarthost-runner thread. Initialization counts as done, and PlatformStartedEvent
   * is posted, only after SmartHostMain.execute returns normally and the factory listener is
   * registered.
   */
  private class Launcher extends ShortRunningThread
  {

    Launcher()
    {
      super();
    }

    @Override
    public void execute()
    {
      final SmartHostMain smartHost;
      try {
        smartHost = getSmartHost();
        smartHost.execute();
        // Registers a further EgmFactoryListenerImpl; start has already registered one, while
        // startAsync registers none before launching, so on that path this is the only one.
        getSmartHost().getPlatformServiceSource().getEgmFactory().addListener(new EgmFactoryListenerImpl());
        setInitialized(true);
        post(new SmartHostPlatformListener.PlatformStartedEvent());
      } catch (Throwable t) {
        LoggerFacade.errorf(t, "The SmartHost has died with an exception");
        if (!isInitialized()) {
          setFailedToStart(true);
        }
      }
    }

  }

  private static final String NO_EGM               = "No EGM";

  private static final String UNABLE_TO_SEND_COMMAND = "Unable to send command ";

  /**
   * Set by start from the file named by a system property, or by startAsync from its argument;
   * while it is null, toString reports the platform as unconfigured.
   */
  private volatile SmartHostConfig        config;

  private final ExecutorUtil.UberExecutorService executor;

  /**
   * Written by the launcher thread and read by callers on other threads, hence volatile, as is
   * initialized.
   */
  private volatile boolean                failedToStart;

  /**
   * Non-null once start or startAsync has reached the point of creating the launcher; both return
   * early when it is set, so an instance starts at most once.
   */
  private volatile Launcher               launcher;

  /**
   * Joined by waitForStart.
   */
  private volatile Thread                 launcherThread;

  private final List<SmartHostPlatformListener> listeners;

  private volatile boolean                initialized;

  /**
   * Assigned by start or startAsync before the launcher thread starts, so the launcher sees it
   * already set.
   */
  private volatile SmartHostMain          smartHost;

  public SmartHostPlatform()
  {
    super(SmartHostPlatform.class, "smarthost-platform");

    this.listeners = CollectionUtil.newConcurrentArrayList("listeners");
    // A single worker thread means posted events reach listeners one at a time and in the order
    // post was called.
    this.executor = ExecutorUtil.newSingleThreadExecutor("SmartHostPlatform", UberThreadFactoryImpl.newInstance("RGS SmartHost Platform"));
  }

  public void addListener(HostSoapServiceListener listener)
  {
    getSmartHost().addListener(listener);
  }

  public void addListener(SmartHostPlatformListener listener)
  {
    this.listeners.add(listener);
  }

  public void enableHostService()
  {
    getSmartHost().enableHostService();
  }

  /**
   * Blocks until the EGM builder service is registered, then looks the EGM up again on every call;
   * the result is cast to CoreSmartHostEgm, and callers in this class treat null as an unknown
   * EGM.
   */
  public CoreSmartHostEgm getEgm(final HostId hostId, final EgmId egmId)
  {
    final EgmBuilderServiceApi api = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
        .waitForServiceApi(EgmBuilderServiceApi.class).get();
    return (CoreSmartHostEgm) api.getEgm(hostId, egmId);
  }

  public Collection<CoreSmartHostEgm> getEgms()
  {
    final EgmBuilderServiceApi api = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
        .waitForServiceApi(EgmBuilderServiceApi.class).get();
    return (Collection<CoreSmartHostEgm>) api.getEgms();
  }

  /**
   * Builds a new MulticastSessionDb on each call and adds every session the MTP service reports.
   */
  public MulticastSessionDb getMulticastSessions()
  {
    final MulticastSessionDb db = new MulticastSessionDb();

    final MtpServiceApi api;

    api = getPlatformServiceApi(MtpServiceApi.class).get();
    db.addAll(api.getMulticastSessions());

    return db;
  }

  /**
   * Same as the two-argument form with nullIsOk set to false.
   */
  public <T extends PlatformServiceApi> UberOptional<T> getPlatformServiceApi(Class<T> clazz)
  {
    return getPlatformServiceApi(clazz, false);
  }

  public <T extends PlatformServiceApi> UberOptional<T> getPlatformServiceApi(Class<T> clazz, final boolean nullIsOk)
  {
    return PlatformServicesManagerFactoryImpl.getServiceApi(clazz, nullIsOk);
  }

  public CMtpCoordination getSecurityParameters(MulticastId multicastId)
  {
    final MtpServiceApi api;

    api = getPlatformServiceApi(MtpServiceApi.class).get();
    return api.getSecurityParameters(multicastId);
  }

  public boolean isFailedToStart()
  {
    return this.failedToStart;
  }

  public boolean isInitialized()
  {
    return initialized;
  }

  public boolean isMulticastEndPointInUse(MulticastId multicastId, MulticastLocation multicastLocation,
      G2sDeviceIdentifier device, EgmId egmId)
  {
    final MtpServiceApi api = getPlatformServiceApi(MtpServiceApi.class).get();
    return api.isMulticastEndPointInUse(multicastId, multicastLocation, device, egmId);
  }

  public boolean isMulticastInfoUnique(MulticastId multicastId, MulticastLocation multicastLocation)
  {
    final MtpServiceApi api;

    api = getPlatformServiceApi(MtpServiceApi.class).get();
    return api.isMulticastInfoUnique(multicastId, multicastLocation);
  }

  public void removeListener(HostSoapServiceListener listener)
  {
    getSmartHost().removeListener(listener);
  }

  public void removeListener(SmartHostPlatformListener listener)
  {
    this.listeners.remove(listener);
  }

  /**
   * Routing order matters. The three multicast control commands are matched by name first, so they
   * go to the MTP service even when they are raw XML wrappers or MulticastCommand instances; only
   * then are other multicast commands posted to the group. A wrapper that is not multicast falls
   * through to point-to-point. The EGM lookup runs before any routing, so even a multicast post
   * fails with NO_EGM when the EGM is unknown.
   */
  public AsyncTransportAPICallResult sendCommandAsync(final HostId hostId, final EgmId egmId,
      final AbstractG2SCommand command, final String expectedResponse, GsaSendParameters sendParameters)
  {
    CoreSmartHostEgm egm = getEgm(hostId, egmId);

    if (egm == null) {
      return new AsyncTransportAPICallResult(NO_EGM);
    }

    debugf("Submit command: %s", command.getQualifiedCommandName());

    // For example, a G2sXmlWrapper named communications.joinMcast goes to joinMcastAsync, fails
    // the typed cast there and is sent point-to-point expecting communications.joinMcastAck.
    if (command.isCommand("communications.joinMcast")) {
      return joinMcastAsync(egm, command, sendParameters);
    } else if (command.isCommand("communications.leaveMcast")) {
      return leaveMcastAsync(egm, command, sendParameters);
    } else if (command.isCommand("communications.mcastKeyUpdate")) {
      return updateMcastKeyAsync(egm, command);
    } else if (command instanceof MulticastCommand) {
      return sendMulticastAsync(command);
    } else if (command instanceof G2sXmlWrapper) {
      G2sXmlWrapper wrapper = (G2sXmlWrapper) command;

      if (wrapper.isMulticast()) {
        return sendMulticastAsync(command);
      }
    }

    // The player database is updated before the send, so the override is stored even if the send
    // then fails.
    if (command instanceof PlayerSetCountdownOverride) {
      updatePlayerDatabase((PlayerSetCountdownOverride) command);
    }

    return sendPointToPointAsync(egm, command, expectedResponse, sendParameters);
  }

  /**
   * Overload for prebuilt transport messages: no multicast routing and no player update, always
   * point-to-point, with '*' as the expected response name for requests.
   */
  public AsyncTransportAPICallResult sendCommandAsync(final HostId hostId, final EgmId egmId,
      final TransportMessageOutbound message, GsaSendParameters sendParameters)
  {
    CoreSmartHostEgm egm = getEgm(hostId, egmId);

    if (egm == null) {
      return new AsyncTransportAPICallResult(NO_EGM);
    }

    return sendPointToPointAsync(egm, message, sendParameters);
  }

  /**
   * Shuts down the platform services manager whatever value is passed, including false.
   */
  public void setFailedToStart(boolean failedToStart)
  {
    this.failedToStart = failedToStart;
    PlatformServicesManagerFactoryImpl.newInstance().getInstance().shutdown();
  }

  /**
   * Reads the config from the file named by the system property, then builds SmartHostMain and
   * registers a factory listener on the calling thread before handing execution to the launcher
   * thread. A validation or SmartHostMain failure throws before launcher is set, so a later call
   * can try again; a failure inside the launcher is reported through isFailedToStart instead.
   */
  public synchronized void start() throws SmartHostPlatformException
  {
    if (launcher != null) {
      return;
    }

    try {
      final SmartHostConfigIO io;

      io = new SmartHostConfigIO();
      // The configuration file path comes from a system property.
      config = io.newInstance(new File(PropertiesUtil.getProperty("com.caldanix.g2s.smarthost.main.smarthostconfig.filename")));
      smartHost = new SmartHostMain(config);
      smartHost.getPlatformServiceSource().getEgmFactory().addListener(new EgmFactoryListenerImpl());
    } catch (SmartHostConfigIO.SmartHostConfigurationValidationException e) {
      throw new SmartHostPlatformException(e);
    } catch (SmartHostMain.SmartHostMainException e) {
      throw new SmartHostPlatformException(e);
    }

    this.launcher = new Launcher();

    this.launcherThread = ThreadManagerUtil.newInstance(launcher, "smarthost-runner");
    this.launcherThread.start();
  }

  /**
   * Unlike start, this takes the SmartHostMain subclass from the given config and builds it
   * reflectively, through a constructor looked up by one parameter of the config's runtime class.
   * Any lookup or construction failure propagates to the caller.
   */
  public synchronized void startAsync(final SmartHostConfig newConfig) throws Exception
  {
    if (launcher != null) {
      return;
    }

    this.config = newConfig;

    final Class<? extends SmartHostMain> smartHostMainClass = this.config.getSmartHostMainClass();

    // A missing main class fails while launcher is still null, so a later call can retry, though
    // config has already been replaced.
    ValidateUtils.notNull(smartHostMainClass);

    final ClassUtil.UberConstructor<? extends SmartHostMain> constructor;

    constructor = ClassUtil.getConstructor(smartHostMainClass, new Class<?>[]
                                                                           { this.config.getClass() });
    this.smartHost = constructor.newInstance(new Object[]
                                                        { this.config });
    this.launcher = new Launcher();
    this.launcherThread = ThreadManagerUtil.newInstance(this.launcher, "smarthost-runner");
    this.launcherThread.start();
  }

  public synchronized void stop()
  {
    if (this.launcher == null) {
      return;
    }
  }

  @Override
  public String toString()
  {
    if (config == null) {
      return "SmartHostPlatform( unconfigured )";
    }
    return "SmartHostPlatform( config=" + this.config + ", smartHost=" + this.smartHost + " )";
  }

  /**
   * Blocks until the service is registered; the overload below bounds that wait with a timeout.
   */
  public <T extends PlatformServiceApi> T waitForPlatformServiceApi(Class<T> clazz)
  {
    return PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(clazz).get();
  }

  public <T extends PlatformServiceApi> T waitForPlatformServiceApi(Class<T> clazz, UberDuration timeout)
  {
    return PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(clazz, timeout).get();
  }

  /**
   * Returns when the launcher thread ends or the timeout passes, whichever comes first, and
   * returns at once if no start has run. It does not report success, so check isInitialized or
   * isFailedToStart afterwards. A zero timeout waits without limit, as Thread.join does.
   */
  public void waitForStart(final UberDuration timeout) throws Exception
  {
    if (launcherThread != null) {
      launcherThread.join(timeout.asMilliseconds(), 0);
    }
  }

  protected Collection<SmartHostPlatformListener> getListeners()
  {
    return this.listeners;
  }

  protected SmartHostMain getSmartHost()
  {
    return this.smartHost;
  }

  /**
   * Delivery runs on the executor, off the caller's thread; the listener list is read when the
   * task runs, so a listener added before then still receives the event.
   */
  protected void post(final SmartHostPlatformListener.SmartHostPlatformEvent event)
  {
    this.executor.submit(new ShortRunningThread("smarthost-platform-post") {
      @Override
      protected void execute() throws Exception
      {
        for (SmartHostPlatformListener listener : getListeners()) {
          listener.post(event);
        }
      }
    });
  }

  /**
   * Falls back to default GsaSendParameters when the EGM or its comms device is unknown.
   */
  GsaSendParameters getEffectiveSendParameters(final HostId hostId, final EgmId egmId)
  {
    final CoreSmartHostEgm egm = getEgm(hostId, egmId);

    if (egm != null) {
      final CommunicationsDevice commsDevice = egm.getCommsDevice();

      if (commsDevice != null) {
        return commsDevice.getEffectiveSendParameters();
      }
    }

    return new GsaSendParameters();
  }

  void setInitialized(boolean initialized)
  {
    this.initialized = initialized;
  }

  /**
   * Only the failure paths reach the final log and the return of result; a successful MTP join
   * returns straight from the try. A command that is not a wrapper and fails the cast leaves
   * result null, and null is returned.
   */
  private AsyncTransportAPICallResult joinMcastAsync(CoreSmartHostEgm egm, AbstractG2SCommand command,
      GsaSendParameters sendParameters)
  {
    AsyncTransportAPICallResult result = null;

    try {
      final MtpServiceApi api;
      final CommunicationsJoinMcast cmd;

      cmd = (CommunicationsJoinMcast) command;
      infof("Ask EGM to join Multicast Group %s [command=%s]", cmd.getMulticastId().toDisplayable(), cmd.getComment());
      api = getPlatformServiceApi(MtpServiceApi.class).get();

      final APICallResult res = api.join(egm.getCommsManager(), cmd);

      return new AsyncTransportAPICallResult(res);
    } catch (final ClassCastException castException) {
      // raw XML commands are not typed join commands; send them to the EGM as they are
      if (command instanceof G2sXmlWrapper) {
        result = sendPointToPointAsync(egm, command, "communications.joinMcastAck", sendParameters);
      }
    } catch (Exception e) {
      result = new AsyncTransportAPICallResult(UNABLE_TO_SEND_COMMAND + command.getQualifiedCommandName(), e);
    }

    infof("Multicast Join result: %s", result == null ? "<null>" : result.toDisplayable());

    return result;
  }

  /**
   * A raw XML wrapper is first parsed into a typed leave command; if parsing fails, it is sent
   * unchanged to the EGM expecting communications.leaveMcastAck. Any other command is cast outside
   * a try, so a wrong type throws ClassCastException to the caller.
   */
  private AsyncTransportAPICallResult leaveMcastAsync(CoreSmartHostEgm egm, AbstractG2SCommand command,
      GsaSendParameters sendParameters)
  {
    APICallResult result;
    CommunicationsLeaveMcast cmd = null;

    if (command instanceof G2sXmlWrapper) {
      try {
        G2sMessage message = command.toG2sMessage();
        cmd = new CommunicationsLeaveMcast(message);
      } catch (Exception e) {
        return sendPointToPointAsync(egm, command, "communications.leaveMcastAck", sendParameters);
      }
    } else {
      cmd = (CommunicationsLeaveMcast) command;
    }

    try {
      final MtpServiceApi api;

      api = getPlatformServiceApi(MtpServiceApi.class).get();
      // MTP errors become a failed APICallResult, so once the command is typed this path always
      // returns a wrapped result.
      result = api.leave(egm.getCommsManager(), cmd, command.getComment());
    } catch (Exception e) {
      result = new APICallResult(UNABLE_TO_SEND_COMMAND + command.getQualifiedCommandName(), e);
    }

    infof("Leave result  : %s", result);

    return new AsyncTransportAPICallResult(result);
  }

  /**
   * Posts to the multicast group through the MTP service without touching any EGM; service or send
   * errors come back as a failed result rather than as an exception.
   */
  private APICallResult sendMulticast(AbstractG2SCommand command)
  {
    APICallResult result;

    try {
      final MtpServiceApi api;

      api = getPlatformServiceApi(MtpServiceApi.class).get();
      result = api.post(command);
    } catch (Exception e) {
      result = new APICallResult("Unable to submit multicast message " + command.getQualifiedCommandName(), e);
    }

    return result;
  }

  private AsyncTransportAPICallResult sendMulticastAsync(AbstractG2SCommand command)
  {
    AsyncTransportAPICallResult retval;

    retval = new AsyncTransportAPICallResult(sendMulticast(command));

    return retval;
  }

  /**
   * Notifications go through sendNotificationMessage and its ResponseAPICallResult is wrapped
   * here; requests go through sendRequestMessageAsync with '*' as the expected response name.
   */
  private AsyncTransportAPICallResult sendPointToPointAsync(CoreSmartHostEgm egm, TransportMessageOutbound message,
      GsaSendParameters sendParameters)
  {
    if (message.isNotification()) {
      final ResponseAPICallResult result;

      result = egm.getCommsManager().sendNotificationMessage(sendParameters, message);
      return new AsyncTransportAPICallResult(result);
    }

    return egm.getCommsManager().sendRequestMessageAsync(sendParameters, message, "*");
  }

  /**
   * Same split as the overload above, but the caller names the expected response, such as
   * communications.joinMcastAck from joinMcastAsync.
   */
  private AsyncTransportAPICallResult sendPointToPointAsync(CoreSmartHostEgm egm, TransportMessageOutbound command,
      String expectedResponse, GsaSendParameters sendParameters)
  {
    if (command.isNotification()) {
      final ResponseAPICallResult result;

      result = egm.getCommsManager().sendNotificationMessage(sendParameters, command);
      return new AsyncTransportAPICallResult(result);
    }

    return egm.getCommsManager().sendRequestMessageAsync(sendParameters, command, expectedResponse);
  }

  /**
   * Asks the MTP service to change the group key for this EGM's comms manager; success yields an
   * empty APICallResult, and any exception yields a failed one carrying the command name.
   */
  private AsyncTransportAPICallResult updateMcastKeyAsync(CoreSmartHostEgm egm, AbstractG2SCommand command)
  {
    AsyncTransportAPICallResult result;

    warnf("We need to update MTP key for %s", command.getMulticastId());

    try {
      final MtpServiceApi api;

      // The cast happens inside the try, so a raw XML key update becomes a failed result.
      final CommunicationsMcastKeyUpdate cmd = (CommunicationsMcastKeyUpdate) command;
      api = getPlatformServiceApi(MtpServiceApi.class).get();
      api.updateKey(egm.getCommsManager(), cmd.getMulticastId(), cmd.getSecurityParams(), cmd.getComment());
      result = new AsyncTransportAPICallResult(new APICallResult());
    } catch (Exception e) {
      result = new AsyncTransportAPICallResult(new APICallResult(UNABLE_TO_SEND_COMMAND
          + command.getQualifiedCommandName(), e));
    }

    infof("Update result : %s", result);

    return result;
  }

  /**
   * Stores the countdown override as generic overrides when a player service is registered; when
   * none is present, the update is skipped and the command is still sent.
   */
  private void updatePlayerDatabase(final PlayerSetCountdownOverride command)
  {
    final UberOptional<PlayerServiceApi> databaseServiceApi;

    databaseServiceApi = getPlatformServiceApi(PlayerServiceApi.class);
    if (databaseServiceApi.isPresent()) {
      final CaldaNixGenericOverrides genericOverrides;

      genericOverrides = new CaldaNixGenericOverrides(command.getSetCountdownOverride());
      databaseServiceApi.get().update(genericOverrides);
      infof("Updated Generic Overrides: %s", genericOverrides);
    }
  }

}
