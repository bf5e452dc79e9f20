package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;

/**
 * This interface defines the required behaviour for all of the components used in the configuration of the RSHD Script Verbs. There are
 * divisions of components broken up by the class RshdScriptComponent.
 */
public interface RshdScriptComponentGuiControl {

  /**
   * Invoked when 'Apply' is clicked by the user. This method allows you to obtain a constructed RshdScriptComponent instance. You may apply
   * validation before creating a verb
   * 
   * @return a constructed RSHD Script Component instance
   */
  RshdScriptComponent consituteVerb ();

}
