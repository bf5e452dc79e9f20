/*
 * Loads a set of command names from an XML document whose root element must be commands, with one
 * entry per command element, and answers lookups by qualified name. Every stream-based factory
 * ends in the private parsing constructor, and that constructor closes the stream. Each entry is
 * an S2sCommandName, whose equality, ordering and hash all rest on one qualified-name string. It
 * also splits that string at its first dot into a class part and a command part.
 */
package com.caldanix.gsa.s2s.core.types;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.Displayable;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class S2sCommandSet {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    private final Set<S2sCommandName> commands = CollectionUtil.newSet( "commands", S2sCommandName.class );

    // ------------------------------------------------------------------------
   
    public static S2sCommandSet getInstance() {
        // Gives a set with no commands, so getCommand returns null for every name.
        return new S2sCommandSet();
    }

    public static S2sCommandSet getInstance(final File file) throws Exception {
        // Checked before any stream is opened; a path that does not exist still fails, in the
        // FileInputStream constructor.
        ValidateUtils.notNull(file, "file argument cannot be null");
        return getInstance(new FileInputStream(file));
    }

    public static S2sCommandSet getInstance(final InputStream is) throws Exception {
        return new S2sCommandSet(is);
    }

    public static S2sCommandSet getInstance(final String file) throws Exception {
        return getInstance(new File(file));
    }

    public static S2sCommandSet getInstance(final XmlContent content) throws Exception {
        // The stream returned by openInputStream is closed by the parsing constructor, not here.
        return getInstance(content.openInputStream());
    }
    
    private S2sCommandSet() {}
    
    private S2sCommandSet(final InputStream is) throws Exception {
        this();

        try {
            Document document = W3CUtils.parse(is);
            Element root = document.getDocumentElement();
            // Any other root element aborts loading with an UberException, and the finally block
            // still closes the stream.
            if (!"commands".equals(root.getLocalName())) {
                throw new UberException("root element must be 'commands', is '" + root.getLocalName() + "'");
            }

            // Only elements named command under the root are read, and each one's name attribute
            // becomes an entry.
            for (Element element : W3CUtils.toElementIterator(root, "command")) {
                S2sCommandName command = new S2sCommandName(element);
                commands.add(command);
            }
        } finally {
            // Runs on success and on every failure, so callers never close the stream they passed
            // in.
            FileUtil.close(is);
        }
    }

    // ------------------------------------------------------------------------
    
    public S2sCommandName getCommand(final String commandName) {
        // Linear scan; names are unique in the set, so at most one entry can match, and an unknown
        // name gives null.
        for (S2sCommandName command : commands) {
            if (command.isCommand(commandName)) {
                return command;
            }
        }
        return null;
    }
    
    @ClassUtil.InvokedByReflection
    public Collection<S2sCommandName> getCommands() {
        // Returns a copy, so callers cannot add to or remove from the set through it.
        return new ArrayList<S2sCommandName>(commands);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public static class S2sCommandName implements Comparable<S2sCommandName>, Displayable {
        private final String qualifiedCommandName;

        public S2sCommandName(final Element root) {
            // The name attribute becomes the whole qualified name; equals, compareTo and hashCode
            // dereference it, so it must not be null.
            this.qualifiedCommandName = W3CUtils.getAttribute(root, "name");
        }

        public S2sCommandName(final String qualifiedCommandName) {
            this.qualifiedCommandName = qualifiedCommandName;
        }

        @Override
        public int compareTo(final S2sCommandName cmd) {
            return this.qualifiedCommandName.compareTo(cmd.qualifiedCommandName);
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            } else if (obj == this) {
                return true;
            } else if (obj instanceof S2sCommandName) {
                S2sCommandName cmd = (S2sCommandName)obj;
                return this.qualifiedCommandName.equals(cmd.qualifiedCommandName);
            }
            return false;
        }

        @ClassUtil.InvokedByReflection
        public String getClassName() {
            // Splits at the first dot: 'ReelMulticast.spin' gives 'ReelMulticast', which is then
            // cut to 'Reel'; a name with no dot maps to 'gsa'.
            int dotIndex = this.qualifiedCommandName.indexOf('.');
            if (dotIndex == -1) {
                return "gsa";
            }

            // Remove the suffix 'Multicast'
            String className = this.qualifiedCommandName.substring(0, dotIndex);
            if (className.endsWith("Multicast")) {
                className = className.substring(0, className.length() - "Multicast".length());
            }

            return className;
        }

        @ClassUtil.InvokedByReflection
        public String getCommandName() {
            // Keeps everything after the first dot, so 'a.b.c' gives 'b.c'; a name with no dot is
            // returned whole.
            int dotIndex = this.qualifiedCommandName.indexOf('.');
            if (dotIndex == -1) {
                return this.qualifiedCommandName;
            }
            return this.qualifiedCommandName.substring(dotIndex + 1);
        }

        @ClassUtil.InvokedByReflection
        public String getQualifiedCommandName() {
            return qualifiedCommandName;
        }

        @Override
        public int hashCode() {
            int retval = 17;
            // The result is 527 plus the name's hash, which agrees with equals, since that also
            // compares only the name.
            retval = retval * 31 + this.qualifiedCommandName.hashCode();

            return retval;
        }

        public boolean isCommand(final String commandName) {
            return this.qualifiedCommandName.equals(commandName);
        }

        public String toDisplayable() {
            return this.qualifiedCommandName;
        }

        @Override
        public String toString() {
            return "S2sCommand( qualifiedCommandName=" + this.qualifiedCommandName + " )";
        }

    }

}
