/*
 * Answers employee-class G2S requests from an EGM for the employee algorithm. Each handler method
 * logs the request fields and then sends either an acknowledgement or an error, using sendResponse
 * or sendErrorResponse from the base handler. Activity, device and PIN requests resolve the
 * employee through the player service and read its employee record. Key pair requests go through
 * the key pair service inside GetKeyPairLogic. PIN validation compares either a hash built from a
 * stored key value and password, or the plain password, depending on the device's authentication
 * hash type.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.employee;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.services.employee.EmployeeDatabase;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairDatabase;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.gsa.common.hash.GsaHashGenerator;
import com.caldanix.gsa.common.hash.GsaHashGeneratorFactory;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeActivity;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeActivityAck;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeActivityList;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeDeviceList;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeKeyPair;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeSessionEnd;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeSessionEndAck;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeSessionStart;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeSessionStartAck;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeActivities;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeDevices;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeKeyPair;
import com.caldanix.gsa.g2s.commands.employee.EmployeeValidateEmployeeAck;
import com.caldanix.gsa.g2s.commands.employee.EmployeeValidateEmployeePIN;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeActivityGroup;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeActivityGroupSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeKeyPairCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeKeyPairCommandSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeePIN;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeRequiredIdReader;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeRequiredIdReaderSkeleton;
import com.caldanix.gsa.g2s.devices.EmployeeDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

public class EmployeeAlgorithmCommandHandler extends HostAlgorithmCommandHandlerSkeleton<EmployeeAlgorithmConfig> {
    /**
     * Base for the per-request logic objects, so they can log through whatever logger they are
     * given.
     */
    private abstract class Logic extends LoggerProvider {
        Logic(final ModernLogger logger) {
            super(logger);
        }
    }

    /**
     * Supplied by EmployeeAlgorithm and read through getKeyPairServiceApi, both in PIN validation
     * and in key pair requests.
     */
    private final KeyPairServiceApi keyPairServiceApi;
    /**
     * Resolves the employee from the request's ID number in the activity-list and device-list
     * requests.
     */
    private final PlayerServiceApi  playerServiceApi;

    public EmployeeAlgorithmCommandHandler(final EmployeeAlgorithm algorithm   ,
                                           final KeyPairServiceApi keyPairServiceApi,
                                           final PlayerServiceApi playerServiceApi) {
        super(algorithm);

        this.keyPairServiceApi = keyPairServiceApi;
        this.playerServiceApi  = playerServiceApi ;
    }

    /**
     * Only logs the reported activity and acknowledges it with the request's transaction ID.
     * Nothing is stored and no check is made.
     */
    public void employeeEmployeeActivity(final EmployeeDevice device,
                              final G2sCommsManager commsManager, final EmployeeEmployeeActivity request) {
        infof("The EGM is reporting Employee Activity");
        infof("* Transaction ID  : %d", request.getTransactionId());
        infof("* ID Number       : %s", request.getIdNumber());
        infof("* Employee ID     : %s", request.getEmployeeId());
        infof("* Activity Code   : %s", request.getActivityCode());
        infof("* Activity Comment: %s", request.getActivityComment());
        
        
        // Send the reply.
        EmployeeEmployeeActivityAck response = new EmployeeEmployeeActivityAck(device, request.getTransactionId());
        sendResponse(request, response);          
    }
    
    /**
     * Logs the end of the session and acknowledges it with the same transaction ID. No session
     * state is kept here.
     */
    public void employeeEmployeeSessionEnd(final EmployeeDevice device ,
            final G2sCommsManager commsManager,
            final EmployeeEmployeeSessionEnd request) {
        infof("The EGM ended an Employee Session");
        infof("* Transaction ID       : %d", request.getTransactionId());
        infof("* Employee ID          : %s", request.getEmployeeId());
            
        // Send the reply.
        EmployeeEmployeeSessionEndAck response = new EmployeeEmployeeSessionEndAck(device, request.getTransactionId());
        sendResponse(request, response);          
    }

    @ClassUtil.InvokedByReflection
    public void employeeEmployeeSessionStart(final EmployeeDevice device ,
    					                      final G2sCommsManager commsManager,
    					                      final EmployeeEmployeeSessionStart request) {
        infof("The EGM started an Employee Session");
        infof("* Transaction ID       : %d", request.getTransactionId());
        infof("* Employee ID          : %s", request.getEmployeeId());
        
        // Send the reply.
        EmployeeEmployeeSessionStartAck response = new EmployeeEmployeeSessionStartAck(device, request.getTransactionId());
        sendResponse(request, response);          
    }

    @ClassUtil.InvokedByReflection
    public void employeeGetEmployeeActivities(final EmployeeDevice device,
            final G2sCommsManager commsManager, final EmployeeGetEmployeeActivities request) {
    	infof("The EGM is asking for Employee Activities");
    	infof("* ID Reader Type : %s", request.getIdReaderType());
    	infof("* ID Number      : %s", request.getIdNumber());
    	infof("* Employee ID    : %s", request.getEmployeeId());
    	
    	// The employee is found as a player by ID number and reader type from the request, not by
    	// the employee ID the request also carries.
    	CaldaNixPlayer player = playerServiceApi.getPlayer(new G2sIdNumber(request.getIdNumber(), request.getIdReaderType()), false);
    	infof("* Player         : %s", player);
    	// A player with no employee record is treated like no player at all. The EGM gets
    	// G2S_EMX004 and no list is sent.
    	if (player == null || player.getEmployeeRecord() == null) {
	        sendErrorResponse("Failed to find employee with ID Number " + request.getIdNumber() + ".",
	                          request, "G2S_EMX004", "Invalid Employee");
	        return;
    	}
    	infof("* Employee Record: %s", player.getEmployeeRecord());
    	
    	List<EmployeeActivityGroup> activityGroups = new ArrayList<EmployeeActivityGroup>();
    	// Each group is rebuilt holding only its activity group name. An employee with no groups
    	// gets an empty list rather than an error.
    	for (EmployeeActivityGroup employeeActivity : player.getEmployeeRecord().getEmployeeActivityGroups()) {
    		activityGroups.add(new EmployeeActivityGroupImpl(employeeActivity));
    	}
    	infof("* Activity Groups: %d groups", activityGroups.size()); 
    	
    	EmployeeEmployeeActivityList response = new EmployeeEmployeeActivityList(
				device,
				request.getIdReaderType(),
				request.getIdNumber(),
				request.getEmployeeId(),
				activityGroups);
		sendResponse(request, response);
    }

    @ClassUtil.InvokedByReflection
    public void employeeGetEmployeeDevices(final EmployeeDevice device,
            final G2sCommsManager commsManager, final EmployeeGetEmployeeDevices request) {
    	infof("The EGM is asking for Employee Devices");
    	infof("* ID Reader Type : %s", request.getIdReaderType());
    	infof("* ID Number      : %s", request.getIdNumber());
    	infof("* Employee ID    : %s", request.getEmployeeId());
    	
    	// The lookup is the same as for activities, by ID number and reader type rather than
    	// employee ID.
    	CaldaNixPlayer player = playerServiceApi.getPlayer(new G2sIdNumber(request.getIdNumber(), request.getIdReaderType()), false);
    	infof("* Player         : %s", player);
    	if (player == null || player.getEmployeeRecord() == null) {
	        sendErrorResponse("Failed to find employee with ID Number " + request.getIdNumber() + ".",
	                          request, "G2S_EMX004", "Invalid Employee");
	        return;
    	}
    	infof("* Employee Record: %s", player.getEmployeeRecord());
    	
    	List<EmployeeRequiredIdReader> requiredIdReaders = new ArrayList<EmployeeRequiredIdReader>();
    	// Each required device becomes one entry holding only its ID reader type, and the count
    	// sent alongside is the list size. For example, two required devices give a count of 2.
    	for (EmployeeDatabase.EmployeeDatabaseRecord.RequiredEmployeeDeviceImpl requiredEmployeeDevice : player.getEmployeeRecord().getRequiredEmployeeDevices()) {
    		requiredIdReaders.add(new EmployeeRequiredIdReaderImpl(requiredEmployeeDevice));
    	}
    	
    	EmployeeEmployeeDeviceList response = new EmployeeEmployeeDeviceList(
				device,
				request.getIdReaderType(),
				request.getIdNumber(),
				request.getEmployeeId(),
				requiredIdReaders.size(),
				requiredIdReaders);
		sendResponse(request, response);
    }

    @ClassUtil.InvokedByReflection
    public void employeeGetEmployeeKeyPair(final EmployeeDevice device,
            final G2sCommsManager commsManager, final EmployeeGetEmployeeKeyPair request) {
        // The handler itself is passed as the logger. The logic object builds and sends the reply
        // or the error on its own.
        GetKeyPairLogic logic = new GetKeyPairLogic(this, device, request);

        logic.execute();
    }
    
    public void employeeValidateEmployeePIN(final EmployeeDevice device ,
							                 final G2sCommsManager commsManager,
							                 final EmployeeValidateEmployeePIN request) {
    	infof("The EGM is asking to Validate an Employee PIN");
    	infof("* ID Reader Type : %s", request.getIdReaderType());
    	infof("* ID Number      : %s", request.getIdNumber());
    	infof("* Employee ID    : %s", request.getEmployeeId());
    	for (EmployeePIN employeePIN : request.getEmployeePINs()) {
    		infof("    Employee PIN: %s",  employeePIN);
    	}
    	
    	// Validate that the Employee is valid
        PlayerServiceApi api = PlatformServicesManagerFactoryImpl
        		.<PlayerServiceApi>getServiceApi(PlayerServiceApi.class)
        		.get();
    	// Unlike the list requests, this one finds the employee by employee ID rather than by ID
    	// number.
    	CaldaNixPlayer employee = api.getPlayerByPlayerId(request.getEmployeeId());
    	infof("    Employee                   : %s", employee);
    	if (employee == null) {
	        sendErrorResponse("Failed to find employee with ID " + request.getEmployeeId()  + ".",
	                          request, "G2S_EMX004", "Invalid Employee");
	        return;
    	}
    	infof("    Employee Record            : %s", employee.getEmployeeRecord());
    	// A known player without an employee record is reported as improperly configured, still
    	// under G2S_EMX004.
    	if (employee.getEmployeeRecord() == null) {
	        sendErrorResponse("Employee with ID " + request.getEmployeeId()  + " is improperly configured.",
	                          request, "G2S_EMX004", "Invalid Employee");
	        return;
    	}    

    	// Process the returned PINs.
    	infof("    Process the received PINs");
    	// Every PIN must pass, and the first failure sends one error and ends the request, leaving
    	// later PINs unchecked. With two PINs where the second is wrong, the first passes, the
    	// second gives G2S_EMX008, and no acknowledgement goes out.
    	for (EmployeePIN employeePIN : request.getEmployeePINs()) {
        	infof("        Employee PIN: %s",  employeePIN);
        	infof("            Employee Device        : %s", device);
        	infof("            Employee Device Profile: %s", device.getProfile());
	    	// The employee must have a required device for the PIN's reader type. The EGM device
	    	// must also have an authentication device for that type, and either one missing gives
	    	// G2S_EMX001.
	    	EmployeeDatabase.EmployeeDatabaseRecord.RequiredEmployeeDeviceImpl requiredDevice = employee.getEmployeeRecord().getRequiredEmployeeDevice(employeePIN.getIdReaderType());
	    	infof("            Required Device        : %s", requiredDevice);
	    	if (requiredDevice == null) {
		        sendErrorResponse("Unable to locate required device",
		                          request, "G2S_EMX001", "ID Reader Type Not Supported");
	        	return;
	    	}
	    	EmployeeDeviceProfile.EmployeeAuthenticationDevice authenticationDevice = device.getAuthenticationDevice(requiredDevice.getIdReaderType());
	    	infof("            Authentication Device  : %s", authenticationDevice);
	    	if (authenticationDevice == null) {
		        sendErrorResponse("Unable to locate authentication device",
		                          request, "G2S_EMX001", "ID Reader Type Not Supported");
	        	return;
	    	}
	    	
	    	// Validate the pin.
	    	G2sHashAlgorithm hashType = G2sHashAlgorithm.G2S_NONE;
	    	byte[] keyValue = new byte[]{};
	    	// The authentication device's hash type picks the check. Any type other than G2S_NONE
	    	// needs a key pair and a hash, while G2S_NONE compares the plain PIN text.
	    	if (!authenticationDevice.getHashType().equals(G2sHashAlgorithm.G2S_NONE)) {
	    		// The key pair is found by EGM ID, device and the key pair ID carried in the PIN.
	    		// An unknown ID gives G2S_EMX005 and an expired pair gives G2S_EMX006, both before
	    		// any hashing.
	    		KeyPairDatabase.KeyPairDefinition keyPair = getKeyPairServiceApi().getKeyPair(request.getEgmId(), device, employeePIN.getKeyPairId());
	    		infof("* Key Pair     : %s", keyPair);
	    		if (keyPair == null) {
	    			sendErrorResponse("Invalid Key Pair Identifier: [" + employeePIN.getKeyPairId().toDisplayable() + "]",
	    					request, "G2S_EMX005", "Invalid Key Pair Identifier");
	    			return;
	    		}
	    		if (keyPair.isExpired()) {
	    			sendErrorResponse("Key Pair Identifier Has Expired: [" + DateUtil.formatXML(keyPair.getKeyPairExpiry()) + "]",
	    					request, "G2S_EMX006", "Key Pair Identifier Has Expired");
	    			return;
	    		}
	    		// The hash algorithm used comes from the key pair, not from the authentication
	    		// device whose type only chose this branch.
	    		hashType = keyPair.getHashType();
		    	keyValue = keyPair.getKeyValue();    		
	    	
		    	GsaHashGenerator generator = GsaHashGeneratorFactory.getInstance(hashType.toGsaHashAlgorithm());
		    	infof("            Generator              : %s", generator);
		    	// The expected hash is built from the key pair's key value and the stored
		    	// password's bytes, taken in the platform default charset. It is compared,
		    	// ignoring case, with the auth code the EGM sent.
		    	String expectedHash = generator.generatePlayerPinHash(keyValue, requiredDevice.getPassword().getBytes());
		    	String receivedHash = employeePIN.getAuthCode();
		    	infof("* Hash Type    : %s", hashType);
		    	infof("* Hash Match   : %s", expectedHash.equalsIgnoreCase(receivedHash));
		    	
		    	if (!expectedHash.equalsIgnoreCase(receivedHash)) {
			    	errorf("           Employee entered the wrong PIN");
			        sendErrorResponse("We got an incorrect PIN for the Employee",
			        		request, "G2S_EMX008", "Incorrect PIN for Employee");
			        return;
			    	
		    	}
	    	} else {
	    		String expectedPin = requiredDevice.getPassword();
	    		String receivedPin = employeePIN.getAuthCode();
	    		// A stored password of null always fails. Otherwise the match is exact and
	    		// case-sensitive, so "1234" against "1234 " is rejected.
	    		if (expectedPin == null || !expectedPin.equals(receivedPin)) {
			    	errorf("           Employee entered the wrong PIN");
			        sendErrorResponse("We got an incorrect PIN for the Employee",
			        		request, "G2S_EMX008", "Incorrect PIN for Employee");
			        return;
	    		}
	    	}
	    	infof("            The PINs match!");
    	}

    	// This check sits after the loop because an empty PIN list never enters it. An empty list
    	// fails only when the employee has required devices, so an employee with none is
    	// acknowledged without any PIN.
    	if (request.getEmployeePINs().isEmpty() && !employee.getEmployeeRecord().getRequiredEmployeeDevices().isEmpty()) {
	        sendErrorResponse("No PIN was received for the Employee",
	        		request, "G2S_EMX008", "Incorrect PIN for Employee");
	        return;
    	}

    	// Send the reply.
    	byte[] pinValidationId = "PIN VALIDATION ID".getBytes();
    	EmployeeValidateEmployeeAck response = new EmployeeValidateEmployeeAck(device, request.getIdReaderType(), request.getIdNumber(), request.getEmployeeId(), pinValidationId);
		sendResponse(request, response);
   
    }   

    /**
     * Any subscription filtering we need to do is done in this method.
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // Builds a single filter on the EMPLOYEE device class with all flags set.
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();

        filterSet.add(filterSet
                .createFilter()
                .deviceClass(DeviceClass.EMPLOYEE)
                .allFlags(true));

        return filterSet;
    }

    /**
     * Returns the service given to the constructor. The inner logic classes reach the key pair
     * service through this.
     */
    protected final KeyPairServiceApi getKeyPairServiceApi() {
        return keyPairServiceApi;
    }
    
    /**
     * Keeps only the activity group name, read once at construction, so the reply does not reach
     * back into the employee record.
     */
    private class EmployeeActivityGroupImpl extends EmployeeActivityGroupSkeleton {
    	private final String activityGroup;
    	
    	EmployeeActivityGroupImpl(final EmployeeActivityGroup employeeActivity) {
    		this.activityGroup = employeeActivity.getActivityGroup();
    	}
    	
    	@Override
    	public String getActivityGroup() {
    		return activityGroup;
    	}
    }
    
    /**
     * Keeps only the ID reader type of a required device, read once at construction.
     */
    private class EmployeeRequiredIdReaderImpl extends EmployeeRequiredIdReaderSkeleton {
    	private final IdReaderType idReaderType;
    	
    	EmployeeRequiredIdReaderImpl(final EmployeeDatabase.EmployeeDatabaseRecord.RequiredEmployeeDeviceImpl requiredEmployeeDevice) {
    		this.idReaderType = requiredEmployeeDevice.getIdReaderType();
    	}

		public IdReaderType getIdReaderType() {
			return idReaderType;
		}
    	
    }

    /**
     * Handles one key pair request. employeeGetEmployeeKeyPair creates one per request, with the
     * device and request fixed, and calls execute straight away.
     */
    private class GetKeyPairLogic extends Logic {
        private final EmployeeDevice              device ;
        private final EmployeeGetEmployeeKeyPair request;

        GetKeyPairLogic(final ModernLogger logger, final EmployeeDevice device,
                final EmployeeGetEmployeeKeyPair request) {
            super(logger);

            this.device  = device   ;
            this.request = request;
        }

        void execute() {
        	infof("The EGM has asked for a new Employee Key Pair");
            G2sHashAlgorithm receivedHashType = request.getHashType();
            // The device profile takes the requested hash type before the lookup, so it stays
            // changed even when the lookup then fails.
            device.getProfile().setHashType(receivedHashType);

            KeyPairDatabase.KeyPairDefinition keyPairDef = 
            		getKeyPairServiceApi().getKeyPair(getEgmId(), request.getKeyPairRequest());
            if (keyPairDef == null) {
                sendErrorResponse("We got a bad Key Pair Identifier", request, "G2S_EMX011",
                        "Invalid Key Pair Identifier [" + request.getKeyPairId().toString() + "]");
                return;
            }
            
            infof("* Key Pair ID     : %s", request.getKeyPairId());
            infof("* Hash Type       : %s", keyPairDef.getHashType());
            infof("* Key Pair Expiry : %s", keyPairDef.getKeyPairExpiry());
            
            // The reply combines the stored definition's hash type, expiry and key value with the
            // reader type and key pair ID echoed from the request.
            EmployeeKeyPairCommand keyPair = createEmployeeKeyPair(keyPairDef);
            EmployeeEmployeeKeyPair resposne = new EmployeeEmployeeKeyPair(device, keyPair);
            
            sendResponse(request, resposne);
        }

        // ---------------------------------------------------------------------
        // Private Methods
        // ---------------------------------------------------------------------

        private EmployeeKeyPairCommand createEmployeeKeyPair(final KeyPairDatabase.KeyPairDefinition keyPairDef) {
            return new EmployeeKeyPairCommandImpl(request, keyPairDef);
        }

        /**
         * Reads through to the definition and the request on each getter call instead of copying
         * their values.
         */
        private class EmployeeKeyPairCommandImpl extends EmployeeKeyPairCommandSkeleton {
            private final KeyPairDatabase.KeyPairDefinition keyPairDef       ;
            private final EmployeeGetEmployeeKeyPair request;

            EmployeeKeyPairCommandImpl(final EmployeeGetEmployeeKeyPair request, final KeyPairDatabase.KeyPairDefinition keyPairDef) {
                this.request       = request;
                this.keyPairDef    = keyPairDef   ;
            }

            @Override
            public G2sHashAlgorithm getHashType() {
                return keyPairDef.getHashType();
            }
            
            @Override
            public IdReaderType getIdReaderType() {
            	return request.getIdReaderType();
            }

            @Override
            public Calendar getKeyPairExpiry() {
                return keyPairDef.getKeyPairExpiry();
            }
            
            @Override
            public G2sKeyPairId getKeyPairId() {
                return request.getKeyPairId();
            }

            @Override
            public byte[] getKeyValue() {
                return keyPairDef.getKeyValue();
            }
        }
    }
}
