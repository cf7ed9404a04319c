// Stand-in for the location SDK's TencentLocation (one location fix with its address).
package com.tencent.map.geolocation;

import java.util.List;

public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getName();

    String getAddress();

    String getNation();

    String getProvince();

    String getCity();

    String getCityCode();

    String getDistrict();

    String getTown();

    String getVillage();

    String getStreet();

    String getStreetNo();

    List<TencentPoi> getPoiList();
}
