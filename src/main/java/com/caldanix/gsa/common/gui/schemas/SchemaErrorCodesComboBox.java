package com.caldanix.gsa.common.gui.schemas;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sErrorCode;
import com.caldanix.gsa.g2s.core.types.G2sEventGroup;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComboBox;

import uber.prime.types.Displayable;

/**
 * A choice of the error codes of a schema version, all of them or those of some groups: a group is
 * a device class (its codes are {@code G2S_<prefix>X<number>}) or APPLICATION ({@code G2S_APX}).
 */
public class SchemaErrorCodesComboBox extends JComboBox<Object> {

    private static final long serialVersionUID = 1L;

    /**
     * Offers every error code.
     *
     * @param errorCodeFile the error code file of the schema version (its folder names the version)
     */
    public SchemaErrorCodesComboBox(final File errorCodeFile) {
        this(errorCodeFile, null);
    }

    /**
     * Offers the error codes of some groups.
     *
     * @param errorCodeFile the error code file of the schema version (its folder names the version)
     * @param groupNames the groups, such as CABINET and APPLICATION; null for all codes
     */
    public SchemaErrorCodesComboBox(final File errorCodeFile, final Collection<String> groupNames) {
        // A null file falls back to the default schema version.
        final G2SSchemaVersion schemaVersion =
                SchemaFacade.getSchemaVersionOf((errorCodeFile == null) ? null : errorCodeFile.getPath());
        // null means every code. An empty collection gives an empty prefix set and so an empty
        // combo box.
        final Set<String> prefixes = (groupNames == null) ? null : prefixes(schemaVersion, groupNames);
        // A TreeSet sorts the codes and drops duplicates; G2sErrorCode must be Comparable.
        for (final G2sErrorCode code : new TreeSet<>(schemaVersion.getErrorCodeSet().getErrorCodes())) {
            if (prefixes == null || prefixes.contains(prefixOf(code.getErrorCode()))) {
                addItem(code);
            }
        }
    }

    /** The code prefixes of the groups: APPLICATION is AP, a device class the prefix of its event codes. */
    private static Set<String> prefixes(final G2SSchemaVersion schemaVersion, final Collection<String> groupNames) {
        final Set<String> result = new HashSet<>();
        for (final String group : groupNames) {
            if ("APPLICATION".equalsIgnoreCase(group)) {
                result.add("AP");
                continue;
            }
            for (final G2sEventGroup events : schemaVersion.getEventSet().getEventGroups()) {
                // Group names match case-insensitively. A class's prefix is taken from its first
                // event code, so a class with no events contributes no prefix and none of its
                // error codes are offered.
                if (events.getDeviceClass().getElementName().equalsIgnoreCase(group) && !events.getEvents().isEmpty()) {
                    result.add(prefixOf(events.getEvents().iterator().next().getEventCode()));
                }
            }
        }
        return result;
    }

    /** The two letters after {@code G2S_} of an error or event code. */
    private static String prefixOf(final String code) {
        // For example, G2S_ABX123 gives AB. A null code or one shorter than six characters gives
        // an empty text, which matches no group.
        return (code != null && code.length() >= 6) ? code.substring(4, 6) : "";
    }

    /**
     * Selects the entry of an error code; nothing changes when the code is not offered.
     *
     * @param errorCode the code
     */
    public void selectItem(final String errorCode) {
        for (int i = 0; i < getItemCount(); i++) {
            // Every item is a G2sErrorCode because only those are added. A null errorCode matches
            // nothing.
            if (((G2sErrorCode) getItemAt(i)).getErrorCode().equals(errorCode)) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    /** The selected entry as shown, or an empty text. */
    public String getSelectedToDisplayable() {
        final Object selected = getSelectedItem();
        // Also empty when the combo box has no items and nothing is selected.
        return (selected instanceof Displayable) ? ((Displayable) selected).toDisplayable() : "";
    }
}
