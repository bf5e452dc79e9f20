package com.caldanix.g2s.scope.gui.main.device.optionconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;

/**
 * Interface defining any panels that collect pieces of data for Set Option Config commands.
 */
public interface SetOptionChange {
    /**
     * Returns a command of some sort based on the collected data inside the panel.
     *
     * @return an AbstractG2SCommand from the data supplied, or null if the data does not make up a valid command.
     * @throws Exception if there is an issue collecting data
     */
    AbstractG2SCommand getCommand() throws Exception;
}
