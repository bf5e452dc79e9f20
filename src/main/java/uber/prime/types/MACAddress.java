package uber.prime.types;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The hardware (MAC) address of a network interface of this machine.
 */
public final class MACAddress implements Displayable {

    private final String interfaceName;
    private final byte[] address;

    private MACAddress(final String interfaceName, final byte[] address) {
        this.interfaceName = interfaceName;
        this.address = address.clone();
    }

    /** The addresses of all interfaces that have one; empty when they cannot be read. */
    public static List<MACAddress> getAll() {
        final List<MACAddress> result = new ArrayList<>();
        try {
            for (final NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                final byte[] hardware = ni.getHardwareAddress();
                if (hardware != null && hardware.length > 0) {
                    result.add(new MACAddress(ni.getName(), hardware));
                }
            }
        } catch (SocketException e) {
            return result;
        }
        return result;
    }

    public String getInterfaceName() {
        return this.interfaceName;
    }

    @Override
    public String toDisplayable() {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.address.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02X", this.address[i] & 0xff));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return this.interfaceName + " " + toDisplayable();
    }
}
