/*
 * Presents one ProgressiveGroupRecord through the GUI's ProgressiveGroup interface, sending every
 * name and id read or write straight to that record. Levels are wrapped in new
 * LocalProgressiveLevelImpl objects on each read. Adding or removing a level unwraps it back to
 * the level object that the record holds.
 */
package com.caldanix.g2s.scope.gui.main.database.progressive;

import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase;
import com.caldanix.gsa.common.gui.progressives.ProgressiveDatabaseManagement;

import java.util.ArrayList;
import java.util.List;

public class LocalProgressiveGroupImpl implements ProgressiveDatabaseManagement.ProgressiveGroup
{
    private final ProgressivesDatabase.ProgressiveGroupRecord group;
    
    public LocalProgressiveGroupImpl( ProgressivesDatabase.ProgressiveGroupRecord group ) {
        this.group = group;
    }

    /**
     * Builds a record the service does not know yet;
     * LocalProgressiveDatabase.getProgressiveGroupInstance uses this, and the group reaches the
     * service only when addProgressiveGroup copies it.
     */
    public LocalProgressiveGroupImpl( int progressiveId, String name ) {
        this.group = new ProgressivesDatabase.ProgressiveGroupRecord( progressiveId, name );
    }

    @Override
    public void addProgressiveLevelToGroup( ProgressiveDatabaseManagement.ProgressiveLevel level )
    {
        // The level must be a LocalProgressiveLevelImpl, for example one from
        // getProgressiveLevelInstance, or the cast throws ClassCastException.
        group.add( ((LocalProgressiveLevelImpl)level).getProgressivelevel() );
    }
    
    public ProgressivesDatabase.ProgressiveGroupRecord getGroup()
    {
        return group;
    }

    @Override
    public String getName()
    {
        return group.getName();
    }

    @Override
    public int getProgressiveId()
    {
        return group.getProgressiveId();
    }

    @Override
    public ProgressiveDatabaseManagement.ProgressiveLevel getProgressiveLevelInstance()
    {
        // The level id is the current level count plus one, so a group that has two levels hands
        // out id 3.
        return new LocalProgressiveLevelImpl( group, group.getProgressiveLevels().size() + 1, 0L ); 
    }

    @Override
    public List<ProgressiveDatabaseManagement.ProgressiveLevel> getProgressiveLevelsForGroup()
    {
        // Builds fresh wrappers on every call, so two calls return different wrapper objects
        // around the same level records.
        List<ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl> levels = group.getProgressiveLevels();
        List<ProgressiveDatabaseManagement.ProgressiveLevel> list = new ArrayList<ProgressiveDatabaseManagement.ProgressiveLevel>();
        for (ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl l : levels) {
            list.add( new LocalProgressiveLevelImpl( l ) );
        }
        return list;
    }

    @Override
    public void removeProgressiveLevelFromGroup( ProgressiveDatabaseManagement.ProgressiveLevel level )
    {
        group.remove( ((LocalProgressiveLevelImpl)level).getProgressivelevel() );        
    }

    @Override
    public void setName( String name )
    {
        group.setName( name );
    }

    @Override
    public void setProgressiveId( int id )
    {
        group.setProgressiveId( id );
    }

    
}
