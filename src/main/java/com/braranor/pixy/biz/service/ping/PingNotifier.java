/*
 * Measures TCP connect time to each configured server on a dedicated background thread and reports
 * the average for each server to the chat service. start() posts a job that compares server time
 * with a stored last_ping_time. Once the configured frequency has passed, the job stamps the new
 * time and pings every listed server. The job then reschedules pingRunnable after frequency
 * seconds, and pingRunnable calls start() again. The blocking socket connects therefore run only
 * on the handler thread, never on the caller's thread.
 */
package com.braranor.pixy.biz.service.ping;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.base.SomaConfigManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.TaskListener;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class PingNotifier implements TaskListener{

	/**
	 * Bound to the PingHandler thread's looper, so the check job and pingRunnable both run there.
	 */
	private Handler handler;
	/**
	 * Set on every start() call but never read here.
	 */
	private boolean pingPending;
	
	public PingNotifier(){
		// The thread must be started before getLooper() is called, because getLooper() returns
		// null for a thread that was never started.
		final HandlerThread mHandlerThread = new HandlerThread("PingHandler");  
		mHandlerThread.start();
		handler = new Handler(mHandlerThread.getLooper());
	}
	
	/**
	 * This periodic tick re-enters start(), which checks for a logged-in user again before
	 * scheduling anything.
	 */
	private Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
        	start();
        }
    };
	
	/**
	 * Connects timesConfig times to host:port taken from serverString; for example "host" uses
	 * port 53 and "host:443" uses 443. A non-numeric port throws NumberFormatException to the
	 * caller. timesConfig must be positive, because 0 divides by zero and throws
	 * ArithmeticException. The method returns true whenever it completes.
	 */
	private boolean pingServer(int timesConfig, String serverString) throws IOException { 
		long totaltime = 0; // Number of milliseconds for the transfer. 
		int times = timesConfig;
		int success = 0;
        String[] vectorServer = serverString.split(":");
        String ip = vectorServer[0];
        int port = 53;
        if (vectorServer.length > 1) {
            port = Integer.parseInt(vectorServer[1]);
        }
        InetSocketAddress serverAddress = new InetSocketAddress(ip, port);
        for (int i = 0; i < times; i++) {
        	// A new Socket is created for each attempt because a Socket cannot be connected twice,
        	// and finally closes it whether the connect succeeds or fails.
        	Socket socket = new Socket();
            try {
                long start = System.currentTimeMillis();
                // The 10000 ms connect timeout matches the 10 s charged for each failed attempt in
                // the average.
                socket.connect(serverAddress, 10000);
                totaltime += System.currentTimeMillis() - start;
                success ++;
            } catch (Exception e) {
                AZusLog.e("AZusNet", "UDP Ping serverAddress=" + serverAddress + " exception");
                AZusLog.e("AZusNet", e);
            } finally {
            	socket.close();
            }
        }
        // failed attempts count as the full 10 s timeout
        int averageTime = (int)(totaltime + 10 * 1000 * (timesConfig - success)) / timesConfig;
        // For example, 3 attempts with 2 successes totalling 80 ms report (80 + 10000) / 3 = 3360
        // ms, using integer division.
        ServiceManager.getInstance().getChatService().reportPingResult(serverString, averageTime);
        AZusLog.w("PingNotifyImpl", "report ping result:ip="+serverString+" avg="+averageTime);
        return true;
	} 
	
	@Override
	public void start() {
        // With no logged-in user, nothing is scheduled, so the periodic ping stops until start()
        // is called again.
        pingPending = true;
        if (UserSession.getCurrentUser() == null) return;

        AZusLog.e("PingNotifyImpl", "check ping server");
        // Drops any pending periodic run so repeated start() calls do not stack timers.
        handler.removeCallbacks(pingRunnable);

        // Posting this job moves the preference reads and the blocking pings off the calling
        // thread.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                SharedPreferences prefs = SessionStorage.getInstance().getPreferences();
                // The default of 0 means the first check pings as soon as server time is more than
                // frequency seconds past zero.
                long lastPingTime = prefs.getLong("last_ping_time", 0);

                // The value is treated as seconds: it is multiplied by 1000 both for the
                // comparison and for the reschedule delay.
                long frequency = SomaConfigManager.getInstance().getConnectCostFrequency();

                // Pings run only when the server time has moved more than frequency seconds past
                // the stored value.
                long now = SessionManager.getInstance().getServerTime();
                if (now - lastPingTime > frequency * 1000) {

                    SharedPreferences.Editor editor = prefs.edit();
                    // The time is stamped before pinging, so a slow or failing round is not
                    // repeated until the next window. Server time is read again here instead of
                    // reusing now.
                    editor.putLong("last_ping_time", SessionManager.getInstance().getServerTime());
                    editor.commit();

                    List<String> serverList = SomaConfigManager.getInstance().getConnectCostServerList();

                    // A null or empty list skips pinging, but the new timestamp is already saved.
                    if(serverList!=null&&serverList.size()>0){
                        int repeatTimes = SomaConfigManager.getInstance().getConnectCostRepeat();
                        for(String serverString : serverList){
                            try {
                                // Each server is tried separately, so one bad entry, such as a
                                // non-numeric port, does not stop the rest.
                                pingServer(repeatTimes, serverString);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        AZusLog.d("PingNotifyImpl", "ping end and record ok time");
                    }
                }
                // Removing the tick first leaves a single pending tick even if several check jobs
                // were queued by repeated start() calls.
                handler.removeCallbacks(pingRunnable);
                // With a frequency of 0, the next tick is posted with no delay.
                handler.postDelayed(pingRunnable , frequency * 1000);
            }
        };
        handler.post(runnable);
	}
	
	
}
