/*
 * Builds .pms cookbook files byte by byte with the app's own encoders, writes them under
 * UtilFile.PMS_FILE_PATH, and reads them back through Cookbook, TimeNode, Food and PmsFile. The
 * tests cover edit round trips, the upgrade of version-100 files, smart matching of a recording
 * against a cloud recipe, reserved step bytes and firmware zip extraction. The write helper lays
 * out a 15-int header, 64 recording bytes, 180-byte steps, a GB2312 description and a pretreatment
 * list, while node, food, listFood and bytes encode the pieces. open, steps, list and events
 * decode results into strings the assertions compare. match runs Match and waits on a latch for
 * its callback. All files share one folder and are overwritten by name.
 */
package com.rennemex.app.pmsfile;

import android.graphics.Bitmap;

import com.rennemex.app.bean.pms.Cookbook;
import com.rennemex.app.bean.pms.Food;
import com.rennemex.app.bean.pms.TimeNode;
import com.rennemex.app.hhd.constant.ConstantCookbook;
import com.rennemex.app.hhd.update.util.UtilCookbook;
import com.rennemex.app.hhd.update.util.UtilTimeNode;
import com.rennemex.app.hhd.update.zip.IZip;
import com.rennemex.app.hhd.update.zip.ZipUtils;
import com.rennemex.app.utils.UtilFile;

import net.lingala.zip4j.exception.ZipException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

/** Cookbook .pms files: written and read as the screens do, upgraded on open, smart match, firmware zip. */
@RunWith(RobolectricTestRunner.class)
public class CookbookFileTest {
    /**
     * Every file the tests write and read lives here; folder() creates it before each test.
     */
    private static final String DIR = UtilFile.PMS_FILE_PATH;
    // A cloud recipe: oil, main, stir-fry between the mains, water. Step food numbers are 0: Match does not copy them.
    private static final byte[][] RECIPE = {
            node(0, 30, 0, 162, "倒油", food(8020001, "花生油", 30, 0)),
            node(60, 500, 30, 163, "下五花肉", food(8030001, "五花肉", 500, 0)),
            node(120, 0, 0, 164, "翻炒", food(1003, "", 0, 0)),
            node(300, 200, 20, 163, "加水", food(8010146, "水", 200, 0))};

    @Before
    public void folder() {
        // mkdirs does nothing when the folder already exists, so running it before every test is
        // harmless.
        new File(DIR).mkdirs();
    }

