/*
 * Lists three voucher actions whose XML values are exactly the constant names; fromValue throws
 * IllegalArgumentException for any other string.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "VoucherAction")
@XmlEnum
public enum VoucherAction {

	DROP, REJECT, RETURN;

	public String value() {
		return name();
	}

	public static VoucherAction fromValue(String v) {
		return valueOf(v);
	}

}
