package com.rennemex.app.bean;

import java.util.List;

/**
 * The "data" of EQUIPMENT_UPDATE: the firmware files of old devices, each a name and a
 * server-relative path.
 */
public class UpdatePmsListBean {

    private List<FileUpdate> fileUpdate;

    public List<FileUpdate> getFileUpdate() {
        return fileUpdate;
    }

    public static class FileUpdate {
        private String name;
        private String path;

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }
    }
}
