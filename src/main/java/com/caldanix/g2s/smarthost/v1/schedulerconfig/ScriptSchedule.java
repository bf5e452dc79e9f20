package com.caldanix.g2s.smarthost.v1.schedulerconfig;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.Displayable;
import uber.prime.types.UberObject;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

/**
 * This class represents a schedule for a script.
 * 
 */
public class ScriptSchedule implements Comparable<ScriptSchedule>, Displayable, UberObject {
  /**
   * Cron schedule describing the scripts scheduled execution.
   */
  private String cronSchedule;

  /**
   * Name of the scheduled script.
   */
  private String scriptName;

  /**
   * Constructor for <code>ScriptSchedule</code>
   * 
   * @param root {@linkplain Element} root script XML DOM element
   */
  public ScriptSchedule(final Element root) {
    // Attributes are read as given; nothing here checks for missing values or validates the cron
    // text.
    this.scriptName = W3CUtils.getAttribute(root, "script-name");
    this.cronSchedule = W3CUtils.getAttribute(root, "cron-schedule");
  }

  /**
   * Constructor for <code>ScriptSchedule</code>
   * 
   * @param scriptName  {@linkplain String}
   * @param cronSchedule {@linkplain String}
   */
  public ScriptSchedule(final String scriptName, final String cronSchedule) {
    this.scriptName = scriptName;
    this.cronSchedule = cronSchedule;
  }

  /**
   * Compares by script name, then by cron schedule.
   * @param o {@linkplain ScriptSchedule} object to compare to
   * @return int 0 if equal, negative or positive based on sorting order
   */
  @Override
  public int compareTo(final ScriptSchedule o) {
    // Both fields must be non-null, or comparison throws.
    int rc = this.scriptName.compareTo(o.getScriptName());

    if (rc == 0) {
      // The cron schedule only breaks ties between schedules with the same script name.
      rc = this.cronSchedule.compareTo(o.getCronSchedule());
    }

    return rc;
  }

  /**
   * Override of standard equals method.
   * @param obj {@linkplain Object}
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj)
      return true;

    if (obj == null)
      return false;

    // Uses exact class equality, so a subclass instance never equals a ScriptSchedule.
    if (this.getClass() != obj.getClass())
      return false;

    final ScriptSchedule other = (ScriptSchedule) obj;

    // Null fields would throw here, although the constructors and setters accept null.
    if (!this.cronSchedule.equals(other.cronSchedule))
      return false;

    if (!this.scriptName.equals(other.scriptName))
      return false;

    return true;
  }

  /**
   * @return {@linkplain String} cronSchedule String containing the cron expression used for this script.
   */
  @AnnotationPresentation(name = "Schedule", columnIndex = 2)
  public String getCronSchedule() {
    return this.cronSchedule;
  }

  /**
   * @return {@linkplain String} scriptName
   */
  @AnnotationPresentation(name = "Script Name", columnIndex = 1)
  public String getScriptName() {
    return this.scriptName;
  }

  @Override
  public int hashCode() {
    final int prime = 37;
    int result = 17;
    // Uses the same two fields as equals, keeping equal schedules at equal hashes.
    result = (prime * result) + HashUtil.calculate(this.scriptName);
    result = (prime * result) + HashUtil.calculate(this.cronSchedule);
    return result;
  }

  /**
   * @param cronSchedule {@linkplain String}
   */
  public void setCronSchedule(final String cronSchedule) {
    this.cronSchedule = cronSchedule;
  }

  /**
   * @param scriptName {@linkplain String}
   */
  public void setScriptName(final String scriptName) {
    this.scriptName = scriptName;
  }

  @Override
  public String toDisplayable() {
    return this.scriptName + " (" + this.cronSchedule + ")";
  }

  @Override
  public String toNaturalString() {
    return "scriptName=" + this.scriptName + ", cronSchedule=" + this.cronSchedule;
  }

  @Override
  public String toString() {
    return "ScriptSchedule [scriptName = " + this.scriptName + ", cronSchedule=" + this.cronSchedule + "]";
  }

  /**
   * Writes out the script schedule as an XML element using the passed in element as it's parent.
   * 
   * @param root {@linkplain XmlContentBuilder.XElement}
   */
  public final void toXML(final XmlContentBuilder.XElement root) {
    final XmlContentBuilder.XElement element = root.addElement("script-schedule");

    // These attribute names must match the ones read in the Element constructor, or a saved
    // schedule reloads empty.
    element.addAttribute("script-name", this.scriptName);
    element.addAttribute("cron-schedule", this.cronSchedule);
  }
}