    /** EditCookbookTimeNodeActivity edits a recording and saves it under a new name; the open screens read it back. */
    @Test
    public void editedCookbookReadsBackWithNameStepsFoodsAndPretreatments() throws Exception {
        // A two-step recording at times 0 and 30 with no foods, version 200 and an empty list; its
        // steps are edited in memory below.
        Cookbook cb = open(write("rec", 200, "", new byte[0], node(0, 0, 0, 0, ""), node(30, 0, 0, 0, "")));
        TimeNode nodes = new TimeNode();
        // The edits below change these parsed nodes; cb only sees them once the re-encoded bytes
        // are set back with setTimeNodeDataByByte.
        assertTrue(nodes.split(cb, null));
        TimeNode step = nodes.getATimeNode(0);
        // 165 prints as a5 in steps(), which is what the expected string checks.
        step.setEditIdentification(165);
        step.setFoods(Arrays.asList(food(8030001, "五花肉", 500, 1)));
        step.setDescribes("下五花肉");
        // Re-encodes step 0 into the full step array; that result is the input for the step 1
        // update, so both edits end up in one array.
        byte[] all = UtilTimeNode.updateATimeNodeByByte(0, nodes.getAllTimeNode(), nodes.getAllTimeNodeData());
        nodes.getATimeNode(1).setFoods(Arrays.asList(food(1003, "", 0, 0), food(8010146, "水", 200, 0)));
        all = UtilTimeNode.updateATimeNodeByByte(1, nodes.getAllTimeNode(), all);
        // An 8x8 bitmap is enough for the image to read back with width 8.
        cb.setImageData(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        cb.setCookbookDescriptionData("红烧肉做法");
        cb.setFoodPretreatedList(Arrays.asList(listFood(1, "五花肉", 8030001, 500, "切块"), listFood(2, "生姜", 8030002, 20, "切片")));
        cb.setTimeNodeDataByByte(all);

        // merge with UPDATE_COOKBOOK yields the full file bytes; the expected cookbook name is the
        // saved file's name without .pms.
        Cookbook back = open(save(DIR + "红烧肉.pms", cb.merge(cb, Cookbook.MergeCookbookType.UPDATE_COOKBOOK)));
        assertEquals("红烧肉", back.getCookbookName());
        assertEquals("红烧肉做法", back.getCookbookDescriptionData());
        assertEquals(8, back.getImageData().getWidth());
        // The 64 recording bytes must pass through the edit unchanged.
        assertArrayEquals(cb.getRecordDataByByte(), back.getRecordDataByByte());
        // Step 1 keeps flag 0, and its two foods keep their order, including the 1003 entry with
        // an empty name and zero weight.
        assertEquals("[0 下五花肉 a5 [8030001 五花肉 500 1], 30  0 [1003  0 0, 8010146 水 200 0]]", steps(back));
        assertEquals("[1 五花肉 8030001 500 切块, 2 生姜 8030002 20 切片]", list(back));
    }

    /** OpenLocalCookbookActivity.checkCookbook: a version-100 file gets a 60-byte list and step flags, and is rewritten. */
    @Test
    public void oldVersionFileIsUpgradedOnOpen() throws Exception {
        // Three steps of a version-100 file, all with flag 0, so any flag in the result comes from
        // the upgrade.
        byte[][] steps = {node(0, 300, 0, 0, "", food(8030001, "五花肉", 300, 1)),
                node(20, 0, 0, 0, "", food(1003, "", 0, 0)), node(40, 200, 0, 0, "", food(8030001, "五花肉", 200, 1))};
        // The legacy list is built from FoodDeal records, whose constructor takes no weight.
        ByteArrayOutputStream legacy = new ByteArrayOutputStream();
        legacy.write(new FoodDeal(1, "五花肉", 8030001, "切块").foodDeal);
        legacy.write(new FoodDeal(2, "生姜", 8030002, "切片").foodDeal);
        // One file has the legacy list and one has none, so both branches of checkCookbook run.
        String withList = checkCookbook(write("old1", 100, "", legacy.toByteArray(), steps));
        String noList = checkCookbook(write("old2", 100, "", new byte[0], steps));

        // The meat's weight is filled from the steps, 300 + 200 = 500, while the ginger is in no
        // step and stays 0. Without a list, one is built from the step foods with method 无.
        assertEquals("[1 五花肉 8030001 500 切块, 2 生姜 8030002 0 切片]", list(open(withList)));
        assertEquals("[1 五花肉 8030001 500 无]", list(open(noList)));
        for (String path : new String[]{withList, noList}) {
            // Both files are rewritten at version 200, and the steps gain flags: a5 on the meat
            // steps and a7 (167) on the 1003 step.
            assertEquals(200, open(path).getCookbookVersion());
            assertEquals("[0  a5 [8030001 五花肉 300 1], 20  a7 [1003  0 0], 40  a5 [8030001 五花肉 200 1]]", steps(open(path)));
        }
    }

    /** DoDownloadAndMatch: the recording takes the cloud recipe's steps, and the saved file opens as a cookbook. */
    @Test
    public void matchFillsRecordingFromCloudRecipe() throws Exception {
        byte[] list = bytes(listFood(1, "花生油", 8020001, 30, "无"), listFood(2, "五花肉", 8030001, 500, "切块"));
        PmsFile recipe = pms(write("cloud", 200, "红烧肉的做法", list, RECIPE));
        // The recording has the same four event flags as RECIPE (162, 163, 164, 163) at shifted
        // times and weights, with no text or foods.
        PmsFile rec = pms(write("rec", 200, "", new byte[0], node(0, 28, 0, 162, ""), node(70, 480, 28, 163, ""),
                node(130, 0, 2, 164, ""), node(320, 210, 18, 163, "")));
        // The recording takes the recipe's text, matched steps and list; savaPMSData then rebuilds
        // PMS_Data from them.
        rec.setText(recipe.text);
        rec.setTimeNode(Arrays.asList(match(rec, recipe)));
        rec.listFoodDeal = recipe.listFoodDeal;
        rec.savaPMSData();
        Cookbook back = open(save(DIR + "红烧肉.pms", rec.PMS_Data));
        assertEquals("红烧肉的做法", back.getCookbookDescriptionData());
        // The recording's 64 bytes are kept.
        assertEquals(64, back.getRecordDataSize());
        // Each step keeps the recording's time (0, 70, 130, 320) but takes the recipe's
        // description and foods; edit flags come out 0.
        assertEquals("[0 倒油 0 [8020001 花生油 30 0], 70 下五花肉 0 [8030001 五花肉 500 0], 130 翻炒 0 [1003  0 0],"
                + " 320 加水 0 [8010146 水 200 0]]", steps(back));
        assertEquals("[1 花生油 8020001 30 无, 2 五花肉 8030001 500 切块]", list(back));

        // A recorded main event that fits no recipe step is skipped; a recording with no real events is refused.
        recipe = pms(write("cloud2", 200, "", new byte[0], RECIPE[1], RECIPE[2], RECIPE[3], node(400, 0, 0, 0, "")));
        // The first main at time 10 with weight 300 comes out with an empty describe, food id 0
        // and its own weight 300.
        PmsFile stray = pms(write("rec2", 200, "", new byte[0], node(10, 300, 0, 163, ""), node(70, 480, 28, 163, ""),
                node(130, 0, 2, 164, ""), node(320, 210, 18, 163, "")));
        assertEquals("[ 0 300, 下五花肉 8030001 500, 翻炒 1003 0, 加水 8010146 200]", events(match(stray, recipe)));
        // The weights here are 20, 60, 0 and 40, against 480 and 210 in the recordings above;
        // match returns null.
        PmsFile flat = pms(write("rec3", 200, "", new byte[0], node(0, 20, 2, 162, ""), node(70, 60, 3, 163, ""),
                node(130, 0, 2, 164, ""), node(320, 40, 4, 163, "")));
        assertNull(match(flat, recipe));
    }

    /** A step's 14 reserved bytes (166..179) survive an edit and read back through PmsFile. */
    @Test
    public void stepReservedBytesSurviveAnEdit() throws Exception {
        byte[] step = node(0, 0, 0, 0, "", food(8030001, "五花肉", 500, 1));
        // Writes 1..14 into those bytes after encoding, so an encoder that zeroed them would be
        // caught.
        for (int i = 0; i < 14; i++) step[166 + i] = (byte) (i + 1);
        Cookbook cb = open(write("rsv", 200, "", new byte[0], step));
        TimeNode nodes = new TimeNode();
        assertTrue(nodes.split(cb, null));
        // Only the food weight changes, from 500 to 400, yet re-encoding must carry the raw tail
        // of the step over.
        nodes.getATimeNode(0).setFoods(Arrays.asList(food(8030001, "五花肉", 400, 1)));
        cb.setTimeNodeDataByByte(UtilTimeNode.updateATimeNodeByByte(0, nodes.getAllTimeNode(), nodes.getAllTimeNodeData()));
        // PmsFile parses the merged bytes on its own path, separately from Cookbook, and exposes
        // the tail as rest.
        PmsFile back = new PmsFile(cb.merge(cb, Cookbook.MergeCookbookType.UPDATE_COOKBOOK));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14}, back.listTimeNode.get(0).rest);
    }

    /** Smart match on a three-step recording, on more than ten main steps, with a stray main before an oil-first recipe, and with oil after a first step. */
    @Test
    public void matchHandlesShortLongAndStrayRecordings() throws Exception {
        // The recording lacks the oil event, so its three mains map to the last three recipe
        // steps.
        PmsFile recipe = pms(write("cloud4", 200, "", new byte[0], RECIPE));
        PmsFile rec = pms(write("rec4", 200, "", new byte[0], node(70, 480, 28, 163, ""), node(130, 0, 2, 164, ""),
                node(320, 210, 18, 163, "")));
        assertEquals("[下五花肉 8030001 500, 翻炒 1003 0, 加水 8010146 200]", events(match(rec, recipe)));
        // The recording has oil but the recipe does not, so the oil event keeps its own weight 28
        // with no food.
        rec = pms(write("rec7", 200, "", new byte[0], node(0, 28, 0, 162, ""), node(70, 480, 28, 163, ""),
                node(320, 210, 18, 163, "")));
        assertEquals("[ 0 28, 下五花肉 8030001 500, 加水 8010146 200]",
                events(match(rec, pms(write("cloud7", 200, "", new byte[0], RECIPE[1], RECIPE[2], RECIPE[3])))));
        // The recipe ends with stir-fry while the recording has a second main, so the event at 320
        // keeps weight 60 unmatched.
        rec = pms(write("rec8", 200, "", new byte[0], node(70, 480, 28, 163, ""), node(320, 60, 2, 163, "")));
        assertEquals("[下五花肉 8030001 500,  0 60]",
                events(match(rec, pms(write("cloud8", 200, "", new byte[0], RECIPE[0], RECIPE[1], RECIPE[2])))));

        // Twelve mains 60 apart, recorded 5 later with 10 less weight; the last still maps to
        // recipe step 11, giving food 8030001 + 11 = 8030012 and weight 100 + 11 = 111.
        byte[][] mains = new byte[12][], recorded = new byte[12][];
        for (int i = 0; i < 12; i++) {
            mains[i] = node(60 * i, 100 + i, 0, 163, "步骤" + i, food(8030001 + i, "料" + i, 100 + i, 0));
            recorded[i] = node(60 * i + 5, 90 + i, 0, 163, "");
        }
        // The pmsfile TimeNode is spelled out because the bean.pms TimeNode import shadows the
        // same-package class.
        com.rennemex.app.pmsfile.TimeNode[] out = match(pms(write("rec5", 200, "", new byte[0], recorded)),
                pms(write("cloud5", 200, "", new byte[0], mains)));
        assertEquals("步骤11 8030012 111", out[11].describe + " " + out[11].foodsId[0] + " " + out[11].weightChange);

        // The oil matches the recipe's oil, the main at 10 weighing 300 keeps its weight with no
        // food, and the rest match in order.
        PmsFile stray = pms(write("rec6", 200, "", new byte[0], node(0, 28, 0, 162, ""), node(10, 300, 0, 163, ""),
                node(70, 480, 28, 163, ""), node(130, 0, 2, 164, ""), node(320, 210, 18, 163, "")));
        assertEquals("[倒油 8020001 30,  0 300, 下五花肉 8030001 500, 翻炒 1003 0, 加水 8010146 200]",
                events(match(stray, pms(write("cloud6", 200, "", new byte[0], RECIPE)))));

        // oil poured after a first step in both: the step between oil and the first main takes the recipe's refining step
        PmsFile oil = pms(write("rec9", 200, "", new byte[0], node(0, 0, 6, 0, ""), node(10, 28, 0, 162, ""),
                node(20, 0, 2, 164, ""), node(70, 480, 28, 163, ""), node(320, 210, 18, 163, "")));
        assertEquals("[ 0 0, 倒油 8020001 30, 炼油 1005 0, 下五花肉 8030001 500, 加水 8010146 200]",
                events(match(oil, pms(write("cloud9", 200, "", new byte[0], node(0, 0, 0, 0, ""), RECIPE[0],
                        node(15, 0, 0, 164, "炼油", food(1005, "", 0, 0)), RECIPE[1], RECIPE[3])))));
    }

    /** UpdateActivity.unZip: the firmware unpacks and finish lists the files to upload; an entry leaving the folder stops it. */
    @Test
    public void firmwareZipUnpacksThroughZipUtils() throws Exception {
        // Firmware is unpacked under its own folder, apart from the .pms files.
        File dir = new File(UtilFile.PMS_FIRMWARE_PATH);
        dir.mkdirs();
        final CountDownLatch done = new CountDownLatch(1);
        // The nested boot/ entry needs its subfolder created; zip() stores each entry's name as
        // its content, which the read below relies on.
        ZipUtils.unZipFileWithProgress(zip(new File(dir, "fw.zip"), "app.bin", "boot/boot.bin"), dir + "/F400", false, new IZip() {
            public void start(int total) {}
            public void progress(int done, int total) {}
            public void finish(int total) {
                done.countDown();
            }
        });
        // Waits up to 5 seconds for finish to count the latch down; a timeout returns false and
        // fails the test. start and progress are ignored.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        List<String> files = UtilFile.getAllFilePath(dir + "/F400");
        // getAllFilePath must list both files, including the nested path, in this order.
        assertEquals(Arrays.asList(dir + "/F400/app.bin", dir + "/F400/boot/boot.bin"), files);
        assertEquals("boot/boot.bin", new String(Files.readAllBytes(Paths.get(files.get(1))), "UTF-8"));
        try {
            // The ../ entry would resolve to dir itself; the call must throw ZipException, here
            // with a null listener.
            ZipUtils.unZipFileWithProgress(zip(new File(dir, "bad.zip"), "ok.bin", "../evil.bin"), dir + "/X", false, null);
            fail();
        } catch (ZipException expected) {
        }
        // Nothing is extracted at all, not even ok.bin, which comes first in the zip.
        assertTrue(UtilFile.isNullFolder(dir + "/X"));
        assertFalse(new File(dir, "evil.bin").exists());
    }

    /** OpenLocalCookbookActivity.checkCookbook without its UI. */
    private static String checkCookbook(String path) {
        Cookbook cb = new Cookbook();
        // split(path, null) loads the cookbook from the file.
        assertTrue(cb.split(path, null));
        // Only files older than version 200 are changed; newer ones return untouched.
        if (cb.getCookbookVersion() < 200) {
            if (cb.getPretreatedListDataSize() > 0) {
                // Byte 2 of the list picks the branch: a value in 0..30 leaves the list as is, and
                // anything else converts the old list and fills weights from the steps.
                int b = cb.getPretreatedListData()[2];
                if (!(b >= 0 && 30 >= b)) {
                    cb.setFoodPretreatedList(UtilCookbook.pretreatedWeightFromTimeNode(cb, UtilCookbook.getNewFoodPretreatedListByOld(cb)));
                }
            } else if (UtilCookbook.getAllFoodByTimeNode(cb) != null && UtilCookbook.getAllFoodByTimeNode(cb).size() > 0) {
                cb.setFoodPretreatedList(UtilCookbook.pretreatedWeightFromTimeNode(cb, UtilCookbook.getNewFoodPretreatedListByTimeNode(cb)));
            }
            // Step flags are recomputed for every old file, whether or not the list changed.
            cb.setTimeNodeDataByByte(UtilTimeNode.checkTimeNode(cb));
            cb.setCookbookVersion(ConstantCookbook.COOKBOOK_VERSION);
            cb.setPretreatedListDataStartAddress(cb.getPretreatedListDataStartAddress());
            cb.setPretreatedListDataSize(cb.getPretreatedListDataSize());
            // The upgraded cookbook is written back to the same path, which the test then reopens.
            UtilCookbook.updateCookbook(path, cb);
        }
        return path;
    }

    private static Cookbook open(String path) {
        Cookbook cb = new Cookbook();
        // Loads from the path, then splits the loaded cookbook again; the test fails unless both
        // calls return true.
        assertTrue(cb.split(path, null) && cb.split(null, cb));
        return cb;
    }

    /** Each step as "time description editFlag [uid name weight number]" for its non-empty foods. */
    private static String steps(Cookbook cb) {
        TimeNode nodes = new TimeNode();
        assertTrue(nodes.split(cb, null));
        List<String> out = new ArrayList<>();
        for (TimeNode n : nodes.getAllTimeNode()) {
            Food five = new Food();
            assertTrue(five.split(null, n));
            List<String> foods = new ArrayList<>();
            // Slots with uid 0 are skipped, so only foods that are set get printed.
            for (Food f : five.getFiveFoodList())
                if (f.getFoodUid() != 0) foods.add(f.getFoodUid() + " " + f.getFoodName_() + " " + f.getFoodWeight_() + " " + f.getFoodNumber());
            // The edit flag prints in hex.
            out.add(n.getTime() + " " + n.getDescribes() + " " + Integer.toHexString(n.getEditIdentification()) + " " + foods);
        }
        return out.toString();
    }

    /**
     * Prints each pretreatment entry as "number name id weight method", read from the cookbook
     * with split(cb, null).
     */
    private static String list(Cookbook cb) {
        Food pretreated = new Food();
        assertTrue(pretreated.split(cb, null));
        List<String> out = new ArrayList<>();
        for (Food f : pretreated.getFoodPretreatedList())
            out.add(f.getFoodNumber_list() + " " + f.getFoodName() + " " + f.getFoodId() + " " + f.getFoodWeight() + " " + f.getFoodProcessMethod());
        return out.toString();
    }

    /** As DoDownloadAndMatch runs it; null when refused. */
    private static com.rennemex.app.pmsfile.TimeNode[] match(PmsFile rec, PmsFile recipe) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // An anonymous callback cannot assign a local, so the result goes into a one-element
        // array; onFail leaves it null.
        final com.rennemex.app.pmsfile.TimeNode[][] out = {null};
        new Match(new Match.Callback() {
            public void onSuccess(com.rennemex.app.pmsfile.TimeNode[] nodes) {
                out[0] = nodes;
                done.countDown();
            }
            public void onFail() {
                done.countDown();
            }
        }).invokingMatch(RuntimeEnvironment.getApplication(), rec.listTimeNode.toArray(new com.rennemex.app.pmsfile.TimeNode[0]),
                recipe.listTimeNode.toArray(new com.rennemex.app.pmsfile.TimeNode[0]));
        // A timeout fails the test instead of returning null.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return out[0];
    }

    /**
     * Prints each node as "describe foodId weight"; an unmatched event has an empty describe and
     * food 0, hence the leading space in expected strings.
     */
    private static String events(com.rennemex.app.pmsfile.TimeNode[] nodes) {
        List<String> out = new ArrayList<>();
        for (com.rennemex.app.pmsfile.TimeNode n : nodes) out.add(n.describe + " " + n.foodsId[0] + " " + n.weightChange);
        return out.toString();
    }

    // Test data, encoded by the tree's own classes.
    private static Food food(int uid, String name, int weight, int number) {
        // Fields of a step food, as steps() reads them back.
        Food f = new Food();
        f.setFoodUid(uid);
        f.setFoodName_(name);
        f.setFoodWeight_(weight);
        f.setFoodNumber(number);
        return f;
    }

    /**
     * Builds a pretreatment-list entry with the same fields list() prints, in the same order.
     */
    private static Food listFood(int number, String name, int id, int weight, String method) {
        Food f = new Food();
        f.setFoodNumber_list(number);
        f.setFoodName(name);
        f.setFoodId(id);
        f.setFoodWeight(weight);
        f.setFoodProcessMethod(method);
        return f;
    }

    /**
     * Concatenates the list encodings of the given foods into one list section.
     */
    private static byte[] bytes(Food... list) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Food f : list) out.write(f.setAFoodByByte_list(f));
        return out.toByteArray();
    }

    /**
     * Encodes one step with setATimeNodeByByte; flag becomes the node attribute, and write places
     * each result at a 180-byte stride.
     */
    private static byte[] node(int time, int weight, int dTemper, int flag, String describe, Food... foods) {
        TimeNode n = new TimeNode();
        n.setTime(time);
        n.setWeightChange(weight);
        n.setTemperatureChange(dTemper);
        n.setNodeAttribute(flag);
        n.setDescribes(describe);
        n.setFoods(Arrays.asList(foods));
        return n.setATimeNodeByByte(n);
    }

    /** A .pms file (device.md §4): header, 64 bytes of recording, steps, no image, description, list. */
    private static String write(String name, int version, String text, byte[] list, byte[]... nodes) throws IOException {
        // Its byte length, not its character count, goes into the header.
        byte[] desc = text.getBytes("GB2312");
        // Steps start at 124, after 15 header ints (60 bytes) and 64 recording bytes; two steps
        // end at 124 + 360 = 484.
        int nodeEnd = 124 + nodes.length * 180;
        // Offsets and sizes come in pairs: recording at 60 for 64, steps at 124 for 180 each, an
        // empty section at the step end, the description right after the steps, then the version,
        // and the list after the description.
        int[] header = {60, 64, 124, nodes.length * 180, nodeEnd, 0, nodeEnd, desc.length, 7, 1, version,
                nodeEnd + desc.length, list.length, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int v : header) out.write(UtilCookbook.int2Byte_4(v));
        // Recording bytes are 0..63, so a test can tell whether they survive unchanged.
        for (int i = 0; i < 64; i++) out.write(i);
        for (byte[] n : nodes) out.write(n);
        out.write(desc);
        out.write(list);
        return save(DIR + name + ".pms", out.toByteArray());
    }

    private static PmsFile pms(String path) throws IOException {
        // Reads the whole file and hands its bytes to PmsFile.
        return new PmsFile(Files.readAllBytes(Paths.get(path)));
    }

    private static String save(String path, byte[] data) throws IOException {
        // Overwrites any file already at the path, so a name can be reused across tests.
        Files.write(Paths.get(path), data);
        return path;
    }

    private static String zip(File file, String... names) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (String name : names) {
            out.putNextEntry(new ZipEntry(name));
            // Each entry holds its own name as UTF-8, which the extraction test reads back.
            out.write(name.getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return file.getPath();
    }
}
