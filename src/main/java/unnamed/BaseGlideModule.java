package unnamed;

import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module base: Glide's defaults (registerComponents, applyOptions and
 * isManifestParsingEnabled are AppGlideModule's).
 */
public abstract class BaseGlideModule extends AppGlideModule {
}
