/*
 * Maps short tags to schema namespace URIs and hands out one shared instance for each known URI.
 * The class's static initializer fills a tag-keyed map. Lookups then go from URI to instance, from
 * tag to instance, or from URI back to tag, each by a linear scan over the map. A URI that has no
 * registered tag still gets a wrapper, but that wrapper is a new, unregistered instance.
 */
package com.caldanix.gsa.s2s.core.types;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.StringType;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.XPathUtils;

public final class S2sNamespace extends StringType {

	/**
	 * Must be declared above the static block, since addNamespace writes into it during class
	 * initialization; moved below, the block would find it still null.
	 */
	private static final Map<String, S2sNamespace> NAMESPACE_MAP =
		CollectionUtil.newMap("namespaceMap", String.class);
	static {
		addNamespace("base", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/");
		addNamespace("s2s1", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/Ext1");
		addNamespace("fin", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/fin");
		addNamespace("s2s2", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/Ext2");
		addNamespace("tax", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/Tax");
		addNamespace("cle", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/cle");
		addNamespace("cli", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/cli");
		addNamespace("clm", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/clm");
		addNamespace("clu", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/clu");
		addNamespace("emi", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/emi");

		addNamespace("s2s3", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/Ext3");
		addNamespace("gat", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/Gat");
		addNamespace("plc", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/plc");
		addNamespace("pli", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/pli");
		addNamespace("pri", "http://www.gamingstandards.com/s2s/schemas/v1.2.6/pri");
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Returns the registered instance for a known URI. Otherwise it creates a new instance, which
	 * is never added to the map.
	 */
	public static S2sNamespace getInstance(final String namespace) {
		for(final S2sNamespace value : NAMESPACE_MAP.values())
			if(value.getNamespace().equals(namespace))
				return value;

		return new S2sNamespace(namespace);
	}

	/**
	 * Same lookup as the String overload, keyed on the namespace's URI.
	 */
	public static S2sNamespace getInstance(final XPathUtils.Namespace namespace) {
		for(final S2sNamespace value : NAMESPACE_MAP.values())
			if(value.getNamespace().equals(namespace.getNamespaceURI()))
				return value;

		return new S2sNamespace(namespace.getNamespaceURI());
	}

	/**
	 * Returns null when the tag was never registered.
	 */
	public static S2sNamespace getInstanceByTag(final String tag) {
		for(final String key : NAMESPACE_MAP.keySet())
			if(key.equals(tag))
				return NAMESPACE_MAP.get(key);
		return null;
	}

	/**
	 * Reverse lookup from URI to tag. It returns null for a URI with no registered tag.
	 */
	public static String getTag(final String namespace) {
		for(final String tag : NAMESPACE_MAP.keySet())
			if(NAMESPACE_MAP.get(tag).getNamespace().equals(namespace))
				return tag;
		return null;
	}

	/**
	 * Copies a into a set and keeps only the members also in b. Duplicates in a collapse to one
	 * entry.
	 */
	public static Collection<S2sNamespace> intersection(final Collection<S2sNamespace> a, final Collection<S2sNamespace> b) {
		final Set<S2sNamespace> result = CollectionUtil.newSet("tmp", S2sNamespace.class, a);
		result.retainAll(b);

		return result;
	}

	/**
	 * A repeated tag throws here, which aborts the class's static initialization.
	 */
	private static void addNamespace(final String tag, final String namespaceURI) {
		if(NAMESPACE_MAP.containsKey(tag))
			throw new RuntimeException("tag '" + tag + "' already defined");
		NAMESPACE_MAP.put(tag, new S2sNamespace(namespaceURI));
	}

	private S2sNamespace(final String value) {
		super(value);
	}

	/**
	 * Flagged for reflective invocation and shown as an editable "Namespace" field. Renaming it
	 * may break lookups made by name.
	 */
	@AnnotationPresentation(name = "Namespace", description = "A supported namespace.", isEditable = true)
	@ClassUtil.InvokedByReflection
	public String getNamespace() {
		return getValue();
	}

	@Override
	public String toString() {
		return getValue();
	}

}
