/*
 * Holds the bonus service settings, read from the service's XML element or passed in directly, and
 * writes them back as XML attributes. The interval, multicast and bonus-active values are volatile
 * and have setters, so BonusService can change them at runtime from config update events. The
 * multicast location and the send-activity flag are fixed after construction.
 */
package com.caldanix.g2s.smarthost.v1.services.bonus;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class BonusServiceConfig extends G2sPlatformServiceConfig {

    /**
     * 30000 ms, used when the update-interval attribute is absent.
     */
    private static final long DEFAULT_UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(30);

    /**
     * Port appended to the default multicast location when no location is configured.
     */
    public static final int BONUS_SERVICE_MTP_PORT = 2525;

    @ClassUtil.NewInstanceConstructor
    public BonusServiceConfig(final G2sPlatformServiceConfig config) {
        super(config);
        Element root = config.getPlatformServiceElement();
        // All defaults are the same as in the constructor that takes a G2sPlatformServiceDefinition.
        // Keep the two in step.
        updateInterval = W3CUtils.getAttribute(root, "update-interval", DEFAULT_UPDATE_INTERVAL);
        useMulticast = W3CUtils.getAttribute(root, "use-multicast", false);
        multicastLocation = new MulticastLocation(
                W3CUtils.getAttribute(root, "multicast-location", "com-gamingstandards-mtps://239.129.0.1:" + BONUS_SERVICE_MTP_PORT));
        bonusActive = W3CUtils.getAttribute(root, "bonus-active", true);
        sendActivity = W3CUtils.getAttribute(root, "send-activity", true);
    }

    public BonusServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final long updateInterval,
            final boolean useMulticast, final MulticastLocation multicastLocation, final boolean bonusActive) {
        // Delegates with activity sending enabled, the same default the XML constructors use.
        this(schemaVersion, hostId, updateInterval, useMulticast, multicastLocation, bonusActive, true);
    }

    public BonusServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final long updateInterval,
            final boolean useMulticast, final MulticastLocation multicastLocation, final boolean bonusActive,
            final boolean sendActivity) {
        // Values are stored as given, with no XML lookup.
        super(schemaVersion, BonusService.class, "Bonus", "bonus", hostId);
        this.updateInterval = updateInterval;
        this.useMulticast = useMulticast;
        this.multicastLocation = multicastLocation;
        this.bonusActive = bonusActive;
        this.sendActivity = sendActivity;
    }

    public BonusServiceConfig(final HostId hostId, final G2sPlatformServiceDefinition platformServiceDefinition) {
        super(hostId, platformServiceDefinition);
        Element root = platformServiceDefinition.getPlatformServiceElement();
        updateInterval = W3CUtils.getAttribute(root, "update-interval", DEFAULT_UPDATE_INTERVAL);
        useMulticast = W3CUtils.getAttribute(root, "use-multicast", false);
        multicastLocation = new MulticastLocation(
                W3CUtils.getAttribute(root, "multicast-location", "com-gamingstandards-mtps://239.129.0.1:" + BONUS_SERVICE_MTP_PORT));
        bonusActive = W3CUtils.getAttribute(root, "bonus-active", true);
        sendActivity = W3CUtils.getAttribute(root, "send-activity", true);
    }

    @ClassUtil.InvokedByReflection
    public MulticastLocation getMulticastLocation() {
        return multicastLocation;
    }

    @ClassUtil.InvokedByReflection
    public long getUpdateInterval() {
        return updateInterval;
    }

    @ClassUtil.InvokedByReflection
    public boolean isBonusActive() {
        return bonusActive;
    }

    @ClassUtil.InvokedByReflection
    public boolean isSendActivity() {
        return sendActivity;
    }

    @ClassUtil.InvokedByReflection
    public boolean isUseMulticast() {
        return useMulticast;
    }

    public void setBonusActive(final boolean bonusActive) {
        this.bonusActive = bonusActive;
    }

    /**
     * Called from BonusService.post, which also copies the new value into its own AtomicLong; the
     * cycle reads that AtomicLong.
     */
    public void setUpdateInterval(final long updateInterval) {
        this.updateInterval = updateInterval;
    }

    public void setUseMulticast(final boolean useMulticast) {
        this.useMulticast = useMulticast;
    }

    @Override
    public String toString() {
        return "BonusServiceConfig( bonusActive=" + bonusActive + ", updateInterval=" + updateInterval + ", useMulticast=" + useMulticast + " )";
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Protected Methods.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void addXmlAttributes(final XmlContentBuilder.XElement root) {
        // Uses the same attribute names that the XML constructors read.
        root.addAttribute("update-interval", updateInterval);
        root.addAttribute("use-multicast", useMulticast);
        root.addAttribute("multicast-location", multicastLocation.getMulticastLocation());
        root.addAttribute("bonus-active", bonusActive, true);
        root.addAttribute("send-activity", sendActivity, true);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Private Members.
    // ///////////////////////////////////////////////////////////////////////////

    private final MulticastLocation multicastLocation;
    /**
     * Volatile because config update events write it while other threads read it through the
     * getter.
     */
    private volatile boolean bonusActive;
    /**
     * BonusService reads this only at construction and there is no setter here; runtime changes
     * are kept in the service.
     */
    private final boolean sendActivity;
    private volatile long updateInterval;
    private volatile boolean useMulticast;

}
