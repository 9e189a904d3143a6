/*
 * Matches a recorded list of cooking-step nodes against a reference list and copies each matched
 * reference step's weight change, description, food ids, food names and food weights into the
 * recorded nodes in place. invokingMatch starts a thread that calls behaviorMatch in a loop, and
 * each call runs one stage of a state machine kept in BehaviorMatchData. The stages run in order:
 * a validity check, oil event pairing, then main event matching and then assist event matching by
 * their positions between main events, and finally a report. Index arrays and oil positions set in
 * one stage are read by later ones, so the stages must run in that order. The result or failure
 * goes back through Callback, on the matching thread.
 */
package com.rennemex.app.pmsfile;

import android.content.Context;

import com.rennemex.app.utils.MyLogger;

public class Match {
    /**
     * behaviorMatch writes matched fields straight into these node objects, so the caller's record
     * array holds the result.
     */
    private TimeNode[] RecordEvent;                    //录波事件链表
    private TimeNode[] ReferenceEvent;                 //参考事件链表

    private final int CoverGuogaiID = 1001;
    private final int OpenGuogaiID = 1002;
    private final int FanchaoID = 1003;
    private final int QiGuoID = 1004;
    private final int GanGuoAddOil = 1005;
    private final int WaterID = 8010146;
    private Context mmContext;

    private MyLogger HHDLog = MyLogger.HHDLog();
    private Callback callback;
    private boolean isRunMatch = false;
    private BEHAVIORMATCHDATA BehaviorMatchData = new BEHAVIORMATCHDATA();
    /**
     * These four start at length 10 and are replaced in stage 3 by arrays sized to the inputs; the
     * first count slots hold node indexes in ascending order.
     */
    private int RecordMainEvent[] = new int[10];     //用于存放录波主事件在事件链表的顺序
    private int RecordAsissitEvent[] = new int[10];  //用于存放录波辅事件在事件链表的顺序
    private int ReferenceMainEvent[] = new int[10];     //用于存放参考主事件在事件链表的顺序
    private int ReferenceAsissitEvent[] = new int[10];  //用于存放参考辅事件在事件链表的顺序
    // Set at stage 2 and read at stage 4, so they live here rather than as locals of one call.
    private int RecordOilEventCnts = 0;
    /**
     * 0 doubles as "not found", so an oil event at node index 0 counts as absent in stage 4.
     */
    private int ReferenceOilEventCnts = 0;

    /**
     * onFail is called for null or empty input and when stage 1 rejects the recording; onSuccess
     * gets the same record array with matched fields filled in. Under invokingMatch both run on
     * the matching thread.
     */
    public interface Callback {
        void onSuccess(TimeNode[] RecordEvent);

        void onFail();
    }

