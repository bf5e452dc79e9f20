package com.caldanix.gsa.g2s.core.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The error codes a schema version defines, with their text.
 */
public final class G2sErrorCodeSet {

    private final Map<String, G2sErrorCode> codes = new ConcurrentSkipListMap<>();

    public void add(final G2sErrorCode errorCode) {
        this.codes.put(errorCode.getErrorCode(), errorCode);
    }

    /** The error code of this name, or null. */
    public G2sErrorCode getErrorCode(final String errorCode) {
        return (errorCode == null) ? null : this.codes.get(errorCode);
    }

    /** The error codes, by code. */
    public Collection<G2sErrorCode> getErrorCodes() {
        return new ArrayList<>(this.codes.values());
    }

    /** True when the set holds this code. */
    public boolean isDefined(final String errorCode) {
        return getErrorCode(errorCode) != null;
    }
}
