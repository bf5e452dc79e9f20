package com.caldanix.gsa.common.services;

/**
 * The API a platform service hands out; other services and the GUI find a service by the API
 * interface it implements.
 */
public interface PlatformServiceApi {
}
