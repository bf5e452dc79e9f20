/*
 * Describes each S2S schema version as a fixed set of named constants, each carrying a
 * tag-to-namespace map, a root schema file name and a lazily loaded command set. The static block
 * fills the namespace maps once, and lookups by tag or by URI read that map afterwards. Files for
 * a version are found on the classpath under a directory named by the string form of its
 * SchemaVersion, joined with the platform separator. Instances are compared only by SchemaVersion,
 * so a clone or a copy with randomized prefixes still equals the constant it came from.
 */
package com.caldanix.gsa.s2s.core.types;

import com.caldanix.gsa.core.types.GsaEnumType;
import com.caldanix.gsa.core.types.GsaSchemaVersion;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.types.Displayable;
import uber.prime.types.UberStringBuilder;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XPathUtils;

/**
 * The Enum S2sSchemaVersion.
 */
public final class S2sSchemaVersion extends GsaEnumType implements Displayable, GsaSchemaVersion {

    /**
     * 1.2.6.
     */
    public static final S2sSchemaVersion S2S_1_2_6 =
            new S2sSchemaVersion("1.2.6", "S2S 1.2.6", "GSA", "s2sMessage.xsd", "S2S");

    /**
     * 1.3.1.
     */
    public static final S2sSchemaVersion S2S_1_3_1 =
            new S2sSchemaVersion("1.3.1", "S2S 1.3.1", "GSA", "s2sMessage.xsd", "S2S");

    /**
     * 1.4.2.
     */
    public static final S2sSchemaVersion S2S_1_4_2 =
            new S2sSchemaVersion("1.4.2", "S2S 1.4.2", "GSA", "s2sMessage.xsd", "S2S");

    /**
     * 1.5.0.
     */
    public static final S2sSchemaVersion S2S_1_5_0 =
            new S2sSchemaVersion("1.5.0", "S2S 1.5.0", "GSA", "s2sMessage.xsd", "S2S");

    /**
     * 1.6.0.
     */
    public static final S2sSchemaVersion S2S_1_6_0 =
            new S2sSchemaVersion("1.6.0", "S2S 1.6.0", "GSA", "s2sMessage.xsd", "S2S");

    /**
     * 2.0.0.
     */
    public static final S2sSchemaVersion S2S_2_0_0 =
            new S2sSchemaVersion("2.0.0", "S2S 2.0.0", "GSA", "s2sMessage.xsd", "S2S");

    private static final long serialVersionUID = 1L;

