package com.caldanix.gsa.s2s.commands.propertyinfo.validator;

import com.caldanix.gsa.s2s.commands.Validate;
import com.caldanix.gsa.s2s.core.types.S2sCurrencyCode;
import com.caldanix.gsa.s2s.datasets.propertyinfo.PropertyProfile;
import com.caldanix.gsa.s2s.transport.S2sTransportCallResult;

import uber.prime.types.APICallResult;

/**
 * Shared profile checks for propertyInfo validators.
 */
public class ValidatePropertyInfo extends Validate{

	protected APICallResult validateProfile(final PropertyProfile profile) {
		// A profile with foreign support must use the default currency code; any other code fails
		// with S2S_GBX006.
		if (profile.isForeignSupport() && !profile.getCurrencyCode().equals(S2sCurrencyCode.DEFAULT)) {
			return new S2sTransportCallResult("S2S_GBX006", "Invalid Currency Code");
		}

		// The outcome of the locale check is returned, so an invalid locale code fails the profile.
		return validateLocale(profile.getLocaleCode());
	}	
		
}
