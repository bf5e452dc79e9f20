/*
 * Stores one department identifier for property-info messages and lets it be created from command
 * parameters, a copy, a DOM element or Builder. All four constructors assign the same final field
 * exactly once. attachAttributes puts that field on a data-set element as "deptId" under the "pri"
 * tag, matching what the element constructor reads.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDeptId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyDepartmentImpl
        implements GetPropertyDepartment {
    private static final String PRI_TAG = "pri";

    private final S2sDeptId deptId;


    public GetPropertyDepartmentImpl(final CommandParams params)
            throws Exception {
        // The key "Dept ID" is identical to the annotation name, so the edited value is the one
        // read here. Failures from the lookup or getInstance propagate.
        deptId = S2sDeptId.getInstance(params.getStringParam("Dept ID"));
    }

    public GetPropertyDepartmentImpl(final GetPropertyDepartment other) {
        deptId = other.getDeptId();
    }

    public GetPropertyDepartmentImpl(final S2sSchemaVersion schemaVersion,
                                     final Element propertyInfoElement) {
        deptId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propertyInfoElement, "deptId", S2sDeptId.DEFAULT);
    }

    GetPropertyDepartmentImpl(final Builder builder) {
        // Builder performs no validation, so whatever identifier it received, null included, is
        // stored here.
        deptId = builder.getDeptId();
    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion,
                                 final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        // Must use the same attribute name as the element constructor for the value to survive a
        // write and re-read.
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "deptId", deptId);
    }

    @AnnotationPresentation(
            description = "Department identifier.",
            name = "Dept ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_TAG,
            displayIndex = 1001)
    @Override
    public S2sDeptId getDeptId() {
        return deptId;
    }


    public static class Builder {

        private final S2sDeptId deptId;


        public Builder(final S2sDeptId newDeptId) {
            deptId = newDeptId;
        }

        public GetPropertyDepartmentImpl build() {
            return new GetPropertyDepartmentImpl(this);
        }

        S2sDeptId getDeptId() {
            return deptId;
        }

    }

}
