package com.caldanix.gsa.common.services;

/**
 * What the program that launches the services offers them; handed to the services whose
 * constructor takes one.
 */
public interface PlatformServiceSourceBase {
}
