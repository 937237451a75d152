/*
 * Kinds of ad material; both audio kinds also need an audio file.
 */
package com.jalnoren.bean

/**
 * 广告素材类型。
 */
enum class ADMaterialType {
    IMAGE_AND_AUDIO,
    GIF_AND_AUDIO,
    VIDEO
}
