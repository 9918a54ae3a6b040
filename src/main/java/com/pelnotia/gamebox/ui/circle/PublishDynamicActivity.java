/*
 * Lets the user write a post, pick up to nine photos and choose a circle, then publish. The photo
 * grid ends with a shared add tile unless nine photos fill it. The album picker (request 288) and
 * the circle chooser (request 272) report back through onActivityResult. Publishing with no photos
 * submits at once. With photos, it starts UploadPhotoService, and each UploadManager callback
 * marks a photo as uploaded or failed. When the upload queue is empty, the post is either
 * submitted with the uploaded ids or reported as failed.
 */
package com.pelnotia.gamebox.ui.circle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.common.GridSpacingDecoration;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.upload.UploadListener;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.AlbumManager;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.PostImgInfo;
import com.pelnotia.gamebox.event.CircleEvent;
import com.pelnotia.gamebox.login.UploadManager;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.service.UploadPhotoService;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.ui.redpacket.ChooseCircleActivity;
import okhttp3.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishDynamicActivity extends TitleActivity implements View.OnClickListener, UploadListener {

    private TextView tvChooseCircle;
    private EditText edContent;
    /**
     * Package-visible so PublishTextWatcher can write the remaining-character count into it.
     */
    TextView tvRemainder;

    /**
     * Package-visible so ImageDeleteClickListener can reach it through ImageAdapter.activity to
     * add and remove tiles.
     */
    ImageAdapter adapter;

    /* package */ PostImage addItem;
    /**
     * Trimmed post text captured when Publish is pressed. submitPost reads it later, which can be
     * after uploads finish.
     */
    private String content;

    /**
     * -1 means no circle has been chosen yet, and onPublishClick refuses to publish in that state.
     */
    private int circleId = -1;
    /**
     * Loading view returned by showLoading. It is hidden once the upload queue drains, and can be
     * null.
     */
    private View progressView;

    private List<AlbumManager.AlbumPhoto> uploadedImages = new ArrayList<>();
    /* package */ List<PostImage> imageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_publish_dynamic);
        titleBar.setTitle(R.string.publish_dynamic);
        titleBar.setRightText(R.string.publish);
        // The right title text acts as the publish button. Back routes through onBackPressed's
        // confirmation dialog. Both go through onClick.
        titleBar.setRightClickListener(this);
        titleBar.setOnBackClickListener(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Resets AlbumManager and unregisters from UploadManager so upload callbacks no longer
        // reach this destroyed activity.
        AlbumManager.clear();
        UploadManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void initViews() {
        edContent = findView(R.id.ed_content);
        tvRemainder = findView(R.id.tv_remainder_count);
        // setOnClick returns the view, which is kept so the chosen circle's name can be shown on
        // it.
        tvChooseCircle = (TextView) setOnClick(R.id.tv_choose_circle, this);
        edContent.addTextChangedListener(new PublishTextWatcher(this));
        initImageGrid();
    }

    private void initImageGrid() {
        // One add-tile object is created here and reused. refreshSelectedImages and the delete
        // listener append this same instance, and its isAddButton flag is what marks it.
        addItem = new PostImage();
        addItem.isAddButton = true;
        // An empty path keeps the add tile from matching a real photo's path in the upload
        // callbacks.
        addItem.path = "";
        imageList.add(addItem);

        RecyclerView recyclerView = findView(R.id.recyclerView);
        // Three columns, with GridSpacingDecoration given the same span count.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, 0, false));
        adapter = new ImageAdapter();
        adapter.setItems(imageList);
        adapter.setOnItemClickListener(new AlbumItemClickListener(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or chooser changes nothing.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // Back from the album picker, the grid is rebuilt from AlbumManager's selection.
                case 288:
                    refreshSelectedImages();
                    break;
                case 272:
                    // A missing id falls back to -1, which keeps publishing blocked.
                    circleId = data.getIntExtra("circle_id", -1);
                    tvChooseCircle.setText(data.getStringExtra("circle_name"));
                    tvChooseCircle.setTextColor(Color.parseColor("#666666"));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks first, and only the right button has a listener, which finishes the
        // screen.
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_do_not_publish_dynamic);
        builder.setRightListener(new PublishCancelClickListener(this));
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_circle:
                // The chosen circle comes back in onActivityResult under request code 272.
                ChooseCircleActivity.start(1, this, 272);
                break;
            case R.id.tv_title_left:
                onBackPressed();
                break;
            case R.id.tv_title_right:
                // A true result leads to the not-logged-in message and stops the publish.
                if (UserManager.checkLoginOrRedirect()) {
                    Toaster.showMessageRes(R.string.tip_unlogin);
                    return;
                }
                onPublishClick();
                break;
        }
    }

    private void refreshSelectedImages() {
        List<AlbumManager.AlbumPhoto> images = AlbumManager.getInstance().getSelectedPhotos();
        // An empty or missing selection returns early and leaves the old grid in place rather than
        // clearing it.
        if (null == images || 0 == images.size() || null == adapter) {
            return;
        }

        // convert to image list
        List<PostImage> selectedImages = new ArrayList<>();
        for (AlbumManager.AlbumPhoto img : images) {
            // Each photo is copied into a fresh PostImage, so its upload state starts at 1 and it
            // is never the add tile.
            PostImage item = new PostImage();
            item.name = img.name;
            item.path = img.path;
            item.width = img.width;
            item.height = img.height;
            item.size = img.size;
            item.dateAdded = img.dateAdded;
            selectedImages.add(item);
        }

        // clear old data
        adapter.clear();
        // Nine photos fill the grid, so the add tile is left off. For example, 4 photos give 5
        // tiles and 9 photos give 9.
        if (9 != selectedImages.size()) {
            selectedImages.add(addItem);
        }
        adapter.addAll(selectedImages);
    }

    private void onPublishClick() {
        if (-1 == circleId) {
            Toaster.showMessageRes(R.string.tip_please_choose_circle);
            return;
        }
        content = edContent.getText().toString().trim();
        // Text made only of whitespace counts as empty once trimmed.
        if (0 == content.length()) {
            Toaster.showMessageRes(R.string.tip_input_content);
            return;
        }


        // The count includes the add tile when fewer than nine photos are chosen, so more than one
        // item means at least one real photo, e.g. one photo gives 2.
        if (1 < adapter.getDataCount()) { // 有图片，需要先上传图片
            // The listener is registered before the service starts, so the upload callbacks below
            // reach this activity.
            UploadManager.getInstance().addListener(this);
            Bundle bundle = new Bundle();
            bundle.putInt("action", 1);
            AppUtils.startTopService(UploadPhotoService.class, bundle);

            // showLoading may return null. When it does not, the view is hidden again in the
            // upload callbacks once the queue drains.
            progressView = showLoading();
            if (null != progressView) {
                progressView.setVisibility(View.VISIBLE);
            }
        } else {
            submitPost();
        }
    }

    private void submitPost() {
        Map<String, Object> params = new HashMap<>();
        params.put("post_content", content);
        params.put("circle_id", circleId);
        // Same test as onPublishClick, so post_img is sent only when photos went through the
        // upload path.
        if (1 < adapter.getDataCount()) {
            params.put("post_img", joinUploadedIds());
        }

        HttpRequest request = getLoadingHelper();
        request.setPath("CirclePublish/publish");
        request.setRequestId(1092);
        request.addParams(params);
        request.execute(this);
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call call) {
        // Only the publish request, id 1092, is handled. It posts a CircleEvent with code 4105,
        // shows a success message and closes the screen.
        if (1092 == requestId) {
            EventMessage msg = new CircleEvent();
            msg.setCode(4105);
            msg.post();
            Toaster.showMessageRes(R.string.tip_success_publish_dynamic);
            finish();
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call call, Exception ex) {
        super.onFailure(requestId, response, call, ex);
    }

    @Override
    public void onSuccess(String path, HttpResponse response) {
        // locate the photo this upload result belongs to
        for (PostImage item : imageList) {
            // Photos are matched by file path, and the break stops at the first grid item with
            // that path.
            if (path.equals(item.path)) {
                // A non-200 response marks the photo failed (state 3). A 200 response whose
                // data.post_img cannot be parsed leaves the state unchanged, so that photo does
                // not count as failed.
                if (200 == response.getCode()) {
                    PostImgInfo data = response.parseObject(PostImgInfo.class, "data.post_img");
                    if (null != data) {
                        // State 2 plus the server id is what joinUploadedIds later reads.
                        item.uploadState = 2;
                        item.uploadedId = data.id;
                    }
                } else {
                    item.uploadState = 3;
                }
                break;
            }
        }

        // A null uploader list ends the callback without submitting or hiding the loading view.
        if (null == UploadManager.getInstance().getUploaders()) {
            return;
        }

        // 当所有图片经上传队列处理完成后再提交
        if (UploadManager.getInstance().getUploaders().isEmpty()) {
            // Any photo in state 3 stops the whole post. The grid is refreshed instead of
            // submitting, and pressing Publish again starts over.
            if (hasFailedUpload()) {
                Toaster.showMessageRes(R.string.tip_upload_photo_failed);
                adapter.notifyDataSetChanged();
            } else {
                submitPost();
            }
            // The loading view is hidden whether the post was submitted or failed.
            if (null != progressView) {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(String path, int errCode, Exception ex) {
        // locate the PHOTO which occurs error
        for (PostImage item : imageList) {
            // Same path match as onSuccess: the first matching photo is marked failed.
            if (path.equals(item.path)) {
                item.uploadState = 3;
                break;
            }
        }

        if (null == UploadManager.getInstance().getUploaders()) {
            return;
        }

        // This callback never submits. If it is the last one to drain the queue, the failure
        // message is shown even when other photos succeeded.
        if (UploadManager.getInstance().getUploaders().isEmpty()) {
            Toaster.showMessageRes(R.string.tip_upload_photo_failed);
            adapter.notifyDataSetChanged();
            if (null != progressView) {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Upload progress is ignored; only the loading view indicates activity.
     */
    @Override
    public void onProgress(String path, long currentSize, long totalSize) {

    }

    /**
     * Builds the post_img value from each non-add tile's uploadedId in grid order, e.g. ids 11,
     * 12, 13 give "11,12,13". Cutting off the trailing comma requires at least one photo, which
     * submitPost checks through the count above one.
     */
    private String joinUploadedIds() {
        String split = ",";
        StringBuilder ids = new StringBuilder();
        for (PostImage item : imageList) {
            if (item.isAddButton) {
                continue;
            }
            ids.append(item.uploadedId).append(split);
        }
        String join = ids.toString();
        return join.substring(0, join.length() - split.length());
    }

    /**
     * Scans every tile. The add tile keeps state 1, so only photos can report a failure.
     */
    private boolean hasFailedUpload() {
        boolean hasFailed = false;
        for (PostImage photo : imageList) {
            if (3 == photo.uploadState) {
                hasFailed = true;
            }
        }
        return hasFailed;
    }

    /**
     * A grid item is either a picked photo or the add tile. uploadState starts at 1, becomes 2
     * after a parsed successful upload and 3 on failure. uploadedId holds the server's id once the
     * photo reaches state 2.
     */
    static class PostImage extends AlbumManager.AlbumPhoto {
        public int uploadState = 1;
        boolean isAddButton = false;
        private int uploadedId;

        /**
         * Private constructor; instances are created only inside this activity, in initImageGrid
         * and refreshSelectedImages.
         */
        private PostImage() {}
    }

    /**
     * Grid adapter that shows each photo with a delete icon, and the upload icon without a delete
     * icon for the add tile.
     */
    class ImageAdapter extends HeaderFooterAdapter<PostImage> {
        // outer activity, used by the delete listener
        PublishDynamicActivity activity = PublishDynamicActivity.this;

        private ImageAdapter() {}

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_gridview_img;
        }

        @Override
        public void bindItem(ViewHolder holder, PostImage item, int position) {
            ImageView imgDelete = holder.findView(R.id.img_delete);
            if (item.isAddButton) {
                holder.bindView(R.id.img_pic, R.drawable.ic_upload_photo);
                imgDelete.setVisibility(View.GONE);
            } else {
                holder.bindView(R.id.img_pic, item.path);
                imgDelete.setVisibility(View.VISIBLE);
            }
            // The tag carries the bound position, which ImageDeleteClickListener reads when
            // clicked. It is set on the add tile as well, even though that icon is hidden.
            imgDelete.setTag(position);
            imgDelete.setOnClickListener(new ImageDeleteClickListener(this));
        }
    }

}
