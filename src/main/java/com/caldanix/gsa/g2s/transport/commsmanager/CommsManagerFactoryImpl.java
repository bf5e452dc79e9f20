package com.caldanix.gsa.g2s.transport.commsmanager;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * Makes and keeps the comms managers: one per communications device. The factory class is named by the property
 * {@value #FACTORY_PROPERTY} (this class by default); every factory shares the same managers. The SOAP servers
 * find the manager of an inbound message here, by the URL it came to and its host and EGM ids.
 */
public class CommsManagerFactoryImpl {

    /** The property naming the factory class. */
    public static final String FACTORY_PROPERTY = "com.caldanix.gsa.transport.commsmanager.factory";

    /**
     * Keyed by class name, so each factory class is made once and then reused.
     */
    private static final Map<String, CommsManagerFactoryImpl> FACTORIES = new ConcurrentHashMap<>();

    /**
     * An identity map: two device objects that are equal() still get separate managers. The lock
     * of this synchronized wrapper is the map itself, so synchronized (MANAGERS) blocks share it,
     * and any iteration must hold it.
     */
    private static final Map<CommunicationsDevice, G2sCommsManager> MANAGERS =
            Collections.synchronizedMap(new IdentityHashMap<>());

    /**
     * Channel key (normalized URL, host id, EGM id) to its started manager; filled by register,
     * emptied by unregister.
     */
    private static final Map<String, G2sCommsManager> BY_CHANNEL = new ConcurrentHashMap<>();

    /**
     * Static, so disabling through any factory stops the managers of every factory.
     */
    private static volatile boolean communicationsActivityEnabled = true;

    /**
     * Creates the factory; use {@link #newInstance()}.
     */
    @ClassUtil.NewInstanceConstructor
    public CommsManagerFactoryImpl() {
    }

    /**
     * Gets the factory named by the property.
     *
     * @return the factory
     */
    public static CommsManagerFactoryImpl newInstance() {
        // The property is read on every call, so changing it later yields a different factory. The
        // managers stay shared because they are static.
        final String className = PropertiesUtil.getProperty(FACTORY_PROPERTY, CommsManagerFactoryImpl.class.getName());
        // If making the factory throws, nothing is cached, so the next call tries again.
        return FACTORIES.computeIfAbsent(className, name -> {
            // The default class is made directly, without reflection.
            if (name.equals(CommsManagerFactoryImpl.class.getName())) {
                return new CommsManagerFactoryImpl();
            }
            try {
                return ClassUtil.newInstance(ClassUtil.forName(CommsManagerFactoryImpl.class, name));
            } catch (final ClassUtil.ClassUtilException e) {
                throw new IllegalStateException("Unable to make the comms manager factory " + name, e);
            }
        });
    }

    /**
     * Gets the comms manager of a communications device, making it when there is none.
     *
     * @param commsDevice the device
     * @return the manager
     */
    public G2sCommsManager getCommsManager(final CommunicationsDevice commsDevice) {
        synchronized (MANAGERS) {
            // Made under the lock, so two threads asking for one device get the same manager.
            return MANAGERS.computeIfAbsent(commsDevice, this::createNewG2sCommsManagerImpl);
        }
    }

    /**
     * Finds the comms manager of a channel.
     *
     * @param egmId the EGM of the channel
     * @param hostId the host of the channel
     * @param create ignored: a manager needs its device and is never made here
     * @param hostEnd true for the host's end of the channel, false for the EGM's
     * @return the manager, null when none is started
     */
    public G2sCommsManager getCommsManager(final EgmId egmId, final HostId hostId, final boolean create,
            final boolean hostEnd) {
        // Kept as a fallback in case only a manager at the other end of the channel matches.
        G2sCommsManager found = null;
        final List<G2sCommsManager> managers;
        synchronized (MANAGERS) {
            // Copied under the lock so the scan runs without holding it.
            managers = new ArrayList<>(MANAGERS.values());
        }
        for (final G2sCommsManager manager : managers) {
            // egmId and hostId must be non-null once any manager with an EGM is scanned.
            if ((manager instanceof G2sCommsManagerImpl) && (((G2sCommsManagerImpl) manager).getEgm() != null)
                    && egmId.equals(((G2sCommsManagerImpl) manager).getEgm().getEgmId())
                    && hostId.equals(manager.getCommsDevice().getHostId())) {
                // isEgmEnd differs from hostEnd exactly when the manager sits at the asked end.
                // Such a match returns at once; otherwise the last matching manager of the other
                // end is returned.
                if (manager.getCommsDevice().isEgmEnd() != hostEnd) {
                    return manager;
                }
                found = manager;
            }
        }
        return found;
    }

    /**
     * Forgets the comms manager of a device.
     *
     * @param commsDevice the device
     * @return the manager forgotten, null when there was none
     */
    public G2sCommsManager removeCommsManager(final CommunicationsDevice commsDevice) {
        // Removed first; unregister then also drops every channel key that points to this manager.
        final G2sCommsManager manager = MANAGERS.remove(commsDevice);
        if (manager != null) {
            unregister(manager);
        }
        return manager;
    }

    /**
     * Stops every comms manager sending (sends end in error, as when the channel is not on-line) until
     * {@link #enableCommunicationsActivity()}.
     */
    public void disableCommunicationsActivity() {
        communicationsActivityEnabled = false;
    }

    /**
     * Lets the comms managers send again.
     */
    public void enableCommunicationsActivity() {
        communicationsActivityEnabled = true;
    }

    /**
     * Tells whether the comms managers may send.
     *
     * @return true unless disabled
     */
    public static boolean isCommunicationsActivityEnabled() {
        return communicationsActivityEnabled;
    }

    /**
     * Finds the started comms manager a SOAP server hands an inbound message to.
     *
     * @param localUrl the URL the message came to (the local URL of the channel's device)
     * @param hostId the host id of the message
     * @param egmId the EGM id of the message
     * @return the manager, null when none
     */
    public static G2sCommsManager findCommsManager(final String localUrl, final HostId hostId, final EgmId egmId) {
        // The URL is normalized as at register, so case, surrounding spaces and trailing slashes
        // do not matter.
        return BY_CHANNEL.get(channelKey(localUrl, hostId, egmId));
    }

    /**
     * Tells whether a started comms manager at a URL has a channel with a host.
     *
     * @param localUrl the URL messages come to
     * @param hostId the host id
     * @return true when one has
     */
    public static boolean isHostKnown(final String localUrl, final HostId hostId) {
        // Any EGM of that host at that URL counts. Every key is scanned.
        final String hostPart = channelKey(localUrl, hostId, EgmId.UNDEFINED); // "url|host|"
        return BY_CHANNEL.keySet().stream().anyMatch(key -> key.startsWith(hostPart));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( managers=" + MANAGERS.size() + " )";
    }

    /**
     * Makes the comms manager of a device.
     *
     * @param commsDevice the device
     * @return the manager
     */
    protected G2sCommsManagerImpl createNewG2sCommsManagerImpl(final CommunicationsDevice commsDevice) {
        return new G2sCommsManagerImpl(G2sCommsManagerImpl.class, commsDevice);
    }

    static void register(final G2sCommsManager manager, final CommsManagerEGM egm) {
        synchronized (MANAGERS) {
            // An existing manager for the device is kept, yet the channel key below still points
            // to this manager.
            MANAGERS.putIfAbsent(manager.getCommsDevice(), manager);
        }
        // A later register with the same URL, host and EGM replaces the earlier manager in the
        // lookup.
        BY_CHANNEL.put(channelKey(manager.getCommsDevice().getLocalUrl(), manager.getCommsDevice().getHostId(),
                egm.getEgmId()), manager);
    }

    static void unregister(final G2sCommsManager manager) {
        // Compared by identity, so every channel key of this manager goes, whatever its EGM.
        BY_CHANNEL.values().removeIf(m -> m == manager);
        synchronized (MANAGERS) {
            // The two-argument remove drops the device entry only if it still maps to this
            // manager.
            MANAGERS.remove(manager.getCommsDevice(), manager);
        }
    }

    private static String channelKey(final String localUrl, final HostId hostId, final EgmId egmId) {
        // A null URL counts as empty. Lowercasing uses the root locale so the key does not depend
        // on the default locale.
        String url = (localUrl == null) ? "" : localUrl.trim().toLowerCase(Locale.ROOT);
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url + "|" + hostId.getValue() + "|" + egmId.getEgmId();
    }
}
