/*
 * Defines the settings a smart host product exposes, including a collection of host entries, plus
 * a HostEntry value type that is read from and written to a host XML element using the same three
 * attribute names. The single-host getters are deprecated next to getHostEntries, which the
 * configuration builder reads to register one host config per entry.
 */
package com.caldanix.g2s.smarthost.main.common;

import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.types.GUID;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

public interface CommonSmartHostConfigOptions
{
    @Deprecated
    String getBindAddress();

    int getCommunicationsSyncTimer();

    long getDefaultTimeToLive();

    Collection<HostEntry> getHostEntries();

    @Deprecated
    HostId getHostId();

    @Deprecated
    String getHostPath();

    long getHttpConnectionTimeout();

    long getHttpReceiveTimeout();

    int getKeepAliveInterval();

    long getKeepAliveTolerance();

    long getLostCommsInterval();

    String getSchemaVersion();

    @Deprecated
    int getSoapPort();

    @Deprecated
    String getSslBindAddress();

    @Deprecated
    int getSslPort();

    GUID getUniqueIdentifier();

    boolean isGzipInStack();

    boolean isGzipPayload();

    void save();

    void setUniqueIdentifier( GUID uniqueIdentifier );

    class HostEntry
    {
        private final String bindAddress;
        private final HostId hostId;
        private final String sslBindAddress;

        /**
         * Package-private, so only code in this package builds entries; host-id is read with no
         * fallback, while both bind addresses pass an empty string as the fallback.
         */
        HostEntry( final Element root )
        {
            this.hostId = HostId.getInstance( W3CUtils.getAttribute( root, "host-id" ) );
            this.bindAddress = W3CUtils.getAttribute( root, "bind-address", "" );
            this.sslBindAddress = W3CUtils.getAttribute( root, "ssl-bind-address", "" );
        }

        /**
         * Stores the values as given, with no null or empty checks.
         */
        HostEntry( final HostId hostId, final String bindAddress, final String sslBindAddress )
        {
            this.hostId = hostId;
            this.bindAddress = bindAddress;
            this.sslBindAddress = sslBindAddress;
        }

        public String getBindAddress()
        {
            return bindAddress;
        }

        public HostId getHostId()
        {
            return hostId;
        }

        public String getSslBindAddress()
        {
            return sslBindAddress;
        }

        @Override
        public String toString()
        {
            return "HostEntry( hostId=" + hostId + ", bindAddress=" + bindAddress + ", sslBindAddress=" + sslBindAddress + " )";
        }

        /**
         * Mirrors the Element constructor: the same host-id, bind-address and ssl-bind-address
         * names, with the same empty string passed for both bind addresses.
         */
        void toXml( final XmlContentBuilder.XElement root )
        {
            final XmlContentBuilder.XElement hostElement = root.addElement( "host" );

            hostElement.addAttribute( "host-id", hostId );
            hostElement.addAttribute( "bind-address", bindAddress, "" );
            hostElement.addAttribute( "ssl-bind-address", sslBindAddress, "" );
        }
    }

}
