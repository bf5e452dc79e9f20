/*
 * Builds the application's status bar from license, version, desktop, clock and memory items, and
 * keeps the license, desktop and connection labels for later updates. The constructor registers
 * the bar as a license listener, so the license text stays empty until licenseChanged is first
 * called. setDesktop and setConnectedStatus rewrite their labels on demand. Items appear on the
 * bar in the order they are added.
 */
package com.caldanix.g2s.scope.gui.main;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.MemoryStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.status.TimeStatusBarItem;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.g2s.scope.core.types.Version;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.EgmId;

import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.radblue.common.license.LicenseInfoSkeleton;
import uber.prime.utils.TextUtil;

public class G2SScopeStatusBar extends StatusBar implements ApplicationLicenseManager.ApplicationLicenseManagerListener
{
    private static final long serialVersionUID = 1L;
    private final LabelStatusBarItem connected;
    private final LabelStatusBarItem desktop;
    /**
     * Added to the bar first, so it sits before the other items; its icon and text come from
     * setLicenseValue.
     */
    private final LabelStatusBarItem license = new LabelStatusBarItem("License");

    public G2SScopeStatusBar()
    {
        super();

        license.setText("");
        license.setAlignment(0);
        this.add(license, "flexible");

        // Register to listen for any future licensing changes ...
        ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().addListener(this);
        
        // Get the basic config options
        ConfigOptions config = ConfigOptions.getConfig();

        // HostID
        LabelStatusBarItem hostId = new LabelStatusBarItem("Host ID");
        hostId.setText("Host ID: " + config.getHostId().getValue());
        hostId.setAlignment(0);

        // Current version
        LabelStatusBarItem version = new LabelStatusBarItem("Version");
        version.setText("Version " + Version.getInstance().getVersionFull());
        version.setAlignment(0);
        this.add(version, "flexible");

        // Desktop Item 
        desktop = new LabelStatusBarItem("Current Desktop : ");
        // Placeholder until setDesktop is first called.
        desktop.setText("Desktop : none");
        desktop.setAlignment(0);
        this.add(desktop, "flexible");

        // Connected item
        connected = new LabelStatusBarItem("Status : ");
        connected.setAlignment(0);

        // Add Time Logic
        final TimeStatusBarItem time = new TimeStatusBarItem();
        this.add(time, "flexible");

        // Add Memory Logic
        final MemoryStatusBarItem gc = new MemoryStatusBarItem();
        this.add(gc, "flexible");

    }
    
    public void licenseChanged(final LicenseInfoSkeleton newLicense)
    {
        // Vendor of the current schema version, upper-cased and bracketed after three spaces; for
        // a vendor named abc the suffix is "   [ABC]".
        final String licenseType = "   [" + GuiDataModelFacade.getSchemaVersion().getVendor().toUpperCase() + "]"; 
        // The expiry delta plus that suffix forms the description, while the license's validity
        // decides the icon and prefix.
        setLicenseValue(newLicense.isValid(), newLicense.getProductExpirationDateDelta() + licenseType);
    }

    /**
     * Sets the connection status text for the given EGM.
     * 
     * @param egmId    
     */
    public void setConnectedStatus(final EgmId egmId)
    {
        // Null means no EGM; otherwise the EGM ID value is shown, so an ID of 12 gives "Status :
        // 12 is connected.".
        if (egmId != null)
        {
            connected.setText(TextUtil.format("Status : %s is connected.", egmId.getValue()));
        }
        else
        {
            connected.setText(TextUtil.format("Status : No EGM is connected."));
        }
    }
    
    
    /**
     * Sets the name of the current desktop.
     * 
     * @param name
     */
    public void setDesktop(final String name)
    {
        // Plain concatenation, so a null name shows as "Desktop : null".
        desktop.setText("Desktop : " + name);
    }

    private void setLicenseValue(final boolean state, final String description)
    {
        // A valid license gets the valid icon and "License valid for : " before the description;
        // an invalid one gets the invalid icon and the bare description.
        license.setIcon((state  ? CaldanixImageFactory.getProductionIcon("general/valid-16.png") : CaldanixImageFactory.getProductionIcon("general/invalid-16.png")));
        license.setText((state  ? ("License valid for : " + description) :  description));
    }

}
