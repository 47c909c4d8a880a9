package com.app.iwaooh_connected;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.app.iwaooh_connected.views.SplashScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void launches() throws Exception {
		SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Thread.sleep(2500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent next = shadowOf(s).getNextStartedActivity();
		assertNotNull(next);
		System.out.println("NEXT " + next.getComponent());
	}
}
