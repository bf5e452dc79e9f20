/*
 * Builds and runs a Marlie script for every device matched by the config's device selectors. Each
 * matched device gets its generated device commands, then a meters.getMeterInfo request, then an
 * optionConfig.getOptionList request, and each verb carries a serial number. One counter starting
 * at 1000 supplies those numbers: this class draws from it directly, and
 * DmvDeviceCommandsGenerator is seeded with it and its final value is copied back. The finished
 * script is written under ../logs when that directory exists, then run by MarlieEngine through an
 * inner adapter. The adapter lets every verb proceed and forwards device lookup, identity and
 * command submission to the enclosing macro.
 */
package com.caldanix.g2s.smarthost.v1.scriptrunner.dmvupdate;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngine;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApiSkelton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroResult;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroRunnerMonitor;
import com.caldanix.g2s.smarthost.v1.scriptrunner.common.DeviceSelector;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerProvider;
import uber.prime.types.XmlContent;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.FileUtil;

public class DmvUpdateScript extends MacroBase {
	
	/**
	 * Carries a Marlie command verb failure out of generateDeviceCommands, keeping the cause and
	 * reusing its message.
	 */
	public static class DmvUpdateScriptException extends UberException {

		private static final long serialVersionUID = 1L;

		public DmvUpdateScriptException(final MarlieCommandVerb.MarlieCommandVerbException e) {
			super(e, "%s", e.getMessage());
		}
	}
	
	/**
	 * Engine-facing adapter: it holds no state of its own and forwards each lookup, identity query
	 * and submission to the enclosing DmvUpdateScript instance.
	 */
	private class DmvUpdateMarlieEngineApiImpl extends MarlieEngineApiSkelton {
	
		DmvUpdateMarlieEngineApiImpl(final LoggerProvider logger) {
			super(logger);
		}

		/**
		 * Both evaluateVerb overloads return NEXT unconditionally, so this adapter never skips a
		 * verb or ends the script early.
		 */
		@Override
		public MarlieEngineApi.MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb) {
			return MarlieEngineApi.MarlieNextStep.NEXT;
		}

