/*
 * Result of one macro run, built on APICallResult; its constructors pass through an empty result,
 * a copied result, a message, or a message with its cause.
 */
package com.caldanix.g2s.smarthost.v1.scriptrunner;

import uber.prime.types.APICallResult;

/**
 * The result of executing a macro.
 */
public final class MacroResult extends APICallResult {

	public MacroResult() {
		super();
	}

	public MacroResult(final APICallResult result) {
		super(result);
	}

	public MacroResult(final String msg) {
		super(msg);
	}

	public MacroResult(final String msg, final Throwable t) {
		super(msg, t);
	}
}
