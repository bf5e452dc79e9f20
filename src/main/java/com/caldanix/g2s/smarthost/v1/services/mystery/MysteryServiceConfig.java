/*
 * Holds the settings of the mystery platform service: an update interval in milliseconds, a
 * multicast flag, a multicast location and a high-performance flag. Two constructors read these
 * settings as attributes of the service's XML element and use defaults for any that are missing;
 * the other constructors take them as arguments. addXmlAttributes writes the same four attribute
 * names back, so an element it produced can be read again by the element-reading constructors. The
 * interval and multicast flag are volatile and have setters, so they can change after
 * construction; the location and high-performance flag are final.
 */
package com.caldanix.g2s.smarthost.v1.services.mystery;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public class MysteryServiceConfig extends G2sPlatformServiceConfig {

   /**
    * The element-reading constructors append this port to the default multicast location when
    * there is no multicast-location attribute.
    */
   public static final int MYSTERY_SERVICE_MTP_PORT = 2929;

   /**
    * Thirty seconds in milliseconds, which is 30000; used when the update-interval attribute is
    * absent.
    */
   private static final long DEFAULT_UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(30);

   private final boolean highPerformance;

   private final MulticastLocation multicastLocation;

   /**
    * Volatile so that a value stored through setUpdateInterval or setUseMulticast is seen by other
    * threads calling the getters, without any locking.
    */
   private volatile long updateInterval;
   private volatile boolean useMulticast;

   @ClassUtil.NewInstanceConstructor
   public MysteryServiceConfig(final G2sPlatformServiceConfig config) {
      super(config);

      Element root = config.getPlatformServiceElement();

      // For each missing attribute a default applies: 30000 ms, multicast off, the default
      // location on port 2929, and high performance off.
      this.updateInterval = W3CUtils.getAttribute(root, "update-interval", DEFAULT_UPDATE_INTERVAL);
      this.useMulticast = W3CUtils.getAttribute(root, "use-multicast", false);
      this.multicastLocation = new MulticastLocation(W3CUtils.getAttribute(root, "multicast-location", "com-gamingstandards-mtps://239.129.0.1:" + MYSTERY_SERVICE_MTP_PORT));

      this.highPerformance = W3CUtils.getAttribute(root, "high-performance", false);
   }

   public MysteryServiceConfig(final G2SSchemaVersion schemaVersion, final Class<? extends MysteryService> platformServiceClass,
                               final String title, final String loggerTitle, HostId hostId, long updateInterval, boolean useMulticast,
                               MulticastLocation multicastLocation, boolean highPerformance) {
      super(schemaVersion, platformServiceClass, title, loggerTitle, hostId);

      this.highPerformance = highPerformance;

      // Zero is allowed; a negative interval is rejected by ValidateUtils.isTrue with a message
      // that starts with the given title.
      ValidateUtils.isTrue(updateInterval >= 0, title + " updateInterval must be zero or greater");
      this.updateInterval = updateInterval;

      this.useMulticast = useMulticast;
      this.multicastLocation = multicastLocation;
   }

   public MysteryServiceConfig(final G2SSchemaVersion schemaVersion, HostId hostId, long updateInterval, boolean useMulticast,
         MulticastLocation multicastLocation) {
      // Delegates with high performance turned off.
      this(schemaVersion, hostId, updateInterval, useMulticast, multicastLocation, false);
   }

   public MysteryServiceConfig(final G2SSchemaVersion schemaVersion, HostId hostId, long updateInterval, boolean useMulticast,
         MulticastLocation multicastLocation, boolean highPerformance) {
      // Unlike the general constructor, this one fixes the service class, the title and the logger
      // title.
      super(schemaVersion, MysteryService.class, "Mystery", "mystery", hostId);

      this.highPerformance = highPerformance;

      ValidateUtils.isTrue(updateInterval >= 0, "Progressive Service Config updateInterval must be zero or greater");
      this.updateInterval = updateInterval;

      this.useMulticast = useMulticast;
      this.multicastLocation = multicastLocation;
   }

   public MysteryServiceConfig(HostId hostId, G2sPlatformServiceDefinition platformServiceDefinition) {
      super(hostId, platformServiceDefinition);

      Element root = platformServiceDefinition.getPlatformServiceElement();

      this.updateInterval = W3CUtils.getAttribute(root, "update-interval", DEFAULT_UPDATE_INTERVAL);
      this.useMulticast = W3CUtils.getAttribute(root, "use-multicast", false);
      this.multicastLocation = new MulticastLocation(W3CUtils.getAttribute(root, "multicast-location", "com-gamingstandards-mtps://239.129.0.1:" + MYSTERY_SERVICE_MTP_PORT));

      this.highPerformance = W3CUtils.getAttribute(root, "high-performance", false);
   }

   public MulticastLocation getMulticastLocation() {
      return multicastLocation;
   }

   public long getUpdateInterval() {
      return updateInterval;
   }

   public boolean isHighPerformance() {
      return highPerformance;
   }

   public boolean isUseMulticast() {
      return useMulticast;
   }

   public void setUpdateInterval(long updateInterval) {
      this.updateInterval = updateInterval;
   }

   public void setUseMulticast(boolean useMulticast) {
      this.useMulticast = useMulticast;
   }

   @Override
   public String toString() {
      return "ExecutorServiceConfig()";
   }

   /**
    * Uses the same attribute names the element-reading constructors look up. multicastLocation is
    * dereferenced here, so a config built through an argument constructor must have been given a
    * non-null location.
    */
   protected void addXmlAttributes(final XmlContentBuilder.XElement root) {
      root.addAttribute("update-interval", this.updateInterval);
      root.addAttribute("use-multicast", this.useMulticast);
      root.addAttribute("multicast-location", multicastLocation.getMulticastLocation());

      root.addAttribute("high-performance", this.highPerformance);
   }

}
