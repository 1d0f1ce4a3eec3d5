/*
 * Empty AppGlideModule subclass that keeps every inherited default module setting.
 */
package com.welnolio.unitevideo.util;

public class GlideOptionsBase extends com.bumptech.glide.module.AppGlideModule {

}
