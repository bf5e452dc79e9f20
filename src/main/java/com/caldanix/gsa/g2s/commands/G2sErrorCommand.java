package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * An EGM's error answer to a request command, addressed to a device of its own (which may differ from the one the
 * request named).
 */
public class G2sErrorCommand extends G2SError {

    public G2sErrorCommand(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final String errorCode,
            final String errorText) {
        // Unlike G2SError's public constructors, the device is given here; a null device still
        // falls back to the request's.
        super(schemaVersion, request, destination, device, errorCode, errorText);
    }
}
