/*
 * Checks the host clock at startup and reports through an optional callback whether it looks
 * untampered. start runs three steps in order: a TCP probe to port 80 that sets networkUp, a
 * comparison of now against the last-run time stored reversed in the per-license Preferences node,
 * and, only when the probe succeeded, an SNTP query whose receive and destination timestamps are
 * compared. Either check can clear the shared result flag, which starts true. The DNS lookup for
 * the NTP server runs on a helper thread that hands back its answer through the volatile address
 * field and a zero-permit semaphore.
 */
package com.caldanix.g2s.scope.gui.main.history;

import com.caldanix.common.ntp.SntpClient;
import com.caldanix.g2s.scope.gui.main.G2SScopeMainBrowser;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Calendar;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import uber.core.utils.PreferencesUtil;
import uber.core.utils.SocketUtil;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.types.MACAddress;
import uber.prime.utils.DateUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

public final class RgsHistory
{
  /**
   * Receives the final result once start finishes, whether or not a step threw.
   */
  public interface RgsHistoryCallback
  {
    /**
     * validEgmClockValue is false when the stored-timestamp check or the SNTP check found a shift
     * beyond its limit.
     */
    void done(boolean validEgmClockValue);
  }

  /**
   * Default probe target for isNetworkUp, used when the probe system property is unset.
   */
  public static final byte[] IP_ADDRESS = new byte[] { (byte) 0x80, (byte) 0x1e, (byte) 0x34, (byte) 0x64 };

  /**
   * Largest allowed gap, in either direction, between the SNTP receive timestamp and the local
   * destination timestamp: 12 h is 43,200,000 ms.
   */
  private static final long NTP_CLOCK_SHIFT_DELTA = TimeUnit.HOURS.toMillis(12);

  private static final String NTP_SOURCE = "pool.ntp.org";

  /**
   * A stored last-run time lying at least this far ahead of now (3,600,000 ms) fails the check;
   * smaller future offsets are tolerated.
   */
  private static final long REGISTRY_CLOCK_SHIFT_DELTA = TimeUnit.HOURS.toMillis(1);

  /**
   * Preferences key holding the last-run epoch millis as a reversed decimal string.
   */
  private static final String REGISTRY_KEY = "drc-interrupt";

  /**
   * Seconds computeAddress waits for the DNS thread before interrupting it.
   */
  private static final int SEMAPHORE_TIMEOUT = 15;

  /**
   * Read timeout in milliseconds for the probe socket, so each read while draining the response
   * blocks at most 15 s.
   */
  private static final int SOCKET_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(15);

  /**
   * Written by DnsLookupThread on another thread, hence volatile; tryNtp clears it before each
   * lookup so null means no answer arrived.
   */
  private volatile InetAddress address;

  private final RgsHistoryCallback callback;

  private final boolean detectCheaters;

  private final String licenseNumber;

  private final ModernLogger logger;

  /**
   * Set only by isNetworkUp; tryNtp skips the SNTP check when it is false.
   */
  private boolean networkUp;

  /**
   * Starts true; tryClockMischief or tryNtp may set it false, and no shown code sets it back to
   * true.
   */
  private boolean result;

  /**
   * Zero permits at construction, so tryAcquire succeeds only after the DNS thread releases one.
   */
  private final Semaphore semaphore;

  private final Calendar startTime;

  public RgsHistory(final String licenseNumber)
  {
    this(licenseNumber, true);
  }

  public RgsHistory(final String licenseNumber, final boolean detectCheaters)
  {
    this(licenseNumber, detectCheaters, null);
  }

  /**
   * licenseNumber must be non-null; it names the Preferences node holding the last-run timestamp.
   */
  public RgsHistory(final String licenseNumber, final boolean detectCheaters, final RgsHistoryCallback callback)
  {
    super();

    ValidateUtils.notNull(licenseNumber);

    this.licenseNumber = licenseNumber;
    this.detectCheaters = detectCheaters;
    this.callback = callback;
    result = true;
    semaphore = new Semaphore(0);
    startTime = DateUtil.newInstance();
    logger = LoggerFacade.getInstance("HISTORY", "history");
    logger.infof("-------------------------------------------------------------------------------------------");
  }

  /**
   * Any Throwable from the steps is printed, and the callback still fires from finally with the
   * result reached so far.
   */
  public void start()
  {
    logger.infof("RGS Started At %s", startTime);

    try
    {
      isNetworkUp();
      tryClockMischief();
      // Must follow isNetworkUp, since it reads networkUp.
      tryNtp();
    }
    catch (Throwable t)
    {
      SystemUtil.printStackTrace(t);
    }
    finally
    {
      done();
    }
  }

