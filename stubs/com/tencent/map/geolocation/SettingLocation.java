// Stand-in for the location SDK's fixes: a TencentLocation read from system properties.
package com.tencent.map.geolocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * standin.location is "latitude,longitude"; standin.location.nation, .province, .city, .citycode,
 * .district, .town, .village, .street, .streetno, .name and .address fill in the address. With a
 * POI request level the fix carries one POI: the named place at the same point.
 */
final class SettingLocation implements TencentLocation {
    private final double latitude;
    private final double longitude;
    private final List<TencentPoi> pois;

    private SettingLocation(double latitude, double longitude, boolean withPoi) {
        this.latitude = latitude;
        this.longitude = longitude;
        if (withPoi) {
            List<TencentPoi> list = new ArrayList<>();
            list.add(new TencentPoi() {
                public String getName() {
                    return SettingLocation.this.getName();
                }

                public String getAddress() {
                    return SettingLocation.this.getAddress();
                }

                public double getLatitude() {
                    return SettingLocation.this.latitude;
                }

                public double getLongitude() {
                    return SettingLocation.this.longitude;
                }
            });
            pois = Collections.unmodifiableList(list);
        } else {
            pois = Collections.emptyList();
        }
    }

    static SettingLocation fromSettings(int level) {
        String value = System.getProperty("standin.location");
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
                return null;
            }
            return new SettingLocation(lat, lng, level >= TencentLocationRequest.REQUEST_LEVEL_POI);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String field(String name) {
        return System.getProperty("standin.location." + name, "");
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return field("name");
    }

    public String getAddress() {
        return field("address");
    }

    public String getNation() {
        return field("nation");
    }

    public String getProvince() {
        return field("province");
    }

    public String getCity() {
        return field("city");
    }

    public String getCityCode() {
        return field("citycode");
    }

    public String getDistrict() {
        return field("district");
    }

    public String getTown() {
        return field("town");
    }

    public String getVillage() {
        return field("village");
    }

    public String getStreet() {
        return field("street");
    }

    public String getStreetNo() {
        return field("streetno");
    }

    public List<TencentPoi> getPoiList() {
        return pois;
    }
}
