/*
 * Runs the host side of GAT verification with a GAT device. It sends verification requests, blocks
 * until the results arrive, acknowledges those results, forwards GAT transaction-log events to the
 * message bus, and loads a device's component list. Each doVerification call drains the semaphore,
 * starts a fresh outstanding-component set, sends GatDoVerification and waits on the semaphore.
 * gatVerificationResult, invoked by reflection when the device reports, removes complete or
 * errored components from that set and releases one permit once the set is empty. A result stored
 * earlier through setVerificationResult is sent as the ack instead, but only when its transaction
 * and verification ids match the incoming log entry.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.services.gat.GatManagementServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.gat.GatComponentList;
import com.caldanix.gsa.g2s.commands.gat.GatDoVerification;
import com.caldanix.gsa.g2s.commands.gat.GatGetComponentList;
import com.caldanix.gsa.g2s.commands.gat.GatLogEntryImpl;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationResult;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationResultAck;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationStatus;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentInboundImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentResult;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.events.GatVerificationResultAckMBEvent;
import com.caldanix.gsa.g2s.events.GatVerificationTerminalComponentMBEvent;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.BASE64Util;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.RandomUtil;

public class GatCommandHandler extends HostAlgorithmCommandHandlerSkeleton<GatAlgorithmConfig>
{

	/**
	 * A result supplied ahead of time by setVerificationResult. gatVerificationResult consumes it
	 * once and resets it to null when its ids match.
	 */
	private final AtomicReference<GatAlgorithm.VerificationResult> verificationResult = new AtomicReference<>(null);

	/**
	 * Starts with zero permits, so waiters block until gatVerificationResult releases one after
	 * the last outstanding component has finished.
	 */
	private final Semaphore			verificationResultSemaphore		= new Semaphore(0);
	/**
	 * Holds the ids still awaited. Null means no verification is being tracked, and then results
	 * neither update the set nor release the semaphore. Volatile makes a reset by the waiting
	 * thread visible to the thread handling results.
	 */
	private volatile Set<String>	outstandingComponents;

	public GatCommandHandler(final GatAlgorithmImpl algorithm)
	{
		super(algorithm);
	}

	/**
	 * Verifies one package with a random verification id and returns success only if every tracked
	 * component finishes before the timeout. The request itself is given a fixed 30000 wait for
	 * the status reply.
	 */
	public APICallResult doVerification(final GATDevice gatDevice,
		final String packageId, 
		final G2sHashAlgorithm gatAlgorithmType, 
		final UberDuration timeout)
	{
		// Leftover permits from an earlier verification would otherwise let this wait return at
		// once.
		drainSemaphore();

		// Create the temp list of outstanding components.
		createOutstandingComponents();

		// The verification id is chosen here and sent in the request, so the device's result
		// carries it back.
		long verificationId = Math.abs(RandomUtil.nextLong());

		List<GatComponentInboundImpl> components = new ArrayList<>();
		components.add(new GatComponentInboundImpl(packageId, gatAlgorithmType, 0));
		// Awaited from before the request goes out, so a result that overtakes the status reply still counts.
		addOutstandingComponent(packageId);

		// Create the message and send.
		GatDoVerification request = new GatDoVerification(gatDevice, verificationId, components);
		ResponseAPICallResult2<GatVerificationStatus> result =
				sendRequest(
						30000L, request, GatVerificationStatus.class);

		// Error condition.
		if (result.isError())
		{
			// Untracking here keeps a late result for this failed request from releasing the
			// semaphore.
			outstandingComponents = null;
			return new APICallResult(result);
		}

		// Prepare to wait for the result.
		GatVerificationStatus verificationStatus = result.getResponse();

		// Set if at least one reported component is still in progress. For example, a reply with
		// one component in a terminal state and another pending still waits.
		boolean waiting = false;
		for (GatComponentStatus status : verificationStatus.getStatus().getComponentStatuses())
		{
			// Only a reply with a component the device reports as not yet terminal is waited on.
			if (!status.getVerifyState().isTerminal())
				waiting = true;
		}

		// If every component is already terminal the call returns an error instead of waiting out
		// the whole timeout.
		if (!waiting)
			return new APICallResult("Something went wrong. There are no components to wait for.");

		// Now we have to await the result...
		try
		{
			// A timeout returns an error, since the verification did not complete.
			if (!verificationResultSemaphore.tryAcquire(1, timeout.getDuration(), timeout.getTimeunit()))
				return new APICallResult("Timed out waiting for the verificationResult");
		}
		catch (InterruptedException e)
		{
			return new APICallResult("We were interrupted while waiting for the verificationResult");
		}

		// Success is reached only through a released permit, so all tracked components came back
		// complete or in error.
		return new APICallResult();
	}
	
	/**
	 * Same flow as the package variant, but the caller supplies the verification id and a byte
	 * range. The range goes in a LocalGatComponent, which has no salt and a CRC seed of "0".
	 */
	public APICallResult doVerification(final GATDevice gatDevice,
		final String componentId, 
		final G2sHashAlgorithm g2sHashAlgorithm, 
		final UberDuration timeout,
		final int startOffset,
		final int endOffset,
		final long verificationId)
		{
			drainSemaphore();
	
			// Create the temp list of outstanding components.
			createOutstandingComponents();

			List<GatComponentInboundImpl> components = new ArrayList<>();
			// startOffset and endOffset are widened from int to the long fields of
			// LocalGatComponent.
			GatComponentInboundImpl component = new LocalGatComponent(componentId, g2sHashAlgorithm, startOffset, endOffset);
			components.add(component);
			addOutstandingComponent(componentId);
	
			// Create the message and send.
			GatDoVerification request = new GatDoVerification(gatDevice, verificationId, components);
			ResponseAPICallResult2<GatVerificationStatus> result =
					sendRequest(
							30000L, request, GatVerificationStatus.class);
	
			// Error condition.
			if (result.isError())
			{
				// The verification step aborted.
				outstandingComponents = null;
				return new APICallResult(result);
			}
	
			// Prepare to wait for the result.
			GatVerificationStatus verificationStatus = result.getResponse();
	
			boolean waiting = false;
			for (GatComponentStatus status : verificationStatus.getStatus().getComponentStatuses())
			{
				if (!status.getVerifyState().isTerminal())
					waiting = true;
			}
	
			if (!waiting)
				return new APICallResult("Something went wrong. There are no components to wait for.");
	
			// Now we have to await the result...
			try
			{
				// Waits the caller's timeout, which is separate from the 30000 request wait used
				// for the status reply.
				boolean acquired = verificationResultSemaphore.tryAcquire(1, timeout.getDuration(), timeout.getTimeunit());

				// After a successful wait this pauses half a second before returning; a timeout
				// returns an error.
				if (acquired)
					UberDuration.C_500_MILLISECONDS.sleep();
				else
					return new APICallResult("Timed out waiting for the verificationResult");
			}
			catch (InterruptedException e)
			{
				return new APICallResult("We were interrupted while waiting for the verificationResult");
			}
	
			return new APICallResult();
		}

	/**
	 * Reflection calls this for events matched by wantsEvent. Only G2S_GAE105 and G2S_GAE106 are
	 * handled, and every other code is just logged.
	 */
	@Override
	@ClassUtil.InvokedByReflection
	public void eventHandlerEventReport(final EventHandlerDevice device,
		final G2sCommsManager commsManager, 
		final EventHandlerEventReport request)
	{
		debugf("Event Report %s fell into the GAT command handler.", request.getEventCode());

		// G2S_GAE105 and G2S_GAE106 carry a transaction log entry; forward it for the GAT device it names.
		if (request.getEventCode().equals("G2S_GAE105")
			|| request.getEventCode().equals("G2S_GAE106"))
		{
			try
			{
				if (request.getEventReport().getTransactionLogInfo() != null)
				{
					// Extract the information from the event report, we need the device.
					for (EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry logEntry : request
						.getEventReport().getTransactionLogInfo())
					{
						// Entries whose device id equals DeviceId.ZERO are skipped, since the GAT
						// device is looked up from this id.
						if (!logEntry.getDeviceId().equals(DeviceId.ZERO))
						{
							GATDevice gatDevice = device.getDeviceManager().getDevice(GATDevice.class, logEntry.getDeviceId());
							GatLogEntry gatLogEntry = new GatLogEntryImpl(logEntry.getLogInfoElement());

							infof("Creating message bus event for %s (device=%s, transactionId=%s).",
								request.getEventCode(), gatDevice.toDisplayable(), gatLogEntry.getTransactionId());

							MessageBusFactoryImpl.getInstance().postAsync(
									new GatVerificationTerminalComponentMBEvent(gatDevice, request.getEventCode(),
											gatLogEntry));
							// Only the first entry with a non-zero device id produces an event,
							// even if the report lists several.
							break;
						}
					}
				}
				else
				{
					debugf("Nothing to do here since event %s should have a transaction log entry.", request.getEventCode());
				}
			}
			catch (EventHandlerDeviceEventReportPayload.EventHandlerDeviceEventReportPayloadException e)
			{
				// A report that cannot be parsed is logged and dropped, and no event is posted.
				errorf(e, "Could not parse event report for %s", request.getEventCode());
			}
		}
	}

	/**
	 * Reflection calls this when the device sends a verification result. It sends exactly one
	 * reply, either an ack or an error response, and may wake the thread waiting in
	 * doVerification.
	 */
	@ClassUtil.InvokedByReflection
	public void gatVerificationResult(final GATDevice device,
		final G2sCommsManager commsManager, 
		final GatVerificationResult request)
	{
		infof("Received GAT Verification Result");

		GatVerificationResultAck response = null;
		GatAlgorithm.VerificationResult result = verificationResult.get();

		// Both the transaction id and the verification id must match, or the result is validated
		// through the management service instead.
		if (result != null
			&& result.getTransactionId() == request.getLogEntry().getTransactionId()
			&& result.getVerificationId() == request.getLogEntry().getVerificationId())
		{
			// The preset result is cleared before use, so a second matching result goes through
			// validation. This branch leaves the outstanding set unchanged.
			verificationResult.set(null);
			response = new GatVerificationResultAck(device,
					request.getLogEntry().getTransactionId(),
					request.getLogEntry().getVerificationId(), result.getAcks());
		}
		else
		{
			// Validation yields acks for every component. Any component that is not terminal is
			// then removed from those acks in the loop below.
			GatManagementServiceApi api =
					PlatformServicesManagerFactoryImpl.getServiceApi(
							GatManagementServiceApi.class).get();

			// This will get us back a set of component acknowledgments.
			GatManagementServiceApi.ValidateResult validateResult = api.validate(request);

			// Walk the components.
			for (GatComponentResult componentResult : request.getLogEntry().getComponentResults())
			{
				infof("* Component: %s [%s] [%s]", componentResult.getComponentId(), componentResult
					.getVerifyResult(), componentResult.getVerifyState());

				// Drop any component result that is neither complete nor in error.
				if (componentResult.getVerifyState() != VerifyState.COMPLETE
					&& componentResult.getVerifyState() != VerifyState.ERROR)
				{
					// A component dropped here also stays in the outstanding set, so it keeps the
					// waiter blocked until a later result reports it as finished.
					validateResult.removeComponentResult(componentResult.getComponentId());
					continue;
				}

				// Guarded because the set is null when no verification is tracked or after a
				// failed request.
				if (outstandingComponents != null)
					outstandingComponents.remove(componentResult.getComponentId());
			}

			// When no component is acknowledged an error response is sent instead of an ack.
			if (validateResult.getGatComponentAcks().isEmpty())
			{
				// Returns before the bus post and the semaphore check, so an error reply never
				// wakes the waiter.
				sendErrorResponse(
						"Could not process request, no component is in the G2S_complete or G2S_error state.",
						request, "G2S_APX999", "No component is in the G2S_complete or G2S_error state.");
				return;
			}

			// Respond with an ack.
			response = new GatVerificationResultAck(
					device,
					request.getLogEntry().getTransactionId(),
					request.getLogEntry().getVerificationId(),
					validateResult.getGatComponentAcks());
		}

		// Inform anyone else of our response.
		MessageBusFactoryImpl.getInstance().postAsync(new GatVerificationResultAckMBEvent(device, response));

		// Send our response.
		sendResponse(request, response);

		// Do we have to release the lock we were waiting for?
		if (outstandingComponents != null && outstandingComponents.isEmpty())
		{
			// One permit matches the single tryAcquire(1, ...) in doVerification. Nulling the set
			// keeps later results from releasing again. For example, if "pkg1" was added and then
			// reported COMPLETE, the set empties and the waiter resumes.
			verificationResultSemaphore.release();
			outstandingComponents = null;
		}

	}

	/**
	 * Asks the device for its components and adds each returned one to gatDevice. On an error
	 * nothing is added and the error is returned.
	 */
	public APICallResult populateComponentList(final GATDevice gatDevice)
	{
		GatGetComponentList request = new GatGetComponentList(gatDevice);
		ResponseAPICallResult2<GatComponentList> result =
				sendRequest(30000L,
						request, GatComponentList.class);

		if (result.isError())
			return new APICallResult(result);

		result.getResponse().getComponents()
				.forEach(c -> gatDevice.add(c));
		return new APICallResult();
	}

	/**
	 * Must be called before the matching result arrives, because gatVerificationResult reads the
	 * reference only at that moment.
	 */
	public APICallResult setVerificationResult(final GatAlgorithm.VerificationResult result)
	{
		verificationResult.set(result);

		return new APICallResult();
	}

	@Override
	public boolean wantsEvent(EventHandlerEventReport eventReport)
	{
		// Selects event reports by the reporting device's class, so only GAT devices reach
		// eventHandlerEventReport.
		return eventReport.getEventReport().getDevice().getDeviceClass().equals(DeviceClass.GAT);
	}

	/**
	 * Ignored when no verification is being tracked, such as before createOutstandingComponents or
	 * after a reset.
	 */
	protected synchronized void addOutstandingComponent(final String componentId)
	{
		if (outstandingComponents != null)
			outstandingComponents.add(componentId);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
	{
		// Subscribe to all events of the GAT device class.
		EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
		filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.GAT).allFlags(true));
		return filterSet;
	}

	protected synchronized void createOutstandingComponents()
	{
		// The synchronized wrapper guards the set itself, since gatVerificationResult removes
		// entries without holding this object's lock.
		outstandingComponents = Collections.synchronizedSet(CollectionUtil.newSet("outstandingComponents", String.class));
	}

	protected void drainSemaphore()
	{
		verificationResultSemaphore.drainPermits();
	}

	protected Semaphore getVerificationResultSemaphore()
	{
		return verificationResultSemaphore;
	}

	protected synchronized boolean isOutstandingComponentsEmpty()
	{
		// A null set counts as empty, the same as a finished verification.
		return outstandingComponents != null ? outstandingComponents.isEmpty() : true;
	}

	protected void resetOutstandingComponents()
	{
		outstandingComponents = null;
	}

	/**
	 * Takes the requested number of permits from the shared result semaphore and logs the permits
	 * still available when it times out.
	 */
	protected boolean waitSemaphore(final int permits, UberDuration timeout)
		throws InterruptedException
	{
		boolean result = verificationResultSemaphore.tryAcquire(permits, timeout.getDuration(), timeout.getTimeunit());

		if (!result)
			warnf("Timed out waiting for semaphore %d.", verificationResultSemaphore.availablePermits());

		return result;
	}

	/**
	 * Inner component that adds a start offset, an end offset and a salt to the verification
	 * request.
	 */
	protected class LocalGatComponent
		extends GatComponentInboundImpl
	{
		private final long endOffset;
		private final long offset;
		private final G2sSalt salt;

		public LocalGatComponent(final String componentId, 
			final G2sHashAlgorithm algorithmType,
			final long startOffset,
			final long endOffset)
		{
			// An empty salt string selects the empty G2sSalt branch of the other constructor.
			this(componentId, algorithmType, "", startOffset, endOffset);
		}
		
		public LocalGatComponent(final String componentId, 
			final G2sHashAlgorithm algorithmType, 
			final String salt,
			final long startOffset,
			final long endOffset)
		{
			super(componentId, algorithmType, 0);
			this.offset = startOffset;
			this.endOffset = endOffset;
			// A non-empty salt is treated as Base64 and decoded to bytes, while an empty one
			// yields an empty salt.
			this.salt = salt.isEmpty() ? new G2sSalt("") : new G2sSalt(BASE64Util.decode(salt));
		}

		public long getEndOffset()
		{
			return this.endOffset;
		}

		public G2sSalt getSalt()
		{
			return salt;
		}

		/**
		 * @see com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentInboundImpl#getSeed()
		 */
		@Override
		public String getSeed()
		{
			// CRC algorithms always report a seed of "0", and every other algorithm keeps the
			// inherited seed.
			if (getAlgorithmType().isCRC())
				return "0";

			return super.getSeed();
		}

		public long getStartOffset()
		{
			return this.offset;
		}

	}
}
