/*
 * Declares a logging contract with verbose, debug, info, warning and error levels, each taking a
 * tag and message, optionally with a Throwable, and returning an int.
 */
package com.Galtalix.payment;

public interface IGameLog
{
    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);

    public String getStackTraceString(Throwable tr);

    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);

    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);

    /**
     * Warning overload that takes a Throwable with no message text.
     */
    public int w(String tag, Throwable tr);
}
