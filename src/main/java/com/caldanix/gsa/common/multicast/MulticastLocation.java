package com.caldanix.gsa.common.multicast;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import uber.prime.types.Displayable;

/**
 * Where a multicast group is heard: a URI such as {@code com-gamingstandards-mtps://239.129.0.1:2525}, naming the
 * group address and the UDP port. Any text is kept as given (an EGM or a host may send a wrong one);
 * {@link #isValid()} tells whether it names an IPv4 multicast address and a port.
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
     */
    public MulticastLocation(final String value) {
        // Null reads as an empty text, which has no host and so is not valid.
        this.value = (value == null) ? "" : value.trim();
        String host = null;
        int number = -1;
        try {
            final URI uri = new URI(this.value);
            host = uri.getHost();
            number = uri.getPort();
        } catch (final URISyntaxException e) {
            // kept as given; isValid() says it is not a location
        }
        this.address = host;
        this.port = number;
    }

    /**
     * The same group address on another port.
     *
     * @param newPort the port
     * @return the location
     */
    public MulticastLocation clone(final int newPort) {
        // Keeps everything up to the last colon and replaces what follows, so ...:2525 with 2600
        // becomes ...:2600.
        final int colon = this.value.lastIndexOf(':');
        return new MulticastLocation(this.value.substring(0, colon + 1) + newPort);
    }

    /**
     * Gets the group address.
     *
     * @return the address, e.g. 239.129.0.1; null when the text names none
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

    /**
     * Gets the UDP port.
     *
     * @return the port, -1 when the text names none
     */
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

    /**
     * Tells whether the location names an IPv4 multicast address (224.0.0.0 to 239.255.255.255) and a UDP port.
     *
     * @return true when it does
     */
    public boolean isValid() {
        if ((this.address == null) || (this.port < 1) || (this.port > 65535)) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so 239.1.1. has four parts and fails the empty
        // check.
        final String[] parts = this.address.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            // At most three digits keeps parseInt from overflowing; 256 to 999 are caught by the
            // range check below.
            if (parts[i].isEmpty() || (parts[i].length() > 3) || !parts[i].chars().allMatch(Character::isDigit)) {
                return false;
            }
            final int octet = Integer.parseInt(parts[i]);
            // Only the first octet decides multicast, and it must be 224 to 239.
            if ((octet > 255) || ((i == 0) && ((octet < 224) || (octet > 239)))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares the text without case, not the parsed address and port, so the same group
        // written two ways gives two locations.
        return (obj instanceof MulticastLocation) && ((MulticastLocation) obj).value.equalsIgnoreCase(this.value);
    }

    @Override
    public int hashCode() {
        // Lower-cased to agree with the case-blind equals.
        return this.value.toLowerCase(Locale.ROOT).hashCode();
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
