package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sThemeId;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Holds one game theme identifier for a property-info data set and converts it between command
 * parameters, a DOM element read on input, and attributes written back onto an element. Each
 * public constructor fills the single final field from one source, and the package-private
 * constructor is reached through Builder.build(). attachAttributes writes under the "themeId" name
 * and PRI_TAG prefix that the element constructor reads. An element written here therefore reads
 * back to the same identifier.
 */
public final class GetPropertyThemeImpl implements GetPropertyTheme {

    private static final String PRI_TAG = "pri";

    private final S2sThemeId themeId;

    public GetPropertyThemeImpl(final CommandParams params) throws java.lang.Exception {
        // "Theme ID" matches the getter annotation's name. Exceptions from the lookup or from
        // S2sThemeId.getInstance propagate and abort construction.
        this.themeId = S2sThemeId.getInstance(params.getStringParam("Theme ID"));
    }

    public GetPropertyThemeImpl(final GetPropertyTheme fieldToClone) {
        // Lets any GetPropertyTheme implementation become this final class by taking its
        // identifier.
        this.themeId = fieldToClone.getThemeId();
    }

    public GetPropertyThemeImpl(final S2sSchemaVersion schemaVersion,
            final Element element) {

        // S2sThemeId.DEFAULT is passed as the helper's default argument; "themeId" must stay equal
        // to the name in attachAttributes.
        this.themeId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "themeId",
            S2sThemeId.DEFAULT);
    }

    GetPropertyThemeImpl(final Builder builder) {

        this.themeId = builder.getThemeId();

    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
            throws S2sMessageFactory.S2sMessageValidationException {
        // Validation errors in the helper propagate as S2sMessageValidationException.
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "themeId", this.themeId);
    }

    @AnnotationPresentation(description = "Game theme identifier.", name = "Theme ID", attributeTag = PRI_TAG, isEditable = true, defaultValue = "", displayIndex = 1001)
    @java.lang.Override
    public S2sThemeId getThemeId() {
        return this.themeId;
    }

    /**
     * Creates an instance from a typed identifier, skipping string conversion.
     */
    public static class Builder {

        private final S2sThemeId themeId;

        public Builder(final S2sThemeId themeId) {
            this.themeId = themeId;
        }

        public GetPropertyThemeImpl build() {
            return new GetPropertyThemeImpl(this);
        }

        S2sThemeId getThemeId() {
            return this.themeId;
        }
    }

}
