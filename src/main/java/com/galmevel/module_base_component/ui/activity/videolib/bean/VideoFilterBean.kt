/*
 * Serializable holder for one video-library filter tab: category, tab name, recommend type and
 * tag.
 */
package com.galmevel.module_base_component.ui.activity.videolib.bean

import java.io.Serializable

class VideoFilterBean : Serializable {
    var tabletCategoryId = 0
    var tabName = ""
    var recommendType = 0
    var tag_id = ""
}
