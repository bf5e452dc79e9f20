/*
 * Finds, parses, orders and writes out the metadata block of smart host definition XML files,
 * which live in one directory per script type. The static finders get that directory from
 * DirectoryComputer. InstanceCollector then lists the .xml files and runs a SAX MetadataHandler
 * over each one. A file is kept only if its handler ends in DONE and its schema version and script
 * type match the request; kept files go into a set ordered by compareTo. An instance can also be
 * built from a DOM metadata element or from explicit values, written back with toXml, and turned
 * into a SmartHostDef by readHostDef through reflection. The Eclipse script directory is the only
 * mutable static state, and DirectoryComputer reads it.
 */
package com.caldanix.g2s.smarthost.v1.hosts;

import com.caldanix.g2s.smarthost.core.types.G2sSmartHostMetadataSkeleton;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.GenericMetadataSkeleton;
import com.caldanix.gsa.g2s.core.types.MetadataHandlerSkeleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import uber.prime.exceptions.UberException;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ClassUtil.ClassUtilException;
import uber.prime.utils.ClassUtil.InvokedByReflection;
import uber.prime.utils.ClassUtil.UberConstructor;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ContinuousIntegrationUtils;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SAXUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.W3CUtils.W3CUtilsException;

/**
 * Instances are ordered by compareTo, so the sorted sets built by InstanceCollector treat two
 * definitions with the same absolute file name, description, schema version and smart host type as
 * one entry.
 */
