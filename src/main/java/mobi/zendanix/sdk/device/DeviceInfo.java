/*
 * Immutable holder for the IMSI that DeviceUtils reads, null when it could not be read.
 */
package mobi.zendanix.sdk.device;

/**
 * 设备的基础信息（值对象）
 */
public class DeviceInfo {
    private final String imsi;

    public DeviceInfo(String imsi) {
        this.imsi = imsi;
    }

    /**
     * @return SIM卡的IMSI，无SIM卡或无权限时为null
     */
    public String getImsi() {
        return imsi;
    }
}
