package cn.evmerix.libphoto.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 应用的Glide模块，Glide注解处理器据此生成ImageLoader、GlideRequests、GlideRequest和GlideOptions
 */
@GlideModule(glideName = "ImageLoader")
public final class ImageLoaderModule extends AppGlideModule {
}
