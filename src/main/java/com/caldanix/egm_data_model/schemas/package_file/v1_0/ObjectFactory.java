package com.caldanix.egm_data_model.schemas.package_file.v1_0;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.caldanix.egm_data_model.schemas.package_file.v1_0 package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package com.caldanix.egm_data_model.schemas.package_file.v1_0
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Package }
     * 
     */
    public Package createPackage() {
        // Package is the only class with a root element, so it is the type to create when building
        // a whole document for marshalling.
        return new Package();
    }

    /**
     * Create an instance of {@link PackageType }
     * 
     */
    public PackageType createPackageType() {
        return new PackageType();
    }

    /**
     * Create an instance of {@link ModuleDefinitionType }
     * 
     */
    public ModuleDefinitionType createModuleDefinitionType() {
        return new ModuleDefinitionType();
    }

    /**
     * Create an instance of {@link AlgorithmType }
     * 
     */
    public AlgorithmType createAlgorithmType() {
        return new AlgorithmType();
    }

    /**
     * Create an instance of {@link StorageType }
     * 
     */
    public StorageType createStorageType() {
        return new StorageType();
    }

}
