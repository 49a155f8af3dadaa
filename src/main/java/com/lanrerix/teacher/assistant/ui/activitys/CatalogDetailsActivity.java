/*
 * Shows a list of image URLs from the launch bundle in a full-screen StfalconImageViewer. A page
 * counter overlay stays in step as the user swipes. initView reads the title, URL list, start
 * position and edit flag, then opens the viewer. The head's right button sends the list and the
 * course identifiers on to ScoreEditorActivity. An event with code 1002 replaces the title and
 * images and returns to the first page. currentPosition and dialogShown are saved and restored, so
 * a recreated activity reopens the viewer on the same page.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lanrerix.common.v1.eventbus.Event;
import com.lanrerix.common.v1.base.BaseActivity;
import com.lanrerix.common.v1.base.component.HeadComponent;
import com.lanrerix.teacher.assistant.R;
import com.stfalcon.imageviewer.StfalconImageViewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CatalogDetailsActivity extends BaseActivity {

    @BindView(R.id.rl_imageList)
    RelativeLayout rl_imageList;
    @BindView(R.id.tv_pageNum)
    TextView tv_pageNum;

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String POSITION_KEY = "CURRENT_POSITION";
    private static final String DIALOG_SHOWN_KEY = "IS_DIALOG_SHOWN";
    /**
     * The viewer, the page counter and the editor bundle all read this one list; refresh events
     * clear and refill it in place rather than replace it.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Becomes true once showImageViewer has run. It decides whether show animates, and whether a
     * restored activity reopens the viewer.
     */
    private boolean dialogShown = false;
    /**
     * Zero-based page index, while the counter is one-based: index 0 of 5 URLs reads "1/5".
     */
    private int currentPosition = 0;
    private StfalconImageViewer<String> imageViewer;

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        String title = getData.getString("title", "曲目详情");
        // The caller must pass a "data" list, because ArrayList.addAll below throws
        // NullPointerException on null.
        ArrayList<String> data = getData.getStringArrayList("data");
        // With no "position" extra this keeps the field's value, which is 0 on first creation.
        currentPosition = getData.getInt("position", currentPosition);
        boolean editable = getData.getBoolean("editable", false);

        mHeadViewHelper.setTitle(title);
        mHeadViewHelper.setRightText(getString(R.string.edit));
        // The edit button appears only when the caller passes editable as true.
        mHeadViewHelper.setRightVisible(editable);

        imageUrls.addAll(data);
        showImageViewer(currentPosition);
        tv_pageNum.setText(String.format("%s/%s",Integer.toString(currentPosition+1),imageUrls.size()));
    }

    @Override
    public void onHeadClick(HeadComponent.HeadButton headButton, View view) {
        super.onHeadClick(headButton, view);
        // Builds the editor bundle from the current imageUrls, which a 1002 event may have
        // replaced, and from the ids this page was launched with.
        if (headButton == HeadComponent.HeadButton.RIGHT) {
            putData.putString("title", "曲谱编辑");
            putData.putLong("courseScheduleId", getData.getLong("courseScheduleId"));
            putData.putLong("opermId", getData.getLong("opermId"));
            putData.putString("opermName",getData.getString("opermName"));

            // The cast holds because imageUrls is always created as an ArrayList.
            putData.putStringArrayList("data", (ArrayList<String>) imageUrls);

            goToPage(ScoreEditorActivity.class, putData, false);
        }
    }

    @Override
    protected void onReceiveEvent(Event<?> event) {
        super.onReceiveEvent(event);
        // A 1002 event carries a map with "permName" and "urlList". Both must be present, since
        // toString and addAll fail on null.
        if (event.getCode() == 1002) {
            Map<String, Object> map = (Map<String, Object>) event.getData();
            mHeadViewHelper.setTitle(map.get("permName").toString());
            imageUrls.clear();
            imageUrls.addAll((List<String>) map.get("urlList"));
            // The position is reset before updateImages, so the viewer, the saved state and the
            // counter all agree on page one.
            currentPosition = 0;
            imageViewer.setCurrentPosition(0);
            imageViewer.updateImages(imageUrls);
            tv_pageNum.setText(String.format("%s/%s",Integer.toString(currentPosition+1),imageUrls.size()));
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            dialogShown = savedInstanceState.getBoolean(DIALOG_SHOWN_KEY);
            currentPosition = savedInstanceState.getInt(POSITION_KEY);
        }
        // The viewer is rebuilt at the saved page only if one was shown before the state was
        // saved.
        if (dialogShown) {
            showImageViewer(currentPosition);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(DIALOG_SHOWN_KEY, dialogShown);
        outState.putInt(POSITION_KEY, currentPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a new viewer over imageUrls that opens at position, with rl_imageList holding the
     * counter as its overlay, and loads each page's URL through Glide. show(!dialogShown) animates
     * only the first opening, so a reopen after restore appears without animation. dialogShown is
     * set afterwards.
     */
    public void showImageViewer(int position) {
        imageViewer =
                new StfalconImageViewer.Builder<>(CatalogDetailsActivity.this, imageUrls, (imageView, image) -> {
                    Glide.with(mContext).load(image).into(imageView);
                }).withOverlayView(rl_imageList)
                        .withStartPosition(position)
                        .withBackgroundColor(loadColor(R.color.white))
                        .withContainerPadding(R.dimen.dp_15, R.dimen.dp_15, R.dimen.dp_15, R.dimen.dp_15)
                        .withHiddenStatusBar(false)
                        .allowZooming(true)
                        .allowSwipeToDismiss(false)
                        .withImageChangeListener(pos -> {
                            // Tracking the page here means onSaveInstanceState stores the page the
                            // user is on.
                            currentPosition = pos;
                            tv_pageNum.setText(String.format("%s/%s", Integer.toString(currentPosition + 1), imageUrls.size()));
                        })
                        .show(!dialogShown);
        dialogShown = true;
    }

    /**
     * Returns true so that onReceiveEvent receives the 1002 refresh.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.acitivty_catalog_details;
    }

    @Override
    protected int needCustomHeadRightLayout() {
        return R.layout.head_right_textview_orange_edit;
    }
}
