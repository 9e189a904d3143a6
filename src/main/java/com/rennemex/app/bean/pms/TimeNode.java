/*
 * Packs and unpacks 180-byte time-node records: start time (2 bytes), weight change (2),
 * description (36), food block (120), six one-byte settings at 160–165 and 14 reserved bytes. Each
 * TimeNode holds its record both as per-field byte arrays and as cached decoded values. Getters
 * decode the bytes and fall back to the cache on 0, and setters write both. split slices a
 * cookbook's concatenated buffer into a list held by the receiver, and merge rebuilds one node
 * into a fresh 180-byte array. setEditIdentification(position, value) needs split or
 * setAllTimeNodeData to have run first.
 */
package com.rennemex.app.bean.pms;

import com.rennemex.app.hhd.update.util.UtilCookbook;
import com.rennemex.app.utils.MyLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 时间节点数据对象：<br>
 * 1.时间节点合成；<br>
 * 2.时间节点拆分；<br>
 * 3.时间节点解析；<br>
 * 4.获取时间节点具体属性；<br>
 * 5.根据下标获取时间节点；<br>
 *<p>
 * 该类以byte数据类型形式呈现<br>
 */

public class TimeNode implements Serializable{
	/**
	 * Logger for the error and warning messages of merge, split, setATimeNode and
	 * setATimeNodeByByte.
	 */
	private MyLogger HHDLog = MyLogger.HHDLog();
	// ************************变量数据************************
	/**
	 * 总时间节点数据
	 */
	private byte[] allTimeNodeData;
	/**
	 * 开始时间
	 */
	private byte[] startTimeByByte = new byte[2];
	/**
	 * 重量变化
	 */
	private byte[] weightChangeByByte = new byte[2];
	/**
	 * 事件提示
	 */
	private byte[] nodeDescriptionByByte = new byte[36];
	/**
	 * 食材信息
	 */
	private byte[] fiveFoodDataByByte = new byte[120];
	/**
	 * 电机刮板转动方向
	 */
	private byte[] captureInversionByByte = new byte[1];
	/**
	 * 电机摇晃系数
	 */
	private byte[] shakeCoefficientByByte = new byte[1];
	/**
	 * 温度变化
	 */
	private byte[] temperatureChangeByByte = new byte[1];
	/**
	 * 事件说明标识
	 */
	private byte[] nodeDescriptionIdentificationByByte = new byte[1];
	/**
	 * 事件属性
	 */
	private byte[] nodeAttributeByByte = new byte[1];
	/**
	 * 编辑标识
	 */
	private byte[] editIdentificationByByte = new byte[1];
	/**
	 * 保留字
	 */
	private byte[] reservedFieldByByte = new byte[14];
	/**
	 * Decoded values cached by the getters; each is returned instead of its byte field when that
	 * field decodes to 0 (or, for describes, to null), and each setter updates it together with
	 * its byte array.
	 */
	private int time;
	private int weightChange;
	private String describes;
	private byte[] fiveFoodData = new byte[120];
	private int captureInversion;
	private int shakeCoefficient;
	private int temperatureChange;
	private int nodeDescriptionIdentification;
	private int nodeAttribute;
	private int editIdentification;
	private byte[] reservedField = new byte[14];
	/**
	 * Food entries that merge encodes into offsets 40–159; split does not fill it, so it holds
	 * only what setFoods stored.
	 */
	private List<Food> foods;

	// ************************合成变量************************
	/**
	 * 一个时间节点数据
	 */
	private byte[] aTimeNodeData = new byte[180];

	// ************************拆分变量************************
	private LinkedList<TimeNode> allTimeNodeStaticList = new LinkedList<>();

	public TimeNode() {}