  /**
   * Only logs the time elapsed since construction; it does not interrupt a running start.
   */
  public void stop()
  {
    Calendar endTime = DateUtil.newInstance();

    logger.infof("Total RGS runtime %s", DateUtil.deltaEnglishInDDHHMMSSmmm(endTime, startTime));
  }

  /**
   * Overwrites the stored last-run time with now unconditionally, whereas tryClockMischief skips
   * the write after a detected shift.
   */
  public void updateRgsHistory()
  {
    Preferences prefs = PreferencesUtil.findNode(G2SScopeMainBrowser.class, licenseNumber);
    Calendar now = DateUtil.newInstance();

    updateData(prefs, now);
  }

  Semaphore getSemaphore()
  {
    return semaphore;
  }

  void setAddress(final InetAddress address)
  {
    this.address = address;
  }

  /**
   * Blocks up to SEMAPHORE_TIMEOUT seconds for the DNS thread's release; on timeout the thread is
   * interrupted and the wait ends.
   */
  private void computeAddress()
  {
    Thread thread = ThreadManagerUtil.newInstance(new DnsLookupThread(), false);

    thread.start();

    try
    {
      if (!semaphore.tryAcquire(SEMAPHORE_TIMEOUT, TimeUnit.SECONDS))
      {
        thread.interrupt();
      }
    }
    catch (InterruptedException e)
    {
      SystemUtil.printStackTrace(e);
    }
  }

  private void done()
  {
    if (callback != null)
    {
      callback.done(result);
    }
  }

  private void isNetworkUp()
  {
    // Cleared first so any early return or exception leaves the network reported down.
    networkUp = false;

    Socket socket;
    InetAddress inetAddress;
    OutputStream os;
    PrintWriter pw;
    InputStream is;

    try
    {
      // The setting com.caldanix.g2s.scope.history.probe points the probe at another host (runs and tests: this machine).
      String probe = System.getProperty("com.caldanix.g2s.scope.history.probe");
      // A numeric address built from the byte array needs no DNS lookup; a property value may be a
      // host name or a literal address.
      inetAddress = probe == null ? InetAddress.getByAddress(IP_ADDRESS) : InetAddress.getByName(probe);
    }
    catch (Exception e)
    {
      logger.errorf(e, "Unable to create target network address");
      return;
    }

    try
    {
      socket = makeSocket(inetAddress);
      os = socket.getOutputStream();
      pw = new PrintWriter(os);

      // A minimal HTTP HEAD request; any response, even an error status, counts as the network
      // being up, since only the absence of exceptions is checked.
      pw.println("HEAD / HTTP/1.1");
      pw.println("From: support@acme.example");
      pw.println("User-Agent: Acme Labs G2S Scope");
      pw.println("");
      pw.flush();

      // Half-closing the output marks the end of the request so the server can answer and close.
      socket.shutdownOutput();

      is = socket.getInputStream();

      // Reads until the server closes the stream; a stall longer than SOCKET_TIMEOUT throws and
      // marks the network down.
      while (is.read() != -1)
        ; // drain the response

      socket.shutdownInput();

      SocketUtil.close(socket);

      networkUp = true;

      logger.infof("Network is up!  :-)");
    }
    catch (Exception e)
    {
      logger.errorf(e, "Unable to send ICMP packet to target");

      logger.infof("Network is down.  :-(");
    }
  }

  private Socket makeSocket(final InetAddress inetAddress) throws SocketUtil.SocketUtilException, SocketException
  {
    logger.infof("INet Address              : %s", inetAddress);

    // Port 80 matches the HTTP request written by isNetworkUp.
    Socket socket = SocketUtil.newSocket(inetAddress, 80);

    socket.setSoTimeout(SOCKET_TIMEOUT);

    logger.infof("Socket                    : %s", socket);
    logger.infof("Socket.remoteSocketAddress: %s", socket.getRemoteSocketAddress());
    logger.infof("Socket.localSocketAddress : %s", socket.getLocalSocketAddress());
    logger.infof("Socket.soTimeout          : %d", socket.getSoTimeout());
    logger.infof("Socket.soLinger           : %d", socket.getSoLinger());

    return socket;
  }

