package com.google.iab;

/**
 * A sink for log text, one message per call.
 */
public interface ILogger {
	void log(String msg);
}
