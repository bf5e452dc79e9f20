package com.caldanix.g2s.smarthost.core.types;

import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.GenericMetadataSkeleton;
import com.caldanix.gsa.g2s.core.types.MetadataHandlerSkeleton;

import org.w3c.dom.Element;

import uber.prime.utils.W3CUtils;

/**
 * Common to all G2s Metadata Skeleton Class.
 */
public abstract class G2sSmartHostMetadataSkeleton extends GenericMetadataSkeleton {

    /**
     * True if both schemas are either equal or both are "Vendor" schemas.
     *
     * @param schemaVersion The Schema Version
     * @param mh            The Metadata Handler
     * @return True if the schemas are equal in the context of this implementation.
     */
    public static boolean schemasAreEqual(final G2SSchemaVersion schemaVersion, final MetadataHandlerSkeleton mh) {
        // The one-argument form assumes a CUSTOM script type, so any two vendor schemas count as
        // equal.
        return schemasAreEqual(SmartHostScriptType.CUSTOM, schemaVersion, mh);
    }

    /**
     * True if both schemas are equal, or if the script type is custom and both are "Vendor" schemas.
     *
     * @param scriptType    The Smart Host Script Type
     * @param schemaVersion The Schema Version
     * @param mh            The Metadata Handler
     * @return True if the schemas are equal in the context of this implementation.
     */
    public static boolean schemasAreEqual(
            final SmartHostScriptType scriptType,
            final G2SSchemaVersion schemaVersion,
            final MetadataHandlerSkeleton mh) {
        // The vendor shortcut is checked first. Only when it fails does plain version equality
        // decide. For non-custom scripts, only exact equality can match.
        if (customScriptMatchesVendor(scriptType, schemaVersion, mh)) {
            return true;
        }
        // mh must not be null, and its schema version must not be null, because equals is called
        // on it.
        return mh.getSchemaVersion().equals(schemaVersion);
    }

    protected static SmartHostScriptType getElementValue(
            final Element root,
            final String elementName,
            final SmartHostScriptType defaultValue) {

        Element element = W3CUtils.getChild(root, elementName);

        if (element == null) {
            return defaultValue;
        } else {
            // A present element is always mapped through getInstance, even when its text is empty.
            // Only an absent element falls back to the default.
            return SmartHostScriptType.getInstance(GenericMetadataSkeleton.getTextContent(element));
        }

    }

    private static boolean customScriptMatchesVendor(
            final SmartHostScriptType scriptType,
            final G2SSchemaVersion schemaVersion,
            final MetadataHandlerSkeleton mh) {

        // scriptType must not be null, since equals is called on it. Vendor matching is decided by
        // the given schemaVersion against the handler's version.
        return scriptType.equals(SmartHostScriptType.CUSTOM) && schemaVersion.isVendor(mh.getSchemaVersion());
    }

    protected G2sSmartHostMetadataSkeleton(final MetadataHandlerSkeleton mh) {
        super(mh);
    }

    protected G2sSmartHostMetadataSkeleton(final String fileName, final Element root, final String defaultConfigXsd) {
        super(fileName, root, defaultConfigXsd);
    }

    protected G2sSmartHostMetadataSkeleton(
            final String directory, final String fileName, final Element root, final String defaultConfigXsd) {
        super(directory, fileName, root, defaultConfigXsd);
    }

    protected G2sSmartHostMetadataSkeleton(
            final String fileName, final String name, final String configXsd, final G2SSchemaVersion schemaVersion) {
        super(fileName, name, configXsd, schemaVersion);
    }

    protected G2sSmartHostMetadataSkeleton(
            final String directory, final String fileName, final String name, final String configXsd, final G2SSchemaVersion schemaVersion) {
        super(directory, fileName, name, configXsd, schemaVersion);
    }

    /**
     * Equality looks only at description and schema version. Two metadata objects from different
     * files are equal if those two match.
     */
    @Override
    public boolean equals(final Object obj) {

        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof G2sSmartHostMetadataSkeleton)) {
            return false;
        }

        G2sSmartHostMetadataSkeleton metadata = (G2sSmartHostMetadataSkeleton) obj;

        // A null description on this object throws NullPointerException here instead of returning
        // false.
        if (!getDescription().equals(metadata.getDescription())) {
            return false;
        }

        if (!getSchemaVersion().equals(metadata.getSchemaVersion())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields equals compares, so equal objects get equal hashes. If a
        // field is added to equals, add it here too.
        int retval = 17;
        retval = (37 * retval) + getDescription().hashCode();
        retval = (37 * retval) + getSchemaVersion().hashCode();
        return retval;
    }

    /**
     * Instance counterpart of the static script-type reader above, with the same rule: fall back
     * to the default only when the element is absent.
     */
    protected SmartHostType getElementValue(
            final Element root,
            final String elementName,
            final SmartHostType defaultValue) {

        Element element = W3CUtils.getChild(root, elementName);

        if (element == null) {
            return defaultValue;
        } else {
            return SmartHostType.getInstance(GenericMetadataSkeleton.getTextContent(element));
        }

    }
}
