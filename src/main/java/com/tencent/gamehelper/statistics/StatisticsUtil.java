package com.tencent.gamehelper.statistics;

// SKELETON
public class StatisticsUtil {
}
