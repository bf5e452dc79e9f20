package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for MetaDataType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MetaDataType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractVerbType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="name"&gt;
 *           &lt;complexType&gt;
 *             &lt;simpleContent&gt;
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
 *                 &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
 *                 &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *               &lt;/extension&gt;
 *             &lt;/simpleContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="author" default="Unknown"&gt;
 *           &lt;complexType&gt;
 *             &lt;simpleContent&gt;
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
 *                 &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
 *                 &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *               &lt;/extension&gt;
 *             &lt;/simpleContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="summary" default="Default Summary"&gt;
 *           &lt;complexType&gt;
 *             &lt;simpleContent&gt;
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
 *                 &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
 *                 &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *               &lt;/extension&gt;
 *             &lt;/simpleContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="description" default="Default Description"&gt;
 *           &lt;complexType&gt;
 *             &lt;simpleContent&gt;
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
 *                 &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
 *                 &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *               &lt;/extension&gt;
 *             &lt;/simpleContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="create-date" default="1966-06-23T00:00:00.000"&gt;
 *           &lt;complexType&gt;
 *             &lt;simpleContent&gt;
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
 *                 &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
 *                 &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *               &lt;/extension&gt;
 *             &lt;/simpleContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="last-modified-date" default="1966-06-23T00:00:00.000"&gt;
 *           &lt;complexType&gt;
 *             &lt;simpleContent&gt;
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
 *                 &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
 *                 &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *               &lt;/extension&gt;
 *             &lt;/simpleContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="version" default="1.0.0"&gt;
 *           &lt;complexType&gt;
 *             &lt;simpleContent&gt;
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
 *                 &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
 *                 &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *               &lt;/extension&gt;
 *             &lt;/simpleContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="gsa-protocol-name" default="G2S"&gt;
 *           &lt;complexType&gt;
 *             &lt;simpleContent&gt;
 *               &lt;extension base="&lt;http://www.caldanix.com/tiger/core/schemas/v1.0.0/&gt;GSAProtocolNameType"&gt;
 *                 &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
 *                 &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *               &lt;/extension&gt;
 *             &lt;/simpleContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="gsa-protocol-version" default="1.0.0"&gt;
 *           &lt;complexType&gt;
 *             &lt;simpleContent&gt;
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
 *                 &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
 *                 &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *               &lt;/extension&gt;
 *             &lt;/simpleContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="tiger-dialect" default="G2S_host"&gt;
 *           &lt;complexType&gt;
 *             &lt;simpleContent&gt;
 *               &lt;extension base="&lt;http://www.caldanix.com/tiger/core/schemas/v1.0.0/&gt;TigerDialectType"&gt;
 *                 &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
 *                 &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *               &lt;/extension&gt;
 *             &lt;/simpleContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="transport" default="standard"&gt;
 *           &lt;complexType&gt;
 *             &lt;simpleContent&gt;
 *               &lt;extension base="&lt;http://www.caldanix.com/tiger/core/schemas/v1.0.0/&gt;TransportType"&gt;
 *                 &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
 *                 &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *               &lt;/extension&gt;
 *             &lt;/simpleContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetaDataType", propOrder = {
    "name",
    "author",
    "summary",
    "description",
    "createDate",
    "lastModifiedDate",
    "version",
    "gsaProtocolName",
    "gsaProtocolVersion",
    "tigerDialect",
    "transport"
})
public class MetaDataType
    extends AbstractVerbType
{

    // The schema's sequence order is fixed by propOrder above, so these fields are marshalled in
    // that order no matter how they are declared here. Renaming a field means updating propOrder
    // too, or building the binding context fails. Only name is required. The other ten may be
    // absent, in which case their fields stay null.
    @XmlElement(required = true)
    protected MetaDataType.Name name;
    // A defaultValue only fills in the text when the element is present but empty. When the
    // element is missing, author stays null, and getAuthor hands that null straight back.
    @XmlElement(defaultValue = "Unknown")
    protected MetaDataType.Author author;
    @XmlElement(defaultValue = "Default Summary")
    protected MetaDataType.Summary summary;
    @XmlElement(defaultValue = "Default Description")
    protected MetaDataType.Description description;
    // The element name is given explicitly because the XML uses a hyphen that no Java field name
    // can carry. The default date applies only to an empty element, never to a missing one.
    @XmlElement(name = "create-date", defaultValue = "1966-06-23T00:00:00.000")
    protected MetaDataType.CreateDate createDate;
    @XmlElement(name = "last-modified-date", defaultValue = "1966-06-23T00:00:00.000")
    protected MetaDataType.LastModifiedDate lastModifiedDate;
    @XmlElement(defaultValue = "1.0.0")
    protected MetaDataType.Version version;
    // The default "G2S" has to be a legal GSAProtocolNameType value, because it is parsed into
    // that type when an empty element is read.
    @XmlElement(name = "gsa-protocol-name", defaultValue = "G2S")
    protected MetaDataType.GsaProtocolName gsaProtocolName;
    @XmlElement(name = "gsa-protocol-version", defaultValue = "1.0.0")
    protected MetaDataType.GsaProtocolVersion gsaProtocolVersion;
    // The default "G2S_host" must parse as a TigerDialectType value. If the two drift apart, an
    // empty tiger-dialect element no longer binds.
    @XmlElement(name = "tiger-dialect", defaultValue = "G2S_host")
    protected MetaDataType.TigerDialect tigerDialect;
    // The default "standard" must parse as a TransportType value, for the same reason as
    // tiger-dialect.
    @XmlElement(defaultValue = "standard")
    protected MetaDataType.Transport transport;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link MetaDataType.Name }
     *     
     */
    public MetaDataType.Name getName() {
        // This returns the wrapper object itself, not its text. Callers must check for null before
        // calling getValue, even though the schema requires the element, because reading an XML
        // document does not check that rule unless schema validation is switched on.
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaDataType.Name }
     *     
     */
    public void setName(MetaDataType.Name value) {
        // Passing null removes the name element when writing, which yields a document the schema
        // rejects, since name is required.
        this.name = value;
    }

    /**
     * Gets the value of the author property.
     * 
     * @return
     *     possible object is
     *     {@link MetaDataType.Author }
     *     
     */
    public MetaDataType.Author getAuthor() {
        // Null when no author element was read, so the "Unknown" default never shows up for a
        // missing element.
        return author;
    }

    /**
     * Sets the value of the author property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaDataType.Author }
     *     
     */
    public void setAuthor(MetaDataType.Author value) {
        // Passing null drops the author element from the output.
        this.author = value;
    }

    /**
     * Gets the value of the summary property.
     * 
     * @return
     *     possible object is
     *     {@link MetaDataType.Summary }
     *     
     */
    public MetaDataType.Summary getSummary() {
        // Null when no summary element was read.
        return summary;
    }

    /**
     * Sets the value of the summary property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaDataType.Summary }
     *     
     */
    public void setSummary(MetaDataType.Summary value) {
        this.summary = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link MetaDataType.Description }
     *     
     */
    public MetaDataType.Description getDescription() {
        // Null when no description element was read.
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaDataType.Description }
     *     
     */
    public void setDescription(MetaDataType.Description value) {
        this.description = value;
    }

    /**
     * Gets the value of the createDate property.
     * 
     * @return
     *     possible object is
     *     {@link MetaDataType.CreateDate }
     *     
     */
    public MetaDataType.CreateDate getCreateDate() {
        // Null when no create-date element was read. The value inside is kept as a string and
        // never parsed as a date here.
        return createDate;
    }

    /**
     * Sets the value of the createDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaDataType.CreateDate }
     *     
     */
    public void setCreateDate(MetaDataType.CreateDate value) {
        this.createDate = value;
    }

    /**
     * Gets the value of the lastModifiedDate property.
     * 
     * @return
     *     possible object is
     *     {@link MetaDataType.LastModifiedDate }
     *     
     */
    public MetaDataType.LastModifiedDate getLastModifiedDate() {
        // Null when no last-modified-date element was read. Nothing here compares it with
        // createDate or checks their order.
        return lastModifiedDate;
    }

    /**
     * Sets the value of the lastModifiedDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaDataType.LastModifiedDate }
     *     
     */
    public void setLastModifiedDate(MetaDataType.LastModifiedDate value) {
        this.lastModifiedDate = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link MetaDataType.Version }
     *     
     */
    public MetaDataType.Version getVersion() {
        // Null when no version element was read. The text is a plain string and is not checked as
        // a dotted version.
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaDataType.Version }
     *     
     */
    public void setVersion(MetaDataType.Version value) {
        this.version = value;
    }

    /**
     * Gets the value of the gsaProtocolName property.
     * 
     * @return
     *     possible object is
     *     {@link MetaDataType.GsaProtocolName }
     *     
     */
    public MetaDataType.GsaProtocolName getGsaProtocolName() {
        // Null when no gsa-protocol-name element was read.
        return gsaProtocolName;
    }

    /**
     * Sets the value of the gsaProtocolName property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaDataType.GsaProtocolName }
     *     
     */
    public void setGsaProtocolName(MetaDataType.GsaProtocolName value) {
        this.gsaProtocolName = value;
    }

    /**
     * Gets the value of the gsaProtocolVersion property.
     * 
     * @return
     *     possible object is
     *     {@link MetaDataType.GsaProtocolVersion }
     *     
     */
    public MetaDataType.GsaProtocolVersion getGsaProtocolVersion() {
        // Null when no gsa-protocol-version element was read.
        return gsaProtocolVersion;
    }

    /**
     * Sets the value of the gsaProtocolVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaDataType.GsaProtocolVersion }
     *     
     */
    public void setGsaProtocolVersion(MetaDataType.GsaProtocolVersion value) {
        this.gsaProtocolVersion = value;
    }

    /**
     * Gets the value of the tigerDialect property.
     * 
     * @return
     *     possible object is
     *     {@link MetaDataType.TigerDialect }
     *     
     */
    public MetaDataType.TigerDialect getTigerDialect() {
        // Null when no tiger-dialect element was read.
        return tigerDialect;
    }

    /**
     * Sets the value of the tigerDialect property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaDataType.TigerDialect }
     *     
     */
    public void setTigerDialect(MetaDataType.TigerDialect value) {
        this.tigerDialect = value;
    }

    /**
     * Gets the value of the transport property.
     * 
     * @return
     *     possible object is
     *     {@link MetaDataType.Transport }
     *     
     */
    public MetaDataType.Transport getTransport() {
        // Null when no transport element was read.
        return transport;
    }

    /**
     * Sets the value of the transport property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaDataType.Transport }
     *     
     */
    public void setTransport(MetaDataType.Transport value) {
        this.transport = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;simpleContent&gt;
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
     *       &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
     *       &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
     *     &lt;/extension&gt;
     *   &lt;/simpleContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Author {

        // This holds the element's text content. Unlike the date wrappers, it has no whitespace
        // adapter, so leading or trailing spaces and newlines from the XML are kept exactly as
        // read.
        @XmlValue
        protected String value;
        // These attributes live in the schema namespace. An unqualified line-number attribute in
        // the XML will not bind and leaves this null. It is an Integer, so values beyond int range
        // cannot be held even though the schema's positiveInteger allows them.
        @XmlAttribute(name = "line-number",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected Integer lineNumber;
        // The file-name attribute is namespace-qualified in the same way as line-number.
        @XmlAttribute(name = "file-name",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected String fileName;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the lineNumber property.
         * 
         */
        public int getLineNumber() {
            // A missing attribute reads as 0. Because the schema only allows positive values, 0
            // means "not recorded", not a real line.
            if (lineNumber == null) {
                return  0;
            } else {
                return lineNumber;
            }
        }

        /**
         * Sets the value of the lineNumber property.
         * 
         */
        public void setLineNumber(Integer value) {
            this.lineNumber = value;
        }

        /**
         * Gets the value of the fileName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileName() {
            // A missing attribute reads as "Unknown". That cannot be told apart from a file that
            // is really named "Unknown". To test for absence, read the field directly.
            if (fileName == null) {
                return  "Unknown";
            } else {
                return fileName;
            }
        }

        /**
         * Sets the value of the fileName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileName(String value) {
            this.fileName = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;simpleContent&gt;
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
     *       &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
     *       &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
     *     &lt;/extension&gt;
     *   &lt;/simpleContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class CreateDate {

        // CollapsedStringAdapter trims the text and squeezes each run of whitespace into one space
        // when reading, so "\n  1966-06-23T00:00:00.000  " becomes "1966-06-23T00:00:00.000".
        // Callers therefore see no stray padding.
        @XmlValue
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String value;
        // Bound by the same qualified-attribute rule as in the other wrappers.
        @XmlAttribute(name = "line-number",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected Integer lineNumber;
        @XmlAttribute(name = "file-name",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected String fileName;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the lineNumber property.
         * 
         */
        public int getLineNumber() {
            // Returns 0 when the attribute is absent, just as in the other wrappers.
            if (lineNumber == null) {
                return  0;
            } else {
                return lineNumber;
            }
        }

        /**
         * Sets the value of the lineNumber property.
         * 
         */
        public void setLineNumber(Integer value) {
            this.lineNumber = value;
        }

        /**
         * Gets the value of the fileName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileName() {
            // Returns "Unknown" when the attribute is absent. An explicit "Unknown" looks the
            // same.
            if (fileName == null) {
                return  "Unknown";
            } else {
                return fileName;
            }
        }

        /**
         * Sets the value of the fileName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileName(String value) {
            this.fileName = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;simpleContent&gt;
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
     *       &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
     *       &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
     *     &lt;/extension&gt;
     *   &lt;/simpleContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Description {

        // The text is taken raw, without a whitespace adapter, so multi-line descriptions keep
        // their line breaks and indentation.
        @XmlValue
        protected String value;
        // Binds only when the attribute is namespace-qualified.
        @XmlAttribute(name = "line-number",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected Integer lineNumber;
        @XmlAttribute(name = "file-name",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected String fileName;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the lineNumber property.
         * 
         */
        public int getLineNumber() {
            // Returns 0 when absent. Real line numbers are always 1 or greater.
            if (lineNumber == null) {
                return  0;
            } else {
                return lineNumber;
            }
        }

        /**
         * Sets the value of the lineNumber property.
         * 
         */
        public void setLineNumber(Integer value) {
            this.lineNumber = value;
        }

        /**
         * Gets the value of the fileName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileName() {
            // Returns "Unknown" when absent.
            if (fileName == null) {
                return  "Unknown";
            } else {
                return fileName;
            }
        }

        /**
         * Sets the value of the fileName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileName(String value) {
            this.fileName = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;simpleContent&gt;
     *     &lt;extension base="&lt;http://www.caldanix.com/tiger/core/schemas/v1.0.0/&gt;GSAProtocolNameType"&gt;
     *       &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
     *       &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
     *     &lt;/extension&gt;
     *   &lt;/simpleContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class GsaProtocolName {

        // The element text is parsed into GSAProtocolNameType. Text that matches none of its
        // values cannot be bound and leaves this null rather than holding the raw string.
        @XmlValue
        protected GSAProtocolNameType value;
        // Binds only when the attribute is namespace-qualified.
        @XmlAttribute(name = "line-number",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected Integer lineNumber;
        @XmlAttribute(name = "file-name",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected String fileName;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link GSAProtocolNameType }
         *     
         */
        public GSAProtocolNameType getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link GSAProtocolNameType }
         *     
         */
        public void setValue(GSAProtocolNameType value) {
            this.value = value;
        }

        /**
         * Gets the value of the lineNumber property.
         * 
         */
        public int getLineNumber() {
            // Returns 0 when absent.
            if (lineNumber == null) {
                return  0;
            } else {
                return lineNumber;
            }
        }

        /**
         * Sets the value of the lineNumber property.
         * 
         */
        public void setLineNumber(Integer value) {
            this.lineNumber = value;
        }

        /**
         * Gets the value of the fileName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileName() {
            // Returns "Unknown" when absent.
            if (fileName == null) {
                return  "Unknown";
            } else {
                return fileName;
            }
        }

        /**
         * Sets the value of the fileName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileName(String value) {
            this.fileName = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;simpleContent&gt;
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
     *       &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
     *       &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
     *     &lt;/extension&gt;
     *   &lt;/simpleContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class GsaProtocolVersion {

        // The text is kept as is, including any surrounding whitespace.
        @XmlValue
        protected String value;
        // Binds only when the attribute is namespace-qualified.
        @XmlAttribute(name = "line-number",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected Integer lineNumber;
        @XmlAttribute(name = "file-name",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected String fileName;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the lineNumber property.
         * 
         */
        public int getLineNumber() {
            // Returns 0 when absent.
            if (lineNumber == null) {
                return  0;
            } else {
                return lineNumber;
            }
        }

        /**
         * Sets the value of the lineNumber property.
         * 
         */
        public void setLineNumber(Integer value) {
            this.lineNumber = value;
        }

        /**
         * Gets the value of the fileName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileName() {
            // Returns "Unknown" when absent.
            if (fileName == null) {
                return  "Unknown";
            } else {
                return fileName;
            }
        }

        /**
         * Sets the value of the fileName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileName(String value) {
            this.fileName = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;simpleContent&gt;
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
     *       &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
     *       &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
     *     &lt;/extension&gt;
     *   &lt;/simpleContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class LastModifiedDate {

        // Whitespace is collapsed when reading, just as in CreateDate. This means a padded date
        // string compares equal to its trimmed form.
        @XmlValue
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String value;
        // Binds only when the attribute is namespace-qualified.
        @XmlAttribute(name = "line-number",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected Integer lineNumber;
        @XmlAttribute(name = "file-name",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected String fileName;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the lineNumber property.
         * 
         */
        public int getLineNumber() {
            // Returns 0 when absent.
            if (lineNumber == null) {
                return  0;
            } else {
                return lineNumber;
            }
        }

        /**
         * Sets the value of the lineNumber property.
         * 
         */
        public void setLineNumber(Integer value) {
            this.lineNumber = value;
        }

        /**
         * Gets the value of the fileName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileName() {
            // Returns "Unknown" when absent.
            if (fileName == null) {
                return  "Unknown";
            } else {
                return fileName;
            }
        }

        /**
         * Sets the value of the fileName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileName(String value) {
            this.fileName = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;simpleContent&gt;
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
     *       &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
     *       &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
     *     &lt;/extension&gt;
     *   &lt;/simpleContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Name {

        // The text is not trimmed, so a name written across lines keeps its whitespace. Compare
        // names with that in mind.
        @XmlValue
        protected String value;
        // Binds only when the attribute is namespace-qualified.
        @XmlAttribute(name = "line-number",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected Integer lineNumber;
        @XmlAttribute(name = "file-name",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected String fileName;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the lineNumber property.
         * 
         */
        public int getLineNumber() {
            // Returns 0 when absent.
            if (lineNumber == null) {
                return  0;
            } else {
                return lineNumber;
            }
        }

        /**
         * Sets the value of the lineNumber property.
         * 
         */
        public void setLineNumber(Integer value) {
            this.lineNumber = value;
        }

        /**
         * Gets the value of the fileName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileName() {
            // Returns "Unknown" when absent.
            if (fileName == null) {
                return  "Unknown";
            } else {
                return fileName;
            }
        }

        /**
         * Sets the value of the fileName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileName(String value) {
            this.fileName = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;simpleContent&gt;
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
     *       &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
     *       &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
     *     &lt;/extension&gt;
     *   &lt;/simpleContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Summary {

        // The text is kept unmodified.
        @XmlValue
        protected String value;
        // Binds only when the attribute is namespace-qualified.
        @XmlAttribute(name = "line-number",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected Integer lineNumber;
        @XmlAttribute(name = "file-name",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected String fileName;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the lineNumber property.
         * 
         */
        public int getLineNumber() {
            // Returns 0 when absent.
            if (lineNumber == null) {
                return  0;
            } else {
                return lineNumber;
            }
        }

        /**
         * Sets the value of the lineNumber property.
         * 
         */
        public void setLineNumber(Integer value) {
            this.lineNumber = value;
        }

        /**
         * Gets the value of the fileName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileName() {
            // Returns "Unknown" when absent.
            if (fileName == null) {
                return  "Unknown";
            } else {
                return fileName;
            }
        }

        /**
         * Sets the value of the fileName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileName(String value) {
            this.fileName = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;simpleContent&gt;
     *     &lt;extension base="&lt;http://www.caldanix.com/tiger/core/schemas/v1.0.0/&gt;TigerDialectType"&gt;
     *       &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
     *       &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
     *     &lt;/extension&gt;
     *   &lt;/simpleContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class TigerDialect {

        // The text is parsed into TigerDialectType. A value it does not define leaves this null.
        @XmlValue
        protected TigerDialectType value;
        // Binds only when the attribute is namespace-qualified.
        @XmlAttribute(name = "line-number",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected Integer lineNumber;
        @XmlAttribute(name = "file-name",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected String fileName;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link TigerDialectType }
         *     
         */
        public TigerDialectType getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link TigerDialectType }
         *     
         */
        public void setValue(TigerDialectType value) {
            this.value = value;
        }

        /**
         * Gets the value of the lineNumber property.
         * 
         */
        public int getLineNumber() {
            // Returns 0 when absent.
            if (lineNumber == null) {
                return  0;
            } else {
                return lineNumber;
            }
        }

        /**
         * Sets the value of the lineNumber property.
         * 
         */
        public void setLineNumber(Integer value) {
            this.lineNumber = value;
        }

        /**
         * Gets the value of the fileName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileName() {
            // Returns "Unknown" when absent.
            if (fileName == null) {
                return  "Unknown";
            } else {
                return fileName;
            }
        }

        /**
         * Sets the value of the fileName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileName(String value) {
            this.fileName = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;simpleContent&gt;
     *     &lt;extension base="&lt;http://www.caldanix.com/tiger/core/schemas/v1.0.0/&gt;TransportType"&gt;
     *       &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
     *       &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
     *     &lt;/extension&gt;
     *   &lt;/simpleContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Transport {

        // The text is parsed into TransportType. An unknown value leaves this null.
        @XmlValue
        protected TransportType value;
        // Binds only when the attribute is namespace-qualified.
        @XmlAttribute(name = "line-number",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected Integer lineNumber;
        @XmlAttribute(name = "file-name",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected String fileName;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link TransportType }
         *     
         */
        public TransportType getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link TransportType }
         *     
         */
        public void setValue(TransportType value) {
            this.value = value;
        }

        /**
         * Gets the value of the lineNumber property.
         * 
         */
        public int getLineNumber() {
            // Returns 0 when absent.
            if (lineNumber == null) {
                return  0;
            } else {
                return lineNumber;
            }
        }

        /**
         * Sets the value of the lineNumber property.
         * 
         */
        public void setLineNumber(Integer value) {
            this.lineNumber = value;
        }

        /**
         * Gets the value of the fileName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileName() {
            // Returns "Unknown" when absent.
            if (fileName == null) {
                return  "Unknown";
            } else {
                return fileName;
            }
        }

        /**
         * Sets the value of the fileName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileName(String value) {
            this.fileName = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;simpleContent&gt;
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
     *       &lt;attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" /&gt;
     *       &lt;attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
     *     &lt;/extension&gt;
     *   &lt;/simpleContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Version {

        // The text is kept unmodified and is not checked as a version format.
        @XmlValue
        protected String value;
        // Binds only when the attribute is namespace-qualified.
        @XmlAttribute(name = "line-number",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected Integer lineNumber;
        @XmlAttribute(name = "file-name",
            namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
        protected String fileName;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the lineNumber property.
         * 
         */
        public int getLineNumber() {
            // Returns 0 when absent.
            if (lineNumber == null) {
                return  0;
            } else {
                return lineNumber;
            }
        }

        /**
         * Sets the value of the lineNumber property.
         * 
         */
        public void setLineNumber(Integer value) {
            this.lineNumber = value;
        }

        /**
         * Gets the value of the fileName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileName() {
            // Returns "Unknown" when absent.
            if (fileName == null) {
                return  "Unknown";
            } else {
                return fileName;
            }
        }

        /**
         * Sets the value of the fileName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileName(String value) {
            this.fileName = value;
        }

    }

}
