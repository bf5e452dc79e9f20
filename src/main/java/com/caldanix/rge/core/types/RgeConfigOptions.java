package com.caldanix.rge.core.types;

import com.caldanix.g2s.smarthost.main.common.CommonSmartHostConfigOptions;

/**
 * The <code>RgeConfigOptions</code> interface is the parent interface for configuration options in the core package.
 */
public interface RgeConfigOptions extends CommonSmartHostConfigOptions {}
