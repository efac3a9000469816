package com.syvovio.third.device;

/**
 * 外设管理器接口类
 */
public interface DeviceManager {
    /**
     * 添加
     * @param d 需要添加的device设备
     */
    public void addDevice(Device d);
    
    /**
     * 删除
     * @param d 需要删除的device设备
     */
    public void removeDevice(Device d);
    
    /**
     * 
     * @param index 删除指定位置的device设备
     */
    public void removeDevice(int index);
    
    /**
     * 移除所有设备
     */
    public void removeAllDevice();
}
