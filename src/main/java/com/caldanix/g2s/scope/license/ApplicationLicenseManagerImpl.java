/*
 * Binds the shared license manager base to this product with the code "RGS" and the
 * G2SScopeProductLine_v10 product line, finding the license either by a default file name or by a
 * given URL.
 */
package com.caldanix.g2s.scope.license;

import java.net.URL;

import uber.prime.radblue.common.licensemanager.productlines.G2SScopeProductLine_v10;

public class ApplicationLicenseManagerImpl extends uber.prime.radblue.common.applications.license.ApplicationLicenseManagerImpl
{
    public ApplicationLicenseManagerImpl()
    {
        // Uses the license file name "caldanix-g2s-scope-license.xml".
        super("RGS","caldanix-g2s-scope-license.xml",G2SScopeProductLine_v10.getInstance());
    }

    public ApplicationLicenseManagerImpl(final URL licenseFile)
    {
        super("RGS",licenseFile,G2SScopeProductLine_v10.getInstance());
    }
}
