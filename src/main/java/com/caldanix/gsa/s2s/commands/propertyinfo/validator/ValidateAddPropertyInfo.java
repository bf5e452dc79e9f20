/*
 * Checks an addPropertyInfo command, which must carry exactly one property profile; that profile
 * then goes through the shared validateProfile check.
 */
package com.caldanix.gsa.s2s.commands.propertyinfo.validator;

import com.caldanix.gsa.s2s.commands.propertyinfo.PropertyInfoAddPropertyInfo;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyProfile;
import com.caldanix.gsa.s2s.transport.S2sTransportCallResult;

import java.util.List;

import uber.prime.types.APICallResult;

public final class ValidateAddPropertyInfo extends ValidatePropertyInfo {

	
	public APICallResult validate(final PropertyInfoAddPropertyInfo command) {
		
		List<PropertyProfile> profiles = command.getPropertyProfiles();
		// Zero profiles give S2S_RIX102 and two or more give S2S_RIX999; with exactly one,
		// whatever validateProfile returns is passed back, error or not.
		if (profiles.isEmpty()) {
			return new S2sTransportCallResult("S2S_RIX102", "Property Cannot Be Added.");	
		} 
		if (profiles.size() > 1) {
			return new S2sTransportCallResult("S2S_RIX999", "Too many property profiles in addPropertyInfo command.");
		}
		
		final PropertyProfile profile = profiles.get(0);
		APICallResult result = new APICallResult();  
		result = validateProfile(profile);
		if (result.isError()) {
			return result;
		}
		
		return result;
	}

}
