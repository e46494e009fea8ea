// Stand-in for com.amap.api.maps.AMapException (AMap SDK; its map engine needs a device): the SDK's checked error.
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
