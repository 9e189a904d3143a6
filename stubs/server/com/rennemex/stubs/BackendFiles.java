/*
 * Part of the stand-in for the app's HTTP backend, which can't be had (see Backend.java): the files
 * it serves and reads. PNG images are drawn with javax.imageio, zips (apk, firmware) are built with
 * java.util.zip, .pms cookbooks are written and read in the layout of shared/analysis/device.md §4
 * (little-endian, GB2312 text), and multipart/form-data bodies are split into fields and a file.
 */
package com.rennemex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class BackendFiles {
    private static final Charset GB2312 = Charset.forName("GB2312");
    static final int PMS_HEADER = 60, NODE = 180, LIST_ITEM = 60;

    private BackendFiles() {
    }

    /** A 64x64 PNG in a colour taken from the name, with a lighter square in the middle. */
    static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = new Color(0x404040 | (name.hashCode() & 0xBFBFBF));
        g.setColor(c);
        g.fillRect(0, 0, 64, 64);
        g.setColor(c.brighter());
        g.fillRect(16, 16, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Bytes that look like a firmware part: a repeating pattern seeded by the name. */
    static byte[] blob(String name, int size) {
        byte[] b = new byte[size];
        int h = name.hashCode();
        for (int i = 0; i < size; i++) b[i] = (byte) (h + i * 31);
        return b;
    }

    static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- .pms

    private static void text(ByteBuffer b, int pos, String s, int len) {
        byte[] t = (s == null ? "" : s).getBytes(GB2312);
        for (int i = 0; i < len; i++) b.put(pos + i, i < t.length ? t[i] : 0);
    }

    private static String text(ByteBuffer b, int pos, int len) {
        byte[] t = new byte[len];
        for (int i = 0; i < len; i++) t[i] = b.get(pos + i);
        return new String(t, GB2312).replace("\u0000", "").trim();
    }

    private static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * A cookbook file for a menu: header, a silent recording of overTime seconds (64 bytes per
     * second), one 180-byte time node per step, the image, the description and the 60-byte
     * pretreated food list.
     */
    static byte[] pms(JsonObject menu, byte[] image) {
        JsonArray steps = menu.getAsJsonArray("menuBookSteps");
        JsonArray foods = menu.getAsJsonArray("foods");
        byte[] desc = str(menu, "describes").getBytes(GB2312);
        int rec = Math.max(1, num(menu, "overTime")) * 64;
        int nodes = NODE * steps.size();
        int list = LIST_ITEM * foods.size();
        int total = PMS_HEADER + rec + nodes + image.length + desc.length + list;
        ByteBuffer b = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN);
        int nodeStart = PMS_HEADER + rec, imgStart = nodeStart + nodes, descStart = imgStart + image.length;
        int listStart = descStart + desc.length;
        b.putInt(0, PMS_HEADER).putInt(4, rec).putInt(8, nodeStart).putInt(12, nodes)
                .putInt(16, imgStart).putInt(20, image.length).putInt(24, descStart).putInt(28, desc.length)
                .putInt(32, num(menu, "id")).putInt(36, 0).putInt(40, 200).putInt(44, listStart).putInt(48, list);
        for (int k = 0; k < steps.size(); k++) {
            JsonObject s = steps.get(k).getAsJsonObject();
            int at = nodeStart + NODE * k, weight = 0, edit = 0, event = 163;
            JsonArray sf = s.has("foods") && s.get("foods").isJsonArray() ? s.getAsJsonArray("foods") : new JsonArray();
            for (int i = 0; i < sf.size() && i < 5; i++) {
                JsonObject f = sf.get(i).getAsJsonObject();
                int uid = num(f, "foodId"), w = num(f, "foodWeight"), f0 = at + 40 + 24 * i;
                b.putInt(f0, uid);
                text(b, f0 + 4, str(f, "foodName"), 16);
                b.putShort(f0 + 20, (short) w);
                b.putShort(f0 + 22, (short) numberOf(foods, uid));
                weight += w;
                if (uid >= 8020001 && uid <= 8020033) event = 162;
                if (uid > 0 && uid < 2000) {
                    edit = 0xA7;
                } else if (uid > 2000) {
                    edit = 0xA5;
                }
            }
            b.putShort(at, (short) num(s, "time"));
            b.putShort(at + 2, (short) weight);
            text(b, at + 4, str(s, "describes"), 36);
            b.put(at + 162, (byte) 10);
            b.put(at + 164, (byte) event);
            b.put(at + 165, (byte) edit);
        }
        for (int i = 0; i < image.length; i++) b.put(imgStart + i, image[i]);
        for (int i = 0; i < desc.length; i++) b.put(descStart + i, desc[i]);
        for (int i = 0; i < foods.size(); i++) {
            JsonObject f = foods.get(i).getAsJsonObject();
            int at = listStart + LIST_ITEM * i;
            b.putInt(at, i + 1);
            text(b, at + 4, str(f, "foodName"), 12);
            b.putInt(at + 16, num(f, "foodId"));
            b.putInt(at + 20, num(f, "foodWeight"));
            text(b, at + 24, str(f, "foodProcessMethod"), 36);
        }
        return b.array();
    }

    private static int numberOf(JsonArray foods, int uid) {
        for (int i = 0; i < foods.size(); i++) if (num(foods.get(i).getAsJsonObject(), "foodId") == uid) return i + 1;
        return 0;
    }

    /**
     * Reads an uploaded cookbook into menu fields (describes, overTime, foods, menuBookSteps) and
     * "_image" (the embedded picture, if any). Returns null for a file that is not a cookbook.
     */
    static JsonObject readPms(byte[] data) {
        try {
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            if (data.length < 72 || b.getInt(0) == 0) return null;
            JsonObject m = new JsonObject();
            m.addProperty("overTime", b.getInt(4) / 64);
            int nodeStart = b.getInt(8), nodes = b.getInt(12) / NODE;
            int imgStart = b.getInt(16), imgSize = b.getInt(20), descStart = b.getInt(24), descSize = b.getInt(28);
            m.addProperty("describes", new String(data, descStart, descSize, GB2312).replace("\u0000", ""));
            if (imgSize > 0) {
                byte[] img = new byte[imgSize];
                System.arraycopy(data, imgStart, img, 0, imgSize);
                m.addProperty("_image", java.util.Base64.getEncoder().encodeToString(img));
            }
            JsonArray steps = new JsonArray();
            for (int k = 0; k < nodes; k++) {
                int at = nodeStart + NODE * k;
                JsonObject s = new JsonObject();
                s.addProperty("time", b.getShort(at) & 0xFFFF);
                s.addProperty("describes", text(b, at + 4, 36));
                s.addProperty("serialNumber", k + 1);
                JsonArray sf = new JsonArray();
                for (int i = 0; i < 5; i++) {
                    int f0 = at + 40 + 24 * i, uid = b.getInt(f0);
                    if (uid != 0) {
                        JsonObject f = new JsonObject();
                        f.addProperty("foodId", uid);
                        f.addProperty("foodName", text(b, f0 + 4, 16));
                        f.addProperty("foodWeight", b.getShort(f0 + 20) & 0xFFFF);
                        f.addProperty("serialNumber", b.getShort(f0 + 22) & 0xFFFF);
                        sf.add(f);
                    }
                }
                s.add("foods", sf);
                steps.add(s);
            }
            m.add("menuBookSteps", steps);
            int listStart = descStart + descSize, listSize = data.length - listStart;
            boolean current = listSize % LIST_ITEM == 0 && (listSize == 0 || (data[listStart + 2] & 0xFF) <= 30);
            int unit = current ? LIST_ITEM : 54;
            JsonArray foods = new JsonArray();
            for (int at = listStart; at + unit <= data.length; at += unit) {
                JsonObject f = new JsonObject();
                f.addProperty("serialNumber", current ? b.getInt(at) : b.getShort(at) & 0xFFFF);
                f.addProperty("foodName", text(b, at + (current ? 4 : 2), 12));
                f.addProperty("foodId", b.getInt(at + (current ? 16 : 14)));
                f.addProperty("foodWeight", current ? b.getInt(at + 20) : 0);
                f.addProperty("foodProcessMethod", text(b, at + (current ? 24 : 18), 36));
                foods.add(f);
            }
            m.add("foods", foods);
            return m;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- multipart

    /**
     * Splits a multipart/form-data body. Text parts go into the returned map by name; the part
     * that carries a filename goes in as bytes under "<name>#bytes" and its file name under
     * "<name>#filename".
     */
    static Map<String, Object> multipart(byte[] body, String contentType) {
        Map<String, Object> out = new HashMap<String, Object>();
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return out;
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2; // CRLF before the boundary
            String name = attr(head, "name"), filename = attr(head, "filename");
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            if (name != null) {
                if (filename != null) {
                    out.put(name + "#bytes", data);
                    out.put(name + "#filename", filename);
                } else {
                    out.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return out;
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 4;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }
}
