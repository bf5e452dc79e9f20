/*
 * Collects the instructions compiled for one EGM configuration, in the order they are added, and
 * answers questions about them as a group. Callers add instructions, then ask which host ids go
 * off line and which hosts must come back on line, or filter the instructions by exact class. The
 * comms queries call each instruction's methods at the time of the query. For instructions whose
 * answers change during execute, the result therefore depends on whether they have already run.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.CollectionUtil;

public final class InstructionSet
{
	private final SmartEgmConfig              egmConfig;

	/**
	 * Kept in the order added; the same instruction may appear more than once.
	 */
	private final List<DeltaCompilerInstruction> instructions;

	public InstructionSet( final SmartEgmConfig egmConfig )
	{
		this.egmConfig = egmConfig;
		instructions = new ArrayList<DeltaCompilerInstruction>();
	}

	public void add( final DeltaCompilerInstruction instruction )
	{
		LoggerFacade.infof( "InstructionSet.add: %s", instruction );
		instructions.add( instruction );
	}

	public Collection<HostId> getCommsOffLineTargets()
	{
		// Being a set, it drops repeats: two instructions that both target host 2 produce a single
		// entry.
		final Set<HostId> result = CollectionUtil.newSet( "result", HostId.class );
		for ( final DeltaCompilerInstruction instruction : instructions )
		{
			if ( instruction.causesCommsOffLine() )
				result.add( instruction.getTargetHostId() );
		}

		return result;
	}

	public Collection<RebootRecord> getCommsOnLineTargets()
	{
		final Set<RebootRecord> result = CollectionUtil.newSet( "result", RebootRecord.class );
		for ( final DeltaCompilerInstruction instruction : instructions )
			if ( instruction.causesCommsOnLine() )
			{
				// Each qualifying instruction adds two records, each pairing an id with itself:
				// one for the original host and one for the target. For original 1 and target 4
				// the set gains (1,1) and (4,4), and repeated records collapse through
				// RebootRecord equality.
				result.add( new RebootRecord( instruction.getOriginalHostId(), instruction.getOriginalHostId() ) );
				result.add( new RebootRecord( instruction.getTargetHostId(), instruction.getTargetHostId() ) );
			}
		return result;
	}

	public SmartEgmConfig getEgmConfig()
	{
		return egmConfig;
	}

	public Collection<DeltaCompilerInstruction> getInstructions()
	{
		// Returns the backing list itself, so instructions added later are visible through it.
		return instructions;
	}

	@SuppressWarnings ( "unchecked" )
	public <T extends DeltaCompilerInstruction> Collection<T> getInstructions( final Class<T> clazz )
	{
		final List<T> result = new ArrayList<T>();
		for ( final DeltaCompilerInstruction instruction : instructions )
			if ( instruction.getClass().equals( clazz ) )
				result.add( (T) instruction );
		return result;
	}

	/**
	 * Keeps every instruction whose exact class differs from clazz, which means subclasses of
	 * clazz are kept.
	 */
	public Collection<DeltaCompilerInstruction> getInstructionsNot( final Class<? extends DeltaCompilerInstruction> clazz )
	{
		final List<DeltaCompilerInstruction> result = new ArrayList<DeltaCompilerInstruction>();
		for ( final DeltaCompilerInstruction instruction : instructions )
			if ( !instruction.getClass().equals( clazz ) )
				result.add( instruction );
		return result;
	}

	public Collection<DeltaCompilerInstruction> getInstructionsNot( final Collection<Class<? extends DeltaCompilerInstruction>> clazzes )
	{
		final List<DeltaCompilerInstruction> result = new ArrayList<DeltaCompilerInstruction>();
		for ( final DeltaCompilerInstruction instruction : instructions )
			if ( !clazzes.contains( instruction.getClass() ) )
				result.add( instruction );
		return result;
	}

	public int getSize()
	{
		return instructions.size();
	}

	/**
	 * An inner, non-static class that pairs an original host id with a new one for the on-line
	 * report; each record holds a reference to its enclosing set.
	 */
	public class RebootRecord
	{
		private final HostId newHostId;

		private final HostId originalHostId;

		public RebootRecord( final HostId originalHostId, final HostId newHostId )
		{
			this.originalHostId = originalHostId;
			this.newHostId = newHostId;
		}

		@Override
		public boolean equals( final Object obj )
		{
			if ( obj == null )
				return false;

			if ( this == obj )
				return true;

			if ( !( obj instanceof RebootRecord ) )
				return false;

			// Two records are equal only when both their original ids and their new ids are equal.
			return originalHostId.equals( ( (RebootRecord) obj ).originalHostId ) && newHostId.equals( ( (RebootRecord) obj ).newHostId );
		}

		public HostId getNewHostId()
		{
			return newHostId;
		}

		public HostId getOriginalHostId()
		{
			return originalHostId;
		}

		@Override
		public int hashCode()
		{
			// Combines both ids with 17 and 37, matching the fields used by equals, so records
			// behave correctly as set entries.
			int result = 17;
			result = ( result * 37 ) + originalHostId.hashCode();
			result = ( result * 37 ) + newHostId.hashCode();
			return result;
		}
	}
}
