/*
 * Robolectric tests for the score selection list opened with a course_id. The first test checks
 * that only the assistant's own score can be edited, that event code 1001 reloads the list after a
 * server-side addition, and that submitting returns RESULT_OK with a Parcelable list of just the
 * checked scores. The second test fills the list past one screen and checks that a checked box
 * stays with its item after scrolling away and back. row and hint read the activity kept in
 * selection.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.common.v1.eventbus.Event;
import com.lanrerix.common.v1.eventbus.EventBusUtils;
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleDetailBean;
import com.lanrerix.teacher.assistant.ui.activitys.ScoreEditorActivity;
import com.lanrerix.teacher.assistant.ui.activitys.ScoreSelectionActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ScoreSelectionActivityTest extends LessonTestSupport {

    private ScoreSelectionActivity selection;

    /**
     * Idling first lets pending layout passes run, so the holder for the position exists before it
     * is read.
     */
    private View row(int position, int id) {
        RecyclerView list = selection.findViewById(R.id.rv_trackList);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String hint() {
        // Non-breaking spaces become plain spaces, so endsWith can compare against text typed with
        // ordinary spaces.
        return ((TextView) selection.findViewById(R.id.tv_scoreSelectedHint)).getText().toString().replace('\u00a0', ' ');
    }

    @Test
    public void theChosenScoresGoBackToTheCallerAndTheListFollowsTheEditor() throws Exception {
        loggedIn(PHONE, PASSWORD);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScoreSelectionActivity.class).putExtra("course_id", 5040L);
        selection = Robolectric.buildActivity(ScoreSelectionActivity.class, start).setup().get();
        RecyclerView list = selection.findViewById(R.id.rv_trackList);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(hint(), hint().endsWith("已选择 0 个"));
        assertEquals("欢乐颂", ((TextView) row(1, R.id.tv_track)).getText().toString());

        row(1, R.id.tv_editScore).performClick();
        // Row 1 is not the assistant's score, so edit only shows a toast. Row 2 is the assistant's
        // own, so the editor starts with its name and a positive id.
        assertEquals("您只能编辑自己上传的曲谱", ShadowToast.getTextOfLatestToast());
        row(2, R.id.tv_editScore).performClick();
        Intent edit = shadowOf(selection).getNextStartedActivity();
        assertEquals(ScoreEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("C大调音阶练习", edit.getStringExtra("opermName"));
        assertTrue(edit.getLongExtra("opermId", 0) > 0);

        api("courseSchedule/courseScheduleService/saveUserOperm", "{\"courseScheduleId\":5040,\"userId\":101,\"userType\":\"AssistantTeacher\","
                + "\"userPerm\":{\"permName\":\"新曲\",\"permImageUrls\":[\"/media/score/twinkle-1.png\"]}}");
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = selection.findViewById(R.id.refreshLayout);
        // The test waits for the layout's refresh to be back at None before posting 1001, so a
        // count of 5 can only come from the reload that the event triggers.
        waitUntil(() -> refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        EventBusUtils.post(Event.create(1001));
        waitUntil(() -> list.getAdapter().getItemCount() == 5);

        row(2, R.id.cb_select).performClick();
        idle(100);
        assertTrue(hint(), hint().endsWith("已选择 1 个"));
        // The submit control sits in row 4, the last of the five rows, and the hint already counts
        // the one checked score.
        row(4, R.id.tv_sumbitScore).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        // Only the score checked in row 2 comes back, read as UserPerms Parcelables from the
        // result intent.
        ArrayList<CourseScheduleDetailBean.UserPerms> chosen = shadowOf(selection).getResultIntent().getParcelableArrayListExtra("userPerms");
        assertEquals(1, chosen.size());
        assertEquals("C大调音阶练习", chosen.get(0).getOpermName());
        assertTrue(selection.isFinishing());
    }

    @Test
    public void aCheckedScoreStaysTheOnlyCheckedOneWhenTheListScrollsDownAndBack() throws Exception {
        loggedIn(PHONE, PASSWORD);
        // Twelve added scores plus the two the course already lists give the 14 rows waited for
        // below.
        for (int i = 1; i <= 12; i++) {
            api("courseSchedule/courseScheduleService/saveUserOperm", "{\"courseScheduleId\":5041,\"userId\":101,\"userType\":\"AssistantTeacher\","
                    + "\"userPerm\":{\"permName\":\"练习曲" + i + "\",\"permImageUrls\":[\"/media/score/twinkle-1.png\"]}}");
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScoreSelectionActivity.class).putExtra("course_id", 5041L);
        selection = Robolectric.buildActivity(ScoreSelectionActivity.class, start).setup().get();
        RecyclerView list = selection.findViewById(R.id.rv_trackList);
        waitUntil(() -> list.getAdapter().getItemCount() == 14);
        // The layout's own refresh, 400 ms after it is built, loads the list a second time.
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = selection.findViewById(R.id.refreshLayout);
        // Idling 500 ms passes the 400 ms delay, and the wait for None lets that second load
        // finish before the box is clicked, so it cannot rebuild the rows afterwards.
        idle(500);
        waitUntil(() -> refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        row(1, R.id.cb_select).performClick();
        // Ten steps of 100 px down and then ten of -100 px back return to the starting offset. The
        // 20 ms idles let the list lay out and recycle views between steps.
        for (int step : new int[]{100, -100}) {
            for (int i = 0; i < 10; i++) {
                list.scrollBy(0, step);
                idle(20);
            }
        }
        // Row 1 is still checked and the hint still counts 1, so the checked state follows the
        // item, not whichever view is bound to it.
        assertTrue(((CheckBox) row(1, R.id.cb_select)).isChecked());
        assertTrue(hint(), hint().endsWith("已选择 1 个"));
    }
}
