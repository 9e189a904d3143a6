/*
 * Rebuilds a cookbook file without its image through Cookbook.split and merge, and leaves the
 * bytes in a static field shared by every instance.
 */
package com.rennemex.app.bean;

import com.rennemex.app.bean.pms.Cookbook;

/**
 * 简化菜谱：面板机只收不带图片的菜谱（录波、时间节点、描述、食材清单照旧），结果放在bufSimplifyCookbookFile，
 * 文件不是合格菜谱时为null
 */
public class SimplifyCookbookFile {
    public static byte[] bufSimplifyCookbookFile;

    public SimplifyCookbookFile(String path) {
        // Reset first so a failed split leaves null rather than the last file's bytes.
        bufSimplifyCookbookFile = null;
        Cookbook cookbook = new Cookbook();
        if (cookbook.split(path, null)) {
            cookbook.setImageDataByByte(null);
            bufSimplifyCookbookFile = cookbook.merge(cookbook, Cookbook.MergeCookbookType.UPDATE_COOKBOOK);
        }
    }
}
