/*
 * Decodes one 180-byte time-node record, copied out of a larger buffer, into public fields. The
 * record holds two little-endian 16-bit values, a 36-byte GB2312 step text, five 24-byte
 * ingredient entries, six single bytes read as unsigned, and 14 reserved bytes. The constructor
 * copies the slice into bufTime and then calls interpret. interpret only reads bufTime, so it can
 * be run again after bufTime is refilled.
 */
package com.rennemex.app.pmsfile;

import com.rennemex.app.utils.MyLogger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/*
 * 功    能：	时间节点
 */
public class TimeNode implements Serializable {
    private MyLogger HHDLog = MyLogger.HHDLog();
    public int times;                      //时间
    public int weightChange;               //重量变化
    public String describe;                //步骤描述
    public int[] foodsId = new int[5];     //5个食材id
    public String[] foodsName = new String[5]; //5个食材名称
    public int[] foodsWeight = new int[5];     //5个食材重量
    public int[] foodsNumber = new int[5];     //5个食材序号

    public int recFlag;                    //当前事件来源
    public int shakeCnts;                  //波动系数
    public int dTemper;                    //温度变化幅值
    public int textDescribeNUM;            //事件描述代号
    public int eventFlag;                  //事件属性
    public int rest1;                      //备用1
    public int appEdit;                    //APP编辑标识

    public byte[] rest = new byte[14];           //14位保留字段
    public byte[] bufTime = new byte[180];


    public TimeNode(){

    }

    /**
     * The caller must supply at least m + 180 bytes, or the copy throws
     * ArrayIndexOutOfBoundsException; the copy happens before interpret because every offset there
     * is relative to bufTime.
     */
    public TimeNode(byte[] bufTimeNode,int m){

        for (int i = 0; i < 180; i++) {
            //当前待解析的时间节点缓存
            bufTime[i] = bufTimeNode[i+m];
        }

        //解析
        interpret();

        HHDLog.e(toString());
    }

    private void stitch(byte[] bufTimeNode) {
    }

    /**
     * Layout: bytes 0-1 times, 2-3 weightChange, 4-39 describe, 40-159 the ingredients, 160-165
     * the single-byte flags and 166-179 rest, which fills exactly 180 bytes.
     */
    public void interpret(){

        //定时
        times = (bufTime[0]&0xff)|(bufTime[1]&0xff)<<8;
        //重量变化
        weightChange = (bufTime[2]&0xff)|(bufTime[3]&0xff)<<8;
        //步骤描述
        try {
            describe = new String(bufTime, 4, 36, "GB2312");
            // Removes every NUL, both the padding and any embedded ones.
            describe = describe.replace("\0", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 5个食材id
        for(int i=0; i<5; i++) {
            // Ingredient i starts at 40 + 24*i: a 4-byte id, a 16-byte name, a 2-byte weight and a
            // 2-byte number, so entry 4 ends at byte 159.
            foodsId[i] = convertToint32(bufTime,40+(i*24));
            if(null != foodsName){
                //食材名称
                try {
                    foodsName[i] = new String(bufTime, 44+(i*24), 16, "GB2312");
                    foodsName[i] = foodsName[i].replace("\0", "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            //5个食材重量
            foodsWeight[i] =convertToint16(bufTime,60+(i*24));
            //5个食材序号
            foodsNumber[i] =convertToint16(bufTime,62+(i*24));
        }
        //当前事件来源
        recFlag = bufTime[160];
        //波动系数
        shakeCnts = bufTime[161];
        //温度变化幅值
        dTemper = bufTime[162];
        //事件描述代号
        textDescribeNUM = bufTime[163];
        //事件属性
        eventFlag = bufTime[164];
        //备用1
        rest1 = bufTime[165];

        // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example 0xF0, read
        // as -16, becomes 240.
        if(recFlag<0){
            recFlag +=256;
        }
        if(shakeCnts<0){
            shakeCnts +=256;
        }
        if(dTemper<0){
            dTemper +=256;
        }
        if(textDescribeNUM<0){
            textDescribeNUM +=256;
        }
        if(eventFlag<0){
            eventFlag +=256;
        }
        if(rest1<0){
            rest1 +=256;
        }
        if(rest1==-91){

        }

        // Copies bytes 166 to 179 into rest unchanged.
        for (int i=0;i<14;i++){
            rest[i] = bufTime[i+166];
        }


    }


    /**
     * Little-endian with byte 0 lowest: bytes 01 02 00 00 give 0x0201 = 513, and a top byte of
     * 0x80 or more gives a negative int.
     */
    private static int convertToint32(byte[] bufT,int i){
        return (bufT[i]&0xff)|
                        (bufT[i+1]&0xff) << 8|
                        (bufT[i+2]&0xff) << 16|
                        (bufT[i+3]&0xff) << 24;
    }

    /**
     * Little-endian and unsigned, so the result is 0 to 65535; bytes FF 00 give 255.
     */
    private static int convertToint16(byte[] bufT,int i){
        return (bufT[i]&0xff)|
                        (bufT[i+1]&0xff) << 8;
    }


    @Override
    public String toString() {
        return "时间节点{" +
                "时间=" + times +
                ", 重量变化=" + weightChange +
                ", 步骤描述='" + describe + '\'' +
                ", 5个食材id=" + Arrays.toString(foodsId) +
                ", 5个食材名称=" + Arrays.toString(foodsName) +
                ", 5个食材重量=" + Arrays.toString(foodsWeight) +
                ", 5个食材序号=" + Arrays.toString(foodsNumber) +
                ", 当前事件来源=" + recFlag +
                ", 波动系数=" + shakeCnts +
                ", 温度变化幅值=" + dTemper +
                ", 事件描述代号=" + textDescribeNUM +
                ", 事件属性=" + eventFlag +
                ", 备用1=" + rest1 +
                ", 14位保留字段=" + Arrays.toString(rest) +
                '}';
    }
}
