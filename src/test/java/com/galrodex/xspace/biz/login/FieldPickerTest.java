/*
 * Drives the two tag pickers against the in-process backend: the followed-fields screen first,
 * then the expertise screen that its save starts. The user is made current by saving it directly
 * rather than by logging in. Cells are picked by index through tap, and custom tags go through
 * addOwnTag, which opens the add cell's popup and checks where the new cell lands. Each save is
 * checked by reading the user's tag or skill array back from the backend row.
 */
package com.galrodex.xspace.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.login.activity.AttentionActivity;
import com.galrodex.xspace.biz.login.activity.BeGoodAtActivity;
import com.galrodex.xspace.biz.login.utils.TagCloudLayout;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.module.RoundTableUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A6: pick followed fields, then fields of expertise, each with a tag of one's own. */
public class FieldPickerTest extends AppTestBase {

    @Test
    public void pickUpToThreeAddOwnTagSaveAndMoveOn() throws Exception {
        // Both screens run as user 3, and that backend row is the one the saved tag and skill
        // arrays are read from.
        UserUtils.saveUser(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"user_id\":\"3\"}", RoundTableUser.class));

        AttentionActivity attention = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        TagCloudLayout fields = attention.findViewById(R.id.container);
        // Index 0 is the leading cell and is never tapped, so picks start at 1; the last child is
        // the add cell that addOwnTag taps.
        waitFor(() -> fields.getChildCount() == 9); // placeholder, 7 fields, the add cell
        tap(fields, 1);
        tap(fields, 2);
        tap(fields, 3);
        // The toast count is taken just before the fourth tap, so the next assertion proves that
        // this tap, and no earlier one, raised exactly one toast.
        int shown = ShadowToast.shownToastCount();
        tap(fields, 4);
        // Three fields are already chosen, so the fourth is refused with the limit toast instead
        // of being selected.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("最多只能选择3个领域", ShadowToast.getTextOfLatestToast());
        // Two picks remain after this, so the tag added next becomes the third selection and stays
        // inside the limit.
        tap(fields, 3); // deselect: room for one's own
        addOwnTag(fields, "工控安全");
        attention.findViewById(R.id.btn_attention_save).performClick();
        waitFor(attention::isFinishing);
        // Cells 1 and 2 come first and the added tag last; deselected cell 3 must not appear.
        assertEquals("[\"网络安全\",\"移动安全\",\"工控安全\"]",
                backend.find("users", "user_id", "3").get("tag").toString());
        // The same save finishes this screen and starts the expertise screen, whose intent is
        // reused below so its extras carry over.
        Intent next = shadowOf(attention).getNextStartedActivity();
        assertEquals(BeGoodAtActivity.class.getName(), next.getComponent().getClassName());

        BeGoodAtActivity goodAt = Robolectric.buildActivity(BeGoodAtActivity.class, next).setup().get();
        TagCloudLayout skills = goodAt.findViewById(R.id.container_begongat);
        // The expertise screen has one cell fewer than the fields screen, so the add cell here is
        // child 7.
        waitFor(() -> skills.getChildCount() == 8);
        tap(skills, 2);
        tap(skills, 3);
        // The server refuses a save; the next save sends only the tags chosen by then.
        JsonObject user = backend.find("users", "user_id", "3");
        backend.table("users").remove(user);
        LoginTest.clickAndWaitForToast(goodAt, R.id.btn_begongat_save);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        backend.table("users").add(user);
        // After the refused save, cell 3 is deselected, so the retry must carry cell 2 and the new
        // tag only.
        tap(skills, 3);
        addOwnTag(skills, "工控审计");
        goodAt.findViewById(R.id.btn_begongat_save).performClick();
        waitFor(goodAt::isFinishing);
        assertEquals("[\"逆向分析\",\"工控审计\"]", backend.find("users", "user_id", "3").get("skill").toString());
    }

    /**
     * Clicks the tag_btn view inside the cell, not the cell itself; positions count every child,
     * the leading cell and the add cell included.
     */
    private static void tap(TagCloudLayout tags, int position) {
        tags.getChildAt(position).findViewById(R.id.tag_btn).performClick();
    }

    /**
     * Requires that the popup opened by the add cell is Robolectric's latest one; afterwards the
     * new tag must sit second from last, directly before the add cell.
     */
    private void addOwnTag(TagCloudLayout tags, String name) throws Exception {
        tap(tags, tags.getChildCount() - 1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.btn_popupwindow_publictwo_shuru)).setText(name);
        int shown = ShadowToast.shownToastCount();
        popup.getContentView().findViewById(R.id.btn_popupwindow_publictwo_sure).performClick();
        // Waiting for the count to exceed its earlier value, not for the text, tells this toast
        // apart from an identical one shown on an earlier call.
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("添加标签成功", ShadowToast.getTextOfLatestToast());
        TextView added = tags.getChildAt(tags.getChildCount() - 2).findViewById(R.id.tag_btn);
        assertEquals(name, added.getText().toString());
    }
}
