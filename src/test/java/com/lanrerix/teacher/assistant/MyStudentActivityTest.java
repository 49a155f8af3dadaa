/*
 * Robolectric tests for the student list screen and the details screen it opens. open builds the
 * list from the intent that tile gives and waits for the first page to arrive. openStudentAt
 * clicks a row, takes the intent the list started, and builds the details screen from it. list,
 * count and row all read the same rv_list id, so one set of helpers serves both screens. The tests
 * cover paging, pull-to-refresh and the empty layout of each screen.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.lanrerix.teacher.assistant.model.entity.MyStudentDetailsEntity;
import com.lanrerix.teacher.assistant.ui.activitys.MyStudentActivity;
import com.lanrerix.teacher.assistant.ui.activitys.MyStudentDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyStudentActivityTest extends HomeScreensSupport {

    private static MyStudentActivity open() throws Exception {
        MyStudentActivity screen = Robolectric.buildActivity(MyStudentActivity.class, tile("我的学生")).setup().get();
        // The data arrives asynchronously, so without this wait the first test's check for 10
        // could see an empty adapter.
        waitUntil(() -> count(screen) > 0);
        return screen;
    }

    private static RecyclerView list(android.app.Activity screen) {
        return screen.findViewById(R.id.rv_list);
    }

    private static int count(android.app.Activity screen) {
        return adapter(list(screen)).getData().size();
    }

    /** Scrolls to the list's end, where the adapter asks for the next page. */
    private static void scrollToEnd(android.app.Activity screen) {
        // count(screen) is one past the last data row, so this asks for the load-more item that
        // follows the data.
        row(list(screen), count(screen));
    }

    private static MyStudentDetailsActivity openStudentAt(MyStudentActivity screen, int position) {
        row(list(screen), position).performClick();
        // Building the details screen from the started intent gives it the same extras a real
        // launch would carry.
        Intent details = waitForStarted(screen);
        return Robolectric.buildActivity(MyStudentDetailsActivity.class, details).setup().get();
    }

    @Test
    public void theStudentsComeTenAtATimeAndLoadMoreToTheEnd() throws Exception {
        MyStudentActivity screen = open();
        // The first page holds 10 students, and one more page brings the total to 13, so the
        // second page has 3.
        assertEquals(10, count(screen));
        View first = row(list(screen), 0);
        assertEquals("王雅琴", text(first, R.id.tv_name));
        assertEquals("学生名称：小明", text(first, R.id.tv_studentNum));
        scrollToEnd(screen);
        waitUntil(() -> count(screen) == 13);
        scrollToEnd(screen);
        // The second page was short, so the next scroll ends paging, shown by the End status
        // instead of a further count.
        waitUntil(() -> adapter(list(screen)).getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        // The list is brought back to its top before the pull, with a short pause for the scroll
        // to settle.
        list(screen).scrollToPosition(0);
        idle(100);
        pull(screen.findViewById(R.id.srl_refresh));
        // A refresh replaces the data rather than appending to it, so the count falls back to 10,
        // and paging works again after the earlier End.
        waitUntil(() -> count(screen) == 10);
        scrollToEnd(screen);
        waitUntil(() -> count(screen) == 13);
    }

    @Test
    public void aStudentShowsTheirEvaluatedLessonsPaged() throws Exception {
        // The student in row 0 has evaluated lessons, while row 1 in the next test has none.
        MyStudentDetailsActivity details = openStudentAt(open(), 0);
        waitUntil(() -> count(details) == 10);
        MyStudentDetailsEntity.Data.ListData lesson =
                HomeScreensSupport.<MyStudentDetailsEntity.Data.ListData>adapter(list(details)).getData().get(0);
        View first = row(list(details), 0);
        assertEquals("小明", text(first, R.id.tv_teacherName));
        // The time text joins the date description and the period with four spaces, and the
        // expected value is built from the loaded entity.
        assertEquals(lesson.getCourseDateDesc() + "    " + lesson.getPeriod_time(), text(first, R.id.tv_tims));
        scrollToEnd(details);
        // The first page filled 10 of the 11 lessons, so the next page adds only one.
        waitUntil(() -> count(details) == 11);
    }

    @Test
    public void aStudentWithoutEvaluatedLessonsShowsTheEmptyText() throws Exception {
        MyStudentDetailsActivity details = openStudentAt(open(), 1);
        // The empty layout exists only after a load returns nothing, so the wait is on the layout
        // rather than on a count.
        waitUntil(() -> adapter(list(details)).getEmptyLayout() != null);
        assertEquals("暂未数据", text(adapter(list(details)).getEmptyLayout(), R.id.tv_comment_empty));
    }

    @Test
    public void anAssistantWithoutStudentsSeesTheEmptyView() throws Exception {
        // This account has no students, and the screen is built without the tile intent.
        loggedIn(VISITOR_PHONE, VISITOR_PASSWORD);
        MyStudentActivity screen = Robolectric.buildActivity(MyStudentActivity.class).setup().get();
        waitUntil(() -> adapter(list(screen)).getEmptyLayout() != null);
        assertEquals("暂无数据", text(adapter(list(screen)).getEmptyLayout(), R.id.tv_comment_empty));
    }
}
