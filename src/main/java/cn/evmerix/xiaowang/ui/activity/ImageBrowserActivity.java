/*
 * Shows a set of images full screen in a swipeable pager, starting at a chosen index, and closes
 * when any image is tapped. Callers start it through one of two static launchers: one sends picked
 * images as a Gson JSON string, the other sends a list of URL strings. initView reads whichever
 * extra is present and builds one BigImageView per entry up front. An inner adapter then serves
 * those same view objects by position.
 */
package cn.evmerix.xiaowang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.evmerix.xiaowang.R;

import com.esafirm.imagepicker.model.Image;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;
import com.github.piasy.biv.view.BigImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览界面
 */
public class ImageBrowserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These keys are shared by the launchers and initView. The JSON key is checked first, so a
     * JSON extra wins if both lists were set.
     */
    private static final String EXTRA_IMAGES_JSON = "imagesJson";
    private static final String EXTRA_IMAGE_INDEX = "imageIndex";
    private static final String EXTRA_IMAGE_URLS = "imageUrls";

    /**
     * Holds one view per image, in intent order. Filled in initView and indexed by the adapter;
     * stays null when neither extra is present.
     */
    private List<BigImageView> bigImageViews;
    private ViewPager viewPager;

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
    }

    @Override
    protected void initView() {
        super.initView();
        viewPager = (ViewPager) findViewById(R.id.vp_image_browser_content);


        String imagesJson = getIntent().getStringExtra(EXTRA_IMAGES_JSON);
        if (imagesJson != null) {
            // from ImagePicker
            Type type = new TypeToken<List<Image>>() {
            }.getType();
            // The TypeToken keeps the generic List<Image> type, so Gson rebuilds Image objects
            // rather than untyped maps.
            List<Image> images = new Gson().fromJson(imagesJson, type);

            bigImageViews = new ArrayList<>();
            for (Image image : images) {
                // Picker images carry local file paths, hence isUrl is false.
                bigImageViews.add(createImageView(image.getPath(), false));
            }
            viewPager.setAdapter(new ImagePagerAdapter());
        } else {
            // from image URLs
            ArrayList<String> imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
            if (imageUrls != null) {
                bigImageViews = new ArrayList<>();
                for (String imageUrl : imageUrls) {
                    bigImageViews.add(createImageView(imageUrl, true));
                }
                viewPager.setAdapter(new ImagePagerAdapter());
            } else {
                // With neither extra, no adapter is set and bigImageViews stays null, which the
                // index check below allows for.
                showToastResId(R.string.no_pic_can_show);
            }
        }

        // Keeps up to three pages on each side of the current one attached, so nearby images are
        // not removed and re-added on every swipe.
        viewPager.setOffscreenPageLimit(3);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewPager.LayoutParams.MATCH_PARENT;
        params.height = ViewPager.LayoutParams.MATCH_PARENT;
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // An out-of-range index is ignored and the pager stays on the first page; for example,
        // with 4 images an index of 4 or -1 leaves position 0.
        if (bigImageViews != null && index < bigImageViews.size() && index >= 0) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * When isUrl is true, the string is parsed directly as a URI; when false, it is wrapped as a
     * file path into a file URI. Loading starts as each view is created, and every view closes the
     * screen on tap through onClick.
     */
    private BigImageView createImageView(String url, boolean isUrl) {
        BigImageView bigImageView = new BigImageView(this);
        if (isUrl) {
            bigImageView.showImage(Uri.parse(url));
        } else {
            bigImageView.showImage(Uri.fromFile(new File(url)));
        }
        bigImageView.setProgressIndicator(new ProgressPieIndicator());
        bigImageView.setOnClickListener(this);
        return bigImageView;
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    public static void launchWithImages(Activity activity, List<Image> images, int index) {
        Intent intent = new Intent(activity, ImageBrowserActivity.class);
        // The whole Image list travels as one JSON string extra, and initView parses it back.
        String imagesJson = new Gson().toJson(images);
        intent.putExtra(EXTRA_IMAGES_JSON, imagesJson);
        intent.putExtra(EXTRA_IMAGE_INDEX, index);
        activity.startActivity(intent);
    }

    public static void launchWithUrls(Activity activity, ArrayList<String> urls, int index) {
        Intent intent = new Intent(activity, ImageBrowserActivity.class);
        intent.putStringArrayListExtra(EXTRA_IMAGE_URLS, urls);
        intent.putExtra(EXTRA_IMAGE_INDEX, index);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_browser;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    /**
     * 图片滑动适配器
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bigImageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are the BigImageView objects themselves, because instantiateItem returns them,
            // so a plain identity check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view; it stays in bigImageViews and is added again when its page
            // returns.
            container.removeView(bigImageViews.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            viewPager.addView(bigImageViews.get(position));
            return bigImageViews.get(position);
        }
    }
}
