/*
 * Concrete management bean for one host algorithm config. Its display text, equality and hash come
 * from the wrapped config, and its getters and object name come from
 * HostAlgorithmConfigMXBeanSkeleton.
 */
package com.caldanix.g2s.smarthost.v1.algorithms;

public class HostAlgorithmConfigMXBeanImpl<T extends HostAlgorithmConfig> extends HostAlgorithmConfigMXBeanSkeleton<T>
{
	/**
	 * A separate reference, because the skeleton's config field is private.
	 */
	private final T config;

	public HostAlgorithmConfigMXBeanImpl(final T config)
	{
		super(config);

		this.config = config;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// Two instances are equal when they wrap equal configs, matching hashCode which
		// depends on the config.
		if (!(obj instanceof HostAlgorithmConfigMXBeanImpl<?>)) {
			return false;
		}

		// Config equality compares only the algorithm class, so beans for differently titled
		// configs that use the same class are equal.
		return config.equals(((HostAlgorithmConfigMXBeanImpl<?>) obj).config);
	}

	@Override
	public int hashCode()
	{
		int retval = 17;

		// Gives 17 * 37 = 629 plus the config's hash, which itself depends only on the algorithm
		// class.
		retval = (retval * 37) + config.hashCode();

		return(retval);
	}

	@Override
	public String toDisplayable()
	{
		// For a config titled Bonus, this gives "Bonus Config".
		return config.getTitle() + " Config";
	}

	@Override
	public String toString()
	{
	    return("HostAlgorithmConfigMXBeanImpl( " + super.toString() + " )");
	}
}
