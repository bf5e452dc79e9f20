/*
 * Checks a list of EGM conditions during a script run and fails on the first one that does not
 * hold. The constructor turns each child element of the assert node into an assertion object,
 * chosen by the element's declared schema type, and rejects any other child type with a validation
 * exception. execute then runs the assertions in document order. Each assertion reads the live EGM
 * from the engine context, through its device manager or its measured memory size, and returns a
 * passing or failing result. An assert with no children always passes.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.AbstractAssertionType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.AssertType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.AssertionCabinetStateType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.AssertionDeviceEnabledType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.AssertionDeviceExistsType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.AssertionEgmSizeOfType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.JAXBElement;

import uber.core.utils.memory.MemoryCounterAgent;
import uber.prime.utils.ClassUtil;

public class VerbAssert extends EgmTigerScriptVerb {
	/**
	 * Filled only by the constructor, in the order the children appear in the node.
	 */
	private final List<AbstractAssertion> assertions = new ArrayList<>();

	@ClassUtil.NewInstanceConstructor
	public VerbAssert(final Class<?> schemaRoot, final AssertType node) throws G2SMessageValidationException {
		super(schemaRoot, node);

		for (final Object obj : node.getDeviceEnabledOrDeviceExistsOrMoneyInEnabled()) {

			// Every child is cast to JAXBElement. The declared type, not the element name, selects
			// the assertion class, so differently named elements of one type map to the same
			// class.
			final JAXBElement<?> element = (JAXBElement<?>) obj;

			if (element.getDeclaredType() == AssertionDeviceExistsType.class) {
				// Each assertion is given the node's runtime class as its schema root, not the
				// schemaRoot parameter.
				this.assertions.add(new AssertDeviceExists(node.getClass(), (AssertionDeviceExistsType) element.getValue()));

			} else if (element.getDeclaredType() == AssertionDeviceEnabledType.class) {
				this.assertions.add(new AssertDeviceEnabled(node.getClass(), (AssertionDeviceEnabledType) element.getValue()));

			} else if (element.getDeclaredType() == AssertionCabinetStateType.class) {
				// The cabinet-state assertion also takes the element itself, because the element's
				// name decides which cabinet flag it checks.
				this.assertions.add(new AssertCabinetState(node.getClass(), element, (AssertionCabinetStateType) element.getValue()));

			} else if (element.getDeclaredType() == AssertionEgmSizeOfType.class) {
				this.assertions.add(new AssertEgmSizeOf(node.getClass(), (AssertionEgmSizeOfType) element.getValue()));

			} else {
				// An unknown child aborts construction, so a script that contains one fails when
				// it is built rather than when it runs.
				throw new G2SMessageValidationException(this.getFileName(), "We are not handling child element " + element.getName().getLocalPart() + " [class=" + element.getDeclaredType().getCanonicalName() + "]");
			}
		}
	}

	@Override
	public VerbExecuteResult execute(final TigerEngineContext context) {
		// Stops at the first failing assertion and returns its result unchanged. For example, with
		// device-exists followed by device-enabled, a failing exists check means the enabled check
		// never runs.
		for (final AbstractAssertion assertion : this.assertions) {
			final VerbExecuteResult result = assertion.execute(context);
			if (result.isError())
				return result;
		}
		// Reached only when every assertion passed or there were none.
		return new VerbExecuteResult(this);
	}

	public Collection<AbstractAssertion> getAssertions() {
		return this.assertions;
	}

	@Override
	public String toString() {
		return "VerbAssert( " + super.toString() + ", assertions=" + this.assertions + " )";
	}

	/**
	 * Common base so the different assertions can be kept in one list and run through the verb
	 * execute method.
	 */
	private static abstract class AbstractAssertion extends EgmTigerScriptVerb {
		protected AbstractAssertion(final Class<?> schemaRoot, final AbstractAssertionType root) {
			super(schemaRoot, root);
		}
	}

	private class AssertCabinetState extends AbstractAssertion {
		private final DeviceId deviceId;
		private final boolean expectedState;
		/**
		 * Element local name. execute recognises only money-in-enabled, money-out-enabled and
		 * game-play-enabled.
		 */
		private final String name;

		AssertCabinetState(final Class<?> schemaRoot, final JAXBElement<?> element, final AssertionCabinetStateType node) {
			super(schemaRoot, node);

			this.name = element.getName().getLocalPart();
			this.deviceId = this.toDeviceId(node.getDeviceId());

			this.expectedState = node.isExpectedState();
		}

		@Override
		public VerbExecuteResult execute(final TigerEngineContext context) {
			// Looks up the cabinet by the configured device id rather than taking the first
			// cabinet.
			final CabinetDevice device = context.getConfig().getEGM().getDeviceManager().getDevice(CabinetDevice.class, this.deviceId);
			// A missing cabinet is a failure whatever the expected state.
			if (device == null)
				return new VerbExecuteResult(this, true, "The EGM does not have a Cabinet device defined.  Therefore we cannot check its state.");

			// Compares the selected status flag with expectedState. For example, money-in-enabled
			// with expectedState false passes only while money-in is disabled.
			if ("money-in-enabled".equals(this.name)) {
				if (device.getStatus().isEnableMoneyIn() == this.expectedState)
					return new VerbExecuteResult(this);
				else
					return new VerbExecuteResult(this, true, "Expected the Cabinet money-in state to be " + this.expectedState + " but it was " + device.getStatus().isEnableMoneyIn());
			}
			if ("money-out-enabled".equals(this.name)) {
				if (device.getStatus().isEnableMoneyOut() == this.expectedState)
					return new VerbExecuteResult(this);
				else
					return new VerbExecuteResult(this, true, "Expected the Cabinet money-out-enabled state to be " + this.expectedState + " but it was " + device.getStatus().isEnableMoneyOut());
			}
			if ("game-play-enabled".equals(this.name)) {
				if (device.getStatus().isEnableGamePlay() == this.expectedState)
					return new VerbExecuteResult(this);
				else
					return new VerbExecuteResult(this, true, "Expected the Cabinet game-play-enabled state to be " + this.expectedState + " but it was " + device.getStatus().isEnableGamePlay());
			}

			// Reached only for an element name not matched above, and the run reports it as a
			// failure.
			return new VerbExecuteResult(this, true, "Somehow you fell through to here.  Please tell ExampleCorp about this");
		}

		@Override
		public final String toDisplayable() {
			return "[" + this.getLineNumber() + "] cabinet-state ( name=" + this.name + ", expectedState=" + this.expectedState + " )";
		}

		@Override
		public String toString() {
			return "AssertCabinetState( " + super.toString() + ", name=" + this.name + ", expectedState=" + this.expectedState + " )";
		}
	}

	private class AssertDeviceEnabled extends AbstractAssertion {
		private final G2sDeviceIdentifier targetDevice;

		AssertDeviceEnabled(final Class<?> schemaRoot, final AssertionDeviceEnabledType node) {
			super(schemaRoot, node);

			this.targetDevice = this.toDeviceIdentifier(node.getDeviceClass(), node.getDeviceId());
		}

		@Override
		public VerbExecuteResult execute(final TigerEngineContext context) {
			// Passes only if the device exists and isHostEnabled is true. A missing device fails
			// with its own message.
			final AbstractDevice device = context.getConfig().getEGM().getDeviceManager().getDevice(this.targetDevice);
			if (device == null)
				return new VerbExecuteResult(this, true, "There is no EGM device matching the target device " + this.targetDevice.toString());

			if (device.isHostEnabled())
				return new VerbExecuteResult(this);
			else
				return new VerbExecuteResult(this, true, "Expected the device " + device.toDisplayable() + " to be enabled but it was not.");
		}

		@Override
		public final String toDisplayable() {
			return "[" + this.getLineNumber() + "] device-enabled ( " + this.targetDevice.toDisplayable() + " )";
		}

		@Override
		public String toString() {
			return "AssertDeviceEnabled( " + super.toString() + ", targetDevice=" + this.targetDevice.toDisplayable() + " )";
		}
	}

	private class AssertDeviceExists extends AbstractAssertion {
		private final G2sDeviceIdentifier targetDevice;

		AssertDeviceExists(final Class<?> schemaRoot, final AssertionDeviceExistsType node) {
			super(schemaRoot, node);

			this.targetDevice = this.toDeviceIdentifier(node.getDeviceClass(), node.getDeviceId());
		}

		@Override
		public VerbExecuteResult execute(final TigerEngineContext context) {
			// Passes whenever the device manager finds a device for the identifier, whatever the
			// device's state.
			final AbstractDevice device = context.getConfig().getEGM().getDeviceManager().getDevice(this.targetDevice);
			if (device == null)
				return new VerbExecuteResult(this, true, "There is no EGM device matching the target device " + this.targetDevice.toString());
			else
				return new VerbExecuteResult(this);
		}

		@Override
		public final String toDisplayable() {
			return "[" + this.getLineNumber() + "] device-exists ( " + this.targetDevice.toDisplayable() + " )";
		}

		@Override
		public String toString() {
			return "AssertDeviceExists( " + super.toString() + ", targetDevice=" + this.targetDevice.toDisplayable() + " )";
		}
	}

	private class AssertEgmSizeOf extends AbstractAssertion {
		/**
		 * Upper limit in bytes for the measured size of the EGM object.
		 */
		private final int maxSize;

		AssertEgmSizeOf(final Class<? extends AssertType> schemaRoot, final AssertionEgmSizeOfType node) {
			super(schemaRoot, node);

			this.maxSize = node.getMaxSize();
		}

		@Override
		public VerbExecuteResult execute(final TigerEngineContext context) {
			// Without the memory agent the size cannot be measured, so the assertion reports a
			// failure.
			if (!MemoryCounterAgent.isAvailable()) {
				return new VerbExecuteResult(this, true, "The Memory Counter Agent is not enabled in this JVM.  This verb cannot execute.");
			}

			// The long size is compared to the int limit with a strict test. With maxSize 1000, a
			// size of 999 passes and a size of exactly 1000 fails.
			final long sizeof = MemoryCounterAgent.deepSizeOf(context.getConfig().getEGM());
			if (sizeof < this.maxSize)
				return new VerbExecuteResult(this);
			else
				return new VerbExecuteResult(this, true, "The EGM is greater in size than the given limie: size=" + sizeof + " bytes, limit=" + this.maxSize + " bytes");
		}

		@Override
		public final String toDisplayable() {
			return "[" + this.getLineNumber() + "] egm-size-of ( " + this.maxSize + " )";
		}

		@Override
		public String toString() {
			return "AssertEgmSizeOf( " + super.toString() + ", maxSize=" + this.maxSize + " )";
		}
	}
}
