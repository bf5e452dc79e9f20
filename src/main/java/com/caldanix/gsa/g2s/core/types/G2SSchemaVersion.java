package com.caldanix.gsa.g2s.core.types;

import com.caldanix.common.metadata.ToolMetadata;
import com.caldanix.gsa.core.types.GsaEnumType;
import com.caldanix.gsa.core.types.GsaSchemaVersion;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import uber.prime.types.Displayable;
import uber.prime.utils.XPathUtils;

/**
 * A G2S schema version: its version text, vendor, XML namespaces and command set. Schema files live on the class
 * path under {@code g2s/<version>/}.
 */
public final class G2SSchemaVersion extends GsaEnumType
        implements Displayable, GsaSchemaVersion, ToolMetadata.ToolMetadataSchema {

    private static final long serialVersionUID = 1L;

    /** G2S 1.0.3, the schema both sides speak. */
    public static final G2SSchemaVersion G2S_1_0_3 = new G2SSchemaVersion("1.0.3", "G2S 1.0.3", "GSA", "g2sMessage.xsd");

    /** The schema used where none is configured. */
    private static final G2SSchemaVersion DEFAULT_SCHEMA = G2S_1_0_3;

    /**
     * The text of the schema used where none is configured, as configuration files and options write it (read back
     * with {@link #getInstance(String)}).
     */
    public static final String G2S_DEFAULT_SCHEMA = "G2S 1.0.3";

    /** The prefix written for the base G2S namespace. */
    public static final String BASE_PREFIX = "g2s";

    /**
     * Volatile so a version set by setCurrentSchemaVersion is seen by other threads without
     * locking.
     */
    private static volatile G2SSchemaVersion current = DEFAULT_SCHEMA;

    static {
        // The base namespace is registered under the tag "base". getBaseNamespace, getNamespaceURI
        // and the device-class entries below look it up by that tag.
        G2S_1_0_3.namespaces.put("base", XPathUtils.Namespace.getNamespace(BASE_PREFIX,
                "http://www.gamingstandards.com/g2s/schemas/v1.0.3"));
        // Each version gets every original device class, filed under the base namespace tag.
        for (final G2SSchemaVersion version : getAllVersions()) {
            for (final DeviceClass deviceClass : DeviceClass.values()) {
                if (deviceClass.isOriginal()) {
                    version.deviceClasses.add(new G2sDeviceClassSet.FakeDeviceClass(deviceClass.getFacet(), "base"));
                }
            }
        }
    }

    /** Loads the standard command set of every version once: the {@link SchemaLoader}, or this loader class when given. */
    public static synchronized void autoLoad(final Class<? extends SchemaLoaderSource> loader) {
        for (final G2SSchemaVersion version : getAllVersions()) {
            // Synchronized so two threads cannot load the same version twice. The flag is set
            // before loading, so a loader that throws leaves the version marked loaded, and it is
            // not retried.
            if (!version.loaded) {
                version.loaded = true;
                // A null loader means the standard SchemaLoader.
                version.load((loader == null) ? SchemaLoader.class : loader);
            }
        }
    }

    /** A copy of a version with its own namespace table and the same command set. */
    public static G2SSchemaVersion clone(final G2SSchemaVersion schemaVersion) {
        // Only the namespace table is separate. The command, event, error-code, meter and
        // device-class sets are shared, so loading into either copy shows in both.
        return new G2SSchemaVersion(schemaVersion);
    }

    /** Every known version. */
    public static Collection<G2SSchemaVersion> getAllVersions() {
        return GsaEnumType.fetchValues(G2SSchemaVersion.class);
    }

    /** The version this process speaks (the default until another is chosen). */
    public static G2SSchemaVersion getCurrentSchemaVersion() {
        return current;
    }

    public static G2SSchemaVersion getDefault() {
        return DEFAULT_SCHEMA;
    }

    /**
     * Loads the command sets with this schema loader (standard or vendor): runs {@link #autoLoad(Class)} for the
     * standard commands, then adds the loader's own, and gives the current version.
     */
    public static synchronized G2SSchemaVersion getInstance(final Class<? extends SchemaLoaderSource> loader) {
        // The standard commands go in first so the vendor loader adds to them. The vendor loader
        // is not guarded by the loaded flag, so each call runs it again on every version.
        autoLoad(null);
        if (loader != null && loader != SchemaLoader.class) {
            for (final G2SSchemaVersion version : getAllVersions()) {
                version.load(loader);
            }
        }
        // Returns the current version, whichever loader was given.
        return current;
    }

    /**
     * The version of this text ({@code 1.0.3}, {@code G2S 1.0.3} or {@code v1.0.3}); an unknown or null text gives the
     * default.
     */
    public static G2SSchemaVersion getInstance(final String version) {
        // Unknown text falls back silently; use isValid to tell the two cases apart.
        final G2SSchemaVersion found = find(version);
        return (found == null) ? getDefault() : found;
    }

    /** True when a version of this text is known. */
    public static boolean isValid(final String version) {
        return find(version) != null;
    }

    /** Makes this the version the process speaks. */
    public static void setCurrentSchemaVersion(final G2SSchemaVersion version) {
        // Null resets to the default.
        current = (version == null) ? DEFAULT_SCHEMA : version;
    }

    private static G2SSchemaVersion find(final String version) {
        if (version == null) {
            return null;
        }
        String text = version.trim();
        // Prefixes are stripped in this order and are case-sensitive: "G2S v1.0.3" is found, but
        // "g2s 1.0.3" is not.
        if (text.startsWith("G2S ")) {
            text = text.substring(4);
        }
        if (text.startsWith("v")) {
            text = text.substring(1);
        }
        for (final G2SSchemaVersion schema : getAllVersions()) {
            if (schema.schemaVersion.getFullSchemaVersion().equals(text)) {
                return schema;
            }
        }
        return null;
    }

    private final SchemaVersion schemaVersion;
    private final String vendor;
    private final String rootFileName;
    private final Map<String, XPathUtils.Namespace> namespaces;
    private final G2sCommandSet commandSet;
    private final G2sEventSet eventSet;
    private final G2sErrorCodeSet errorCodeSet;
    private final G2sMeterDefinitionSet meterDefinitions;
    private final G2sDeviceClassSet deviceClasses;
    private final G2sSchemaMetadata metadata;
    private boolean loaded;
    private volatile boolean nice;
    private volatile boolean secondPassValidation;

    private G2SSchemaVersion(final String version, final String label, final String vendor, final String rootFileName) {
        super(G2SSchemaVersion.class, label, version, true);
        this.schemaVersion = new SchemaVersion(version);
        this.vendor = vendor;
        this.rootFileName = rootFileName;
        this.namespaces = new LinkedHashMap<>();
        this.commandSet = new G2sCommandSet();
        this.eventSet = new G2sEventSet();
        this.errorCodeSet = new G2sErrorCodeSet();
        this.meterDefinitions = new G2sMeterDefinitionSet();
        this.deviceClasses = new G2sDeviceClassSet();
        this.metadata = new G2sSchemaMetadata(this);
        // Every new version starts with nice writing on and second-pass validation off.
        this.nice = true;
    }

    private G2SSchemaVersion(final G2SSchemaVersion original) {
        super(original);
        this.schemaVersion = original.schemaVersion;
        this.vendor = original.vendor;
        this.rootFileName = original.rootFileName;
        // A new table, so namespaces put into a clone do not reach the original.
        this.namespaces = new LinkedHashMap<>(original.namespaces);
        this.commandSet = original.commandSet;
        this.eventSet = original.eventSet;
        this.errorCodeSet = original.errorCodeSet;
        this.meterDefinitions = original.meterDefinitions;
        this.deviceClasses = original.deviceClasses;
        this.metadata = original.metadata;
        this.loaded = original.loaded;
        this.nice = original.nice;
        this.secondPassValidation = original.secondPassValidation;
    }

    @Override
    public boolean equals(final Object obj) {
        // Only the version number counts, so a clone equals its original; the vendor and
        // namespaces are not compared, and hashCode follows the same rule.
        return (obj instanceof G2SSchemaVersion) && ((G2SSchemaVersion) obj).schemaVersion.equals(this.schemaVersion);
    }

    /** The commands of this version (loaded by {@link #autoLoad(Class)}). */
    public G2sCommandSet getCommandSet() {
        return this.commandSet;
    }

    /** The base G2S namespace of this version. */
    public XPathUtils.Namespace getBaseNamespace() {
        return this.namespaces.get("base");
    }

    /** The device classes this version defines. */
    public G2sDeviceClassSet getDeviceClasses() {
        return this.deviceClasses;
    }

    /** The error codes this version defines (loaded by {@link #autoLoad(Class)}). */
    public G2sErrorCodeSet getErrorCodeSet() {
        return this.errorCodeSet;
    }

    /** The events this version defines (loaded by {@link #autoLoad(Class)}). */
    public G2sEventSet getEventSet() {
        return this.eventSet;
    }

    /** The meter groups this version defines. */
    public G2sMeterDefinitionSet getMeterDefinitions() {
        return this.meterDefinitions;
    }

    public G2sSchemaMetadata getMetadata() {
        return this.metadata;
    }

    /** The namespace registered under this tag ({@code base} for the core G2S namespace), or null. */
    public XPathUtils.Namespace getNamespace(final String tag) {
        return this.namespaces.get(tag);
    }

    /** The base G2S namespace URI of this version. */
    public String getNamespaceURI() {
        // Throws NullPointerException when no "base" namespace is registered.
        return getBaseNamespace().getNamespaceURI();
    }

    /** The namespaces of this version. */
    public Collection<XPathUtils.Namespace> getNamespaces() {
        // A copy in registration order; changing it does not change this version.
        return new ArrayList<>(this.namespaces.values());
    }

    /** The tag under which this namespace URI is registered, or null. */
    public String getNamespaceTag(final String namespaceURI) {
        for (final Map.Entry<String, XPathUtils.Namespace> entry : this.namespaces.entrySet()) {
            // The first tag registered for the URI wins.
            if (entry.getValue().getNamespaceURI().equals(namespaceURI)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The root XSD file name, e.g. {@code g2sMessage.xsd}. */
    public String getRootFileName() {
        return this.rootFileName;
    }

    /** The root XSD of this version on the class path ({@code g2s/<version>/<root file>}), or null. */
    public URL getSchemaURL() {
        // A path relative to the class-path root, e.g. g2s/1.0.3/g2sMessage.xsd.
        return G2SSchemaVersion.class.getClassLoader().getResource(resourcePath(this.rootFileName));
    }

    /** The root XSD as a file, or null when it is not a plain file on the class path. */
    public File getSchema() {
        return toFile(getSchemaURL());
    }

    /**
     * Like getSchema, these give null when the resource is missing or lies inside a jar.
     */
    public File getSchemaCommandSetFile() {
        return toFile(G2SSchemaVersion.class.getClassLoader().getResource(resourcePath("g2s-command-set.xml")));
    }

    public File getSchemaErrorCodeFile() {
        return toFile(G2SSchemaVersion.class.getClassLoader().getResource(resourcePath("g2s-error-code-set.properties")));
    }

    public File getSchemaEventSetFile() {
        return toFile(G2SSchemaVersion.class.getClassLoader().getResource(resourcePath("g2s-event-set.properties")));
    }

    @Override
    public String getSchemaName() {
        return "G2S";
    }

    public SchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    @Override
    public String getSchemaVersionAsString() {
        return this.schemaVersion.getFullSchemaVersion();
    }

    @Override
    public String getVendor() {
        return this.vendor;
    }

    @Override
    public int hashCode() {
        return this.schemaVersion.hashCode();
    }

    /** True when the root XSD of this version is on the class path. */
    public boolean isInstalled() {
        return getSchemaURL() != null;
    }

    /** True when optional attributes are written even when they hold their default value. */
    public boolean isNice() {
        return this.nice;
    }

    /** True when inbound messages are also checked against the command set after schema validation. */
    public boolean isSecondPassValidation() {
        return this.secondPassValidation;
    }

    /** True when this version is the vendor's (case-insensitive). */
    public boolean isVendor(final String theVendor) {
        // Null gives false.
        return this.vendor.equalsIgnoreCase(theVendor);
    }

    /** True when both versions come from the same vendor (so their vendor schemas count as one). */
    public boolean isVendor(final G2SSchemaVersion other) {
        return other != null && isVendor(other.getVendor());
    }

    public void setNice(final boolean nice) {
        this.nice = nice;
    }

    public void setSecondPassValidation(final boolean secondPassValidation) {
        this.secondPassValidation = secondPassValidation;
    }

    @Override
    public String toDisplayable() {
        return getLabel();
    }

    @Override
    public String toString() {
        return getLabel();
    }

    private void load(final Class<? extends SchemaLoaderSource> loader) {
        try {
            // The loader needs a public no-argument constructor. Reflection failures, including an
            // exception thrown by that constructor, come out as IllegalStateException; unchecked
            // exceptions from load itself pass through unchanged.
            loader.getConstructor().newInstance().load(this);
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to run schema loader " + loader.getName(), e);
        }
    }

    private String resourcePath(final String fileName) {
        return "g2s/" + this.schemaVersion.getFullSchemaVersion() + "/" + fileName;
    }

    private static File toFile(final URL url) {
        // Only file: URLs map to a File; a resource inside a jar gives null.
        if (url == null || !"file".equals(url.getProtocol())) {
            return null;
        }
        try {
            // toURI decodes escapes such as %20 in the path.
            return new File(url.toURI());
        } catch (final URISyntaxException e) {
            return null;
        }
    }
}
