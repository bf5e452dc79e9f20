/*
 * Holds a named set of string attributes for a scripted command, keyed by name, so adding a name
 * again replaces the earlier entry. Entries come from a string map, from "attribute" child
 * elements of an XML element, or from the typed add overloads, which turn each value into a string
 * before storing it. toXML writes the same "attribute" elements the element constructor reads, and
 * toCommandParams copies the entries into a fresh name-to-value map for a command's parameters.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send;

import com.caldanix.gsa.core.types.GsaEnumType;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import uber.prime.types.IntegerType;
import uber.prime.types.LongType;
import uber.prime.types.UberCollection;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.W3CUtils;

public final class Attributes implements UberCollection {
  /**
   * Keyed by attribute name; each put for an existing name overwrites it, so on duplicates the
   * last value wins.
   */
  private final Map<String, Attribute> attrs = CollectionUtil.newMap("attrs", String.class);

  public Attributes() {
  }

  public Attributes(final Map<String, String> newAttributes) {
    for (Map.Entry<String, String> entry : newAttributes.entrySet()) {
      Attribute attribute = new Attribute(entry);
      this.attrs.put(attribute.getName(), attribute);
    }
  }

  /**
   * Reads every "attribute" child of root; a later element with the same name replaces an earlier
   * one.
   */
  Attributes(final Element root) {
    for (Element element : W3CUtils.toElementIterator(root, "attribute")) {
      Attribute attribute = new Attribute(element);
      this.attrs.put(attribute.getName(), attribute);
    }
  }

  public void add(final String name, final boolean value) {
    add(name, Boolean.toString(value));
  }

  public void add(final String name, final GsaEnumType value) {
    add(name, value.getFacet());
  }

  public void add(final String name, final IntegerType value) {
    add(name, value.getValue());
  }

  public void add(final String name, final long value) {
    add(name, Long.toString(value));
  }

  public void add(final String name, final LongType value) {
    add(name, value.getValue());
  }

  public void add(final String name, final String value) {
    Attribute attribute = new Attribute(name, value);
    this.attrs.put(attribute.getName(), attribute);
  }

  /**
   * Writes value only when the name is absent or its current string equals defaultValue exactly;
   * for example with default "0", an existing "0" becomes "42" when value is 42, while an existing
   * "7" stays.
   */
  public void addOrReplaceOptionally(final String name, final String defaultValue, final long value) {
    Attribute attr = getAttribute(name);
    if (attr == null || attr.getValue().equals(defaultValue)) add(name, value);
  }

  /**
   * Order-independent: equal when both hold the same number of entries and every name maps to an
   * equal Attribute in the other.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    if (!(obj instanceof Attributes)) return false;
    Attributes compAttrs = (Attributes) obj;
    if (attrs.size() != compAttrs.getSize()) return false;
    for (String key : attrs.keySet()) {
      if (compAttrs.getAttribute(key) == null) return false;
      Attribute attr1 = attrs.get(key);
      Attribute attr2 = compAttrs.getAttribute(key);
      if (!attr1.equals(attr2)) return false;
    }
    return true;
  }

  /**
   * Returns null when no attribute has that name.
   */
  public Attribute getAttribute(final String attributeName) {
    Attribute attr = attrs.get(attributeName);
    if (attr == null) return null;
    return attr;
  }

  @ClassUtil.InvokedByReflection
  public Collection<Attribute> getAttributes() {
    // Builds a separate set from the current values, so adding to or removing from the returned
    // collection leaves this object's map alone.
    Set<Attribute> result = CollectionUtil.newSet("result", Attribute.class);
    result.addAll(attrs.values());
    return result;
  }

  @ClassUtil.InvokedByReflection
  public int getSize() {
    return attrs.size();
  }

  @Override
  public int hashCode() {
    int retval = 17;
    for (String key : attrs.keySet()) {
      retval = retval * 37 + attrs.get(key).hashCode();
    }
    return retval;
  }

  @ClassUtil.InvokedByReflection
  public boolean isEmpty() {
    return attrs.isEmpty();
  }

  public AbstractG2SCommand.CommandParams toCommandParams() {
    return new AbstractG2SCommand.CommandParams(toMap());
  }

  @Override
  public String toString() {
    return "Attributes( " + "attrs=" + attrs.size() + " )";
  }

  void toXML(final XmlContentBuilder.XElement root) {
    for (Attribute attr : attrs.values()) {
      attr.toXML(root);
    }
  }

  private Map<String, String> toMap() {
    Map<String, String> result = CollectionUtil.newMap("result", String.class);
    for (Attribute attribute : attrs.values()) {
      result.put(attribute.getName(), attribute.getValue());
    }
    return result;
  }

  /**
   * An immutable name and value pair; it is an inner class, so each instance is tied to an
   * enclosing Attributes.
   */
  public final class Attribute {
    private final String name;
    private final String value;

    public Attribute(final Map.Entry<String, String> entry) {
      this(entry.getKey(), entry.getValue());
    }

    public Attribute(final String name, final String value) {
      this.name = name;
      this.value = value;
    }

    Attribute(final Element root) {
      this.name = W3CUtils.getAttribute(root, "name");
      // A missing value attribute reads as an empty string, while the name has no default.
      this.value = W3CUtils.getAttribute(root, "value", "");
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == null) return false;
      if (obj == this) return true;
      if (!(obj instanceof Attribute)) return false;
      Attribute attr = (Attribute) obj;
      if (!this.name.equals(attr.name)) return false;
      // Two null values count as equal; otherwise the values must be non-null and equal.
      if (this.value == null && attr.value == null) return true;
      return this.value != null && this.value.equals(attr.value);
    }

    public String getName() {
      return name;
    }

    public String getValue() {
      return value;
    }

    @Override
    public int hashCode() {
      int retval = 17;
      retval = retval * 37 + name.hashCode();
      retval = retval * 37 + value.hashCode();
      return retval;
    }

    @Override
    public String toString() {
      return "Attribute( " + name + "=" + value + " )";
    }

    void toXML(final XmlContentBuilder.XElement root) {
      // Emits one "attribute" element with name and value, the shape the Element constructor reads
      // back.
      XmlContentBuilder.XElement attributeElement = root.addElement("attribute");
      attributeElement.addAttribute("name", name);
      attributeElement.addAttribute("value", value);
    }
  }
}
