/*
 * Kinds of set-script command, each shown through toString by a short label such as "Module".
 */
package com.caldanix.g2s.scope.gui.main.device.download;

public enum SetScriptCommandType {
	MODULE_COMMAND("Module"), PACKAGED_COMMAND("Package"), SYSTEM_COMMAND("System");

	private String commandText;

	private SetScriptCommandType(final String commandText) {
		this.commandText = commandText;
	}

	@Override
	public String toString() {
		return commandText;
	}
}
