package com.caldanix.gsa.common.multicast;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

import uber.prime.types.Displayable;

/**
 * Where a multicast group is heard: a URI such as {@code com-gamingstandards-mtps://239.129.0.1:2525}, naming the
 * group address and the UDP port.
 */
public final class MulticastLocation implements Displayable, Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    private final String address;

    private final int port;

    /**
     * Reads a location.
     *
     * @param value the URI
     * @throws IllegalArgumentException when it names no address and port
     */
    public MulticastLocation(final String value) {
        try {
            final URI uri = new URI(value.trim());
            if ((uri.getHost() == null) || (uri.getPort() < 0)) {
                throw new IllegalArgumentException("A multicast location needs an address and a port: " + value);
            }
            this.value = value.trim();
            this.address = uri.getHost();
            this.port = uri.getPort();
        } catch (final URISyntaxException | NullPointerException e) {
            throw new IllegalArgumentException("Not a multicast location: " + value, e);
        }
    }

    /**
     * The same group address on another port.
     *
     * @param newPort the port
     * @return the location
     */
    public MulticastLocation clone(final int newPort) {
        final int colon = this.value.lastIndexOf(':');
        return new MulticastLocation(this.value.substring(0, colon + 1) + newPort);
    }

    /**
     * Gets the group address.
     *
     * @return the address, e.g. 239.129.0.1
     */
    public String getAddress() {
        return this.address;
    }

    /**
     * Gets the location as written.
     *
     * @return the URI text
     */
    public String getMulticastLocation() {
        return this.value;
    }

    public int getPort() {
        return this.port;
    }

    /**
     * Gets the location as written.
     *
     * @return the URI text
     */
    public String getValue() {
        return this.value;
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof MulticastLocation) && ((MulticastLocation) obj).value.equalsIgnoreCase(this.value);
    }

    @Override
    public int hashCode() {
        return this.value.toLowerCase(java.util.Locale.ROOT).hashCode();
    }

    @Override
    public String toDisplayable() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