public final class SmartHostDefMetadata extends G2sSmartHostMetadataSkeleton implements
        Comparable<SmartHostDefMetadata> {

    /**
     * Written by setEclipseScriptDir and read during both startup and custom directory resolution;
     * volatile, so a value set on one thread is seen by DirectoryComputer calls on other threads.
     */
    private static volatile String eclipseScriptDir;

    private static final String ELEMENT_CONFIG_CLASS = "config-class";

    private static final String ELEMENT_LICENSE_FEATURES = "license-features";

    private static final String ELEMENT_SCRIPT_TYPE = "script-type";

    private static final String ELEMENT_SMART_HOST_TYPE = "smart-host-type";

    /**
     * Upper and lower width bounds passed to the AnnotationPresentation of getRepresentingImage
     * for its image column.
     */
    private static final int REPRESENTING_IMAGE_MAX_WIDTH = 30;

    private static final int REPRESENTING_IMAGE_MIN_WIDTH = 20;

    /**
     * Checks only for the file fileName inside directory; scriptType plays no part here and
     * matters only in the overload that derives the directory from it.
     */
    public static boolean exists(final SmartHostScriptType scriptType, final File directory,
            final String fileName) {
        return FileUtil.exists(new File(directory, fileName));
    }

    public static boolean exists(final SmartHostScriptType scriptType, final String fileName) {
        // The definitions directory is resolved first, so a script type other than STARTUP or
        // CUSTOM throws UberRuntimeException before any file is checked.
        return exists(scriptType, new File(getSmartHostDefsDir(scriptType)), fileName);
    }

    /**
     * Looks only at the top level of the startup definitions directory, because the String
     * overload of getInstances does not descend into subdirectories.
     */
    public static SmartHostDefMetadata getDefaultInstance(final G2SSchemaVersion schemaVersion)
            throws SmartHostDefMetadataException {
        return getDefaultInstance(schemaVersion, getSmartHostDefsDir(SmartHostScriptType.STARTUP));
    }

    public static SmartHostDefMetadata getDefaultInstance(
            final G2SSchemaVersion schemaVersion, final String directory)
            throws SmartHostDefMetadataException {
        Collection<SmartHostDefMetadata> metadata =
                getInstances(schemaVersion, SmartHostScriptType.STARTUP, directory);
        // An empty directory and a directory with no default-flagged definition both yield null,
        // so callers must handle null in either case.
        if (metadata.isEmpty()) {
            return null;
        }
        // Iteration follows compareTo order, so when several files set default to true, the one
        // with the smallest absolute file name is returned.
        for (SmartHostDefMetadata md : metadata) {
            if (md.isDefaultAlgorithm()) {
                return md;
            }
        }
        return null;
    }

    public static SmartHostDefMetadata getInstance(final SmartHostScriptType scriptType,
            final String fileName) throws SmartHostDefMetadataException {
        // The path is built by plain concatenation, so fileName may include subdirectories below
        // the definitions directory; a file that does not exist returns null rather than throwing.
        String f = getSmartHostDefsDir(scriptType) + File.separator + fileName;
        if (!FileUtil.exists(f)) {
            return null;
        }
        try {
            // The private getInstance closes this stream in its finally block, whether it succeeds
            // or fails. This path reads the metadata through DOM only, so schema version and
            // script type are not checked against any request.
            return getInstance(fileName, new FileInputStream(f));
        } catch (FileNotFoundException e) {
            throw new SmartHostDefMetadataException(e);
        }
    }

    /**
     * Scans every definition of the script type, including those in subdirectories, and returns
     * the first one in compareTo order whose description matches exactly; null when none matches.
     */
    @Deprecated
    public static SmartHostDefMetadata getInstanceByDescription(
            final G2SSchemaVersion schemaVersion, final SmartHostScriptType scriptType,
            final String description) throws SmartHostDefMetadataException {
        for (SmartHostDefMetadata metadata : getInstances(schemaVersion, scriptType)) {
            if (metadata.getDescription().equals(description)) {
                return metadata;
            }
        }
        return null;
    }

    public static SmartHostDefMetadata getInstanceByFile(final G2SSchemaVersion schemaVersion,
            final SmartHostScriptType scriptType, final File f)
            throws SmartHostDefMetadataException {
        try {
            // The file is parsed twice: once into a DOM Document that is handed to the handler,
            // and once as a SAX stream that drives the handler's state machine.
            SAXParserFactory factory = SAXUtil.newFactory();
            SAXParser saxParser = factory.newSAXParser();
            Document document = W3CUtils.parse(f);

            // An absolute File becomes relative to the definitions directory, while a relative
            // File keeps only its last name component. Here that relative path is also the
            // handler's name, whereas InstanceCollector passes the full canonical path as the
            // name.
            String relativePath = getRelativePathToSmartHostDefsDir(f, scriptType);

            MetadataHandler mh = new MetadataHandler(scriptType, relativePath, document,
                    relativePath);
            saxParser.parse(f, mh);
            // Returns null instead of throwing when the file is not a complete metadata file,
            // targets another schema version, or declares a different script type; only parser,
            // DOM and IO failures surface as SmartHostDefMetadataException.
            if (mh.isOk()
                    && G2sSmartHostMetadataSkeleton.schemasAreEqual(scriptType, schemaVersion, mh)
                    && mh.getScriptType().equals(scriptType)) {
                return new SmartHostDefMetadata(mh);
            }
            return null;
        } catch (ParserConfigurationException | SAXException | W3CUtilsException | IOException e) {
            throw new SmartHostDefMetadataException(e);
        }
    }

    public static SmartHostDefMetadata getInstanceByFileName(final G2SSchemaVersion schemaVersion,
            final SmartHostScriptType scriptType, final String fileName)
            throws SmartHostDefMetadataException {
        // Every call re-reads and re-parses the whole definitions tree for the script type, so the
        // cost grows with the number of files; the match is an exact comparison with each
        // definition's getFileName.
        for (SmartHostDefMetadata metadata : getInstancesRecursively(schemaVersion, scriptType)) {
            if (metadata.getFileName().equals(fileName)) {
                return metadata;
            }
        }
        return null;
    }

    /**
     * Same recursive scan as getInstancesRecursively; only the three-argument String overload
     * stays inside a single directory.
     */
    public static Collection<SmartHostDefMetadata> getInstances(
            final G2SSchemaVersion schemaVersion, final SmartHostScriptType scriptType)
            throws SmartHostDefMetadataException {
        return getInstancesRecursively(schemaVersion, scriptType);
    }

    public static Collection<SmartHostDefMetadata> getInstances(
            final G2SSchemaVersion schemaVersion, final SmartHostScriptType scriptType,
            final String directory) throws SmartHostDefMetadataException {
        return new InstanceCollector().getInstances(schemaVersion, scriptType, directory);
    }

    public static Collection<SmartHostDefMetadata> getInstancesRecursively(
            final G2SSchemaVersion schemaVersion, final SmartHostScriptType scriptType)
            throws SmartHostDefMetadataException {
        return new InstanceCollector().getInstances(schemaVersion, scriptType,
                getSmartHostDefsDirAsFile(scriptType));
    }

    /**
     * An absolute file goes to FileUtil.getRelativePath against the definitions directory. A
     * relative file is cut down to its name, so sub/a.xml becomes a.xml and the subdirectory is
     * lost.
     */
    public static String getRelativePathToSmartHostDefsDir(final File smartHostDefFile,
            final SmartHostScriptType scriptType) {
        if (smartHostDefFile.isAbsolute()) {
            return FileUtil.getRelativePath(getSmartHostDefsDirAsFile(scriptType), smartHostDefFile);
        }
        return smartHostDefFile.getName();

    }

    /**
     * Unlike the File overload, a relative string is returned unchanged, so sub/a.xml stays
     * sub/a.xml.
     */
    public static String getRelativePathToSmartHostDefsDir(final String smartHostDefFile,
            final SmartHostScriptType scriptType) {
        File file = new File(smartHostDefFile);
        if (file.isAbsolute()) {
            return FileUtil.getRelativePath(getSmartHostDefsDirAsFile(scriptType), file);
        }
        return smartHostDefFile;
    }

    /**
     * A new DirectoryComputer is made on every call, so system properties, the Eclipse and
     * continuous integration checks and eclipseScriptDir are read again each time, and a later
     * setEclipseScriptDir takes effect at once.
     */
    public static String getSmartHostDefsDir(final SmartHostScriptType scriptType) {
        return new DirectoryComputer().getSmartHostDefsDir(scriptType);
    }

    public static File getSmartHostDefsDirAsFile(final SmartHostScriptType scriptType) {
        return new File(new DirectoryComputer().getSmartHostDefsDir(scriptType));
    }

    /**
     * Recursive scan of any directory the caller chooses; the script type still sets the directory
     * used for relative paths, and only files that declare that script type are kept.
     */
    public static Collection<SmartHostDefMetadata> newInstancesRecursively(
            final G2SSchemaVersion schemaVersion, final SmartHostScriptType scriptType,
            final File directory) throws SmartHostDefMetadataException {
        return new InstanceCollector().getInstances(schemaVersion, scriptType, directory);
    }

    /**
     * Sets the directory of the smart host scripts used when running inside of Eclipse or
     * continuous integration.
     * 
     * @param newEclipseScriptDir
     *            - file system dir location of Eclipse smart host startup scripts.
     */
    public static void setEclipseScriptDir(final String newEclipseScriptDir) {
        // Consulted only when uber.core.config is undefined and the process runs inside Eclipse or
        // continuous integration; the same directory then serves both startup and custom scripts,
        // and null falls through to the classpath lookup.
        eclipseScriptDir = newEclipseScriptDir;
    }

    /**
     * Used when running inside of Eclipse or continuous integration and no config directory
     * property is defined.
     * 
     * @return - file system location of the Eclipse smart host scripts dir. (File System Path)
     */
    protected static String getEclipseScriptDir() {
        return eclipseScriptDir;
    }

    /**
     * Expects an element named metadata directly under the document root; ValidateUtils.notNull
     * rejects the file with its name in the message when that element is absent.
     */
    private static SmartHostDefMetadata getInstance(final String fileName, final InputStream is)
            throws SmartHostDefMetadataException {

        try {
            Document document = W3CUtils.parse(is);
            Element metaDataElement =
                    W3CUtils.getChild(document.getDocumentElement(), "metadata");
            ValidateUtils.notNull(metaDataElement,
                    "Smart Host Def file %s does not contain the 'metadata' element.",
                    new Object[] { fileName });
            // The script type comes from the metadata element, STARTUP when it has no script-type
            // child, and decides which definitions directory the relative path is measured
            // against.
            String relativePath =
                    getRelativePathToSmartHostDefsDir(fileName, getScriptType(metaDataElement));
            return new SmartHostDefMetadata(relativePath, metaDataElement);
        } catch (W3CUtilsException e) {
            throw new SmartHostDefMetadataException(e);
        } finally {
            // Closing in finally covers every exit, including a failed metadata check.
            FileUtil.close(is);
        }

    }

    /**
     * A metadata element without a script-type child yields STARTUP.
     */
    private static SmartHostScriptType getScriptType(final Element metaDataElement) {
        return G2sSmartHostMetadataSkeleton.getElementValue(metaDataElement, ELEMENT_SCRIPT_TYPE,
                SmartHostScriptType.STARTUP);
    }

    private static String getSmartHostDefsDir(final Element metaDataElement) {
        return new DirectoryComputer().getSmartHostDefsDir(getScriptType(metaDataElement));
    }

    /**
     * Can be changed through setConfigClass; readHostDef loads the class with this name by
     * reflection.
     */
    private String configClass;

    /**
     * Read from the default element; getDefaultInstance uses it to pick the default startup
     * definition.
     */
    private final boolean defaultAlgorithm;

    /**
     * getLicenseFeatures returns this same set object, and toXml writes each entry as a
     * license-feature element.
     */
    private final Set<String> licenseFeatures;

    /**
     * Can be changed through setScriptType, which leaves the absolute file name and any directory
     * already computed as they are.
     */
    private SmartHostScriptType scriptType;

    private final SmartHostType smartHostType;

    /**
     * If the handler gives a relative file name, the definitions directory of the parsed script
     * type is put in front of it, so a.xml under /cfg/startup becomes /cfg/startup/a.xml; a name
     * that is already absolute is kept as it is.
     */
    SmartHostDefMetadata(final MetadataHandler mh) {
        super(mh);
        File absoluteFile = new File(getAbsoluteFileName());
        if (!absoluteFile.isAbsolute()) {
            setAbsoluteFileName(getSmartHostDefsDir(mh.getScriptType()) + File.separator
                    + getAbsoluteFileName());
        }
        smartHostType = mh.getSmartHostType();
        configClass = mh.getConfigClass();
        licenseFeatures = mh.getLicenseFeatures();
        scriptType = mh.getScriptType();
        defaultAlgorithm = mh.isDefaultAlgorithm();
    }

    /**
     * DOM path: custom elements the file omits take their default values (EMPTY type, empty config
     * class, STARTUP, not default). The two checks at the end then reject a file that has no smart
     * host type or no config class.
     */
    SmartHostDefMetadata(final String file, final Element root) {
        super(getSmartHostDefsDir(root), getRelativePathToSmartHostDefsDir(file,
                getScriptType(root)), root, "");
        smartHostType = getElementValue(root, ELEMENT_SMART_HOST_TYPE, SmartHostType.EMPTY);
        configClass = getElementValue(root, ELEMENT_CONFIG_CLASS, "");
        licenseFeatures = getElementValue(root, ELEMENT_LICENSE_FEATURES);
        scriptType = getElementValue(root, ELEMENT_SCRIPT_TYPE, SmartHostScriptType.STARTUP);
        defaultAlgorithm = GenericMetadataSkeleton.getElementValue(root, "default", false);
        ValidateUtils.isFalse(smartHostType.isEmpty(), "smart-host-type should not be empty",
                new Object[0]);
        ValidateUtils.isFalse(configClass.isEmpty(), "config-class should not be empty",
                new Object[0]);

    }

    /**
     * Programmatic path: every argument is checked for null after the super call; the license
     * feature set starts empty, the schema is the default version, and the definition is never
     * marked as default.
     */
    SmartHostDefMetadata(final String fileName, final String name,
            final SmartHostType smartHostType, final SmartHostScriptType scriptType,
            final String configClass, final String configXsd) {
        super(getSmartHostDefsDir(scriptType), getRelativePathToSmartHostDefsDir(fileName,
                scriptType), name, configXsd, G2SSchemaVersion.getDefault());
        ValidateUtils.notNull(fileName);
        ValidateUtils.notNull(name);
        ValidateUtils.notNull(smartHostType);
        ValidateUtils.notNull(scriptType);
        ValidateUtils.notNull(configClass);
        ValidateUtils.notNull(configXsd);
        this.smartHostType = smartHostType;
        this.configClass = configClass;
        licenseFeatures = CollectionUtil.newSet("licenseFeatures", String.class);
        this.scriptType = scriptType;
        defaultAlgorithm = false;
    }

    /**
     * Sorts by the absolute file name, then the description, the schema version and the smart
     * host type.
     */
    @Override
    public int compareTo(final SmartHostDefMetadata obj) {
        if (obj == null) {
            return 0;
        }
        int x = getAbsoluteFileName().compareTo(obj.getAbsoluteFileName());
        if (x != 0) {
            return x;
        }
        x = getDescription().compareTo(obj.getDescription());
        if (x != 0) {
            return x;
        }
        x = getSchemaVersion().compareTo(obj.getSchemaVersion());
        if (x != 0) {
            return x;
        }
        // scriptType, configClass and the license features play no part, so sorted sets merge
        // definitions that differ only in those fields.
        return smartHostType.compareTo(obj.smartHostType);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof SmartHostDefMetadata) {
            SmartHostDefMetadata metadata = (SmartHostDefMetadata) obj;
            // Checks the absolute file name, the smart host type and the superclass equality;
            // hashCode combines the same parts.
            return getAbsoluteFileName().equals(metadata.getAbsoluteFileName())
                    && smartHostType.equals(metadata.smartHostType)
                    && super.equals(obj);
        }
        return false;
    }

    /**
     * Overrides that only call super exist to carry presentation data and the reflection marker;
     * author is column 5 in the SA view group.
     */
    @Override
    @AnnotationPresentation(name = "Author", columnIndex = 5, viewGroup = "SA")
    @InvokedByReflection
    public String getAuthor() {
        return super.getAuthor();
    }

    @InvokedByReflection
    public String getConfigClass() {
        return configClass;
    }

    /**
     * Shown as column 1 in both the SA and CS view groups.
     */
    @Override
    @AnnotationPresentation(name = "Algorithm Description", columnIndex = 1, viewGroup = "SA,CS")
    @InvokedByReflection
    public String getDescription() {
        return super.getDescription();
    }

    @Override
    @InvokedByReflection
    public String getFileName() {
        return super.getFileName();
    }

    /**
     * Column 6 in the SA view group; the pattern prints the date and the 24-hour time joined by a
     * literal T.
     */
    @Override
    @AnnotationPresentation(name = "Last Modified", columnIndex = 6, dateFormat = "yyyy-MM-dd'T'HH:mm:ss", viewGroup = "SA")
    @InvokedByReflection
    public Calendar getLastModifiedDate() {
        return super.getLastModifiedDate();
    }

    @InvokedByReflection
    public Set<String> getLicenseFeatures() {
        return licenseFeatures;
    }

    /**
     * Column 0 names ImageIcon as its custom class and keeps its width between the two constants;
     * read-only definitions return the lock overlay path, all others an empty string.
     */
    @AnnotationPresentation(name = "", columnIndex = 0, customClass = ImageIcon.class, minWidth = REPRESENTING_IMAGE_MIN_WIDTH, maxWidth = REPRESENTING_IMAGE_MAX_WIDTH)
    @InvokedByReflection
    public String getRepresentingImage() {
        return isReadOnly() ? "standard/Overlay-Lock.png" : "";
    }

    @InvokedByReflection
    public SmartHostScriptType getScriptType() {
        return scriptType;
    }

    /**
     * Column 3 in the SA view group.
     */
    @AnnotationPresentation(name = "Host Type", columnIndex = 3, viewGroup = "SA")
    @InvokedByReflection
    public SmartHostType getSmartHostType() {
        return smartHostType;
    }

    /**
     * Column 2 in both the SA and CS view groups.
     */
    @Override
    @AnnotationPresentation(name = "Version", columnIndex = 2, viewGroup = "SA,CS")
    @InvokedByReflection
    public String getVersion() {
        return super.getVersion();
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 37 before adding the next part, in int arithmetic that wraps on
        // overflow. With a super hash of 1, a file hash of 2 and a type hash of 3:
        // ((1*37+2)*37+3)*37+1 = 53503; the superclass hash enters at the start and again at the
        // end.
        int retval = super.hashCode();
        retval *= 37;
        retval += HashUtil.calculate(getAbsoluteFileName());
        retval *= 37;
        retval += smartHostType.hashCode();
        retval *= 37;
        return retval + super.hashCode();
    }

    @InvokedByReflection
    public boolean isDefaultAlgorithm() {
        return defaultAlgorithm;
    }

    /**
     * Both configXsd and configClass must be non-empty before anything is read. configClass must
     * name a SmartHostDef type with a (String, Element) constructor, which is given getFileName()
     * and the root of a fresh DOM parse of the absolute file. Validation, parse and reflection
     * failures are all wrapped in SmartHostDefMetadataException.
     */
    public SmartHostDef readHostDef() throws SmartHostDefMetadataException {
        ValidateUtils.notEmpty(getConfigXsd(), "configXsd is empty in the metadata", new Object[0]);
        ValidateUtils.notEmpty(configClass, "configClass is empty in the metadata", new Object[0]);
        try {
            // validateMetadata runs before the definition file is parsed, so a rejected metadata
            // block stops the method before the body is read.
            validateMetadata();
            Document document = W3CUtils.parse(new File(getAbsoluteFileName()));
            @SuppressWarnings("unchecked")
            Class<? extends SmartHostDef> smartHostDefClass =
                    (Class<? extends SmartHostDef>) ClassUtil.forName(configClass);
            UberConstructor<? extends SmartHostDef> constructor =
                    ClassUtil.getConstructor(smartHostDefClass, new Class[] { String.class,
                            Element.class });
            return constructor.newInstance(new Object[] { getFileName(),
                    document.getDocumentElement() });

        } catch (GenericMetadataSkeleton.BaseMetadataException | W3CUtilsException
                | ClassUtilException e) {
            throw new SmartHostDefMetadataException(e);
        }
    }

    /**
     * Deletes only the file at the absolute path; this object and any collection that holds it are
     * left unchanged.
     */
    public void remove() {
        FileUtil.delete(getAbsoluteFileName());
    }

    public void setConfigClass(final String configClass) {
        this.configClass = configClass;
    }

    public void setScriptType(final SmartHostScriptType scriptType) {
        this.scriptType = scriptType;
    }

    @Override
    public String toString() {
        return "SmartHostDefMetadata( description=" + getDescription() + ", schema="
                + getSchemaVersion().toDisplayable() + ", smartHostType=" + smartHostType
                + ", name=" + getName() + ", version=" + getVersion() + " )";
    }

    /**
     * createRootElement writes the shared metadata fields, then the custom elements follow under
     * the element names MetadataHandler recognises. Each license feature becomes its own
     * license-feature child in the set's iteration order, and an empty set still writes an empty
     * license-features element.
     */
    public void toXml(final XElement root) {
        XElement metadataElement = createRootElement(root);
        XElement element = metadataElement.addElement(ELEMENT_SMART_HOST_TYPE);
        element.addText(smartHostType);
        element = metadataElement.addElement(ELEMENT_CONFIG_CLASS);
        element.addText(configClass);
        element = metadataElement.addElement(ELEMENT_LICENSE_FEATURES);
        for (String licenseFeature : licenseFeatures) {
            XElement licenseFeatureElement =
                    element.addElement("license-feature");
            licenseFeatureElement.addText(licenseFeature);
        }
        element = metadataElement.addElement(ELEMENT_SCRIPT_TYPE);
        element.addText(scriptType);
        element = metadataElement.addElement("default");
        element.addText(defaultAlgorithm);
    }

    /**
     * Copies only the author, description, version and last-modified date from other; file
     * location, smart host type, config class, script type and license features stay as they are.
     */
    public void update(final SmartHostDefMetadata other) {
        setAuthor(other.getAuthor());
        setDescription(other.getDescription());
        setVersion(other.getVersion());
        setLastModifiedDate(other.getLastModifiedDate());
    }

    /**
     * Wraps parser, DOM, IO and reflection failures from this class; the constructor is
     * package-private, so only code in this package can create one.
     */
    public static final class SmartHostDefMetadataException extends UberException {

        private static final long serialVersionUID = 1L;

        SmartHostDefMetadataException(final Exception e) {
            super(e);
        }

    }

    /**
     * Holds no state, so every call re-evaluates properties and environment. Only STARTUP and
     * CUSTOM are supported; any other script type throws UberRuntimeException.
     */
    private static class DirectoryComputer {
        DirectoryComputer() {
        }

        String getSmartHostDefsDir(final SmartHostScriptType scriptType) {
            if (scriptType.equals(SmartHostScriptType.STARTUP)) {
                return processStartupType();
            } else if (scriptType.equals(SmartHostScriptType.CUSTOM)) {
                return processCustomType();
            } else {
                throw new UberRuntimeException(
                        "We don't know the Smart Host Script Type " + scriptType, new Object[0]);
            }
        }

        /**
         * Resolution order: if uber.core.config is defined, its value joined with
         * ../custom-config/custom-scripting and canonicalized; outside Eclipse and continuous
         * integration, that same relative path against the working directory; otherwise
         * eclipseScriptDir if set, then a custom-scripting directory found on the classpath, and
         * finally, with a warning, the canonical temp directory.
         */
        private String processCustomType() {
            if (PropertiesUtil.isPropertyDefined("uber.core.config")) {
                return FileUtil.getCanonicalPath(PropertiesUtil
                        .getProperty("uber.core.config")
                        + File.separator
                        + "../custom-config/custom-scripting");
            } else if (!EclipseUtil.isInsideOfEclipse()
                    && !ContinuousIntegrationUtils.isInsideContinuousIntegration()) {
                return FileUtil.getCanonicalPath("../custom-config/custom-scripting");
            } else {
                if (getEclipseScriptDir() != null) {
                    return FileUtil.getCanonicalPath(getEclipseScriptDir());
                }
                // A classpath match is accepted only if it exists on disk; otherwise resolution
                // falls through to the temp directory.
                File dir = ClassPathUtil.findFileOnClassPath("custom-scripting");
                if (dir != null && dir.exists()) {
                    return FileUtil.getCanonicalPath(dir.getAbsolutePath());
                }
                LoggerFacade
                        .warnf("You are inside of Eclipse but you do not have 'custom-scripting' on your classpath.  Bad things will happen.",
                                new Object[0]);
                return FileUtil.getCanonicalPath(FileUtil.getRealTempDir());
            }

        }

        /**
         * Same order as processCustomType, with startup in place of custom-scripting; the last
         * fallback returns FileUtil.getRealTempDir() without canonicalizing it.
         */
        private String processStartupType() {
            if (PropertiesUtil.isPropertyDefined("uber.core.config")) {
                return FileUtil.getCanonicalPath(PropertiesUtil
                        .getProperty("uber.core.config")
                        + File.separator
                        + "../custom-config/startup");
            } else if (!EclipseUtil.isInsideOfEclipse()
                    && !ContinuousIntegrationUtils.isInsideContinuousIntegration()) {
                return FileUtil.getCanonicalPath("../custom-config/startup");
            } else {
                if (getEclipseScriptDir() != null) {
                    return FileUtil.getCanonicalPath(getEclipseScriptDir());
                }
                File dir = ClassPathUtil.findFileOnClassPath("startup");
                if (dir != null && dir.exists()) {
                    return FileUtil.getCanonicalPath(dir.getAbsolutePath());
                }
                LoggerFacade
                        .warnf("You are inside of Eclipse but you do not have 'startup' on your classpath.  Bad things will happen.",
                                new Object[0]);
                return FileUtil.getRealTempDir();
            }
        }
    }

    /**
     * Has two scan modes: the File overload walks subdirectories depth first and merges everything
     * into one sorted set, while the String overload reads only the given directory.
     */
    private static class InstanceCollector {
        InstanceCollector() {
        }

        Collection<SmartHostDefMetadata> getInstances(final G2SSchemaVersion schemaVersion,
                final SmartHostScriptType scriptType, final File directory)
                throws SmartHostDefMetadataException {
            Set<SmartHostDefMetadata> result =
                    CollectionUtil.newTreeSet("result", SmartHostDefMetadata.class);
            // A path that does not exist or is a regular file is logged as an error and gives an
            // empty collection rather than an exception.
            if (directory.exists() && directory.isDirectory()) {
                List<String> xmlFiles = CollectionUtil.newArrayList("xmlFiles");

                // Results from subdirectories are added before this directory's XML files are
                // processed, and processXmlFiles adds to the same set, so its contains check sees
                // definitions from every level.
                for (File file : directory.listFiles()) {
                    if (file.isDirectory()) {
                        result.addAll(getInstances(schemaVersion, scriptType, file));
                    } else if (file.getName().endsWith(".xml")) {
                        xmlFiles.add(file.getName());
                    }
                }
                // Returning here still carries every definition found in subdirectories.
                if (xmlFiles.isEmpty()) {
                    return result;
                }
                return processXmlFiles(schemaVersion, scriptType, result, directory, xmlFiles
                        .toArray(new String[] {}));
            }

            LoggerFacade.errorf(
                    "SmartHostDefMetaData: directory '%s' does not exist or is not a directory",
                    new Object[] { directory });
            return result;
        }

        /**
         * Not recursive; never throws, because processXmlFiles logs every per-file failure and
         * continues.
         */
        Collection<SmartHostDefMetadata> getInstances(final G2SSchemaVersion schemaVersion,
                final SmartHostScriptType scriptType, final String directory) {
            final Set<SmartHostDefMetadata> result =
                    CollectionUtil.newTreeSet("result", SmartHostDefMetadata.class);

            final File dir = new File(directory);
            if (dir.exists() && dir.isDirectory()) {

                String[] files = collectXmlFiles(dir);
                if (files == null || files.length == 0) {
                    return result;
                }
                return processXmlFiles(schemaVersion, scriptType, result, dir, files);
            }
            LoggerFacade.errorf(
                    "SmartHostDefMetaData: directory '%s' does not exist or is not a directory",
                    new Object[] { directory });
            return result;
        }

        /**
         * The filter is a case-sensitive suffix test, so A.XML is skipped; File.list returns null
         * when the directory cannot be read, and the caller treats that as empty.
         */
        private String[] collectXmlFiles(final File dir) {
            return dir.list(
            
            (dir2, name) -> name.endsWith(".xml")
            
            );
        
        }

        /**
         * Each file gets its own SAXParser from the shared factory. The DOM parse runs first, so a
         * DOM failure reaches processXmlFiles as W3CUtilsException and is logged, and the SAX pass
         * never runs for that file.
         */
        private void processXmlFile(final SAXParserFactory factory,
                final Set<SmartHostDefMetadata> result, final String file,
                final SmartHostScriptType scriptType, final G2SSchemaVersion schemaVersion,
                final File dir) throws ParserConfigurationException, SAXException,
                W3CUtilsException, IOException {
            SAXParser saxParser = factory.newSAXParser();
            // Joining the canonical directory path with the file name gives an absolute path,
            // which is both the File that is read and the handler's name.
            String theFile =
                    FileUtil.getCanonicalPath(dir.getAbsolutePath()) + File.separator + file;
            File f = new File(theFile);
            Document document = W3CUtils.parse(f);
            MetadataHandler mh = new MetadataHandler(scriptType, getRelativePathToSmartHostDefsDir(f, scriptType), document, theFile);

            // SAX errors here are swallowed and the file is skipped without a log entry, so the
            // SAXException branch in processXmlFiles only sees failures from newSAXParser.
            try {
                saxParser.parse(f, mh);
            } catch (SAXException e) {
                // Not a metadata file.
                return;
            }
            // Same acceptance rule as getInstanceByFile: state DONE, matching schema version and
            // matching declared script type; any other file is dropped without logging.
            if (mh.isOk()
                    && G2sSmartHostMetadataSkeleton.schemasAreEqual(scriptType, schemaVersion, mh)
                    && mh.getScriptType().equals(scriptType)) {
                SmartHostDefMetadata metadata = new SmartHostDefMetadata(mh);
                // result comes from newTreeSet over this Comparable type, so contains follows
                // compareTo: a file that ties by absolute name, description, schema version and
                // host type is logged as a double add and not stored.
                if (result.contains(metadata)) {
                    LoggerFacade.errorf("This is a double add of file %s", new Object[] { file });
                } else {
                    result.add(metadata);
                }
            }
        }

        /**
         * One factory serves the whole batch. Each file's failure is logged with the script type's
         * display form and the exception message, and the loop continues, so one broken file never
         * stops the rest.
         */
        private Collection<SmartHostDefMetadata> processXmlFiles(
                final G2SSchemaVersion schemaVersion, final SmartHostScriptType scriptType,
                final Set<SmartHostDefMetadata> result, final File dir, final String[] files) {
            SAXParserFactory factory = SAXUtil.newFactory();

            for (String file : files) {
                try {
                    processXmlFile(factory, result, file, scriptType, schemaVersion, dir);
                } catch (IOException e) {
                    LoggerFacade.errorf(
                            "Could not read %s script %s file.  IO Error : %s", new Object[] {
                                    scriptType.toDisplayable(), file, e.getMessage() });
                } catch (ParserConfigurationException e) {
                    LoggerFacade.errorf(
                            "Could not parse %s script %s file.  Serial configuration error : %s",
                            new Object[] { scriptType.toDisplayable(), file, e.getMessage() });
                } catch (SAXException e) {
                    LoggerFacade.errorf(
                            "Could not parse %s script %s file.  Invalid XML : %s", new Object[] {
                                    scriptType.toDisplayable(), file, e.getMessage() });
                } catch (W3CUtilsException e) {
                    LoggerFacade.errorf(
                            "Could not parse %s script %s file.  Invalid XML or SCHEMA invalid: %s",
                            new Object[] { scriptType.toDisplayable(), file, e.getMessage() });
                }
            }
            return result;
        }
    }

    /**
     * SAX state machine. stateAtTop checks the first element against the root element name,
     * stateLookingForMetadata waits for an element whose name contains metadata, and
     * stateInsideMetadata maps each known child to an IN_ state with a cleared buffer. An unknown
     * element while inside metadata switches to DONE; endElement stores the trimmed text for the
     * custom states.
     */
    private static class MetadataHandler extends MetadataHandlerSkeleton {

        MetadataHandler(final SmartHostScriptType scriptType, final String metadataFile,
                final Document document, final String name) {
            super(SmartHostDefMetadata.getSmartHostDefsDir(scriptType), metadataFile, document, name,
                    "", "smart-host-def");
            // These values stay when the file lacks the matching element: default schema version,
            // EMPTY host type, empty config class, STARTUP and not default; an empty config class
            // is later rejected in endDocument.
            setSchemaVersion(G2SSchemaVersion.getDefault());
            this.smartHostType = SmartHostType.EMPTY;
            this.configClass = "";
            this.licenseFeatures = CollectionUtil.newSet("licenseFeatures", String.class);
            this.scriptType = SmartHostScriptType.STARTUP;
            this.defaultAlgorithm = false;
            // Parsing starts at AT_TOP; the handler keeps per-document state, and both callers
            // build a new one for each file.
            this.state = State.AT_TOP;
        }

        private boolean defaultAlgorithm;

        private final Set<String> licenseFeatures;

        private State state;

        private SmartHostType smartHostType;

        private String configClass;

        private SmartHostScriptType scriptType;

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
            // Runs after the last element, so it can turn DONE into ERROR: a file without
            // config-class or config-xsd text is rejected even if the state machine finished.
            if (configClass.isEmpty()) {
                setState(State.ERROR);
            }
            if (getConfigXsd().isEmpty()) {
                setState(State.ERROR);
            }
        }

        @Override
        public void endElement(final String uri, final String localName, final String qName)
                throws SAXException {
            // The base handler's update is tried first with the mapped base state. When it reports
            // false, the custom states are handled in the switch below; when it reports true, the
            // state returns to INSIDE_METADATA.
            if (!update(state.toBaseState())) {
                switch (state) {
                case IN_NAME:
                    break;
                case IN_SMART_HOST_TYPE:
                    // The buffered text is trimmed before lookup, so surrounding whitespace inside
                    // the element does not affect the type.
                    smartHostType = SmartHostType.getInstance(getBuffer().trim());
                    setState(State.INSIDE_METADATA);
                    break;
                case IN_CONFIG_CLASS:
                    configClass = getBuffer().trim();
                    setState(State.INSIDE_METADATA);
                    break;
                case IN_LICENSE_FEATURES:
                    setState(State.INSIDE_METADATA);
                    break;
                // Each closing license-feature adds its trimmed text and returns to
                // IN_LICENSE_FEATURES so more features can follow; repeated values collapse
                // because the features are kept in a set.
                case IN_LICENSE_FEATURE:
                    licenseFeatures.add(getBuffer().trim());
                    setState(State.IN_LICENSE_FEATURES);
                    break;
                case IN_SCRIPT_TYPE:
                    scriptType = SmartHostScriptType.getInstance(getBuffer().trim());
                    setState(State.INSIDE_METADATA);
                    break;
                case IN_DEFAULT:
                    // Boolean.parseBoolean yields true only for "true" in any letter case, so
                    // values such as "yes" or "1" leave the definition non-default.
                    defaultAlgorithm = Boolean.parseBoolean(getBuffer().trim());
                    setState(State.INSIDE_METADATA);
                    break;
               default:
                    break;
                }
            } else {
                setState(State.INSIDE_METADATA);
            }

            super.endElement(uri, localName, qName);
        }

        @Override
        public boolean isOk() {
            return state == State.DONE;
        }

        /**
         * Advances the parsing state for the element that is starting.
         */
        @Override
        public void startElement(final String uri, final String localName, final String qName,
                final Attributes attributes) throws SAXException {

            // A child element inside a leaf element such as name or author reaches the default
            // branch and switches to ERROR; in DONE and ERROR all further elements are ignored.
            switch (state) {
            case AT_TOP:
                stateAtTop(qName);
                break;
            case LOOKING_FOR_METADATA:
                stateLookingForMetadata(qName);
                break;
            case INSIDE_METADATA:
                stateInsideMetadata(qName);
                break;
            case IN_LICENSE_FEATURES:
                stateInLicenseFeatures(qName);
                break;
            case IN_LICENSE_FEATURE:
                resetBuffer();
                break;
            case DONE:
            case ERROR:
                break;

            default:
                LoggerFacade.errorf("Ooops: %s [name=%s]", new Object[] { state, qName });
                setState(State.ERROR);
            }

            // The base handler sees each start tag only after the state has been updated here.
            super.startElement(uri, localName, qName, attributes);
        }

        @Override
        public String toString() {
            return "SmartHostDefMetadata.MetadataHandler( " + super.toString() + ", scriptType: "
                    + scriptType.toDisplayable() + ", ok=" + isOk() + ", state=" + state + " )";
        }

        /**
         * @return the configClass
         */
        protected final String getConfigClass() {
            return configClass;
        }

        /**
         * @return the licenseFeatures
         */
        protected final Set<String> getLicenseFeatures() {
            return licenseFeatures;
        }

        /**
         * @return the scriptType
         */
        protected final SmartHostScriptType getScriptType() {
            return scriptType;
        }

        /**
         * @return the smartHostType
         */
        protected final SmartHostType getSmartHostType() {
            return smartHostType;
        }

        protected final boolean isDefaultAlgorithm() {
            return defaultAlgorithm;
        }

        private void setState(final State newState) {
            state = newState;
        }

        private void stateAtTop(final String qName) {
            // Uses contains rather than equals, so a prefixed root such as ns:smart-host-def also
            // matches; any other first element puts the handler in ERROR for the rest of the
            // document.
            if (qName.contains(getRootElementName())) {
                setState(State.LOOKING_FOR_METADATA);
            } else {
                setState(State.ERROR);
            }
        }

        /**
         * Only license-feature children are tracked; other elements under license-features are
         * ignored and the state stays the same.
         */
        private void stateInLicenseFeatures(final String qName) {
            if ("license-feature".equals(qName)) {
                setState(State.IN_LICENSE_FEATURE);
                resetBuffer();
            }
        }

        /**
         * The first element not in this list, whether a sibling that follows metadata or an
         * unknown child inside it, ends the metadata scan with DONE.
         */
        private void stateInsideMetadata(final String qName) {
            if ("name".equals(qName)) {
                setState(State.IN_NAME);
                resetBuffer();
            } else if ("author".equals(qName)) {
                setState(State.IN_AUTHOR);
                resetBuffer();
            } else if ("summary".equals(qName)) {
                setState(State.IN_SUMMARY);
                resetBuffer();
            } else if ("description".equals(qName)) {
                setState(State.IN_DESCRIPTION);
                resetBuffer();
            } else if ("create-date".equals(qName)) {
                setState(State.IN_CREATE_DATE);
                resetBuffer();
            } else if ("last-modified-date".equals(qName)) {
                setState(State.IN_LAST_MODIFIED_DATE);
                resetBuffer();
            } else if ("version".equals(qName)) {
                setState(State.IN_VERSION);
                resetBuffer();
            } else if ("g2s-protocol-version".equals(qName)) {
                setState(State.IN_G2S_PROTOCOL_VERSION);
                resetBuffer();
            } else if (SmartHostDefMetadata.ELEMENT_SMART_HOST_TYPE.equals(qName)) {
                setState(State.IN_SMART_HOST_TYPE);
                resetBuffer();
            } else if (SmartHostDefMetadata.ELEMENT_CONFIG_CLASS.equals(qName)) {
                setState(State.IN_CONFIG_CLASS);
                resetBuffer();
            } else if ("config-xsd".equals(qName)) {
                setState(State.IN_CONFIG_XSD);
                resetBuffer();
            } else if ("read-only".equals(qName)) {
                setState(State.IN_READ_ONLY);
                resetBuffer();
            } else if (SmartHostDefMetadata.ELEMENT_LICENSE_FEATURES.equals(qName)) {
                setState(State.IN_LICENSE_FEATURES);
                resetBuffer();
            } else if (SmartHostDefMetadata.ELEMENT_SCRIPT_TYPE.equals(qName)) {
                setState(State.IN_SCRIPT_TYPE);
                resetBuffer();
            } else if ("serial-number".equals(qName)) {
                setState(State.IN_SERIAL_NUMBER);
                resetBuffer();
            } else if ("next-active-file".equals(qName)) {
                setState(State.IN_NEXT_ACTIVE_FILE);
                resetBuffer();
            } else if ("next-active-id".equals(qName)) {
                setState(State.IN_NEXT_ACTIVE_ID);
                resetBuffer();
            } else if ("unique-id".equals(qName)) {
                setState(State.IN_UNIQUE_ID);
                resetBuffer();
            } else if ("default".equals(qName)) {
                setState(State.IN_DEFAULT);
                resetBuffer();
            } else {
                setState(State.DONE);
            }
        }

        private void stateLookingForMetadata(final String qName) {
            // Elements before metadata are skipped; any qName containing metadata, including a
            // prefixed one, starts the metadata scan.
            if (qName.contains("metadata")) {
                setState(State.INSIDE_METADATA);
            }
        }

        /**
         * Each state carries the BaseState that endElement passes to the base handler's update;
         * the custom elements map to CUSTOM_EXTENSION and are handled in endElement's switch when
         * update reports false.
         */
        enum State {
            AT_TOP(BaseState.BASE_AT_TOP),
            DONE(BaseState.BASE_DONE),
            ERROR(BaseState.BASE_ERROR),
            IN_AUTHOR(BaseState.BASE_IN_AUTHOR),
            IN_CONFIG_CLASS(BaseState.CUSTOM_EXTENSION),
            IN_CONFIG_XSD(BaseState.BASE_IN_CONFIG_XSD),
            IN_CREATE_DATE(BaseState.BASE_IN_CREATE_DATE),
            IN_DEFAULT(BaseState.CUSTOM_EXTENSION),
            IN_DESCRIPTION(BaseState.BASE_IN_DESCRIPTION),
            IN_G2S_PROTOCOL_VERSION(BaseState.BASE_IN_G2S_PROTOCOL_VERSION),
            IN_LAST_MODIFIED_DATE(BaseState.BASE_IN_LAST_MODIFIED_DATE),
            IN_LICENSE_FEATURE(BaseState.CUSTOM_EXTENSION),
            IN_LICENSE_FEATURES(BaseState.CUSTOM_EXTENSION),
            IN_NAME(BaseState.BASE_IN_NAME),
            IN_NEXT_ACTIVE_FILE(BaseState.BASE_IN_NEXT_ACTIVE_FILE),
            IN_NEXT_ACTIVE_ID(BaseState.BASE_IN_NEXT_ACTIVE_ID),
            IN_READ_ONLY(BaseState.BASE_IN_READ_ONLY),
            IN_SCRIPT_TYPE(BaseState.CUSTOM_EXTENSION),
            IN_SERIAL_NUMBER(BaseState.BASE_IN_SERIAL_NUMBER),
            IN_SMART_HOST_TYPE(BaseState.CUSTOM_EXTENSION),
            IN_SUMMARY(BaseState.BASE_IN_SUMMARY),
            IN_UNIQUE_ID(BaseState.BASE_IN_UNIQUE_ID),
            IN_VERSION(BaseState.BASE_IN_VERSION),
            INSIDE_METADATA(BaseState.BASE_INSIDE_METADATA),
            LOOKING_FOR_METADATA(BaseState.BASE_LOOKING_FOR_METADATA);
            
            private final BaseState baseState;
            State(final BaseState baseState){
                this.baseState = baseState;
            }
            
            protected final BaseState toBaseState(){
                return baseState;
            }

        }
    }

}