		@Override
		public MarlieEngineApi.MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb,
			final long timeout, final TimeUnit timeUnit) {
			return MarlieEngineApi.MarlieNextStep.NEXT;
		}

		@Override
		public <T extends AbstractDevice> T getDevice(final Class<T> clazz, final HostId hostId) {
			return DmvUpdateScript.this.getDevice(clazz, hostId);
		}

		@Override
		public <T extends AbstractDevice> Collection<T> getDevices(final Class<T> clazz, final DeviceId deviceId) {
			return DmvUpdateScript.this.getDevices(clazz, deviceId);
		}

		@Override
		public Collection<AbstractDevice> getDevices(final DeviceClass deviceClass, final DeviceId deviceId) {
			return DmvUpdateScript.this.getAllDevices(new DeviceIdentifierImpl(deviceClass, deviceId));
		}

		@Override
		public Collection<AbstractDevice> getDevices(final DeviceClass deviceClass, final DeviceId deviceId, final HostId hostId,
			final boolean ownerOnly) {
			return DmvUpdateScript.this.getDevices(new DeviceIdentifierImpl(deviceClass, deviceId), hostId, ownerOnly);
		}

		@Override
		public EgmId getEgmId() {
			return DmvUpdateScript.this.getEgmId();
		}

		@Override
		public HostId getHostId() {
			return DmvUpdateScript.this.getHostId();
		}

		@Override
		public G2SSchemaVersion getSchemaVersion() {
			return DmvUpdateScript.this.getSchemaVersion();
		}

		@Override
		public <T extends AbstractG2SCommand> ResponseAPICallResult2<T> submitCommand(
			final AbstractG2SCommand command, final Class<T> expectedResponseClass)
			throws Exception {
			// Uses the 30-second default for both timeout and time to live, then goes through the
			// four-argument overload so the log line below is written.
			return submitCommand(DEFAULT_TIME_TO_LIVE, DEFAULT_TIME_TO_LIVE, command, expectedResponseClass);
		}

		@Override
		public <T extends AbstractG2SCommand> ResponseAPICallResult2<T> submitCommand(final long timeout,
			final long timeToLive, final AbstractG2SCommand command, final Class<T> expectedResponseClass)
			throws Exception {
			infof("Send DMV Update command %s to %s", command.getQualifiedCommandName(),
				command.getDevice());
			// Only timeToLive is passed on to the enclosing macro's submitCommand; the timeout
			// argument is not used here.
			return DmvUpdateScript.this.submitCommand(timeToLive, command, expectedResponseClass);
		}

		@Override
		public TransportAPICallResult submitCommand(final long timeout, final long timeToLive,
			final TransportMessageOutbound message) {
			return DmvUpdateScript.this.submitCommand(timeToLive, message);
		}
	}
	
	/**
	 * Seed for the serial counter; because getNextSerialNumber post-increments, the first number
	 * it hands out is 1000.
	 */
	private static final int DEFAULT_SERIAL_NUMBER = 1000;

	/**
	 * 30 seconds expressed in milliseconds, i.e. 30000.
	 */
	protected static final long DEFAULT_TIME_TO_LIVE = TimeUnit.SECONDS.toMillis(30);
	
	
	private final DmvUpdateScriptConfig config;
	
	/**
	 * Next serial number to hand out. Both getNextSerialNumber and generateDeviceCommands advance
	 * it, so all verbs in one script draw from a single sequence.
	 */
	private long serialNumber;
	
	
	public DmvUpdateScript(final CoreSmartHostEgm egm, final MacroRunnerMonitor monitor, final DmvUpdateScriptConfig config,
		final DeviceId deviceId) {
		super(egm, monitor, deviceId);
		
		this.config = config;

		this.serialNumber = DEFAULT_SERIAL_NUMBER;
	}

	
	/**
	 * Appends a meters.getMeterInfo verb sent to the meters device, asking for the given device's
	 * meters (selected by class facet and numeric id) with all seven include flags set to true.
	 * With no meters device it returns without consuming a serial number.
	 */
	protected void addGetMeterInfo(final MarlieScript script, final boolean ignoreErrors,
		final MetersDevice metersDevice, final AbstractDevice device, final boolean ignorePermission)
		throws Exception {
		if (metersDevice == null) {
			return;
		}
		
		Map<String, String> attributes = CollectionUtil.newMap("attributes", String.class);
		attributes.put("Select Device Class", device.getDeviceClass().getFacet());
		attributes.put("Select Device ID", Integer.toString(device.getDeviceId().getValue()));
		attributes.put("Include Currency Meters", Boolean.TRUE.toString());
		attributes.put("Include Device Meters", Boolean.TRUE.toString());
		attributes.put("Include Game Denom Meters", Boolean.TRUE.toString());
		attributes.put("Include Wager Meters", Boolean.TRUE.toString());
		attributes.put("Include Class Currency Meters", Boolean.TRUE.toString());
		attributes.put("Include Class Device Meters", Boolean.TRUE.toString());
		attributes.put("Include Class Game Denom Meters", Boolean.TRUE.toString());
		script.add(new MarlieCommandVerb(getNextSerialNumber(), "meters.getMeterInfo", metersDevice.getDeviceId(),
			attributes, ignoreErrors, "", ignorePermission));
	}
	

	/**
	 * Appends an optionConfig.getOptionList verb with option detail for the given device, sent to
	 * the option-config device. With no such device it returns early, and no serial number is
	 * consumed.
	 */
	protected void addGetOptionList(final MarlieScript script, final boolean ignoreErrors,
		final OptionConfigDevice optionConfigDevice, final AbstractDevice device, final boolean ignorePermission)
		throws Exception {
		if (optionConfigDevice == null) {
			return;
		}
		
		Map<String, String> attributes = CollectionUtil.newMap("attributes", String.class);
		attributes.put("Select Device Class", device.getDeviceClass().getFacet());
		attributes.put("Select Device ID", Integer.toString(device.getDeviceId().getValue()));
		attributes.put("Query Option Detail", Boolean.TRUE.toString());
		script.add(new MarlieCommandVerb(getNextSerialNumber(), "optionConfig.getOptionList", optionConfigDevice.getDeviceId(),
			attributes, ignoreErrors, "", ignorePermission));
	}

	
	@Override
	protected MacroResult executeMacro() {
		infof("Start DMV Update Script");

		MarlieScript script = MarlieScript.newScript(MarlieEngineContext.MarlieMode.SCRIPT_RUNNER);

		// These two flags are fixed here and passed unchanged to every verb this method builds,
		// including the generator's.
		boolean ignoreErrors = true;
		boolean ignorePermission = false;

		try {
			// Looked up once for the whole script; either may be null, which the add methods treat
			// as "skip that request".
			MetersDevice metersDevice = getDevice(MetersDevice.class);
			OptionConfigDevice optionConfigDevice = getDevice(OptionConfigDevice.class);
			for (DeviceSelector deviceSelector : config.getDeviceSelectors()) {
				infof("* Device Selector: %s", deviceSelector);

				// A selector matching no devices contributes no verbs.
				Collection<AbstractDevice> devices = getAllDevices(deviceSelector);
				if (devices.isEmpty()) {
					continue;
				}
			
				// Per device the order is generated commands, then meter info, then option list.
				// Example: if the generator leaves the counter at 1005, meter info gets 1005 and
				// the option list gets 1006.
				for (AbstractDevice device : devices) {
					infof("* Device: %s", device);

					generateDeviceCommands(script, ignoreErrors, device, ignorePermission);
					addGetMeterInfo(script, ignoreErrors, metersDevice, device, ignorePermission);
					addGetOptionList(script, ignoreErrors, optionConfigDevice, device, ignorePermission);
				}
			}
			
		} catch (Exception e) {
			// Any failure while building ends the macro with a failure result before a single verb
			// is sent.
			errorf(e, "Unable to manually construct the Marlie script");
			return new MacroResult("Unable to manually construct the Marlie script", e);
		}
		
		// A stop request is honoured only here, after the script is built and before the engine
		// starts sending.
		if (shouldIStop()) {
			return MACRO_WAS_STOPPED;
		}
	
		script.setComment("DMV Update");

		// write out the marlie script for debugging purposes
		XmlContent marlieContent = script.toXML();
		// The debug copy is written only when ../logs exists relative to the working directory;
		// otherwise the run continues without it.
		if (FileUtil.exists("../logs")) {
			FileUtil.writeToDiskSilent(new File("../logs/dmv-update-script.xml"), marlieContent);
		}

		// run the marlie script
		MarlieEngineContext marlieEngineContext = new MarlieEngineContext(new DmvUpdateMarlieEngineApiImpl(this),
			MarlieEngineContext.MarlieMode.SCRIPT_RUNNER);
		// Verbs are handed to the engine in the order they were added above.
		MarlieEngineResult result = MarlieEngine.executeCommands(marlieEngineContext, script.getVerbs());
		
		infof("Finish DMV Update Script");
		
		return new MacroResult(result);
	}

	/**
	 * Creates a fresh generator per device, seeded with the current counter. Copying its counter
	 * back makes the verbs that follow continue after the generator's numbers instead of
	 * restarting from the pre-generator value.
	 */
	protected void generateDeviceCommands(final MarlieScript script, final boolean ignoreErrors,
		final AbstractDevice device, final boolean ignorePermission)
		throws DmvUpdateScriptException {
		DmvDeviceCommandsGenerator generator = new DmvDeviceCommandsGenerator(this, serialNumber,
			ignoreErrors, ignorePermission);
		generator.execute(script, device);
		serialNumber = generator.getSerialNumber();
	}

	protected final DmvUpdateScriptConfig getConfig() {
		return config;
	}

	protected long getNextSerialNumber() {
		// Returns the current value, then advances, so successive calls yield 1000, 1001, 1002 and
		// so on from the seed.
		return serialNumber++;
	}
}