	// ************************合成************************
	/**
	 * 时间节点合成<br>
	 *
	 * @param timeNodeStatic
	 *            时间节点属性数据
	 * @return byte[] 一个时间节点, 传参为null时返回null
	 */
	public byte[] merge(TimeNode timeNodeStatic) {
		// Stays null when the argument is null, so callers get null rather than a partly filled
		// record.
		byte[] aTimeNodeDataByByte = null;
		if (null == timeNodeStatic) {
			HHDLog.e("步骤传参不合理");
		} else {
			// Offsets used below: 0 time, 2 weight, 4 description, 40 foods, 160–165 one byte
			// each, 166 reserved; 2+2+36+120+6+14 = 180.
			aTimeNodeDataByByte = new byte[180];

			// 开始时间[2]
			timeNodeStatic.setTime(timeNodeStatic.getTime());
			// Each set(get()) pair writes the cached value back into that field's byte array.
			// Because the getters keep the cached value when the bytes decode to 0, the bytes are
			// refreshed from the cache. The copy then reads the passed node's arrays.
			System.arraycopy(timeNodeStatic.getStartTimeByByte(), 0, aTimeNodeDataByByte, 0, 2);
			// 重量变化[2]
			timeNodeStatic.setWeightChange(timeNodeStatic.getWeightChange());
			System.arraycopy(timeNodeStatic.getWeightChangeByByte(), 0, aTimeNodeDataByByte, 2, 2);
			// 事件提示[36]
			timeNodeStatic.setDescribes(timeNodeStatic.getDescribes());
			System.arraycopy(timeNodeStatic.getNodeDescriptionByByte(), 0, aTimeNodeDataByByte, 4, 36);
			// five food
			// 食材信息[120]
			timeNodeStatic.setFoods(timeNodeStatic.getFoods());

			// foods合成
			Food food = new Food();
			// Food bytes come from encoding the node's food list, not from its fiveFoodDataByByte,
			// and the result is kept in this receiver's own fiveFoodDataByByte field; the copy
			// below reads 120 bytes from it, so the encoder must return at least that many.
			fiveFoodDataByByte = food.getFiveFoodDataByByte(timeNodeStatic.getFoods());

			System.arraycopy(fiveFoodDataByByte, 0, aTimeNodeDataByByte, 40, 120);

			// 电机刮板转动方向[1]
			timeNodeStatic.setCaptureInversion(timeNodeStatic.getCaptureInversion());
			System.arraycopy(timeNodeStatic.getCaptureInversionByByte(), 0, aTimeNodeDataByByte, 160, 1);
			// 电机摇晃系数[1]
			timeNodeStatic.setShakeCoefficient(timeNodeStatic.getShakeCoefficient());
			System.arraycopy(timeNodeStatic.getShakeCoefficientByByte(), 0, aTimeNodeDataByByte, 161, 1);
			// 温度变化[1]
			timeNodeStatic.setTemperatureChange(timeNodeStatic.getTemperatureChange());
			System.arraycopy(timeNodeStatic.getTemperatureChangeByByte(), 0, aTimeNodeDataByByte, 162, 1);
			// 事件说明标识[1]
			timeNodeStatic.setNodeDescriptionIdentification(timeNodeStatic.getNodeDescriptionIdentification());
			System.arraycopy(timeNodeStatic.getNodeDescriptionIdentificationByByte(), 0, aTimeNodeDataByByte, 163, 1);
			// 事件属性[1]
			timeNodeStatic.setNodeDescriptionIdentification(timeNodeStatic.getNodeDescriptionIdentification());
			// Offset 164 is copied from the node-attribute array as the node currently holds it.
			System.arraycopy(timeNodeStatic.getNodeAttributeByByte(), 0, aTimeNodeDataByByte, 164, 1);
			// 编辑标识[1]
			timeNodeStatic.setEditIdentification(timeNodeStatic.getEditIdentification());
			System.arraycopy(timeNodeStatic.getEditIdentificationByByte(), 0, aTimeNodeDataByByte, 165, 1);
			// 保留字[14]
			timeNodeStatic.setReservedField(timeNodeStatic.getReservedField());
			System.arraycopy(timeNodeStatic.getReservedFieldByByte(), 0, aTimeNodeDataByByte, 166, 14);

			// Builds a log dump of the food block as unsigned values.
			StringBuffer sb = new StringBuffer();
			for (int i = 40; i < 160; i++) {
				int temp = aTimeNodeDataByByte[i];
				if (temp < 0) {
					// Java bytes are signed, so adding 256 turns, for example, -56 into 200.
					temp += 256;
				}
				sb.append(temp);
				sb.append(" ");
			}
			HHDLog.w(166 + "节点新5食材byte数组（合成期间）=" + sb.toString());
		}
		// A 180-byte array for a node, or null when the argument was null.
		return aTimeNodeDataByByte;
	}

