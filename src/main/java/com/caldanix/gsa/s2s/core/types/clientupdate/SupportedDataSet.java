/*
 * Read-only contract for a data set's class, command and element names, plus whether the data set
 * is active.
 */
package com.caldanix.gsa.s2s.core.types.clientupdate;

import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

public interface SupportedDataSet {
    S2sClassType getClassName();

    S2sCommandName getCommandName();

    S2sElementName getElementName();

    boolean isDataSetActive();
}
