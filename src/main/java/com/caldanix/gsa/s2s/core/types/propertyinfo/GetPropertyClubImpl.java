/*
 * Holds one club identifier for property-info messages and moves it between command parameters, a
 * DOM element and a builder. Each constructor sets the single final field once. attachAttributes
 * writes it back under the same "pri" tag and "clubId" attribute name that the element constructor
 * reads, so a value that is attached and then read again keeps its name and place.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sClubId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyClubImpl
        implements GetPropertyClub {
    /**
     * A compile-time constant, so it can serve as the annotation's attributeTag and as the DOM tag
     * argument; changing it moves both together.
     */
    private static final String PRI_TAG = "pri";

    private final S2sClubId clubId;


    public GetPropertyClubImpl(final CommandParams params)
            throws Exception {
        // The key matches the annotation's name, which keeps the editable field and this lookup
        // paired. Failures from getStringParam or getInstance propagate to the caller.
        clubId = S2sClubId.getInstance(params.getStringParam("Property Club ID"));
    }

    public GetPropertyClubImpl(final GetPropertyClub other) {
        clubId = other.getClubId();
    }

    public GetPropertyClubImpl(final S2sSchemaVersion schemaVersion,
                               final Element propertyInfoElement) {
        clubId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propertyInfoElement, "clubId", S2sClubId.DEFAULT);
    }

    /**
     * Package-private, so outside code reaches this path only through Builder.build.
     */
    GetPropertyClubImpl(final Builder builder) {
        clubId = builder.getClubId();
    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion,
                                 final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "clubId", clubId);
    }

    @AnnotationPresentation(
            description = "Player club identifier.",
            name = "Property Club ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_TAG,
            displayIndex = 1001)
    @Override
    public S2sClubId getClubId() {
        return clubId;
    }


    public static class Builder {

        private final S2sClubId clubId;


        public Builder(final S2sClubId newClubId) {
            clubId = newClubId;
        }

        public GetPropertyClubImpl build() {
            return new GetPropertyClubImpl(this);
        }

        S2sClubId getClubId() {
            return clubId;
        }

    }

}
