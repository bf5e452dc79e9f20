package com.caldanix.gsa.g2s.datamodel.bindings.commconfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;

import uber.prime.types.APICallResult;

/**
 * A communications configuration change ({@code setCommChange}): its id, when and how it is applied, who must
 * authorize it, and the hosts it sets up.
 */
public interface CommConfigSetCommChangeData {

    ApplyCondition getApplyCondition();

    Collection<? extends G2sAuthorizeItem> getAuthorizeItems();

    long getConfigurationId();

    DisableCondition getDisableCondition();

    Calendar getEndDateTime();

    /** The host of the change with this id, or null. */
    default CommConfigDeviceCommConfigHost getHost(final HostId hostId) {
        for (final CommConfigDeviceCommConfigHost host : getHosts()) {
            // Every host must have a non-null id. With two hosts of the same id, only the first is
            // returned.
            if (host.getHostId().equals(hostId)) {
                return host;
            }
        }
        return null;
    }

    Collection<? extends CommConfigDeviceCommConfigHost> getHosts();

    Calendar getStartDateTime();

    boolean isAuthorizationRequired();

    boolean isRestartAfter();

    /**
     * Compares changes.
     */
    final class Util {

        private Util() {
        }

        /**
         * Whether two changes set up the same hosts (by index, id and location) with the same owned, configured and
         * guest devices; the answer is an error naming the first difference.
         */
        public static APICallResult areEquals(final CommConfigSetCommChangeData a, final CommConfigSetCommChangeData b) {
            // Equal counts are checked first, so that matching every host of a against b leaves no
            // host of b unmatched.
            if (a.getHosts().size() != b.getHosts().size()) {
                return new APICallResult("The changes have " + a.getHosts().size() + " and " + b.getHosts().size() + " hosts");
            }
            for (final CommConfigDeviceCommConfigHost hostA : a.getHosts()) {
                // Hosts are matched by id, not by their order in the collections.
                final CommConfigDeviceCommConfigHost hostB = b.getHost(hostA.getHostId());
                if (hostB == null) {
                    return new APICallResult("Host " + hostA.getHostId() + " is in one change only");
                }
                // String.valueOf lets two null locations compare equal without a null check.
                if (hostA.getHostIndex() != hostB.getHostIndex() || !String.valueOf(hostA.getHostLocation()).equals(
                    String.valueOf(hostB.getHostLocation()))) {
                    return new APICallResult("Host " + hostA.getHostId() + " differs in index or location");
                }
                // Only device identifiers are compared; active flags, timers and multicast or
                // fault settings do not make two changes differ.
                if (!sameDevices(owned(hostA), owned(hostB)) || !sameDevices(configured(hostA), configured(hostB))
                    || !sameDevices(guests(hostA), guests(hostB))) {
                    return new APICallResult("Host " + hostA.getHostId() + " differs in its devices");
                }
            }
            return new APICallResult();
        }

        private static List<G2sDeviceIdentifier> owned(final CommConfigDeviceCommConfigHost host) {
            final List<G2sDeviceIdentifier> result = new ArrayList<>();
            host.getOwnedDevices().forEach(d -> result.add(d.getDevice()));
            return result;
        }

        private static List<G2sDeviceIdentifier> configured(final CommConfigDeviceCommConfigHost host) {
            final List<G2sDeviceIdentifier> result = new ArrayList<>();
            host.getConfigDevices().forEach(d -> result.add(d.getDevice()));
            return result;
        }

        private static List<G2sDeviceIdentifier> guests(final CommConfigDeviceCommConfigHost host) {
            final List<G2sDeviceIdentifier> result = new ArrayList<>();
            host.getGuestDevices().forEach(d -> result.add(d.getDevice()));
            return result;
        }

        /**
         * Order is ignored: [A, B] and [B, A] are the same devices, but [A] and [A, B] are not,
         * because their sizes differ.
         */
        private static boolean sameDevices(final List<G2sDeviceIdentifier> a, final List<G2sDeviceIdentifier> b) {
            if (a.size() != b.size()) {
                return false;
            }
            for (final G2sDeviceIdentifier device : a) {
                if (b.stream().noneMatch(other -> G2sDeviceIdentifier.Utils.equals(device, other))) {
                    return false;
                }
            }
            return true;
        }
    }
}
