/*
 * Read-only contract exposing the three names that identify a data set: class, command and
 * element.
 */
package com.caldanix.gsa.s2s.core.types.clientupdate;

import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

public interface GetDataSet {
    S2sClassType getClassName();

    S2sCommandName getCommandName();

    S2sElementName getElementName();
}
