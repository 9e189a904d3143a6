package com.rennemex.app.devices.esp.task;

/**
 * Two separate views of the same encoded data. Get each from its own getter; neither can be
 * converted into the other.
 */
public interface ICodeData {
	/**
	 * get U8s
	 * <p>
	 * call {@code getBytes} to get bytes, you cannot use the result of
	 * {@code getU8s} to get bytes
	 * 
	 * @return U8s
	 */
	public char[] getU8s();

	/**
	 * get bytes
	 * <p>
	 * call {@code getU8s} to get U8s, you cannot use the result of
	 * {@code getBytes} to get U8s
	 * 
	 * @return bytes
	 */
	public byte[] getBytes();
}
