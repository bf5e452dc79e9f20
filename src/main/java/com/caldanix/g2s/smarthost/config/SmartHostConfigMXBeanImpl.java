/*
 * Exposes a smart-host configuration to JMX as a tree of beans, each a thin wrapper that reads
 * through to the configuration object it was built with. The root bean holds the configuration;
 * its getChildBeans builds child wrappers for the metadata, EGM settings, host algorithm configs
 * and platform service configs. The EGM wrapper in turn builds beans for bootstrap, command-ID and
 * keep-alive settings. The two collection wrappers ask each element for its own bean. Each wrapper
 * passes the skeleton constructor a name fragment and supplies a fixed display label, and none
 * caches its children, so every call builds new wrapper objects.
 */
package com.caldanix.g2s.smarthost.config;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.management.MXBean;

import uber.prime.types.jmx.UberJMXObject;
import uber.prime.types.jmx.UberJMXObjectSkeleton;
import uber.prime.utils.ValidateUtils;

/**
 * MxBean Implementation for Smart Host Configuration Parameters.
 */
public final class SmartHostConfigMXBeanImpl extends UberJMXObjectSkeleton implements SmartHostConfigMXBean {

    /**
     * Shared source for every child bean built by this instance; the inner wrapper classes are
     * non-static, so each one also keeps a reference to this root.
     */
    private final SmartHostConfig config;

    public SmartHostConfigMXBeanImpl(final SmartHostConfig config) {
        super(",SubType=The HDK Config");
        // The null check runs before the field is set, so the getters below dereference config
        // without their own checks; the nested wrappers' constructors do no such check.
        ValidateUtils.notNull(config);
        this.config = config;
    }

    /**
     * Builds four children on every call, in a fixed order: metadata, EGM, algorithm configs,
     * platform service configs. Because nothing is cached, a second call returns new wrapper
     * objects over the same underlying config objects.
     */
    public List<UberJMXObject> getChildBeans() {
        final List<UberJMXObject> children = new ArrayList<>();
        children.add(new MetaDataMXBeanImpl(config.getMetaData()));
        children.add(new EgmConfigMXBeanImpl(config.getEgmConfig()));
        children.add(new HostAlgorithmConfigsMXBeanImpl(config.getAlgorithmConfigs()));
        children.add(new PlatformServiceConfigsMXBeanImpl(config.getPlatformServiceConfigs()));
        return children;
    }

    /**
     * Get EGM Configuration Parameters.
     *
     * @return The EGM Configuration Parameters
     */
    public EgmConfigMXBean getEgmConfig() {
        // Creates a new wrapper on each call, separate from the EGM bean created in getChildBeans;
        // both read the same EgmConfig.
        return new EgmConfigMXBeanImpl(config.getEgmConfig());
    }

    /**
     * Get the EGM Factory.
     *
     * @return The Smart Host EGM Factory
     */
    @Override
    public String getEgmFactory() {
        return config.getEgmFactory();
    }

    /**
     * Get the SmartHost Properties.
     *
     * @return The Smart Host Properties
     */
    @Override
    public Properties getProperties() {
        // Returns the object supplied by config as is; this method makes no copy.
        return config.getProperties();
    }

    /**
     * Get A String Representation of the Smart Host Configuration Parameters.
     *
     * @return A String Representation of the Smart Host Configuration Parameters
     */
    @Override
    public String toDisplayable() {
        // A fixed label that does not depend on the configuration's contents.
        return "SmartHost Config MXBean";
    }

    /**
     * MxBean for EGM Configuration Parameters.
     */
    public interface EgmConfigMXBean {
    }

    /**
     * MxBean Implementation for EGM Configuration Parameters.
     */
    public final class EgmConfigMXBeanImpl extends UberJMXObjectSkeleton implements EgmConfigMXBean {

        private final SmartHostConfig.EgmConfig egmConfig;

        /**
         * Package-private and without a null check; a null EgmConfig only fails when a getter or
         * getChildBeans dereferences it.
         */
        EgmConfigMXBeanImpl(final SmartHostConfig.EgmConfig egmConfig) {
            super(",subSubType=EGM Config");
            this.egmConfig = egmConfig;
        }

        /**
         * Get The Bootstrap Algorithm Configuration
         *
         * @return The Bootstrap Algorithm Configuration
         */
        public SmartHostConfig.EgmConfig.BootstrapAlgorithmConfig getBootstrapAlgorithmConfig() {
            return egmConfig.getBootstrapAlgorithmConfig();
        }

        /**
         * Three children in a fixed order: bootstrap algorithm, command ID manager, keep-alive.
         * Each call builds new wrappers.
         */
        public List<UberJMXObject> getChildBeans() {
            final List<UberJMXObject> childBeans = new ArrayList<UberJMXObject>();
            childBeans.add(new BootstrapAlgorithmConfigMXBeanImpl(egmConfig.getBootstrapAlgorithmConfig()));
            childBeans.add(new CommandIdManagerMXBeanImpl(egmConfig.getCommandIdManager()));
            childBeans.add(new KeepAliveConfigMXBeanImpl(egmConfig.getKeepAliveConfig()));
            return childBeans;
        }

