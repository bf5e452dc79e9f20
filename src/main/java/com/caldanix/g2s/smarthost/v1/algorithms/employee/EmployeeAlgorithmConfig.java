/*
 * Configures the employee algorithm by passing an algorithm class and fixed names to
 * HostAlgorithmConfig. The public schema-version constructor defaults to EmployeeAlgorithm with
 * the title "Employee" and logger title "employee". The protected constructors let an
 * EmployeeAlgorithm subclass keep or replace those values.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.employee;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

/**
 * This class defines the configuration settings for the Employee algorithm.
 *
 * @see HostAlgorithmConfig
 *
 */
public class EmployeeAlgorithmConfig extends HostAlgorithmConfig {
    public EmployeeAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(schemaVersion, EmployeeAlgorithm.class, hostId);
    }

    /**
     * Builds from an existing base config. Any HostAlgorithmConfigException raised by the base
     * constructor is passed on to the caller.
     */
    @ClassUtil.NewInstanceConstructor
    public EmployeeAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Takes any EmployeeAlgorithm subclass but keeps the employee title and logger title.
     */
    protected EmployeeAlgorithmConfig(final G2SSchemaVersion schemaVersion,
            final Class<? extends EmployeeAlgorithm> algorithmClass, final HostId hostId) {
        this(schemaVersion, algorithmClass, "Employee", "employee", hostId);
    }

    protected EmployeeAlgorithmConfig(final G2SSchemaVersion schemaVersion,
            final Class<? extends EmployeeAlgorithm> algorithmClass,
            final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
