package at.meldalin.ugcclient.net;

import java.util.TimerTask;

/**
 * <p>Title: NetInitTask</p>
 * <p>Description: Timer task that triggers NetInit as long as its flag is not set.</p>
 */
public final class NetInitTask extends TimerTask {
	private final NetInit netInit;

    public NetInitTask(NetInit netInit) {
        this.netInit = netInit;
    }

    /**
     * Calls showNoConnection() on every tick until statusReceived is set. After that the ticks do nothing.
     */
    public void run() {
    	if(!netInit.statusReceived) {
    		netInit.showNoConnection();
    	}
    }
}
