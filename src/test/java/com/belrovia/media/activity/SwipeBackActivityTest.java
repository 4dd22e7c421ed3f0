/*
 * Tests the swipe-back behaviour through AddDownUrlActivity. drag() sends a slow horizontal touch
 * sequence to the decor view. The tests then read the left edge of the SwipeBackLayout's first
 * child and whether the activity is finishing. A long drag from the left edge slides the content a
 * full width away and closes the screen, while a short drag or one that starts away from the edge
 * snaps back.
 */
package com.belrovia.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belrovia.media.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackActivityTest {

    /** Drags slowly (no fling) from x0 to x1 across the screen's middle, then waits for the slide to settle. */
    private static void drag(SwipeBackActivity activity, int x0, int x1) {
        View decor = activity.getWindow().getDecorView();
        int y = decor.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 8; i++) {
            // Sends eight moves 50 ms apart, each one eighth further along, using integer
            // division. For example, with x0 = 2 and x1 = 602 the move at i = 4 lands at 2 + 600 *
            // 4 / 8 = 302.
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8, y, 0));
        }
        // The UP comes 50 ms after the last move, keeping the release speed as slow as the moves.
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 450, MotionEvent.ACTION_UP, x1, y, 0));
        // Idles long enough for the settle or snap-back animation to finish.
        TestSupport.idleFor(1000);
    }

    @Test
    public void dragFromTheLeftEdgeSlidesTheScreenAwayAndClosesIt() throws Exception {
        TestSupport.device();
        AddDownUrlActivity screen = Robolectric.setupActivity(AddDownUrlActivity.class);
        int width = screen.getSwipeBackLayout().getWidth();
        assertTrue(width > 0);

        // Drags from x = 2 to 60% of the width, far enough for the screen to slide all the way
        // out.
        drag(screen, 2, width * 6 / 10);

        assertEquals(width, screen.getSwipeBackLayout().getChildAt(0).getLeft());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shortDragOrOneAwayFromTheEdgeKeepsTheScreen() throws Exception {
        TestSupport.device();
        AddDownUrlActivity screen = Robolectric.setupActivity(AddDownUrlActivity.class);
        int width = screen.getSwipeBackLayout().getWidth();

        // A drag to 20% of the width snaps back. A drag that starts at a quarter of the width is
        // not treated as an edge drag, even though it goes to 90%.
        drag(screen, 2, width * 2 / 10);
        assertEquals(0, screen.getSwipeBackLayout().getChildAt(0).getLeft());
        drag(screen, width / 4, width * 9 / 10);
        assertEquals(0, screen.getSwipeBackLayout().getChildAt(0).getLeft());
        assertFalse(screen.isFinishing());
    }
}