    /**
     * The callback may be null; every call site checks for null before use.
     */
    public Match(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts a background thread that calls behaviorMatch repeatedly until stage 5, stage 6 or
     * empty input clears isRunMatch. The return value of each call is ignored; results reach the caller only
     * through the callback.
     */
    public void invokingMatch(Context mmContext, final TimeNode[] recordTimeNode, final TimeNode[] standardTimeNode) {
        this.mmContext = mmContext;
        // The flag is set before the thread starts, so the loop runs at least once. A valid run
        // takes six calls (stages 0 to 5); an invalid one takes three (0, 1, then 6).
        isRunMatch = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunMatch) {
                    // The same two arrays are passed on every pass, so each call sees the same
                    // nodes and only BehaviorMatchData.Step decides what it does.
                    behaviorMatch(recordTimeNode, standardTimeNode);
                    HHDLog.d("标记是否一直跑算法的值=" + isRunMatch);
                }
            }
        }).start();
    }

    /**
     * Holds the stage and the event counts that must outlive a single behaviorMatch call. This
     * class never resets them, so a second run on the same Match starts from the stage and counts
     * the last run ended with.
     */
    public class BEHAVIORMATCHDATA {
        public int Step = 0;             //匹配阶段
        public int MatchStatus = 0;        //匹配结果
        public int ReferenceEventCnts = 0; //参考菜谱步骤总数
        public int RecordEventCnts = 0;    //录波菜谱步骤总数

        public int ReferenceMainEvents = 0;    //参考主事件总数
        public int ReferenceAsissitEvents = 0; //参考辅事件总数

        public int RecordMainEvents = 0;    //录波主事件总数
        public int RecordAsissitEvents = 0; //录波辅事件总数
    }

    /**
     * 每次调用只执行当前匹配阶段的一步，由调用线程循环驱动直到匹配结束
     */
    public TimeNode[] behaviorMatch(TimeNode[] recordTimeNodeList, TimeNode[] standardTimeNodeList) {

        // Null or empty input ends the match, reports failure and returns null.
        if (recordTimeNodeList == null || recordTimeNodeList.length <= 0 || standardTimeNodeList == null || standardTimeNodeList.length <= 0) {
            isRunMatch = false;
            if (callback != null) {
                callback.onFail();
            }
            return null;
        }

        // These locals are recreated on every call. Only BehaviorMatchData, the event index arrays,
        // the oil indexes and the values written into the TimeNode objects carry over from one
        // stage to the next.
        int CheckCntsOK = 0;
        int OldEventCnts = 0;
        int WaterEventsCnts = 0;
        int WaterEvents[] = new int[standardTimeNodeList.length];

        // The fields are rebound on every call to the arrays passed in, so all stages work on the
        // caller's node objects.
        RecordEvent = recordTimeNodeList;
        ReferenceEvent = standardTimeNodeList;

        BehaviorMatchData.RecordEventCnts = RecordEvent.length;
        BehaviorMatchData.ReferenceEventCnts = ReferenceEvent.length;

        HHDLog.e("录波菜谱步骤总数="+BehaviorMatchData.RecordEventCnts+"，参考菜谱步骤总数"+BehaviorMatchData.ReferenceEventCnts);

        switch (BehaviorMatchData.Step) {
            // Stage 0 only advances the stage, so the first call does no matching.
            case 0:
                BehaviorMatchData.Step = 1;
                break;
            case 1://菜谱有效性判断
                for (int i = 0; i < BehaviorMatchData.RecordEventCnts; i++) {
                    // A node counts as active when its temperature change is over 5 or its weight
                    // change is over 50. For example, (2,10), (8,0) and (0,120) give two active
                    // nodes and go on to stage 2; with only one the run fails at stage 6.
                    if (RecordEvent[i].dTemper > 5 || RecordEvent[i].weightChange > 50) {
                        CheckCntsOK++;
                    }
                }
                if (CheckCntsOK < 2) {
                    BehaviorMatchData.Step = 6; //无效
                } else {
                    BehaviorMatchData.Step = 2;
                }
                break;
            case 2://添加炼油事件

                // Reads up to index 3 of each list, so lists shorter than four nodes are read
                // only as far as they go.
                for (int i = 0; i < 4 && i < BehaviorMatchData.RecordEventCnts; i++) {
                    // Only the first node with flag 162 among the first four is taken as the
                    // recorded oil event.
                    if (RecordEvent[i].eventFlag == 162) {
                        RecordOilEventCnts = i;
                        break;
                    }
                }

                // If no early recorded node has flag 162, RecordOilEventCnts keeps its old value,
                // 0 on a first run. This test then checks that node again, and reference pairing
                // happens only when it really carries flag 162.
                if (RecordEvent[RecordOilEventCnts].eventFlag == 162) {
                    for (int i = 0; i < 4 && i < BehaviorMatchData.ReferenceEventCnts; i++) {
                        // A reference node qualifies by flag 162, or by a first food id from
                        // 8020001 to 8020033 inclusive; the first such node is copied into the
                        // recorded oil node.
                        if (ReferenceEvent[i].eventFlag == 162 || (ReferenceEvent[i].foodsId[0] >= 8020001 && ReferenceEvent[i].foodsId[0] <= 8020033)) {
                            ReferenceOilEventCnts = i;
                            RecordEvent[RecordOilEventCnts].weightChange = ReferenceEvent[i].weightChange;
                            RecordEvent[RecordOilEventCnts].describe = ReferenceEvent[i].describe;
                            RecordEvent[RecordOilEventCnts].foodsId = ReferenceEvent[i].foodsId;
                            RecordEvent[RecordOilEventCnts].foodsName = ReferenceEvent[i].foodsName;
                            RecordEvent[RecordOilEventCnts].foodsWeight = ReferenceEvent[i].foodsWeight;
                            break;
                        }
                    }
                }

                BehaviorMatchData.Step = 3;
                break;

            case 3://识别参考菜谱的主事件和辅事件
                // The size is the longer list plus one, and at least 10. Every event then fits,
                // and the j + 1 lookups in stage 4 stay in range. For example, 25 recorded and 12
                // reference nodes give max(10, 26) = 26.
                int IndexSize = Math.max(10, Math.max(BehaviorMatchData.RecordEventCnts, BehaviorMatchData.ReferenceEventCnts) + 1);
                RecordMainEvent = new int[IndexSize];
                RecordAsissitEvent = new int[IndexSize];
                ReferenceMainEvent = new int[IndexSize];
                ReferenceAsissitEvent = new int[IndexSize];
                // Flag 163 marks a main event and flag 164 an assist event. Scanning in order
                // keeps the stored indexes ascending, which the position tests in stage 4 rely on.
                for (int i = 0; i < BehaviorMatchData.RecordEventCnts; i++)  //查找录波菜谱中主事件和辅事件
                {
                    /****************查找菜谱中事件*************************/
                    if (RecordEvent[i].eventFlag == 163)
                    {
                        // The index arrays are sized above to hold every event of either list.
                        RecordMainEvent[BehaviorMatchData.RecordMainEvents] = i;
                        BehaviorMatchData.RecordMainEvents++;
                    } else if (RecordEvent[i].eventFlag == 164)
                    {
                        RecordAsissitEvent[BehaviorMatchData.RecordAsissitEvents] = i;
                        BehaviorMatchData.RecordAsissitEvents++;
                    }
                }

                // The same split runs on the reference list. The counts add to values already in
                // BehaviorMatchData, which start at 0 on a first run.
                for (int i = 0; i < BehaviorMatchData.ReferenceEventCnts; i++) //查找参考菜谱中主事件和辅事件
                {
                    /****************查找菜谱中事件*************************/
                    if (ReferenceEvent[i].eventFlag == 163)
                    {
                        ReferenceMainEvent[BehaviorMatchData.ReferenceMainEvents] = i;
                        BehaviorMatchData.ReferenceMainEvents++;
                    } else if (ReferenceEvent[i].eventFlag == 164)
                    {
                        ReferenceAsissitEvent[BehaviorMatchData.ReferenceAsissitEvents] = i;
                        BehaviorMatchData.ReferenceAsissitEvents++;
                    }
                    /****************记录水温不为0的加水事件的索引位置*************************/
                    if ((ReferenceEvent[i].foodsId[0] == WaterID) && (ReferenceEvent[i].dTemper > 10)) //加水且温度变化大于10
                    {
                        // WaterEvents holds one entry per reference node.
                        WaterEvents[WaterEventsCnts] = i;
                        WaterEventsCnts++;
                    }
                }

                // With equal counts the i-th recorded main takes the i-th reference main's fields.
                // Temperature change and flags are not copied.
                if (BehaviorMatchData.RecordMainEvents == BehaviorMatchData.ReferenceMainEvents)      //录波中的主事件总数和参考菜谱中主事件总数相等
                {
                    for (int i = 0; i < BehaviorMatchData.RecordMainEvents; i++) {
                        RecordEvent[RecordMainEvent[i]].weightChange = ReferenceEvent[ReferenceMainEvent[i]].weightChange;
                        RecordEvent[RecordMainEvent[i]].describe = ReferenceEvent[ReferenceMainEvent[i]].describe;
                        RecordEvent[RecordMainEvent[i]].foodsId = ReferenceEvent[ReferenceMainEvent[i]].foodsId;
                        RecordEvent[RecordMainEvent[i]].foodsName = ReferenceEvent[ReferenceMainEvent[i]].foodsName;
                        RecordEvent[RecordMainEvent[i]].foodsWeight = ReferenceEvent[ReferenceMainEvent[i]].foodsWeight;
                    }
                } else if (BehaviorMatchData.RecordMainEvents < BehaviorMatchData.ReferenceMainEvents)  //录波中的主事件总数小于参考菜谱中主事件总数
                {
                    // With fewer recorded mains, only the first RecordMainEvents reference mains
                    // are used and the later ones have no recorded counterpart.
                    for (int i = 0; i < BehaviorMatchData.RecordMainEvents; i++) {
                        RecordEvent[RecordMainEvent[i]].weightChange = ReferenceEvent[ReferenceMainEvent[i]].weightChange;
                        RecordEvent[RecordMainEvent[i]].describe = ReferenceEvent[ReferenceMainEvent[i]].describe;
                        RecordEvent[RecordMainEvent[i]].foodsId = ReferenceEvent[ReferenceMainEvent[i]].foodsId;
                        RecordEvent[RecordMainEvent[i]].foodsName = ReferenceEvent[ReferenceMainEvent[i]].foodsName;
                        RecordEvent[RecordMainEvent[i]].foodsWeight = ReferenceEvent[ReferenceMainEvent[i]].foodsWeight;
                    }

                } else  //录波中的主事件总数大于参考菜谱中主事件总数
                {
                    // dCnts is how many recorded mains must be left unmatched. The loop tries
                    // recorded main i against the current reference main and only looks as far as
                    // index dCnts, so enough recorded mains remain for the unmatched references.
                    int dCnts = BehaviorMatchData.RecordMainEvents - BehaviorMatchData.ReferenceMainEvents;
                    int ReferenceEventCnts = 0;
                    // The loop stops when the window is used up or every reference main has been
                    // handed out.
                    for (int i = 0; i < (dCnts + 1) && ReferenceEventCnts < BehaviorMatchData.ReferenceMainEvents; i++) {
                        int dWeight = Math.abs(ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].weightChange - RecordEvent[RecordMainEvent[i]].weightChange);
                        int dTemper = Math.abs(ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].dTemper - RecordEvent[RecordMainEvent[i]].dTemper);

                        // A recorded main matches when it is within 75 in weight change and within
                        // 5 in temperature change of the current reference main. For example, 200/30
                        // against 260/33 gives 60 and 3, which is a match.
                        if ((dWeight < 75) && (dTemper < 5)) {
                            RecordEvent[RecordMainEvent[i]].weightChange = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].weightChange;
                            RecordEvent[RecordMainEvent[i]].describe = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].describe;
                            RecordEvent[RecordMainEvent[i]].foodsId = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].foodsId;
                            RecordEvent[RecordMainEvent[i]].foodsName = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].foodsName;
                            RecordEvent[RecordMainEvent[i]].foodsWeight = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].foodsWeight;

                            // After a match at i == dCnts there is no slack left, so each
                            // remaining recorded main takes the next reference main in order. For
                            // example, 3 recorded and 2 reference mains give dCnts = 1. If main 0
                            // fails and main 1 matches reference 0, main 2 takes reference 1 and
                            // main 0 stays unmatched.
                            ReferenceEventCnts++;
                            if (i == dCnts) {
                                for (int j = i + 1; j < BehaviorMatchData.RecordMainEvents; j++) {
                                    RecordEvent[RecordMainEvent[j]].weightChange = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].weightChange;
                                    RecordEvent[RecordMainEvent[j]].describe = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].describe;
                                    RecordEvent[RecordMainEvent[j]].foodsId = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].foodsId;
                                    RecordEvent[RecordMainEvent[j]].foodsName = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].foodsName;
                                    RecordEvent[RecordMainEvent[j]].foodsWeight = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].foodsWeight;

                                    ReferenceEventCnts++;
                                }
                                break;
                            } else {
                                // A match before the end of the window moves the window end on by
                                // one, keeping the same slack for the mains that remain.
                                ++dCnts;
                            }
                        }
                        // When the window ends with no match since the last forced step, the
                        // recorded main at OldEventCnts is given the current reference main
                        // anyway. With 3 recorded and 2 reference mains where neither main 0 nor
                        // main 1 matches, main 0 takes reference 0 and the search goes on from
                        // main 2 against reference 1.
                        if ((ReferenceEventCnts == OldEventCnts) && (i == dCnts)) {
                            RecordEvent[RecordMainEvent[OldEventCnts]].weightChange = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].weightChange;
                            RecordEvent[RecordMainEvent[OldEventCnts]].describe = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].describe;
                            RecordEvent[RecordMainEvent[OldEventCnts]].foodsId = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].foodsId;
                            RecordEvent[RecordMainEvent[OldEventCnts]].foodsName = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].foodsName;
                            RecordEvent[RecordMainEvent[OldEventCnts]].foodsWeight = ReferenceEvent[ReferenceMainEvent[ReferenceEventCnts]].foodsWeight;

                            ReferenceEventCnts++;
                            OldEventCnts = ReferenceEventCnts;
                            // i is set to OldEventCnts and then raised by the loop's i++, so the
                            // search resumes one past the recorded main just forced.
                            i = (OldEventCnts);
                            ++dCnts;
                            if (ReferenceEventCnts >= BehaviorMatchData.ReferenceMainEvents) {
                                break;
                            }
                        }

                    }
                }
                // Recorded mains whose first food id is still 0 are dropped from the index list,
                // though the nodes stay in RecordEvent. i-- checks the shifted-in entry again. For
                // example, indexes [4,7,9] with node 7 unmatched become [4,9] with a count of 2.
                for (int i = 0; i < BehaviorMatchData.RecordMainEvents; i++) //对菜谱中不能匹配的主事件进行剔除
                {
                    if (RecordEvent[RecordMainEvent[i]].foodsId[0] == 0) {
                        for (int j = 0; j < ((BehaviorMatchData.RecordMainEvents) - (i + 1)); j++) {
                            RecordMainEvent[i + j] = RecordMainEvent[i + j + 1];
                        }
                        BehaviorMatchData.RecordMainEvents--;
                        i--;
                    }
                }

                for (int l = 0; l < WaterEvents.length; l++) {
                    WaterEvents[l] = 0;
                    HHDLog.v("测试清空数组=" + WaterEvents[l]);
                }
                // Stage 4 uses the compacted RecordMainEvent, so assist gaps are measured between
                // matched recorded mains only.
                BehaviorMatchData.Step = 4;
                break;

            case 4://匹配辅事件
                // Both oil indexes must be non-zero. Since 0 also means not found, an oil event at
                // node 0 sends matching to the else branch.
                if ((RecordOilEventCnts != 0) && (ReferenceOilEventCnts != 0)) //参考菜谱里面有添油动作，录波菜谱也有添油动作
                {
                    //处理辅事件的位置在参考菜谱中在主事件之前，录波在主事件之后的情况
                    for (int i = 0; i < BehaviorMatchData.ReferenceAsissitEvents; i++) {
                        // This test does not depend on i, so it gives the same answer for every
                        // reference assist.
                        if (ReferenceAsissitEvent[0] > ReferenceOilEventCnts)   //!!假设加油事件不在第一个辅事件之前做的，炼油辅事件不会出现在第一个事件中
                        {
                            for (int j = 0; j < (BehaviorMatchData.ReferenceMainEvents); j++) {
                                // A reference assist between the oil event and the first main is
                                // paired with the first recorded assist that lies between the
                                // recorded oil event and first main and has no food yet.
                                if ((ReferenceAsissitEvent[i] > ReferenceOilEventCnts) && (ReferenceAsissitEvent[i] < ReferenceMainEvent[0])) //表示是炼油辅事件
                                {
                                    for (int k = 0; k < BehaviorMatchData.RecordAsissitEvents; k++) {
                                        if ((RecordAsissitEvent[k] > RecordOilEventCnts) && (RecordAsissitEvent[k] < RecordMainEvent[0]) && (RecordEvent[RecordAsissitEvent[k]].foodsId[0] == 0)) //有可能出现两个连续主事件之间出现的辅事件可能会不一样，所有增加对录波值的判定
                                        {
                                            RecordEvent[RecordAsissitEvent[k]].weightChange = ReferenceEvent[ReferenceAsissitEvent[i]].weightChange;
                                            RecordEvent[RecordAsissitEvent[k]].describe = ReferenceEvent[ReferenceAsissitEvent[i]].describe;
                                            RecordEvent[RecordAsissitEvent[k]].foodsId = ReferenceEvent[ReferenceAsissitEvent[i]].foodsId;
                                            RecordEvent[RecordAsissitEvent[k]].foodsName = ReferenceEvent[ReferenceAsissitEvent[i]].foodsName;
                                            RecordEvent[RecordAsissitEvent[k]].foodsWeight = ReferenceEvent[ReferenceAsissitEvent[i]].foodsWeight;

                                            // OldEventCnts is local and starts at 0 in this stage;
                                            // moving it past k makes later gap searches start
                                            // after the assist just filled.
                                            OldEventCnts = k + 1;
                                            break;
                                        }
                                    }
                                } else if ((ReferenceAsissitEvent[i] > ReferenceMainEvent[j]) && (ReferenceAsissitEvent[i] < ReferenceMainEvent[j + 1])) //表示有可能是加料辅事件
                                {                                                    //例如两个搅拌补料事件之间的翻炒，要么有要么没有
                                    // Here an assist is paired only inside the gap between main j
                                    // and main j + 1, so reference assists after the last main are
                                    // not matched in this branch.
                                    for (int k = OldEventCnts; k < BehaviorMatchData.RecordAsissitEvents; k++) {
                                        if ((RecordAsissitEvent[k] > RecordMainEvent[j]) && (RecordAsissitEvent[k] < RecordMainEvent[j + 1]) && (RecordEvent[RecordAsissitEvent[k]].foodsId[0] == 0)) {
                                            RecordEvent[RecordAsissitEvent[k]].weightChange = ReferenceEvent[ReferenceAsissitEvent[i]].weightChange;
                                            RecordEvent[RecordAsissitEvent[k]].describe = ReferenceEvent[ReferenceAsissitEvent[i]].describe;
                                            RecordEvent[RecordAsissitEvent[k]].foodsId = ReferenceEvent[ReferenceAsissitEvent[i]].foodsId;
                                            RecordEvent[RecordAsissitEvent[k]].foodsName = ReferenceEvent[ReferenceAsissitEvent[i]].foodsName;
                                            RecordEvent[RecordAsissitEvent[k]].foodsWeight = ReferenceEvent[ReferenceAsissitEvent[i]].foodsWeight;
                                            OldEventCnts = k + 1;
                                            break; //赋值完辅事件之后即可退出搜寻
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else //处理辅事件的位置在参考菜谱中在主事件之后，录波在主事件之前的情况
                {
                    // Each reference assist is placed in the gap after some main j, and the first
                    // free recorded assist in the matching recorded gap, at or after OldEventCnts,
                    // takes its fields. For example, reference mains 2 and 6 with assist 4, and
                    // recorded mains 3 and 8 with assists 5 and 9, give node 5 the fields of
                    // reference node 4.
                    for (int i = 0; i < BehaviorMatchData.ReferenceAsissitEvents; i++) {
                        for (int j = 0; j < (BehaviorMatchData.ReferenceMainEvents); j++) {
                            // For the last main, j + 1 reaches the count, and every assist after
                            // that main belongs to its gap.
                            if ((ReferenceAsissitEvent[i] > ReferenceMainEvent[j]) && ((j + 1 >= BehaviorMatchData.ReferenceMainEvents) || (ReferenceAsissitEvent[i] < ReferenceMainEvent[j + 1]))) //表示有可能是加料辅事件
                            {                                                    //例如两个搅拌补料事件之间的翻炒，要么有要么没有
                                for (int k = OldEventCnts; k < BehaviorMatchData.RecordAsissitEvents; k++) {
                                    // The foodsId[0] == 0 test skips recorded assists that already
                                    // got a value, so each one is filled at most once.
                                    if ((RecordAsissitEvent[k] > RecordMainEvent[j]) && ((j + 1 == BehaviorMatchData.RecordMainEvents) || (RecordAsissitEvent[k] < RecordMainEvent[j + 1])) && (RecordEvent[RecordAsissitEvent[k]].foodsId[0] == 0))  //FoodsId不为0表示有录波值
                                    {
                                        RecordEvent[RecordAsissitEvent[k]].weightChange = ReferenceEvent[ReferenceAsissitEvent[i]].weightChange;
                                        RecordEvent[RecordAsissitEvent[k]].describe = ReferenceEvent[ReferenceAsissitEvent[i]].describe;
                                        RecordEvent[RecordAsissitEvent[k]].foodsId = ReferenceEvent[ReferenceAsissitEvent[i]].foodsId;
                                        RecordEvent[RecordAsissitEvent[k]].foodsName = ReferenceEvent[ReferenceAsissitEvent[i]].foodsName;
                                        RecordEvent[RecordAsissitEvent[k]].foodsWeight = ReferenceEvent[ReferenceAsissitEvent[i]].foodsWeight;
                                        OldEventCnts = k + 1;
                                        break; //赋值完辅事件之后即可退出搜寻
                                    }
                                }
                            }
                        }
                    }
                }

                // Only the main index arrays are zeroed here; the assist index arrays and all
                // counts keep their values.
                for (int i = 0; i < RecordMainEvent.length; i++) {
                    RecordMainEvent[i] = 0;
                }
                for (int i = 0; i < ReferenceMainEvent.length; i++) {
                    ReferenceMainEvent[i] = 0;
                }
                BehaviorMatchData.Step = 5;
                break;

            case 5:
                for (int i = 0; i < RecordEvent.length; i++) {
                    HHDLog.e("匹配结果<--->=" + RecordEvent[i]);
                }
                // The flag is cleared before the callback, so the thread's loop ends once this
                // call returns.
                isRunMatch = false;
                if (callback != null) {
                    callback.onSuccess(RecordEvent);
                }
                break;
            case 6:
                isRunMatch = false;
                // Clearing RecordEvent makes this call return null, the same as for empty input.
                RecordEvent = null;
                if (callback != null) {
                    callback.onFail();
                }
                break;
            default:
                break;
        }
        // Returns the record array with matched fields written into its nodes, or null after stage
        // 6. invokingMatch ignores this value.
        return RecordEvent;
    }

}
