package com.caldanix.gsa.g2s.datamodel;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;

/**
 * Watches the data model of the EGMs a host talks to and keeps it in a model repository (the data model viewer's
 * tree of notations and values).
 */
public interface SmartEGMModelMonitor {

    /**
     * Gets the repository the monitor fills.
     *
     * @return the repository
     */
    ModelRepository getModelRepository();
}
