/*
 * Holds the MTP service's platform configuration, adding one automate-multicast flag to the base
 * service settings. The flag either comes from the automate-multicast attribute of an existing
 * config's platform service element or is passed in directly, and addXmlChildren writes it back
 * under the same attribute name, so the value survives a write and re-read.
 */
package com.caldanix.g2s.smarthost.v1.services.mtp;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class MtpServiceConfig extends G2sPlatformServiceConfig
{
    /**
     * Volatile, so a change made through setAutomateMulticast on one thread is seen by readers on
     * other threads without locking.
     */
    private volatile boolean automateMulticast;

    @ClassUtil.NewInstanceConstructor
    public MtpServiceConfig(final G2sPlatformServiceConfig config)
    {
        super(config);

        final Element root = config.getPlatformServiceElement();
        // The third argument, false, is the default used for the attribute lookup.
        this.automateMulticast = W3CUtils.getAttribute(root, "automate-multicast", false);
    }

    public MtpServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final long timeToLive,
            final boolean automateMulticast)
    {
        // Identifies the base config as belonging to MtpService, with the display name "MTP
        // Service" and the element name "mtpService".
        super(schemaVersion, MtpService.class, "MTP Service", "mtpService", hostId, timeToLive);

        this.automateMulticast = automateMulticast;
    }

    @ClassUtil.InvokedByReflection
    public boolean isAutomateMulticast()
    {
        return this.automateMulticast;
    }

    public void setAutomateMulticast(final boolean automateMulticast)
    {
        this.automateMulticast = automateMulticast;
    }

    @Override
    public String toString()
    {
        return "ExecutorServiceConfig()";
    }

    protected void addXmlChildren(final XmlContentBuilder.XElement root)
    {
        // Uses the same attribute name the copying constructor reads, so the flag round-trips
        // through XML.
        root.addAttribute("automate-multicast", this.automateMulticast);
    }

}
