/*
 * Names the file behind the media display database and says whether MediaContentDatabase should
 * skip reading and writing it. The constructors chain toward the four-argument one. That one
 * registers MediaDisplayDatabaseService for the given host, under the display name Media Display
 * DB and the short name media-display-db.
 */
package com.caldanix.g2s.smarthost.v1.services.mediadisplaydatabase;

import com.caldanix.g2s.smarthost.v1.services.DatabaseServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.FileUtil;

public final class MediaDisplayDatabaseServiceConfig
        extends G2sPlatformServiceConfig
        implements DatabaseServiceConfig {

    // The name of the database
    private final String databaseName;

    // Are we virtual
    private final boolean virtual;

    public MediaDisplayDatabaseServiceConfig( final G2SSchemaVersion schemaVersion, final HostId hostId ) {
        // Without a file name, the path of a file that FileUtil.createTemporaryFile creates from
        // the name test-media-display-database.xml is used, and the database is not virtual.
        this(schemaVersion, hostId, FileUtil.createTemporaryFile("test-media-display-database.xml").getAbsolutePath());
    }

    public MediaDisplayDatabaseServiceConfig( final G2SSchemaVersion schemaVersion, final HostId hostId,
            final String databaseName ) {
        this(schemaVersion, hostId, databaseName, false);
    }

    public MediaDisplayDatabaseServiceConfig( final G2SSchemaVersion schemaVersion, final HostId hostId,
            final String databaseName, final boolean virtual ) {
        super(
                schemaVersion,
                MediaDisplayDatabaseService.class,
                "Media Display DB",
                "media-display-db",
                hostId);

        this.databaseName = databaseName;
        this.virtual = virtual;
    }

    @Override
    public String getDatabaseName() {
        return databaseName;
    }

    @Override
    public boolean isVirtual() {
        return virtual;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Only the database name is shown; the virtual flag and the host are left out.
        return "MediaDisplayDatabaseServiceConfig( databaseName=" + databaseName + " )";
    }

}
