/*
 * Robolectric tests of the cloud-game overlays drawn over the game activity, checked through its
 * decor view. Each test drives the game with Start.game("cloud", ...) calls, then checks the views
 * it finds by id and counts exact messages logged under the "Unity" tag. The first test walks
 * through the tip card, the start panel, the floating icon and the result bubble, then rebuilds
 * the game screen. The second test checks that a slow drag of the floating icon sends no tap.
 * Setup leaves decor pointing at the started game's window, and every lookup goes through it.
 */
package com.zalvidor.shentu.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvidor.game.dms.activity.GameTest;
import com.zalvidor.game.dms.activity.STGameActivity;
import com.zalvidor.main.Start;
import com.zalvidor.shentu.plugin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CloudGameTest {
    /**
     * Expected log text of the start message, in the obj.method(message) form that the UnityPlayer
     * stub writes; sent() matches it exactly, so any change to the JSON's keys, order or values
     * makes the count zero.
     */
    private static final String START = "PlatformSDK.onDmsStartCloudGame({\"cloudDeviceId\":7,\"gameGroupDir\":\"group\","
            + "\"cookieStr\":\"c=1\",\"packageIndex\":2,\"tid\":\"t9\"})";
    /**
     * Log text expected for a tap on the floating icon, with an empty JSON payload.
     */
    private static final String TAP = "PlatformSDK.onClickCloudGameFloatingIconEvent({})";
    /**
     * Decor view of the game activity under test; the first test reassigns it once the screen is
     * rebuilt.
     */
    private View decor;

    @Before
    public void openCloudGame() throws Exception {
        Start.open();
        Start.call("jumpTo3DGame", GameTest.GAME);
        decor = Start.openStartedGame().getWindow().getDecorView();
    }

    @After
    public void tearDown() throws Exception {
        GameTest.reset();
    }

    /**
     * Counts log entries that equal message exactly, so repeats add up and near matches count for
     * nothing.
     */
    private static int sent(String message) {
        return Collections.frequency(GameTest.logs("Unity"), message);
    }

    private String text(int id) {
        return ((TextView) decor.findViewById(id)).getText().toString();
    }

    /**
     * Builds a single-pointer event whose down time and event time are both now, and hands it
     * straight to the view without going through its parent.
     */
    private void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void overlaysOfACloudGame() throws Exception {
        assertTrue(decor.findViewById(R.id.card_view).getParent() instanceof CloudGameTopTipView);
        // Dismissing the tip removes the card from the hierarchy rather than hiding it, so the
        // lookup gives null.
        Start.game("cloud", "dismissTipDialog");
        assertNull(decor.findViewById(R.id.card_view));

        // The first argument sets the back button: "true" shows iv_back and "false" makes it GONE,
        // as the asserts check; the second argument is the tip text.
        Start.game("cloud", "showStartView", "true", "Start");
        assertEquals("Start", text(R.id.tv_tips));
        assertEquals(View.VISIBLE, decor.findViewById(R.id.iv_back).getVisibility());
        View start = decor.findViewById(R.id.iv_start);
        start.performClick();
        // A second click right after the first sends nothing more, so the count stays at one.
        start.performClick();
        assertEquals(1, sent(START));
        // The panel is cv_start's parent; after the click it is INVISIBLE, so it keeps its layout
        // space.
        View panel = (View) decor.findViewById(R.id.cv_start).getParent();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        Start.game("cloud", "showStartView", "false", "Again");
        assertEquals("Again", text(R.id.tv_tips));
        assertEquals(View.GONE, decor.findViewById(R.id.iv_back).getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The main looper is advanced 500 ms before the next click; that click then brings the
        // count to two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        start.performClick();
        assertEquals(2, sent(START));

        Start.game("cloud", "showFloatingView");
        View icon = decor.findViewById(R.id.iv_st_cloud_floating);
        // A down and an up at the same point, with no delay between them, count as one tap.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1, sent(TAP));

        Start.game("cloud", "showResult", "Done");
        assertEquals("Done", text(R.id.tv_bubble_tip));

        // the next game screen gets overlays of its own
        Start.game.pause().stop().destroy();
        // After the old activity is destroyed, the jump starts a new STGameActivity from the
        // launcher, and Start.game is replaced with a controller set up for that intent.
        Start.call("jumpTo3DGame", GameTest.GAME);
        Start.game = Robolectric.buildActivity(STGameActivity.class, shadowOf(Start.launcher.get()).getNextStartedActivity()).setup();
        decor = Start.game.get().getWindow().getDecorView();
        // The card's parent must belong to the new activity, not to the destroyed one.
        assertEquals(Start.game.get(), ((View) decor.findViewById(R.id.card_view).getParent()).getContext());
    }

    @Test
    public void dragIsNoTap() throws Exception {
        Start.game("cloud", "showFloatingView");
        View icon = decor.findViewById(R.id.iv_st_cloud_floating);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // a release within 120 ms is a tap, by the wall clock
        Thread.sleep(150);
        touch(icon, MotionEvent.ACTION_MOVE, 200, 300);
        // The move of 290 px in y must shift the icon, so translationY is no longer 0.
        assertNotEquals(0f, icon.getTranslationY(), 0f);
        touch(icon, MotionEvent.ACTION_UP, 200, 300);
        // Released after the limit and away from the start point, the up sends no tap message.
        assertEquals(0, sent(TAP));
    }
}
