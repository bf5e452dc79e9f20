/*
 * Property-info service that offers one client command, modifying property info, under the service
 * type fetched by name at construction; host commands are inherited.
 */
package com.caldanix.gsa.s2s.protocolservices.propertyinfo;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.propertyinfo.PropertyInfoModifyPropertyInfo;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ModifyPropertyInfo extends PropertyInfoService {
    public ModifyPropertyInfo() {
        super(S2sServiceType.getInstance("S2S_modifyPropertyInfo"));
    }

    @Override
    public List<Class<? extends S2sCommand>> getClientCommands() {
        // Each call builds its own single-entry list, so callers may change it freely.
        List<Class<? extends S2sCommand>> result = new ArrayList<>();
        result.add(PropertyInfoModifyPropertyInfo.class);
        return result;
    }
}
