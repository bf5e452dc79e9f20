/*
 * Exposes a MediaContentDatabase through the platform service API. The constructor builds the
 * database from the configured file name and virtual flag. Building it loads the file at once and,
 * when nothing was loaded and the load did not fail, seeds two default entries. Each API call
 * passes straight through to that database, and add also rewrites the file unless the database is
 * virtual.
 */
package com.caldanix.g2s.smarthost.v1.services.mediadisplaydatabase;

import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

/**
 * The media display database
 */
public final class MediaDisplayDatabaseService
        extends G2sPlatformService<MediaDisplayDatabaseServiceConfig, MediaDisplayDatabaseServiceApi> {

    // The media content database
    private final MediaContentDatabase mediaDisplayDatabase;

    // The Api exposed by this service
    private final MediaDisplayDatabaseServiceApiImpl api;

    @ClassUtil.NewInstanceConstructor
    public MediaDisplayDatabaseService( final MediaDisplayDatabaseServiceConfig config ) {
        super(config);

        infof("Media Display Database : %s", config.getDatabaseName());

        api = new MediaDisplayDatabaseServiceApiImpl();

        // Build it
        mediaDisplayDatabase = new MediaContentDatabase(config.getDatabaseName(), config.isVirtual());
    }

    @Override
    public MediaDisplayDatabaseServiceApi getApi() {
        return api;
    }

    /**
     * Protected accessor through which the API inner class reaches the database.
     */
    protected MediaContentDatabase getMediaDisplayDatabase() {
        return mediaDisplayDatabase;
    }

    /**
     * The api exposed by this service
     */
    private class MediaDisplayDatabaseServiceApiImpl extends PlatformServiceApiSkeleton
            implements MediaDisplayDatabaseServiceApi {

        MediaDisplayDatabaseServiceApiImpl() {}

        @Override
        public void add( final MediaContent content ) {
            // Replaces any entry that has the same media URI string.
            getMediaDisplayDatabase().add(content);
        }

        @Override
        public Collection<MediaContent> getMediaContent() {
            return getMediaDisplayDatabase().getMediaContent();
        }

        @Override
        public MediaContent getMediaContent( final String key ) {
            // Returns null when no entry has that key; the keys are the media URI strings.
            return getMediaDisplayDatabase().getMediaContent(key);
        }

        @Override
        public Collection<String> getMediaUris() {
            return getMediaDisplayDatabase().getMediaUris();
        }

    }
}
