package com.fenrorex.translate.utils;

import android.text.TextUtils;

import com.fenrorex.common.StoragePaths;
import com.fenrorex.logger.Logger;
import com.fenrorex.translate.entity.PictureTransHistory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Exports picture translations to a CSV file under Bookmark/CSV/Photo_Translate, with the
 * pictures copied to a folder of the same name, numbered from 1 in list order.
 */
public class CsvExporter {

    public static final String PHOTO_CSV_PATH = StoragePaths.CSV_PATH + "/Photo_Translate";

    public static File createCsvFile() {
        File dir = new File(PHOTO_CSV_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, name + ".csv");
        for (int n = 2; file.exists(); n++) {
            file = new File(dir, name + "_" + n + ".csv");
        }
        return file;
    }

    /** The folder for the pictures of a CSV file: its name without ".csv". */
    public static File createImageDir(File csvFile) {
        String name = csvFile.getName();
        if (name.endsWith(".csv")) {
            name = name.substring(0, name.length() - 4);
        }
        File dir = new File(csvFile.getParentFile(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Copies the picture at srcPath to dir as number.jpeg. */
    public static boolean writeImage(File dir, String srcPath, int number) {
        if (dir == null || TextUtils.isEmpty(srcPath) || !new File(srcPath).isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(new File(dir, imageName(number)))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Logger.error(e, "write image failed: " + srcPath);
            return false;
        }
    }

    /** One row per history: number, picture file, source text, translation (UTF-8 with BOM). */
    public static boolean writeCsv(File file, List<PictureTransHistory> histories) {
        if (file == null || histories == null || histories.isEmpty()) {
            return false;
        }
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(file), StandardCharsets.UTF_8))) {
            writer.write('\uFEFF');
            for (int i = 0; i < histories.size(); i++) {
                PictureTransHistory history = histories.get(i);
                writer.append(field(String.valueOf(i + 1))).append(',')
                        .append(field(imageName(i + 1))).append(',')
                        .append(field(history.getSrcTranText())).append(',')
                        .append(field(history.getDstTranText())).append('\n');
            }
            return true;
        } catch (Exception e) {
            Logger.error(e, "write csv failed: " + file);
            return false;
        }
    }

    private static String imageName(int number) {
        return number + ".jpeg";
    }

    private static String field(String text) {
        return "\"" + (text == null ? "" : text.replace("\"", "\"\"")) + "\"";
    }
}
