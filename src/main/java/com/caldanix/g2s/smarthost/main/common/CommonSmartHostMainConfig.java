package com.caldanix.g2s.smarthost.main.common;

/**
 * The base class which represents all the data required to start a new smart host.
 */
public abstract class CommonSmartHostMainConfig {


    /**
     * Set once in the constructor and never changed.
     */
    private final String environmentalName;

    /**
     * The main class to run. Its generic bound ties it to a subclass of
     * CommonSmartHostMainSkeleton for some configuration type.
     */
    private final Class<? extends CommonSmartHostMainSkeleton<? extends CommonSmartHostMainConfig>> mainClass;

    private final String productName;


    /**
     * Create an instance with the given data.
     *
     * @param mainClass
     *            the class to instantiate
     * @param productName
     *            the name of the product
     * @param environmentalName
     *            the environmental name
     */
    protected CommonSmartHostMainConfig(final Class<? extends CommonSmartHostMainSkeleton<? extends CommonSmartHostMainConfig>> mainClass,
            final String productName, final String environmentalName) {
        this.mainClass = mainClass;
        this.productName = productName;
        this.environmentalName = environmentalName;
    }

    // --------------------------------------------------------------------
    // Public methods
    // --------------------------------------------------------------------

    /**
     * Obtain the environmental name for the smart host
     *
     * @return the environmental name of the smart host
     */
    public String getEnvironmentalName() {
        return environmentalName;
    }

    /**
     * Obtain the main class to execute.
     *
     * @return the main class to execute.
     */
    public Class<? extends CommonSmartHostMainSkeleton<? extends CommonSmartHostMainConfig>> getMainClass() {
        return mainClass;
    }

    /**
     * Obtain the product name for the smart host
     *
     * @return the product name of the smart host
     */
    public String getProductName() {
        return productName;
    }
}
