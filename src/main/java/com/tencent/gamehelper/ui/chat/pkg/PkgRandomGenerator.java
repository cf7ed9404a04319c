/*
 * Builds random fly-animation descriptors for packet previews. createItems calls createItem once
 * per requested item. Each item gets a global increasing id and one of two size rows. Its start
 * and end X positions are picked independently inside the screen width, and its duration comes
 * from its pixel height divided by a randomly chosen speed. The screen size is read once in the
 * constructor and reused. The id counter is static, so every generator instance shares it.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Context;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 随机生成红包飞动预览信息
 */
public class PkgRandomGenerator {
    private Context context;

    /**
     * 屏幕宽高数组，索引0为宽，索引1为高
     */
    private int[] limits;

    /**
     * 红包尺寸数组(dp)，索引0用于计算横向位置，索引1用于计算飞动时长
     */
    private int[][] resourceIds = {
            {33, 20},
            {49, 30}
    };

    /**
     * factors 速度基数(dp)
     * sequence 自增序号
     */
    private int[] factors = {6, 7};
    /**
     * Static and only ever pre-incremented, so ids keep rising across all instances; the first id
     * handed out is 1.
     */
    public static int sequence = 0;

    /**
     * 获取红包动画效果预览
     */
    public List createItems(int amount) {
        List sequences = new ArrayList();
        for (int i = 0; i < amount; i++) {
            sequences.add(createItem());
        }
        return sequences;
    }

    /**
     * 计算红包飞动时长
     * @param initialFactor 参与计算的像素值
     * @return 返回时长
     */
    private int computeScaled(int initialFactor) {
        int speed = 0;
        Random random = new Random();
        int factor = random.nextInt(this.factors.length);
        speed = DensityUtils.dpToPx(this.context, this.factors[factor]);

        // Integer result in milliseconds. For example, at a density of 2, a 30dp height becomes
        // 60px and a 7dp speed becomes 14px, so 1000 * 60 / 14 = 4285.
        return 1000 * initialFactor / speed;
    }

    /**
     * 获取当前红包飞动预览信息
     * @return 返回本次随机的红包飞动预览信息
     */
    public PkgFlyItem createItem() {
        PkgFlyItem item = new PkgFlyItem();
        item.id = nextSequence();
        item.index = randomIndex();
        item.width = resolveName(item.index);
        item.height = resolveAmount(item.index);

        item.startX = randomInRange(item.width);
        item.endX = randomInRange(item.width);

        // Negative when the packet drifts left and positive when it drifts right.
        item.offsetX = item.endX - item.startX;
        item.screenHeight = limits[1];
        // The duration is based on the second size value (the height), not the width used for the
        // X range.
        item.duration = computeScaled(item.height);

        return item;
    }

    /**
     * 将索引1的dp值转换为px
     * @param index 索引
     * @return 返回px值
     */
    private int resolveAmount(int index) {
        return DensityUtils.dpToPx(context, resourceIds[index][1]);
    }

    /**
     * 获取序列
     * @return 返回序列号
     */
    private int nextSequence() {
        return ++sequence;
    }

    /**
     * 在屏幕宽度内随机横坐标，左右各保留size的一半
     * @param size 红包尺寸(px)
     * @return 返回横坐标
     */
    private int randomInRange(int size) {
        int min = size / 2;
        int max = limits[0] - min;
        // Random.nextInt needs a positive bound, so the screen width must be at least size. For
        // example, with width 1080 and size 98, min is 49, max is 1031, and the result falls in
        // [49, 1031].
        size = new Random().nextInt(max - min + 1) + min;
        return size;
    }

    /**
     * 获取红包索引
     * @return 返回索引
     */
    private int randomIndex() {
        return new Random().nextInt(resourceIds.length);
    }

    /**
     * 将索引0的dp值转换为px
     * @param index 索引
     * @return 返回px值
     */
    private int resolveName(int index) {
        return DensityUtils.dpToPx(context, resourceIds[index][0]);
    }

    public PkgRandomGenerator(Context context) {
        this.context = context;
        this.limits = DeviceInfoUtils.getScreenSize(context);
    }
}
