package com.caldanix.loadtester.core.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The result of a load-tester service call (server side): an outcome and a message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "apiResult", propOrder = { "message", "outcome" })
public class ApiResult {

    // propOrder names these fields. Renaming one without updating propOrder makes JAXB context
    // creation fail.
    private String message;

    // Null until set. Nothing here makes UNKNOWN the default.
    private ApiOutcome outcome;

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public ApiOutcome getOutcome() {
        return outcome;
    }

    public void setOutcome(final ApiOutcome outcome) {
        this.outcome = outcome;
    }
}
