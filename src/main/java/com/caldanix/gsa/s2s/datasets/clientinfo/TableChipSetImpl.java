/*
 * Represents one chip set entry, an identifier plus an active flag, carried as "cli" attributes on
 * a dataset element. An instance is filled from an element, from command parameters, from another
 * TableChipSet, or through the Builder, and attachAttributes writes both values back. The
 * identifier is fixed after construction, while the active flag can be changed with
 * setTableChipSetActive.
 */
package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sChipSetId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Implementation of {@link TableChipSet}.
 */
public final class TableChipSetImpl
    implements TableChipSet
{
    private static final String CLI_TAG = "cli";

    private final S2sChipSetId chipSetId;

    private boolean tableChipSetActive;

    /**
     * Constructor from a dataset element.
     */
    public TableChipSetImpl(
        final S2sSchemaVersion schemaVersion,
        final Element element
    )
    {
        chipSetId = S2sDomUtils.getAttribute(
            schemaVersion, CLI_TAG, element, "chipSetId", S2sChipSetId.DEFAULT);
        // The flag is given true as its fallback, the same value the Builder starts with.
        tableChipSetActive = S2sDomUtils.getAttribute(
            schemaVersion, CLI_TAG, element, "tableChipSetActive", true);
    }

    /**
     * Constructor from command parameters.
     */
    public TableChipSetImpl(
        final CommandParams params
    )
        throws Exception
    {
        chipSetId = S2sChipSetId.getInstance(params.getStringParam("Chip Set ID"));
        // Both keys match the getters' annotation names. Exceptions from the lookup or from
        // getInstance propagate, and no fallback applies here.
        tableChipSetActive = params.getBooleanParam("Table Chip Set Active");
    }

    public TableChipSetImpl(
        final TableChipSet other
    )
    {
        chipSetId = other.getChipSetId();
        tableChipSetActive = other.isTableChipSetActive();
    }

    TableChipSetImpl(
        final Builder builder
    )
    {
        chipSetId = builder.getChipSetId();
        tableChipSetActive = builder.isTableChipSetActive();
    }

    public void attachAttributes(
        final S2sSchemaVersion schemaVersion,
        final Element dataSetElement
    )
        throws S2sMessageFactory.S2sMessageValidationException
    {
        S2sDomUtils.addAttribute(
            schemaVersion, CLI_TAG, dataSetElement, "chipSetId", chipSetId);
        // The active flag is written with an extra true argument, the same value used as the read
        // fallback and the Builder default. chipSetId is written without a default argument.
        S2sDomUtils.addAttribute(
            schemaVersion, CLI_TAG, dataSetElement, "tableChipSetActive", tableChipSetActive, true);
    }

    @Override
    @AnnotationPresentation(
        attributeTag = CLI_TAG,
        defaultValue = "CS01",
        description = "Chip set identifier.",
        displayIndex = 1001,
        isEditable = true,
        name = "Chip Set ID"
    )
    public S2sChipSetId getChipSetId()
    {
        return chipSetId;
    }

    @Override
    @AnnotationPresentation(
        attributeTag = CLI_TAG,
        defaultValue = "",
        description = "Indicates whether the identifier is active "
            +
            "(valid) for the location.",
        displayIndex = 1002,
        isEditable = true,
        name = "Table Chip Set Active"
    )
    public boolean isTableChipSetActive()
    {
        return tableChipSetActive;
    }

    /**
     * Only the flag has a setter, since chipSetId is final. The new value is stored without any
     * check.
     */
    public void setTableChipSetActive(
        final boolean newTableChipSetActive
    )
    {
        tableChipSetActive = newTableChipSetActive;
    }

    /**
     * Takes the identifier up front and starts the flag at true. For example, new
     * Builder(id).build() gives an active chip set, while new
     * Builder(id).tableChipSetActive(false).build() gives an inactive one.
     */
    public static class Builder
    {
        private final S2sChipSetId chipSetId;

        private boolean tableChipSetActive;

        public Builder(
            final S2sChipSetId newChipSetId
        )
        {
            chipSetId = newChipSetId;
            tableChipSetActive = true; // Default.
        }

        /**
         * Each call creates a new instance from the builder's current values, so later builder
         * calls do not change instances already built.
         */
        public TableChipSetImpl build()
        {
            return new TableChipSetImpl(this);
        }

        public Builder tableChipSetActive(
            final boolean newTableChipSetActive
        )
        {
            tableChipSetActive = newTableChipSetActive;
            return this;
        }

        /**
         * Package-private getters read by TableChipSetImpl(Builder).
         */
        S2sChipSetId getChipSetId()
        {
            return chipSetId;
        }

        boolean isTableChipSetActive()
        {
            return tableChipSetActive;
        }
    }
}
