/*
 * Holds one touch or key event and posts it as message 2 at the front of a Handler's queue;
 * RoadA.TimerHandler passes its fields to l.m.
 */
package com.elberex.cs;

import android.os.Handler;

final class TouchMessage
{
	public int touchX;
	public int touchY;
	public int keyCode;
	public int touchType;
	public int phase;

	public TouchMessage(int x, int y, int keyCode, int touchType, int phase)
	{
		touchX = x;
		touchY = y;
		this.keyCode = keyCode;
		this.touchType = touchType;
		this.phase = phase;
	}

	public final void send(Handler handler)
	{
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(2, this));
	}
}