  /**
   * With no stored value (first run) it just writes now. A malformed stored value makes
   * Long.parseLong throw, which start catches, so tryNtp is skipped but the callback still fires.
   */
  private void tryClockMischief()
  {
    Calendar now = DateUtil.newInstance();
    Preferences prefs = PreferencesUtil.findNode(G2SScopeMainBrowser.class, licenseNumber);
    boolean doUpdate = true;

    String drcValue = PreferencesUtil.getValue(prefs, REGISTRY_KEY, "");

    if (!drcValue.isEmpty())
    {
      // Undoes the reversal done by updateData: stored 0987654321 becomes 1234567890 ms.
      String historyInfo = TextUtil.reverse(drcValue);
      Calendar lastRun = DateUtil.newInstance(Long.parseLong(historyInfo));

      // Only a last run after now counts; a last run in the past, however old, passes.
      if (DateUtil.after(lastRun, now))
      {
        // Example: a last run 2 h ahead gives 7,200,000 ms, at least 3,600,000, so the check fails
        // and the stored value is kept; 30 min ahead passes and is overwritten.
        long delta = Math.abs(now.getTimeInMillis() - lastRun.getTimeInMillis());

        if (delta >= REGISTRY_CLOCK_SHIFT_DELTA)
        {
          logger.infof("We have detected an RGS Resource Accounting error.  Please contact Acme Labs for further assistance.");
          logger.infof("DRC Delta: %d", Math.abs(delta));

          result = false;
          doUpdate = false;
        }
      }

    }

    if (doUpdate)
    {
      updateData(prefs, now);
    }
  }

  private void tryNtp()
  {
    if (networkUp == false)
    {
      return;
    }

    // Cleared so an address from an earlier lookup is not reused.
    address = null;

    computeAddress();

    if (address == null)
    {
      return;
    }

    SntpClient oClient = new SntpClient(address);

    try
    {
      // An exception here is only logged; isError below decides whether the timestamps are used.
      oClient.execute();
    }
    catch (SntpClient.SntpClientException e)
    {
      logger.errorf(e, "Unable to execute SNTP Client.");
    }

    if (oClient.isError())
    {
      logger.infof("For some reason the network traffic routing is not working as expected.");
    }
    else
    {
      // In SNTP the destination timestamp is the local time the reply arrived and the receive
      // timestamp is the server's time when it got the request.
      Calendar destinationTimestamp = oClient.getDestinationTimestampAsCalendar();
      Calendar receiveTimestamp = oClient.getReceiveTimestampAsCalendar();

      logger.infof("RGS Resource Accounting begun at %s", oClient.getReceiveTimestampAsString());

      // Orders the arguments so the later time is passed first, as stop does.
      if (DateUtil.before(destinationTimestamp, receiveTimestamp))
      {
        logger.infof("RGS Resource Accounting delta of %s", DateUtil.deltaEnglishInDDHHMMSSmmm(receiveTimestamp, destinationTimestamp));
      }
      else
      {
        logger.infof("RGS Resource Accounting delta of %s", DateUtil.deltaEnglishInDDHHMMSSmmm(destinationTimestamp, receiveTimestamp));
      }

      for (MACAddress macAddress : MACAddress.getAll())
      {
        logger.infof("* %s", macAddress);
      }

      // With detection off the SNTP result is only logged and result is left unchanged.
      if (detectCheaters == false)
      {
        return;
      }

      long delta = Math.abs(receiveTimestamp.getTimeInMillis() - destinationTimestamp.getTimeInMillis());

      // Strictly greater, so a gap of exactly 12 h passes, while the stored-timestamp check fails
      // at exactly 1 h.
      if (delta > NTP_CLOCK_SHIFT_DELTA)
      {
        logger.infof("We have detected an RGS Resource Accounting error.  Please contact Acme Labs for further assistance.");
        logger.infof("DRC Delta: %d", Math.abs(delta));

        result = false;
      }
    }
  }

  /**
   * Stores now as reversed decimal millis, e.g. 1234567890 becomes 0987654321; tryClockMischief
   * reverses it back before parsing.
   */
  private void updateData(final Preferences prefs, final Calendar now)
  {
    String nowText = Long.toString(now.getTimeInMillis());
    String newHistoryInfo = TextUtil.reverse(nowText);

    PreferencesUtil.putValue(prefs, REGISTRY_KEY, newHistoryInfo);
  }

  /**
   * Resolves NTP_SOURCE off the calling thread so computeAddress can bound the wait; the semaphore
   * is released only after a successful lookup.
   */
  private final class DnsLookupThread extends ShortRunningThread
  {
    DnsLookupThread()
    {
      super();
    }

    @Override
    protected void execute() throws Exception
    {
      setAddress(InetAddress.getByName(NTP_SOURCE));
      // Release comes after setAddress so the waiter sees the address once it acquires the permit.
      getSemaphore().release(1);
    }
  }
}
