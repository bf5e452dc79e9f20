package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;

/**
 * {@link DeltaExecutor} is responsible for executing the instructions that have
 * been created by the {@link DeltaCompiler}.
 */
public final class DeltaExecutor extends LoggerProvider {

  /**
   * Null when built through the two-argument constructor, in which case no G2S_CME005 events are
   * generated.
   */
  private final SmartEgmCommandHandlerSource source;

  private final InstructionSet instructionSet;

  /**
   * Counts instructions across all three passes of execute(); it is never reset, so a second
   * execute() call keeps adding to it.
   */
  private int instructionsExecuted;

  /**
   * Create a new delta compiler executor that will update the
   * supplied configuration based on the instruction.
   *
   * @param instructionSet the instruction set to execute
   * @param logger the {@linkplain ModernLogger logger} to use. May be {@code null}
   */
  public DeltaExecutor(final InstructionSet instructionSet, final ModernLogger logger) {
    this(null, instructionSet, logger);
  }

  /**
   * Create a new delta compiler executor that will update the
   * supplied configuration based on the instructions.
   *
   * @param source the {@linkplain SmartEgmCommandHandlerSource} that owns this executor
   * @param instructionSet the instruction set to execute
   * @param logger the {@linkplain ModernLogger logger} to use. May be {@code null}
   */
  public DeltaExecutor(final SmartEgmCommandHandlerSource source, final InstructionSet instructionSet, final ModernLogger logger) {
    super(logger);
    this.source = source;
    this.instructionSet = instructionSet;
  }

  /**
   * Execute all of the {@linkplain DeltaCompilerInstruction}
   */
  public void execute() {
    // AddHost instructions should be done first
    executeInstructions(instructionSet.getInstructions(InstructionAddHost.class));

    // AddHostOwnedDevice instructions done second
    executeInstructions(instructionSet.getInstructions(InstructionAddHostOwnedDevice.class));

    // The rest instructions can be done in any order
    List<Class<? extends DeltaCompilerInstruction>> lsNotIn = new ArrayList<>();
    lsNotIn.add(InstructionAddHost.class);
    lsNotIn.add(InstructionAddHostOwnedDevice.class);

    // Everything not already run in the first two passes, so no AddHost or AddHostOwnedDevice
    // instruction runs twice.
    executeInstructions(instructionSet.getInstructionsNot(lsNotIn));
  }

  /**
   * Total instructions run so far, including one whose execute() threw before the count was
   * bumped? No: the count only grows after execute() returns.
   */
  public int getInstructionsExecuted() {
    return this.instructionsExecuted;
  }

  private void executeInstructions(final Collection<? extends DeltaCompilerInstruction> instructions) {
    for (DeltaCompilerInstruction instruction : instructions) {
      infof("Execute Instruction: %s", instruction);
      instruction.execute();
      // The reconfigure event is raised only after the instruction has run, so listeners see the
      // new comms settings.
      if (instruction instanceof InstructionReconfigureCommsDevice && source != null) {
        source.generateEvent(((InstructionReconfigureCommsDevice)instruction).getCommsDevice(), "G2S_CME005", SmartEgmCommandHandler.NO_ASSOCIATED_DEVICES);
      }
      // Incremented after execute(), so an instruction that throws is not counted and stops the
      // remaining ones in this pass.
      instructionsExecuted++;
    }
  }
}
