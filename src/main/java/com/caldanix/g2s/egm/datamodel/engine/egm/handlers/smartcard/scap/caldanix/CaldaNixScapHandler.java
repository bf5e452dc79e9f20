/*
 * Dispatches SCAP request bytes to typed handler methods by reflection. handleMessage decodes the
 * buffer through ScapCommandFactory. It then finds the handle overload whose third parameter is
 * exactly the decoded command's class, caches it per class, and invokes it. Each handler builds a
 * response object and sends its bytes back through ScapSource with the hint "log", "variable" or
 * "transferAck". Variables are read and written as bean-style properties of the ScSmartCard.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.smartcard.scap.caldanix;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.smartcard.scap.ScapHandler;
import com.caldanix.gsa.common.smartcard.scap.ScapRequest;
import com.caldanix.gsa.common.smartcard.scap.caldanix.ScapCommandFactory;
import com.caldanix.gsa.common.smartcard.scap.caldanix.ScapGetLog;
import com.caldanix.gsa.common.smartcard.scap.caldanix.ScapGetVariable;
import com.caldanix.gsa.common.smartcard.scap.caldanix.ScapLog;
import com.caldanix.gsa.common.smartcard.scap.caldanix.ScapSetVariable;
import com.caldanix.gsa.common.smartcard.scap.caldanix.ScapTransfer;
import com.caldanix.gsa.common.smartcard.scap.caldanix.ScapTransferAck;
import com.caldanix.gsa.common.smartcard.scap.caldanix.ScapVariable;
import com.caldanix.gsa.common.smartcard.types.ScLogEntry;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;

import java.lang.reflect.Method;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

@SuppressWarnings("unused")
public class CaldaNixScapHandler implements ScapHandler {

  private final ModernLogger logger;
  private final ScapSource source;
  /**
   * Cache from command class to its handle method, filled lazily on the first message of each
   * class.
   */
  private final CollectionUtil.ClassMap<Method> commandMethods;

  public CaldaNixScapHandler(final ScapSource source) {
    ValidateUtils.notNull(source);
    this.source = source;
    logger = LoggerFacade.getInstanceByClassName(CaldaNixScapHandler.class);
    commandMethods = CollectionUtil.newConcurrentClassMap("Command Methods");
  }

  @Override
  public void handleMessage(final ScSmartCard smartCard, final String idNumber, final String hint, final byte[] buffer) {
    ValidateUtils.notNull(smartCard);
    // The hint is required because it is the only detail logged when decoding or dispatch fails.
    ValidateUtils.notEmpty(hint);
    ValidateUtils.notNull(buffer);

    ScapRequest command = null;
    try {
      command = (ScapRequest) ScapCommandFactory.newInstance(buffer);
      if (!commandMethods.containsKey(command.getClass())) {
        commandMethods.put(command.getClass(), computeMethod(command));
      }
      ClassUtil.invokeMethod(commandMethods.get(command.getClass()), this, smartCard, idNumber, command);
    } catch (NoSuchMethodException e) {
      logger.warnf("CaldaNixScapHandler does not handle %s", command.getClass().getName());
    } catch (Exception e) {
      logger.warnf("Unknown message type: %s.", hint);
    }
  }

  @Override
  public void post(final ScSmartCard smartCard, final SmartCardDevice device, final ScLogEntry logEntry, final boolean lastEntry) {
    logger.infof("Post %s %s %s", smartCard, device, logEntry);
  }

  @ClassUtil.InvokedByReflection
  void handle(final ScSmartCard smartCard, final String idNumber, final ScapGetLog command) {
    // TODO, what is the relationship between the starting parameter and the returned log records?
    logger.infof("Handling SCAP Get Log (%d).", command.getStarting());
    ScapLog result = new ScapLog(smartCard.getLog(command.getStarting()));
    source.post(smartCard, idNumber, "log", result.toByteArray());
  }

  @ClassUtil.InvokedByReflection
  void handle(final ScSmartCard smartCard, final String idNumber, final ScapGetVariable command) {
    logger.infof("Handling SCAP Get Variable (%s).", command.getName());
    // A property that is null comes back as an empty string.
    String value = getScVariable(smartCard, command.getName());
    ScapVariable result = new ScapVariable(command.getName(), value);
    source.post(smartCard, idNumber, "variable", result.toByteArray());
  }

  @ClassUtil.InvokedByReflection
  void handle(final ScSmartCard smartCard, final String idNumber, final ScapSetVariable command) {
    logger.infof("Handling SCAP Set Variable (%s, %s).", command.getName(), command.getValue());
    // The returned value is read back after the set attempt, so the reply reports what the card
    // actually holds rather than what was requested.
    String value = setScVariable(smartCard, command.getName(), command.getValue());
    ScapVariable result = new ScapVariable(command.getName(), value);
    source.post(smartCard, idNumber, "variable", result.toByteArray());
  }

  @ClassUtil.InvokedByReflection
  void handle(final ScSmartCard smartCard, final String idNumber, final ScapTransfer command) {
    logger.infof("Handling SCAP Transfer (%d, %s, %s)", command.getSessionId(), command.getDirection(), command.getReqAmt());
    // The transfer is made under the session id from the request with "host" as a fixed argument;
    // the ack echoes that session id with the transferred amount and the exception from the
    // result.
    ScSmartCard.ScTransferResult transferResult = smartCard.transfer(command.getSessionId(), "host", command.getDirection(), command.getReqAmt());
    ScapTransferAck result = new ScapTransferAck(command.getSessionId(), transferResult.getTransAmt(), transferResult.getException());
    source.post(smartCard, idNumber, "transferAck", result.toByteArray());
  }

  private Method computeMethod(final ScapRequest command) throws NoSuchMethodException, SecurityException {
    // getDeclaredMethod also finds the package-private handle overloads but not inherited ones.
    // The third parameter type is the runtime class of the command, so, for example, a ScapGetLog
    // resolves to handle(ScSmartCard, String, ScapGetLog).
    return getClass().getDeclaredMethod("handle", new Class[] { ScSmartCard.class, String.class, command.getClass() });
  }

  private String getScVariable(final ScSmartCard smartCard, final String name) {
    Object result = ClassUtil.getProperty(smartCard, name);
    return (result == null) ? "" : result.toString();
  }

  private String setScVariable(final ScSmartCard smartCard, final String name, final String value) {
    // TODO, need to implement the return of a failure code if the method does not exist.
    try {
      // Builds a setter name from the variable name, for example "credits" becomes "setCredits",
      // and looks for that method taking a single String.
      String methodName = "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
      Method method = ClassUtil.getMethod(ScSmartCard.class, methodName, String.class);
      ClassUtil.invokeMethod(method, smartCard, value);
    } catch (SecurityException | ClassUtil.ClassUtilException e) {
      // Eating the exception isn't best practice but it is simple and effective.
    }
    return getScVariable(smartCard, name);
  }

}
