// Stand-in for com.yuyh.imgsel ImageLoader: the app supplies how a picture path is shown in an ImageView.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
