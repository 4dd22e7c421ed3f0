package com.belrovia.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belrovia.media.TestSupport;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.fragments.NetworkFragment;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.p2p.P2PClass;
import com.dugu.gaoqing.R;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * The address box of the fragment hosted in mount, looked up again for every test.
     */
    private EditText box;

    @Before
    public void mount() {
        // The single-argument host puts the fragment in a plain FragmentActivity, since no screen
        // here mounts it.
        box = TestSupport.host(new NetworkFragment()).getView().findViewById(R.id.ie_text);
    }

    @After
    public void release() {
        P2PClass.release();
    }

    private BrowserActivity open(String text) {
        box.setText(text);
        box.getRootView().findViewById(R.id.ie_go).performClick();
        // The tap must start BrowserActivity, and the same intent is used to build it so its
        // extras carry the text across.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
    }

    private static ShadowWebView web(BrowserActivity browser) {
        return shadowOf(browser.mWebView);
    }

    @Test
    public void textOpensAsAddressDomainMailFormOrWebSearch() throws Exception {
        box.setText("  ");
        // A search action on blank input shows the prompt toast instead of opening a page.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入对应的内容", ShadowToast.getTextOfLatestToast());

        String[][] cases = {
                {" https://127.0.0.1:18090/ads ", "https://127.0.0.1:18090/ads"},
                {"example.com/page", "http://example.com/page"},
                {"me@site.org", "http://me@site.org"},
                {"长安客栈 高清", AppConstants.SEARCH_URL + URLEncoder.encode("长安客栈 高清 西瓜影音", "GBK")}};
        for (String[] c : cases) {
            // Each case opens its own BrowserActivity from the box.
            assertEquals(c[1], web(open(c[0])).getLastLoadedUrl());
        }
    }

    @Test
    public void xgLinkPlays() throws Exception {
        TestSupport.device();
        BrowserActivity browser = open("xg://127.0.0.1:2121/movie-a.mp4");
        // An xg address typed in the box is played at once, and its record stores the ftp form.
        assertEquals("ftp://127.0.0.1:2121/movie-a.mp4", CacheCleaner.loadPlayRecords(browser).get(0).get("url"));
        Intent player = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/*", player.getType());

        // A page's intent:// link plays its address, with or without the #Intent part.
        BrowserActivity page = open("example.com");
        // Calls the page's WebViewClient directly, as the WebView would for a tapped link; the
        // intent scheme is rewritten to ftp just as xg is.
        web(page).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, "intent://127.0.0.1:2121/movie-b.mp4");
        assertEquals("ftp://127.0.0.1:2121/movie-b.mp4", CacheCleaner.loadPlayRecords(page).get(0).get("url"));
    }

    @Test
    public void bottomBarGoesBackForwardRefreshesCollectsAndExits() {
        BrowserActivity browser = open("example.com");
        // Two pages visited: one to go back from, then one to go forward to.
        web(browser).pushEntryToHistory("http://example.com");
        web(browser).pushEntryToHistory("http://example.com/next");
        // Back, then forward, then refresh, with the history pushed above, so each call is counted
        // exactly once by the shadow.
        browser.findViewById(R.id.backword_icon).performClick();
        browser.findViewById(R.id.forword_icon).performClick();
        browser.findViewById(R.id.refresh_icon).performClick();
        assertEquals(1, web(browser).getGoBackInvocations());
        assertEquals(1, web(browser).getGoForwardInvocations());
        assertEquals(1, web(browser).getReloadInvocations());
        browser.findViewById(R.id.collection_icon).performClick();
        // The collect button answers with the already-collected toast.
        assertEquals("已经收藏", ShadowToast.getTextOfLatestToast());
        browser.findViewById(R.id.exit_icon).performClick();
        // The exit button finishes the browser.
        assertTrue(browser.isFinishing());
    }

    @Test
    public void switchingAppHomesTabsClearsTheBox() throws Exception {
        TestSupport.device();
        box.setText("example.com");
        // The box belongs to the fragment hosted in mount, not to this AppHome, so the tab switch
        // must clear a box in a different activity.
        Robolectric.setupActivity(AppHome.class).findViewById(R.id.ranking).performClick();
        // Idling lets what the tab click posted reach the fragment before the box is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", box.getText().toString());
    }
}