        @Override
        public String toDisplayable() {
            return "EGM Config MXBean";
        }
    }

    /**
     * MxBean For Bootstrap Algorithm Configuration Parameters.
     */
    public interface BootstrapAlgorithmConfigMXBean {

        /**
         * The interface declares the concrete nested class as its element type, so the bootstrap
         * wrapper and this interface depend on each other.
         */
        BootstrapAlgorithmConfigMXBeanImpl.ClassOfInterestMXBeanImpl[] getBootstrapClasses();
    }

    public final class BootstrapAlgorithmConfigMXBeanImpl extends UberJMXObjectSkeleton implements BootstrapAlgorithmConfigMXBean {

        private final SmartHostConfig.EgmConfig.BootstrapAlgorithmConfig bootstrapAlgorithmConfig;

        BootstrapAlgorithmConfigMXBeanImpl(final SmartHostConfig.EgmConfig.BootstrapAlgorithmConfig bootstrapAlgorithmConfig) {
            super(",subSubSubType=Bootstrap Algorithm Config");
            this.bootstrapAlgorithmConfig = bootstrapAlgorithmConfig;
        }

        /**
         * Get Bootstrap Algorithm Classes.
         *
         * @return Array Of Class Of Interests MxBeans That Specify the Interesting Device Classes During the Bootstrap Process
         */
        @Override
        public ClassOfInterestMXBeanImpl[] getBootstrapClasses() {
            // One wrapper per configured class of interest, in the collection's iteration order;
            // an empty collection yields a zero-length array.
            final List<ClassOfInterestMXBeanImpl> result = new ArrayList<ClassOfInterestMXBeanImpl>();
            for (final SmartHostConfig.EgmConfig.BootstrapAlgorithmConfig.BootstrapClass bootstrapClass : bootstrapAlgorithmConfig.getClassesOfInterest()) {
                result.add(new ClassOfInterestMXBeanImpl(bootstrapClass));
            }
            // Passing a zero-length typed array lets toArray allocate a correctly typed array of
            // exactly the list's size.
            return result.toArray(new ClassOfInterestMXBeanImpl[0]);
        }

        @Override
        public String toDisplayable() {
            return "Bootstrap Algorithm Config MXBean";
        }

        /**
         * Bootstrap Class MxBean.
         */
        @MXBean
        public final class ClassOfInterestMXBeanImpl {

            /**
             * Stores the device class as its facet string and the device ID as a plain int, so the
             * bean exposes simple values instead of the domain types.
             */
            private final String deviceClass;
            private final int deviceId;

            ClassOfInterestMXBeanImpl(final SmartHostConfig.EgmConfig.BootstrapAlgorithmConfig.BootstrapClass bootstrapClass) {
                // Unpacks the configured entry and delegates to the domain-type constructor.
                this(bootstrapClass.getDeviceClass(), bootstrapClass.getDeviceId());
            }

            ClassOfInterestMXBeanImpl(final DeviceClass deviceClass, final DeviceId deviceId) {
                // Converts the domain types: the class becomes its facet string and the ID becomes
                // its int value; a null argument throws here.
                this(deviceClass.getFacet(), deviceId.getValue());
            }

            /**
             * Under the standard MXBean mapping, these names tie the constructor parameters to the
             * getDeviceClass and getDeviceId properties, so an instance can be rebuilt from
             * composite data.
             */
            @ConstructorProperties({"deviceClass", "deviceId"})
            ClassOfInterestMXBeanImpl(final String deviceClass, final int deviceId) {
                this.deviceClass = deviceClass;
                this.deviceId = deviceId;

            }

            public String getDeviceClass() {
                return deviceClass;
            }

            public int getDeviceId() {
                return deviceId;
            }
        }
    }

    /**
     * MxBean For Command ID Manager Configuration Parameters.
     */
    public interface CommandIdManagerMXBean {
        String getResetMode();

        long getResetValue();
    }

    public final class CommandIdManagerMXBeanImpl extends UberJMXObjectSkeleton implements CommandIdManagerMXBean {

        private final SmartHostConfig.EgmConfig.CommandIdManager commandIdManager;

        CommandIdManagerMXBeanImpl(final SmartHostConfig.EgmConfig.CommandIdManager commandIdManager) {
            super(",subSubSubType=Command ID Manager");
            this.commandIdManager = commandIdManager;
        }

        @Override
        public String getResetMode() {
            // Pass-through with no defaulting; whatever the command ID manager holds is reported
            // directly.
            return commandIdManager.getResetMode();
        }

        @Override
        public long getResetValue() {
            return commandIdManager.getResetValue();
        }

        @Override
        public String toDisplayable() {
            return "Command ID Manager MXBean";
        }
    }

