/*
 * Tracks which EGMs the smart-host platform reports as connected, holds the selected schema
 * version, and builds multicast-ID combo boxes and license feature checks for GUI code. init()
 * must run first: it creates the only instance, which registers with SmartHostPlatformSingleton,
 * and post() then adds or removes EGMs in a static list as connect and disconnect events arrive.
 * GUI threads read that list through getCurrentEgms(). Both sides take the class lock, so readers
 * get a consistent copy.
 */
package com.caldanix.g2s.scope.gui.main.common;

import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.platform.MulticastSessionDb;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

import uber.prime.radblue.common.license.LicenseInfoSkeleton;
import uber.prime.utils.ValidateUtils;

public final class GuiDataModelFacade implements SmartHostPlatformListener
{
    /**
     * Holds EGMs from connect events that have not yet had a matching disconnect event; it is
     * changed only inside post() under the GuiDataModelFacade.class lock.
     */
    private static final List<CoreSmartHostEgm> CURRENT_EGMS = new ArrayList<>();

    /**
     * Volatile so a version set on one thread is seen by readers on other threads without taking
     * the class lock.
     */
    private static volatile G2SSchemaVersion schemaVersion;

    /**
     * Returns a copy of the backing list taken under the class lock, so callers can iterate it
     * while post() adds or removes EGMs.
     */
    public static synchronized Collection<CoreSmartHostEgm> getCurrentEgms()
    {
        return new ArrayList<>(CURRENT_EGMS);
    }

    /**
     * Lists every unique multicast ID held by the platform's session database when it is called;
     * later sessions do not appear in a box that already exists.
     */
    public static JComboBox<MulticastId> getMulticastIdComboBox()
    {
        MulticastSessionDb multicastInfoDb = SmartHostPlatformSingleton.getInstance().getMulticastSessionInfo();
        List<MulticastId> result = new ArrayList<>(multicastInfoDb.getUniqueMulticastIds());

        JComboBox<MulticastId> multicastId = new JComboBox<>(result.toArray(new MulticastId[0]));
        multicastId.setName("Multicast ID : ");

        return multicastId;
    }

    /**
     * A non-editable JComboBox only selects an item its model holds an equal copy of, so a stored
     * ID string selects only if MulticastId equality matches one of the listed IDs; otherwise, or
     * if the parameter is null, the first ID stays selected.
     */
    public static JComboBox<MulticastId> getMulticastIdComboBox(final CommandTilePanel.CommandTilePanelParams params, final String paramName)
    {
        MulticastSessionDb multicastInfoDb = SmartHostPlatformSingleton.getInstance().getMulticastSessionInfo();
        List<MulticastId> result = new ArrayList<>(multicastInfoDb.getUniqueMulticastIds());

        JComboBox<MulticastId> multicastId = new JComboBox<>(result.toArray(new MulticastId[0]));
        multicastId.setName("Multicast ID : ");

        String str = params.getParamValue(paramName);

        if (str != null)
        {
            multicastId.setSelectedItem(new MulticastId(str));
        }

        return multicastId;
    }


    /**
     * Same as the CommandTilePanelParams overload, with the stored value read from a plain map.
     */
    @Deprecated
    public static JComboBox<MulticastId> getMulticastIdComboBox(final Map<String, String> params, final String paramName)
    {
        MulticastSessionDb multicastInfoDb = SmartHostPlatformSingleton.getInstance().getMulticastSessionInfo();
        List<MulticastId> result = new ArrayList<>(multicastInfoDb.getUniqueMulticastIds());

        JComboBox<MulticastId> multicastId = new JComboBox<>(result.toArray(new MulticastId[0]));
        multicastId.setName("Multicast ID : ");

        String str = params.get(paramName);

        if (str != null)
        {
            multicastId.setSelectedItem(new MulticastId(str));
        }

        return multicastId;
    }

    public static G2SSchemaVersion getSchemaVersion()
    {
        return schemaVersion;
    }

    /**
     * Each call registers one more listener with the platform, and every registered listener adds
     * the EGM again on each connect event, so this runs once at startup.
     */
    public static void init()
    {
        Object object = new GuiDataModelFacade();
        ValidateUtils.neverUsed(object);
    }

    /**
     * Gets a fresh license manager through a new factory on every call and asks the current
     * license about the named feature.
     */
    public static boolean isFeatureEnabled(final String feature)
    {
        LicenseInfoSkeleton license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();
        return license.isFeatureEnabled(feature);
    }


    public static void setSchemaVersion(final G2SSchemaVersion schemaVersion)
    {
        GuiDataModelFacade.schemaVersion = schemaVersion;
    }

    private GuiDataModelFacade()
    {
        SmartHostPlatformSingleton.getInstance().addListener(this);
    }

    /**
     * Synchronized on the listener instance; list updates also take the class lock used by
     * getCurrentEgms().
     */
    @Override
    public synchronized void post(final SmartHostPlatformEvent event)
    {
        // Only connect and disconnect events change the list; any other platform event is ignored.
        if (event instanceof EgmConnectedEvent)
        {
            synchronized (GuiDataModelFacade.class)
            {
                CURRENT_EGMS.add(((EgmConnectedEvent) event).getEgm());
            }
            return;
        }

        if (event instanceof EgmDisconnectedEvent)
        {
            synchronized (GuiDataModelFacade.class)
            {
                // ArrayList.remove drops only the first element equal to the event's EGM.
                CURRENT_EGMS.remove(((EgmDisconnectedEvent) event).getEgm());
            }
            return;
        }
    }
}
