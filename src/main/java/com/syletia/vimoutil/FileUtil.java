/*
 * Static file-system helpers that check, create, rename, copy and delete files and folder trees.
 * They also save plist objects, bitmaps and assets to disk, build unique output paths in public
 * media folders and app-private temp folders, and unpack zip archives from assets or storage. Many
 * methods return early on null arguments and catch exceptions, reporting failure through a false
 * or null result or a log instead of throwing. Recursive copy and delete walk the tree
 * depth-first. The zip readers pass each entry through ensureInsideFolder before writing it.
 */
package com.syletia.vimoutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    // url에 대한 파일 존재여부 판단
    public static boolean checkFileExists(final String url) {
        if (url == null) {
            return false;
        }

        File file = new File(url);
        return file.exists();
    }

    // url의 폴더가 없다면 만들어 준다.
    public static void checkAndCreateFolder(String url) {
        if (url == null) {
            return;
        }

        File file = new File(url);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    // url의 파일명을 변경한다.
    public static boolean renameFile(String currentFile, String changeFile) {
        if (currentFile == null || changeFile==null) {
            return false;
        }

        try {
            File file = new File(currentFile);
            File renamefile = new File(changeFile);
            if(file.exists()) {
                return file.renameTo(renamefile);
            }
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // 파일을 복사한다.
    public static void  copyFile(String srFile, String dtFile){
        if (srFile == null || dtFile == null) {
            return;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(srFile);
            outputStream = new FileOutputStream(dtFile);
            FileChannel fcin = inputStream.getChannel();
            FileChannel fcout = outputStream.getChannel();
            long size = fcin.size();
            fcin.transferTo(0, size, fcout);
            // The finally block repeats these closes so the streams are still released when an
            // exception skips these lines.
            fcin.close();
            fcout.close();
            inputStream.close();
            outputStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    // 폴더,파일을 복사한다.
    public static void copyFolderRecursive(String sourceDir, String destination)
    {
        if (sourceDir == null || destination == null) {
            return;
        }

        File _source = new File(sourceDir);
        if (!_source.exists()) {
            return;
        }

        if (_source.isDirectory()) {
            new File(destination).mkdirs();

            File[] files = _source.listFiles();

            for (File file : files) {
                final String sourceFilePath = file.getAbsolutePath();
                final String destFilePath = destination + File.separator + file.getName();

                copyFolderRecursive(sourceFilePath, destFilePath);
            }
        }
        else {
            copyFile(sourceDir, destination);
        }
    }

    // 일반 파일,폴더 삭제
    public static void removeFilePath(String path) {
        if (path == null) {
            return;
        }

        File derectory = new File(path);
        if (!derectory.exists()) {
            return;
        }

        if (derectory.isDirectory()) {

            for (File f : derectory.listFiles()) {
                FileUtil.deleteRecursive(f);
            }
        }

        derectory.delete();
    }

    /**
     * Depth-first: children are deleted before their parent, so each directory is empty by the
     * time its own delete runs.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return;
        }

        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                FileUtil.deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    // NSObject를 파일로 저장한다.
    public static void writeNSObjectToFile(NSObject object, String dst) {

        if (object == null || dst == null) {
            return;
        }

        File file = new File(dst);
        try {
            PropertyListParser.saveAsXML(object, file);
        }
        catch (IOException e) {
            e.printStackTrace();
            Log.e("FileUtil", "Error save = " + e.toString());
        }
    }

    // Asset안의 파일을 내부 디스크로 저장한다!!
    public static void copyAssetToLocal(Context context, String assetFileName, String targetFileName){
        if (context == null || assetFileName == null || targetFileName == null) {
            return;
        }

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try{
            inputStream  = context.getAssets().open(assetFileName);
            outputStream = new FileOutputStream(targetFileName);
            int read;
            byte[] buffers = new byte[1024];
            while((read = inputStream.read(buffers)) != -1){
                outputStream.write(buffers, 0, read);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
        }
        catch(IOException error){
            Log.e("FileUtil","Error copyAssetToLocal " + assetFileName);
        }
        finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Subfolder name used under the public Movies and Pictures directories.
     */
    private static final String VLLO_GALLERY_DIR = "VLLO";

    /**
     * 외부 디스크에 변환된 비디오 파에 들어갈 오디오 포멧 저장되는 path
     */
    public static String getVideoAudioConvertPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Vimo");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("error", "failed to create directory");
            return null;
        }

        return dir.getPath() + File.separator + "convertaudio.m4a";


    }

    /**
     * Same fixed-name scheme as the audio path above, with a different file name.
     */
    public static String getBgmConvertPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Vimo");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("error", "failed to create directory");
            return null;
        }

        return dir.getPath() + File.separator + "convertbgm.m4a";
    }

    /**
     * 내부디스크에 들어갈 사운드 오디오 포멧 저장되는 Path
     */
    public static String getSoundudioConvertPath(Context context) {
        File dir = new File(context.getFilesDir().getPath() + File.separator + TEMP_FOLDER);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("error", "failed to create directory");
            return null;
        }

        return dir.getPath() + File.separator + UUID.randomUUID().toString() + ".m4a";
    }

    public static void removeTempFolder(Context context) {
        removeFilePath(context.getFilesDir().getPath() + File.separator + TEMP_FOLDER);
    }

    /**
     * Returns a path only; the file itself is not created here. Returns null if the folder cannot
     * be made.
     */
    public static String createNewVideoFilePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), VLLO_GALLERY_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("error", "failed to create directory");
            return null;
        }
        return dir.getPath() + File.separator + "VIDEO_" +
                UUID.randomUUID().toString() + ".mp4";
    }

    public static String createNewGifFileName() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), VLLO_GALLERY_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("error", "failed to create directory");
            return null;
        }
        return dir.getPath() + File.separator + "GIF_" +
                UUID.randomUUID().toString() + ".gif";
    }

    /**
     * Lives under the cache folder's video subfolder, which clearTempFolder removes.
     */
    public static String createNewTempVideoFilePath(Context context) {
        File dir = new File(context.getCacheDir(), TEMP_VIDEO);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("error", "failed to create directory");
            return null;
        }
        return dir.getPath() + File.separator + "VIDEO_" +
                UUID.randomUUID().toString() + ".mp4";
    }

    public static String createNewTempAudioFilePath(Context context) {
        File dir = new File(context.getCacheDir(), TEMP_AUDIO);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("error", "failed to create directory");
            return null;
        }

        return dir.getPath() + File.separator + "AUDIO_" +
                UUID.randomUUID().toString() + ".m4a";
    }

    /**
     * deleteRecursive removes the folder itself as well, and the next createNewTempVideoFilePath
     * recreates it.
     */
    public static void clearTempFolder(Context context) {
        File tempFolder = new File(context.getCacheDir(), TEMP_VIDEO);
        if (tempFolder.exists())
            deleteRecursive(tempFolder);
    }

    public static void clearTempAudioFolder(Context context) {
        File tempFolder = new File(context.getCacheDir(), TEMP_AUDIO);
        if (tempFolder.exists())
            deleteRecursive(tempFolder);
    }

    /**
     * Always encodes as JPEG at quality 100, whatever the extension of filepath is. createNewFile
     * makes the empty file before the stream opens it.
     */
    public static void SaveBitmapToFile(Bitmap bitmap, String filepath) {
        if (bitmap == null || filepath == null) {
            return;
        }

        File file = new File(filepath);

        OutputStream os = null;
        try {
            file.createNewFile();
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (os != null) {
                try {
                    os.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * readLine drops line terminators, so lines are joined with no separator ("a\nb" becomes
     * "ab"). A null argument or a read error also returns "", which looks the same as an empty
     * asset.
     */
    public static String readAssetToString(Context context, String filepath) {
        if (context == null || filepath == null) {
            return "";
        }

        try {
            StringBuilder sbuf = new StringBuilder();
            InputStream is = context.getAssets().open(filepath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String            str;

            while ((str = reader.readLine()) != null) {
                sbuf.append(str);
            }

            reader.close();
            is.close();

            return sbuf.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Subfolder names: TEMP_FOLDER sits under the files directory, and the video and audio folders
     * sit under the cache directory.
     */
    private static final String TEMP_FOLDER = "temp";
    private static final String TEMP_VIDEO  = "video";
    private static final String TEMP_AUDIO  = "audio";

    /**
     * Each entry is written to path plus separator plus the entry name, using a 1 MB buffer. The
     * method returns false on the first IOException, and files already extracted stay on disk.
     */
    public static boolean unpackZipFromAsset(Context context, String zipName, String path) {
        InputStream is = null;
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try {
            is = context.getAssets().open(zipName);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024 * 1024];
            int count;
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                filename = path + File.separator + filename;
                // The check runs before any mkdirs or write, so an entry name containing ".." that
                // leaves path throws and stops the extraction.
                ensureInsideFolder(new File(path), new File(filename));

                if (ze.isDirectory()) {
                    File fmd = new File(filename);
                    fmd.mkdirs();
                    continue;
                }

                fout = new FileOutputStream(filename);
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        finally {
            closeQuietly(fout);
            closeQuietly(zis);
            closeQuietly(is);
        }
        return true;
    }

    /**
     * path is joined to zipName and to each entry name without a separator, so it must end with
     * one, as in "/data/x/" + "a.zip".
     */
    public static boolean unpackZip(String path, String zipName, String packageName) {
        InputStream is = null;
        ZipInputStream zis = null;
        FileOutputStream fout = null;

        try {
            is = new FileInputStream(path + zipName);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;

            byte[] buffer = new byte[1024];
            int count;
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                ensureInsideFolder(new File(path), new File(path + filename));

                if (ze.isDirectory()) {
                    File fmd = new File(path + filename);
                    fmd.mkdirs();
                    continue;
                }

                fout = new FileOutputStream(path + filename);

                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        finally {
            closeQuietly(fout);
            closeQuietly(zis);
            closeQuietly(is);
        }
        return true;
    }

    /**
     * Accepts null. An IOException is printed rather than thrown, so cleanup in finally never
     * overrides the caller's result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Adding a trailing
     * separator to the base keeps "/data/out2" from matching base "/data/out", and a target equal
     * to the base is allowed.
     */
    private static void ensureInsideFolder(File baseFolder, File target) throws IOException {
        String basePath = baseFolder.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside of the target folder: " + target.getPath());
        }
    }


}
