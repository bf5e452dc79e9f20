package com.caldanix.gsa.common.services;

import javax.management.ObjectName;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.types.jmx.UberJMXObject;
import uber.prime.types.jmx.UberJMXObjectSkeleton;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * The settings of one platform service: the service class to create, its title and logger title,
 * and, when it came from a config file, the {@code <service>} element it was read from.
 */
public class PlatformServiceConfig {

    /**
     * JMX view of a service config.
     */
    public interface PlatformServiceConfigMXBean {

        /**
         * Gets the title.
         *
         * @return the title
         */
        String getTitle();

        /**
         * Gets the logger title.
         *
         * @return the logger title
         */
        String getLoggerTitle();

        /**
         * Gets the service class name.
         *
         * @return the class name
         */
        String getClassName();
    }

    /**
     * This is an inner class, not a static one, so its getters read the enclosing config on every
     * call.
     */
    private final class PlatformServiceConfigMXBeanImpl extends UberJMXObjectSkeleton
            implements PlatformServiceConfigMXBean {

        PlatformServiceConfigMXBeanImpl(final String loggerTitle) {
            // Quoting keeps a logger title holding a comma, colon, equals sign or quote from
            // breaking the object name.
            super(",service=" + ObjectName.quote(loggerTitle));
        }

        @Override
        public String getTitle() {
            return PlatformServiceConfig.this.getTitle();
        }

        @Override
        public String getLoggerTitle() {
            return PlatformServiceConfig.this.getLoggerTitle();
        }

        @Override
        public String getClassName() {
            return getPlatformServiceClass().getName();
        }
    }

    /**
     * The constructor takes a raw Class, so only an unchecked cast stands behind this bound;
     * nothing at compile time ensures the class extends PlatformService.
     */
    private final Class<? extends PlatformService<?, ?>> platformServiceClass;

    private final String title;

    private final String loggerTitle;

    private final Element platformServiceElement;

    /**
     * Creates a config in code.
     *
     * @param platformServiceClass the service class
     * @param title the title shown to people
     * @param loggerTitle the short name used in logs and as XML name
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public PlatformServiceConfig(final Class platformServiceClass, final String title, final String loggerTitle) {
        // These are checked here because toXML, toString and the service logger use these fields
        // without a null check.
        this.platformServiceClass = ValidateUtils.notNull(platformServiceClass, "platformServiceClass");
        this.title = ValidateUtils.notNull(title, "title");
        this.loggerTitle = ValidateUtils.notNull(loggerTitle, "loggerTitle");
        // A config made in code has no element, so subclass code reading settings from it must
        // handle null.
        this.platformServiceElement = null;
    }

    /**
     * Copies a config, typically the generic one read from a config file.
     *
     * @param config the config to copy
     */
    public PlatformServiceConfig(final PlatformServiceConfig config) {
        // This is a shallow copy. The copy shares the same Element object with the original, so a
        // change to the element shows through both.
        ValidateUtils.notNull(config, "config");
        this.platformServiceClass = config.platformServiceClass;
        this.title = config.title;
        this.loggerTitle = config.loggerTitle;
        this.platformServiceElement = config.platformServiceElement;
    }

    /**
     * Creates a config from a service definition read from a config file.
     *
     * @param definition the definition
     */
    public PlatformServiceConfig(final PlatformServiceDefinition definition) {
        ValidateUtils.notNull(definition, "definition");
        this.platformServiceClass = definition.getPlatformServiceClass();
        this.title = definition.getTitle();
        this.loggerTitle = definition.getLoggerTitle();
        // The definition's values are taken as they are; this constructor checks none of them for
        // null.
        this.platformServiceElement = definition.getPlatformServiceElement();
    }

    /**
     * Gets the service class.
     *
     * @return the class
     */
    public Class<? extends PlatformService<?, ?>> getPlatformServiceClass() {
        return this.platformServiceClass;
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Gets the logger title.
     *
     * @return the logger title
     */
    public String getLoggerTitle() {
        return this.loggerTitle;
    }

    /**
     * Gets the {@code <service>} element the config was read from.
     *
     * @return the element, null for a config made in code
     */
    public Element getPlatformServiceElement() {
        return this.platformServiceElement;
    }

    /**
     * Gets a JMX view of this config.
     *
     * @return the bean
     */
    public UberJMXObject getMXBean() {
        // Each call builds a new bean, so the caller that publishes one must keep that instance to
        // unpublish it.
        return new PlatformServiceConfigMXBeanImpl(this.loggerTitle);
    }

    /**
     * Writes this config as a {@code <service>} element under the given one, in the form a config
     * file holds it.
     *
     * @param parent the {@code <services>} element
     */
    public void toXML(final XmlContentBuilder.XElement parent) {
        // A config file holds these attribute names, so renaming one changes the file format.
        // Attributes are added in a fixed order: the three fixed ones, then the common ones, then
        // the subclass's own, and children last.
        final XmlContentBuilder.XElement element = parent.addElement("service");
        element.addAttribute("title", this.title);
        element.addAttribute("logger-title", this.loggerTitle);
        // getName gives the binary name, such as com.x.Outer$Inner for a nested class, which is
        // the form Class.forName accepts.
        element.addAttribute("classname", this.platformServiceClass.getName());
        addCommonXmlAttributes(element);
        addXmlAttributes(element);
        addXmlChildren(element);
    }

    /**
     * Adds the attributes that every config of a kind writes, before the subclass's own.
     *
     * @param element the {@code <service>} element
     */
    protected void addCommonXmlAttributes(final XmlContentBuilder.XElement element) {
    }

    /**
     * Adds a subclass's settings as attributes of its {@code <service>} element.
     *
     * @param element the element
     */
    protected void addXmlAttributes(final XmlContentBuilder.XElement element) {
    }

    /**
     * Adds a subclass's settings as children of its {@code <service>} element.
     *
     * @param element the element
     */
    protected void addXmlChildren(final XmlContentBuilder.XElement element) {
    }

    /**
     * Reads a text attribute.
     *
     * @param element the element
     * @param name the attribute name
     * @param defaultValue the value when absent
     * @return the value
     */
    protected String getAttribute(final Element element, final String name, final String defaultValue) {
        // The overload is picked by the type of the default: "5" reads text, 5 an int, 5L a long
        // and true a boolean.
        return W3CUtils.getAttributeXXX(element, name, defaultValue);
    }

    /**
     * Reads a boolean attribute.
     *
     * @param element the element
     * @param name the attribute name
     * @param defaultValue the value when absent
     * @return the value
     */
    protected boolean getAttribute(final Element element, final String name, final boolean defaultValue) {
        return W3CUtils.getAttributeXXX(element, name, defaultValue);
    }

    /**
     * Reads an int attribute.
     *
     * @param element the element
     * @param name the attribute name
     * @param defaultValue the value when absent
     * @return the value
     */
    protected int getAttribute(final Element element, final String name, final int defaultValue) {
        return W3CUtils.getAttributeXXX(element, name, defaultValue);
    }

    /**
     * Reads a long attribute.
     *
     * @param element the element
     * @param name the attribute name
     * @param defaultValue the value when absent
     * @return the value
     */
    protected long getAttribute(final Element element, final String name, final long defaultValue) {
        return W3CUtils.getAttributeXXX(element, name, defaultValue);
    }

    @Override
    public String toString() {
        // The simple name drops the package, so two service classes with the same short name look
        // alike here.
        return getClass().getSimpleName() + "( " + this.title + ", " + this.platformServiceClass.getSimpleName() + " )";
    }
}
