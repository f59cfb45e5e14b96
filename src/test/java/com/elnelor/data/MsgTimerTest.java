/*
 * Tests MsgCenter's named message queues and fsTimer, in both its repeating handler form and its
 * one-shot listener form. The timer test polls with short sleeps and idles the Robolectric main
 * looper so that posted messages are delivered.
 */
package com.elnelor.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnelor.common.fsTimer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MsgTimerTest {
	@Test
	public void queuesAreNamedFifos() {
		MsgCenter mc = new MsgCenter();
		MsgQueue q = mc.createQueue("a");
		q.sendMessage("1", "x");
		q.sendMessage("2", "y");
		mc.createQueue("b").sendMessage("3", "z");
		assertEquals("1", mc.getQueue("a").getMessage().msgId);
		assertEquals("y", q.getMessage().info);
		assertNull(q.getMessage());
		q.sendMessage("4", "w");
		// Creating a name that already exists returns the same queue, with its pending message
		// gone.
		assertSame(q, mc.createQueue("a"));
		assertNull(q.getMessage());
		assertEquals("3", mc.getQueue("b").getMessage().msgId);
	}

	@Test
	public void repeatingTimerPostsToHandlerAndOneShotFiresOnce() throws Exception {
		List<String> got = new CopyOnWriteArrayList<>();
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				got.add(m.what + ":" + m.obj);
			}
		};
		AtomicInteger clicks = new AtomicInteger();
		fsTimer rep = new fsTimer(10, true, h, 5, "tick");
		new fsTimer(10, false, v -> clicks.incrementAndGet());
		// Runs up to 300 rounds of 10 ms; each idle delivers the messages posted so far.
		for (int i = 0; i < 300 && got.size() < 3; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The timer is stopped before the checks so no more ticks are added. The one-shot counter
		// must still be exactly 1 after at least three periods.
		rep.stop();
		assertTrue(got.size() >= 3);
		assertEquals("5:tick", got.get(2));
		assertEquals(1, clicks.get());
	}
}
