/*
 * Holds one row of a set-script command list: its position, its command object and whether it is a
 * module, package or system command. The getters are read by reflection, and their presentation
 * annotations place them in the Sequence, Command Type and Command Description columns, in that
 * order. Equality and hashing use only the sequence and the type.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.TextUtil;

public final class SetScriptCommandList {

	private static final int COMMAND_SEQUENCE_MAX_WIDTH = 75;
	private static final int COMMAND_TYPE_MAX_WIDTH = 100;
	private final Object command;
	/**
	 * Not final, so setCommandSequence can renumber the row; because hashCode uses this field, the
	 * hash changes with it.
	 */
	private int commandSequence;
	private final SetScriptCommandType commandType;

	public SetScriptCommandList(final int commandSequence, final Object command, final SetScriptCommandType commandType) {
		this.commandSequence = commandSequence;
		this.command = command;
		this.commandType = commandType;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null || (getClass() != obj.getClass()))
			return false;
		final SetScriptCommandList other = (SetScriptCommandList)obj;
		if (commandSequence != other.commandSequence)
			return false;
		if (commandType != other.commandType)
			return false;
		return true;
	}

	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name = "Command Description", columnIndex = 2)
	public Object getCommand() {
		return command;
	}

	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name = "Sequence", columnIndex = 0, maxWidth = COMMAND_SEQUENCE_MAX_WIDTH)
	public int getCommandSequence() {
		return commandSequence;
	}

	@ClassUtil.InvokedByReflection
	@AnnotationPresentation(name = "Command Type", columnIndex = 1, maxWidth = COMMAND_TYPE_MAX_WIDTH)
	public SetScriptCommandType getCommandType() {
		return commandType;
	}

	@Override
	public int hashCode() {
		final int prime = 37;
		int result = 17;
		result = prime * result + HashUtil.calculate(commandSequence);
		result = prime * result + HashUtil.calculate(commandType);
		return result;
	}

	public void setCommandSequence(final int commandSequence) {
		this.commandSequence = commandSequence;
	}

	@Override
	public String toString() {
		return TextUtil.format("%s %s %s", commandSequence, commandType, command);
	}
}
