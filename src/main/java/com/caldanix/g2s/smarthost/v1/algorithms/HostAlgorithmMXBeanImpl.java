package com.caldanix.g2s.smarthost.v1.algorithms;

/**
 * An implementation of <code>HostAlgorithmMXBean</code>.
 *
 */
public class HostAlgorithmMXBeanImpl<T extends HostAlgorithm<? extends HostAlgorithmConfig>>
   extends HostAlgorithmMXBeanSkeleton<T>
   implements HostAlgorithmMXBean
{
   /**
    * Construct a new instance of <code>HostAlgorithmMXBeanImpl</code>.
    *
    * @param algorithm The algorithm.
    */
   public HostAlgorithmMXBeanImpl(final T algorithm)
   {
      super(algorithm);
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
      // Two instances of this class compare equal when they wrap equal algorithms, matching
      // hashCode, which depends on the algorithm.
      return (obj instanceof HostAlgorithmMXBeanImpl)
         && this.getAlgorithm().equals(((HostAlgorithmMXBeanImpl<?>) obj).getAlgorithm());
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
      // Hashes the algorithm itself rather than its config, unlike the skeleton, which hashes the
      // config.
      retval = retval * 37 + this.getAlgorithm().hashCode();
      return retval;
   }

   /**
    * Return a displayable string for the JMX bean.
    *
    * @return Returns a displayable string.
    *
    */
   @Override
   public String toDisplayable()
   {
      // The display string is the config title, the same title that forms the bean name suffix in
      // the skeleton constructor.
      return this.getAlgorithm().getConfig().getTitle();
   }

   /**
    * A string representation of this object.
    *
    * @return Returns a string representation of this object.
    */
   @Override
   public String toString()
   {
      return "HostAlgorithmMXBeanImpl( " + super.toString() + " )";
   }
}
