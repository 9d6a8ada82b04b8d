/*
 * Logs in user 1 the way UserUtils stores it, opens the person tab, and waits for the profile from
 * the backend. It then checks the name, sex, position, introduction, seven counters and skill
 * tags. After that each row is tapped, and the started intent is checked for its target screen.
 * Where rows share a target, the extra that tells them apart is checked too. assertOpens clicks
 * and returns the intent, so one call both checks the target and exposes its extras.
 */
package com.galrodex.xspace.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.biz.person.activity.MyCollectionActivity;
import com.galrodex.xspace.biz.person.activity.MyEyeActivity;
import com.galrodex.xspace.biz.person.activity.MyJoinActivity;
import com.galrodex.xspace.biz.person.activity.MyPublishActivity;
import com.galrodex.xspace.biz.person.activity.PersonMessageActivity;
import com.galrodex.xspace.biz.person.activity.SettingActivity;
import com.galrodex.xspace.common.utils.UserUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** S7: the person tab, logged in, shows the user's summary, counts and tags; each row opens its screen. */
public class PersonTabTest extends HomeTestBase {

    @Test
    public void summaryCountsTagsAndRows() throws Exception {
        logIn("1");
        MainActivity main = startMain();
        main.findViewById(R.id.tab_person).performClick();
        // Waiting on the name stands for waiting on the whole profile answer; the fields below are
        // read without further waits.
        waitFor(() -> "安全小白".equals(text(main.getWindow().getDecorView(), R.id.name_tv_fg_person)));
        ViewGroup screen = (ViewGroup) main.getWindow().getDecorView();
        assertEquals("男", text(screen, R.id.sex_tv_fg_person));
        assertEquals("学生", text(screen, R.id.position_tv_fg_person));
        assertEquals("关注网络安全的学生", text(screen, R.id.jianjie_tv_fg_person));
        // user 1: 8 topics, 3 collects, 1 comment liked once, 1 followed and 1 follower
        assertEquals(Arrays.asList("8", "3", "1", "1", "0", "1", "1"), Arrays.asList(
                text(screen, R.id.person_my_publish_count), text(screen, R.id.person_my_collection_count),
                text(screen, R.id.person_my_canyu_count), text(screen, R.id.star_count_fg_person),
                text(screen, R.id.collect_count_fg_person), text(screen, R.id.me_to_eye_fg_person),
                text(screen, R.id.eye_to_me_fg_person)));
        assertEquals(Arrays.asList("Web安全"), tags(screen));
        // The stored user now carries the mobile number from the profile answer, although logIn
        // saved only the id.
        assertEquals("13800000001", UserUtils.getUser(main).getMobile());

        assertOpens(main, R.id.person_my_publish_rl, MyPublishActivity.class);
        assertOpens(main, R.id.person_my_collection_rl, MyCollectionActivity.class);
        assertOpens(main, R.id.person_canyu_rl, MyJoinActivity.class);
        assertOpens(main, R.id.setting_iv, SettingActivity.class);
        assertEquals(Arrays.asList("Web安全"),
                assertOpens(main, R.id.person_ziliao_rl, PersonMessageActivity.class).getStringArrayListExtra("tag"));
        // Both rows open MyEyeActivity and differ only in eye_my: 0 from my_eye_ll and 1 from
        // fg_person_eye_my.
        assertEquals(0, assertOpens(main, R.id.my_eye_ll, MyEyeActivity.class).getIntExtra("eye_my", 0));
        assertEquals(1, assertOpens(main, R.id.fg_person_eye_my, MyEyeActivity.class).getIntExtra("eye_my", 0));
    }

    private static Intent assertOpens(MainActivity main, int id, Class<? extends Activity> screen) {
        main.findViewById(id).performClick();
        Intent intent = next(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<String> tags(ViewGroup screen) {
        List<String> tags = new ArrayList<>();
        // Tags are spread over two row groups; reading both in order gives the full list, here a
        // single tag.
        for (int row : new int[] {R.id.person_shanchang_ll, R.id.person_shanchang_two}) {
            ViewGroup group = screen.findViewById(row);
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each tag child holds its text in a view with id tv.
                tags.add(((TextView) group.getChildAt(i).findViewById(R.id.tv)).getText().toString());
            }
        }
        return tags;
    }
}