	// ************************拆分************************
	/**
	 * 拆分一份菜谱文件所有时间节点<br>
	 *
	 * @param cookbook
	 *            一份菜谱对象<br>
	 * @param timeNodeStatic
	 *            时间节点属性数据
	 * 
	 * @return boolean true 成功, false 失败
	 */
	public boolean split(Cookbook cookbook, TimeNode timeNodeStatic) {
		// The two arguments choose the mode. A cookbook alone decodes its buffer into the list,
		// and a node alone packs into aTimeNodeData. When both are non-null, nothing is done and
		// the method returns true.
		if (null == cookbook && null == timeNodeStatic) {
			HHDLog.e("步骤传参不合理");
			return false;
		} else if (null != cookbook && null == timeNodeStatic) {
			// 对于非法数据
			if (null == cookbook.getTimeNodeDataByByte()) {
				// A cookbook without a node buffer is refused.
				return false;
			}
			// 单份菜谱时间节点数据的长度
			int timeNodeDataLength = cookbook.getTimeNodeDataByByte().length;
			// Integer division follows, so a 400-byte buffer gives 2 nodes and its last 40 bytes
			// are ignored; an empty buffer gives 0 nodes and still returns true.
			if (timeNodeDataLength <= 0 && timeNodeDataLength % 180 != 0) {
				return false;
			}
			// 总时间节点数据
			allTimeNodeData = cookbook.getTimeNodeDataByByte();
			// 总时间节点个数
			int allTimeNodeQuantity = timeNodeDataLength / 180;
			// Node i starts at 180*i; for i = 2 its start time is bytes 360–361 and its reserved
			// field bytes 526–539.
			for (int i = 0; i < allTimeNodeQuantity; i++) {
				// Each record gets its own TimeNode whose byte fields receive the slices from
				// subBytes; its cached ints stay 0 until a getter decodes them.
				TimeNode tn = new TimeNode();
				// 开始时间
				tn.setStartTimeByByte(UtilCookbook.subBytes(allTimeNodeData, 0 + 180 * i, 2));
				// 重量变化
				tn.setWeightChangeByByte(UtilCookbook.subBytes(allTimeNodeData, 2 + 180 * i, 2));
				// 事件提示
				tn.setNodeDescriptionByByte(UtilCookbook.subBytes(allTimeNodeData, 4 + 180 * i, 36));
				// 五食材信息
				tn.setFiveFoodDataByByte(UtilCookbook.subBytes(allTimeNodeData, 40 + 180 * i, 120));
				// 电机刮板转动方向
				tn.setCaptureInversionByByte(UtilCookbook.subBytes(allTimeNodeData, 160 + 180 * i, 1));
				// 电机摇晃系数
				tn.setShakeCoefficientByByte(UtilCookbook.subBytes(allTimeNodeData, 161 + 180 * i, 1));
				// 温度变化
				tn.setTemperatureChangeByByte(UtilCookbook.subBytes(allTimeNodeData, 162 + 180 * i, 1));
				// 事件说明标识
				tn.setNodeDescriptionIdentificationByByte(
						UtilCookbook.subBytes(allTimeNodeData, 163 + 180 * i, 1));
				// 事件属性
				tn.setNodeAttributeByByte(UtilCookbook.subBytes(allTimeNodeData, 164 + 180 * i, 1));
				// 编辑标识
				tn.setEditIdentificationByByte(UtilCookbook.subBytes(allTimeNodeData, 165 + 180 * i, 1));
				// 保留字
				tn.setReservedFieldByByte(UtilCookbook.subBytes(allTimeNodeData, 166 + 180 * i, 14));
				// Nodes are appended, so calling split again on the same receiver adds to the
				// earlier nodes instead of replacing them.
				allTimeNodeStaticList.addLast(tn);
				if (i == 0)// debug
				{
					StringBuffer sb = new StringBuffer();
					for (int j = 0; j < 180; j++) {
						int temp = allTimeNodeData[j];
						if (temp < 0) {
							temp += 256;
						}
						sb.append(temp);
						sb.append(" ");
					}
				}
			}
		} else if (null == cookbook && null != timeNodeStatic) {
			// 开始时间[2]
			timeNodeStatic.setTime(timeNodeStatic.getTime());
			// Packing mode writes into this receiver's aTimeNodeData, which setATimeNodeByByte
			// returns when it is given null.
			System.arraycopy(timeNodeStatic.getStartTimeByByte(), 0, aTimeNodeData, 0, 2);
			// 重量变化[2]
			timeNodeStatic.setWeightChange(timeNodeStatic.getWeightChange());
			System.arraycopy(timeNodeStatic.getWeightChangeByByte(), 0, aTimeNodeData, 2, 2);
			// 事件提示[36]
			timeNodeStatic.setDescribes(timeNodeStatic.getDescribes());
			System.arraycopy(timeNodeStatic.getNodeDescriptionByByte(), 0, aTimeNodeData, 4, 36);
			// five food
			// 食材信息[120]
			timeNodeStatic.setFoods(timeNodeStatic.getFoods());
			// Unlike merge, this copies the node's stored fiveFoodDataByByte as it is; setFoods
			// only stores the list and does not encode it.
			System.arraycopy(timeNodeStatic.getFiveFoodDataByByte(), 0, aTimeNodeData, 40, 120);

			// 电机刮板转动方向[1]
			timeNodeStatic.setCaptureInversion(timeNodeStatic.getCaptureInversion());
			System.arraycopy(timeNodeStatic.getCaptureInversionByByte(), 0, aTimeNodeData, 160, 1);
			// 电机摇晃系数[1]
			timeNodeStatic.setShakeCoefficient(timeNodeStatic.getShakeCoefficient());
			System.arraycopy(timeNodeStatic.getShakeCoefficientByByte(), 0, aTimeNodeData, 161, 1);
			// 温度变化[1]
			timeNodeStatic.setTemperatureChange(timeNodeStatic.getTemperatureChange());
			System.arraycopy(timeNodeStatic.getTemperatureChangeByByte(), 0, aTimeNodeData, 162, 1);
			// 事件说明标识[1]
			timeNodeStatic.setNodeDescriptionIdentification(timeNodeStatic.getNodeDescriptionIdentification());
			System.arraycopy(timeNodeStatic.getNodeDescriptionIdentificationByByte(), 0, aTimeNodeData, 163, 1);
			// 事件属性[1]
			timeNodeStatic.setNodeDescriptionIdentification(timeNodeStatic.getNodeDescriptionIdentification());
			System.arraycopy(timeNodeStatic.getNodeAttributeByByte(), 0, aTimeNodeData, 164, 1);
			// 编辑标识[1]
			timeNodeStatic.setEditIdentification(timeNodeStatic.getEditIdentification());
			System.arraycopy(timeNodeStatic.getEditIdentificationByByte(), 0, aTimeNodeData, 165, 1);
			// 保留字[14]
			timeNodeStatic.setReservedField(timeNodeStatic.getReservedField());
			System.arraycopy(timeNodeStatic.getReservedFieldByByte(), 0, aTimeNodeData, 166, 14);
		}
		// Every path except the refusals above reaches here with true.
		return true;
	}

