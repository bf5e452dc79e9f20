/*
 * Settings a database service reads: whether it runs virtual and the database name.
 */
package com.caldanix.g2s.smarthost.v1.services;

public interface DatabaseServiceConfig {

	boolean isVirtual();

	String getDatabaseName();

}
