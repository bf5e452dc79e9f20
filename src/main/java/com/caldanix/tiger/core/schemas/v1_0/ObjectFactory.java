package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * <p>This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.caldanix.tiger.core.schemas.v1_0 package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.caldanix.tiger.core.schemas.v1_0
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link MetaDataType }
     * 
     */
    public MetaDataType createMetaDataType() {
        // A binding context built from this package finds its classes through this registry's
        // factory methods. Removing a method can drop that class from the context.
        return new MetaDataType();
    }

    /**
     * Create an instance of {@link TestHarness }
     * 
     */
    public TestHarness createTestHarness() {
        // test-harness is the only root element shown here. Reading a whole document yields this
        // type.
        return new TestHarness();
    }

    /**
     * Create an instance of {@link ConfigType }
     * 
     */
    public ConfigType createConfigType() {
        return new ConfigType();
    }

    /**
     * Create an instance of {@link LogType }
     * 
     */
    public LogType createLogType() {
        return new LogType();
    }

    /**
     * Create an instance of {@link ParameterDataType }
     * 
     */
    public ParameterDataType createParameterDataType() {
        return new ParameterDataType();
    }

    /**
     * Create an instance of {@link OnErrorType }
     * 
     */
    public OnErrorType createOnErrorType() {
        return new OnErrorType();
    }

    /**
     * Create an instance of {@link PauseType }
     * 
     */
    public PauseType createPauseType() {
        return new PauseType();
    }

    /**
     * Create an instance of {@link FailType }
     * 
     */
    public FailType createFailType() {
        return new FailType();
    }

    /**
     * Create an instance of {@link ExitType }
     * 
     */
    public ExitType createExitType() {
        return new ExitType();
    }

    /**
     * Create an instance of {@link IncludeType }
     * 
     */
    public IncludeType createIncludeType() {
        return new IncludeType();
    }

    /**
     * Create an instance of {@link StringParameterType }
     * 
     */
    public StringParameterType createStringParameterType() {
        return new StringParameterType();
    }

    /**
     * Create an instance of {@link IntegerParameterType }
     * 
     */
    public IntegerParameterType createIntegerParameterType() {
        return new IntegerParameterType();
    }

    /**
     * Create an instance of {@link TextElementRequiredType }
     * 
     */
    public TextElementRequiredType createTextElementRequiredType() {
        return new TextElementRequiredType();
    }

    /**
     * Create an instance of {@link BooleanParameterType }
     * 
     */
    public BooleanParameterType createBooleanParameterType() {
        return new BooleanParameterType();
    }

    /**
     * Create an instance of {@link AbstractTextAreaType }
     * 
     */
    public AbstractTextAreaType createAbstractTextAreaType() {
        return new AbstractTextAreaType();
    }

    /**
     * Create an instance of {@link TextElementType }
     * 
     */
    public TextElementType createTextElementType() {
        return new TextElementType();
    }

    /**
     * Create an instance of {@link LogType2 }
     * 
     */
    public LogType2 createLogType2() {
        return new LogType2();
    }

    /**
     * Create an instance of {@link MetaDataType.Name }
     * 
     */
    public MetaDataType.Name createMetaDataTypeName() {
        // The nested MetaDataType wrappers are built here as well, so every element of the
        // metadata sequence can be created without reaching into MetaDataType directly.
        return new MetaDataType.Name();
    }

    /**
     * Create an instance of {@link MetaDataType.Author }
     * 
     */
    public MetaDataType.Author createMetaDataTypeAuthor() {
        return new MetaDataType.Author();
    }

    /**
     * Create an instance of {@link MetaDataType.Summary }
     * 
     */
    public MetaDataType.Summary createMetaDataTypeSummary() {
        return new MetaDataType.Summary();
    }

    /**
     * Create an instance of {@link MetaDataType.Description }
     * 
     */
    public MetaDataType.Description createMetaDataTypeDescription() {
        return new MetaDataType.Description();
    }

    /**
     * Create an instance of {@link MetaDataType.CreateDate }
     * 
     */
    public MetaDataType.CreateDate createMetaDataTypeCreateDate() {
        return new MetaDataType.CreateDate();
    }

    /**
     * Create an instance of {@link MetaDataType.LastModifiedDate }
     * 
     */
    public MetaDataType.LastModifiedDate createMetaDataTypeLastModifiedDate() {
        return new MetaDataType.LastModifiedDate();
    }

    /**
     * Create an instance of {@link MetaDataType.Version }
     * 
     */
    public MetaDataType.Version createMetaDataTypeVersion() {
        return new MetaDataType.Version();
    }

    /**
     * Create an instance of {@link MetaDataType.GsaProtocolName }
     * 
     */
    public MetaDataType.GsaProtocolName createMetaDataTypeGsaProtocolName() {
        return new MetaDataType.GsaProtocolName();
    }

    /**
     * Create an instance of {@link MetaDataType.GsaProtocolVersion }
     * 
     */
    public MetaDataType.GsaProtocolVersion createMetaDataTypeGsaProtocolVersion() {
        return new MetaDataType.GsaProtocolVersion();
    }

    /**
     * Create an instance of {@link MetaDataType.TigerDialect }
     * 
     */
    public MetaDataType.TigerDialect createMetaDataTypeTigerDialect() {
        return new MetaDataType.TigerDialect();
    }

    /**
     * Create an instance of {@link MetaDataType.Transport }
     * 
     */
    public MetaDataType.Transport createMetaDataTypeTransport() {
        // Each factory returns a new, empty object. All fields are null until set, and the getters
        // then fall back to their defaults.
        return new MetaDataType.Transport();
    }

}