	// *************************LinkedList Getter/setter方法************************
	/**
	 * 总时间节点集合
	 * 
	 * @return List<TimeNode>
	 */
	public List<TimeNode> getAllTimeNode() {
		// Returns the live list, so changes made through it are seen by getATimeNode and
		// setATimeNode.
		return allTimeNodeStaticList;
	}

	/**
	 * 指定时间节点
	 * 
	 * @param index
	 * @return 下标越界时返回null
	 */
	public TimeNode getATimeNode(int index) {
		// Out-of-range indexes, including any index before split has filled the list, give null
		// instead of an exception.
		if (index < 0 || index >= allTimeNodeStaticList.size()) {
			return null;
		}
		return allTimeNodeStaticList.get(index);
	}

	/**
	 * 修改指定时间节点<br>
	 * 
	 * @param index_will_be
	 *            修改节点下标;index_will_be=0为修改时间节点链表第一个节点
	 * @param timeNodeStatic
	 *            时间节点对象
	 */
	public void setATimeNode(int index_will_be, TimeNode timeNodeStatic) {
		if (allTimeNodeStaticList.size() < index_will_be) {
			HHDLog.e("传入下标有误");
		} else {
			// Replaces the node in place; the list size and the raw allTimeNodeData buffer stay
			// unchanged.
			allTimeNodeStaticList.set(index_will_be, timeNodeStatic);
		}
	}

