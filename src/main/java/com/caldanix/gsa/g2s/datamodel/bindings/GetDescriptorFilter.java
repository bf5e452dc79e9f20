package com.caldanix.gsa.g2s.datamodel.bindings;

import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsGetDescriptorCommand;

/**
 * The devices a {@code getDescriptor} request asks about, kept as a copy of the request's class and id.
 */
public class GetDescriptorFilter extends G2sDeviceIdentifierSkeleton implements CommunicationsGetDescriptorCommand {

    /**
     * The skeleton takes the request's device class and id. The filter is itself a getDescriptor
     * command.
     */
    public GetDescriptorFilter(final CommunicationsGetDescriptorCommand command) {
        super(command);
    }
}
