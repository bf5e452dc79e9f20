package com.caldanix.tiger.script.verbs;

/**
 * A source of a Tiger verb result: its error flag, message and exception.
 */
public interface InterfaceTigerVerbResultSource {
	/**
	 * Exception behind the result, if any.
	 */
	Throwable getException();

	String getMessage();

	boolean isError();
}