	/**
	 * 设置一个时间节点byte[]<br>
	 * 获取合成后的 一个时间节点byte[180]
	 * 
	 * @param timeNodeStatic
	 * @return byte[]
	 */
	public byte[] setATimeNodeByByte(TimeNode timeNodeStatic) {
		if (timeNodeStatic != null) {
			// The merged array replaces aTimeNodeData; with a null argument the previous array,
			// initially 180 zero bytes, is returned.
			aTimeNodeData = merge(timeNodeStatic);
		} else {
			HHDLog.e("传入时间节点错误");
		}
		// Whatever aTimeNodeData holds now, including the result of split's packing mode.
		return aTimeNodeData;
	}

	// *************************Getter/setter方法************************
	/**
	 * 开始时间byte[2]
	 * 
	 * @return byte[2]
	 */
	public byte[] getStartTimeByByte() {
		return startTimeByByte;
	}

	/**
	 * 开始时间byte[2]
	 * 
	 * @param startTimeByByte
	 */
	public void setStartTimeByByte(byte[] startTimeByByte) {
		// Stores the given array itself, so the caller and this node share it.
		this.startTimeByByte = startTimeByByte;
	}

	public byte[] getWeightChangeByByte() {
		return weightChangeByByte;
	}

	public void setWeightChangeByByte(byte[] weightChangeByByte) {
		this.weightChangeByByte = weightChangeByByte;
	}

	public byte[] getNodeDescriptionByByte() {
		return nodeDescriptionByByte;
	}

	public void setNodeDescriptionByByte(byte[] nodeDescriptionByByte) {
		this.nodeDescriptionByByte = nodeDescriptionByByte;
	}

	public byte[] getFiveFoodDataByByte() {
		return fiveFoodDataByByte;
	}

	public void setFiveFoodDataByByte(byte[] fiveFoodDataByByte) {
		this.fiveFoodDataByByte = fiveFoodDataByByte;
	}

	public byte[] getCaptureInversionByByte() {
		return captureInversionByByte;
	}

	public void setCaptureInversionByByte(byte[] captureInversionByByte) {
		this.captureInversionByByte = captureInversionByByte;
	}

	public byte[] getShakeCoefficientByByte() {
		return shakeCoefficientByByte;
	}

	public void setShakeCoefficientByByte(byte[] shakeCoefficientByByte) {
		this.shakeCoefficientByByte = shakeCoefficientByByte;
	}

	public byte[] getTemperatureChangeByByte() {
		return temperatureChangeByByte;
	}

	public void setTemperatureChangeByByte(byte[] temperatureChangeByByte) {
		this.temperatureChangeByByte = temperatureChangeByByte;
	}

	public byte[] getNodeDescriptionIdentificationByByte() {
		return nodeDescriptionIdentificationByByte;
	}

	public void setNodeDescriptionIdentificationByByte(byte[] nodeDescriptionIdentificationByByte) {
		this.nodeDescriptionIdentificationByByte = nodeDescriptionIdentificationByByte;
	}

	public byte[] getNodeAttributeByByte() {
		return nodeAttributeByByte;
	}

	public void setNodeAttributeByByte(byte[] nodeAttributeByByte) {
		this.nodeAttributeByByte = nodeAttributeByByte;
	}

	public byte[] getEditIdentificationByByte() {
		return editIdentificationByByte;
	}

	public void setEditIdentificationByByte(byte[] editIdentificationByByte) {
		this.editIdentificationByByte = editIdentificationByByte;
	}

	public byte[] getReservedFieldByByte() {
		return reservedFieldByByte;
	}

