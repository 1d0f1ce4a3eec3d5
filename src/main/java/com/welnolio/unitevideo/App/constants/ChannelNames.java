/*
 * Defines the channel identifiers as lowercase string constants; each carries a comment naming the
 * store, test or development channel it marks.
 */
package com.welnolio.unitevideo.App.constants;

public class ChannelNames {
    public static final String xiaomiChannel = "xiaomi";// 小米渠道号
    public static final String huaweiChannel = "huawei";// 华为渠道号
    public static final String filmtestChannel = "filmtest";// 测试渠道号
    public static final String nfdevChannel = "nfdev";// 开发渠道
    public static final String qqChannel = "qq";// 应用宝渠道号
    public static final String and360Channel = "and360";// 360渠道号
}
