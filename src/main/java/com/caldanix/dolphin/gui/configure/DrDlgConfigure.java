package com.caldanix.dolphin.gui.configure;

import com.caldanix.dolphin.configuration.DrConfigOptions;
import com.caldanix.gsa.common.gui.configure.security.SecurityOptionPage;
import com.caldanix.gsa.core.enums.GsaSecurityEntity;
import com.caldanix.rge.gui.configure.RgrDlgConfigure;

import javax.swing.JFrame;

/**
 * CaldaNix Dolphin Reference Client Configuration Dialog
 */
public class DrDlgConfigure extends RgrDlgConfigure
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param owner
	 * @param title
	 */
	public DrDlgConfigure(final JFrame owner, final String title)
	{
		super(owner, title);

	}

	@Override
	public boolean applyButtonHit()
	{
		// The configuration is persisted and true is returned only when the parent apply
		// succeeds.
		if (!super.applyButtonHit())
		{
			return false;
		}

		// Writes the in-memory options the pages have updated to storage.
		DrConfigOptions.getConfig().save();

		return true;
	}

	@Override
	public void loadPages()
	{
		super.loadPages();

		DrEngineOptionPage engineOptions = new DrEngineOptionPage(this);
		// The security page is keyed by the configured host id, shown in display form.
		SecurityOptionPage securityOptions = new SecurityOptionPage(this, false, DrConfigOptions.getConfig().getHostId().toDisplayable(), GsaSecurityEntity.G2S_HOST);
		DrLicenseOptionPage licensePage = new DrLicenseOptionPage(this);

		// Pages appear in the order they are added.
		addPage(engineOptions);
		addPage(securityOptions);
		addPage(licensePage);

		// Initialize to values from a handful of the pages.
		engineOptions.initialize();
		// Each page is initialised only after being added to the dialog.
		securityOptions.initialize();
		licensePage.initialize();
	}
}
