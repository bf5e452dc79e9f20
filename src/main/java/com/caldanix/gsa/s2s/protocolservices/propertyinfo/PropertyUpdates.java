/*
 * Property-info service that overrides only the host list, which holds the property-info update
 * command; client commands come from the inherited method.
 */
package com.caldanix.gsa.s2s.protocolservices.propertyinfo;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.propertyinfo.PropertyInfoPropertyInfoUpdate;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PropertyUpdates extends PropertyInfoService {
    public PropertyUpdates() {
        super(S2sServiceType.getInstance("S2S_propertyUpdates"));
    }

    @Override
    public List<Class<? extends S2sCommand>> getHostCommands() {
        // A fresh single-entry list on every call, so caller edits stay local.
        List<Class<? extends S2sCommand>> result = new ArrayList<>();
        result.add(PropertyInfoPropertyInfoUpdate.class);
        return result;
    }
}
