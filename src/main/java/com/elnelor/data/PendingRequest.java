/*
 * Plain holder for a queued command, its parameters, code and Handler.
 */
package com.elnelor.data;

import android.os.Handler;

class PendingRequest {
	int code;
	String command;
	String params;
	Handler handler;
}
