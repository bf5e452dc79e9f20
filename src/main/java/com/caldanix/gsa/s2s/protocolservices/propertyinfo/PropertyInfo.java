/*
 * Property-info service whose client list holds two query commands, listing properties and then
 * fetching property info; host commands come from the inherited method.
 */
package com.caldanix.gsa.s2s.protocolservices.propertyinfo;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.propertyinfo.PropertyInfoGetProperties;
import com.caldanix.gsa.s2s.commands.propertyinfo.PropertyInfoGetPropertyInfo;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PropertyInfo extends PropertyInfoService {
    public PropertyInfo() {
        super(S2sServiceType.getInstance("S2S_propertyInfo"));
    }

    @Override
    public List<Class<? extends S2sCommand>> getClientCommands() {
        // A new two-entry list on each call, so callers may reorder or trim it without affecting
        // later results.
        List<Class<? extends S2sCommand>> result = new ArrayList<>();
        result.add(PropertyInfoGetProperties.class);
        result.add(PropertyInfoGetPropertyInfo.class);
        return result;
    }
}
