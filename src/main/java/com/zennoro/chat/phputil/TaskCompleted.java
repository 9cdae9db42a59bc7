/*
 * Callback receiving a request's response body with the caller's result type, as HitPHPService
 * delivers it on the UI thread.
 */
package com.zennoro.chat.phputil;

public interface TaskCompleted {
	void onResponse(int resultType, String response);
}
