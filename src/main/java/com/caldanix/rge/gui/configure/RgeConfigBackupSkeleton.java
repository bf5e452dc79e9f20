/*
 * Extends a shared smart-host backup base so that the engine and admin host names and ports from
 * an options object are written into the backup properties. The four key constants are the same
 * keys the options skeleton reads back when it restores values from a backup. Subclasses supply
 * how the configuration is obtained and how a backup file is loaded.
 */
package com.caldanix.rge.gui.configure;

import com.caldanix.g2s.smarthost.main.common.CommonSmartHostConfigBackupSkeleton;

import java.io.File;
import java.util.Properties;

import uber.prime.utils.TextUtil;

public abstract class RgeConfigBackupSkeleton<T extends RgeConfigOptionsSkeleton>
		extends CommonSmartHostConfigBackupSkeleton<T>
{
	public static final String PARAM_NAME_ADMIN_HOST_NAME = "admin-host-name";
	public static final String PARAM_NAME_ADMIN_PORT = "admin-port";
	public static final String PARAM_NAME_ENGINE_HOST_NAME = "engine-host-name";
	public static final String PARAM_NAME_ENGINE_PORT = "engine-port";

	protected RgeConfigBackupSkeleton(final File installDir)
	{
		this(installDir, false);
	}

	protected RgeConfigBackupSkeleton(final File installDir,
			final boolean install)
	{
		super(installDir, install);
	}

	@Override
	protected void addAdditionalProperties(final Properties configProperties,
			final T options)
	{
		// The base entries are added first and these four keys after them, so Properties.put would
		// replace any base entry that used the same key.
		super.addAdditionalProperties(configProperties, options);

		configProperties.put(
				PARAM_NAME_ENGINE_PORT,
				TextUtil.newString(options.getEnginePort()));
		configProperties.put(
				PARAM_NAME_ADMIN_PORT,
				TextUtil.newString(options.getAdminPort()));
		configProperties.put(
				PARAM_NAME_ENGINE_HOST_NAME,
				TextUtil.newString(options.getEngineHostName()));
		configProperties.put(
				PARAM_NAME_ADMIN_HOST_NAME,
				TextUtil.newString(options.getAdminHostName()));
	}

	@Override
	protected abstract T getConfiguration();

	@Override
	protected abstract void loadConfiguration(File backupFile);
}
