package com.rennemex.app.devices.esp.task;

/**
 * Supplies the guide-code and device-count data, each as an array of byte arrays.
 */
public interface IEsptouchGenerator {

	/**
	 * get the (Device Count) target bytes
	 * 
	 * @return the target bytes
	 */
	public byte[][] getDCBytes2();

	/**
	 * get the target bytes (Guide Code)
	 * 
	 * @return the target bytes
	 */
	public byte[][] getGCBytes2();
}
