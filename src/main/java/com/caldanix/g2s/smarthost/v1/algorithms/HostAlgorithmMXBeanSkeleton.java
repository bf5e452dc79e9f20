package com.caldanix.g2s.smarthost.v1.algorithms;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import uber.prime.types.jmx.UberJMXObject;
import uber.prime.types.jmx.UberJMXObjectSkeleton;
import uber.prime.utils.DateUtil;

/**
 * Base class for <code>HostAlgorithmMXBean</code> implementations.
 *
 */
public abstract class HostAlgorithmMXBeanSkeleton<T extends HostAlgorithm<? extends HostAlgorithmConfig>>
   extends UberJMXObjectSkeleton
{
   private final T algorithm;

   private final Calendar startDate;

   
   /**
    * Construct a new instance of <code>HostAlgorithmMXBeanSkeleton</code>.
    *
    * @param algorithm The algorithm.
    */
   protected HostAlgorithmMXBeanSkeleton(final T algorithm)
   {
      // The bean name suffix is built from the config title, so algorithm must be non-null with a
      // config at construction time; two algorithms with the same title get the same suffix.
      super(",id=" + algorithm.getConfig().getTitle() + " Algorithm Impl");
      this.algorithm = algorithm;
      // The start time is taken when the bean is built, so up time counts from bean creation and
      // not from when the algorithm started.
      this.startDate = DateUtil.newInstance();
   }

   /**
    * Equality method.
    *
    * @param obj Another object.
    *
    * @return Returns <code>true</code> if the object is equal to this object.
    */
   @Override
   public boolean equals(final Object obj)
   {
      if (obj == null)
      {
         return false;
      }
      if (obj == this)
      {
         return true;
      }
      if (!(obj instanceof HostAlgorithmMXBeanSkeleton<?>))
      {
         return false;
      }
      @SuppressWarnings("unchecked")
      HostAlgorithmMXBeanSkeleton<T> mxb = (HostAlgorithmMXBeanSkeleton<T>)obj;
      // Equality rests only on the algorithm configs, so beans for different algorithm objects
      // sharing an equal config are equal.
      return (this.algorithm.getConfig().equals(mxb.algorithm.getConfig()));
   }

   /**
    * A list of child beans.
    * 
    * @return Returns <code>null</code>.
    */
   public List<UberJMXObject> getChildBeans()
   {
      // Child beans are not supported for this type of bean.
      return null;
   }
   
   /**
    * Start date.
    *
    * @return Returns the start date.
    */
   public final Date getStartDate()
   {
      return this.startDate.getTime();
   }

   /**
    * Title.
    *
    * @return Returns the title.
    */
   public final String getTitle()
   {
      // The title comes from the algorithm, while the bean name uses the config title; the two may
      // differ.
      return this.algorithm.getTitle();
   }

   /**
    * Up time.
    *
    * @return Returns the up time.
    */
   public final String getUpTime()
   {
      return DateUtil.deltaInDDHHMM(this.startDate); 
   }

   /**
    * Hash code method.
    *
    * @return Returns a hash code.
    */
   @Override
   public int hashCode()
   {
      int retval = 17;
      // Matches equals by hashing only the config, so equal beans give equal hash codes.
      retval = retval * 37 + this.algorithm.getConfig().hashCode();
      return retval;
   }

   /**
    * A string representation of this object.
    *
    * @return Returns a string representation of this object.
    */
   @Override
   public String toString()
   {
      return "hostAlgorithm=" + this.algorithm;
   }

   /**
    * Get the algorithm that instantiated this object.
    *
    * @return The algorithm that instantiated this object.
    */
   protected T getAlgorithm()
   {
      return this.algorithm;
   }
}
