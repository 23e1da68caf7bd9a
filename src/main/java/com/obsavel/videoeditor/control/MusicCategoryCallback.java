package com.obsavel.videoeditor.control;

import com.obsavel.videoeditor.gsonentity.MaterialCategory;

/**
 * Told of a music category the user has not seen before.
 */
public interface MusicCategoryCallback {
    void onNewCategory(MaterialCategory category);
}
