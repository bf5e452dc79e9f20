/*
 * Represents a script step that shows a notice of one or more text lines, converting between an
 * XML notice element with line children, a live object and a MarlieNoticeVerb added to the script.
 * Lines keep their order, and equals and hashCode both walk them in that order, so the same lines
 * in a different order make a different verb.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieNoticeVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class RshdNoticeVerb extends RshdScriptComponent {
   public final static String ELEMENT_NAME = "notice";

   /**
    * Number of first-line characters toDisplayable keeps before it appends an ellipsis.
    */
   private static final int MAX_NOTICE_LENGTH = 50;

   private final List<String> lines;

   /**
    * With no arguments the notice holds the single line "Prompt", split out by the String
    * constructor.
    */
   public RshdNoticeVerb() {
      this("Prompt");
   }

   public RshdNoticeVerb(final Collection<String> lines) {
      ValidateUtils.notNull(lines);
      this.lines = new ArrayList<>(lines);
   }

   @ClassUtil.NewInstanceConstructor
   public RshdNoticeVerb(final Element root) {
      super(ELEMENT_NAME, root);
      this.lines = new ArrayList<>();
      // Each child line element supplies one entry from its text attribute, or an empty string
      // when the attribute is absent, matching what toXml writes.
      for (final Element element : W3CUtils.toElementIterator(root, "line")) {
         this.lines.add(W3CUtils.getAttribute(element, "text", ""));
      }
   }

   public RshdNoticeVerb(final String prompt) {
      ValidateUtils.notNull(prompt);
      // String.split drops trailing empty strings, so "a\nb\n" yields two lines and getPrompt then
      // rebuilds "a\nb" without the final newline. Arrays.asList gives a fixed-size list, which
      // the copy constructor turns into an ArrayList.
      final String[] bits = prompt.split("\n");
      this.lines = Arrays.asList(bits);
   }

   private RshdNoticeVerb(final RshdNoticeVerb verb) {
      this.lines = new ArrayList<>(verb.lines);
   }

   @Override
   public RshdScriptComponent duplicate() {
      return new RshdNoticeVerb(this);
   }

   @Override
   public boolean equals(final Object obj) {
      if (obj == null) {
         return false;
      }
      if (obj == this) {
         return true;
      }
      if (!(obj instanceof RshdNoticeVerb)) {
         return false;
      }
      final RshdNoticeVerb verb = (RshdNoticeVerb) obj;
      if (this.lines.size() != verb.lines.size()) {
         return false;
      }
      for (int i = 0; i < this.lines.size(); i++) {
         final String line1 = this.lines.get(i);
         final String line2 = verb.lines.get(i);
         if (!line1.equals(line2)) {
            return false;
         }
      }
      return true;
   }

   @ClassUtil.InvokedByReflection
   public String getPrompt() {
      // Joins the lines with newline characters, which is the form the String constructor splits
      // apart.
      return TextUtil.combine(this.lines, '\n');
   }

   @Override
   public int hashCode() {
      int retval = 17;

      for (final String line : this.lines) {
         retval = (retval * 37) + line.hashCode();
      }

      return retval;
   }

   @Override
   public String toDisplayable() {
      final String s;
      // Only the first line is summarised. An empty list gives just "Notice", and a 60-character
      // first line shows its first 50 characters plus "...".
      final String first = this.lines.isEmpty() ? "" : this.lines.get(0);
      if (first.length() <= MAX_NOTICE_LENGTH) {
         s = first;
      } else {
         s = first.substring(0, MAX_NOTICE_LENGTH) + "...";
      }
      return "Notice" + (s.isEmpty() ? "" : " : " + s);
   }

   @Override
   public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script,
                        final G2SSchemaVersion schemaVersion, final boolean verbose) throws Exception {
      final MarlieVerb verb = new MarlieNoticeVerb(getSerialNumber(), this.lines);
      script.add(verb);
   }

   @Override
   public String toString() {
      return "RshdNoticeVerb( lines=" + this.lines + " )";
   }

   @Override
   public void toXml(final XmlContentBuilder.XElement root) {
      final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
      addComponentAttributes(verb);
      for (final String line : this.lines) {
         final XmlContentBuilder.XElement lineElement = verb.addElement("line");
         lineElement.addAttribute("text", line);
      }
   }
}
