/*
 * Read-only view of a host info update's element and class names.
 */
package com.caldanix.gsa.s2s.core.types.infoupdate;

public interface HostInfoUpdate
{
    String getElementName();

    String getClassName();
}
