/*
 * Opens the settings screen, taps its about and help buttons in turn, builds the page activity
 * from each started intent, and checks the title text and the asset URL its WebView loaded.
 */
package com.belrovia.media.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dugu.gaoqing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutAndHelperActivityTest {

    private static AboutAndHelperActivity openFrom(SettingActivity setting, int button) {
        setting.findViewById(button).performClick();
        // Under Robolectric the tap only records the intent, so the page is built by hand from it
        // and gets the extras the settings screen put there.
        Intent intent = shadowOf(setting).getNextStartedActivity();
        return Robolectric.buildActivity(AboutAndHelperActivity.class, intent).setup().get();
    }

    @Test
    public void aboutAndHelpPagesLoadTheirAssetAndShowTheirTitle() {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        // pages[i] pairs with buttons[i]: the about button must show the first title and load
        // about.html, the help button the second and help.html.
        String[][] pages = {{"关于我们", "about.html"}, {"使用帮助", "help.html"}};
        int[] buttons = {R.id.AboutUS, R.id.UseHelper};
        for (int i = 0; i < 2; i++) {
            AboutAndHelperActivity page = openFrom(setting, buttons[i]);
            assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.activity_webview_title)).getText().toString());
            assertEquals("file:///android_asset/" + pages[i][1],
                    shadowOf((WebView) page.findViewById(R.id.activity_webview_web)).getLastLoadedUrl());
        }
    }
}
