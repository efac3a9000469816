/*
 * Gives the TV device an empty peripheral list at construction; each add and remove call from the
 * manager interface then acts directly on that list.
 */
package com.syvovio.third.device;

import java.util.ArrayList;

/**
 * 实现外设管理器的电视设备，维护外设列表
 */
public class TVDevice extends Device implements DeviceManager {

	public TVDevice() {
		mListDevice = new ArrayList<Device>();
	}

	@Override
	public void addDevice(Device d) {
		mListDevice.add(d);
	}

	@Override
	public void removeDevice(Device d) {
		mListDevice.remove(d);
	}

	@Override
	public void removeDevice(int index) {
		mListDevice.remove(index);
	}

	@Override
	public void removeAllDevice() {
		mListDevice.clear();
	}
}