    static {
        // The constants are declared above this block, so they already exist when it runs. Each
        // addNamespace call throws if its tag is already in that version's map, which stops a
        // duplicated line from silently replacing an entry. The tag "base" is the one
        // isInExtendedNamespace treats as the core namespace.
        S2sSchemaVersion.S2S_1_2_6.addNamespace("base", "s2s", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/");

        S2sSchemaVersion.S2S_1_3_1.addNamespace("base", "s2s", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/");
        S2sSchemaVersion.S2S_1_3_1.addNamespace("s2s1", "s2s1", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/Ext1");
        S2sSchemaVersion.S2S_1_3_1.addNamespace("fin", "fin", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/fin");

        S2sSchemaVersion.S2S_1_4_2.addNamespace("base", "s2s", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/");
        S2sSchemaVersion.S2S_1_4_2.addNamespace("s2s1", "s2s1", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/Ext1");
        S2sSchemaVersion.S2S_1_4_2.addNamespace("s2s2", "s2s2", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/Ext2");
        S2sSchemaVersion.S2S_1_4_2.addNamespace("tax", "tax", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/Tax");

        S2sSchemaVersion.S2S_1_5_0.addNamespace("base", "s2s", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("cle", "cle", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/cle");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("cli", "cli", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/cli");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("clm", "clm", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/clm");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("clu", "clu", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/clu");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("emi", "emi", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/emi");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("s2s1", "s2s1", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/Ext1");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("s2s2", "s2s2", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/Ext2");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("s2s3", "s2s3", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/Ext3");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("fin", "fin", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/fin");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("gat", "gat", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/Gat");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("plc", "plc", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/plc");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("pli", "pli", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/pli");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("pri", "pri", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/pri");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("tax", "tax", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/Tax");
        S2sSchemaVersion.S2S_1_5_0.addNamespace("pms", "pms", "http://www.micros.com/s2s/schemas/v1.2.6/Ext1");

    }

    /**
     * Clone.
     * 
     * @param schemaVersion
     *        the schema version
     * @return the s2s schema version
     */
    public static S2sSchemaVersion clone(final S2sSchemaVersion schemaVersion) {
        // The copy constructor copies every field except commandSet, so the clone loads its own
        // command set on first use.
        return new S2sSchemaVersion(schemaVersion);
    }

    /**
     * Gets the all versions.
     * 
     * @return the all versions
     */
    public static Collection<S2sSchemaVersion> getAllVersions() {
        return GsaEnumType.fetchValues(S2sSchemaVersion.class);
    }

    /**
     * Gets the default.
     * 
     * @return the default
     */
    @ClassUtil.InvokedByReflection
    public static S2sSchemaVersion getDefault() {
        return S2sSchemaVersion.S2S_1_2_6;
    }

    /**
     * Gets the instance.
     * 
     * @param version
     *        the version
     * @return the instance
     */
    public static S2sSchemaVersion getInstance(final String version) {
        // Linear scan over every registered version, comparing the plain version string with the
        // argument.
        for (final S2sSchemaVersion schema : S2sSchemaVersion.getAllVersions()) {
            if (schema.getSchemaVersion().getSchemaVersion().equals(version)) {
                return schema;
            }
        }

        // Any string that matches no version, such as an unknown or misspelt one, quietly resolves
        // to the default instead of failing.
        return S2sSchemaVersion.getDefault();
    }

    /**
     * Instantiates a new s2s schema version.
     * 
     * @param originalSchemaVersion
     *        the original schema version
     */
    private S2sSchemaVersion(final S2sSchemaVersion originalSchemaVersion) {
        super(originalSchemaVersion);
        this.description = originalSchemaVersion.description;
        this.vendor = originalSchemaVersion.vendor;
        this.rootFileName = originalSchemaVersion.rootFileName;
        this.schemaVersion = originalSchemaVersion.schemaVersion;
        this.nice = originalSchemaVersion.nice;
        // The clone gets its own map object built from the source's entries, so later put or clear
        // calls on the clone go to that new map.
        this.namespaceMap = CollectionUtil.newMap("namespaceMap", String.class, originalSchemaVersion.namespaceMap);
        this.schemaName = originalSchemaVersion.getSchemaName();
    }

    /**
     * Instantiates a new s2s schema version.
     * 
     * @param schemaVersion
     *        the schema version
     * @param description
     *        the description
     * @param vendor
     *        the vendor
     * @param rootFileName
     *        the root file name
     * @param schemaName
     *        the schema name
     */
    private S2sSchemaVersion(final String schemaVersion, final String description, final String vendor, final String rootFileName,
            final String schemaName) {
        super(S2sSchemaVersion.class, schemaVersion, schemaVersion, true);

        this.description = description;
        this.vendor = vendor;
        this.rootFileName = rootFileName;
        this.schemaVersion = new SchemaVersion(schemaVersion);
        // New versions start with nice set to true; only setNice changes it afterwards.
        this.nice = true;
        this.namespaceMap = CollectionUtil.newMap("namespaceMap", String.class);
        this.schemaName = schemaName;
    }

    /**
     * Does namespace tag exist.
     * 
     * @param tag
     *        the tag
     * @return true, if successful
     */
    public boolean doesNamespaceTagExist(final String tag) {
        return this.namespaceMap.containsKey(tag);
    }

    /**
     * Dump.
     * 
     * @param ps
     *        the ps
     */
    public void dump(final PrintStream ps) {
        ps.println("S2S Schema: " + this);
        ps.println("Registered Namespaces:");
        for (final XPathUtils.Namespace namespace : this.namespaceMap.values()) {
            ps.println(namespace.getNamespacePrefix() + "=" + namespace.getNamespaceURI());
        }
    }

    /**
     * Two objects are equal only if they are of the same runtime class and have equal
     * SchemaVersion values. The namespace map, nice flag and command set are ignored, so a clone
     * with randomized prefixes equals its source.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (obj.getClass() != this.getClass()) {
            return false;
        }

        final S2sSchemaVersion sv = (S2sSchemaVersion) obj;
        return this.schemaVersion.equals(sv.schemaVersion);
    }

    /**
     * Gets the command set.
     * 
     * @return the command set
     */
    @ClassUtil.InvokedByReflection
    public synchronized S2sCommandSet getCommandSet() {
        // The method is synchronized, so concurrent first calls load the file once and every
        // caller sees the same cached object.
        if (this.commandSet == null) {
            final File f = ClassPathUtil.findFileOnClassPath(this.schemaVersion + File.separator + "s2s-command-set.xml");
            // A missing file is thrown as an error and nothing is cached, so every later call
            // searches the classpath again and throws again.
            if (f == null) {
                throw new RuntimeException("Unable to find file " + this.schemaVersion + File.separator
                        + "s2s-command-set.xml on the classpath");
            }
            try {
                this.commandSet = S2sCommandSet.getInstance(f);
            } catch (final Exception e) {
                SystemUtil.printStackTrace(e);
                // A parse failure is printed and replaced by the no-argument instance, which is
                // cached, so later calls return it without retrying the file.
                this.commandSet = S2sCommandSet.getInstance();
            }
        }
        return this.commandSet;
    }

    /**
     * Gets the description.
     * 
     * @return the description
     */
    @ClassUtil.InvokedByReflection
    public String getDescription() {
        return this.description;
    }

    /**
     * Gets the enum values.
     * 
     * @param fileName
     *        the file name
     * @param typeName
     *        the type name
     * @return the enum values
     */
    public Set<String> getEnumValues(final String fileName, final String typeName) {
        final Set<String> result = CollectionUtil.newSet("result", String.class);

        // Both a missing resource and a path that no longer exists give an empty set rather than
        // an error.
        final File f = ClassPathUtil.findFileOnClassPath(this.schemaVersion + File.separator + fileName);
        if ((f == null) || !f.exists()) {
            return result;
        }
        try {

            final Document document = W3CUtils.parse(f);
            // Only direct children of the document element are examined, so simple types nested
            // inside other declarations are not found.
            for (final Element element : W3CUtils.toElementIterator(document.getDocumentElement())) {
                if (!element.getLocalName().equals("simpleType")) {
                    continue;
                }

                final String name = W3CUtils.getAttribute(element, "name", (String) null);
                // Elements without a name attribute are skipped, as is any simple type whose name
                // differs from the requested one.
                if ((name == null) || !typeName.equals(name)) {
                    continue;
                }
                final Element restrictionElement = W3CUtils.getChild(element, "restriction");
                if (restrictionElement == null) {
                    continue;
                }

                // For example, a simpleType named typeName whose restriction lists enumeration
                // values "A" and "B" yields the set {"A", "B"}; an enumeration without a value
                // attribute adds nothing.
                for (final Element enumerationElement : W3CUtils.toElementIterator(restrictionElement, "enumeration")) {
                    final String value = W3CUtils.getAttribute(enumerationElement, "value", (String) null);
                    if (value == null) {
                        continue;
                    }

                    result.add(value);
                }
                // The search stops at the first matching type that has a restriction, so a later
                // type with the same name is ignored.
                break;
            }

        } catch (final Exception e) {
            // On a parse or read error the set is still returned, holding whatever values were
            // added before the failure.
            SystemUtil.printStackTrace(e);
        }
        return result;
    }

    /**
     * Gets the namespace.
     * 
     * @param tag
     *        the tag
     * @return the namespace
     */
    public XPathUtils.Namespace getNamespace(final String tag) {
        return this.namespaceMap.get(tag);
    }

    /**
     * Gets the namespace by uri.
     * 
     * @param uri
     *        the uri
     * @return the namespace by uri
     */
    public XPathUtils.Namespace getNamespaceByUri(final String uri) {
        // Returns the first entry in map iteration order whose URI matches, or null when none
        // does.
        for (final Map.Entry<String, XPathUtils.Namespace> entry : this.namespaceMap.entrySet()) {
            if (entry.getValue().getNamespaceURI().equals(uri)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Gets the namespaces.
     * 
     * @return the namespaces
     */
    @ClassUtil.InvokedByReflection
    public Collection<XPathUtils.Namespace> getNamespaces() {
        // A new list is returned, so callers can change it without touching the namespace map.
        return new ArrayList<XPathUtils.Namespace>(this.namespaceMap.values());
    }

    /**
     * Gets the namespace tag.
     * 
     * @param namespaceURI
     *        the namespace uri
     * @return the namespace tag
     */
    public String getNamespaceTag(final String namespaceURI) {
        // Reverse lookup from URI to tag; null means the URI is not registered for this version.
        for (final Map.Entry<String, XPathUtils.Namespace> entry : this.namespaceMap.entrySet()) {
            if (entry.getValue().getNamespaceURI().equals(namespaceURI)) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Gets the root file name.
     * 
     * @return the root file name
     */
    @ClassUtil.InvokedByReflection
    public String getRootFileName() {
        return this.rootFileName;
    }

    /**
     * Gets the schema.
     * 
     * @return the schema
     */
    @ClassUtil.InvokedByReflection
    public File getSchema() {
        return ClassPathUtil.findFileOnClassPath(this.schemaVersion + File.separator + this.rootFileName);
    }

    /**
     * Gets the schema command set file.
     * 
     * @return the schema command set file
     */
    @ClassUtil.InvokedByReflection
    public File getSchemaCommandSetFile() {
        return ClassPathUtil.findFileOnClassPath(this.schemaVersion + File.separator + "s2s-command-set.xml");
    }

    /**
     * Gets the schema error code file.
     * 
     * @return the schema error code file
     */
    @ClassUtil.InvokedByReflection
    public File getSchemaErrorCodeFile() {
        return ClassPathUtil.findFileOnClassPath(this.schemaVersion + File.separator + "s2s-error-code-set.xml");
    }

    /**
     * Gets the schema event set file.
     * 
     * @return the schema event set file
     */
    @ClassUtil.InvokedByReflection
    public File getSchemaEventSetFile() {
        return ClassPathUtil.findFileOnClassPath(this.schemaVersion + File.separator + "s2s-event-set.xml");
    }

    /**
     * Gets the schema location as url.
     * 
     * @return the schema location as url
     */
    @ClassUtil.InvokedByReflection
    public String getSchemaLocationAsURL() {
        final File f = this.getSchema();
        if (f == null) {
            return null;
        }
        // Null when the root schema file is not on the classpath; otherwise the file is turned
        // into its URL string form.
        return UrlUtil.toString(UrlUtil.newInstance(f));
    }

    /**
     * Gets the schema name.
     * 
     * @return the schema name
     */
    @ClassUtil.InvokedByReflection
    public String getSchemaName() {
        return this.schemaName;
    }

    /**
     * Gets the schema version.
     * 
     * @return the schema version
     */
    @ClassUtil.InvokedByReflection
    public SchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    /**
     * Gets the schema version as string.
     * 
     * @return the schema version as string
     */
    @ClassUtil.InvokedByReflection
    public String getSchemaVersionAsString() {
        return this.schemaVersion.getFullSchemaVersion();
    }

    /**
     * Gets the vendor.
     * 
     * @return the vendor
     */
    @ClassUtil.InvokedByReflection
    public String getVendor() {
        return this.vendor;
    }

    @Override
    public int hashCode() {
        return this.schemaVersion.hashCode();
    }

    /**
     * Checks if is in extended namespace.
     * 
     * @param theNamespaceURI
     *        the namespace uri
     * @return true, if is in extended namespace
     */
    public boolean isInExtendedNamespace(final String theNamespaceURI) {
        // For example, a URI registered under "fin" gives true, one registered under "base" gives
        // false, and an unregistered URI gives false.
        final String tag = this.getNamespaceTag(theNamespaceURI);
        if (tag == null) {
            return false;
        }
        return !tag.equals("base");
    }

    /**
     * Checks if is installed.
     * 
     * @return true, if is installed
     */
    @ClassUtil.InvokedByReflection
    public boolean isInstalled() {
        // getSchema is called twice, so the classpath is searched twice; a null result
        // short-circuits before exists is checked.
        return (this.getSchema() != null) && this.getSchema().exists();
    }

    /**
     * Checks if is nice.
     * 
     * @return true, if is nice
     */
    @ClassUtil.InvokedByReflection
    public boolean isNice() {
        return this.nice;
    }

    /**
     * Randomize prefixes.
     */
    public void randomizePrefixes() {
        // Builds the replacement in a separate map first, so the existing entries stay unchanged
        // while new prefixes are drawn.
        final Map<String, XPathUtils.Namespace> newNamespaceMap = CollectionUtil.newMap("newNamespaceMap", String.class);
        final Set<String> usedPrefixes = CollectionUtil.newSet("usedPrefixes", String.class);
        for (final Map.Entry<String, XPathUtils.Namespace> entry : this.namespaceMap.entrySet()) {
            String newPrefix;
            // Set.add returns false for a prefix already drawn, so the loop redraws until each tag
            // gets a different prefix. There are 26 to the power 3, or 17576, possible prefixes,
            // far more than the entries registered here.
            do {
                newPrefix = this.generateRandomPrefix();
            } while (!usedPrefixes.add(newPrefix));
            // Each tag keeps its namespace URI; only the prefix changes, so lookups by tag or URI
            // still work afterwards.
            final XPathUtils.Namespace newNamespace = XPathUtils.Namespace.getNamespace(newPrefix, entry.getValue().getNamespaceURI());
            newNamespaceMap.put(entry.getKey(), newNamespace);
        }
        // The field is final, so the map is emptied and refilled in place. Called on one of the
        // static constants, this changes that shared instance for all code that uses it.
        this.namespaceMap.clear();
        this.namespaceMap.putAll(newNamespaceMap);
    }

    /**
     * Sets the nice.
     * 
     * @param nice
     *        the nice
     */
    public void setNice(final boolean nice) {
        // Not synchronized, and the flag plays no part in equals or hashCode.
        this.nice = nice;
    }

    @Override
    public String toDisplayable() {
        return this.schemaVersion.toDisplayable();
    }

    @Override
    public String toString() {
        // Adds the "S2S " label that dump also prints at the top of its listing.
        return "S2S " + this.schemaVersion;
    }

    /**
     * Adds the namespace.
     * 
     * @param tag
     *        the tag
     * @param prefix
     *        the prefix
     * @param namespaceURI
     *        the namespace uri
     */
    private void addNamespace(final String tag, final String prefix, final String namespaceURI) {
        // Only the tag must be unique; the code does not check whether two tags share a prefix or
        // URI.
        if (this.namespaceMap.containsKey(tag)) {
            throw new RuntimeException("tag '" + tag + "' already defined");
        }

        this.namespaceMap.put(tag, XPathUtils.Namespace.getNamespace(prefix, namespaceURI));
    }

    /**
     * Generate random prefix of three lowercase letters.
     * 
     * @return the string
     */
    private String generateRandomPrefix() {
        final UberStringBuilder sb = new UberStringBuilder();
        // With values 0 to 25 from nextInt(26), each step adds one lowercase letter; for example
        // draws of 0, 1 and 2 give "abc".
        for (int i = 0; i < 3; i++) {
            sb.append((char) ('a' + RandomUtil.nextInt(26)));
        }
        return sb.toString();
    }

    /**
     * Null until getCommandSet first runs; that method reads and writes this field only while
     * holding the instance lock.
     */
    private S2sCommandSet commandSet;

    private final String description;

    /**
     * Maps a tag such as "base" to the namespace's prefix and URI. The static block fills it, and
     * randomizePrefixes may later replace every prefix.
     */
    private final Map<String, XPathUtils.Namespace> namespaceMap;

    private final String rootFileName;

    private final String schemaName;

    private final SchemaVersion schemaVersion;

    private final String vendor;

    /**
     * Mutable flag exposed through isNice and setNice; no other method in this class reads it.
     */
    private boolean nice;

}
