/*
 * Searches users by nickname on the add-user screen, logged in as user 1. Typing alone starts the
 * search; no button is clicked. The first test checks a single match and the no-data panel with
 * the backend's message. The second test checks that a new keyword replaces the paged results
 * instead of appending to them.
 */
package com.galrodex.xspace.person;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.person.activity.AddUserActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** P5: users found by nickname; no match shows the backend's message. */
public class AddUserTest extends PersonTestBase {

    @Test
    public void findsUsersByNickname() throws Exception {
        login("1");
        AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.add_user_listview);
        EditText search = activity.findViewById(R.id.search_user_et);
        View noData = activity.findViewById(R.id.add_user_no_data_rl);

        // Setting the text is enough to start a search, so the screen is expected to react to text
        // changes.
        search.setText("白帽");
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("白帽老王", ((TextView) row(list, 0).findViewById(R.id.search_user_nickname)).getText().toString());
        assertEquals(View.GONE, noData.getVisibility());

        // A keyword with no match must show the no-data panel, and its message quotes the keyword
        // back.
        search.setText("黑客");
        TextView message = activity.findViewById(R.id.add_user_search_text);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("没有找到昵称含“黑客”的用户", message.getText().toString());
    }

    @Test
    public void aNewKeywordReplacesLoadedPages() throws Exception {
        login("1");
        // Eleven users, ids 10 to 20, share the keyword, so the first page holds 10 and the second
        // holds 1.
        for (int i = 10; i < 21; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("user_id", String.valueOf(i));
            u.addProperty("nickname", "新人" + i);
            backend.table("users").add(u);
        }
        AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.add_user_listview);
        EditText search = activity.findViewById(R.id.search_user_et);
        search.setText("新人");
        waitFor(() -> rows(list).getCount() == 10);
        ((View) list.findViewById(R.id.footer_hint_text).getParent()).performClick();
        waitFor(() -> rows(list).getCount() == 11);
        search.setText("白帽");
        // After the keyword changes, the count drops to 1 rather than growing to 12, so the
        // earlier pages are replaced.
        waitFor(() -> rows(list).getCount() == 1);
    }
}
