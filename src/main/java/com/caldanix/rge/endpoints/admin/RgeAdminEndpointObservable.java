/*
 * Lets listeners register to receive admin endpoint notifications.
 */
package com.caldanix.rge.endpoints.admin;

public interface RgeAdminEndpointObservable {
    void addListener(RgeAdminEndpointListener listener);
}
