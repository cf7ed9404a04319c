package com.tencent.common.model;

/**
 * Marker for classes whose names must survive shrinking (looked up by reflection).
 */
public interface NonProguard {
}
