package net.bravevel.app;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor makes GlideApp in this package from it.
 */
@GlideModule
public final class AppGlideModuleImpl extends AppGlideModule {
}
