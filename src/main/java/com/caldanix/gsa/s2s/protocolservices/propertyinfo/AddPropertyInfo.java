/*
 * Property-info service that offers one client command, adding property info, under the service
 * type fetched by name at construction; host commands are inherited.
 */
package com.caldanix.gsa.s2s.protocolservices.propertyinfo;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.propertyinfo.PropertyInfoAddPropertyInfo;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class AddPropertyInfo extends PropertyInfoService {
    public AddPropertyInfo() {
        super(S2sServiceType.getInstance("S2S_addPropertyInfo"));
    }

    @Override
    public List<Class<? extends S2sCommand>> getClientCommands() {
        // Built fresh on each call, so returned lists never share state with one another.
        List<Class<? extends S2sCommand>> result = new ArrayList<>();
        result.add(PropertyInfoAddPropertyInfo.class);
        return result;
    }
}
