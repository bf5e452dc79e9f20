package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.AbstractCoditionalVerbType;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.tiger.exceptions.TigerCoreException;
import com.caldanix.tiger.script.AbstractTigerScript;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uber.prime.utils.MathUtil;

/**
 * The Class ConditionalVerbSkeleton.
 */
public abstract class ConditionalVerbSkeleton extends IfThenVerbSkeleton
{
   /**
    * The Class Conditional.
    */
   protected abstract class Conditional
   {
      /** The matcher. */
      private Matcher matcher;

      /** The pattern. */
      private final Pattern pattern;

      /** The value field. */
      private final int valueField;

      /**
       * Instantiates a new conditional.
       *
       * @param regexp the regexp
       */
      protected Conditional(final String regexp)
      {
         this(regexp, 1);
      }

      /**
       * Instantiates a new conditional.
       *
       * @param regexp the regexp
       * @param valueField the value field
       */
      protected Conditional(final String regexp, final int valueField)
      {
         this.valueField = valueField;

         pattern = Pattern.compile(regexp);
      }

      /**
       * Execute.
       *
       * @param meter the meter
       * @return the conditional result
       */
      protected abstract ConditionalResult execute(SimpleMeter meter);

      /**
       * Gets the value.
       *
       * @return the value
       */
      protected long getValue()
      {
         // Reads the captured number from the last successful match; a value that cannot be parsed
         // becomes 0. match must run first, since matcher is null until then.
         return MathUtil.parseLong(matcher.group(valueField), 0L);
      }


      /**
       * Match.
       *
       * @return true, if successful
       */
      protected boolean match()
      {
         // The expression is matched anew on each call, so the matcher always reflects the current
         // expression.
         matcher = pattern.matcher(getConditionalExpression());

         return matcher.find();
      }
   }


   /**
    * The Class Equals.
    */
   protected class Equals extends ConditionalVerbSkeleton.Conditional
   {
      /**
       * Instantiates a new equals.
       */
      Equals()
      {
         // The leading class forbids '!', '=' and '>' before the operator, so "!= 5" and ">= 5" do
         // not count as equality. Group 2 holds the number, e.g. "== 42" gives 42.
         super("^[^!=>]*(=|==)[ ]*([\\d]+)", 2);
      }

      @Override
      public String toString()
      {
         return "== " + getConditionalExpression(); //$NON-NLS-1$
      }

      @Override
      protected ConditionalResult execute(final SimpleMeter meter)
      {
         return getValue() == meter.getMeterValue().getValue() ? ConditionalResult.THEN : ConditionalResult.ELSE;
      }
   }

   /**
    * The Class GreaterThan.
    */
   protected class GreaterThan extends ConditionalVerbSkeleton.Conditional
   {
      /**
       * Instantiates a new greater than.
       */
      GreaterThan()
      {
         // Unanchored, so ">= 5" would also match here if GreaterThan were tried before
         // GreaterThanOrEqual.
         super(">[ ]*([\\d]+)"); //$NON-NLS-1$
      }

      @Override
      public String toString()
      {
         return "> " + getConditionalExpression(); //$NON-NLS-1$
      }

      @Override
      protected ConditionalResult execute(final SimpleMeter meter)
      {
         return meter.getMeterValue().getValue() > getValue() ? ConditionalResult.THEN : ConditionalResult.ELSE;
      }
   }


   /**
    * The Class GreaterThanOrEqual.
    */
   protected class GreaterThanOrEqual extends ConditionalVerbSkeleton.Conditional
   {
      /**
       * Instantiates a new greater than or equal.
       */
      GreaterThanOrEqual()
      {
         super(">=[ ]*([\\d]+)"); //$NON-NLS-1$
      }

      @Override
      public String toString()
      {
         return ">= " + getConditionalExpression(); //$NON-NLS-1$
      }

      @Override
      protected ConditionalResult execute(final SimpleMeter meter)
      {
         return meter.getMeterValue().getValue() >= getValue() ? ConditionalResult.THEN : ConditionalResult.ELSE;
      }
   }


