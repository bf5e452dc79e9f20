/*
 * Configuration for DrAdminService, fixing its service class and the "DR Admin" and "dr-admin"
 * names while passing the schema version and host id through.
 */
package com.caldanix.dolphin.services.admin;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.rge.platform.services.admin.RgeAdminServiceConfig;

import uber.prime.utils.ClassUtil;

public final class DrAdminServiceConfig extends RgeAdminServiceConfig {

    @ClassUtil.NewInstanceConstructor
    public DrAdminServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {

        super(schemaVersion, hostId, DrAdminService.class, "DR Admin", "dr-admin");
    }

    @Override
    public String toString() {
        // Fixed text, since this subclass adds no fields of its own.
        return "DrAdminServiceConfig()";
    }
}
