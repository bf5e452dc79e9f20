/*
 * Describes one host algorithm: its title, its logger title, its implementing class, and a clone
 * of the XML element that configured it, all tied to a schema version. It is built either from an
 * element carrying title, logger-title and classname attributes or from explicit values. selfLoad
 * then builds the concrete configuration object. It finds the algorithm constructor whose second
 * parameter is CoreSmartHostEgm, treats that constructor's first parameter type as the config
 * class, and instantiates that class from a base HostAlgorithmConfig. getAlgorithmConfig returns
 * null until selfLoad has succeeded.
 */
package com.caldanix.g2s.smarthost.v1.egm;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.Displayable;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

@SuppressWarnings({"unchecked","rawtypes"})
public final class AlgorithmDefinition implements Displayable {

	private final Class<? extends HostAlgorithm<? extends HostAlgorithmConfig>> algorithmClass;
	private final Element algorithmElement;
	private final String loggerTitle;
	// The only field that changes after construction; selfLoad sets it.
	private HostAlgorithmConfig realAlgorithmConfig;
	private final G2SSchemaVersion schemaVersion;
	private final String title;

	// The null checks run before the try, so they are not wrapped. A missing required attribute or
	// a classname that cannot be loaded surfaces as AlgorithmDefinitionException.
	public AlgorithmDefinition(final G2SSchemaVersion schemaVersion, final Element algorithmElement) throws AlgorithmDefinitionException {

		ValidateUtils.notNull(schemaVersion);
		ValidateUtils.notNull(algorithmElement);

		try {
			this.schemaVersion = schemaVersion;
			this.title = W3CUtils.getRequiredAttribute(algorithmElement, "title");
			this.loggerTitle = W3CUtils.getRequiredAttribute(algorithmElement, "logger-title");
			this.algorithmClass = ClassUtil.forName(W3CUtils.getRequiredAttribute(algorithmElement, "classname"));
			// Calls to cloneElement from every instance and from both constructors are serialized
			// by this class-wide lock.
			synchronized (AlgorithmDefinition.class) {
				this.algorithmElement = W3CUtils.cloneElement(algorithmElement);
			}
		}
		catch (Exception e) {
			throw new AlgorithmDefinitionException(e);
		}
	}

	// Skips attribute parsing and class loading; each argument is null-checked before any field is
	// set.
	public AlgorithmDefinition(final G2SSchemaVersion schemaVersion, final String title, final String loggerTitle, final Class<? extends HostAlgorithm<? extends HostAlgorithmConfig>> algorithmClass, final Element algorithmElement) {

		ValidateUtils.notNull(schemaVersion);
		ValidateUtils.notNull(title);
		ValidateUtils.notNull(loggerTitle);
		ValidateUtils.notNull(algorithmClass);
		ValidateUtils.notNull(algorithmElement);

		this.schemaVersion = schemaVersion;
		this.title = title;
		this.loggerTitle = loggerTitle;
		this.algorithmClass = algorithmClass;
		synchronized (AlgorithmDefinition.class) {
			this.algorithmElement = W3CUtils.cloneElement(algorithmElement);
		}
	}

	public Class<? extends HostAlgorithm<? extends HostAlgorithmConfig>> getAlgorithmClass() {
		return this.algorithmClass;
	}

	public HostAlgorithmConfig getAlgorithmConfig() {
		return this.realAlgorithmConfig;
	}

	public Element getAlgorithmElement() {
		return this.algorithmElement;
	}

	public String getLoggerTitle() {
		return this.loggerTitle;
	}

	public G2SSchemaVersion getSchemaVersion() {
		return this.schemaVersion;
	}

	public String getTitle() {
		return this.title;
	}

	// Example: if the algorithm class declares a constructor (FooConfig, CoreSmartHostEgm), then
	// FooConfig's constructor that takes a HostAlgorithmConfig is called with a base config built
	// from hostId and this definition. The resulting FooConfig is stored for getAlgorithmConfig.
	public void selfLoad(final HostId hostId) throws AlgorithmDefinitionException {
		try {
			HostAlgorithmConfig algorithmConfig = new HostAlgorithmConfig(hostId, this);
			ClassUtil.UberConstructor<? extends HostAlgorithm<?>> constructor = getHostAlgorithmConstructor();
			// Because the config type comes from the constructor signature, the algorithm class
			// itself decides which config subtype gets built.
			Class<? extends HostAlgorithmConfig> configClass = constructor.getParameterTypes()[0];
			ClassUtil.UberConstructor<? extends HostAlgorithmConfig> configClassConstructor = ClassUtil.getConstructor(configClass, HostAlgorithmConfig.class);
			HostAlgorithmConfig theRealAlgorithmConfig = configClassConstructor.newInstance(algorithmConfig);
			setAlgorithmConfig(theRealAlgorithmConfig);
		}
		catch (HostAlgorithmConfig.HostAlgorithmConfigException e) {
			throw new AlgorithmDefinitionException(e);
		}
		catch (ClassUtil.ClassUtilException e) {
			throw new AlgorithmDefinitionException(e);
		}
	}

	@Override
	public String toDisplayable() {
		return this.title;
	}

	@Override
	public String toString() {
		return "AlgorithmDefinition( title=" + this.title + ", algorithmClass="+ this.algorithmClass.getCanonicalName()+" )";
	}

	// Returns the first constructor, in the order ClassUtil yields them, that has exactly two
	// parameters with CoreSmartHostEgm second; the first parameter's type is not checked. Returns
	// null when none matches.
	private ClassUtil.UberConstructor<? extends HostAlgorithm<? extends HostAlgorithmConfig>> getHostAlgorithmConstructor() {
		for (ClassUtil.UberConstructor<?> constructor : ClassUtil.getConstructors(getAlgorithmClass())) {
			if ((constructor.getParameterTypes().length == 2) && (constructor.getParameterTypes()[1].equals(CoreSmartHostEgm.class))) {
				return (ClassUtil.UberConstructor<? extends HostAlgorithm<? extends HostAlgorithmConfig>>) constructor;
			}
		}
		return null;
	}

	private void setAlgorithmConfig(final HostAlgorithmConfig realAlgorithmConfig) {
		this.realAlgorithmConfig = realAlgorithmConfig;
	}

	public static class AlgorithmDefinitionException extends UberException {

		/** The serialVersionUID */
		private static final long serialVersionUID = 1L;

		AlgorithmDefinitionException(final Exception e) {
			super(e);
		}

	}

}
