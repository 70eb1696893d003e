/*
 * Static helpers for the app's files on external storage; saveFile reports failure through its
 * boolean result instead of throwing.
 */
package com.quaralia.njzhsq;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IOHelp {

    /**
     * 本应用在存储卡上的目录
     */
    public static String getAttachStoragePath() {
        return Environment.getExternalStorageDirectory().getPath() + "/njzhsq";
    }

    public static void deleteFile(File f) {
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * 保存数据到文件，目录不存在时先创建
     *
     * @return 是否保存成功
     */
    public static boolean saveFile(byte[] data, String path) {
        File f = new File(path);
        File pdir = f.getParentFile();
        if (pdir != null && !pdir.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // stream below fails and false is returned.
            pdir.mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(data);
            fos.close();
            return true;
        } catch (IOException e) {
            // Failing to open the file or to write it both lead here.
            return false;
        }
    }
}
