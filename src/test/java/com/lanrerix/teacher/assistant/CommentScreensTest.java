/*
 * Checks the comment lists and report screens. Static helpers count adapter items, fetch a
 * laid-out row, trigger a load-more on a SmartRefreshLayout and open any activity from an intent;
 * the other lesson tests reuse these helpers. The tests page the comments tab, the given-comments
 * history and the student ratings, and follow a row to the editor or to a report. A load-more is
 * only started after a first page of ten rows is shown and the layout is idle.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.teacher.assistant.model.entity.CommentListBean;
import com.lanrerix.teacher.assistant.ui.activitys.AlreadyCommentReportActivity;
import com.lanrerix.teacher.assistant.ui.activitys.CommentEditActivity;
import com.lanrerix.teacher.assistant.ui.activitys.CommentReportActivity;
import com.lanrerix.teacher.assistant.ui.activitys.CommentStudentActivity;
import com.lanrerix.teacher.assistant.ui.activitys.CommentsHistoryActivity;
import com.lanrerix.teacher.assistant.ui.activitys.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CommentScreensTest extends LessonTestSupport {

    static int count(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // A list without an adapter counts as empty, so waitUntil can poll before data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // Idling before and after the scroll lets the adapter bind and lay out the row. Without
        // that, findViewHolderForAdapterPosition returns null and this line throws.
        idle(100);
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the first page, then pulls up for the next. */
    static void loadMore(Activity screen, int listId) {
        android.view.ViewParent parent = screen.findViewById(listId).getParent();
        // Climbs the view tree to the nearest SmartRefreshLayout. The list must sit inside one,
        // since the loop has no other way out.
        while (!(parent instanceof SmartRefreshLayout)) {
            parent = parent.getParent();
        }
        SmartRefreshLayout layout = (SmartRefreshLayout) parent;
        // Waits for at least ten rows and an idle layout, so the pull-up comes after the first
        // page and not during its refresh.
        waitUntil(() -> count(screen, listId) >= 10 && layout.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        layout.autoLoadMore();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Sets the component on the given intent, so an intent captured from
        // getNextStartedActivity can be opened as is.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void theCommentsTabPagesTheLessonsAndOpensTheEditorOrTheReport() throws Exception {
        loggedIn(PHONE, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_comment).performClick();
        loadMore(main, R.id.rv_commentList);
        // Two pages of ten after one load-more.
        waitUntil(() -> count(main, R.id.rv_commentList) == 20);
        View first = row(main, R.id.rv_commentList, 0);
        // The first lesson is not yet evaluated, so its label and its click lead to the editor for
        // lesson 5030.
        assertEquals("去点评", text(first, R.id.tv_toComment));
        first.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(5030L, (long) edit.<CommentListBean.DataBean>getParcelableExtra("comment").getId());
        View evaluated = row(main, R.id.rv_commentList, 2);
        // Row 2 is already evaluated and leads to the report screen instead.
        assertEquals("查看报告", text(evaluated, R.id.tv_toComment));
        evaluated.performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentReportActivity.class.getName(), report.getComponent().getClassName());

        CommentReportActivity summary = open(CommentReportActivity.class, report);
        // The report is opened from the captured intent and counts as filled once its song name
        // appears. It has one screenshot, one score row and one song image.
        waitUntil(() -> text(summary.getWindow().getDecorView(), R.id.tv_songName).equals("拜厄练习曲 No.12"));
        assertEquals(1, count(summary, R.id.rv_courseScreensho));
        assertEquals(1, count(summary, R.id.rv_scoreList));
        assertEquals(1, count(summary, R.id.rv_songImages));
    }

    @Test
    public void theHistoryPagesTheGivenCommentsAndOpensTheirReport() throws Exception {
        loggedIn(PHONE, PASSWORD);
        CommentsHistoryActivity history = open(CommentsHistoryActivity.class, new Intent());
        // A load-more that fails on the network is asked for again on the next pull-up.
        waitUntil(() -> count(history, R.id.rv_commentList) == 10);
        withServerUnreachable(() -> {
            loadMore(history, R.id.rv_commentList);
            // With the server unreachable, the second page fails with the connection-error toast
            // and the list stays at ten.
            waitUntil(() -> "连接错误,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        });
        loadMore(history, R.id.rv_commentList);
        // The retry gives 16 rows: the ten from the first page plus six.
        waitUntil(() -> count(history, R.id.rv_commentList) == 16);
        row(history, R.id.rv_commentList, 0).findViewById(R.id.tv_lookup).performClick();
        Intent look = shadowOf(history).getNextStartedActivity();
        assertEquals(AlreadyCommentReportActivity.class.getName(), look.getComponent().getClassName());
        // The look-up link passes the course id as an int extra, 5020 for the first row.
        assertEquals(5020, look.getIntExtra("course_id", 0));

    }

    @Test
    public void theStudentRatingsShowTheCountsAndPageTheShownTab() throws Exception {
        // The student-ratings screen is reached from its home tile, whose intent names
        // CommentStudentActivity.
        Intent tile = HomeScreensSupport.tile("学生评价");
        assertEquals(CommentStudentActivity.class.getName(), tile.getComponent().getClassName());
        CommentStudentActivity ratings = open(CommentStudentActivity.class, tile);
        android.view.ViewGroup tabs = ratings.findViewById(R.id.ll_tab);
        waitUntil(() -> !((TextView) ratings.findViewById(R.id.tv_sum)).getText().toString().equals("0"));
        // Each tab label has a three-character prefix before its count, so substring(3) keeps the
        // number. A label of three characters followed by 12 yields 12.
        int all = Integer.parseInt(((TextView) tabs.getChildAt(0)).getText().toString().substring(3));
        int good = Integer.parseInt(((TextView) tabs.getChildAt(1)).getText().toString().substring(3));
        int median = Integer.parseInt(((TextView) tabs.getChildAt(2)).getText().toString().substring(3));
        int bad = Integer.parseInt(((TextView) tabs.getChildAt(3)).getText().toString().substring(3));
        // The all tab must equal the sum of the good, median and bad tabs, and must exceed one
        // page.
        assertEquals(all, good + median + bad);
        assertTrue(all > 10);
        loadMore(ratings, R.id.rv_commentList);
        // Loads up to 20 rows, or all of them if there are fewer.
        waitUntil(() -> count(ratings, R.id.rv_commentList) == Math.min(all, 20));
        tabs.getChildAt(3).performClick();
        idle(500);
        // Tapping the fourth tab moves the pager to item 3.
        assertEquals(3, ((androidx.viewpager2.widget.ViewPager2) ratings.findViewById(R.id.vp_conent)).getCurrentItem());
    }
}
