/*
 * In-app broadcast bus: components register an IResponse with add, and boardCast hands the same
 * (what, params) to every registered listener in registration order, on the calling thread. Null
 * and duplicate registrations are ignored.
 */
package com.briratec.momo;

import java.util.ArrayList;
import java.util.List;

import com.briratec.momo.interfaces.IResponse;

/**
 * 应用内的广播：注册的 IResponse 监听者都会收到 boardCast 的消息
 */
public class ITMOActivityManager {

	private static ITMOActivityManager instance;

	private final List<IResponse> listeners = new ArrayList<IResponse>();

	public static synchronized ITMOActivityManager getInstance() {
		if (instance == null) {
			instance = new ITMOActivityManager();
		}
		return instance;
	}

	public synchronized void add(IResponse response) {
		if (response != null && !listeners.contains(response)) {
			listeners.add(response);
		}
	}

	public synchronized void remove(IResponse response) {
		listeners.remove(response);
	}

	/**
	 * 通知每一个注册的监听者
	 */
	public void boardCast(int what, Object... params) {
		List<IResponse> copy;
		// Snapshot under the lock so a listener can add or remove itself inside onBoardCast
		// without breaking the loop, and so callbacks run outside the lock.
		synchronized (this) {
			copy = new ArrayList<IResponse>(listeners);
		}
		for (IResponse response : copy) {
			response.onBoardCast(what, params);
		}
	}
}
