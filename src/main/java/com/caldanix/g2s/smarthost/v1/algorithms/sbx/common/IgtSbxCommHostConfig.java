/*
 * Holds one comm host configuration, a list of hosts plus a list of devices that each carry an
 * owner, a config host and guest host ids, built either from an XML file checked against an XSD on
 * the classpath or from the host list the EGM reports. The XML path reads root attributes with
 * defaults, then the host-list and device-mapping-list elements, rejects inconsistent or repeated
 * entries, and ensures there is an unregistered EGM host and one DeviceClass.ALL entry. compile()
 * takes the EGM's reported host list, builds a second instance from it, and maps this instance's
 * hosts and device roles onto the EGM's actual devices by position within each device class. The
 * result holds both the outgoing setCommChange payload and the EGM-derived instance, so
 * isThereADifference can compare the payload against that instance's canonical form from
 * toSetCommChange().
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.common;

import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommHostList;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItemImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceIdentifierSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHost;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHostConfigurable;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHostConfigurableSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHostImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigSetCommChangeData;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigSetCommChangeDataSkeleton;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.APICallResult;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.MathUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XSDSchemaUtil;

/**
 * Every constructor is private, so instances come only from the getInstance factories. The XML
 * factories run schema validation and the EGM host check; the empty and host-list factories run
 * neither.
 */
public final class IgtSbxCommHostConfig {
  // Factory methods
  public static IgtSbxCommHostConfig getInstance() {
    // Gives no hosts and no devices, IMMEDIATE apply and disable conditions, a start 30 seconds
    // and an end one hour after creation, and the default auth delay; description, version and
    // lastModified stay null.
    return new IgtSbxCommHostConfig();
  }

  public static IgtSbxCommHostConfig getInstance(final CommConfigCommHostList commHostList)
      throws IgtSbxCommHostConfigException {

    // Copies every host and device the EGM reports; no schema check runs and no DeviceClass.ALL
    // entry is added.
    return new IgtSbxCommHostConfig(commHostList);
  }

  public static IgtSbxCommHostConfig getInstance(final File file)
      throws IgtSbxCommHostConfigException {

    return new IgtSbxCommHostConfig(file);
  }

  /**
   * fileName is never opened; it only becomes the path that validate hands to the schema check
   * alongside the parsed stream.
   */
  public static IgtSbxCommHostConfig getInstance(final String fileName, final InputStream is)
      throws IgtSbxCommHostConfigException {

    final IgtSbxCommHostConfig result;
    try {
      result = new IgtSbxCommHostConfig(fileName, is);
    } finally {
      // The stream is closed whether parsing and validation succeed or throw, so the caller must
      // not use it again after this call.
      FileUtil.close(is);
    }

    return result;
  }

  // SbxConfigHost is a presentation of the host that can be built either
  // from the XML file or from the host list reported by the EGM
  public static class SbxConfigHost {
    // CONSTRUCTORS

    // This constructor handles building this object from a host defined
    // in the comm host config XML file

    SbxConfigHost(final Element element) {
      // A missing host-index becomes 0, and host-registered defaults to true, so a host element
      // without that attribute must carry a non-zero host-id to pass processHostList.
      this.hostIndex = W3CUtils.getAttribute(element, "host-index", 0);
      this.hostId = HostId.getInstance(W3CUtils.getAttribute(element, "host-id"));
      this.hostLocation = W3CUtils.getAttribute(element, "host-location", "UNDEFINED");
      this.hostRegistered = W3CUtils.getAttribute(element, "host-registered", true);
      this.useDefaultConfig = W3CUtils.getAttribute(element, "use-default-config", false);
      this.requiredForPlay = W3CUtils.getAttribute(element, "required-for-play", false);
      // Both defaults are in milliseconds: 30,000 for time-to-live and 300,000 for the no-response
      // timer.
      this.timeToLive = W3CUtils.getAttribute(element, "time-to-live", DEFAULT_TIME_TO_LIVE);
      this.noResponseTimer = W3CUtils.getAttribute(element, "no-response-timer", DEFAULT_NO_RESPONSE_TIMER);
      this.allowMulticast = W3CUtils.getAttribute(element, "allow-multicast", false);
      this.displayCommFault = W3CUtils.getAttribute(element, "display-comm-fault", false);
    }

    // This constructor handles building this object from a host defined in
    // the getCommChange result (CommHostList)

    SbxConfigHost(final CommConfigDeviceCommConfigHostConfigurable host) {
      // Every setting is the EGM's own value, so a host built here reflects what the EGM reported,
      // not the SBX file.
      this.hostIndex = host.getHostIndex();
      this.hostId = host.getHostId();
      this.hostLocation = host.getHostLocation();
      this.hostRegistered = host.isHostRegistered();
      this.useDefaultConfig = host.isUseDefaultConfig();
      this.requiredForPlay = host.isRequiredForPlay();
      this.timeToLive = host.getTimeToLive();
      this.noResponseTimer = host.getNoResponseTimer();
      this.allowMulticast = host.isAllowMulticast();
      this.displayCommFault = host.isDisplayCommFault();
    }

    // toString

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();

      sb.append("SbxConfigHost( ");
      sb.append("hostIndex=").append(hostIndex);
      // Only index and id are printed; the timers and flags are left out.
      sb.append(", hostId=").append(hostId.toDisplayable());
      sb.append(" )");
      return sb.toString();
    }

    // DATA MEMBERS

    private final HostId hostId;
    private final int hostIndex;
    private final String hostLocation;
    /**
     * The two timers keep whatever unit their source supplies; the XML defaults are milliseconds.
     */
    private final long noResponseTimer;
    private final boolean allowMulticast;
    private final boolean displayCommFault;
    private final boolean hostRegistered;
    private final boolean requiredForPlay;
    private final long timeToLive;
    private final boolean useDefaultConfig;

    protected HostId getHostId() {
      return this.hostId;
    }

    protected int getHostIndex() {
      return this.hostIndex;
    }

    protected String getHostLocation() {
      return this.hostLocation;
    }

    protected long getNoResponseTimer() {
      return this.noResponseTimer;
    }

    protected long getTimeToLive() {
      return this.timeToLive;
    }

    protected boolean isAllowMulticast() {
      return this.allowMulticast;
    }

    protected boolean isDisplayCommFault() {
      return this.displayCommFault;
    }

    protected boolean isHostRegistered() {
      return this.hostRegistered;
    }

    protected boolean isRequiredForPlay() {
      return this.requiredForPlay;
    }

