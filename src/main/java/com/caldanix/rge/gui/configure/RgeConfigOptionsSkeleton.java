/*
 * Holds the remote engine's configuration: engine and admin host names and ports, bind addresses,
 * the transcript record limit, the main window's position and size, and a virtual device
 * rectangle. The constructor sets the defaults, and addElementsWithContent writes the values as
 * XML elements. setConfigElement reads those same element names back, and any other name is passed
 * to the base class. updateAdditionalBackupValues restores the host names and ports from the keys
 * that RgeConfigBackupSkeleton writes.
 */
package com.caldanix.rge.gui.configure;

import com.caldanix.common.gui.application.impls.StandardConfigOptions;
import com.caldanix.g2s.smarthost.main.common.CommonSmartHostConfigOptionsSkeleton;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.rge.core.types.RgeConfigOptions;
import com.caldanix.rge.platform.services.admin.RgeAdminServiceConfig;

import java.awt.Rectangle;
import java.util.Properties;

import org.w3c.dom.Element;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContentBuilder;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

/**
 * getVirtualDeviceBounds is excluded here; unlike the other getters it does not just return its
 * field, since it substitutes a new empty Rectangle for null.
 */
@AnnotationTestGetters(ignoreGetters = { "getVirtualDeviceBounds" })
public abstract class RgeConfigOptionsSkeleton
		extends CommonSmartHostConfigOptionsSkeleton
		implements StandardConfigOptions, RgeConfigOptions
{
	public static final String DEFAULT_ADMIN_HOST_NAME = "localhost";
	public static final String DEFAULT_ENGINE_HOST_NAME = "localhost";
	public static final int DEFAULT_ENGINE_PORT = 30601;
	public static final HostId DEFAULT_HOST_ID = HostId.getInstance(3);
	public static final String DEFAULT_HOST_PATH = "/";
	public static final int DEFAULT_MAX_TRANSCRIPT_RECORDS = 1000;
	public static final int DEFAULT_SOAP_PORT = 30101;
	public static final int DEFAULT_SSL_PORT = 30201;

	// Runs once when the class loads. It sets the shared config directory from the
	// uber.core.config property, or from ../conf if that is not set.
	static
	{
		setConfigDir(PropertiesUtil.getProperty(
				"uber.core.config",
				"../conf"));
		// A trailing slash is added so that file names can be appended directly, e.g. ../conf
		// becomes ../conf/.
		if (!getConfigDir().endsWith("/"))
		{
			setConfigDir(getConfigDir() + "/");
		}

		LoggerFacade.infof("Starting Config Location : %s", getConfigDir());
	}

	private static final String ADMIN_HOST_NAME = "admin-host-name";
	// The admin port is stored in the XML as client-port, while the backup properties use the key
	// admin-port.
	private static final String ADMIN_PORT = "client-port";
	private static final String ENGINE_HOST_NAME = "engine-host-name";
	private static final String ENGINE_PORT = "engine-port";
	private static final String MAX_API_TRANSCRIPT_RECORDS = "max-api-transcript-records";
	private String adminHostName;
	private int adminPort;
	private final String bindAddress;
	private String engineHostName;
	private int enginePort = DEFAULT_ENGINE_PORT;
	private int mainWindowHeight;
	private int mainWindowWidth;
	private int mainWindowXPos;
	private int mainWindowYPos;
	private int maxAPITranscriptRecords;
	private final String sslBindAddress;
	private Rectangle virtualDeviceBounds;

	protected RgeConfigOptionsSkeleton()
	{
		super(
				DEFAULT_HOST_ID,
				"0.0.0.0",
				DEFAULT_HOST_PATH,
				"0.0.0.0",
				DEFAULT_SOAP_PORT,
				DEFAULT_SSL_PORT);

		adminPort = RgeAdminServiceConfig.DEFAULT_ADMIN_PORT;
		enginePort = DEFAULT_ENGINE_PORT;
		maxAPITranscriptRecords = DEFAULT_MAX_TRANSCRIPT_RECORDS;
		bindAddress = "0.0.0.0";
		sslBindAddress = "0.0.0.0";
		engineHostName = DEFAULT_ENGINE_HOST_NAME;
		adminHostName = DEFAULT_ADMIN_HOST_NAME;

		mainWindowHeight = 750;
		mainWindowWidth = 1000;
		mainWindowXPos = 0;
		mainWindowYPos = 0;

		// Millisecond values are shown in minutes:seconds form by default.
		setDefaultMillisecondsFormat(TimeFormat.MM_SS.getFormat());
	}

	@Override
	public String getAdminHostName()
	{
		return adminHostName;
	}

	@ClassUtil.InvokedByReflection
	public int getAdminPort()
	{
		return adminPort;
	}

	@ClassUtil.InvokedByReflection
	@Override
	public String getBindAddress()
	{
		return bindAddress;
	}

	@ClassUtil.InvokedByReflection
	@Override
	public String getDefaultDesktopName()
	{
		return null;
	}

	@Override
	public String getEngineHostName()
	{
		return engineHostName;
	}

	@ClassUtil.InvokedByReflection
	@Override
	public int getEnginePort()
	{
		return enginePort;
	}

	@ClassUtil.InvokedByReflection
	public int getMainWindowHeight()
	{
		return mainWindowHeight;
	}

	@ClassUtil.InvokedByReflection
	public int getMainWindowWidth()
	{
		return mainWindowWidth;
	}

	@ClassUtil.InvokedByReflection
	public int getMainWindowXPos()
	{
		return mainWindowXPos;
	}

	@ClassUtil.InvokedByReflection
	public int getMainWindowYPos()
	{
		return mainWindowYPos;
	}


	@ClassUtil.InvokedByReflection
	public int getMaxAPITranscriptRecords()
	{
		return maxAPITranscriptRecords;
	}

	@ClassUtil.InvokedByReflection
	public String getSslBindAddress()
	{
		return sslBindAddress;
	}

	// Never returns null: when no bounds were set, it returns a new rectangle at 0,0 with zero
	// width and height.
	@ClassUtil.InvokedByReflection
	public Rectangle getVirtualDeviceBounds()
	{
		return virtualDeviceBounds != null ?
				virtualDeviceBounds :
				new Rectangle(0, 0);
	}

	@ClassUtil.InvokedByReflection
	@Override
	public boolean isAskForDesktopAtStartup()
	{
		return false;
	}

	@Override
	public void setAdminHostName(final String adminHostName)
	{
		this.adminHostName = adminHostName;
	}

	@Override
	public void setAdminPort(final int adminPort)
	{
		this.adminPort = adminPort;
	}

	@Override
	public void setEngineHostName(final String engineHostName)
	{
		this.engineHostName = engineHostName;
	}

	@Override
	public void setEnginePort(final int port)
	{
		enginePort = port;
	}

	@Override
	public void setMainWindowHeight(final int height)
	{
		mainWindowHeight = height;
	}

	@Override
	public void setMainWindowWidth(final int width)
	{
		mainWindowWidth = width;
	}

	@Override
	public void setMainWindowXPos(final int xPos)
	{
		mainWindowXPos = xPos;
	}

	@Override
	public void setMainWindowYPos(final int yPos)
	{
		mainWindowYPos = yPos;
	}

	@Override
	public void setMaxAPITranscriptRecords(final int maxAPITranscriptRecords)
	{
		this.maxAPITranscriptRecords = maxAPITranscriptRecords;
	}

	@Override
	public void setVirtualDeviceBounds(final Rectangle virtualDeviceBounds)
	{
		this.virtualDeviceBounds = virtualDeviceBounds;
	}

	// The base class's elements are written first. Each element name here matches a case in
	// setConfigElement, so a saved file loads back into the same fields.
	@Override
	protected void addElementsWithContent(final XmlContentBuilder.XElement root)
	{
		super.addElementsWithContent(root);

		root.addElementWithContent("main-window-height", mainWindowHeight);
		root.addElementWithContent("main-window-width", mainWindowWidth);
		root.addElementWithContent("main-window-x-pos", mainWindowXPos);
		root.addElementWithContent("main-window-y-pos", mainWindowYPos);
		root.addElementWithContent(
				"virtual-device-bounds",
				getVirtualDeviceBoundsToSave());

		root.addElementWithContent(ENGINE_PORT, enginePort);
		root.addElementWithContent(ADMIN_PORT, adminPort);
		root.addElementWithContent(
				MAX_API_TRANSCRIPT_RECORDS,
				maxAPITranscriptRecords);
		root.addElementWithContent(ENGINE_HOST_NAME, engineHostName);
		root.addElementWithContent(ADMIN_HOST_NAME, adminHostName);
	}

	// Dispatches on the element's local name; any name not listed here is handled by the base
	// class.
	@Override
	protected void setConfigElement(final Element element)
	{
		//SETTING THE VALUE
		switch (element.getLocalName())
		{
			case "main-window-height":
				mainWindowHeight = getIntegerValue(element);
				break;
			case "main-window-width":
				mainWindowWidth = getIntegerValue(element);
				break;
			case "main-window-x-pos":
				mainWindowXPos = getIntegerValue(element);
				break;
			case "main-window-y-pos":
				mainWindowYPos = getIntegerValue(element);
				break;
			case "virtual-device-bounds":
				virtualDeviceBounds = getVirtualDeviceBounds(element);
				break;
			case ENGINE_PORT:
				enginePort = getIntegerValue(element);
				break;
			case ADMIN_PORT:
				adminPort = getIntegerValue(element);
				break;
			case MAX_API_TRANSCRIPT_RECORDS:
				maxAPITranscriptRecords = getIntegerValue(element);
				break;
			case ENGINE_HOST_NAME:
				engineHostName = getStringValue(element);
				break;
			case ADMIN_HOST_NAME:
				adminHostName = getStringValue(element);
				break;
			default:
				super.setConfigElement(element);
				break;
		}
	}

	// Each value falls back to its current setting when the key is absent, so a backup without
	// admin-port keeps the existing admin port. A port value that is present but not numeric makes
	// Integer.parseInt throw NumberFormatException.
	@Override
	protected void updateAdditionalBackupValues(final Properties backupProps)
	{
		super.updateAdditionalBackupValues(backupProps);

		setAdminPort(Integer.parseInt(
				backupProps.getProperty(
						RgeConfigBackupSkeleton.PARAM_NAME_ADMIN_PORT,
						TextUtil.newString(getAdminPort()))));

		setEnginePort(Integer.parseInt(
				backupProps.getProperty(
						RgeConfigBackupSkeleton.PARAM_NAME_ENGINE_PORT,
						TextUtil.newString(getEnginePort()))));

		setAdminHostName(
				backupProps.getProperty(
						RgeConfigBackupSkeleton.PARAM_NAME_ADMIN_HOST_NAME,
						TextUtil.newString(getAdminHostName())));

		setEngineHostName(
				backupProps.getProperty(
						RgeConfigBackupSkeleton.PARAM_NAME_ENGINE_HOST_NAME,
						TextUtil.newString(getEngineHostName())));
	}

	// Parses text such as 10:20:800:600 into x 10, y 20, width 800 and height 600. A part count
	// other than four, or any part that is not an integer, leaves the empty rectangle at 0,0 with
	// zero size.
	private Rectangle getVirtualDeviceBounds(final Element element)
	{
		Rectangle recBounds = new Rectangle(0, 0);

		try
		{
			//STRCUTURE : x:y:w:h
			final String[] dims = TextUtil.trim(W3CUtils.getTextContent(element)).
					split(":");

			if (dims.length == 4)
			{
				recBounds.setBounds(
						Integer.parseInt(dims[0]),
						Integer.parseInt(dims[1]),
						Integer.parseInt(dims[2]),
						Integer.parseInt(dims[3]));
			}

		}
		catch (final Exception e)
		{
			//keep the default (empty) bounds
		}

		return recBounds;
	}

	// Writes the bounds in the x:y:w:h form that the parser reads. Null bounds are saved as
	// 0:0:0:0, which reads back as an empty rectangle rather than null.
	private String getVirtualDeviceBoundsToSave()
	{
		String bounds = "0:0:0:0";

		if (virtualDeviceBounds != null)
		{
			//STRCUTURE : x:y:w:h
			bounds = virtualDeviceBounds.x + ":" +
					virtualDeviceBounds.y + ":" +
					virtualDeviceBounds.width + ":" +
					virtualDeviceBounds.height;
		}

		return bounds;
	}

}
