/*
 * Exercises the feedback form: it checks the content and email fields locally, then posts to
 * ContentServer and shows the server's answer as a toast while a progress dialog is up. submit()
 * fills both fields and clicks submit. postAndExpect() checks that the dialog is showing, waits
 * for the answer toast, and then checks that the dialog has closed.
 */
package com.belrovia.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.belrovia.media.TestSupport;
import com.dugu.gaoqing.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionFeedBackActivityTest {
    private QuestionFeedBackActivity screen;

    private void submit(String content, String email) {
        ((EditText) screen.findViewById(R.id.activity_question_content)).setText(content);
        ((EditText) screen.findViewById(R.id.activity_question_email)).setText(email);
        // Clears toasts so that a toast left by an earlier submit cannot satisfy the wait or the
        // assertion.
        ShadowToast.reset();
        screen.findViewById(R.id.submit).performClick();
    }

    private void postAndExpect(String toast) throws InterruptedException {
        submit("播放卡顿", "user@example.com");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The answer arrives asynchronously, so this polls until a toast appears.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
    }

    @Test
    public void formChecksItsFieldsThenPostsAndShowsTheServersAnswer() throws Exception {
        TestSupport.device();
        // ContentServer.feedback is static, so it is emptied first to keep entries from other
        // tests from changing the server's answers.
        ContentServer.feedback.clear();
        screen = Robolectric.setupActivity(QuestionFeedBackActivity.class);

        submit("播放卡顿", "");
        assertEquals("内容、邮箱必填", ShadowToast.getTextOfLatestToast());
        submit("播放卡顿", "user@example");
        assertEquals("请填写正确的邮箱格式", ShadowToast.getTextOfLatestToast());

        postAndExpect("反馈成功");
        assertEquals("播放卡顿", ContentServer.feedback.get(0).get("comment"));
        assertEquals("user@example.com", ContentServer.feedback.get(0).get("email"));
        // A second post straight after the first is refused with the minimum-interval message.
        postAndExpect("评论时间间隔小于允许评论最短时间");

        // A stored entry without an address makes the server fail (500).
        ContentServer.feedback.add(0, new HashMap<>());
        postAndExpect("反馈失败");
        // Empties the static list again so the address-less entry does not reach later tests.
        ContentServer.feedback.clear();
    }
}
