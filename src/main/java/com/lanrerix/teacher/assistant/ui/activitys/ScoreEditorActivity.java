/*
 * Edits one score, made of a title and a horizontal strip of page images, and saves it to a course
 * schedule. initView turns the incoming path list into flag maps held in trackItems and builds
 * TrackAdapter over them. initListener wires preview, delete marking, picture adding and submit.
 * On submit, items flagged isNew are queued in ossHelper for upload and the rest go straight into
 * imageUrls. Once every queued file has succeeded, uploadCallback appends the uploaded URLs, and
 * saveScore posts the score and an event before closing. A null opermId marks a score that has not
 * been saved yet.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrerix.common.v1.eventbus.Event;
import com.lanrerix.common.v1.eventbus.EventBusUtils;
import com.lanrerix.common.util.picture.PictureSelectHelper;
import com.lanrerix.common.network.RequestBodies;
import com.lanrerix.common.network.callback.BaseObserver;
import com.lanrerix.common.network.callback.RxUtils;
import com.lanrerix.common.utils.ClickThrottle;
import com.lanrerix.common.v1.base.BaseActivity;
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader;
import com.lanrerix.common.v1.model.entity.BaseResponse;
import com.lanrerix.common.v1.upload.alibabaoss.AliOssHelper;
import com.lanrerix.common.v1.upload.alibabaoss.BaseVODUploadCallback;
import com.lanrerix.common.v1.upload.alibabaoss.common.UploadStateType;
import com.lanrerix.common.v1.upload.alibabaoss.model.UploadFileInfo;
import com.lanrerix.common.v1.widget.loadView.LoadView;
import com.lanrerix.common.v1.widget.loadView.LoadViewFactory;
import com.lanrerix.teacher.assistant.R;
import com.lanrerix.teacher.assistant.cache.UserSession;
import com.lanrerix.teacher.assistant.network.ServiceFactory;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreEditorActivity extends BaseActivity {

    @BindView(R.id.et_trackTitle)
    EditText et_trackTitle;
    @BindView(R.id.rv_trackList)
    RecyclerView rv_trackList;
    @BindView(R.id.tv_sumbit)
    TextView tv_sumbit;
    TrackAdapter trackAdapter;
    private View footerView;
    private AliOssHelper ossHelper;
    private LoadView loadingView;
    private Long courseScheduleId;
    private Long opermId;
    private String opermName;
    /**
     * Each map holds the image path under "img" and the flags del_flag, isContent, isCut,
     * isCompressed and isNew. TrackAdapter reads all of them except isNew, which only the submit
     * loop reads.
     */
    private List<Map<String, Object>> trackItems = new ArrayList<>();
    /**
     * Collects the URLs for one submit. Kept images are added during the submit loop and uploaded
     * ones only after all uploads succeed, so the saved list puts existing images before new ones.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Upload queue callback. Only the failure and success hooks add behaviour; the other hooks
     * defer to the base class.
     */
    private final BaseVODUploadCallback uploadCallback = new BaseVODUploadCallback() {
        @Override
        public void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String message) {
            super.onUploadFailed(uploadFileInfo, code, message);
            ossHelper.clear();
            // Hiding the loader here keeps a failed upload from leaving the screen blocked.
            loadingView.hide();
        }

        @Override
        public void onUploadProgress(UploadFileInfo uploadFileInfo, long currentSize, long expectSize) {
            super.onUploadProgress(uploadFileInfo, currentSize, expectSize);
        }

        @Override
        public void onUploadRetryResume(UploadFileInfo uploadFileInfo) {
            super.onUploadRetryResume(uploadFileInfo);
        }

        @Override
        public boolean onUploadStarted(UploadFileInfo uploadFileInfo) {
            return super.onUploadStarted(uploadFileInfo);
        }

        @Override
        public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
            super.onUploadSucceed(uploadFileInfo);
            // Scans every queued file. Any FAIlURE ends the scan, and SUCCESS entries are counted;
            // files still in other states count toward neither.
            boolean hasFailure = false;
            int successCount = 0;
            for (UploadFileInfo fileInfo : ossHelper.listFiles()) {
                if (fileInfo.getStatus() == UploadStateType.FAIlURE) {
                    hasFailure = true;
                    break;
                } else if (fileInfo.getStatus() == UploadStateType.SUCCESS) {
                    successCount++;
                }
            }
            // Saving happens only when every file reports SUCCESS. For example, with three queued
            // files of which two are done, successCount is 2 of 3, so this call does nothing and
            // the third file's success call finishes the job.
            if (successCount == ossHelper.listFiles().size()) {
                for (UploadFileInfo fileInfo : ossHelper.listFiles()) {
                    String url = ossHelper.getUrl(fileInfo.getObject());
                    imageUrls.add(url);
                }
                saveScore(imageUrls);
                ossHelper.clear();
            } else if (hasFailure) {
                showToast("文件上传失败");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.acitivty_score_editor;
    }

    /**
     * Sends the score under userPerm, with a null id for a new score, together with the schedule
     * and the current user. The session user id is parsed as a long, so a non-numeric id throws
     * before any request is made.
     */
    private void saveScore(List<String> imgUrlList) {
        Map<String, Object> perms = new HashMap<>();
        perms.put("id", opermId);
        perms.put("permName", et_trackTitle.getText().toString().trim());
        perms.put("permImageUrls", imgUrlList);
        Map<String, Object> params = new HashMap<>();
        params.put("courseScheduleId", courseScheduleId);
        params.put("userId", Long.parseLong(UserSession.getUserId()));
        params.put("userType", UserSession.getUserTypeName());
        params.put("userPerm", perms);
        ServiceFactory.createCourseApi()
                .saveUserOperm(RequestBodies.toRequestBody(params))
                .compose(bindToLifecycle())
                .compose(RxUtils.applyNetworkTransform())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        loadingView.hide();
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // A new score posts event 1001 with no data. An edited one posts 1002
                        // carrying the trimmed title as permName and the final URLs as urlList.
                        if (opermId == null) {
                            EventBusUtils.post(Event.create(1001));
                        } else {
                            Map<String, Object> data = new HashMap<>();
                            data.put("permName", et_trackTitle.getText().toString().trim());
                            data.put("urlList", imgUrlList);
                            EventBusUtils.post(Event.create(1002, data));
                        }
                        // 保存曲谱成功
                        onBack();
                    }
                });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // A long press only marks that item with del_flag so convert shows its delete icon;
        // removal happens when the icon is tapped.
        trackAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            Map<String, Object> data = trackAdapter.getItem(position);
            data.put("del_flag", true);
            trackAdapter.setData(position, data);
            return true;
        });
        trackAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A tap first clears every delete mark, then opens the preview with all image paths
            // and the tapped position. The title falls back to a default when the field is empty,
            // and editable false plus opermId 0 for a new score are passed along.
            for (Map<String, Object> data : trackAdapter.getData()) {
                data.put("del_flag", false);
            }
            trackAdapter.notifyDataSetChanged();
            ArrayList<String> paths = new ArrayList<>();
            for (Map<String, Object> item : trackItems) {
                paths.add(item.get("img").toString());
            }
            putData.putStringArrayList("data", paths);
            putData.putString("title", et_trackTitle.getText().toString().trim().length() == 0 ? "曲谱预览" : et_trackTitle.getText().toString().trim());
            putData.putInt("position", position);
            putData.putBoolean("editable", false);
            putData.putLong("courseScheduleId", courseScheduleId);
            putData.putLong("opermId", opermId == null ? 0 : opermId);
            putData.putString("opermName", opermName);
            goToPage(CatalogDetailsActivity.class, putData, false);
        });
        // 添加按钮点击
        footerView.setOnClickListener(view -> PictureSelectHelper.selectPictures(this, new ScoreEditorPictureResultListener(this)));
        // 提交保存按钮
        tv_sumbit.setOnClickListener(view -> {
            // Taps rejected by ClickThrottle are ignored, so a double tap within its window does
            // not start the submit twice.
            if (!ClickThrottle.INSTANCE.isClickAllowed()) {
                return;
            }
            if (et_trackTitle.getText().toString().trim().length() == 0) {
                showToast("请输入曲谱名称");
                return;
            }
            if (trackItems.size() == 0) {
                showToast("请选择至少一张曲谱");
                return;
            }
            loadingView.show();
            // Cleared because a previous failed submit may have left kept URLs in the list.
            imageUrls.clear();
            Stream.of(trackItems)
                    .forEachIndexed((i, item) -> {
                        // isNew is unboxed directly, so every item must carry the flag; items
                        // built in initView set it to false.
                        Boolean isNew = (Boolean) item.get("isNew");
                        String imgUrl = item.get("img").toString();
                        if (isNew) {
                            // The key joins the schedule id, the score id (0 when new), the
                            // current millis and the index as plain text. For example, schedule
                            // 12, a new score, millis 5000 and index 2 give C12_O0_50002.jpg under
                            // the folder prefix. The appended index differs between items queued
                            // in the same millisecond.
                            String objectKey = "IMAGES/ASSISTANT/ANDROID/USERPERMS/C" + courseScheduleId + "_O" + (opermId == null ? 0 : opermId) + "_" + System.currentTimeMillis() + i + ".jpg";
                            // 放入oss 队列里
                            ossHelper.add(imgUrl, objectKey);
                        } else {
                            // 不需要上传
                            imageUrls.add(imgUrl);
                        }

                    });
            // With nothing to upload the score is saved at once; otherwise saving waits for
            // uploadCallback.
            if (ossHelper.listFiles().size() == 0) {
                saveScore(imageUrls);
            } else {
                ossHelper.start();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        String title = getData.getString("title", "乐谱编辑");
        courseScheduleId = getData.getLong("courseScheduleId");
        opermId = getData.getLong("opermId");
        // 未传入时默认为 0
        if (opermId == 0) {
            opermId = null;
        }
        opermName = getData.getString("opermName", "");
        // Every incoming path starts as a kept image with all flags false, so it is loaded through
        // Uri.parse and reused on submit without an upload.
        ArrayList<String> coursePaths = getData.getStringArrayList("data");
        for (String path : coursePaths) {
            Map<String, Object> map = new HashMap<>();
            map.put("img", path);
            map.put("del_flag", false);
            map.put("isContent", false);
            map.put("isCut", false);  // 是否裁剪过
            map.put("isCompressed", false); // 是否是压缩过的图片
            map.put("isNew", false); // 为 true 时需要上传
            trackItems.add(map);
        }
        mHeadViewHelper.setTitle(title);
        et_trackTitle.setText(opermName);
        trackAdapter = new TrackAdapter(trackItems);
        trackAdapter.setAnimationEnable(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_trackList.setLayoutManager(manager);
        // This footer becomes the add-picture button wired in initListener. initListener uses it
        // and trackAdapter, so it must run after initView.
        footerView = getLayoutInflater().inflate(R.layout.item_course_track_footer, rv_trackList, false);
        trackAdapter.addFooterView(footerView);
        rv_trackList.setAdapter(trackAdapter);
        // The upload helper is bound to uploadCallback, so upload results come back through that
        // field.
        ossHelper = ServiceFactory.createAliOssHelper(uploadCallback);
        loadingView = LoadViewFactory.create(1);
    }

    /**
     * Shows each map's image together with a delete icon toggled by del_flag.
     */
    class TrackAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

        public TrackAdapter(List<Map<String, Object>> data) {
            super(R.layout.item_course_track, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Map<String, Object> item) {
            String path = item.get("img").toString();
            boolean isContent = (Boolean) item.get("isContent");
            boolean isCut = (Boolean) item.get("isCut");
            boolean isCompressed = (Boolean) item.get("isCompressed");
            // Items flagged as content, cropped or compressed load from the plain path string; all
            // others load through Uri.parse, which includes every item built in initView.
            Object resource = isContent || isCut || isCompressed ? path : Uri.parse(path);
            GlideImageLoader.with(mContext)
                    .load(resource)
                    .into((ImageView) helper.getView(R.id.iv_courseTrack));
            // The delete icon follows del_flag, which is set by a long press and cleared by a tap
            // on any item.
            helper.setVisible(R.id.iv_delete, (Boolean) item.get("del_flag"));
            helper.getView(R.id.iv_delete).setOnClickListener(v -> {
                // The position is looked up at click time, so the right item is removed even after
                // earlier removals have shifted the list.
                remove(getItemPosition(item));
            });
        }
    }
}
