/*
 * Keeps multicast session records grouped by device class, with each class mapped to a list of
 * MulticastSessionInfo entries in the order they were added. Sessions come in one at a time
 * through add, or in bulk from the MTP transport manager through addAll, which wraps each one in
 * MulticastSessionInfo. Queries either read one class's list directly or flatten every list
 * through getAll and then filter the result.
 */
package com.caldanix.g2s.smarthost.v1.platform;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.transport.mtp.MtpTransportManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

public class MulticastSessionDb {


    // ---------------------------------------------------------------------------------------------------------------
    // Variables
    // ---------------------------------------------------------------------------------------------------------------

    private final Map<DeviceClass, List<MulticastSessionInfo>> multicasts;


    // ---------------------------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------------------------

    public MulticastSessionDb() {
        this.multicasts = CollectionUtil.newMap("multicasts", DeviceClass.class);
    }


    // ---------------------------------------------------------------------------------------------------------------
    // Other
    // ---------------------------------------------------------------------------------------------------------------

    public void add(final MulticastSessionInfo multicastSession) {
        ValidateUtils.notNull(multicastSession);
        List<MulticastSessionInfo> list = multicasts.get(multicastSession.getDeviceClass());
        // The list for a class is created on first use, so a missing key means that class has no
        // sessions.
        if(list == null) {
            list = new ArrayList<MulticastSessionInfo>();
            multicasts.put(multicastSession.getDeviceClass(), list);
        }
        // There is no duplicate check, so adding the same session twice stores it twice and counts
        // it twice in getSize.
        list.add(multicastSession);
    }

    public void addAll(final Collection<MtpTransportManager.MulticastSession> multicastSessions) {
        ValidateUtils.notNull(multicastSessions);
        for(MtpTransportManager.MulticastSession multicastSession : multicastSessions) {
            add(new MulticastSessionInfo(multicastSession));
        }
    }

    public Collection<MulticastSessionInfo> getAll() {
        // Builds a new list on each call, so callers can change it without touching the stored
        // lists; the order follows the map's iteration over classes, then insertion order within
        // each class.
        List<MulticastSessionInfo> result = new ArrayList<MulticastSessionInfo>();
        for(List<MulticastSessionInfo> list : multicasts.values()) {
            result.addAll(list);
        }
        return result;
    }

    public MulticastId getFirstMulticastId(final DeviceClass deviceClass, final DeviceId deviceId, final MulticastId defaultValue) {
        ValidateUtils.notNull(deviceClass);
        // A TreeSet keeps the matching IDs ordered and drops repeats, so first() returns the
        // lowest ID by that set's ordering.
        TreeSet<MulticastId> result = CollectionUtil.newTreeSet("result", MulticastId.class);
        for(MulticastSessionInfo multicastSession: getAll()) {
            if(!multicastSession.getDeviceClass().equals(deviceClass)) continue;
            if(!multicastSession.getDeviceId().equals(deviceId)) continue;
            result.add(multicastSession.getMulticastId());
        }
        // When no session matches both this class and this device, the caller's default is
        // returned unchanged, even if it is null.
        if(result.isEmpty()) return defaultValue;
        return result.first();
    }

    public int getSize(final DeviceClass deviceClass) {
        ValidateUtils.notNull(deviceClass);
        List<MulticastSessionInfo> deviceInfo = multicasts.get(deviceClass);
        // A class that never had a session reports 0 instead of failing.
        if(deviceInfo == null) return 0;
        return deviceInfo.size();
    }

    public Collection<MulticastId> getUniqueMulticastIds() {
        Set<MulticastId> result = CollectionUtil.newSet("result", MulticastId.class);
        for(MulticastSessionInfo multicastSession: getAll()) {
            // Each multicast ID appears once in the result, even when several sessions or device
            // classes share it.
            if(!result.contains(multicastSession.getMulticastId())) result.add(multicastSession.getMulticastId());
        }
        return result;
    }
}
