/*
 * Holds one player group identifier for property-info messages and builds it from command
 * parameters, a copy of another GetPropertyGroup, a DOM element or Builder. The value sits in a
 * single final field that is assigned once. attachAttributes adds it to a data-set element as
 * "groupId" under the "pri" tag, the same tag and name the element constructor reads, so the two
 * paths round-trip.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sGroupId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyGroupImpl
        implements GetPropertyGroup {
    /**
     * Shared by the annotation and both DOM calls. As a static final String literal, it is a
     * constant the annotation can accept.
     */
    private static final String PRI_TAG = "pri";

    private final S2sGroupId groupId;


    public GetPropertyGroupImpl(final CommandParams params)
            throws Exception {
        groupId = S2sGroupId.getInstance(params.getStringParam("Group ID"));
    }

    public GetPropertyGroupImpl(final GetPropertyGroup other) {
        // A null other throws NullPointerException here, because its getter is called without a
        // check.
        groupId = other.getGroupId();
    }

    public GetPropertyGroupImpl(final S2sSchemaVersion schemaVersion,
                                final Element propertyInfoElement) {
        groupId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propertyInfoElement, "groupId", S2sGroupId.DEFAULT);
    }

    GetPropertyGroupImpl(final Builder builder) {
        groupId = builder.getGroupId();
    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion,
                                 final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "groupId", groupId);
    }

    @AnnotationPresentation(
            description = "Player group identifier.",
            name = "Group ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_TAG,
            displayIndex = 1001)
    @Override
    public S2sGroupId getGroupId() {
        return groupId;
    }


    public static class Builder {

        private final S2sGroupId groupId;


        /**
         * Stores the identifier as given; build can then be called any number of times.
         */
        public Builder(final S2sGroupId newGroupId) {
            groupId = newGroupId;
        }

        public GetPropertyGroupImpl build() {
            return new GetPropertyGroupImpl(this);
        }

        S2sGroupId getGroupId() {
            return groupId;
        }

    }

}
