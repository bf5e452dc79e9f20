package com.caldanix.gsa.g2s.common.gui.modelviewer;

/**
 * Gives the process's data model repository.
 */
public final class ModelRepositoryFactoryImpl {

    /**
     * Created once when the class loads, so every factory instance hands back this same
     * repository.
     */
    private static final ModelRepository REPOSITORY = new ModelRepository();

    private ModelRepositoryFactoryImpl() {
    }

    public static ModelRepositoryFactoryImpl newInstance() {
        return new ModelRepositoryFactoryImpl();
    }

    /** The one repository of the process. */
    public ModelRepository getModelRepository() {
        return REPOSITORY;
    }
}
