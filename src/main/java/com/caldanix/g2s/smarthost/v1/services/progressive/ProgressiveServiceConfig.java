package com.caldanix.g2s.smarthost.v1.services.progressive;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Standard configuration class for the ProgressiveService class.
 *
 */
public class ProgressiveServiceConfig extends G2sPlatformServiceConfig {
	
	/**
	 * Expose this to anyone who needs it, and hope they don't blow themselves up using it.
	 */
	public static final int PROGRESSIVE_SERVICE_MTP_PORT = 2828;
	
	/**
	 * Default timeout value to submit a progressive operation.
	 */
	private final static long DEFAULT_PROGRESSIVE_MESSAGE_OPERATION = TimeUnit.SECONDS.toMillis(5);
	
	/**
	 * Default update interval value.
	 */
	private final static long DEFAULT_UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(30);
	
	/**
	 * Whether to allow or disallow high-performance hack
	 */
	private final boolean highPerformance;
	
	/**
	 * MulticastLocation instance.
	 */
	private final MulticastLocation multicastLocation;
	
	/**
	 * Pay method used by the service.
	 */
	private volatile ProgressivePayMethod payMethod;
	
	/**
	 * Duration of time for a progressive message operation.
	 */
	private volatile long progressiveMessageDuration;
	
	/**
	 * Update interval used by the service.
	 */
	private volatile long updateInterval;
	
	/**
	 * Whether to use multicast for progressives or not.
	 */
	private volatile boolean useMulticast;
	
	
	/**
	 * Constructor
	 */
	@ClassUtil.NewInstanceConstructor
	public ProgressiveServiceConfig(final G2sPlatformServiceConfig config) {
		super(config);
		
		Element root = config.getPlatformServiceElement();
		// Attributes missing from the XML fall back to the defaults: update interval 30000 ms, pay
		// method PAY_ANY, multicast off, message duration 5000 ms and high performance off.
		updateInterval = W3CUtils.getAttribute(root, "update-interval", DEFAULT_UPDATE_INTERVAL);
		payMethod = ProgressivePayMethod.getInstance(W3CUtils.getAttribute(root, "pay-method", ProgressivePayMethod.PAY_ANY.getFacet()));
		useMulticast = W3CUtils.getAttribute(root, "use-multicast", false);
		// The default multicast location is built from PROGRESSIVE_SERVICE_MTP_PORT, so changing
		// that constant also changes the default address.
		multicastLocation = new MulticastLocation(W3CUtils.getAttribute(root, "multicast-location", "com-gamingstandards-mtps://239.129.0.1:" + PROGRESSIVE_SERVICE_MTP_PORT));
		progressiveMessageDuration = W3CUtils.getAttribute(root, "message-duration", DEFAULT_PROGRESSIVE_MESSAGE_OPERATION);
		highPerformance = W3CUtils.getAttribute(root, "high-performance", false);
	}
	
	/**
	 * Constructor
	 * @param title Service title
	 * @param loggerTitle Logger title used by the service
	 * @param hostId Host ID
	 * @param updateInterval Update interval for the service
	 * @param payMethod Progressive pay method
	 * @param useMulticast Use multicast messages or not
	 * @param multicastLocation MulticastLocation instance
	 * @param progressiveMessageDuration Message timeout used by the service
	 */
	public ProgressiveServiceConfig(
			final G2SSchemaVersion schemaVersion, 
			final Class<? extends ProgressiveService> platformServiceClass,
			final String title,
			final String loggerTitle,
			final HostId hostId,
			final long updateInterval,
			final ProgressivePayMethod payMethod,
			final boolean useMulticast,
			final MulticastLocation multicastLocation,
			final long progressiveMessageDuration,
			final boolean highPerformance) {
		super(schemaVersion, platformServiceClass, title, loggerTitle, hostId);
		this.highPerformance = highPerformance;
		
		// Only the constructors that take explicit values check that the interval is not negative;
		// values read from XML and setUpdateInterval are not checked.
		ValidateUtils.isTrue(updateInterval >= 0, title + " updateInterval must be zero or greater");
		this.updateInterval = updateInterval;
		this.payMethod = payMethod;
		this.useMulticast = useMulticast;
		this.multicastLocation = multicastLocation;
		this.progressiveMessageDuration = progressiveMessageDuration;
	}
	
	/**
	 * Constructor
	 * @param schemaVersion Schema version to use
	 * @param hostId Host ID
	 * @param updateInterval Update interval for the service
	 * @param payMethod Progressive pay method
	 * @param useMulticast Use multicast messages or not
	 * @param multicastLocation MulticastLocation instance
	 * @param progressiveMessageDuration Message timeout used by the service
	 */
	public ProgressiveServiceConfig(
			final G2SSchemaVersion schemaVersion, 
			final HostId hostId,
			final long updateInterval,
			final ProgressivePayMethod payMethod,
			final boolean useMulticast,
			final MulticastLocation multicastLocation,
			final long progressiveMessageDuration
	) {
		// A direct call leaves high performance off.
		this(schemaVersion, hostId, updateInterval, payMethod, useMulticast, multicastLocation, progressiveMessageDuration, false);
	}
	/**
	 * Constructor
	 * @param schemaVersion Schema version to use
	 * @param hostId Host ID
	 * @param updateInterval Update interval for the service
	 * @param payMethod Progressive pay method
	 * @param useMulticast Use multicast messages or not
	 * @param multicastLocation MulticastLocation instance
	 * @param progressiveMessageDuration Message timeout used by the service
	 */
	public ProgressiveServiceConfig(
			final G2SSchemaVersion schemaVersion, 
			final HostId hostId,
			final long updateInterval,
			final ProgressivePayMethod payMethod,
			final boolean useMulticast,
			final MulticastLocation multicastLocation,
			final long progressiveMessageDuration,
			final boolean highPerformance
	) {
		// This fixes the service class to ProgressiveService, the title to "Progressive" and the
		// logger title to "progressive".
		super(schemaVersion, ProgressiveService.class, "Progressive", "progressive", hostId);
		this.highPerformance = highPerformance;
		
		ValidateUtils.isTrue(updateInterval >= 0, "Progressive Service Config updateInterval must be zero or greater");
		this.updateInterval = updateInterval;
		this.payMethod = payMethod;
		this.useMulticast = useMulticast;
		this.multicastLocation = multicastLocation;
		this.progressiveMessageDuration = progressiveMessageDuration;
	}
	
