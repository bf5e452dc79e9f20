/*
 * Command dispatcher tied to an EgmDataModelThread; apart from passing that thread to the base
 * constructor, all behaviour comes from G2sCommandDispatcher.
 */
package com.caldanix.g2s.smarthost.v1.egm.datamodel;

import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.dispatch.G2sCommandHandler;

public class IdleStateCommandDispatcher extends
        G2sCommandDispatcher<G2sCommandHandler> {

    public IdleStateCommandDispatcher(final EgmDataModelThread source) {
        super(source);
    }

}// com/caldanix/g2s/smarthost/v1/egm/datamodel/IdleStateCommandDispatcher
