/*
 * Reaches the score-details screen the way a user does: it opens lesson preparation for course
 * 5040, taps a score row, and builds CatalogDetailsActivity from the intent that tap started. A
 * public score shows its title and a page viewer dialog with a page counter, but no edit button.
 * The user's own score shows the edit button, which sends the score's data to ScoreEditorActivity.
 * An event with code 1002 carrying a new name and a URL list must then replace both the title and
 * the pages.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lanrerix.common.v1.eventbus.Event;
import com.lanrerix.common.v1.eventbus.EventBusUtils;
import com.lanrerix.teacher.assistant.ui.activitys.CatalogDetailsActivity;
import com.lanrerix.teacher.assistant.ui.activitys.PrepareLessonsActivity;
import com.lanrerix.teacher.assistant.ui.activitys.ScoreEditorActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CatalogDetailsActivityTest extends AppTestSupport {

    /** Opens course 5040's lesson preparation and taps its score row, as the user does. */
    private static Intent openScore(int row) throws Exception {
        loggedIn(PHONE, PASSWORD);
        PrepareLessonsActivity lessons = PrepareLessonsActivityTest.open(5040).get();
        PrepareLessonsActivityTest.row(lessons, row).performClick();
        // The started intent is only recorded, not run, so each test builds the details screen
        // from it itself.
        return shadowOf(lessons).getNextStartedActivity();
    }

    @Test
    public void aPublicScoresPagesShowWithTheirCounterAndNoEdit() throws Exception {
        Intent intent = openScore(0);
        assertEquals(CatalogDetailsActivity.class.getName(), intent.getComponent().getClassName());
        CatalogDetailsActivity details = Robolectric.buildActivity(CatalogDetailsActivity.class, intent).setup().get();
        assertEquals("欢乐颂", text(details.getWindow().getDecorView(), R.id.middleMainView));
        assertEquals(View.GONE, details.findViewById(R.id.rightMainView).getVisibility());
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertEquals("1/2", text(viewer.getWindow().getDecorView(), R.id.tv_pageNum));
        // A null background on the overlay lets the pages underneath show through.
        assertNull("the overlay lets the pages show", viewer.findViewById(R.id.rl_imageList).getBackground());
        ViewPager pager = find(viewer.getWindow().getDecorView(), ViewPager.class);
        assertEquals(2, pager.getAdapter().getCount());
        // The counter is read without idling, so it must update synchronously on the page change.
        pager.setCurrentItem(1);
        assertEquals("2/2", text(viewer.getWindow().getDecorView(), R.id.tv_pageNum));
    }

    @Test
    public void ownScoreOpensTheEditorAndTheEditedScoreReplacesTitleAndPages() throws Exception {
        CatalogDetailsActivity details = Robolectric.buildActivity(CatalogDetailsActivity.class, openScore(1)).setup().get();
        assertEquals(View.VISIBLE, details.findViewById(R.id.rightMainView).getVisibility());
        assertEquals("编辑", text(details.getWindow().getDecorView(), R.id.tv_head_right));
        details.findViewById(R.id.rightMainView).performClick();
        Intent editor = shadowOf(details).getNextStartedActivity();
        assertEquals(ScoreEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("曲谱编辑", editor.getStringExtra("title"));
        assertEquals(5040L, editor.getLongExtra("courseScheduleId", 0));
        // Only the presence of an id is checked. Its value is not fixed by the test.
        assertTrue(editor.getLongExtra("opermId", 0) > 0);
        assertEquals("C大调音阶练习", editor.getStringExtra("opermName"));
        assertEquals(1, editor.getStringArrayListExtra("data").size());

        // The map uses the keys permName and urlList, and code 1002 is the event the open screen
        // must react to.
        Map<String, Object> edited = new HashMap<>();
        edited.put("permName", "C大调音阶（修订）");
        edited.put("urlList", Arrays.asList("a.png", "b.png", "c.png"));
        EventBusUtils.post(Event.create(1002, edited));
        // The event's effects are applied on the main looper, so the clock is advanced before the
        // screen is read.
        idle(100);
        assertEquals("C大调音阶（修订）", text(details.getWindow().getDecorView(), R.id.middleMainView));
        View viewer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // After the edit, the viewer starts again at the first of the three new pages.
        assertEquals("1/3", text(viewer, R.id.tv_pageNum));
        assertEquals(3, find(viewer, ViewPager.class).getAdapter().getCount());
    }
}
