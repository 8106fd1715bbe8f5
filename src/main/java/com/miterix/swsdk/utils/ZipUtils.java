/*
 * Zips one file or a whole directory tree into a single archive by walking it recursively. Each
 * regular file becomes an entry named by its path below the source's parent, so the source's own
 * name is the top-level segment. A single 4 KB buffer is shared down the recursion. The first file
 * that fails stops the walk and makes the result false.
 */
package com.miterix.swsdk.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    public static boolean zipDirectory(String srcPathStr, String zipPathStr){
        boolean status = false;
        File dstDir=new File(srcPathStr);
        if (!dstDir.exists()) {
            return status;
        }else{
            ZipOutputStream zipOut = null;
            try {
                zipOut = new ZipOutputStream(new
                        FileOutputStream(zipPathStr));
                byte buff[] = new byte[4096];
                // Starting with an empty prefix puts the source's own name at the start of every
                // entry name.
                status = addToZip(zipOut, "", dstDir, buff );
                // close() writes the zip's central directory; without it the archive cannot be
                // read.
                zipOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * No entries are written for directories themselves, so an empty directory leaves no trace in
     * the archive.
     */
    private static boolean addToZip(ZipOutputStream zipOut, String pathInZip, File srcFile, byte buff[]) {
        boolean status = false;
        String fileName = pathInZip+srcFile.getName();
        if(srcFile.isDirectory()){  //文件夹
            fileName = fileName+File.separator;
            File[] subFiles = srcFile.listFiles();
            for (File subFile : subFiles) {
                status = addToZip(zipOut, fileName, subFile, buff);
                if(!status){
                    return false;
                }
            }
            // A directory reports true when all of its children succeed, which includes a
            // directory with no children.
            return true;
        }

        //单个文件
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFile));
            ZipEntry ze = new ZipEntry(fileName);
            ze.setSize(srcFile.length());
            zipOut.putNextEntry(ze);
            int len;
            while ((len = in.read(buff)) != -1) {
                zipOut.write(buff, 0, len);
            }
            in.close();
            status = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;
    }

}
