// Stand-in for BigImageViewer's BigImageView: an ImageView that loads the uri through Glide.
package com.github.piasy.biv.view;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;

public class BigImageView extends ImageView {
    public BigImageView(Context context) {
        super(context);
    }

    public void showImage(Uri uri) {
        Glide.with(getContext()).load(uri).into(this);
    }

    /** The Glide load reports no progress, so there is nothing for the indicator to show. */
    public void setProgressIndicator(ProgressPieIndicator indicator) {
    }
}
