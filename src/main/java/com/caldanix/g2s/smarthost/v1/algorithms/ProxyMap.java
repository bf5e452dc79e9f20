package com.caldanix.g2s.smarthost.v1.algorithms;

import java.util.Map;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.UberCollection;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Proxy map listing commands that the proxy is interested in.
 *
 */
public final class ProxyMap implements UberCollection
{
   /**
    * A map of available proxied commands.
    */
   private final Map<String, ProxyEntry> proxyMap;

   
   /**
    * Construct a new, empty instance of <code>ProxyMap</code>.
    */
   public ProxyMap()
   {
      this.proxyMap = CollectionUtil.newMap("proxyMap", String.class);
   }
   
   /**
    * Construct a new instance of <code>ProxyMap</code>.
    *
    * @param root Element contained within the peer request.
    *
    * @throws ProxyMapException Thrown if an exception occurs.
    */
   public ProxyMap(final Element root) throws ProxyMapException
   {
      this();
      // The root must be a "proxy-entry" container named "proxy-map" by local name, so a
      // namespaced element with that local name is accepted too.
      ValidateUtils.isTrue(root.getLocalName().equals("proxy-map"));
      for (Element element: W3CUtils.toElementIterator(root, "proxy-entry"))
      {
         ProxyEntry entry = new ProxyEntry(element);
         // Entries are keyed by command name; a repeated command-name in the XML replaces the
         // earlier entry, so the last one wins.
         this.proxyMap.put(entry.getCommandName(), entry);
      }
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
      if (!(obj instanceof ProxyMap))
      {
         return false;
      }
      ProxyMap pMap = (ProxyMap)obj;

      // The size check lets the key loop below test containment one way only; with equal sizes and
      // every key matching, the maps hold the same keys.
      if (this.proxyMap.size() != pMap.proxyMap.size())
      {
         return false;
      }
      
      for (String key: this.proxyMap.keySet())
      {
         ProxyEntry value1 = this.proxyMap.get(key);
         ProxyEntry value2 = pMap.proxyMap.get(key);
         // A key missing from the other map gives null here, and ProxyEntry.equals returns false
         // for null.
         if (!value1.equals(value2))
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Get the number of entries in this map.
    * 
    * @return Returns the size.
    */
   @ClassUtil.InvokedByReflection
   public int getSize()
   {
      return this.proxyMap.size();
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
      retval = retval * 37 + this.proxyMap.size();
      // The sum depends on the map's iteration order, so two equal maps can hash differently if
      // their key order differs.
      for (String key: this.proxyMap.keySet())
      {
         ProxyEntry value1 = this.proxyMap.get(key);
         retval = retval * 37 + value1.hashCode();
     }
      return retval;
   }

   /**
    * Is the map empty.
    * 
    * @return Returns <code>true</code> if there are no entries in the map.
    */
   @ClassUtil.InvokedByReflection
   public boolean isEmpty()
   {
      return this.proxyMap.isEmpty();
   }
   
   /**
    * Are we interested in handling the command.
    *
    * @param commandName Name of the command to check.
    *
    * @return Return interested in handling the command.
    */
   public boolean isInterestedInCommand(final String commandName)
   {
      // Matching is by exact, case-sensitive command name.
      return this.proxyMap.containsKey(commandName);
   }
   
   /**
    * Tostring method.
    *
    * @return Returns a string represenation of the object.
    */
   @Override
   public String toString()
   {
      return "ProxyMap( proxyMap=" + this.proxyMap.size() + " entries )";
   }

   
   
   /**
    * Holder for a proxy map entry.
    *
    */
   public static final class ProxyEntry
   {
      private final String commandName;
      private final XmlContent command;

      /**
       * Construct a new instance of <code>ProxyEntry</code>.
       *
       * @param commandName Name of the command.
       * @param command Contains the command xml to return from this proxy channel's map.
       */
      public ProxyEntry(final String commandName, final XmlContent command)
      {
         // This constructor accepts a null command name, and equals and hashCode would then throw
         // NullPointerException.
         this.commandName = commandName;
         this.command = command;
      }
      
      /**
       * Construct a new instance of <code>ProxyEntry</code>.
       *
       * @param root Root element defining this entry.
       * 
       * @throws ProxyMapException Thrown if an exception occurs.
       */
      ProxyEntry(final Element root) throws ProxyMapException
      {
         this.commandName = W3CUtils.getAttribute(root, "command-name");
         // The command-name attribute is required, but an empty value passes; the text body may be
         // anything.
         if (this.commandName == null)
         {
            throw new ProxyMapException("proxy-entry element missing required 'command-name' attribute");
         }
         this.command = new XmlContent(W3CUtils.getTextContent(root));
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
         if (!(obj instanceof ProxyEntry))
         {
            return false;
         }
         ProxyEntry entry = (ProxyEntry)obj;

         // Entries compare by command name only; the XML content is ignored, so changing an
         // entry's XML does not make maps unequal.
         if (!this.commandName.equals(entry.commandName))
         {
            return false;
         }
         return true;
      }

      /**
       * Get the command's encoding.
       * 
       * @return Returns the command.
       */
      public XmlContent getCommand()
      {
         return this.command;
      }
      
      /**
       * Get the command's name.
       * 
       * @return Returns the command name.
       */
      public String getCommandName()
      {
         return this.commandName;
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
         retval = retval * 37 + this.commandName.hashCode();
         return retval;
      }
      
      /**
       * Tostring method.
       *
       * @return Returns a string represenation of the object.
       */
      @Override
      public String toString()
      {
         return "ProxyEntry( commandName=" + this.commandName + " )";
      }
   }

   

   
   /**
    * An exception used for the <code>ProxyMap</code> type.
    *
    */
   public static final class ProxyMapException extends UberException
   {
      private static final long serialVersionUID = 1L;

      ProxyMapException(final String msg)
      {
         super(msg);
      }
   }
}
