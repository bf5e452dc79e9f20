/*
 * Holds one player-group entry of a property-info data set: a fixed group id, a name, optional
 * start and end gaming dates, a notify flag and an active flag. Every field except the id can be
 * changed through setters. It is filled from UI command parameters, from another PropertyGroup,
 * from an XML element under the "pri" tag, or from the nested Builder. attachAttributes writes the
 * six attributes back onto an element. All paths share one set of defaults: name
 * S2sDescription.DEFAULT, both dates null, notify false and active true.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sGamingDate;
import com.caldanix.gsa.s2s.core.types.S2sGroupId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class PropertyGroupImpl implements PropertyGroup {
    /**
     * Passed with every attribute read and write and used as attributeTag in every presentation
     * annotation here.
     */
    private static final String PRI_TAG = "pri";
    private boolean groupActive;
    /**
     * May be null. The Builder, the XML reader and attachAttributes all use null as the default
     * for both dates.
     */
    private S2sGamingDate groupEndDate;
    private final S2sGroupId groupId;
    private S2sDescription groupName;
    private boolean groupNotify;
    private S2sGamingDate groupStartDate;

    /**
     * The keys equal the annotation name values. Both dates go through S2sGamingDate.getInstance,
     * so the result for an empty date parameter depends on that method. Any exception propagates,
     * and no object is created.
     */
    public PropertyGroupImpl(final CommandParams params) throws Exception {
         groupId =
                 S2sGroupId.getInstance(params.getStringParam("Group ID"));
         groupName =
                 S2sDescription.getInstance(params.getStringParam("Group Name"));
         groupStartDate =
                 S2sGamingDate.getInstance(params.getStringParam("Group Start Date"));
         groupEndDate =
                 S2sGamingDate.getInstance(params.getStringParam("Group End Date"));
         groupNotify =
         params.getBooleanParam("Group Notify");
         groupActive =
         params.getBooleanParam("Group Active");
    }

    /**
     * Copies through the PropertyGroup getters, so any implementation can be the source, and null
     * dates carry over as null.
     */
    public PropertyGroupImpl(final PropertyGroup other) {
        groupId = other.getGroupId();
        groupName = other.getGroupName();
        groupStartDate = other.getGroupStartDate();
        groupEndDate = other.getGroupEndDate();
        groupNotify = other.isGroupNotify();
        groupActive = other.isGroupActive();
    }

    /**
     * The last argument of each call is the default. The (S2sGamingDate) casts give the null date
     * defaults a type, which fixes the call's result type as S2sGamingDate.
     */
    public PropertyGroupImpl(
        final S2sSchemaVersion schemaVersion,
        final Element element) {
        groupId = S2sDomUtils.getAttribute(
            schemaVersion, PRI_TAG, element, "groupId", S2sGroupId.DEFAULT);
        groupName = S2sDomUtils.getAttribute(
            schemaVersion, PRI_TAG, element, "groupName", S2sDescription.DEFAULT);
        groupStartDate = S2sDomUtils.getAttribute(
            schemaVersion, PRI_TAG, element, "groupStartDate", (S2sGamingDate) null);
        groupEndDate = S2sDomUtils.getAttribute(
            schemaVersion, PRI_TAG, element, "groupEndDate", (S2sGamingDate) null);
        groupNotify = S2sDomUtils.getAttribute(
            schemaVersion, PRI_TAG, element, "groupNotify", false);
        groupActive = S2sDomUtils.getAttribute(
            schemaVersion, PRI_TAG, element, "groupActive", true);
    }

    /**
     * Package-private and reached through Builder.build(), which passes the builder's current
     * values.
     */
    PropertyGroupImpl(final Builder builder) {
        groupId = builder.getGroupId();
        groupName = builder.getGroupName();
        groupStartDate = builder.getGroupStartDate();
        groupEndDate = builder.getGroupEndDate();
        groupNotify = builder.isGroupNotify();
        groupActive = builder.isGroupActive();
    }

    /**
     * Writes id, name, start date, end date, notify and active in that order. The id has no
     * default. The others pass DEFAULT, null, null, false and true, the same defaults the element
     * constructor reads with. The declared validation exception comes from these addAttribute
     * calls.
     */
    public void attachAttributes(
        final S2sSchemaVersion schemaVersion,
        final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "groupId", groupId);
        S2sDomUtils.addAttribute(
            schemaVersion, PRI_TAG, dataSetElement, "groupName", groupName, S2sDescription.DEFAULT);
        S2sDomUtils.addAttribute(
            schemaVersion, PRI_TAG, dataSetElement, "groupStartDate", groupStartDate, null);
        S2sDomUtils.addAttribute(
            schemaVersion, PRI_TAG, dataSetElement, "groupEndDate", groupEndDate, null);
        S2sDomUtils.addAttribute(
            schemaVersion, PRI_TAG, dataSetElement, "groupNotify", groupNotify, false);
        S2sDomUtils.addAttribute(schemaVersion,
            PRI_TAG, dataSetElement, "groupActive", groupActive, true);
    }

    /**
     * The dates and notify have initialTableColumn = false. displayIndex runs from 1001 for id to
     * 1006 for active, placing start (1003) before end (1004) and notify (1005).
     */
    @Override
    @AnnotationPresentation(
        description = "Date that group tracking was ended.",
        initialTableColumn = false,
        name = "Group End Date",
        isEditable = true,
        defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1004)
    public S2sGamingDate getGroupEndDate() {
        return groupEndDate;
    }

    @Override
    @AnnotationPresentation(
        description = "Player group identifier.",
        name = "Group ID",
        isEditable = true, defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1001)
    public S2sGroupId getGroupId() {
        return groupId;
    }
    
    @Override
    @AnnotationPresentation(
        description = "Name of the player group",
        name = "Group Name",
        isEditable = true, defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1002)
    public S2sDescription getGroupName() {
        return groupName;
    }

    @Override
    @AnnotationPresentation(
        description = "Date that group tracking was started.",
        initialTableColumn = false,
        name = "Group Start Date",
        isEditable = true,
        defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1003)
    public S2sGamingDate getGroupStartDate() {
        return groupStartDate;
    }

    @Override
    @AnnotationPresentation(
        description = "Indicates whether the identifier is active (valid) for the property.",
        name = "Group Active",
        isEditable = true, defaultValue = "true",
        attributeTag = PRI_TAG,
        displayIndex = 1006)
    public boolean isGroupActive() {
        return groupActive;
    }

    /**
     * The defaultValue "false" matches the Builder and XML default for notify.
     */
    @Override
    @AnnotationPresentation(
        description = "Indicates whether a system SHOULD notify employees that a player is a participant in the group.",
        initialTableColumn = false,
        name = "Group Notify",
        isEditable = true,
        defaultValue = "false",
        attributeTag = PRI_TAG,
        displayIndex = 1005)
    public boolean isGroupNotify() {
        return groupNotify;
    }

    /**
     * Setters exist for every field except the final id. They assign as given, and nothing here
     * rejects a null date.
     */
    public void setGroupActive(final boolean newGroupActive) {
        groupActive = newGroupActive;
    }
    
    public void setGroupEndDate(final S2sGamingDate newGroupEndDate) {
        groupEndDate = newGroupEndDate;
    }

    public void setGroupName(final S2sDescription newGroupName) {
        groupName = newGroupName;
    }

    public void setGroupNotify(final boolean newGroupNotify) {
        groupNotify = newGroupNotify;
    }

    public void setGroupStartDate(final S2sGamingDate newGroupStartDate) {
        groupStartDate = newGroupStartDate;
    }
    
    /**
     * Requires the id up front and starts the rest at the shared defaults. For example, new
     * Builder(id).groupNotify(true).build() yields name DEFAULT, null dates, notify true and
     * active true. Each setter returns this so calls can be chained.
     */
    public static class Builder {
        private boolean groupActive;
        private S2sGamingDate groupEndDate;
        private final S2sGroupId groupId;
        private S2sDescription groupName;
        private boolean groupNotify;
        private S2sGamingDate groupStartDate;

        public Builder(final S2sGroupId newGroupId) {
            groupId = newGroupId;

            groupName = S2sDescription.DEFAULT;
            // Both dates start unset, as in the XML reader.
            groupStartDate = null;
            groupEndDate = null;
            groupNotify = false;
            groupActive = true;
        }

        public PropertyGroupImpl build() {
            return new PropertyGroupImpl(this);
        }

        public Builder groupActive(final boolean newGroupActive) {
            groupActive = newGroupActive;
            return this;
        }

        public Builder groupEndDate(final S2sGamingDate newGroupEndDate) {
            groupEndDate = newGroupEndDate;
            return this;
        }

        public Builder groupName(final S2sDescription newGroupName) {
            groupName = newGroupName;
            return this;
        }

        public Builder groupNotify(final boolean newGroupNotify) {
            groupNotify = newGroupNotify;
            return this;
        }

        public Builder groupStartDate(final S2sGamingDate newGroupStartDate) {
            groupStartDate = newGroupStartDate;
            return this;
        }

        /**
         * Package-private getters read by the PropertyGroupImpl(Builder) constructor.
         */
        S2sGamingDate getGroupEndDate() {
            return groupEndDate;
        }

        S2sGroupId getGroupId() {
            return groupId;
        }
        S2sDescription getGroupName() {
            return groupName;
        }

        S2sGamingDate getGroupStartDate() {
            return groupStartDate;
        }

        boolean isGroupActive() {
            return groupActive;
        }

        boolean isGroupNotify() {
            return groupNotify;
        }
    }
}
