package pl.com.galmelix.crypto.provider.hardware;

import java.util.HashMap;
import java.util.Map;

import org.xipki.pkcs11.wrapper.PKCS11Constants;
import org.xipki.pkcs11.wrapper.PKCS11Exception;
import org.xipki.pkcs11.wrapper.Session;
import org.xipki.pkcs11.wrapper.Slot;

import pl.com.galmelix.crypto.provider.ProviderException;

/**
 * Sessions with the tokens of one PKCS#11 module: each thread works in its own session
 * with a token, opened on first use and kept until the thread's sessions are closed.
 */
public abstract class HardwareSession {

	protected final HardwareModule module;

	// thread id -> slot id -> session
	private final Map<Long, Map<Long, Session>> sessions = new HashMap<Long, Map<Long, Session>>();

	protected HardwareSession(String libraryPath) {
		module = new HardwareModule(libraryPath);
	}

	/**
	 * Returns the session of the current thread with the token in the slot, opening it when
	 * needed (read-write unless the token is write protected).
	 */
	protected synchronized Session getSession(Slot slot) throws PKCS11Exception {
		// Sessions are per thread because a PKCS#11 session runs one operation at a time.
		Map<Long, Session> threadSessions = sessions.get(Thread.currentThread().getId());
		if (threadSessions == null) {
			threadSessions = new HashMap<Long, Session>();
			sessions.put(Thread.currentThread().getId(), threadSessions);
		}
		Session session = threadSessions.get(slot.getSlotID());
		if (session == null) {
			boolean writeProtected = slot.getToken().getTokenInfo().hasFlagBit(PKCS11Constants.CKF_WRITE_PROTECTED);
			session = slot.getToken().openSession(!writeProtected);
			threadSessions.put(slot.getSlotID(), session);
		}
		return session;
	}

	/**
	 * Closes the sessions opened by the thread.
	 * 
	 * @param threadId id of the thread
	 * @throws ProviderException when the module reports an error
	 */
	public synchronized void closeSession(long threadId) throws ProviderException {
		// Removed first, so this thread's next getSession opens new sessions.
		Map<Long, Session> threadSessions = sessions.remove(threadId);
		if (threadSessions == null) {
			return;
		}
		try {
			for (Session session : threadSessions.values()) {
				session.closeSession();
			}
		} catch (PKCS11Exception e) {
			throw HardwareModule.toProviderException(e);
		}
	}

	/**
	 * Closes the sessions of all threads.
	 */
	protected synchronized void closeAllSessions() throws ProviderException {
		// Ids are copied first because closeSession removes entries from the map being walked.
		for (Long threadId : sessions.keySet().toArray(new Long[0])) {
			// The call takes the same lock again, which Java allows for the holding thread.
			closeSession(threadId);
		}
	}
}