	/**
	 * Constructor
	 * @param hostId Smart Host Id
	 * @param platformServiceDefinition Service definition with the XML configuration data loaded
	 */
	public ProgressiveServiceConfig(final HostId hostId, final G2sPlatformServiceDefinition platformServiceDefinition) {
		super(hostId, platformServiceDefinition);
		
		// This reads the same attributes, with the same defaults, as the constructor that copies a
		// G2sPlatformServiceConfig; a change to one should be made to both.
		Element root = platformServiceDefinition.getPlatformServiceElement();
		updateInterval = W3CUtils.getAttribute(root, "update-interval", DEFAULT_UPDATE_INTERVAL);
		payMethod = ProgressivePayMethod.getInstance(W3CUtils.getAttribute(root, "pay-method", ProgressivePayMethod.PAY_ANY.getFacet()));
		useMulticast = W3CUtils.getAttribute(root, "use-multicast", false);
		multicastLocation = new MulticastLocation(W3CUtils.getAttribute(root, "multicast-location", "com-gamingstandards-mtps://239.129.0.1:" + PROGRESSIVE_SERVICE_MTP_PORT));
		progressiveMessageDuration = W3CUtils.getAttribute(root, "message-duration", DEFAULT_PROGRESSIVE_MESSAGE_OPERATION);
		highPerformance = W3CUtils.getAttribute(root, "high-performance", false);
	}
	
	/**
	 * Get the MulticastLocation instance.
	 * @return MulticastLocation instance
	 */
	public MulticastLocation getMulticastLocation() {
		return multicastLocation;
	}
	
	/**
	 * Get the pay method for the service.
	 * @return ProgressivePayMethod instance
	 */
	public ProgressivePayMethod getPayMethod() {
		return payMethod;
	}
	
	/**
	 * Get the duration of a message operation for the Progressive service.
	 * @return Message duration (in milliseconds)
	 */
	public long getProgressiveMessageDuration() {
		return progressiveMessageDuration;
	}
	
	/**
	 * Get the update interval for the service.
	 * @return Update interval (in milliseconds)
	 */
	public long getUpdateInterval() {
		return updateInterval;
	}
	
	/**
	 * Whether to allow or disallow high-performance
	 * @return whether to allow or disallow high-performance
	 */
	public boolean isHighPerformance() {
		return this.highPerformance;
	}
		
	/**
	 * Use multicast messages or not?
	 * @return Multicast status
	 */
	public boolean isUseMulticast() {
		return useMulticast;
	}
	
	/**
	 * Set the desired pay method for the service, this ensures the configuration class properly
	 * encapsulates the concept.
	 * @param payMethod New ProgressivePayMethod instance
	 */
	public void setPayMethod(final ProgressivePayMethod payMethod) {
		// The setters write volatile fields, so running service threads see new values without
		// locking, but changes made through several setters are not applied together.
		this.payMethod = payMethod;
	}
	
	/**
	 * Set the duration of a progressive message operation.
	 * @param progressiveMessageDuration New timeout value (in milliseconds)
	 */
	public void setProgressiveMessageDuration(final long progressiveMessageDuration) {
		this.progressiveMessageDuration = progressiveMessageDuration;
	}
	
	/**
	 * Set the update interval for the service.
	 * @param updateInterval New update interval for the service
	 */
	public void setUpdateInterval(final long updateInterval) {
		this.updateInterval = updateInterval;
	}
	
	/**
	 * Set the status for use of multicast.
	 * @param useMulticast true to use, false to not
	 */
	public void setUseMulticast(final boolean useMulticast) {
		this.useMulticast = useMulticast;
	}
	
	@Override
	public String toString() {
		return "ExecutorServiceConfig()";
	}
	
	/**
	 * Adds all the service's attributes to the XML representation
	 */
	protected void addXmlAttributes(final XmlContentBuilder.XElement root) {
		// The attribute names must match the names read in the XML constructors, so that writing a
		// config and reading it back gives the same values.
		root.addAttribute("update-interval", updateInterval);
		root.addAttribute("pay-method", payMethod.getFacet());
		root.addAttribute("use-multicast", useMulticast);
		root.addAttribute("multicast-location", multicastLocation.getMulticastLocation());
		root.addAttribute("message-duration", progressiveMessageDuration);
		root.addAttribute("high-performance", highPerformance);
	}
	
}
