/*
 * Lets the user write a text post, attach up to nine gallery photos and publish it. The grid
 * adapter reads selectedImages directly and shows each chosen photo plus a trailing add cell; the
 * picker's result replaces that list. A post without photos goes straight to submitRelease. A post
 * with photos gets a network check, then is compressed on a worker thread, split into batches and
 * uploaded one batch after another by uploadPhotos. The URLs gathered in photoUrls are then sent
 * with the text. The compressed files of a failed batch are deleted, as are all of them after a
 * successful post.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import cn.evmerix.libphoto.glide.ImageLoader;
import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.net.request.BaseRequest;
import cn.evmerix.xiaowang.net.request.PhotoAddRequest;
import cn.evmerix.xiaowang.net.request.PhotoBatchUploadRequest;
import cn.evmerix.xiaowang.net.request.PhotoUploadRequest;
import cn.evmerix.xiaowang.net.request.RequestResult;
import cn.evmerix.xiaowang.net.request.ResponseBean;
import cn.evmerix.xiaowang.dataBean.PhotoNews;
import cn.evmerix.xiaowang.dataBean.PicUrlBean;
import cn.evmerix.xiaowang.dataBean.requestBean.ReleaseReqBean;
import cn.evmerix.xiaowang.tools.NetworkChecker;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReleaseActivity extends BaseActivity {

    /**
     * Cap on attached photos; at this count the grid drops its add cell. The picker's own limit is
     * set separately, as a literal 9, in PhotoItemHolder.onClick.
     */
    private static final int MAX_PHOTO_COUNT = 9;
    /**
     * Shared by the grid adapter, the picker callback and the upload thread; it is replaced
     * wholesale in onActivityResult and shrunk by the delete button.
     */
    private List<Image> selectedImages;
    private PhotoGridAdapter photoAdapter;
    private EditText contentInput;
    /**
     * Comma-joined URLs collected across upload batches; the same builder is reused between
     * attempts.
     */
    private StringBuilder photoUrls;

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        selectedImages = new ArrayList<>();
        photoUrls = new StringBuilder();
    }

    @Override
    protected void initView() {
        super.initView();

        GridView photoGridView = (GridView) findViewById(R.id.gv_release_images);
        contentInput = (EditText) findViewById(R.id.et_release_input);

        photoAdapter = new PhotoGridAdapter();
        photoGridView.setAdapter(photoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker is started with the current selection as its origin, so the returned list
        // already holds the photos kept from before; clearing first avoids duplicating them.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            selectedImages.clear();
            selectedImages.addAll(ImagePicker.getImages(data));
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 发表
     */
    @Override
    public void clickTitleBarRight(View view) {
        release();
    }

    /**
     * 发表
     */
    private void release() {
        final String content = contentInput.getText().toString().trim();
        // Text is required even when photos are attached; whitespace-only input counts as empty
        // after trim().
        if ("".equals(content)) {
            showToastResId(R.string.no_content_say_some_thing);
            return;
        }

        // The loading dialog stays up until a failure path or the final success callback dismisses
        // it.
        showLoadingResId(R.string.releasing_photos);

        // Clears URLs left over from an earlier failed attempt so they are not posted again.
        photoUrls.setLength(0);
        if (selectedImages.size() > 0) {
            // 检查网络，再压缩并上传图片
            new NetworkChecker(new NetworkChecker.ResultCallback() {

                @Override
                public void onResult(Boolean canConnetNetwork) {
                    if (canConnetNetwork) {
                        // Compression and the single-photo upload block, so they run off the UI
                        // thread; views are touched only through runOnUiThread from here on.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                File[] files = compressImages(selectedImages);
                                // compressImages has already dismissed the dialog, shown the error
                                // and removed its partial files.
                                if (files == null) return;

                                // 将图片分批上传
                                List<File[]> actualUploadImagePathsList = new ArrayList<File[]>();
                                // Batch sizes by photo count: 1-3 give one batch, 4 gives 2+2, 5-6
                                // give 3 plus the rest, 7 gives 3+2+2, and 8 or more give 3, 3 and
                                // the rest. For example 8 photos give index ranges 0-3, 3-6 and
                                // 6-8, so batches of 3, 3 and 2. A one-file batch appears only
                                // when a single photo is selected.
                                if (files.length <= 3) {
                                    actualUploadImagePathsList.add(files);
                                } else if (files.length == 4) {
                                    actualUploadImagePathsList.add(Arrays.copyOfRange(files, 0, 2));
                                    actualUploadImagePathsList.add(Arrays.copyOfRange(files, 2, 4));
                                } else if (files.length <= 6) {
                                    actualUploadImagePathsList.add(Arrays.copyOfRange(files, 0, 3));
                                    actualUploadImagePathsList.add(Arrays.copyOfRange(files, 3, files.length));
                                } else if (files.length == 7) {
                                    actualUploadImagePathsList.add(Arrays.copyOfRange(files, 0, 3));
                                    actualUploadImagePathsList.add(Arrays.copyOfRange(files, 3, 5));
                                    actualUploadImagePathsList.add(Arrays.copyOfRange(files, 5, 7));
                                } else {
                                    actualUploadImagePathsList.add(Arrays.copyOfRange(files, 0, 3));
                                    actualUploadImagePathsList.add(Arrays.copyOfRange(files, 3, 6));
                                    actualUploadImagePathsList.add(Arrays.copyOfRange(files, 6, files.length));
                                }

                                // Starts the chain at batch 0; each successful batch triggers the
                                // next, and the last one submits the post with allFiles for
                                // cleanup.
                                uploadPhotos(content, actualUploadImagePathsList, 0, files);
                            }
                        }).start();
                    } else {
                        dismissLoading();
                        showToast(getString(R.string.request_fail_check_internet));
                    }
                }
            });
        } else {
            // No photos: nothing to compress or upload, so the post is sent with null photos and
            // no files to delete.
            submitRelease(null, content, null);
        }
    }

    /**
     * 上传图片
     */
    private void uploadPhotos(final String content, final List<File[]> actualUploadImages,
                              final int index, final File[] allFiles) {
        // Precondition: index is within actualUploadImages; callers advance it only while it is
        // below the last index.
        final File[] uploadImagePaths = actualUploadImages.get(index);
        // A one-file batch uses the single-photo request run with executeSync on the current
        // thread; larger batches use the batch request through enqueue.
        if (uploadImagePaths.length == 1) {
            PhotoUploadRequest request = new PhotoUploadRequest(this, uploadImagePaths[0]);
            request.setListener(new BaseRequest.ResultListener<RequestResult<PicUrlBean>>() {
                @Override
                public void onError(final String msg) {
                    // Deletes only this batch's files; the dialog and toast are posted to the UI
                    // thread.
                    deleteFiles(uploadImagePaths);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            showToast(msg);
                        }
                    });
                }

                @Override
                public void onSuccess(RequestResult<PicUrlBean> result) {
                    ResponseBean<PicUrlBean> response = result.getCallback();
                    // A status other than 0 counts as failure and is routed to onError with the
                    // server's message.
                    if (result.getStatus() == 0) {
                        String photoUrl = response.getData().getUrl();
                        // Each URL is prefixed with a comma; the leading one is stripped once all
                        // batches are done.
                        photoUrls.append(",").append(photoUrl);

                        // 判断已上传完成的url个数
                        if (index >= actualUploadImages.size() - 1) {
                            String urls = photoUrls.deleteCharAt(0).toString();
                            submitRelease(urls, content, allFiles);
                        } else {
                            uploadPhotos(content, actualUploadImages, index + 1, allFiles);
                        }
                    } else {
                        onError(response.getMsg());
                    }
                }
            });
            request.executeSync(false);
        } else {
            // Multi-file batch: the response holds a list of PicUrlBean whose URLs are appended in
            // response order.
            PhotoBatchUploadRequest request = new PhotoBatchUploadRequest(this, uploadImagePaths);
            request.setListener(new BaseRequest.ResultListener<RequestResult<List<PicUrlBean>>>() {
                @Override
                public void onError(final String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deleteFiles(uploadImagePaths);
                            dismissLoading();
                            showToast(msg);
                        }
                    });
                }

                @Override
                public void onSuccess(RequestResult<List<PicUrlBean>> result) {
                    ResponseBean<List<PicUrlBean>> response = result.getCallback();
                    if (result.getStatus() == 0) {
                        for (PicUrlBean item : response.getData()) {
                            photoUrls.append(",").append(item.getUrl());
                        }

                        // 判断已上传完成的url个数
                        if (index >= actualUploadImages.size() - 1) {
                            String urls = photoUrls.deleteCharAt(0).toString();
                            submitRelease(urls, content, allFiles);
                        } else {
                            uploadPhotos(content, actualUploadImages, index + 1, allFiles);
                        }
                    } else {
                        onError(response.getMsg());
                    }
                }
            });
            request.enqueue(true);
        }
    }

    /**
     * 删除临时文件
     */
    private void deleteFiles(File[] filePath) {
        // Null arrives from submitRelease for posts without photos.
        if (filePath == null) return;
        for (File file : filePath) {
            // Entries can be null when compression failed midway and later slots were never
            // filled.
            if (file != null) {
                // file.delete() returns false if the file could not be removed; the result is only
                // logged.
                Log.i("xiaowang_debug", "文件删除" + file.delete() + "：" + file.getPath());
            }
        }
    }

    /**
     * 压缩图片
     */
    private File[] compressImages(List<Image> selectedImages) {
        // Output array matches the selection one to one, filled in order.
        File[] files = new File[selectedImages.size()];
        for (int i = 0; i < selectedImages.size(); i++) {
            String path = selectedImages.get(i).getPath();
            try {
                // Each compressed result is a separate file whose path is logged next to its
                // source; these are the files later deleted.
                files[i] = new Compressor(this).compressToFile(new File(path));
                Log.i("xiaowang_debug", "被压缩图片：" + path);
                Log.i("xiaowang_debug", "压缩结果图片：" + files[i].getPath());
            } catch (IOException e) {
                e.printStackTrace();
                // Compression runs on a worker thread; the dialog and the toast belong to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showLongToast("图片太大：" + path);
                    }
                });
                // Removes the files made before the failure; the failing slot and later ones are
                // still null.
                deleteFiles(files);
                // null tells the release thread to stop without uploading.
                return null;
            }
        }
        return files;
    }

    /**
     * 提交发表
     */
    private void submitRelease(String photos, String content, final File[] files) {
        ReleaseReqBean reqBean = new ReleaseReqBean();
        // photos stays unset on the request bean when the post has no images.
        if (photos != null) reqBean.setPhotos(photos);
        reqBean.setContent(content);

        PhotoAddRequest request = new PhotoAddRequest(this, reqBean);
        request.setListener(new BaseRequest.ResultListener<RequestResult<PhotoNews>>() {
            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showToast(msg);
                    }
                });
            }

            @Override
            public void onSuccess(RequestResult<PhotoNews> result) {
                ResponseBean<PhotoNews> response = result.getCallback();
                if (result.getStatus() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Temporary files are removed only after the server accepts the post;
                            // a failed submit leaves them in place.
                            deleteFiles(files);
                            dismissLoading();

                            showToastResId(R.string.release_success);
                            // Reports RESULT_OK to the launching screen before closing.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } else {
                    onError(response.getMsg());
                }
            }
        });

        // 无图直接发布
        if (photos == null) {
            // The photo-less path has not checked connectivity yet, so it uses the
            // network-checking enqueue; with photos the check already ran in release() and this
            // call runs synchronously on the calling thread.
            request.enqueueWithNetworkCheck();
        } else {
            request.executeSync(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activiity_release;
    }

    @Override
    protected int getTitleResId() {
        return R.string.release_photo;
    }

    @Override
    protected int getTitleBarRightMode() {
        return TITLE_BAR_RELEASE_TEXT;
    }

    /**
     * 图片适配
     */
    private class PhotoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the add button while under the cap. Example: 3 photos give 4
            // cells with the add cell at position 3; 9 photos give 9 cells and no add cell.
            int length = selectedImages.size();
            if (length < MAX_PHOTO_COUNT) {
                return ++length;
            } else {
                return length;
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions past the photos belong to the add cell, which has no Image, so 0 is
            // returned instead.
            if (position < selectedImages.size()) {
                return selectedImages.get(position);
            } else {
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoItemHolder holder;
            // The isAddButton and position passed here are only initial; recycled views get both
            // reset below for the position being bound.
            if (convertView == null) {
                convertView = LayoutInflater.from(ReleaseActivity.this).inflate(R.layout.item_release_photo, parent, false);

                boolean isAddButton = position >= selectedImages.size();
                holder = new PhotoItemHolder(convertView, isAddButton, position);
                convertView.setTag(holder);
            } else {
                holder = (PhotoItemHolder) convertView.getTag();
            }

            if (position < selectedImages.size()) { // 图片
                String path = selectedImages.get(position).getPath();
                // Delete icon visibility is set in both branches because a recycled view may have
                // shown the other kind of cell.
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.isAddButton = false;
                holder.position = position;

                ImageLoader.with(ReleaseActivity.this)
                        .load(path)
                        .placeholder(R.mipmap.pic_home)
                        .error(R.mipmap.pic_home)
                        .into(holder.photoView);
            } else { // 添加按钮
                ImageLoader.with(ReleaseActivity.this)
                        .load(R.mipmap.icon_addpic)
                        .placeholder(R.mipmap.pic_home)
                        .error(R.mipmap.pic_home)
                        .into(holder.photoView);
                holder.deleteButton.setVisibility(View.GONE);
                holder.isAddButton = true;
                holder.position = position;
            }

            return convertView;
        }

        private class PhotoItemHolder implements View.OnClickListener {

            ImageView photoView;
            ImageView deleteButton;
            /**
             * Updated on every bind so onClick acts on the cell's current role and index, not the
             * ones it was created with.
             */
            boolean isAddButton;
            int position;

            PhotoItemHolder(View itemView, boolean isAddButton, int position) {
                this.isAddButton = isAddButton;
                this.position = position;

                deleteButton = (ImageView) itemView.findViewById(R.id.iv_release_photo_item_delete);
                photoView = (ImageView) itemView.findViewById(R.id.iv_release_photo_item_pic);
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                photoView.setOnClickListener(this);
                deleteButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_release_photo_item_pic:
                        // The add cell opens the multi-select picker seeded with the current
                        // selection; the result arrives in onActivityResult.
                        if (isAddButton) {
                            ImagePicker.create(ReleaseActivity.this)
                                    .returnMode(ReturnMode.NONE)
                                    .folderMode(true)
                                    .includeVideo(false)
                                    .multi()
                                    .limit(9)       // 最大选择图片数量
                                    .origin((ArrayList) selectedImages)  // 已经选择了的集合
                                    .start();
                        } else {
                            // A photo cell opens the browser at that photo's index within the
                            // selection.
                            ImageBrowserActivity.launchWithImages(ReleaseActivity.this, selectedImages, position);
                        }
                        break;
                    case R.id.iv_release_photo_item_delete:
                        // Removes by index (the int overload); the refresh then rebinds every cell
                        // with new positions and may bring back the add cell.
                        selectedImages.remove(position);
                        photoAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }
}