    protected boolean isUseDefaultConfig() {
      return this.useDefaultConfig;
    }
  }

  // SbxConfigDevice is a presentation of a device together with its owner,
  // config and guest hosts
  public static class SbxConfigDevice extends G2sDeviceIdentifierSkeleton implements
      Comparable<SbxConfigDevice> {
    // CONSTRUCTORS

    SbxConfigDevice(final Element root) {
      // device-class, device-id and owner-id have no defaults here, while config-id falls back to
      // "0".
      super(DeviceClass.getInstance(W3CUtils.getAttribute(root, "device-class")), DeviceId
          .getInstance(W3CUtils.getAttribute(root, "device-id")));
      this.ownerId = HostId.getInstance(W3CUtils.getAttribute(root, "owner-id"));
      this.configId = HostId.getInstance(W3CUtils.getAttribute(root, "config-id", "0"));

      this.guests = new ArrayList<>();

      // guest-ids is a comma-separated list whose entries are not trimmed. The default "" splits
      // into one empty string, which the isEmpty check skips, so no guests result; "1,3" gives two
      // guests.
      String[] guestValues = W3CUtils.getAttribute(root, "guest-ids", "").split(",");
      for (String s : guestValues) {
        if (!s.isEmpty()) {
          this.guests.add(HostId.getInstance(s));
        }
      }
    }

    /**
     * Builds the catch-all entry for a whole device class: the device id is ALL_DEVICES and the
     * one host is both owner and config host, with no guests.
     */
    SbxConfigDevice(final HostId hostId, final DeviceClass deviceClass) {
      super(deviceClass, DeviceId.ALL_DEVICES);

      this.ownerId = hostId;
      this.configId = hostId;

      this.guests = new ArrayList<>();
    }

    /**
     * A device first seen as a config device knows only its config host; the owner stays ZERO
     * unless processOwnedDevice later finds it under some host.
     */
    SbxConfigDevice(final HostId configId,
                    final CommConfigDeviceCommConfigHost.ConfigDevice configDevice) {
      super(configDevice.getDevice().getDeviceClass(), configDevice.getDevice().getDeviceId());

      this.ownerId = HostId.ZERO;
      this.configId = configId;

      this.guests = new ArrayList<>();
    }

    /**
     * A device first seen as a guest starts with owner and config ZERO and just this one guest;
     * later sightings fill in the other roles.
     */
    SbxConfigDevice(final HostId guestId,
                    final CommConfigDeviceCommConfigHost.GuestDevice guestDevice) {
      super(guestDevice.getDevice().getDeviceClass(), guestDevice.getDevice().getDeviceId());

      this.ownerId = HostId.ZERO;
      this.configId = HostId.ZERO;

      this.guests = new ArrayList<>();
      this.guests.add(guestId);
    }

    SbxConfigDevice(final HostId ownerId,
                    final CommConfigDeviceCommConfigHost.OwnedDevice ownedDevice) {

      super(ownedDevice.getDevice().getDeviceClass(), ownedDevice.getDevice().getDeviceId());
      this.ownerId = ownerId;
      this.configId = HostId.ZERO;

      this.guests = new ArrayList<>();
    }

    @Override
    public int compareTo(final SbxConfigDevice arg) {
      // The ordering comes from the inherited compareAgainst. getSbxDevices, createRealDeviceMap
      // and getSbxDevice all sort with it, so it decides which EGM device is paired with which SBX
      // device.
      return this.compareAgainst(arg);
    }

    // toString

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();

      sb.append("SbxConfigDevice( ");
      // Guests are not printed, only the device and its owner and config hosts.
      sb.append("device=").append(G2sDeviceIdentifier.Utils.toDisplayable(this));
      sb.append(", ownerId=").append(this.ownerId.toDisplayable());
      sb.append(", configId=").append(this.configId.toDisplayable());
      sb.append(" )");
      return sb.toString();
    }

    // DATA MEMBERS

    private final List<HostId> guests;
    /**
     * Owner and config are not final because the remapping and the host-list processing overwrite
     * them after construction.
     */
    private HostId configId;
    private HostId ownerId;

    protected HostId getConfigId() {
      return this.configId;
    }

    /**
     * Returns the live list, so a caller that changes it changes this device's guests.
     */
    protected List<HostId> getGuests() {
      return this.guests;
    }

    protected HostId getOwnerId() {
      return this.ownerId;
    }

    protected void setConfigId(final HostId configId) {
      this.configId = configId;
    }

    protected void setOwnerId(final HostId ownerId) {
      this.ownerId = ownerId;
    }

    // NON-PUBLIC

    void addGuestHost(final HostId guestId) {
      this.guests.add(guestId);
    }

    void setConfigHost(final HostId configId) {
      this.configId = configId;
    }

    /**
     * The entries are copied into this device's own list, so later changes to the source list do
     * not reach this device.
     */
    void setGuests(final List<HostId> guests) {
      this.guests.clear();
      this.guests.addAll(guests);
    }

    void setOwnerHost(final HostId ownerId) {
      this.ownerId = ownerId;
    }
  }

  /* *************************************************************************************************************************** */
  /* Protected Constants */
  /* *************************************************************************************************************************** */

  protected static final long DEFAULT_TIME_TO_LIVE = TimeUnit.SECONDS.toMillis(30L);

  /* *************************************************************************************************************************** */
  /* Private Constants */
  /* *************************************************************************************************************************** */

  // By default the auth delay is 15 seconds
  private static final long DEFAULT_AUTH_DELAY = TimeUnit.SECONDS.toMillis(15L);

  // By default we should set noResponseTimer to 5 minutes
  private static final long DEFAULT_NO_RESPONSE_TIMER = 300000;

  /* *************************************************************************************************************************** */
  /* Private Data Members */
  /* *************************************************************************************************************************** */

  // attributes
  private final ApplyCondition applyCondition;
  /**
   * In milliseconds; 15,000 unless the XML sets auth-delay.
   */
  private final long authDelay;
  /**
   * Filled in document order or host-list order and then changed in place by the process methods
   * and ensureEgmHostAndAllDevices.
   */
  private final List<SbxConfigDevice> configDevices;
  private final List<SbxConfigHost> configHosts;
  /**
   * Set only by the two XML constructors, like version and lastModified; instances from the other
   * factories leave these null.
   */
  private String description;
  private final DisableCondition disableCondition;
  private final Calendar endDateTime;
  private Calendar lastModified;
  private final Calendar startDateTime;
  private String version;

  /* *************************************************************************************************************************** */
  /* Static Nested Classes */
  /* *************************************************************************************************************************** */

  public static class CommHostConfigCallResult extends APICallResult {
    // CONSTRUCTORS

    CommHostConfigCallResult() {
      super();

      // Neither payload is set, so this result cannot be compared with isThereADifference.
      this.realCommHostConfig = null;
      this.setCommChange = null;
    }

    CommHostConfigCallResult(final IgtSbxCommHostConfig realCommHostConfig,
                             final CommConfigSetCommChangeData setCommChange) {
      super();

      // The success result from CommConfigRemapper: the EGM-derived config plus the mapped payload
      // built for it.
      this.realCommHostConfig = realCommHostConfig;
      this.setCommChange = setCommChange;
    }

    CommHostConfigCallResult(final String message) {
      // The failure result compile returns when the remapping throws; both payloads stay null.
      super(message);

      this.realCommHostConfig = null;
      this.setCommChange = null;
    }

    // DATA MEMBERS

    private final IgtSbxCommHostConfig realCommHostConfig;
    private final CommConfigSetCommChangeData setCommChange;

    // PUBLIC

    public CommConfigSetCommChangeData getSetCommChange() {
      return this.setCommChange;
    }

    /**
     * Rebuilds the canonical payload from the EGM-derived config and compares it with the mapped
     * payload using CommConfigSetCommChangeData.Util.areEquals, returning that call's result. By
     * construction the two sides differ in conditions, dates and authorize items, so what counts
     * as a difference is decided by areEquals.
     */
    public APICallResult isThereADifference() {
      ValidateUtils.notNull(this.realCommHostConfig);
      ValidateUtils.notNull(this.setCommChange);

      CommConfigSetCommChangeData realSetCommChange = this.realCommHostConfig.toSetCommChange();

      return CommConfigSetCommChangeData.Util.areEquals(realSetCommChange, this.setCommChange);
    }
  }

  public static final class IgtSbxCommHostConfigException extends UberException {
    // CONSTRUCTORS

    IgtSbxCommHostConfigException(final Exception e) {
      // Passing the message as the argument to "%s" keeps any percent sign in it from being read
      // as part of the format.
      super(e, "%s", e.getMessage());
    }

    IgtSbxCommHostConfigException(final String msg) {
      super(msg);
    }

    // SERIAL VERSION UID

    private static final long serialVersionUID = 1L;
  }

  /* *************************************************************************************************************************** */
  /* Private Nested Classes */
  /* *************************************************************************************************************************** */

  private class CommConfigRemapper {
    // CONSTRUCTORS

    CommConfigRemapper(final CommConfigCommHostList command, final HostId ourHostId) {
      // command is the host list the EGM reported; ourHostId becomes the host named in the
      // payload's authorize item.
      this.command = command;
      this.ourHostId = ourHostId;
    }

    // DATA MEMBERS

    private final CommConfigCommHostList command;
    private final HostId ourHostId;

    // NON-PUBLIC

    CommHostConfigCallResult execute() throws IgtSbxCommHostConfigException {
      LocalSetCommChangeDataImpl setCommChange = new LocalSetCommChangeDataImpl(this.ourHostId);

      // This second instance is the real side. It is built from the EGM's list, so no schema check
      // or EGM host check runs on it.
      IgtSbxCommHostConfig realCommHostConfig = IgtSbxCommHostConfig.getInstance(this.command);
      // Hosts must be mapped before devices, because mapTheDevices finds each target host through
      // getLocalHost, which searches only the hosts mapTheHosts has added.
      ValidateUtils.notNull(realCommHostConfig);

      // Now, map the hosts first.
      setCommChange.mapTheHosts(IgtSbxCommHostConfig.this.getHosts(), realCommHostConfig);

      // Now, map the devices within the hosts
      setCommChange.mapTheDevices(IgtSbxCommHostConfig.this.getConfigDevices(),
          realCommHostConfig);

      // Both objects are returned so a caller can later check the mapped payload against the real
      // side with isThereADifference.
      return new CommHostConfigCallResult(realCommHostConfig, setCommChange);
    }
  }

  /**
   * Reads the outer config's hosts and devices once, inside the constructor, so each instance is a
   * snapshot. Its conditions are fixed at IMMEDIATE, its dates at the zero calendar and its
   * configuration id at 0, and it carries no authorize items.
   */
  public class CanonicalSetCommChangeImpl extends CommConfigSetCommChangeDataSkeleton {
    // CONSTRUCTORS

    public CanonicalSetCommChangeImpl() {
      super();

      for (SbxConfigHost sbxHost : IgtSbxCommHostConfig.this.getHosts()) {
        // Each host keeps the outer config's settings unchanged, and hosts appear in the order of
        // getHosts().
        CommConfigDeviceCommConfigHostImpl newHost = new CommConfigDeviceCommConfigHostImpl(
            sbxHost.getHostIndex(), sbxHost.getHostId(), sbxHost.getHostLocation(),
            sbxHost.isHostRegistered());
        newHost.setAllowMulticast(sbxHost.isAllowMulticast());
        newHost.setDisplayCommFault(sbxHost.isDisplayCommFault());
        newHost.setNoResponseTimer(sbxHost.getNoResponseTimer());
        newHost.setTimeToLive(sbxHost.getTimeToLive());
        newHost.setUseDefaultConfig(sbxHost.isUseDefaultConfig());
        newHost.setRequiredForPlay(sbxHost.isRequiredForPlay());

        this.hosts.add(newHost);

        // Skip devices for defaulted hosts.
        if (!newHost.getHostId().isZero() || newHost.getHostIndex() == 0) {
          // One device can be added to the same host up to three times, once each as owned, config
          // and guest, when that host fills several roles for it.
          for (SbxConfigDevice configDevice : IgtSbxCommHostConfig.this.getConfigDevices()) {
            // The match is plain equality on host ids, so a device whose owner stayed ZERO is
            // listed as owned by a host whose id is zero.
            if (configDevice.getOwnerId().equals(newHost.getHostId())) {
              newHost.addDevice(new CommConfigDeviceCommConfigHostImpl.OwnedDeviceImpl(
                  configDevice, true));
            }
            if (configDevice.getConfigId().equals(newHost.getHostId())) {
              newHost.addDevice(new CommConfigDeviceCommConfigHostImpl.ConfigDeviceImpl(
                  configDevice, true));
            }
            if (configDevice.getGuests().contains(newHost.getHostId())) {
              newHost.addDevice(new CommConfigDeviceCommConfigHostImpl.GuestDeviceImpl(
                  configDevice, true));
            }
          }
        }
      }
    }

    // DATA MEMBERS

    private final List<CommConfigDeviceCommConfigHostImpl> hosts = new ArrayList<>();

    // interface CommConfigSetCommChange

    @Override
    public ApplyCondition getApplyCondition() {
      return ApplyCondition.IMMEDIATE;
    }

    @Override
    public Collection<? extends G2sAuthorizeItem> getAuthorizeItems() {
      // Returns null rather than an empty collection, so any consumer must handle a null authorize
      // list.
      return null;
    }

    @Override
    public long getConfigurationId() {
      return 0;
    }

    @Override
    public DisableCondition getDisableCondition() {
      return DisableCondition.IMMEDIATE;
    }

    @Override
    public Calendar getEndDateTime() {
      return DateUtil.ZERO_CALENDAR;
    }

    @Override
    public Collection<? extends CommConfigDeviceCommConfigHost> getHosts() {
      return this.hosts;
    }

    @Override
    public Calendar getStartDateTime() {
      return DateUtil.ZERO_CALENDAR;
    }

    @Override
    public boolean isAuthorizationRequired() {
      return false;
    }

    @Override
    public boolean isRestartAfter() {
      return false;
    }
  }

  /**
   * The outgoing payload: hosts carry the SBX settings, while the devices are the EGM's own,
   * arranged by the roles the SBX config gives them. The apply and disable conditions and the
   * dates come from the outer SBX instance.
   */
  public class LocalSetCommChangeDataImpl extends CommConfigSetCommChangeDataSkeleton {
    // CONSTRUCTORS

    LocalSetCommChangeDataImpl(final HostId ourHostId) {
      super();

      // The timeout is worked out once, when the payload is built, from the relative expression
      // "+30 minutes"; the action on timeout is ABORT.
      this.authItems = new ArrayList<>();
      Calendar timeoutDate = DateUtil.parseDate("+30 minutes");
      this.authItems.add(new G2sAuthorizeItemImpl(ourHostId, TimeoutAction.ABORT, timeoutDate));
    }

    // DATA MEMBERS

    private final List<G2sAuthorizeItem> authItems;
    /**
     * Filled by mapTheHosts in SBX host order and then given devices by mapTheDevices.
     */
    private final List<IgtCommConfigDeviceCommConfigHostImpl> hosts = new ArrayList<>();

    // interface CommConfigSetCommChange

    @Override
    public ApplyCondition getApplyCondition() {
      // Comes from the outer SBX config, not from the EGM side, as do the disable condition and
      // both dates.
      return IgtSbxCommHostConfig.this.getApplyCondition();
    }

    @Override
    public Collection<? extends G2sAuthorizeItem> getAuthorizeItems() {
      return this.authItems;
    }

    @Override
    public long getConfigurationId() {
      return 0;
    }

    @Override
    public DisableCondition getDisableCondition() {
      return IgtSbxCommHostConfig.this.getDisableCondition();
    }

    @Override
    public Calendar getEndDateTime() {
      return IgtSbxCommHostConfig.this.getEndDateTime();
    }

    @Override
    public Collection<? extends CommConfigDeviceCommConfigHost> getHosts() {
      // Hands out the live host list, not a copy.
      return (List)this.hosts;
    }

    @Override
    public Calendar getStartDateTime() {
      return IgtSbxCommHostConfig.this.getStartDateTime();
    }

    @Override
    public boolean isAuthorizationRequired() {
      return false;
    }

    @Override
    public boolean isRestartAfter() {
      return false;
    }

    // NON-INTERFACE

    public class IgtCommConfigDeviceCommConfigHostImpl extends CommConfigDeviceCommConfigHostConfigurableSkeleton {
      // CONSTRUCTORS

      public IgtCommConfigDeviceCommConfigHostImpl(final SbxConfigHost sbxHost) {
        // All settings come from the SBX host, so the outgoing payload sets SBX values on the EGM.
        // The device lists start empty and are filled only through the add methods.
        super();

        this.hostId = sbxHost.getHostId();
        this.hostIndex = sbxHost.getHostIndex();
        this.hostLocation = sbxHost.getHostLocation();
        this.hostRegistered = sbxHost.isHostRegistered();
        this.useDefaultConfig = sbxHost.isUseDefaultConfig();
        this.requiredForPlay = sbxHost.isRequiredForPlay();
        this.timeToLive = sbxHost.getTimeToLive();
        this.noResponseTimer = sbxHost.getNoResponseTimer();
        this.allowMulticast = sbxHost.isAllowMulticast();
        this.displayCommFault = sbxHost.isDisplayCommFault();

        this.ownedDevices = new ArrayList<>();
        this.theConfigDevices = new ArrayList<>();
        this.guestDevices = new ArrayList<>();
      }

      // DATA MEMBERS

      private final boolean allowMulticast;
      private final boolean displayCommFault;
      private final List<LocalGuestDeviceImpl> guestDevices;
      private final HostId hostId;
      private final int hostIndex;
      private final String hostLocation;
      private final boolean hostRegistered;
      private final long noResponseTimer;
      private final List<LocalOwnedDeviceImpl> ownedDevices;
      private final boolean requiredForPlay;
      private final List<LocalConfigDeviceImpl> theConfigDevices;
      private final long timeToLive;
      private final boolean useDefaultConfig;

      /**
       * Each add wraps a new identifier copy and does not filter duplicates, so adding the same
       * device twice lists it twice.
       */
      public void addConfigDevice(final SbxConfigDevice realDevice) {
        this.theConfigDevices.add(new LocalConfigDeviceImpl(realDevice));
      }

      public void addGuestDevice(final SbxConfigDevice realDevice) {
        this.guestDevices.add(new LocalGuestDeviceImpl(realDevice));
      }

      public void addOwnedDevice(final SbxConfigDevice realDevice) {
        this.ownedDevices.add(new LocalOwnedDeviceImpl(realDevice));
      }

      // interface CommConfigDeviceCommConfigHostConfigurable

      @Override
      public CommConfigDeviceCommConfigHost.ConfigDevice getConfigDevice(final G2sDeviceIdentifier device) {
        // Every single-device lookup on this host throws at once; only the collection getters are
        // supported.
        throw new UberRuntimeException("This method should never be called");
      }

      @Override
      public Collection<? extends CommConfigDeviceCommConfigHost.ConfigDevice> getConfigDevices() {
        // Sorts a copy, so the stored insertion order is untouched, and every call returns a new
        // list ordered by device identifier.
        List<LocalConfigDeviceImpl> result = new ArrayList<>(this.theConfigDevices);

        Collections.sort(result);
        return result;
      }

      @Override
      public CommConfigDeviceCommConfigHost.GuestDevice getGuestDevice(final G2sDeviceIdentifier device) {
        throw new UberRuntimeException("do not call this method");
      }

      @Override
      public Collection<? extends CommConfigDeviceCommConfigHost.GuestDevice> getGuestDevices() {
        List<LocalGuestDeviceImpl> result = new ArrayList<>(this.guestDevices);

        Collections.sort(result);
        return result;
      }

      @Override
      public HostId getHostId() {
        return this.hostId;
      }

      @Override
      public int getHostIndex() {
        return this.hostIndex;
      }

      @Override
      public String getHostLocation() {
        return this.hostLocation;
      }

      @Override
      public long getNoResponseTimer() {
        return this.noResponseTimer;
      }

      @Override
      public Collection<? extends CommConfigDeviceCommConfigHost.OwnedDevice> getOwnedDevice(final DeviceClass deviceClass) {
        throw new UberRuntimeException("do not call this method");
      }

      @Override
      public CommConfigDeviceCommConfigHost.OwnedDevice getOwnedDevice(final DeviceClass deviceClass,
          final DeviceId deviceId) {
        throw new UberRuntimeException("do not call this method");
      }

      @Override
      public Collection<? extends CommConfigDeviceCommConfigHost.OwnedDevice> getOwnedDevices() {
        // Sorted the same way as the config and guest lists, so two payloads with the same devices
        // list them in the same order.
        List<LocalOwnedDeviceImpl> result = new ArrayList<>(this.ownedDevices);

        Collections.sort(result);
        return result;
      }

      @Override
      public long getTimeToLive() {
        return this.timeToLive;
      }

      @Override
      public boolean isAllowMulticast() {
        return this.allowMulticast;
      }

      @Override
      public boolean isDisplayCommFault() {
        return this.displayCommFault;
      }

      @Override
      public boolean isHostRegistered() {
        return this.hostRegistered;
      }

      @Override
      public boolean isRequiredForPlay() {
        return this.requiredForPlay;
      }

      @Override
      public boolean isUseDefaultConfig() {
        return this.useDefaultConfig;
      }

      // toString

      @Override
      public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("LocalHost( ");
        sb.append("hostId=").append(this.hostId.toDisplayable());
        sb.append(", hostIndex=").append(this.hostIndex);
        sb.append(", hostLocation=").append(this.hostLocation);
        sb.append(", hostRegistered=").append(this.hostRegistered);
        sb.append(" )");
        return sb.toString();
      }

      // SLIMMER VERSIONS OF G2S LISTS

      public class LocalConfigDeviceImpl extends CommConfigDeviceCommConfigHost.ConfigDeviceSkeleton implements
          Comparable<LocalConfigDeviceImpl> {
        // CONSTRUCTORS

        LocalConfigDeviceImpl(final SbxConfigDevice realDevice) {
          super();

          // Only this wrapper copies the whole identifier object; the guest and owned wrappers
          // rebuild it from class and id alone.
          this.device = new DeviceIdentifierImpl(realDevice);
        }

        @Override
        public int compareTo(final LocalConfigDeviceImpl arg) {
          int result;

          // A null argument compares as equal instead of throwing, and the same holds in the guest
          // and owned wrappers.
          if (arg == null) {
            result = 0;
          } else {
            result = G2sDeviceIdentifier.Utils.compareTo(this.device, arg.device);
          }

          return result;
        }

        // DATA MEMBERS

        private final G2sDeviceIdentifier device;

        // interface ConfigDevice

        @Override
        public G2sDeviceIdentifier getDevice() {
          return this.device;
        }

        @Override
        public boolean isDeviceActive() {
          // Every mapped device is reported active; no state from the EGM is carried over.
          return true;
        }

        // toString

        @Override
        public String toString() {
          StringBuilder sb = new StringBuilder();

          sb.append("LocalConfigDeviceImpl( ");
          sb.append("device=").append(this.device.toDisplayable());
          sb.append(" )");
          return sb.toString();
        }
      }

      class LocalGuestDeviceImpl extends CommConfigDeviceCommConfigHost.GuestDeviceSkeleton implements
          Comparable<LocalGuestDeviceImpl> {
        // CONSTRUCTORS

        LocalGuestDeviceImpl(final SbxConfigDevice realDevice) {
          super();

          this.device = new DeviceIdentifierImpl(realDevice.getDeviceClass(),
              realDevice.getDeviceId());
        }

        @Override
        public int compareTo(final LocalGuestDeviceImpl arg) {
          int result;

          if (arg == null) {
            result = 0;
          } else {
            result = G2sDeviceIdentifier.Utils.compareTo(this.device, arg.device);
          }

          return result;
        }

        // DATA MEMBERS

        private final G2sDeviceIdentifier device;

        // interface GuestDevice

        @Override
        public G2sDeviceIdentifier getDevice() {
          return this.device;
        }

        @Override
        public boolean isDeviceActive() {
          return true;
        }

        // toString

        @Override
        public String toString() {
          StringBuilder sb = new StringBuilder();

          sb.append("LocalGuestDeviceImpl( ");
          sb.append("device=").append(this.device.toDisplayable());
          sb.append(" )");
          return sb.toString();
        }
      }

      class LocalOwnedDeviceImpl extends CommConfigDeviceCommConfigHost.OwnedDeviceSkeleton implements
          Comparable<LocalOwnedDeviceImpl> {
        // CONSTRUCTORS

        LocalOwnedDeviceImpl(final SbxConfigDevice realDevice) {
          super();

          this.device = new DeviceIdentifierImpl(realDevice.getDeviceClass(),
              realDevice.getDeviceId());
        }

        @Override
        public int compareTo(final LocalOwnedDeviceImpl arg) {
          int result;

          if (arg == null) {
            result = 0;
          } else {
            result = G2sDeviceIdentifier.Utils.compareTo(this.device, arg.device);
          }

          return result;
        }

        // DATA MEMBERS

        private final G2sDeviceIdentifier device;

        // interface OwnedDevice

        @Override
        public G2sDeviceIdentifier getDevice() {
          return this.device;
        }

        @Override
        public boolean isDeviceActive() {
          return true;
        }

        // toString

        @Override
        public String toString() {
          StringBuilder sb = new StringBuilder();

          sb.append("LocalOwnedDeviceImpl( ");
          sb.append("device=").append(this.device.toDisplayable());
          sb.append(" )");
          return sb.toString();
        }
      }
    }

    // NON-PUBLIC

    void mapTheDevices(final Collection<SbxConfigDevice> sbxDevices,
                       final IgtSbxCommHostConfig realCommHostConfig)
        throws IgtSbxCommHostConfigException {
      // Here is the benefit of having SbxConfigDevice objects and the
      // organizational work we did while populating the IgtSbxCommHostConfig
      // object. Now, with the real data from the EGM, we can map the SBX
      // configuration to exactly what the EGM has available.

      Map<DeviceClass, Integer> sbxDeviceMap = createSbxDeviceMap(sbxDevices);

      // Groups the EGM's devices by class, each group sorted, so the position of a device within
      // its class is stable.
      Map<DeviceClass, List<SbxConfigDevice>> realDeviceMap = createRealDeviceMap(realCommHostConfig);

      // Any device class the EGM has but the SBX config lacks stops the whole mapping. compile
      // turns the thrown exception into a failure result.
      for (DeviceClass realDeviceClass : realDeviceMap.keySet()) {
        if (!sbxDeviceMap.containsKey(realDeviceClass)) {
          throw new IgtSbxCommHostConfigException("We got an unhandled device class: "
              + realDeviceClass);
        }

        // The position restarts at zero for each class. For example, if the SBX lists two devices
        // of a class and the EGM reports three, EGM devices 0 and 1 take SBX devices 0 and 1, and
        // device 2 reuses SBX device 1.
        int count = 0;
        for (SbxConfigDevice realDevice : realDeviceMap.get(realDeviceClass)) {
          SbxConfigDevice sbxDevice = this.getSbxDevice(realDevice, sbxDeviceMap, sbxDevices,
              count++);

          // Set up host.
          realDevice.setOwnerHost(sbxDevice.getOwnerId());
          // realCommHostConfig is changed in place, so the canonical payload that
          // isThereADifference builds later reflects these copied assignments, not the EGM's
          // original ones.
          realDevice.setConfigHost(sbxDevice.getConfigId());
          realDevice.setGuests(sbxDevice.getGuests());
        }
      }

      // Now we should be able to take all the mapped data and populate the EGM's hosts with it.
      for (SbxConfigDevice realDevice : realCommHostConfig.getConfigDevices()) {
        // Each device is filed as owned under its owner, as config under its config host and as
        // guest under every guest. The hosts are found by id among the SBX hosts mapped earlier.
        IgtCommConfigDeviceCommConfigHostImpl localHost = this.getLocalHost(realDevice
            .getOwnerId());
        localHost.addOwnedDevice(realDevice);

        localHost = this.getLocalHost(realDevice.getConfigId());
        localHost.addConfigDevice(realDevice);

        for (HostId guestHostId : realDevice.getGuests()) {
          localHost = this.getLocalHost(guestHostId);
          localHost.addGuestDevice(realDevice);
        }
      }
    }

    void mapTheHosts(final List<SbxConfigHost> sbxHosts,
                     final IgtSbxCommHostConfig realCommHostConfig)
        throws IgtSbxCommHostConfigException {
      // The EGM must report at least as many hosts as the SBX config lists; for example, 4 SBX
      // hosts against 3 EGM hosts throws. No EGM host data is used beyond this count.
      if (realCommHostConfig.getHosts().size() < sbxHosts.size()) {
        throw new IgtSbxCommHostConfigException(
            "EGM does not have enough host table slots.  Mapping cannot take place.");
      }

      for (SbxConfigHost sbxHost : sbxHosts) {
        IgtCommConfigDeviceCommConfigHostImpl localHost = new IgtCommConfigDeviceCommConfigHostImpl(
            sbxHost);
        // Each call appends, so calling this twice on one payload lists every host twice.
        this.hosts.add(localHost);
      }
    }

    private Map<DeviceClass, List<SbxConfigDevice>> createRealDeviceMap(final IgtSbxCommHostConfig realCommHostConfig) {
      Map<DeviceClass, List<SbxConfigDevice>> deviceMap = CollectionUtil.newMap("deviceMap",
          DeviceClass.class);

      for (SbxConfigDevice realDevice : realCommHostConfig.getDevices()) {
        if (!deviceMap.containsKey(realDevice.getDeviceClass())) {
          deviceMap.put(realDevice.getDeviceClass(), new ArrayList<SbxConfigDevice>());
        }

        List<SbxConfigDevice> deviceList = deviceMap.get(realDevice.getDeviceClass());
        deviceList.add(realDevice);
        // Sorting after each insertion leaves every class list in order once the loop ends; only
        // that final order is used.
        Collections.sort(deviceList);
      }

      return deviceMap;
    }

    private Map<DeviceClass, Integer> createSbxDeviceMap(final Collection<SbxConfigDevice> sbxDevices) {
      // Counts SBX devices per class; classes A, A, B give {A=2, B=1}.
      Map<DeviceClass, Integer> deviceMap = CollectionUtil.newMap("deviceMap", DeviceClass.class);

      for (SbxConfigDevice sbxDevice : sbxDevices) {
        // Count up how many of each device is in the SBX configuration
        int count = MathUtil.INTEGER_ZERO;

        if (deviceMap.containsKey(sbxDevice.getDeviceClass())) {
          count = deviceMap.get(sbxDevice.getDeviceClass());
        } else {
          // The zero stored here is replaced by the increment below, so a class seen once ends
          // with 1.
          deviceMap.put(sbxDevice.getDeviceClass(), MathUtil.INTEGER_ZERO);
        }

        count++;

        deviceMap.put(sbxDevice.getDeviceClass(), count);
      }

      return deviceMap;
    }

    /**
     * Linear search that returns the first mapped host with an equal id, or null when none
     * matches.
     */
    private IgtCommConfigDeviceCommConfigHostImpl getLocalHost(final HostId hostId) {
      for (IgtCommConfigDeviceCommConfigHostImpl localHost : this.hosts) {
        if (localHost.getHostId().equals(hostId)) {
          return localHost;
        }
      }

      return null;
    }

    private SbxConfigDevice getSbxDevice(final SbxConfigDevice realDevice,
                                         final Map<DeviceClass, Integer> sbxDeviceMap,
                                         final Collection<SbxConfigDevice> sbxDevices,
                                         final int count) {
      SbxConfigDevice sbxDevice;

      Integer countObj = sbxDeviceMap.get(realDevice.getDeviceClass());
      // mapTheDevices has already rejected classes missing from the SBX map, so through that path
      // this branch is not reached.
      if (countObj == null) {
        throw new UberRuntimeException("We have an unknown real device.  What do you want to do?");
      }

      // Rebuilt and re-sorted on every call, so the index below means the same sorted position
      // that createRealDeviceMap gave the EGM devices.
      List<SbxConfigDevice> deviceBucket = new ArrayList<>();
      for (SbxConfigDevice dev : sbxDevices) {
        if (dev.getDeviceClass().equals(realDevice.getDeviceClass())) {
          deviceBucket.add(dev);
        }
      }
      ValidateUtils.notEmpty(deviceBucket, "The device bucket is empty for deviceClass "
          + realDevice.getDeviceClass());
      Collections.sort(deviceBucket);

      // Past the number of SBX devices of this class, reuse the last one
      if (count < countObj) {
        // With countObj of 2, positions 0 and 1 map directly and position 2 or higher takes index
        // 1.
        sbxDevice = CollectionUtil.get(deviceBucket, count);
      } else {
        sbxDevice = CollectionUtil.get(deviceBucket, countObj - 1);
      }

      return sbxDevice;
    }
  }

  /* *************************************************************************************************************************** */
  /* Public Methods */
  /* *************************************************************************************************************************** */

  public CommHostConfigCallResult compile(final CommConfigCommHostList command,
                                          final HostId ourHostId) {
    // this instance is the SBX side; the command is the EGM side that it is mapped onto.
    CommConfigRemapper it = new CommConfigRemapper(command, ourHostId);

    try {
      return it.execute();
    } catch (Exception e) {
      return new CommHostConfigCallResult("We failed to compile the information - "
          + e.getMessage());
    }
  }

  public ApplyCondition getApplyCondition() {
    return this.applyCondition;
  }

  public long getAuthDelay() {
    return this.authDelay;
  }

  public String getDescription() {
    return this.description;
  }

  public List<SbxConfigDevice> getDevices() {
    // The live list, in the order the entries were added; getSbxDevices gives a sorted copy
    // instead.
    return this.configDevices;
  }

  public DisableCondition getDisableCondition() {
    return this.disableCondition;
  }

  public Calendar getEndDateTime() {
    return this.endDateTime;
  }

  public List<SbxConfigHost> getHosts() {
    // The same live list that getSbxHosts and configHosts() return.
    return this.configHosts;
  }

  public Calendar getLastModified() {
    // Null for instances not built from XML.
    return this.lastModified;
  }

  public Collection<SbxConfigDevice> getSbxDevices() {
    List<SbxConfigDevice> result = new ArrayList<>(this.configDevices);
    // A fresh sorted copy, so callers can change it without touching this config.
    Collections.sort(result);

    return result;
  }

  public Collection<SbxConfigHost> getSbxHosts() {
    return this.configHosts;
  }

  public Calendar getStartDateTime() {
    return this.startDateTime;
  }

  public String getVersion() {
    return this.version;
  }

  public CommConfigSetCommChangeData toSetCommChange() {
    // Each call takes a new snapshot of the current hosts and devices.
    return new CanonicalSetCommChangeImpl();
  }

  /* *************************************************************************************************************************** */
  /* Protected Methods */
  /* *************************************************************************************************************************** */

  protected Collection<SbxConfigHost> configHosts() {
    return this.configHosts;
  }

  protected Collection<SbxConfigDevice> getConfigDevices() {
    return this.configDevices;
  }

  // The EGM host is the unregistered host with the lowest host index
  private SbxConfigHost getEgmHost() {
    // Picks the unregistered host with the lowest index. With unregistered indices 3 and 1 it
    // returns index 1, and it returns null when every host is registered.
    SbxConfigHost egmHost = null;

    for (SbxConfigHost host : this.configHosts) {
      if (host.isHostRegistered()) {
        continue;
      }

      if (egmHost == null) {
        egmHost = host;
      } else if (host.getHostIndex() < egmHost.getHostIndex()) {
        egmHost = host;
      }
    }

    return egmHost;
  }

  private void processConfigDevice(final CommConfigDeviceCommConfigHostConfigurable host,
                                   final CommConfigDeviceCommConfigHost.ConfigDevice configDevice) {
    // Devices are matched by class and id only, so the same device reported under several hosts
    // ends up as a single entry.
    SbxConfigDevice sbxDev = null;
    for (SbxConfigDevice dev : this.configDevices) {
      if (G2sDeviceIdentifier.Utils.equals(dev, configDevice.getDevice())) {
        sbxDev = dev;
        break;
      }
    }

    // Create a new device entry if it isn't there.
    if (sbxDev == null) {
      SbxConfigDevice newDevice = new SbxConfigDevice(host.getHostId(), configDevice);
      this.configDevices.add(newDevice);
    } else {
      // Only the config host is replaced; if several hosts report the same config device, the host
      // processed last wins.
      sbxDev.setConfigHost(host.getHostId());
    }
  }

  private void processConfigHost(final CommConfigDeviceCommConfigHostConfigurable host) {
    // Within each host the order is owned, then config, then guest. Whichever role is met first
    // decides which constructor creates the device entry, and later roles then update it.
    this.configHosts.add(new SbxConfigHost(host));

    for (CommConfigDeviceCommConfigHost.OwnedDevice ownedDevice : host.getOwnedDevices()) {
      this.processOwnedDevice(host, ownedDevice);
    }

    for (CommConfigDeviceCommConfigHost.ConfigDevice configDevice : host.getConfigDevices()) {
      this.processConfigDevice(host, configDevice);
    }

    for (CommConfigDeviceCommConfigHost.GuestDevice guestDevice : host.getGuestDevices()) {
      this.processGuestDevice(host, guestDevice);
    }
  }

  private void processDeviceList(final Element root) throws IgtSbxCommHostConfigException {
    // Device elements are read in document order. A repeated class and id pair anywhere in the
    // list throws; owner, config and guest ids are not checked against the host list here.
    for (Element element : W3CUtils.toElementIterator(root, "device")) {
      SbxConfigDevice newDevice = new SbxConfigDevice(element);

      for (SbxConfigDevice dev : this.configDevices) {
        if (G2sDeviceIdentifier.Utils.equals(dev, newDevice.getDeviceClass(),
            newDevice.getDeviceId())) {
          throw new IgtSbxCommHostConfigException("The device is listed twice: " + dev);
        }
      }

      this.configDevices.add(newDevice);
    }
  }

  private void processGuestDevice(final CommConfigDeviceCommConfigHostConfigurable host,
                                  final CommConfigDeviceCommConfigHost.GuestDevice guestDevice) {
    SbxConfigDevice sbxDev = null;
    for (SbxConfigDevice dev : this.configDevices) {
      if (G2sDeviceIdentifier.Utils.equals(dev, guestDevice.getDevice())) {
        sbxDev = dev;
        break;
      }
    }

    // A new entry has this host as its only guest, while an existing entry gets this host appended
    // to its guests.
    if (sbxDev == null) {
      this.configDevices.add(new SbxConfigDevice(host.getHostId(), guestDevice));

    } else {
      sbxDev.addGuestHost(host.getHostId());
    }
  }

  private void processHostList(final Element root) throws IgtSbxCommHostConfigException {
    for (Element element : W3CUtils.toElementIterator(root, "host")) {
      SbxConfigHost newHost = new SbxConfigHost(element);

      // Registration and the host id must agree both ways: a registered host needs a non-zero id
      // and an unregistered host needs id zero.
      if (newHost.isHostRegistered() && newHost.getHostId().isZero()) {
        throw new IgtSbxCommHostConfigException("The host is registered but has a Host ID of 0");
      }

      if (!newHost.isHostRegistered() && !newHost.getHostId().isZero()) {
        throw new IgtSbxCommHostConfigException(
            "The host is unregistered but does not have a Host ID of 0 [hostId="
                + newHost.getHostId().toDisplayable() + "]");
      }

      // Only host indexes are checked for repeats; the first host already stored with the same
      // index is named in the error.
      for (SbxConfigHost host : this.configHosts) {
        if (host.getHostIndex() == newHost.getHostIndex()) {
          throw new IgtSbxCommHostConfigException("The host is listed twice: " + host);
        }
      }

      this.configHosts.add(newHost);
    }
  }

  private void processOwnedDevice(final CommConfigDeviceCommConfigHostConfigurable host,
                                  final CommConfigDeviceCommConfigHost.OwnedDevice ownedDevice) {
    SbxConfigDevice sbxDev = null;
    for (SbxConfigDevice dev : this.configDevices) {
      if (G2sDeviceIdentifier.Utils.equals(dev, ownedDevice.getDevice())) {
        sbxDev = dev;
        break;
      }
    }

    // Create a new device entry if it isn't there.
    if (sbxDev == null) {
      // A device first seen as owned has no config host or guests until later hosts report those
      // roles.
      SbxConfigDevice newDevice = new SbxConfigDevice(host.getHostId(), ownedDevice);
      this.configDevices.add(newDevice);
    } else {
      sbxDev.setOwnerHost(host.getHostId());
    }
  }

  // Creates an empty configuration with default settings

  private IgtSbxCommHostConfig() {
    this.configHosts = new ArrayList<>();
    this.configDevices = new ArrayList<>();

    this.applyCondition = ApplyCondition.IMMEDIATE;
    this.disableCondition = DisableCondition.IMMEDIATE;
    // Both times are relative to the moment of construction, so a config built earlier carries an
    // earlier window.
    this.startDateTime = DateUtil.parseDate("+30 seconds");
    this.endDateTime = DateUtil.parseDate("+1 hour");
    this.authDelay = DEFAULT_AUTH_DELAY;
  }

  private IgtSbxCommHostConfig(final CommConfigCommHostList commHostList) {
    // Chaining to the empty constructor gives this instance the default conditions, dates and auth
    // delay; only hosts and devices come from the EGM.
    this();

    // Hosts are processed in the order the EGM lists them, which decides the host order and which
    // host last sets a device's owner or config host.
    for (CommConfigDeviceCommConfigHostConfigurable host : commHostList.getHosts()) {
      this.processConfigHost(host);
    }
  }

  private IgtSbxCommHostConfig(final File file) throws IgtSbxCommHostConfigException {
    Document document;
    try {
      // Parse failures are wrapped, so callers see only IgtSbxCommHostConfigException.
      document = W3CUtils.parse(file);
    } catch (W3CUtils.W3CUtilsException e) {
      throw new IgtSbxCommHostConfigException(e);
    }

    // Validation runs before any attribute is read, so a document that fails the schema is
    // rejected before any value is taken from it.
    this.validate(file, document);

    Element root = document.getDocumentElement();
    this.description = W3CUtils.getAttribute(root, "description",
        "Default RGS SBX Comm Host Config File Description");
    this.version = W3CUtils.getAttribute(root, "version", "1.0.0");
    this.lastModified = W3CUtils.getAttribute(root, "last-modified", DateUtil.ZERO_CALENDAR);
    // The attribute is read as a facet string and turned into the enum, defaulting to IMMEDIATE.
    this.applyCondition = ApplyCondition.getInstance(W3CUtils.getAttribute(root, "apply-condition",
        ApplyCondition.IMMEDIATE.getFacet()));
    this.disableCondition = DisableCondition.getInstance(W3CUtils.getAttribute(root,
        "disable-condition", DisableCondition.IMMEDIATE.getFacet()));
    this.startDateTime = DateUtil.parseDate(W3CUtils.getAttribute(root, "start-date-time",
        "+30 seconds"));
    this.endDateTime = DateUtil.parseDate(W3CUtils.getAttribute(root, "end-date-time", "+1 hour"));
    // In milliseconds; a missing auth-delay gives 15,000.
    this.authDelay = W3CUtils.getAttribute(root, "auth-delay", DEFAULT_AUTH_DELAY);

    this.configHosts = new ArrayList<>();
    this.configDevices = new ArrayList<>();

    // Only direct children of the root are read, and any child other than these two is ignored.
    for (Element element : W3CUtils.toElementIterator(root)) {
      if ("host-list".equals(element.getLocalName())) {
        this.processHostList(element);
      } else if ("device-mapping-list".equals(element.getLocalName())) {
        this.processDeviceList(element);
      }
    }

    // Runs after both lists are read, so the checks see every host and device in the document.
    this.ensureEgmHostAndAllDevices();
  }

  // Get the SBX config from the XML

  private IgtSbxCommHostConfig(final String fileName, final InputStream is)
      throws IgtSbxCommHostConfigException {
    // Performs the same steps as the file constructor, with the document parsed from the stream
    // instead.
    Document document;
    try {
      document = W3CUtils.parse(is);
    } catch (W3CUtils.W3CUtilsException e) {
      throw new IgtSbxCommHostConfigException(e);
    }

    // The path given to the schema check is built from fileName and need not point at a real file.
    this.validate(new File(fileName), document);

    Element root = document.getDocumentElement();
    this.description = W3CUtils.getAttribute(root, "description",
        "Default RGS SBX Comm Host Config File Description");
    this.version = W3CUtils.getAttribute(root, "version", "1.0.0");
    this.lastModified = W3CUtils.getAttribute(root, "last-modified", DateUtil.ZERO_CALENDAR);
    this.applyCondition = ApplyCondition.getInstance(W3CUtils.getAttribute(root, "apply-condition",
        ApplyCondition.IMMEDIATE.getFacet()));
    this.disableCondition = DisableCondition.getInstance(W3CUtils.getAttribute(root,
        "disable-condition", DisableCondition.IMMEDIATE.getFacet()));
    this.startDateTime = DateUtil.parseDate(W3CUtils.getAttribute(root, "start-date-time",
        "+30 seconds"));
    this.endDateTime = DateUtil.parseDate(W3CUtils.getAttribute(root, "end-date-time", "+1 hour"));
    this.authDelay = W3CUtils.getAttribute(root, "auth-delay", DEFAULT_AUTH_DELAY);

    this.configHosts = new ArrayList<>();
    this.configDevices = new ArrayList<>();

    for (Element element : W3CUtils.toElementIterator(root)) {
      if ("host-list".equals(element.getLocalName())) {
        this.processHostList(element);
      } else if ("device-mapping-list".equals(element.getLocalName())) {
        this.processDeviceList(element);
      }
    }

    // As in the file constructor, this fails when no unregistered host exists.
    this.ensureEgmHostAndAllDevices();
  }

  // NON-PUBLIC

  private void ensureEgmHostAndAllDevices() throws IgtSbxCommHostConfigException {
    // Ensure the file has some legitimacy to it.
    // Find the EGM host so that we can make sure we add an
    // entry for G2S_all.

    SbxConfigHost egmHost = this.getEgmHost();
    // Every configuration read from XML must have at least one unregistered host to own the
    // catch-all device entry.
    if (egmHost == null) {
      throw new IgtSbxCommHostConfigException(
          "The configuration does not have an EGM host defined");
    }

    // Now, check to see if the device mapping has G2S_All in it.
    boolean found = false;
    for (SbxConfigDevice device : this.configDevices) {
      // Counts entries of class ALL; a second one throws, whatever its device id.
      if (device.getDeviceClass().equals(DeviceClass.ALL)) {
        if (found) {
          throw new IgtSbxCommHostConfigException(
              "You cannot have two G2S_all entries in the device-mapping-list");
        }
        found = true;
      }
    }

    if (!found) {
      // When the file has no ALL entry, one is added with the EGM host as both owner and config
      // host. For example, an EGM host with id 0 gives an ALL entry owned and configured by host
      // 0.
      this.configDevices.add(new SbxConfigDevice(egmHost.getHostId(), DeviceClass.ALL));
    }
  }

  private void validate(final File file, final Document document)
      throws IgtSbxCommHostConfigException {
    // The classpath lookup only checks that the schema file exists; the schema used below is then
    // loaded by name through XSDSchemaUtil.
    File schemaFile = ClassPathUtil.findFileOnClassPath("IgtSbxCommHostConfig.xsd");
    if (schemaFile == null) {
      throw new IgtSbxCommHostConfigException(
          "Unable to locate Comm Host Config XSD file [comm-host-config.xsd] on classpath");
    }

    try {
      XSDSchemaUtil.UberSchema schema = XSDSchemaUtil.getSchema("IgtSbxCommHostConfig.xsd");
      // The document is checked together with the file's absolute path.
      schema.validateDocument(document, file.getAbsolutePath());
    } catch (XSDSchemaUtil.XSDSchemaUtilsException | XSDSchemaUtil.RBGMessageValidationException e) {
      // Both schema-loading and validation failures are wrapped, so an invalid document aborts
      // construction with this exception type.
      throw new IgtSbxCommHostConfigException(e);
    }
  }
}