    /**
     * MxBean for Keep Alive Configuration Parameters.
     */
    public interface KeepAliveConfigMXBean {
        long getInterval();
    }

    public final class KeepAliveConfigMXBeanImpl extends UberJMXObjectSkeleton implements KeepAliveConfigMXBean {

        private final SmartHostConfig.EgmConfig.KeepAliveConfig keepAliveConfig;

        KeepAliveConfigMXBeanImpl(final SmartHostConfig.EgmConfig.KeepAliveConfig keepAliveConfig) {
            super(",subSubSubType=Keep Alive Config");
            this.keepAliveConfig = keepAliveConfig;
        }

        /**
         * Get the Keep Alive Interval.
         *
         * @return The Keep Alive Interval
         */
        @Override
        public long getInterval() {
            // The interface exposes the attribute as getInterval, and it reads the config's
            // getKeepAliveInterval.
            return keepAliveConfig.getKeepAliveInterval();
        }

        @Override
        public String toDisplayable() {
            return "Keep Alive MXBean";
        }
    }

    public interface HostAlgorithmConfigsMXBean {
        // Marker.
    }

    public final class HostAlgorithmConfigsMXBeanImpl extends UberJMXObjectSkeleton implements HostAlgorithmConfigsMXBean {

        /**
         * Held by reference and iterated on every getChildBeans call, so elements added to or
         * removed from this collection later show up in the next child list.
         */
        private final Collection<HostAlgorithmConfig> algorithmConfigs;

        HostAlgorithmConfigsMXBeanImpl(final Collection<HostAlgorithmConfig> algorithmConfigs) {
            super(",subSubType=Host Algorithm Configs");
            this.algorithmConfigs = algorithmConfigs;
        }

        public List<UberJMXObject> getChildBeans() {
            final List<UberJMXObject> children = new ArrayList<UberJMXObject>();
            for (final HostAlgorithmConfig hostAlgorithmConfig : algorithmConfigs) {
                // Each algorithm config supplies its own bean; this wrapper only gathers them, and
                // an empty collection yields no children.
                children.add(hostAlgorithmConfig.getMXBean());
            }
            return children;
        }

        @Override
        public String toDisplayable() {
            return "Host Algorithm Config MXBean";
        }
    }

    public interface MetaDataMXBean {

        String getAuthor();

        Date getCreateDate();

        String getDescription();

        String getG2sProtocolVersion();

        Date getLastModifiedDate();

        String getName();

        String getSummary();

        String getVersion();
    }

    public final class MetaDataMXBeanImpl extends UberJMXObjectSkeleton implements MetaDataMXBean {

        private final SmartHostConfig.MetaData metaData;

        MetaDataMXBeanImpl(final SmartHostConfig.MetaData metaData) {
            super(",subSubType=MetaData");
            this.metaData = metaData;
        }

        @Override
        public String getAuthor() {
            return metaData.getAuthor();
        }

        @Override
        public Date getCreateDate() {
            // Calls getTime() on the stored creation value to produce the Date the interface
            // declares; a null stored value throws here instead of reporting null.
            return metaData.getCreateDate().getTime();
        }

        @Override
        public String getDescription() {
            return metaData.getDescription();
        }

        @Override
        public String getG2sProtocolVersion() {
            return metaData.getG2sProtocolVersion();
        }

        @Override
        public Date getLastModifiedDate() {
            // Same conversion as the creation date, with the same behaviour on a null stored
            // value.
            return metaData.getLastModifiedDate().getTime();
        }

        @Override
        public String getName() {
            return metaData.getName();
        }

        @Override
        public String getSummary() {
            return metaData.getSummary();
        }

        @Override
        public String getVersion() {
            return metaData.getVersion();
        }

        @Override
        public String toDisplayable() {
            return "Meta Data MXBean";
        }
    }

    public interface PlatformServiceConfigsMXBean {
        // Marker.
    }

    public final class PlatformServiceConfigsMXBeanImpl extends UberJMXObjectSkeleton implements PlatformServiceConfigsMXBean {

        private final Collection<PlatformServiceConfig> platformServiceConfigs;

        PlatformServiceConfigsMXBeanImpl(final Collection<PlatformServiceConfig> platformServiceConfigs) {
            // The name fragment differs from the key used by the sibling wrappers, so this bean's
            // registered name takes a different form.
            super(",subSubRoot=Platform Service Configs");
            this.platformServiceConfigs = platformServiceConfigs;
        }

        public List<UberJMXObject> getChildBeans() {
            final List<UberJMXObject> result = new ArrayList<UberJMXObject>();
            for (final PlatformServiceConfig platformServiceConfig : platformServiceConfigs) {
                // Same delegation as the algorithm wrapper: each service config provides its own
                // bean, and the list follows the collection's iteration order.
                result.add(platformServiceConfig.getMXBean());
            }
            return result;
        }

        @Override
        public String toDisplayable() {
            return "Platform Service Config MXBean";
        }
    }
}
