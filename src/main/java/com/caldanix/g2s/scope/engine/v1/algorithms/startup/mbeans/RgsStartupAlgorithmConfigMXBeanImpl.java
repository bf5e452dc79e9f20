/*
 * Management bean for the RGS startup algorithm configuration. Its attribute getters read the
 * title, logger title, algorithm class name and tags from the wrapped configuration at each call.
 * Its child list is rebuilt on every getChildBeans call by wrapping the configuration's Marlie
 * script, chosen by the schema version's vendor, in a MarlieScriptMXBeanImpl.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.startup.mbeans;

import com.caldanix.g2s.scope.engine.v1.algorithms.startup.RgsStartupAlgorithmConfig;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.jmx.UberJMXObject;
import uber.prime.types.jmx.UberJMXObjectSkeleton;
import uber.prime.utils.ClassUtil;

/**
 * Startup algorithm configuration MXBean (management interface) implementation.
 * <p>
 * 
 * @see UberJMXObjectSkeleton
 * @see RgsStartupAlgorithmConfigMXBean
 * @see RgsStartupAlgorithmConfig
 */
public class RgsStartupAlgorithmConfigMXBeanImpl extends UberJMXObjectSkeleton implements RgsStartupAlgorithmConfigMXBean {

    private final RgsStartupAlgorithmConfig algorithmConfig;

    /**
     * Instantiates new Startup algorithm configuration MXBean.
     * 
     * @param algorithmConfig
     *            the algorithm configuration
     */
    public RgsStartupAlgorithmConfigMXBeanImpl(final RgsStartupAlgorithmConfig algorithmConfig) {
        super(",subSubSubType=RGS 2.0 Startup Algorithm Config");
        this.algorithmConfig = algorithmConfig;
    }

    /**
     * Equality ignores the wrapped configuration, so any two instances of this class compare
     * equal; hashCode returns the constant 17 so that equal objects share a hash.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof RgsStartupAlgorithmConfigMXBeanImpl)) {
            return false;
        }

        return true;
    }

    @Override
    @ClassUtil.InvokedByReflection
    public List<UberJMXObject> getChildBeans() {
        final List<UberJMXObject> children = new ArrayList<UberJMXObject>();
        // Any exception while fetching the script or building its bean is swallowed, and the
        // method then returns an empty list instead of failing; on success the list holds exactly
        // one child.
        try {
            children.add(new MarlieScriptMXBeanImpl(this.algorithmConfig.getMarlieScript(this.algorithmConfig
                    .getSchemaVersion().getVendor())));
        } catch (final Exception e) {
            // ignore
        }
        return children;
    }

    @Override
    @ClassUtil.InvokedByReflection
    public String getHostAlgorithmClass() {
        return this.algorithmConfig.getAlgorithmClass().getName();
    }

    @Override
    @ClassUtil.InvokedByReflection
    public String getLoggerTitle() {
        return this.algorithmConfig.getLoggerTitle();
    }

    @Override
    @ClassUtil.InvokedByReflection
    public String getTags() {
        // Tags are rendered through the tags object's own toString, so their format follows that
        // type.
        return this.algorithmConfig.getTags().toString();
    }

    @Override
    @ClassUtil.InvokedByReflection
    public String getTitle() {
        return this.algorithmConfig.getTitle();
    }

    @Override
    public int hashCode() {
        return 17;
    }

    @Override
    public String toDisplayable() {
        return "RGS Startup Algorithm Config MXBean";
    }

}
