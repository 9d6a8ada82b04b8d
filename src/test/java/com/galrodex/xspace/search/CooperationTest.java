/*
 * Checks the cooperation screen with a logged-in user whose only field is id "2". The screen loads
 * the backend's "cooperationDoc" text. Submitting is tried once per required field, each refused
 * with its own toast, and the field is filled after its refusal; the last submit finishes the
 * screen. Then the test reads the single row the backend stored.
 */
package com.galrodex.xspace.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.backend.Backend;
import com.galrodex.xspace.biz.home.activity.CommunicationActivity;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.module.RoundTableUser;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** F3: the cooperation screen shows the document; its form refuses empty fields, then is sent. */
public class CooperationTest extends AppTestBase {

    @Test
    public void showsTheDocumentRefusesEmptyFieldsThenSendsTheForm() throws Exception {
        // Only user_id is set; it is the id the stored cooperation row must carry.
        UserUtils.saveUser(RuntimeEnvironment.getApplication(),
                Backend.GSON.fromJson("{\"user_id\":\"2\"}", RoundTableUser.class));
        CommunicationActivity activity = Robolectric.buildActivity(CommunicationActivity.class).setup().get();
        TextView doc = activity.findViewById(R.id.communication_text_tv);
        String expected = backend.state.get("cooperationDoc").getAsString();
        // The document arrives asynchronously, so the test waits until the text view shows the
        // backend's copy.
        waitFor(() -> expected.equals(doc.getText().toString()));

        // Content, name and contact are checked in that order; each empty one is refused.
        int[] fields = {R.id.editText_content_communication, R.id.editText_nickname_communication,
                R.id.editText_phone_communication};
        String[] refusals = {"合作内容不能为空", "姓名不能为空", "联系方式不能为空"};
        String[] values = {"想合办一期安全说", "张三", "13900000000"};
        // On each pass the first empty field is reported: with nothing filled, pass 0 gets the
        // content refusal; after content is filled, pass 1 gets the name refusal; and so on. A
        // refused submit leaves the screen open.
        for (int i = 0; i < fields.length; i++) {
            activity.findViewById(R.id.communication_submit).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        // Picking the lady radio button is sent as gender "2".
        activity.findViewById(R.id.communication_rb_lady).performClick();
        activity.findViewById(R.id.communication_submit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Exactly one row means the refused submits sent nothing to the backend.
        assertEquals(1, backend.table("cooperations").size());
        JsonObject sent = backend.table("cooperations").get(0).getAsJsonObject();
        assertEquals("2", sent.get("user_id").getAsString());
        assertEquals("想合办一期安全说", sent.get("content").getAsString());
        assertEquals("张三", sent.get("nickname").getAsString());
        assertEquals("13900000000", sent.get("contact").getAsString());
        assertEquals("2", sent.get("gender").getAsString());
    }
}
