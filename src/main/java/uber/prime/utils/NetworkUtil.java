package uber.prime.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This machine's host name and network addresses.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /** The local host name ("localhost" when it cannot be found). */
    public static String getHostName() {
        try {
            // Needs the local host name to resolve; on UnknownHostException the answer is
            // "localhost".
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    /** Every address of every interface that is up. */
    public static List<String> getAllNetworkAddresses() {
        final List<String> result = new ArrayList<>();
        for (NetworkInterface ni : interfaces()) {
            // Loopback interfaces count when up. IPv6 addresses may carry a scope suffix such as
            // "%eth0".
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                result.add(a.getHostAddress());
            }
        }
        return result;
    }

    /** One address (IPv4 preferred) of each interface that is up. */
    public static List<String> getOneInetAddressesPerNetworkInterface() {
        final List<String> result = new ArrayList<>();
        for (NetworkInterface ni : interfaces()) {
            InetAddress chosen = null;
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                // The first address is kept unless a later one is IPv4 and the kept one is not. So
                // the first IPv4 address wins, and an IPv6-only interface gives its first address.
                if (chosen == null || (a instanceof Inet4Address && !(chosen instanceof Inet4Address))) {
                    chosen = a;
                }
            }
            // An interface that is up but has no address adds nothing.
            if (chosen != null) {
                result.add(chosen.getHostAddress());
            }
        }
        return result;
    }

    private static List<NetworkInterface> interfaces() {
        final List<NetworkInterface> result = new ArrayList<>();
        try {
            // A SocketException from the listing or from any isUp call ends the scan, keeping the
            // interfaces found so far.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp()) {
                    result.add(ni);
                }
            }
        } catch (SocketException e) {
            // no interfaces can be listed
        }
        return result;
    }
}
