/*
 * Settings for one host algorithm on one host: host id, title, logger title, schema version, the
 * algorithm class, a private clone of its XML definition element, proxy settings and a set of
 * tags. There are three ways to build one. The AlgorithmDefinition constructor clones the XML and
 * reads proxy settings and tags from it. The programmatic constructor has no XML, leaves the proxy
 * off and starts with no tags. The copy constructor copies the tags, then re-reads proxy settings
 * from its own clone of the element. Equality and hashing use only the algorithm class. toXML
 * writes the common attributes and then calls two empty hooks for subclasses.
 */
package com.caldanix.g2s.smarthost.v1.algorithms;

import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import java.util.Set;

import org.apache.commons.lang.Validate;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.types.Displayable;
import uber.prime.types.XmlContentBuilder;
import uber.prime.types.jmx.UberJMXObject;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * All of the host algorithm configs derive from this class.  
 * Derived classes call one of the constructors of this class and may override
 * addXmlAttributes and addXmlChildren to extend the XML output.
 */
@AnnotationTestGetters(ignoreGetters="getAlgorithmElement,getSchemaVersion")
public class HostAlgorithmConfig implements Displayable {
	
	private final Class<? extends HostAlgorithm<? extends HostAlgorithmConfig>> algorithmClass;
	/**
	 * Null when the programmatic constructor is used.
	 */
	private final Element algorithmElement;
	private final HostId hostId;
	private final String loggerTitle;
	private final String proxyClassName;
	private final boolean proxyEnabled;
	private final ProxyMap proxyMap;
	/**
	 * The only mutable setting; every constructor sets it to true.
	 */
	private boolean runInitializer;
	private final G2SSchemaVersion schemaVersion;
	private final TagSet tags;
	private final String title;
	
	public HostAlgorithmConfig(HostId hostId, AlgorithmDefinition algorithmDef) throws HostAlgorithmConfigException {
		
		// Rejects a zero host id; a null hostId fails here on the isZero call.
		ValidateUtils.isFalse(hostId.isZero());
		
		this.hostId = hostId;
		
		this.title = algorithmDef.getTitle();
		this.loggerTitle = algorithmDef.getLoggerTitle();
		this.schemaVersion = algorithmDef.getSchemaVersion();
		this.algorithmClass = algorithmDef.getAlgorithmClass();

		// Under the class-wide lock, no two configs clone a DOM element at the same moment, even
		// when they share one definition element.
		synchronized(HostAlgorithmConfig.class) {
			this.algorithmElement = W3CUtils.cloneElement(algorithmDef.getAlgorithmElement());
		}
		
		// Must follow the element assignment, because all three readers below parse
		// algorithmElement.
		this.proxyEnabled = readProxyEnabled();
		this.proxyClassName = readProxyClassName();
		this.proxyMap = createProxyMap();
		this.tags = createTagSet();
		this.runInitializer = true;
	}

	protected HostAlgorithmConfig(G2SSchemaVersion schemaVersion, Class<? extends HostAlgorithm<? extends HostAlgorithmConfig>> algorithmClass, String title, String loggerTitle, HostId hostId) {
		
		Validate.notNull(schemaVersion);
		Validate.notNull(algorithmClass);
		Validate.notNull(title);
		Validate.notNull(loggerTitle);
		Validate.notNull(hostId);
		// Runtime check that the class really is a HostAlgorithm, in addition to the generic
		// bound.
		Validate.isTrue(HostAlgorithm.class.isAssignableFrom(algorithmClass), "Somehow we got the wrong algorithmClass argument");
		
		this.schemaVersion = schemaVersion;
		this.algorithmClass = algorithmClass;
		this.title = title;
		this.loggerTitle = loggerTitle;
		this.hostId = hostId;
		// No XML exists here, so the proxy is off, the dispatcher class is the default, and the
		// map and tags start empty.
		this.proxyEnabled = false;
		this.proxyMap = new ProxyMap();
		this.proxyClassName = ProxyDispatcher.class.getCanonicalName();
		this.algorithmElement = null;
		this.tags = new TagSet();
		this.runInitializer = true;
	}

	protected HostAlgorithmConfig(HostAlgorithmConfig rhs) throws HostAlgorithmConfigException {

		ValidateUtils.notNull(rhs);
		
		this.hostId = rhs.hostId;
		this.title = rhs.title;
		this.loggerTitle = rhs.loggerTitle;
		this.schemaVersion = rhs.schemaVersion;
		this.algorithmClass = rhs.algorithmClass;
		// A new TagSet built from rhs's tags, so adding a tag to one config does not change the
		// other.
		this.tags = new TagSet(rhs.tags);

		synchronized(HostAlgorithmConfig.class) {
			this.algorithmElement = W3CUtils.cloneElement(rhs.algorithmElement);
		}
		
		// Proxy settings are re-derived from the cloned element rather than copied, and
		// runInitializer is reset to true instead of taken from rhs.
		this.proxyEnabled = readProxyEnabled();
		this.proxyClassName = readProxyClassName();
		this.proxyMap = createProxyMap();
		this.runInitializer = true;
	}

