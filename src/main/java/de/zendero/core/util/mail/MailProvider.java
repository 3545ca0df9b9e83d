package de.zendero.core.util.mail;

import de.zendero.core.util.log.Logger;
import de.zendero.core.util.service.ServiceProvider;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Base class for mail providers. The instance returned by {@link #getInstance()}
 * is located through {@link ServiceProvider} using the key
 * <code>de.zendero.core.util.mail.MailProvider</code>.
 * <br><br>
 * Enqueued messages are resent periodically until they succeed or run out of tries.
 *
 */
public abstract class MailProvider {
	
	
	// Constants ========================
	private static final String PROVIDER_PROPERTY = "de.zendero.core.util.mail.MailProvider";
	private static final Logger log = Logger.getLogger(MailProvider.class);
	private static final int SEND_INTERVAL = 60000; // 1 minute
	private static final int MAX_TRIES = 60; // 60 tries
	
	/**
	 * Set once when the class loads; getInstance returns whatever the lookup produced.
	 */
	private static MailProvider MAIL_PROVIDER;
	
	private final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
	
	private final Timer timer = new Timer(true);
	
	static {
		MAIL_PROVIDER = (MailProvider) ServiceProvider.locateServiceProvider(PROVIDER_PROPERTY, MailProvider.class);
	}
	

	// Factory methods ====================
	public static MailProvider getInstance(){
		return MAIL_PROVIDER;
	}



	/**
	 * Every instance starts its own Timer thread. The timer is a daemon, and destroy cancels
	 * it.
	 */
	public MailProvider() {
		/*
		* start timer which tries to resend messages enqueued by the class
		*/
		TimerTask task = new TimerTask() {
			public void run() {  
				Iterator it = queue.iterator();
				// The queue's iterator is weakly consistent, so items added during a run may be
				// picked up now or on the next run.
				while(it.hasNext()) {
					QueueItem item = (QueueItem) it.next();
					MailMessage msg = item.getMsg();
					try {
						send(msg);
						it.remove();
					} catch (MailSendException e) {
						log.error("failed to send message " + msg);
						// 60 tries, one minute apart, keep a message for about an hour before it
						// is dropped.
						if (item.decTries() == 0) {
							log.error("too many tries, removing " + msg + " from queue");
							it.remove();
						}
					}
				}
			}
		};

		// The first run is one minute after construction, so enqueued mail is never sent at once.
		timer.schedule(task, SEND_INTERVAL, SEND_INTERVAL);
	}
	
	protected void enqueue(MailMessage msg) {
		QueueItem qi = new QueueItem(msg,MAX_TRIES);
		// Skips a message equal to one already queued. The check and add are two steps and are not
		// atomic.
		if (!queue.contains(qi)) {
			queue.add(qi);
			log.debug("added " + msg + " to queue");
		}
	}
	
	// Configuration ======================

	public void setHost(String host) {}
	
	public void setUsername(String username) {}
	
	public void setPassword(String password) {}
	
	public void setProtocol(String protocol) {}
	
	public void setBcc(String bcc) {}
	
	public void destroy() {
		timer.cancel();
	}

	public abstract void send(MailMessage msg) throws MailSendException;

	class QueueItem {
		
		private MailMessage msg;
		private int tries;
		
		QueueItem(MailMessage msg, int tries) {
			super();
			this.msg = msg;
			this.tries = tries;
		}
		
		public MailMessage getMsg() {
			return msg;
		}
		
		public int getTries() {
			return tries;
		}
		
		public int decTries() {
			return --tries;
		}
		
		/**
		 * Equality uses only the message, so a duplicate with a different try count still counts
		 * as equal.
		 */
		public boolean equals(Object o) {
			if (o instanceof QueueItem)
				return ((QueueItem)o).getMsg().equals(this.msg);
			return false;
		}
		
		/**
		 * Built from the message alone to match equals. A null message hashes to 215.
		 */
		public int hashCode() {
			return 215 + ((msg != null) ? msg.hashCode() : 0);
		}
    }
}
