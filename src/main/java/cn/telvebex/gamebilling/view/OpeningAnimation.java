/*
 * Holds one mutable shared scale ratio, 1.0 by default.
 */
package cn.telvebex.gamebilling.view;

/**
 * 开场动画；sRatio是计费界面图片（Image）的缩放比例
 */
public class OpeningAnimation {
    public static float sRatio = 1.0f;
}
