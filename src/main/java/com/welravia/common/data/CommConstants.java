/*
 * Shared names: a preferences file for the common cache and the key for the device ID.
 */
package com.welravia.common.data;

public interface CommConstants {
    // 通用缓存器
    String COMM_SPRE_CACHE = "comm_spre_cache";

    // Key：设备ID
    String UUID_DEVICEID = "uuid_deviceId";

}
