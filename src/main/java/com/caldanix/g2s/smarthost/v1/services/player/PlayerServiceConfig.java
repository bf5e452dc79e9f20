/*
 * Configures the player service: on top of the base platform service settings, it holds a database
 * name and a virtual flag. The two XML-based constructors read both values from a required
 * "player-session-database" child of the service element. In that child, database-name is required
 * and passed through TextUtil.substitute, while virtual is optional and defaults to false. If the
 * child is missing, they throw PlayerServiceConfigException. The other constructors take the
 * values as arguments and chain down to the seven-argument protected constructor. addXmlChildren
 * writes the same element and attribute names back out.
 */
package com.caldanix.g2s.smarthost.v1.services.player;

import com.caldanix.g2s.smarthost.v1.services.DatabaseServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

/**
 * Player Service Configuration.
 * 
 */
public class PlayerServiceConfig extends G2sPlatformServiceConfig implements DatabaseServiceConfig {
    public static final int PLAYER_SERVICE_MTP_PORT = 2727;
    
    // Instance Variables
    private final String databaseName;
    /**
     * False unless the XML attribute or a constructor argument sets it.
     */
    private final boolean virtual;
    
    /**
     * Constructor
     * 
     * @param config
     * @throws PlayerServiceConfigException
     */
    @ClassUtil.NewInstanceConstructor
    public PlayerServiceConfig(final G2sPlatformServiceConfig config) throws PlayerServiceConfigException {
        // The base class is built from config first; the player-specific element is then looked up
        // under config's service element.
        super(config);

        // Looks up an element child by name and casts it to Element; a null result means the child
        // is absent.
        Element idDatabaseElement = (Element)W3CUtils.getChild(config.getPlatformServiceElement(), Node.ELEMENT_NODE, "player-session-database");
        if (idDatabaseElement == null) {
            throw new PlayerServiceConfigException("Player configuration must contain a 'player-session-database' child element");
        }
        // TextUtil.substitute is applied to the raw attribute text before it is stored.
        this.databaseName = TextUtil.substitute(W3CUtils.getRequiredAttribute(idDatabaseElement, "database-name"));
        // If the virtual attribute is absent, the flag is false.
        this.virtual = W3CUtils.getAttribute(idDatabaseElement, "virtual", false);
    }

    /**
     * Constructor
     * 
     * @param schemaVersion
     * @param hostId
     * @param databaseName
     */
    public PlayerServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final String databaseName) {
        // Fixes the service class to PlayerService, the title to "Player" and the logger title to
        // "player". Through the six-argument constructor, virtual becomes false.
        this(schemaVersion, PlayerService.class, "Player", "player", hostId, databaseName);
    }

    /**
     * Constructor
     * 
     * @param schemaVersion
     * @param hostId
     * @param databaseName
     * @param virtual
     */
    public PlayerServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final String databaseName, final boolean virtual) {
        this(schemaVersion, PlayerService.class, "Player", "player", hostId, databaseName, virtual);
    }

    /**
     * Constructor
     * 
     * @param hostId
     * @param platformServiceDefinition
     * @throws PlayerServiceConfigException
     */
    public PlayerServiceConfig(final HostId hostId,
            final G2sPlatformServiceDefinition platformServiceDefinition)
                    throws PlayerServiceConfigException {
        // Parses the element exactly as the config-based constructor does, but from the
        // definition's element. The two parsing blocks must be kept in step.
        super(hostId, platformServiceDefinition);

        Element idDatabaseElement = (Element)W3CUtils.getChild(platformServiceDefinition.getPlatformServiceElement(),
                Node.ELEMENT_NODE, "player-session-database");
        if (idDatabaseElement == null) {
            throw new PlayerServiceConfigException("Player configuration must contain a 'player-session-database' child element");
        }
        this.databaseName = TextUtil.substitute(W3CUtils.getRequiredAttribute(idDatabaseElement, "database-name"));
        this.virtual = W3CUtils.getAttribute(idDatabaseElement, "virtual", false);
    }

    /**
     * Constructor for subclass.
     * 
     * @param schemaVersion
     * @param platformServiceClass
     * @param title
     * @param loggerTitle
     * @param hostId
     * @param databaseName
     */
    protected PlayerServiceConfig(final G2SSchemaVersion schemaVersion, final Class<? extends PlayerService> platformServiceClass, final String title,
            final String loggerTitle, final HostId hostId, final String databaseName) {
        // Defaults virtual to false.
        this(schemaVersion, platformServiceClass, title, loggerTitle, hostId, databaseName, false);
    }

    protected PlayerServiceConfig(final G2SSchemaVersion schemaVersion, final Class<? extends PlayerService> platformServiceClass, final String title,
            final String loggerTitle, final HostId hostId, final String databaseName, final boolean virtual) {
        super(schemaVersion, platformServiceClass, title, loggerTitle, hostId);
        this.databaseName = databaseName;
        this.virtual = virtual;
    }

    /**
     * The element and attribute names written here must match those read by the XML constructors
     * for a written configuration to load again.
     */
    public void addXmlChildren(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement idDatabaseElement = root.addElement("player-session-database");
        idDatabaseElement.addAttribute("database-name", this.databaseName);
        idDatabaseElement.addAttribute("virtual", this.virtual);
    }

    @Override
    public String getDatabaseName() {
        return this.databaseName;
    }

    @Override
    public boolean isVirtual() {
        return this.virtual;
    }

    @Override
    public String toString() {
        return "PlayerServiceConfig( databaseName=" + this.databaseName + ", virtual=" + this.virtual + " )";
    }
    
    /**
     * Player Service Configuration Exception
     * 
     */
    public static final class PlayerServiceConfigException extends UberException {
        private static final long serialVersionUID = 1L;
        // Constructors
        
        /**
         * Constructor
         * 
         * @param msg
         */
        public PlayerServiceConfigException(final String msg) {
            // Carries only a message; it is thrown when the required child element is missing.
            super(msg);
        }
    }
}