	public void setReservedFieldByByte(byte[] reservedFieldByByte) {
		this.reservedFieldByByte = reservedFieldByByte;
	}

	// *************************时间节点属性************************
	/**
	 * 开始时间
	 */
	public int getTime() {
		// Reads the first two bytes as one value; when they decode to 0, the time cached earlier
		// is returned instead.
		int temp = UtilCookbook.byte2Int_2(getStartTimeByByte(), 0);

		if (0 != temp) {
			time = temp;
		}
		return this.time;
	}

	/**
	 * 开始时间
	 */
	public void setTime(int time) {
		// The bytes and the cache are both updated, so getStartTimeByByte and getTime agree on the
		// new value.
		setStartTimeByByte(UtilCookbook.int2Byte_2(time));
		this.time = time;
	}

	/**
	 * 重量变化
	 */
	public int getWeightChange() {
		int temp = UtilCookbook.byte2Int_2(getWeightChangeByByte(), 0);
		if (0 != temp) {
			weightChange = temp;
		}
		return weightChange;
	}

	/**
	 * 重量变化
	 */
	public void setWeightChange(int weightChange) {
		setWeightChangeByByte(UtilCookbook.int2Byte_2(weightChange));
		this.weightChange = weightChange;
	}

	/**
	 * 事件提示内容
	 */
	public String getDescribes() {
		// The cache changes only when decoding the 36 bytes gives a non-null string.
		String temp = UtilCookbook.byte2String(getNodeDescriptionByByte(), 0, 36);
		if (null != temp) {
			describes = temp;
		}
		return describes;
	}

	/**
	 * 事件提示内容
	 */
	public void setDescribes(String describes) {
		setNodeDescriptionByByte(UtilCookbook.string2Byte(describes, 36));
		this.describes = describes;
	}

	/**
	 * 五食材信息
	 */
	public byte[] getFiveFoodData() {
		// Returns the byte array itself whenever it has any length; only an empty array falls back
		// to the cached one.
		int temp = getFiveFoodDataByByte().length;
		if (temp > 0) {
			fiveFoodData = getFiveFoodDataByByte();
		}
		return fiveFoodData;
	}

	/**
	 * 五食材信息
	 */
	public void setFiveFoodData(byte[] fiveFoodData) {
		setFiveFoodDataByByte(fiveFoodData);
		this.fiveFoodData = fiveFoodData;
	}

	/**
	 * 电机刮板转动方向
	 */
	public int getCaptureInversion() {
		int temp = UtilCookbook.byte2Int_1(getCaptureInversionByByte(), 0);
		if (0 != temp) {
			captureInversion = temp;
		}
		return this.captureInversion;
	}

	/**
	 * 电机刮板转动方向
	 */
	public void setCaptureInversion(int captureInversion) {
		setCaptureInversionByByte(UtilCookbook.int2Byte_1(captureInversion));
		this.captureInversion = captureInversion;
	}

	/**
	 * 电机摇晃系数
	 */
	public int getShakeCoefficient() {
		int temp = UtilCookbook.byte2Int_1(getShakeCoefficientByByte(), 0);
		if (0 != temp) {
			shakeCoefficient = temp;
		}
		return shakeCoefficient;
	}

	/**
	 * 电机摇晃系数
	 */
	public void setShakeCoefficient(int shakeCoefficient) {
		setShakeCoefficientByByte(UtilCookbook.int2Byte_1(shakeCoefficient));
		this.shakeCoefficient = shakeCoefficient;
	}

	/**
	 * 温度变化
	 */
	public int getTemperatureChange() {
		int temp = UtilCookbook.byte2Int(getTemperatureChangeByByte(), 0, 1);
		if (0 != temp) {
			temperatureChange = temp;
		}
		return temperatureChange;
	}

	/**
	 * 温度变化
	 */
	public void setTemperatureChange(int temperatureChange) {
		setTemperatureChangeByByte(UtilCookbook.int2Byte_1(temperatureChange));
		this.temperatureChange = temperatureChange;
	}