   /**
    * The Class LessThan.
    */
   protected class LessThan extends ConditionalVerbSkeleton.Conditional
   {
      /**
       * Instantiates a new less than.
       */
      LessThan()
      {
         // Unanchored, so "<= 5" also matches this pattern; the order in which conditionals are
         // tried decides the result.
         super("<[ ]*([\\d]+)"); //$NON-NLS-1$
      }

      @Override
      public String toString()
      {
         return "< " + getConditionalExpression(); //$NON-NLS-1$
      }

      @Override
      protected ConditionalResult execute(final SimpleMeter meter)
      {
         return meter.getMeterValue().getValue() < getValue() ? ConditionalResult.THEN : ConditionalResult.ELSE;
      }
   }

   /**
    * The Class LessThanOrEqual.
    */

   protected class LessThanOrEqual extends ConditionalVerbSkeleton.Conditional
   {

      /**
       * Instantiates a new less than or equal.
       */
      LessThanOrEqual()
      {
         super("<=[ ]*([\\d]+)"); //$NON-NLS-1$
      }

      @Override
      public String toString()
      {
         return "<= " + getConditionalExpression(); //$NON-NLS-1$
      }

      @Override
      protected ConditionalResult execute(final SimpleMeter meter)
      {
         return meter.getMeterValue().getValue() <= getValue() ? ConditionalResult.THEN : ConditionalResult.ELSE;
      }
   }

   /**
    * The Class NotEqual.
    */
   protected class NotEqual extends ConditionalVerbSkeleton.Conditional
   {
      /**
       * Instantiates a new not equal.
       */
      NotEqual()
      {
         super("!=[ ]*([\\d]+)"); //$NON-NLS-1$
      }

      @Override
      public String toString()
      {
         return "!= " + getConditionalExpression(); //$NON-NLS-1$
      }

      @Override
      protected ConditionalResult execute(final SimpleMeter meter)
      {
         return getValue() != meter.getMeterValue().getValue() ? ConditionalResult.THEN : ConditionalResult.ELSE;
      }
   }

   /** The conditional expression. */
   private final String conditionalExpression;

   /** The conditionals. */
   private final List<Conditional> conditionals;

   /**
    * Instantiates a new ConditionalVerbSkeleton.
    *
    * @param schemaRoot the schema root
    * @param script the script
    * @param node the node
    * @throws TigerCoreException the tiger core exception
    */
   protected ConditionalVerbSkeleton(final Class<?> schemaRoot, final AbstractTigerScript script, final AbstractCoditionalVerbType node) throws TigerCoreException
   {
      // The expression is stored once, and every conditional reads it through
      // getConditionalExpression.
      super(schemaRoot, script, node);
      this.conditionalExpression = node.getConditional();

      conditionals = new ArrayList<>();
      // Order matters because the first match wins: LessThan comes before LessThanOrEqual, so "<=
      // 5" is taken as "< 5". GreaterThan likewise shadows GreaterThanOrEqual.
      conditionals.add(new LessThan());
      conditionals.add(new LessThanOrEqual());
      conditionals.add(new Equals());
      conditionals.add(new NotEqual());
      conditionals.add(new GreaterThan());
      conditionals.add(new GreaterThanOrEqual());
   }


   @Override
   protected abstract ConditionalResult executeConditional(final TigerEngineContext context);

   /**
    * Find matching conditional.
    *
    * @param context the context
    * @return the conditional
    */
   protected Conditional findMatchingConditional(final TigerEngineContext context)
   {
      context.getLogger().debugf("Apply conditional expression: %s", conditionalExpression); //$NON-NLS-1$

      Conditional matchingConditional = null;

      // Returns null when no pattern matches, for example for an empty expression.
      for (Conditional c : conditionals)
      {
         context.getLogger().debugf("Consider conditional: %s", c); //$NON-NLS-1$

         if (c.match())
         {
            matchingConditional = c;
            break;
         }
      }

      return matchingConditional;
   }

   /**
    * Gets the conditional expression.
    *
    * @return the conditionalExpression
    */
   protected String getConditionalExpression()
   {
      return this.conditionalExpression;
   }
}
