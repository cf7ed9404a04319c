/*
 * Builds random two-segment Bézier paths for floating animations, sized by an AnimConfig read from
 * styled attributes. buildPath starts each path at the configured X offset above the bottom of the
 * given view and climbs through a random midpoint to a random end. Paths climb higher as the
 * counter and loop count grow. One Random instance is shared by path building and
 * nextRandomOffset, and subclasses supply attach to play the animation on a view.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds2;
import com.tencent.gamehelper.biz.chat.ResourceIdsSmall;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 抽象路径动画基类，封装动画配置管理、路径生成等通用逻辑
 * 子类只需负责特定View的动画逻辑实现
 */
public abstract class BasePathAnimator {
    protected final AnimConfig config; // 动画配置
    private final Random random; // 随机数生成器

    /**
     * 构造函数：初始化配置和随机数生成器
     * @param config 动画配置参数
     */
    public BasePathAnimator(AnimConfig config) {
        this.config = config;
        this.random = new Random();
    }

    /**
     * 路径生成通用逻辑
     * @param countRef 路径计数器（用于控制路径序号）
     * @param canvasView 目标视图（用于获取高度）
     * @param itemLoopCount 循环次数
     * @return 生成的动画路径
     */
    public Path buildPath(AtomicInteger countRef, View canvasView, int itemLoopCount) {
        // 生成随机参数
        int centerOffset = random.nextInt(config.waveWidth);  // 随机基准偏移
        // waveWidth must be positive, and at least 3 for the divisions below. jitter must be
        // positive and segmentDivisor nonzero, or nextInt or the division throws.
        int deviationRange = random.nextInt(config.waveWidth);// 随机偏离范围
        int targetHeight = canvasView.getHeight() - config.originY; // 目标高度（Y轴偏移）
        // Each step of the counter adds 15 pixels of climb. The caller owns the counter, and this
        // method only reads it.
        int pathStep = countRef.intValue() * 15; // 路径步长（随路径数增加偏移）

        // 计算随机大小
        int ww = pathStep + config.amplitude  * itemLoopCount + random.nextInt(config.jitter);

        // 计算路径控制点
        int endPointSize = ww / config.segmentDivisor; // 控制点偏移
        // Both horizontal positions are a random base in [0, waveWidth) plus an extra draw in [0,
        // waveWidth/3), so the curve wanders within about 4/3 of waveWidth from the left edge.
        int deviationLeft = random.nextInt(config.waveWidth / 3) + centerOffset; // 左偏离量
        int deviationRight = random.nextInt(config.waveWidth / 3) + deviationRange; // 右偏离量
        // Example: view height 800 and originY 100 give targetHeight 700. Counter 2, amplitude 20,
        // 3 loops and a jitter draw of 5 give ww 95. Divisor 4 gives endPointSize 23, so the
        // midpoint lands at y 653 and the end at y 605, above the start because y grows downward.
        int startY = targetHeight - ww; // 终点Y坐标
        int nextY = targetHeight - (ww / 2); // 中间点Y坐标

        // 构建路径
        Path path = new Path();
        // The start uses targetHeight, so originY lifts the start above the view's bottom edge.
        path.moveTo(config.originX, targetHeight); // 移动到起点（配置的X/Y偏移）
        // 第一段贝塞尔曲线（起点到中间点）
        path.cubicTo(
                config.originX, targetHeight - endPointSize,
                deviationLeft, nextY + endPointSize,
                deviationLeft, nextY
        );
        // The second curve continues the same contour from the first curve's end. Its first control point mirrors
        // the previous one vertically around the midpoint, so the two curves meet with a matching
        // tangent.
        path.lineTo(deviationLeft, nextY); // 移动到中间点
        // 第二段贝塞尔曲线（中间点到终点）
        path.cubicTo(
                deviationLeft, nextY - endPointSize,
                deviationRight, startY + endPointSize,
                deviationRight, startY
        );
        return path;
    }

    /**
     * 计算单次迭代的随机偏移扰动，提升动画自然度
     * @return 随机偏移值（范围：-14.3 ~ 14.3）
     */
    public float nextRandomOffset() {
        // nextFloat lies in [0, 1), so the result runs from -14.3 up to, but not including, 14.3.
        return random.nextFloat() * 28.6f - 14.3f;
    }

    /**
     * 抽象方法：子类实现自身的动画逻辑
     * @param view 目标视图
     * @param root 动画根容器
     */
    public abstract void attach(View view, ViewGroup root);

    /**
     * 动画配置
     */
    public static class AnimConfig {
        /**
         * A mutable holder that fromTypedArray fills. buildPath reads the origin, size and divisor
         * fields, while pathCount, speed, startDelay and duration are left to subclasses.
         */
        public int originX;
        public int originY;
        public int amplitude;
        public int jitter;
        public int waveWidth;
        public int segmentDivisor;
        public int pathCount;
        public int speed;
        public int startDelay;
        public int duration;

        /**
         * 从TypedArray解析配置
         * @param styledAttrs 样式属性
         * @param defaultX 未配置时的默认X偏移
         * @param defaultY 未配置时的默认Y偏移
         * @param speed 速度
         * @param startDelay 开始延迟
         * @param duration 时长
         * @return 填充好的配置
         */
        public static AnimConfig fromTypedArray(TypedArray styledAttrs, float defaultX, float defaultY, int speed, int startDelay, int duration) {
            AnimConfig config = new AnimConfig();
            Resources res = styledAttrs.getResources();
            // Dimensions are truncated to whole pixels. Each attribute falls back to the caller's
            // default or a resource default when absent, while speed, delay and duration come
            // straight from the caller.
            config.originX = (int) styledAttrs.getDimension(ChatResourceIds2.pathOriginX, defaultX);
            config.originY = (int) styledAttrs.getDimension(ChatResourceIds2.pathOriginY, defaultY);
            config.waveWidth = (int) styledAttrs.getDimension(ChatResourceIds2.pathWaveWidth, res.getDimensionPixelOffset(ChatIntegerIds.pathWaveWidth));
            config.amplitude = (int) styledAttrs.getDimension(ChatResourceIds2.pathAmplitude, res.getDimensionPixelOffset(ChatIntegerIds.pathAmplitude));
            config.jitter = (int) styledAttrs.getDimension(ChatResourceIds2.pathJitter, res.getDimensionPixelOffset(ChatIntegerIds.pathJitter));
            config.segmentDivisor = styledAttrs.getInteger(ChatResourceIds2.pathSegmentDivisor, res.getInteger(ResourceIdsSmall.pathSegmentDivisor));
            config.speed = speed;
            config.startDelay = startDelay;
            config.duration = duration;
            config.pathCount = styledAttrs.getInteger(ChatResourceIds2.pathCount, res.getInteger(ResourceIdsSmall.pathCount));
            return config;
        }
    }
}