	/**
	 * 事件说明标识
	 */
	public int getNodeDescriptionIdentification() {
		int temp = UtilCookbook.byte2Int_1(getNodeDescriptionIdentificationByByte(), 0);
		if (0 != temp) {
			nodeDescriptionIdentification = temp;
		}
		return this.nodeDescriptionIdentification;
	}

	/**
	 * 事件说明标识
	 */
	public void setNodeDescriptionIdentification(int nodeDescriptionIdentification) {
		setNodeDescriptionIdentificationByByte(UtilCookbook.int2Byte_1(nodeDescriptionIdentification));
		this.nodeDescriptionIdentification = nodeDescriptionIdentification;
	}

	/**
	 * 事件属性
	 */
	public int getNodeAttribute() {
		int temp = UtilCookbook.byte2Int_1(getNodeAttributeByByte(), 0);
		if (0 != temp) {
			nodeAttribute = temp;
		}
		return this.nodeAttribute;
	}

	/**
	 * 事件属性
	 */
	public void setNodeAttribute(int nodeAttribute) {
		setNodeAttributeByByte(UtilCookbook.int2Byte_1(nodeAttribute));
		this.nodeAttribute = nodeAttribute;
	}

	/**
	 * 编辑标识
	 */
	public int getEditIdentification() {
		int temp = UtilCookbook.byte2Int_1(getEditIdentificationByByte(), 0);
		if (0 != temp) {
			editIdentification = temp;
		}
		return editIdentification;
	}

	/**
	 * 编辑标识
	 */
	public void setEditIdentification(int editIdentification) {
		setEditIdentificationByByte(UtilCookbook.int2Byte(editIdentification, 1));
		this.editIdentification = editIdentification;
	}

	/**
	 * 直接修改总时间节点数据中指定节点的编辑标识
	 */
	public void setEditIdentification(int position, int editIdentification) {
		// Offset of the edit-identification byte in record number position; position 2 gives
		// 180*2+165 = 525.
		int pos = 180 * position + 165;
		byte[] editIdentificationBytes = UtilCookbook.int2Byte(editIdentification, 1);
		// Writes only into allTimeNodeData, which must already be set by split or
		// setAllTimeNodeData.
		this.allTimeNodeData[pos] = editIdentificationBytes[0];
	}

	/**
	 * 保留字
	 */
	public byte[] getReservedField() {
		// As with the food data, a non-empty array is returned itself and only an empty one falls
		// back to the cache.
		int temp = getReservedFieldByByte().length;
		if (temp > 0) {
			reservedField = getReservedFieldByByte();
		}
		return reservedField;
	}

	/**
	 * 保留字
	 */
	public void setReservedField(byte[] reservedField) {
		setReservedFieldByByte(reservedField);
		this.reservedField = reservedField;
	}

	// *************************会变的Getter/setter********************************
	/**
	 * 获得五食材集合
	 * 
	 * @return List<Food>
	 */
	public List<Food> getFoods() {
		// Nothing in this class fills the list apart from setFoods.
		return this.foods;
	}

	/**
	 * 显示时的五食材集合
	 * 
	 * @param timeNodeStatic
	 * @return Food 集合
	 */
	public List<Food> getShowFiveFoodList(TimeNode timeNodeStatic) {
		List<Food> returnList = null;
		Food food = new Food();
		List<Food> foodList = new ArrayList<>();
		// Food decodes the node's food data; if split fails the result is an empty list, and if it
		// succeeds without a list the method returns null.
		if (food.split(null, timeNodeStatic)) {
			foodList = food.getFiveFoodList();
			if (null == foodList) {
				return returnList;
			}
		}
		returnList = foodList;

		return returnList;
	}

	/**
	 * 设置五食材集合
	 * 
	 * @param foods
	 */
	public void setFoods(List<Food> foods) {
		this.foods = foods;
	}

	/**
	 * 总时间节点数据
	 * 
	 * @return byte[]
	 */
	public byte[] getAllTimeNodeData() {
		return allTimeNodeData;
	}

	/**
	 * Replaces the raw buffer that setEditIdentification(position, value) writes into; split also
	 * overwrites it.
	 */
	public void setAllTimeNodeData(byte[] allTimeNodeData) {
		this.allTimeNodeData = allTimeNodeData;
	}
}
