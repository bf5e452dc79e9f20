/*
 * Represents a script step that writes a message at a named level to the log, converting between
 * an XML log element, a live object and a MarlieLogVerb appended to the script. Equality and
 * hashing depend only on the level and the message, so two steps with the same level and text
 * compare equal whatever their component attributes.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieLogVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

public final class RshdLogVerb extends RshdScriptComponent {
   public static final String ELEMENT_NAME = "log";

   /**
    * Number of message characters toDisplayable shows before it cuts the text and adds an
    * ellipsis.
    */
   private static final int MAX_LOG_LENGTH = 32;

   private final String level;
   private final String message;

   @ClassUtil.NewInstanceConstructor
   public RshdLogVerb(final Element root) {
      super(ELEMENT_NAME, root);
      // A missing level attribute gives "info". The message is the element's trimmed text content,
      // which is the text toXml writes.
      this.level = W3CUtils.getAttribute(root, "level", "info");
      this.message = TextUtil.trim(W3CUtils.getTextContent(root));
   }

   /**
    * Neither value is checked here, but equals, hashCode and toDisplayable call methods on both,
    * so both must be non-null.
    */
   public RshdLogVerb(final String level, final String message) {
      this.level = level;
      this.message = message;
   }

   private RshdLogVerb(final RshdLogVerb verb) {
      this.level = verb.level;
      this.message = verb.message;
   }

   @Override
   public RshdScriptComponent duplicate() {
      return new RshdLogVerb(this);
   }

   @Override
   public boolean equals(final Object obj) {
      if (obj == null) {
         return false;
      }
      if (obj == this) {
         return true;
      }
      if (!(obj instanceof RshdLogVerb)) {
         return false;
      }
      final RshdLogVerb verb = (RshdLogVerb) obj;
      if (!this.level.equals(verb.level)) {
         return false;
      }
      return this.message.equals(verb.message);
   }

   @ClassUtil.InvokedByReflection
   public String getLevel() {
      return this.level;
   }

   @ClassUtil.InvokedByReflection
   public String getMessage() {
      return this.message;
   }

   @Override
   public int hashCode() {
      int retval = 17;

      // Combines the same two fields that equals compares: 17*37 plus the level hash, then that
      // total times 37 plus the message hash, so equal verbs get equal hashes.
      retval = (retval * 37) + this.level.hashCode();
      retval = (retval * 37) + this.message.hashCode();

      return retval;
   }

   @Override
   public String toDisplayable() {
      final String s;
      if (this.message.length() <= MAX_LOG_LENGTH) {
         s = this.message;
      } else {
         // For example, a 40-character message shows its first 32 characters followed by "...",
         // while an empty message leaves just "Log Message".
         s = this.message.substring(0, MAX_LOG_LENGTH) + "...";
      }
      return "Log Message" + (s.isEmpty() ? "" : " : " + s);
   }

   @Override
   public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script,
                        final G2SSchemaVersion schemaVersion, final boolean verbose) throws Exception {
      final MarlieVerb verb = new MarlieLogVerb(getSerialNumber(), this.level, this.message);
      script.add(verb);
   }

   @Override
   public String toString() {
      return "RshdLogVerb( level=" + this.level + ", message=" + this.message + " )";
   }

   @Override
   public void toXml(final XmlContentBuilder.XElement root) {
      final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
      addComponentAttributes(verb);
      verb.addAttribute("level", this.level);
      verb.addText(this.message);
   }
}
