package com.elberex.cs;

import android.os.Handler;

final class TouchMessage
{
	public int touchX;
	public int touchY;
	public int keyCode;
	public int touchType;
	public int phase;

	public TouchMessage(int x, int y, int k, int t, int p)
	{
		touchX = x;
		touchY = y;
		keyCode = k;
		touchType = t;
		phase = p;
	}

	public final void send(Handler h)
	{
		// Code 2 is what TimerHandler dispatches to l.m.
		h.sendMessageAtFrontOfQueue(h.obtainMessage(2, this));
	}
}