	public void addTag(String tag) {
		tags.add(tag);
	}
	
	@Override
	public boolean equals(final Object obj) {
		
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof HostAlgorithmConfig)) {
			return false;
		}
		HostAlgorithmConfig rhs = (HostAlgorithmConfig) obj;
		
		// Only the algorithm class counts: two configs for different hosts or titles that use the
		// same algorithm class are equal.
		return algorithmClass.equals(rhs.algorithmClass);
	}

	@ClassUtil.InvokedByReflection
	public Class<? extends HostAlgorithm<? extends HostAlgorithmConfig>> getAlgorithmClass() {
		return algorithmClass;
	}

	@ClassUtil.InvokedByReflection
	public Element getAlgorithmElement() {
		return algorithmElement;
	}

	@ClassUtil.InvokedByReflection
	public HostId getHostId() {
		
		// The system property, when defined, overrides the stored host id on every call; toString
		// still prints the stored field.
		if (PropertiesUtil.isPropertyDefined("com.caldanix.g2s.smarthost.main.smarthostconfig.host.id")) {
			return HostId.getInstance(PropertiesUtil.getProperty("com.caldanix.g2s.smarthost.main.smarthostconfig.host.id"));
		}

		return hostId;
	}

	@ClassUtil.InvokedByReflection
	public String getLoggerTitle() {
		return loggerTitle;
	}

	@ClassUtil.InvokedByReflection
	public UberJMXObject getMXBean() {
		return new HostAlgorithmConfigMXBeanImpl<HostAlgorithmConfig>(this);
	}
	
	@ClassUtil.InvokedByReflection
	public String getProxyClassName() {
		return proxyClassName;
	}
	
	@ClassUtil.InvokedByReflection
	public ProxyMap getProxyMap() {
		return proxyMap;
	}
	
	@ClassUtil.InvokedByReflection
	public G2SSchemaVersion getSchemaVersion() {
		return schemaVersion;
	}
	
	@ClassUtil.InvokedByReflection
	public TagSet getTags() {
		return tags;
	}

	@ClassUtil.InvokedByReflection
	public String getTitle() {
		return title;
	}

	@Override
	public int hashCode() {
        int retval = 17;
        // Matches equals by hashing only the algorithm class: 17 * 37 = 629 plus the class's hash
        // code.
        retval = (retval * 37) + algorithmClass.hashCode();
        return retval;
	}
	
	public boolean hasTag(String tag) {
		return tags.hasTag(tag);
	}
	
	@ClassUtil.InvokedByReflection
	public boolean isProxyEnabled() {
		return proxyEnabled;
	}

	public boolean isProxyInterestedInCommand(AbstractG2SCommand command) {
		// True only when the proxy is enabled and the map lists the command's qualified name; with
		// the proxy disabled the map is never consulted.
		return proxyEnabled && proxyMap.isInterestedInCommand(command.getQualifiedCommandName());
	}
	
	public boolean runInitializer() {
		return runInitializer;
	}
	
	public void setRunInitializer(boolean runInitializer) {
		this.runInitializer = runInitializer;
	}
	
	@Override
	public String toDisplayable() {
		return this.title;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "( title=" + title + ", hostId=" + hostId.toDisplayable() + " )";
	}

	public void toXML(XmlContentBuilder.XElement root) {

		// Writes title, logger title, class name and any tags; proxy settings and host id are not
		// written, and subclasses add their own through the two hooks that follow.
		XmlContentBuilder.XElement algoElement = root.addElement("algorithm");
		algoElement.addAttribute("title", title);
		algoElement.addAttribute("logger-title", loggerTitle);
		algoElement.addAttribute("classname", algorithmClass);

		tags.toXML(algoElement);
		
		addXmlAttributes(algoElement);
		
		addXmlChildren(algoElement);
	}

	protected void addXmlAttributes(XmlContentBuilder.XElement root) {}

	protected void addXmlChildren(XmlContentBuilder.XElement root) {}
	
	/**
	 * Final, like the String overload; the constructors reach both through readProxyEnabled and
	 * readProxyClassName, so no subclass override can run during base construction.
	 */
	final protected boolean getAttribute(Element root, String attributeName, boolean defaultValue) {
		return W3CUtils.getAttributeXXX(root, attributeName, defaultValue);
	}

	protected long getAttribute(Element root, String attributeName, long defaultValue) {
		return W3CUtils.getAttributeXXX(root, attributeName, defaultValue);
	}

	/**
	 * Calls getValue() on the default, so a null default throws before the element is read.
	 */
	protected MulticastId getAttribute(Element root, String attributeName, MulticastId defaultValue) {
		return new MulticastId(W3CUtils.getAttributeXXX(root, attributeName, defaultValue.getValue()));
	}

	protected MulticastLocation getAttribute(Element root, String attributeName, MulticastLocation defaultValue) {
		return new MulticastLocation(W3CUtils.getAttributeXXX(root, attributeName, defaultValue.getValue()));
	}

	final protected String getAttribute(Element root, String attributeName, String defaultValue) {
		return W3CUtils.getAttributeXXX(root, attributeName, defaultValue);
	}
	
	/**
	 * Unlike the getAttribute overloads, which go through getAttributeXXX, these two call
	 * W3CUtils.getAttribute.
	 */
	protected long getOriginalAttribute(final Element root, final String attributeName, final long defaultValue) {
		return W3CUtils.getAttribute(root, attributeName, defaultValue);
	}
	
	protected String getOriginalAttribute(final Element root, final String attributeName, final String defaultValue) {
		return W3CUtils.getAttribute(root, attributeName, defaultValue);
	}

	private ProxyMap createProxyMap() throws HostAlgorithmConfigException {
		
		// A missing proxy-map child yields an empty map; a parse failure inside ProxyMap is
		// rethrown as HostAlgorithmConfigException.
		Element proxyMapElement = W3CUtils.getChild(algorithmElement, "proxy-map");
		
		if (proxyMapElement == null) {
			return new ProxyMap();
		}
		try {
			return new ProxyMap(proxyMapElement);
		}
		catch (ProxyMap.ProxyMapException e) {
			throw new HostAlgorithmConfigException(e);
		}
	}
	
	private TagSet createTagSet() {
	
		return new TagSet(algorithmElement);
	}
	
	private String readProxyClassName() {
		
		// Falls back to the ProxyDispatcher class name when the proxy-classname attribute is
		// absent; proxy-enabled below defaults to false.
		return getAttribute(algorithmElement, "proxy-classname", ProxyDispatcher.class.getCanonicalName());
	}
	
	private boolean readProxyEnabled() {
		
		return getAttribute(algorithmElement, "proxy-enabled", false);
	}

	/**
	 * Holds the schema version and host id for subclass builders, whose build() produces the
	 * concrete config; neither value is validated here.
	 */
	abstract public static class BuilderSkeleton<T extends HostAlgorithmConfig> {
		
		private final HostId hostId;
		private final G2SSchemaVersion schemaVersion;
		
		protected BuilderSkeleton(G2SSchemaVersion schemaVersion, final HostId hostId) {
		
			this.schemaVersion = schemaVersion;
			this.hostId = hostId;
		}

		abstract public T build();

		public HostId getHostId() {
			return hostId;
		}

		public G2SSchemaVersion getSchemaVersion() {
			return schemaVersion;
		}
	}

	/**
	 * Thrown while building a config; the cause-only constructor reuses the cause's message.
	 */
	public static class HostAlgorithmConfigException extends UberException
	{
		private static final long serialVersionUID = 1L;

		public HostAlgorithmConfigException(String msg) {
			super(msg);
		}

		public HostAlgorithmConfigException(String msg, Throwable t) {
			super(t, "%s", msg);
		}

		public HostAlgorithmConfigException(Throwable t) {
			super(t, "%s", t.getMessage());
		}
	}

	/**
	 * Non-static inner class, so each TagSet is tied to the config that created it.
	 */
	final public class TagSet {
		
		private final Set<String> sTags;
		
		TagSet() {
			
			sTags = CollectionUtil.newTreeSet("sTags", String.class);
		}

		TagSet(Element root) {
			
			this();
			
			// A missing or empty tags attribute leaves the set empty.
			String tags = W3CUtils.getAttribute(root, "tags");
			
			if (tags == null  ||  tags.isEmpty()) {
				return;
			}
			
			// Example: tags="bonus, jackpot ,bonus" splits on commas and trims each part, giving
			// the two tags bonus and jackpot, because the duplicate collapses in the set.
			for (String tag : tags.split(",")) {
			
				sTags.add(TextUtil.trim(tag));
			}
		}
		
		TagSet(TagSet rhs) {
			
			sTags = CollectionUtil.newSet( "sTags", String.class, rhs.sTags );
		}

		@Override
		public boolean equals(final Object obj) {
			
			if (obj == null) {
				return false;
			}
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof TagSet)) {
				return false;
			}
			TagSet rhs = (TagSet) obj;
			
			// Equality compares the tags themselves; hashCode uses only the tag count.
			if (!sTags.equals(rhs.sTags)) {
				return false;
			}
			
			return true;
		}

		@Override
		public int hashCode() {
	        int retval = 17;
	        // Consistent with equals, since equal sets have equal sizes; for example, two tags
	        // give 17 * 37 + 2 = 631.
	        retval = (retval * 37) + sTags.size();
	        return retval;
		}

		public boolean hasTag(String tag) {
			return sTags.contains(tag);
		}
		
		@Override
		public String toString() {
			// Shows only the count, which is also all that the MXBean getTags reports.
			return "TagSet( count=" + sTags.size() + " )";
		}

		void add(String tag) {
			sTags.add(tag);
		}
		
		void toXML(final XmlContentBuilder.XElement root) {
			
			if (sTags.isEmpty()) {
				return;
			}
			
			// Joins the tags with commas, the same separator the element constructor splits on;
			// with no tags the attribute is left out.
			root.addAttribute("tags", sTags, ",");
		}
	}
}
