/*
 * Carries the host URIs on which the EXI content service publishes its directory.
 */
package com.caldanix.g2s.smarthost.v1.services.exicontent;

import com.caldanix.gsa.common.services.PlatformServiceConfig;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ExiContentServiceConfig extends PlatformServiceConfig {

    private List<URI> uris;

    /**
     * Copies the given URIs into a new list, so later changes to the caller's collection do not
     * reach this config.
     */
    public ExiContentServiceConfig(final Collection<URI> uris) {
        super(ExiContentService.class, "EXI Content", "exics");
        this.uris = new ArrayList<URI>(uris);
    }

    public ExiContentServiceConfig(final PlatformServiceConfig config) {
        super(config);
    }

    public Collection<URI> getUris() {
        return this.uris;
    }
}
